/*
 * Holds appearance settings for the home screen and the all-apps screen: colours, text sizes, text
 * styles and the all-apps button style. Each setting lives in its own private SharedPreferences
 * file under one key. Colours go in as red, green and blue components; setColor saves them as a
 * "#RRGGBB" string and getColorRGB returns them as a packed opaque colour int. Sizes and styles
 * are plain ints passed through saveInt and getInt. Every colour write also raises a flag through
 * MyUtils.setThemeColorUpdate, getters fall back to fixed defaults when nothing has been saved,
 * and getRGB splits a colour int back into components.
 */
package com.quavatia.cubelauncher.launcher.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.quavatia.cubelauncher.R;
import com.quavatia.cubelauncher.launcher.MyUtils;

public class MyPreMan {

    /**
     * Setting ids: homescreen entries sit in the 100s and all-apps entries in the 200s, so ids
     * from the two groups never clash.
     */
    public static final int ID_TITLE_APP = 0;
    public static final int ID_TITLE_ALLAPPS = 201;
    public static final int ID_THEME_COLOR = 101;
    public static final int ID_HOMESCREEN_TEXT_COLOR = 103;
    public static final int ID_HOMESCREEN_TEXT_SIZE = 104;
    public static final int ID_HOMESCREEN_TEXT_STYLE = 105;
    public static final int ID_HOMESCREEN_TEXT_FONT = 106;
    public static final int ID_TITLE_HOMESCREEN = 102;
    public static final int ID_HOMESCREEN_FOLDER_STYLE = 107;
    public static final int ID_HOMESCREEN_ALLAPPS_BUTTON_STYLE = 108;
    public static final int ID_HOMESCREEN_FOLDER_BACKGROUND_STYLE = 109;

    /**
     * Each File/Key pair is its own SharedPreferences file; renaming a string leaves earlier saved
     * values behind under the old name.
     */
    public static final String ThemeColorFile = "ThemeColorFile";
    public static final String ThemeColorKey = "ThemeColorKey";

    public static final String HomeScreenTextColorFile = "HomeScreenTextColorFile";
    public static final String HomeScreenTextColorKey = "HomeScreenTextColorKey";

    public static final String HomescreenTextSizeFile = "HomescreenTextSizeFile";
    public static final String HomescreenTextSizeKey = "HomescreenTextSizeKey";

    public static final String HomescreenTextStyleFile = "HomescreenTextStyleFile";
    public static final String HomescreenTextStyleKey = "HomescreenTextStyleKey";

    public static final String HomescreenTextFpntFile = "HomescreenTextFpntFile";
    public static final String HomescreenTextFontKey = "HomescreenTextFontKey";

    public static final String HomescreenFolderStyleFile = "HomescreenFolderStyleFile";
    public static final String HomescreenFolderStyleKey = "HomescreenFolderStyleKey";

    public static final String HomescreenAllAppsButtonStyleFile = "HomescreenAllAppsButtonStyleFile";
    public static final String HomescreenAllAppsButtonStyleKey = "HomescreenAllAppsButtonStyleKey";

    public static final String HomescreenFolderBackgroundStyleFile = "HomescreenFolderBackgroundStyleFile";
    public static final String HomescreenFolderBackgroundStyleKey = "HomescreenFolderBackgroundStyleKey";

    public static final String AllAppsTextColorFile = "AllAppsTextColorFile";
    public static final String AllAppsTextColorKey = "AllAppsTextColorKey";

    public static final String AllAppsTextSizeFile = "AllAppsTextSizeFile";
    public static final String AllAppsTextSizeKey = "AllAppsTextSizeKey";

    public static final String AllAppsTextStyleFile = "AllAppsTextStyleFile";
    public static final String AllAppsTextStyleKey = "AllAppsTextStyleKey";

    public static final String AllAppsTextFontFile = "AllAppsTextFontFile";
    public static final String AllAppsTextFontKey = "AllAppsTextFontKey";

    public static final String AllAppsBackgroundColorFile = "AllAppsBackgroundColorFile";
    public static final String AllAppsBackgroundColorKey = "AllAppsBackgroundColorKey";

    public static final String AllAppsViewStyleFile = "AllAppsViewStyleFile";
    public static final String AllAppsViewStyleKey = "AllAppsViewStyleKey";

