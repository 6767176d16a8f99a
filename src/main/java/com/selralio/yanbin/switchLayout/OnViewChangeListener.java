package com.selralio.yanbin.switchLayout;

/**
 * SwitchLayout calls this after a snap that changes the page or runs past the last page.
 */
public interface OnViewChangeListener {
	// 翻到第 viewIndex 页；滑过最后一页时为 getChildCount()
	void onViewChange(int viewIndex);
}
