/*
 * Lets the user add pictures to a work and submit it. Pictures arrive in two ways: as a "files"
 * path list in the starting intent, or as a camera photo in onActivityResult. Each batch is posted
 * at once to an image-upload endpoint, and the JSON "info" array of stored names it returns fills
 * upload_img_item. The submit button then posts those names, joined by commas, with the intro text
 * and the chosen work type, and a successful submit opens timepath. Two receivers, registered in
 * onCreate and removed in onDestroy, update the sixin_flag array that drives the side drawer's
 * badges; notification and updateUnreadLabel rebuild those badges on resume.
 */
package com.selralio.main;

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
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.selralio.logic.ImgFileListActivity;
import com.selralio.my_adpter.SlidemenulListAdapter;
import com.selralio.my_adpter.shangchuan_item_adpter;
import com.selralio.mypopmenu.myBottomPop;
import com.selralio.yanzi.ui.HorizontalListView;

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
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class shangchuanzuopin extends Activity{
	
	private CustomTitleBar1 title;
	private myUri uri=new myUri();
	private HorizontalListView hv;
	private Toast mtoast;
	private EditText jieshao_edit;
	private String jieshao_String;	
	private Bitmap myBitmap;
	private Button shangchuan_bt;
	private Bitmap imageBitmap;
	private byte[] mContent;
	private String item_id;
	private TextView bieren;
	private TextView ziji;	
	private ImageView shangchuan_img;
	private RelativeLayout shangchuan_rela;
	/**
	 * Paths from the "files" extra; replaced in onCreate only when that extra is present.
	 */
	ArrayList<String> listfile=new ArrayList<String>();
	/**
	 * Work type sent as itemtype: 0 means none chosen and blocks submit, the bieren view sets 1
	 * and the ziji view sets 2.
	 */
	private int flag=0;
	/**
	 * Multipart field names indexed by file position, so the first picked file is sent as up1 and
	 * the fifth as up5.
	 */
	private String[] up={"up1","up2","up3","up4","up5"};
	/**
	 * Rows for the horizontal picture list, each a map holding one "picture" Bitmap; the rows are
	 * shown through shangchuan_item_adpter once an upload request ends.
	 */
	List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
	private shangchuan_item_adpter g_adpter;
	private String upload_base_uri;
	/**
	 * Names from the "info" array of the last image upload; replaced on each successful parse, and
	 * submit needs at least one.
	 */
	private String[] upload_img_item;
	private TextView shangchuan1,shangchuan2;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private RelativeLayout mDrawerlinear;
	private Button draw_bottom_bt;
	private SlidemenulListAdapter slide_adapter;
	private myBottomPop myBottomPop;
	private NewMessageBroadcastReceiver msgReceiver;
	private PushDemoReceiver msgReceiver1;
	private SharedPreferences preferences1;
	int width,height;
	
	/**
	 * Drawer badge visibility by drawer position: index 1 likes, 2 comments, 3 unread chat, 4
	 * stars; the drawer adapter is rebuilt from this array after each change.
	 */
	private int[] sixin_flag={View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE,View.GONE};

	private int[] sixin_flag1={View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE};


@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);	
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
	CustomTitleBar1.getTitleBar(this, "上传作品", R.drawable.shangchuanzuopin_bt);
	setContentView(R.layout.layout_shangchuan);
	// Initdrawer runs first because notification, updateUnreadLabel and both receivers read
	// mDrawerList, which it sets.
	Initdrawer();
	bieren=(TextView)findViewById(R.id.bieren);
	ziji=(TextView)findViewById(R.id.ziji);
	hv=(HorizontalListView)findViewById(R.id.personal_img_gridview);
	shangchuan_bt=(Button)findViewById(R.id.shangchuan_bt);
	jieshao_edit=(EditText)findViewById(R.id.jieshao_edit);
	bieren.setBackgroundDrawable(getResources().getDrawable(R.drawable.slect_bg));
	ziji.setBackgroundDrawable(getResources().getDrawable(R.drawable.slect_bg));
	jieshao_String="";
	shangchuan_rela=(RelativeLayout)findViewById(R.id.shangchuan_rela);
	shangchuan_rela.setVisibility(View.VISIBLE);
	
	msgReceiver=new NewMessageBroadcastReceiver();
	IntentFilter intentFilter=new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
	// Priority 3 places this receiver among other receivers of the chat library's new-message
	// action; the receiver calls abortBroadcast when it takes a message.
	intentFilter.setPriority(3);
	registerReceiver(msgReceiver,intentFilter);
	
	msgReceiver1 = new PushDemoReceiver();	  
	IntentFilter intentFilter1=  new IntentFilter("com.igexin.sdk.action.NXjrYPxvVF6rTOCVvaikdA");
	intentFilter1.setPriority(3);
	registerReceiver(msgReceiver1, intentFilter1);
	
	
	bieren.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			System.out.println("1");
			bieren.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_bg2));
			ziji.setBackgroundDrawable(getResources().getDrawable(R.drawable.slect_bg));
			// Highlights this choice, resets the other view's background and makes itemtype 1.
			flag=1;				
		}
	});
	ziji.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			System.out.println("1");
			bieren.setBackgroundDrawable(getResources().getDrawable(R.drawable.slect_bg));
			ziji.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_bg2));	
			flag=2;							
		}
	});
	shangchuan_img=(ImageView)findViewById(R.id.shangchuan_img);
	shangchuan_img.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// With an empty stored cookie a login prompt appears instead of the picker dialog.
			if((Util.getPreference("cookie")).equals("")){
				Toast.makeText(shangchuanzuopin.this, "请登录", Toast.LENGTH_SHORT).show();
			}else{
				showDialog();	
			}	
		}
	});
	
    Bundle bundle=getIntent().getExtras();
    // With a "files" extra, each listed path is decoded for display and attached as a file part,
    // and all of them go out in one upload request; without it the screen waits for the picker
    // dialog.
    if(bundle!=null){
    	RequestParams rp1=new RequestParams();
    	if(null!=bundle.getStringArrayList("files")){
    		
    		listfile=bundle.getStringArrayList("files");
    		String[] paths=listfile.toArray(new String[0]);
    		for(int i=0;i<paths.length;i++){
    			imageBitmap=BitmapFactory.decodeFile(paths[i]);
    			File file=new File(paths[i]);
    			try {
					// Path i goes under up[i]; a missing file is logged and left out of the
					// request, but its decoded row is still added to list.
					rp1.put(up[i], file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
    			Map<String,Object>item=new HashMap<String,Object>();
    			item.put("picture", imageBitmap);
    			list.add(item);
    		}
    		Bitmap2Bytes(imageBitmap);		
    		upload_img(myUri.uri_upload_img,rp1);
    	}
    }
    shangchuan_bt.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if((Util.getPreference("cookie")).equals("")){
				Toast.makeText(shangchuanzuopin.this, "请登录", Toast.LENGTH_SHORT).show();
			}else if(flag==0){
				Toast.makeText(shangchuanzuopin.this, "没有选择是自己的作品还是别人的作品", Toast.LENGTH_SHORT).show();
			}else{
				// The stored names are joined with commas; for example names a, b and c give
				// "a,b,c", because upload_base_uri is reset to empty just before the loop.
				RequestParams rp=new RequestParams();
				upload_base_uri="";
				String up="";
				// Submit needs names from a completed upload; otherwise the user is told to add
				// pictures first.
				if(upload_img_item!=null&&upload_img_item.length!=0){
					for(int i=0;i<upload_img_item.length;i++){
						up+=upload_base_uri+upload_img_item[i];
						if(i<upload_img_item.length-1){
							up+=",";
						}
					}
					jieshao_String=jieshao_edit.getText().toString();
					System.out.println(jieshao_edit.getText().toString());
					rp.put("intro", jieshao_String);
					rp.put("sources", up);	
					// flag is 1 or 2 here, since 0 was rejected above.
					rp.put("itemtype", String.valueOf(flag));
					upload_allimg(myUri.uri_allupload_img, rp);
				}else{
					Toast.makeText(shangchuanzuopin.this, "没有选择上传的图片，请点击加号上传", Toast.LENGTH_SHORT).show();
				}				
			}		
		}
	});
}
/**
 * Reloads the drawer badges from the "notify" preferences, defaulting to View.GONE (hidden) when a key was
 * never written, then rebuilds the adapter so the list redraws.
 */
