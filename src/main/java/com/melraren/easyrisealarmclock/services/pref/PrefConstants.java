package com.melraren.easyrisealarmclock.services.pref;

/**
 * Preference constants.
 */
public interface PrefConstants {
}
