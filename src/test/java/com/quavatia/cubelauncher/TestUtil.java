package com.quavatia.cubelauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quavatia.cubelauncher.launcher.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * What the host does for the launcher in tests: installed apps, starting it, drag events.
 */
public class TestUtil {

    private static int nextIcon = 0x7f7f0001;

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Installs a launchable app with a bitmap icon of one colour, as a device has it.
     */
    public static void installApp(String packageName, String label, int color) {
        ShadowPackageManager pm = shadowOf(context().getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo info = pm.addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.icon = nextIcon++;
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        pm.addDrawableResolution(packageName, info.icon, new BitmapDrawable(context().getResources(), bitmap));
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    /**
     * The installed app can no longer be launched, as after its removal while the launcher still shows it.
     */
    public static void disable(String packageName) {
        context().getPackageManager().setComponentEnabledSetting(new ComponentName(packageName, packageName + ".Main"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    }

    public static void setFavourites(String favourites) {
        context().getSharedPreferences(SharedPrefsValues.stFavouritePrefsFile, Context.MODE_PRIVATE).edit()
                .putString(SharedPrefsValues.StFavouritePrefsKey, favourites).commit();
    }

    /**
     * The home screen's favourites as AppLoader stores them.
     */
    public static String favourites() {
        return context().getSharedPreferences(SharedPrefsValues.stFavouritePrefsFile, Context.MODE_PRIVATE)
                .getString(SharedPrefsValues.StFavouritePrefsKey, null);
    }

    /**
     * The labels of a grid's shown cells, apps and folders.
     */
    public static List<String> labels(GridView grid) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(label(grid.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    /**
     * The label view of a grid cell, an app's or a folder's.
     */
    public static TextView label(View cell) {
        TextView label = cell.findViewById(R.id.tv_grid_item_app_name);
        return label != null ? label : (TextView) cell.findViewById(R.id.tv_grid_folder_app_name);
    }

    /**
     * Starts the launcher through its real lifecycle, past the first start's intro when asked.
     */
    public static ActivityController<MainActivity> startLauncher(boolean firstStart) {
        runAsyncTasksInline();
        if (!firstStart) {
            context().getSharedPreferences(SharedPrefsValues.stIsFirstTimeFile, Context.MODE_PRIVATE).edit()
                    .putBoolean(SharedPrefsValues.stIsFirstTimeKey, false).commit();
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /**
     * AsyncTasks run at once on the calling thread; their results still arrive through the main
     * looper.
     */
    public static void runAsyncTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the all-apps button and returns the all-apps view's translation {x, y} as its
     * transition starts.
     */
    public static float[] openAllApps(MainActivity launcher) {
        launcher.findViewById(R.id.bShowAllApps).performClick();
        Fragment allApps = null;
        for (int i = 0; i < 50 && (allApps == null || allApps.getView() == null); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            allApps = launcher.getFragmentManager().findFragmentByTag("allappsfragment");
        }
        float[] start = {allApps.getView().getTranslationX(), allApps.getView().getTranslationY()};
        idle();
        return start;
    }

    /**
     * Hands a drag event to the view's drag listener, as the framework does during a drag.
     */
    public static boolean drag(View view, int action, String clipText, Object localState) throws Exception {
        ClipData clip = clipText == null ? null : ClipData.newPlainText("DragData", clipText);
        Method obtain = null;
        for (Method m : DragEvent.class.getDeclaredMethods()) {
            if (m.getName().equals("obtain") && (obtain == null || m.getParameterCount() > obtain.getParameterCount())) {
                obtain = m;
            }
        }
        obtain.setAccessible(true);
        Class<?>[] types = obtain.getParameterTypes();
        Object[] args = new Object[types.length];
        args[0] = action;
        for (int i = 1; i < types.length; i++) {
            if (types[i] == float.class) {
                args[i] = 0f;
            } else if (types[i] == int.class) {
                args[i] = 0;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == Object.class) {
                args[i] = localState;
            } else if (types[i] == ClipData.class) {
                args[i] = clip;
            } else if (types[i] == android.content.ClipDescription.class && clip != null) {
                args[i] = clip.getDescription();
            }
        }
        DragEvent event = (DragEvent) obtain.invoke(null, args);
        boolean result = view.dispatchDragEvent(event);
        idle();
        return result;
    }
}
