/*
 * Taps every entry of the bottom popup grid and of the top popup's two lists, first on Main and
 * then on jiaoyipingtai with its title-bar button. Each entry must either open its screen or show
 * its toast. A last test checks the feedback screen's empty and filled submits. eachEntry walks
 * ENTRIES in order, reusing one host until an entry finishes it, and dismisses a popup that is
 * still showing before the next tap.
 */
package com.selralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.selralio.main.jiaoyipingtai;
import com.selralio.main.jiaoyoudating;
import com.selralio.main.shangchuanzuopin;
import com.selralio.main.yijianfankui;

/** The bottom popup and the top menu, on Main and on a drawer screen with the title-bar menu; and feedback. */
@RunWith(RobolectricTestRunner.class)
public class PopupMenusTest {

	/**
	 * Marks the host's top button in ENTRIES; eachEntry swaps it for the id it is given.
	 */
	static final int TOP = 0;
	static final String NOT_OPEN = "亲，我们工程师正在发疯努力中，暂未开放";
	/** opener (the bottom button or TOP), list, entry, then the screen it opens or the toast it shows */
	static final Object[][] ENTRIES = {
			{ R.id.drawer_bottom_bt, R.id.menu_gridView, 0, shangchuanzuopin.class },
			{ R.id.drawer_bottom_bt, R.id.menu_gridView, 1, NOT_OPEN },
			{ R.id.drawer_bottom_bt, R.id.menu_gridView, 2, jiaoyoudating.class },
			{ TOP, R.id.poplistView, 0, NOT_OPEN },
			{ TOP, R.id.poplistView, 1, jiaoyoudating.class },
			{ TOP, R.id.horizon_listview, 0, "购物车功能暂时没有完善，请关注最新版本" },
			{ TOP, R.id.horizon_listview, 1, "订单功能暂时没有完善，请关注最新版本" },
			{ TOP, R.id.horizon_listview, 2, yijianfankui.class } };

	/** taps each entry, on a new host once one has finished; the entries that open a screen finish the host or not */
	static void eachEntry(Class<? extends Activity> screen, int top, boolean finishesHost) {
		TestSupport.backend();
		Activity host = null;
		PopupWindow pop = null;
		for (Object[] e : ENTRIES) {
			// A host that finished after opening a screen can't be tapped again, so a new one is
			// built.
			if (host == null || host.isFinishing()) {
				host = Robolectric.buildActivity(screen).setup().visible().get();
			} else if (pop.isShowing()) {
				pop.dismiss(); // 点在弹窗外
			}
			host.findViewById((Integer) e[0] == TOP ? top : (Integer) e[0]).performClick();
			// The popup just opened by the tap is the latest one the application shadow has
			// recorded.
			pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(pop.isShowing());
			// Clears earlier toasts so that a previous entry's toast can't satisfy this entry's
			// check.
			ShadowToast.reset();
			((AdapterView<?>) pop.getContentView().findViewById((Integer) e[1])).performItemClick(null, (Integer) e[2], 0);
			// Null when the entry only shows a toast.
			Intent next = shadowOf(host).getNextStartedActivity();
			if (e[3] instanceof Class) {
				assertEquals(((Class<?>) e[3]).getName(), next.getComponent().getClassName());
				// Opening a screen must also close the popup.
				assertFalse(pop.isShowing());
				assertEquals(finishesHost, host.isFinishing());
			} else {
				assertEquals(e[3], ShadowToast.getTextOfLatestToast());
				assertNull(next);
				assertFalse(host.isFinishing());
			}
		}
	}

	@Test
	public void mainPopupsOpenTheirScreensOrToastAndKeepMain() {
		eachEntry(Main.class, R.id.pop_img, false);
	}

	@Test
	public void drawerScreenPopupsOpenTheirScreensOrToastAndFinishTheScreen() {
		eachEntry(jiaoyipingtai.class, R.id.title_pop_img, true);
	}

	@Test
	public void feedbackAsksForContentThenThanksAndCloses() {
		TestSupport.backend();
		yijianfankui feedback = Robolectric.buildActivity(yijianfankui.class).setup().get();
		// An empty submit only toasts and keeps the screen open.
		feedback.findViewById(R.id.submit_button).performClick();
		assertEquals("请输入您的反馈意见", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		((EditText) feedback.findViewById(R.id.feedback_content_edit)).setText("画得真好");
		feedback.findViewById(R.id.submit_button).performClick();
		assertEquals("提交成功，感谢您的意见", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}
}
