/*
 * Lets the user edit their personal signature. The current signature arrives as the "sign" intent
 * extra and fills the text box, and the submit button checks the input and sends a user-update
 * request. When onResponsed sees that request succeed, it hands the new signature back to the
 * caller, writes it into the cached user and closes the screen. On failure it shows the server's
 * message instead.
 */
package com.weltevan.cn.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.ToastUtil;

@ContentView(R.layout.activity_change_signature)
public class ChangeSignatureActivity extends BaseActivity {

    @ViewInject(R.id.editText_change_signatrue)
    private EditText signatureEditText;

    /**
     * Trimmed text from the last submit; onResponsed reads it, so it must be set before the
     * request goes out.
     */
    private String signature;
    private Context context;
    private String originalSignature;

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
	setTitle("修改签名");
	context = this;
	originalSignature = getIntent().getStringExtra("sign");
	signatureEditText.setText(originalSignature);
    }

    @Event(R.id.button_change_signatrue_submit)
    private void saveChangedSignature(View v) {
	signature = signatureEditText.getText().toString().trim();
	if (TextUtils.isEmpty(signature)) {
	    ToastUtil.showShort(context, "请输入新的签名");
	} else if (signature.equals(originalSignature)) {
	    finish();
	} else {
	    // The 20-character limit is measured on the untrimmed text, so surrounding spaces count
	    // toward it.
	    if (signatureEditText.getText().toString().length() > 20) {
		Toast.makeText(this, "签名最长为20个字符", -1).show();
	    } else {
		// With no cached user, nothing is sent and no message is shown.
		User user = Store.UserCacheUtil.queryMe();
		if (user != null) {
		    showProgressDialog("正在提交修改...");
		    RequestParams params = new RequestParams();
		    // Every other profile field is copied from the cached user, so the request carries the
		    // whole profile with only the signature replaced.
		    params.put("userid", user.userid);
		    params.put("usernickname", user.usernickname);
		    params.put("userpersonalsign", signature);
		    params.put("usersex", user.usersex);
		    params.put("userbirthday", user.userbirthday);
		    params.put("useraddress", user.useraddress);
		    execApi(ApiType.USER_UPDATE, params);
		}
	    }
	}
    }

    @Override
    public void onResponsed(Request req) {
	if (req.getApi().equals(ApiType.USER_UPDATE)) {
	    if (req.isSuccess()) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("signature", signature);
		intent.putExtras(bundle);
		// The caller receives result code 5 with the new text under the "signature" key.
		setResult(5, intent);
		User user = Store.UserCacheUtil.queryMe();
		if (user != null) {
		    user.userpersonalsign = signature;
		    Store.UserCacheUtil.saveMe(user);
		}
		finish();
	    } else {
		ToastUtil.showShort(context, req.getData().getMessage());
	    }

	}
    }

}
