/*
 * Lets the user search and pick one result, which it returns to the calling activity as a "path"
 * extra. The options menu opens an expanded SearchView at once. Submitting a non-empty query shows
 * a progress layout and passes the query to SearchTask, whose listener feeds showResults.
 * showResults fills ItemAdapter, rebuilds the folder and song headers in the SectionedAdapter that
 * wraps it, and toggles the empty view. Click positions count header rows and are mapped back to
 * ItemAdapter indices. Collapsing the search view ends the activity.
 */
package com.dp.ezfolderplayes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity
                implements ItemAdapter.ItemActionListener {

    private static final String TAG = LogUtils.truncateTag(SearchActivity.class.getSimpleName());

    private SharedPreferences preferences;
    private String backgroundColor;
    private String themeColor;
    /**
     * Last query shown; showResults sets it, including to the empty string when the list is
     * cleared.
     */
    private String query;

    private TextView emptyView;
    private LinearLayout progressLayout;
    private ItemAdapter itemAdapter;
    private SectionedAdapter sectionAdapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.logDebug(TAG, "onCreate");

        preferences = getSharedPreferences("general", MODE_PRIVATE);
        backgroundColor = preferences.getString("background_color",
                "light");
        themeColor = preferences.getString("theme_color",
                ThemeUtils.COLOR_DEEP_BLUE_GREY);

        // The theme is read from preferences and set before super.onCreate and setContentView, so
        // the views inflate with it.
        setTheme(ThemeUtils.getThemeResId(backgroundColor, themeColor));

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        progressLayout = findViewById(R.id.ll_progress);
        emptyView = findViewById(R.id.textView_empty);

        // Initialize list adapters and recycler view
        itemAdapter = new ItemAdapter(this, this);
        // SectionedAdapter wraps ItemAdapter and adds header rows, so the RecyclerView is given
        // the sectioned adapter, not the item adapter.
        sectionAdapter = new SectionedAdapter(this, R.layout.section_list,
                R.id.section_text, itemAdapter);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(sectionAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // With a view cache of zero, rows that scroll off go back to the pool and are rebound when
        // they return.
        recyclerView.setItemViewCacheSize(0);

        // Starts with an empty list and no section headers; see requestStoragePermission.
        requestStoragePermission();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem item = menu.findItem(R.id.menu_search);

        // Collapsing the search view finishes the activity, since this screen has nothing to show
        // without it.
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                finish();
                return false;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });

        // Expanded right after the listener is set, so the screen opens with the search box ready
        // for input.
        MenuItemCompat.expandActionView(item);
        final SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView carry out its default submit handling.
                search(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        return true;
    }

    @Override
    public void onItemClick(int position) {
        ViewUtils.hideKeyboard(this, null);

        // Header rows take positions in the sectioned list, so the clicked position is converted
        // to an ItemAdapter index before lookup.
        final int basePosition = sectionAdapter.getBasePosition(position);
        LogUtils.logDebug(TAG, "onItemClick sectionedPosition:"
                + position + " basePosition:" + basePosition);
        final ListItem item = itemAdapter.getItem(basePosition);

        // The caller receives the chosen item's path as the "path" extra with RESULT_OK.
        Intent data = new Intent();
        data.putExtra("path", item.path);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    /**
     * A folder row's play button picks it as a tap does.
     */
    @Override
    public void onPlayClick(int position) {
        onItemClick(position);
    }

    private void search(String query) {
        LogUtils.logDebug(TAG, "search: query=" + query);
        // An empty submit clears the results instead of searching.
        if (TextUtils.isEmpty(query)) {
            requestStoragePermission();
        } else {
            // The progress layout stays visible until SearchTask reports back through onResults.
            progressLayout.setVisibility(View.VISIBLE);
            SearchTask.run(this, query, new SearchTask.SearchListener() {
                @Override
                public void onResults(String query, List<ListItem> results) {
                    showResults(query, results);
                }
            });
        }
    }

    private void showResults(String query, List<ListItem> results) {
        this.query = query;

        // Items and sections are updated before notifyDataSetChanged, so the refresh sees matching
        // headers.
        itemAdapter.setItems(results);
        itemAdapter.setSelectedPosition(0);
        setSections(results);
        itemAdapter.notifyDataSetChanged();

        // Setting the adapter again and scheduling the layout animation replays the list's entry
        // animation for the new results.
        recyclerView.setAdapter(sectionAdapter);
        recyclerView.scheduleLayoutAnimation();
        progressLayout.setVisibility(View.GONE);

        // The count comes from ItemAdapter, so header rows alone never hide the empty view.
        if (itemAdapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void requestStoragePermission() {

        // Clears the list with an empty query and a null result list, which setSections treats as
        // having no sections.
        showResults("", null);
    }

    private void setSections(List<ListItem> files) {
        // Counts folders and songs; a null list counts as zero of each and yields no headers.
        int folderCount = 0, fileCount = 0;

        if (files != null) {
            for (ListItem file : files) {
                if (file.isFolder()) {
                    folderCount++;
                } else {
                    fileCount++;
                }
            }
        }

        List<SectionedAdapter.Section> sections = new ArrayList<>();
        // Each header sits at the base index where its group starts, so results must list every
        // folder before any song. Example: 3 folders and 5 songs give Folders at 0 and Songs at 3;
        // 0 folders and 5 songs give only Songs at 0.
        if (folderCount > 0) {
            sections.add(new SectionedAdapter.Section(0, getString(R.string.folders)));
        }

        if (fileCount > 0) {
            sections.add(new SectionedAdapter.Section(folderCount, getString(R.string.songs)));
        }

        // The array is already the right size, so toArray fills it instead of allocating another.
        SectionedAdapter.Section[] dummy = new SectionedAdapter.Section[sections.size()];
        sectionAdapter.setSections(sections.toArray(dummy));
    }
}
