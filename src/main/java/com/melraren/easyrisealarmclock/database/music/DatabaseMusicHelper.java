/*
 * Opens music.sqlite through SQLiteAssetHelper, which supplies the database from the app's assets,
 * at schema version 1.
 */
package com.melraren.easyrisealarmclock.database.music;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

class DatabaseMusicHelper extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "music.sqlite";
    private static final int DATABASE_VERSION = 1;

    DatabaseMusicHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }
}
