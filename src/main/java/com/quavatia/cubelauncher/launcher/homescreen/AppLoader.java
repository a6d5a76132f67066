/*
 * Builds lists of AppDetail either for every launcher-visible app or for the saved home-screen
 * favourites, and writes favourites back to SharedPreferences. The first constructor picks the
 * mode: true queries ACTION_MAIN/CATEGORY_LAUNCHER activities, caches scaled icons and sorts by
 * label; false parses the stored comma-separated favourites string. The apps field is shared
 * state. loadFavourites overwrites it, the add and delete methods reload it from storage before
 * changing and saving it, and editFavouriteApp works on whatever the field already holds. The
 * static helpers query launchable packages without an instance.
 */
package com.quavatia.cubelauncher.launcher.homescreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.quavatia.cubelauncher.R;
import com.quavatia.cubelauncher.SharedPrefsValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppLoader{

    private List<AppDetail> apps;
    private PackageManager manager;
    Context context;
    private boolean isAllApps = true;
    Drawable folderDrawable = null;
    public AppLoader(Context context, boolean isAllApps){
        this.context = context;
        manager = context.getPackageManager();
        apps = new ArrayList<>();
        this.isAllApps = isAllApps;
        folderDrawable = context.getDrawable(R.mipmap.folderroundcorner);
        if(isAllApps){
            loadApps();
        }else {
            loadFavourites();
        }
    }

    /**
     * Loads nothing, so the caller supplies the list and manager directly.
     */
    public AppLoader(Context context, boolean isAllApps, PackageManager manager,  List<AppDetail> apps){
        this.context = context;
        this.manager = manager;
        this.apps = apps;
        this.isAllApps = isAllApps;
        folderDrawable = context.getDrawable(R.mipmap.folderroundcorner);
    }

    /**
     * Adds one package name per launchable activity, so a package with several launcher activities
     * appears more than once.
     */
    public static List<CharSequence> loadAllAppPackages(Context context){
        List<CharSequence> appPackages = new ArrayList<>();
        PackageManager manager = context.getPackageManager();

        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);

        for(ResolveInfo ri:availableActivities){
            appPackages.add(ri.activityInfo.packageName);
        }

        return appPackages;
    }

    // Stored as a comma-separated list: package names, "xyzWidget-.-<label>" and "FOLDER___<label>"
    public void saveFavorites(List<AppDetail> apps) {
        List<String> appPackages = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {

            String packageName = apps.get(i).name.toString();

            // Any name starting with the prefix is stored under the fixed key plus the label, so
            // the widget's own name is not kept. Example: names com.a, xyzWidget and
            // FOLDER___Games with labels A, Clock and Games give
            // "com.a,xyzWidget-.-Clock,FOLDER___Games".
            if (packageName.startsWith("xyzWidget")) {
                appPackages.add("xyzWidget-.-" + apps.get(i).label.toString());
            } else if (packageName.startsWith("FOLDER")) {
                appPackages.add("FOLDER___" + apps.get(i).label.toString());
            } else {
                appPackages.add(packageName);
            }

        }

        StringBuilder sb = new StringBuilder();
        String delim = "";

        // The delimiter starts empty and becomes a comma after the first entry, so no comma leads
        // or trails; an empty list stores "".
        for (String s : appPackages) {
            sb.append(delim);
            sb.append(s);
            delim = ",";
        }

        String stringapps = sb.toString();

        SharedPreferences prefs = context.getSharedPreferences(SharedPrefsValues.stFavouritePrefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(SharedPrefsValues.StFavouritePrefsKey, stringapps);
        // commit writes synchronously, so a loadFavourites called right after sees the new string.
        editor.commit();
    }

    /**
     * Returns the index of the first entry whose name equals the package, or -1 when none does.
     */
    public static int getIndexOfPackage(List<AppDetail> arr, String stPackage){
        int i=0;
        for(i = 0; i<arr.size(); i++){
            if(stPackage.equals(arr.get(i).name.toString())){
                return i;
            }
        }
        return -1;
    }

    public static List<AppDetail> getEqualAppDetailList(List<String> stringList, Context context){
        List<AppDetail> apps = new ArrayList<>();
        PackageManager manager = context.getPackageManager();

        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
        // The result follows stringList's order. A package with no launchable activity is dropped,
        // and only the first matching activity is used.
        for(int k=0; k<stringList.size(); k++){
            for(int j=0; j<availableActivities.size(); j++) {
                ResolveInfo ri = availableActivities.get(j);
                if(stringList.get(k).equals(ri.activityInfo.packageName)) {
                    AppDetail app = new AppDetail();
                    app.label = ri.loadLabel(manager);
                    app.name = ri.activityInfo.packageName;
                    app.icon = ri.activityInfo.loadIcon(manager);
                    apps.add(app);
                    break;
                }
            }
        }

        return apps;
    }

    private List<AppDetail> loadFavourites(){
        apps = new ArrayList<>();

        SharedPreferences prefs = context.getSharedPreferences(SharedPrefsValues.stFavouritePrefsFile, Context.MODE_PRIVATE);

        // A missing key yields null rather than an empty list, which lets callers tell that
        // favourites were never saved.
        if(prefs.contains(SharedPrefsValues.StFavouritePrefsKey)){
            String stringapp = prefs.getString(SharedPrefsValues.StFavouritePrefsKey,null);

            ArrayList<String> appPackagesList;
            appPackagesList = new ArrayList<String>(Arrays.asList(stringapp.split(",")));

            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);

            for(int j=0; j<appPackagesList.size(); j++) {


                // Entries are told apart by prefix in the order written by saveFavorites. Widget
                // entries get no icon, and folder entries get the shared folder drawable and a
                // name rebuilt as "FOLDER___" plus the label.
                if(appPackagesList.get(j).startsWith("xyzWidget")){

                    String[] split = appPackagesList.get(j).split("-.-");

                    AppDetail app = new AppDetail();
                    app.name = "xyzWidget";
                    app.label = split[1];
                    apps.add(app);

                }else if(appPackagesList.get(j).startsWith("FOLDER")){

                    String[] split = appPackagesList.get(j).split("___");

                    AppDetail app = new AppDetail();
                    app.icon = folderDrawable;
                    app.name = "FOLDER___" + split[1];
                    app.label = split[1];
                    apps.add(app);

                }else {

                    // A saved package that no longer has a launcher activity matches nothing and
                    // is silently left out, and the next save then drops it for good.
                    for (int k = 0; k < availableActivities.size(); k++) {
                        ResolveInfo ri = availableActivities.get(k);
                        if (appPackagesList.get(j).equals(ri.activityInfo.packageName)) {
                            AppDetail app = new AppDetail();
                            app.label = ri.loadLabel(manager);
                            app.name = ri.activityInfo.packageName;
                            app.icon = ri.activityInfo.loadIcon(manager);
                            apps.add(app);
                            break;
                        }
                    }

                }
            }

        }else {
            apps = null;
        }
        return apps;
    }

    public void addFavouriteApp(AppDetail appDetail){
        // The list is reloaded from storage so the add builds on what was last saved. No check is
        // made for an existing entry, so adding the same package twice stores it twice.
        apps = loadFavourites();
        if(apps == null){
            apps = new ArrayList<AppDetail>();
        }
        apps.add(appDetail);
        saveFavorites(apps);
    }

    public void deleteFavouriteApp(String appPackage){
        apps = loadFavourites();
        if(apps != null){
            for(int i=0; i < apps.size(); i++){
                // Only the first entry with a matching name is removed. Nothing is saved when no
                // favourites string exists yet.
                if(appPackage.equals(apps.get(i).name)){
                    apps.remove(i);
                    break;
                }
            }
            saveFavorites(apps);
        }
    }

    /**
     * Acts only on names with the folder prefix and uses the apps field as it stands, so the
     * loader must already hold a non-null favourites list. Renaming FOLDER___Games to Play sets
     * the label to Play and the name to FOLDER___Play.
     */
    public void editFavouriteApp(String appPackage, String newAppName){

        if(appPackage.startsWith("FOLDER")){
            String[] split = appPackage.split("___");
            AppDetail app = new AppDetail(split[1],appPackage,folderDrawable);

            int pos = -1;
            for(int i=0; i<apps.size(); i++){
                if(apps.get(i).name.equals(appPackage)){
                    pos = i;
                    break;
                }
            }

            if(pos != -1) {
                apps.get(pos).label = newAppName;
                apps.get(pos).name = split[0] + "___" + newAppName;
                saveFavorites(apps);
            }else {
                Toast.makeText(context,"Folder not found" , Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * The position must be valid for the freshly loaded list, or remove throws
     * IndexOutOfBoundsException.
     */
    public void deleteFavouriteApp(int position){

        apps = loadFavourites();
        if(apps != null){

            apps.remove(position);
            saveFavorites(apps);

        }
    }

    private List<AppDetail> loadApps(){
        apps = new ArrayList<AppDetail>();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
        int DrawableSize = 100;
        for(ResolveInfo ri:availableActivities){
            AppDetail app = new AppDetail();
            app.label = ri.loadLabel(context.getPackageManager());
            app.name = ri.activityInfo.packageName;

            // Icons are cached by package name. On a miss, the icon is rasterised, scaled to 100
            // by 100 pixels and stored, so later loads reuse the scaled copy.
            Drawable cachedIcon = Cache.getInstance().getLru().get(app.name);
            if (cachedIcon == null) {
                Drawable normalSizedIcon = ri.activityInfo.loadIcon(manager);
                Bitmap bitmap = getBitmap(normalSizedIcon);
                app.icon = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, DrawableSize, DrawableSize, true));
                Cache.getInstance().getLru().put(app.name, app.icon);
            }else {
                app.icon = cachedIcon;
            }
            apps.add(app);
        }
        // Sorting ignores case, so "apple" and "Banana" come out in that order.
        Collections.sort(apps, new Comparator<AppDetail>() {
            @Override
            public int compare(AppDetail o1, AppDetail o2) {
                return String.CASE_INSENSITIVE_ORDER.compare(o1.label.toString(), o2.label.toString());
            }
        });
        return apps;
    }

    /**
     * A bitmap icon's own bitmap; any other icon (adaptive, vector) is drawn at its intrinsic size.
     */
    static Bitmap getBitmap(Drawable icon) {
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // Drawables without an intrinsic size report -1 or 0, and a zero-sized bitmap cannot be
        // created, so each side is clamped to at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1), Math.max(icon.getIntrinsicHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(canvas);
        return bitmap;
    }

    public List<AppDetail> getApps() {
        return apps;
    }

    public PackageManager getManager() {
        return manager;
    }

}
