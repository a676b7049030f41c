package com.easemob.chat;

/**
 * Stand-in for the Easemob IM SDK's chat message. The app only uses it as a list element type
 * and never builds or reads one.
 */
public class EMMessage {
}
