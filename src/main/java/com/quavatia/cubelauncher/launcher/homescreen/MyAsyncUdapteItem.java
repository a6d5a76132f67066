/*
 * Holds an AppLoader together with a position index, both fixed at construction.
 */
package com.quavatia.cubelauncher.launcher.homescreen;

public class MyAsyncUdapteItem {
    AppLoader appLoader = null;
    int iCurrentPos = 0;
    public MyAsyncUdapteItem(AppLoader appLoader, int iCurrentPos){
        this.appLoader = appLoader;
        this.iCurrentPos = iCurrentPos;
    }
}
