/*
 * Turns a spoken or typed command into an order, then into the value that order needs.
 * getNameOfOrder matches the input against localized resource strings in a fixed order and falls
 * back to CONVERSATION. getOrderValue takes that order and the same input and pulls out its
 * argument: trailing words via MyUtils, a phone number from the contacts provider, a canned reply,
 * or the lowercased input. Both read strings through MyApplication.getAppContext(), so that
 * context must be set first. A null value means no argument was found, and an empty string means
 * none is taken.
 */
package com.quavatia.cubelauncher.projectpa;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import com.quavatia.cubelauncher.R;

public enum MyOrders {
    HELP, OPEN, SEND_MESSAGE, TORCH_ON_OFF, CALL, CALENDAR, ALARAM, MUSIC, PHOTO, REMINDER, VIDEO, SEARCH_INTERNET, LOCATION, NAVIGATION, SCHEDULER, TRANSLATE, CALCULATE, WIKIPEDIA,
    FACEBOOK, TWITTER, TRACK_POSTS, READ_TEXT, BATTERY_LEVEL, CONVERSATION, YOUTUBE_SEARCH, BLUETOOTH, NFC, WIFI, LOCATION_ON_OFF, AIRPLANE_MODE;

    /**
     * Checks run top to bottom and the first match wins. An input holding both the send-message
     * and call phrases yields SEND_MESSAGE, and one holding a navigation phrase and a Wi-Fi phrase
     * yields WIFI. All tests are case-sensitive, and a null input throws NullPointerException.
     */
    public static MyOrders getNameOfOrder(Context c, String stInput){
        // HELP, OPEN and LOCATION need their phrase at the very start of the input; the other
        // orders accept it anywhere.
        if(stInput.startsWith(MyApplication.getAppContext().getString(R.string.helpMe))){
            return HELP;
        }
        else if(stInput.startsWith(MyApplication.getAppContext().getString(R.string.open))){
            return OPEN;
        }
        else if(stInput.contains(MyApplication.getAppContext().getString(R.string.sendMessage))){
            return SEND_MESSAGE;
        }
        else if(stInput.contains(MyApplication.getAppContext().getString(R.string.torchon)) || stInput.contains(MyApplication.getAppContext().getString(R.string.torchoff)) || stInput.contains(MyApplication.getAppContext().getString(R.string.flashlighton)) || stInput.contains(MyApplication.getAppContext().getString(R.string.flashlightoff))){

            return TORCH_ON_OFF;
        }
        else if(stInput.contains(MyApplication.getAppContext().getString(R.string.call))){
            return CALL;
        }

        else if(stInput.contains(MyApplication.getAppContext().getString(R.string.calendar))){
            return CALENDAR;
        }
        else if(stInput.contains(MyApplication.getAppContext().getString(R.string.alarm))){
            return ALARAM;
        }
        else if(stInput.contains(MyApplication.getAppContext().getString(R.string.playMusic))){
            return MUSIC;
        }
        else if(stInput.contains(MyApplication.getAppContext().getString(R.string.photo))){
            return PHOTO;
        }
        else if(stInput.contains(MyApplication.getAppContext().getString(R.string.reminder))){
            return REMINDER;
        }
        else if(stInput.contains(MyApplication.getAppContext().getString(R.string.video))){
            return VIDEO;
        }
        else if(stInput.contains(MyApplication.getAppContext().getString(R.string.searchInternet))){
            return SEARCH_INTERNET;
        }
        else if(stInput.contains(MyApplication.getAppContext().getString(R.string.searchYoutube))){
            return YOUTUBE_SEARCH;
        }
        else if(stInput.contains(MyApplication.getAppContext().getString(R.string.searchWikipedia))){
            return WIKIPEDIA;
        }
        else if(stInput.startsWith(MyApplication.getAppContext().getString(R.string.where))){
            return LOCATION;
        }
        else if(stInput.contains(MyApplication.getAppContext().getString(R.string.bluetoothON)) || stInput.contains(MyApplication.getAppContext().getString(R.string.bluetoothOFF))){
            return BLUETOOTH;
        }
        else if(stInput.contains(MyApplication.getAppContext().getString(R.string.nfcON)) || stInput.contains(MyApplication.getAppContext().getString(R.string.nfcOFF))){
            return NFC;
        }
        else if(stInput.contains(MyApplication.getAppContext().getString(R.string.wifiON)) || stInput.contains(MyApplication.getAppContext().getString(R.string.wifiOFF))){
            return WIFI;
        }
        else if(stInput.contains(MyApplication.getAppContext().getString(R.string.locationON)) || stInput.contains(MyApplication.getAppContext().getString(R.string.locationOFF))){
            return LOCATION_ON_OFF;
        }
        else if(stInput.contains(MyApplication.getAppContext().getString(R.string.navigate))){
            return NAVIGATION;
        }
        else if(stInput.contains(MyApplication.getAppContext().getString(R.string.airplanemodeON)) || stInput.contains(MyApplication.getAppContext().getString(R.string.airplanemodeOFF))){
            return AIRPLANE_MODE;
        }
        else if(stInput.contains(MyApplication.getAppContext().getString(R.string.readText))){
            return READ_TEXT;
        }
        else if(stInput.contains(MyApplication.getAppContext().getString(R.string.batteryLevel))){
            return BATTERY_LEVEL;
        }
        else{
            // No phrase matched, so the input is handled as small talk by the CONVERSATION branch
            // of getOrderValue.
            return CONVERSATION;
        }

    }

