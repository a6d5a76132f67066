/*
 * Supplies a bitmap for a weather code through a Volley request queue, and the listener receives
 * the image when it is ready.
 */
package com.quavatia.cubelauncher.launcher.weather;

import android.graphics.Bitmap;

import com.android.volley.RequestQueue;

public interface IWeatherImageProvider {

    public Bitmap getImage(int code, RequestQueue requestQueue, WeatherImageListener listener);

    public static interface WeatherImageListener{
        public void onImageReady(Bitmap bitmap);
    }

}
