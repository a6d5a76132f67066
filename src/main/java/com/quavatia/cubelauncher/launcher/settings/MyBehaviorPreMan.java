/*
 * Stores and reads launcher behaviour choices: the page-transition animation style, the
 * home-screen app drag style and the screen orientation. Each choice lives in its own private
 * SharedPreferences file under a single key. The animation style is saved as the MyAnims
 * constant's text and turned back into the enum on read. The four getAnim* methods read it on
 * every call and map it to one of a pair of animator resource ids, falling back to the x_
 * resources for any style that is neither X nor Y. Setters write with apply(), so the in-memory
 * value changes at once and later getters in the same process see it.
 */
package com.quavatia.cubelauncher.launcher.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatia.cubelauncher.R;

public class MyBehaviorPreMan {

    /**
     * Behaviour setting ids; all four values are distinct, so callers can switch on them.
     */
    public final static int ID_HOMESCREEN_TITLE = 0;
    public final static int ID_TRANSITION_STYLE = 1;
    public final static int ID_SCREENORIENTATION = 3;
    public final static int ID_HOMESCREEN_APP_DRAG_STYLE = 2;

    /**
     * Values stored under stHomescreenDragKey; SWAP (0) is what getHomescreenDragStyle returns
     * when nothing was saved.
     */
    public final static int ID_HOMESCREEN_APP_DRAG_STYLE_SWAP = 0;
    public final static int ID_HOMESCREEN_APP_DRAG_STYLE_INSERT = 1;

    /**
     * Values stored under stScreenOrientationKey; AUTO (0) is the default that
     * getScreenOrientation reads back.
     */
    public static final int ID_SCREENORIENTATION_AUTO = 0;
    public static final int ID_SCREENORIENTATION_PORTRAIT = 1;
    public static final int ID_SCREENORIENTATION_LANDSCAPE = 2;

    /**
     * Each File/Key pair below names a separate SharedPreferences file, so changing one of these
     * strings leaves earlier saved values under the old name, where they are no longer read.
     */
    public static String stAnimationFile = "MyAnimFile";
    public static String stAnimationKey = "MyAnimKey";

    public static String stHomescreenDragFile = "HomescreenDragFile";
    public static String stHomescreenDragKey = "HomescreenDragKey";

    public static String stScreenOrientationFile = "ScreenOrientationFile";
    public static String stScreenOrientationKey = "ScreenOrientationKey";

    /**
     * Int writer shared by the orientation setter; apply() updates memory immediately and writes
     * to disk in the background.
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

    public static int getAnimInStart(Context context) {
        // getAnimStyle is called again in each if, so every check reads preferences anew; a style
        // other than X or Y falls through to the final return.
        if (MyBehaviorPreMan.getAnimStyle(context) == MyAnims.X)
            return R.animator.x_slide_in_from_right;

        if (MyBehaviorPreMan.getAnimStyle(context) == MyAnims.Y)
            return R.animator.y_slide_in_from_bottom_to_up;

        return R.animator.x_slide_in_from_right;
    }

    public static int getAnimInEnd(Context context) {
        if (MyBehaviorPreMan.getAnimStyle(context) == MyAnims.X)
            return R.animator.x_slide_in_from_left;

        if (MyBehaviorPreMan.getAnimStyle(context) == MyAnims.Y)
            return R.animator.y_slide_in_from_up_to_bottom;

        return R.animator.x_slide_in_from_left;
    }

    public static int getAnimOutStart(Context context) {
        if (MyBehaviorPreMan.getAnimStyle(context) == MyAnims.X)
            return R.animator.x_slide_out_to_left;

        if (MyBehaviorPreMan.getAnimStyle(context) == MyAnims.Y)
            return R.animator.y_slide_out_from_bottom_to_up;

        return R.animator.x_slide_out_to_left;
    }

    public static int getAnimOutEnd(Context context) {
        if (MyBehaviorPreMan.getAnimStyle(context) == MyAnims.X)
            return R.animator.x_slide_out_to_right;

        if (MyBehaviorPreMan.getAnimStyle(context) == MyAnims.Y)
            return R.animator.y_slide_out_from_up_to_bottom;

        return R.animator.x_slide_out_to_right;
    }

    /**
     * Reads the saved style text, using MyAnims.Y's string when the key is absent, and converts it
     * with MyAnims.valueOf, which throws IllegalArgumentException if the stored text names no
     * constant.
     */
    public static MyAnims getAnimStyle(Context context) {

        SharedPreferences spAnimStyle = context.getSharedPreferences(stAnimationFile, Context.MODE_PRIVATE);
        String stAnimStyle = spAnimStyle.getString(stAnimationKey, MyAnims.Y.toString());
        return MyAnims.valueOf(stAnimStyle);
    }

    /**
     * Stores the toString() text that getAnimStyle later reads back; a null animStyle throws
     * NullPointerException here before anything is written.
     */
    public static void setAnimStyle(Context context, MyAnims animStyle) {

        String stAnimStyle = animStyle.toString();

        SharedPreferences spAnimStyle = context.getSharedPreferences(stAnimationFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spAnimStyle.edit();
        editor.putString(stAnimationKey, stAnimStyle);
        editor.apply();
    }

    /**
     * Reads the drag style from its own file, returning ID_HOMESCREEN_APP_DRAG_STYLE_SWAP when
     * unset; any stored int is returned as is, with no range check.
     */
    public static int getHomescreenDragStyle(Context context) {

        SharedPreferences spHomescreenDragStyle = context.getSharedPreferences(stHomescreenDragFile, Context.MODE_PRIVATE);
        return spHomescreenDragStyle.getInt(stHomescreenDragKey, ID_HOMESCREEN_APP_DRAG_STYLE_SWAP);
    }


    /**
     * Writes iStyle unchecked to the same file and key that getHomescreenDragStyle reads.
     */
    public static void setHomescreenDragStyle(Context context, int iStyle) {

        SharedPreferences spHomescreenDragStyle = context.getSharedPreferences(stHomescreenDragFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spHomescreenDragStyle.edit();
        editor.putInt(stHomescreenDragKey, iStyle);
        editor.apply();

    }

    /**
     * Returns the stored orientation, or ID_SCREENORIENTATION_AUTO when none was ever saved.
     */
    public static int getScreenOrientation(Context context) {

        return getInt(context, stScreenOrientationFile, stScreenOrientationKey, ID_SCREENORIENTATION_AUTO);
    }

    public static void setScreenOrientation(Context context, int iScreenOrientation) {

        saveInt(context, stScreenOrientationFile, stScreenOrientationKey, iScreenOrientation);
    }
}
