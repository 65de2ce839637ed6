/*
 * Static helpers for views that keep no state of their own. One hides the soft keyboard. Two turn
 * missing MediaStore tags into localized placeholder text. One converts density-independent pixels
 * to screen pixels. Each reads what it needs from the Context or Activity passed in.
 */
package com.dp.ezfolderplayes;

import android.app.Activity;
import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewUtils {

    /**
     * Hides the soft keyboard from the given view, or from the activity's focused view when it is
     * null.
     */
    public static void hideKeyboard(Activity activity, View view) {
        if (view == null) {
            view = activity.getCurrentFocus();
        }
        // With no view given and nothing focused there is no window token to hide from, so the
        // call does nothing.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A null name, an empty name or MediaStore's unknown marker gives the unknown_artist resource
     * text; any other name comes back unchanged, and formatAlbum below does the same for albums.
     */
    public static String formatArtist(Context context, String artist) {
        return isUnknown(artist) ? context.getString(R.string.unknown_artist) : artist;
    }

    public static String formatAlbum(Context context, String album) {
        return isUnknown(album) ? context.getString(R.string.unknown_album) : album;
    }

    // MediaStore stores "<unknown>" where a tag is missing.
    private static boolean isUnknown(String value) {
        return TextUtils.isEmpty(value) || MediaStore.UNKNOWN_STRING.equals(value);
    }

    public static int dpToPx(Context context, int dp) {
        // The product is rounded to the nearest pixel: at density 1.5, 10 dp gives 15 px and 3 dp
        // gives 4.5, which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
