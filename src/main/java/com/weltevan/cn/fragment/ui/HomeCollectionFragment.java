/*
 * Hosts three child collection pages in a ViewPager with a RadioGroup of title buttons and keeps
 * the two in step. Checking a button moves the pager, and selecting a page checks the matching
 * button. initData creates the pages in the order album collection, collect, downloaded video, and
 * that order fixes which button maps to which page. On each page resume, the album and collect
 * pages are told to show their unlogin state. A fragment result carrying fragmentRequestCode and
 * RESULT_OK is forwarded to those same two pages.
 */
package com.weltevan.cn.fragment.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.weltevan.cn.R;
import com.weltevan.cn.adapter.FragmentHiddenPagerAdapter;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.fragment.ui.collection.CollectFragment;
import com.weltevan.cn.fragment.ui.collection.CollectionAlbumFragment;
import com.weltevan.cn.fragment.ui.collection.DownloadVideoFragment;

import java.util.ArrayList;

@ContentView(R.layout.fragment_home_collection)
public class HomeCollectionFragment extends PageFragment {

	/**
	 * Request code that onFragmentResult matches. A result with any other code, or without
	 * RESULT_OK, is not forwarded.
	 */
	public static int fragmentRequestCode = 3645;

	@ViewInject(value = R.id.vp_collection)
	private ViewPager viewPager;

	@ViewInject(value = R.id.divider_bg)
	private View dividerBg;

	@ViewInject(value = R.id.rg_collect_home_title)
	private RadioGroup titleRadioGroup;

	private CollectionAlbumFragment collectionAlbumFragment;
	private DownloadVideoFragment downloadVideoFragment;
	private CollectFragment collectFragment;

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setLeftLayoutVisibility(View.INVISIBLE);
		setTitle("收藏");
		initData();
	}

	private void initData() {
		// The button is checked before the listener is attached, so this initial check does not
		// call setCurrentItem.
		titleRadioGroup.check(R.id.rb_collect_home_title_0);
		titleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_collect_home_title_0:
					viewPager.setCurrentItem(0);
					break;
				case R.id.rb_collect_home_title_1:
					viewPager.setCurrentItem(1);
					break;
				case R.id.rb_collect_home_title_2:
					viewPager.setCurrentItem(2);
					break;
				}
			}
		});

		collectionAlbumFragment = new CollectionAlbumFragment();
		downloadVideoFragment = new DownloadVideoFragment();
		collectFragment = new CollectFragment();

		// Clearing first means a recreated view does not append a second set of pages, which would
		// raise getCount from 3 to 6.
		fragments.clear();
		// List order defines the page indices: index 1, under title button 1, is collectFragment,
		// and index 2, under button 2, is downloadVideoFragment.
		fragments.add(collectionAlbumFragment);
		fragments.add(collectFragment);
		fragments.add(downloadVideoFragment);

		// A limit of 2 keeps all three pages alive whichever page is current.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					// If the user checked the button, this re-checks the already-checked id, which
					// RadioGroup ignores. The two listeners therefore do not call each other in a
					// loop.
					titleRadioGroup.check(R.id.rb_collect_home_title_0);
					break;
				case 1:
					titleRadioGroup.check(R.id.rb_collect_home_title_1);
					break;
				case 2:
					titleRadioGroup.check(R.id.rb_collect_home_title_2);
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	@Override
	public void onPageResume() {
		super.onPageResume();
		if (KvCache.getUser() != null) {
			dividerBg.setVisibility(View.GONE);
		} else {
			dividerBg.setVisibility(View.GONE);
		}

		// The null checks cover a resume before initData has created the child pages.
		if (collectionAlbumFragment != null) {
			collectionAlbumFragment.showUnlogin();
		}
		if (collectFragment != null) {
			collectFragment.showUnlogin();
		}

	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentResult(requestCode, resultCode, data);

		if (requestCode == fragmentRequestCode && resultCode == Activity.RESULT_OK) {
			// Relies on initData having created both pages before any result arrives.
			collectionAlbumFragment.onFragmentResult();
			collectFragment.onFragmentResult();

		}
	}

	class MyPagerAdapter extends FragmentHiddenPagerAdapter {

		public MyPagerAdapter() {
			super(getChildFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			// The base adapter is asked first. Only when it returns null is the page taken from
			// the fragments list and given an empty arguments Bundle.
			Fragment f = super.getItem(position);
			if (f == null) {
				f = fragments.get(position);
				Bundle args = new Bundle();
				f.setArguments(args);
			}
			return f;
		}

		@Override
		public int getCount() {
			// Follows the list size, which is 3 after initData.
			return fragments.size();
		}

	}

}
