// Stand-in for the ActiveAndroid library's Log helper: hands messages on to android.util.Log.
package com.external.activeandroid.util;

public final class Log {

	private static final String TAG = "ActiveAndroid";

	private Log() {
	}

	public static int D(String msg) {
		return android.util.Log.d(TAG, msg);
	}

	public static int d(String tag, String msg) {
		return android.util.Log.d(tag, msg);
	}
}
