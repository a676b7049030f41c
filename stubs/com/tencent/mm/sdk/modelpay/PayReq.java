package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's pay request: the fields the app fills.
 */
public class PayReq extends BaseReq {

    public String appId;
    public String extData;
}
