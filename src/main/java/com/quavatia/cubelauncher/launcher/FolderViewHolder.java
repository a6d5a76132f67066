/*
 * Holds a folder cell's name label, three preview icon views and the AppDetail it shows.
 */
package com.quavatia.cubelauncher.launcher;

import android.widget.ImageView;
import android.widget.TextView;

import com.quavatia.cubelauncher.launcher.homescreen.AppDetail;

public class FolderViewHolder {
    public TextView tvAppName;
    public ImageView ivApp1, ivApp2, ivApp3;
    public AppDetail item;
}
