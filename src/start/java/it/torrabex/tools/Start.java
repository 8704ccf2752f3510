/*
 * Prints what each tab shows, as a JUnit test under Robolectric. It launches MainActivity through
 * Host, reads the TabHost's specs and starts each tab's activity from its content intent. It then
 * walks the resulting view tree with text. Nothing is asserted: the printed output is the result.
 */
package it.torrabex.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Starts the app under Robolectric as the launcher does: MainActivity from the manifest's
 * launcher intent, then each tab's screen from the intent its tab holds, and prints what each
 * screen shows, through the same Host as the tests. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		TabHost tabHost = Host.launch().getTabHost();
		// Robolectric's TabHost keeps the specs to itself and starts no tab activity.
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(tabHost), "tabSpecs");
		for (TabHost.TabSpec spec : specs) {
			// print, not println: text already ends each entry with a newline, and the screen's
			// entries follow on the next lines.
			System.out.print("== tab " + spec.getTag() + ": " + text(shadowOf(spec).getIndicatorAsView()));
			// Each tab screen is a separate activity, started fresh here from the intent its spec
			// holds.
			Activity screen = Host.start(shadowOf(spec).getContentAsIntent());
			System.out.println(text(screen.getWindow().getDecorView()));
		}
	}

	/** Texts, switch states and image names of the shown views, in layout order. */
	private static String text(View view) {
		// A view that is not VISIBLE drops its whole subtree from the output.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof ViewGroup) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(text(((ViewGroup) view).getChildAt(i)));
			}
			return sb.toString();
		}
		String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + " ";
		// This check must come before the TextView one, because a CompoundButton is also a
		// TextView. A checked switch with id sw and text Wifi prints [sw Wifi on].
		if (view instanceof CompoundButton) {
			return "[" + name + ((TextView) view).getText() + (((CompoundButton) view).isChecked() ? " on]\n" : " off]\n");
		}
		if (view instanceof TextView) {
			// A TextView with empty text prints nothing.
			return ((TextView) view).getText().length() == 0 ? "" : "[" + name + ((TextView) view).getText() + "]\n";
		}
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			int res = Host.image(view);
			// A non-positive result means the drawable did not come from a resource, and it prints
			// nothing.
			return res <= 0 ? "" : "[" + name + "image " + view.getResources().getResourceEntryName(res) + "]\n";
		}
		return "";
	}
}
