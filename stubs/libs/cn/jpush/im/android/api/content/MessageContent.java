/* Stand-in for the JPush / JMessage SDK (cn.jpush); written from this app's call sites only. */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

/** Base of every message body. */
public abstract class MessageContent {
    public abstract ContentType getContentType();
}
