/*
 * Static logging helpers; debug output is gated by Log.isLoggable, while warnings and errors are
 * always written.
 */
package com.dp.ezfolderplayes;

import android.util.Log;

public class LogUtils {

    public static String truncateTag(String tag) {
        // Long tags are shortened because Android rejects log tags over 23 characters on older
        // releases.
        if (tag.length() > 23) {
            tag = tag.substring(0, 22);
        }
        return tag;
    }

    public static void logDebug(String tag, String message) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
