package com.selralio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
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
		// QQ sign-in ends by starting Main; that start is taken off the queue so later next()
		// calls don't see it.
		waitUntil("QQ sign-in to reach Main", () -> shadowOf(screen).peekNextStartedActivity() != null);
		shadowOf(screen).getNextStartedActivity();
		// The uid is read from characters 8 to 12 of the kept cookie, so this depends on that
		// layout.
		return Util.getPreference("cookie").substring(8, 13);
	}

	/** Runs the main looper, letting its clock go on, until the condition holds; loopj delivers its callbacks there. */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// The deadline is 10 s of wall-clock time. Each round advances the looper's clock by 50
		// ms, so delayed posts fire well before real time catches up. The sleep gives background
		// threads time to answer.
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
		// At most 30 half-height steps. Each step runs the looper once so the list's scroll
		// handling can ask for a page.
		for (int i = 0; i < 30 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
			waitUntil("the list to settle", () -> true);
		}
	}

	/** MediaStore as the picker reads it: the "_data" paths of the phone's pictures */
	public static class Gallery extends ContentProvider {
		/**
		 * Static and shared; phonePictures clears it on each call.
		 */
		static final List<String> paths = new ArrayList<String>();

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores projection, selection and order and answers every path in one "_data" column.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			for (String p : paths) {
				c.addRow(new Object[] { p });
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** puts n pictures of that size, each of its own colour, on the phone where the picker finds them; answers their paths */
	public static List<String> phonePictures(int n, int width, int height) throws Exception {
		File dir = Files.createTempDirectory("pictures").toFile();
		Gallery.paths.clear();
		for (int i = 0; i < n; i++) {
			BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			// Only the top-left pixel gets a colour: i=0 gives 0x3355aa and i=1 gives 0x66ab54, so
			// each file's bytes differ.
			img.setRGB(0, 0, 0x3355aa * (i + 1));
			File f = new File(dir, "p" + i + ".png");
			ImageIO.write(img, "png", f);
			Gallery.paths.add(f.getPath());
		}
		// Registered under "media", the authority MediaStore queries go to.
		Robolectric.setupContentProvider(Gallery.class, "media");
		return new ArrayList<String>(Gallery.paths);
	}
}
