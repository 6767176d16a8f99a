/*
 * Shows one user's page: avatar, name and a count in the header, a pull-to-refresh and load-more
 * list of that user's items, and a side drawer whose entries carry badge flags. onCreate takes uid
 * from the intent extras and starts several async HTTP requests that carry the stored cookie.
 * Their main-thread callbacks fill fields such as alias, profile, is_guanzhu and user_item and
 * update the views. Item data flows from get_disvover or get_disvover_jiazai into user_item, then
 * through loadData's worker thread and getData into handler, which replaces or appends to list
 * behind timelineAdapter. Two broadcast receivers, registered in onCreate and unregistered in
 * onDestroy, keep sixin_flag current for the drawer; some flags are persisted in the "notify"
 * preferences that notification reads back in onResume, and a new avatar arrives from the camera
 * result or a "files" extra and is sent by upload_img.
 */
package com.selralio.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.selralio.Main;
import com.selralio.R;
import com.selralio.autolistview.widget.AutoListView;
import com.selralio.chatuidemo.widget.siliao;
import com.selralio.circleimage.CircularImage;
import com.selralio.http_connect.Util;
import com.selralio.http_connect.myUri;
import com.selralio.http_connect.parseJson;
import com.selralio.huanchun.CircleImageLoader;
import com.selralio.logic.ImgFileListActivity1;
import com.selralio.my_adpter.SlidemenulListAdapter;
import com.selralio.my_adpter.TimelineAdapter;
import com.selralio.mypopmenu.myBottomPop;
import com.selralio.own.people.user_item;
import com.selralio.zoomPicture.ImageDetailsActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * AutoListView calls back into onRefresh and onLoad, which are the only paths that reload or page
 * the item list after the first fetch made in onCreate.
 */
