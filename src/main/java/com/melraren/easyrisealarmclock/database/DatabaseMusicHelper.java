/*
 * Opens the music.sqlite database through SQLiteAssetHelper, which copies it from the app's assets
 * on first use, at version 1 with the default cursor factory.
 */
package com.melraren.easyrisealarmclock.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

class DatabaseMusicHelper extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "music.sqlite";
    private static final int DATABASE_VERSION = 1;

    DatabaseMusicHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

}
