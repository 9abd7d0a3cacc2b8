/*
 * Builds the one pending broadcast that fires the alarm receiver, and cancels it. Both the job and
 * the receiver use these methods, so they target the same intent.
 */
package com.melraren.easyrisealarmclock.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melraren.easyrisealarmclock.utils.Constants;
import com.melraren.easyrisealarmclock.utils.Preference;

public class AlarmUtil {

    public static void cancel(final Context context) {
        Preference.saveAlarmSet(false);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = getAlarmIntent(context);
        if (alarmMgr != null) alarmMgr.cancel(operation);
    }

    public static PendingIntent getAlarmIntent(Context context) {
        Intent intent = new Intent(context, AlarmAlertReceiver.class);
        intent.setAction("com.example.easyrisealarmclock.alarm.ACTION_ALARM_RECEIVER");
        // Uses the same request code and action each time, so cancel matches the intent set by the
        // job; FLAG_CANCEL_CURRENT replaces any earlier one.
        return PendingIntent.getBroadcast(context, Constants.ALARM_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
