/*
 * Restarts services at boot and schedules the timing alarms. It reads the "Config" preferences and
 * starts each service whose flag is true. If "timingservice" is set, it schedules two daily
 * repeating alarms that send LockScreenReceiver an "extra" of OPEN_ACTION or CLOSE_ACTION. Each
 * alarm's start time is stored in the same preferences under its action name, so registerAlarm
 * needs onReceive to set sp first.
 */
package it.torrabex.tools.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import it.torrabex.tools.service.FloatService;
import it.torrabex.tools.service.LockScreenService;
import it.torrabex.tools.service.ShakeWakeService;

public class BootReceiver extends BroadcastReceiver {

	SharedPreferences sp;

	@Override
	public void onReceive(Context context, Intent intent) {

		sp = context.getSharedPreferences("Config", Context.MODE_PRIVATE);

		// 随系统启动而启动服务
		if (sp.getBoolean("notifyservice", false)) {
			Intent lockService = new Intent(context, LockScreenService.class);
			context.startService(lockService);
		}
		
		if (sp.getBoolean("floatservice", false)) {
			Intent floatService = new Intent(context, FloatService.class);
			context.startService(floatService);
		}

		if (sp.getBoolean("shakeservice", false)) {
			Intent shakeService = new Intent(context, ShakeWakeService.class);
			context.startService(shakeService);
		}

		if (sp.getBoolean("timingservice", false)) {
			// 注册Alarm
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);

			// The distinct request codes 0 and 1 keep the two PendingIntents apart; with one
			// shared code, FLAG_UPDATE_CURRENT would overwrite the first alarm's extra.
			registerAlarm(context, am, 0, "OPEN_ACTION");
			registerAlarm(context, am, 1, "CLOSE_ACTION");
		}

	}

	/**
	 * 设置定时广播
	 */
	private void registerAlarm(Context context, AlarmManager am,
			int requestCode, String action) {
		Intent alarmIntent = new Intent(context, LockScreenReceiver.class);
		alarmIntent.putExtra("extra", action);
		PendingIntent sender = PendingIntent.getBroadcast(context, requestCode,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		long now = System.currentTimeMillis();
		long start = sp.getLong(action, now);
		// 保存的时间已过去时，顺延到下一次同一时刻
		if (start < now) {
			// This adds whole days until the time is in the future. Example: a time saved 30 hours
			// ago gives 30h/24h + 1 = 2 days added, so it fires 18 hours from now. A missing key
			// defaults to now and fires at once.
			start += ((now - start) / AlarmManager.INTERVAL_DAY + 1) * AlarmManager.INTERVAL_DAY;
		}
		am.setRepeating(AlarmManager.RTC_WAKEUP, start, AlarmManager.INTERVAL_DAY, sender);
	}
}
