package com.quavatia.cubelauncher.launcher.settings;

import android.app.Activity;

/**
 * Account settings. Settings has no row that opens it.
 */
public class Accounts extends Activity {
}
