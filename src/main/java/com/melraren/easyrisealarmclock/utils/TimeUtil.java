/*
 * Formats times for display and works out alarm timestamps from the saved hour, minute and
 * 12/24-hour choice in Preference. It also records the first app open time and checks whether more
 * than Constants.DAY has passed since the last recorded alarm start.
 */
package com.melraren.easyrisealarmclock.utils;

import android.app.AlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtil {

    private static SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static SimpleDateFormat formatterAM =
            new SimpleDateFormat("h:mm aa", Locale.getDefault());

    /**
     * Get timer title string
     *
     * @return dateString
     */
    public static String getTimerTitle() {
        Calendar calendar = Calendar.getInstance();
        int alarmHours = Preference.getAlarmHours();
        if (Preference.isAmPm()) {
            // The stored hour is 0–23; for example 15 gives PM with HOUR 3, shown as "3:00 PM",
            // and 0 gives AM with HOUR 0, which the "h" pattern shows as 12.
            calendar.set(Calendar.AM_PM, alarmHours >= 12 ? Calendar.PM : Calendar.AM);
            calendar.set(Calendar.HOUR, alarmHours >= 12 ? alarmHours - 12 : alarmHours);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, alarmHours);
        }
        calendar.set(Calendar.MINUTE, Preference.getAlarmMinutes());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return Preference.isAmPm() ? formatterAM.format(calendar.getTime()) :
                formatter.format(calendar.getTime());
    }

    public static String getCurrentTimeString() {
        Calendar calendar = Calendar.getInstance();
        return Preference.isAmPm() ? formatterAM.format(calendar.getTime()) :
                formatter.format(calendar.getTime());
    }

    /**
     * Saves the current time only while the stored value is 0, so the first open time is kept
     * across later calls.
     */
    public static void saveAppStart() {
        long openTime = Preference.getOpenAppTime();
        if (openTime == 0L) {
            Preference.saveOpenAppTime(System.currentTimeMillis());
        }
    }

    public static boolean checkOneDayAlarmStart() {
        // With no start recorded the stored 0 makes the difference the full epoch time, so this
        // returns true.
        return System.currentTimeMillis() - Preference.getLastTimeAlarmStart() > Constants.DAY;
    }

    /**
     * Builds today's date at hours:minutes:00, keeping the current millisecond field, and
     * subtracts millis to get the start time. For a 07:00 target with millis = 600000, the start
     * is 06:50: at 06:45 this returns 06:50 today, and at 06:51, more than 5 seconds late, it
     * returns 07:00 tomorrow.
     */
    public static long countAlarmStart(long millis, int hours, int minutes) {
        long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        long alarmTime = calendar.getTimeInMillis() - millis;
        if (currentTime > alarmTime + 5_000L) {
            return calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY;
        } else {
            return alarmTime;
        }
    }

    /**
     * Returns today's date at the given hour and minute with seconds and milliseconds cleared,
     * even if that time has already passed.
     */
    public static long countAlarmStart(int hours, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
