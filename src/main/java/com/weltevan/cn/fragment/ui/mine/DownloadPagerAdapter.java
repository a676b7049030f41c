/*
 * Pager adapter for download tabs that creates each page fragment on first request and caches it
 * by position. Position 0 is the completed list and position 1 the in-progress list, while the
 * page count and titles come from the tab_names_download string array, so the order of that array
 * must match the switch.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.weltevan.cn.R;
import com.weltevan.cn.utils.CommonUtils;

import java.util.HashMap;

public class DownloadPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Keeps one fragment instance per position, so repeated getItem calls for a position return
	 * the same object.
	 */
	private HashMap<Integer,Fragment> fragmentCache = new HashMap<>();
	private final String[] titles = CommonUtils.getStringArray(R.array.tab_names_download);
	
	public DownloadPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment  = fragmentCache.get(position);
		if(fragment == null){
			switch (position) {
			case 0:
				fragment = new CompleteDownloadFragment();
				break;
			case 1:
				fragment = new StartingDownloadFragment();
				break;
			}
			fragmentCache.put(position, fragment);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

}
