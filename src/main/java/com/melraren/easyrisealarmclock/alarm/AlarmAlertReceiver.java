/*
 * Receives broadcasts and routes them by action. System boot, clock changes and time zone changes
 * queue the job that re-arms the alarm. The alarm's own action clears the stored alarm, wakes the
 * screen and opens the alert activity.
 */
package com.melraren.easyrisealarmclock.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melraren.easyrisealarmclock.activity.AlarmAlertActivity;

public class AlarmAlertReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        String action = intent.getAction();

        if (action == null) return;

        switch (action) {
            case "android.intent.action.BOOT_COMPLETED":
            case "android.intent.action.TIME_SET":
            case "android.intent.action.TIMEZONE_CHANGED":
                AlarmSetJob.scheduleJob();
                break;

            case "com.example.easyrisealarmclock.alarm.ACTION_ALARM_RECEIVER":

                // Clears the saved alarm flag first, so a later re-arm job cancels rather than
                // schedules this alarm again.
                AlarmUtil.cancel(context);

                StaticWakeLock.lockOn(context);

                Intent intentAlarm = new Intent(context, AlarmAlertActivity.class);
                intentAlarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentAlarm.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentAlarm);
                break;
        }
    }
}
