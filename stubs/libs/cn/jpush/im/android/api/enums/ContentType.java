/* Stand-in for the JPush / JMessage SDK (cn.jpush); written from this app's call sites only. */
package cn.jpush.im.android.api.enums;

/** Kind of a message's content. prompt marks a retracted message. */
public enum ContentType { text, image, voice, prompt }
