/*
 * Registration screen: it collects a phone number, password, SMS code and optional invite code,
 * requests an SMS code with a 60-second resend countdown, and submits the registration.
 * checkoutInfo fills the phone, password and smsCode fields, which register, the retry dialog and
 * the response handler all read later. On success, onResponsed returns the phone and password to
 * the previous page with result 1000. When an invite code was sent, it first plays a scale pulse
 * and a frame animation. onResponsedError restores the code button, or for an invalid invite code
 * offers to register again with forceRegister set.
 */
package com.weltevan.cn.fragment.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.utils.LonginUtil;
import com.weltevan.cn.utils.MD5Utils;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.utils.Utils;
import com.weltevan.cn.widget.DialogUtil;
import com.weltevan.cn.widget.InputBox;

import java.util.Timer;
import java.util.TimerTask;

import net.elralio.util.app.App;

/**
 * 注册
 */

@ContentView(R.layout.fragment_register)
public class RegisterFragment extends PageFragment {

    @ViewInject(R.id.ib_register_phone)
    private InputBox phoneInput;
    @ViewInject(R.id.ib_register_pwd)
    private InputBox passwordInput;
    @ViewInject(R.id.ib_register_yzm)
    private InputBox codeInput;
    /**
     * Image flipped by toggleAgree between the hooked and not-hooked drawables to mirror the
     * agreed flag.
     */
    @ViewInject(R.id.iv_check)
    private ImageView agreeCheck;//勾选已阅读协议
    @ViewInject(R.id.img_present_fubi)
    private ImageView presentFubi;
    @ViewInject(R.id.img_present_anim_fubi)
    private ImageView presentAnimFubi;
    @ViewInject(R.id.get_confirm_code)
    private Button confirmCodeButton;

    @ViewInject(R.id.ib_register_invite_code)
    private InputBox inviteCodeInput;//邀请码

    private ImageView rightImageView;

    /**
     * Drives the resend countdown. It is replaced by a new Timer on each getSmsCode call and
     * cancelled when the count ends, on an SMS error, when leaving after registration and in
     * onDestroy.
     */
    private Timer timer;
    private String phone;
    private String password;
    private String smsCode;
    private String inviteCode;

    private TimerTask timerTask;
    private boolean passwordVisible = false;
    /**
     * Starts true, so the form counts as agreed until the protocol row is tapped; checkoutInfo
     * refuses to submit while it is false.
     */
    private boolean agreed = true;
    /**
     * Static, so the value is shared by every instance of this fragment; getSmsCode resets it to
     * 59 and countdownHandler counts it down.
     */
    private static int countdownSeconds = 59;

    private DialogUtil dialog;
    /**
     * False after a normal submit and true after the retry dialog resubmits; onResponsed uses it
     * to skip the invite bonus animation on a forced registration.
     */
    private boolean forceRegister;//是否强制注册 true：是

    /**
     * Holds the latest frame-animation thread started in onResponsed.
     */
    final Thread[] threadHolder = new Thread[1];

