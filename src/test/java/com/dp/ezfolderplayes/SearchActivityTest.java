/*
 * Tests of SearchActivity. A query typed into the toolbar SearchView is answered by SearchTask off
 * the main thread, and the results come back as a sectioned list of folders and then songs.
 * Tapping a song row or a folder's play button finishes with RESULT_OK and that item's path in
 * "path". Collapsing the search box finishes with RESULT_CANCELED.
 */
package com.dp.ezfolderplayes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private SearchActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Host.setUp("stubs/media.tsv");
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
    }

    private MenuItem searchItem() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
    }

    private void search(String query) throws InterruptedException {
        final SearchView searchView = (SearchView) searchItem().getActionView();
        // The true argument submits the query as well as setting the text.
        searchView.setQuery(query, true);
        // SearchTask answers from its own thread.
        final View progress = activity.findViewById(R.id.ll_progress);
        // Polls up to 500 times at 10 ms, about 5 s, while the progress view shows; each idle lets
        // the result posted to the main looper run, and a search that never ends lets the loop run
        // out and the assertions fail.
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void resultsComeInSectionsAndThePickedSongReturnsItsPath() throws Exception {
        search("live");
        // "#" marks the two header rows; "live" matches anywhere in a name and ignores case, which
        // is why Olive Tree and Alive Again are found.
        assertEquals(Arrays.asList("#", "Live Sets", "Live Demos", "#", "Olive Tree", "Alive Again",
                "Live Wire"), Host.titles(list));
        assertEquals("Folders", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Songs", ((TextView) list.getChildAt(3)).getText().toString());
        // The first result row, at index 1 just under the Folders header, is shown as selected.
        assertEquals(ContextCompat.getColor(activity, R.color.item_selected_background),
                ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());

        // Index 5 is Alive Again, the second song under the Songs header.
        list.getChildAt(5).performClick();
        final ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("/storage/emulated/0/Music/Rock/Live Demos/Alive Again.mp3",
                shadow.getResultIntent().getStringExtra("path"));
    }

    @Test
    public void aFolderRowsPlayButtonPicksTheFolder() throws Exception {
        search("sets");
        // Index 1 is the first row after the Folders header, Live Sets.
        list.getChildAt(1).findViewById(R.id.button_play).performClick();
        assertEquals("/storage/emulated/0/Music/Jazz/Live Sets",
                shadowOf(activity).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void aQueryThatMatchesNothingShowsTheEmptyView() throws Exception {
        search("zzz");
        // When nothing matches there are no rows at all, not even headers.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView_empty).getVisibility());
    }

    @Test
    public void closingTheSearchBoxCancels() {
        // Collapsing the action view ends the search without a pick.
        searchItem().collapseActionView();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(true, activity.isFinishing());
    }
}
