package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's factory. WeChat and its pay service are not part of this build,
 * so no payment is ever made: the handle answers every intent, on the calling thread, with an
 * unpaid result (errCode -1, failed).
 */
public class WXAPIFactory {

    /** WeChat's code for a failed request. */
    private static final int ERR_COMM = -1;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (handler == null) {
                    return false;
                }
                BaseResp resp = new BaseResp() {
                };
                resp.errCode = ERR_COMM;
                handler.onResp(resp);
                return true;
            }

            /** As WeChat does after a pay request, opens the app's wxapi.WXPayEntryActivity. */
            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
