package com.easemob.chat;

/**
 * Stand-in for the Easemob IM SDK's contact listener, set with
 * {@link EMContactManager#setContactListener}. It hears of requests and answers that other accounts
 * sent to the logged-in account; the stand-in calls it on a background thread.
 */
public interface EMContactListener {

    /** The account username asks the logged-in account to be its contact, giving a reason. */
    void onContactInvited(String username, String reason);

    /** The account username accepted the logged-in account's request. */
    void onContactAgreed(String username);
}