public class timepath extends Activity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private TimelineAdapter timelineAdapter;
	private AutoListView lstv;
	/**
	 * Backing store shared with timelineAdapter; only handler mutates it, on the main thread,
	 * clearing it for a refresh or appending for a page and then notifying the adapter.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private DrawerLayout mDrawerLayout;
	
	private RelativeLayout mDrawerlinear;
	private ListView mDrawerList;
	
	private PopupWindow myBottomPop;
	private SlidemenulListAdapter adapter1;
	private Bitmap myBitmap;
	private Button draw_bottom_bt;
	private SharedPreferences preferences1;
	private String uid;
	private TextView name_tv;
	private ImageView fanhui;
	private CircularImage touxiang_img;
	private TextView time_name;
	/**
	 * Paging offset for the item endpoint: onLoad adds 10 before each request and onRefresh resets
	 * it to 0, so the second page is requested with offset=10 and the third with offset=20.
	 */
	private int offset = 0;
	/**
	 * alias and profile stay empty strings until get_own_info succeeds; the chat button and the
	 * avatar viewer read them at click time, so a click before that response passes the empty
	 * value.
	 */
	private String alias="";
	private String profile="";
	private CircleImageLoader imageloader;
	/**
	 * Set only from the server's boolean in get_isguanzhu; its value when that request finishes
	 * picks which of the two click listeners is installed on time_addcontact.
	 */
	private Boolean is_guanzhu = false;
	/**
	 * Counts clicks relative to the initial state: 0 means the button still matches what the
	 * server reported, 1 means it has been toggled once; each click flips it, and the listener
	 * chosen by is_guanzhu decides whether the current value triggers add or cancel.
	 */
	private int is_guanzhu_int = 0;
	private NewMessageBroadcastReceiver msgReceiver;
	private TextView chenghao_tv;
	private TextView fensi_num;
	private ImageView time_ren_img;
	private ImageView time_addcontact;
	List<String> data;
	/**
	 * Holds only the most recently fetched page: get_disvover and get_disvover_jiazai replace the
	 * whole array, and getData reads it from the loadData worker thread.
	 */
	private user_item[] user_item;
	/**
	 * Only the length matters here: get_guanzhu_me sizes it to the server array and shows that
	 * length in fensi_num.
	 */
	private String[] user_item_string;
	/**
	 * Visibility values handed to SlidemenulListAdapter: index 1 mirrors the "zan" preference, 2
	 * "comment", 4 "star", and 3 the unread chat state set by updateUnreadLabel; indices 0 and 5
	 * are never changed in this class.
	 */
	private int[] sixin_flag = { View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE };
	private int[] sixin_flag1 = { View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE };
	private ArrayList<String> mList;
	private ImageView xingbie_img;
	private ImageView time_sixin;
	/**
	 * Bitmap put into touxiang_img once upload_img gets a 200; it is set from the camera result,
	 * or from the last decoded path in the "files" extra, before the upload starts.
	 */
	private Bitmap imageBitmap;
	private PushDemoReceiver msgReceiver1;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; the platform throws if a feature
		// is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.time_path);

		// Must follow setContentView because it looks up the drawer views, and must precede
		// onResume, whose updateUnreadLabel and notification use mDrawerList.
		Initdrawer();

		lstv = (AutoListView) this.findViewById(R.id.listview);
		lstv.setDividerHeight(0);
		
		Bundle bundle = this.getIntent().getExtras();
		// Without extras uid stays null and none of the profile, count or item requests are sent.
		// Their callbacks use views that are only looked up further down; this works because the
		// handlers deliver on the main thread, which cannot run them until onCreate returns.
		if (bundle != null) {
			uid = bundle.getString("uid");
			get_isguanzhu(myUri.uri_get_isguanzhu + uid);
			get_own_info();
			get_guanzhu_me();
			get_disvover(myUri.uri_get_uidzuopin + uid);
		}
		fanhui = (ImageView) findViewById(R.id.time_fanhui_img);
		touxiang_img=(CircularImage) findViewById(R.id.time_touxiang);
		time_name = (TextView) findViewById(R.id.time_user_name_tv);
		// name_tv and time_name are the same view id; get_own_info writes the name through
		// time_name.
		name_tv=(TextView) findViewById(R.id.time_user_name_tv);
		fensi_num = (TextView) findViewById(R.id.fensi_num);
		time_ren_img=(ImageView) findViewById(R.id.time_ren_img);
		time_addcontact=(ImageView) findViewById(R.id.time_addcontact);
		time_sixin=(ImageView) findViewById(R.id.time_sixin);
		imageloader = new CircleImageLoader(this);
		// 当前登录用户的 uid 取自 cookie 的第 8 到 13 位
		String cookie = Util.getPreference("cookie");
		// The length guard keeps substring from throwing on a short or empty cookie. Since
		// substring(8, 13) yields five characters, only a five-character uid can match, and in
		// that case tapping the avatar offers to change it instead of opening the viewer.
		if(cookie.length() >= 13 && cookie.substring(8, 13).equals(uid)){
			touxiang_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//修改头像
					showDialog();
				}
			});
		}else{
			touxiang_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//显示头像
					Intent intent = new Intent(timepath.this, ImageDetailsActivity.class);
					// Builds a one-element list holding the profile URL, matching image_position 0
					// and image_length 1 passed below.
					mList = new ArrayList<String>();
					for (int i = 0; i < 1; i++) {
						mList.add(profile);
					}
					intent.putExtra("image_position", 0);
					intent.putExtra("image_length", 1);
					intent.putStringArrayListExtra("image", mList);
					startActivity(intent);
					
				}
			});
		}
		time_ren_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("uid", uid);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(timepath.this, geren.class);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		fanhui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		
		
		
		
		time_sixin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Chat ids are "selralio_" plus the uid, the same form used for contact add and
				// delete; when it equals the signed-in user name the chat is refused with a toast.
				if (("selralio_" + uid).equals(App.getInstance()
						.getUserName())) {
					Toast.makeText(timepath.this, "不能和自己聊天", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(timepath.this,
							ChatActivity.class);
					// it is single chat
					intent.putExtra("userId", "selralio_" + uid);
					intent.putExtra("alias",alias);
					startActivity(intent);
				}
			}
		});
		
		
		// Priority 3 places this receiver among the receivers of the same action; the
		// abortBroadcast call in its onReceive only has effect on an ordered broadcast.
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(
				EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
		
		// Receives the push SDK's command broadcasts on the action string below and updates the
		// drawer badge flags; it is unregistered together with msgReceiver in onDestroy.
		msgReceiver1 = new PushDemoReceiver();
		IntentFilter filter1 = new IntentFilter("com.igexin.sdk.action.NXjrYPxvVF6rTOCVvaikdA");
		filter1.setPriority(3);
		registerReceiver(msgReceiver1, filter1);
		
		Bundle bundle2 = this.getIntent().getExtras();
		if (bundle2!=null) {
			RequestParams params1 = new RequestParams();
			// Each path in a "files" list is put under the same "new_profile" key and decoded into
			// imageBitmap, so the last path gives the bitmap shown after a successful upload; an
			// empty list still sends the upload request, without that part.
			if (bundle2.getStringArrayList("files")!=null) {
				listfile=bundle2.getStringArrayList("files");
				final String[] folds = listfile.toArray(new String[] {});
				for (int i = 0; i < folds.length; i++) {
					imageBitmap = BitmapFactory.decodeFile(folds[i]);
					File file=new File(folds[i]);
					try {
						params1.put("new_profile", file);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
				}
				upload_img(myUri.uri_change_touxiang, params1);
			}
		}
		
		// The adapter wraps list itself, so the in-place clear and addAll in handler, followed by
		// notifyDataSetChanged, are what refresh the screen.
		timelineAdapter = new TimelineAdapter(this, list);
		lstv.setAdapter(timelineAdapter);

		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
	}

	private ArrayList<String> listfile=new ArrayList<String>();
	/**
	 * Reads the flags that PushDemoReceiver persisted in the "notify" preferences, defaulting each
	 * to GONE, and builds a new adapter around sixin_flag so the drawer shows them; onResume calls
	 * it when a cookie is stored.
	 */
	public void notification() {
		preferences1 = getSharedPreferences("notify", MODE_PRIVATE);
		sixin_flag[1] = preferences1.getInt("zan", View.GONE);
		sixin_flag[2] = preferences1.getInt("comment", View.GONE);
		sixin_flag[4] = preferences1.getInt("star", View.GONE);
		adapter1 = new SlidemenulListAdapter(timepath.this, sixin_flag);
		mDrawerList.setAdapter(adapter1);
	}
	/**
	 * Sets index 3 of sixin_flag to VISIBLE when the chat SDK reports any unread message and to
	 * GONE at zero, then rebuilds the drawer adapter in both cases.
	 */
	public void updateUnreadLabel() {
		int count = getUnreadMsgCountTotal();
		if (count > 0) {
			sixin_flag[3] = View.VISIBLE;
			adapter1 = new SlidemenulListAdapter(timepath.this, sixin_flag);
			mDrawerList.setAdapter(adapter1);
		} else {
			sixin_flag[3] = View.GONE;
			adapter1 = new SlidemenulListAdapter(timepath.this, sixin_flag);
			mDrawerList.setAdapter(adapter1);
		}
	}
	/**
	 * Handles the chat SDK's new-message broadcast. If ChatActivity is open on the conversation
	 * the message belongs to (the group id for a group chat, the sender otherwise), it returns
	 * without aborting so the broadcast goes on; for any other message it aborts and refreshes the
	 * unread badge.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 主页面收到消息后，主要为了提示未读，实际消息内容需要到chat页面查看

			String from = intent.getStringExtra("from");
			// 消息id
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			if (ChatActivity.activityInstance != null) {
				if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					if (message.getTo().equals(
							ChatActivity.activityInstance.getToChatUsername()))
						return;
				} else {
					if (from.equals(ChatActivity.activityInstance
							.getToChatUsername()))
						return;
				}
			}
			// 中止广播，否则在ChatActivity中会收到这个广播
			abortBroadcast();
			// 刷新未读消息数
			getUnreadMsgCountTotal();
			updateUnreadLabel();

		}

	}
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		return unreadMsgCountTotal;
	}

	/**
	 * Both receivers are unregistered here; any exception thrown by unregisterReceiver is
	 * swallowed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(msgReceiver);
			unregisterReceiver(msgReceiver1);
		} catch (Exception e) {
		}
	}
	/**
	 * Runs only with a stored cookie: recomputes the unread badge and reloads the persisted push
	 * flags, so preference values written while this screen was paused are reflected in the
	 * drawer.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!Util.getPreference("cookie").equals("")) {
			updateUnreadLabel();
			notification();
			EMChatManager.getInstance().activityResumed();
		}
	}
	//判断是否关注
	public void get_isguanzhu(String uri) {
		// The response's "info" boolean sets is_guanzhu and the add_contact or yiguanzhu icon.
		// onFinish, which runs after either outcome, then installs the toggle listener. On failure
		// or a parse error is_guanzhu keeps its value (false on first load), so the listener whose
		// first click adds the contact is installed.
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		client.getHttpContext();
		// The stored cookie preference is added as a cookie named "Cookie" and the store is
		// attached to the client; each request method in this activity repeats this setup.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		myCookieStore.addCookie(new BasicClientCookie("Cookie", Util
				.getPreference("cookie")));
		client.setCookieStore(myCookieStore);
		client.get(uri, new AsyncHttpResponseHandler() {
			private parseJson pjson;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					try {
						JSONTokener jsonParser = new JSONTokener(new String(
								responseBody));
						JSONObject person = (JSONObject) jsonParser
								.nextValue();
						Boolean result = person.getBoolean("info");
						is_guanzhu = result;
						if(is_guanzhu==false){
							time_addcontact.setImageResource(R.drawable.add_contact);
						}else{
							time_addcontact.setImageResource(R.drawable.yiguanzhu);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if(is_guanzhu==false){
					// Listener for a false server answer: with is_guanzhu_int at 0 a click adds
					// the chat contact, switches to the yiguanzhu icon and calls the add URL; at 1
					// it reverses all three with the cancel URL. The icon changes before the
					// server answers.
					time_addcontact.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if(is_guanzhu_int==0){
								try {
									EMContactManager.getInstance().addContact("selralio_" + uid, "加个好友呗");
								} catch (EaseMobException e) {
									e.printStackTrace();
								}
								time_addcontact.setImageResource(R.drawable.yiguanzhu);
								is_guanzhu_int=1;
								addguanzhu(myUri.uri_add_guanzhu+uid);
							}else{
								try {
									EMContactManager.getInstance().deleteContact("selralio_" + uid);
								} catch (EaseMobException e) {
									e.printStackTrace();
								}
								time_addcontact.setImageResource(R.drawable.add_contact);
								is_guanzhu_int=0;
								addguanzhu(myUri.uri_quxiao_guanzhu+uid);
							}
						}
					});
						
							
				}else{
					// Mirror case for a true answer: the first click deletes the contact and calls
					// the cancel URL, the next adds it back and calls the add URL, with
					// is_guanzhu_int flipping the same way.
					time_addcontact.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if(is_guanzhu_int==0){
								try {
									EMContactManager.getInstance().deleteContact("selralio_" + uid);
								} catch (EaseMobException e) {
									e.printStackTrace();
								}
								time_addcontact.setImageResource(R.drawable.add_contact);
								is_guanzhu_int=1;
								addguanzhu(myUri.uri_quxiao_guanzhu+uid);
							}else{
								try {
									EMContactManager.getInstance().addContact("selralio_" + uid, "加个好友呗");
								} catch (EaseMobException e) {
									e.printStackTrace();
								}
								time_addcontact.setImageResource(R.drawable.yiguanzhu);
								is_guanzhu_int=0;
								addguanzhu(myUri.uri_add_guanzhu+uid);
							}
						}
					});
				}
			}

		});
	}
	// 弹出的Dialog用户选择头像的来源
	private void showDialog() {
		// Item 0 opens ImgFileListActivity1 with this uid and finishes this activity; item 1
		// starts the camera with request code 1, which onActivityResult handles.
		new AlertDialog.Builder(this)
				.setItems(new String[] { "从相册中选择", "拍照" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								switch (arg1) {
								case 0:// 从图库中选择图片
									Intent intent11 = new Intent();
									intent11.setClass(timepath.this, ImgFileListActivity1.class);
									Bundle bundle = new Bundle();
									bundle.putString("uid", uid);
									intent11.putExtras(bundle);
									startActivity(intent11);
									timepath.this.finish();
									break;
								case 1:// 拍照添加图片
									Intent getImageByCamera = new Intent(
											"android.media.action.IMAGE_CAPTURE");
									startActivityForResult(getImageByCamera, 1);
									break;
								}
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	//相机拍摄图片返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful camera result with request code 1 is processed: the bitmap is written
		// as a JPEG under /sdcard/selralio/ and then sent as "new_profile" through upload_img.
		// Other results reach only the super call at the end.
		getContentResolver();
		// requestCode 对应 startActivityForResult 的第二个参数，1 表示拍照
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
				Log.v("TestFile", "SD card is not avaiable/writeable right now.");
				return;
			}
			FileOutputStream outStream = null;
			File dir = new File("/sdcard/selralio/");
			dir.mkdirs();// 创建文件夹
			try {
				super.onActivityResult(requestCode, resultCode, data);
				// With IMAGE_CAPTURE and no output URI, the camera returns a small preview bitmap
				// in the "data" extra; that preview, not a full-size photo, is what gets saved and
				// uploaded.
				Bundle bundle = data.getExtras();
				// 获取相机返回的数据，并转换为图片格式
				myBitmap = (Bitmap) bundle.get("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			Date date = new Date(resultCode);
			String time = format.format(date);
			String fn = "/sdcard/selralio/" + time + ".jpg";
			try {
				// If the file cannot be opened, outStream stays null and the finally block skips
				// flush and close.
				outStream = new FileOutputStream(fn);
				myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (outStream != null) {
						outStream.flush();
						outStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			//直接提交图片
			imageBitmap = myBitmap;
			RequestParams params1 = new RequestParams();
			File file=new File(fn);
			try {
				params1.put("new_profile", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			upload_img(myUri.uri_change_touxiang,params1);
		}
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	//上传图片
	public void upload_img(String uri, RequestParams params) {
		// Posts the multipart params with the cookie attached. The progress dialog belongs to this
		// one handler: it is shown on the first progress callback and dismissed in onFinish, which
		// runs after success or failure. A 200 shows a toast and puts imageBitmap into the avatar
		// view.
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				getApplicationContext());
		myCookieStore.addCookie(new BasicClientCookie("Cookie", Util
				.getPreference("cookie")));
		client.setCookieStore(myCookieStore);
		client.post(uri, params, new AsyncHttpResponseHandler() {

			private parseJson pjson;
			private final ProgressDialog dialog = new ProgressDialog(timepath.this);

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					Toast.makeText(timepath.this, "上传成功", Toast.LENGTH_SHORT)
							.show();
					touxiang_img.setImageBitmap(imageBitmap);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
				Toast.makeText(timepath.this, "添加失败，请检查网络", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				this.dialog.setMessage("正在上传图片，请稍后...");
				this.dialog.show();
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onFinish() {
				this.dialog.dismiss();
				super.onFinish();
			}
		});

	}
	
	//获取个人信息
	public void get_own_info() {
		// Fetches the profile for uid. The "info" value is read with getString and parsed again as
		// an object, which works whether the server sends a nested object or a JSON string. alias
		// and profile are kept for the chat button and avatar viewer, and the avatar and name
		// views are filled.
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				App.mContext);
		myCookieStore.addCookie(new BasicClientCookie("Cookie", Util
				.getPreference("cookie")));
		client.setCookieStore(myCookieStore);
		client.get(myUri.uri_get_index + uid, new AsyncHttpResponseHandler() {
			private parseJson pjson;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					try {
						JSONTokener jsonParser = new JSONTokener(new String(
								responseBody));
						JSONObject person = (JSONObject) jsonParser.nextValue();
						String person1 = person.getString("info");
						jsonParser = new JSONTokener(person1);
						JSONObject person2 = (JSONObject) jsonParser.nextValue();
						alias=person2.getString("alias");
						profile=person2.getString("profile");
						imageloader.DisplayImage(person2.getString("profile"), touxiang_img);
						time_name.setText(person2.getString("alias"));
					} catch (JSONException ex) {
						System.out.println("Json parse error");
						ex.printStackTrace();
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
	
	//关注某人
	public void addguanzhu(String uri) {
		// Called with either the add or the cancel URL plus uid. The only answer it acts on is an
		// "info" text equal to the can't-follow-yourself message, which shows a toast; other
		// answers and failures change nothing, so the icon already switched by the click stays as
		// it is.
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				App.mContext);
		myCookieStore.addCookie(new BasicClientCookie("Cookie", Util
				.getPreference("cookie")));
		client.setCookieStore(myCookieStore);
		
		client.get(uri, new AsyncHttpResponseHandler() {
			private parseJson pjson;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					try {
						JSONTokener jsonParser = new JSONTokener(new String(
								responseBody));
						JSONObject person = (JSONObject) jsonParser
								.nextValue();
						if (person.getString("info").equals("can't follow yourself!")) {
							Toast.makeText(timepath.this, "不能添加自己", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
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

	//获取关注我的人数
	public void get_guanzhu_me() {
		// Shows the length of the "info" array as the count in fensi_num; an array of three
		// entries sets the text to "3". On a JSON error it returns before touching the view.
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				App.mContext);
		myCookieStore.addCookie(new BasicClientCookie("Cookie", Util
				.getPreference("cookie")));
		client.setCookieStore(myCookieStore);
		client.get(myUri.uri_get_guanzhume + uid,
				new AsyncHttpResponseHandler() {
					private parseJson pjson;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							try {
								JSONObject person = new JSONObject(new String(
										responseBody));
								JSONArray numberList = person
										.getJSONArray("info");
								user_item_string = new String[numberList
										.length()];
								for (int i = 0; i < user_item_string.length; i++) {
									user_item_string[i] = new String();
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
								return;
							}
							fensi_num.setText(String.valueOf(user_item_string.length));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						error.printStackTrace();
					}
				});
	}

	// 获取列表item数据
	public List<HashMap<String, Object>> getData() {
		// Turns user_item into row maps for TimelineAdapter. uptime must be at least 16
		// characters: for a value shaped like yyyy-MM-dd HH:mm:ss, characters 5 to 9 give MM-dd
		// for "date" and 11 to 15 give HH:mm for "time". "uri" holds the whole show_picture array,
		// and "title" is the same fixed text for every row.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < user_item.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			String strs = "这是第2行测试数据";
			map.put("title", strs);
			map.put("date", user_item[i].uptime.substring(5, 10));
			map.put("time", user_item[i].uptime.substring(11, 16));
			// 列表是文本说明
			map.put("type", "1");
			map.put("itemid", user_item[i].itemid);
			map.put("uid", user_item[i].uid);
			map.put("uri", user_item[i].show_picture);
			list.add(map);
		}
		return list;
	}

	// 获取某人的作品信息
	public void get_disvover(String uri) {
		// Fetches the first page for onCreate and onRefresh. Each "info" entry becomes a user_item
		// in a freshly sized array, and loadData(0) replaces list only after every entry has
		// parsed; a JSONException returns first, so the visible list keeps its rows. The progress
		// dialog follows the same show-on-progress, dismiss-on-finish pattern as upload_img.
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				getApplicationContext());
		myCookieStore.addCookie(new BasicClientCookie("Cookie", Util
				.getPreference("cookie")));
		client.setCookieStore(myCookieStore);
		client.get(uri, new AsyncHttpResponseHandler() {
			private parseJson pjson;
			private final ProgressDialog dialog = new ProgressDialog(timepath.this);

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					try {
						JSONObject person = new JSONObject(new String(
								responseBody));
						JSONArray numberList = person.getJSONArray("info");
						user_item = new user_item[numberList.length()];
						for (int i = 0; i < user_item.length; i++) {
							user_item[i] = new user_item();
						}
						// likes, comments and shares arrive as strings and go through
						// Integer.parseInt; a non-numeric value throws NumberFormatException,
						// which the JSONException catch below does not cover.
						for (int i = 0; i < numberList.length(); i++) {
							JSONObject jsonObj1 = (JSONObject) numberList
									.opt(i);
							user_item[i].uid = jsonObj1.getString("uid");
							user_item[i].itemid = jsonObj1.getString("itemid"); 
							user_item[i].uptime = jsonObj1.getString("uptime");
							user_item[i].intro = jsonObj1.getString("intro");
							user_item[i].sources = jsonObj1
									.getString("sources");
							// sources is the text of a JSON array; wrapping it as the value of a
							// "sources" key lets getJSONArray read it. For sources of
							// ["a.jpg","b.jpg"], show_picture gets two entries.
							JSONObject ja = new JSONObject("{'sources':"
									+ user_item[i].sources + "}");
							JSONArray numberList1 = ja
									.getJSONArray("sources");
							// 分享图像
							user_item[i].show_picture = new String[numberList1
									.length()];
							for (int j = 0; j < numberList1.length(); j++) {
								user_item[i].show_picture[j] = numberList1
										.getString(j);
							}
							// 赞
							user_item[i].likes = Integer.parseInt(jsonObj1
									.getString("likes"));
							// 评论
							user_item[i].comments = Integer.parseInt(jsonObj1
									.getString("comments"));
							// 分享
							user_item[i].shares = Integer.parseInt(jsonObj1
									.getString("shares"));
						}
					} catch (JSONException ex) {
						ex.printStackTrace();
						return;
					}
					loadData(0);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				this.dialog.setMessage("数据加载中，请稍后...");
				this.dialog.show();
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onFinish() {
				this.dialog.dismiss();
				super.onFinish();
			}
		});
	}
	/**
	 * Same parsing as get_disvover, for a later page and without a progress dialog. Because
	 * user_item is replaced by this page alone, loadData(1) appends just these rows after those
	 * already in list.
	 */
	public void get_disvover_jiazai(String uri) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				getApplicationContext());
		myCookieStore.addCookie(new BasicClientCookie("Cookie", Util
				.getPreference("cookie")));
		client.setCookieStore(myCookieStore);
		client.get(uri, new AsyncHttpResponseHandler() {
			private parseJson pjson;
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					try {
						JSONObject person = new JSONObject(new String(
								responseBody));
						JSONArray numberList = person.getJSONArray("info");
						user_item = new user_item[numberList.length()];
						for (int i = 0; i < user_item.length; i++) {
							user_item[i] = new user_item();
						}
						for (int i = 0; i < numberList.length(); i++) {
							JSONObject jsonObj1 = (JSONObject) numberList
									.opt(i);
							user_item[i].uid = jsonObj1.getString("uid");
							user_item[i].itemid = jsonObj1.getString("itemid");
							user_item[i].uptime = jsonObj1.getString("uptime");
							user_item[i].intro = jsonObj1.getString("intro");
							user_item[i].sources = jsonObj1
									.getString("sources");
							JSONObject ja = new JSONObject("{'sources':"
									+ user_item[i].sources + "}");
							JSONArray numberList1 = ja
									.getJSONArray("sources");
							// 分享图像
							user_item[i].show_picture = new String[numberList1
									.length()];
							for (int j = 0; j < numberList1.length(); j++) {
								user_item[i].show_picture[j] = numberList1
										.getString(j);
							}
							// 赞
							user_item[i].likes = Integer.parseInt(jsonObj1
									.getString("likes"));
							// 评论
							user_item[i].comments = Integer.parseInt(jsonObj1
									.getString("comments"));
							// 分享
							user_item[i].shares = Integer.parseInt(jsonObj1
									.getString("shares"));
						}
					} catch (JSONException ex) {
						ex.printStackTrace();
						return;
					}
					loadData(1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	
	
	/**
	 * 下载图片
	 * 
	 * @param url
	 */
	public void get_img(String url) {
		// BinaryHttpResponseHandler accepts only the content types listed below; any other type
		// ends in onFailure and its toast. On success the bytes are decoded, and the bitmap is
		// written as a JPEG at quality 100 to tempPath after any existing file there is deleted.
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		// 指定只允许 image/png 或 image/jpeg
		String[] allowedTypes = new String[] { "image/png", "image/jpeg" };
		client.getHttpContext();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				getApplicationContext());
		myCookieStore.addCookie(new BasicClientCookie("Cookie", Util
				.getPreference("cookie")));
		client.setCookieStore(myCookieStore);
		client.get(url, new BinaryHttpResponseHandler(allowedTypes) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] binaryData) {
				String tempPath = Environment.getExternalStorageDirectory().getPath() + "manhua/temp.jpg";
				Log.e("binaryData:", "共下载了：" + binaryData.length);
				Bitmap bmp = BitmapFactory.decodeByteArray(binaryData, 0,
						binaryData.length);
				File file = new File(tempPath);// 将要保存图片的路径
				Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
				int quality = 100;
				try {
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();
					OutputStream stream = new FileOutputStream(file);
					bmp.compress(format, quality, stream);
					stream.close();
					Toast.makeText(getApplicationContext(),
							"下载成功\n" + tempPath, Toast.LENGTH_LONG).show();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] binaryData, Throwable error) {
				Toast.makeText(getApplicationContext(),"下载失败",Toast.LENGTH_LONG).show();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				super.onProgress(bytesWritten, totalSize);
				int count = (int) (bytesWritten * 1.0 / totalSize * 100);
				Log.e("下载 Progress>>>>>", bytesWritten + " / " + totalSize);
			}

			@Override
			public void onRetry(int retryNo) {
				super.onRetry(retryNo);
			}
		});
	}
	/**
	 * Rebuilds list from the current user_item through the replace path, without any network
	 * request.
	 */
	private void initData() {
		loadData(0);
	}

	/**
	 * On a new thread, waits 700 ms, builds rows with getData from the current user_item and posts
	 * them to handler with what as the mode: 0 replaces list, 1 appends. getData therefore reads
	 * user_item from the worker thread.
	 */
	private void loadData(final int what) {
		// 这里模拟从服务器获取数据
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 模拟一下网络延时
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData();
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * Created on the main thread together with the activity, so handleMessage runs there and may
	 * touch list and the views. Case 0 ends the refresh state and replaces the rows; case 1 ends
	 * the load state and appends. setResultSize gets the size of this batch alone, not of the
	 * whole list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			List<HashMap<String, Object>> result = (List<HashMap<String, Object>>) msg.obj;
			switch (msg.what) {
			case 0:
				lstv.onRefreshComplete();
				list.clear();// 清空原有数据
				list.addAll(result);
				break;
			case 1:
				lstv.onLoadComplete();
				list.addAll(result);
				break;
			}
			lstv.setResultSize(result.size());
			timelineAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Resets paging and refetches the first page, whose rows replace list through loadData(0).
	 */
	@Override
	public void onRefresh() {
		offset = 0;
		get_disvover(myUri.uri_get_uidzuopin + uid );
	}

	/**
	 * offset grows by 10 before the URL is built, so the first load-more asks for .../?offset=10;
	 * its rows come back through loadData(1) and are appended.
	 */
	@Override
	public void onLoad() {
		offset+=10;
		get_disvover_jiazai(myUri.uri_get_uidzuopin + uid + "/?"
				+ "offset=" + offset );
	}
	/**
	 * Creates the bottom popup and wires the drawer. The adapter made here gets no flag array; the
	 * flagged adapters built by notification, updateUnreadLabel and PushDemoReceiver replace it
	 * later. The transparent scrim leaves the page undimmed while the drawer is open.
	 */
	public void Initdrawer() {
		myBottomPop = new myBottomPop(this);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);

		mDrawerlinear = (RelativeLayout) findViewById(R.id.chouti_linear);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		// set up the drawer's list view with items and click listener
		adapter1 = new SlidemenulListAdapter(this);
		mDrawerList.setAdapter(adapter1);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		draw_bottom_bt = (Button) findViewById(R.id.drawer_bottom_bt);
		draw_bottom_bt.setOnClickListener(new bottom_listen());
		mDrawerLayout.closeDrawer(mDrawerlinear); // 一开始为了侧滑菜单出现的比较自然缓和
	}
	
	/**
	 * Each of positions 0 to 5 marks its item checked, closes the drawer, starts its own activity
	 * and finishes this one; position 3 first requires a stored cookie and otherwise only shows a
	 * login toast. Other positions do nothing.
	 */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {

		private Intent intent;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent = new Intent();
				intent.setClass(timepath.this, Main.class);
				startActivity(intent);
				timepath.this.finish();
				break;
			case 1:
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent = new Intent();
				intent.setClass(timepath.this, zan_list.class);
				startActivity(intent);
				timepath.this.finish();
				break;
			case 2:
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent = new Intent();
				intent.setClass(timepath.this, celan_pinglun.class);
				startActivity(intent);
				timepath.this.finish();
				break;
			case 3:
				if (Util.getPreference("cookie").equals("")) {
					Toast.makeText(timepath.this, "请登录", Toast.LENGTH_SHORT).show();
				} else {
					mDrawerList.setItemChecked(position, true);
					mDrawerLayout.closeDrawer(mDrawerlinear);
					intent = new Intent();
					intent.setClass(timepath.this, siliao.class);
					startActivity(intent);
					timepath.this.finish();
				}
				break;
			case 4:
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent = new Intent();
				intent.setClass(timepath.this, shoucang.class);
				startActivity(intent);
				timepath.this.finish();
				break;
			case 5:
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerlinear);
				intent = new Intent();
				intent.setClass(timepath.this, faxian.class);
				startActivity(intent);
				timepath.this.finish();
				break;
			}
		}
	}

	/**
	 * Toggles myBottomPop: dismisses it when it is showing, otherwise shows it at the bottom of
	 * the main_linearouuid view.
	 */
	public class bottom_listen implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (myBottomPop.isShowing()) {
				myBottomPop.dismiss();
			} else {
				myBottomPop.showAtLocation((View) findViewById(R.id.main_linearouuid),
						Gravity.BOTTOM, 0, 0);
			}
		}
	}
	/**
	 * Only GET_MSG_DATA changes state. After a feedback receipt is sent for the task and message
	 * ids, a payload of comment, like or star sets sixin_flag index 2, 1 or 4 and the "comment",
	 * "zan" or "star" preference to VISIBLE, and the cancel_ forms set them to GONE.
	 */
	private class PushDemoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt(PushConsts.CMD_ACTION));
			String taskid;
			String messageid;
			boolean result = false;
			switch (bundle.getInt(PushConsts.CMD_ACTION)) {
			case PushConsts.GET_MSG_DATA:
				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");

				taskid = bundle.getString("taskid");
				messageid = bundle.getString("messageid");
				// 第三方回执调用接口
				result = PushManager.getInstance().sendFeedbackMessage(
						context, taskid, messageid, 90001);
				System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
				// Flags written here persist in the "notify" preferences; notification reads the
				// same keys back in onResume.
				preferences1 = getSharedPreferences("notify",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences1.edit();
				// With a null payload nothing is written or rebuilt; an unrecognised payload text
				// still commits the empty edit and rebuilds the drawer adapter.
				if (payload != null) {
					String data = new String(payload);

					Log.d("GetuiSdkDemo", "Got Payload:" + data);
					// 处理透传（payload）数据
					if (data.equals("comment")) {
						sixin_flag[2] = View.VISIBLE;
						editor.putInt("comment", View.VISIBLE);
					}
					if (data.equals("cancel_comment")) {
						sixin_flag[2] = View.GONE;
						editor.putInt("comment", View.GONE);
					}
					if (data.equals("like")) {
						sixin_flag[1] = View.VISIBLE;
						editor.putInt("zan", View.VISIBLE);
					}
					if (data.equals("cancel_like")) {
						sixin_flag[1] = View.GONE;
						editor.putInt("zan", View.GONE);
					}
					if (data.equals("star")) {
						sixin_flag[4] = View.VISIBLE;
						editor.putInt("star", View.VISIBLE);
					}
					if (data.equals("cancel_star")) {
						sixin_flag[4] = View.GONE;
						editor.putInt("star", View.GONE);
					}
					editor.commit();
					adapter1 = new SlidemenulListAdapter(timepath.this, sixin_flag);
					mDrawerList.setAdapter(adapter1);
				}
				break;

			case PushConsts.GET_CLIENTID:
				// 获取ClientID(CID)
				bundle.getString("clientid");
				break;

			default:
				break;
			}
		}
	}
}
