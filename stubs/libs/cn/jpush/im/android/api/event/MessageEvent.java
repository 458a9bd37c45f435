/* Stand-in for the JPush / JMessage SDK (cn.jpush); written from this app's call sites only. */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

/** A message arrived for the logged-in user while logged in. */
public class MessageEvent {
    private final Message message;

    public MessageEvent(Message message) { this.message = message; }

    public Message getMessage() { return message; }
}
