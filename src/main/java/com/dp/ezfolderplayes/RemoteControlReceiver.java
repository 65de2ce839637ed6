package com.dp.ezfolderplayes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the player actions that the widgets' buttons broadcast on to MusicService.
 */
public class RemoteControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        sendAction(context, intent.getAction());
    }

    public static void sendAction(Context context, String action) {
        context.startService(new Intent(context, MusicService.class).setAction(action));
    }
}
