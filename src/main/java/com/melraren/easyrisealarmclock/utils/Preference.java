/*
 * Stores the alarm clock's settings and app state in one private SharedPreferences file named by
 * PREF, with a static save method and a static read method for each key. Each read returns a fixed
 * default until a value has been saved, so callers such as TimeUtil get usable values on first
 * run. Every public method is synchronized on the class, and the file handle is fetched once and
 * cached on first use. Writes use apply(), so a read made right after a save sees the new value at
 * once.
 */
package com.melraren.easyrisealarmclock.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melraren.easyrisealarmclock.application.EasyRiseAlarmApplication;

/**
 * Holds no instance state, so callers use the static methods directly and every caller shares the
 * same cached preferences object.
 */
public class Preference {

    /**
     * These strings are the names under which values sit in the stored file, so changing one makes
     * values saved under the old name unreadable and the matching getter falls back to its
     * default.
     */
    private static final String PREF = "alarm";
    private static final String ALARM_HOURS = "hours";
    private static final String ALARM_MINUTES = "minutes";
    private static final String IS_ALARM_SET = "is_set";
    private static final String ALARM_SET_COUNT = "set_alarm_count";
    private static final String INFO_FIRST = "info_first";
    private static final String AFFIRMATION_POSITION = "affirmation_pos";
    private static final String AFFIRMATION_DAILY_POSITION = "affirmation_daily_pos";
    private static final String ALARM_VOLUME = "alarm_volume";
    private static final String AFFIRMATION = "affirmation";
    private static final String ALARM_DURATION = "duration";
    private static final String ALARM_IMAGE = "alarm_image";
    private static final String MASTER_POSITION = "master_position";
    private static final String LAST_TIME_ALARM_START = "last_time_alarm";
    private static final String ALARM_HAS_PURCHASE = "alarm_purchase";
    private static final String IS_FREE_UNLOCKED = "is_free_unlocked";
    private static final String USE_AM_PM = "use_am";
    private static final String IS_SURVEY_DONE = "is_survey_done";
    private static final String SURVEY_COLOR = "survey_color";
    private static final String SURVEY_ANSWER = "survey_answer";
    private static final String SURVEY_GENDER = "survey_gender";
    private static final String MUSIC_DEFAULTS = "music_default";
    private static final String LAST_PRICE = "last_price";
    private static final String OPEN_APP_TIME = "first_time";

    /**
     * Cached handle, set by getSharedPreferences(); that method is only called from synchronized
     * methods, so the null check and assignment run under the class lock.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * Opens the file through the application instance, so the application must exist before any
     * method here is called; later calls return the cached object without asking the Context
     * again.
     */
    private static SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = EasyRiseAlarmApplication.instance().getSharedPreferences(PREF,
                    Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * Save alarm setting hours
     *
     * @param hours value of hours
     */
    public static synchronized void saveAlarmHours(int hours) {
        // apply() updates the in-memory map at once and writes to disk in the background, so the
        // caller is not blocked by file I/O.
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(ALARM_HOURS, hours);
        editor.apply();
    }

    /**
     * Get alarm settings hours
     *
     * @return value of hours
     */
    public static synchronized int getAlarmHours() {
        // Until hours are saved the alarm hour is Constants.DEFAULT_ALARM; TimeUtil reads it as a
        // 24-hour value, treating 12 or more as PM.
        return getSharedPreferences().getInt(ALARM_HOURS, Constants.DEFAULT_ALARM);
    }

    /**
     * Save alarm setting minutes
     *
     * @param minutes value of minutes
     */
    public static synchronized void saveAlarmMinutes(int minutes) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(ALARM_MINUTES, minutes);
        editor.apply();
    }

    /**
     * Get alarm setting minutes
     *
     * @return value of minutes
     */
    public static synchronized int getAlarmMinutes() {
        // Defaults to 0, so an alarm that was never set reads as minute zero of the default hour.
        return getSharedPreferences().getInt(ALARM_MINUTES, 0);
    }

