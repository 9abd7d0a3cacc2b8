/*
 * Writes every message at error level under the tag ERAC.
 */
package com.melraren.easyrisealarmclock.utils;

import android.util.Log;

public class Logger {

	public static void log(String string) {
		Log.e("ERAC", string);
	}

}
