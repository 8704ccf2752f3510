/*
 * Turns accelerometer samples into shake callbacks. The constructor registers for the default
 * accelerometer at game rate. Each onSensorChanged turns the sample into a speed and, once a
 * baseline exists, compares it with the threshold MyApplication holds at that moment. It then
 * calls the OnShakeListener set through setOnShakeListener. lastSum and lastUpdateTime carry the
 * previous accepted sample from one call to the next.
 */
package it.torrabex.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from its creation until stop(). A shake is a change of x+y+z
 * faster than MyApplication.shakeThreshold: |sum - previous sum| / milliseconds * 10000.
 */
public class ShakeListener implements SensorEventListener {
	/** Samples closer together than this are skipped. */
	private static final int UPDATE_INTERVAL = 70;

	private Context mContext;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastSum;
	private long lastUpdateTime;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		mContext = context;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer nothing is registered, so no shake is ever reported; stop()
		// still calls unregisterListener.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Event timestamps are in nanoseconds; dividing by 1000000 gives the milliseconds that
		// UPDATE_INTERVAL and the speed formula use.
		long now = event.timestamp / 1000000;
		long interval = now - lastUpdateTime;
		if (interval < UPDATE_INTERVAL) {
			return;
		}
		float sum = event.values[0] + event.values[1] + event.values[2];
		// Example: sum 0.4 at 1100 ms after sum 0 at 1000 ms gives 0.4 / 100 * 10000 = 40. Sum
		// 60.4 at 1200 ms then gives 60 / 100 * 10000 = 6000.
		float speed = Math.abs(sum - lastSum) / interval * 10000;
		// The first sample only sets the starting point.
		boolean first = lastUpdateTime == 0;
		lastUpdateTime = now;
		lastSum = sum;
		// The threshold is read on every sample, so a new threshold takes effect without
		// registering again.
		int threshold = ((MyApplication) mContext.getApplicationContext()).shakeThreshold;
		if (!first && speed > threshold && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
