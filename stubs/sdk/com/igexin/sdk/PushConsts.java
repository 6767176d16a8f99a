package com.igexin.sdk;

/*
 * Stand-in for the Getui push SDK (com.igexin.sdk.PushConsts): the keys and action codes of the
 * push broadcast (compile-time constants: the app switches on them).
 */
public class PushConsts {

	public static final String CMD_ACTION = "action";
	public static final int GET_MSG_DATA = 10001;
	public static final int GET_CLIENTID = 10002;
}
