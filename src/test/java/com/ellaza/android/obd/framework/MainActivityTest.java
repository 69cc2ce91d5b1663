/*
 * Starts MainActivity under Robolectric and follows its page stack through start-up and the back
 * key. Right after setup there is no current page, and back is consumed without finishing the
 * activity. Once 1.5 s of scheduled main-looper work has run, the current page is a MainPage at
 * position 1 whose root view is rl_main. Back then finishes the activity.
 */
package com.ellaza.android.obd.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.ellaza.android.obd.framework.view.MainPage;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * A back key-down event, reused for both presses.
	 */
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	@Test
	public void startsShowsMainPageAndBackExits() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		// The home page is not shown until delayed work runs.
		assertNull(activity.getCurrentPageObj());
		assertFalse(activity.isFinishing());

		// Advances the paused looper clock by 1500 ms, running the messages posted with delays
		// inside that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(1, activity.getCurrentPageObj().getPosition());
		assertTrue(activity.getCurrentPageObj().getPage() instanceof MainPage);
		// layout_main is the home layout: its root is rl_main.
		assertEquals(R.id.rl_main, activity.getCurrentPageObj().getView().getId());

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertTrue(activity.isFinishing());
	}
}
