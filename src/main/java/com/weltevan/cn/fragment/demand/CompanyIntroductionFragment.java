/*
 * Shows the organization introduction, which the caller sets on the public introduction field
 * before the view is built, behind a leading square mark; a null introduction shows the mark
 * alone.
 */
package com.weltevan.cn.fragment.demand;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltevan.cn.R;

public class CompanyIntroductionFragment extends Fragment {

	private View rootView;
	private TextView introductionText;
	public String introduction; // 机构介绍
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_introduction, container,
				false);
		initView();
		return rootView;
	}

	/**
	 * 初始化
	 */
	private void initView() {
		introductionText = (TextView) rootView.findViewById(R.id.tv_introduction_frag);
		introductionText.setText("■"+(introduction == null ? "": introduction));
	}
}
