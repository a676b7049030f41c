package com.easemob.chat;

/**
 * Stand-in for the Easemob IM SDK's chat options: only the background-notification switch, which
 * the stand-in keeps but never acts on (it shows no notifications).
 */
public class EMChatOptions {

    private boolean showNotificationInBackground = true;

    /** Whether new messages raise a notification while the app is in the background. */
    public void setShowNotificationInBackgroud(boolean show) {
        showNotificationInBackground = show;
    }
}
