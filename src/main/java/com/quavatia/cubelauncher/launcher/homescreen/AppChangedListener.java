/*
 * Declares a single no-argument callback, OnAppChanged, for implementers.
 */
package com.quavatia.cubelauncher.launcher.homescreen;

public interface AppChangedListener{
    void OnAppChanged();
}
