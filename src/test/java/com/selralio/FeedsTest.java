/*
 * Exercises the app's feed screens end to end against the Backend from TestSupport: discover,
 * favourites, comments on a work, and the comment and like lists about the signed-in user's works.
 * Helpers find rows as they are currently laid out, read which drawable resource an icon shows,
 * and wait for asynchronous loads. Tests tap row buttons, then poll the backend or the row until
 * the result arrives. Failure helpers make one request on a path get a bad answer, then check that
 * the list keeps its rows and stops its spinner, and that paging resumes only after a new finger
 * movement.
 */
package com.selralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.easemob.chat.EMContactManager;
import com.selralio.http_connect.myUri;
import com.selralio.main.celan_pinglun;
import com.selralio.main.faxian;
import com.selralio.main.login;
import com.selralio.main.pinglunqu;
import com.selralio.main.shoucang;
import com.selralio.main.timepath;
import com.selralio.main.zan_list;
import com.selralio.my_adpter.celan_pinglun_adpter;
import com.selralio.my_adpter.faxian_adpter;
import com.selralio.my_adpter.gouwuche_adapter;
import com.selralio.my_adpter.myMainfragmentadpter;
import com.selralio.my_adpter.shoucang_adpter;
import com.selralio.my_adpter.shouhui_adpter;
import com.selralio.my_adpter.weidenglu_faxian_adpter;
import com.selralio.my_adpter.zan_adapter;
import com.selralio.yanzi.ui.HorizontalListView;

