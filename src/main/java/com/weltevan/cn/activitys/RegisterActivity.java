/*
 * Registration screen that checks the user's input, requests an SMS code and submits the account.
 * Asking for a code starts a 60-second countdown that disables the code button. An SMS error
 * cancels the countdown and re-enables the button, and onDestroy cancels it too. Registering
 * requires a valid phone, a non-empty SMS code, a valid email, a 6–16 character password and a
 * ticked agreement. The password is sent as an MD5 hash together with the JPush registration id. A
 * successful registration returns the login name to the caller with RESULT_OK and closes the
 * screen.
 */
package com.weltevan.cn.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.protocol.beans.UserRegisterResult;
import com.weltevan.cn.utils.MD5Utils;

public class RegisterActivity extends BaseActivity{

    private EditText phoneEdit ;//手机号码编辑
    private EditText smsCodeEdit ;//短信验证码编辑

    private EditText emailEdit ;//email
    private EditText passwordEdit ;//密码
    private Button codeButton ;//获取验证码
    private CheckBox agreementBox ;//同意协议
    private Button registerButton ;//注册 完成按钮

    //倒计时
    final MyCount countDownTimer = new MyCount(60 * 1000, 1000);

    @Override
    public int getLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void OnActCreate(Bundle save) {
        //设置标题栏
        setTitle("欢迎注册小在开播") ;

        initView() ;
        setOnClick();

    }

    private void initView() {
        phoneEdit = (EditText)findViewById(R.id.editText_regiater_tel);//手机号码
        //用户注册协议
        findViewById(R.id.regist_protocol) ;
        smsCodeEdit = (EditText)findViewById(R.id.editText_regiater_check);//短信
        emailEdit = (EditText)findViewById(R.id.editText_regiater_email) ;
        passwordEdit = (EditText)findViewById(R.id.editText_regiater_password)  ;//密码
        codeButton =(Button) findViewById(R.id.btn_regiater_check);//获取验证码
        agreementBox =(CheckBox) findViewById(R.id.checkBox);
        registerButton = (Button)findViewById(R.id.btn_register);//注册
    }


    private void setOnClick(){
        setViewClick(R.id.btn_regiater_check) ;
        setViewClick(R.id.checkBox);
        setViewClick(R.id.btn_register);
        setViewClick(R.id.regist_protocol);
    }
    /**
     * All four fields are read and trimmed on every click, before the switch, even for clicks that
     * use none of them.
     */
    @Override
    public void OnViewClick(View view) {
        //获取控件值
        String phone = phoneEdit.getText().toString().trim();
        String smscode = smsCodeEdit.getText().toString().trim() ;
        String email = emailEdit.getText().toString().trim() ;
        String password = passwordEdit.getText().toString().trim() ;
        switch (view.getId()){
            case R.id.btn_regiater_check:
                //获取验证码
                if(phoneEdit.getText().toString().isEmpty()){
                    showToast(getResources().getString(R.string.phone_not_null));
                    return ;
                }
                if(!CommonUtils.verifyPhone(phone)){
                    showToast(getResources().getString(R.string.input_correct_phone));
                    return ;
                }
                getCode();
                break ;
            case R.id.regist_protocol:
                // Opens the registration agreement page, passing its title in "title_name".
                Intent intent = new Intent(getApplicationContext(),AboutWeH5Activity.class);
                intent.putExtra("title_name", "用户注册协议");
                startActivity(intent);
                break;
            case R.id.btn_register:
                //注册
                if(phone.isEmpty()){
                    showToast(getResources().getString(R.string.phone_not_null));
                    return ;
                }
                if(!CommonUtils.verifyPhone(phone)){
                    showToast(getResources().getString(R.string.input_correct_phone));
                    return ;
                }
                if(smscode.isEmpty()){
                    showToast(getResources().getString(R.string.check_not_null));
                    return ;
                }
                if(email.isEmpty()){
                    showToast(getResources().getString(R.string.email_not_null));
                    return ;
                }
                if(!isEmail(email)){
                    showToast(getResources().getString(R.string.input_correct_email));
                    return ;
                }
                if(password.isEmpty()){
                    showToast(getResources().getString(R.string.password_not_null));
                    return ;
                }
                // Bounds are inclusive and apply after trimming: 5 characters are rejected, while
                // 6 and 16 are accepted.
                if(password.length() <6 || password.length()>16){
                    showToast(getResources().getString(R.string.input_paaword));
                    return;
                }

                if(!agreementBox.isChecked()){
                    showToast(getResources().getString(R.string.select_agreement));
                    return ;
                }


                showProgressDialog(getResources().getString(R.string.regiater));//显示进度
                RequestParams  params = new RequestParams() ;
                params.put("loginname",phone) ;
                // Only the MD5 hash of the trimmed password is sent, never the plain text.
                params.put("password",MD5Utils.md5(password)) ;
                params.put("smscode",smscode) ;
                params.put("email",email);
                // Registers the device's JPush registration id together with the new account.
                params.put("registrationid", JPushInterface.getRegistrationID(this));
                execApi(ApiType.USER_REGISTER,params) ;
                break ;

        }

    }

    /**获取验证码**/
    private void getCode() {
        //开始倒计时
        countDownTimer.start();
        // The countdown starts before the request, so the button is already disabled while the
        // code is being requested.
        showProgressDialog(getResources().getString(R.string.get_check));//显示进度
        //获取验证码
        final RequestParams params = new RequestParams() ;
        // Sends the untrimmed phone text, unlike the trimmed value that was validated.
        params.put("phone" ,phoneEdit.getText().toString()) ;
        params.put("bizcode" ,"register");
        //网络访问
        execApi(ApiType.USER_SMS, params);

    }

    @Override
    public void onResponsed(Request req) {
        disMissDialog();
        if(req.getApi()== ApiType.USER_SMS){
            //获取验证码成功
            showToast(getResources().getString(R.string.send_check));
        }else if(req.getApi()== ApiType.USER_REGISTER){
            // The registered login name goes back to the calling activity in "userloginname" with
            // RESULT_OK.
            UserRegisterResult res = (UserRegisterResult)req.getData() ;
            Intent intent = new Intent();
            intent.putExtra("userloginname",res.datas.userloginname);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void onResponsedError(Request req) {
        super.onResponsedError(req);
        // Only a failed SMS request resets the button, cancelling the countdown so the user can
        // ask for a code again at once.
        if(req.getApi()== ApiType.USER_SMS) {
            codeButton.setText("获取验证码");
            countDownTimer.cancel();
            codeButton.setClickable(true) ;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops ticks from updating codeButton after the activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }





    /**
     * 第一个参数表示总时间
     * 第二个参数表示间隔时间
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Runs when the full 60 seconds have passed, re-enabling the button with the "重新获取" (get
         * again) label.
         */
        @Override
        public void onFinish() {
            codeButton.setText("重新获取");
            codeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling the button on every tick keeps it locked for the whole countdown, even
            // after earlier clicks.
            codeButton.setClickable(false);
            // Integer division truncates, so 59400 ms left displays as 59 seconds.
            codeButton.setText("(" + (millisUntilFinished / 1000) + ")秒后重试");
        }


    }


}
