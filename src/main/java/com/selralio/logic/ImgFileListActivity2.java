/*
 * Points the album picker's result at jiaoyi_tijiao and adds log "1" to the bundle, which differs
 * from ImgFileListActivity3 only in this value.
 */
package com.selralio.logic;

import android.os.Bundle;

import com.selralio.main.jiaoyi_tijiao;

/**
 * 交易提交的过程图从相册选：带着"files"和 log="1" 回到交易提交界面
 */
public class ImgFileListActivity2 extends ImgFileListActivity {

	@Override
	protected Class<?> target() {
		return jiaoyi_tijiao.class;
	}

	@Override
	protected void putExtras(Bundle bundle) {
		bundle.putString("log", "1");
	}
}
