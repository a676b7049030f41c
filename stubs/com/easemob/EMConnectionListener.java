package com.easemob;

/**
 * Stand-in for the Easemob IM SDK's connection listener: told when the chat connection comes up
 * (on login) or goes down.
 */
public interface EMConnectionListener {

    /** The connection to the chat server is up. */
    void onConnected();

    /** The connection was lost; -1023 means the account was removed, -1014 logged in elsewhere. */
    void onDisconnected(int error);
}
