/*
 * A feedback form that sends the trimmed content, the contact email and, when a user is cached,
 * the member id as OPINION_FEED, then closes the page at once. currentUser is read from the cache
 * in onCreate, before any submit can happen. The response handlers only show a thank-you or a
 * failure toast for that api.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.weltevan.cn.R;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.ToastUtil;

/**
 * 意见反馈页面
 * 
 */
@ContentView(R.layout.fragment_feedback)
public class OpinionFeedbackFragment extends PageFragment {

    @ViewInject(R.id.editText_feedback_content)
    private EditText contentInput;
    @ViewInject(R.id.et_email)
    private EditText emailInput;

    private User currentUser;

    @Event(R.id.tv_submit)
    private void submit(View v) {
        // The text is trimmed, so input made only of spaces counts as empty and is rejected with a
        // hint.
        String content = contentInput.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort(attachedActivity, "请输入您的意见");
        }
        else {
            RequestParams params = new RequestParams();
            // Without a cached user, the feedback is sent with no memberId.
            if (currentUser != null) {
                params.put("memberId", currentUser.userid);
            }

            params.put("feedbackContent", content);

            // 联系邮箱
            String email = emailInput.getText().toString().trim();
            // The email is sent as typed after trimming, even when empty; it is not checked.
            params.put("feedbackEmail", email);
            // The page is closed right after the request is issued, without waiting for
            // onResponsed.
            execApi(ApiType.OPINION_FEED, params);
            
            // 关闭界面
            popToBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentUser = KvCache.getUser();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        setTitle("意见反馈");
    }

    @Override
    public void onResponsed(Request req) {
        super.onResponsed(req);

        // Any response for this api shows the thanks toast; the result itself is not inspected
        // here.
        if (req.getApi() == ApiType.OPINION_FEED) {
            ToastUtil.showShort(attachedActivity, "感谢您的意见，我们将尽快处理。");
        }
    }

    @Override
    public void onResponsedError(Request req) {
        super.onResponsedError(req);

        if (req.getApi() == ApiType.OPINION_FEED) {
            ToastUtil.showShort(attachedActivity, "网络错误！意见反馈失败");
        }
    }
}