public void notification(){
	preferences1=getSharedPreferences("notify",Context.MODE_PRIVATE);
	sixin_flag[1] = preferences1.getInt("zan", View.GONE);
	sixin_flag[2] = preferences1.getInt("comment", View.GONE);
	sixin_flag[4] = preferences1.getInt("star", View.GONE);
	slide_adapter=new SlidemenulListAdapter(this,sixin_flag);
	mDrawerList.setAdapter(slide_adapter);
}
/**
 * Shows the chat badge at index 3 when the chat manager reports any unread message and hides it at
 * zero; both branches rebuild the adapter so the drawer redraws.
 */
public void updateUnreadLabel(){
	int count=getUnreadMsgCountTotal();
	if(count>0){
		sixin_flag[3]=View.VISIBLE;			
		slide_adapter=new SlidemenulListAdapter(this,sixin_flag);
		mDrawerList.setAdapter(slide_adapter);
	}else{
		sixin_flag[3]=View.GONE;
		slide_adapter=new SlidemenulListAdapter(this,sixin_flag);
		mDrawerList.setAdapter(slide_adapter);
	}
}
public int getUnreadMsgCountTotal() {
	int unreadMsgCountTotal = 0;
	unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
	return unreadMsgCountTotal;
}
/**
 * Handles push SDK broadcasts. For message data it sends a feedback receipt, then maps the payload
 * text to a badge: "comment"/"cancel_comment" toggle index 2, "like"/"cancel_like" toggle index 1
 * and "star"/"cancel_star" toggle index 4. Each change is also written to the "notify" preferences
 * so notification can restore it on resume.
 */
