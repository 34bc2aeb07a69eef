package com.external.eventbus.util;

import android.os.Environment;

public class Tools {

	/**
	 * True when external storage is mounted and writable.
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
