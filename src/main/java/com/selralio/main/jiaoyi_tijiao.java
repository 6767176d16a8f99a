/*
 * Lets a logged-in user list a work for sale: pick or photograph a finished-work picture, then
 * process pictures, upload each batch, and submit the form with the server paths those uploads
 * return. Gallery picks finish this activity, and onCreate then handles a "files" path list and a
 * "log" flag that arrive as extras; camera shots come back through onActivityResult instead.
 * Finished-work uploads go through upload_img, which fills jiaoyizuopin_img, and process uploads
 * go through upload_img1, which fills upload_img_item; the submit handler needs both arrays to be
 * non-empty. Default shared preferences carry local paths ("file_set") and server paths
 * ("file_uri") from one instance to the next. A side drawer shows badges kept in sixin_flag, which
 * chat and push broadcast receivers update and onResume restores.
 */
package com.selralio.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.selralio.Main;
import com.selralio.R;
import com.selralio.chatuidemo.widget.siliao;
import com.selralio.http_connect.Util;
import com.selralio.http_connect.myUri;
import com.selralio.http_connect.parseJson;
import com.selralio.logic.ImgFileListActivity2;
import com.selralio.logic.ImgFileListActivity3;
import com.selralio.my_adpter.SlidemenulListAdapter;
import com.selralio.my_adpter.shangchuan_item_adpter;
import com.selralio.mypopmenu.myBottomPop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class jiaoyi_tijiao extends Activity{
	private TextView shangchuan_tv;
	private ImageView shangchuan;
	private ImageView hv;
	private GridView gv;
	private RelativeLayout shangchuanguocheng_rela;
	private RelativeLayout shangchuan_rela;
	private ImageView shangchuanguocheng_img;
	private shangchuan_item_adpter g_adpter;
	private EditText jieshao_edit;
	private EditText zuopinmingcheng;
	private EditText zhifubaozhanghao;
	private EditText jitianfahuo;
	private EditText dingjia;
	private EditText kuaidigongsi;
	private ImageView tijiao_bt;
	private CheckBox tongyi;
	private Intent intent;
	private SharedPreferences preferences;
	private SharedPreferences preferences1;
	/**
	 * Prefix placed before each process path when the submit string is built. The submit handler
	 * resets it to "" first, so paths are joined exactly as the server returned them.
	 */
	private String upload_base_uri;
	private String upload_base_uri1;
	/**
	 * Server paths of process pictures, filled by upload_img1 from the response's "info" array. It
	 * stays null until such an upload succeeds, which blocks submission.
	 */
	private String[] upload_img_item;
	/**
	 * Latest camera picture, taken from the camera result's "data" extra. It is both the bitmap
	 * written to the JPEG file and the one shown in the grid.
	 */
	private Bitmap myBitmap;
	/**
	 * Value of the "info" field in the submit response.
	 */
	private String item_id;
	/**
	 * Server paths of finished-work pictures, set by upload_img on success or restored from the
	 * saved "file_uri" set in onCreate.
	 */
	private String[] jiaoyizuopin_img;
    private NewMessageBroadcastReceiver msgReceiver;
    private PushDemoReceiver msgReceiver1;
    /**
     * Bitmaps of the current batch, each stored under the key "picture". upload_img1 shows this
     * list in the grid, and the camera paths clear it so that it holds only the new photo.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Finished-work bitmaps decoded from the saved "file_set" paths. They are used to redraw the
     * large image after a process upload in a new instance.
     */
    private List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
    /**
     * Last bitmap decoded in an onCreate path loop. upload_img shows it in the large image whether
     * the upload succeeds or fails.
     */
    private Bitmap imageBitmap;
    private Bitmap imageBitmap1;
    /**
     * Raw bytes of the most recent picture: the JPEG encoding of a camera shot, or the bytes read
     * from a content URI.
     */
    private byte[] mContent;
    private ArrayList<String> listfile = new ArrayList<String>();
    /**
     * Multipart field names. Picture i of a batch is sent under up[i], so the first picture goes
     * out as "up1" and the third as "up3".
     */
    private String[] up = {"up1","up2","up3","up4","up5"};
	/**
	 * Each entry holds an Android visibility value for one drawer badge, View.VISIBLE or
	 * View.GONE. Index 1 is likes, 2 comments, 3 private messages and 4 stars. Indexes 0 and 5
	 * are never changed here.
	 */
	private int[] sixin_flag = {View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE,View.GONE,};
	private SlidemenulListAdapter adapter;
	CustomTitleBar1 title;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private RelativeLayout mDrawerlinear;
	private Button draw_bottom_bt;
	private myBottomPop myBottomPop;
	private int[] sixin_flag1 = {View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,};
	/**
	 * Binds the views and the drawer, wires listeners according to login state, and then, if
	 * extras are present, uploads the paths they carry. Initdrawer runs before the receivers are
	 * registered, because their handlers set adapters on mDrawerList.
	 */
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomTitleBar1.getTitleBar(this, "交易平台", R.drawable.jiaoyipingtai_bt);	
        setContentView(R.layout.jiaoyi_tijiao);
		shangchuan_tv = (TextView) findViewById(R.id.shangchuan1);
		shangchuan = (ImageView) findViewById(R.id.shangchuan_img);
		hv = (ImageView) findViewById(R.id.personal_img_gridview);
		gv = (GridView) findViewById(R.id.personal_img_gridview1);
		shangchuanguocheng_img = (ImageView) findViewById(R.id.shangchuanguocheng_img);
		jieshao_edit = (EditText) findViewById(R.id.jieshao_edit);
		zuopinmingcheng = (EditText) findViewById(R.id.zuopinmingcheng);
		zhifubaozhanghao = (EditText) findViewById(R.id.zhifubaozhanghao);
		jitianfahuo = (EditText) findViewById(R.id.jitianfahuo);
		dingjia = (EditText) findViewById(R.id.dingjia);
		kuaidigongsi = (EditText) findViewById(R.id.kuaidigongsi);
		tijiao_bt = (ImageView) findViewById(R.id.tijiao_bt);
		tongyi = (CheckBox) findViewById(R.id.tongyi_check);
		shangchuan_rela = (RelativeLayout)findViewById(R.id.shangchuan_rela);
		shangchuan_rela.setVisibility(View.VISIBLE);
		shangchuanguocheng_rela = (RelativeLayout)findViewById(R.id.shangchuan_guocheng_rela);
		shangchuanguocheng_rela.setVisibility(View.VISIBLE);
		//侧滑栏
		Initdrawer();
		// An empty stored cookie means the user is not logged in. The pickers still get listeners,
		// which check login again when tapped, but no receivers are registered and the submit
		// button only shows a toast.
		if(Util.getPreference("cookie").equals("")){	

       	 	Toast.makeText(jiaoyi_tijiao.this, "请登录", Toast.LENGTH_SHORT).show();
        	shangchuan_tv.setOnClickListener(new onclick());
	    	shangchuan.setOnClickListener(new onclick());
	    	shangchuanguocheng_rela.setOnClickListener(new onclick1());
            tijiao_bt.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				Toast.makeText(jiaoyi_tijiao.this, "请登录", Toast.LENGTH_SHORT).show();
    				
    			}
    		});
	    }
		else{			
	    	shangchuan_tv.setOnClickListener(new onclick());
	    	shangchuan.setOnClickListener(new onclick());
	    	shangchuanguocheng_rela.setOnClickListener(new onclick1());
	        msgReceiver = new NewMessageBroadcastReceiver();
	        // Listens for the chat SDK's new-message broadcast. The priority places this receiver
	        // in the order of an ordered broadcast, and abortBroadcast in its handler only takes
	        // effect for ordered broadcasts.
	        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
	        intentFilter.setPriority(3);
	        registerReceiver(msgReceiver, intentFilter);
		msgReceiver1 = new PushDemoReceiver();
		// Registers the push receiver under the action named here. It updates the like, comment
		// and star badges.
		IntentFilter intentFilter1 = new IntentFilter("com.igexin.sdk.action.NXjrYPxvVF6rTOCVvaikdA");
		intentFilter1.setPriority(3);
		registerReceiver(msgReceiver1, intentFilter1);
        tijiao_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Login is checked again when the button is tapped, so a cookie cleared after
				// onCreate still blocks submission.
				if(Util.getPreference("cookie").equals("")){
					Toast.makeText(jiaoyi_tijiao.this, "请登录", Toast.LENGTH_SHORT).show();
				}
				else{
				// Fields are checked in form order and only the first empty one is reported. A
				// field holding only spaces counts as filled.
				if(jieshao_edit.getText().toString().equals("")){
					Toast.makeText(jiaoyi_tijiao.this, "没有填写背后的故事", Toast.LENGTH_SHORT).show();
				}
				else if(zuopinmingcheng.getText().toString().equals("")){
					Toast.makeText(jiaoyi_tijiao.this, "没有填写作品名称", Toast.LENGTH_SHORT).show();
				}
				else if(zhifubaozhanghao.getText().toString().equals("")){
					Toast.makeText(jiaoyi_tijiao.this, "没有填写支付宝账号", Toast.LENGTH_SHORT).show();
				}
				else if(jitianfahuo.getText().toString().equals("")){
					Toast.makeText(jiaoyi_tijiao.this, "没有填写几天后发货", Toast.LENGTH_SHORT).show();
				}
				else if(dingjia.getText().toString().equals("")){
					Toast.makeText(jiaoyi_tijiao.this, "没有填写定价", Toast.LENGTH_SHORT).show();
				}
				else if(kuaidigongsi.getText().toString().equals("")){
					Toast.makeText(jiaoyi_tijiao.this, "没有填写快递公司", Toast.LENGTH_SHORT).show();
				}
				else{

		        	RequestParams params = new RequestParams();
		        	String upload_type = "";
					upload_base_uri = "";
		        	upload_base_uri1 = "";
					String upload_type1 = "";
		        	// Both uploads must have succeeded: process paths must be in upload_img_item
		        	// and finished-work paths in jiaoyizuopin_img. A null or empty array for
		        	// either one stops the request.
		        	if((upload_img_item==null)||(jiaoyizuopin_img==null)||(upload_img_item.length==0)||(jiaoyizuopin_img.length==0)){
		        		Toast.makeText(jiaoyi_tijiao.this, "没有选择上传的图片，请上传交易作品和过程图", Toast.LENGTH_SHORT).show();
					}
		        	else{
					// Joins the paths with commas and adds no trailing comma: {"a","b","c"}
					// becomes "a,b,c", and a single path stays as it is.
					for(int i = 0; i< upload_img_item.length ; i++)
					{
						upload_type = upload_type + upload_base_uri+upload_img_item[i];
						if(i<upload_img_item.length-1){
							upload_type = upload_type+",";}
						}
					// Builds the finished-work string the same way, from jiaoyizuopin_img and
					// upload_base_uri1.
					for(int i = 0; i< jiaoyizuopin_img.length ; i++)
					{
						upload_type1 = upload_type1 + upload_base_uri1+jiaoyizuopin_img[i];
						if(i<jiaoyizuopin_img.length-1){
							upload_type1 = upload_type1+",";}
						}
					System.out.println("过程"+upload_type);
					System.out.println("交易"+upload_type1);
					
		        	// The finished-work list goes in "sources" and the process list in
		        	// "appendix_sources". The other fields are sent exactly as typed, with no
		        	// format check on price or days.
		        	params.put("trade_title", zuopinmingcheng.getText().toString());
		        	params.put("sources",upload_type1);
		        	params.put("appendix_sources",upload_type);
		        	
		        	params.put("deliver_day",jitianfahuo.getText().toString());
		        	params.put("express",kuaidigongsi.getText().toString());
		        	params.put("price",dingjia.getText().toString());
		        	params.put("story",jieshao_edit.getText().toString());
		        	params.put("alipay_account",zhifubaozhanghao.getText().toString());
		        	upload_allimg(myUri.uri_upload_alljiaoyiimg,params);
		        	}
			}
				}
			}
		});

		}
		// Extras arrive when this activity is started with a picked path list. A "log" value of
		// "0" marks finished-work files, and any other value marks process files.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null)
        {
        	RequestParams params1 = new RequestParams();
        	// Any extras bundle must carry "log", because its value is compared directly without a
        	// null check.
        	if(bundle.getString("log").equals("0")){
        		if(bundle.getStringArrayList("files")==null){}
        		else{
		        	listfile = bundle.getStringArrayList("files");
		        	String[] paths = listfile.toArray(new String[0]);
		        	preferences = PreferenceManager.getDefaultSharedPreferences(this);
					SharedPreferences.Editor editor = preferences.edit();
		        	// The local paths are saved as "file_set" so that a later process upload, even
		        	// one in a new instance, can see that finished work was chosen and can redraw
		        	// it.
		        	Set<String> siteno = new HashSet<String>();
		        	for(int i = 0;i<paths.length;i++){	
					siteno.add(paths[i]);
					imageBitmap = BitmapFactory.decodeFile(paths[i]);
					File file = new File(paths[i]);
					try {
						// Picture i is added under up[i]. A path that cannot be opened is only
						// logged: it is left out of the request, but its bitmap still goes into
						// list.
						params1.put(up[i], file);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("picture", imageBitmap);
					list.add(map);
		        	}
					editor.putStringSet("file_set",siteno);
					editor.commit();
					// The upload runs asynchronously, and jiaoyizuopin_img is filled only when the
					// response arrives.
					upload_img(myUri.uri_upload_jiaoyiimg,params1);

        		}
        	}
        	else{
        		if(bundle.getStringArrayList("files")==null){}
        		else{
        			preferences = PreferenceManager.getDefaultSharedPreferences(this);      
        			// Restores the finished-work state from the earlier upload: the local paths
        			// are used to redraw the large image, and the server paths fill
        			// jiaoyizuopin_img so that the submit check can pass in this new instance.
        			Set<String> file_set = preferences.getStringSet("file_set", null);
        			String[] file_set_string = file_set.toArray(new String[0]);
        			Set<String> file_uri = preferences.getStringSet("file_uri", null);
        			jiaoyizuopin_img = file_uri.toArray(new String[0]);
        			for(int i = 0;i<file_set_string.length;i++){	
        			imageBitmap1 = BitmapFactory.decodeFile(file_set_string[i]);
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("picture", imageBitmap1);
					list1.add(map1);
        			}
        			
        			// The newly picked process files are then decoded into list and added to the
        			// request in the same way as finished work.
        			listfile = bundle.getStringArrayList("files");
		        	String[] paths = listfile.toArray(new String[0]);
		        	for(int i = 0;i<paths.length;i++){	
					imageBitmap = BitmapFactory.decodeFile(paths[i]);
					File file = new File(paths[i]);
					try {
						params1.put(up[i], file);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("picture", imageBitmap);
					list.add(map);
		        	}
		        	// Replaces file_set with a set whose only element is null. onclick1 then reads
		        	// null as the first element, so the next process pick asks for a finished-work
		        	// upload first.
		        	SharedPreferences.Editor editor = preferences.edit();
		        	Set<String> siteno = new HashSet<String>();
					siteno.add(null);
					editor.putStringSet("file_set",siteno);
					editor.commit();
		        	upload_img1(myUri.uri_upload_jiaoyiimg,params1);
        		}
        	}
        }
	}
	/**
	 * Copies the badge flags that PushDemoReceiver stored into sixin_flag and rebuilds the drawer
	 * adapter. This way, badges set while the screen was away reappear when onResume calls it.
	 */
	public void notification()
	{
		// Badge flags read from preferences default to View.GONE, hidden, when no push has stored them
		// yet. Index 3 is left as it is, because updateUnreadLabel sets it from the chat unread
		// count.
		preferences1 = getSharedPreferences("notify", Context.MODE_PRIVATE);
		sixin_flag[1] = preferences1.getInt("zan", View.GONE);
		sixin_flag[2] = preferences1.getInt("comment", View.GONE);
		sixin_flag[4] = preferences1.getInt("star", View.GONE);
		adapter = new SlidemenulListAdapter(this,sixin_flag);
		mDrawerList.setAdapter(adapter);
	}
	/**
	 * 刷新未读消息数
	 */
	public void updateUnreadLabel() {
		
	    // Badge 3 shows when any chat message is unread: a count of 2 sets it to VISIBLE, and 0
	    // sets it to GONE. A new adapter is set in both branches so the list redraws with the
	    // current flags.
	    int count = getUnreadMsgCountTotal();
	    if (count > 0) {
	    	sixin_flag[3] = View.VISIBLE;
			adapter = new SlidemenulListAdapter(this,sixin_flag);
			mDrawerList.setAdapter(adapter);
	    } else {
	    	sixin_flag[3] = View.GONE;
			adapter = new SlidemenulListAdapter(this,sixin_flag);
			mDrawerList.setAdapter(adapter);
	    }
	}

	/**
	 * 获取未读消息数
	 */
	public int getUnreadMsgCountTotal() {
		
	    int unreadMsgCountTotal = 0;
	    // The total covers all conversations, as the chat SDK reports it.
	    unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
	    return unreadMsgCountTotal;
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Neither receiver is registered when onCreate took the logged-out branch. The empty catch
	    // absorbs any exception that unregistering raises, so the second call is skipped only if
	    // the first one throws.
	    try {
	        unregisterReceiver(msgReceiver);
	        unregisterReceiver(msgReceiver1);
	    } catch (Exception e) {
	    }
	}

	/**
	 * 新消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // 主页面收到消息后，主要为了提示未读，实际消息内容需要到chat页面查看
	    	String from = intent.getStringExtra("from");
	        // 消息id
	        String msgId = intent.getStringExtra("msgid");
	        // Looks up the message by its id to learn its chat type and recipient.
	        EMMessage message = EMChatManager.getInstance().getMessage(msgId);
	        // When the open chat screen shows this conversation, the handler returns and the
	        // broadcast is left to reach that screen, with no badge change here. For a group
	        // message that means the group is the recipient; otherwise the sender is compared.
	        if (ChatActivity.activityInstance != null) {
	            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
	                if (message.getTo().equals(ChatActivity.activityInstance.getToChatUsername()))
	                    return;
	            } else {
	                if (from.equals(ChatActivity.activityInstance.getToChatUsername()))
	                    return;
	            }
	        }
	        // 终止广播，否则在ChatActivity中会收到这个广播
	        abortBroadcast();
	        getUnreadMsgCountTotal();//获取未读消息数
	        updateUnreadLabel();//刷新未读消息数
	        }
	    }
	/**
	 * Handles push broadcasts. A payload of comment, like or star turns that badge on, and its
	 * cancel_ form turns it off. Each change is also saved in the "notify" preferences, under the
	 * keys that notification reads back.
	 */
	private class PushDemoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle bundle = intent.getExtras();
			Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt(PushConsts.CMD_ACTION));
			
			switch (bundle.getInt(PushConsts.CMD_ACTION)) {
			
			// GET_MSG_DATA carries pass-through data and GET_CLIENTID the client ID. Any other
			// action is ignored.
			case PushConsts.GET_MSG_DATA:
				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");
				
				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");
				
				// 第三方回执调用接口
				boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
				System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
				
				preferences1 = getSharedPreferences("notify", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences1.edit();
				// The payload is decoded with the platform default charset. Any string other than
				// the six handled ones leaves the flags unchanged, but the commit and the adapter
				// rebuild still run.
				if (payload != null) {
					String data = new String(payload);
					
					Log.d("GetuiSdkDemo", "Got Payload:" + data);
					
					if(data.equals("comment")){
						sixin_flag[2] = View.VISIBLE;
						editor.putInt("comment",View.VISIBLE);
					}
					if(data.equals("cancel_comment")){
						sixin_flag[2] = View.GONE;
						editor.putInt("comment",View.GONE);
					}
					if(data.equals("like")){
						sixin_flag[1] = View.VISIBLE;
						editor.putInt("zan",View.VISIBLE);
					}
					if(data.equals("cancel_like")){
						sixin_flag[1] = View.GONE;
						editor.putInt("zan",View.GONE);
					}
					if(data.equals("star")){
						sixin_flag[4] = View.VISIBLE;
						editor.putInt("star",View.VISIBLE);
					}
					if(data.equals("cancel_star")){
						sixin_flag[4] = View.GONE;
						editor.putInt("star",View.GONE);
					}
					editor.commit();
					adapter = new SlidemenulListAdapter(jiaoyi_tijiao.this,sixin_flag);
					mDrawerList.setAdapter(adapter);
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
	/**
	 * Only a logged-in user gets the badge refresh and the chat SDK's resumed notice.
	 * updateUnreadLabel runs before notification, and both rebuild the adapter from the same
	 * shared sixin_flag array, so the second adapter carries all four badges.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(Util.getPreference("cookie").equals("")){}
		else{
		updateUnreadLabel();
		notification();
		EMChatManager.getInstance().activityResumed();
		}
	}	
	/**
	 * Posts the whole listing with the login cookie. On HTTP 200 it shows a toast and keeps the
	 * response's "info" string in item_id; a body that is not JSON or lacks "info" is only logged,
	 * and a failed request is only logged too.
	 */
	public void upload_allimg(String uri, final RequestParams params){
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		// The stored cookie string is added as a single cookie named "Cookie". upload_img and
		// upload_img1 set up the client the same way.
		PersistentCookieStore cookieStore = new PersistentCookieStore(getApplicationContext());
		BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
		cookieStore.addCookie(newCookie);

		client.setCookieStore(cookieStore);
		client.post(uri, params, new AsyncHttpResponseHandler() {
			private parseJson pjson;
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(statusCode==200){
					System.out.println(new String(responseBody)+"jiaoyi");
					
					Toast.makeText(jiaoyi_tijiao.this, "上传成功！！！", Toast.LENGTH_SHORT).show();
		            JSONObject demoJson;
					try {
						demoJson = new JSONObject(new String(responseBody));
						item_id = demoJson.getString("info");
						System.out.println(item_id);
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
	/**
	 * Uploads finished-work pictures and, on HTTP 200, records the server paths. Success and
	 * failure both hide the upload prompt and show imageBitmap in the large image.
	 */
	public void upload_img(String uri, final RequestParams params){
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		PersistentCookieStore cookieStore = new PersistentCookieStore(getApplicationContext());
		BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
		cookieStore.addCookie(newCookie);

		client.setCookieStore(cookieStore);
		client.post(uri, params, new AsyncHttpResponseHandler() {
			private parseJson pjson;
		    // One dialog per request: each onProgress callback sets the message and shows it, and
		    // onFinish dismisses it. The handler calls onFinish after either success or failure.
		    private ProgressDialog dialog = new ProgressDialog(jiaoyi_tijiao.this);
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(statusCode==200){
							Toast.makeText(jiaoyi_tijiao.this, "添加成功", Toast.LENGTH_SHORT).show();
					        JSONObject demoJson;
							try {
								demoJson = new JSONObject(new String(responseBody));
					            // "info" must be a JSON array of strings, one for each uploaded
					            // file. They are kept in jiaoyizuopin_img and also saved as
					            // "file_uri" for the process-upload visit. In that saved set their
					            // order is lost.
					            JSONArray numberList = demoJson.getJSONArray("info");  
					        	jiaoyizuopin_img = new String[numberList.length() ];
					        	preferences = PreferenceManager.getDefaultSharedPreferences(jiaoyi_tijiao.this);
								SharedPreferences.Editor editor = preferences.edit();
					        	Set<String> siteno = new HashSet<String>();
					            for(int i=0;i<numberList.length();i++){  
			                    	System.out.println(numberList.getString(i));
			                    	jiaoyizuopin_img[i] = numberList.getString(i);
			                    	siteno.add(numberList.getString(i));
			                    	
			                    }
					            editor.putStringSet("file_uri",siteno);
								editor.commit();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Runs whether or not the response parsed, so the prompt hides even
							// when no paths were stored.
							shangchuan_rela.setVisibility(View.INVISIBLE);
							hv.setImageBitmap(imageBitmap);
 
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
				Toast.makeText(jiaoyi_tijiao.this, "添加失败，请检查网络", Toast.LENGTH_SHORT).show();
				// The finished work did not reach the server, so process pictures wait for it again.
				preferences = PreferenceManager.getDefaultSharedPreferences(jiaoyi_tijiao.this);
				preferences.edit().remove("file_set").commit();
				shangchuan_rela.setVisibility(View.INVISIBLE);
				hv.setImageBitmap(imageBitmap);
			}  
		    public void onProgress(int bytesWritten, int totalSize) {    
		    	System.out.println(new String("jinlai progress"));
		        dialog.setMessage("正在添加图片，请稍后...");  
		        // 显示进度对话框    
		        dialog.show();  
		        super.onProgress(bytesWritten, totalSize);  
		    }  
		      
		    public void onFinish() {  
		    	System.out.println(new String("jinlai finish"));
		        // 关闭进度对话框    
		        dialog.dismiss();  
		        super.onFinish();  
		    }    
		});	
	}
	/**
	 * Uploads process pictures. On HTTP 200 it stores the returned paths in upload_img_item, hides
	 * both prompts and shows list in the grid; on failure it shows a toast and redraws the
	 * finished work if list1 has it.
	 */
	public void upload_img1(String uri, final RequestParams params){
		AsyncHttpClient client = new AsyncHttpClient();
		client.getHttpContext();
		PersistentCookieStore cookieStore = new PersistentCookieStore(getApplicationContext());
		BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
		cookieStore.addCookie(newCookie);

		client.setCookieStore(cookieStore);
		client.post(uri, params, new AsyncHttpResponseHandler() {
			private parseJson pjson;
		    private ProgressDialog dialog = new ProgressDialog(jiaoyi_tijiao.this);
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				System.out.println(statusCode);
				if(statusCode==200){
							Toast.makeText(jiaoyi_tijiao.this, "添加成功", Toast.LENGTH_SHORT).show();
					        JSONObject demoJson;
							try {
								demoJson = new JSONObject(new String(responseBody));
					            JSONArray numberList = demoJson.getJSONArray("info");  
					        	// The array is replaced, not appended to, so only the latest
					        	// process batch is submitted.
					        	upload_img_item = new String[numberList.length() ];
					            for(int i=0;i<numberList.length();i++){  
			                    	System.out.println(numberList.getString(i));
			                    	upload_img_item[i] = numberList.getString(i);
			                    }
							} catch (JSONException e) {
								e.printStackTrace();
							}
							shangchuanguocheng_rela.setVisibility(View.INVISIBLE);
							shangchuan_rela.setVisibility(View.INVISIBLE);
							// list1 holds the restored finished-work bitmaps only on the onCreate
							// path for a "log" value other than "0". After a camera process picture
							// it is empty, and the large image keeps what upload_img showed.
							if(!list1.isEmpty()){
							hv.setImageBitmap((Bitmap) list1.get(0).get("picture"));
							}
							// A new adapter over list shows every bitmap of the current batch,
							// replacing any earlier grid contents.
							g_adpter = new shangchuan_item_adpter(jiaoyi_tijiao.this, list);
							gv.setAdapter(g_adpter);
 
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
				Toast.makeText(jiaoyi_tijiao.this, "添加失败，请检查网络", Toast.LENGTH_SHORT).show();
				// On failure only the finished-work prompt is hidden. The process prompt stays
				// visible, so it can be tapped again to retry.
				shangchuan_rela.setVisibility(View.INVISIBLE);
				if(!list1.isEmpty()){
				hv.setImageBitmap((Bitmap) list1.get(0).get("picture"));
				}
			}  
		    public void onProgress(int bytesWritten, int totalSize) {    
		    	System.out.println(new String("jinlai progress"));
		        dialog.setMessage("正在添加图片，请稍后...");  
		        // 显示进度对话框    
		        dialog.show();  
		        super.onProgress(bytesWritten, totalSize);  
		    }  
		      
		    public void onFinish() {  
		    	System.out.println(new String("jinlai finish"));
		        // 关闭进度对话框    
		        dialog.dismiss();  
		        super.onFinish();  
		    }    
		});	
	}
	/**
	 * Tap handler for the finished-work prompt and its label. Logged-in users get the source
	 * chooser, and everyone else gets a login toast.
	 */
	private class onclick implements View.OnClickListener{


        @Override
        public void onClick(View arg0) {
        	if(Util.getPreference("cookie").equals("")){
                Toast.makeText(jiaoyi_tijiao.this, "请登录", Toast.LENGTH_SHORT).show();
            }
            else{
            	showDialog();
            
            }
        }

    }
	/**
	 * The gallery choice starts ImgFileListActivity3 with log "0" and finishes this screen. The
	 * camera choice uses request code 1, which onActivityResult routes to upload_img.
	 */
	private void showDialog() {
	    new AlertDialog.Builder(jiaoyi_tijiao.this)
	           .setItems(new String[] { "从相册中选择", "拍照" },
	            new DialogInterface.OnClickListener() {

	                @Override
	                public void onClick(DialogInterface arg0, int arg1) {
	                    switch (arg1) {
	                    case 0:                          
	                      Intent intent1 = new Intent();
	                      intent1.setClass(jiaoyi_tijiao.this, ImgFileListActivity3.class);
	          	    	  Bundle bundle = new Bundle();
	          	    	  bundle.putString("log", "0");
	          	    	  intent1.putExtras(bundle);
	                      jiaoyi_tijiao.this.startActivity(intent1);
	                      // finish() drops this instance together with its fields and form input.
	                      // Only preferences carry over to the next instance.
	                      jiaoyi_tijiao.this.finish();
	                      break;                          
	                    case 1:
	                      Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE");
	                      startActivityForResult(getImageByCamera, 1);
	                     
	                      break;
	                    default:
	                    }
	                }
	           }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                        dialog.dismiss();
	                    }
	           }).show();
	          
	   }
	/**
	 * Process pictures are allowed only after a finished-work pick has left a non-null first entry
	 * in "file_set". Both gallery and camera finished-work picks write that entry.
	 */
	private class onclick1 implements View.OnClickListener{
	    @SuppressLint("NewApi")
		@Override
	    public void onClick(View arg0) {
	    	if(Util.getPreference("cookie").equals("")){
	            Toast.makeText(jiaoyi_tijiao.this, "请登录", Toast.LENGTH_SHORT).show();
	        }
	        else{
	        	preferences = PreferenceManager.getDefaultSharedPreferences(jiaoyi_tijiao.this);        
	    		Set<String> file_set = preferences.getStringSet("file_set", null);
	    		// 尚未保存成品图时按空处理
	    		String[] file_set_string = (file_set == null || file_set.isEmpty()) ? new String[1] : file_set.toArray(new String[0]);
	    		System.out.println(file_set_string[0]+"zhelishi");
	    		if(file_set_string[0]==null){
	    			Toast.makeText(jiaoyi_tijiao.this, "请先上传交易成品，再上传过程图", Toast.LENGTH_SHORT).show();
	    		}
	    		else{
	        	showDialog1();
	    		}        
	        }
	    }

	}
	/**
	 * The same chooser for process pictures: the gallery choice goes to ImgFileListActivity2 with
	 * log "1", and the camera choice uses request code 2, which is routed to upload_img1.
	 */
	private void showDialog1() {
	    new AlertDialog.Builder(jiaoyi_tijiao.this)
	           .setItems(new String[] { "从相册中选择", "拍照" },
	            new DialogInterface.OnClickListener() {

	                @Override
	                public void onClick(DialogInterface arg0, int arg1) {
	                    switch (arg1) {
	                    case 0:                          
	                      Intent intent1 = new Intent();
	                      intent1.setClass(jiaoyi_tijiao.this, ImgFileListActivity2.class);
	          	    	  Bundle bundle = new Bundle();
	          	    	  bundle.putString("log", "1");
	          	    	  intent1.putExtras(bundle);
	                      jiaoyi_tijiao.this.startActivity(intent1);
	                      jiaoyi_tijiao.this.finish();
	                      break;                          
	                    case 1:
	                      Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE");
	                      startActivityForResult(getImageByCamera, 2);
	                     
	                      break;
	                    default:
	                    }
	                }
	           }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                        dialog.dismiss();
	                    }
	           }).show();
	          
	   }
    /**
     * Camera results for codes 1 and 2 save the photo as a JPEG and upload it. A cancelled camera
     * fails the RESULT_OK check and does nothing beyond the final super call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,  
            Intent data) {  
        ContentResolver resolver = getContentResolver();  
        /** 
         * 因为两种方式都用到了startActivityForResult方法， 
         * 这个方法执行完后都会执行onActivityResult方法， 
         * 所以为了区别到底选择了那个方式获取图片要进行判断， 
         * 这里的requestCode跟startActivityForResult里面第二个 
         * 参数对应 
         */  
        if (requestCode == 0) {  
            // Reads the content URI in data fully and decodes it into myBitmap. Any failure prints
            // its message, and no upload follows on this path.
            try {  
                // 获得图片的uri   
                Uri originalUri = data.getData();  
                // 将图片内容解析成字节数组  
                mContent = readStream(resolver.openInputStream(Uri  
                        .parse(originalUri.toString())));  
                // 将字节数组转换为ImageView可调用的Bitmap对象  
                myBitmap = getPicFromBytes(mContent, null);  
             } catch (Exception e) {  
            	 System.out.println(e.getMessage());  
             }     
        }   
        else if(requestCode == 1 && resultCode == RESULT_OK){
        	// Without mounted external storage, the photo is neither saved nor uploaded.
        	String sdStatus = Environment.getExternalStorageState();
		    if(!sdStatus.equals(Environment.MEDIA_MOUNTED)){
		       Log.v("TestFile",
		       "SD card is not avaiable/writeable right now.");
		       return;
		    }
		    FileOutputStream b = null;
		    File file = new File("/sdcard/selralio/");
		    file.mkdirs();// 创建文件夹
		    try{ 
		    	super.onActivityResult(requestCode, resultCode, data);  
	            Bundle extras = data.getExtras(); 
	            // The camera intent has no output URI, so the camera returns only a small bitmap
	            // in the "data" extra. That thumbnail is what gets saved and uploaded.
	            myBitmap = (Bitmap) extras.get("data");  
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
	            mContent = baos.toByteArray();
		    } catch (Exception e) {  
		    	e.printStackTrace();
		   }
	        // The file name is the time to the second, "/sdcard/selralio/" plus 14 digits plus
	        // ".jpg". Two photos taken within the same second share one file, and the later one
	        // overwrites it.
	        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss"); 
			Date date = new Date();  
			String time = format.format(date); 
			String fileName = "/sdcard/selralio/" + time+".jpg";
		    try {
		    	// The bitmap is written at JPEG quality 100. The stream is flushed and closed in
		    	// finally, even if compress fails.
		    	b = new FileOutputStream(fileName);
		    	myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
		    } catch (FileNotFoundException e) {
		    	e.printStackTrace();
		    } finally {
		    	if(b!=null){
		    	try {
		    		b.flush();
		    		b.close();
		    		} catch (IOException e) {
		    			e.printStackTrace();
		    		}
		    	}
		    	}
			// The batch is reset to this one photo, so the grid and the request hold a single
			// picture, sent as "up1".
			list.clear();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("picture", myBitmap);
			list.add(map);
			RequestParams params1 = new RequestParams();
			File file_img = new File(fileName);
			try {
				params1.put(up[0], file_img);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Like the gallery path, the photo's path is saved in "file_set" for the process upload.
			preferences = PreferenceManager.getDefaultSharedPreferences(this);
			Set<String> siteno = new HashSet<String>();
			siteno.add(fileName);
			preferences.edit().putStringSet("file_set",siteno).commit();
			upload_img(myUri.uri_upload_jiaoyiimg,params1);
        }
        else if(requestCode == 2 && resultCode == RESULT_OK)
        {
        	// Same save steps as request code 1, but the result is a process picture: file_set is
        	// left unchanged and the upload goes to upload_img1.
        	String sdStatus = Environment.getExternalStorageState();
		    if(!sdStatus.equals(Environment.MEDIA_MOUNTED)){
		       Log.v("TestFile",
		       "SD card is not avaiable/writeable right now.");
		       return;
		    }
		    FileOutputStream b = null;
		    File file = new File("/sdcard/selralio/");
		    file.mkdirs();// 创建文件夹
		    try{ 
		    	super.onActivityResult(requestCode, resultCode, data);  
	            Bundle extras = data.getExtras(); 
	            myBitmap = (Bitmap) extras.get("data");  
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
	            mContent = baos.toByteArray();
		    } catch (Exception e) {  
		    	e.printStackTrace();
		   }
	        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss"); 
			Date date = new Date();  
			String time = format.format(date); 
			String fileName = "/sdcard/selralio/" + time+".jpg";
		    try {
		    	b = new FileOutputStream(fileName);
		    	myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
		    } catch (FileNotFoundException e) {
		    	e.printStackTrace();
		    } finally {
		    	if(b!=null){
		    	try {
		    		b.flush();
		    		b.close();
		    		} catch (IOException e) {
		    			e.printStackTrace();
		    		}
		    	}
		    	}
			list.clear();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("picture", myBitmap);
			list.add(map);
			RequestParams params1 = new RequestParams();
			File file_img = new File(fileName);
			try {
				params1.put(up[0], file_img);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			upload_img1(myUri.uri_upload_jiaoyiimg,params1);
        }  
        super.onActivityResult(requestCode, resultCode, data);  
    } 
	
    /**
     * Decodes the whole array, passing the options when they are given. Null bytes return null,
     * and bytes the decoder cannot read give the decoder's own null result.
     */
    public static Bitmap getPicFromBytes(byte[] bytes,  
            BitmapFactory.Options opts) {  
        if (bytes != null)  
            if (opts != null) {  
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,  
                        opts);  
            } else {  
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);  
            }  
        return null;  
    }  
  
    /**
     * Copies the stream in reads of up to 1024 bytes until it ends: a 2500-byte stream can take
     * reads of 1024, 1024 and 452 bytes. It closes the input stream, so the caller must not reuse
     * it.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {  
        byte[] buffer = new byte[1024];  
        int len = -1;  
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
        while ((len = inStream.read(buffer)) != -1) {  
            outStream.write(buffer, 0, len);  
        }  
        byte[] data = outStream.toByteArray();  
        outStream.close();  
        inStream.close();  
        return data;  
  
    } 
	
	/**
	 * Must run before anything that sets mDrawerList's adapter. The first adapter is built without
	 * flags; notification and updateUnreadLabel later replace it with adapters built from
	 * sixin_flag.
	 */
	public void Initdrawer()
	{
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// A transparent scrim leaves the content undimmed while the drawer is open.
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		myBottomPop = new myBottomPop(this);
		mDrawerlinear = (RelativeLayout) findViewById(R.id.chouti_linear);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		adapter = new SlidemenulListAdapter(this);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		draw_bottom_bt=(Button) findViewById(R.id.drawer_bottom_bt);
		draw_bottom_bt.setOnClickListener(new bottom_listen());
		// The drawer starts closed each time the screen is created.
		mDrawerLayout.closeDrawer(mDrawerlinear);
	}
	/**
	 * Each row opens another screen and finishes this one, so unsaved form input is lost. Row 3,
	 * private messages, also needs login; without it only a toast appears and the drawer stays
	 * open.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		private Intent intent;
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        switch (position) {
	            case 0:
	                mDrawerList.setItemChecked(position, true);
	                mDrawerLayout.closeDrawer(mDrawerlinear);
	                intent = new Intent();
	    			intent.setClass(jiaoyi_tijiao.this, Main.class);
	    			startActivity(intent);
	    			jiaoyi_tijiao.this.finish();
	                break;
	            case 1:
	                mDrawerList.setItemChecked(position, true);
	                mDrawerLayout.closeDrawer(mDrawerlinear);
	                intent = new Intent();
	    			intent.setClass(jiaoyi_tijiao.this, zan_list.class);
	    			startActivity(intent);
	    			jiaoyi_tijiao.this.finish();
	                break;
	            case 2:
	                mDrawerList.setItemChecked(position, true);
	                mDrawerLayout.closeDrawer(mDrawerlinear);
	                intent = new Intent();
	    			intent.setClass(jiaoyi_tijiao.this, celan_pinglun.class);
	    			startActivity(intent);
	    			jiaoyi_tijiao.this.finish();
	                break;
	            case 3:
	                if(Util.getPreference("cookie").equals("")){	
	                	Toast.makeText(jiaoyi_tijiao.this, "请登录", Toast.LENGTH_SHORT).show();
	                }
	                else{              
	                mDrawerList.setItemChecked(position, true);
	                mDrawerLayout.closeDrawer(mDrawerlinear);
	                intent = new Intent();
	    			intent.setClass(jiaoyi_tijiao.this, siliao.class);
	    			startActivity(intent);
	    			jiaoyi_tijiao.this.finish();
	                }
	                break;
	            case 4:
	                mDrawerList.setItemChecked(position, true);
	                mDrawerLayout.closeDrawer(mDrawerlinear);
	                intent = new Intent();
	    			intent.setClass(jiaoyi_tijiao.this, shoucang.class);
	    			startActivity(intent);
	    			jiaoyi_tijiao.this.finish();
	                break;
	            case 5:
	                mDrawerList.setItemChecked(position, true);
	                mDrawerLayout.closeDrawer(mDrawerlinear);
	                intent = new Intent();
	    			intent.setClass(jiaoyi_tijiao.this, faxian.class);
	    			startActivity(intent);
	    			jiaoyi_tijiao.this.finish();
	                break;
	        }
	    }
	}
	/**
	 * Toggles the bottom pop-up: a tap dismisses it if it is showing, and otherwise shows it at
	 * the bottom of main_linearouuid.
	 */
	public class bottom_listen implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			if(myBottomPop.isShowing()){myBottomPop.dismiss();}
			else{myBottomPop.showAtLocation((View) jiaoyi_tijiao.this.findViewById(R.id.main_linearouuid),
						Gravity.BOTTOM, 0, 0);}
			}
	}
}
