/*
 * Stores and reads single values in one private SharedPreferences file, choosing the typed
 * accessor from the runtime class of the value passed in. put and get support String, Integer,
 * Boolean, Long and Float, and throw RuntimeException for any other class. put and clear save with
 * apply, which updates memory at once and writes to disk in the background.
 */
package com.melraren.easyrisealarmclock.services.pref;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceApiImpl implements PreferenceApi {

    /**
     * Changing this file name would point all reads at a different, empty preferences file.
     */
    private static final String PREFERENCE_NAME = "uk.co.examplestudio.easyrisealarmclock.preferences";

    private SharedPreferences sharedPreferences;

    public PreferenceApiImpl(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public <T> void put(String key, T data) {

        // A null data throws NullPointerException here, before any edit begins.
        Object v = data.getClass().cast(data);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (v instanceof String) {
            editor.putString(key, (String) data);
        } else if (v instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (v instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (v instanceof Long) {
            editor.putLong(key, (Long) data);
        } else if (v instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else {
            throw new RuntimeException("Data type is not supported.");
        }
        editor.apply();
    }

    public <T> T get(String key, T defValue) {

        // With no default to infer a type from, the key is read as a String, and null comes back
        // when it is absent.
        if (defValue == null) {
            return (T) sharedPreferences.getString(key, null);
        }

        // Example: get("k", 0) boxes the default to Integer and reads getInt with 0 as the
        // default; SharedPreferences throws ClassCastException if the key was stored as a
        // different type.
        Class clz = defValue.getClass();
        Object v = clz.cast(defValue);
        if (v instanceof String) {
            return (T) clz.cast(sharedPreferences.getString(key, (String) v));
        } else if (v instanceof Integer) {
            return (T) clz.cast(sharedPreferences.getInt(key, (Integer) v));
        } else if (v instanceof Boolean) {
            return (T) clz.cast(sharedPreferences.getBoolean(key, (Boolean) v));
        } else if (v instanceof Long) {
            return (T) clz.cast(sharedPreferences.getLong(key, (Long) v));
        } else if (v instanceof Float) {
            return (T) clz.cast(sharedPreferences.getFloat(key, (Float) v));
        } else {
            throw new RuntimeException("Data type is not supported.");
        }
    }


    public void clear(String key) {
        sharedPreferences.edit().remove(key).apply();
    }
}
