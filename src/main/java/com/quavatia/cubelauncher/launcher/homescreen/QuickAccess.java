/*
 * Holds the icon and display name for one quick-access tile; QuickAccessAdapter reads both fields
 * directly.
 */
package com.quavatia.cubelauncher.launcher.homescreen;

import android.graphics.drawable.Drawable;

public class QuickAccess {
    Drawable icon;
    String AccessName;

    public QuickAccess(Drawable icon, String accessName) {
        this.icon = icon;
        AccessName = accessName;
    }
}