private class PushDemoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

	    Bundle bundle = intent.getExtras();

	    Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt(PushConsts.CMD_ACTION));

	    switch (bundle.getInt(PushConsts.CMD_ACTION)) {

	    // pass-through message data
	    case PushConsts.GET_MSG_DATA:


	        byte[] payload = bundle.getByteArray("payload");

	        String taskid = bundle.getString("taskid");
	        String messageid = bundle.getString("messageid");

	        // The receipt goes out before the payload is checked, so it is sent even when no
	        // payload arrived; its result is only printed.
	        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
	        System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
	        preferences1=getSharedPreferences("notify",Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor=preferences1.edit();
	        if (payload != null) {

	            // Decoded with the platform default charset. Only exact matches of the six words
	            // change a badge; any other text still commits the editor and rebuilds the adapter
	            // with unchanged values.
	            String data = new String(payload);

	            Log.d("GetuiSdkDemo", "Got Payload:" + data);
	            
	            if(data.equals("comment")){
	            	sixin_flag[2]=View.VISIBLE;
	            	editor.putInt("comment", View.VISIBLE);
	    	    }
	            if(data.equals("cancel_comment")){
	            	sixin_flag[2]=View.GONE;
	            	editor.putInt("comment", View.GONE);
	    	    }
	            if(data.equals("like")){
	            	sixin_flag[1]=View.VISIBLE;
	            	editor.putInt("zan", View.VISIBLE);
	            }
	            if(data.equals("cancel_like")){
	            	sixin_flag[1]=View.GONE;
	            	editor.putInt("zan", View.GONE);
	            }
	            if(data.equals("star")){
	            	sixin_flag[4]=View.VISIBLE;
	            	editor.putInt("star", View.VISIBLE);
	            }
	            if(data.equals("cancel_star")){
	            	sixin_flag[4]=View.GONE;
	            	editor.putInt("star", View.GONE);
	            }
	            // commit writes synchronously, so the stored badges match sixin_flag before the
	            // drawer is rebuilt.
	            editor.commit();
	            slide_adapter=new SlidemenulListAdapter(shangchuanzuopin.this,sixin_flag);
    			mDrawerList.setAdapter(slide_adapter);	
	        }

	        break;

	    // client id delivered
	    case PushConsts.GET_CLIENTID:


	        bundle.getString("clientid");

	        break;

	   default:

	        break;

	    }
	}
}
/**
 * Ignores a new chat message when an open ChatActivity already shows that conversation, matched by
 * group target for group chats and by sender otherwise. For any other message it stops the
 * broadcast going further and refreshes the unread badge.
 */
