package com.quavatia.cubelauncher.launcher.settings;

/**
 * A style choice: its name and the id of its preview image, -1 when it has none.
 */
public class ImageStringItem {
    String name;
    int imageID = -1;

    public String getName() {
        return name;
    }
}
