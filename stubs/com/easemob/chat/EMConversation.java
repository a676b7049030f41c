package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Easemob IM SDK's conversation: the messages the logged-in account exchanged
 * with one other account, kept in memory.
 */
public class EMConversation {

    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    /** The messages, oldest first (a copy). */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    synchronized void addMessage(EMMessage message) {
        messages.add(message);
    }
}
