package com.quavatia.cubelauncher.launcher.settings;

/**
 * One settings row. type picks the row layout in SettingsListAdapter: 0 title, 1 text, 2 text and
 * subtext.
 */
public class ListItem {
    int id;
    int type;
    String title;
    String subtitle;

    public ListItem(int id, int type, String title, String subtitle) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
