package com.quavatia.cubelauncher.launcher.homescreen;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One home screen or all-apps entry. name is the package name, "FOLDER___<folder>" or "xyzWidget".
 * Only label and name are written to a parcel; the icon is not.
 */
public class AppDetail implements Parcelable {
    public CharSequence label;
    public CharSequence name;
    public Drawable icon;

    public AppDetail() {
    }

    public AppDetail(CharSequence label, CharSequence name, Drawable icon) {
        this.label = label;
        this.name = name;
        this.icon = icon;
    }

    protected AppDetail(Parcel in) {
        label = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        name = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        TextUtils.writeToParcel(label, dest, flags);
        TextUtils.writeToParcel(name, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppDetail> CREATOR = new Creator<AppDetail>() {
        @Override
        public AppDetail createFromParcel(Parcel in) {
            return new AppDetail(in);
        }

        @Override
        public AppDetail[] newArray(int size) {
            return new AppDetail[size];
        }
    };
}
