/*
 * Opens the SQLite database shipped in the app assets, choosing the file by the current locale
 * name plus .sqlite, at version 1. The name is computed once, when the class loads.
 */
package com.melraren.easyrisealarmclock.database;

import android.content.Context;

import com.melraren.easyrisealarmclock.utils.LocaleResolver;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

class DatabaseDataHelper extends SQLiteAssetHelper {

    private final static String DATABASE_NAME = LocaleResolver.getLocale() + ".sqlite";

    private static final int DATABASE_VERSION = 1;

    DatabaseDataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
