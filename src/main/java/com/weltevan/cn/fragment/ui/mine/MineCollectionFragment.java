/*
 * Builds a "my collections" page that shows two child fragments, an album list and a collect list,
 * in a ViewPager with a two-button RadioGroup as its tab bar. Clicking a tab moves the pager to
 * that page, and swiping to a page checks the matching tab. The pager takes its pages from the
 * fragments list by position. A result that matches requestCode2 with RESULT_OK is passed on to
 * both child fragments.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.weltevan.cn.R;
import com.weltevan.cn.adapter.FragmentHiddenPagerAdapter;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.fragment.ui.HomeCollectionFragment;
import com.weltevan.cn.fragment.ui.collection.CollectFragment;
import com.weltevan.cn.fragment.ui.collection.CollectionAlbumFragment;

import java.util.ArrayList;

@ContentView(R.layout.fragment_collection_mine)
public class MineCollectionFragment extends PageFragment {

	@ViewInject(R.id.vp_collection)
	private ViewPager viewPager;

	@ViewInject(R.id.rg_album_video_title)
	private RadioGroup radioGroup;

	private CollectionAlbumFragment albumFragment;
	private CollectFragment collectFragment;

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	/**
	 * Copied from HomeCollectionFragment.fragmentRequestCode once, when this class is initialized,
	 * and compared against incoming request codes in onFragmentResult.
	 */
	public static int requestCode2 = HomeCollectionFragment.fragmentRequestCode;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setTitle("我的收藏");

		// Runs after super.onViewCreated, so the injected viewPager and radioGroup are in place
		// before initData uses them.
		initData();

	}

	private void initData() {
		// The first tab is checked before the listener is attached, so this initial check does not
		// call setCurrentItem.
		radioGroup.check(R.id.rb_album_video_title_0);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_album_video_title_0:
					viewPager.setCurrentItem(0);
					break;
				case R.id.rb_album_video_title_1:
					viewPager.setCurrentItem(1);
					break;
				default:
					break;
				}
			}
		});

		albumFragment = new CollectionAlbumFragment();
		collectFragment = new CollectFragment();

		fragments.add(albumFragment);
		fragments.add(collectFragment);

		// With a limit of 2 and only two pages, the pager keeps both child fragments instantiated
		// and does not tear either one down on a swipe.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			/**
			 *position :当前页面，及你点击滑动的页面 
			 *positionOffset:当前页面偏移的百分比 
			 *positionOffsetPixels:当前页面偏移的像素位置
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					// Checking a tab here also fires the radio listener above, which asks the
					// pager for the page it is already showing.
					radioGroup.check(R.id.rb_album_video_title_0);
					break;
				case 1:
					radioGroup.check(R.id.rb_album_video_title_1);
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	class MyPagerAdapter extends FragmentHiddenPagerAdapter {

		public MyPagerAdapter() {
			super(MineCollectionFragment.this.getChildFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			// If the base adapter returns null, the page is taken from fragments by position and
			// given an empty Bundle as its arguments.
			Fragment cacheFragment = super.getItem(position);
			if (cacheFragment == null) {
				cacheFragment = fragments.get(position);

				Bundle bundle = new Bundle();

				cacheFragment.setArguments(bundle);
			}
			return cacheFragment;

		}

		@Override
		public int getCount() {
			// Returns 2 once initData has filled the list.
			return fragments.size();
		}

	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentResult(requestCode, resultCode, data);
		
		// The result is forwarded only when both the request code and RESULT_OK match, and it
		// always goes to both child fragments.
		if(requestCode == requestCode2 && resultCode == Activity.RESULT_OK){
			albumFragment.onFragmentResult();
			collectFragment.onFragmentResult();
		}
		
	}
}
