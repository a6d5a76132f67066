/*
 * Holds the preference file names and key names shared across the launcher, grouped in file and
 * key pairs. Each setting is read with getSharedPreferences on the file name and then its key, as
 * the app-change receiver does with the refresh pair. The fields are public static and not final,
 * so any code can reassign them, and every reader of that pair then uses the new name.
 */
package com.quavatia.cubelauncher;

public class SharedPrefsValues {
    public static String stTutorialRequiredFile = "TutorialRequiredFile";
    public static String stTutorialRequiredKey = "TutorialRequiredKey";

    public static String stFavouritePrefsFile = "FavouritePrefsFile";
    public static String StFavouritePrefsKey = "FavouritePrefsKey";

    public static String stIsHomeScreenButtonFile = "IsHomeScreenButtonFile";
    public static String stIsHomeScreenButtonKey = "IsHomeScreenButtonKey";

    public static String stIsFirstTimeFile = "FirstTimeFile";
    public static String stIsFirstTimeKey = "FirstTimeKey";

    public static String stWidgetPrefsFile = "WidgetPrefsFile";
    public static String StWidgetPrefsKey = "WidgetPrefsKey";

    public static String stThemeColorFile = "ThemeColorFile";
    public static String stThemeColorKey = "ThemeColorKey";

    public static String stThemeColorUpdateFile = "ThemeColorUpdateFile";
    public static String stThemeColorUpdateKey = "ThemeColorUpdateKey";

    public static String stHomeScreenButtonFavouritePrefsFile = "HomeScreenButtonFavouritePrefsFile";
    public static String StHomeScreenButtonFavouritePrefsKey = "HomeScreenButtonFavouritePrefsKey";


    public static String stNameKey = "UserName";
    public static String stFileName = "UserNameFileName";

    public static String stVoiceOutput = "VoiceOutput";
    public static String stFileVoiceOutput = "VoiceOutputFile";

    /**
     * The refresh flag uses the same string for its file and its key.
     */
    public static String stRefreshFile = "RefreshFile";
    public static String stRefreshKey = "RefreshFile";
}
