/*
 * Receives WeChat payment results: the activity builds an API handle on creation and passes each
 * incoming intent to it, and the SDK calls back onResp with the outcome. Success, failure and
 * cancellation each fire a status message on the ChangeMoney action through MsgCenter and close
 * the screen; any other code leaves it open.
 */
package com.weltevan.cn.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.protocol.Request;

import net.elralio.util.msg.MsgCenter;

@ContentView(R.layout.wxpayresult)
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // The handle is created here before any intent is handled, so onNewIntent depends on
        // OnActCreate having already run.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent() current, since a reused activity would
        // otherwise keep returning the intent it was first started with.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void OnViewClick(View v) {
    }

    @Override
    public void onResponsed(Request req) {

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {			// 判断返回的结果
            case 0: 			// 支付成功
                MsgCenter.fireNull("android.action.ChangeMoney","充值成功");
                finish();
                break;
            case -1: 			// 支付失败
                MsgCenter.fireNull("android.action.ChangeMoney","充值失败");
                finish();
                break;
            case -2: 			// 支付取消
                MsgCenter.fireNull("android.action.ChangeMoney","支付取消");
                finish();
                break;
            // Any other error code neither sends a message nor finishes, so the result screen
            // stays showing.
            default:
                break;
        }
    }
}
