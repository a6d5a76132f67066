package com.quavatia.cubelauncher.projectpa;

import android.app.Application;
import android.content.Context;

/**
 * The application class. It keeps the application context for code that runs without an Activity.
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
