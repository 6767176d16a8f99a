/*
 * Drives the friends hall screen in Robolectric against the test backend. One test seeds a clear
 * leader for each of four grids, then checks that each grid's first cell shows that user's
 * shortened alias and that its avatar opens their timeline. The other test types a user's alias
 * into the search box and checks that the hidden search grid appears holding just that user. Both
 * tests share first, which waits for a grid's adapter and first child, and openFirst, which taps
 * the avatar and reads the uid extra of the started timepath intent.
 */
package com.selralio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import com.selralio.main.jiaoyoudating;
import com.selralio.main.timepath;

/** The friends hall: its four lists from the backend, the search, and an avatar opening that user's timeline. */
@RunWith(RobolectricTestRunner.class)
public class FriendsHallTest {

	/** the first cell of a grid, once the hall's answer is in and laid out */
	static View first(final GridView grid) throws Exception {
		// Polls because the hall fills its grids from a backend reply; a null adapter or no child
		// yet means the answer has not been laid out.
		TestSupport.waitUntil("a user in the grid", () -> grid.getAdapter() != null && grid.getChildAt(0) != null);
		return grid.getChildAt(0);
	}

	/** taps the avatar of the grid's first user; answers the uid the timeline is opened for */
	static String openFirst(jiaoyoudating hall, GridView grid) throws Exception {
		first(grid).findViewById(R.id.jiaoyou_touxiang).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so each avatar tap is
		// matched by one read here.
		Intent next = shadowOf(hall).getNextStartedActivity();
		assertEquals(timepath.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("uid");
	}

	@Test
	public void eachListShowsItsOwnLeaderAndTheAvatarOpensTheirTimeline() throws Exception {
		Backend b = TestSupport.backend();
		// 每个列表一个第一名：比现有总数还多的赞、商品、收藏，和最后注册的新人
		int most = b.likes.size(), goods = b.goods.size(); // most: 现有的赞加收藏
		for (Set<String> s : b.stars.values()) {
			most += s.size();
		}
		// The nanoTime tag keeps these login ids apart from any used earlier against the same
		// backend.
		long tag = System.nanoTime();
		Backend.User[] fans = new Backend.User[3];
		for (int i = 0; i < fans.length; i++) {
			fans[i] = b.login("qq", "hall-fan-" + tag + "-" + i);
		}
		Backend.User liked = b.login("qq", "hall-liked-" + tag), rich = b.login("qq", "hall-rich-" + tag),
				starred = b.login("qq", "hall-starred-" + tag);
		String picture = b.base + "/upload/" + Backend.DEFAULT_AVATAR;
		// Each pass uploads one work per leader and has all three fans like or star it, so the
		// leader gains 3 per pass; passes run from 0 to most/3 inclusive, e.g. most = 7 gives 3
		// passes, and 9 > 7.
		for (int w = 0; w <= most / fans.length; w++) {
			String likedWork = b.upload(liked.uid, "liked " + w, picture, 2).itemid;
			String starredWork = b.upload(starred.uid, "starred " + w, picture, 2).itemid;
			for (Backend.User fan : fans) {
				b.like(fan.uid, likedWork);
				b.star(fan.uid, starredWork);
			}
		}
		// g runs from 0 to goods inclusive, giving rich goods + 1 goods, one more than the stored
		// total.
		for (int g = 0; g <= goods; g++) {
			b.newGood(rich.uid, new HashMap<String, String>());
		}
		// Logged in last so it is the newest registration, the expected leader of the newcomer
		// grid.
		Backend.User newcomer = b.login("qq", "hall-new-" + tag);

		jiaoyoudating hall = Robolectric.buildActivity(jiaoyoudating.class).setup().visible().get();
		// grids and leaders are parallel arrays: index i pairs a grid with the user expected first
		// in it.
		int[] grids = { R.id.beizan_gridview, R.id.xinren_gridview, R.id.fuweng_gridview, R.id.mingxing_gridview };
		Backend.User[] leaders = { liked, newcomer, rich, starred };
		for (int i = 0; i < grids.length; i++) {
			GridView grid = (GridView) hall.findViewById(grids[i]);
			// A shown name is the alias's first three characters followed by "...", so
			// substring(0, 3) needs an alias of at least three characters.
			assertEquals(leaders[i].alias.substring(0, 3) + "...",
					((TextView) first(grid).findViewById(R.id.jiaoyou_name)).getText().toString());
			assertEquals(leaders[i].uid, openFirst(hall, grid));
		}
	}

	@Test
	public void searchingANameShowsThatUser() throws Exception {
		Backend b = TestSupport.backend();
		Backend.User wanted = b.login("qq", "hall-search-" + System.nanoTime());
		jiaoyoudating hall = Robolectric.buildActivity(jiaoyoudating.class).setup().visible().get();
		GridView found = (GridView) hall.findViewById(R.id.shousuo_gridview);
		// The search grid stays hidden until a search has answered.
		assertEquals(View.GONE, found.getVisibility());
		((EditText) hall.findViewById(R.id.jiaoyou_sousuo_edit)).setText(wanted.alias);
		hall.findViewById(R.id.jiaoyou_bt).performClick();
		first(found);
		assertEquals(View.VISIBLE, found.getVisibility());
		// Exactly one row must match the searched alias.
		assertEquals(1, found.getAdapter().getCount());
		assertEquals(wanted.uid, openFirst(hall, found));
	}
}
