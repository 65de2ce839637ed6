/*
 * Gives callers an ad view API to construct, attach, attach at a position, resume and pause; every
 * body is empty, so each call does nothing.
 */
package com.dp.ezfolderplayes;

import android.content.Context;
import android.view.ViewGroup;

@SuppressWarnings("unused")
public class AdViewManager {
    private static final String tag = LogUtils.truncateTag("AdViewManager");

    public AdViewManager(Context context, ViewGroup layoutContainer, int position) {}

    public void resume() {}

    public void pause() {}

    public void attach(ViewGroup layoutContainer) {}

    public void attachAt(ViewGroup layoutContainer, int position) {}
}
