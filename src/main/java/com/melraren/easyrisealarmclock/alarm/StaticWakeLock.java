/*
 * Holds one process-wide wake lock that turns the screen on when the alarm fires. lockOn creates
 * it once and acquires it, and lockOff releases it.
 */
package com.melraren.easyrisealarmclock.alarm;

import android.content.Context;
import android.os.PowerManager;

import com.melraren.easyrisealarmclock.R;

public class StaticWakeLock {
    private static PowerManager.WakeLock sWakeLock;

    static void lockOn(Context context) {
        PowerManager pm =
                (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) return;

        if (sWakeLock == null) {
            sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    context.getString(R.string.app_name));
        }

        if (sWakeLock != null) {
            sWakeLock.acquire();
        }
    }

    public static void lockOff() {
        // Release errors, such as releasing a lock that is no longer held, are swallowed, so
        // callers need not track its state.
        try {
            if (sWakeLock != null) sWakeLock.release();
        } catch (Exception ignored) {
        }
    }
}
