/*
 * Robolectric tests of MainActivity's folder browser against the media data that Host loads. They
 * cover the first folder shown, going in and back out, sort order, playback from a song row or a
 * folder's play button, row highlights, picks returned by SearchActivity, the sleep-timer
 * subtitle, the theme after a restart and the coordinator behaviours. setUp builds a fresh, fully
 * started activity for each test. Rows are found by title through Host.titles, which idles the
 * looper first so the adapter has laid out.
 */
package com.dp.ezfolderplayes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Host.setUp("stubs/media.tsv");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.recyclerView);
    }

    private String title() {
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    private View row(String title) {
        // A missing title gives index -1, and getChildAt(-1) returns null, so a test with a wrong
        // title fails at the click.
        return list.getChildAt(Host.titles(list).indexOf(title));
    }

    @Test
    public void startListsTheFoldersOfTheDeepestFolderHoldingAllMusic() {
        // Music is the deepest folder holding every song, so it opens first, with its subfolders
        // before its song by default.
        assertEquals("Music", title());
        assertEquals(Arrays.asList("Classical", "Jazz", "Rock", "Intro"), Host.titles(list));
    }

    @Test
    public void opensFoldersAndGoesBackUpUntilTheScreenCloses() {
        row("Jazz").performClick();
        assertEquals("Jazz", title());
        assertEquals(Arrays.asList("Live Sets", "Blue Evening", "Olive Tree"), Host.titles(list));
        row("Live Sets").performClick();
        assertEquals(Arrays.asList("Late Hour", "Open Door"), Host.titles(list));

        // Back goes up one folder at a time, and only at the start folder does it finish the
        // activity.
        activity.onBackPressed();
        assertEquals("Jazz", title());
        activity.onBackPressed();
        assertEquals("Music", title());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sortsFilesFirstAndKeepsTheChoice() {
        shadowOf(activity).clickMenuItem(R.id.menu_sort_files_first);
        // Files-first puts Intro ahead of the folders, and the choice still holds inside the
        // folder opened next.
        assertEquals(Arrays.asList("Intro", "Classical", "Jazz", "Rock"), Host.titles(list));
        row("Jazz").performClick();
        assertEquals(Arrays.asList("Blue Evening", "Olive Tree", "Live Sets"), Host.titles(list));
    }

    @Test
    public void songTapPlaysTheFolderFromItAndHighlightsItsRow() {
        row("Jazz").performClick();
        row("Olive Tree").performClick();
        // The song tap sent intents to MusicService; Host delivers them and returns the running
        // service.
        final MusicService service = Host.startedService();
        assertEquals("Olive Tree", service.getCurrentTrack().name);
        assertTrue(service.isPlaying());

        assertEquals("Olive Tree", ((TextView) activity.findViewById(R.id.now_playing_title)).getText());
        // The playing song's row gets the item_playing_background color.
        assertEquals(ContextCompat.getColor(activity, R.color.item_playing_background),
                ((ColorDrawable) row("Olive Tree").getBackground()).getColor());
        // The queue is this folder's songs: the next one wraps to the first.
        RemoteControlReceiver.sendAction(activity, MusicService.NEXT);
        assertEquals("Blue Evening", Host.startedService().getCurrentTrack().name);
    }

    @Test
    public void folderPlayButtonPlaysEverySongUnderIt() {
        // A folder's play button queues songs from its subfolders too: Iron Road plays first, and
        // NEXT reaches Alive Again, which lies in Rock/Live Demos.
        row("Rock").findViewById(R.id.button_play).performClick();
        final MusicService service = Host.startedService();
        assertEquals("Iron Road", service.getCurrentTrack().name);
        RemoteControlReceiver.sendAction(activity, MusicService.NEXT);
        assertEquals("Alive Again", Host.startedService().getCurrentTrack().name);
    }

    @Test
    public void longPressSelectsTheRow() {
        // performLongClick returns true only when a listener handled the long press.
        assertTrue(row("Jazz").performLongClick());
        assertEquals(ContextCompat.getColor(activity, R.color.item_selected_background),
                ((ColorDrawable) row("Jazz").getBackground()).getColor());
    }

    @Test
    public void searchPickOpensItsFolderOrPlaysItsSong() {
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        final Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

        // A returned folder path opens that folder.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("path", "/storage/emulated/0/Music/Rock/Live Demos"));
        assertEquals("Live Demos", title());
        assertEquals(Arrays.asList("Alive Again"), Host.titles(list));

        // A returned song path opens the song's parent folder and starts that song.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("path", "/storage/emulated/0/Music/Jazz/Olive Tree.mp3"));
        assertEquals("Jazz", title());
        assertEquals("Olive Tree", Host.startedService().getCurrentTrack().name);
    }

    @Test
    public void sleepTimerShowsTheRemainingTimeUntilItEnds() {
        // 90 minutes shows as "01:30", so the subtitle counts hours and minutes, not minutes and
        // seconds.
        TimerUtils.startTimer(activity, 90 * 60 * 1000);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("01:30", String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle()));
        // After a start with 0 the toolbar has no subtitle at all.
        TimerUtils.startTimer(activity, 0);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(null, ((Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle());
    }

    @Test
    public void comingBackFromTheSettingsShowsTheChosenTheme() {
        activity.getSharedPreferences("general", Context.MODE_PRIVATE).edit()
                .putString("theme_color", "teal").commit();
        // The preference is written while the activity runs; after stop and restart, the activity
        // the controller holds has the light teal theme.
        controller.pause().stop().restart().start().resume();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(R.style.AppTheme_Light_Teal, (int) shadowOf(controller.get()).callGetThemeResId());
    }

    @Test
    public void layoutCarriesTheFixedBehavioursAndAFlingStopsAtTheExpandedAppBar() {
        final AppBarLayout appBar = activity.findViewById(R.id.appbar);
        final FixAppBarLayoutBehavior behavior = (FixAppBarLayoutBehavior)
                ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
        assertTrue(BottomSheetBehavior.from(activity.findViewById(R.id.now_playing))
                instanceof FixBottomSheetBehavior);

        // The list starts a non-touch nested scroll, as a fling does, and the coordinator accepts
        // it.
        assertTrue(list.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH));
        behavior.onNestedPreScroll((CoordinatorLayout) appBar.getParent(), appBar, list, 0, 10,
                new int[2], ViewCompat.TYPE_NON_TOUCH);
        assertTrue(list.hasNestedScrollingParent(ViewCompat.TYPE_NON_TOUCH));
        // A pre-scroll of -10 px back toward the top, with the app bar already expanded, makes the
        // behaviour stop the fling, so the list loses its nested scrolling parent.
        behavior.onNestedPreScroll((CoordinatorLayout) appBar.getParent(), appBar, list, 0, -10,
                new int[2], ViewCompat.TYPE_NON_TOUCH);
        assertFalse(list.hasNestedScrollingParent(ViewCompat.TYPE_NON_TOUCH));
    }
}
