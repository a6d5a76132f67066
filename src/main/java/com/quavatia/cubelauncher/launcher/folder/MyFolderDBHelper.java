/*
 * Holds folders in one SQLite table of integer id, folder name and joined app string. It offers
 * insert, lookup, listing, rename, app update and delete, each matched on the name column. The
 * name column has no unique constraint, so updates and deletes by name affect every row that
 * carries that name. Each method opens the database through the helper, and cursors are closed
 * after reading.
 */
package com.quavatia.cubelauncher.launcher.folder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MyFolderDBHelper extends SQLiteOpenHelper {
    public static final String MY_FOLDERS_TABLE_NAME = "myFolders";
    public static final String FOLDERS_COLUMN_ID = "id";
    public static final String FOLDER_NAME = "foldername";
    public static final String FOLDER_APPS = "apps";

    public static final String DATABASE_NAME = "MyFoldersDB.db";
    public static final int VERSION = 1;

    public MyFolderDBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE " + MY_FOLDERS_TABLE_NAME + " (" +
                        FOLDERS_COLUMN_ID + " INTEGER PRIMARY KEY, " +
                        FOLDER_NAME + " TEXT NOT NULL, " +
                        FOLDER_APPS + " TEXT NOT NULL" +
                        ");"
        );
    }

    /**
     * Any version change drops the table and recreates it empty, so all stored folders are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + MY_FOLDERS_TABLE_NAME);
        onCreate(db);
    }

    /**
     * The folder name is stored exactly as given. Deduplicating it is left to the caller, as
     * MyFolder.addFolder does.
     */
    public boolean insertFolder(String folderName, String apps)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(FOLDER_NAME, folderName);
        cv.put(FOLDER_APPS, apps);
        db.insert(MY_FOLDERS_TABLE_NAME, null, cv);
        return true;
    }

    /**
     * Returns the apps column of the first row whose name matches. The name is bound through the
     * "?" placeholder rather than pasted into the SQL.
     */
    public String getFolderApp(String folderName)
    {
        String apps;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(MY_FOLDERS_TABLE_NAME, null, MyFolderDBHelper.FOLDER_NAME + "=?", new String[] { folderName }, null, null, null);
        cursor.moveToFirst();
        apps = cursor.getString(cursor.getColumnIndex(FOLDER_APPS));
        if (!cursor.isClosed())
        {
            cursor.close();
        }
        return apps;
    }

    /**
     * Returns one name per row in cursor order, duplicates included. An empty table gives an empty
     * list, because isAfterLast is already true after moveToFirst.
     */
    public List<String> getAllFolders()
    {
        List<String> folderList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String valueToReturn;
        Cursor cursor = db.rawQuery("SELECT * FROM " + MY_FOLDERS_TABLE_NAME, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            valueToReturn = cursor.getString(cursor.getColumnIndex(FOLDER_NAME));
            folderList.add(valueToReturn);
        }
        cursor.close();
        return folderList;
    }

    /**
     * Both columns are written on every row named oldFolderName, so the caller must pass the
     * current apps string or the members are replaced.
     */
    public boolean updateFolderName(String oldFolderName, String newFolderName, String apps)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(FOLDER_NAME, newFolderName);
        cv.put(FOLDER_APPS, apps);
        db.update(MY_FOLDERS_TABLE_NAME, cv, FOLDER_NAME + "= ?", new String[] { oldFolderName} );
        return true;
    }

    /**
     * The name column is rewritten with the same value, so in effect only the apps column changes.
     */
    public boolean updateFolderApps(String folderName, String apps)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(FOLDER_NAME, folderName);
        cv.put(FOLDER_APPS, apps);
        db.update(MY_FOLDERS_TABLE_NAME, cv, FOLDER_NAME + "= ?", new String[] { folderName } );
        return true;
    }

    /**
     * Returns the number of rows removed, which is 0 when no folder has that name.
     */
    public Integer deleteFolder(String folderName)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(MY_FOLDERS_TABLE_NAME,
                FOLDER_NAME + "= ?",
                new String[] { folderName });
    }
}
