/*
 * Holds one app cell's name label, its icon view and the AppDetail it shows, as plain public
 * fields.
 */
package com.quavatia.cubelauncher.launcher;

import android.widget.ImageView;
import android.widget.TextView;

import com.quavatia.cubelauncher.launcher.homescreen.AppDetail;

public class AppViewHolder {
    public TextView tvAppName;
    public ImageView ivIcon;
    public AppDetail item;
}
