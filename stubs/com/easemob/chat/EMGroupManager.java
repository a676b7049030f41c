package com.easemob.chat;

/**
 * Stand-in for the Easemob IM SDK's group manager. The app uses no groups, so loading them does
 * nothing.
 */
public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** Loads the local groups; there are none. */
    public void loadAllGroups() {
    }
}
