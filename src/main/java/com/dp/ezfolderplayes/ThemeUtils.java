/*
 * Maps stored theme preference values to style resources and to positions in the app's theme
 * resource arrays. themeColorNames sets the order: index i names the theme whose localized name,
 * primary color and dark color sit at index i of the three resource arrays. Reordering the list or
 * those arrays out of step breaks every caller that moves between them. getThemeResId turns a
 * background and a theme name into a style, and unknown names fall back to the deep blue grey
 * theme there and in indexOfThemeName.
 */
package com.dp.ezfolderplayes;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ThemeUtils {

    private static final String TAG = LogUtils.truncateTag(ThemeUtils.class.getSimpleName());

    private static final String COLOR_RED = "red";
    private static final String COLOR_PINK = "pink";
    private static final String COLOR_PURPLE = "purple";
    private static final String COLOR_DEEP_PURPLE = "deep_purple";
    private static final String COLOR_INDIGO = "indigo";
    private static final String COLOR_BLUE = "blue";
    private static final String COLOR_LIGHT_BLUE = "light_blue";
    private static final String COLOR_CYAN = "cyan";
    private static final String COLOR_TEAL = "teal";
    private static final String COLOR_GREEN = "green";
    private static final String COLOR_LIGHT_GREEN = "light_green";
    private static final String COLOR_LIME = "lime";
    private static final String COLOR_YELLOW = "yellow";
    private static final String COLOR_AMBER = "amber";
    private static final String COLOR_ORANGE = "orange";
    private static final String COLOR_DEEP_ORANGE = "deep_orange";
    private static final String COLOR_BROWN = "brown";
    private static final String COLOR_GREY = "grey";
    private static final String COLOR_BLUE_GREY = "blue_grey";
    static final String COLOR_DEEP_BLUE_GREY = "deep_blue_grey";
    static final String COLOR_BLACK = "black";

    /**
     * Double-brace initialization fills an anonymous ArrayList subclass once, when the class
     * loads. The order sets each theme's index: red is 0, teal 8, deep_blue_grey 19, black 20.
     */
    private static final List<String> themeColorNames = new ArrayList<String>() {{
        add(COLOR_RED);
        add(COLOR_PINK);
        add(COLOR_PURPLE);
        add(COLOR_DEEP_PURPLE);
        add(COLOR_INDIGO);
        add(COLOR_BLUE);
        add(COLOR_LIGHT_BLUE);
        add(COLOR_CYAN);
        add(COLOR_TEAL);
        add(COLOR_GREEN);
        add(COLOR_LIGHT_GREEN);
        add(COLOR_LIME);
        add(COLOR_YELLOW);
        add(COLOR_AMBER);
        add(COLOR_ORANGE);
        add(COLOR_DEEP_ORANGE);
        add(COLOR_BROWN);
        add(COLOR_GREY);
        add(COLOR_BLUE_GREY);
        add(COLOR_DEEP_BLUE_GREY);
        add(COLOR_BLACK);
    }};

    /**
     * themeColorName must not be null, since a switch on a null String throws
     * NullPointerException. Any background other than "dark", null included, picks a Light style.
     * Example: ("dark", "teal") gives AppTheme_Dark_Teal, and ("light", "unknown") gives
     * AppTheme_Light_DeepBlueGrey.
     */
    public static int getThemeResId(String backgroundColorName, String themeColorName) {
        if ("dark".equals(backgroundColorName)) {
            switch (themeColorName) {
                case COLOR_RED:
                    return R.style.AppTheme_Dark_Red;
                case COLOR_PINK:
                    return R.style.AppTheme_Dark_Pink;
                case COLOR_PURPLE:
                    return R.style.AppTheme_Dark_Purple;
                case COLOR_DEEP_PURPLE:
                    return R.style.AppTheme_Dark_DeepPurple;
                case COLOR_INDIGO:
                    return R.style.AppTheme_Dark_Indigo;
                case COLOR_BLUE:
                    return R.style.AppTheme_Dark_Blue;
                case COLOR_LIGHT_BLUE:
                    return R.style.AppTheme_Dark_LightBlue;
                case COLOR_CYAN:
                    return R.style.AppTheme_Dark_Cyan;
                case COLOR_TEAL:
                    return R.style.AppTheme_Dark_Teal;
                case COLOR_GREEN:
                    return R.style.AppTheme_Dark_Green;
                case COLOR_LIGHT_GREEN:
                    return R.style.AppTheme_Dark_LightGreen;
                case COLOR_LIME:
                    return R.style.AppTheme_Dark_Lime;
                case COLOR_YELLOW:
                    return R.style.AppTheme_Dark_Yellow;
                case COLOR_AMBER:
                    return R.style.AppTheme_Dark_Amber;
                case COLOR_ORANGE:
                    return R.style.AppTheme_Dark_Orange;
                case COLOR_DEEP_ORANGE:
                    return R.style.AppTheme_Dark_DeepOrange;
                case COLOR_BROWN:
                    return R.style.AppTheme_Dark_Brown;
                case COLOR_GREY:
                    return R.style.AppTheme_Dark_Grey;
                case COLOR_BLUE_GREY:
                    return R.style.AppTheme_Dark_BlueGrey;
                case COLOR_DEEP_BLUE_GREY:
                    return R.style.AppTheme_Dark_DeepBlueGrey;
                case COLOR_BLACK:
                    return R.style.AppTheme_Dark_Black;
                // Unknown names fall back to deep blue grey, the same default the activities use
                // when no theme is stored.
                default:
                    return R.style.AppTheme_Dark_DeepBlueGrey;
            }
        } else {
            switch (themeColorName) {
                case COLOR_RED:
                    return R.style.AppTheme_Light_Red;
                case COLOR_PINK:
                    return R.style.AppTheme_Light_Pink;
                case COLOR_PURPLE:
                    return R.style.AppTheme_Light_Purple;
                case COLOR_DEEP_PURPLE:
                    return R.style.AppTheme_Light_DeepPurple;
                case COLOR_INDIGO:
                    return R.style.AppTheme_Light_Indigo;
                case COLOR_BLUE:
                    return R.style.AppTheme_Light_Blue;
                case COLOR_LIGHT_BLUE:
                    return R.style.AppTheme_Light_LightBlue;
                case COLOR_CYAN:
                    return R.style.AppTheme_Light_Cyan;
                case COLOR_TEAL:
                    return R.style.AppTheme_Light_Teal;
                case COLOR_GREEN:
                    return R.style.AppTheme_Light_Green;
                case COLOR_LIGHT_GREEN:
                    return R.style.AppTheme_Light_LightGreen;
                case COLOR_LIME:
                    return R.style.AppTheme_Light_Lime;
                case COLOR_YELLOW:
                    return R.style.AppTheme_Light_Yellow;
                case COLOR_AMBER:
                    return R.style.AppTheme_Light_Amber;
                case COLOR_ORANGE:
                    return R.style.AppTheme_Light_Orange;
                case COLOR_DEEP_ORANGE:
                    return R.style.AppTheme_Light_DeepOrange;
                case COLOR_BROWN:
                    return R.style.AppTheme_Light_Brown;
                case COLOR_GREY:
                    return R.style.AppTheme_Light_Grey;
                case COLOR_BLUE_GREY:
                    return R.style.AppTheme_Light_BlueGrey;
                case COLOR_DEEP_BLUE_GREY:
                    return R.style.AppTheme_Light_DeepBlueGrey;
                case COLOR_BLACK:
                    return R.style.AppTheme_Light_Black;
                default:
                    return R.style.AppTheme_Light_DeepBlueGrey;
            }
        }
    }

    /**
     * A name not in the list gets the default theme's index, as getThemeResId gives it that style.
     */
    public static int indexOfThemeName(String name) {
        final int index = themeColorNames.indexOf(name);
        // Example: "teal" gives 8, while "sepia" is not in the list and gives 19. Null also gives
        // 19, because indexOf finds no null entry.
        return index >= 0 ? index : themeColorNames.indexOf(COLOR_DEEP_BLUE_GREY);
    }

    public static String themeNameAt(int position) {
        // Throws IndexOutOfBoundsException outside 0 to 20. The shown caller passes a position
        // already checked against the localized name array's length.
        return themeColorNames.get(position);
    }

    public static String[] getLocalizedThemeNames(Context context) {
        // The three resource arrays must follow themeColorNames' order, because callers index them
        // with results from indexOfThemeName.
        return context.getResources().getStringArray(R.array.theme_localized_names);
    }

    public static int[] getPrimaryColors(Context context) {
        return context.getResources().getIntArray(R.array.theme_primary_colors);
    }

    public static int[] getPrimaryDarkColors(Context context) {
        return context.getResources().getIntArray(R.array.theme_primary_dark_colors);
    }
}
