package com.tencent.tauth;

/*
 * Stand-in for the Tencent QQ SDK (com.tencent.tauth.IUiListener): the answer of login and share.
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
