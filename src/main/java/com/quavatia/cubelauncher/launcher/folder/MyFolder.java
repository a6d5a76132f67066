/*
 * Keeps app folders as rows keyed by folder name, with each folder's apps stored as one string
 * joined by FOLDER_SPLIT. Its methods convert between that string and lists. Adding or removing an
 * app reads the current string through MyFolderDBHelper, changes it in memory, and writes the
 * whole string back under the same name. Lookups, renames and deletes all match on the name.
 */
package com.quavatia.cubelauncher.launcher.folder;

import android.content.Context;

import com.quavatia.cubelauncher.launcher.homescreen.AppDetail;
import com.quavatia.cubelauncher.launcher.homescreen.AppLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyFolder {

    public static final String FOLDER_SPLIT = "___";
    public static final String FOLDER_NAME_KEY = "foldername";
    public static final String FOLDER ="FOLDER";

    MyFolderDBHelper dbHelper;
    Context context;

    public MyFolder(Context context) {
        this.context = context;
        dbHelper = new MyFolderDBHelper(context);
    }


    /**
     * A new folder starts with an empty app string. The name is deduplicated first, so "Work" is
     * stored as "Work1" when "Work" already exists.
     */
    public void addFolder(String folderName) {
        folderName = getValidFolderName(folderName);
        dbHelper.insertFolder(folderName,"");
    }

    public void deleteFolder(String folderName) {
        dbHelper.deleteFolder(folderName);
    }

    /**
     * The app string is read under the old name and written back with the new one, so the folder
     * keeps its members. The new name is not deduplicated here.
     */
    public void editFolderName(String oldName, String newName) {
        String apps = getAppsStringInFolder(oldName);

        dbHelper.updateFolderName(oldName, newName, apps);
    }

    public void addAppToFolder(String folderName,String appName) {

        String apps = fuseAppsToExistingApps(folderName,appName);
        dbHelper.updateFolderApps(folderName,apps);
    }

    /**
     * Only the first entry equal to appToDelete is removed, and any duplicates stay. When nothing
     * matches, the unchanged list is written back.
     */
    public void removeAppFromFolder(String folderName, String appToDelete) {
        List<String> appsList = getFolderAppsList(folderName);
        for(int i = 0; i < appsList.size(); i++){
            if(appsList.get(i).equals(appToDelete)){
                appsList.remove(i);
                break;
            }
        }
        String apps = listToString(appsList);
        dbHelper.updateFolderApps(folderName,apps);
    }

    private String getAppsStringInFolder(String folderName) {
        return dbHelper.getFolderApp(folderName);
    }

    public boolean existsFolderName(String folderName) {
        List<String> folderList = dbHelper.getAllFolders();
        for (String name : folderList) {
            if (name.equals(folderName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A separator is always added, even to an empty string. A folder fresh from addFolder holds
     * "", so adding "Mail" stores "___Mail", which getFolderAppsList splits into "" and "Mail".
     */
    public String fuseAppsToExistingApps(String folderName, String appName){
        //The appName is fused with an existing list of apps.
        return getAppsStringInFolder(folderName) + FOLDER_SPLIT + appName;
    };

    /**
     * The first element is read without a check, so the list must hold at least one entry. For
     * example, ["A","B","C"] gives "A___B___C".
     */
    public String listToString(List<String> appsList) {
        String apps = appsList.get(0);
        if(appsList.size()>1) {
            for (int i = 1; i < appsList.size(); i++) {
                apps = apps + FOLDER_SPLIT + appsList.get(i);
            }
        }
        return apps;
    }

    public List<String> getFolderAppsList(String folderName) {

        String apps = getAppsStringInFolder(folderName);

        // The result is wrapped in an ArrayList because removeAppFromFolder removes from it, and a
        // list from Arrays.asList alone has a fixed size.
        return new ArrayList<>(Arrays.asList(apps.split(FOLDER_SPLIT)));
    }

    public List<AppDetail> getFolderAppDetailAppsList(String folderName, Context context) {
        List<String> appsList = getFolderAppsList(folderName);
        return AppLoader.getEqualAppDetailList(appsList,context);
    }

    /**
     * The counter is always appended to the original name, not to the last candidate. With "Work"
     * and "Work1" taken, it tries "Work1" and then "Work2". Each try reads every folder name from
     * the database.
     */
    public String getValidFolderName(String folderName) {
        int i = 1;
        String validFolderName = folderName;
        while(existsFolderName(validFolderName)) {
           validFolderName = folderName + i;
            i++;
        }
        return validFolderName;
    }
}
