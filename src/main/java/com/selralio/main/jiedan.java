/*
 * Shows a full-screen profile screen. After binding its views, it sends two independent GET
 * requests that carry the stored cookie: one for the follower list and one for the user's own
 * info. The follower response is used only to count entries, and that count goes into the follower
 * label. The own-info response fills the avatar and the display name. Neither request depends on
 * the other, and a failed or unparsable response leaves its views unchanged.
 */
package com.selralio.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.selralio.R;
import com.selralio.circleimage.CircularImage;
import com.selralio.http_connect.Util;
import com.selralio.http_connect.myUri;
import com.selralio.http_connect.parseJson;
import com.selralio.huanchun.ImageLoader;
import com.selralio.own.people.user_item;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class jiedan extends Activity {
	private ImageView faihui;
	//以下控件为个人信息
	private TextView fensi_num;
	private TextView name;
	//用户头像
	private CircularImage jiedan_touxiang;
	private ImageLoader imageLoader;
	//粉丝
	private user_item [] user_item;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_jiedan);
		faihui=(ImageView)findViewById(R.id.jiedan_fanhui);
		fensi_num=(TextView)findViewById(R.id.jiedan_chenghao);
		jiedan_touxiang=(CircularImage)findViewById(R.id.jiedan_touxiang);
		name=(TextView)findViewById(R.id.jiedan_user_name_tv);
		imageLoader=new ImageLoader(jiedan.this);
		faihui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both calls return at once; their responses may arrive in either order.
		get_guanzhu_me();
		get_own_info();
	}
	//个人信息	
		public void get_own_info(){
			AsyncHttpClient client=new AsyncHttpClient();
			client.getHttpContext();
			PersistentCookieStore myCookieStore=new PersistentCookieStore(App.mContext);
			// Each request builds a fresh client and store and attaches the saved "cookie"
			// preference as a cookie named "Cookie".
			BasicClientCookie newCookie=new BasicClientCookie("Cookie", Util.getPreference("cookie"));
			System.out.println("asdsdas");
			myCookieStore.addCookie(newCookie);
			client.setCookieStore(myCookieStore);
		client.get(myUri.uri_get_index, new AsyncHttpResponseHandler(){
			private parseJson pjson;
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Successful responses with any code other than 200 are ignored.
				if(statusCode==200){
					System.out.println(new String(responseBody)+"geren");
					try {
						JSONTokener jsonParser = new JSONTokener(new String(responseBody));
					JSONObject jsonobject1  = (JSONObject) jsonParser.nextValue(); 
						// The "info" field is read as text and parsed a second time to reach the
						// user's fields.
						String user_name=jsonobject1.getString("info");	
						JSONTokener jsonParser1 = new JSONTokener(user_name);
						JSONObject person1  = (JSONObject) jsonParser1.nextValue();
						// A missing "profile" or "alias" key throws JSONException, and any step
						// after the throw is skipped; for example, a missing alias leaves the
						// avatar loaded but the name untouched.
						imageLoader.DisplayImage(person1.getString("profile"), jiedan_touxiang);
						name.setText(person1.getString("alias"));
					} catch (JSONException e) {
						System.out.println("Json parse error");
						e.printStackTrace();
						
					}
					
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Failures are only logged, and no view changes.
				error.printStackTrace();
			}
		});
		}
		public void get_guanzhu_me(){
			AsyncHttpClient client=new AsyncHttpClient();
			client.getHttpContext();
			PersistentCookieStore myCookieStore=new PersistentCookieStore(App.mContext);
			BasicClientCookie newCookie=new BasicClientCookie("Cookie", Util.getPreference("cookie"));
			System.out.println("asdsdas");
			myCookieStore.addCookie(newCookie);
			client.setCookieStore(myCookieStore);
			client.get(myUri.uri_get_guanzhume, new AsyncHttpResponseHandler(){
			private parseJson pjson;
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(statusCode==200){
					System.out.println(new String(responseBody)+"geren");
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(new String(responseBody));						
					JSONArray numberList=jsonObj.getJSONArray("info");
					// Only the length matters; the elements are empty placeholders. For example,
					// an "info" array of 3 entries shows "粉丝 3", and an empty one shows "粉丝 0".
					user_item=new user_item[numberList.length()];
					for(int i=0;i<user_item.length;i++){
						user_item[i]=new user_item();
					}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					// If parsing failed before the array was assigned, the field is still null and
					// the label keeps its layout text.
					if(user_item!=null){
						System.out.println(user_item.length+"changdu");
						fensi_num.setText("粉丝 "+String.valueOf(user_item.length));
					}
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
