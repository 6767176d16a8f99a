/*
 * Overrides the album picker's hooks for the avatar change: results go to timepath, the caller's
 * uid is copied back into the bundle, and one image is allowed.
 */
package com.selralio.logic;

import android.os.Bundle;

import com.selralio.main.timepath;

/**
 * 换头像时从相册选图：选一张，带着"files"和原来的"uid"回到个人主页
 */
public class ImgFileListActivity1 extends ImgFileListActivity {

	@Override
	protected Class<?> target() {
		return timepath.class;
	}

	@Override
	protected void putExtras(Bundle bundle) {
		bundle.putString("uid", getIntent().getStringExtra("uid"));
	}

	/** 头像只用一张 */
	@Override
	protected int max() {
		return 1;
	}
}
