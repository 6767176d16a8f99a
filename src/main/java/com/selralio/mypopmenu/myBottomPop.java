/*
 * Shows a full-width popup with a grid of three icon-and-title actions, built from the titles and
 * photo arrays through a SimpleAdapter. The constructor fills the row list and the adapter before
 * inflating the layout that receives it, then installs the inflated root as the window content.
 * Choosing the first or third action launches another activity through one shared Intent,
 * dismisses the popup and finishes the host; the second action only shows a toast. The close
 * image, a back key press or a touch release on the root closes the popup.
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
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.selralio.R;
import com.selralio.main.jiaoyoudating;
import com.selralio.main.shangchuanzuopin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class myBottomPop extends PopupWindow {
	private Activity mContext;
	private GridView mGridView;
	private LinearLayout mLinearLayout;
	private LayoutInflater inflater;
	private SimpleAdapter adapter;
    private ImageView mcloseImg;
	

	/**
	 * initDatas indexes photo with each position of titles, so the two arrays must stay the same
	 * length or the loop throws.
	 */
	private String[] titles = { "分享作品", "销售作品", "添加好友"};
	private int[] photo = new int[] { R.drawable.fenxiangzuopin,
			R.drawable.xiaoshouzuopin, R.drawable.tianjiahaoyou };

	private List<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();

	private PopupWindow popmenu;
	/**
	 * One Intent serves every launch; setClass replaces its target component on each click.
	 */
	private Intent intent=new Intent();

	public myBottomPop(final Activity context) {
		super(context);

		this.mContext = context;
		// initDatas creates the adapter that initViewInWin attaches to the grid, so this order
		// must hold.
		initDatas();
		initViewInWin();

		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(mLinearLayout);

		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(null);

	}

	// 初始化窗口中的控件，并设置监听
	public void initViewInWin() {
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mLinearLayout = (LinearLayout) inflater.inflate(
				R.layout.mybottompopmenu, null);

		// 当用户在主控件layout上点击关闭
		mLinearLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				// Returning true claims the gesture from ACTION_DOWN onward, which is what lets
				// the ACTION_UP above reach this listener.
				return true;
			}
		});
		mLinearLayout.setFocusable(true);
		mLinearLayout.setFocusableInTouchMode(true);
		// 键盘返回退出popmenu
		mLinearLayout.setOnKeyListener(new LayouOnKeyEvent());
		// 下面控件找到初始化
		mGridView = (GridView) mLinearLayout.findViewById(R.id.menu_gridView);
        mcloseImg=(ImageView) mLinearLayout.findViewById(R.id.bottom_close_img);
		OnItemClickEvent onItemclick = new OnItemClickEvent();
		mGridView.setOnItemClickListener(onItemclick);
		mcloseImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The isShowing check makes a tap on the close image do nothing once the popup is
				// already gone.
				if (isShowing()) {
					dismiss();
				}
			}
		});
		mGridView.setAdapter(adapter);
	}
	

	public void initDatas() {
		for (int i = 0; i < titles.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("image", photo[i]);
			map.put("title", titles[i]);

			itemList.add(map);
		}

		adapter = new SimpleAdapter(mContext, itemList,
				R.layout.mybottompopitem, new String[] { "image", "title" },
				new int[] { R.id.bottom_item_image, R.id.bottom_item_title });

	}
	final int[] ids = new int[] { R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher };

	// 返回键关闭弹出菜单
	class LayouOnKeyEvent implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_BACK && myBottomPop.this.isShowing()) {
					dismiss();
				}
			}
			// The back key stays unconsumed, so handlers after this one still receive it.
			return false;
		}

	};
	 class OnItemClickEvent implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Grid positions match titles: 0 opens shangchuanzuopin, 1 shows a toast, 2 opens
				// jiaoyoudating, and anything else is ignored.
				switch (position) {
				case 0:
					intent.setClass(mContext, shangchuanzuopin.class);
					mContext.startActivity(intent);
					myBottomPop.this.dismiss();
					// The popup is dismissed before the host finishes, so it does not outlive the
					// activity it was shown over.
					mContext.finish();
					break;
				case 1:

					Toast.makeText(mContext, "亲，我们工程师正在发疯努力中，暂未开放", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					intent.setClass(mContext, jiaoyoudating.class);
					mContext.startActivity(intent);
					myBottomPop.this.dismiss();
					mContext.finish();
					break;
				default:
					break;
				}
			}
		
		}; 

}
