/*
 * Turns hardware media-button broadcasts into player commands forwarded through
 * RemoteControlReceiver. onReceive maps each supported key code to a command and acts only on the
 * first key-down. Headset-hook and play/pause keys go through a double-press detector built from
 * the static waitingForSecondPress flag and keyHandler, while the other keys are sent at once.
 * Because that state is static, every receiver instance shares it for the life of the process.
 */
package com.dp.ezfolderplayes;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

public class MediaButtonIntentReceiver extends BroadcastReceiver {
    private static final String TAG = LogUtils.truncateTag("MediaButtonIntentReceiver");

    /**
     * True from a first headset or play/pause press until either its 300 ms timeout or a second
     * press.
     */
    private static boolean waitingForSecondPress = false;

    @SuppressLint("HandlerLeak")
    private static Handler keyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Ignores a timeout that a second press has already answered.
                    if (!waitingForSecondPress) {
                        return;
                    }
                    waitingForSecondPress = false;
                    keyHandler.removeMessages(1);
                    // msg.obj carries the context from the first press, so the delayed toggle can
                    // still be sent after that onReceive has returned.
                    sendCommand((Context) msg.obj, "com.dp.ezfolderplayes.TOGGLE_PAUSE");
                    break;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        final String intentAction = intent.getAction();
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }

        // A broadcast without a KeyEvent extra carries nothing to act on.
        final KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }

        final int keycode = event.getKeyCode();
        final int action = event.getAction();

        String command = null;
        switch (keycode) {
            case KeyEvent.KEYCODE_MEDIA_STOP:
                command = "com.dp.ezfolderplayes.STOP";
                break;
            case KeyEvent.KEYCODE_HEADSETHOOK:
                command = "com.dp.ezfolderplayes.TOGGLE_PAUSE";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                command = "com.dp.ezfolderplayes.PAUSE";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                command = "com.dp.ezfolderplayes.PLAY";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                command = "com.dp.ezfolderplayes.TOGGLE_PAUSE";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                command = "com.dp.ezfolderplayes.NEXT";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                command = "com.dp.ezfolderplayes.PREVIOUS";
                break;
        }

        if (command != null) {
            if (action == KeyEvent.ACTION_DOWN) {
                // Holding a key produces repeated key-down events with a rising repeat count, and
                // only the first one acts. Key-up events never send commands.
                if (event.getRepeatCount() == 0) {
                    
                    
                    // A second press within 300 ms skips to the next track; a single press toggles pause.
                    if (keycode == KeyEvent.KEYCODE_HEADSETHOOK ||
                        keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                        
                        if (waitingForSecondPress) {
                            keyHandler.removeMessages(1);
                            waitingForSecondPress = false;
                            sendCommand(context, "com.dp.ezfolderplayes.NEXT");
                        } else {
                            waitingForSecondPress = true;
                            // Message 1 fires after 300 ms unless a second press removes it first.
                            keyHandler.sendMessageDelayed(
                                keyHandler.obtainMessage(1, context), 300);
                        }
                    } else {
                        sendCommand(context, command);
                    }
                }
            }

            // Every supported key, whether down or up, is consumed so lower-priority receivers of
            // an ordered broadcast do not react to it too. Unsupported keys pass through.
            if (isOrderedBroadcast()) {
                abortBroadcast();
            }
        }
    }

    
    private static void sendCommand(Context context, String command) {
        RemoteControlReceiver.sendAction(context, command);
    }
}