private class NewMessageBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String from = intent.getStringExtra("from");
        String msgId = intent.getStringExtra("msgid");
        EMMessage message = EMChatManager.getInstance().getMessage(msgId);
        if (ChatActivity.activityInstance != null) {
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                if (message.getTo().equals(ChatActivity.activityInstance.getToChatUsername()))
                    return;
            } else {
                if (from.equals(ChatActivity.activityInstance.getToChatUsername()))
                    return;
            }
        }
        abortBroadcast();
        getUnreadMsgCountTotal();
        updateUnreadLabel();                
    }
}
@Override
protected void onDestroy() {
	super.onDestroy();
	// Exceptions from unregistering are swallowed.
	try {
		unregisterReceiver(msgReceiver);
		unregisterReceiver(msgReceiver1);
	} catch (Exception e) {
	}	
}

@Override
protected void onResume() {
	super.onResume();
	// Badge refresh and activityResumed run only when the stored cookie is not empty.
	if(!(Util.getPreference("cookie")).equals("")){				
		updateUnreadLabel();
		notification();
		EMChatManager.getInstance().activityResumed();
	}		
}
private void showDialog(){
	// Item 0 opens ImgFileListActivity with startActivity, so no result returns here; item 1
	// starts the camera with request code 1, which onActivityResult handles.
	new AlertDialog.Builder(this)
	.setItems(new String[]{"从相册中选择","拍照"}, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
		Intent intent;
			switch(arg1){
			case 0:
				intent=new Intent();
				intent.setClass(shangchuanzuopin.this, ImgFileListActivity.class);
				startActivity(intent);
				break;
			case 1:
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				startActivityForResult(getImageByCamera, 1);
				break;
			}
		}
	}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
		   }
	}).show();
}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		ContentResolver resolver = getContentResolver();		
		// Request code 0 reads the content at the returned Uri into mContent and decodes it into
		// myBitmap; any exception, including one from a null data intent, is only printed.
		if (requestCode == 0) {
		    try {
		        Uri originalUri = data.getData();
		        mContent = readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));
		        myBitmap = getPicFromBytes(mContent, null);
		    } catch (Exception e) {
		        System.out.println(e.getMessage());
		    } 
		}
     // A camera photo is accepted only when the request code is 1 and the result is RESULT_OK.
     if(requestCode==1&&resultCode==RESULT_OK){
		 
		 String sdStatus = Environment.getExternalStorageState();
		 // Without mounted external storage the photo is dropped and nothing is saved or uploaded.
		 if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) 
		 { Log.v("TestFile", "SD card is not avaiable/writeable right now.");
		 return;
		 } 
		 FileOutputStream fos = null;
		 File destDir = new File("/sdcard/selralio/");
		 destDir.mkdirs();
		try
		{ 
			super.onActivityResult(requestCode, resultCode, data);
			Bundle bundle = data.getExtras();
			// The camera returns its picture in the "data" extra, which is compressed to JPEG at
			// quality 100 into mContent.
			myBitmap = (Bitmap) bundle.get("data");
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
			this.mContent=baos.toByteArray();
		}catch(Exception e) {
		 		e.printStackTrace(); 
		}         Date dt = new Date();
		// The pattern yields fourteen digits down to the second, so two photos taken within the
		// same second get the same file name.
		SimpleDateFormat matter1 = new SimpleDateFormat("yyyyMMddHHmmss"); 
		String datetime = matter1.format(dt);
		 
		String FileName = "/sdcard/selralio/" + datetime +".jpg";
		try
		{
		 fos = new FileOutputStream(FileName);
		 myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		 
		}catch(FileNotFoundException e)
		{ 
			e.printStackTrace(); 
		}finally
		{ if(fos!=null){ try{ fos.flush(); fos.close(); }catch(IOException e) { 
				e.printStackTrace();
			} }
		}
		// A camera photo replaces all earlier rows, so the list shows only this picture, and it is
		// uploaded alone as up1.
		list.clear();
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("picture", myBitmap);
		list.add(map);
		RequestParams rp=new RequestParams();
		File f=new File(FileName);
		try {
			rp.put(up[0], f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}					
		upload_img(myUri.uri_upload_img,rp);
	 }
     super.onActivityResult(requestCode, resultCode, data);
	}
/**
 * Returns null for null bytes; opts, when given, are passed to decodeByteArray, and the decoder
 * itself returns null for data it cannot read.
 */
public static Bitmap getPicFromBytes(byte[] bytes, 
		BitmapFactory.Options opts) { 
	if (bytes != null) 
		if (opts != null) { 
			return BitmapFactory.decodeByteArray(bytes,0, bytes.length,opts); 
		} 
		else { 
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length); 
		} 
	return null;
	}

