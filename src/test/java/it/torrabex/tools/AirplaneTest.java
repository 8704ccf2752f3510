/*
 * Checks the airplane-mode features end to end under Robolectric. It covers the tool tab's time
 * pickers and switch, the two daily alarms they arm, what those alarms do when fired, and the
 * AIRMODE_ACTION broadcast that toggles the setting. Effects are read directly from the system
 * setting, the AlarmManager shadow and the Config preferences.
 */
package it.torrabex.tools;

import static it.torrabex.tools.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AirplaneTest {
	/**
	 * Settings.System values go through this resolver, so the tests can seed and read
	 * AIRPLANE_MODE_ON.
	 */
	ContentResolver settings = app().getContentResolver();
	ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));

	private int airplaneMode() {
		// 444 marks an unset value, so a missing write cannot pass for 0 or 1.
		return Settings.System.getInt(settings, Settings.System.AIRPLANE_MODE_ON, 444);
	}

	/** Delivers the scheduled alarm that carries extra. */
	private void fire(String extra) {
		// findFirst().get() throws when no scheduled alarm carries extra, which fails the test.
		// idle(0) then delivers the broadcast the fired alarm sends.
		alarms.fireAlarm(alarms.getScheduledAlarms().stream()
				.filter(a -> extra.equals(shadowOf(a.operation).getSavedIntent().getStringExtra("extra")))
				.findFirst().get());
		idle(0);
	}

	private static void pick(ToolsActivity tools, int button, int hour, int minute) {
		// The button opens a TimePickerDialog, taken as the latest dialog, which is set and
		// confirmed as a user would.
		tools.findViewById(button).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void scheduleSetsTwoDailyAlarmsThatSwitchAirplaneModeWhileOn() {
		Settings.System.putInt(settings, Settings.System.AIRPLANE_MODE_ON, 0);
		ToolsActivity tools = tab("tool");
		tools.findViewById(R.id.iv_status).performClick();
		// Switching on with no times only shows a toast and leaves timingservice off.
		assertEquals("没有设置时间", ShadowToast.getTextOfLatestToast());
		assertFalse(config().getBoolean("timingservice", false));

		pick(tools, R.id.bt_ss, 0, 0);
		pick(tools, R.id.bt_es, 23, 30);
		TextView start = tools.findViewById(R.id.tv_start);
		TextView end = tools.findViewById(R.id.tv_end);
		assertEquals("00:00", start.getText().toString());
		assertEquals("23:30", end.getText().toString());
		assertEquals("00:00", config().getString("open_action", null));
		assertEquals("23:30", config().getString("close_action", null));
		List<ScheduledAlarm> set = alarms.getScheduledAlarms();
		assertEquals(2, set.size());
		for (ScheduledAlarm alarm : set) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			boolean open = "OPEN_ACTION".equals(intent.getStringExtra("extra"));
			// Open uses request code 0 and close uses 1, so the two PendingIntents stay distinct.
			assertEquals(open ? 0 : 1, shadowOf(alarm.operation).getRequestCode());
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
			// The trigger time is also stored under OPEN_ACTION or CLOSE_ACTION, the values a boot
			// rearms from in WakeTest.
			assertEquals(config().getLong(open ? "OPEN_ACTION" : "CLOSE_ACTION", 0), alarm.triggerAtTime);
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.triggerAtTime);
			assertEquals(open ? 0 : 23, at.get(Calendar.HOUR_OF_DAY));
			assertEquals(open ? 0 : 30, at.get(Calendar.MINUTE));
			// A time of day already passed is armed for the next day.
			long now = System.currentTimeMillis();
			assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
		}

		// With the switch still off, a fired OPEN_ACTION leaves airplane mode at 0: the alarms
		// exist, but the switch decides whether they act.
		fire("OPEN_ACTION");
		assertEquals(0, airplaneMode());
		tools.findViewById(R.id.iv_status).performClick();
		assertTrue(config().getBoolean("timingservice", false));
		fire("OPEN_ACTION");
		// Once the switch is on, OPEN_ACTION turns airplane mode on (1) and CLOSE_ACTION turns it
		// off (0).
		assertEquals(1, airplaneMode());
		fire("CLOSE_ACTION");
		assertEquals(0, airplaneMode());

		tools.findViewById(R.id.iv_status).performClick();
		// Switching off cancels both alarms and resets both labels; idle(1000) lets the panel's
		// 500 ms slide finish first.
		idle(1000);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals("未设置时间", start.getText().toString());
		assertEquals("未设置时间", end.getText().toString());
	}

	@Test
	public void airmodeBroadcastFlipsAirplaneMode() {
		Settings.System.putInt(settings, Settings.System.AIRPLANE_MODE_ON, 0);
		// Two broadcasts starting from 0 go first to 1, then back to 0, so the toggle is checked
		// in both directions.
		for (int expected : new int[] {1, 0}) {
			app().sendBroadcast(new Intent("AIRMODE_ACTION"));
			idle(0);
			assertEquals(expected, airplaneMode());
			List<Intent> sent = shadowOf(app()).getBroadcastIntents();
			// The most recent broadcast must announce the change, with a state that matches the
			// new setting.
			Intent changed = sent.get(sent.size() - 1);
			assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, changed.getAction());
			assertEquals(expected, changed.getIntExtra("state", -1));
		}
	}
}
