package com.easemob.chat;

/**
 * Stand-in for the Easemob IM SDK's entry point: only the "app initialised" flag, after which the
 * SDK may deliver events.
 */
public class EMChat {

    private static final EMChat instance = new EMChat();

    private volatile boolean appInited;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return instance;
    }

    /** Tells the SDK the app's UI is ready to receive events. */
    public void setAppInited() {
        appInited = true;
    }
}
