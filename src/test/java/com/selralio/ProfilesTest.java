/*
 * Robolectric tests drive the timeline (timepath), the fans screen (geren), the picture viewer and
 * the profile card (jiedan) against the backend that TestSupport starts. Each test seeds users,
 * follows and works on that backend and signs in. It then opens a screen and polls
 * TestSupport.waitUntil, which idles the main looper, until the views show the expected data.
 * After that it checks the views, the intents the screen started and the backend's recorded state.
 * The helpers encode blank PNGs whose width identifies a picture, open screens with an optional
 * uid extra and unwrap header-wrapped list adapters. Tests that swap process-wide state
 * (System.out, the default uncaught handler, a myUri field) put it back in finally blocks.
 */
package com.selralio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.easemob.chat.EMContactManager;
import com.selralio.http_connect.Util;
import com.selralio.http_connect.myUri;
import com.selralio.logic.ImgFileListActivity1;
import com.selralio.main.ChatActivity;
import com.selralio.main.geren;
import com.selralio.main.jiedan;
import com.selralio.main.timepath;
import com.selralio.yanzi.ui.HorizontalListView;
import com.selralio.zoomPicture.ImageDetailsActivity;

/** A user's timeline, follow, my avatar, the fans screen, the picture viewer and my profile card. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

	/**
	 * Encodes a blank RGB image as PNG bytes; only its width matters, since shownWidth later reads
	 * it back to tell which picture a view received.
	 */
	static byte[] png(int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** a picture of that size kept by the backend, as an upload leaves it; answers its URL */
	static String picture(Backend b, int w, int h) throws Exception {
		// The returned URL is what works and profiles refer to; several of them joined by commas
		// make a multi-picture work.
		return b.saveFile("p.png", png(w, h));
	}

	/**
	 * The uid extra is added only when given, so a null uid opens the screen without one.
	 * setup().visible() runs the lifecycle to resumed and attaches the window so that views get
	 * laid out.
	 */
	static <T extends Activity> T open(Class<T> screen, String uid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (uid != null) {
			i.putExtra("uid", uid);
		}
		return Robolectric.buildActivity(screen, i).setup().visible().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static ListAdapter rows(ListView list) {
		// Assumes the list wraps its adapter in a HeaderViewListAdapter, as lists with a header
		// do. It answers null before any adapter is set, so polling conditions can call it early.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Counts only data rows, without the header, and 0 while no adapter is set.
	 */
	static int count(ListView list) {
		return rows(list) == null ? 0 : rows(list).getCount();
	}

	/** width of the picture an image view shows, 0 for none */
	static int shownWidth(View v) {
		Drawable d = ((ImageView) v).getDrawable();
		// A placeholder resource or an empty view is not a BitmapDrawable and gives 0, so a wait
		// on a width holds only once the real picture has loaded.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	static Intent next(Activity a, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so each call consumes one start.
		// If nothing was started, the dereference throws instead of failing an assert.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** scrolls the list down to its end, as a finger would */
	static void toBottom(ListView list) {
		// One scroll of a full height per item is more than enough to reach the end, however tall
		// the rows are.
		for (int i = 0; i < list.getCount(); i++) {
			list.scrollListBy(list.getHeight());
		}
	}

	/** lets the looper's clock run on for a while, for late callbacks to land */
	static void settle() throws Exception {
		// The wait uses wall-clock time while waitUntil keeps idling the looper in 50 ms steps, so
		// callbacks due within about 1.5 s get delivered.
		final long until = System.currentTimeMillis() + 1500;
		TestSupport.waitUntil("time to pass", () -> System.currentTimeMillis() > until);
	}

	@Test
	public void timelineShowsNameAvatarFanCountAndWorksByDayThenPagesOn() throws Exception {
		Backend b = TestSupport.backend();
		// nanoTime in the login name gives fresh users on every run, because the backend is shared
		// between tests.
		final Backend.User a = b.login("qq", "profiles-author-" + System.nanoTime());
		Backend.User fan = b.login("qq", "profiles-fan-" + System.nanoTime());
		b.follow(fan.uid, a.uid);
		for (int i = 0; i < 10; i++) {
			// Ten works fill the first page, so the eleventh one only arrives with the next page.
			b.upload(a.uid, "w" + i, picture(b, 20, 10), 2);
		}
		// Uploaded last, it is the newest work and becomes row 0, with two pictures.
		Backend.Work newest = b.upload(a.uid, "two", picture(b, 21, 10) + "," + picture(b, 22, 10), 1);
		TestSupport.signIn();
		final timepath t = open(timepath.class, a.uid);
		final ListView list = (ListView) t.findViewById(R.id.listview);
		TestSupport.waitUntil("name, avatar, fans and works", () -> a.alias.equals(text(t, R.id.time_user_name_tv))
				&& "1".equals(text(t, R.id.fensi_num)) && count(list) == 10 && shownWidth(t.findViewById(R.id.time_touxiang)) == 64);
		View row = rows(list).getView(0, null, list);
		// Builds the day label from the month (characters 5–6) and day (8–9) of uptime; parseInt
		// drops leading zeros, so month digits 03 and day digits 07 give 3月7日. Characters 11–15
		// below give hh:mm.
		String day = Integer.parseInt(newest.uptime.substring(5, 7)) + "月" + Integer.parseInt(newest.uptime.substring(8, 10)) + "日";
		assertEquals(day, ((TextView) row.findViewById(R.id.show_time1)).getText().toString());
		assertEquals(newest.uptime.substring(11, 16), ((TextView) row.findViewById(R.id.show_time2)).getText().toString());
		assertEquals(2, ((HorizontalListView) row.findViewById(R.id.time_personal_img_gridview)).getAdapter().getCount());

		toBottom(list);
		// Exactly 11 rows means the second page appended the one remaining work.
		TestSupport.waitUntil("the next page", () -> count(list) == 11);

		t.findViewById(R.id.time_touxiang).performClick();
		// Tapping the avatar on someone else's timeline opens the viewer with just their profile
		// picture.
		Intent viewer = next(t, ImageDetailsActivity.class);
		assertEquals(Arrays.asList(a.profile), viewer.getStringArrayListExtra("image"));
		t.findViewById(R.id.time_ren_img).performClick();
		assertEquals(a.uid, next(t, geren.class).getStringExtra("uid"));
		t.findViewById(R.id.time_sixin).performClick();
		// Chat ids are the uid with the selralio_ prefix.
		assertEquals("selralio_" + a.uid, next(t, ChatActivity.class).getStringExtra("userId"));
		t.findViewById(R.id.time_fanhui_img).performClick();
		assertTrue(t.isFinishing());
	}

	@Test
	public void followFromTimelineThenUnfollowOnTheNextVisit() throws Exception {
		final Backend b = TestSupport.backend();
		final Backend.User a = b.login("qq", "profiles-followed-" + System.nanoTime());
		final String me = TestSupport.signIn();
		timepath t = open(timepath.class, a.uid);
		final ImageView follow = (ImageView) t.findViewById(R.id.time_addcontact);
		// The click listener appears only after the screen has learned whether we already follow,
		// so clicking earlier would do nothing.
		TestSupport.waitUntil("the follow button", follow::hasOnClickListeners);
		follow.performClick();
		TestSupport.waitUntil("the follow on the server", () -> b.followees(me).contains(a.uid));
		assertEquals(R.drawable.yiguanzhu, shadowOf(follow.getDrawable()).getCreatedFromResId());
		// Following also adds the prefixed user to the chat contact list.
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains("selralio_" + a.uid));

		// A fresh screen must read the follow back from the server and start in the followed
		// state.
		t = open(timepath.class, a.uid);
		final ImageView unfollow = (ImageView) t.findViewById(R.id.time_addcontact);
		TestSupport.waitUntil("the unfollow button", unfollow::hasOnClickListeners);
		assertEquals(R.drawable.yiguanzhu, shadowOf(unfollow.getDrawable()).getCreatedFromResId());
		unfollow.performClick();
		TestSupport.waitUntil("the unfollow on the server", () -> !b.followees(me).contains(a.uid));
		assertEquals(R.drawable.add_contact, shadowOf(unfollow.getDrawable()).getCreatedFromResId());
		assertFalse(EMContactManager.getInstance().getContactUserNames().contains("selralio_" + a.uid));
	}

	@Test
	public void myAvatarChangedThroughThePickerShowsTheUploadedPicture() throws Exception {
		Backend b = TestSupport.backend();
		String me = TestSupport.signIn();
		// One 40×30 picture is placed where the picker's content query finds it.
		File pic = new File(TestSupport.phonePictures(1, 40, 30).get(0));

		timepath mine = open(timepath.class, me);
		mine.findViewById(R.id.time_touxiang).performClick();
		// On my own timeline the avatar opens a dialog; item 0 leads to the picker, and the
		// timeline finishes as it leaves.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = next(mine, ImgFileListActivity1.class);
		assertTrue(mine.isFinishing());
		ImgFileListActivity1 picker = Robolectric.buildActivity(ImgFileListActivity1.class, pick).setup().visible().get();
		GridView grid = (GridView) picker.findViewById(R.id.gridView1);
		// Selects the first grid cell, then button3 confirms the choice and starts a new timepath.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		picker.findViewById(R.id.button3).performClick();

		final timepath again = Robolectric.buildActivity(timepath.class, next(picker, timepath.class)).setup().visible().get();
		// The wait is on the upload-success toast text.
		TestSupport.waitUntil("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		// Width 40 shows that the new avatar is the picked picture, not the old one.
		assertEquals(40, shownWidth(again.findViewById(R.id.time_touxiang)));
		String profile = b.users.get(me).profile;
		// The profile URL's last path segment is the key the backend stores the file under; those
		// bytes must equal the phone file's.
		assertArrayEquals(Files.readAllBytes(pic.toPath()), b.files.get(profile.substring(profile.lastIndexOf('/') + 1)));
		// The recorded types for this endpoint must hold exactly one entry, a multipart body with
		// a boundary; a comma would mean a second request.
		assertTrue(b.types.get("user/change_profile").toString().matches("\\[multipart/form-data; boundary=[^,]+\\]"));

		again.findViewById(R.id.time_sixin).performClick();
		// On one's own timeline the message button gives a toast instead of opening a chat.
		assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fansScreenListsAFollowerWithTheirWorksPagesOnceAndFollowsThem() throws Exception {
		final Backend b = TestSupport.backend();
		final Backend.User a = b.login("qq", "profiles-star-" + System.nanoTime());
		final Backend.User fan = b.login("qq", "profiles-admirer-" + System.nanoTime());
		b.follow(fan.uid, a.uid);
		for (int i = 0; i < 10; i++) {
			b.upload(fan.uid, "f" + i, picture(b, 20, 10), 1);
		}
		// The fan's newest work has three pictures, so the first row's grid shows three.
		b.upload(fan.uid, "three", picture(b, 20, 10) + "," + picture(b, 21, 10) + "," + picture(b, 22, 10), 2);
		final String me = TestSupport.signIn();
		final geren g = open(geren.class, a.uid);
		final ListView list = (ListView) g.findViewById(R.id.lstv);
		TestSupport.waitUntil("header and fans' works", () -> a.alias.equals(text(g, R.id.geren_user_name_tv))
				&& "粉丝 1".equals(text(g, R.id.geren_chenghao)) && count(list) == 10);
		View row = rows(list).getView(0, null, list);
		assertEquals(fan.alias, ((TextView) row.findViewById(R.id.other_name_tv)).getText().toString());
		assertEquals(3, ((GridView) row.findViewById(R.id.personal_img_gridview)).getAdapter().getCount());

		toBottom(list);
		TestSupport.waitUntil("the next page", () -> count(list) > 10);
		// The settle pause lets a duplicate page request land, so the exact count of 11 catches a
		// page added twice.
		settle();
		assertEquals(11, count(list));

		row.findViewById(R.id.geren_item_guanzhu).performClick();
		// The row's follow button follows the fan; the wait is on the success toast.
		TestSupport.waitUntil("the follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(b.followees(me).contains(fan.uid));
		row.findViewById(R.id.geren_item_sixin).performClick();
		assertEquals("selralio_" + fan.uid, next(g, ChatActivity.class).getStringExtra("userId"));
		View recycled = rows(list).getView(1, row, list); // after the follow, the next work in the first one's row view
		// Rebinding the recycled view to the next work must reset its grid to that work's single
		// picture.
		assertEquals(1, ((GridView) recycled.findViewById(R.id.personal_img_gridview)).getAdapter().getCount());
		g.findViewById(R.id.geren_send_img).performClick();
		assertEquals("selralio_" + a.uid, next(g, ChatActivity.class).getStringExtra("userId"));

		while (list.getFirstVisiblePosition() > 0) { // back to the top, then pull
			// Half a height per step brings the header back into view before the pull.
			list.scrollListBy(-list.getHeight() / 2);
		}
		FeedsTest.pull(list);
		// A refresh replaces the rows with the first page again instead of appending, so the count
		// returns to 10.
		TestSupport.waitUntil("the refresh", () -> count(list) == 10);
		assertEquals(fan.alias, ((TextView) rows(list).getView(0, null, list).findViewById(R.id.other_name_tv)).getText().toString());
		b.broken = new String[] { "followers_recent", "500", "{}" }; // the next page fails: the shown one is not added again
		toBottom(list);
		// The wait ends once b.broken is null again, after the failing request was made.
		TestSupport.waitUntil("the failed page", () -> b.broken == null);
		settle();
		// The failed page adds nothing and does not re-add the rows already shown.
		assertEquals(10, count(list));
	}

	@Test
	public void viewerPagesThroughPictures() throws Exception {
		Backend b = TestSupport.backend();
		// Widths 11, 12 and 13 tell the three pages apart.
		ArrayList<String> pics = new ArrayList<String>(Arrays.asList(picture(b, 11, 7), picture(b, 12, 7), picture(b, 13, 7)));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageDetailsActivity.class)
				.putStringArrayListExtra("image", pics).putExtra("image_position", 1).putExtra("image_length", 3);
		final ImageDetailsActivity v = Robolectric.buildActivity(ImageDetailsActivity.class, i).setup().visible().get();
		final ViewPager pager = (ViewPager) v.findViewById(R.id.view_pager);
		assertEquals("2/3", text(v, R.id.page_text));
		// ViewPager keeps the pages next to the current one, so with the middle page current all
		// three are children and can be checked at once.
		TestSupport.waitUntil("the pictures", () -> {
			Set<Integer> widths = new HashSet<Integer>();
			for (int c = 0; c < pager.getChildCount(); c++) {
				widths.add(shownWidth(pager.getChildAt(c)));
			}
			return widths.equals(new HashSet<Integer>(Arrays.asList(11, 12, 13)));
		});
		pager.setCurrentItem(2);
		assertEquals("3/3", text(v, R.id.page_text));
		// The page label follows each selection in both directions.
		pager.setCurrentItem(0);
		assertEquals("1/3", text(v, R.id.page_text));
	}

	@Test
	public void profileCardShowsTheSignedInUser() throws Exception {
		Backend b = TestSupport.backend();
		final String me = TestSupport.signIn();
		// One new follower makes the card's fan count 1.
		b.follow(b.login("qq", "profiles-card-fan-" + System.nanoTime()).uid, me);
		final Backend.User u = b.users.get(me);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes everything the card prints reach the buffer before the check below.
		System.setOut(new PrintStream(printed, true));
		try {
			// Without a uid the card shows the signed-in user.
			final jiedan j = open(jiedan.class, null);
			TestSupport.waitUntil("the card", () -> u.alias.equals(text(j, R.id.jiedan_user_name_tv))
					&& "粉丝 1".equals(text(j, R.id.jiedan_chenghao)) && shownWidth(j.findViewById(R.id.jiedan_touxiang)) == 64);
		} finally {
			// Restored in finally so that a timeout doesn't leave stdout redirected for later
			// tests.
			System.setOut(out);
		}
		// The card's logging must never print the session cookie.
		assertFalse(printed.toString().contains(Util.getPreference("cookie")));
	}

	@Test
	public void followFromFansScreenThenUnfollowOnTheNextVisit() throws Exception {
		final Backend b = TestSupport.backend();
		final Backend.User a = b.login("qq", "profiles-fans-followed-" + System.nanoTime());
		final String me = TestSupport.signIn();
		for (int visit = 0; visit < 2; visit++) {
			// Visit 0 follows and visit 1 unfollows, each time on a freshly opened screen that
			// must first read the current state.
			final boolean follows = visit == 0;
			ImageView button = (ImageView) open(geren.class, a.uid).findViewById(R.id.geren_contact_img);
			TestSupport.waitUntil("the follow button", button::hasOnClickListeners);
			button.performClick();
			// The wait is until the server's follow state matches this visit's expectation.
			TestSupport.waitUntil("the server", () -> b.followees(me).contains(a.uid) == follows);
			assertEquals(follows ? R.drawable.yiguanzhu : R.drawable.add_contact, shadowOf(button.getDrawable()).getCreatedFromResId());
			assertEquals(follows, EMContactManager.getInstance().getContactUserNames().contains("selralio_" + a.uid));
		}
	}

	@Test
	public void cancelledCameraLeavesMyTimelineOpen() throws Exception {
		TestSupport.backend();
		String me = TestSupport.signIn();
		// With external storage reported as mounted, the camera choice goes on to start the
		// capture intent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		timepath mine = open(timepath.class, me);
		mine.findViewById(R.id.time_touxiang).performClick();
		// Item 1 of the avatar dialog is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		shadowOf(mine).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// A cancelled capture must leave the timeline open.
		assertFalse(mine.isFinishing());
	}

	@Test
	public void profilesStayUpWhenRepliesLackTheirFields() throws Exception {
		Backend b = TestSupport.backend();
		Backend.User a = b.login("qq", "profiles-odd-star-" + System.nanoTime());
		Backend.User fan = b.login("qq", "profiles-odd-fan-" + System.nanoTime());
		b.follow(fan.uid, a.uid);
		b.upload(fan.uid, "fine", picture(b, 20, 10), 1);
		Backend.Work odd = b.upload(fan.uid, "no pictures", picture(b, 20, 10), 1);
		// The work stays in the backend, so the next reply carries it with null sources.
		odd.sources = null; // the newest work comes with "sources": null
		TestSupport.signIn();
		final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions on other threads, such as loader threads, are collected here so they
		// fail the test instead of being lost.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		String fans = myUri.uri_get_guanzhume;
		myUri.uri_get_guanzhume = myUri.uri_get_isguanzhu; // answers {"code":200,"info":false}: no list of fans
		try {
			open(timepath.class, fan.uid);
			open(geren.class, a.uid);
			settle();
		} finally {
			myUri.uri_get_guanzhume = fans;
			Thread.setDefaultUncaughtExceptionHandler(was);
			// Removing the odd work keeps it out of later tests that share the backend.
			b.works.remove(odd.itemid);
		}
		// The collected crashes are printed as the failure message.
		assertTrue(crashes.toString(), crashes.isEmpty());
	}
}