    /**
     * The input is split on whitespace once. The word-based cases rebuild their value from a fixed
     * start index, so the length of the command phrase is assumed by position, not matched. Cases
     * that set nothing return the empty string, and a null return makes MyUtils.executeOnResult
     * return null without running the order.
     */
    public static String getOrderValue(MyOrders order, String stInput){

        String stOfOrder = "";


        String[] stSplitArray = MyUtils.getSplitString(stInput);
        // The label lets the CALL branch leave the whole switch from inside its nested loop and
        // phone-type switch, skipping the null assignment after them.
        orderSwitch:
        switch (order){
            case  OPEN:
                // Drops the first word: the words w0 w1 w2 give "w1 w2" in lowercase.
                int iOpenFirstPos = 1;
                try {
                    stOfOrder = MyUtils.fuseStringArray(stSplitArray, iOpenFirstPos);
                }
                catch (Exception e){
                    // With no word after the start index, fuseStringArray throws, so a one-word
                    // input ends here with null.
                    Log.e("GetOrderValue",e.toString());
                    stOfOrder = null;
                }
                break;
            case SCHEDULER:
                break;
            case SEARCH_INTERNET:
                // Drops two words: w0 w1 w2 w3 gives "w2 w3".
                int iSearchFirstPos = 2;
                try {
                    stOfOrder = MyUtils.fuseStringArray(stSplitArray, iSearchFirstPos);
                }
                catch (Exception e){
                    Log.e("getOrVal: SEARCH_NET",e.toString());
                    stOfOrder = null;
                }
                break;
            case WIKIPEDIA:
                try {
                    // Wikipedia and YouTube searches skip three leading words, so an input of
                    // three or fewer words gives null.
                    stOfOrder = MyUtils.fuseStringArray(stSplitArray,3);
                }
                catch (Exception e){
                    Log.e("getOrVal: WIKIPEDIA",e.toString());
                    stOfOrder = null;
                }
                break;
            case YOUTUBE_SEARCH:
                try {
                    stOfOrder = MyUtils.fuseStringArray(stSplitArray,3);
                }
                catch (Exception e){
                    Log.e("getOVal: YOUTUBE_SEARCH",e.toString());
                    stOfOrder = null;
                }
                break;
            case NAVIGATION:
                int iPlaceFirstPos = 3;
                try {
                    stOfOrder = MyUtils.fuseStringArray(stSplitArray, iPlaceFirstPos);
                }
                catch (Exception e){
                    stOfOrder = null;
                }
                break;
            case HELP:
                break;
            case SEND_MESSAGE:
                break;
            case TORCH_ON_OFF:
                break;
            case CALL:
                try {
                    Context context = MyApplication.getAppContext();
                    ContentResolver cr = context.getContentResolver();
                    // Only the second word is used as the contact name. A single-word input throws
                    // ArrayIndexOutOfBoundsException, which is logged and ends in null.
                    String stValue = stSplitArray[1];
                    // The % signs make each LIKE a substring match; the same pattern is bound to
                    // all four placeholders.
                    String stPattern = "%" + stValue + "%";
                    Cursor cur;
                    cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                            ContactsContract.Contacts.DISPLAY_NAME + " like ? OR " +
                                    ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE + " like ? OR "+
                                    ContactsContract.Contacts.DISPLAY_NAME + " like ? OR " +
                                    ContactsContract.Contacts.PHONETIC_NAME + " like ?",
                            new String[]{stPattern, stPattern, stPattern, stPattern}, null);
                    // Only the first matching contact is used, in the order the provider returns
                    // them.
                    if(cur.moveToFirst()){
                        String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                        // Each row's number is written to stOfOrder before its type is checked.
                        // Rows of other types continue the loop, and if no row is mobile, home or
                        // work, the value is reset to null after the loop.
                        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,null, null);
                        while (phones.moveToNext()) {
                            stOfOrder = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            int phoneType = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            // Both cursors are closed here because the labelled break below jumps
                            // past the closes that follow the loop.
                            switch (phoneType) {
                                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                    phones.close();
                                    cur.close();
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                    phones.close();
                                    cur.close();
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                    phones.close();
                                    cur.close();
                                    break;
                                default:
                                    continue;
                            }
                            // only a mobile, home or work number is returned
                            break orderSwitch;
                        }
                        phones.close();
                    }
                    else {
                        Log.e("MyOrders: CALL","Cursor initializing failed");
                    }
                    cur.close();
                }
                catch (Exception e){
                    Log.e("MyOrders: CALL",e.toString());
                }
                // Reached on every path except the labelled break, so no contact, no suitable
                // number or an exception all give null.
                stOfOrder = null;
                break;
            case CALENDAR:
                break;
            case LOCATION:
                break;
            case ALARAM:
                break;
            case TRANSLATE:
                break;
            case CALCULATE:
                break;
            case FACEBOOK:
                break;
            case TWITTER:
                break;
            case TRACK_POSTS:
                break;
            case CONVERSATION:
                // The greeting resource is lowercased before the test while the how-are-you
                // resource is not, so each must appear in the input in that case.
                if(stInput.contains(MyApplication.getAppContext().getString(R.string.helloC).toLowerCase())){
                    stOfOrder = MyApplication.getAppContext().getString(R.string.hi);
                }
                else if(stInput.contains(MyApplication.getAppContext().getString(R.string.howareyou))){
                    stOfOrder = MyApplication.getAppContext().getString(R.string.fine);
                }
                else {
                    // Unrecognised input is echoed back as a question built around the what-is
                    // resource, with a question mark at both ends.
                    stOfOrder = "?" + MyApplication.getAppContext().getString(R.string.whatis) + " " + stInput + "?";
                }
                break;
            case PHOTO:
                break;
            case REMINDER:
                break;
            case VIDEO:
                break;
            case MUSIC:
                break;
            case READ_TEXT:
                break;
            case BATTERY_LEVEL:
                break;
            case BLUETOOTH:
                break;
            case NFC:
                // NFC, Wi-Fi and airplane-mode orders get the whole input lowercased rather than a
                // word range, so the on/off phrase stays in the value.
                stOfOrder = stInput.toLowerCase();
                break;
            case WIFI:
                stOfOrder = stInput.toLowerCase();
                break;
            case LOCATION_ON_OFF:

                break;
            case AIRPLANE_MODE:
                stOfOrder = stInput.toLowerCase();
                break;
        }

        return stOfOrder;
    }
}
