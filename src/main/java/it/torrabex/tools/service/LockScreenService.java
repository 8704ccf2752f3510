/*
 * Runs as a foreground service showing a notification whose tap broadcasts LOCKSCREEN_ACTION. It
 * keeps the "notifyservice" flag in step with its life: true on each start and false on destroy.
 * BootReceiver therefore restarts it after boot only if it was running.
 */
package it.torrabex.tools.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import it.torrabex.tools.R;

public class LockScreenService extends Service {

	Notification n;

	SharedPreferences sp;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// 打开配置文件
		sp = getSharedPreferences("Config", Context.MODE_PRIVATE);

		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("notifyservice", true);
		edit.commit();

		n = new Notification(R.drawable.robo, "一键锁屏启动",
				System.currentTimeMillis());
		Intent action = new Intent();
		action.setAction("LOCKSCREEN_ACTION");
		// Request code 0 with no flags yields a matching PendingIntent on every start, so repeated
		// starts reuse it.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				action, 0);
		n.setLatestEventInfo(getApplicationContext(), "一键锁屏", "点击可锁屏",
				pendingIntent);

		startForeground(startId, n);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("notifyservice", false);
		edit.commit();
		super.onDestroy();
	}

}
