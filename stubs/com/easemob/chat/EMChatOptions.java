package com.easemob.chat;

/**
 * Stand-in for the Easemob IM SDK's chat options: only the background-notification switch, which
 * changes nothing here (the stand-in shows no notifications).
 */
public class EMChatOptions {

    /** Whether new messages raise a notification while the app is in the background. */
    public void setShowNotificationInBackgroud(boolean show) {
    }
}
