/*
 * Static helpers that sit in front of preferences and platform calls. The theme colour is stored
 * through MyPreMan, and a separate boolean in its own preferences file records whether a theme
 * colour update is pending. The other helpers do the following: build pressed and normal
 * backgrounds, check whether a service class is running, send a permission request either to
 * MyPermissionHandler or to the system app-details page, start the system uninstall flow, and show
 * a premium toast. showAlertDialog passes its arguments, reordered, to the projectpa MyUtils
 * dialog.
 */
package com.quavatia.cubelauncher.launcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.quavatia.cubelauncher.SharedPrefsValues;
import com.quavatia.cubelauncher.launcher.homescreen.MyPermissionHandler;
import com.quavatia.cubelauncher.launcher.settings.MyPreMan;

/**
 * Static helpers of the launcher: theme colour, row backgrounds, the assistant service, permissions,
 * uninstalling and dialogs.
 */
public class MyUtils {

    public static int getThemeColor(Context context) {
        return MyPreMan.getThemeColor(context);
    }

    /**
     * Each component is passed on as given; any range check happens in MyPreMan.
     */
    public static void setThemeColor(Context context, int red, int green, int blue) {
        MyPreMan.setThemeColor(context, red, green, blue);
    }

    /**
     * The theme colour at half opacity.
     */
    public static int getTransThemeColor(Context context) {
        int color = getThemeColor(context);
        // Alpha 128 of 255 is about half opacity, and the colour channels are kept. For example,
        // 0xFF2196F3 becomes 0x802196F3.
        return Color.argb(128, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static void setThemeColorUpdate(Context context, boolean isUpdate) {
        // Stored in its own preferences file. isThemeColorUpdate reads false while the key has
        // never been written.
        context.getSharedPreferences(SharedPrefsValues.stThemeColorUpdateFile, Context.MODE_PRIVATE).edit()
                .putBoolean(SharedPrefsValues.stThemeColorUpdateKey, isUpdate).apply();
    }

    public static boolean isThemeColorUpdate(Context context) {
        return context.getSharedPreferences(SharedPrefsValues.stThemeColorUpdateFile, Context.MODE_PRIVATE)
                .getBoolean(SharedPrefsValues.stThemeColorUpdateKey, false);
    }

    /**
     * pressed is shown while the view is pressed, normal otherwise.
     */
    public static StateListDrawable getStateListDrawable(Context context, Drawable pressed, Drawable normal) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches. The empty set matches every
        // state, so it must be added last, or pressed would never show.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{}, normal);
        return stateListDrawable;
    }

    public static boolean isHomeScreenButtonRunning(Class<?> service, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Services are matched by fully qualified class name, so the Class passed in decides which
        // service counts as running.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * From an Activity the missing runtime permissions are requested. Any other context (the
     * assistant service) cannot show that request, so this app's settings page opens instead.
     */
    public static void requestMyPermissions(Context context) {
        if (context instanceof Activity) {
            MyPermissionHandler.requestMyPermissions(context);
        } else {
            // Settings.ACTION_APPLICATION_DETAILS_SETTINGS expects a "package:<name>" URI that
            // names the app to show.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or the platform refuses the start.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Asks the system to uninstall the package; the user confirms there.
     */
    public static void deleteApp(String packageName, Activity activity) {
        // The same "package:<name>" URI form names the package to remove.
        activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }

    public static void onlyForPremium(Activity activity) {
        Toast.makeText(activity, "This setting is only for premium users.", Toast.LENGTH_LONG).show();
    }

    public static void showAlertDialog(String stTitle, int resIcon, String stMessage, boolean bHasView, String posAnswer,
                                       String negAnswer, Context c, View view,
                                       DialogInterface.OnClickListener onPositiveClickListener, Class<?> classType) {
        // The arguments are passed in the projectpa order: bHasView moves after classType, and
        // false is appended as the last argument.
        com.quavatia.cubelauncher.projectpa.MyUtils.showAlertDialog(stTitle, resIcon, stMessage, posAnswer, negAnswer, c,
                view, onPositiveClickListener, classType, bHasView, false);
    }
}
