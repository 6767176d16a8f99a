package com.selralio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * The start (README): Robolectric plays the phone. Starts the backend stand-in, launches the app
 * from its launcher intent as a launcher would, follows it to the main screen, prints what the
 * screen shows and saves a screenshot as target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Backend b = TestSupport.backend();
		System.out.println("backend stand-in at " + b.base);
		// another phone has shared a few works, so the feeds have something to show
		Backend.User other = b.login("qq", "start-other-phone");
		for (int i = 1; i <= 3; i++) {
			// The last argument alternates 2, 1, 2 across the three works.
			b.upload(other.uid, "作品 " + i, b.base + "/upload/" + Backend.DEFAULT_AVATAR, i % 2 + 1);
		}
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.selralio");
		// The first launch shows the guide, which ends when swiped past; the next launch goes on to Main.
		Activity logo = Robolectric.buildActivity(Logo.class, launch).setup().get();
		System.out.println("first launch: guide pages " + ((ViewGroup) logo.findViewById(R.id.switchLayoutID)).getChildCount());
		// The first launch only shows the guide, so a second launch is needed to reach Main.
		logo = Robolectric.buildActivity(Logo.class, launch).setup().get();
		final Activity from = logo;
		TestSupport.waitUntil("Logo to start Main", () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(logo).getNextStartedActivity();
		final Activity main = Robolectric.buildActivity(Main.class, next).setup().visible().get();
		// getCount includes header and footer views, so the wait asks for more than 2.
		TestSupport.waitUntil("the home tab to fill", () -> firstList(main.getWindow().getDecorView()) != null
				&& firstList(main.getWindow().getDecorView()).getCount() > 2);
		print(main.getWindow().getDecorView(), "");
		View root = main.getWindow().getDecorView();
		// Takes its size from the decor view, which visible() has laid out. Real pixels need the
		// native graphics mode set on the class.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// FileOutputStream fails if target does not exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}

	/**
	 * Depth-first: answers the first shown ListView, so lists on hidden tabs are skipped.
	 */
	private static ListView firstList(View v) {
		if (v instanceof ListView && v.isShown()) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = firstList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/**
	 * Hidden subtrees are skipped whole. A list prints its row count and then, being a ViewGroup,
	 * the text of its laid-out rows.
	 */
	private static void print(View v, String indent) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		} else if (v instanceof ListView) {
			System.out.println(indent + "[list of " + ((ListView) v).getCount() + " rows]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
