/* Stand-in for the JPush / JMessage SDK (cn.jpush); written from this app's call sites only. */
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.im.api.BasicCallback;

/**
 * A one-to-one conversation of one owner (the user logged in when it was made) with a target user.
 * Messages are kept oldest first.
 */
public class Conversation {
    final String ownerName;
    final String targetName;
    final long createdAt = System.currentTimeMillis();
    final List<Message> messages = new ArrayList<>();
    int unread;

    Conversation(String ownerName, String targetName) {
        this.ownerName = ownerName;
        this.targetName = targetName;
    }

    /** The logged-in user's conversation with userName, made if absent; null when nobody is logged in. */
    public static Conversation createSingleConversation(String userName) {
        return ImCloud.get().conversation(userName, true);
    }

    public String getTargetId() { return targetName; }

    /** The target's nickname, or its user name when it has none. */
    public String getTitle() {
        String nick = getTargetInfo().getNickname();
        return nick.isEmpty() ? targetName : nick;
    }

    public UserInfo getTargetInfo() { return ImCloud.get().snapshot(targetName); }

    public Message getLatestMessage() {
        synchronized (ImCloud.LOCK) { return messages.isEmpty() ? null : messages.get(messages.size() - 1); }
    }

    public List<Message> getAllMessage() {
        synchronized (ImCloud.LOCK) { return new ArrayList<>(messages); }
    }

    /**
     * Skips the newest offset messages and returns up to limit messages before them, oldest first.
     * With 45 messages, (40, 20) gives the 5 oldest.
     */
    public List<Message> getMessagesFromNewest(int offset, int limit) {
        synchronized (ImCloud.LOCK) {
            int end = messages.size() - Math.max(offset, 0);
            if (end <= 0 || limit <= 0) return Collections.emptyList();
            return new ArrayList<>(messages.subList(Math.max(0, end - limit), end));
        }
    }

    public int getUnReadMsgCnt() {
        synchronized (ImCloud.LOCK) { return unread; }
    }

    /** Time of the latest message, or of the conversation's creation when it has none. */
    public long getLastMsgDate() {
        Message latest = getLatestMessage();
        return latest == null ? createdAt : latest.createTime;
    }

    /**
     * Replaces a successfully sent message of the owner, in both copies, with a PromptContent. Needs
     * the owner to be logged in.
     */
    public void retractMessage(Message message, BasicCallback callback) {
        ImCloud.get().retract(this, message, callback);
    }

    @Override public String toString() { return "Conversation{" + ownerName + " -> " + targetName + "}"; }
}
