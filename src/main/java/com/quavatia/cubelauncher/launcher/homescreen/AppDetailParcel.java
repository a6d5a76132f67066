/*
 * Lets a list of AppDetail travel inside a Parcel. writeToParcel writes the whole list with
 * writeList, and CREATOR rebuilds an instance through the protected constructor, which reads it
 * back with readArrayList. The list is the only value written, so no ordering beyond it has to be
 * kept in step.
 */
package com.quavatia.cubelauncher.launcher.homescreen;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AppDetailParcel implements Parcelable {
    private ArrayList<AppDetail> list = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(list);
    }

    public static final Parcelable.Creator<AppDetailParcel> CREATOR = new Parcelable.Creator<AppDetailParcel>() {

        @Override
        public AppDetailParcel createFromParcel(Parcel source) {
            return new AppDetailParcel(source);
        }

        @Override
        public AppDetailParcel[] newArray(int size) {
            return new AppDetailParcel[size];
        }
    };

    protected AppDetailParcel(Parcel in) {
        list = in.readArrayList(null);
    }
}
