/*
 * Runs the sign-in page. The user either types a phone number and password or goes through a
 * third-party OAuth flow with UMShareAPI. Either way a USER_LOGIN or THIRD_LOGIN request goes out
 * through execApi. onResponsed then caches the returned user, logs into the Easemob chat server
 * and pops back to the previous page. Every login button first stores loginType and goes through
 * quitDeviceLogin, which either clears a device-bound user or dispatches to the matching login
 * method. The loginName and password fields are filled by the request builders and read again by
 * onResponsed for the chat login, so they must be set before any login request is sent.
 */
package com.weltevan.cn.fragment.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.util.LogUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.fragment.manager.PageManager;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.LoginResult;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.utils.LonginUtil;
import com.weltevan.cn.utils.MD5Utils;
import com.weltevan.cn.utils.RndLog;
import com.weltevan.cn.utils.SharedPreferenceUtil;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.InputBox;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ViewInject fields and Event methods below are tied to views by resource id, and the Event
 * methods are not called from code. The one exception is login(View), which the password editor
 * action also calls.
 */
@ContentView(R.layout.fragment_login)
public class LoginFragment extends PageFragment {
    // 用户名、密码
    @ViewInject(R.id.ib_account)
    private InputBox accountBox;
    @ViewInject(R.id.ib_pwd)
    private InputBox passwordBox;
    /**
     * Inner EditText of accountBox, taken in onViewCreated. The colour changes, length filter,
     * input type and text watcher all act on it directly.
     */
    private EditText accountEditText;

    // 第三方登录平台
    private SHARE_MEDIA oauthPlatform;

    /**
     * Assigned only by loginWechat, loginQQ or loginWeibo, so it is null until one of them runs.
     * onFragmentResult checks it for null before forwarding results to it.
     */
    private UMShareAPI shareApi;     // 第三方登录接口实例

    /**
     * Taken from the "openid" entry of the OAuth data, or from "uid" for SINA. It is sent as the
     * account parameter and also forms the prefix of loginName for third-party logins.
     */
    private String openId;
    // 密码是否可见
    private boolean passwordVisible = false;
    //是否通过第三方登录账号
    private boolean isThirdParty = false;
    // 登录名
    private String loginName;
    // 密码
    private String password;

    /**
     * Holds "phone", "wechat", "QQ" or "sina", set by the button handlers. quitDeviceLogin and
     * LogOutReceiver read it to choose the login method; any other value, null included, starts no
     * login.
     */
    private String loginType;
    /**
     * Kept so that a receiver from an earlier onViewCreated can be unregistered, and so that
     * onDestroy can release it.
     */
    private LogOutReceiver logOutReceiver;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Unregisters a receiver left by an earlier view creation before a new one is made, so
        // this fragment does not stack registrations on the activity.
        if (logOutReceiver != null) {
            getAttachedActivity().unregisterReceiver(logOutReceiver);
        }
        logOutReceiver = new LogOutReceiver();

        IntentFilter filter = new IntentFilter();
        // The same action is broadcast by onFragmentResult, so this fragment's own receiver reacts
        // to it.
        filter.addAction("com.xiaozaiwh.log.out");
        getAttachedActivity().registerReceiver(logOutReceiver, filter);

        // When the arguments carry isFromChatRoom equal to "1", the register page opens at once
        // with request code 2000, so its result comes back through onFragmentResult.
        String isFromChatRoom = getArguments().getString("isFromChatRoom");
        if (isFromChatRoom != null && "1".equals(isFromChatRoom)) {//如果聊天室游客跳转的登录需要设置点击注册按钮需要返回参数
            openPageForResult(2000, "login/register", null, Anims.DEFAULT);
        }

        setLeftImageResource(R.drawable.right_arrow);

