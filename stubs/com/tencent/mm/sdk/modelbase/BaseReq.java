package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request from WeChat to the app. The app only takes it as a
 * parameter type.
 */
public abstract class BaseReq {
}
