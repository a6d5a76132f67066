/*
 * Fills a fixed number of home-screen grid cells from the AppLoader's current app list, which is
 * read again through appLoader.getApps() on every call rather than copied. Entries whose name
 * starts with "FOLDER" become folder tiles showing up to three preview icons of the folder's apps;
 * all other entries become app tiles with an icon and a label. Folder contents are looked up
 * through MyFolder using the part of the name after "___". Label colour, size and style come from
 * MyPreMan when a tile is built. Because the cell count is iGridSize and not the list size, every
 * position up to iGridSize - 1 must be a valid index into the loader's list.
 */
package com.quavatia.cubelauncher.launcher.homescreen;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatia.cubelauncher.R;
import com.quavatia.cubelauncher.launcher.AppViewHolder;
import com.quavatia.cubelauncher.launcher.FolderViewHolder;
import com.quavatia.cubelauncher.launcher.folder.MyFolder;
import com.quavatia.cubelauncher.launcher.settings.MyPreMan;

import java.util.ArrayList;
import java.util.List;

public class HomescreenGridAdapter extends BaseAdapter {
    int lastWidget = 0;
    int iGetViewCalled = 0;
    Context context;
    AppLoader appLoader;
    int iGridSize;
    List<AppDetail> items;
    boolean isAllApps;
    Drawable folderDrawable;
    AppWidgetManager appWidgetManager;
    AppWidgetHost appWidgetHost;
    ArrayList<Integer> widgetsCopy;

    /**
     * View-type ids; Android requires each value from getItemViewType to lie in
     * 0..getViewTypeCount()-1, and these two are 0 and 1 against a count of 2.
     */
    int FOLDER_TYPE= 0;
    int NORMAL_APP_TYPE = 1;

    int iViewTypeCount = 2; //Two view types: folder and app item

    public HomescreenGridAdapter(Context context, int iGridSize, AppLoader appLoader, boolean isAllApps, AppWidgetManager appWidgetManager, AppWidgetHost appWidgetHost) {
        this.context = context;
        this.iGridSize = iGridSize;
        this.appLoader = appLoader;
        this.isAllApps = isAllApps;
        this.folderDrawable = context.getDrawable(R.mipmap.folderroundcorner);
        this.appWidgetManager = appWidgetManager;
        this.appWidgetHost = appWidgetHost;
        // Widget ids saved in preferences, read once when the adapter is built.
        widgetsCopy = MWidget.loadWidgets();
    }

    @Override
    public int getCount() {

        // The grid size set by the constructor or setiGridSize, independent of how many apps the
        // loader holds.
        return iGridSize;
    }

