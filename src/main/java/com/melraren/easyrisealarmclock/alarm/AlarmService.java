/*
 * Schedules or clears the one alarm broadcast from the saved preferences. When an alarm is set, it
 * removes any pending schedule, gets the trigger time from TimeUtil.countAlarmStart using the
 * stored duration, hours and minutes, and sets an RTC wakeup with the most exact call the platform
 * level has. Otherwise it only cancels the PendingIntent. getAlarmIntent is shared with
 * CancelService, so both match the same broadcast by its action and the request code
 * Constants.ALARM_ID.
 */
package com.melraren.easyrisealarmclock.alarm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.melraren.easyrisealarmclock.utils.Constants;
import com.melraren.easyrisealarmclock.utils.Preference;
import com.melraren.easyrisealarmclock.utils.TimeUtil;

public class AlarmService extends IntentService {

	public AlarmService() {
		super(AlarmService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (Preference.isAlarmSet()) {

			AlarmManager manager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			PendingIntent pIntent = getAlarmIntent(getApplicationContext());
			// Cancelling first means a new run replaces the earlier schedule for this intent
			// rather than adding a second one.
			manager.cancel(pIntent);

			long duration = Preference.getAlarmDuration();
			int hours = Preference.getAlarmHours();
			int mins = Preference.getAlarmMinutes();

			long time = TimeUtil.countAlarmStart(duration, hours, mins);

			// From M on, setExactAndAllowWhileIdle lets the alarm fire during Doze; KitKat to L
			// use setExact because plain set may be batched there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pIntent);
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				manager.setExact(AlarmManager.RTC_WAKEUP, time, pIntent);
			} else {
				manager.set(AlarmManager.RTC_WAKEUP, TimeUtil.countAlarmStart(Preference.getAlarmDuration(),
                        Preference.getAlarmHours(), Preference.getAlarmMinutes()), pIntent);

			}

		} else  {
			PendingIntent pIntent = getAlarmIntent(getApplicationContext());
			pIntent.cancel();
		}
	}

	public static PendingIntent getAlarmIntent(Context context) {
		Intent intent = new Intent(context, AlarmAlertBroadcastReceiver.class);
		intent.setAction("EasyRiseAlarmClock");
		// FLAG_CANCEL_CURRENT voids any existing matching PendingIntent, so each call returns a
		// fresh one.
		return PendingIntent.getBroadcast(context, Constants.ALARM_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

}
