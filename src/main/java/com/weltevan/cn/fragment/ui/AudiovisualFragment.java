/*
 * Shows the fragment_audiovisual layout through the ContentView annotation and adds nothing to
 * PageFragment's onViewCreated.
 */
package com.weltevan.cn.fragment.ui;

import android.os.Bundle;
import android.view.View;

import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.manager.PageFragment;

/**
 * 视听盒子
 */
@ContentView(R.layout.fragment_audiovisual)
public class AudiovisualFragment extends PageFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
