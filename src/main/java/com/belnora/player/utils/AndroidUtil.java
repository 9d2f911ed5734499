/*
 * Reports whether the device runs the Honeycomb platform release or a newer one.
 */
package com.belnora.player.utils;

import android.os.Build;

/**
 * com.belnora.player.utils
 * AndroidUtil.java
 */
public class AndroidUtil {

	public static boolean isHoneycombOrLater() {
		// Compares the running API level against the Honeycomb version code.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
