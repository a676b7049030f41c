package com.easemob.chat;

/**
 * Stand-in for the Easemob IM SDK's chat message: a text message from one account to another.
 * The sender and the time are set when {@link EMChatManager#sendMessage} sends it.
 */
public class EMMessage {

    private final String to;
    private final String text;
    private String from;
    private long msgTime;

    private EMMessage(String text, String to) {
        this.text = text;
        this.to = to;
    }

    /** A text message to the account to, not sent yet. */
    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(text, to);
    }

    /** The sending account, null until sent. */
    public String getFrom() {
        return from;
    }

    public String getText() {
        return text;
    }

    /** When the server took the message, in milliseconds; 0 until sent. */
    public long getMsgTime() {
        return msgTime;
    }

    String getTo() {
        return to;
    }

    void setFrom(String from) {
        this.from = from;
    }

    void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }
}
