/*
 * Lets the user edit their nickname and submit it. The field is prefilled from the cached user.
 * commit checks the trimmed input and, when it differs from savedNickname, sends UPDATE_USER_INFO.
 * On success, onResponsed writes the new name into the cached user, returns it to the caller under
 * "nick_name" with RESULT_OK and closes the page; on failure it shows the server's message.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.app.Activity;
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

@ContentView(R.layout.fragment_update_nickname)
public class NicknameUpdateFragment extends PageFragment {

    /**
     * The last known nickname: the cached one at start, replaced by newNickname once the server
     * accepts the change.
     */
    private String savedNickname;
    /**
     * Kept in a field so onResponsed can use the value that was submitted.
     */
    private String newNickname;

    @ViewInject(R.id.et_nickname)
    private EditText nicknameInput;

    private User currentUser;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        currentUser = KvCache.getUser();

        setTitle("修改昵称");

        initView();
    }

    private void initView() {
        nicknameInput.setText(currentUser.usernickname);

        if (currentUser != null) {
            savedNickname = currentUser.usernickname;

            // An empty cached nickname leaves the field as it was set just above.
            if (!TextUtils.isEmpty(savedNickname)) {
                nicknameInput.setText(savedNickname);
            }
        }
    }

    @Event(R.id.tv_commit)
    private void commit(View v) {
        newNickname = nicknameInput.getText().toString().trim();
        // Input that is empty after trimming only shows a hint, and nothing is sent.
        if (TextUtils.isEmpty(newNickname)) {
            ToastUtil.showShort(attachedActivity, "请输入昵称");
        }
        else if (newNickname.equals(savedNickname)) {
            popToBack();
        }
        else {
            // 提交
            showProgressDialog("正在提交修改...");
            RequestParams params = new RequestParams();
            params.put("id", currentUser.userid);
            params.put("nickName", newNickname);

            execApi(ApiType.UPDATE_USER_INFO, params);
        }
    }

    @Override
    public void onResponsed(Request req) {

        if (req.getApi().equals(ApiType.UPDATE_USER_INFO)) {
            if (req.isSuccess()) {
                savedNickname = newNickname;
                // Re-reads the cache rather than using currentUser, then writes the change back
                // with saveUser.
                User me = KvCache.getUser();
                if (me != null) {
                    me.usernickname = newNickname;
                    KvCache.saveUser(me);
                }
                Bundle bundle = new Bundle();
                bundle.putString("nick_name", newNickname);
                setResult(Activity.RESULT_OK, bundle);
                popToBack();
            }
            else {
                ToastUtil.showShort(attachedActivity, req.getData().getMessage());
            }
        }
    }
}
