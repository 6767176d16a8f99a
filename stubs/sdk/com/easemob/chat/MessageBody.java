package com.easemob.chat;

/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat.MessageBody): the body of a message.
 */
public abstract class MessageBody {
}
