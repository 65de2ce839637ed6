/*
 * Runs a single app-wide sleep timer kept in static state and reports it through local broadcasts.
 * The chooser dialog and the time picker turn a choice into a duration and call startTimer.
 * startTimer replaces any running CountDownTimer, or, given zero, stops it and broadcasts
 * TIMER_CANCEL. While running, the timer broadcasts TIMER_TICK with the remaining milliseconds
 * about once a minute, and TIMER_FINISH at the end. selectedIndex remembers the dialog choice and
 * is reset to 0 on cancel and finish, so reopening the dialog shows the live state.
 */
package com.dp.ezfolderplayes;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimerUtils {
    private static final String tag = LogUtils.truncateTag("TimerUtils");
    private static CountDownTimer countDownTimer;
    /**
     * Index into the chooser's six entries: 0 is off, 1 to 4 are fixed spans and 5 is custom.
     */
    private static int selectedIndex = 0;
    /**
     * Last value reported by onTick; it is kept after a cancel or finish.
     */
    private static long remainingMillis = 0;

    public static void startTimer(final Context context, long millisInFuture) {
        // Cancelling first keeps at most one timer running, since the field holds only the latest
        // one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (millisInFuture == 0) {
            LogUtils.logDebug(tag, "CountDownTimer cancelled!");
            selectedIndex = 0;
            Intent intent = new Intent("com.dp.ezfolderplayes.TIMER_CANCEL");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            // The extra second keeps early ticks at or above the chosen span. For 15 minutes the
            // timer starts at 901000 ms, so a minute-truncated display such as formatDuration
            // shows 00:15 rather than 00:14 once a few milliseconds have passed.
            countDownTimer = new CountDownTimer(
                    TimeUnit.SECONDS.toMillis(1) + millisInFuture,
                    TimeUnit.MINUTES.toMillis(1)) {
                @Override
                public void onTick(long remaining) {
                    LogUtils.logDebug(tag, "CountDownTimer ticked! Remaining: " + remaining);
                    remainingMillis = remaining;
                    Intent intent = new Intent("com.dp.ezfolderplayes.TIMER_TICK");
                    intent.putExtra("remaining", remainingMillis);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }

                @Override
                public void onFinish() {
                    LogUtils.logDebug(tag, "CountDownTimer finished!");
                    selectedIndex = 0;
                    Intent intent = new Intent("com.dp.ezfolderplayes.TIMER_FINISH");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }.start();
            LogUtils.logDebug(tag, "CountDownTimer started!");
            // The toast shows the requested span, without the extra second.
            ToastUtils.showToast(context, formatTimerDescription(context, millisInFuture), Toast.LENGTH_SHORT);
        }
    }

    public static void showTimerDialog(final Context context) {
        String[] items = new String[6];
        items[0] = context.getString(R.string.timer_off);
        items[1] = context.getResources().getQuantityString(R.plurals.numberOfMinutes, 15, 15);
        items[2] = context.getResources().getQuantityString(R.plurals.numberOfMinutes, 30, 30);
        items[3] = context.getResources().getQuantityString(R.plurals.numberOfHours, 1, 1);
        items[4] = context.getResources().getQuantityString(R.plurals.numberOfHours, 2, 2);
        items[5] = context.getString(R.string.custom);
        new AlertDialog.Builder(context).setTitle(R.string.set_timer)
                .setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        selectedIndex = 0;
                        TimerUtils.startTimer(context, 0);
                        break;
                    case 1:
                        selectedIndex = 1;
                        TimerUtils.startTimer(context, TimeUnit.MINUTES.toMillis(15));
                        break;
                    case 2:
                        selectedIndex = 2;
                        TimerUtils.startTimer(context, TimeUnit.MINUTES.toMillis(30));
                        break;
                    case 3:
                        selectedIndex = 3;
                        TimerUtils.startTimer(context, TimeUnit.HOURS.toMillis(1));
                        break;
                    case 4:
                        selectedIndex = 4;
                        TimerUtils.startTimer(context, TimeUnit.HOURS.toMillis(2));
                        break;
                    case 5:
                        TimerUtils.showTimePicker(context);
                        break;
                }
                dialog.dismiss();
            }
        }).show();
    }

    public static void showTimePicker(final Context context) {
        // The picker starts at 0:00 in 24-hour mode. Picking 1:30 gives 5400000 ms. Picking 0:00
        // gives 0, which startTimer treats as a cancel, so selectedIndex goes from 5 back to 0.
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                selectedIndex = 5;
                TimerUtils.startTimer(context, TimeUnit.HOURS.toMillis(hourOfDay)
                        + TimeUnit.MINUTES.toMillis(minute));
            }
        }, 0, 0, true).show();
    }

    public static String formatTimerDescription(Context context, long millis) {
        if (millis <= 0) {
            String minute = context.getResources().getQuantityString(R.plurals.numberOfMinutes, 0, 0);
            return String.format(context.getString(R.string.timer_desc), minute);
        } else {
            // Example: 5400000 ms splits into 1 hour and 30 minutes; leftover seconds are dropped.
            long hours = TimeUnit.MILLISECONDS.toHours(millis);
            millis -= TimeUnit.HOURS.toMillis(hours);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
            StringBuilder timerDesc = new StringBuilder();
            if (hours >= 1) {
                timerDesc.append(context.getResources().getQuantityString(R.plurals.numberOfHours, (int) hours, (int) hours));
                if (minutes >= 1) {
                    // Italian joins hours and minutes with " e ", other languages with a space;
                    // the joiner is added only when both parts are present.
                    if (Locale.getDefault().getLanguage().equals("it")) {
                        timerDesc.append(" e ");
                    } else {
                        timerDesc.append(" ");
                    }
                }
            }
            if (minutes >= 1) {
                timerDesc.append(context.getResources().getQuantityString(R.plurals.numberOfMinutes, (int) minutes, (int) minutes));
            }
            return String.format(context.getString(R.string.timer_desc), timerDesc.toString());
        }
    }

    public static String formatDuration(long millis) {
        // Hours do not wrap at 24 and seconds are dropped: 5400000 ms gives "01:30" and 90000 ms
        // gives "00:01".
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        millis -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        return String.format("%02d:%02d", hours, minutes);
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public static long getRemainingMillis() {
        return remainingMillis;
    }
}
