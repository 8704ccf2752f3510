/*
 * Wakes the screen when the device is shaken while the screen is off. onStartCommand registers a
 * screen on/off receiver and holds a partial wake lock so the CPU keeps running with the screen
 * off. The receiver creates a ShakeListener on screen-off and stops it on screen-on. A shake posts
 * message 4, which takes a dim wake lock that turns the screen on. Message 2, sent six seconds
 * later, releases that lock.
 */
package it.torrabex.tools.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import it.torrabex.tools.ShakeListener;
import it.torrabex.tools.ShakeListener.OnShakeListener;

public class ShakeWakeService extends Service {

	ShakeListener shakeListener;
	PowerManager pm;

	WakeLock pwl;
	WakeLock wl;

	/**
	 * Cleared when a shake starts a wake and set again by message 2, so only one wake runs at a
	 * time.
	 */
	boolean canWake = true;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	SharedPreferences sp;

	@Override
	public void onCreate() {
		sp = getSharedPreferences("Config", Context.MODE_PRIVATE);

		pm = (PowerManager) getSystemService(POWER_SERVICE);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 已启动过：广播已注册，唤醒锁已持有
		if (pwl != null) {
			return super.onStartCommand(intent, flags, startId);
		}
		// 注册屏幕广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(mScreenReceiver, filter);
		setForeground(true);
		pwl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "snlock");
		pwl.acquire();
		return super.onStartCommand(intent, flags, startId);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				// A new lock replaces wl on each wake; canWake stays false until message 2 has
				// released the previous one.
				wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
				wl.acquire();
				//延时六秒发送关闭屏幕消息
				handler.sendEmptyMessageDelayed(2, 6000);
				break;
			case 2:
				canWake = true;
				// 释放屏幕唤醒锁
				releaseWakeLock(wl);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (Intent.ACTION_SCREEN_ON.equals(action)) {// 如果设备处于唤醒状态
				if (shakeListener != null) {
					shakeListener.stop();
					shakeListener= null;
				}
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {// 如果设备休眠
				shakeListener = new ShakeListener(ShakeWakeService.this);
				shakeListener.setOnShakeListener(new OnShakeListener() {

					@Override
					public void onShake() {
						// 如果摇晃并且canWake==true且屏幕未亮
						if (canWake && !pm.isScreenOn()) {
							handler.sendEmptyMessage(4);
							canWake = false;
						}

					}
				});
			}
		}
	};

	private void releaseWakeLock(WakeLock wakeLock) {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	public void onDestroy() {
		// The receiver is registered only in onStartCommand, so this relies on the service having
		// been started rather than only created.
		unregisterReceiver(mScreenReceiver);
		if (shakeListener != null) {
			shakeListener.stop();
		}
		releaseWakeLock(wl);
		releaseWakeLock(pwl);
		System.out.println("pw1释放");
		super.onDestroy();
	}

}
