/*
 * Shows the launch screen: on the first run it shows a swipeable guide, on later runs a splash
 * that opens Main after 1.5 s. A launch count kept in the private "kaichang" preferences picks the
 * path and is raised by one on every onCreate, and the activity finishes itself when stopped.
 */
package com.selralio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.selralio.yanbin.switchLayout.OnViewChangeListener;
import com.selralio.yanbin.switchLayout.SwitchLayout;

public class Logo extends Activity {
	
	private SharedPreferences preferences;
	/**
	 * Runs on its own thread so the 1.5 s sleep does not block the UI thread, then starts Main and
	 * closes this screen.
	 */
	Runnable launchMainTask=new Runnable()//欢迎页面成功后要做的事情
	{
		@Override
		public void run() 
		{
			try
			{
		    	Thread.sleep(1500);//让界面停保留1.5s 秒钟
			}
			catch(Exception e){}
			Intent intent = new Intent(Logo.this, Main.class);//启动主界面
    		startActivity(intent);//启动活动
			Logo.this.finish();//结束Logo.java，系统会自动启动前台activity
		}
	};
	/** 创建引导图 **/
	SwitchLayout switchLayout;
	int mViewCount;
	int mCurSel;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
		preferences = getSharedPreferences("kaichang", MODE_PRIVATE);
    	int kaichang = preferences.getInt("kaichang", 0);
		// A count of 0 means first run; this onCreate then stores 1, so later launches take the
		// splash path.
		if(kaichang==0)//第一次进入的界面
		{
			setContentView(R.layout.welcome);
			init();
		}else
		{
	    	setContentView(R.layout.welcome1);
	    	new Thread(launchMainTask).start();//使子线程开启新的线程
		}	
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("kaichang", kaichang+1);
		editor.commit();
	}	
	
	private void init()
	{
		switchLayout = (SwitchLayout) findViewById(R.id.switchLayoutID);
		mViewCount = switchLayout.getChildCount();
		mCurSel = 0;
		switchLayout.setOnViewChangeListener(new MOnViewChangeListener());
	}	
	
	@Override 
	protected void onStop() {
		super.onStop();
        this.finish();
	}
	
	private class MOnViewChangeListener implements OnViewChangeListener
	{
		@Override
		public void onViewChange(int viewIndex) 
		{
			System.out.println("view:--"+viewIndex);
			// Finishes only for a new index past the last child, e.g. with 3 pages at index 3.
			if(viewIndex >= 0&&mCurSel!=viewIndex)
			{
				// 滑过最后一页引导图时结束引导
				if(viewIndex > mViewCount-1)
				{
					System.out.println("finish activity"); 
					Logo.this.finish();
				}
			}
		}
	}
}
