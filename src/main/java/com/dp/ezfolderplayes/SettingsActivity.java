/*
 * Shows the general preferences screen, themed from the same "general" SharedPreferences file the
 * other activities read. The activity listens for changes to the background and theme color keys
 * and recreates itself, so onCreate applies the new theme. The listener is registered in onCreate
 * and removed in onDestroy. The nested fragment binds the preference XML to that file, shows the
 * current theme as a colored summary, and opens ThemeSelectorActivity instead of editing the theme
 * value in place.
 */
package com.dp.ezfolderplayes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;

public class SettingsActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = LogUtils.truncateTag(SettingsActivity.class.getSimpleName());

    private SharedPreferences preferences;
    private int[] themeColors;
    private String[] themeNames;
    private String backgroundColorName;
    private String themeColorName;
    /**
     * Position of the saved theme in the theme arrays; an unknown name gives the default theme's
     * position.
     */
    private int themeIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.logDebug(TAG, "onCreate");

        preferences = getSharedPreferences("general", MODE_PRIVATE);
        // Stays registered until onDestroy, so a theme saved by ThemeSelectorActivity while this
        // screen is in the back stack still reaches onSharedPreferenceChanged.
        preferences.registerOnSharedPreferenceChangeListener(this);

        themeNames = ThemeUtils.getLocalizedThemeNames(this);
        themeColors = ThemeUtils.getPrimaryColors(this);
        backgroundColorName = preferences.getString("background_color",
                "light");
        themeColorName = preferences.getString("theme_color",
                ThemeUtils.COLOR_DEEP_BLUE_GREY);
        themeIndex = ThemeUtils.indexOfThemeName(themeColorName);

        // The theme is set before super.onCreate so it takes effect before any view is inflated.
        setTheme(ThemeUtils.getThemeResId(backgroundColorName, themeColorName));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Set current theme name as the summary of theme preference
        final SettingsFragment fragment = SettingsFragment.newInstance(themeNames[themeIndex],
                themeColors[themeIndex]);
        // Display the fragment as the main content.
        getFragmentManager().beginTransaction()
                .replace(R.id.settings_fragment_container, fragment)
                .commit();
    }

    @Override
    protected void onDestroy() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the two keys that affect the theme recreate the activity, and onCreate then reads
        // the new values; other keys are ignored here.
        if ("background_color".equals(key)) {
            LogUtils.logDebug(TAG, "KEY_BACKGROUND_COLOR Changed!");
            recreate();
        } else if ("theme_color".equals(key)) {
            LogUtils.logDebug(TAG, "KEY_THEME_COLOR Changed!");
            recreate();
        }
    }

    public static class SettingsFragment extends PreferenceFragment {

        private Preference themePreference;

        /**
         * The values go in the arguments bundle, so a fragment the system rebuilds shows the same
         * summary.
         */
        public static SettingsFragment newInstance(String name, int primaryColor) {
            final SettingsFragment fragment = new SettingsFragment();
            final Bundle args = new Bundle();
            args.putString("theme_color_name", name);
            args.putInt("theme_primary_color", primaryColor);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            final PreferenceManager pm = getPreferenceManager();
            // Points the preference manager at the "general" file before the XML is loaded, so
            // these preferences read and write the values the activities use.
            pm.setSharedPreferencesName("general");
            pm.setSharedPreferencesMode(MODE_PRIVATE);

            addPreferencesFromResource(R.xml.pref_general);

            final String name = getArguments().getString("theme_color_name");
            final int primaryColor = getArguments().getInt("theme_primary_color");
            themePreference = findPreference("theme_color");
            setThemeSummary(name, primaryColor);
            // Returning true marks the click as handled, so the theme is chosen in
            // ThemeSelectorActivity rather than in the preference's own editor.
            themePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    openThemeSelector();
                    return true;
                }
            });
        }

        private void openThemeSelector() {
            final Intent intent = new Intent(getActivity(), ThemeSelectorActivity.class);
            startActivity(intent);
        }

        private void setThemeSummary(String name, int color) {
            // Of the eight leading spaces, the span colors the first six. This draws a colored
            // block, then a two-space gap, then the theme name.
            final Spannable text = new SpannableString("        " + name);
            final BackgroundColorSpan span = new BackgroundColorSpan(color);
            text.setSpan(span, 0, 6, 0);
            themePreference.setSummary(text);
        }
    }
}
