/*
 * Robolectric tests of the all-apps screen, run through a launcher started with three fake apps
 * installed. They check label sorting, icon bitmaps, search-driven scrolling, the long-press
 * wallpaper chooser, launching an app, and the return to the home screen. Dragging a cell onto the
 * long-click overlay must add it to the home screen or start an uninstall, and a drag released off
 * the targets adds nothing. Further cases cover an app whose launch intent is gone and an app
 * installed after start whose icon is not a bitmap. Started activities are drained after launch,
 * so each assertion sees only the intents the test itself caused.
 */
package com.quavatia.cubelauncher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatia.cubelauncher.launcher.MainActivity;
import com.quavatia.cubelauncher.launcher.homescreen.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Robolectric runs the activity and its fragments on the JVM, with shadows that record started
 * activities, toasts and scroll positions.
 */
@RunWith(RobolectricTestRunner.class)
public class AllAppsTest {

    private MainActivity launcher() {
        TestUtil.installApp("com.example.banana", "banana", Color.YELLOW);
        TestUtil.installApp("com.example.apple", "Apple", Color.RED);
        TestUtil.installApp("com.example.cherry", "cherry", Color.MAGENTA);
        // Empties the queue of activities started during launch, such as a settings or permission
        // screen, so later getNextStartedActivity calls see only what the test triggers.
        MainActivity activity = TestUtil.startLauncher(false).get();
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        return activity;
    }

    private static String shownTag(MainActivity activity) {
        // The home screen fragment is added with the tag "homescreenfragment", which the tests
        // compare against.
        return activity.getFragmentManager().findFragmentById(R.id.content_frame).getTag();
    }

    @Test
    public void allAppsShowsSortedAppsSearchesLaunchesAndReturnsHome() {
        MainActivity activity = launcher();
        // The two values reported by TestUtil.openAllApps must be exactly 0 and 2000, with a delta
        // of 0.
        assertArrayEquals(new float[]{0, 2000}, TestUtil.openAllApps(activity), 0);
        GridView grid = activity.findViewById(R.id.gvAllApps);
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertTrue(((ImageView) grid.getChildAt(i).findViewById(R.id.iv_Grid_item_app_icon)).getDrawable() instanceof BitmapDrawable);
        }
        // Sorting ignores case: "Apple" comes before "banana", and "cherry" before "Cube Launcher"
        // because 'h' < 'u'. The launcher's own entry is listed as well.
        assertEquals(Arrays.asList("Apple", "banana", "cherry", "Cube Launcher"), TestUtil.labels(grid));
        BitmapDrawable appleIcon = (BitmapDrawable) ((ImageView) grid.getChildAt(0).findViewById(R.id.iv_Grid_item_app_icon)).getDrawable();
        // The centre pixel keeps the colour the app was installed with, which shows the icon
        // bitmap came from that app.
        assertEquals(Color.RED, appleIcon.getBitmap().getPixel(50, 50));

        ((TextView) activity.findViewById(R.id.etSearchAllApps)).setText("Ch");
        // "Ch" scrolls to index 2 (cherry), and "cube l" scrolls to index 3, so matching ignores
        // case and allows the space.
        assertEquals(2, shadowOf(grid).getSmoothScrolledPosition());
        ((TextView) activity.findViewById(R.id.etSearchAllApps)).setText("cube l");
        assertEquals(3, shadowOf(grid).getSmoothScrolledPosition());

        // A long press on the background, rather than on a cell, opens a chooser that wraps
        // ACTION_SET_WALLPAPER.
        activity.findViewById(R.id.llAllApps).performLongClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        activity.onBackPressed();
        TestUtil.idle();
        assertEquals("homescreenfragment", shownTag(activity));

        TestUtil.openAllApps(activity);
        grid = activity.findViewById(R.id.gvAllApps);
        // Position 1 is banana in the sorted list. Launching it also puts the home screen back in
        // content_frame.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        TestUtil.idle();
        assertEquals("com.example.banana", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("homescreenfragment", shownTag(activity));
    }

