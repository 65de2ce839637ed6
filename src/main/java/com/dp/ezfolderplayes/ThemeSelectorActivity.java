/*
 * Shows every theme color as a swatch row, marks the current one with a check, and previews a
 * tapped choice by recoloring the action bar and, on Lollipop and later, the status bar. The
 * selection is kept in selectedIndex and selectedThemeName, which the activity and its adapter
 * share. It is saved to the "theme_color" preference only when back is pressed, and that save lets
 * a listening SettingsActivity recreate itself.
 */
package com.dp.ezfolderplayes;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class ThemeSelectorActivity extends AppCompatActivity {

    private SharedPreferences preferences;
    private String[] themeNames;
    private int[] primaryColors;
    private int[] primaryDarkColors;
    private String backgroundColorName;
    private String selectedThemeName;
    /**
     * Index of the highlighted theme in the theme arrays; it starts at the saved theme and changes
     * on each valid tap.
     */
    private int selectedIndex;

    private RecyclerView recyclerView;
    private ThemeAdapter themeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        preferences = getSharedPreferences("general", MODE_PRIVATE);
        themeNames = ThemeUtils.getLocalizedThemeNames(this);
        primaryColors = ThemeUtils.getPrimaryColors(this);
        primaryDarkColors = ThemeUtils.getPrimaryDarkColors(this);
        backgroundColorName = preferences.getString("background_color",
                "light");
        selectedThemeName = preferences.getString("theme_color",
                ThemeUtils.COLOR_DEEP_BLUE_GREY);
        selectedIndex = ThemeUtils.indexOfThemeName(selectedThemeName);

        // Uses the saved theme; a tapped choice is only previewed until the activity is left with
        // back.
        setTheme(ThemeUtils.getThemeResId(backgroundColorName, selectedThemeName));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_theme_selector);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Title starts as the localized name of the saved theme; applyTheme changes it on each
        // tap.
        getSupportActionBar().setTitle(themeNames[selectedIndex]);

        themeAdapter = new ThemeAdapter();
        recyclerView = findViewById(R.id.recyclerView_themes);
        recyclerView.setAdapter(themeAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void onBackPressed() {
        // The choice is written only here. apply saves asynchronously and notifies registered
        // preference listeners such as SettingsActivity.
        preferences.edit().putString("theme_color", selectedThemeName).apply();
        super.onBackPressed();
    }

    /**
     * Previews the theme at position without recreating the activity: the title, action bar color
     * and status bar color change, while the rest of the screen keeps the saved theme.
     */
    private void applyTheme(int position) {
        getSupportActionBar().setTitle(themeNames[position]);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(primaryColors[position]));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            // The status bar color only takes effect when the window draws the system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(primaryDarkColors[position]);
        }
    }

    public class ThemeAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createThemeViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindThemeViewHolder((ThemeViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // One row per localized name. primaryColors and ThemeUtils' name list are indexed by
            // the same positions, so they need at least as many entries.
            return themeNames.length;
        }

        public ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_theme, parent, false);
            return new ThemeViewHolder(itemView);
        }

        public void bindThemeViewHolder(ThemeViewHolder holder, int position) {
            // Only the selected row shows its check and every other row hides it, which matters
            // because rows are recycled.
            if (position == selectedIndex) {
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.GONE);
            }

            // Tints the swatch with the theme's primary color, and the localized name becomes its
            // content description for accessibility.
            holder.colorView.setColorFilter(primaryColors[position]);
            holder.colorView.setContentDescription(themeNames[position]);
        }

        public class ThemeViewHolder extends RecyclerView.ViewHolder {

            private final ImageView colorView;
            private final ImageView checkView;

            public ThemeViewHolder(View itemView) {
                super(itemView);
                colorView = itemView.findViewById(R.id.imageView_color);
                checkView = itemView.findViewById(R.id.imageView_check);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition can return NO_POSITION (-1) while the adapter is
                        // updating, so the position is checked before use.
                        final int position = getAdapterPosition();
                        if (isValidPosition(position)) {
                            selectedIndex = position;
                            // The stored preference value comes from ThemeUtils' ordered name
                            // list, not from the localized name shown.
                            selectedThemeName = ThemeUtils.themeNameAt(selectedIndex);
                            applyTheme(selectedIndex);
                            // Rebinds every row so the check moves from the old selection to the
                            // new one.
                            ThemeAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
            }

            private boolean isValidPosition(int position) {
                return position >= 0 && position < themeNames.length;
            }
        }
    }
}
