/*
 * Static helpers for the assistant screens: launching activities and the HomeScreenButton service,
 * running a recognised order through MyOrders and one shared ExecuteOrders, picking canned
 * answers, building alert dialogs, and finding an installed app by its label. getSplitString and
 * fuseStringArray are the word tools MyOrders uses to cut an order's argument out of the input.
 */
package com.quavatia.cubelauncher.projectpa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.quavatia.cubelauncher.R;

import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MyUtils{

    /**
     * Request code sent with the overlay-permission screen so the calling activity can recognise
     * that result.
     */
    public static final int REQUEST_FOR_HOMESCREENBUTTON = 14059;
    /**
     * One ExecuteOrders instance shared by every executeOnResult call.
     */
    static ExecuteOrders execOrd = new ExecuteOrders();

    /**
     * Finishing casts c to Activity, so bFinish may be true only for an activity context; the new
     * activity is started before the finish.
     */
    public static void ActivityInt(Context c, Class<?> cls, boolean bFinish) {
        Intent i = new Intent(c, cls);
        c.startActivity(i);
        if (bFinish) {
            ((Activity)c).finish();
        }
    }

    /**
     * Returns true only when the service start was requested. On Android 6.0 and later without
     * overlay permission it opens the permission settings instead and returns false. That branch
     * needs an Activity context, or the cast fails and false is returned.
     */
    public static boolean startService(Context context){
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Toast.makeText(context, "M", Toast.LENGTH_SHORT);
                if (!Settings.canDrawOverlays(context.getApplicationContext())) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                    ((Activity)context).startActivityForResult(intent, REQUEST_FOR_HOMESCREENBUTTON);
                }
                else {
                    context.startService(new Intent(context.getApplicationContext(), HomeScreenButton.class));
                    result = true;
                }
            }
            else {
                Toast.makeText(context, "Not M", Toast.LENGTH_SHORT);
                context.startService(new Intent(context.getApplicationContext(), HomeScreenButton.class));
                result = true;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String getLocale(){
        return Locale.getDefault().getLanguage();
    }

    /**
     * Looks up the order's value, runs the order and toasts the reply; a null value returns null
     * at once and leaves the TextView alone. With a null order nothing runs and the reply stays
     * empty. If textView is true, the reply is shown, or the do-not-understand text for an empty
     * input.
     */
    public static String executeOnResult(Context c, MyOrders order, Bundle results,
                                    Talk talk, List<ApplicationInfo> packages, String stInput, boolean textView, TextView tvGreeting){

        String stResponse = "";
        String stOrderValue = "";

        if(order != null){
            stOrderValue = MyOrders.getOrderValue(order,stInput);
            if(stOrderValue == null){
                return null;
            }
            stResponse = execOrd.executeOrder(c, order, stOrderValue, packages, talk);
            Toast.makeText(c, stResponse, Toast.LENGTH_SHORT).show();
        }
        if(textView){
            if(!stInput.matches("")) {
                tvGreeting.setText(stResponse);
            }
            else {
                tvGreeting.setText(c.getString(R.string.donotunderstand));
            }
        }
        return stResponse;
    }

    public static String getPositiveAnswer(Context context){
        String[] answers = context.getResources().getStringArray(R.array.positiveAnswers);

        int length = answers.length;
        int minimum = 0;
        int maximum = length -1;
        Random r = new Random();
        // maximum - minimum + 1 equals length, so five answers give an index from 0 to 4; an empty
        // array makes nextInt(0) throw IllegalArgumentException.
        int i = r.nextInt(maximum - minimum + 1);
        return answers[i];
    }

    public static void showAlertDialog(String stTitle, int resIcon, String stMessage, String posAnswer,
                                String negAnswer, Context c, View view, DialogInterface.OnClickListener onPositiveClickListener,
                                Class<?> classType, boolean bHasView, boolean isService){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(c);
        alertDialog.setTitle(stTitle);


            alertDialog.setIcon(resIcon);

        alertDialog.setMessage(stMessage);

        if(bHasView) {
            alertDialog.setView(view);
        }

        alertDialog.setPositiveButton(posAnswer, onPositiveClickListener);

        alertDialog.setNegativeButton(negAnswer, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // If create throws, dialog stays null and show fails as well; both failures are only
        // logged.
        AlertDialog dialog = null;
        try {
            dialog = alertDialog.create();

            if(isService) {
                // A system-alert window lets the dialog appear when c is not an activity, such as
                // a service; it needs the overlay permission.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }

        }
        catch (Exception e){
            Log.e("Failed to create dialog",e.toString());
        }
        try {
            dialog.show();
        }
        catch (Exception e){
            Log.e("Failed to show dialog",e.toString());
        }
    }

    public static String[] getSplitString(String stInput) {
        // Runs of whitespace count as one separator, but a leading space gives an empty first
        // element that shifts every index used in MyOrders.
        return stInput.split("\\s+");
    }

    /**
     * Joins the words from iFirstPosition on in lowercase with single spaces, and the substring
     * drops the trailing space. If no word is in range, substring(0, -1) throws
     * StringIndexOutOfBoundsException.
     */
    public static String fuseStringArray(String[] stArray, int iFirstPosition){
        String stOutput = "";
        for (int i = iFirstPosition; i < stArray.length; i++){
            stOutput += stArray[i].toLowerCase() + " ";
        }
        return stOutput.substring(0, stOutput.length()-1);
    }

    public static String getPackageName(Context c, String stInput, List<ApplicationInfo> packages){
        PackageManager pm = c.getPackageManager();

        String stInputWithSpaces = stInput;

        // The input is compared both without spaces and as given, so "my app" matches a label
        // "myapp" or "my app". Only labels are lowercased, so the input must already be lowercase.
        // The first package in list order wins, and null means none matched.
        stInput = stInput.replaceAll("\\s+","");

        for (ApplicationInfo packageInfo : packages) {
            String applicationName = (String) (packageInfo != null ? pm.getApplicationLabel(packageInfo) : "unknown");

            applicationName = applicationName.toLowerCase();

            if(applicationName.contains(stInput) || applicationName.contains(stInputWithSpaces)){
                return packageInfo.packageName;
            }
        }
        return null;
    }

    public static List<ApplicationInfo> getInstalledApps(Context c){
        return c.getPackageManager().getInstalledApplications(0);
    }

    /**
     * Returns false for no camera, no current flash mode, no supported modes, or "off" as the only
     * mode.
     */
    public static boolean hasFlashlight(Camera mCamera) {
        if (mCamera == null) {
            return false;
        }

        Camera.Parameters parameters = mCamera.getParameters();

        if (parameters.getFlashMode() == null) {
            return false;
        }

        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        if (supportedFlashModes == null || supportedFlashModes.isEmpty() ||
                supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
            return false;
        }

        return true;
    }
}
