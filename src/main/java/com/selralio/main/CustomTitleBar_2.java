package com.selralio.main;

import android.app.Activity;

import com.selralio.R;

/**
 * 自定义窗口标题 (tittlemenu2): 返回键, 标题图标和标题文字。
 * 在 Activity 的 setContentView 之前调用; Activity 要用无 ActionBar 的主题 (MyCustomTheme)。
 */
public class CustomTitleBar_2 {

	public static void getTitleBar(Activity activity, String title, int titleIconRes) {
		// Same views as tittlemenu1, so the shared CustomTitleBar1 code fills them.
		CustomTitleBar1.getTitleBar(activity, title, titleIconRes, R.layout.tittlemenu2);
	}
}
