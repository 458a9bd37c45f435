/* Stand-in for the JPush / JMessage SDK (cn.jpush); written from this app's call sites only. */
package cn.jpush.im.android.api.model;

import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;

/**
 * One message as stored in one conversation. A sent message has two copies: the sender's (direct
 * send) and the receiver's (direct receive). Objects returned by the API are the stored ones, so
 * a retraction shows in place.
 */
public class Message {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    final Conversation conversation;
    final String fromName;
    final MessageDirect direct;
    final long createTime;
    volatile MessageContent content;
    final MessageStatus status;
    Message peer;

    Message(Conversation conversation, String fromName, MessageDirect direct, MessageContent content,
            MessageStatus status, long createTime) {
        this.conversation = conversation;
        this.fromName = fromName;
        this.direct = direct;
        this.content = content;
        this.status = status;
        this.createTime = createTime;
    }

    /** Local id, unique in this process. */
    public int getId() { return id; }

    public MessageContent getContent() { return content; }

    public ContentType getContentType() { return content.getContentType(); }

    public UserInfo getFromUser() { return ImCloud.get().snapshot(fromName); }

    public MessageDirect getDirect() { return direct; }

    public MessageStatus getStatus() { return status; }

    @Override public String toString() {
        return "Message{" + id + ", " + direct + ", " + status + ", " + getContentType() + "}";
    }
}