    @Override
    public Object getItem(int position) {

        // Reads from the loader's live list, so it reflects whatever the loader holds at the
        // moment of the call.
        return appLoader.getApps().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids cannot tell entries apart; only positions can.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Chooses the type by name prefix alone; for example "FOLDER___Games" yields FOLDER_TYPE
        // and anything else yields NORMAL_APP_TYPE.
        if(appLoader.getApps().get(position).name.toString().startsWith("FOLDER")){
            return FOLDER_TYPE;
        }
        return NORMAL_APP_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return iViewTypeCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Refreshes the field from the loader on each call so that binding uses the current list.
        items = appLoader.getApps();

        // With an empty list nothing is bound, and the incoming convertView is returned as passed,
        // which may be null.
        if(items.size()!=0) {
            if (getItemViewType(position) == FOLDER_TYPE) {

                // Android hands back a recycled view of the same view type, so it has the folder
                // layout's ids. The holder is rebuilt with findViewById because a folder view's
                // tag holds the item's name, not a holder.
                if (convertView != null && convertView.getTag() != null) {
                    FolderViewHolder folderViewHolder;
                    folderViewHolder = new FolderViewHolder();
                    folderViewHolder.ivApp1 = convertView.findViewById(R.id.iv_grid_folder_app1);
                    folderViewHolder.ivApp2 = convertView.findViewById(R.id.iv_grid_folder_app2);
                    folderViewHolder.ivApp3 = convertView.findViewById(R.id.iv_grid_folder_app3);
                    folderViewHolder.tvAppName = convertView.findViewById(R.id.tv_grid_folder_app_name);
                    folderViewHolder.tvAppName.setTextColor(MyPreMan.getHomescreenTextColor(context));  //To set text color from setting
                    folderViewHolder.tvAppName.setTextSize(MyPreMan.getHomeScreenTextSize(context));  //To set text size from setting
                    folderViewHolder.tvAppName.setTypeface(null, MyPreMan.getHomeScreenTextStyle(context));  //To set text style from setting

                    if (folderViewHolder != null) {
                        MyFolder mFolder = new MyFolder(context);

                        String stFolder = items.get(position).name.toString();
                        // Overwrites the tag with this item's name; the reuse test above checks
                        // only that a tag is present.
                        convertView.setTag(items.get(position).name);

                        // For a name such as "FOLDER___Games", temp[1] is "Games". If the name has
                        // no "___", the list stays empty and no preview icons are shown.
                        String[] temp = stFolder.split("___");
                        List<AppDetail> folderApps = new ArrayList<>();
                        if(temp.length>1) {
                            folderApps = mFolder.getFolderAppDetailAppsList(temp[1], context);
                        }
                        int iContextListSize = folderApps.size();

                        // At most three preview icons: a folder with 5 apps fills all three slots,
                        // one with 2 apps fills only ivApp1 and ivApp2. The slots are emptied
                        // first, since a reused view still shows the previous folder's icons.
                        if (iContextListSize > 3) {
                            iContextListSize = 3;
                        }
                        folderViewHolder.ivApp1.setImageDrawable(null);
                        folderViewHolder.ivApp2.setImageDrawable(null);
                        folderViewHolder.ivApp3.setImageDrawable(null);

                        // Maps list index 0, 1 and 2 onto the three fixed preview slots.
                        for (int i = 0; i < iContextListSize; i++) {
                            switch (i) {
                                case 0:
                                    folderViewHolder.ivApp1.setImageDrawable(folderApps.get(i).icon);
                                    break;
                                case 1:
                                    folderViewHolder.ivApp2.setImageDrawable(folderApps.get(i).icon);
                                    break;
                                case 2:
                                    folderViewHolder.ivApp3.setImageDrawable(folderApps.get(i).icon);
                                    break;
                            }
                        }

                        folderViewHolder.tvAppName.setText(items.get(position).label);

                        folderViewHolder.item = items.get(position);
                    }

                } else {
                    // Builds a new folder tile when no recycled view is available or its tag is
                    // null.
                    LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView=inflater.inflate(R.layout.grid_folder_item,parent,false);

                    //GET ALL IDS FROM THE NEW INFLATED LAYOUT
                    FolderViewHolder folderViewHolder;
                    folderViewHolder = new FolderViewHolder();
                    folderViewHolder.ivApp1 = convertView.findViewById(R.id.iv_grid_folder_app1);
                    folderViewHolder.ivApp2 = convertView.findViewById(R.id.iv_grid_folder_app2);
                    folderViewHolder.ivApp3 = convertView.findViewById(R.id.iv_grid_folder_app3);
                    folderViewHolder.tvAppName = convertView.findViewById(R.id.tv_grid_folder_app_name);
                    folderViewHolder.tvAppName.setTextColor(MyPreMan.getHomescreenTextColor(context));  //To set text color from setting
                    folderViewHolder.tvAppName.setTextSize(MyPreMan.getHomeScreenTextSize(context));  //To set text size from setting
                    folderViewHolder.tvAppName.setTypeface(null, MyPreMan.getHomeScreenTextStyle(context));  //To set text style from setting

                    // The tag is set before binding so that a later reuse of this view takes the
                    // branch above.
                    convertView.setTag(items.get(position).name);

                    if(folderViewHolder!=null){
                        MyFolder mFolder = new MyFolder(context);

                        String stFolder = items.get(position).name.toString();

                        String[] temp = stFolder.split("___");
                        // Here temp[1] is read without the length check used in the reuse branch,
                        // so the folder name must contain "___", otherwise an
                        // ArrayIndexOutOfBoundsException is thrown.
                        List<AppDetail> folderApps = mFolder.getFolderAppDetailAppsList(temp[1], context);

                        int iContextListSize = folderApps.size();

                        if (iContextListSize > 3) {
                            iContextListSize = 3;
                        }

                        // The layout was just inflated, so the slots start empty and need no
                        // clearing.
                        for (int i = 0; i < iContextListSize; i++) {
                            switch (i) {
                                case 0:
                                    folderViewHolder.ivApp1.setImageDrawable(folderApps.get(i).icon);
                                    break;
                                case 1:
                                    folderViewHolder.ivApp2.setImageDrawable(folderApps.get(i).icon);
                                    break;
                                case 2:
                                    folderViewHolder.ivApp3.setImageDrawable(folderApps.get(i).icon);
                                    break;
                            }
                        }


                        folderViewHolder.tvAppName.setText(items.get(position).label);

                        folderViewHolder.item = items.get(position);
                    }
                }
            }
            else if (convertView!=null && convertView.getTag() != null) {
                // App tiles store their holder as the tag when they are created, so the cast
                // recovers it.
                AppViewHolder appViewHolder = (AppViewHolder) convertView.getTag();

                if (appViewHolder != null) {

                    // Rebinds icon, label and item on every reuse, since a recycled tile still
                    // shows its previous app. Text style is not applied again here, so a reused
                    // tile keeps the style it was created with.
                    appViewHolder.ivIcon.setImageDrawable(items.get(position).icon);
                    appViewHolder.tvAppName.setText(items.get(position).label);
                    appViewHolder.item = items.get(position);
                }else {

                    LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflating with a null parent means the layout root's own layout parameters
                    // are not applied.
                    convertView=inflater.inflate(R.layout.grid_app_item,null);

                    //GET ALL IDS FROM THE NEW INFLATED LAYOUT
                    AppViewHolder newViewHolder;
                    newViewHolder = new AppViewHolder();
                    newViewHolder.ivIcon = convertView.findViewById(R.id.iv_Grid_item_app_icon);
                    newViewHolder.tvAppName = convertView.findViewById(R.id.tv_grid_item_app_name);
                    newViewHolder.tvAppName.setTextColor(MyPreMan.getHomescreenTextColor(context));  //To set text color from setting
                    newViewHolder.tvAppName.setTextSize(MyPreMan.getHomeScreenTextSize(context));  //To set text size from setting
                    newViewHolder.tvAppName.setTypeface(null, MyPreMan.getHomeScreenTextStyle(context));  //To set text style from setting
                    convertView.setTag(newViewHolder);

                    if(newViewHolder!=null){
                        newViewHolder.ivIcon.setImageDrawable(items.get(position).icon);
                        newViewHolder.tvAppName.setText(items.get(position).label);
                        newViewHolder.item = items.get(position);
                    }
                }
            }else {

                LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // New app tile; its holder is saved as the tag so that the reuse branch can cast
                // it back.
                convertView=inflater.inflate(R.layout.grid_app_item,parent,false);

                //GET ALL IDS FROM THE NEW INFLATED LAYOUT
                AppViewHolder appViewHolder;
                appViewHolder = new AppViewHolder();
                appViewHolder.ivIcon = convertView.findViewById(R.id.iv_Grid_item_app_icon);
                appViewHolder.tvAppName = convertView.findViewById(R.id.tv_grid_item_app_name);
                appViewHolder.tvAppName.setTextColor(MyPreMan.getHomescreenTextColor(context));  //To set text color from setting
                appViewHolder.tvAppName.setTextSize(MyPreMan.getHomeScreenTextSize(context));  //To set text size from setting
                appViewHolder.tvAppName.setTypeface(null, MyPreMan.getHomeScreenTextStyle(context));  //To set text style from setting
                convertView.setTag(appViewHolder);

                if(appViewHolder!=null){
                    appViewHolder.ivIcon.setImageDrawable(items.get(position).icon);
                    appViewHolder.tvAppName.setText(items.get(position).label);
                    appViewHolder.item = items.get(position);
                }
            }

        }
        if(convertView != null) {
            // Every tile returned, folder or app, gets a transparent background.
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    public void setiGridSize(int iGridSize) {
        // The new count is used the next time the grid calls getCount.
        this.iGridSize = iGridSize;
    }

    public int getiGridSize() {
        return iGridSize;
    }

    public List<AppDetail> getItems() {
        // Returns the loader's list directly, not the items field cached in getView.
        return appLoader.getApps();
    }
}
