/*
 * Uses the holder pattern: the first use of a cell inflates the layout and stores a holder as its
 * tag, and later reuses read the holder back. Icon, theme background and name are bound again on
 * every call. The count is iGridSize, so the list must hold at least that many entries.
 */
package com.quavatia.cubelauncher.launcher.homescreen;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatia.cubelauncher.R;
import com.quavatia.cubelauncher.launcher.MyUtils;

import java.util.List;

/**
 * This class will set the quick access items (icon and name) to a Gridview
 */
public class QuickAccessAdapter extends BaseAdapter {

	Context context;
	List<QuickAccess> items;

	int iGridSize;
	public QuickAccessAdapter(Context context, int iGridSize, List<QuickAccess> items) {
		this.context = context;
		this.iGridSize = iGridSize;
		this.items = items;
	}

	public int getCount() {

		// A fixed cell count from the constructor, not items.size().
		return iGridSize;
	}

	public Object getItem(int position) {

		return items.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final QuickAccessViewHolder viewHolder;
		// A view passed back for reuse was created by this method, so its tag is always a
		// QuickAccessViewHolder.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.grid_app_item, parent, false);
			viewHolder = new QuickAccessViewHolder();
			viewHolder.ivIcon = convertView.findViewById(R.id.iv_Grid_item_app_icon);
			viewHolder.tvName = convertView.findViewById(R.id.tv_grid_item_app_name);

			convertView.setTag(viewHolder);
		}else {
			viewHolder = (QuickAccessViewHolder)convertView.getTag();
		}

		// Rebound on every call, because a reused cell still shows the previous entry.
		viewHolder.ivIcon.setImageDrawable(items.get(position).icon);

		// Setting the Icon background to the theme color
		viewHolder.ivIcon.setBackgroundColor(MyUtils.getThemeColor(context));
        viewHolder.tvName.setText(items.get(position).AccessName);
		// Forced to black on each bind, whatever colour the layout declares.
		viewHolder.tvName.setTextColor(Color.BLACK);
		return convertView;
	}

	public class QuickAccessViewHolder {
		ImageView ivIcon;
		TextView tvName;
	}
}
