/*
 * Builds a popup menu over the calling activity with two lists of icon-and-title entries: a
 * ListView fed from the titles and photo arrays, and a GridView fed from titles1 and photo1. The
 * constructor fills the row maps and adapters first, then inflates the layout and attaches the
 * adapters and listeners. Only after that does it hand the inflated root to the window as content.
 * Tapping an entry either shows a not-yet-available toast, or starts another activity, dismisses
 * the menu and finishes the host activity. A back key press or a touch release on the root also
 * dismisses it.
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

public class MyMenu extends PopupWindow {
	private Activity mContext;
	private View mMenuView;
	private ListView mListView;
	private ListView mListView1;
	private LinearLayout mLinearLayout;
	private LayoutInflater inflater;
	private SimpleAdapter adapter;
	private SimpleAdapter adapter1;
	
	private GridView hListView;
	private ListAdapter hListViewAdapter;

	/**
	 * titles and photo are read in parallel by index in initDatas, so photo needs at least as many
	 * entries as titles or the loop throws ArrayIndexOutOfBoundsException.
	 */
	private String[] titles = { "交易平台", "交友大厅"};
	private int[] photo = new int[] { R.drawable.jiaoyipingtai,
			R.drawable.jiaoyoudating};
	
	private String[] titles1 = { "购物车", "订单","反馈"};
	private List<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> itemList1 = new ArrayList<HashMap<String, Object>>();

	private PopupWindow popmenu;
	private ImageView gouwuche;

	public MyMenu(final Activity context) {
		super(context);

		this.mContext = context;
		// initDatas must run before initViewInWin, because initViewInWin hands adapter and
		// adapter1 to the views; in the other order both views would receive null adapters.
		initDatas();
		initViewInWin();
		initBottomClick();
		// A focusable window is needed for the root's key listener to receive the back key.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(mLinearLayout);

		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(null);

		// 刷新状态
		this.update();

	}

	private void initBottomClick() {
	}

	// 初始化窗口中的控件，并设置监听
	public void initViewInWin() {
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLinearLayout = (LinearLayout) inflater.inflate(R.layout.popmenu, null);
		// 当用户在主控件layout上点击关闭
		mLinearLayout.setFocusable(true);
		mLinearLayout.setFocusableInTouchMode(true);
		mLinearLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the release closes the menu; returning true reports the whole gesture as
				// handled, including the ACTION_DOWN that must be accepted for ACTION_UP to arrive
				// here.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				return true;
			}
		});
		// 键盘返回退出popmenu
		mLinearLayout.setOnKeyListener(new LayouOnKeyEvent());
		// 下面控件找到初始化
		hListView =(GridView) mLinearLayout.findViewById(R.id.horizon_listview);
		mListView = (ListView) mLinearLayout.findViewById(R.id.poplistView);
		gouwuche = (ImageView) mLinearLayout.findViewById(R.id.item_image1);

		OnItemClickEvent onItemclick=new OnItemClickEvent();
		OnItemClickEvent1 onItemclick1=new OnItemClickEvent1();
		mListView.setOnItemClickListener(onItemclick);
		hListView.setOnItemClickListener(onItemclick1);
		
		mListView.setAdapter(adapter);
		hListView.setAdapter(adapter1);
	}

	public void initDatas() {
		for (int i = 0; i < titles.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Each row map pairs an Integer drawable id under "image" with its title;
			// SimpleAdapter binds an Integer to an ImageView as a resource id, so row 0 shows
			// photo[0] beside titles[0].
			map.put("image", photo[i]);
			map.put("title", titles[i]);
			itemList.add(map);
		}
		for (int i = 0; i < titles1.length; i++) {
			HashMap<String, Object> map1 = new HashMap<String, Object>();
			map1.put("image1", photo1[i]);
			map1.put("title1", titles1[i]);
			itemList1.add(map1);
		}
		adapter = new SimpleAdapter(mContext, itemList, R.layout.pomenu_item,
				new String[] { "image", "title" }, new int[] {
						R.id.item_image, R.id.item_title });
		adapter1 = new SimpleAdapter(mContext, itemList1, R.layout.pomenu_item1,
				new String[] { "image1", "title1" }, new int[] {
						R.id.item_image1, R.id.item_title1 });
		hListViewAdapter =new HorizontalListViewAdapter(mContext,titles1,photo1);
	}

	/**
	 * Although declared after initDatas, this field initializer runs during construction before
	 * the constructor body, so photo1 already holds its three ids when initDatas reads it.
	 */
	final int[] photo1 = new int[] { R.drawable.gouwuche, R.drawable.dingdan,R.drawable.yijianfankui};

	// 返回键关闭弹出菜单
	class LayouOnKeyEvent implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_BACK && MyMenu.this.isShowing()) {
					dismiss();
				}
			}
			// Returning false leaves the key event unconsumed, so other key handling still sees it
			// after the menu closes.
			return false;
		}

	};
	
	 class OnItemClickEvent implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent=new Intent();
			// position is the tapped row of mListView: 0 shows a not-yet-available toast, 1 opens
			// jiaoyoudating, and any other value does nothing.
			switch (position) {
			case 0:
				Toast.makeText(mContext, "亲，我们工程师正在发疯努力中，暂未开放", Toast.LENGTH_SHORT)
				.show();
				break;
			case 1:

				intent.setClass(mContext, jiaoyoudating.class);
				mContext.startActivity(intent);
				// The menu is dismissed before the host activity finishes, so its window is not
				// left attached to a finishing activity.
				MyMenu.this.dismiss();
				mContext.finish();
				break;


			default:
				break;
			}
		}
	
	}; 
	 class OnItemClickEvent1 implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				// Positions follow titles1 in the grid: 0 and 1 only show a toast, while 2 opens
				// yijianfankui and then closes both the menu and the host.
				switch (position) {
				case 0:
					Toast.makeText(mContext, "购物车功能暂时没有完善，请关注最新版本", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(mContext, "订单功能暂时没有完善，请关注最新版本", Toast.LENGTH_SHORT).show();
					break;
				case 2:

					intent.setClass(mContext, yijianfankui.class);
					mContext.startActivity(intent);
					MyMenu.this.dismiss();
					mContext.finish();
					break;


				default:
					break;
				}
			}
		
		}; 
}
