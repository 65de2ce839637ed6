/*
 * Pairs a content Uri with its Bitmap so both travel together as one value.
 */
package com.dp.ezfolderplayes;

import android.graphics.Bitmap;
import android.net.Uri;

public class UriBitmapPair {
    Uri uri;
    Bitmap bitmap;

    UriBitmapPair(Uri uri, Bitmap bitmap) {
        this.uri = uri;
        this.bitmap = bitmap;
    }
}
