/*
 * Runs as a background job that re-arms or clears the single alarm broadcast from saved
 * preferences. scheduleJob queues it to start at once under TAG, which the job creator maps back
 * to this class. onRunJob then either reschedules the exact wake-up or cancels it.
 */
package com.melraren.easyrisealarmclock.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.AlarmManagerCompat;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.melraren.easyrisealarmclock.utils.Preference;
import com.melraren.easyrisealarmclock.utils.TimeUtil;

public class AlarmSetJob extends Job {

    public static final String TAG = "alarm.job";

    @Override
    @NonNull
    protected Result onRunJob(@NonNull Params params) {
        Log.i(AlarmSetJob.class.getCanonicalName(), "Alarm set job.");

        final PendingIntent operation = AlarmUtil.getAlarmIntent(getContext());

        if (Preference.isAlarmSet()) {

            AlarmManager alarmMgr = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);

            // Cancels any pending copy of the same intent before setting the new time, so only one
            // alarm stays armed.
            alarmMgr.cancel(operation);

            long startInMillis = TimeUtil.countAlarmStart(Preference.getAlarmDuration(),
                    Preference.getAlarmHours(),
                    Preference.getAlarmMinutes());

            // Exact and allowed while the device is idle, so the wake-up is not deferred by doze.
            AlarmManagerCompat.setExactAndAllowWhileIdle(alarmMgr, AlarmManager.RTC_WAKEUP,
                    startInMillis, operation);
        } else {
            AlarmUtil.cancel(getContext());
        }

        return Result.SUCCESS;
    }

    public static void scheduleJob()
    {
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }
}
