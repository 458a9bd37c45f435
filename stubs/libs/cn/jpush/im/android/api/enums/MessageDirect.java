/* Stand-in for the JPush / JMessage SDK (cn.jpush); written from this app's call sites only. */
package cn.jpush.im.android.api.enums;

/** send: written by the conversation's owner; receive: written by the other party. */
public enum MessageDirect { send, receive }
