/*
 * Feeds a list of AppDetail to a grid, one cell per app showing its icon and label. Inflated cells
 * are reused through an AppViewHolder stored as the view tag, and the label's colour, size and
 * style come from MyPreMan.
 */
package com.quavatia.cubelauncher.launcher.homescreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatia.cubelauncher.R;
import com.quavatia.cubelauncher.launcher.AppViewHolder;
import com.quavatia.cubelauncher.launcher.settings.MyPreMan;

import java.util.List;

public class AllAppsGridAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    int iGridSize;
    AppLoader appLoader;
    List<AppDetail> items;


    public AllAppsGridAdapter(Context context, int iGridSize, AppLoader appLoader, List<AppDetail> apps){
        this.context = context;
        this.iGridSize = iGridSize;
        this.appLoader = appLoader;
        this.items = apps;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count is the size passed at construction, not items.size(), so the caller must pass
        // the size of the same list.
        return iGridSize;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder;

        // Text styling is applied only when a cell is inflated. A recycled cell keeps the styling
        // it was created with.
        if(convertView == null) {
            holder = new AppViewHolder();
            convertView= inflater.inflate(R.layout.grid_app_item, parent, false);

            holder.ivIcon= convertView.findViewById(R.id.iv_Grid_item_app_icon);
            holder.tvAppName = convertView.findViewById(R.id.tv_grid_item_app_name);

            holder.tvAppName.setTextColor(MyPreMan.getAllAppsTextColor(context));
            holder.tvAppName.setTextSize(MyPreMan.getAllAppsTextSize(context));
            holder.tvAppName.setTypeface(null, MyPreMan.getAllAppsTextStyle(context));

            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }

        holder.ivIcon.setImageDrawable(items.get(position).icon);
        holder.tvAppName.setText(items.get(position).label);
        // The holder records which app the cell currently shows, and this changes each time the
        // cell is recycled.
        holder.item = items.get(position);

        return  convertView;
    }
}
