package com.quavatia.cubelauncher.launcher.weather;

/**
 * The field is static but not final, so any code can change the limit at runtime.
 */
public class Config {

    //Number of maximum searched cities to show, default = 10
    public static int MAX_CITY_RESULT = 10;
}
