/*
 * Small Android helpers for checking and requesting read access to external storage, and for
 * telling whether the caller runs on the main thread, which Job.run uses to refuse main-thread
 * execution.
 */
package com.melraren.easyrisealarmclock.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

/**
 * Common utils class
 */

public class AppUtils {

    /*
       * Request PERMISSION codes
       */
    public static final int PERMISSION_REQUEST_READ = 21;

    public static boolean allowReadPermissions(Context context) {

        // Below Marshmallow, permissions are granted at install time, so the check returns true
        // without querying anything.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(FragmentActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The outcome arrives in the activity's onRequestPermissionsResult with request code
            // PERMISSION_REQUEST_READ.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_READ);
        }
    }

    public static boolean isMainThread() {
        // A thread without a Looper gets null from myLooper, so it counts as not the main thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
