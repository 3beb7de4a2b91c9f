// Stand-in for RongCloud (io.rong.imlib.model.Message): a message of a conversation.
package io.rong.imlib.model;

/**
 * Fixed at construction with no setters, unlike RongCloud's Message, which has setters.
 */
public class Message {

    public enum MessageDirection {
        SEND, RECEIVE
    }

    private final String targetId;
    private final MessageDirection messageDirection;
    private final MessageContent content;

    public Message(String targetId, MessageDirection messageDirection, MessageContent content) {
        this.targetId = targetId;
        this.messageDirection = messageDirection;
        this.content = content;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public MessageContent getContent() {
        return content;
    }
}
