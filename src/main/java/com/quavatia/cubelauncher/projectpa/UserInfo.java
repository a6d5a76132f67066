/*
 * Stores and reads the user's name in the calling activity's private preferences under
 * SharedPrefsValues.stNameKey. Every method casts its Context to Activity, and
 * Activity.getPreferences keeps a separate file per activity class, so the name must be set and
 * read from the same activity.
 */
package com.quavatia.cubelauncher.projectpa;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quavatia.cubelauncher.SharedPrefsValues;

public class UserInfo {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

   public String getUserName(Context c) {
       String stUserName = "";
       prefs = ((Activity) c).getPreferences(Context.MODE_PRIVATE);
       try {
           // Returns the empty string when no name is stored.
           stUserName = prefs.getString(SharedPrefsValues.stNameKey, "");
       }
       catch (Exception e) {

       }
       return  stUserName;
   }

    public void setUserName(Context c, String stName) {
        prefs = ((Activity) c).getPreferences(Context.MODE_PRIVATE);
        if(prefs != null) {
            try {
                editor = prefs.edit();
                editor.putString(SharedPrefsValues.stNameKey, stName);
                // commit writes synchronously before returning.
                editor.commit();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            Log.e("setUserName()", "Failed to set Name");
        }
    }

    public boolean hasAlreadyName(Context c) {
        boolean result = false;
        prefs = ((Activity) c).getPreferences(Context.MODE_PRIVATE);
        try {
            if(prefs != null) {
                // contains is true even when the stored name is empty.
                result = prefs.contains(SharedPrefsValues.stNameKey);
            }
            else {
                Log.e("hasAlreadyName()", "prefs is null!");
            }
        }
        catch (Exception e) {
            Log.e("hasAlreadyName()",e.toString());
        }
        return  result;
    }

    public void setVoiceOutput(Context c, boolean isEnabled, boolean isPrefsNative) {
    }

}
