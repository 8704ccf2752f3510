/*
 * Drives the lock tab under Robolectric: the device-admin switch, the notification option backed
 * by LockScreenService and the floating-button option backed by FloatService. Effects are read
 * from the DevicePolicyManager and KeyguardManager shadows, the started and stopped service
 * queues, the window manager's views and the Config preferences.
 */
package it.torrabex.tools;

import static it.torrabex.tools.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Gallery;

import it.torrabex.tools.receiver.MyAdmin;
import it.torrabex.tools.service.FloatService;
import it.torrabex.tools.service.LockScreenService;
import it.torrabex.tools.utils.DeviceTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class LockTabTest {
	DevicePolicyManager dpm = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
	KeyguardManager keyguard = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
	/**
	 * The admin component the app asks to activate; tests mark it active on the shadow to
	 * represent the user's consent.
	 */
	ComponentName admin = new ComponentName(app(), MyAdmin.class);

	/** The lock tab with the device admin already activated. */
	private LockActivity adminTab() {
		// Marked active before the tab starts, so the tab opens already showing its options.
		shadowOf(dpm).setActiveAdmin(admin);
		return tab("lock");
	}

	@Test
	public void switchActivatesTheAdminThenShowsOptionsAndSwitchedOffRemovesIt() {
		LockActivity lock = tab("lock");
		// With no active admin, the switch asks the system to add one, with request code 44 and
		// MyAdmin as the admin.
		lock.findViewById(R.id.iv_status).performClick();
		IntentForResult ask = shadowOf(lock).getNextStartedActivityForResult();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.intent.getAction());
		assertEquals(44, ask.requestCode);
		assertEquals(admin, ask.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

		// The result alone activates nothing, so the admin is made active on the shadow before
		// RESULT_OK is delivered.
		shadowOf(dpm).setActiveAdmin(admin);
		shadowOf(lock).receiveResult(ask.intent, Activity.RESULT_OK, null);
		// Lets the 500 ms panel slide finish before the views are checked.
		idle(1000);
		assertEquals(R.drawable.switch_on_normal, image(lock.findViewById(R.id.iv_status)));
		assertNotNull(lock.findViewById(R.id.iv_notify));

		lock.findViewById(R.id.iv_status).performClick();
		idle(1000);
		assertFalse(dpm.isAdminActive(admin));
		// Switching off removes the admin and swaps the options back for the description, so
		// iv_notify leaves the view hierarchy.
		assertNull(lock.findViewById(R.id.iv_notify));
		assertNotNull(lock.findViewById(R.id.tv_descript));
	}

	@Test
	public void notificationTapLocksWhileAdminIsActiveElseOpensTheApp() throws Exception {
		LockActivity lock = adminTab();
		// Switching notify on starts LockScreenService, which posts a foreground notification.
		lock.findViewById(R.id.iv_notify).performClick();
		assertEquals(R.drawable.charging_light_on, image(lock.findViewById(R.id.iv_notify)));
		LockScreenService service = service(shadowOf(app()).getNextStartedService());
		Notification n = shadowOf(service).getLastForegroundNotification();

		// While the admin is active, the notification's intent locks the screen.
		n.contentIntent.send();
		idle(0);
		assertTrue(keyguard.isKeyguardLocked());

		shadowOf(keyguard).setKeyguardLocked(false);
		dpm.removeActiveAdmin(admin);
		// Cleared so that the next started activity checked below can only come from this send.
		shadowOf(app()).clearNextStartedActivities();
		// Without the admin, the same intent opens MainActivity instead and leaves the keyguard
		// unlocked.
		n.contentIntent.send();
		idle(0);
		assertFalse(keyguard.isKeyguardLocked());
		assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		// A second tap stops the service and stores notifyservice as false.
		lock.findViewById(R.id.iv_notify).performClick();
		assertEquals(LockScreenService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		assertFalse(config().getBoolean("notifyservice", true));
	}

	private static View floating(ShadowWindowManagerImpl windows) {
		// The floating window is the one that holds img1; the result is null once that window is
		// removed.
		return windows.getViews().stream().filter(v -> v.findViewById(R.id.img1) != null).findFirst().orElse(null);
	}

	private static void touch(View view, int action, float x, float y) {
		// The event has time 0 and meta state 0 and goes straight to the view; recycle returns it
		// afterwards.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void floatingButtonShowsThePickedIconLocksOnTapMovesOnDragAndGoes() throws Exception {
		LockActivity lock = adminTab();
		View option = lock.findViewById(R.id.iv_float);
		option.performClick();
		IntentForResult pick = shadowOf(lock).getNextStartedActivityForResult();
		// Request code 88 marks the icon picker.
		assertEquals(88, pick.requestCode);
		BgSelectActivity select = start(pick.intent);
		button(select, "取消").performClick();
		// The picker's own result code is passed back to the lock tab; cancel leaves the option
		// off.
		shadowOf(lock).receiveResult(pick.intent, shadowOf(select).getResultCode(), null);
		assertEquals(R.drawable.charging_light_off, image(option));

		option.performClick();
		pick = shadowOf(lock).getNextStartedActivityForResult();
		select = start(pick.intent);
		((Gallery) select.findViewById(R.id.gallery)).setSelection(1);
		// Setting position 1 stores floatposition 1 and floatservice true, and the option then
		// shows on.
		button(select, "设置").performClick();
		assertEquals(1, config().getInt("floatposition", 0));
		assertTrue(config().getBoolean("floatservice", false));
		shadowOf(lock).receiveResult(pick.intent, shadowOf(select).getResultCode(), null);
		assertEquals(R.drawable.charging_light_on, image(option));

		// The service built from the started intent adds its window showing mImageIds[1], the
		// picked icon.
		FloatService service = service(shadowOf(app()).getNextStartedService());
		ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
		View shown = floating(windows);
		assertEquals((int) DeviceTools.mImageIds[1], image(shown.findViewById(R.id.img1)));

		// Down and up at the same point make a tap: the service broadcasts LOCKSCREEN_ACTION and
		// the screen locks.
		touch(shown, MotionEvent.ACTION_DOWN, 10, 10);
		touch(shown, MotionEvent.ACTION_UP, 10, 10);
		idle(0);
		assertTrue(keyguard.isKeyguardLocked());

		shadowOf(keyguard).setKeyguardLocked(false);
		WindowManager.LayoutParams params = ((MyApplication) app()).getMywmParams();
		// Moving from (10,10) to (60,90) passes the 10-pixel slop, so the window moves by (50,80)
		// from (0,0), and the UP does not lock.
		touch(shown, MotionEvent.ACTION_DOWN, 10, 10);
		touch(shown, MotionEvent.ACTION_MOVE, 60, 90);
		touch(shown, MotionEvent.ACTION_UP, 60, 90);
		idle(0);
		assertEquals(50, params.x);
		assertEquals(80, params.y);
		assertFalse(keyguard.isKeyguardLocked());

		option.performClick();
		assertEquals(FloatService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		// Stopping only records the request, so onDestroy is called directly; it is what removes
		// the window.
		service.onDestroy();
		assertNull(floating(windows));
	}
}
