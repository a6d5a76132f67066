/*
 * Collects the runtime permissions from a fixed set that are not yet granted and asks for all of
 * them in one system request. The request uses REQUEST_CODE_FOR_ALL_PERMISSIONS, so the Activity's
 * onRequestPermissionsResult receives the answers under that code. The Context passed in must be
 * an Activity, because it is cast for the request and for the rationale check.
 */
package com.quavatia.cubelauncher.launcher.homescreen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class MyPermissionHandler{
    /**
     * Request codes are consecutive values; requestMyPermissions itself passes only
     * REQUEST_CODE_FOR_ALL_PERMISSIONS.
     */
    public static final int REQUEST_CODE_FOR_ALL_PERMISSIONS = 23422;
    public static final int MY_AUDIO_RECORD_REQUEST = 23423;
    public static final int MY_CAMERA_REQUEST = 23424;
    public static final int MY_SYSTEM_ALERT_WINDOW_REQUEST = 23425;
    public static final int MY_CALL_PHONE_REQUEST = 23426;
    public static final int MY_READ_CONTACTS_REQUEST = 23427;
    public static final int MY_WRITE_EXTERNAL_STORAGE_REQUEST = 23428;
    public static final int MY_READ_EXTERNAL_STORAGE_REQUEST = 23429;
    public static final int MY_ACCESS_FINE_LOCATION_REQUEST = 23430;
    public static final int MY_ACCESS_COARSE_LOCATION = 23431;

    public static void requestMyPermissions(Context context) {

        //This will take out any permission which has been already been given to us so it will access
        //only the permission that we don't have access yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Before API 23, permissions are granted at install time, so nothing is requested
            // there.
            List<String> permissionsList = new ArrayList<String>();

            addPermission(context, permissionsList, Manifest.permission.RECORD_AUDIO);
            addPermission(context, permissionsList, Manifest.permission.CAMERA);
            addPermission(context, permissionsList, Manifest.permission.SYSTEM_ALERT_WINDOW);
            addPermission(context, permissionsList, Manifest.permission.CALL_PHONE);
            addPermission(context, permissionsList, Manifest.permission.READ_CONTACTS);
            addPermission(context, permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            addPermission(context, permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE);
            addPermission(context, permissionsList, Manifest.permission.ACCESS_FINE_LOCATION);
            addPermission(context, permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION);

            // When every permission is already held, no dialog is shown.
            if (permissionsList.size() > 0) {
                // Passing a Context that is not an Activity throws ClassCastException here.
                ActivityCompat.requestPermissions((Activity)context, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_FOR_ALL_PERMISSIONS);
            }
        }
    }

    /**
     * Adds the permission to the list only if it is not granted. It returns false when the
     * permission is missing and no rationale should be shown, and true otherwise;
     * requestMyPermissions ignores this result.
     */
    private static boolean addPermission(Context context, List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);

            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, permission))
                return false;
        }
        return true;
    }
}
