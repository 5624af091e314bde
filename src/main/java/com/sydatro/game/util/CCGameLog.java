package com.sydatro.game.util;

import android.util.Log;

/**
 * Game log: messages go to the Android log under their tag.
 */
public class CCGameLog {

	public static void CCLOG(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void CCLOGERROR(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void printStackTrace(Throwable e) {
		Log.w("CCGameLog", e);
	}
}