    /**
     * Save is alarm set
     *
     * @param isAlarmSet value of is alarm set
     */
    public static synchronized void saveAlarmSet(boolean isAlarmSet) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(IS_ALARM_SET, isAlarmSet);
        editor.apply();
    }

    /**
     * Get is alarm set
     *
     * @return value of is alarm set
     */
    public static synchronized boolean isAlarmSet() {
        // Reads false until saveAlarmSet(true) has been called at least once.
        return getSharedPreferences().getBoolean(IS_ALARM_SET, false);
    }

    /**
     * Save count of 'set alarm' operations
     *
     * @param count is count of set alarm count
     */
    public static synchronized void setAlarmSetCount(int count) {
        // Stores the count as given; this method does not add to the old value, so callers must
        // read, change and save it themselves.
        getSharedPreferences().edit().putInt(ALARM_SET_COUNT, count).apply();
    }

    /**
     * Get count of 'set alarm' operations
     *
     * @return count of 'set alarm' operations
     */
    public static synchronized int getAlarmSetCount() {
        return getSharedPreferences().getInt(ALARM_SET_COUNT, 0);
    }

    /**
     * Save is app first time or not.
     *
     * @param isFirst value of is first app start
     */
    public static synchronized void saveInfoFirst(boolean isFirst) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(INFO_FIRST, isFirst);
        editor.apply();
    }

    /**
     * Get value of is first app is first.
     *
     * @return isFirst value of is first app start
     */
    public static synchronized boolean isInfoFirst() {
        // Reads false on a fresh install until saveInfoFirst stores a value.
        return getSharedPreferences().getBoolean(INFO_FIRST, false);
    }

    /**
     * Save is app is purchased.
     *
     */
    public static synchronized void makePurchase() {
        // Only ever writes true; no method in this class stores false under this key, so once set
        // the flag stays set for the life of the stored data.
        getSharedPreferences().edit().putBoolean(ALARM_HAS_PURCHASE, true).apply();
    }

    /**
     * Get value of is app purchased.
     *
     * @return value true if app is purchased
     */
    public static synchronized boolean isPurchase() {
        return getSharedPreferences().getBoolean(ALARM_HAS_PURCHASE, false);
    }

    public static synchronized void saveAffirmationPosition(int position) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(AFFIRMATION_POSITION, position);
        editor.apply();
    }

    public static synchronized int getAffirmationPosition() {
        // Before any save this returns Constants.FREE_AFFIRMATION rather than 0, unlike the daily
        // position below.
        return getSharedPreferences().getInt(AFFIRMATION_POSITION, Constants.FREE_AFFIRMATION);
    }

    public static synchronized void saveAffirmationDailyPosition(int position) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(AFFIRMATION_DAILY_POSITION, position);
        editor.apply();
    }

    public static synchronized int getAffirmationDailyPosition() {
        return getSharedPreferences().getInt(AFFIRMATION_DAILY_POSITION, 0);
    }

    public static synchronized void saveMasterPosition(int position) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(MASTER_POSITION, position);
        editor.apply();
    }

    public static synchronized int getMasterPosition() {
        // Falls back to Constants.FREE_MEDITATION when no position has been saved.
        return getSharedPreferences().getInt(MASTER_POSITION, Constants.FREE_MEDITATION);
    }

    public static synchronized void saveStreamVolume(int volume) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(ALARM_VOLUME, volume);
        editor.apply();
    }

    public static synchronized int getStreamVolume() {
        // Falls back to Constants.DEFAULT_VOLUME until a volume is saved.
        return getSharedPreferences().getInt(ALARM_VOLUME, Constants.DEFAULT_VOLUME);
    }

    public static synchronized void saveAffirmation(String affirmation) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(AFFIRMATION, affirmation);
        editor.apply();
    }

    public static synchronized String getAffirmation() {
        // Returns an empty string, not null, when no affirmation has been saved.
        return getSharedPreferences().getString(AFFIRMATION, "");
    }

    public static synchronized void saveAlarmDuration(long duration) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(ALARM_DURATION, duration);
        editor.apply();
    }

    public static synchronized long getAlarmDuration() {
        // Reads 0 until a duration has been saved.
        return getSharedPreferences().getLong(ALARM_DURATION, 0);
    }

    public static synchronized void saveAlarmImage(String image) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(ALARM_IMAGE, image);
        editor.apply();
    }

    public static synchronized String getAlarmImage() {
        return getSharedPreferences().getString(ALARM_IMAGE, "");
    }

    public static synchronized void saveLastTimeAlarmStart(long lastTime) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(LAST_TIME_ALARM_START, lastTime);
        editor.apply();
    }

    public static synchronized long getLastTimeAlarmStart() {
        // 0 means no start has been recorded, which TimeUtil.checkOneDayAlarmStart treats as being
        // far in the past.
        return getSharedPreferences().getLong(LAST_TIME_ALARM_START, 0);
    }

    public static synchronized void saveOpenAppTime(long time) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(OPEN_APP_TIME, time);
        editor.apply();
    }

    public static synchronized long getOpenAppTime() {
        // 0 means no open time is stored yet; TimeUtil.saveAppStart relies on this to write the
        // time only once.
        return getSharedPreferences().getLong(OPEN_APP_TIME, 0);
    }

    public static synchronized void saveFreeUnlocked(boolean isUnlocked) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(IS_FREE_UNLOCKED, isUnlocked);
        editor.apply();
    }

    public static synchronized boolean isFreeUnlocked() {
        // Reads false until saveFreeUnlocked stores true.
        return getSharedPreferences().getBoolean(IS_FREE_UNLOCKED, false);
    }

    public static synchronized void saveSurveyDone(boolean isDone) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(IS_SURVEY_DONE, isDone);
        editor.apply();
    }

    public static synchronized boolean isSurveyDone() {
        return getSharedPreferences().getBoolean(IS_SURVEY_DONE, false);
    }

    public static synchronized void saveSurveyAnswer(String answer) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(SURVEY_ANSWER, answer);
        editor.apply();
    }

    public static synchronized String getSurveyAnswer() {
        return getSharedPreferences().getString(SURVEY_ANSWER, "");
    }

    public static synchronized void saveSurveyColor(String color) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(SURVEY_COLOR, color);
        editor.apply();
    }

    public static synchronized String getSurveyColor() {
        return getSharedPreferences().getString(SURVEY_COLOR, "");
    }

    public static synchronized void saveGender(String gender) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(SURVEY_GENDER, gender);
        editor.apply();
    }

    public static synchronized String getGender() {
        return getSharedPreferences().getString(SURVEY_GENDER, "");
    }

    public static synchronized void saveMusicDefault(boolean isUseDefault) {
        getSharedPreferences().edit().putBoolean(MUSIC_DEFAULTS, isUseDefault).apply();
    }

    public static synchronized boolean getMusicDefaults() {
        // Reads false until saveMusicDefault has stored a value.
        return getSharedPreferences().getBoolean(MUSIC_DEFAULTS, false);
    }

    public static synchronized void saveLastPrice(String price) {
        getSharedPreferences().edit().putString(LAST_PRICE, price).apply();
    }

    public static synchronized String getLastPrice() {
        // Unlike the other string getters, this one defaults to "N/A" instead of an empty string.
        return getSharedPreferences().getString(LAST_PRICE, "N/A");
    }

    public static synchronized void setUseAmPm(boolean value) {
        getSharedPreferences().edit().putBoolean(USE_AM_PM, value).apply();
    }

    public static synchronized boolean isAmPm() {
        // Defaults to true, so the 12-hour format with AM/PM is used until setUseAmPm(false) is
        // called.
        return getSharedPreferences().getBoolean(USE_AM_PM, true);
    }

}
