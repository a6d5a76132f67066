/*
 * Turns the widget ids stored as one comma-separated string in private shared preferences into a
 * list of integers. The preferences are read through the application-wide context, so no caller
 * context is needed.
 */
package com.quavatia.cubelauncher.launcher.homescreen;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quavatia.cubelauncher.SharedPrefsValues;
import com.quavatia.cubelauncher.projectpa.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;

public class MWidget {

    int REQUEST_CREATE_APPWIDGET;
    int REQUEST_PICK_APPWIDGET;
    int APPWIDGET_HOST_ID;
    Context context;
    AppWidgetHost appWidgetHost;
    AppWidgetManager appWidgetManager;

    public static final String WIDGET = "xyzWidget";

    public static ArrayList<Integer> loadWidgets() {
        ArrayList<Integer> widgets = new ArrayList<>();
        Context context = MyApplication.getAppContext();
        SharedPreferences preferences = context.getSharedPreferences(SharedPrefsValues.stWidgetPrefsFile,Context.MODE_PRIVATE);
        // If the key is absent or its value is the empty string, an empty list is returned; since
        // the key exists, getString does not fall back to its null default.
        if (preferences.contains(SharedPrefsValues.StWidgetPrefsKey)){
            String stWidgets = preferences.getString(SharedPrefsValues.StWidgetPrefsKey, null);
            if (!stWidgets.equals("")) {
                Log.e("loadWidgets", "" + stWidgets);
                // For example "12,34" splits into "12" and "34" and yields [12, 34]. Any entry
                // that is not an integer makes parseInt throw NumberFormatException.
                ArrayList<String> alstWidgets = new ArrayList<>(Arrays.asList(stWidgets.split(",")));
                for (int i = 0; i < alstWidgets.size(); i++) {
                    widgets.add(Integer.parseInt(alstWidgets.get(i)));
                }
            }
        }
        return widgets;
    }
}
