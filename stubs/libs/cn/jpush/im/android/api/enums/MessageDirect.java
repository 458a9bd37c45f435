package cn.jpush.im.android.api.enums;

/** send: written by the conversation's owner; receive: written by the other party. */
public enum MessageDirect { send, receive }
