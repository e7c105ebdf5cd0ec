// Stand-in for RongCloud's Message (io.rong.imlib.model.Message), see io.rong.imlib.RongIMClient: a received
// private message.
package io.rong.imlib.model;

/**
 * Holds only the sender, content and sent time, unlike RongCloud's Message, which also has a
 * target id.
 */
public class Message {

    private final String senderUserId;
    private final MessageContent content;
    private final long sentTime;

    public Message(String senderUserId, MessageContent content, long sentTime) {
        this.senderUserId = senderUserId;
        this.content = content;
        this.sentTime = sentTime;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }

    @Override
    public String toString() {
        return "Message{senderUserId=" + senderUserId + ", content=" + content + ", sentTime=" + sentTime + "}";
    }
}
