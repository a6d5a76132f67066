/*
 * Runs the launcher's home screen as a fragment: a grid of favourite entries (apps, folders and
 * app widgets) supplied by AppLoader, with a web search box, a button that opens the all-apps list
 * and a quick-access dialog behind the empty background. A tap launches an app or opens a
 * FolderFragment. A long press arms isLongClick, the next touch event starts a drag, and onDrag on
 * the grid cells reorders entries, while the all-apps button's own drag listener deletes whatever
 * is dropped on it. The full app list is preloaded on a background task and handed to
 * AllAppsActivity. Widget ids are kept as a comma-separated string in shared preferences,
 * alongside the favourite entries.
 */
package com.quavatia.cubelauncher.launcher.homescreen;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatia.cubelauncher.R;
import com.quavatia.cubelauncher.launcher.AnimationUtils;
import com.quavatia.cubelauncher.launcher.AppViewHolder;
import com.quavatia.cubelauncher.launcher.MyUtils;
import com.quavatia.cubelauncher.launcher.folder.FolderFragment;
import com.quavatia.cubelauncher.launcher.folder.MyFolder;
import com.quavatia.cubelauncher.launcher.settings.MyBehaviorPreMan;
import com.quavatia.cubelauncher.launcher.settings.MyPreMan;
import com.quavatia.cubelauncher.launcher.settings.Settings;
import com.quavatia.cubelauncher.projectml.MyAsync;
import com.quavatia.cubelauncher.projectml.OnProcessed;
import com.quavatia.cubelauncher.projectpa.HomeScreenButton;
import com.quavatia.cubelauncher.projectpa.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Both the grid children (through onDrag) and bShowAllApps (through its own listener) receive drag
 * events, so one drag can end as either a reorder or a delete, depending on where it is dropped.
 */
