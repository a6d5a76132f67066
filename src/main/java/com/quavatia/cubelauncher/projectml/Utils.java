package com.quavatia.cubelauncher.projectml;

import android.content.Context;
import android.widget.Toast;

public class Utils {
    /**
     * Splits on runs of whitespace. A leading space yields an empty first entry.
     */
    public static String[] separateString(String stInput, String splitBetween){
        String[] splittedArray;
        splittedArray = stInput.split("\\s+");
        return splittedArray;
    }


    public static void showToast(Context c, String stMsg){
        Toast.makeText(c, stMsg, Toast.LENGTH_SHORT).show();
    }
}
