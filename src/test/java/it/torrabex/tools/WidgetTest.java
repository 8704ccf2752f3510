/*
 * Covers both home-screen widgets under Robolectric. It binds them from the manifest and the
 * widget xml, then drives the configure screen that stores the picked icon. It also checks the tap
 * each widget sends and the icon restored when a new widget is updated. ShadowAppWidgetManager
 * plays the home screen.
 */
package it.torrabex.tools;

import static it.torrabex.tools.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.provider.Settings;
import android.widget.Gallery;

import it.torrabex.tools.receiver.AirModeWidgetProvider;
import it.torrabex.tools.receiver.LockWidgetProvider;
import it.torrabex.tools.receiver.MyAdmin;
import it.torrabex.tools.utils.DeviceTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	/**
	 * Namespace of the android: attributes read from the widget xml.
	 */
	static final String ANDROID = "http://schemas.android.com/apk/res/android";
	AppWidgetManager manager = AppWidgetManager.getInstance(app());
	ShadowAppWidgetManager home = shadowOf(manager);

	/** Binds a new widget of provider as a home screen does, from the manifest and its xml. */
	private AppWidgetProviderInfo bind(int id, Class<?> provider) throws Exception {
		PackageManager pm = app().getPackageManager();
		// GET_META_DATA is needed for loadXmlMetaData to find the appwidget-provider resource.
		ActivityInfo receiver = pm.getReceiverInfo(new ComponentName(app(), provider), PackageManager.GET_META_DATA);
		XmlResourceParser xml = receiver.loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		// Skips to the root element, whose attributes describe the widget.
		while (xml.next() != XmlPullParser.START_TAG) {
		}
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(app(), provider);
		info.label = receiver.loadLabel(pm).toString();
		info.initialLayout = xml.getAttributeResourceValue(ANDROID, "initialLayout", 0);
		// configure holds a class name, which this ComponentName places in the app's package.
		info.configure = new ComponentName(app(), xml.getAttributeValue(ANDROID, "configure"));
		// The widget is registered without an update, so its views are whatever the configure
		// screen sets.
		home.addBoundWidget(id, info);
		return info;
	}

	/** Opens the widget's configure screen, picks position and taps setting or cancel. */
	private Activity configure(int id, AppWidgetProviderInfo info, int position, String button) {
		// The widget id travels as EXTRA_APPWIDGET_ID, as a home screen sends it.
		AppWidgetConfigure screen = start(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setComponent(info.configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		((Gallery) screen.findViewById(R.id.gallery)).setSelection(position);
		button(screen, button).performClick();
		return screen;
	}

	@Test
	public void configuredWidgetsShowThePickedIconAndTapThrough() throws Exception {
		// An active admin makes the lock widget's tap actually lock.
		shadowOf((DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(app(), MyAdmin.class));
		Settings.System.putInt(app().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);

		AppWidgetProviderInfo lockInfo = bind(1, LockWidgetProvider.class);
		assertEquals(R.layout.widget_layout, lockInfo.initialLayout);
		// Cancel must not report RESULT_OK.
		assertFalse(shadowOf(configure(1, lockInfo, 3, "取消")).getResultCode() == Activity.RESULT_OK);
		Activity lock = configure(1, lockInfo, 3, "设置");
		assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
		// The result carries the widget id back.
		assertEquals(1, shadowOf(lock).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		// Position 3 is stored as lockicon 3 and shown as mImageIds[3].
		assertEquals(3, config().getInt("lockicon", 0));
		assertEquals((int) DeviceTools.mImageIds[3], image(home.getViewFor(1).findViewById(R.id.iv_lock)));
		// The tap broadcasts LOCKSCREEN_ACTION, which locks while the admin is active.
		home.getViewFor(1).findViewById(R.id.iv_lock).performClick();
		idle(0);
		assertTrue(((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());

		AppWidgetProviderInfo airInfo = bind(2, AirModeWidgetProvider.class);
		assertEquals("开关飞行模式", airInfo.label);
		configure(2, airInfo, 5, "设置");
		assertEquals(5, config().getInt("airicon", 0));
		// The tap moves airplane mode from 0 to 1.
		home.getViewFor(2).findViewById(R.id.iv_air).performClick();
		idle(0);
		assertEquals(1, Settings.System.getInt(app().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 444));

		// On an update, the providers put the saved icon back on a new widget.
		int lockWidget = home.createWidget(LockWidgetProvider.class, R.layout.widget_layout);
		// createWidget runs onUpdate for the new id; with lockicon already 3, the icon is
		// mImageIds[3] without any configuring.
		assertEquals((int) DeviceTools.mImageIds[3], image(home.getViewFor(lockWidget).findViewById(R.id.iv_lock)));
		int airWidget = home.createWidget(AirModeWidgetProvider.class, R.layout.widget2_layout);
		assertEquals((int) DeviceTools.mImageIds[5], image(home.getViewFor(airWidget).findViewById(R.id.iv_air)));
	}
}
