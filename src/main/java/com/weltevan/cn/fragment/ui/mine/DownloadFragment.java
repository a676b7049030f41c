/*
 * Hosts the "my downloads" screen: a sliding tab strip over a ViewPager with two child fragments,
 * downloads in progress at index 0 and completed downloads at index 1. The fragments are created
 * up front in a list, and the pager adapter hands them out by position using the child fragment
 * manager.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.weltevan.cn.R;
import com.weltevan.cn.adapter.FragmentHiddenPagerAdapter;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.widget.PagerSlidingTab;

import java.util.ArrayList;

/**
 * 我的下载
 * 
 */
@ContentView(R.layout.fragment_download)
public class DownloadFragment extends PageFragment {
	@ViewInject(R.id.pst_title)
	private PagerSlidingTab tabs;

	@ViewInject(R.id.vp_video_box)
	private ViewPager viewPager;

	/**
	 * The order here sets the tab order and is what getItem and getCount read.
	 */
	private ArrayList<Fragment> fragments =new ArrayList<>();
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("我的下载");
		initView();

	}

	private void initView(){
		fragments.add(new StartingDownloadFragment());
		fragments.add(new CompleteDownloadFragment());

		tabs.setViewPager(viewPager);

		viewPager.setAdapter(new DLFragmentPagerAdapter());

	}

	class DLFragmentPagerAdapter extends FragmentHiddenPagerAdapter{

		public DLFragmentPagerAdapter() {
			super(getChildFragmentManager());
		}
		@Override
		public Fragment getItem(int position) {

			// When the base adapter already has a fragment for the position, it is reused;
			// otherwise the prebuilt one from fragments is used and given an empty argument
			// bundle.
			Fragment f = super.getItem(position);
			if(f == null){
				f = fragments.get(position);
				Bundle args = new Bundle();
				f.setArguments(args);
			}

			return f;
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