/** Discover, what a user does with a work's row, its comments, favourites, and comments and likes on my works. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Builds, starts, resumes and shows the activity, so its views are laid out before they
		// are read.
		return Robolectric.buildActivity(screen, intent).setup().visible().get();
	}

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().visible().get();
	}

	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Lists with a header or footer wrap the data adapter, and rows are counted without those
		// extras.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** the row at position i as the list shows it now */
	static View row(ListView list, int i) throws Exception {
		// The child index is the position plus the header count minus the first visible position;
		// for example, 1 header, row 3 and first visible 2 give child 2. It is null until the row
		// is on screen.
		TestSupport.waitUntil("row " + i + " laid out", () -> list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition()) != null);
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	static void tap(ListView list, int i, int view) throws Exception {
		row(list, i).findViewById(view).performClick();
	}

	static String text(ListView list, int i, int view) throws Exception {
		return ((TextView) row(list, i).findViewById(view)).getText().toString();
	}

	static int icon(ListView list, int i, int view) throws Exception {
		return icon(row(list, i), view);
	}

	static int icon(View row, int view) {
		// Reads the resource id the icon's drawable was created from, so the tests can compare it
		// against drawable ids.
		return shadowOf(((ImageView) row.findViewById(view)).getDrawable()).getCreatedFromResId();
	}

	static ListView feed(Activity screen, int id, final int atLeast) throws Exception {
		final ListView list = (ListView) screen.findViewById(id);
		// Also waits for an adapter to exist, since a screen may set one only after its first
		// load.
		TestSupport.waitUntil(atLeast + " rows", () -> rows(list) != null && rows(list).getCount() >= atLeast);
		return list;
	}

	static Backend.Work work(Backend b, String uid, String intro) {
		// Every work uploaded this way has two pictures, both the backend's default avatar, joined
		// by a comma.
		return b.upload(uid, intro, b.base + "/upload/" + Backend.DEFAULT_AVATAR + "," + b.base + "/upload/" + Backend.DEFAULT_AVATAR, 1);
	}

	static Backend.User other(Backend b) {
		// Makes a fresh user on each call, with the nanosecond clock keeping account ids distinct.
		return b.login("qq", "feeds-" + System.nanoTime());
	}

	/** a finger pulling the list's top down, on a part of the row that is no button */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2;
		// Starts near the top edge at y 10 and drags 590 px down before lifting.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 600, 0));
	}

	@Test
	public void discoverLoadsPagesRefreshesAndLoggedOutRowsOpenLogin() throws Exception {
		Backend b = TestSupport.backend();
		Backend.User author = other(b);
		// Eleven works are one more than a page, so a second page exists.
		for (int i = 0; i < 11; i++) {
			work(b, author.uid, "discover " + i);
		}
		faxian screen = open(faxian.class);
		// Signed out, the first page holds 10 rows, newest first.
		final ListView list = feed(screen, R.id.lstv, 10);
		assertEquals(weidenglu_faxian_adpter.class, rows(list).getClass());
		assertEquals(10, rows(list).getCount());
		assertEquals("discover 10", text(list, 0, R.id.personal_write_tv));
		list.setSelection(rows(list).getCount()); // the bottom shows: the list asks for the next page
		// The second page is appended, so more than 10 rows appear.
		TestSupport.waitUntil("the next page", () -> rows(list).getCount() > 10);
		work(b, author.uid, "newest");
		while (list.getFirstVisiblePosition() > 0) { // back to the top, then pull
			list.scrollListBy(-list.getHeight() / 2);
		}
		// The pull replaces the list with a fresh first page: back to 10 rows, with the new work
		// on top.
		pull(list);
		TestSupport.waitUntil("the refreshed first page", () -> rows(list).getCount() == 10 && "newest".equals(text(list, 0, R.id.personal_write_tv)));
		for (int id : new int[] { R.id.zan_img, R.id.zan_number, R.id.conment_img, R.id.comment_number, R.id.like_img,
				R.id.contact_img, R.id.other_img, R.id.send_img, R.id.other_cover_user_photo }) {
			// Every button of a signed-out row, the avatar included, sends the user to the login
			// screen.
			tap(list, 0, id);
			assertEquals(login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void likeThenUnlikeMovesBackendCountAndRowIcon() throws Exception {
		Backend b = TestSupport.backend();
		final String me = TestSupport.signIn();
		final Backend.Work w = work(b, other(b).uid, "like me");
		faxian screen = open(faxian.class);
		ListView list = feed(screen, R.id.lstv, 1);
		assertEquals(faxian_adpter.class, rows(list).getClass());
		// The row's picture strip has one item per uploaded picture, two here.
		assertEquals(2, ((HorizontalListView) row(list, 0).findViewById(R.id.personal_img_gridview)).getAdapter().getCount());
		assertEquals(R.drawable.zan, icon(list, 0, R.id.zan_img));
		tap(list, 0, R.id.zan_img);
		// The icon is checked only after the backend has recorded the like.
		TestSupport.waitUntil("the like", () -> b.likers(w.itemid).contains(me));
		assertEquals(1, b.likers(w.itemid).size());
		assertEquals(R.drawable.zanhou, icon(list, 0, R.id.zan_img));
		// Tapping the like count also toggles the like, here undoing it.
		tap(list, 0, R.id.zan_number);
		TestSupport.waitUntil("the unlike", () -> b.likers(w.itemid).isEmpty());
		assertEquals(R.drawable.zan, icon(list, 0, R.id.zan_img));
		// The author's avatar opens their timeline and passes their uid.
		tap(list, 0, R.id.other_cover_user_photo);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(timepath.class.getName(), next.getComponent().getClassName());
		assertEquals(w.uid, next.getStringExtra("uid"));
	}

	@Test
	public void starredWorkShowsInFavouritesAndUnstarsThere() throws Exception {
		Backend b = TestSupport.backend();
		final String me = TestSupport.signIn();
		final Backend.Work w = work(b, other(b).uid, "star me");
		ListView list = feed(open(faxian.class), R.id.lstv, 1);
		// Starring is a tap on like_img, and the starred icon is shoucanghou.
		tap(list, 0, R.id.like_img);
		TestSupport.waitUntil("the star", () -> b.starred(me).contains(w.itemid));
		assertEquals(R.drawable.shoucanghou, icon(list, 0, R.id.like_img));
		ListView favs = feed(open(shoucang.class), R.id.lstv, 1);
		assertEquals(1, rows(favs).getCount());
		assertEquals("star me", text(favs, 0, R.id.personal_write_tv));
		assertEquals(R.drawable.shoucanghou, icon(favs, 0, R.id.like_img));
		tap(favs, 0, R.id.like_img);
		TestSupport.waitUntil("the unstar", () -> b.starred(me).isEmpty());
		// Unstarring from the favourites screen changes the icon in place.
		assertEquals(R.drawable.shoucang1, icon(favs, 0, R.id.like_img));
	}

	@Test
	public void loggedOutFavouritesAndWhatIsOnMineShowNotLoggedIn() {
		TestSupport.backend();
		// Each of these three screens shows its not-logged-in panel when nobody is signed in.
		for (Activity screen : new Activity[] { open(shoucang.class), open(celan_pinglun.class), open(zan_list.class) }) {
			assertEquals(View.VISIBLE, screen.findViewById(R.id.weidenglu).getVisibility());
		}
	}

	@Test
	public void followThenUnfollowAndFollowingOneselfRefused() throws Exception {
		final Backend b = TestSupport.backend();
		final String me = TestSupport.signIn();
		final Backend.User author = other(b);
		work(b, author.uid, "follow my author");
		// My own work is uploaded last, so it is row 0, and the other author's work is row 1.
		work(b, me, "mine");
		ListView list = feed(open(faxian.class), R.id.lstv, 2);
		tap(list, 0, R.id.contact_img);
		// Following oneself is refused with a toast, and the backend's followee list never gets
		// the entry.
		TestSupport.waitUntil("the refusal", () -> "不能添加自己".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(b.followees(me).contains(me));
		tap(list, 1, R.id.contact_img);
		TestSupport.waitUntil("the follow", () -> b.followees(me).contains(author.uid));
		// A follow changes the icon and adds the author's chat id to the chat contacts.
		assertEquals(R.drawable.yiguanzhu, icon(list, 1, R.id.contact_img));
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains("selralio_" + author.uid));
		// A second tap unfollows and removes the chat contact.
		tap(list, 1, R.id.contact_img);
		TestSupport.waitUntil("the unfollow", () -> !b.followees(me).contains(author.uid));
		assertEquals(R.drawable.add_contact, icon(list, 1, R.id.contact_img));
		assertFalse(EMContactManager.getInstance().getContactUserNames().contains("selralio_" + author.uid));
	}

	@Test
	public void postedCommentShowsAndEmptyOneIsRefused() throws Exception {
		final Backend b = TestSupport.backend();
		TestSupport.signIn();
		final Backend.Work w = work(b, other(b).uid, "comment me");
		// Another user's comment already exists, so the comment list opens with one row.
		b.comment(other(b).uid, w.itemid, "first");
		faxian discover = open(faxian.class);
		tap(feed(discover, R.id.lstv, 1), 0, R.id.conment_img);
		// The discover screen's intent from the comment icon is replayed to open the comments
		// screen.
		pinglunqu screen = open(pinglunqu.class, shadowOf(discover).getNextStartedActivity());
		final ListView list = feed(screen, R.id.pinglun_lstv, 1);
		assertEquals("first", text(list, 0, R.id.pinglun_content_tv));
		screen.findViewById(R.id.pinglun_bt).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) screen.findViewById(R.id.pinglun_edit)).setText("画得真好");
		screen.findViewById(R.id.pinglun_bt).performClick();
		// Posting clears the input at once, before the list reloads.
		assertEquals("", ((TextView) screen.findViewById(R.id.pinglun_edit)).getText().toString());
		TestSupport.waitUntil("the reloaded list", () -> rows(list).getCount() == 2);
		// Comments are listed oldest first, so the new one is row 1.
		assertEquals("画得真好", text(list, 1, R.id.pinglun_content_tv));
		assertEquals(2, b.commentsOf(w.itemid).size());
		// The backend records the content type of each request path; the comment is sent as a
		// UTF-8 form body.
		assertEquals("[application/x-www-form-urlencoded; charset=UTF-8]", b.types.get("item/comment").toString());
	}

	@Test
	public void anotherUsersCommentAndLikeShowOnMine() throws Exception {
		Backend b = TestSupport.backend();
		String me = TestSupport.signIn();
		Backend.Work w = work(b, me, "my work");
		Backend.User fan = other(b);
		// The comment and like come from another user on my work, so they show in my lists.
		b.comment(fan.uid, w.itemid, "喜欢");
		b.like(fan.uid, w.itemid);
		ListView comments = feed(open(celan_pinglun.class), R.id.zan_lstv, 1);
		assertEquals(fan.alias, text(comments, 0, R.id.zan_name_tv));
		// The comment row puts a fixed label in front of the comment text.
		assertEquals("评论我:喜欢", text(comments, 0, R.id.zanle));
		assertEquals("my work", text(comments, 0, R.id.zan_intro));
		ListView likes = feed(open(zan_list.class), R.id.zan_lstv, 1);
		assertEquals(fan.alias, text(likes, 0, R.id.zan_name_tv));
		assertEquals("my work", text(likes, 0, R.id.zan_intro));
	}

	/** n rows as the feeds build them, all of one author: row i has i % 3 + 1 pictures, none liked, starred or followed */
	static List<HashMap<String, Object>> feedRows(Backend b, String uid, int n) {
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		String picture = b.base + "/upload/" + Backend.DEFAULT_AVATAR;
		for (int i = 0; i < n; i++) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			for (String key : new String[] { "itemid", "alias", "qianming", "likes", "comments" }) {
				// Text fields hold the key plus the row index, for example itemid0 or alias0, so
				// each row's values are unique.
				m.put(key, key + i);
			}
			for (String key : new String[] { "is_zan", "is_shoucang", "is_guanzhu" }) {
				// The like, star and follow flags are the string false, not a boolean.
				m.put(key, "false");
			}
			m.put("uid", uid);
			m.put("profile", picture);
			// Row 0 gets one picture, row 1 two, row 2 three, and then the cycle repeats.
			m.put("uri", Collections.nCopies(i % 3 + 1, picture).toArray(new String[0]));
			data.add(m);
		}
		return data;
	}

	/**
	 * A feed adapter on 101 rows: row 100 binds; the like and star states looked up for row 0 (a reply of "true") show on
	 * row 0 when it is drawn again, not on row 1 drawn last; the own-info lookup gives the avatar; after a tap, a view
	 * recycled for row 2 shows row 2's pictures.
	 */
	static void lookUpAndRecycle(BaseAdapter a, ListView parent, String avatar, Callable<String[]> lookUps) throws Exception {
		// Binding row 100 first checks an adapter over more than a hundred rows.
		a.getView(100, null, parent);
		View first = a.getView(0, null, parent), second = a.getView(1, null, parent);
		// A one-element array lets the anonymous observer count data-set change notifications.
		final int[] redraws = { 0 };
		a.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redraws[0]++;
			}
		});
		// The lookups run asynchronously and fill the returned own-info array later; its index 1
		// is compared with the avatar.
		final String[] own = lookUps.call();
		// Waits for at least two change notifications and for the avatar to appear in own[1].
		TestSupport.waitUntil("the replies", () -> redraws[0] >= 2 && avatar.equals(own[1]));
		// Row 1, bound last, keeps its unliked and unstarred icons, because the replies were for
		// row 0.
		assertEquals(R.drawable.zan, icon(second, R.id.zan_img));
		assertEquals(R.drawable.shoucang1, icon(second, R.id.like_img));
		// Binding row 0 into its old view again shows the looked-up liked and starred states.
		a.getView(0, first, parent);
		assertEquals(R.drawable.zanhou, icon(first, R.id.zan_img));
		assertEquals(R.drawable.shoucanghou, icon(first, R.id.like_img));
		first.findViewById(R.id.zan_img).performClick();
		// The view bound to row 0 is reused for row 2, whose strip must show its own three
		// pictures and not row 0's one.
		a.getView(2, first, parent);
		assertEquals(3, ((HorizontalListView) first.findViewById(R.id.personal_img_gridview)).getAdapter().getCount());
	}

	@Test
	public void discoverAdaptersPastTheHundredthRowWithLookedUpStatesAndRecycledRows() throws Exception {
		Backend b = TestSupport.backend();
		String me = TestSupport.signIn();
		Backend.User author = other(b);
		// With the author followed, the follow-state URL answers true, and the like and star
		// lookups are pointed at it.
		b.follow(me, author.uid);
		final String yes = myUri.uri_get_isguanzhu + author.uid; // a reply whose info is true
		final String own = myUri.uri_get_index + me;
		Activity screen = open(Activity.class);
		ListView parent = new ListView(screen);
		final faxian_adpter in = new faxian_adpter(screen, feedRows(b, author.uid, 101), parent);
		// The logged-in adapter and the logged-out one below go through the same checks.
		lookUpAndRecycle(in, parent, b.users.get(me).profile, () -> {
			in.get_isdianzan(yes, 0);
			in.get_isshoucang(yes, 0);
			return in.get_own_info(own);
		});
		final weidenglu_faxian_adpter out = new weidenglu_faxian_adpter(screen, feedRows(b, author.uid, 101), parent);
		lookUpAndRecycle(out, parent, b.users.get(me).profile, () -> {
			out.get_isdianzan(yes, 0);
			out.get_isshoucang(yes, 0);
			return out.get_own_info(own);
		});
	}

	@Test
	public void pastTheHundredthFavouriteAfterALikeEachRowShowsItsOwnPicturesAndFollowsItsAuthor() throws Exception {
		final Backend b = TestSupport.backend();
		final String me = TestSupport.signIn();
		final Backend.User author = other(b);
		String pic = b.base + "/upload/" + Backend.DEFAULT_AVATAR;
		// The oldest favourite has three pictures and the hundred later ones have two, so with
		// newest first it becomes row 100.
		b.star(me, b.upload(author.uid, "oldest", pic + "," + pic + "," + pic, 1).itemid);
		for (int i = 0; i < 100; i++) {
			b.star(me, work(b, author.uid, "fav " + i).itemid);
		}
		ListView favs = feed(open(shoucang.class), R.id.lstv, 101);
		// A like on row 0 comes first, then the list jumps to row 100.
		tap(favs, 0, R.id.zan_img);
		favs.setSelection(favs.getHeaderViewsCount() + 100);
		assertEquals(3, ((HorizontalListView) row(favs, 100).findViewById(R.id.personal_img_gridview)).getAdapter().getCount());
		// Following from row 100 follows that row's author.
		tap(favs, 100, R.id.contact_img);
		TestSupport.waitUntil("the follow", () -> b.followees(me).contains(author.uid));
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains("selralio_" + author.uid));
	}

	@Test
	public void spareFeedAdaptersActOnTheTappedRowAndReadMyInfo() throws Exception {
		final Backend b = TestSupport.backend();
		final String me = TestSupport.signIn();
		Activity a = open(Activity.class);
		ListView parent = new ListView(a);
		// Pass 0 uses myMainfragmentadpter and pass 1 uses shouhui_adpter, each over two of my own
		// works.
		for (int k = 0; k < 2; k++) {
			List<HashMap<String, Object>> l = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < 2; i++) {
				HashMap<String, Object> m = new HashMap<String, Object>();
				m.put("itemid", work(b, me, "spare").itemid);
				m.put("uid", me);
				m.put("picture", new String[0]);
				m.put("image", String.valueOf(R.drawable.zan));
				for (String key : new String[] { "title", "likes", "comments", "qianming" }) {
					m.put(key, "0");
				}
				l.add(m);
			}
			BaseAdapter adapter = k == 0 ? new myMainfragmentadpter(a, null, l) : new shouhui_adpter(a, null, l);
			View first = adapter.getView(0, null, parent);
			// Row 1 is bound after row 0, so the taps below check that the adapter acts on row 0's
			// view and not on the last bound row.
			adapter.getView(1, null, parent);
			first.findViewById(R.id.conment_img).performClick();
			// The comment tap's intent carries the row's itemid under the extra key itenid.
			assertEquals(l.get(0).get("itemid"), shadowOf(a).getNextStartedActivity().getStringExtra("itenid"));
			first.findViewById(R.id.zan_img).performClick();
			final String liked = l.get(0).get("itemid").toString();
			// The like has to land on row 0's work.
			TestSupport.waitUntil("the tapped row's like", () -> b.likers(liked).contains(me));
		}
		List<HashMap<String, Object>> none = new ArrayList<HashMap<String, Object>>();
		// Four more adapters with no rows each read the signed-in user's info, and each info[0]
		// must become the user's alias.
		for (final String[] info : new String[][] { new zan_adapter(a, none).get_own_info(myUri.uri_get_index),
				new celan_pinglun_adpter(a, none).get_own_info(myUri.uri_get_index),
				new gouwuche_adapter(a, none).get_own_info(myUri.uri_get_index),
				new shoucang_adpter(a, none, null).get_own_info(myUri.uri_get_index) }) {
			TestSupport.waitUntil("my name", () -> b.users.get(me).alias.equals(info[0]));
		}
	}

	/** the backend answers the list's next request on path with this status and body; a finger pulls; waits for the spinner to stop */
	static void pullBroken(Backend b, ListView list, String path, int status, String body) throws Exception {
		// Sets the path, status and body of the one bad reply; the wait below takes a null field
		// as the sign that it was served.
		b.broken = new String[] { path, String.valueOf(status), body };
		list.scrollListBy(-list.getHeight()); // the very top, above a row taller than the list
		pull(list);
		// Done once the bad reply has been served and the refreshing spinner is gone.
		TestSupport.waitUntil("the refresh to end", () -> b.broken == null && list.findViewById(R.id.refreshing).getVisibility() == View.GONE);
	}

	/** the next page fails once with this status and body; the list waits for a finger, then loads the page it missed as row 10 */
	static void loadMoreBroken(Backend b, ListView list, String path, int status, String body, int textView, String row10) throws Exception {
		b.broken = new String[] { path, String.valueOf(status), body };
		for (int i = 0; i < 30 && b.broken != null; i++) { // down until the list asks, then the finger stops
			list.scrollListBy(list.getHeight() / 2);
			TestSupport.waitUntil("the list to settle", () -> true);
		}
		// Lets the list settle before its rows are counted.
		ProfilesTest.settle();
		assertEquals(10, rows(list).getCount()); // not asked again by itself, as a dead server would be over and over
		TestSupport.waitUntil("the next page", () -> {
			list.scrollListBy(-list.getHeight() / 2); // a finger drags up and back down: the list asks again
			TestSupport.scrollToEnd(list);
			return b.broken == null && rows(list).getCount() > 10;
		});
		// Brings row 10 on screen so its view can be read.
		list.setSelection(list.getHeaderViewsCount() + 10);
		// Row 10 holds the oldest item, from the page that failed at first.
		assertEquals(row10, text(list, 10, textView));
		while (list.getFirstVisiblePosition() > 0) { // back to the top
			list.scrollListBy(-list.getHeight() / 2);
		}
	}

	@Test
	public void badRepliesKeepTheRowsAndEndTheSpinners() throws Exception {
		Backend b = TestSupport.backend();
		Backend.User author = other(b);
		for (int i = 0; i < 11; i++) {
			work(b, author.uid, "bad " + i);
		}
		ListView list = feed(open(faxian.class), R.id.lstv, 10);
		String me = TestSupport.signIn();
		// A 500 on the second page; that page later loads with the oldest work, bad 0, as row 10.
		loadMoreBroken(b, list, "news/discover/", 500, "{}", R.id.personal_write_tv, "bad 0");
		int n = rows(list).getCount();
		// A 200 whose info holds one empty object leaves the rows as they were, with bad 10 still
		// on top.
		pullBroken(b, list, "news/discover/", 200, "{\"info\":[{}]}");
		assertEquals(n, rows(list).getCount());
		assertEquals("bad 10", text(list, 0, R.id.personal_write_tv));
		// A server error on refresh also keeps the rows.
		pullBroken(b, list, "news/discover/", 500, "{}");
		assertEquals("bad 10", text(list, 0, R.id.personal_write_tv));

		b.star(me, b.upload(author.uid, "starred", b.base + "/upload/" + Backend.DEFAULT_AVATAR, 1).itemid);
		ListView favs = feed(open(shoucang.class), R.id.lstv, 1);
		n = rows(favs).getCount();
		// Favourites keep their row through both a server error and an empty-object reply.
		pullBroken(b, favs, "item/star_list/", 500, "{}");
		pullBroken(b, favs, "item/star_list/", 200, "{\"info\":[{}]}");
		assertEquals(n, rows(favs).getCount());
		assertEquals("starred", text(favs, 0, R.id.personal_write_tv));

		Backend.Work w = work(b, author.uid, "comments fail first");
		// The comments load fails once with an empty JSON object before the screen opens.
		b.broken = new String[] { "item/comments/", "200", "{}" };
		pinglunqu screen = open(pinglunqu.class, new Intent().putExtra("itemid", w.itemid).putExtra("uid", w.uid)
				.putExtra("upload_uri", w.sources.toArray(new String[0])));
		((TextView) screen.findViewById(R.id.pinglun_edit)).setText("after all");
		// Posting a comment still fills the list, which shows one row once the reload succeeds.
		screen.findViewById(R.id.pinglun_bt).performClick();
		final ListView comments = (ListView) screen.findViewById(R.id.pinglun_lstv);
		TestSupport.waitUntil("the comment", () -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
	}

	@Test
	public void commentsAndLikesOnMineKeepTheirRowsOnBadRepliesAndShowTheCommentDot() throws Exception {
		Backend b = TestSupport.backend();
		String me = TestSupport.signIn();
		Backend.Work w = work(b, me, "much commented");
		Backend.User fan = other(b);
		for (int i = 0; i < 11; i++) {
			b.comment(fan.uid, w.itemid, "c " + i);
		}
		celan_pinglun screen = open(celan_pinglun.class);
		ListView list = feed(screen, R.id.zan_lstv, 10);
		// Comments on my work come newest first, and bad refreshes keep c 10 on top.
		pullBroken(b, list, "item/my_comment_list/", 200, "{\"info\":[{}]}");
		assertEquals("评论我:c 10", text(list, 0, R.id.zanle));
		pullBroken(b, list, "item/my_comment_list/", 500, "{}");
		assertEquals("评论我:c 10", text(list, 0, R.id.zanle));
		// After one bad page, paging past the first 10 comments recovers, with c 0 at row 10.
		loadMoreBroken(b, list, "item/my_comment_list/", 200, "{\"info\":[{}]}", R.id.zanle, "评论我:c 0");
		// A comment push lights drawer row 2 on this screen.
		DrawerTest.push("comment");
		assertEquals(0, DrawerTest.dot(screen, 2));
		for (int i = 0; i < 11; i++) {
			b.like(fan.uid, work(b, me, "liked " + i).itemid);
		}
		// Eleven liked works, newest first, so row 0 of the likes list is liked 10.
		ListView likes = feed(open(zan_list.class), R.id.zan_lstv, 10);
		pullBroken(b, likes, "item/my_liked_list/", 200, "{\"info\":[{}]}");
		pullBroken(b, likes, "item/my_liked_list/", 500, "{}");
		assertEquals("liked 10", text(likes, 0, R.id.zan_intro));
		loadMoreBroken(b, likes, "item/my_liked_list/", 500, "{}", R.id.zan_intro, "liked 0");
	}
}
