// Stand-in for RongCloud's Conversation (io.rong.imlib.model.Conversation), see io.rong.imlib.RongIMClient:
// a private conversation with the user targetId, its latest message and the count of unread messages.
package io.rong.imlib.model;

public class Conversation {

    private final String targetId;
    private final MessageContent latestMessage;
    private final long sentTime;
    private final int unreadMessageCount;

    public Conversation(String targetId, MessageContent latestMessage, long sentTime, int unreadMessageCount) {
        this.targetId = targetId;
        this.latestMessage = latestMessage;
        this.sentTime = sentTime;
        this.unreadMessageCount = unreadMessageCount;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public long getSentTime() {
        return sentTime;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }
}
