/*
 * Shows toasts through one shared Toast, so a new message replaces the previous one instead of
 * queuing behind it.
 */
package com.dp.ezfolderplayes;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Toast currentToast;

    public static void showToastResource(Context context, int message, int duration) {
        showToast(context, context.getString(message), duration);
    }

    public static void showToast(Context context, String message, int duration) {
        if (currentToast == null) {
            currentToast = Toast.makeText(context, message, duration);
        } else {
            // Cancelling first hides the old toast at once; a fresh one is then built for the new
            // message.
            currentToast.cancel();
            currentToast = Toast.makeText(context, message, duration);
        }
        currentToast.show();
    }
}
