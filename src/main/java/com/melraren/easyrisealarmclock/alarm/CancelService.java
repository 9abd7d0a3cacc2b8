/*
 * Switches the alarm off by clearing the saved alarm flag, removing the scheduled broadcast from
 * AlarmManager and cancelling its PendingIntent. It uses AlarmService.getAlarmIntent so the intent
 * it cancels matches the one that was scheduled.
 */
package com.melraren.easyrisealarmclock.alarm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melraren.easyrisealarmclock.utils.Preference;

public class CancelService extends IntentService {

	public CancelService() {
		super(CancelService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// With the flag false, a later AlarmService run takes its cancel branch instead of
		// scheduling again.
		Preference.saveAlarmSet(false);

		AlarmManager manager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		PendingIntent pIntent = AlarmService.getAlarmIntent(getApplicationContext());
		manager.cancel(pIntent);
		pIntent.cancel();

	}

}
