/*
 * Resets a password for the phone number passed in the "tel" intent extra, using an SMS code and a
 * new password the user types in. OnViewClick checks the inputs, then sends a USER_RESETPWD
 * request carrying the number, the code and the MD5 digest of the new password. onResponsed opens
 * UpdatePasswordSuccessActivity when the reply message is "success", and shows a retry toast
 * otherwise.
 */
package com.weltevan.cn.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.utils.MD5Utils;

public class ForgetPasswordNumActivity extends BaseActivity {
    private TextView telView;
    private EditText checkCodeInput;
    private EditText passwordInput;
    private String tel;

    @Override
    public int getLayout() {
        return R.layout.activity_forget_password_num;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        setTitle("修改密码");
        telView = (TextView) findViewById(R.id.textview_login_forget_password_num_tel);
        checkCodeInput = (EditText) findViewById(R.id.editText_login_forget_password_num_tel_check);
        passwordInput = (EditText) findViewById(R.id.editText_login_forget_password_num_tel_password);
        // The click and keyboard hooks are registered only inside this check, so without a "tel"
        // extra no reset request can be sent.
        if (getIntent().getStringExtra("tel") != null) {
            tel = getIntent().getStringExtra("tel");
            telView.setText(tel);

            // Any editor action from the password field, whatever its actionId, takes the same
            // path as tapping the sure button; returning false leaves the default IME handling in
            // place.
            passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    OnViewClick(findViewById(R.id.button_login_forget_password_num_sure));
                    return false;
                }
            });

            setOnClick();
        }
    }

    private void setOnClick() {
        setViewClick(R.id.button_login_forget_password_num_sure);
    }

    @Override
    public void OnViewClick(View v) {
        // Both fields are read before the switch, and any other view id does nothing.
        String check = checkCodeInput.getText().toString();
        String password = passwordInput.getText().toString();
        switch (v.getId()) {
            case R.id.button_login_forget_password_num_sure:
                if (check.isEmpty()) {
                    showToast(getResources().getString(R.string.check_not_null));
                } else if (password.isEmpty()) {
                    showToast(getResources().getString(R.string.password_not_null));
                } else if (password.length() < 6 || password.length() > 16) {
                    showToast(getResources().getString(R.string.input_paaword));
                } else {
                    showProgressDialog(getResources().getString(R.string.get_check));
                    RequestParams params = new RequestParams();
                    params.put("loginname", tel);
                    params.put("smscode", check);
                    // Only the MD5 digest is sent, the same hashing LoginActivity applies to the
                    // login password.
                    params.put("newpassword", MD5Utils.md5(password));
                    execApi(ApiType.USER_RESETPWD, params);
                }
                break;
        }
    }

    @Override
    public void onResponsed(Request req) {
        // The message is tested before the api type, so a reply that is not "success" from any api
        // shows the retry toast.
        if (req.getData().getMessage().equals("success")) {
            if (req.getApi() == ApiType.USER_RESETPWD) {
                startActivity(new Intent(this, UpdatePasswordSuccessActivity.class));
            }
        } else {
            Toast.makeText(this, "网络错误，请重试", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onResponsedError(Request req) {
        super.onResponsedError(req);
        Toast.makeText(this, "网络错误，请重试", Toast.LENGTH_SHORT)
                .show();
    }
}