    /**
     * Receives one message per second from the timer task and updates the button. Each tick shows
     * the current value, then decrements it. After the initial "倒计时60s" it shows 59, 58 … 1. Once
     * the value reaches 0 it cancels the timer, re-enables the button as "重新发送" and resets the
     * count to 59.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            confirmCodeButton.setText("倒计时" + (countdownSeconds--) + "s");
            if (countdownSeconds == 0) {
                timer.cancel();
                confirmCodeButton.setText("重新发送");
                confirmCodeButton.setTextColor(getAttachedActivity().getResources().getColor(R.color.white));
                confirmCodeButton.setClickable(true);
                countdownSeconds = 59;
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pans the window instead of resizing it when the soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setTitleBarBackground(R.color.transparent);
        setLeftImageResource(R.drawable.right_arrow);
        phoneInput.getLineView().setVisibility(View.GONE);
        passwordInput.getLineView().setVisibility(View.GONE);
        codeInput.getLineView().setVisibility(View.GONE);
        LonginUtil.changeTextColor(getActivity(), phoneInput.getInputEditText());
        LonginUtil.changeTextColor(getActivity(), passwordInput.getInputEditText());
        // The password starts masked; the right-hand icon listener below switches between this and
        // the visible-password variation.
        passwordInput.getInputEditText().setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);

        LonginUtil.changeTextColor(getActivity(), codeInput.getInputEditText());

        // Caps the phone field at 11 characters.
        phoneInput.getInputEditText().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(11)
        });
        phoneInput.getInputEditText().setInputType(InputType.TYPE_CLASS_PHONE);

        // Converts 12dp to pixels and then pixels to sp, so setTextSize, which takes sp, gets a
        // size matching 12dp on this device.
        float inputTextSize = Utils.dip2px(getAttachedActivity(), 12);
        inputTextSize = Utils.px2sp(getAttachedActivity(), inputTextSize);
        phoneInput.getInputEditText().setTextSize(inputTextSize);
        passwordInput.getInputEditText().setTextSize(inputTextSize);
        codeInput.getInputEditText().setTextSize(inputTextSize);

        codeInput.getInputEditText().setHintTextColor(getResources()
                .getColor(R.color.login_txt_gray));
        codeInput.getRightLayout().setVisibility(View.GONE);

        phoneInput.getInputEditText().setHintTextColor(getActivity().getResources()
                .getColor(R.color.login_txt_gray));
        phoneInput.getInputEditText().setTextColor(getActivity().getResources()
                .getColor(R.color.login_txt));
        //监听手机号码输入框内容的变化
        phoneInput.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field shows only its hint, so the hint colour is reset; otherwise the
                // typed-text colour is applied.
                if (TextUtils.isEmpty(s)) {
                    phoneInput.getInputEditText().setHintTextColor(getActivity().getResources()
                            .getColor(R.color.login_txt_gray));
                } else {
                    phoneInput.getInputEditText().setTextColor(getActivity().getResources()
                            .getColor(R.color.login_txt));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        rightImageView = passwordInput.getRightImageView();
        RelativeLayout rightImageLayout = passwordInput.getRightImageLayout();
        rightImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // passwordVisible holds the current state and flips only after the input type and
                // icon are swapped, so each tap alternates between masked and shown.
                if (!passwordVisible) {
                    passwordInput.getInputEditText().setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordInput.setRightImageSource(R.drawable.icon_hide_password);
                } else {
                    passwordInput.getInputEditText().setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordInput.setRightImageSource(R.drawable.icon_show_password);
                }
                passwordVisible = !passwordVisible;
            }
        });

        confirmCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is read again on each tap. The button is made unclickable before the
                // request, so repeated taps cannot start a second countdown timer. It becomes
                // clickable again when the countdown ends or an SMS error arrives.
                phone = phoneInput.getInputContent();
                if (!CommonUtils.verifyPhone(phone)) {
                    ToastUtil.show(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT);
                } else {
                    confirmCodeButton.setClickable(false);
                    getSmsCode(phone);
                }
            }
        });
    }

    @Event(value = R.id.tv_open_protocol)
    private void openProtool(View view) {
        Bundle bl = new Bundle();
        // Opens the service agreement in the html page, pointed at the agreement path under
        // ApiType.URL_HTML5.
        bl.putString(Html5Fragment.urlKey, ApiType.URL_HTML5 + "agreement");
        bl.putString(Html5Fragment.titleKey, "服务协议");
        openPage("html", bl, Anims.DEFAULT);
    }

    @Event(value = R.id.ll_protocol)
    private void toggleAgree(View view) {
        if (agreed) {
            agreeCheck.setImageResource(R.drawable.reg_agree_not);
        } else {
            agreeCheck.setImageResource(R.drawable.reg_agree_hooked);
        }
        agreed = !agreed;
    }

    @Event(value = R.id.btn_register)
    private void register(View view) {
        //调注册接口
        if (checkoutInfo()) {
            // checkoutInfo has just refreshed phone, password and smsCode, so the request uses the
            // validated values; the password is sent as an MD5 digest and forceRegister as 0.
            showProgressDialog(getResources().getString(R.string.regiater));
            RequestParams params = new RequestParams();
            params.put("loginname", phone);
            params.put("password", MD5Utils.md5(password));
            params.put("smscode", smsCode);
            params.put("deviceId", DeviceUtils.getDeviceId());
            params.put("invite_code", inviteCodeInput.getInputContent());
            params.put("registrationid", JPushInterface.getRegistrationID(getActivity()));
            params.put("forceRegister", 0);
            execApi(ApiType.USER_REGISTER, params);
            // Marks this as a normal attempt and records the invite code that was sent;
            // onResponsed checks both to decide whether to play the bonus animation.
            forceRegister = false;
            inviteCode = inviteCodeInput.getInputContent();
        }
    }

    private void getSmsCode(String phone) {
        // Resets the shared count, so a new countdown starts from 59 even if an SMS error stopped
        // the previous one partway.
        countdownSeconds = 59;
        showProgressDialog(getResources().getString(R.string.get_check));
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("bizcode", "register");
        execApi(ApiType.USER_SMS, params);//验证码
        // The button shows 60 at once; the first timer tick one second later replaces it with 59.
        confirmCodeButton.setText("倒计时60s");
        confirmCodeButton.setTextColor(getResources().getColor(R.color.gray));
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                countdownHandler.sendEmptyMessage(0);
            }
        };
        // First run after 1000 ms, then every 1000 ms. The TimerTask runs on the timer's own
        // thread, so it only sends a message to countdownHandler, which changes the button.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Copies the three inputs into fields, then shows the first failing rule as a toast. Checks
     * run in order: phone present, password present, password length 6 to 18 inclusive (5 fails,
     * 18 passes), code present, phone format, agreement ticked. Returns true only when all of them
     * pass.
     */
    private boolean checkoutInfo() {
        boolean flag = false;
        phone = phoneInput.getInputContent();
        password = passwordInput.getInputContent();
        smsCode = codeInput.getInputContent();
        if (TextUtils.isEmpty(phone)) {
            flag = false;
            ToastUtil.show(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(password)) {
            flag = false;
            ToastUtil.show(getActivity(), "密码不能为空", Toast.LENGTH_SHORT);
        } else if (password.length() < 6) {
            flag = false;
            ToastUtil.show(getActivity(), "至少输入6位新密码", Toast.LENGTH_SHORT);
        } else if (password.length() > 18) {
            flag = false;
            ToastUtil.show(getActivity(), "新密码长度不能超过18位", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(smsCode)) {
            flag = false;
            ToastUtil.show(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT);
        } else if (!CommonUtils.verifyPhone(phone)) {
            flag = false;
            ToastUtil.show(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT);
        } else if (!agreed) {
            flag = false;
            ToastUtil.show(getActivity(), "请阅读服务协议", Toast.LENGTH_SHORT);
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Shows the message through the App instance rather than through this fragment's activity.
     */
    public void showToast(String message) {//通过App显示Toast
        App.getApp().showToast(message);
    }

    @Override
    public void onResponsed(Request req) {
        if (req.getApi() == ApiType.USER_SMS) {
            showToast(getResources().getString(R.string.send_check));//发送成功
        } else if (req.getApi() == ApiType.USER_REGISTER) {
            // The bonus path needs four things: the response carries data, this was not a forced
            // retry, and the invite code sent was non-null and non-empty. Any other successful
            // registration goes straight back.
            if (req.getData() != null && !forceRegister && inviteCode != null && !inviteCode.equals("")) {
                //有推荐人的时候赠送富币
                //获得80副币
                presentFubi.setVisibility(View.VISIBLE);
                // Two pulses played in sequence: scale 1 to 1.8 and back, then 1 to 1.5 and back.
                // Each half takes 500 ms, so about 2 s in all.
                AnimatorSet set_large_1 = initGet80Anim(1f, 1.8f);
                AnimatorSet set_large_small_2 = initGet80Anim(1f, 1.5f);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(set_large_1).before(set_large_small_2);
                animatorSet.start();
                presentAnimFubi.setImageResource(fudaiFrames[0]);
                presentAnimFubi.setVisibility(View.VISIBLE);
                // Background thread that steps through the 41 frames in fudaiFrames, sleeping 120
                // ms before each, for about 4.9 s. It hands each image change to handler instead
                // of touching the view from this thread. Two seconds after the last frame it hides
                // both images, returns phone and password with result 1000, cancels the timer and
                // leaves the page. An interrupt ends the thread silently and skips that exit step.
                threadHolder[0] = new Thread() {
                    public void run() {
                        try {
                            int tempCount = 0;
                            while (tempCount < fudaiFrames.length) {
                                sleep(120);
                                final int finalTempCount = tempCount;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        presentAnimFubi.setImageResource(fudaiFrames[finalTempCount]);
                                    }
                                });
                                tempCount++;
                            }
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    presentFubi.setVisibility(View.GONE);
                                    presentAnimFubi.setVisibility(View.GONE);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("phone", phone);
                                    bundle.putString("pwd", password);
                                    setResult(1000, bundle);
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                    popToBack();
                                }
                            }, 2000);
                        } catch (InterruptedException e) {
                        }
                    }
                };
                threadHolder[0].start();

                // Clears the recorded invite code, so a later register response does not repeat
                // the bonus.
                inviteCode = "";

            } else {
                //把手机号码与密码返回到登陆界面
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                bundle.putString("pwd", password);
                setResult(1000, bundle);
                // Stops any running countdown before leaving the page.
                if (timer != null) {
                    timer.cancel();
                }
                popToBack();
            }
        }
    }

    /**
     * Frame drawables for the bonus animation, shown in array order, one every 120 ms.
     */
    private int[] fudaiFrames = new int[]{R.drawable.fudai1, R.drawable.fudai2,
            R.drawable.fudai3, R.drawable.fudai4, R.drawable.fudai5, R.drawable.fudai6,
            R.drawable.fudai7, R.drawable.fudai8, R.drawable.fudai9,
            R.drawable.fudai10, R.drawable.fudai11, R.drawable.fudai12,
            R.drawable.fudai13, R.drawable.fudai14, R.drawable.fudai15,
            R.drawable.fudai16, R.drawable.fudai17, R.drawable.fudai18,
            R.drawable.fudai19, R.drawable.fudai20, R.drawable.fudai21,
            R.drawable.fudai22, R.drawable.fudai23, R.drawable.fudai24,
            R.drawable.fudai25, R.drawable.fudai26, R.drawable.fudai27,
            R.drawable.fudai28, R.drawable.fudai29, R.drawable.fudai30,
            R.drawable.fudai31, R.drawable.fudai32, R.drawable.fudai33,
            R.drawable.fudai34, R.drawable.fudai35, R.drawable.fudai36,
            R.drawable.fudai37, R.drawable.fudai38, R.drawable.fudai39,
            R.drawable.fudai40, R.drawable.fudai41};

    /**
     * Builds one pulse on presentFubi: X and Y scale together from fromScale to toScale in 500 ms,
     * then back in another 500 ms. Example: (1, 1.8) grows to 1.8x and returns to 1x over 1 s.
     */
    private AnimatorSet initGet80Anim(float fromScale, float toScale) {//获得80副币
        ObjectAnimator oba1, oba2, oba3, oba4;
        oba1 = ObjectAnimator.ofFloat(presentFubi, "scaleX", fromScale, toScale);
        oba1.setDuration(500);

        oba2 = ObjectAnimator.ofFloat(presentFubi, "scaleY", fromScale, toScale);
        oba2.setDuration(500);

        oba3 = ObjectAnimator.ofFloat(presentFubi, "scaleX", toScale, fromScale);
        oba3.setDuration(500);

        oba4 = ObjectAnimator.ofFloat(presentFubi, "scaleY", toScale, fromScale);
        oba4.setDuration(500);

        AnimatorSet set_large = new AnimatorSet();
        set_large.play(oba1).with(oba2);

        AnimatorSet set_small = new AnimatorSet();
        set_small.play(oba3).with(oba4);

        AnimatorSet set_large_small = new AnimatorSet();
        set_large_small.play(set_large).before(set_small);

        return set_large_small;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown, so the timer stops sending ticks to countdownHandler once the page
        // is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onResponsedError(Request req) {
        super.onResponsedError(req);
        if (req.getApi() == ApiType.USER_SMS) {
            // Stops the countdown and re-enables the button at once, so a new code can be
            // requested; countdownSeconds is reset by the next getSmsCode call.
            timer.cancel();
            confirmCodeButton.setText("重新发送");
            confirmCodeButton.setClickable(true);
            confirmCodeButton.setTextColor(getResources().getColor(R.color.white));
        } else if (req.getApi() == ApiType.USER_REGISTER) {
            // Only the server message for an invalid invite code opens the dialog; other register
            // errors get only the superclass handling above.
            if ("请输入有效的邀请码".equals(req.getData().getMessage())) {
                // The dialog is created once and reused. Its confirm action validates the form
                // again, sets forceRegister true so onResponsed skips the bonus animation, and
                // resubmits with forceRegister 1.
                if (dialog == null) {
                    dialog = new DialogUtil(attachedActivity, true,
                            true, "您要继续注册吗？", "取消", "确定", new DialogUtil.SureInterfance() {
                        @Override
                        public void sureTodo() {
                            if (checkoutInfo()) {
                                forceRegister = true;
                                showProgressDialog(getResources().getString(R.string.regiater));
                                RequestParams params = new RequestParams();
                                params.put("loginname", phone);
                                params.put("password", MD5Utils.md5(password));
                                params.put("smscode", smsCode);
                                params.put("deviceId", DeviceUtils.getDeviceId());
                                params.put("invite_code", inviteCodeInput.getInputContent());
                                params.put("registrationid", JPushInterface.getRegistrationID(getActivity()));
                                params.put("forceRegister", 1);
                                execApi(ApiType.USER_REGISTER, params);
                            }
                        }
                    });
                }
                dialog.showCustomDialog();
            }
        }
    }
}
