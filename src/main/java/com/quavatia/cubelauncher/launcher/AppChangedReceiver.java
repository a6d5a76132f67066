/*
 * Reacts to package install and removal broadcasts by notifying the registered AppChangedListener
 * and by setting a boolean refresh flag in the refresh preference file; other actions are ignored.
 * The listener stays null until setAppChangedListener is called, and until then only the flag
 * records a change.
 */
package com.quavatia.cubelauncher.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.quavatia.cubelauncher.SharedPrefsValues;
import com.quavatia.cubelauncher.launcher.homescreen.AppChangedListener;

public class AppChangedReceiver extends BroadcastReceiver {

	AppChangedListener appChangedListener;

	public AppChangedReceiver()
	{
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            //The application was removed
        	if(appChangedListener != null)
        	{
        		Log.e("AppChanged", "calling onAppChanged");
        		appChangedListener.OnAppChanged();
        	}
        	// A removal always writes the flag, whether or not the listener was notified.
        	SharedPreferences sp = context.getSharedPreferences(SharedPrefsValues.stRefreshFile, Context.MODE_PRIVATE);
        	SharedPreferences.Editor spe = sp.edit();
        	spe.putBoolean(SharedPrefsValues.stRefreshKey, true);
        	spe.apply();
        }

        if (Intent.ACTION_PACKAGE_ADDED.equals(action))
        {
            //The application was added
        	if(appChangedListener != null)
        	{
        		Log.e("AppChanged", "calling onAppChanged");
        		appChangedListener.OnAppChanged();
        	}
        	else
        	{
        		// An install writes the flag only when no listener is set, so with a listener
        		// registered the stored flag is left as it was.
        		SharedPreferences sp = context.getSharedPreferences(SharedPrefsValues.stRefreshFile, Context.MODE_PRIVATE);
        		SharedPreferences.Editor spe = sp.edit();
        		spe.putBoolean(SharedPrefsValues.stRefreshKey, true);
        		spe.apply();
        	}
        }
	}

	public void setAppChangedListener(AppChangedListener appChangedListener) {
		this.appChangedListener = appChangedListener;
	}

}
