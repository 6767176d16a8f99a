package com.selralio.main;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.selralio.R;

/**
 * 自定义窗口标题 (tittlemenu1): 返回键, 标题图标和标题文字。
 * 在 Activity 的 setContentView 之前调用; Activity 要用无 ActionBar 的主题 (MyCustomTheme1)。
 */
public class CustomTitleBar1 {

	public static void getTitleBar(Activity activity, String title, int titleIconRes) {
		// tittlemenu1 is the default title layout.
		getTitleBar(activity, title, titleIconRes, R.layout.tittlemenu1);
	}

	/** tittlemenu1 和 tittlemenu2 的控件相同 */
	static void getTitleBar(final Activity activity, String title, int titleIconRes, int titleLayout) {
		// Must run before the caller's setContentView, since Android refuses window features once
		// content has been added.
		activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// 先装好窗口, setFeatureInt 才放得进标题; 之后调用者的 setContentView 只换内容区
		activity.getWindow().getDecorView();
		// The layout must contain head_center_img1, head_center_text1 and head_TitleBackBtn1,
		// because the next lines look them up.
		activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, titleLayout);
		((ImageView) activity.findViewById(R.id.head_center_img1)).setImageResource(titleIconRes);
		((TextView) activity.findViewById(R.id.head_center_text1)).setText(title);
		activity.findViewById(R.id.head_TitleBackBtn1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
}
