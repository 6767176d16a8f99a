package com.selralio.main;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.selralio.R;
import com.selralio.mypopmenu.MyMenu;

/**
 * 自定义窗口标题 (title_menu): 返回键, 居中的标题图片, 右边弹出菜单 MyMenu。
 * 在 Activity 的 setContentView 之前调用; Activity 要用无 ActionBar 的主题 (MyCustomTheme)。
 * 标题只用图片, title 不显示。
 */
public class CustomTitleBar {

	public static void getTitleBar(final Activity activity, String title, int titleIconRes) {
		// Must run before the caller's setContentView, since Android refuses window features once
		// content has been added.
		activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// 先装好窗口, setFeatureInt 才放得进标题; 之后调用者的 setContentView 只换内容区
		activity.getWindow().getDecorView();
		activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_menu);
		((ImageView) activity.findViewById(R.id.head_center_img)).setImageResource(titleIconRes);
		activity.findViewById(R.id.head_TitleBackBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		activity.findViewById(R.id.title_pop_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new MyMenu, anchored below the menu icon.
				new MyMenu(activity).showAsDropDown(v);
			}
		});
	}
}
