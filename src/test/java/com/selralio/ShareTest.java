/*
 * Tests sharing a work from a feed row. sharePopup seeds a followed author with a two-picture
 * work, opens Main and taps the share icon on the first tab's first row. It leaves the popup and
 * Main in fields for the tests. One test picks the WeChat targets and inspects the request
 * recorded by the popup's api. The other picks Qzone, runs the qq_share screen it starts and
 * checks the parameters it passed.
 */
package com.selralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

import com.selralio.mypopmenu.qq_share;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXApiImplV10;

/** Sharing a work from its feed row: WeChat Moments and friend, and Qzone. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * The work's picture URLs in upload order, for comparing with what gets shared.
	 */
	String[] pictures;
	FragmentActivity main;
	PopupWindow pop;

	/** the share icon of the tab's first row, once the row is laid out */
	static View shareIcon(Fragment tab) {
		// Answers null until the tab has a view and rows, so waitUntil can poll it.
		if (tab.getView() == null || HomeTabsTest.rows(tab).getCount() == 0) {
			return null;
		}
		View row = ((ListView) tab.getView().findViewById(R.id.lstv)).getChildAt(1); // 0 是下拉头
		// Null while the row hasn't been laid out yet.
		return row == null ? null : row.findViewById(R.id.other_img);
	}

	/** signs in, follows an author with a two-picture work, and taps the share icon of its row on Main's first tab */
	AdapterView<?> sharePopup() throws Exception {
		Backend b = TestSupport.backend();
		String me = TestSupport.signIn();
		Backend.User author = b.login("qq", "share-author-" + System.nanoTime());
		pictures = new String[] { b.base + "/upload/" + Backend.DEFAULT_AVATAR,
				b.saveFile("second.jpg", b.files.get(Backend.DEFAULT_AVATAR)) };
		b.upload(author.uid, "to share", pictures[0] + "," + pictures[1], 2);
		b.follow(me, author.uid);
		main = Robolectric.buildActivity(Main.class).setup().visible().get();
		final Fragment tab = HomeTabsTest.tab(main, 0);
		TestSupport.waitUntil("the work's row", () -> shareIcon(tab) != null);
		shareIcon(tab).performClick();
		// The popup is found through the application's latest popup window, not through Main.
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return (AdapterView<?>) pop.getContentView().findViewById(R.id.menu_gridView);
	}

	@Test
	public void weChatMomentsAndFriendGetTheWorksFirstPicture() throws Exception {
		AdapterView<?> targets = sharePopup();
		int[] scenes = { SendMessageToWX.Req.WXSceneTimeline, SendMessageToWX.Req.WXSceneSession };
		// The popup's api field keeps the last request in lastReq; it is cleared before each tap
		// so the wait sees only the new request.
		final WXApiImplV10 api = ReflectionHelpers.getField(pop, "api");
		for (int i = 0; i < scenes.length; i++) {
			api.lastReq = null;
			targets.performItemClick(null, i, i);
			// Only the first picture is sent, with non-empty thumbnail data, to both scenes.
			TestSupport.waitUntil("the share to be sent", () -> api.lastReq != null); // 取缩略图在后台线程
			SendMessageToWX.Req req = (SendMessageToWX.Req) api.lastReq;
			assertEquals(scenes[i], req.scene);
			assertEquals(pictures[0], ((WXImageObject) req.message.mediaObject).imageUrl);
			assertTrue(req.message.thumbData.length > 0);
		}
	}

	@Test
	public void qzoneShareGetsEveryPictureThenFinishes() throws Exception {
		// Grid position 3 is Qzone; it starts qq_share on Main instead of sending from the popup.
		sharePopup().performItemClick(null, 3, 3);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(qq_share.class.getName(), next.getComponent().getClassName());
		final qq_share screen = Robolectric.buildActivity(qq_share.class, next).setup().get();
		TestSupport.waitUntil("the Qzone share to complete", () -> screen.isFinishing());
		Bundle params = ((QzoneShare) ReflectionHelpers.getField(screen, "mQzoneShare")).lastParams;
		// Qzone receives every picture in order, and the screen finishes once the share is done.
		assertEquals(Arrays.asList(pictures), params.getStringArrayList("imageUrl"));
		assertEquals("来自猫萌分享", params.getString("title"));
	}
}
