/*
 * Robolectric tests of launcher start-up and lifecycle. They cover the first-run intro with its
 * permission request and HomeScreenButton service start, the intro video link, the wait for
 * overlay permission before that service starts, app lists that follow install and removal
 * broadcasts, and back navigation from all apps. startLauncher(true) starts as a first run and
 * shows the intro, while startLauncher(false) opens the home screen. Started services and
 * activities are read off the shadows in the order they were started.
 */
package com.quavatia.cubelauncher;

import static com.quavatia.cubelauncher.TestUtil.context;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.quavatia.cubelauncher.launcher.MainActivity;
import com.quavatia.cubelauncher.launcher.homescreen.AllAppsActivity;
import com.quavatia.cubelauncher.launcher.homescreen.HomeScreenActivity;
import com.quavatia.cubelauncher.launcher.homescreen.IntroVideo;
import com.quavatia.cubelauncher.projectpa.HomeScreenButton;
import com.quavatia.cubelauncher.projectpa.MyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    /**
     * Returns the fragment currently in the content frame, which holds the intro, home or all-apps
     * fragment.
     */
    private static Fragment shown(Activity a) {
        return a.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Each call takes the next started service off the queue; null means none is left.
     */
    private static String startedService() {
        Intent service = shadowOf((Application) context()).getNextStartedService();
        return service == null ? null : service.getComponent().getClassName();
    }

    private static void install(String pkg, String label) {
        TestUtil.installApp(pkg, label, Color.BLUE);
        // The broadcast tells the running launcher about the new package; idling lets its receiver
        // run.
        context().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        TestUtil.idle();
    }

    @Test
    public void firstStartShowsIntroAsksPermissionsStartsAssistantAndSkipGoesHome() {
        // Overlay permission is granted before start, so the service starts at once and no overlay
        // settings page is requested.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = TestUtil.startLauncher(true).get();
        assertTrue(shown(activity) instanceof IntroVideo);
        Intent permissions = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, permissions.getAction());
        // A single request names nine permissions, in this order.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                        Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                permissions.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(HomeScreenButton.class.getName(), startedService());

        activity.findViewById(R.id.bSkip).performClick();
        TestUtil.idle();
        assertTrue(activity.getFragmentManager().findFragmentByTag("homescreenfragment") instanceof HomeScreenActivity);
        // A second first-run start goes straight to home, so skipping the intro is remembered.
        assertTrue(shown(TestUtil.startLauncher(true).get()) instanceof HomeScreenActivity);
    }

    @Test
    public void viewVideoOpensTheIntroLinkAndClosesTheLauncher() {
        MainActivity activity = TestUtil.startLauncher(true).get();
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.bViewVideo).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(Uri.parse(IntroVideo.url), video.getData());
        // The launcher finishes after opening the video link.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void assistantWaitsForOverlayPermissionAndStaysOffWhenSwitchedOff() {
        MainActivity activity = TestUtil.startLauncher(false).get();
        ShadowActivity shadow = shadowOf(activity);
        // Discards the first started activity. The overlay settings page follows it and is started
        // for a result.
        shadow.getNextStartedActivity();
        ShadowActivity.IntentForResult overlay = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals("package:" + context().getPackageName(), overlay.intent.getDataString());
        assertEquals(MyUtils.REQUEST_FOR_HOMESCREENBUTTON, overlay.requestCode);
        // Without overlay permission the service does not start yet.
        assertNull(startedService());

        ShadowSettings.setCanDrawOverlays(true);
        // The result is RESULT_CANCELED, yet the service starts, so the start follows the
        // permission now held rather than the result code.
        shadow.receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        assertEquals(HomeScreenButton.class.getName(), startedService());

        // With the button switched off in its preferences, a new start launches no service.
        context().getSharedPreferences(SharedPrefsValues.stIsHomeScreenButtonFile, Context.MODE_PRIVATE).edit()
                .putBoolean(SharedPrefsValues.stIsHomeScreenButtonKey, false).commit();
        TestUtil.startLauncher(false);
        assertNull(startedService());
    }

    @Test
    public void appListsFollowInstallAndRemoval() {
        TestUtil.installApp("com.example.maps", "Maps", Color.GREEN);
        TestUtil.installApp("com.example.camera", "Camera", Color.RED);
        TestUtil.setFavourites("com.example.maps,com.example.camera");
        ActivityController<MainActivity> controller = TestUtil.startLauncher(false);
        MainActivity activity = controller.get();
        install("com.example.books", "Books");
        activity.findViewById(R.id.bShowAllApps).performClick();
        TestUtil.idle();
        // All apps are listed alphabetically by label, and the list includes the launcher itself.
        assertEquals(Arrays.asList("Books", "Camera", "Cube Launcher", "Maps"), TestUtil.labels(activity.findViewById(R.id.gvAllApps)));

        // "atlas" sorts before "Books", so the order ignores case, and the list refreshes while it
        // is shown.
        install("com.example.atlas", "atlas");
        assertEquals(Arrays.asList("atlas", "Books", "Camera", "Cube Launcher", "Maps"),
                TestUtil.labels(activity.findViewById(R.id.gvAllApps)));
        // After two refreshes the search box still has one text watcher, so refreshing does not
        // stack listeners.
        assertEquals(1, shadowOf((TextView) activity.findViewById(R.id.etSearchAllApps)).getWatchers().size());

        shadowOf(context().getPackageManager()).removeActivity(new ComponentName("com.example.maps", "com.example.maps.Main"));
        shadowOf(context().getPackageManager()).removePackage("com.example.maps");
        // Removal sets the refresh flag, and the grid update follows on the next resume.
        context().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps")));
        TestUtil.idle();
        SharedPreferences refresh = context().getSharedPreferences(SharedPrefsValues.stRefreshFile, Context.MODE_PRIVATE);
        assertTrue(refresh.getBoolean(SharedPrefsValues.stRefreshKey, false));

        // Pausing and resuming reloads the favourites without the removed Maps and clears the
        // flag.
        controller.pause().resume();
        TestUtil.idle();
        assertEquals(Arrays.asList("Camera"), TestUtil.labels(activity.findViewById(R.id.gvHomeScreen)));
        assertFalse(refresh.getBoolean(SharedPrefsValues.stRefreshKey, true));
    }

    @Test
    public void backFromAllAppsReturnsToTheHomeScreen() {
        MainActivity activity = TestUtil.startLauncher(false).get();
        activity.findViewById(R.id.bShowAllApps).performClick();
        TestUtil.idle();
        assertTrue(shown(activity) instanceof AllAppsActivity);
        // Back from all apps brings back the home fragment under its tag.
        activity.onBackPressed();
        TestUtil.idle();
        assertTrue(shown(activity) instanceof HomeScreenActivity);
        assertEquals("homescreenfragment", shown(activity).getTag());
    }
}
