/*
 * Shows the fragment_privacy_setting layout under the title 隐私设置 and has no other behaviour; no
 * controls in the layout are wired up in this class.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.os.Bundle;
import android.view.View;

import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.manager.PageFragment;

/**
 * 隐私设置界面
 * 
 */
@ContentView(R.layout.fragment_privacy_setting)
public class PrivacySettingFragment extends PageFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("隐私设置");
    }
}
