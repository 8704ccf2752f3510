/*
 * Covers the wake tab and ShakeWakeService under Robolectric. It tests the sensitivity seek bar, a
 * shake while the screen is off, and wake-lock handling when the service is started twice. It also
 * tests what a boot broadcast restarts and rearms. Sensor samples go in through the SensorManager
 * shadow, and wake locks are read from the PowerManager shadow.
 */
package it.torrabex.tools;

import static it.torrabex.tools.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.widget.SeekBar;

import it.torrabex.tools.service.FloatService;
import it.torrabex.tools.service.LockScreenService;
import it.torrabex.tools.service.ShakeWakeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WakeTest {
	SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
	/**
	 * Added to the sensor manager only in the shaking test, and before the service starts, so that
	 * ShakeListener finds it.
	 */
	Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	/** An accelerometer sample whose x+y+z is sum, taken at millis. */
	private void sample(float sum, long millis) {
		// Only x carries the value, so x+y+z equals sum. The timestamp goes in as nanoseconds
		// because ShakeListener divides it by 1000000.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {sum, 0, 0}).setTimestamp(millis * 1000000).build());
		idle(0);
	}

	private static void slide(SeekBar bar, int progress) {
		bar.setProgress(progress);
		// setProgress does not fire onStopTrackingTouch, where the value is stored, so it is
		// called directly.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void shakeWithTheScreenOffWakesItForSixSeconds() {
		shadowOf(sensors).addSensor(accelerometer);
		WakeActivity wake = tab("wake");
		// Before the switch is on, sliding stores no value.
		slide(wake.sb, 5);
		assertFalse(config().contains("value"));
		wake.findViewById(R.id.iv_status).performClick();
		assertTrue(config().getBoolean("shakeservice", false));
		service(shadowOf(app()).getNextStartedService());
		// Lets the panel slide in before the seek bar is looked up by id.
		idle(1000);
		slide(wake.findViewById(R.id.seekBar1), 5);
		// Progress 5 is stored as 5000 and copied into MyApplication.shakeThreshold, which
		// ShakeListener reads on every sample.
		assertEquals(5000, config().getInt("value", 0));
		assertEquals(5000, ((MyApplication) app()).shakeThreshold);

		// The screen is reported off both by PowerManager and by the ACTION_SCREEN_OFF broadcast.
		shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(0);
		// The sample at 1000 ms only sets ShakeListener's baseline; no threshold check is made.
		sample(0, 1000);
		sample(0.4f, 1100); // 40 a ms
		// 40 is below 5000, so the latest wake lock is still the service's own snlock.
		assertEquals("snlock", shadowOf(ShadowPowerManager.getLatestWakeLock()).getTag());
		// (60.4 - 0.4) / 100 ms * 10000 = 6000, which exceeds 5000, so a shake is reported.
		sample(60.4f, 1200); // 6000 a ms
		PowerManager.WakeLock bright = ShadowPowerManager.getLatestWakeLock();
		assertTrue(bright.isHeld());
		// The flags are read by reflection, and ACQUIRE_CAUSES_WAKEUP must be set in them.
		int flags = ReflectionHelpers.getField(bright, "mFlags");
		assertEquals(PowerManager.ACQUIRE_CAUSES_WAKEUP, flags & PowerManager.ACQUIRE_CAUSES_WAKEUP);
		// After 6000 ms the lock is released.
		idle(6000);
		assertFalse(bright.isHeld());

		wake.findViewById(R.id.iv_status).performClick();
		assertFalse(config().getBoolean("shakeservice", true));
		assertEquals(ShakeWakeService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void startingTheServiceAgainKeepsOneLockAndScreenOnFirstIsHarmless() {
		WakeActivity wake = tab("wake");
		wake.findViewById(R.id.iv_status).performClick();
		ShakeWakeService shake = service(shadowOf(app()).getNextStartedService());
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		// With shakeservice on, a boot broadcast starts the service again. The second
		// onStartCommand, startId 2, and a screen-on with no screen-off before it must both be
		// handled.
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		shake.onStartCommand(shadowOf(app()).getNextStartedService(), 0, 2);
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle(0);
		shake.onDestroy();
		// After destroy, the lock taken on the first start is released.
		assertFalse(first.isHeld());
	}

	@Test
	public void bootRestartsTheSwitchedOnServicesAndRearmsBothAlarms() {
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		// With no switch stored, boot starts no service and arms no alarm.
		assertNull(shadowOf(app()).getNextStartedService());
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());

		// 1000 and 2000 ms after the epoch lie long in the past.
		config().edit().putBoolean("notifyservice", true).putBoolean("floatservice", true)
				.putBoolean("shakeservice", true).putBoolean("timingservice", true)
				.putLong("OPEN_ACTION", 1000).putLong("CLOSE_ACTION", 2000).commit();
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		Set<String> started = new HashSet<>();
		// Drains the started-services queue into a set, so start order does not matter.
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;) {
			started.add(i.getComponent().getClassName());
		}
		// timingservice starts no service of its own; only the three others appear.
		assertEquals(Set.of(LockScreenService.class.getName(), FloatService.class.getName(),
				ShakeWakeService.class.getName()), started);
		List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
		assertEquals(2, alarms.size());
		for (ScheduledAlarm alarm : alarms) {
			String extra = shadowOf(alarm.operation).getSavedIntent().getStringExtra("extra");
			// Stored on an earlier day: armed at the same time of day, next to come.
			assertEquals(0, (alarm.triggerAtTime - config().getLong(extra, 0)) % AlarmManager.INTERVAL_DAY);
			long now = System.currentTimeMillis();
			assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		}
	}
}
