package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's handler of what WeChat sends back to the app.
 */
public interface IWXAPIEventHandler {

    /** WeChat asks the app for something. */
    void onReq(BaseReq req);

    /** WeChat answers a request of the app, such as a payment. */
    void onResp(BaseResp resp);
}
