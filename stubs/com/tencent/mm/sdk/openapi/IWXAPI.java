package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's API handle.
 */
public interface IWXAPI {

    /** Reads WeChat's answer out of the intent and gives it to the handler; true when handled. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** Hands a request to WeChat; true when it was sent. */
    boolean sendReq(BaseReq req);
}
