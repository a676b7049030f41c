/*
 * Verification message page: onViewCreated sets its title, and a click handler is bound to the
 * send button through the event annotation.
 */
package com.weltevan.cn.fragment.ui.friends;

import android.os.Bundle;
import android.view.View;

import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.fragment.manager.PageFragment;

@ContentView(R.layout.fragment_friend_invitation)
public class FriendInvitationCheckFragment extends PageFragment {

    @Event(R.id.btn_send)
    private void send(View v){


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("验证消息");
    }
}
