package cn.jpush.im.android.api.enums;

/** created: not yet handed to sendMessage. Received copies are receive_success. */
public enum MessageStatus { created, send_going, send_success, send_fail, receive_going, receive_success, receive_fail }
