/*
 * Checks Main's three home tabs and their feed adapters against the test backend. tab finds a
 * tab's fragment by the tag the pager gives it, after idling the main looper, and rows unwraps the
 * list's header adapter to reach the feed adapter. The tests cover the logged-out adapter class,
 * the signed-in adapter with a ten-row first page and a further page on scroll, and signing in
 * after the tabs have loaded. They also cover fragments made with no arguments that must keep
 * their rows on bad replies, and both adapters driven directly past row 100.
 */
package com.selralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import com.easemob.chat.EMContactManager;
import com.selralio.http_connect.myUri;
import com.selralio.main.myMainFragment;
import com.selralio.my_adpter.guanzhu_fragmentadpter;
import com.selralio.my_adpter.weidenglu_guanzhu_fragmentadpter;

/** Main's three home tabs filled from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	/**
	 * Tab buttons in pager order; index i here matches the page i passed to tab.
	 */
	static final int[] TABS = { R.id.tv_guid1, R.id.tv_guid2, R.id.tv_guid3 };

	/** the fragment of tab i, as the pager adds it */
	static Fragment tab(FragmentActivity main, int i) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// Idling the main looper lets the fragment transactions queued by the click run, so the
		// tag lookup can find the fragment.
		shadowOf(Looper.getMainLooper()).idle();
		// android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives the
		// fragments it adds; the lookup answers null if that page has not been made.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
	}

	static ListAdapter rows(Fragment tab) {
		ListView list = (ListView) tab.getView().findViewById(R.id.lstv);
		// The list has header views, so getAdapter returns a HeaderViewListAdapter and the feed
		// adapter is the wrapped one.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void loggedOutTabsShowDiscoverFeedWithNotLoggedInRows() throws Exception {
		Backend b = TestSupport.backend();
		Backend.User author = b.login("qq", "home-tabs-author");
		// Three works of each kind, so each tab has at least three rows whichever kind it lists.
		for (int i = 0; i < 3; i++) {
			b.upload(author.uid, "share " + i, b.base + "/upload/" + Backend.DEFAULT_AVATAR, 1);
			b.upload(author.uid, "own " + i, b.base + "/upload/" + Backend.DEFAULT_AVATAR, 2);
		}
		FragmentActivity main = Robolectric.buildActivity(Main.class).setup().visible().get();
		for (int i = 0; i < 3; i++) {
			main.findViewById(TABS[i]).performClick();
			final Fragment tab = tab(main, i);
			// Uses >= 3 because rows stored by earlier tests in the same backend may add to the
			// count.
			TestSupport.waitUntil("rows in tab " + i, () -> tab.getView() != null && rows(tab).getCount() >= 3);
			assertEquals(weidenglu_guanzhu_fragmentadpter.class, rows(tab).getClass());
		}
	}

	@Test
	public void signedInTabsLoadFirstPageAndLoadMoreAppendsTheNext() throws Exception {
		Backend b = TestSupport.backend();
		Backend.User author = b.login("qq", "home-tabs-prolific-" + System.nanoTime());
		// 11 works per kind is one more than a page of 10, so each tab has a second page to load.
		for (int i = 0; i < 11; i++) {
			b.upload(author.uid, "share " + i, b.base + "/upload/" + Backend.DEFAULT_AVATAR, 1);
			b.upload(author.uid, "own " + i, b.base + "/upload/" + Backend.DEFAULT_AVATAR, 2);
		}
		String me = TestSupport.signIn();
		// The follow is made before Main is built, so the feeds it loads already see it.
		b.follow(me, author.uid);
		FragmentActivity main = Robolectric.buildActivity(Main.class).setup().visible().get();
		for (int i = 0; i < 3; i++) {
			main.findViewById(TABS[i]).performClick();
			final Fragment tab = tab(main, i);
			// Uses == 10 to pin the page size, after which scrolling to the end must append more
			// rows.
			TestSupport.waitUntil("first page in tab " + i, () -> tab.getView() != null && rows(tab).getCount() == 10);
			assertEquals(guanzhu_fragmentadpter.class, rows(tab).getClass());
			ListView list = (ListView) tab.getView().findViewById(R.id.lstv);
			TestSupport.scrollToEnd(list);
			TestSupport.waitUntil("next page in tab " + i, () -> rows(tab).getCount() > 10);
		}
	}

	@Test
	public void tabAdaptersPastTheHundredthRowWithLookedUpStatesAndRecycledRows() throws Exception {
		Backend b = TestSupport.backend();
		String me = TestSupport.signIn();
		Backend.User author = b.login("qq", "home-tabs-followed-" + System.nanoTime());
		b.follow(me, author.uid);
		// Used as the address for the like and star lookups on row 0 of each adapter.
		final String yes = myUri.uri_get_isguanzhu + author.uid; // a reply whose info is true
		final String own = myUri.uri_get_index + me;
		Activity screen = FeedsTest.open(Activity.class);
		ListView parent = new ListView(screen);
		// 101 rows are built, so rows past the hundredth are reached.
		final guanzhu_fragmentadpter in = new guanzhu_fragmentadpter(screen, null, FeedsTest.feedRows(b, author.uid, 101), 101, parent);
		// lookUpAndRecycle is given the signed-in user's profile and a callback that starts the
		// like, star and own-info lookups.
		FeedsTest.lookUpAndRecycle(in, parent, b.users.get(me).profile, () -> {
			in.get_isdianzan(yes, 0);
			in.get_isshoucang(yes, 0);
			return in.get_own_info(own);
		});
		in.getView(3, null, parent).findViewById(R.id.contact_img).performClick(); // follow: the chat contact too
		// The chat contact name is the uid with the selralio_ prefix, the same form LoginTest
		// checks for the chat user.
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains("selralio_" + author.uid));
		// The logged-out adapter gets the same 101 rows and the same lookups, so both classes are
		// driven the same way.
		final weidenglu_guanzhu_fragmentadpter out = new weidenglu_guanzhu_fragmentadpter(screen, null, FeedsTest.feedRows(b, author.uid, 101), 101, parent);
		FeedsTest.lookUpAndRecycle(out, parent, b.users.get(me).profile, () -> {
			out.get_isdianzan(yes, 0);
			out.get_isshoucang(yes, 0);
			return out.get_own_info(own);
		});
	}

	/** 11 works of each kind, newest "<prefix> share 10" and "<prefix> own 10" */
	static void works(Backend b, String prefix) {
		// nanoTime makes the author's login id new on every call, so repeated calls add a fresh
		// author.
		Backend.User author = b.login("qq", prefix + System.nanoTime());
		for (int i = 0; i < 11; i++) {
			b.upload(author.uid, prefix + " share " + i, b.base + "/upload/" + Backend.DEFAULT_AVATAR, 1);
			b.upload(author.uid, prefix + " own " + i, b.base + "/upload/" + Backend.DEFAULT_AVATAR, 2);
		}
	}

	@Test
	public void signingInAfterTheTabsShowStillLoadsTheirNextPages() throws Exception {
		Backend b = TestSupport.backend();
		works(b, "later");
		FragmentActivity main = Robolectric.buildActivity(Main.class).setup().visible().get();
		main.findViewById(TABS[1]).performClick(); // the pager keeps the middle tab's neighbours: all three views stay
		for (int i = 0; i < 3; i++) {
			final Fragment tab = tab(main, i);
			TestSupport.waitUntil("first page in tab " + i, () -> tab.getView() != null && rows(tab).getCount() == 10);
		}
		// Sign-in happens after the first pages are shown, and every tab must still load its next
		// page afterwards.
		TestSupport.signIn();
		for (int i = 0; i < 3; i++) {
			final Fragment tab = tab(main, i);
			TestSupport.scrollToEnd((ListView) tab.getView().findViewById(R.id.lstv));
			TestSupport.waitUntil("next page in tab " + i, () -> rows(tab).getCount() > 10);
		}
	}

	/** the home tabs as the system makes them again after a restore (no-argument constructor), on bad replies */
	@Test
	public void tabsMadeAgainLoadAndKeepTheirRowsOnBadReplies() throws Exception {
		Backend b = TestSupport.backend();
		works(b, "again");
		TestSupport.signIn();
		// Made with no-argument constructors, as the system does on restore, and each hosted in a
		// plain FragmentActivity rather than in Main's pager.
		Fragment[] tabs = { new myMainFragment(), new shouhui_fragment(), new guanzhu_fragment() };
		String[] paths = { "news/discover_shares/", "news/discover_own/", "news/discover/" };
		// first holds the text expected at row 0 of each tab; tenth gives the row text handed to
		// loadMoreBroken for that tab.
		String[] first = { "share 10", "own 10", "own 10" }, tenth = { "share 0", "own 0", "own 5" };
		for (int i = 0; i < 3; i++) {
			FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs[i]).commit();
			// executePendingTransactions runs the add at once, so the fragment's view exists
			// before its rows are awaited.
			host.getSupportFragmentManager().executePendingTransactions();
			final Fragment tab = tabs[i];
			TestSupport.waitUntil("first page", () -> rows(tab).getCount() == 10);
			ListView list = (ListView) tab.getView().findViewById(R.id.lstv);
			FeedsTest.loadMoreBroken(b, list, paths[i], 500, "{}", R.id.personal_write_tv, "again " + tenth[i]);
			// The row count after the broken load-more is the baseline that the two broken pulls
			// below must leave unchanged.
			int n = rows(tab).getCount();
			// Two pulls on the tab's path: first a 200 whose info holds one empty object, then a
			// 500 with an empty object.
			FeedsTest.pullBroken(b, list, paths[i], 200, "{\"info\":[{}]}");
			FeedsTest.pullBroken(b, list, paths[i], 500, "{}");
			assertEquals(n, rows(tab).getCount());
			assertEquals("again " + first[i], FeedsTest.text(list, 0, R.id.personal_write_tv));
		}
		// The third tab is also pulled with a 500 on user/followee/.
		FeedsTest.pullBroken(b, (ListView) tabs[2].getView().findViewById(R.id.lstv), "user/followee/", 500, "{}");
	}
}
