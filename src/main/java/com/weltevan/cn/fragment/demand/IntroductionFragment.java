/*
 * Shows a video's introduction text, prefixed with a square marker, taken from the public
 * introduction field that the caller sets before the view is created.
 */
package com.weltevan.cn.fragment.demand;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltevan.cn.R;

/**视频描述界面*/
public class IntroductionFragment extends Fragment{
	private View rootView;
	public String introduction;
	private TextView introductionView;
	public View noDataView;//没有介绍时的提示视图
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_introduction,container,false);
		initView();
		return rootView;
	}
	private void initView() {
		introductionView = (TextView) rootView.findViewById(R.id.tv_introduction_frag);
		noDataView = rootView.findViewById(R.id.tv_introduction_no_data);
		// If introduction was never set, string concatenation shows the word "null" after the
		// marker; noDataView is public and only looked up here, and its visibility is not changed
		// in this class.
		introductionView.setText("■" + this.introduction);
	}

}
