/*
 * Renders a settings list whose rows take one of three layouts, chosen by each ListItem's type
 * field: 0 for a title row, 1 for a single line of text, 2 for text with a subtext line below.
 * getView inflates a layout only when the list passes no recycled view. It keeps the found
 * TextViews in a ListViewHolder stored as the view's tag. Because getItemViewType and
 * getViewTypeCount report the layout per row, a recycled view always arrives with the holder built
 * for the same layout.
 */
package com.quavatia.cubelauncher.launcher.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavatia.cubelauncher.R;
import com.quavatia.cubelauncher.launcher.MyUtils;

import java.util.List;

/**
 * The list is held as passed in, so any change to it shows up in getCount and getView at the next
 * redraw.
 */
public class SettingsListAdapter extends BaseAdapter {
    List<ListItem> listItems = null;
    Context context = null;

    public SettingsListAdapter(Context context, List<ListItem> items) {
        this.context = context;
        this.listItems = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A type other than 0, 1 or 2 matches no case, so the incoming view, which may be null, is
        // returned unchanged.
        switch (getItemViewType(position)) {
            case 0: {
                ListViewHolder holder = null;
                // A null view means nothing can be recycled, so the layout is inflated and its
                // holder built; otherwise the holder comes from the tag.
                if (view == null) {

                    LayoutInflater layoutInflater = getLayoutInflater(context);

                    view = layoutInflater.inflate(R.layout.list_item_settings_title, viewGroup, false);

                    holder = new ListViewHolder();

                    holder.tvTitle = view.findViewById(R.id.tvListItemSettingsTitleText);
                    // The theme color is read from MyPreMan only when the row is created, so
                    // reused title rows keep the color they were built with.
                    holder.tvTitle.setTextColor(MyPreMan.getThemeColor(context));

                    view.setTag(holder);

                    // Both drawables are white, so a title row keeps the same background in every
                    // state the drawable covers.
                    view.setBackground(MyUtils.getStateListDrawable(context, new ColorDrawable(Color.WHITE),
                            new ColorDrawable(Color.WHITE)));

                } else {
                    holder = (ListViewHolder) view.getTag();
                    // The background is set again on reuse, so a recycled row takes the current
                    // theme drawable.
                    view.setBackground(MyUtils.getStateListDrawable(context, new ColorDrawable(Color.WHITE),
                            new ColorDrawable(Color.WHITE)));
                }

                if (holder != null) {
                    holder.tvTitle.setText(listItems.get(position).getTitle());
                }
            }
            break;


            case 1: {
                ListViewHolder holder = null;
                if (view == null) {

                    LayoutInflater layoutInflater = getLayoutInflater(context);

                    view = layoutInflater.inflate(R.layout.list_item_settings_text, viewGroup, false);

                    holder = new ListViewHolder();

                    holder.tvText = view.findViewById(R.id.tvListItemSettingsTextText);
                    holder.tvText.setTextColor(Color.BLACK);
                    // Passing a null typeface keeps the default font family and applies only the
                    // style that MyPreMan returns.
                    holder.tvText.setTypeface(null, MyPreMan.getAllAppsTextStyle(context));

                    view.setTag(holder);

                    // Unlike title rows, text rows pair the theme color from MyUtils with a
                    // transparent drawable, so the two states can be told apart.
                    view.setBackground(MyUtils.getStateListDrawable(context, new ColorDrawable(
                                    MyUtils.getThemeColor(context)),
                            new ColorDrawable(Color.TRANSPARENT)));

                } else {
                    holder = (ListViewHolder) view.getTag();
                    view.setBackground(MyUtils.getStateListDrawable(context, new ColorDrawable(
                            MyUtils.getThemeColor(context)), new ColorDrawable(Color.TRANSPARENT)));
                }

                if (holder != null) {

                    // Type 1 rows show the item's title in the text view; its subtitle is not
                    // used.
                    holder.tvText.setText(listItems.get(position).getTitle());

                }
            }
            break;


            case 2: {
                ListViewHolder holder = null;
                if (view == null) {

                    LayoutInflater layoutInflater = getLayoutInflater(context);

                    view = layoutInflater.inflate(R.layout.list_item_settings_text_subtext, viewGroup, false);

                    holder = new ListViewHolder();

                    holder.tvText = view.findViewById(R.id.tvListItemSettingsTextSubtextText);
                    // Only the views of this layout are filled in; the holder's other fields stay
                    // null, since each holder serves one row type.
                    holder.tvSubTitle = view.findViewById(R.id.tvListItemSettingsTextSubtextSubtext);

                    holder.tvText.setTextColor(Color.BLACK);
                    holder.tvText.setTypeface(null, MyPreMan.getAllAppsTextStyle(context));
                    holder.tvSubTitle.setTextColor(Color.BLACK);

                    view.setTag(holder);

                    view.setBackground(MyUtils.getStateListDrawable(context, new ColorDrawable(
                            MyUtils.getThemeColor(context)), new ColorDrawable(Color.TRANSPARENT)));
                } else {
                    holder = (ListViewHolder) view.getTag();
                    view.setBackground(MyUtils.getStateListDrawable(context, new ColorDrawable(
                            MyUtils.getThemeColor(context)), new ColorDrawable(Color.TRANSPARENT)));
                }

                if (holder != null) {

                    holder.tvText.setText(listItems.get(position).getTitle());
                    // This layout shows the item's title and subtitle together.
                    holder.tvSubTitle.setText(listItems.get(position).getSubtitle());

                }
            }
            break;
        }
        return view;
    }

    private LayoutInflater getLayoutInflater(Context context) {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {

        // Android requires the result to lie between 0 and getViewTypeCount() - 1, so
        // ListItem.type must be 0, 1 or 2.
        return listItems.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {

        return listItems.size();
    }

    @Override
    public Object getItem(int i) {
        return listItems.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    class ListViewHolder {
        public TextView tvTitle;
        public TextView tvText;
        public TextView tvSubTitle;
    }


}
