/*
 * Tests of SettingsActivity and ThemeSelectorActivity around the theme values in the "general"
 * SharedPreferences file. They cover the theme summary, opening the selector, recreation on a
 * background change, the default shown for an unknown theme name, and the selector's check mark,
 * live preview and saving on back. Preferences are written directly and then the activity is built
 * or the looper idled, so the activity reads them.
 */
package com.dp.ezfolderplayes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsShowTheThemeOpenTheSelectorAndRecreateOnChange() {
        final ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class).setup();
        final SettingsActivity activity = controller.get();
        final Preference theme = ((PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(R.id.settings_fragment_container)).findPreference("theme_color");
        // The summary is the theme's display name after leading spaces, and with nothing stored it
        // is Deep blue grey.
        assertEquals("        Deep blue grey", theme.getSummary().toString());

        // The click listener is called directly, so no preference row has to be laid out and
        // clicked.
        theme.getOnPreferenceClickListener().onPreferenceClick(theme);
        assertEquals(ThemeSelectorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A change to background_color makes the activity recreate itself; after idling, the
        // controller holds a new instance with the dark variant of the unchanged theme.
        activity.getSharedPreferences("general", Context.MODE_PRIVATE).edit()
                .putString("background_color", "dark").commit();
        shadowOf(activity.getMainLooper()).idle();
        assertNotSame(activity, controller.get());
        assertEquals(R.style.AppTheme_Dark_DeepBlueGrey, (int) shadowOf(controller.get()).callGetThemeResId());
    }

    @Test
    public void aStoredThemeNameOutsideTheListShowsTheDefaultTheme() {
        // "sepia" is not one of the theme names, so both screens show the default.
        RuntimeEnvironment.getApplication().getSharedPreferences("general", Context.MODE_PRIVATE)
                .edit().putString("theme_color", "sepia").commit();
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class)
                .setup().get();
        assertEquals("        Deep blue grey", ((PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(R.id.settings_fragment_container)).findPreference("theme_color")
                .getSummary().toString());
        final ThemeSelectorActivity selector = Robolectric.buildActivity(ThemeSelectorActivity.class)
                .setup().get();
        assertEquals("Deep blue grey", ((Toolbar) selector.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void themeSelectorChecksTheStoredThemePreviewsATapAndSavesOnBack() {
        RuntimeEnvironment.getApplication().getSharedPreferences("general", Context.MODE_PRIVATE)
                .edit().putString("theme_color", "pink").commit();
        final ThemeSelectorActivity activity = Robolectric.buildActivity(ThemeSelectorActivity.class)
                .setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView_themes);
        final Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // There are 21 themes, with pink at index 1, so only row 1 carries the check.
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals("Pink", toolbar.getTitle());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.imageView_check).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.imageView_check).getVisibility());

        list.getChildAt(2).performClick();
        // Called only for its looper idle, so the adapter rebinds the rows before they are read;
        // the titles it returns are not used.
        Host.titles(list);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.imageView_check).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.imageView_check).getVisibility());
        // The tap on row 2 moves the check, renames the toolbar and colors it with the third
        // theme_primary_colors entry, all before anything is saved.
        assertEquals("Purple", toolbar.getTitle());
        assertEquals(activity.getResources().getIntArray(R.array.theme_primary_colors)[2],
                ((ColorDrawable) toolbar.getBackground()).getColor());

        // Back stores the chosen theme's lower-case key.
        activity.onBackPressed();
        assertEquals("purple", activity.getSharedPreferences("general", Context.MODE_PRIVATE)
                .getString("theme_color", null));
    }
}
