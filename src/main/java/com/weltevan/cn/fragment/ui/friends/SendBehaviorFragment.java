/*
 * Overlay page that asks whether to send a picture or a text post. Tapping anywhere on the root
 * layout closes it. Each option closes this page first and then opens its matching route,
 * "friend/sendpic" or "friend/sendtext", with the default animation and no arguments.
 */
package com.weltevan.cn.fragment.ui.friends;

import android.os.Bundle;
import android.view.View;

import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;

/**
 * 选择文字还是图片的页面
 */
@ContentView(R.layout.fragment_send_behavior)
public class SendBehaviorFragment extends PageFragment {

    @ViewInject(R.id.ll_root)
    private View rootLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToBack();
            }
        });
    }

    @Event(R.id.tv_send_pic)
    private void sendImg(View v){
        popToBack();
        openPage("friend/sendpic", null, Anims.DEFAULT);
    }

    @Event(R.id.tv_send_text)
    private void sendText(View v){
        popToBack();
        openPage("friend/sendtext", null, Anims.DEFAULT);
    }
}
