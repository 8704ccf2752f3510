/*
 * Covers MainActivity's start-up and the back-key exit that the three tabs share. It checks the
 * tab tags, labels and target activities, and the launcher shortcut broadcast that is sent once.
 * It also checks the intro screen shown until noshow is set, and the two-press back exit.
 */
package it.torrabex.tools;

import static it.torrabex.tools.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static long shortcuts() {
		// Counts every INSTALL_SHORTCUT broadcast the app has sent during the test.
		return shadowOf(app()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
	}

	@Test
	public void startShowsThreeTabsSendsTheShortcutOnceAndTheIntroUntilNoshow() {
		MainActivity main = launch();
		ShadowTabHost tabs = shadowOf(main.getTabHost());
		// lock is the tab shown first.
		assertEquals("lock", tabs.getCurrentTabSpec().getTag());
		String[][] expected = {{"lock", "锁屏", "LockActivity"}, {"tool", "飞行模式", "ToolsActivity"},
				{"wake", "唤醒", "WakeActivity"}};
		for (String[] tab : expected) {
			TabHost.TabSpec spec = tabs.getSpecByTag(tab[0]);
			assertEquals(tab[1], ((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tv_name)).getText());
			assertEquals("it.torrabex.tools." + tab[2], shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		assertEquals(1, shortcuts());
		// The first launch also opens the intro screen, UserActivity.
		assertEquals(UserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		MainActivity again = launch();
		// A second launch sends no second shortcut, yet it still shows the intro while noshow is
		// unset.
		assertEquals(1, shortcuts());
		assertNotNull(shadowOf(again).getNextStartedActivity());
		config().edit().putBoolean("noshow", true).commit();
		// With noshow true, launching starts no activity at all.
		assertNull(shadowOf(launch()).getNextStartedActivity());
	}

	@Test
	public void introStoresNoshowAndItsButtonClosesIt() {
		Intent intro = shadowOf(launch()).getNextStartedActivity();
		UserActivity user = start(intro);
		((CheckBox) user.findViewById(R.id.cb_noshow)).performClick();
		assertTrue(config().getBoolean("noshow", false));
		button(user, "知道了").performClick();
		assertTrue(user.isFinishing());
	}

	@Test
	public void backTwiceLeavesEveryTab() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		for (String tag : new String[] {"lock", "tool", "wake"}) {
			Activity screen = tab(tag);
			// Keys other than back are not consumed.
			assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
			// Reset so that the toast checked next can only come from this back press.
			ShadowToast.reset();
			screen.dispatchKeyEvent(back);
			assertEquals("再按一次后退键退出", ShadowToast.getTextOfLatestToast());
			assertFalse(screen.isFinishing());
			// A second back with no time passed since the first finishes the screen.
			screen.dispatchKeyEvent(back);
			assertTrue(screen.isFinishing());
		}
	}
}
