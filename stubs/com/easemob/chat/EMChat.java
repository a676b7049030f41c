package com.easemob.chat;

/**
 * Stand-in for the Easemob IM SDK's entry point: only the "app initialised" call, after which the
 * SDK may deliver events. The stand-in tells its contact listener at login either way, so the call
 * changes nothing.
 */
public class EMChat {

    private static final EMChat instance = new EMChat();

    private EMChat() {
    }

    public static EMChat getInstance() {
        return instance;
    }

    /** Tells the SDK the app's UI is ready to receive events. */
    public void setAppInited() {
    }
}
