package com.easemob;

/*
 * Stand-in for the Easemob chat SDK (com.easemob.EMCallBack): the callback of login and sendMessage.
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
