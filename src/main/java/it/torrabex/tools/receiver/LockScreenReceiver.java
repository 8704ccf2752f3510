/*
 * Handles three kinds of broadcast. Timed alarms carry an "extra" of OPEN_ACTION or CLOSE_ACTION
 * and force airplane mode on or off, but only while "timingservice" is set. AIRMODE_ACTION flips
 * airplane mode from its current system value. LOCKSCREEN_ACTION locks the screen through the
 * MyAdmin device admin, or opens MainActivity when that admin is inactive. setAirPlane writes the
 * setting and then broadcasts ACTION_AIRPLANE_MODE_CHANGED with the matching state.
 */
package it.torrabex.tools.receiver;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import it.torrabex.tools.MainActivity;

public class LockScreenReceiver extends BroadcastReceiver {
	DevicePolicyManager dpm;

	SharedPreferences sp;

	@Override
	public void onReceive(Context context, Intent intent) {
		sp = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
		// 判断设置定时模式 为开时才执行定时
		if (sp.getBoolean("timingservice", false)) {

			String action = intent.getStringExtra("extra");
			System.out.println("ACTION" + action);
			// 定时广播的处理
			if ("OPEN_ACTION".equals(action)) {
				setAirPlane(context, true);
				return;
			}
			if ("CLOSE_ACTION".equals(action)) {
				setAirPlane(context, false);
				return;
			}
		}

		// 处理触发的广播
		if ("AIRMODE_ACTION".equals(intent.getAction())) {
			// 444 is only the default for a missing setting; it matches neither 0 nor 1, so
			// nothing is changed then.
			int airplaneMode = Settings.System.getInt(
					context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 444);
			if (airplaneMode == 0) {
				setAirPlane(context, true);
			} else if (airplaneMode == 1) {
				setAirPlane(context, false);

			}

		} else if ("LOCKSCREEN_ACTION".equals(intent.getAction())) {
			dpm = (DevicePolicyManager) context
					.getSystemService(Context.DEVICE_POLICY_SERVICE);

			ComponentName mAdminName = new ComponentName(context, MyAdmin.class);
			if (dpm != null) {

				if (dpm.isAdminActive(mAdminName)) {
					dpm.lockNow();
				} else {
					// Without an active admin lockNow cannot be used, so the user is sent to
					// MainActivity. NEW_TASK is required to start an activity from a receiver's
					// context.
					Intent intent2 = new Intent(context, MainActivity.class);
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent2);
				}
			}

		}

	}

	// 设置飞行模式的原理
	protected void setAirPlane(Context context, boolean isAirPlaneModeOn) {
		// 设置设置系统的飞行模式开启
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, isAirPlaneModeOn ? 1 : 0);
		// 意图
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		// 添加状态
		intent.putExtra("state", isAirPlaneModeOn ? 1 : 0);
		// 发送广播
		context.sendBroadcast(intent);
	}

}
