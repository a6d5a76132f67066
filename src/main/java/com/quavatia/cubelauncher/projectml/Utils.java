package com.quavatia.cubelauncher.projectml;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Utils {
    /**
     * Splits on runs of whitespace. A leading space yields an empty first entry.
     */
    public static String[] separateString(String stInput, String splitBetween){
        return stInput.split("\\s+");
    }


    /**
     * Callers may run off the UI thread (MyAsync), so the toast is shown from the main looper.
     */
    public static void showToast(final Context c, final String stMsg){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(c, stMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
