/*
 * Tests of MusicService driven the way the app drives it. A PLAY intent carries song ids and a
 * start position, and control actions go through RemoteControlReceiver, headset key broadcasts,
 * widget buttons and the sleep timer. Host hands each queued intent to the one service instance.
 * ShadowMediaPlayer ends a track once the main looper's clock passes the duration Host.setUp
 * registered for it, which is how track ends are played out here.
 */
package com.dp.ezfolderplayes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.setUp("stubs/media.tsv");
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Blue Evening (215 s), Olive Tree (187 s), Open Door (402 s).
     */
    private MusicService playQueue() {
        // Ids 2, 3 and 4 are the rows named above, and position 0 starts at Blue Evening.
        app.startService(new Intent(app, MusicService.class).setAction(MusicService.PLAY)
                .putExtra("ids", new long[]{2, 3, 4}).putExtra("position", 0));
        return Host.startedService();
    }

    private MusicService send(String action) {
        RemoteControlReceiver.sendAction(app, action);
        return Host.startedService();
    }

    private String endTrack(MusicService service, int seconds) {
        // Moving the clock by the current track's length lets it end; null means playback stopped
        // rather than going on to another track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return service.isPlaying() ? service.getCurrentTrack().name : null;
    }

    @Test
    public void playsAQueueAndMovesThroughIt() {
        final MusicService service = playQueue();
        assertEquals("Blue Evening", service.getCurrentTrack().name);
        assertTrue(service.isPlaying());
        assertEquals("Olive Tree", send(MusicService.NEXT).getCurrentTrack().name);
        assertEquals("Blue Evening", send(MusicService.PREVIOUS).getCurrentTrack().name);
        // PREVIOUS from the first track wraps to the last, so Blue Evening goes back to Open Door.
        assertEquals("Open Door", send(MusicService.PREVIOUS).getCurrentTrack().name);

        assertFalse(send(MusicService.TOGGLE_PAUSE).isPlaying());
        assertTrue(send(MusicService.TOGGLE_PAUSE).isPlaying());
        assertFalse(send(MusicService.PAUSE).isPlaying());
        assertTrue(send(MusicService.PLAY).isPlaying());
        assertFalse(send(MusicService.STOP).isPlaying());
        // After STOP, PLAY picks up the same track, Open Door, as the check below shows.
        assertTrue(send(MusicService.PLAY).isPlaying());
        assertEquals("Open Door", service.getCurrentTrack().name);
    }

    @Test
    public void trackEndFollowsTheRepeatMode() {
        final MusicService service = playQueue();
        // Each wait is the current track's length: 215 s ends Blue Evening, 187 s ends Olive Tree,
        // and 402 s ends Open Door, where mode 0 stops at the end of the queue.
        assertEquals("Olive Tree", endTrack(service, 215));
        assertEquals("Open Door", endTrack(service, 187));
        assertNull(endTrack(service, 402));

        // CYCLE_REPEAT steps 0, 2, 1 and back to 0; in mode 2 the queue wraps, so Blue Evening
        // follows Open Door.
        assertEquals(2, send(MusicService.CYCLE_REPEAT).getRepeatMode());
        // Playback stopped at the end of the queue; PLAY starts Open Door again so its end can be
        // timed once more.
        send(MusicService.PLAY);
        assertEquals("Blue Evening", endTrack(service, 402));

        assertEquals(1, send(MusicService.CYCLE_REPEAT).getRepeatMode());
        // In mode 1 the same track repeats: after its 215 s Blue Evening plays again.
        assertEquals("Blue Evening", endTrack(service, 215));
        assertEquals(0, send(MusicService.CYCLE_REPEAT).getRepeatMode());
    }

    @Test
    public void shuffleNextPicksAnotherTrack() {
        final MusicService service = playQueue();
        assertEquals(1, send(MusicService.TOGGLE_SHUFFLE).getShuffleMode());
        // With three tracks, ten shuffled NEXTs must each land on one of the other two.
        for (int i = 0; i < 10; i++) {
            final String before = service.getCurrentTrack().name;
            assertNotEquals(before, send(MusicService.NEXT).getCurrentTrack().name);
        }
        assertEquals(0, send(MusicService.TOGGLE_SHUFFLE).getShuffleMode());
    }

    private void pressHeadsetKey() {
        // Each press is sent as a single ACTION_DOWN event.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headsetKeyTogglesAfterOnePressAndSkipsAfterTwo() {
        final MusicService service = playQueue();
        pressHeadsetKey();
        // One press waits 300 ms for a second press: at 299 ms playback still runs, and at 300 ms
        // the single press toggles it to paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertTrue(Host.startedService().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(Host.startedService().isPlaying());

        pressHeadsetKey();
        // Two presses inside the window skip to the next track at once, and once the 300 ms pass,
        // playback is running.
        pressHeadsetKey();
        assertEquals("Olive Tree", Host.startedService().getCurrentTrack().name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(Host.startedService().isPlaying());
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetsShowThePlaceholderThenTheTrackAndSendTheirButtons() {
        final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        final int waiting = widgets.createWidget(AppWidgetProvider4x2.class, R.layout.appwidget_4x2);
        // Before anything plays, a widget shows the placeholder text.
        assertEquals(app.getString(R.string.appwidget_initial_text), text(widgets.getViewFor(waiting), R.id.title));

        final MusicService service = playQueue();
        // A widget placed now asks the running service for its views.
        final int small = widgets.createWidget(AppWidgetProvider4x1.class, R.layout.appwidget_4x1);
        final int large = widgets.createWidget(AppWidgetProvider4x2.class, R.layout.appwidget_4x2);
        // Idling lets the service's views reach the widgets just created.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{small, large}) {
            final View view = widgets.getViewFor(id);
            assertEquals("Blue Evening", text(view, R.id.title));
            assertEquals("Nora Vale", text(view, R.id.artist));
            // The pause icon shows because playback is running.
            assertEquals(R.drawable.ic_pause_white_36dp, shadowOf(((ImageView)
                    view.findViewById(R.id.controls_play_pause)).getDrawable()).getCreatedFromResId());
        }
        // Only the 4x2 layout is checked for an album line.
        assertEquals("Night Lines", text(widgets.getViewFor(large), R.id.album));

        // From Blue Evening, NEXT gives Olive Tree, repeat goes from 0 to 2 and play/pause pauses,
        // as the checks below expect.
        widgets.getViewFor(large).findViewById(R.id.controls_next).performClick();
        widgets.getViewFor(large).findViewById(R.id.controls_repeat).performClick();
        widgets.getViewFor(small).findViewById(R.id.controls_play_pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The button intents reach the same service instance and do not create a new one.
        assertEquals(service, Host.startedService());
        assertEquals("Olive Tree", service.getCurrentTrack().name);
        assertEquals(2, service.getRepeatMode());
        assertFalse(service.isPlaying());
    }

    @Test
    public void sleepTimerEndPausesPlayback() {
        final MusicService service = playQueue();
        TimerUtils.startTimer(app, 60 * 1000);
        // A one-minute timer, then two minutes on the clock, so its end has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(service.isPlaying());
    }
}
