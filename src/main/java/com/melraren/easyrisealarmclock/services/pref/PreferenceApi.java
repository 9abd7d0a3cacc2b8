/*
 * Typed key-value storage contract: store a value, read it back with a default, or remove a key.
 */
package com.melraren.easyrisealarmclock.services.pref;

public interface PreferenceApi {

    <T> void put(String key, T data);

    <T> T get(String key, T defValue);

    void clear(String key);
}
