/*
 * Holds a channel's name and introduction, which may be set before or after the views are
 * injected. setChannelInfo stores the values and writes them if the views exist, while
 * onViewCreated writes the stored values, so the text appears whichever comes first.
 */
package com.weltevan.cn.fragment.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;

/**
 * 频道主界面介绍
 */
@ContentView(R.layout.fragment_channel_intr)
public class ChannelIntrFragment extends PageFragment {
	@ViewInject(R.id.channel_name_tv)
	private TextView nameText;
	@ViewInject(R.id.channel_intr_tv)
	private TextView introText;

	private String channelName;
    private String channelIntro;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Empty values keep the layout's text.
		if (!TextUtils.isEmpty(channelName)) {
			nameText.setText(channelName);
		}
		if (!TextUtils.isEmpty(channelIntro)) {
			introText.setText(channelIntro);
		}
	}

    public void setChannelInfo(String name, String intr) {
        channelName = name;
        channelIntro = intr;
        // Views are null until injection, so the stored fields cover that gap.
        if (nameText != null) {
            nameText.setText(name);
        }
        if (introText != null) {
            introText.setText(intr);
        }
    }
}