/**
 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams and
 * returns the collected bytes.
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
 * Posts the file parts with the stored cookie value added as a cookie named "Cookie". On HTTP 200
 * it parses the JSON "info" array into upload_img_item; on success or failure it hides the add
 * placeholder and shows list in hv.
 */
public void upload_img(String uri,RequestParams rp){
	AsyncHttpClient client=new AsyncHttpClient();
	client.getHttpContext();
	PersistentCookieStore myCookieStore = new PersistentCookieStore(getApplicationContext());
	BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
	myCookieStore.addCookie(newCookie);
	client.setCookieStore(myCookieStore);
	client.post(uri,rp,new AsyncHttpResponseHandler(){
		private parseJson pjson;
		// A new dialog is made for each request; onProgress can run many times and shows it each
		// time, and onFinish dismisses it.
		private ProgressDialog dialog=new ProgressDialog(shangchuanzuopin.this);
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			System.out.println(arg0);
			if(arg0==200){
				Toast.makeText(shangchuanzuopin.this, "添加成功", Toast.LENGTH_SHORT).show();
				try {
					JSONArray responseJsonArray2;
					// A body like {"info":["a.jpg","b.jpg"]} gives upload_img_item
					// {"a.jpg","b.jpg"}. If the array is missing, upload_img_item keeps its old
					// value; if an element fails to read, the array stays partly filled.
					responseJsonArray2 = new JSONObject(new String(arg2)).getJSONArray("info");
					upload_img_item=new String[responseJsonArray2.length()];
					for(int i=0;i<responseJsonArray2.length();i++){
						System.out.println(responseJsonArray2.getString(i));
						upload_img_item[i]=responseJsonArray2.getString(i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs for status 200 even when parsing failed.
				shangchuan_rela.setVisibility(View.INVISIBLE);
				g_adpter=new shangchuan_item_adpter(shangchuanzuopin.this, list);
				hv.setAdapter(g_adpter);
			}	
		}	
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {	
			arg3.printStackTrace();
			Toast.makeText(shangchuanzuopin.this, "添加失败，请检查网络", Toast.LENGTH_SHORT).show();
			// After a failure the picked pictures are still shown, but no names were stored for
			// submit.
			shangchuan_rela.setVisibility(View.INVISIBLE);
			g_adpter=new shangchuan_item_adpter(shangchuanzuopin.this, list);
			hv.setAdapter(g_adpter);
		}
		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			System.out.println("jinlai progress");
			dialog.setMessage("正在添加图片，请稍后...");
			dialog.show();
			super.onProgress(bytesWritten, totalSize);
		}
		@Override
		public void onFinish() {
			System.out.println("jinlai finish");
			dialog.dismiss();
			super.onFinish();
		}	
	});
}
/**
 * Posts the intro, sources and itemtype fields with the same cookie setup as upload_img. Status
 * 200 sets uploaded and stores the JSON "info" string in item_id; for example {"info":"15"} gives
 * "15".
 */
public void upload_allimg(String uri,RequestParams rp){
	AsyncHttpClient client=new AsyncHttpClient();
	client.getHttpContext();
	PersistentCookieStore myCookieStore = new PersistentCookieStore(getApplicationContext());
	BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
	myCookieStore.addCookie(newCookie);
	client.setCookieStore(myCookieStore);
	client.post(uri,rp,new AsyncHttpResponseHandler(){
		private parseJson pjson;
		private boolean uploaded;
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			if(arg0==200){ 
				// uploaded is set before parsing, so a 200 body without "info" still counts as
				// success in onFinish.
				uploaded=true;
				System.out.println(new String(arg2));
				Toast.makeText(shangchuanzuopin.this, "上传成功！！！",Toast.LENGTH_SHORT).show();
				try {
					JSONObject responseJsonArray1 = new JSONObject(
							new String(arg2));					
					item_id=responseJsonArray1.getString("info");
					System.out.println(item_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		}	
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {	
			arg3.printStackTrace();
			Toast.makeText(shangchuanzuopin.this, "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onFinish() {
			super.onFinish();
			// After a failed submit the screen stays, with what the user entered.
			if(!uploaded){
				return;
			}
			Intent intent=new Intent();
			Bundle mBundle = new Bundle();
			// uid is taken as characters 8 to 12 of the stored cookie, which throws if the cookie
			// is shorter than 13 characters.
			mBundle.putString("uid", (Util.getPreference("cookie")).substring(8, 13));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(shangchuanzuopin.this, timepath.class);
			intent.putExtras(mBundle);
			startActivity(intent);
		}	
	});
}
/**
 * Encodes the bitmap as PNG, which is lossless, so the quality argument of 100 has no effect.
 */
public byte[] Bitmap2Bytes(Bitmap bm) {  
    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
    return baos.toByteArray();  
} 
/**
 * Sets up the left drawer with a transparent scrim, the adapter without badges, item navigation
 * and the bottom button that toggles myBottomPop, then starts it closed.
 */
public void Initdrawer(){	
	myBottomPop=new myBottomPop(this);
	mDrawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
	mDrawerLayout.setScrimColor(Color.TRANSPARENT);
	mDrawerlinear=(RelativeLayout)findViewById(R.id.chouti_linear);
	mDrawerList=(ListView)findViewById(R.id.left_drawer);
	slide_adapter=new SlidemenulListAdapter(this);
	mDrawerList.setAdapter(slide_adapter);
	mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
	draw_bottom_bt=(Button)findViewById(R.id.drawer_bottom_bt);
	draw_bottom_bt.setOnClickListener(new bottom_listen());
	mDrawerLayout.closeDrawer(mDrawerlinear);
}
public class bottom_listen implements OnClickListener{

	@Override
	public void onClick(View arg0) {
		// Toggles the popup, which is anchored at the bottom of the main_linearouuid view.
		if(myBottomPop.isShowing()){
			myBottomPop.dismiss();
		}else{	
			myBottomPop.showAtLocation((View) findViewById(R.id.main_linearouuid), Gravity.BOTTOM, 0, 0);
		}								
	}	
}
/**
 * Each handled position opens one screen and finishes this one: 0 Main, 1 zan_list, 2
 * celan_pinglun, 3 siliao, 4 shoucang and 5 faxian; any other position does nothing.
 */
private class DrawerItemClickListener implements ListView.OnItemClickListener {
	    private Intent intent;
 @Override
 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
     switch(position){
     case 0:
    	 mDrawerList.setItemChecked(position, true);
    	 mDrawerLayout.closeDrawer(mDrawerlinear);
         intent=new Intent();
     	 intent.setClass(shangchuanzuopin.this, Main.class);
     	 startActivity(intent);
     	 finish();
     	 break;
     case 1:
    	 mDrawerList.setItemChecked(position, true);
    	 mDrawerLayout.closeDrawer(mDrawerlinear);
         intent=new Intent();
     	 intent.setClass(shangchuanzuopin.this, zan_list.class);
     	 startActivity(intent);
     	 finish();
    	 break;
     case 2: 	
    	 mDrawerList.setItemChecked(position, true);
    	 mDrawerLayout.closeDrawer(mDrawerlinear);
         intent=new Intent();
          intent.setClass(shangchuanzuopin.this, celan_pinglun.class);
          startActivity(intent);
          finish();
          break;
     case 3: 
    	 // A logged-out user stays here with the drawer open and the item unchecked.
    	 if((Util.getPreference("cookie")).equals("")){
 			Toast.makeText(shangchuanzuopin.this, "请登录", Toast.LENGTH_SHORT).show();
 		}else{
 			mDrawerList.setItemChecked(position, true);
 	   	 	mDrawerLayout.closeDrawer(mDrawerlinear);
 	        intent=new Intent();
 	         intent.setClass(shangchuanzuopin.this, siliao.class);
 	         startActivity(intent);
 	         finish();
 		}
    	 break;
     case 4: 
    	 mDrawerList.setItemChecked(position, true);
    	 mDrawerLayout.closeDrawer(mDrawerlinear);
         intent=new Intent();
          intent.setClass(shangchuanzuopin.this, shoucang.class);
          startActivity(intent);
          finish();
          break;
     case 5: 
    	 mDrawerList.setItemChecked(position, true);
    	 mDrawerLayout.closeDrawer(mDrawerlinear);
         intent=new Intent();
          intent.setClass(shangchuanzuopin.this, faxian.class);
          startActivity(intent);
          finish();
          break;
     }
 
 }
}
}
