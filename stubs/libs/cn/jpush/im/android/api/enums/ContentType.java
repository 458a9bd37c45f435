package cn.jpush.im.android.api.enums;

/** Kind of a message's content. prompt marks a retracted message. */
public enum ContentType { text, image, voice, custom, prompt, unknown }