    /**
     * All-apps ids continue the 200s block started by ID_TITLE_ALLAPPS.
     */
    public static final int ID_ALLAPPS_TEXT_COLOR = 202;
    public static final int ID_ALLAPPS_TEXT_SIZE = 203;
    public static final int ID_ALLAPPS_TEXT_STYLE = 204;
    public static final int ID_ALLAPPS_TEXT_FONT = 205;
    public static final int ID_ALLAPPS_BACKGROUND_COLOR = 206;
    public static final int ID_ALLAPPS_VIEW_STYLE = 207;

    /**
     * Stored text-style values; they equal android.graphics.Typeface's NORMAL, BOLD, ITALIC and
     * BOLD_ITALIC, where 3 is the bold bit 1 combined with the italic bit 2.
     */
    public static final int TEXT_STYLE_NORMAL = 0;
    public static final int TEXT_STYLE_BOLD = 1;
    public static final int TEXT_STYLE_ITALIC = 2;
    public static final int TEXT_STYLE_BOLD_ITALIC = 3;

    /**
     * All-apps button styles stored by setAllAppsButtonStyle; each value is the index of its
     * drawable in HOMEBUTTON_IDS.
     */
    public static final int HOMEBUTTON_NORMAL = 0;
    public static final int HOMEBUTTON_CIRCLE_BORDER = 1;
    public static final int HOMEBUTTON_SQUARE = 2;
    public static final int HOMEBUTTON_SQUARE_BORDER = 3;
    public static final int HOMEBUTTON_HEART = 4;

    /**
     * Drawables listed in the same order as the HOMEBUTTON_* values 0 to 4, so HOMEBUTTON_HEART
     * (4) picks the last entry; a stored style outside 0 to 4 has no entry here.
     */
    public static final int[] HOMEBUTTON_IDS = {
            R.mipmap.homebutton,
            R.mipmap.homescreenbuttoncirclewithwhitering,
            R.mipmap.homebutton2,
            R.mipmap.homescreenbuttonrectwithwhiteborder,
            R.mipmap.homescreenbuttonheart
    };

    /**
     * Packs the components, keeps only the low 24 bits, writes them as a "#RRGGBB" string, then
     * signals MyUtils that a colour changed.
     */
    private static void setColor(Context context, int colorRed, int colorGreen, int colorBlue, String prefName, String key) {

        int iColor = Color.rgb(colorRed, colorGreen, colorBlue);
        // Worked example: rgb(0, 179, 255) gives 0xFF00B3FF, and masking with 0xFFFFFF drops the
        // alpha byte to 0x00B3FF. %06X then pads to six upper-case digits, giving "#00B3FF".
        // Without the mask, %X would print all eight digits including the FF alpha byte.
        String stColor = String.format("#%06X", (0xFFFFFF & iColor));

        SharedPreferences mPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = mPrefs.edit();

        editor.putString(key, stColor);
        editor.apply();

        // Runs for every colour setter, including the text and background colours, not only the
        // theme colour.
        MyUtils.setThemeColorUpdate(context, true);
    }

    /**
     * Parses the stored string with Color.parseColor, so a six-digit value comes back opaque:
     * "#FFFFFF" yields 0xFFFFFFFF. A string that parseColor cannot read throws
     * IllegalArgumentException.
     */
    private static int getColorRGB(Context context, String prefName, String key, String colorDefault) {

        SharedPreferences mPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        String stColor = mPrefs.getString(key, colorDefault);

        return Color.parseColor(stColor);
    }

    /**
     * Int writer shared by the size, style and button-style setters; values are stored without
     * range checks.
     */
    private static void saveInt(Context context, String prefName, String key, int value) {

        SharedPreferences mPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = mPrefs.edit();

        editor.putInt(key, value);
        editor.apply();
    }

    private static int getInt(Context context, String prefName, String key, int defValue) {

        SharedPreferences mPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return mPrefs.getInt(key, defValue);
    }

    /**
     * Splits a packed colour into {red, green, blue}, each 0 to 255, dropping alpha; for example
     * 0xFF00B3FF gives {0, 179, 255}, which setThemeColor can take back.
     */
    public static int[] getRGB(int colorInt) {

        int colorRed = Color.red(colorInt);
        int colorGreen = Color.green(colorInt);
        int colorBlue = Color.blue(colorInt);

        // return the color components as array
        return new int[]{colorRed, colorGreen, colorBlue};
    }

