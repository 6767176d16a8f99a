/*
 * Checks the side drawer shared by the app's main screens: what its rows do when signed out, its
 * bottom popup button, and the red dots on rows 1 to 3. Dots are read by building a row view from
 * the drawer's adapter and reading the dot's visibility, so 0 means shown and 8 means hidden. The
 * helpers below produce chat messages and push broadcasts in-process.
 */
package com.selralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.igexin.sdk.PushConsts;
import com.selralio.main.ChatActivity;
import com.selralio.main.faxian;
import com.selralio.main.zan_list;
import com.selralio.mypopmenu.myBottomPop;
import org.robolectric.util.ReflectionHelpers;

/** The side drawer: its rows, its bottom button and its red dots. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	/**
	 * A callback that ignores every result, for calls whose outcome the test checks in another
	 * way.
	 */
	static final EMCallBack DONE = new EMCallBack() {
		public void onSuccess() {
		}

		public void onError(int code, String error) {
		}

		public void onProgress(int progress, String status) {
		}
	};

	/** visibility of the red dot on drawer row i */
	static int dot(Activity screen, int i) {
		ListView drawer = (ListView) screen.findViewById(R.id.left_drawer);
		// A fresh row view from the adapter reflects the current dot state without waiting for the
		// list to redraw.
		return drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.unread_msg_number).getVisibility();
	}

	/** another phone's user sends to this one: the chat server delivers as the receiver is logged in */
	static void message(String from, String to, String text) {
		// Logging in as the sender first makes the message come from that user.
		EMChatManager.getInstance().login(from, from, DONE);
		EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
		m.addBody(new TextMessageBody(text));
		m.setReceipt(to);
		EMChatManager.getInstance().sendMessage(m, DONE);
		// Logging back in as the receiver before idling lets the delivered message reach the
		// receiver's listeners on the main looper.
		EMChatManager.getInstance().login(to, to, DONE);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** a Getui pass-through message, broadcast as the Getui service does */
	static void push(String payload) {
		Intent i = new Intent("com.igexin.sdk.action.NXjrYPxvVF6rTOCVvaikdA");
		i.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA);
		// The payload travels as bytes; these tests send like, cancel_like and comment.
		i.putExtra("payload", payload.getBytes());
		i.putExtra("taskid", "task");
		i.putExtra("messageid", "msg");
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		// Idling delivers the broadcast to the receivers registered by open screens before the
		// test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void faxianRowsKeepTheirLoginCheckAndBottomButtonOpensPopup() throws Exception {
		// Only the backend is set up; nobody is signed in, so row 3 is refused.
		TestSupport.backend();
		faxian screen = Robolectric.buildActivity(faxian.class).setup().visible().get();
		ListView drawer = (ListView) screen.findViewById(R.id.left_drawer);
		drawer.performItemClick(null, 3, 3);
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen.findViewById(R.id.drawer_bottom_bt).performClick();
		// The popup is a private field of the screen, so it is read by reflection.
		assertTrue(((myBottomPop) ReflectionHelpers.getField(screen, "myBottomPop")).isShowing());

		drawer.performItemClick(null, 1, 1);
		// Row 1 opens the likes screen and finishes the discover screen it was opened from.
		assertEquals(zan_list.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void newMessageAndLikePushShowTheirDotsAndCancelLikeHidesIt() throws Exception {
		TestSupport.backend();
		String me = "selralio_" + TestSupport.signIn();
		// The friend id carries the clock so that separate runs never share a conversation.
		String friend = "dots-friend-" + System.nanoTime();
		Main main = Robolectric.buildActivity(Main.class).setup().visible().get();
		// 8 is View.GONE: no unread messages yet.
		assertEquals(8, dot(main, 3));

		// the chat with the sender is open: its message goes there, no dot
		Intent chatWith = new Intent().putExtra("userId", friend).putExtra("alias", "friend");
		// An open chat with the sender takes the message directly.
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, chatWith).setup();
		message(friend, me, "seen at once");
		assertEquals(8, dot(main, 3));
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
		chat.pause().stop().destroy();

		message(friend, me, "unread");
		// With the chat closed the message stays unread, and row 3's dot shows (0 is
		// View.VISIBLE).
		assertEquals(0, dot(main, 3));

		push("like");
		// A like push lights row 1 only; row 2 stays hidden.
		assertEquals(0, dot(main, 1));
		assertEquals(8, dot(main, 2));
		// kept in "notify": a drawer screen made later shows it too (faxian listens on the same app id)
		faxian other = Robolectric.buildActivity(faxian.class).setup().visible().get();
		assertEquals(0, dot(other, 1));
		push("cancel_like");
		// cancel_like hides the dot on both screens, including the one created after the like.
		assertEquals(8, dot(main, 1));
		assertEquals(8, dot(other, 1));
	}
}
