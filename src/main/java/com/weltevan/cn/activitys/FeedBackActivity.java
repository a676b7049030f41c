/*
 * Collects feedback text and rejects it when it is empty or has a character outside the allowed
 * set; otherwise it posts the text with the cached user's id through the FEEDBACK API. Clicks on
 * the submit view reach OnViewClick, which calls performSubmit, and the reply is logged and
 * acknowledged with a toast and closing the screen only when its status is "1000".
 */
package com.weltevan.cn.activitys;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.utils.ToastUtil;

import io.vov.vitamio.utils.Log;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
    private Context context;
    private EditText contentEdit;
    private TextView submitView;

    @Override
    public int getLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("意见反馈");
        context = this;
        initView();
        setListener();
    }

    private void initView() {
        contentEdit = (EditText) findViewById(R.id.editText_feedback_content);
        submitView = (TextView) findViewById(R.id.textView_feedback_submit);
    }

    private void setListener() {
        // The activity itself is registered as the click listener for the submit view.
        submitView.setOnClickListener(this);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.textView_feedback_submit:
                performSubmit();
                break;

            default:
                break;
        }
    }

    private void performSubmit() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort(context, "写点内容吧");
        } else {
            if (!containsEmoji(content)) {
                showProgressDialog("正在提交反馈...");
                RequestParams params = new RequestParams();
                // Needs a cached logged-in user, since its userid is read directly from queryMe's
                // result.
                params.put("userid", Store.UserCacheUtil.queryMe().userid);
                params.put("content", content);
                execApi(ApiType.FEEDBACK, params);
            } else {
                ToastUtil.showShort(context, "输入内容不能包含表情");
            }
        }
    }

    /**
     * Checks UTF-16 chars one by one and returns true at the first one isNonEmojiCharacter
     * rejects. U+1F600 is stored as two surrogate chars in 0xD800–0xDFFF, neither of which is in
     * an allowed range, so it returns true, as do control chars such as 0x1.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isNonEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts NUL, tab, line feed, carriage return, 0x20–0xD7FF and 0xE000–0xFFFD, so a Chinese
     * character such as 0x597D passes.
     */
    private static boolean isNonEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }

    @Override
    public void onResponsed(Request req) {
        if (req.getApi() == ApiType.FEEDBACK) {
            Log.i("", "---->" + req.getData());
            // Any other status shows no message and keeps the screen open with the text in place.
            if ("1000".equals(req.getData().getStatus())) {
                ToastUtil.showShort(context, "提交成功，感谢您的反馈");
                finish();
            }
        }
    }
}
