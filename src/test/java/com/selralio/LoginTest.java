/*
 * Exercises the login screen's QQ, Weibo and WeChat buttons against the test backend, plus a dead
 * server and a reply that is not a sign-in. assertSignedInAs holds the checks shared after a
 * successful sign-in: Main started, login finishing, a user_id cookie saved for an existing user,
 * the chat user named from that uid, and neither cookie nor uid in the log. The two failure tests
 * replace the static myUri.uri_test for their run and restore it in finally, so later tests see
 * the real address.
 */
package com.selralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

import com.easemob.chat.EMChatManager;
import com.selralio.http_connect.Util;
import com.selralio.http_connect.myUri;
import com.selralio.main.App;
import com.selralio.main.login;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXApiImplV10;

/** The three ways in on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static void assertSignedInAs(Backend b, login screen) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		String cookie = Util.getPreference("cookie");
		// The cookie must be exactly user_id=, five digits and a semicolon, e.g. user_id=12345;
		// from which characters 8 to 12 give the uid 12345.
		assertTrue(cookie, cookie.matches("user_id=\\d{5};"));
		String uid = cookie.substring(8, 13);
		assertTrue(b.users.containsKey(uid));
		assertEquals("selralio_" + uid, App.getInstance().getUserName());
		assertEquals("selralio_" + uid, EMChatManager.getInstance().getCurrentUser());
		// Scans every log line so the session never appears in it, either inside the whole cookie
		// or as a line that is just the uid.
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
			assertFalse("the session in the log: " + l.tag, l.msg.contains(cookie) || l.msg.equals(uid));
		}
	}

	/** lets the reply and the chat sign-in a second after it land; answers the screen then started, if any */
	private static Intent afterReply(final login screen) throws Exception {
		// Stops at three seconds or at the first started screen, whichever comes first; peek
		// leaves the intent queued.
		final long until = System.currentTimeMillis() + 3000;
		TestSupport.waitUntil("the reply", () -> System.currentTimeMillis() > until || shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).peekNextStartedActivity();
	}

	@Test
	public void qqSignInEndsOnMainWithCookieSaved() throws Exception {
		Backend b = TestSupport.backend();
		final login screen = Robolectric.buildActivity(login.class).setup().get();
		screen.findViewById(R.id.login_button_qq).performClick();
		TestSupport.waitUntil("QQ sign-in", () -> shadowOf(screen).peekNextStartedActivity() != null);
		assertSignedInAs(b, screen);
		// The uid must also be among the values of the backend's recorded logins.
		assertTrue(b.logins.containsValue(Util.getPreference("cookie").substring(8, 13)));
	}

	@Test
	public void weiboSignInEndsOnMainWithCookieSaved() throws Exception {
		Backend b = TestSupport.backend();
		final login screen = Robolectric.buildActivity(login.class).setup().get();
		screen.findViewById(R.id.login_button_style2).performClick();
		TestSupport.waitUntil("Weibo sign-in", () -> shadowOf(screen).peekNextStartedActivity() != null);
		assertSignedInAs(b, screen);
		// A Weibo sign-in must leave a weiboid on the backend user.
		assertTrue(b.users.get(Util.getPreference("cookie").substring(8, 13)).weiboid != null);
	}

	@Test
	public void weChatSendsItsAuthRequestAndFinishes() {
		TestSupport.backend();
		login screen = Robolectric.buildActivity(login.class).setup().get();
		screen.findViewById(R.id.login_button_weixin).performClick();
		// api is a field of login read by reflection; lastReq holds the last request it was given.
		WXApiImplV10 api = ReflectionHelpers.getField(screen, "api");
		assertEquals("snsapi_userinfo", ((SendAuth.Req) api.lastReq).scope);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void serverDownShowsConnectionToast() throws Exception {
		TestSupport.backend();
		String server = myUri.uri_test;
		// Nothing listens on port 1 of the loopback address, so the request cannot connect.
		myUri.uri_test = "http://127.0.0.1:1";
		try {
			login screen = Robolectric.buildActivity(login.class).setup().get();
			screen.findViewById(R.id.login_button_qq).performClick();
			TestSupport.waitUntil("the failure toast", () -> "服务器连接异常，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
			// A failed sign-in saves no cookie.
			assertEquals("", Util.getPreference("cookie"));
			assertNull(afterReply(screen));
		} finally {
			myUri.uri_test = server;
		}
	}

	@Test
	public void replyThatIsNoSignInStaysOnLogin() throws Exception {
		Backend b = TestSupport.backend();
		// A plain HTML page that is served instead of a sign-in reply.
		b.files.put("portal", "<html>Wi-Fi sign-in</html>".getBytes("UTF-8"));
		String server = myUri.uri_test;
		// Ends in next= so that whatever the app appends to uri_test falls into the query and the
		// portal file is what gets served.
		myUri.uri_test = b.base + "/upload/portal?next=";
		try {
			login screen = Robolectric.buildActivity(login.class).setup().get();
			screen.findViewById(R.id.login_button_qq).performClick();
			assertNull(afterReply(screen));
			assertFalse(screen.isFinishing());
		} finally {
			myUri.uri_test = server;
		}
	}
}
