/*
 * Shows the reminder settings page from the fragment_remind_setting layout and sets its title; it
 * adds no other behaviour.
 */
package com.weltevan.cn.fragment.ui;

import android.os.Bundle;
import android.view.View;

import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.manager.PageFragment;

/**
 * 提醒设置
 */

@ContentView(R.layout.fragment_remind_setting)
public class RemindSettingFragment extends PageFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("提醒设置");
    }
}
