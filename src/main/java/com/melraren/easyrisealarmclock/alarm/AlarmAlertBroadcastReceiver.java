/*
 * Turns the scheduled alarm broadcast into the alert screen: it starts CancelService to clear the
 * stored alarm, calls StaticWakeLock.lockOn, then opens AlarmAlertActivity.
 */
package com.melraren.easyrisealarmclock.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melraren.easyrisealarmclock.activity.AlarmAlertActivity;

public class AlarmAlertBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent){

		context.startService(new Intent(context, CancelService.class));

		StaticWakeLock.lockOn(context);
		Intent i = new Intent(context, AlarmAlertActivity.class);
		// A receiver's context is not an activity, so NEW_TASK is needed to start one from here.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		//start the activity
		context.startActivity(i);
	}

}
