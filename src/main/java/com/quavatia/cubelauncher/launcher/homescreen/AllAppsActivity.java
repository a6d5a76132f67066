/*
 * Shows every launcher entry on the device in a grid, with a search box that scrolls to a match, a
 * tap that launches, and a long press that opens an overlay fragment and starts a drag. The list
 * comes either from the fragment arguments, shown at once, or from a background scan. The scan
 * sorts apps by label and then fills in icons one app at a time. Every list it publishes goes to
 * updateGridViewInAsync, which builds a new adapter and rebinds all grid and search listeners to
 * that list. A long press sets iconLongClicked, and the next touch event on the grid reads and
 * clears it to begin the drag.
 */
package com.quavatia.cubelauncher.launcher.homescreen;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavatia.cubelauncher.R;
import com.quavatia.cubelauncher.launcher.settings.MyPreMan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AllAppsActivity extends Fragment implements View.OnLongClickListener,  AppChangedListener {

    Context context;

    LinearLayout llEditText;
    LinearLayout llAllApps;
    GridView gvAllApps;
    View view;
    EditText etSearchAllApps;
    TextWatcher searchWatcher;

    AllAppsGridAdapter gridAdapter;

    /**
     * position is the grid index under the finger when a drag begins. appLoader is set only from
     * the arguments, and a non-null value skips the scan.
     */
    int position = 0;
    AppLoader appLoader = null;
    /**
     * Set by IconLongClicked and cleared by the first grid touch event after it, so one long press
     * yields at most one drag start.
     */
    boolean iconLongClicked = false;

    /**
     * Used both as the back-stack name and as the fragment tag, so the lift handler can find the
     * overlay by tag to remove it.
     */
    static final String LONGCLICKFRAGMENT = "longClickFragment";
    static final String ALLAPPSLISTKEY = "allappslistkey";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.activity_all_apps, container, false);
        context = getActivity();

        Bundle bundle = this.getArguments();
        if(bundle != null) {
            List<AppDetail> list = bundle.getParcelableArrayList(ALLAPPSLISTKEY);
            if(list != null) {
                appLoader = new AppLoader(context, true, context.getPackageManager(), list);
            }
        }

        // The search box must be found before loadGridView runs, because updateGridViewInAsync
        // attaches the search watcher to it.
        etSearchAllApps = view.findViewById(R.id.etSearchAllApps);

        loadGridView();

        etSearchAllApps.setHintTextColor(context.getResources().getColor(R.color.text_black));
        etSearchAllApps.setTextColor(context.getResources().getColor(R.color.text_black));
        etSearchAllApps.setTypeface(null,  MyPreMan.getAllAppsTextStyle(context));

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_settings) {

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadGridView() {

        llEditText = view.findViewById(R.id.llAllAppsEditText);
        llEditText.setBackgroundColor(MyPreMan.getAllAppsBackgroundColor(context));
        llAllApps = view.findViewById(R.id.llAllApps);
        llAllApps.setBackgroundColor(Color.TRANSPARENT);
        llAllApps.setOnLongClickListener(this);

        gvAllApps = view.findViewById(R.id.gvAllApps);
        gvAllApps.setBackgroundColor(MyPreMan.getAllAppsBackgroundColor(context));

        // appLoader is null when no list arrived through the arguments, and then the grid fills
        // from the scan's snapshots.
        if(appLoader == null){
            startAsync();
        }else{
            updateGridViewInAsync(appLoader);
        }
    }

    private void startAsync() {

    AsyncTask<Context, AppLoader, AppLoader> asyncTask = new AsyncTask<Context, AppLoader, AppLoader>() {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected AppLoader doInBackground(Context... params) {
            Context context = params[0];
            PackageManager manager = context.getPackageManager();
            List<AppDetail> apps = new ArrayList<AppDetail>();

            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
            for(ResolveInfo ri:availableActivities){

                AppDetail app = new AppDetail();
                app.label = ri.loadLabel(manager);
                // The package name is kept as the app's name, and launching, the drag data and the
                // icon cache key all use it.
                app.name = ri.activityInfo.packageName;
                apps.add(app);
            }

            //here we sort the app list
            Collections.sort(apps, new Comparator<AppDetail>(){
                @Override
                public int compare(AppDetail o1, AppDetail o2) {
                    // The comparison is case-insensitive, so "camera" sorts before "Clock" instead
                    // of after every capitalised label.
                    return String.CASE_INSENSITIVE_ORDER.compare(o1.label.toString(), o2.label.toString());
                }
            });

            AppLoader appLoader = new AppLoader(context,true, manager, apps);
            publishProgress(appLoader);

            //Here we populate the icon of the app in a async fashion
            int DrawableSize = 100;
            // For each sorted app, the inner loop stops at the first ResolveInfo from the same
            // package. Two launcher entries from one package therefore both get that first entry's
            // icon.
            for(int k=0; k < apps.size(); k++){

                for(ResolveInfo ri:availableActivities){
                    AppDetail app = apps.get(k);
                    if (!ri.activityInfo.packageName.equals(app.name)) {
                        continue;}

                    Drawable cachedIcon = Cache.getInstance().getLru().get(app.name);

                    if (cachedIcon == null) {
                        Drawable normalSizedIcon = ri.activityInfo.loadIcon(manager);
                        Bitmap bitmap = AppLoader.getBitmap(normalSizedIcon);
                        // Icons are scaled to 100×100 so every cell gets the same bitmap size. The
                        // scaled icon is cached under the package name, and later scans reuse it
                        // without loading it again.
                        app.icon = new BitmapDrawable(context.getResources() , Bitmap.createScaledBitmap(bitmap, DrawableSize, DrawableSize, true));
                        Cache.getInstance().getLru().put(app.name,app.icon);
                    }else{
                        app.icon = cachedIcon;
                    }
                    break;
                }
                appLoader = new AppLoader(context, true, manager, apps);
                publishProgress(appLoader);
            }

            return new AppLoader(context,true, manager, apps);
        }

        @Override
        protected void onProgressUpdate(AppLoader... values) {
            super.onProgressUpdate(values);
            // Progress and post-execute callbacks run on the main thread, so each snapshot can
            // replace the grid adapter directly.
            updateGridViewInAsync(values[0]);
        }

        @Override
        protected void onPostExecute(AppLoader appLoader) {
            updateGridViewInAsync(appLoader);
            super.onPostExecute(appLoader);
        }
    };

    asyncTask.execute(context);

    }

    public void updateGridViewInAsync(final AppLoader appLoader) {

        gvAllApps.getLastVisiblePosition();

        // The grid's item count is fixed at the list size at this moment. A later snapshot brings
        // its own adapter.
        int iAppNumber = appLoader.getApps().size();

        //this is to call a new adapter
        gridAdapter = new AllAppsGridAdapter(context, iAppNumber , appLoader, appLoader.getApps());

        //this is how you put the grid adapter to the gridview.
        gvAllApps.setAdapter(gridAdapter);

        //Here we define what happens when the grid is dragged
        gvAllApps.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch with no long press before it falls through to return false, leaving
                // scrolling and clicks to the grid.
                if (iconLongClicked) {
                    iconLongClicked = false;
                    GridView parent = (GridView) v;

                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    //Get here exactly the position in the grid under your fingertip
                    position = parent.pointToPosition(x, y);
                    //Get the index of the item in the gridview you are currently
                    //dragging under your fingertip

                    // A touch between or below the cells is on no item, and no drag starts.
                    if (position != AdapterView.INVALID_POSITION) {
                        // getChildAt counts visible children only, so the first visible position
                        // is subtracted. Item 25 with 20 items scrolled past is child 5.
                        int relativePosition = position - parent.getFirstVisiblePosition();
                        View vApp = parent.getChildAt(relativePosition);

                        //Create the object to "feed" the data to the clipboard
                        ClipData clipData = ClipData.newPlainText("DragData", appLoader.getApps().get(position).name);
                        // The drag carries the package name as plain text, with the cell view as
                        // local state and as the source of the shadow.
                        vApp.startDrag(clipData, new View.DragShadowBuilder(vApp), vApp, 0);
                    }

                    // Because the flag was cleared above, this switch sees only the one event that
                    // took the flag. The overlay is removed here only when that event is a finger
                    // lift.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_UP:
                            iconLongClicked = false;
                            FragmentManager fm = getFragmentManager();
                            Fragment fragToRemove = fm.findFragmentByTag(LONGCLICKFRAGMENT);
                            if (fragToRemove != null) {
                                fm.beginTransaction().remove(fragToRemove).commit();
                            }

                            break;

                    }
                }

                return false;
            }

        });

        //Which events happen when an item is clicked:
        gvAllApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getLaunchIntentForPackage returns null for a package that has no launch entry.
                Intent i = appLoader.getManager().getLaunchIntentForPackage(appLoader.getApps().get(position).name.toString());
                try {
                    // The all apps fragment is swapped for the home screen once the launch started.
                    startActivity(i);
                    returnToHomescreen();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "I cannot open this app.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        //which events happen when an items gets long clicked
        gvAllApps.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click fires when the finger
                // lifts.
                IconLongClicked(true, context, appLoader.getApps().get(position));
                return true;
            }
        });

        // Each load replaces the previous load's watcher, so one watcher searches the newest list.
        etSearchAllApps.removeTextChangedListener(searchWatcher);
        // The watcher captures the appLoader passed to this call, so searches run over the list
        // that the grid currently shows.
        searchWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count)
            {

                List<AppDetail> apps = appLoader.getApps();
                if(apps != null) {
                    for (int i = 0; i < apps.size(); i++) {

                        String appname = apps.get(i).label.toString().toLowerCase();
                        String appInput = s.toString().toLowerCase();

                        // A match in either direction counts, and the first one in sorted order
                        // wins. Typing "cal" scrolls to "Calculator", and "maps app" stops at
                        // "Maps" because the input starts with that label. Empty text matches the
                        // first app and scrolls to the top.
                        if (appname.startsWith(appInput, 0) || appInput.startsWith(appname, 0)) {
                            gvAllApps.smoothScrollToPosition(i);
                            break;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };
        etSearchAllApps.addTextChangedListener(searchWatcher);


    }

    /**
     * Acts only when a fragment tagged "allappsfragment" exists. It removes that fragment and any
     * home screen fragment, then adds a fresh HomeScreenActivity to content_frame, each step in
     * its own transaction.
     */
    private void returnToHomescreen() {
        FragmentManager fm = getFragmentManager();
        Fragment frag = fm.findFragmentByTag("allappsfragment");
        if (frag != null) {
            fm.beginTransaction().remove(frag).commit();
            Fragment homeScreenfrag = fm.findFragmentByTag("homescreenfragment");

            if (homeScreenfrag != null) {
                fm.beginTransaction().remove(homeScreenfrag).commit();
            }

            homeScreenfrag = new HomeScreenActivity();
            fm.beginTransaction().add(R.id.content_frame, homeScreenfrag,"homescreenfragment").commit();
        }

    }

    /**
     * A long press on the background opens the wallpaper chooser. Returning false leaves the event
     * unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {

        switch (v.getId()) {
            case R.id.llAllApps:
                startActivity(Intent.createChooser(
                        new Intent(Intent.ACTION_SET_WALLPAPER),
                        "Select Wallpaper"));
                break;

            default:
                break;

        }
        return false;
    }


    /**
     * The overlay is added above the content and onto the back stack, so Back removes it. It
     * slides in from the left.
     */
    public void IconLongClicked( boolean isAllApps, Context context, AppDetail appDetail){

        iconLongClicked = true;
        FragmentTransaction ftIconLongClicked = getFragmentManager().beginTransaction();
        ftIconLongClicked.addToBackStack(LONGCLICKFRAGMENT);
        ftIconLongClicked.setCustomAnimations(R.animator.x_slide_in_from_left, R.animator.x_slide_out_to_left);

        AllAppsLongClickFragment frag = new AllAppsLongClickFragment();
        ftIconLongClicked.add(R.id.content_frame, frag, LONGCLICKFRAGMENT).commit();

    }

    public static void refreshAllApps(Context context){


    }

    /**
     * A change in installed apps triggers a full rescan, whose snapshots replace the grid through
     * the same progress path.
     */
    @Override
    public void OnAppChanged() {
        Log.e("AllAppsActivity","OnAppChanged");
        startAsync();
    }
}