        // 软键盘弹出时平移页面
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setTitleBarBackground(R.color.transparent);
        // 恢复用户名的值
        String cachename = SharedPreferenceUtil.getString("username", "");
        // The cached name comes from the "username" preference, which onResponsed writes only
        // after a successful phone login.
        accountEditText = accountBox.getInputEditText();
        if (!TextUtils.isEmpty(cachename)) {
            accountBox.setInputContent(cachename);
            accountBox.setSelection(cachename.length());
            accountEditText.setTextColor(getAttachedActivity().getResources().getColor(R.color.login_txt));
        } else {
            accountEditText.setHintTextColor(getAttachedActivity().getResources().getColor(R.color.login_txt_gray));
        }
        // 限制手机号长度
        accountEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
        // 手机键盘类型
        accountEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        // The watcher is added after the cached name is restored, so that restore does not clear
        // the password box. From here on, every change to the account text empties the password.
        accountEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 清除密码输入框
                passwordBox.setInputContent(null);
                if (TextUtils.isEmpty(s)) {
                    accountEditText.setHintTextColor(getAttachedActivity().getResources().getColor(R.color.login_txt_gray));
                } else {
                    accountEditText.setTextColor(getAttachedActivity().getResources().getColor(R.color.login_txt));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        LonginUtil.changeTextColor(getAttachedActivity(), passwordBox.getInputEditText());
        // 输入类型设置为密码类型
        passwordBox.getInputEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Any editor action on the password field runs the phone login flow, whatever the
        // actionId. Returning false leaves the default handling of the action in place.
        passwordBox.getInputEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                login(v);
                return false;
            }
        });

        RelativeLayout rightImageLayout = passwordBox.getRightImageLayout();
        rightImageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // passwordVisible holds the current state. Each tap switches the input type
                // between visible and hidden password, swaps the icon, and then flips the flag.
                if (!passwordVisible) {
                    // 输入类型设置为可见密码
                    passwordBox.getInputEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordBox.setRightImageSource(R.drawable.icon_show_password);
                } else {
                    // 输入类型设置为密码类型
                    passwordBox.getInputEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordBox.setRightImageSource(R.drawable.icon_hide_password);
                }
                passwordVisible = !passwordVisible;
            }
        });
    }

    /**
     * 点击登录按钮
     */
    private void login() {
        // The request is sent only when both fields are non-empty. The password goes out as its
        // MD5 hash, together with the device id and the JPush registration id; the reply arrives
        // in onResponsed.
        if (checkoutInputInfo()) {
            showProgressDialog(getResources().getString(R.string.login_ksfc));

            RequestParams params = new RequestParams();
            params.put("loginname", loginName);
            params.put("deviceId", DeviceUtils.getDeviceId());
            params.put("password", MD5Utils.md5(password));
            String registrationID = JPushInterface.getRegistrationID(getAttachedActivity());
            params.put("registrationId", registrationID);
            execApi(ApiType.USER_LOGIN, params);
        }
    }
    //判断手机号是否为空，密码是否为空
    private boolean checkoutInputInfo() {
        // As a side effect this copies the box contents into loginName and password, which the
        // chat login reuses later. An empty phone number is reported first; the password is
        // checked only when the number is present.
        boolean isLegal = false;
        loginName = accountBox.getInputContent();
        password = passwordBox.getInputContent();

        if (TextUtils.isEmpty(loginName)) {
            ToastUtil.show(getAttachedActivity(), "手机号不能为空", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.show(getAttachedActivity(), "密码不能为空", Toast.LENGTH_SHORT);
        } else {
            isLegal = true;
        }

        return isLegal;
    }

    @Event(R.id.btn_register)
    private void register(View v) {
        // Request code 2000 is what onFragmentResult matches to fill the boxes from the
        // registration result.
        openPageForResult(2000, "login/register", null, Anims.DEFAULT);
    }

    @Event(R.id.forget_pwd_tv)
    private void forgetPwd(View v) {
        // This page opens in a new activity and not for a result, so nothing flows back to this
        // fragment.
        PageManager.getInstance().openPageWithNewActivity(getAttachedActivity(), "login/findpwd", null, Anims.DEFAULT);
    }

    /**
     * Handles OAuth results for WEIXIN, QQ and SINA. When the nickname or avatar URL is missing,
     * it calls getPlatformInfo with itself as the callback, so onComplete runs again with the
     * profile data. Only a callback that has both values goes on to send THIRD_LOGIN.
     */
    private UMAuthListener oauthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // 授权信息
            if (data != null) {
                String nickName = null;
                String headIconUrl = null;
                String type = null;
                if (data.get("openid") != null) {
                    openId = data.get("openid").toString();
                }

                if (platform == SHARE_MEDIA.WEIXIN) {
                    if (data.get("nickname") != null) {
                        nickName = data.get("nickname").toString();
                    }
                    if (data.get("headimgurl") != null) {
                        headIconUrl = data.get("headimgurl").toString();
                    }
                    // Example: a first WEIXIN callback that has an openid but no "nickname"
                    // returns here after asking for platform info. A second callback that carries
                    // both "nickname" and "headimgurl" falls through and sets type "wx".
                    if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(headIconUrl)) {
                        shareApi.getPlatformInfo(getAttachedActivity(), SHARE_MEDIA.WEIXIN, oauthListener);
                        return;
                    }
                    type = "wx";
                } else if (platform == SHARE_MEDIA.QQ) {
                    if (data.get("screen_name") != null) {
                        nickName = data.get("screen_name").toString();
                    }
                    if (data.get("profile_image_url") != null) {
                        headIconUrl = data.get("profile_image_url").toString();
                    }
                    if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(headIconUrl)) {
                        shareApi.getPlatformInfo(getAttachedActivity(), SHARE_MEDIA.QQ, oauthListener);
                        return;
                    }
                    type = "qq";
                } else if (platform == SHARE_MEDIA.SINA) {
                    // SINA supplies its id under "uid" and the profile as a JSON string under
                    // "result". The screen name and avatar are each parsed from that string.
                    if (data.get("uid") != null) {
                        openId = data.get("uid").toString();
                    }
                    String result = data.get("result");
                    if (result != null) {
                        JSONObject json;
                        // If parsing fails, the value stays null, and the empty check below then
                        // requests platform info.
                        try {
                            json = new JSONObject(result);
                            nickName = json.getString("screen_name");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (result != null) {
                        JSONObject json;
                        try {
                            json = new JSONObject(result);
                            headIconUrl = json.getString("profile_image_url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(headIconUrl)) {
                        shareApi.getPlatformInfo(getAttachedActivity(), SHARE_MEDIA.SINA, oauthListener);
                        return;
                    }
                    type = "sina";
                }
                // For example, openId "abc" from QQ gives loginName "abcqq". onResponsed uses this
                // name and the fixed password below for the Easemob chat login.
                loginName = openId + type;
                password = "123456";
                String registrationID = JPushInterface.getRegistrationID(getAttachedActivity());
                // The progress dialog appears before the request and is closed in onResponsed or
                // in the chat login callbacks.
                showProgressDialog(getResources().getString(R.string.login_ksfc), false);

                RequestParams params = new RequestParams();
                params.put("account", openId);
                try {
                    // The avatar URL is URL-encoded as UTF-8 before it is sent; if encoding
                    // throws, the unencoded URL is sent.
                    headIconUrl = URLEncoder.encode(headIconUrl, "UTF-8");
                } catch (Exception e) {

                }
                params.put("photo", headIconUrl);
                params.put("nickname", nickName);
                params.put("type", type);
                params.put("deviceId", DeviceUtils.getDeviceId());
                params.put("registrationid", registrationID);
                // 调用后台api，进行第三方登录
                execApi(ApiType.THIRD_LOGIN, params);
                // The platform's stored authorisation is deleted right after the request is
                // queued. onError and onCancel delete it too, so every finished OAuth attempt
                // removes it.
                shareApi.deleteOauth(getAttachedActivity(), platform, deleteOauthListener);
            } else {
                LogUtils.a("第三方登陆失败");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Log.e(identifier, "onError: ");
            Toast.makeText(getApplication(), "登录失败", Toast.LENGTH_SHORT)
                    .show();
            shareApi.deleteOauth(getAttachedActivity(), platform, deleteOauthListener);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplication(), "登陆取消", Toast.LENGTH_SHORT)
                    .show();
            shareApi.deleteOauth(getAttachedActivity(), platform, deleteOauthListener);
        }
    };
    /**
     * Callbacks for deleteOauth. All three are empty, so the outcome of deleting the authorisation
     * is ignored.
     */
    private UMAuthListener deleteOauthListener = new UMAuthListener() {

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action,
                               Map<String, String> data) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }
    };


    @Override
    public void onResponsed(Request req) {
        // Both login APIs share this path. A response without datas closes the dialog and stops.
        // Otherwise the user is cached, the chat server login runs, and the page closes only if
        // that login succeeds.
        super.onResponsed(req);

        if (req.getApi() == ApiType.USER_LOGIN || req.getApi() == ApiType.THIRD_LOGIN) {
            LoginResult result = (LoginResult) req.getData();
            if (result.datas != null) {
                User bean = result.userInfoChangToUser(result.datas);
                // Marks a third-party login so that its generated loginName is not stored as the
                // remembered username.
                if (req.getApi() == ApiType.THIRD_LOGIN) {
                    isThirdParty = true;
                }
                KvCache.saveUser(bean);
                RndApplication.currentUser = bean;
                // user is the inherited field that quitDeviceLogin and LogOutReceiver test for
                // null before acting.
                user = bean;
                // The mute flag is true only when isMute is exactly "1".
                RndApplication.isMute = "1".equals(user.isMute);

                showProgressDialog(getResources().getString(R.string.login_ksfc), false);
            } else {
                disMissDialog();
                return;
            }

            // 登陆环信
            EMChatManager.getInstance().login(loginName, MD5Utils.md5(password), new EMCallBack() {

                @Override
                public void onSuccess() {
                    // Two broadcasts announce the login, under "com.weltevan.cn.login.success" and
                    // "loginsuccess", before the credentials are stored in RndApplication.
                    getAttachedActivity().sendBroadcast(new Intent("com.weltevan.cn.login.success"));
                    RndApplication.getInstance().setUserName(loginName);
                    RndApplication.getInstance().setPassword(password);
                    RndApplication.getInstance().setOffLine(false);
                    Intent intent = new Intent();
                    intent.setAction("loginsuccess");
                    getAttachedActivity().sendBroadcast(intent);

                    // If loading the local groups or conversations throws, the app logs out and
                    // shows a failure toast, and the page stays open.
                    try {
                        // 加载所有本地群和会话
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 取好友或者群聊失败，不让进入主页面
                        getAttachedActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                disMissDialog();
                                RndApplication.getInstance().logout(null);
                                Toast.makeText(getAttachedActivity(), R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }

                    // 更新当前用户的nickname
                    boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(RndApplication.currentUser.usernickname);
                    // A failed nickname update is only logged and does not stop the login.
                    if (!updatenick) {
                        RndLog.e("LoginActivity", "update current user nick fail");
                    }

                    // Only phone logins save the username, which feeds the restore in
                    // onViewCreated.
                    if (!isThirdParty) { // 非第三方登录时保存用户名
                        SharedPreferenceUtil.putString("username", loginName);
                    }

                    // RESULT_OK is set before the page is popped, so the result reaches the page
                    // that opened this one.
                    setResult(Activity.RESULT_OK);
                    // 清除设备用户
                    KvCache.clearDeviceUser();
                    // 返回上一页
                    handler.post(new Runnable() {
                        public void run() {
                            popToBack();
                        }
                    });
                    disMissDialog();


                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    getAttachedActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The chat server's error message is appended to the failure text, and
                            // the dialog is closed so the user can retry.
                            Toast.makeText(getAttachedActivity(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
                            disMissDialog();
                        }
                    });
                }
            });
        }
    }

    @Event(R.id.btn_login)
    private void login(View v) { // 手机号密码登陆
        // Each login button only records its type and then defers to quitDeviceLogin. That method
        // may log out instead of starting the login.
        loginType = "phone";
        quitDeviceLogin();
    }

    @Event(R.id.ibtn_login_wechat)
    private void onClickLoginWechat(View v) { // 微信登陆
        // The value "wechat" selects loginWechat in both quitDeviceLogin and LogOutReceiver.
        loginType = "wechat";
        quitDeviceLogin();
    }

    @Event(R.id.ibtn_login_qq)
    private void onClickLoginQQ(View v) { // QQ 登陆
        // Case matters: quitDeviceLogin and LogOutReceiver compare against "QQ" exactly.
        loginType = "QQ";
        quitDeviceLogin();
    }

    @Event(R.id.ibtn_login_weibo)
    private void onClickLoginWeibo(View v) { // 微博登陆
        // The value "sina" selects loginWeibo, and the SINA branch of oauthListener.
        loginType = "sina";
        quitDeviceLogin();
    }
    /**
     * 微信登陆
     */
    private void loginWechat() {
        oauthPlatform = SHARE_MEDIA.WEIXIN;
        shareApi = UMShareAPI.get(getAttachedActivity());
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        // If the WEIXIN client is not installed, only a toast is shown and no OAuth starts.
        boolean isInstall = shareApi.isInstall(getAttachedActivity(), SHARE_MEDIA.WEIXIN);
        if (!isInstall) {
            ToastUtil.show(getAttachedActivity(), "请安装手机微信客户端", Toast.LENGTH_SHORT);
        } else {
            shareApi.doOauthVerify(getAttachedActivity(), platform, oauthListener);
        }
    }

    /**
     * With no logged-in user and a cached "device_user" equal to this device's id, it clears the
     * user, sets result 4002 and logs the app out instead of logging in. Both ids have hyphens
     * removed before comparison, so "ab-cd" matches a device id of "abcd". In every other case it
     * dispatches on loginType.
     */
    private void quitDeviceLogin() {
        // deviceUserId is only overwritten when the cache holds a value; otherwise its previous
        // value is compared.
        if (KvCache.get("device_user") != null) {
            deviceUserId = KvCache.get("device_user").replace("-", "");
        }
        if (user == null && deviceUserId != null && deviceUserId.equals(DeviceUtils.getDeviceId().replace("-", ""))) {
            KvCache.clearUser();
            setResult(4002);
            RndApplication.getInstance().logout(null);
        } else {
            if ("QQ".equals(loginType)) {
                loginQQ();
            } else if ("wechat".equals(loginType)) {
                loginWechat();
            } else if ("phone".equals(loginType)) {
                login();
            } else if ("sina".equals(loginType)) {
                loginWeibo();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the receiver registered in onViewCreated before the fragment is torn down.
        if (logOutReceiver != null) {
            getAttachedActivity().unregisterReceiver(logOutReceiver);
        }
        super.onDestroy();
    }

    /**
     * 微博登陆
     */
    private void loginWeibo() {
        oauthPlatform = SHARE_MEDIA.SINA;
        shareApi = UMShareAPI.get(getAttachedActivity());
        SHARE_MEDIA platform = SHARE_MEDIA.SINA;
        // The SINA redirect URL is set globally before the install check and the OAuth request.
        Config.REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
        boolean isInstall = shareApi.isInstall(getAttachedActivity(), SHARE_MEDIA.SINA);
        if (!isInstall) {
            ToastUtil.show(getAttachedActivity(), "请安装新浪微博客户端", Toast.LENGTH_SHORT);
        } else {
            shareApi.doOauthVerify(getAttachedActivity(), platform, oauthListener);
        }
    }

    /**
     * QQ登陆
     */
    private void loginQQ() {
        oauthPlatform = SHARE_MEDIA.QQ;
        shareApi = UMShareAPI.get(getAttachedActivity());
        SHARE_MEDIA platform = SHARE_MEDIA.QQ;
        // If the QQ client is not installed, only a toast is shown and no OAuth starts.
        boolean isInstall = shareApi.isInstall(getAttachedActivity(), SHARE_MEDIA.QQ);
        if (!isInstall) {
            ToastUtil.show(getAttachedActivity(), "请安装手机QQ客户端", Toast.LENGTH_SHORT);
        } else {
            shareApi.doOauthVerify(getAttachedActivity(), platform, oauthListener);
        }
    }

    /**
     * 注册页面返回时候调用
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // A registration result needs request 2000, result 1000 and a non-empty "phone". It fills
        // both boxes with the returned phone and "pwd", then sends the log-out broadcast. With no
        // user logged in, LogOutReceiver receives that broadcast and starts whichever login
        // loginType selects.
        if (requestCode == 2000 && resultCode == 1000 && data != null && !TextUtils.isEmpty(data.getString("phone", ""))) {
            accountBox.setInputContent(data.getString("phone", ""));
            passwordBox.getInputEditText().setText(data.getString("pwd", ""));
            Intent intent = new Intent("com.xiaozaiwh.log.out");
            getAttachedActivity().sendBroadcast(intent);
        }

        // The result bundle is copied into an Intent and forwarded to UMShareAPI only when there
        // is data and a shareApi instance. The OAuth SDK relies on this call to finish its flow.
        Intent intent = new Intent();
        if(data != null){
            intent.putExtras(data);
            if(shareApi != null){
                shareApi.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * Acts only on the log-out action while no user is logged in. It re-runs the login that
     * loginType selects and then clears the cached device user.
     */
    class LogOutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (user == null && "com.xiaozaiwh.log.out".equals(intent.getAction())) {
                KvCache.get("device_user");
                if (deviceUserId != "") {

                    if ("QQ".equals(loginType)) {
                        loginQQ();
                    } else if ("wechat".equals(loginType)) {
                        loginWechat();
                    } else if ("phone".equals(loginType)) {
                        login();
                    } else if ("sina".equals(loginType)) {
                        loginWeibo();
                    }
                }
                KvCache.clearDeviceUser();

            }
        }
    }
}
