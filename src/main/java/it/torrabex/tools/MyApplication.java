package it.torrabex.tools;

import android.app.Application;
import android.view.WindowManager;

/**
 * Process-wide state shared by all components. shakeThreshold stays 0 until MainActivity loads it.
 */
public class MyApplication extends Application {
	public int shakeThreshold = 0;
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();


	/**
	 * Always returns the same instance, so changes made by callers are shared.
	 */
	public WindowManager.LayoutParams getMywmParams() {

		return wmParams;
	}
}
