/*
 * Drives one signed-in user sending a private message to another and the receiver reading it, all
 * inside one Robolectric app with the Backend from TestSupport. The sender reaches the chat
 * through a feed row's icon. The receiver's stored login is saved, cleared so a second user can
 * sign in, then restored so the same device signs the receiver in again. The test then checks the
 * receiver's conversation list, its unread count, and that opening the chat clears that count.
 */
package com.selralio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

import com.easemob.chat.EMChatManager;
import com.selralio.chatuidemo.widget.siliao;
import com.selralio.main.ChatActivity;

/** One-to-one chat: a feed row's chat icon, the other user's 私信 list, reading it. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/** this phone's QQ account: kept so a user can sign in again later */
	static SharedPreferences qq() {
		// Clearing and restoring this preferences file is how the test controls which account the
		// next signIn uses.
		return RuntimeEnvironment.getApplication().getSharedPreferences("tencent_qq_user", Context.MODE_PRIVATE);
	}

	/** takes the next activity the app started (signIn leaves its Main there) */
	static Intent started() {
		// Takes from the started-activity queue, so each call returns a different intent, or null
		// once the queue is empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void feedRowMessageShowsUnreadInOtherUsersSiliaoAndIsReadInChat() throws Exception {
		Backend b = TestSupport.backend();
		String bob = TestSupport.signIn();
		// Drops the Main that signIn started, so the later call returns the intent from the tap
		// under test.
		started();
		// Bob's one-picture work is what Alice's discover feed will show on top.
		b.upload(bob, "chat with me", b.base + "/upload/" + Backend.DEFAULT_AVATAR, 1);
		// Bob's stored login is copied before clearing, so he can be restored below.
		Map<String, ?> bobQq = qq().getAll();
		qq().edit().clear().commit();
		String alice = TestSupport.signIn();
		started();

		// Alice follows nobody: her first tab is the discover feed, Bob's work on top
		ActivityController<Main> alicesMain = Robolectric.buildActivity(Main.class).setup().visible();
		Main main = alicesMain.get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		shadowOf(Looper.getMainLooper()).idle();
		// The first pager tab is found by the tag a fragment pager adapter gives its fragments,
		// built from the pager id and position 0.
		final Fragment tab = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0");
		final ListView feed = (ListView) tab.getView().findViewById(R.id.lstv);
		// The feed loads asynchronously behind a header adapter, so the count of the wrapped rows
		// is polled.
		TestSupport.waitUntil("the feed", () -> ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter().getCount() > 0);
		ListAdapter rows = ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter();
		// The row is built from the adapter rather than taken from the screen, and its send icon
		// starts the chat.
		rows.getView(0, null, feed).findViewById(R.id.send_img).performClick();
		Intent toBob = started();
		// Chat user ids are the backend uid prefixed with selralio_.
		assertEquals("selralio_" + bob, toBob.getStringExtra("userId"));

		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, toBob).setup();
		((TextView) chat.get().findViewById(R.id.et_sendmessage)).setText("hello bob");
		chat.get().findViewById(R.id.btn_send).performClick();
		assertEquals(1, ((ListView) chat.get().findViewById(R.id.list)).getAdapter().getCount());
		// Both activities are torn down before the accounts are switched.
		chat.pause().stop().destroy();
		alicesMain.pause().stop().destroy();

		// Bob signs in again on this phone; his drawer row 3 opens 私信
		SharedPreferences.Editor e = qq().edit().clear();
		for (Map.Entry<String, ?> entry : bobQq.entrySet()) {
			// Each stored value is put back as a String, so every entry in the file has to be a
			// string.
			e.putString(entry.getKey(), (String) entry.getValue());
		}
		e.commit();
		// Restoring his stored login makes signIn return Bob's uid again rather than a new user.
		assertEquals(bob, TestSupport.signIn());
		started();
		Main bobsMain = Robolectric.buildActivity(Main.class).setup().visible().get();
		ListView drawer = (ListView) bobsMain.findViewById(R.id.left_drawer);
		// Drawer row 3 opens the private message list for a signed-in user; no row view is passed.
		drawer.performItemClick(null, 3, 3);
		Intent toSiliao = started();
		assertEquals(siliao.class.getName(), toSiliao.getComponent().getClassName());

		siliao list = Robolectric.buildActivity(siliao.class, toSiliao).setup().get();
		ListView conversations = (ListView) list.findViewById(R.id.list);
		assertEquals(1, conversations.getAdapter().getCount());
		View row = conversations.getAdapter().getView(0, null, conversations);
		assertEquals("hello bob", ((TextView) row.findViewById(R.id.message)).getText().toString());
		// The conversation shows one unread message before the chat is opened.
		assertEquals("1", ((TextView) row.findViewById(R.id.unread_msg_number)).getText().toString());

		// Tapping the conversation opens a chat addressed back to Alice.
		conversations.performItemClick(row, 0, 0);
		Intent toAlice = started();
		assertEquals("selralio_" + alice, toAlice.getStringExtra("userId"));
		chat = Robolectric.buildActivity(ChatActivity.class, toAlice).setup();
		ListView messages = (ListView) chat.get().findViewById(R.id.list);
		View message = messages.getAdapter().getView(0, null, messages);
		assertEquals("hello bob", ((TextView) message.findViewById(R.id.tv_chatcontent)).getText().toString());
		// Opening the chat marks its message read, so nothing is left unread.
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
		chat.pause().stop().destroy();
	}
}
