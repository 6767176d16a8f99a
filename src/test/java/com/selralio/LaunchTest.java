/*
 * Starts Logo from the package's launcher intent under Robolectric. With no saved launch count it
 * shows the guide pages, which the test swipes through until Logo finishes without starting
 * anything. With the kaichang preference set to 1 it shows no guide, and its worker thread hands
 * over to Main. swipeLeft sends a synthetic drag across a view to turn one guide page.
 */
package com.selralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: Logo from the launcher intent, the guide on the first launch, Main on later ones. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private static Intent launcherIntent() {
		// Uses the manifest's launcher entry, so Logo gets the same intent the launcher would give
		// it.
		return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.selralio");
	}

	@Test
	public void firstLaunchShowsGuideAndSwipingPastLastPageEndsIt() {
		TestSupport.backend();
		Activity logo = Robolectric.buildActivity(Logo.class, launcherIntent()).setup().visible().get();
		ViewGroup guide = (ViewGroup) logo.findViewById(R.id.switchLayoutID);
		int pages = guide.getChildCount();
		assertTrue(pages > 1);
		// pages - 1 swipes reach the last page; only the swipe after that may end the guide.
		for (int i = 0; i < pages - 1; i++) {
			swipeLeft(guide);
			assertFalse("guide ended early at page " + i, logo.isFinishing());
		}
		swipeLeft(guide);
		assertTrue(logo.isFinishing());
		// Leaving the guide starts no other screen.
		assertEquals(null, shadowOf(logo).getNextStartedActivity());
	}

	@Test
	public void laterLaunchReachesMain() throws Exception {
		TestSupport.backend();
		// commit writes the preference before Logo is built, so Logo sees a later launch.
		RuntimeEnvironment.getApplication().getSharedPreferences("kaichang", Context.MODE_PRIVATE).edit().putInt("kaichang", 1).commit();
		final Activity logo = Robolectric.buildActivity(Logo.class, launcherIntent()).setup().get();
		// A later launch inflates no guide layout.
		assertEquals(null, logo.findViewById(R.id.switchLayoutID));
		// Logo's worker thread starts Main, then finishes Logo
		TestSupport.waitUntil("Logo to hand over to Main", () -> shadowOf(logo).peekNextStartedActivity() != null && logo.isFinishing());
		assertEquals(Main.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
	}

	static void swipeLeft(ViewGroup v) {
		long t = SystemClock.uptimeMillis();
		// Drags from 80% to 20% of the width at half height in 10 ms steps; e.g. a width of 400
		// moves 320, 200, 80.
		float w = v.getWidth(), y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, w * 0.5f, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w * 0.2f, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
	}
}
