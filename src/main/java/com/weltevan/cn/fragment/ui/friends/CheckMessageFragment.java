/*
 * Sends a friend request to the contact named by the "friendId" argument, using the text typed
 * into the field as the request reason. The page reuses the nickname-editing layout, relabels its
 * hint and button in onViewCreated, and routes the button tap to addContact. addContact refuses
 * the current user and anyone already in the contact list. It then calls the chat SDK off the main
 * thread and reports the outcome back on the UI thread.
 */
package com.weltevan.cn.fragment.ui.friends;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.ToastUtil;

/**
 * 发送好友验证消息
 */
@ContentView(R.layout.fragment_update_nickname)
public class CheckMessageFragment extends PageFragment {

    @ViewInject(R.id.et_nickname)
    private EditText reasonEdit;

    @ViewInject(R.id.btn_xiaozaiid_update)
    private Button sendButton;

    private User me;
    /**
     * User name the request goes to, taken from the arguments and compared against the current
     * user and the contact list.
     */
    private String friendId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        me = Store.UserCacheUtil.queryMe();
        friendId = getArguments().getString("friendId");
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reasonEdit.setHint("发送验证申请");
        sendButton.setText("发送好友申请");
        // The layout is the nickname page's: its own send button shows here, its submit text does not.
        sendButton.setVisibility(View.VISIBLE);
        view.findViewById(R.id.tv_commit).setVisibility(View.GONE);
    }

    @Event(R.id.btn_xiaozaiid_update)
    private void send(View v){
        // The reason is trimmed, so spaces around it are not sent.
        addContact(friendId, reasonEdit.getText().toString().trim());
    }

    /**
     * Both checks run on the calling thread and return early with a toast; only a request that
     * passes them starts the background thread.
     */
    public void addContact(final String toAddUsername, final String reason) {
        if (RndApplication.getInstance().getUserName().equals(toAddUsername)) {
            ToastUtil.showShort(attachedActivity, "不能添加自己");
            return;
        }
        if (RndApplication.getInstance().getContactList().containsKey(
                toAddUsername)) {
            ToastUtil.showShort(attachedActivity, "好友已经存在");
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    // This call runs on a worker thread, and any exception it throws moves control
                    // to the catch branch.
                    EMContactManager.getInstance()
                            .addContact(toAddUsername, reason);
                    // Views and the page stack are touched only on the UI thread, hence
                    // runOnUiThread. RESULT_OK tells the opening page that the request went out.
                    attachedActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            String s1 = attachedActivity.getResources().getString(
                                    R.string.send_successful);
                            attachedActivity.showToast(s1);
                            setResult(Activity.RESULT_OK);
                            popToBack();
                        }
                    });
                } catch (final Exception e) {
                    attachedActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            String s1 = attachedActivity.getResources()
                                    .getString(
                                            R.string.Request_add_buddy_failure);
                            // The exception message is appended to the failure text so the cause
                            // is shown.
                            Toast.makeText(attachedActivity,
                                    s1 + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
}
