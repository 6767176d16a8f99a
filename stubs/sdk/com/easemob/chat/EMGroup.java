package com.easemob.chat;

/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat.EMGroup): a chat group; the app has no group chat.
 */
public class EMGroup {
}
