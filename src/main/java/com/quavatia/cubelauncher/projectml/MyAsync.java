/*
 * Runs the XMLUtils work off the UI thread. doInBackground makes sure the file exists and writes
 * the first input string into it, and onPostExecute then passes the result to the OnProcessed
 * callback on the UI thread.
 */
package com.quavatia.cubelauncher.projectml;

import android.content.Context;
import android.os.AsyncTask;

public class MyAsync extends AsyncTask<String, Integer, String> {

    OnProcessed op;
    Context c;
    String fileName;

    public MyAsync(Context c, OnProcessed op, String fileName) {
        this.op = op;
        this.c = c;
        this.fileName = fileName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... stInput) {
        String s = null;
        XMLUtils xmlUtils = new XMLUtils(fileName);
        boolean isCreated;
        isCreated = xmlUtils.initXML();
        if (isCreated) {
            try {
                // Only the first argument given to execute is used.
                xmlUtils.writeToXml(stInput[0], c);
                s = "";
            } catch (Exception e) {
            }
        }
        // s stays null when the file is missing and cannot be created, or when writeToXml throws;
        // otherwise it is an empty string.
        return s;
    }

    @Override
    protected void onPostExecute(String s) {
        op.OnProcessingFinished(s);
        super.onPostExecute(s);
    }
}
