package com.easemob;

/**
 * Stand-in for the Easemob IM SDK's callback for asynchronous calls (login, logout). The stand-in
 * calls it on a background thread, as the SDK does.
 */
public interface EMCallBack {

    /** The call succeeded. */
    void onSuccess();

    /** The call failed with an Easemob error code and a message. */
    void onError(int code, String message);

    /** Progress of a long call; the stand-in never reports any. */
    void onProgress(int progress, String status);
}