public class HomeScreenActivity extends Fragment implements View.OnClickListener, View.OnDragListener, OnProcessed,
        AppChangedListener {

    /**
     * Fragment tags and argument keys shared with the folder, all-apps and web search fragments
     * that this screen swaps in and out of R.id.content_frame.
     */
    public static final String FOLDERFRAGMENT = "folderfragment";
    public static final String ALLAPPSFRAGMENT = "allappsfragment";
    public static final String LASTKNOWNHOMEGRIDPOS = "lastknownhomegridpos";
    public static final String WEBSEARCHFRAGMENT = "mywebsearch";
    public static final String HOMESCREENFRAGMENT = "homescreenfragment";

    private static final int OFFSET = 10;
    private static final int THRESHOLD = 100;
    /**
     * Opens the all-apps list on click and acts as the delete target during a drag, when its icon
     * is swapped for a bin.
     */
    ImageButton bShowAllApps;
    GridView gvHomeScreen;
    /**
     * Set by the long-click listener and consumed by the next touch event on the grid, which
     * starts the drag. It is cleared again at every drag outcome so that one long press starts at
     * most one drag.
     */
    boolean isLongClick = false;
    /**
     * Adapter position of the entry being dragged, recorded when the drag starts. The drop reorder
     * and removeWidget both rely on it still holding that value.
     */
    int position = 0;
    HomescreenGridAdapter gridAdapter;
    View view;
    Context context;

    /**
     * Cleared by OnProcessingFinished once its work reports back.
     */
    MyAsync myAsync;
    boolean hasDropEnded = false;
    /**
     * Transition animation resources read from the behaviour preferences and passed to
     * setCustomAnimations when the all-apps list is shown.
     */
    int anim_in_start = 0;
    int anim_out_start = 0;
    int anim_in_end = 0;
    int anim_out_end = 0;
    /**
     * Coordinates of the latest touch on the grid, passed to FolderFragment so it can open from
     * the tapped spot.
     */
    int x = 0;
    int y = 0;
    AppLoader appLoader;
    /**
     * Result of the background app load. It is null until that load finishes and is cleared again
     * once it has been handed to AllAppsActivity.
     */
    ArrayList<AppDetail> allAppsList;
    AsyncTask allAppsLoaderAsync;
    LinearLayout llHomeScreen;
    LinearLayout llHomeScreenFocus;
    EditText etSearchWeb;
    /**
     * Grid position to scroll back to, taken from the fragment arguments or from the entry last
     * touched for a drag.
     */
    int lastKnownPosition = 0;
    View lastView = null;
    /**
     * Original coordinates of the dragged cell. In swap style, a hovered cell is animated towards
     * this spot to preview the swap.
     */
    float draggedX = 0;
    float draggedY = 0;
    float transX = 0;
    float transY = 0;
    /**
     * Icon given to folder entries that are rebuilt from a dragged view's tag during a drop.
     */
    Drawable folderDrawable;
    /**
     * Host id given to every AppWidgetHost created here. Widget ids allocated through
     * getPickIntent belong to this host.
     */
    final int APPWIDGET_HOST_ID = 2048;
    AppWidgetManager appWidgetManager;
    AppWidgetHost appWidgetHost;

    /**
     * Request codes that onWidgetActivityResult uses to tell a finished widget pick from a
     * finished widget configuration.
     */
    final int REQUEST_PICK_APPWIDGET = 200;
    final int REQUEST_CREATE_APPWIDGET = 5;
    /**
     * Marker stored as AppDetail.name for widget entries. It also prefixes the drag text of a
     * dragged widget, followed by "-.-" and the widget id.
     */
    static final String WIDGET = "xyzWidget";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.activity_home_screen, container, false);


        // The application context is used for drawables, preferences and starting activities.
        // Because it is not an Activity, activities started through it need
        // FLAG_ACTIVITY_NEW_TASK.
        context = MyApplication.getAppContext();

        folderDrawable = context.getDrawable(R.mipmap.folderroundcorner);

        //initialize the views
        initBasicViews();

        //initialize the gridview
        loadGridView();

        //As the AllApps button also acts as the Delete Button, hence keep initAllAppsDragListener After loadGridView
        initAllAppsDragListener();

        // Must run before showApps, which hands these four values to setCustomAnimations.
        initAnimations();

        // Reload all the apps
        loadAllApps();

        return view;
    }

    private void initAnimations() {
        anim_in_start = MyBehaviorPreMan.getAnimInStart(getActivity());
        anim_in_end = MyBehaviorPreMan.getAnimInEnd(getActivity());
        anim_out_start = MyBehaviorPreMan.getAnimOutStart(getActivity());
        anim_out_end = MyBehaviorPreMan.getAnimOutEnd(getActivity());
    }

    private void initAllAppsDragListener() {

        // During a drag this listener turns the all-apps button into a delete target. Returning
        // true from every event, including ACTION_DRAG_STARTED, keeps the button registered for
        // the rest of the drag.
        bShowAllApps.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                final int action = event.getAction();
                switch(action) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        // A red tint while the dragged item hovers over the button marks it as a
                        // deletion.
                        bShowAllApps.setBackgroundColor(Color.argb(200, 255, 0, 0));
                        break;
                    case DragEvent.ACTION_DRAG_EXITED :
                        bShowAllApps.setBackgroundColor(Color.TRANSPARENT);

                        break;
                    case DragEvent.ACTION_DRAG_LOCATION  :
                        break;
                    case DragEvent.ACTION_DRAG_ENDED   :
                        bShowAllApps.setBackgroundColor(Color.TRANSPARENT);
                        // Puts back the icon chosen in the preferences, since onDrag shows the bin
                        // while a drag is in progress.
                        bShowAllApps.setImageDrawable(context.getDrawable(MyPreMan.HOMEBUTTON_IDS[MyPreMan.getAllAppsButtonStyle(context)]));
                        break;
                    case DragEvent.ACTION_DROP:
                        // Gets the item containing the dragged data
                        ClipData.Item data = event.getClipData().getItemAt(0);

                        // Gets the text data from the item.
                        String stData = data.getText().toString();

                        // Check if a widget is deleted or a folder or a app
                        if (stData.startsWith(WIDGET)) {
                            // Example: "xyzWidget-.-42" splits into ["xyzWidget", "42"], so widget
                            // 42 is removed from the stored widget list and from the favourites.
                            String[] splitStData = stData.split("-.-");
                            int hostViewId = Integer.parseInt(splitStData[1]);
                            removeWidget(hostViewId);
                        }
                        else if (stData.startsWith("FOLDER")) {
                            // Example: "FOLDER___Work" gives "Work". The folder's stored contents
                            // are deleted first, and then its favourite entry is removed under the
                            // full "FOLDER___Work" name.
                            String[] splitStData = stData.split("___");
                            MyFolder folder = new MyFolder(getActivity());
                            folder.deleteFolder(splitStData[1]);
                            appLoader.deleteFavouriteApp(stData);
                        }
                        else {
                            // Anything else is a package name, passed as-is to AppLoader's
                            // favourite removal.
                            appLoader.deleteFavouriteApp(stData);
                        }

                        bShowAllApps.setBackgroundColor(Color.TRANSPARENT);

                        // The grid shrinks by one cell to match the removed entry. setAdapter is
                        // called again to force every visible child to be rebuilt.
                        gridAdapter.setiGridSize(gridAdapter.getiGridSize() - 1);
                        gridAdapter.notifyDataSetChanged();
                        gvHomeScreen.setAdapter(gridAdapter);

                        // Keeps the scroll target within the shortened list. With 10 entries left
                        // and lastKnownPosition 10, the grid scrolls to index 9; a position inside
                        // the range is used unchanged.
                        if (lastKnownPosition >= appLoader.getApps().size()) {
                            gvHomeScreen.smoothScrollToPosition(appLoader.getApps().size() - 1);
                        }
                        else if (lastKnownPosition < appLoader.getApps().size() && lastKnownPosition >= 0) {
                            gvHomeScreen.smoothScrollToPosition(lastKnownPosition);
                        }

                        break;
                    // Any other drag action only clears the tint.
                    default :
                        bShowAllApps.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return true;
            }
        });

    }

    /**
     * The all-apps button is set up before the search box. initAllAppsDragListener later relies on
     * bShowAllApps already being found.
     */
    private void initBasicViews() {

        initAllAppsButton();

        // Layout that takes focus away from the search box after a search is sent, so the keyboard
        // does not stay attached to it.
        llHomeScreenFocus = view.findViewById(R.id.llHomeScreenFocus);

        initSearchEditText();
    }

    private void initAllAppsButton() {
        //Initializing Button
        bShowAllApps = view.findViewById(R.id.bShowAllApps);
        bShowAllApps.setOnClickListener(this);
        bShowAllApps.setImageDrawable(context.getDrawable(MyPreMan.HOMEBUTTON_IDS[MyPreMan.getAllAppsButtonStyle(context)]));
        bShowAllApps.setBackgroundColor(Color.TRANSPARENT);
    }

    private void initSearchEditText() {
        etSearchWeb = view.findViewById(R.id.etSearchWeb);
        etSearchWeb.setHintTextColor(context.getResources().getColor(R.color.text_grey_shadow));
        etSearchWeb.setTextColor(context.getResources().getColor(R.color.text_black));
        etSearchWeb.setTypeface(null, MyPreMan.getHomeScreenTextStyle(context));

        // The box only becomes a text field with a search action when touched, and is reset to
        // TYPE_NULL after each search. Returning false lets the EditText still handle the touch
        // itself.
        etSearchWeb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etSearchWeb.setInputType(InputType.TYPE_CLASS_TEXT);
                etSearchWeb.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                etSearchWeb.requestFocus();
                return false;
            }
        });

        etSearchWeb.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is acted on. Returning false leaves every other
                // editor action to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String stSearchQuery = etSearchWeb.getText().toString();

                    // The query is read before the box is reset and emptied, and focus is moved
                    // away so the box goes back to its idle state.
                    etSearchWeb.setInputType(InputType.TYPE_NULL);
                    etSearchWeb.setImeOptions(EditorInfo.IME_NULL);
                    etSearchWeb.setText("");
                    llHomeScreenFocus.requestFocus();

                    // Uri.encode escapes the query, so "cube launcher" becomes "cube%20launcher"
                    // in the search URL.
                    String url = "https://www.google.com/search?q=" + Uri.encode(stSearchQuery);
                    Uri searchuri = Uri.parse(url);

                    Intent inSearchInternet = new Intent(Intent.ACTION_VIEW, searchuri);

                    // Required because the activity is started from the application context rather
                    // than from an Activity.
                    inSearchInternet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(inSearchInternet);
                }
                return false;
            }
        });
    }

    private void loadAllApps() {
        // Queries, sorts and loads icons on a background thread. Only onPostExecute touches the
        // fragment's fields, and it does so on the UI thread.
        allAppsLoaderAsync = new AsyncTask<Context, Integer, ArrayList<AppDetail>>() {
            @Override
            protected ArrayList<AppDetail> doInBackground(Context... params) {
                Context context = params[0];

                PackageManager manager = context.getPackageManager();
                ArrayList<AppDetail> apps = new ArrayList<AppDetail>();

                // MAIN plus LAUNCHER matches every launchable activity. A package with two
                // launcher activities therefore yields two entries with the same package name.
                Intent i = new Intent(Intent.ACTION_MAIN, null);
                i.addCategory(Intent.CATEGORY_LAUNCHER);

                List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);


                // Icons that are not cached are scaled to 100 by 100 pixels before being stored.
                int DrawableSize = 100;
                for (ResolveInfo ri : availableActivities) {
                    AppDetail app = new AppDetail();
                    app.label = ri.loadLabel(manager);

                    app.name = ri.activityInfo.packageName;
                    apps.add(app);
                }

                // Sorts by label ignoring case, so "calendar" and "Camera" come before "Drive".
                Collections.sort(apps, new Comparator<AppDetail>() {
                    @Override
                    public int compare(AppDetail o1, AppDetail o2) {
                        return String.CASE_INSENSITIVE_ORDER.compare(o1.label.toString(), o2.label.toString());
                    }
                });

                // Second pass: each sorted entry takes its icon from the first ResolveInfo with
                // the same package name. The icon comes from the shared LRU cache keyed by package
                // name, or is loaded, scaled and then cached when missing.
                for (int k = 0; k < apps.size(); k++) {
                    for (ResolveInfo ri : availableActivities) {
                        AppDetail app = apps.get(k);
                        if (ri.activityInfo.packageName.equals(app.name)) {

                            Drawable cachedIcon = Cache.getInstance().getLru().get(app.name);
                            if (cachedIcon == null) {
                                Drawable normalSizedIcon = ri.activityInfo.loadIcon(manager);
                                Bitmap bitmap = AppLoader.getBitmap(normalSizedIcon);
                                app.icon = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, DrawableSize, DrawableSize, true));
                                Cache.getInstance().getLru().put(app.name, app.icon);
                            } else {
                                app.icon = cachedIcon;
                            }
                            break;
                        }
                    }
                }

                return apps;
            }

            @Override
            protected void onPostExecute(ArrayList<AppDetail> apps) {
                // Stored for showApps to hand over. If the task was cancelled, this is not called
                // and the field stays null.
                allAppsList = apps;
                super.onPostExecute(apps);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }
        }.execute(context);
    }

    /**
     * Rebinding the adapter resets the scroll position. The first visible position and its child's
     * top offset (for example -30 when half scrolled out) are captured first and restored
     * afterwards.
     */
    public void refreshHomeScreen(Bundle b) {
        // Keep the current scroll position of the gridview while reloading it
        int index = gvHomeScreen.getFirstVisiblePosition();
        View v = gvHomeScreen.getChildAt(0);
        // An empty grid has no child, so the offset falls back to 0.
        int top = (v == null) ? 0 : v.getTop();

        gridAdapter.notifyDataSetChanged();
        gvHomeScreen.setAdapter(gridAdapter);

        gvHomeScreen.setSelectionFromTop(index, top);

    }

    public void showApps() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(anim_in_start, anim_out_start, anim_in_end,
                anim_out_end);

        AllAppsActivity allAppsActivity = new AllAppsActivity();

        // A finished preload is passed as a parcelable argument and the field is cleared, so the
        // same list is handed over only once. While the load is still running it is cancelled
        // instead, without interrupting it, and AllAppsActivity receives no arguments.
        if (allAppsList != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("allappslistkey", allAppsList);
            allAppsActivity.setArguments(bundle);
            allAppsList = null;
        } else {
            allAppsLoaderAsync.cancel(false);
        }

        // Replaces this fragment in the content frame. Coming back creates the view again, which
        // starts a fresh app load.
        ft.replace(R.id.content_frame, allAppsActivity, ALLAPPSFRAGMENT).commit();
    }

    private void loadGridView() {

        // Must come before the adapter is created, because the adapter receives appWidgetManager
        // and appWidgetHost.
        initWidgets();

        llHomeScreen = view.findViewById(R.id.llHomeScreen);

        // Tapping the empty background of the home screen opens the quick-access dialog.
        llHomeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showQuickAccessBar();
            }
        });

        llHomeScreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Not consuming the touch lets the click listener above still fire.
                return false;
            }
        });


        appLoader = new AppLoader(context, false);

        // A null app list from the loader leaves the grid with 0 cells.
        int iAppNumber = 0;
        if (appLoader.getApps() != null) {
            iAppNumber = appLoader.getApps().size();
        }

        gridAdapter = new HomescreenGridAdapter(context, iAppNumber, appLoader, false, appWidgetManager, appWidgetHost);
        gvHomeScreen = view.findViewById(R.id.gvHomeScreen);
        gvHomeScreen.setAdapter(gridAdapter);

        //Handling Click and LongClick on the items of Gridview
        initGridItemClickListener();
        initGridItemLongClickListener();
        initGridItemTouchListener();

        //Load last known position of the Gridview
        loadGridViewLastKnownPosition();

    }

    /**
     * Arguments can carry a position to return to. A missing key means 0, and a position beyond
     * the current list is ignored.
     */
    private void loadGridViewLastKnownPosition() {
        Bundle b = getArguments();
        if (b != null) {
            lastKnownPosition = b.getInt(LASTKNOWNHOMEGRIDPOS, 0);
            if (lastKnownPosition < appLoader.getApps().size()) {
                gvHomeScreen.setSelection(lastKnownPosition);
            }
        }
    }

    private void initGridItemTouchListener() {
        gvHomeScreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {

                // Every touch records its coordinates, even without a long press, so that a later
                // item click can pass them to FolderFragment.
                x = (int) motionEvent.getX();
                y = (int) motionEvent.getY();

                // The drag starts here, on the first touch event after a long click, and the flag
                // is reset at once.
                if (isLongClick) {
                    isLongClick = false;
                    GridView parent = (GridView) v;
                    x = (int) motionEvent.getX();
                    y = (int) motionEvent.getY();
                    // pointToPosition returns -1 when the touch is not on any item, which lands in
                    // the logged else branch.
                    position = parent.pointToPosition(x, y);
                    lastKnownPosition = position;

                    if (position > -1) {

                        // Every visible cell gets this fragment as its drag listener, so hover,
                        // drop and end events for the cells arrive in onDrag.
                        int count = parent.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View curr = parent.getChildAt(i);
                            curr.setOnDragListener(HomeScreenActivity.this);
                        }
                        // getChildAt indexes only the visible children. Position 14 with 8 as the
                        // first visible position is child 6.
                        int relativePosition = position - parent.getFirstVisiblePosition();

                        View target = parent.getChildAt(relativePosition);
                        draggedX = target.getX();
                        draggedY = target.getY();
                        // Create the ClipData describing the dragged item
                        ClipData data = null;
                        // The clip text encodes what is dragged. A folder's name is also set as
                        // the dragged view's tag, because onDrag recognises folders by a tag whose
                        // text starts with "FOLDER". A widget's label holds its widget id.
                        if (appLoader.getApps().get(position).name.toString().startsWith("FOLDER")) {
                            data = ClipData.newPlainText("DragData", "" + appLoader.getApps().get(position).name.toString());
                            target.setTag(appLoader.getApps().get(position).name.toString());
                        }
                        else if (appLoader.getApps().get(position).name.equals(WIDGET)) {
                            String appWidgetId = appLoader.getApps().get(position).label.toString();
                            data = ClipData.newPlainText("DragData", WIDGET + "-.-" +  appWidgetId);
                        }
                        else {
                            data = ClipData.newPlainText("DragData", "" + appLoader.getApps().get(position).name.toString());
                        }

                        // Instantiates the drag shadow builder.
                        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(target);

                        // Starts the drag
                        target.startDrag(data//data to be dragged
                                , shadowBuilder //drag shadow builder
                                , target //local data about the drag and drop operation
                                , 0   //no needed flags
                        );
                        // The original cell is hidden while its shadow moves. ACTION_DRAG_ENDED
                        // and the default branch of onDrag make it visible again.
                        target.setVisibility(View.GONE);

                        // The same clip text is also offered through drags started on the all-apps
                        // button and, when one exists, on the home screen button view.
                        bShowAllApps.startDrag(data, new View.DragShadowBuilder(bShowAllApps), bShowAllApps, 0);

                        // Start the drag for the HomescreenButton
                        View vHomeScreenButton = HomeScreenButton.getHomeScreenButton();
                        if (vHomeScreenButton != null) {
                            vHomeScreenButton.startDrag(data, new View.DragShadowBuilder(vHomeScreenButton), vHomeScreenButton, 0);
                        }

                    }
                    else {
                        Log.e("LoadGrid", "touched: Invalid Position");
                    }
                }
                // Returning false leaves the touch to the grid, so scrolling and item click
                // detection keep working.
                return false;
            }
        });
    }

    private void initGridItemLongClickListener() {
        gvHomeScreen.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only arms the drag. The drag itself is started by the touch listener on the next
                // motion event.
                isLongClick = true;
                hasDropEnded = false;
                return false;
            }
        });
    }

    private void initGridItemClickListener() {
        gvHomeScreen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Folder entries are named "FOLDER___<name>". For "FOLDER___Work", "Work" is
                // passed to FolderFragment together with the last touch point and the grid
                // position.
                if (appLoader.getApps().get(position).name.toString().startsWith("FOLDER")) {
                    Fragment folderFragment = new FolderFragment();

                    String[] split = appLoader.getApps().get(position).name.toString().split("___");

                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();

                    Bundle bundle = new Bundle();
                    bundle.putString("foldername", split[1]);
                    bundle.putInt("x", x);
                    bundle.putInt("y", y);
                    bundle.putInt(LASTKNOWNHOMEGRIDPOS, position);
                    folderFragment.setArguments(bundle);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // The folder is added on top of the home screen rather than replacing it, so
                    // the grid stays in place underneath.
                    ft.add(R.id.content_frame, folderFragment, FOLDERFRAGMENT).commit();
                }
                else {
                    // Any entry that isn't a folder is treated as a package name and launched
                    // through its launch intent. An app that has none, e.g. one removed since the
                    // grid was loaded, is not launched.
                    Intent i = appLoader.getManager().getLaunchIntentForPackage(appLoader.getApps().get(position).name.toString());
                    if (i != null) {
                        startActivity(i);
                    }
                }
            }
        });
    }

    @Override
    public void OnAppChanged() {
        // Only the full app list used by the all-apps screen is reloaded. The home grid is left as
        // it is.
        Log.e("HomescreenActivity", "OnAppChanged");
        loadAllApps();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bShowAllApps:
                showApps();
                break;
            default:
                break;
        }

    }

    /**
     * Builds a one-row, three-column grid inside an alert dialog. Item positions 0, 1 and 2 match
     * the order in which the items are added below.
     */
    private void showQuickAccessBar() {
        int numberOfItems = 3;
        GridView gvQuickAccess = new GridView(context);

        gvQuickAccess.setBackgroundColor(Color.WHITE);
        gvQuickAccess.setGravity(Gravity.BOTTOM);

        List<QuickAccess> styleItems = new ArrayList<>();

        styleItems.add(new QuickAccess(context.getDrawable(R.mipmap.wallpapericon), context.getString(R.string.wallpaper)));
        styleItems.add(new QuickAccess(context.getDrawable(R.mipmap.settingsicon), context.getString(R.string.settings)));
        styleItems.add(new QuickAccess(context.getDrawable(R.mipmap.whiteplus), context.getString(R.string.addFolder)));

        gvQuickAccess.setPadding(0, 0, 0, 0);

        QuickAccessAdapter styleAdapter = new QuickAccessAdapter(context, styleItems.size(), styleItems);
        gvQuickAccess.setAdapter(styleAdapter);
        gvQuickAccess.setNumColumns(numberOfItems);

        // The dialog's positive answer only closes it. The actions run on the item clicks.
        final DialogInterface.OnClickListener onPosAnswer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        };

        gvQuickAccess.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Position 0 opens the system chooser for wallpaper pickers.
                        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
                        startActivity(Intent.createChooser(intent, "Select Wallpaper"));
                        break;
                    case 1:
                        Intent intentSettings = new Intent(context, Settings.class);
                        startActivity(intentSettings);
                        break;
                    case 2:
                        // Position 2 registers a new folder under the name MyFolder derives from
                        // "Folder" and adds it to the favourites as "FOLDER___<name>" with no
                        // icon. The grid size is synced to the new count before refreshing.
                        MyFolder folder = new MyFolder(context);
                        String folderName = folder.getValidFolderName("Folder");
                        folder.addFolder(folderName);
                        appLoader.addFavouriteApp(new AppDetail(folderName, "FOLDER___" + folderName, null));
                        gridAdapter.setiGridSize(appLoader.getApps().size());
                        refreshHomeScreen(null);
                        break;
                }
            }
        });
        MyUtils.showAlertDialog(null, android.R.drawable.ic_menu_edit, null, true, "", "", getActivity(), gvQuickAccess, onPosAnswer, null);

    }

    @Override
    public void onResume() {

        // A theme colour change made elsewhere is picked up here once: the flag is cleared and the
        // grid rebuilt. The search box loses focus on every resume.
        super.onResume();
        //Check if Theme color is changed
        if (MyUtils.isThemeColorUpdate(context)) {
            MyUtils.setThemeColorUpdate(context, false);
            refreshHomeScreen(null);
        }
        etSearchWeb.clearFocus();
    }

    @Override
    public boolean onDrag(View v, DragEvent dragEvent) {
        // True keeps each cell registered for the drag. Only the default branch returns false.
        boolean result = true;
        int action = dragEvent.getAction();
        int viewHeight = gvHomeScreen.getMeasuredHeight();
        switch (action) {
            // Each cell receives this event, so the all-apps button shows the bin icon from the
            // start of any drag.
            case DragEvent.ACTION_DRAG_STARTED:
                //Here this signifies the beginning of the drag event
                isLongClick = false;
                bShowAllApps.setImageDrawable(context.getDrawable(R.mipmap.deletebin));
                gvHomeScreen.setBackgroundColor(Color.TRANSPARENT);
                break;
            case DragEvent.ACTION_DRAG_ENTERED:

                // Three styles: swap moves the hovered cell to the dragged cell's old spot; insert
                // shifts cells to open a gap at the hovered index; any other value behaves like
                // swap. An app hovering over a folder enlarges the folder instead, showing that
                // the app would go into it.
                switch (MyBehaviorPreMan.getHomescreenDragStyle(context)) {
                    case MyBehaviorPreMan.ID_HOMESCREEN_APP_DRAG_STYLE_SWAP: // simple swap
                        if (v.getTag().toString().startsWith("FOLDER")) {
                            //if the hovered item is a folder then check if the dragged items is a folder too
                            //if yes then normal swap else folder enlarge and insert into folder

                            View draggedApp = (View)dragEvent.getLocalState();
                            if(draggedApp.getTag().toString().startsWith("FOLDER")) {
                                AnimationUtils.changeItemPosition(v, v.getX(), v.getY(), draggedX, draggedY, false);
                            }
                            else {
                                v.setBackgroundColor(Color.TRANSPARENT);
                                AnimationUtils.enlargeFolder(v);
                            }
                        }
                        else {
                            AnimationUtils.changeItemPosition(v, v.getX(), v.getY(), draggedX, draggedY, false);
                        }

                        lastView = v;
                        break;
                    case MyBehaviorPreMan.ID_HOMESCREEN_APP_DRAG_STYLE_INSERT: { // push swap

                        // Both indices are found by matching entry names in the adapter's item
                        // list. A folder cell's tag text is the entry name itself, while other
                        // cells hold an AppViewHolder. An index stays 0 when no entry matches.
                        View draggedApp = (View)dragEvent.getLocalState();
                        int draggedIndex = 0;
                        int hoveredIndex = 0;

                        List<AppDetail> eItems = gridAdapter.getItems();

                        for(int i = 0; i < eItems.size(); i++) {

                            if (draggedApp.getTag().toString().startsWith("FOLDER")) {
                                if (draggedApp.getTag().toString().equals(eItems.get(i).name)) {
                                    draggedIndex = i;
                                    break;
                                }
                            }
                            else {
                                if (((AppViewHolder)draggedApp.getTag()).item.name.equals(eItems.get(i).name)) {
                                    draggedIndex = i;
                                    break;
                                }
                            }
                        }


                        for(int i = 0; i < eItems.size(); i++) {

                            if (v.getTag().toString().startsWith("FOLDER")) {
                                if (v.getTag().toString().equals(eItems.get(i).name)) {
                                    hoveredIndex = i;
                                    break;
                                }
                            }
                            else {
                                if (((AppViewHolder) v.getTag()).item.name.equals(eItems.get(i).name)) {
                                    hoveredIndex = i;
                                    break;
                                }
                            }
                        }

                        if (v.getTag().toString().startsWith("FOLDER")) {

                            //if the hovered item is a folder then check if the dragged items is a folder too
                            //if yes then normal swap else folder enlarge and insert into folder

                            if(draggedApp.getTag().toString().startsWith("FOLDER")) {
                                AnimationUtils.animateInsertion(gvHomeScreen, hoveredIndex, draggedIndex, false);
                            }
                            else {
                                v.setBackgroundColor(Color.TRANSPARENT);
                                AnimationUtils.enlargeFolder(v);
                            }
                        }
                        else {
                            AnimationUtils.animateInsertion(gvHomeScreen, hoveredIndex, draggedIndex, false);
                        }

                        lastView = v;
                        break;
                    }
                    default:
                        if (v.getTag().toString().startsWith("FOLDER")) {

                            //if the hovered item is a folder then check if the dragged items is a folder too
                            //if yes then normal swap else folder enlarge and insert into folder

                            View draggedApp = (View)dragEvent.getLocalState();
                            if(draggedApp.getTag().toString().startsWith("FOLDER")) {
                                AnimationUtils.changeItemPosition(v, v.getX(), v.getY(), draggedX, draggedY, false);
                            }
                            else {
                                v.setBackgroundColor(Color.TRANSPARENT);
                                AnimationUtils.enlargeFolder(v);
                            }
                        }
                        else {
                            AnimationUtils.changeItemPosition(v, v.getX(), v.getY(), draggedX, draggedY, false);
                        }

                        lastView = v;
                        break;
                }

                break;
            case DragEvent.ACTION_DROP:

                // Dropping a cell onto itself changes nothing except restoring the icon and
                // refreshing.
                if (dragEvent.getLocalState() != v) {
                    //Match the two elements

                    View dropped = (View) dragEvent.getLocalState();
                    // The list is the adapter's own item list, so the edits below change what the
                    // grid shows before notifyDataSetChanged.
                    GridView parent = (GridView) dropped.getParent();
                    HomescreenGridAdapter adapter = (HomescreenGridAdapter) parent.getAdapter();
                    List<AppDetail> items = adapter.getItems();


                    View target = v;

                    AppDetail targetItem = null;
                    AppDetail dropItem = null;
                    int index = -1;

                    // Builds dropItem and targetItem from the two views and finds the target's
                    // index. A widget entry's label holds its widget id, so a widget target is
                    // located by comparing labels with the host view's id.
                    if (dropped.getTag().toString().startsWith(WIDGET) || dropped.getTag().toString().startsWith("FOLDER")) {
                        if (dropped.getTag().toString().startsWith(WIDGET)) {
                            dropItem = new AppDetail();

                            String stData = dragEvent.getClipData().getItemAt(0).getText().toString();
                            int hostViewId = Integer.parseInt(stData.split("-.-")[1]);

                            dropItem.label = "" + hostViewId;
                            dropItem.name = WIDGET;

                            if (target.getTag().toString().equals(WIDGET)) {
                                AppWidgetHostView hostView = (AppWidgetHostView) target;
                                targetItem = new AppDetail();
                                targetItem.name = WIDGET;
                                targetItem.label = String.valueOf(hostView.getAppWidgetId());
                                for (int pos = 0; pos < items.size(); pos++) {
                                    if (items.get(pos).label.toString().equals(String.valueOf(hostView.getAppWidgetId()))) {
                                        index = pos;
                                        break;
                                    }
                                }
                            }
                            else {
                                targetItem = ((AppViewHolder)target.getTag()).item;
                                index = items.indexOf(targetItem);
                            }

                        }
                        else if (dropped.getTag().toString().startsWith("FOLDER")) {
                            dropItem = new AppDetail();
                            dropItem.name = dropped.getTag().toString();
                            dropItem.label = dropped.getTag().toString().split("___")[1];
                            dropItem.icon = folderDrawable;

                            if (target.getTag().toString().startsWith("FOLDER")) {
                                targetItem = new AppDetail();
                                targetItem.name = target.getTag().toString();
                                targetItem.label = target.getTag().toString().split("___")[1];
                                targetItem.icon = folderDrawable;

                                index = AppLoader.getIndexOfPackage(items, targetItem.name.toString());
                            } else if (!target.getTag().toString().startsWith(WIDGET)) {
                                targetItem = ((AppViewHolder)target.getTag()).item;
                                index = items.indexOf(targetItem);
                            }
                        }
                    }
                    else {
                        // A plain app dropped onto a folder is moved into that folder instead of
                        // being reordered. It is added under its package name, removed from the
                        // favourites and the grid is resized. index stays -1, so the reorder below
                        // is skipped and logged.
                        dropItem = ((AppViewHolder)dropped.getTag()).item;
                        if (target.getTag().toString().startsWith("FOLDER")) {

                            // Get the text data from the item.
                            ClipData.Item data = dragEvent.getClipData().getItemAt(0);
                            String stData = data.getText().toString();

                            String folderName = target.getTag().toString().split("___")[1];
                            MyFolder folder = new MyFolder(getActivity());
                            folder.addAppToFolder(folderName, stData);
                            adapter.notifyDataSetChanged();
                            appLoader.deleteFavouriteApp(stData);

                            adapter.setiGridSize(appLoader.getApps().size());
                        }
                        else if (target.getTag().toString().equals(WIDGET)) {
                            AppWidgetHostView hostView = (AppWidgetHostView) target;
                            targetItem = new AppDetail();
                            targetItem.name = WIDGET;
                            targetItem.label = String.valueOf(hostView.getAppWidgetId());
                            for (int pos = 0; pos < items.size(); pos++) {
                                if (items.get(pos).label.toString().equals(String.valueOf(hostView.getAppWidgetId()))) {
                                    index = pos;
                                    break;
                                }
                            }
                        } else {
                            targetItem = ((AppViewHolder)target.getTag()).item;
                            index = items.indexOf(targetItem);
                        }

                    }


                    // Example for swap, with [A,B,C,D], B dragged from position 1 onto D at index
                    // 3: [A,D,C,D], then [A,D,C,B]. For insert, the same drag gives [A,C,D] and
                    // then [A,C,D,B]. The new order is saved through AppLoader.
                    if (index != -1) {
                        switch (MyBehaviorPreMan.getHomescreenDragStyle(context)) {
                            case MyBehaviorPreMan.ID_HOMESCREEN_APP_DRAG_STYLE_SWAP: // simple swap
                                items.remove(position);
                                items.add(position, targetItem);
                                items.remove(index);
                                items.add(index, dropItem);
                                break;
                            case MyBehaviorPreMan.ID_HOMESCREEN_APP_DRAG_STYLE_INSERT: // push swap
                                items.remove(position);
                                items.add(index, dropItem);
                                break;
                            default:
                                items.remove(position);
                                items.add(position, targetItem);
                                items.remove(index);
                                items.add(index, dropItem);
                                break;
                        }
                        adapter.notifyDataSetChanged();
                        appLoader.saveFavorites(items);
                        gvHomeScreen.setAdapter(adapter);
                    } else {
                        Log.e("drop", "index = -1");
                    }
                    isLongClick = false;
                }

                // The delete button gets its configured icon back whether or not anything was
                // reordered.
                bShowAllApps.setImageDrawable(context.getDrawable(MyPreMan.HOMEBUTTON_IDS[MyPreMan.getAllAppsButtonStyle(context)]));


                Bundle bundle = new Bundle();
                bundle.putInt(LASTKNOWNHOMEGRIDPOS, lastKnownPosition);
                refreshHomeScreen(bundle);

                break;
            // Sent to every cell that took part in the drag, so the hidden dragged cell is always
            // made visible again and the grid rebuilt.
            case DragEvent.ACTION_DRAG_ENDED:
                isLongClick = false;
                v.setBackgroundColor(Color.TRANSPARENT);
                bShowAllApps.setImageDrawable(context.getDrawable(MyPreMan.HOMEBUTTON_IDS[MyPreMan.getAllAppsButtonStyle(context)]));

                llHomeScreen.setBackgroundColor(Color.TRANSPARENT);

                v.setVisibility(View.VISIBLE);

                refreshHomeScreen(null);

                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                break;
            // Reverses the hover preview. Swap style animates the cell back with the reset flag,
            // and shrinks a folder that was enlarged for a dragged app. Insert style recomputes
            // both indices and undoes the insertion. Any other style only clears the background.
            case DragEvent.ACTION_DRAG_EXITED:

                View draggedApp = (View)dragEvent.getLocalState();

                switch (MyBehaviorPreMan.getHomescreenDragStyle(context)) {
                    case MyBehaviorPreMan.ID_HOMESCREEN_APP_DRAG_STYLE_SWAP: // simple swap
                        if (draggedApp.getTag().toString().startsWith("FOLDER")) {
                            if(!v.getTag().toString().startsWith("FOLDER")) {
                                AnimationUtils.changeItemPosition(v, transX, transY, 0, 0, true);
                            }
                            else {
                                AnimationUtils.changeItemPosition(v, transX, transY, 0, 0, true);
                            }
                        }
                        else {
                            AnimationUtils.changeItemPosition(v, transX, transY, 0, 0, true);
                        }

                        // Only a folder enlarged for a dragged app is shrunk back
                        if(!draggedApp.getTag().toString().startsWith("FOLDER") && v.getTag().toString().startsWith("FOLDER"))
                            AnimationUtils.shrinkFolder(v);

                        break;
                    case MyBehaviorPreMan.ID_HOMESCREEN_APP_DRAG_STYLE_INSERT: // push swap

                        int draggedIndex = 0;
                        int hoveredIndex = 0;

                        List<AppDetail> eItems = gridAdapter.getItems();

                        for(int i = 0; i < eItems.size(); i++) {

                            if (draggedApp.getTag().toString().startsWith("FOLDER")) {
                                if (draggedApp.getTag().toString().equals(eItems.get(i).name)) {
                                    draggedIndex = i;
                                    break;
                                }
                            }
                            else {
                                if (((AppViewHolder)draggedApp.getTag()).item.name.equals(eItems.get(i).name)) {
                                    draggedIndex = i;
                                    break;
                                }
                            }
                        }


                        for(int i = 0; i < eItems.size(); i++) {

                            if (v.getTag().toString().startsWith("FOLDER")) {
                                if (v.getTag().toString().equals(eItems.get(i).name)) {
                                    hoveredIndex = i;
                                    break;
                                }
                            }
                            else {
                                if (((AppViewHolder) v.getTag()).item.name.equals(eItems.get(i).name)) {
                                    hoveredIndex = i;
                                    break;
                                }
                            }
                        }

                        if (v.getTag().toString().startsWith("FOLDER")) {

                            //if the hovered item is a folder then check if the dragged items is a folder too
                            //if yes then undo the insertion else shrink the folder back

                            if(draggedApp.getTag().toString().startsWith("FOLDER")) {
                                AnimationUtils.animateInsertion(gvHomeScreen, draggedIndex - 1, hoveredIndex - 1, true);
                            }
                            else {
                                v.setBackgroundColor(Color.TRANSPARENT);
                                AnimationUtils.shrinkFolder(v);
                            }
                        }
                        else {
                            AnimationUtils.animateInsertion(gvHomeScreen, draggedIndex - 1, hoveredIndex - 1, true);
                        }

                        lastView = v;
                        break;
                    default:
                        break;
                }

                v.setBackgroundColor(Color.TRANSPARENT);

                break;
            default:
                //If the isLongClick is true and drag is still ongoing then either the item was dropped in empty space or in the Home button
                //If isLongClick is false and drag ongoing then it cannot be dropped
                //if drag has ended then all the proper change have already been made

                result = false; //When a view is dragged out of gridview or Cannot be dropped it should return false
                isLongClick = false;
                bShowAllApps.setImageDrawable(context.getDrawable(MyPreMan.HOMEBUTTON_IDS[MyPreMan.getAllAppsButtonStyle(context)]));


                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }
                break;
        }

        return result;
    }

    @Override
    public void OnProcessingFinished(String stOutput) {
        myAsync = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppWidgetHostView hostView = onWidgetActivityResult(requestCode, resultCode, data, context);
        if (hostView != null) {

            AppDetail appDetail = new AppDetail();
            Log.d("onActivity: hostViewId", String.valueOf(hostView.getAppWidgetId()));
            appDetail.label = String.valueOf(hostView.getAppWidgetId());
            appDetail.name = WIDGET;
            addWidget(hostView.getAppWidgetId(), appDetail);

            FragmentTransaction tr = getFragmentManager().beginTransaction();
            tr.replace(R.id.content_frame, new HomeScreenActivity(), HOMESCREENFRAGMENT);
            tr.commit();
        }
        else {
            Log.e("Widget:", "hostView == null");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        context = MyApplication.getAppContext();
        initWidgets();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (appWidgetHost != null) {
            appWidgetHost.stopListening();
        }
    }

    public void initWidgets() {
        appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetHost = new AppWidgetHost(context, APPWIDGET_HOST_ID);
        appWidgetHost.startListening();
    }

    /**
     * Allocates a fresh widget id from this host and puts it in a pick intent. If the pick is
     * cancelled, onWidgetActivityResult deletes the id again.
     */
    public Intent getPickIntent() {
        int appWidgetId = appWidgetHost.allocateAppWidgetId();

        Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        addEmptyData(pickIntent);
        return pickIntent;
    }

    /**
     * Empty custom info and extras lists add no extra entries to the widget picker's list.
     */
    private void addEmptyData(Intent pickIntent) {
        ArrayList<AppWidgetProviderInfo> customInfo = new ArrayList<>();
        pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO, customInfo);
        ArrayList<Bundle> customExtras = new ArrayList<Bundle>();
        pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS, customExtras);

    }

    /**
     * Result handling depends on the result code and the request code. OK after a pick goes
     * through configuration, OK after configuration creates the view, and a cancel with data frees
     * the allocated widget id. Every other combination returns null, so the caller adds nothing.
     */
    public AppWidgetHostView onWidgetActivityResult(int requestCode, int resultCode, Intent data, Context context) {
        Log.i("Widget", "onWidgetActivityResult");
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_APPWIDGET) {
                Log.i("Widget", "onWidgetActivityResult: configureWidget");
                return configureWidget(data, context);
            }
            else if (requestCode == REQUEST_CREATE_APPWIDGET) {
                Log.i("Widget", "onWidgetActivityResult: createWidget");
                AppWidgetHostView view = createWidget(data, context);
                if (view == null) {
                    Log.e("Widget", "hostView == null in onWidgetActivityResult");
                    return view;
                }
                else {
                    Log.e("Widget", "hostView != null in onWidgetActivityResult");
                    return view;
                }
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED  && data != null) {
            int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (appWidgetId != -1) {
                appWidgetHost.deleteAppWidgetId(appWidgetId);
            }
        }
        Log.e("OnWidgetActivityResult", "returning null");
        return null;
    }

    /**
     * Reads the widget id from the result extras, defaulting to -1, looks up its provider info,
     * and creates and binds a host view for it.
     */
    public AppWidgetHostView createWidget(Intent data, Context context) {
        Log.i("Widget", "createWidget");
        int appWidgetId = data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);

        AppWidgetHostView hostView = appWidgetHost.createView(context, appWidgetId, appWidgetInfo);

        if (hostView == null) {
            Log.e("Widget", "createWidget: hostView == null");
        }
        else {
            Log.e("Widget", "createWidget: hostView != null");
        }

        hostView.setAppWidget(appWidgetId, appWidgetInfo);

        if (hostView == null) {
            Log.e("Widget", "createWidget: hostView == null after SetAppWidget");
        }
        else {
            Log.e("Widget", "createWidget: hostView != null after SetAppWidget");
        }
        return hostView;
    }

    /**
     * Same as the Intent version, for a widget id that is already known.
     */
    public AppWidgetHostView createWidget(int appWidgetId, Context context) {
        Log.i("Widget", "createWidget_int");
        AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);

        AppWidgetHostView hostView = appWidgetHost.createView(context, appWidgetId, appWidgetInfo);
        hostView.setAppWidget(appWidgetId, appWidgetInfo);
        return hostView;
    }

    /**
     * A provider that declares a configuration activity is launched first and null is returned for
     * now. The widget is created later, when that activity's result arrives with
     * REQUEST_CREATE_APPWIDGET. Providers without one are created at once.
     */
    private AppWidgetHostView configureWidget(Intent data, Context context) {
        Log.i("Widget", "configureWidget");
        int appWidgetID = data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetID);
        AppWidgetHostView view;
        if (appWidgetInfo.configure != null) {
            Log.i("Widget", "configureWidget: startActivityForResult");
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.setComponent(appWidgetInfo.configure);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
            startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
            view =  null;
        }
        else {
            Log.i("Widget", "configureWidget: createWidget");
            view =  createWidget(data, context);
        }
        return view;
    }

    /**
     * indexOf looks the id up as a boxed Integer and its int result is passed to remove(int), so
     * the entry is removed by index: [12, 40] with id 40 becomes [12]. The favourite entry is
     * removed at the grid position recorded when the drag began.
     */
    public void removeWidget(int hostViewId) {
        ArrayList<Integer> widgetList = loadWidgets();
        if (widgetList == null) {
            widgetList = new ArrayList<>();
        }
        widgetList.remove(widgetList.indexOf(hostViewId));
        saveWidgets(widgetList);
        appLoader.deleteFavouriteApp(position);

    }

    /**
     * The id is appended to the stored list before the matching WIDGET favourite is added.
     */
    public void addWidget(int appWidgetId, AppDetail appDetail) {
        ArrayList<Integer> widgetList = loadWidgets();
        if (widgetList == null) {
            widgetList = new ArrayList<>();
        }
        widgetList.add(appWidgetId);
        Log.d("addWidget: size: " , "" + widgetList.size());
        saveWidgets(widgetList);
        appLoader.addFavouriteApp(appDetail);
    }

    /**
     * Preference file and key under which widget ids are stored as one comma-separated string.
     */
    static String stWidgetPrefsFile = "WidgetPrefsFile";
    static String StWidgetPrefsKey = "WidgetPrefsKey";
    /**
     * Static, so it uses the application context directly. A missing key or an empty string gives
     * an empty list, and "12,40" gives [12, 40].
     */
    public static ArrayList<Integer> loadWidgets() {

        ArrayList<Integer> widgets = new ArrayList<>();
        Context context = MyApplication.getAppContext();
        SharedPreferences prefs = context.getSharedPreferences(stWidgetPrefsFile, Context.MODE_PRIVATE);

        if (prefs.contains(StWidgetPrefsKey)) {
            String stWidgets = prefs.getString(StWidgetPrefsKey, null);
            if (stWidgets != null && !stWidgets.equals("")) {
                Log.e("loadWidgets", "" + stWidgets);
                ArrayList<String> alstWidgets = new ArrayList<>(Arrays.asList(stWidgets.split(",")));
                for (int i = 0; i < alstWidgets.size(); i++) {
                    widgets.add(Integer.parseInt(alstWidgets.get(i)));
                }
            }
        }
        return widgets;
    }

    /**
     * Joins the ids with commas and no leading separator, so [12, 40] becomes "12,40" and an empty
     * list becomes "". commit writes the value synchronously before returning.
     */
    public void saveWidgets(ArrayList<Integer> widgets) {
        String stringwidgets = "";

        StringBuilder sb = new StringBuilder();
        String delim = "";
        for (int s : widgets) {
            sb.append(delim).append(s);
            delim = ",";
        }
        stringwidgets = sb.toString();

        SharedPreferences prefs = context.getSharedPreferences(stWidgetPrefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (widgets.size() != 0) {
            editor.putString(StWidgetPrefsKey, stringwidgets);
        } else {
            editor.putString(StWidgetPrefsKey, "");
        }
        editor.commit();

    }

}
