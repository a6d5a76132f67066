/*
 * Holds the data for one card: a name, title, post text, source string, a profile picture and a
 * post image. Values are set through the constructor and changed through plain getters and
 * setters. stSource has neither, so it is reachable only through its package-private field.
 */
package com.quavatia.cubelauncher.launcher.homescreen;

import android.graphics.Bitmap;

public class CardViewDataObj{

    String Title;
    String Name;
    String stPost;
    String stSource;
    Bitmap ProfilePic;
    Bitmap dPost;

    /**
     * The argument order differs from the field order: Name comes before Title, and source comes
     * last, after the two bitmaps.
     */
    public CardViewDataObj(String Name, String Title, String stPost, Bitmap ProfilePic, Bitmap dPost, String source){

        this.Name = Name;
        this.Title = Title;
        this.stPost = stPost;
        this.ProfilePic = ProfilePic;
        this.dPost = dPost;
        this.stSource = source;

    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getStPost() {
        return stPost;
    }

    public void setStPost(String stPost) {
        this.stPost = stPost;
    }

    public Bitmap getProfilePic() {
        return ProfilePic;
    }

    public void setProfilePic(Bitmap profilePic) {
        ProfilePic = profilePic;
    }

    public Bitmap getdPost() {
        return dPost;
    }

    public void setdPost(Bitmap dPost) {
        this.dPost = dPost;
    }

}