    /**
     * Inverse of getRGB for a three-element array; Color.rgb sets alpha to 0xFF, so the result is
     * always fully opaque.
     */
    private static int getColorFromRGB(int[] rgb) {
        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * Returns the saved theme colour as an opaque int; the default string applies only when the
     * key is absent.
     */
    public static int getThemeColor(Context context) {

        return getColorRGB(context, ThemeColorFile, ThemeColorKey, "#00B3FF");
    }

    public static void setThemeColor(Context context, int red, int green, int blue) {

        setColor(context, red, green, blue, ThemeColorFile, ThemeColorKey);
    }

    public static int getHomescreenTextColor(Context context) {

        return getColorRGB(context, HomeScreenTextColorFile, HomeScreenTextColorKey, "#FFFFFF");
    }

    public static void setHomescreenTextColor(Context context, int red, int green, int blue) {

        setColor(context, red, green, blue, HomeScreenTextColorFile, HomeScreenTextColorKey);
    }

    /**
     * Returns the saved homescreen text size, or 9 when none was saved.
     */
    public static int getHomeScreenTextSize(Context context) {

        return getInt(context, HomescreenTextSizeFile, HomescreenTextSizeKey, 9);
    }

    public static void setHomeScreenTextSize(Context context, int iSize) {

        saveInt(context, HomescreenTextSizeFile, HomescreenTextSizeKey, iSize);
    }



    /**
     * Returns the stored TEXT_STYLE_* value as is, or TEXT_STYLE_NORMAL when unset.
     */
    public static int getHomeScreenTextStyle(Context context) {

        return getInt(context, HomescreenTextStyleFile, HomescreenTextStyleKey, TEXT_STYLE_NORMAL);
    }

    public static void setHomeScreenTextStyle(Context context, int iStyle) {

        saveInt(context, HomescreenTextStyleFile, HomescreenTextStyleKey, iStyle);
    }

    public static int getHomescreenTextFont() {
        return 0;
    }

    public static void setHomescreenTextFont(int iFont) {

    }

    public static int getHomeScreenFolderStyle() {
        return 0;
    }

    public static void setHomeScreenFolderStyle(int iStyle) {

    }

    /**
     * Returns the saved HOMEBUTTON_* index, or HOMEBUTTON_NORMAL when unset.
     */
    public static int getAllAppsButtonStyle(Context context) {

        return getInt(context, HomescreenAllAppsButtonStyleFile, HomescreenAllAppsButtonStyleKey, HOMEBUTTON_NORMAL);
    }

    public static void setAllAppsButtonStyle(Context context, int iStyle) {

        saveInt(context, HomescreenAllAppsButtonStyleFile, HomescreenAllAppsButtonStyleKey, iStyle);
    }

    public static int getHomescreenFolderBackgroundStyle() {
        return 0;
    }

    public static void setHomescreenFolderBackgroundStyle(int iStyle) {

    }

    /**
     * All-apps text defaults to black, while its background (getAllAppsBackgroundColor) defaults
     * to white.
     */
    public static int getAllAppsTextColor(Context context) {

        return getColorRGB(context, AllAppsTextColorFile, AllAppsTextColorKey, "#000000");
    }

    public static void setAllAppsTextColor(Context context, int red, int green, int blue) {

        setColor(context, red, green, blue, AllAppsTextColorFile, AllAppsTextColorKey);
    }

    /**
     * Uses the same default of 9 as the homescreen size, but is stored in its own file, so the two
     * sizes change independently.
     */
    public static int getAllAppsTextSize(Context context) {
        return getInt(context, AllAppsTextSizeFile, AllAppsTextSizeKey, 9);
    }

    public static void setAllAppsTextSize(Context context, int iSize) {

        saveInt(context, AllAppsTextSizeFile, AllAppsTextSizeKey, iSize);
    }


    public static int getAllAppsTextStyle(Context context) {

        return getInt(context, AllAppsTextStyleFile, AllAppsTextStyleKey, TEXT_STYLE_NORMAL);
    }

    public static void setAllAppsTextStyle(Context context, int iStyle) {

        saveInt(context, AllAppsTextStyleFile, AllAppsTextStyleKey, iStyle);
    }

    public static int getAllAppsTextFont() {
        return 0;
    }

    public static void setAllAppsTextFont(int iFont) {

    }

    public static int getAllAppsBackgroundColor(Context context) {

        return getColorRGB(context, AllAppsBackgroundColorFile, AllAppsBackgroundColorKey, "#FFFFFF");
    }

    public static void setAllAppsBackgroundColor(Context context, int red, int green, int blue) {

        setColor(context, red, green, blue, AllAppsBackgroundColorFile, AllAppsBackgroundColorKey);
    }

    public static int getAllAppsViewStyle() {
        return 0;
    }

    public static void setAllAppsViewStyle(int iStyle) {

    }


}
