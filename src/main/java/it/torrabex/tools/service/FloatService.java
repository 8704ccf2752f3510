/*
 * Keeps a draggable icon in a window above other apps for as long as the service lives. onCreate
 * inflates the floating layout with the icon whose index is stored as floatposition. It then fills
 * in the LayoutParams object that MyApplication hands out and adds the window. The touch listener
 * tells taps from drags using the down point and window origin it records, and onDestroy removes
 * the window.
 */
package it.torrabex.tools.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import it.torrabex.tools.MyApplication;
import it.torrabex.tools.R;
import it.torrabex.tools.utils.DeviceTools;

/**
 * Shows the icon picked in BgSelectActivity (floatposition) over other apps. A tap sends
 * LOCKSCREEN_ACTION, as the notification does; a drag moves the icon.
 */
public class FloatService extends Service {
	WindowManager wm;
	/**
	 * This is the object that MyApplication returns, so the window's x and y stay readable through
	 * getMywmParams after a drag.
	 */
	WindowManager.LayoutParams wmParams;
	View view;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN; startX and startY hold the window origin at
	 * that moment.
	 */
	float downX, downY;
	int startX, startY;
	/**
	 * Set once a gesture passes the 10-pixel slop and kept until the next ACTION_DOWN, so the
	 * closing ACTION_UP does not lock.
	 */
	boolean moved;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		int position = getSharedPreferences("Config", MODE_PRIVATE).getInt("floatposition", 0);
		view = LayoutInflater.from(this).inflate(R.layout.floating, null);
		((ImageView) view.findViewById(R.id.img1)).setImageResource(DeviceTools.mImageIds[position]);
		wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		wmParams = ((MyApplication) getApplication()).getMywmParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// With LEFT | TOP gravity, x and y are offsets from the screen's top-left corner, which
		// the drag math relies on.
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getRawX();
					downY = event.getRawY();
					startX = wmParams.x;
					startY = wmParams.y;
					moved = false;
					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) (event.getRawX() - downX);
					int dy = (int) (event.getRawY() - downY);
					// A few pixels of jitter still count as a tap.
					if (moved || Math.abs(dx) > 10 || Math.abs(dy) > 10) {
						moved = true;
						// Example: down at (10,10) with the window at (0,0), then a move to
						// (60,90) gives dx=50 and dy=80. Both are past 10, so the window goes to
						// (50,80).
						wmParams.x = startX + dx;
						wmParams.y = startY + dy;
						wm.updateViewLayout(view, wmParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (!moved) {
						// Only a gesture that never passed the slop counts as a tap and sends
						// LOCKSCREEN_ACTION.
						sendBroadcast(new Intent("LOCKSCREEN_ACTION"));
					}
					break;
				}
				// Consuming every event, ACTION_DOWN included, makes the view receive the MOVE and
				// UP events that follow.
				return true;
			}
		});
		wm.addView(view, wmParams);
	}

	@Override
	public void onDestroy() {
		// Removing the view here keeps the window from outliving the service.
		wm.removeView(view);
		super.onDestroy();
	}
}
