/*
 * An Android login screen that signs the user in through Weibo, QQ or WeChat and then into a chat
 * account. For Weibo and QQ, the SDK's authorization callback yields an access token, which is
 * posted to the app server. The JSON reply's info.uid is stored in the shared uid field, and a
 * "user_id" cookie from the persistent cookie store is copied into preferences. When the request
 * ends, a runnable posted one second later logs into the Easemob chat service, loads groups,
 * conversations and contacts into memory and the database, then opens Main and closes this screen.
 * WeChat only sends an auth request and finishes this activity right away.
 */
package com.selralio.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.selralio.Main;
import com.selralio.R;
import com.selralio.chatuidemo.widget.User;
import com.selralio.chatuidemo.widget.UserDao;
import com.selralio.http_connect.Util;
import com.selralio.http_connect.myUri;
import com.selralio.qq.Util_qq;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.widget.LoginButton;
import com.sina.weibo.sdk.widget.LoginoutButton;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose three login buttons are wired in onCreate; the Weibo result arrives through
 * onActivityResult and AuthListener, and the QQ result through loginListener.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class login extends Activity {
	/** 微博授权回调 */
    private AuthListener mLoginListener = new AuthListener();
    /**
     * Set from the Weibo access token once the session is valid.
     */
    private String token;
    /**
     * Shared by the HTTP handlers and the delayed chat-login runnable. It is reset to "" before
     * each post, so a failed request or a reply without info.uid leaves it empty and the runnable
     * returns without logging into chat.
     */
    private   String uid =  "";
    /**
     * Filled from info.weiboid in the Weibo login reply.
     */
    private   String weiboid =  "";
    private  ImageView qq_login;
	private LoginButton mLoginBtnStyle3;
	private ImageView  mNewLoginButton;
	private IWXAPI  api;
	/**
	 * Recorded by mButtonClickListener when a Button is tapped; onActivityResult forwards the
	 * result according to this button's runtime type.
	 */
	private Button mCurrentClickedButton;
	public static final String APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Static; created in onCreate and given the token and openid by initOpenidAndToken.
     */
    public static Tencent mTencent;
    /**
     * Static; read after the try block in initOpenidAndToken, so if parsing fails early the
     * previous value, or null, is what gets posted.
     */
    private static String qqtoken;
    /**
     * Rebuilt on each cookie scan; holds "user_id=<value>;" once a matching cookie is found.
     */
    private StringBuffer sb;
    private ImageView weixin_login;
    private SharedPreferences preferences; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		// A thread policy that permits everything, so network or disk calls on the main thread are
		// not reported by StrictMode.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		//设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		
		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.layout_logo);
		
		// Holds the Weibo app key, the redirect URL and the permission scopes the Weibo SDK uses
		// when it authorizes.
		WeiboAuth.AuthInfo authInfo = new WeiboAuth.AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"http://203.0.113.10:3862/api/user/social_login/weibo",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
       
		//微博登陆
		mLoginBtnStyle3 = (LoginButton) this.findViewById(R.id.login_button_style2);
		// A tap starts Weibo authorization; the outcome is delivered to mLoginListener.
		mLoginBtnStyle3.setWeiboAuthInfo(authInfo, mLoginListener);
		mLoginBtnStyle3.setStyle(3);
		// Records the tapped button so onActivityResult can pass the SSO result back to it.
		mLoginBtnStyle3.setExternalOnClickListener(mButtonClickListener);	
     	
		
		//微信登陆！
		mNewLoginButton = (ImageView) findViewById(R.id.login_button_qq);	
       	// Handle used by sendReq in the WeChat click listener.
       	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		weixin_login = (ImageView) findViewById(R.id.login_button_weixin);
		weixin_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
		        // The auth request asks for the user-info scope; state and transaction are fixed
		        // strings that travel with the request.
		        SendAuth.Req req = new SendAuth.Req();
		        req.scope = "snsapi_userinfo";
		        req.state = "none";
		        req.transaction = "login";
		        api.sendReq(req);
		        // Closes this screen right after sending, so no WeChat reply is handled in this
		        // class.
		        login.this.finish();
			}
		});
		
		//QQ登陆！
		 mTencent = Tencent.createInstance(APP_ID, this);
	        qq_login = (ImageView) findViewById(R.id.login_button_qq);
	        qq_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Opens QQ authorization with scope "all"; the reply passes through
					// BaseUiListener.onComplete, which calls loginListener's doComplete.
					mTencent.login(login.this, "all", loginListener);
				}
			});
	        

	}
	
	

    /**
     * Overrides only doComplete, so the null and empty-response checks in BaseUiListener still run
     * first.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
    		Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
    		Toast.makeText(login.this,"\u9a6c\u4e0a\u8df3\u8f6c\u4e3b\u9875\uff0c\u8bf7\u7a0d\u7b49\u3002\u3002\u3002",Toast.LENGTH_LONG).show();
            // Hands the JSON to initOpenidAndToken, which applies the token and starts the server
            // login.
            initOpenidAndToken(values);
        }
    };

    /**
     * 将返回的access_token，expires_in，openid设置到mTencent中，并用access_token登录服务器。
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        // A missing key throws JSONException, which is swallowed. The token and openid are applied
        // to mTencent only when all three values are non-empty, but the server post below runs in
        // every case.
        try {
            qqtoken = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(qqtoken) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(qqtoken, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }

        // 自动登陆
        RequestParams  params= new RequestParams();
        // The QQ access token is the only request parameter.
        params.put("access_token",qqtoken);
        final AsyncHttpClient client = new AsyncHttpClient();
       
        // The client's HttpContext exposes its cookie store under the "http.cookie-store"
        // attribute. Before a store is set it may be null, in which case that fact is logged;
        // otherwise only cookie names are logged.
        CookieStore cookies = (CookieStore) client.getHttpContext().getAttribute("http.cookie-store");
        
        if (cookies != null){
        	
        for(Cookie c: cookies.getCookies()){
        	
        	Log.i("main before ~~"+c.getName(), "[hidden]");
        }
      }else{
    	  Log.i("main  before~~", "cookies is null");
      }
      
      
     
      
      // A PersistentCookieStore keeps cookies on disk across runs. Setting it on the client also
      // places it in the context attribute, so the lookup below sees the stored cookies.
      PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
      client.setCookieStore(myCookieStore);
      
      
      CookieStore cookies2 = (CookieStore) client.getHttpContext().getAttribute("http.cookie-store");
      if (cookies2 != null){
    	  // Scans for the first cookie named "user_id" and saves it under the "cookie" preference,
    	  // e.g. value 42 gives "user_id=42;". When no such cookie exists, nothing is saved.
    	  sb = new StringBuffer();
      for(Cookie c: cookies2.getCookies()){
    	  
    	Log.i("main after ~~"+c.getName(), "[hidden]");
    	if(c.getName().equals("user_id")){
    		
    		sb.append(c.getName()+"=");
    		sb.append(c.getValue()+";");
    		Log.i("pp", "cookie saved");
    		
		    Util.savePreference("cookie", sb.toString());
    		
		    break;
    	}
      }
      }else{
    	  Log.i("main  after~~", "cookies is null");
      }
      
      
      
      
      
      
      
      
      // Cleared before posting so a stale uid from an earlier attempt cannot start a chat login.
      uid = "";
		// Posts the token to the QQ login endpoint under the myUri.uri_test base address.
		client.post(myUri.uri_test+"/api/user/qq_login",params ,
		new AsyncHttpResponseHandler() {
			// One dialog per request; onProgress shows it and onFinish dismisses it.
			private ProgressDialog dialog = new ProgressDialog(login.this);
			@Override
			public void onSuccess(  int statusCode, Header[] header, byte[] response) { 
                // Only status 200 is parsed; any other success status leaves uid empty.
                if (statusCode == 200 ){
	            		
	            		
	            		System.out.println(new String(response)+"cokkieshi");
	            		
	            		 
	            		try {
	            			
	            		// Expects {"info":{"uid":...}}; a parse error is printed and uid stays "".
	            		JSONObject jsonObj = new JSONObject(new String(response));
	            		JSONObject list = jsonObj.getJSONObject("info");
	            		
	                    uid = list.getString("uid");
	            		
	            		} catch (JSONException e) {
	            		System.out.println("Json parse error");
	            		e.printStackTrace();
	            		}
	            		// Re-reads the store after the reply so a user_id cookie set by this
	            		// response is copied into preferences.
	            		PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
	                    client.setCookieStore(myCookieStore);
	                    
	                    CookieStore cookies3 = (CookieStore) client.getHttpContext().getAttribute("http.cookie-store");
	                    if (cookies3 != null){
	                    	sb = new StringBuffer();
	                    for(Cookie c: cookies3.getCookies()){
	                    
	                    	
	                    	if(c.getName().equals("user_id")){
	                    		
	                    		sb.append(c.getName()+"=");
	                    		sb.append(c.getValue()+";");
	                    		
	                    		
	            		Util.savePreference("cookie", sb.toString());
	                    		
	                    		break;
	                    	}
	                      }
	                    }
	            	
	            }
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes,Throwable error) {
			// On failure uid is still empty, so the runnable posted in onFinish returns early.
			error.printStackTrace();
			Toast.makeText(login.this, "\u670d\u52a1\u5668\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();
			}
			 @Override
		        public void onProgress(int bytesWritten, int totalSize) {
					 // Called for each progress update; show on an already visible dialog only
					 // refreshes it.
					 dialog.setMessage("\u6b63\u5728\u767b\u9646\u732b\u840c,\u8bf7\u8010\u5fc3\u7b49\u5f85\u4e00\u4f1a\u54e6...");
					 dialog.show();
		            super.onProgress(bytesWritten, totalSize);
		        }
			 @Override
		        public void onFinish() {
		            // Completely finished everything (success/failure)
		            dialog.dismiss();
					
		            // onFinish runs after both success and failure. The runnable is posted on a
		            // Handler for the current thread's looper and runs 1000 ms later, after uid
		            // has been set in onSuccess.
		            new Handler().postDelayed(new Runnable() {
		        		public void run() {
		        			if (TextUtils.isEmpty(uid)) {
		        				return;
		        			}
		        			// Username and password are both "selralio_" plus uid, e.g. uid "42"
		        			// gives "selralio_42".
		        			EMChatManager.getInstance().login("selralio_"+uid, "selralio_"+uid,new EMCallBack() {//回调
		        				@Override
		        				public void onSuccess() {
		        					// Keeps the chat credentials in the application object.
		        					App.getInstance().setUserName("selralio_"+uid);				
		        					App.getInstance().setPassword("selralio_"+uid);
		        					try {
		        						// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
		        						EMGroupManager.getInstance().loadAllGroups();
		        						EMChatManager.getInstance().loadAllConversations();
		        						// Each contact name becomes a User whose index header is
		        						// set by setUserHearder.
		        						List<String> usernames = EMContactManager.getInstance().getContactUserNames();
		        						EMLog.d("roster", "contacts size: " + usernames.size());
		        						Map<String, User> userlist = new HashMap<String, User>();
		        						for (String username : usernames) {
		        							User user = new User();
		        							user.setUsername(username);
		        							setUserHearder(username, user);
		        							userlist.put(username, user);
		        						}
		        						// 添加user"申请与通知"
		        						User newFriends = new User();
		        						// The two fixed entries are put after the real contacts,
		        						// so a contact with the same key would be replaced.
		        						newFriends.setUsername("item_new_friends");
		        						String strChat = "\u7533\u8bf7\u4e0e\u901a\u77e5";
		        						newFriends.setNick(strChat);
		        						newFriends.setHeader("");
		        						userlist.put("item_new_friends", newFriends);
		        						// 添加"群聊"
		        						User groupUser = new User();
		        						String strGroup = "\u7fa4\u804a";
		        						groupUser.setUsername("item_groups");
		        						groupUser.setNick(strGroup);
		        						groupUser.setHeader("");
		        						userlist.put("item_groups", groupUser);
		        						// 存入内存
		        						App.getInstance().setContactList(userlist);
		        						// 存入db
		        						UserDao dao = new UserDao(login.this);
		        						
		        						// The map values, including both fixed entries, are
		        						// written through UserDao.
		        						List<User> users = new ArrayList<User>(userlist.values());
		        						dao.saveContactList(users);
		        			// Inside the try, so any exception above skips it, yet the nick update
		        			// and the jump to Main still run.
		        			EMGroupManager.getInstance().getGroupsFromServer();
		        					} catch (Exception e) {
		        						e.printStackTrace();
		        					}
		        					// 更新当前用户的nickname
		        					boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick("");
		        					// A failed nick update is only logged and does not block
		        					// navigation.
		        					if (!updatenick) {
		        						EMLog.e("LoginActivity", "update current user nick fail");
		        					}
		        					// Opens Main and finishes this activity so Back does not
		        					// return to login.
		        					Intent intent = new Intent();
		        					intent.setClass(login.this, Main.class);
		        					startActivity(intent);
		        					finish();
		        				}

		        				@Override
		        				public void onProgress(int progress, String status) {
		        				}
		        	//回调失败		
		        				@Override
		        				public void onError(int code, final String message) {
		        					// Posts the toast to the UI thread, so it works whatever
		        					// thread the chat callback arrives on.
		        					runOnUiThread(new Runnable() {
		        						public void run() {
		        							Toast.makeText(getApplicationContext(), "\u767b\u5f55\u5931\u8d25: " + message, Toast.LENGTH_SHORT).show();
		        						}
		        					});
		        				}
		        			});
		        		}
		             }, 1000);
		        		
		        		
		        		
		            super.onFinish();
		        }
		});
	
		
		
	}
	
	

   /**
    * Filters the raw QQ reply: a null response or an empty JSON object returns early, and anything
    * else is cast and passed to doComplete, which does nothing here and is overridden by
    * loginListener.
    */
   private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
        	if (null == response) {
    			return;
    			}
        	JSONObject jsonResponse = (JSONObject) response;
    			if (null != jsonResponse && jsonResponse.length() == 0) {
    			return;
    			}
            System.out.println("\u767b\u5f55\u6210\u529f");
            doComplete((JSONObject)response);
            
        }
        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
            // Shows the error detail and dismisses the helper dialog from Util_qq.
            Util_qq.toastMessage(login.this, "onError: " + e.errorDetail);
            Util_qq.dismissDialog();
        }
        @Override
        public void onCancel() {
            // A cancel also dismisses the dialog so it is not left on screen.
            Util_qq.toastMessage(login.this, "onCancel: ");
            Util_qq.dismissDialog();
        }
    }

	
	 /**
	  * The Weibo SSO result comes back here and must be forwarded to the button that started it,
	  * or AuthListener is never called.
	  */
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode,
	            Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        if (mLoginBtnStyle3 != null) {
	            // Only a tapped LoginButton or LoginoutButton receives the result; with no
	            // recorded button the result is ignored.
	            if (mCurrentClickedButton instanceof LoginButton) {
					((LoginButton) mCurrentClickedButton).onActivityResult(requestCode, resultCode, data);
	                System.out.println("youle");
	        		Toast.makeText(this,"\u9a6c\u4e0a\u8df3\u8f6c\u4e3b\u9875\uff0c\u8bf7\u7a0d\u7b49\u3002\u3002\u3002",Toast.LENGTH_LONG).show();
	            } else if (mCurrentClickedButton instanceof LoginoutButton) {
	                ((LoginoutButton) mCurrentClickedButton).onActivityResult(requestCode, resultCode, data);
	            }
	        }
	        
	    }
	 
	 
	/**
	 * 微博授权回调，用 Token 登录服务器。
	 */
	private class AuthListener implements WeiboAuthListener {
		
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken != null && accessToken.isSessionValid()) {
				
				Log.d("wode","  accessToken");
				 token = accessToken.getToken();
				   RequestParams  params= new RequestParams();
			        // The Weibo access token is the only request parameter.
			        params.put("access_token",accessToken.getToken());
			        final AsyncHttpClient client = new AsyncHttpClient();

			        CookieStore cookies = (CookieStore) client.getHttpContext().getAttribute("http.cookie-store");
			        
			        if (cookies != null){
			        	
			        for(Cookie c: cookies.getCookies()){
			        	
			        	Log.i("main before ~~"+c.getName(), "[hidden]");
			        }
			      }else{
			    	  Log.i("main  before~~", "cookies is null");
			      }
			      
			      
			      
			      
			      
			      // Same as the QQ path: setting the persistent store lets the lookup below read
			      // saved cookies.
			      PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
			      client.setCookieStore(myCookieStore);
			      
			      
			      CookieStore cookies2 = (CookieStore) client.getHttpContext().getAttribute("http.cookie-store");
			      if (cookies2 != null){
			    	  sb = new StringBuffer();
			      for(Cookie c: cookies2.getCookies()){
			    	  
			    	Log.i("main after ~~"+c.getName(), "[hidden]");
			    	if(c.getName().equals("user_id")){
			    		
			    		sb.append(c.getName()+"=");
			    		sb.append(c.getValue()+";");
			    		Log.i("pp", "cookie saved");
			    		
					    Util.savePreference("cookie", sb.toString());
			    		
					    break;
			    	}
			      }
			      }else{
			    	  Log.i("main  after~~", "cookies is null");
			      }
			      
			      
			      
			        
			        
			        
			        
			        
			        
			        
			        
			        
			      // Cleared so only this response can enable the chat login.
			      uid = "";
			      	// Posts the token to the Weibo login endpoint under the same base address.
			      	client.post(myUri.uri_test+"/api/user/weibo_login",params ,
				new AsyncHttpResponseHandler() {
					private ProgressDialog dialog = new ProgressDialog(login.this);
					@Override
					public void onSuccess(  int statusCode, Header[] header, byte[] response) { 
		                if (statusCode == 200 ){
			            		
			            		
			            		System.out.println(new String(response)+"cokkieshi");
			            		
			            		 
			            		try {
			            			
			            		// Reads info.uid, then info.weiboid. If weiboid is missing, the
			            		// exception comes after uid is assigned, so the chat login still
			            		// runs.
			            		JSONObject jsonObj = new JSONObject(new String(response));
			            		JSONObject list = jsonObj.getJSONObject("info");
			            		
			                    uid = list.getString("uid");
			                    weiboid = list.getString("weiboid");
			            		
			            		} catch (JSONException e) {
			            		System.out.println("Json parse error");
			            		e.printStackTrace();
			            		}
			            		// Copies a user_id cookie set by this response into preferences,
			            		// as in the QQ path.
			            		PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
			                    client.setCookieStore(myCookieStore);
			                    
			                    CookieStore cookies3 = (CookieStore) client.getHttpContext().getAttribute("http.cookie-store");
			                    if (cookies3 != null){
			                    	sb = new StringBuffer();
			                    for(Cookie c: cookies3.getCookies()){
			                    	
			                    	Log.i("main after ~~"+c.getName(), "[hidden]");
			                    	if(c.getName().equals("user_id")){
			                    		
			                    		sb.append(c.getName()+"=");
			                    		sb.append(c.getValue()+";");
			                    		Log.i("pp", "cookie saved");
			                    		
							    Util.savePreference("cookie", sb.toString());
			                    		
			                    		break;
			                    	}
			                      }
			                    }else
			                    Log.i("main  after~~", "cookies is null");
			            	
			            }
						
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] bytes,Throwable error) {
					error.printStackTrace();
					Toast.makeText(login.this, "\u670d\u52a1\u5668\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();
					}
					 @Override
				        public void onProgress(int bytesWritten, int totalSize) {
							 dialog.setMessage("\u6b63\u5728\u767b\u9646\u732b\u840c,\u8bf7\u8010\u5fc3\u7b49\u5f85\u4e00\u4f1a\u54e6...");
							 dialog.show();
				            super.onProgress(bytesWritten, totalSize);
				        }
					 @Override
				        public void onFinish() {
				            // Completely finished everything (success/failure)
				            dialog.dismiss();
							
				            // Runs 1000 ms after onFinish and needs a non-empty uid.
				            new Handler().postDelayed(new Runnable() {
				        		public void run() {
				        			if (TextUtils.isEmpty(uid)) {
				        				return;
				        			}
				        			// Uses the same "selralio_" plus uid credentials as the QQ
				        			// path.
				        			EMChatManager.getInstance().login("selralio_"+uid, "selralio_"+uid,new EMCallBack() {//回调
				        				@Override
				        				public void onSuccess() {
				        					App.getInstance().setUserName("selralio_"+uid);				
				        					App.getInstance().setPassword("selralio_"+uid);
				        					try {
				        						// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
				        						EMGroupManager.getInstance().loadAllGroups();
				        						EMChatManager.getInstance().loadAllConversations();
				        						List<String> usernames = EMContactManager.getInstance().getContactUserNames();
				        						EMLog.d("roster", "contacts size: " + usernames.size());
				        						Map<String, User> userlist = new HashMap<String, User>();
				        						for (String username : usernames) {
				        							User user = new User();
				        							user.setUsername(username);
				        							setUserHearder(username, user);
				        							userlist.put(username, user);
				        						}
				        						// 添加user"申请与通知"
				        						User newFriends = new User();
				        						newFriends.setUsername("item_new_friends");
				        						String strChat = "\u7533\u8bf7\u4e0e\u901a\u77e5";
				        						newFriends.setNick(strChat);
				        						newFriends.setHeader("");
				        						userlist.put("item_new_friends", newFriends);
				        						// 添加"群聊"
				        						User groupUser = new User();
				        						String strGroup = "\u7fa4\u804a";
				        						groupUser.setUsername("item_groups");
				        						groupUser.setNick(strGroup);
				        						groupUser.setHeader("");
				        						userlist.put("item_groups", groupUser);
				        						// 存入内存
				        						App.getInstance().setContactList(userlist);
				        						// 存入db
				        						UserDao dao = new UserDao(login.this);
				        						
				        						// Saves real contacts together with the two fixed
				        						// entries.
				        						List<User> users = new ArrayList<User>(userlist.values());
				        						dao.saveContactList(users);
				        					// Skipped if any earlier step in the try throws.
				        					EMGroupManager.getInstance().getGroupsFromServer();
				        					} catch (Exception e) {
				        						e.printStackTrace();
				        					}
				        					// 更新当前用户的nickname
				        					boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick("");
				        					if (!updatenick) {
				        						EMLog.e("LoginActivity", "update current user nick fail");
				        					}
				        					Intent intent = new Intent();
				        					intent.setClass(login.this, Main.class);
				        					startActivity(intent);
				        					finish();
				        				}

				        				@Override
				        				public void onProgress(int progress, String status) {
				        				}
				        				//回调失败	

				        				@Override
				        				public void onError(int code, final String message) {
				        					// The toast is posted to the UI thread.
				        					runOnUiThread(new Runnable() {
				        						public void run() {
				        							Toast.makeText(getApplicationContext(), "\u767b\u5f55\u5931\u8d25: " + message, Toast.LENGTH_SHORT).show();
				        						}
				        					});
				        				}
				        			});
				        		}
				             }, 1000);
				        		
				        		
				        		
				            super.onFinish();
				        }
				});
			
			}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		// Shows the SDK's exception message.
		Toast.makeText(login.this, e.getMessage(), Toast.LENGTH_SHORT).show();
	 }

	 @Override
	public void onCancel() {
		 // Shows the canceled-authorization string resource.
		 Toast.makeText(login.this, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_SHORT).show();
	}
		}
            
    
    /**
     * 记录当前点击的按钮，供 onActivityResult 转发结果
     */
    private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        // Records only Button views, which is what onActivityResult checks.
        @Override
        public void onClick(View v) {
            if (v instanceof Button) {
                mCurrentClickedButton = (Button) v;
            }
        }
    };


	/**
	 * Inflates the "logo" menu; returning true lets it be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.logo, menu);
		return true;
	}
	
	
	
	
	
	
	/**
	 * Sets the contact's index letter from the nick or, when the nick is empty, the username.
	 * "item_new_friends" gets "", and a leading digit gives "#". Otherwise the first character is
	 * converted through HanziToPinyin and its first letter is uppercased, e.g. "alice" gives "A".
	 * A result outside a–z is replaced by "#". An empty name makes charAt(0) throw; the callers'
	 * catch then absorbs it.
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}
	
}