    /** Long press on a cell, then the touch that starts its drag; returns the drop overlay. */
    private static View longPressAndTouch(MainActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gvAllApps);
        View cell = grid.getChildAt(position);
        // The listener is called directly, then an ACTION_MOVE at the cell's centre starts the
        // drag that the overlay waits for.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, position, 0);
        TestUtil.idle();
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0));
        return activity.getFragmentManager().findFragmentByTag("longClickFragment").getView();
    }

    /** A drag that ends on the overlay's target: dropped there with the clip, or released elsewhere without one. */
    private static void release(View target, String clip) throws Exception {
        // Every drag opens with ACTION_DRAG_STARTED, as on the platform. It then ends with
        // ACTION_DROP when a clip is given, or with ACTION_DRAG_ENDED when it is not.
        TestUtil.drag(target, DragEvent.ACTION_DRAG_STARTED, null, null);
        TestUtil.drag(target, clip == null ? DragEvent.ACTION_DRAG_ENDED : DragEvent.ACTION_DROP, clip, null);
    }

    @Test
    public void draggedAppIsAddedToHomeOrUninstalled() throws Exception {
        MainActivity activity = launcher();
        TestUtil.openAllApps(activity);

        View overlay = longPressAndTouch(activity, 1);
        View add = overlay.findViewById(R.id.tvFragmentAddToHomescreen);
        assertEquals("Add to home screen", ((TextView) add).getText().toString());
        // The clip carries the package name. A drop adds it to the favourites, shows a toast and
        // removes the overlay.
        release(add, "com.example.banana");
        assertEquals("banana added to the home screen", ShadowToast.getTextOfLatestToast());
        assertEquals("com.example.banana", TestUtil.favourites());
        assertFalse(overlay.isAttachedToWindow());
        // Apple is added second, and cherry is released without a drop, so the home grid lists
        // banana and Apple in the order they were added, not sorted.
        release(longPressAndTouch(activity, 0).findViewById(R.id.tvFragmentAddToHomescreen), "com.example.apple");
        overlay = longPressAndTouch(activity, 2);
        release(overlay.findViewById(R.id.tvFragmentAddToHomescreen), null);
        assertFalse(overlay.isAttachedToWindow());
        activity.onBackPressed();
        TestUtil.idle();
        assertEquals("homescreenfragment", shownTag(activity));
        assertEquals(Arrays.asList("banana", "Apple"), TestUtil.labels(activity.findViewById(R.id.gvHomeScreen)));

        TestUtil.openAllApps(activity);
        GridView grid = activity.findViewById(R.id.gvAllApps);
        View last = grid.getChildAt(grid.getChildCount() - 1);
        grid.getOnItemLongClickListener().onItemLongClick(grid, last, grid.getChildCount() - 1, 0);
        TestUtil.idle();
        // The point just below the last cell lies in no cell, so the move there starts no drag
        // onto a target. Back then closes whatever is showing, and a later long press still gets
        // an overlay.
        assertEquals(GridView.INVALID_POSITION, grid.pointToPosition(last.getLeft() + 5, last.getBottom() + 5));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, last.getLeft() + 5, last.getBottom() + 5, 0));
        activity.onBackPressed();
        TestUtil.idle();
        overlay = longPressAndTouch(activity, 0);
        activity.onBackPressed();
        TestUtil.idle();
        assertFalse(overlay.isAttachedToWindow());

        View delete = longPressAndTouch(activity, 2).findViewById(R.id.tvFragmentDeleteApp);
        TestUtil.drag(delete, DragEvent.ACTION_DRAG_STARTED, null, null);
        // A drop on the delete target starts ACTION_DELETE with the package URI, the form
        // MyUtils.deleteApp builds.
        TestUtil.drag(delete, DragEvent.ACTION_DROP, "com.example.cherry", null);
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.cherry", uninstall.getDataString());
    }

    @Test
    public void appWithoutLaunchIntentGivesToast() {
        MainActivity activity = launcher();
        TestUtil.openAllApps(activity);
        // The app is disabled after the grid was filled, so the cell is still there but no launch
        // intent is found for it.
        TestUtil.disable("com.example.apple");
        GridView grid = activity.findViewById(R.id.gvAllApps);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        TestUtil.idle();
        assertEquals("I cannot open this app.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void appsWhoseIconIsNoBitmapLoadInEveryList() throws Exception {
        ComponentName vector = new ComponentName("com.example.vector", "com.example.vector.Main");
        // Registered straight on the shadow package manager, with a label and a launcher filter,
        // instead of through TestUtil.installApp. Its icon therefore does not come from that
        // helper.
        shadowOf(TestUtil.context().getPackageManager()).addActivityIfNotPresent(vector).nonLocalizedLabel = "vector";
        IntentFilter launchable = new IntentFilter(Intent.ACTION_MAIN);
        launchable.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(TestUtil.context().getPackageManager()).addIntentFilterForActivity(vector, launchable);
        MainActivity activity = launcher();
        TestUtil.openAllApps(activity);

        // The cache is emptied so icons are loaded again. The broadcast reaches MainActivity's
        // receiver, and the change is passed to the shown fragment, which rebuilds the list with
        // vector at index 4.
        Cache.getInstance().getLru().evictAll();
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.vector")));
        TestUtil.idle();
        GridView grid = activity.findViewById(R.id.gvAllApps);
        assertEquals(Arrays.asList("Apple", "banana", "cherry", "Cube Launcher", "vector"), TestUtil.labels(grid));
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) grid.getChildAt(4).findViewById(R.id.iv_Grid_item_app_icon)).getDrawable();
        // Although the icon is not a bitmap, the cell shows a 100 px wide bitmap, so it was drawn
        // into one.
        assertEquals(100, icon.getBitmap().getWidth());

        // Emptied again, so the add-to-home path has to load and convert the icon itself instead
        // of reusing the cached one.
        Cache.getInstance().getLru().evictAll();
        release(longPressAndTouch(activity, 4).findViewById(R.id.tvFragmentAddToHomescreen), "com.example.vector");
        assertEquals("vector added to the home screen", ShadowToast.getTextOfLatestToast());
    }
}
