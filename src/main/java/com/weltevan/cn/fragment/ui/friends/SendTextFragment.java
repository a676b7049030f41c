/*
 * Posts a text-only entry. On the right button it trims the input, rejects empty text, sends
 * WISH_PUBLISH with the user id, the text and wishtype 0, and closes the page once that request
 * succeeds.
 */
package com.weltevan.cn.fragment.ui.friends;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.weltevan.cn.R;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.ToastUtil;

@ContentView(R.layout.fragment_send_text)
public class SendTextFragment extends PageFragment {
    @ViewInject(R.id.editText_feedback_content)
    private EditText contentEdit;
    private User currentUser;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set here, so onClickRightLayout can only run after the view exists.
        currentUser = Store.UserCacheUtil.queryMe();

        setTitle("发文字");
        setRightText("发表");
    }

    @Override
    public void onClickRightLayout(View view) {
        String content = contentEdit.getText().toString().trim();
        // The check runs after trimming, so input made only of spaces counts as empty and sends
        // nothing.
        if (TextUtils.isEmpty(content)) {
            CommonUtils.remindUser(attachedActivity, "内容为空！！！");
            return;
        }
        showProgressDialog("请等待~~~");
        RequestParams params = new RequestParams();
        params.put("userid",currentUser.userid);
        params.put("content",content);
        params.put("wishtype",0);
        // The dialog opened above is not closed by this class's response handlers.
        execApi(ApiType.WISH_PUBLISH,params);
    }

    @Override
    public void onResponsed(Request req) {
        super.onResponsed(req);
        // Only a WISH_PUBLISH response closes the page. A failure keeps the typed text so it can
        // be sent again.
        if (req.getApi() == ApiType.WISH_PUBLISH) {
            ToastUtil.showShort(attachedActivity, "发表成功");
            popToBack();
        }
    }

    @Override
    public void onResponsedError(Request req) {
        super.onResponsedError(req);
        if (req.getApi() == ApiType.WISH_PUBLISH) {
            ToastUtil.showShort(attachedActivity, "发表失败");
        }
    }
}
