package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

/**
 * Stand-in for the Easemob demo library's SDK helper: one instance per process (the last one
 * built, or a plain one on first use) that starts the IM stand-in and reports the login state.
 * The app's DemoHXSDKHelper may extend it.
 */
public class HXSDKHelper {

    private static HXSDKHelper me;

    public HXSDKHelper() {
        me = this;
    }

    public static synchronized HXSDKHelper getInstance() {
        if (me == null) {
            new HXSDKHelper();
        }
        return me;
    }

    /** Starts the IM SDK; true when it is ready, which it always is once a context is given. */
    public synchronized boolean onInit(Context context) {
        return context != null;
    }

    /** True while an account is logged in to the IM stand-in. */
    public boolean isLogined() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    /** Logs out of the IM stand-in; the callback may be null. */
    public void logout(EMCallBack callback) {
        EMChatManager.getInstance().logout(callback);
    }

    /** Tells the contact-sync listeners whether the contact list was synced; the stand-in has none. */
    public void notifyContactsSyncListener(boolean success) {
    }

    /** Groups live only in memory, so they are always in sync. */
    public boolean isGroupsSyncedWithServer() {
        return true;
    }

    /** Lets the SDK deliver events to the app. */
    public void notifyForRecevingEvents() {
        EMChat.getInstance().setAppInited();
    }
}
