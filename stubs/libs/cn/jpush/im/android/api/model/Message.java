package cn.jpush.im.android.api.model;

import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

/**
 * One message as stored in one conversation. A sent message has two copies: the sender's (direct
 * send) and the receiver's (direct receive); both share getServerMessageId. Objects returned by the
 * API are the stored ones, so status and content changes show in place.
 */
public class Message {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    final Conversation conversation;
    final String fromName;
    final MessageDirect direct;
    final long createTime;
    volatile MessageContent content;
    volatile MessageStatus status;
    volatile long serverMessageId;
    volatile BasicCallback sendCallback;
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

    /** Id shared by the sender's and the receiver's copy; 0 until sent. */
    public long getServerMessageId() { return serverMessageId; }

    public MessageContent getContent() { return content; }

    public ContentType getContentType() {
        MessageContent c = content;
        return c == null ? ContentType.unknown : c.getContentType();
    }

    public UserInfo getFromUser() { return ImCloud.get().snapshot(fromName); }

    /** The other party of the conversation this message is stored in. */
    public UserInfo getTargetInfo() { return conversation.getTargetInfo(); }

    public MessageDirect getDirect() { return direct; }

    public long getCreateTime() { return createTime; }

    public MessageStatus getStatus() { return status; }

    /** Called on the main thread when JMessageClient.sendMessage ends for this message. */
    public void setOnSendCompleteCallback(BasicCallback callback) { this.sendCallback = callback; }

    @Override public String toString() {
        return "Message{" + id + ", " + direct + ", " + status + ", " + getContentType() + "}";
    }
}
