/* Stand-in for the JPush / JMessage SDK (cn.jpush); written from this app's call sites only. */
package cn.jpush.im.android.api.enums;

/** Sent copies are send_success, received copies receive_success; none is ever send_going or send_fail. */
public enum MessageStatus { send_going, send_success, send_fail, receive_success }
