/*
 * Shows a full-width popup holding a three-cell GridView from the mybottompopmenu layout.
 * initDatas builds its adapter from the parallel titles and photo arrays, and initViewInWin then
 * attaches it. The popup closes on a touch release, on the back key or on the close image. A grid
 * click at position 0 opens shangchuanzuopin, at 2 opens jiaoyoudating, and at 1 only shows a
 * toast.
 */
package com.selralio.mypopmenu;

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

public class MainmyBottomPop extends PopupWindow{
	
	private Context mContext;
	private LinearLayout mLinearLayout;
	private LayoutInflater inflater;
	private PopupWindow popmenu;
	private SimpleAdapter adapter;
	private GridView mGridView;
	private ImageView mcloseImg;
	private String[] titles={"分享作品","销售作品","添加好友"};
	private int[] photo = { R.drawable.fenxiangzuopin,R.drawable.xiaoshouzuopin,R.drawable.tianjiahaoyou};
	private List<HashMap<String, Object>> itemList=new ArrayList<HashMap<String,Object>>();
	/**
	 * One Intent is shared by every click; setClass replaces its target each time, so nothing from
	 * an earlier click changes which activity opens.
	 */
	private Intent intent =new Intent();
	final int[] ids = { R.drawable.ic_launcher,R.drawable.ic_launcher,R.drawable.ic_launcher };
	public MainmyBottomPop(Context context) {
		super(context);
		mContext=context;
		// Must precede initViewInWin, which sets the adapter created here on the grid.
		initDatas();
		initViewInWin();
		// 设置此参数获得焦点，否则无法点击 
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(mLinearLayout);
		// 设置弹出窗体的宽  
	    this.setWidth(LayoutParams.MATCH_PARENT);  
	      
	    // 设置弹出窗体的高  
	    this.setHeight(LayoutParams.WRAP_CONTENT);  
	      
	    this.setBackgroundDrawable(null);
	}
	/**
	 * 初始化对话框布局设置 item点击效果 按钮点击效果
	 */
	public void initViewInWin() {
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLinearLayout = (LinearLayout) inflater.inflate(
				R.layout.mybottompopmenu, null);
		mLinearLayout.setOnTouchListener(new View.OnTouchListener() {  
            public boolean onTouch(View arg0, MotionEvent event) {  
                if (event.getAction() == MotionEvent.ACTION_UP) {  
                	MainmyBottomPop.this.dismiss();  
                }  
                // Consumes every touch on the root, so a touch released anywhere on the content
                // dismisses the popup.
                return true;  
            }  
        }); 
		mLinearLayout.setFocusable(true);
		 mLinearLayout.setFocusableInTouchMode(true);
		mLinearLayout.setOnKeyListener(new LayouOnKeyEvent());
		mGridView=(GridView) mLinearLayout.findViewById(R.id.menu_gridView);
		mcloseImg=(ImageView) mLinearLayout.findViewById(R.id.bottom_close_img);
		//点击事件
		mGridView.setOnItemClickListener(new OnItemClickEvent());
		mcloseImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Dismisses only while the popup is showing.
				if(isShowing()){
					MainmyBottomPop.this.dismiss();
					
				}
			}
		});
		//适配器
		mGridView.setAdapter(adapter);
	}
	
	
	/**
	 * 初始化待添加的数据
	 */
	public void initDatas()
	{
		// Entry i pairs titles[i] with photo[i]; photo must be at least as long as titles, or this
		// loop throws ArrayIndexOutOfBoundsException.
		for(int i=0;i<titles.length;i++)
		{
			HashMap<String, Object> map=new HashMap<String, Object>();
			map.put("image", photo[i]);
			map.put("title", titles[i]);
			itemList.add(map);
		}
		adapter=new SimpleAdapter(mContext, itemList, R.layout.mybottompopitem, new String[]{"image","title"},
				new int[]{R.id.bottom_item_image,R.id.bottom_item_title});
	}
	
	/**
	 * 返回键关闭弹窗
	 */
	class LayouOnKeyEvent implements View.OnKeyListener {


		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& isShowing()) {
					MainmyBottomPop.this.dismiss();
				}
			}
			// Returns false, so the back key event still propagates after the dismiss.
			return false;
		}
		
	}
	
	class OnItemClickEvent implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions match the titles order: 0 opens shangchuanzuopin, 1 keeps the popup open
			// with a toast, and 2 opens jiaoyoudating; both activity launches dismiss the popup.
			switch(position)
			{
			case 0:{

				intent.setClass(mContext, shangchuanzuopin.class);
				mContext.startActivity(intent);
				MainmyBottomPop.this.dismiss();
			}break;
			case 1:{
				Toast.makeText(mContext, "亲，我们工程师正在发疯努力中，暂未开放", Toast.LENGTH_SHORT).show();
			}break;
			case 2:{

				intent.setClass(mContext,jiaoyoudating.class); 

				mContext.startActivity(intent);

			   MainmyBottomPop.this.dismiss();
			}break;
			}
		}
		
	}

}
