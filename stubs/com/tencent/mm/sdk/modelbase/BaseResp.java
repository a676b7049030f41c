package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's answer from WeChat to the app: 0 done, -1 failed, -2 cancelled
 * by the user.
 */
public abstract class BaseResp {

    public int errCode;
}
