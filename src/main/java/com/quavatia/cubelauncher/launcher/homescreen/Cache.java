package com.quavatia.cubelauncher.launcher.homescreen;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * The one icon cache of the launcher: scaled app icons keyed by the app's package name.
 */
public class Cache {

    private static Cache instance;
    private final LruCache<CharSequence, Drawable> lru = new LruCache<>(500);

    public static synchronized Cache getInstance() {
        if (instance == null) {
            instance = new Cache();
        }
        return instance;
    }

    public LruCache<CharSequence, Drawable> getLru() {
        return lru;
    }
}
