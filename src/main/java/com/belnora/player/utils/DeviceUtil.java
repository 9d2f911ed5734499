package com.belnora.player.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

/**
 * com.belnora.player.utils
 * Sizes of the device's screen and of its navigation bar, in pixels.
 */
public class DeviceUtil {

	public static boolean isHigherThan4_4() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return getSize(context, false).x;
	}

	public static int getScreenHeight(Context context) {
		return getSize(context, false).y;
	}

	/**
	 * The navigation bar below the content (portrait): the real height less the usable one.
	 */
	public static int getBottomStatusHeight(Context context) {
		return getSize(context, true).y - getSize(context, false).y;
	}

	/**
	 * The navigation bar at the right of the content (landscape): the real width less the usable one.
	 */
	public static int getRightStatusHeight(Context context) {
		return getSize(context, true).x - getSize(context, false).x;
	}

	private static Point getSize(Context context, boolean real) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		if (real) {
			display.getRealSize(size);
		} else {
			display.getSize(size);
		}
		return size;
	}
}
