package com.quavatia.cubelauncher.launcher.weather;

import android.app.Activity;

/**
 * Weather settings. Settings has no row that opens it.
 */
public class WeatherPreference extends Activity {
}
