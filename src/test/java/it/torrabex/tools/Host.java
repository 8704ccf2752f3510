/*
 * Plays Android's role in the tests. Every component is started from the intent that the manifest
 * or the app provides, so the manifest, the tab setup and the intents are all exercised. config()
 * reads the same Config preferences the app writes.
 */
package it.torrabex.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Android's part in the tests: starts components from the intents the app hands on. */
final class Host {
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences config() {
		return app().getSharedPreferences("Config", Context.MODE_PRIVATE);
	}

	/** MainActivity as the launcher starts it. */
	static MainActivity launch() {
		// A missing launcher entry gives a null intent and a NullPointerException in type.
		return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	/** The screen of a tab, started from the intent its TabSpec holds. */
	static <T extends Activity> T tab(String tag) {
		// Each call launches a new MainActivity first, so the tab's intent is the one the app's
		// own setup builds.
		return start(shadowOf(shadowOf(launch().getTabHost()).getSpecByTag(tag)).getContentAsIntent());
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) {
		// setup() takes the activity through create, start and resume, so its views exist as they
		// would on screen.
		return (T) Robolectric.buildActivity(type(intent), intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	static <T extends Service> T service(Intent intent) {
		// Runs create(), then one onStartCommand with flags 0 and startId 1, as a first start
		// would deliver.
		return (T) Robolectric.buildService(type(intent), intent).create().startCommand(0, 1).get();
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Class type(Intent intent) {
		try {
			// Only explicit intents work, because the component names the class to build; a null
			// component throws.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// The checked exception becomes an AssertionError, which fails the test with the cause
			// attached.
			throw new AssertionError(e);
		}
	}

	/** Lets the main looper run: broadcasts, messages and the panels' 500 ms slides. */
	static void idle(long millis) {
		// Also advances the clock by millis, so messages posted with delays up to that long run.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	static View button(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Returns the first view whose text matches, and throws IndexOutOfBoundsException when
		// none does.
		return found.get(0);
	}

	/** The drawable resource an ImageView shows. */
	static int image(View view) {
		// The result is compared with R.drawable ids to tell which image is shown.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}
}
