/*
 * Drives the settings screens as a user would. Each activity runs through its lifecycle, list rows
 * are scrolled into view and clicked, and the test then checks the intents that were started, the
 * dialogs and toasts shown, and the values saved through MyPreMan and MyBehaviorPreMan. The
 * private helpers keep no state. Each test relies on the fresh application Robolectric provides,
 * so every preference begins at its default, such as the theme colour 0xFF00B3FF. Intents are read
 * from Robolectric's started-activity queue, so each click is followed by exactly one read of the
 * intent it produced.
 */
package com.quavatia.cubelauncher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavatia.cubelauncher.launcher.MainActivity;
import com.quavatia.cubelauncher.launcher.settings.Appearance;
import com.quavatia.cubelauncher.launcher.settings.Behavior;
import com.quavatia.cubelauncher.launcher.settings.CubeAssistantHelp;
import com.quavatia.cubelauncher.launcher.settings.CustomizeSettings;
import com.quavatia.cubelauncher.launcher.settings.Feedback;
import com.quavatia.cubelauncher.launcher.settings.MyAnims;
import com.quavatia.cubelauncher.launcher.settings.MyBehaviorPreMan;
import com.quavatia.cubelauncher.launcher.settings.MyPreMan;
import com.quavatia.cubelauncher.launcher.settings.Settings;
import com.quavatia.cubelauncher.projectpa.HomeScreenButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * setup() runs create, start, post-create, resume and visible, so the returned screen has its
     * list and action bar laid out.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * setSelection scrolls the row into view and idle() runs the pending layout. getChildAt counts
     * only the visible children, so the first visible position is subtracted: position 8 with
     * position 5 first on screen gives child 3.
     */
    private static View row(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        list.setSelection(position);
        TestUtil.idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * The click goes to the list's item-click listener with the row view, its position and id 0.
     * idle() then lets any posted work, such as showing a dialog or starting an activity, finish
     * before the test checks it.
     */
    private static void tap(Activity screen, int listId, int position) {
        ((ListView) screen.findViewById(listId)).performItemClick(row(screen, listId, position), position, 0);
        TestUtil.idle();
    }

    /**
     * Follows first children down until it reaches a TextView, so the row's first-child chain has
     * to end in one.
     */
    private static String text(View row) {
        return row instanceof TextView ? ((TextView) row).getText().toString() : text(((ViewGroup) row).getChildAt(0));
    }

    /**
     * Reads the colour actually painted, not a stored value, by drawing the bar into a bitmap and
     * sampling pixel (5, 5). The bar must already be laid out, because createBitmap rejects a zero
     * width or height.
     */
    private static int barColor(Activity screen) {
        View bar = screen.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        return bitmap.getPixel(5, 5);
    }

    private static int color(Drawable drawable) {
        return ((ColorDrawable) drawable).getColor();
    }

    /**
     * Each call takes the next intent from the queue and removes it, so repeated calls return
     * successive starts, and null once none are left.
     */
    private static Intent started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Intent tapped(Settings settings, int position) {
        tap(settings, R.id.lvSettings, position);
        return started(settings);
    }

    /**
     * Reaches Settings the way a user does: clicking the home screen layout opens a dialog holding
     * a grid, and grid item 1 starts the activity whose intent is then used to build Settings.
     */
    @Test
    public void settingsListOpensItsScreensAndLinks() {
        MainActivity home = TestUtil.startLauncher(false).get();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.llHomeScreen).performClick();
        TestUtil.idle();
        GridView quickAccess = (GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        quickAccess.performItemClick(quickAccess.getChildAt(1), 1, 0);
        // Building Settings from the launcher's own started intent runs it with whatever extras
        // the launcher passed.
        Settings settings = Robolectric.buildActivity(Settings.class, started(home)).setup().get();

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            rows.add(text(row(settings, R.id.lvSettings, i)));
        }
        assertEquals(Arrays.asList("Appearance", "Behavior", "Cube Assistant", "Permission", "Help", "Feedback",
                "Privacy policy"), rows);
        assertEquals(0xFF00B3FF, barColor(settings));
        Drawable background = row(settings, R.id.lvSettings, 0).getBackground();
        // In the pressed state, getCurrent() returns the drawable showing at that moment, which
        // has to be a ColorDrawable in the theme colour.
        background.setState(new int[]{android.R.attr.state_pressed});
        assertEquals(0xFF00B3FF, color(background.getCurrent()));

        // Every tap starts one activity and the helper consumes its intent, so each assertion sees
        // only its own row's intent: rows 0, 1, 2 and 5 open screens, and rows 4 and 6 open web
        // addresses.
        assertEquals(Appearance.class.getName(), tapped(settings, 0).getComponent().getClassName());
        assertEquals(Behavior.class.getName(), tapped(settings, 1).getComponent().getClassName());
        assertEquals(CubeAssistantHelp.class.getName(), tapped(settings, 2).getComponent().getClassName());
        assertEquals(Feedback.class.getName(), tapped(settings, 5).getComponent().getClassName());
        assertEquals("https://youtu.be/51LahWo8-dM", tapped(settings, 4).getDataString());
        assertEquals("http://launcher-dev.example/privacy-policy/", tapped(settings, 6).getDataString());
        // Row 3 asks for the listed permissions; the extra checked is the one the framework's
        // permission request intent carries.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.SYSTEM_ALERT_WINDOW,
                        Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                tapped(settings, 3).getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
    }

    @Test
    public void appearanceSavesThemeColourAndTextSizesPremiumRowsChangeNothing() {
        Appearance appearance = open(Appearance.class);
        // Row 1 opens the colour dialog. Its bars write the theme colour on every change: red 200,
        // the default green 179 and blue 20 give rgb(200, 179, 20), both in the preference and in
        // the preview frame.
        tap(appearance, R.id.lvSettingsAppearance, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.sbColorSettingRed)).setProgress(200);
        ((SeekBar) dialog.findViewById(R.id.sbColorSettingBlue)).setProgress(20);
        assertEquals(Color.rgb(200, 179, 20), MyPreMan.getThemeColor(appearance));
        assertEquals(Color.rgb(200, 179, 20), color(dialog.findViewById(R.id.colorFrame).getBackground()));
        ((ShadowAlertDialog) shadowOf(dialog)).clickOn(android.R.id.button1);
        assertEquals(Color.rgb(200, 179, 20), barColor(Robolectric.buildActivity(Appearance.class,
                started(appearance)).setup().get()));

        // Each entry is {list row, bar progress, expected text size}. The shown size is progress +
        // 5, so the starting progress 4 gives 9, progress 10 gives 15 and progress 0 gives 5. Row
        // 4 saves the home screen size and row 9 saves the all-apps size.
        int[][] sizeRows = {{4, 10, 15}, {9, 0, 5}};
        for (int[] sizeRow : sizeRows) {
            tap(appearance, R.id.lvSettingsAppearance, sizeRow[0]);
            dialog = ShadowDialog.getLatestDialog();
            SeekBar bar = dialog.findViewById(R.id.sbAppearanceSetText);
            TextView example = dialog.findViewById(R.id.tvAppearanceSetTextExample);
            assertEquals(4, bar.getProgress());
            assertEquals(10, bar.getMax());
            assertEquals(9f, example.getTextSize(), 0);
            bar.setProgress(sizeRow[1]);
            assertEquals(sizeRow[2], example.getTextSize(), 0);
        }
        assertEquals(15, MyPreMan.getHomeScreenTextSize(appearance));
        assertEquals(5, MyPreMan.getAllAppsTextSize(appearance));

        // These rows only show a toast. The latest dialog stays the text-size dialog from the loop
        // above, which shows that no new dialog opened.
        for (int premium : new int[]{3, 5, 6, 8, 10, 11}) {
            tap(appearance, R.id.lvSettingsAppearance, premium);
            assertEquals("This setting is only for premium users.", ShadowToast.getTextOfLatestToast());
            assertSame(dialog, ShadowDialog.getLatestDialog());
        }
        // The count of 6 holds only because nothing earlier in this test showed a toast.
        assertEquals(6, ShadowToast.shownToastCount());
        // The premium rows left the colours at their defaults, and the three stored styles are
        // checked together through their sum.
        assertEquals(Color.WHITE, MyPreMan.getHomescreenTextColor(appearance));
        assertEquals(Color.BLACK, MyPreMan.getAllAppsTextColor(appearance));
        assertEquals(Color.WHITE, MyPreMan.getAllAppsBackgroundColor(appearance));
        assertEquals(0, MyPreMan.getHomeScreenTextStyle(appearance) + MyPreMan.getAllAppsTextStyle(appearance)
                + MyPreMan.getAllAppsButtonStyle(appearance));
    }

    @Test
    public void behaviorXTransitionIsUsedWhenAllAppsOpens() {
        Behavior behavior = open(Behavior.class);
        // The subtext of row 1 shows the name of the stored style, which starts as "Y".
        assertEquals("Y", ((TextView) row(behavior, R.id.lvSettingsBehavior, 1)
                .findViewById(R.id.tvListItemSettingsTextSubtextSubtext)).getText().toString());
        tap(behavior, R.id.lvSettingsBehavior, 1);
        // Clicking the X radio button saves the style at once, with no confirming button.
        ShadowDialog.getLatestDialog().findViewById(R.id.rbXTransition).performClick();
        assertEquals(MyAnims.X, MyBehaviorPreMan.getAnimStyle(behavior));
        tap(behavior, R.id.lvSettingsBehavior, 2);
        assertEquals("This setting is only for premium users.", ShadowToast.getTextOfLatestToast());
        assertEquals(MyBehaviorPreMan.ID_HOMESCREEN_APP_DRAG_STYLE_SWAP, MyBehaviorPreMan.getHomescreenDragStyle(behavior));

        // A launcher started afterwards reads the saved X style. As the all-apps view starts its
        // transition it is offset only along x, with y at 0, which is a horizontal slide.
        assertArrayEquals(new float[]{2000, 0}, TestUtil.openAllApps(TestUtil.startLauncher(false).get()), 0);
    }

    @Test
    public void cubeAssistantCheckboxStopsAndStartsTheService() {
        CubeAssistantHelp help = open(CubeAssistantHelp.class);
        ListView list = help.findViewById(R.id.lvCubeAssistantHelp);
        // The help list holds 18 entries. The checkbox starts checked because nothing is stored
        // yet and the stored flag reads as on.
        assertEquals("Help: say \"help me\"", text(list.getChildAt(0)));
        assertEquals(18, list.getAdapter().getCount());
        CheckBox active = help.findViewById(R.id.cbIsHomeButtonActive);
        assertTrue(active.isChecked());

        // Faking the HomeScreenButton service as running lets the unchecking click find it. The
        // stop request then carries that component, and the flag is saved as false.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(help, HomeScreenButton.class);
        ActivityManager manager = (ActivityManager) help.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(Collections.singletonList(running));
        active.performClick();
        assertEquals("Cube Assistant is off", active.getText().toString());
        assertFalse(help.getSharedPreferences(SharedPrefsValues.stIsHomeScreenButtonFile, Context.MODE_PRIVATE)
                .getBoolean(SharedPrefsValues.stIsHomeScreenButtonKey, true));
        assertEquals(running.service, shadowOf(help.getApplication()).getNextStoppedService().getComponent());

        // With no service listed and overlays allowed, checking the box again saves true and
        // starts the service, without asking for a permission first.
        shadowOf(manager).setServices(Collections.emptyList());
        ShadowSettings.setCanDrawOverlays(true);
        active.performClick();
        assertTrue(help.getSharedPreferences(SharedPrefsValues.stIsHomeScreenButtonFile, Context.MODE_PRIVATE)
                .getBoolean(SharedPrefsValues.stIsHomeScreenButtonKey, false));
        assertEquals(running.service, shadowOf(help.getApplication()).getNextStartedService().getComponent());
    }

    @Test
    public void cubeAssistantAsksForOverlayPermissionThenStarts() {
        // The flag is stored as off before the screen opens, so the click below turns the
        // assistant on.
        TestUtil.context().getSharedPreferences(SharedPrefsValues.stIsHomeScreenButtonFile, Context.MODE_PRIVATE).edit()
                .putBoolean(SharedPrefsValues.stIsHomeScreenButtonKey, false).commit();
        CubeAssistantHelp help = open(CubeAssistantHelp.class);
        help.findViewById(R.id.cbIsHomeButtonActive).performClick();
        // Drawing overlays is not yet allowed here, so the click first asks for the overlay
        // permission screen for a result and starts no service.
        ShadowActivity.IntentForResult ask = shadowOf(help).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertNull(shadowOf(help.getApplication()).getNextStartedService());
        ShadowSettings.setCanDrawOverlays(true);
        // Returning a result once overlays are allowed makes the screen start HomeScreenButton.
        // The result is delivered for the same intent that was requested.
        shadowOf(help).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(HomeScreenButton.class.getName(),
                shadowOf(help.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void feedbackRatesInStoreAndSendsMail() {
        Feedback feedback = open(Feedback.class);
        assertEquals("Rate the app", text(row(feedback, R.id.lvFeedback, 0)));
        assertEquals("Send feedback by mail", text(row(feedback, R.id.lvFeedback, 1)));
        // Row 0 starts a view intent with the store's market: URI for this package.
        tap(feedback, R.id.lvFeedback, 0);
        Intent rate = started(feedback);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.quavatia.cubelauncher", rate.getDataString());
        // Row 1 wraps an ACTION_SEND intent in a chooser. The mail intent is read from the
        // chooser's EXTRA_INTENT.
        tap(feedback, R.id.lvFeedback, 1);
        Intent chooser = started(feedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void rateOpensWebPageWhenNoStoreAnswers() {
        // Registers only an activity that views https links. With checkActivities(true), a start
        // that no activity resolves throws, so the market: intent fails and the screen instead
        // starts the https page for the same package.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(TestUtil.context().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(TestUtil.context().getPackageManager()).addIntentFilterForActivity(browser, web);
        Feedback feedback = open(Feedback.class);
        shadowOf(feedback.getApplication()).checkActivities(true);
        tap(feedback, R.id.lvFeedback, 0);
        assertEquals("https://play.google.com/store/apps/details?id=com.quavatia.cubelauncher", started(feedback).getDataString());
    }

    @Test
    public void customizeSettingsBarsSaveThemeColourWithPreview() {
        // The colour bars start from the stored theme colour. Green 179 is the middle byte of the
        // default 0xFF00B3FF.
        CustomizeSettings screen = open(CustomizeSettings.class);
        View preview = screen.findViewById(R.id.colorFrame);
        assertEquals(0xFF00B3FF, color(preview.getBackground()));
        SeekBar green = screen.findViewById(R.id.sbColorSettingGreen);
        assertEquals(179, green.getProgress());
        green.setProgress(100);
        ((SeekBar) screen.findViewById(R.id.sbColorSettingRed)).setProgress(33);
        // Blue keeps its 255, so green 100 and red 33 give rgb(33, 100, 255). The preview and the
        // preference both change on every progress change, with no confirming step.
        assertEquals(Color.rgb(33, 100, 255), color(preview.getBackground()));
        assertEquals(Color.rgb(33, 100, 255), MyPreMan.getThemeColor(screen));
    }
}
