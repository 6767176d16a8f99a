package com.selralio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import backend.Backend;

import com.selralio.http_connect.Util;
import com.selralio.main.login;

/** What the tests share: the backend stand-in, pointed at before the app's classes load, and waiting on the main looper. */
public final class TestSupport {

	private TestSupport() {
	}

	public static Backend backend() {
		return Backend.start();
	}

	/** Signs in with QQ on the login screen, as a user taps it (taking the start of Main it leaves); answers the uid the app keeps. */
	public static String signIn() throws Exception {
		final login screen = Robolectric.buildActivity(login.class).setup().get();
		screen.findViewById(R.id.login_button_qq).performClick();
		waitUntil("QQ sign-in to reach Main", () -> shadowOf(screen).peekNextStartedActivity() != null);
		shadowOf(screen).getNextStartedActivity();
		return Util.getPreference("cookie").substring(8, 13);
	}

	/** Runs the main looper, letting its clock go on, until the condition holds; loopj delivers its callbacks there. */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** drags the list to its end, as a finger would, so it asks for the next page */
	public static void scrollToEnd(ListView list) throws Exception {
		for (int i = 0; i < 30 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
			waitUntil("the list to settle", () -> true);
		}
	}
}
