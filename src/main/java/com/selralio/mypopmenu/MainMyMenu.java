/*
 * Builds a popup menu from the popmenu layout. It holds a ListView of two entries and a GridView
 * of three, each backed by a SimpleAdapter over maps built from parallel title and drawable
 * arrays. The constructor must call initDatas before initViewInWin, because initViewInWin attaches
 * the adapters that initDatas creates. Releasing a touch on the content or pressing back dismisses
 * the menu. An item click either shows a toast or starts an activity and dismisses.
 */
package com.selralio.mypopmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.selralio.R;
import com.selralio.main.jiaoyoudating;
import com.selralio.main.yijianfankui;
import com.selralio.yanzi.ui.HorizontalListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainMyMenu extends PopupWindow{
	
	private Activity mContext;
	private LinearLayout mLinearLayout;
	private LayoutInflater inflater;
	private PopupWindow popmenu;
	private SimpleAdapter adapter;
	private SimpleAdapter adapter1;
	private ListView mListView;
	private ListView mListView1;
	private ImageView gouwuche;
	private GridView hListView;
	/**
	 * Parallel to photo: entry i pairs titles[i] with photo[i], and initDatas iterates over
	 * titles.length, so photo must be at least as long.
	 */
	private String[] titles={"交易平台","交友大厅"};
	private int[] photo = { R.drawable.jiaoyipingtai,R.drawable.jiaoyoudating};
	/**
	 * Parallel to photo1 in the same way; the GridView shows these three entries in this order.
	 */
	private String[] titles1={"购物车","订单","反馈"};
	private List<HashMap<String, Object>> itemList=new ArrayList<HashMap<String,Object>>();
	private List<HashMap<String, Object>> itemList1=new ArrayList<HashMap<String,Object>>();
	private View mMenuView;
	final int[] photo1 = { R.drawable.gouwuche,R.drawable.dingdan,R.drawable.yijianfankui};
	private ListAdapter hListViewAdapter;
	public MainMyMenu(Activity context) {
		super(context);
		mContext=context;
		// Must run first, so that adapter and adapter1 exist when initViewInWin sets them on the
		// lists.
		initDatas();
		initViewInWin();
		initBottomClick();
		//PopupWindow处理
		// 设置此参数获得焦点，否则无法点击 
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// mLinearLayout is created in initViewInWin, which is why this call comes after it.
		this.setContentView(mLinearLayout);
		// 设置弹出窗体的宽  
	    this.setWidth(LayoutParams.WRAP_CONTENT);  
	      
	    // 设置弹出窗体的高  
	    this.setHeight(LayoutParams.WRAP_CONTENT);  
	      
	    this.setBackgroundDrawable(null); 
	    // Applies the size, focus and touch settings above to the popup if it is already showing.
	    update();
	}
	private void initBottomClick() {
		
	}
	/**
	 * 初始化对话框布局设置 item点击效果 按钮点击效果
	 */
	public void initViewInWin() {
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLinearLayout = (LinearLayout) inflater.inflate(
				R.layout.popmenu, null);
		// The root must be focusable in touch mode for LayouOnKeyEvent to receive the back key.
		mLinearLayout.setFocusable(true);
		mLinearLayout.setFocusableInTouchMode(true);
		// Returns true for every touch on the root, consuming it, and dismisses on ACTION_UP, so
		// releasing a touch anywhere on the content closes the menu.
		mLinearLayout.setOnTouchListener(new View.OnTouchListener() {  
            public boolean onTouch(View arg0, MotionEvent event) {  
                if (event.getAction() == MotionEvent.ACTION_UP) {  
                	MainMyMenu.this.dismiss();  
                }  
                return true;  
            }  
        }); 
		mLinearLayout.setOnKeyListener(new LayouOnKeyEvent());
		
		hListView=(GridView) mLinearLayout.findViewById(R.id.horizon_listview);
		mListView = (ListView) mLinearLayout.findViewById(R.id.poplistView);
		gouwuche = (ImageView) mLinearLayout.findViewById(R.id.item_image1);
		
		//点击事件
		mListView.setOnItemClickListener(new OnItemClickEvent());
		hListView.setOnItemClickListener(new OnItemClickEvent1());
		
		// These adapters were built in initDatas; setting them here binds the list rows.
		mListView.setAdapter(adapter);
		hListView.setAdapter(adapter1);
		
	}
	
	/**
	 * 初始化待添加的数据
	 */
	public void initDatas()
	{


		for(int i=0;i<titles.length;i++)
		{
			HashMap<String, Object> map=new HashMap<String, Object>();
			// The value is a drawable resource id boxed as Integer, which SimpleAdapter sets on
			// the ImageView as an image resource.
			map.put("image", photo[i]);
			map.put("title", titles[i]);
			itemList.add(map);
		}
		for(int i=0;i<titles1.length;i++)
		{
			HashMap<String, Object> map1=new HashMap<String, Object>();
			map1.put("image1", photo1[i]);
			map1.put("title1", titles1[i]);
			itemList1.add(map1);
		}
		//适配器
		adapter=new SimpleAdapter(mContext, itemList, R.layout.pomenu_item, new String[]{"image","title"},
				new int[]{R.id.item_image,R.id.item_title});
		adapter1=new SimpleAdapter(mContext, itemList1, R.layout.pomenu_item1, new String[]{"image1","title1"},
				new int[]{R.id.item_image1,R.id.item_title1});
		hListViewAdapter=new HorizontalListViewAdapter(mContext, titles1, photo1);
	}
	
	
	/**
	 * 返回键关闭弹窗
	 */
	class LayouOnKeyEvent implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// 监听到返回按钮点击事件
				if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
					MainMyMenu.this.dismiss();
				}
			}
			// Returns false, so the key event keeps propagating after the dismiss.
			return false;
		}
	}
	
	class OnItemClickEvent implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent();
			// Positions follow itemList order: 0 is the first title and 1 the second; no other
			// position exists.
			switch(position)
			{
			case 0:{

				// Only a toast is shown here, and the menu stays open.
				Toast.makeText(mContext, "亲，我们工程师正在发疯努力中，暂未开放", Toast.LENGTH_SHORT).show();
			}break;
			case 1:{

				intent.setClass(mContext,jiaoyoudating.class);

				mContext.startActivity(intent);

			MainMyMenu.this.dismiss();
			}break;
			}
		}
		
	}
	class OnItemClickEvent1 implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		
			Intent intent=new Intent();
			// Positions follow titles1 order: 0 and 1 only show a toast and keep the menu open,
			// while 2 opens yijianfankui and dismisses.
			switch(position)
			{
			case 0:{
				Toast.makeText(mContext, "购物车功能暂时没有完善，请关注最新版本", Toast.LENGTH_SHORT).show();
			}break;
			case 1:{
				Toast.makeText(mContext, "订单功能暂时没有完善，请关注最新版本", Toast.LENGTH_SHORT).show();
			}break;
			case 2:{
				intent.setClass(mContext, yijianfankui.class);
				mContext.startActivity(intent);
				MainMyMenu.this.dismiss();
			}break;
			}
		}
		
	}

}
