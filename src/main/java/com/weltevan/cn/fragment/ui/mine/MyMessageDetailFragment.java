/*
 * Shows one system message whose time and content arrive as page arguments, with the time
 * formatted as yyyy-MM-dd HH:mm:ss.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

@ContentView(R.layout.fragment_my_message_detail)
public class MyMessageDetailFragment extends PageFragment{

    @ViewInject(R.id.time_tv)
    private TextView timeText;

    @ViewInject(R.id.content_tv)
    private TextView contentText;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("系统消息");

        String time = getArguments().getString("time");
        String content = getArguments().getString("content");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Time must be a string of epoch milliseconds, as MyMessageFragment sends it; a null or
        // non-numeric value makes Long.parseLong throw.
        timeText.setText(sdf.format(new Date(Long.parseLong(time))));
        contentText.setText(content);
    }
}
