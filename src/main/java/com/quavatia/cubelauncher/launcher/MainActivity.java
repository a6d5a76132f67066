/*
 * Chooses the first screen and keeps the launcher's shared pieces running. A fresh start shows the
 * intro once, ruled by a first-time flag, and the home screen on every later start; it also
 * requests permissions and starts the assistant service when that is enabled and not already
 * running. A receiver for package additions and removals lives from onCreate to onDestroy, and
 * OnAppChanged passes its news to the fragment in content_frame. onResume rebuilds the home screen
 * when a refresh flag has been set, and back is handled here so it never finishes the activity.
 */
package com.quavatia.cubelauncher.launcher;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.quavatia.cubelauncher.R;
import com.quavatia.cubelauncher.SharedPrefsValues;
import com.quavatia.cubelauncher.launcher.homescreen.AppChangedListener;
import com.quavatia.cubelauncher.launcher.homescreen.HomeScreenActivity;
import com.quavatia.cubelauncher.launcher.homescreen.IntroVideo;
import com.quavatia.cubelauncher.launcher.homescreen.MyPermissionHandler;
import com.quavatia.cubelauncher.projectpa.HomeScreenButton;

/**
 * The launcher's start and home activity. Every screen is a fragment in content_frame: the intro
 * on the very first start, the home screen afterwards.
 */
public class MainActivity extends Activity implements AppChangedListener {

    /**
     * Kept in a field so that onDestroy can unregister the same instance that onCreate registered.
     */
    AppChangedReceiver appChangedReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Null only on a fresh start. After a recreation the FragmentManager restores the fragment
        // in content_frame itself, and the permission request and service start are not repeated.
        if (savedInstanceState == null) {
            SharedPreferences firstTime = getSharedPreferences(SharedPrefsValues.stIsFirstTimeFile, MODE_PRIVATE);
            // A missing key defaults to true, so a new install counts as a first start. The flag
            // is cleared before the intro is shown, so every later start goes to the home screen.
            if (firstTime.getBoolean(SharedPrefsValues.stIsFirstTimeKey, true)) {
                firstTime.edit().putBoolean(SharedPrefsValues.stIsFirstTimeKey, false).apply();
                FragmentUtils.replaceFragment(new IntroVideo(), getFragmentManager(), null);
            } else {
                showHomeScreen();
            }
            MyPermissionHandler.requestMyPermissions(this);
            startCubeAssistant();
        }

        appChangedReceiver = new AppChangedReceiver();
        appChangedReceiver.setAppChangedListener(this);
        // Package broadcasts carry a "package:" data URI, and an IntentFilter with no data scheme
        // does not match intents that have data, so addDataScheme is needed for the receiver to
        // fire at all.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(appChangedReceiver, filter);
    }

    private void startCubeAssistant() {
        // Defaults to true, so the service runs unless the user has turned it off. The running
        // check keeps a second start from being issued.
        boolean isHomeScreenButton = getSharedPreferences(SharedPrefsValues.stIsHomeScreenButtonFile, MODE_PRIVATE)
                .getBoolean(SharedPrefsValues.stIsHomeScreenButtonKey, true);
        if (isHomeScreenButton && !MyUtils.isHomeScreenButtonRunning(HomeScreenButton.class, this)) {
            // This is the projectpa MyUtils, a different class from the launcher MyUtils used on
            // the line above.
            com.quavatia.cubelauncher.projectpa.MyUtils.startService(this);
        }
    }

    private void showHomeScreen() {
        FragmentUtils.replaceFragment(new HomeScreenActivity(), getFragmentManager(), HomeScreenActivity.HOMESCREENFRAGMENT);
    }

    @Override
    public void OnAppChanged() {
        // Only the fragment currently in content_frame is told, and only if it implements
        // AppChangedListener. Overlays and other fragments do not hear about the change.
        Fragment shown = getFragmentManager().findFragmentById(R.id.content_frame);
        if (shown instanceof AppChangedListener) {
            ((AppChangedListener) shown).OnAppChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences refresh = getSharedPreferences(SharedPrefsValues.stRefreshFile, MODE_PRIVATE);
        // The flag is read and cleared on every resume. When it is true, a new home screen
        // fragment replaces the shown one.
        if (refresh.getBoolean(SharedPrefsValues.stRefreshKey, false)) {
            refresh.edit().putBoolean(SharedPrefsValues.stRefreshKey, false).apply();
            showHomeScreen();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings.canDrawOverlays exists only from API 23 (M). Because && short-circuits, the SDK
        // check keeps older devices from calling it, so nothing starts there.
        if (requestCode == com.quavatia.cubelauncher.projectpa.MyUtils.REQUEST_FOR_HOMESCREENBUTTON
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            startService(new Intent(getApplicationContext(), HomeScreenButton.class));
        }
    }

    /**
     * Back never leaves the launcher: it closes the overlay on the back stack, or returns to the
     * home screen.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        // An overlay that was added to the back stack is closed first.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else if (!(fragmentManager.findFragmentById(R.id.content_frame) instanceof HomeScreenActivity)) {
            showHomeScreen();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so the receiver cannot fire into an activity that
        // is being torn down.
        unregisterReceiver(appChangedReceiver);
        super.onDestroy();
    }
}
