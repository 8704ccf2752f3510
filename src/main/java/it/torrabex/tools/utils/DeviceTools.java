/*
 * Static helpers holding a list of drawable resource ids and a cached screen size. getDeviceInfo
 * measures the display once, then keeps returning the same shared array.
 */
package it.torrabex.tools.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import it.torrabex.tools.R;

public class DeviceTools {
	private static int[] deviceWidthHeight = new int[2];// 屏幕宽度、高度
	
	public static Integer[] mImageIds = { R.drawable.lock_bt_select,
		R.drawable.lock_bt_selector, R.drawable.quicktime,
		R.drawable.alarm, R.drawable.attention, R.drawable.burn,
		R.drawable.explorer, R.drawable.firefox, R.drawable.fusion,
		R.drawable.gameranger, R.drawable.hotsync,
		R.drawable.opera, R.drawable.windows, R.drawable.wmp,
		R.drawable.radiation, R.drawable.realone, R.drawable.recycle,
		R.drawable.ftp, R.drawable.disk, R.drawable.applee,
		R.drawable.asleep, R.drawable.online, R.drawable.away,
		R.drawable.app, R.drawable.air, R.drawable.wake,
		R.drawable.lock, R.drawable.guide_lock
	

};
	
	public static int[] getDeviceInfo(Context context) {
		// Both values at zero means the display has not been measured yet. On that first call the
		// context must be an Activity, because it is cast to reach the window manager. Callers get
		// the cached array itself, so writing to it changes later results.
		if (deviceWidthHeight[0] == 0 && deviceWidthHeight[1] == 0) {
			DisplayMetrics metrics = new DisplayMetrics();

			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			// 保存屏幕宽度、高度信息
			deviceWidthHeight[0] = metrics.widthPixels;
			deviceWidthHeight[1] = metrics.heightPixels;
		}

		return deviceWidthHeight;
	}

}
