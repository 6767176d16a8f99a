package com.selralio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.concurrent.Callable;

import backend.Backend;

/** What the tests share: the backend stand-in, pointed at before the app's classes load, and waiting on the main looper. */
public final class TestSupport {

	private TestSupport() {
	}

	public static Backend backend() {
		return Backend.start();
	}

	/** Runs the main looper until the condition holds; loopj delivers its callbacks there. */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}
}
