/*
 * Sends form posts to the server through one static AsyncHttpClient that every instance shares, so
 * a cookie store set by one instance applies to all of them. Each instance keeps a target URL,
 * form parameters and an Android Context given at construction, and its post methods send those
 * parameters to that URL and handle the reply in the library callback. post_login saves a
 * persisted user_id cookie into the "cookie" preference and posts the login. When the reply's info
 * field is not empty, it chains a second post that creates profile info and then opens Main.
 * post_String and post_register only log the reply.
 */
package com.selralio.http_connect;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.selralio.Main;
import com.selralio.main.App;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class asycClient {
	/**
	 * Static, so every instance and every request share this client and whichever cookie store was
	 * set on it last.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	private String URL;
	private RequestParams params;
	/**
	 * Assigned in the success callbacks of post_login and post_register, so it holds the parser
	 * for the most recent reply.
	 */
	private parseJson pjson;
	/**
	 * Opens the persistent cookie store and, once the profile post succeeds, starts Main, so it
	 * must be able to start activities.
	 */
	private Context mcontext;

	public asycClient(Context context,String uri, RequestParams params) {
		this.URL = uri;
		this.params = params;
		mcontext = context;
	}

	/**
	 * Sends a GET with the url and params passed in, not the URL and params stored in this
	 * instance.
	 */
	public void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}

	public void post_String() {
		
		client.getHttpContext();
		
		PersistentCookieStore myCookieStore = new PersistentCookieStore(mcontext);
		// Builds a cookie named Cookie whose value is the saved preference string, for example
		// user_id=42; as written by post_login.
		BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
		System.out.println("asdsdas");
		myCookieStore .addCookie(newCookie);
		// Replacing the store on the static client changes the cookies for later requests from
		// every instance.
		client.setCookieStore(myCookieStore);
		client.post(URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Only a 200 reply is logged, and other success codes are dropped without output.
				if (statusCode == 200) {
					System.out.println(new String(responseBody));
					Log.i("client", "http" + new String(responseBody));

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}

		});
	}

	public void post_login() {
		// Reads the cookie store the shared client holds before this call, which is null when none
		// has been set.
		CookieStore cookies = (CookieStore) client.getHttpContext().getAttribute(ClientContext.COOKIE_STORE);
		if (cookies != null) {
			for (Cookie c : cookies.getCookies()) {
				Log.i("main before ~~" + c.getName(), "[hidden]");
			}
		}else{
			Log.i("main  before~~", "cookies is null");
		}
		// The persistent store loads cookies saved from earlier responses, so the user_id found
		// below is already stored before this login request is sent.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(mcontext);
		client.setCookieStore(myCookieStore);
		CookieStore cookies1 = (CookieStore) client.getHttpContext().getAttribute(ClientContext.COOKIE_STORE);
		if (cookies1 != null) {
			StringBuffer sb = new StringBuffer();
			for (Cookie c : cookies1.getCookies()) {
				Log.i("main after ~~" + c.getName(), "[hidden]");
				// Only the first cookie named user_id is kept. With value 42 the preference
				// becomes user_id=42; and the loop stops.
				if (c.getName().equals("user_id")) {
					sb.append(c.getName() + "=");
					sb.append(c.getValue() + ";");
					Log.i("pp", "cookie saved");
					Util.savePreference("cookie", sb.toString());
					break;
				}
			}
		} else {
			Log.i("main  after~~", "cookies is null");
		}
		client.post(URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					System.out.println(new String(responseBody));
					pjson = new parseJson(new String(responseBody), "");
					String Result = pjson.parseStringtoJson();
					Log.i("json", Result);
					// parseStringtoJson also returns an empty info on a parse error, and an empty
					// info ends the flow with no profile post and no navigation.
					if (Result.equals("")) {
						return;
					}
					// A separate client makes the profile post and sends the saved preference
					// string as a cookie named Cookie.
					AsyncHttpClient client1 = new AsyncHttpClient();
					client1.getHttpContext();
					PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
					BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
					System.out.println("asdsdas");
					myCookieStore .addCookie(newCookie);
					client1.setCookieStore(myCookieStore);
					RequestParams params1 = new RequestParams();
				    params1.put("profile", "http://203.0.113.10:3862/upload/13133-vf5n7e.jpg");
					params1.put("intro", "我的未来");
					params1.put("mobile", "00000000000");
					params1.put("email", "00000000000");
					params1.put("sex", "1");
					params1.put("area", "中国");
					params1.put("qinggan", "单身");
					params1.put("sign", "非常牛的画师");
					// Posts fixed profile values to uri_creat_info, and only a 200 reply to this
					// post opens Main.
					client1.post(myUri.uri_creat_info, params1, new AsyncHttpResponseHandler() {						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							if (statusCode == 200) {
								System.out.println(new String(responseBody));
								Intent in = new Intent();
								in.setClass(mcontext,Main.class);
								mcontext.startActivity(in);
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							error.printStackTrace();
						}

					});
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}
	/**
	 * Posts the stored params to URL, then parses and logs only the info field of a 200 reply,
	 * returning nothing to the caller.
	 */
	public void post_register() {
		client.post(URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					System.out.println(new String(responseBody));
					pjson = new parseJson(new String(responseBody), "");
					String Result = pjson.parseStringtoJson();
					Log.i("json", Result);

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}

		});
	}
}
