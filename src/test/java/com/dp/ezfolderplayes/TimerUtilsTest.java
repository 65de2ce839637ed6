/*
 * Drives TimerUtils as a user would, through its list dialog and its time picker, and checks the
 * toasts, the selected row and the local broadcasts it sends. Robolectric's main looper is paused,
 * so nothing posted to it runs until a test idles it. idleFor also moves the looper's clock
 * forward, so a countdown of minutes or hours runs at once.
 */
package com.dp.ezfolderplayes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();

    private void listen() {
        final IntentFilter filter = new IntentFilter("com.dp.ezfolderplayes.TIMER_TICK");
        filter.addAction("com.dp.ezfolderplayes.TIMER_FINISH");
        filter.addAction("com.dp.ezfolderplayes.TIMER_CANCEL");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // substring(28) cuts off the 28-character prefix com.dp.ezfolderplayes.TIMER_,
                // which leaves TICK, FINISH or CANCEL; an intent without the remaining extra
                // records -1.
                heard.add(intent.getAction().substring(28) + " " + intent.getLongExtra("remaining", -1));
            }
        }, filter);
    }

    /**
     * Opens the dialog and clicks a row by its index, from 0 for Off up to 5 for Custom…, then
     * runs the posted work, broadcast delivery included.
     */
    private void choose(int row) {
        TimerUtils.showTimerDialog(app);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dialogOffersOffPresetsAndCustom() {
        TimerUtils.showTimerDialog(app);
        assertEquals(Arrays.asList("Off", "15 minutes", "30 minutes", "1 hour", "2 hours", "Custom…"),
                Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
    }

    @Test
    public void presetCountsDownAndFinishesAndOffCancels() {
        listen();
        choose(1);
        assertEquals("Playback will pause in 15 minutes", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        // The first tick reports 901000 ms for the 900000 ms preset, and the next one comes 60000
        // ms later, so ticks arrive once a minute.
        assertEquals(Arrays.asList("TICK 901000", "TICK 841000"), heard.subList(0, 2));
        assertEquals("FINISH -1", heard.get(heard.size() - 1));
        // When the timer finishes, the selection goes back to row 0, Off.
        assertEquals(0, TimerUtils.getSelectedIndex());

        choose(4);
        assertEquals(4, TimerUtils.getSelectedIndex());
        heard.clear();
        choose(0);
        // Three hours go past the end of the 2-hour preset, yet only CANCEL is heard, which shows
        // that choosing Off stopped the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3));
        assertEquals(Arrays.asList("CANCEL -1"), heard);
    }

    @Test
    public void customTimeStartsTheChosenDuration() {
        choose(5);
        final TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(1, 30);
        // Clicking OK after updateTime(1, 30) starts a 90-minute timer, and row 5 stays selected.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Playback will pause in 1 hour 30 minutes", ShadowToast.getTextOfLatestToast());
        assertEquals(5, TimerUtils.getSelectedIndex());
        TimerUtils.startTimer(app, 0);
    }
}
