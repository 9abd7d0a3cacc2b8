/*
 * Reports whether the device is charging. onReceive reads the battery status from the broadcast it
 * receives and passes it on as a local "Affirmation" broadcast under the Constants.MAKE_HIBERNATE
 * extra. The static isCharging lets callers ask for the same state at any time. Both treat a
 * status of charging or full as true, and any other or missing status (defaulted to -1) as false.
 */
package com.melraren.easyrisealarmclock.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.support.v4.content.LocalBroadcastManager;

import com.melraren.easyrisealarmclock.utils.Constants;

public class PowerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent i = new Intent("Affirmation");
        i.putExtra(Constants.MAKE_HIBERNATE, isCharging(intent));
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    public static boolean isCharging(Context context) {
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED returns its last
        // broadcast without keeping a listener.
        Intent batteryStatus = context.registerReceiver(null, iFilter);

        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    private boolean isCharging(Intent intent) {

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

    }
}
