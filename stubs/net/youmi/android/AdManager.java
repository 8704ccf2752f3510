/*
 * Stand-in for the ad SDK's AdManager, which cannot be had here: init(...) alone, and it shows
 * no ads. Not the SDK's code.
 */
package net.youmi.android;

import android.content.Context;

public class AdManager {
	public static void init(Context context, String appId, String appSecret,
			int requestInterval, boolean isTestMode) {
	}
}
