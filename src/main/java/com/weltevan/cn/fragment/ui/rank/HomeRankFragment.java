/*
 * Hosts three ranking tabs (newest videos, hottest videos, hottest albums) over a ViewPager of
 * three child fragments. Tab clicks move the pager, and onPageSelected calls selectTab, so clicks
 * and swipes end up styling the tabs and logging analytics the same way. selectTab first resets
 * all three tabs through hideArrow, then highlights one.
 */
package com.weltevan.cn.fragment.ui.rank;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.FragmentHiddenPagerAdapter;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.utils.Utils;

import java.util.ArrayList;

/**
 
 * 首页排行榜
 
 */
@ContentView(R.layout.fragment_host_rank)
public class HomeRankFragment extends PageFragment {

	@ViewInject(R.id.tv_new_video)
	private TextView newVideoTab;
	@ViewInject(R.id.tv_hot_video)
	private TextView hotVideoTab;
	@ViewInject(R.id.tv_hot_ablums)
	private TextView hotAlbumsTab;

	@ViewInject(R.id.vp_rank)
	private ViewPager viewPager;
	/**
	 * A fragment's index here is both its pager position and the tab index used by selectTab and
	 * the click handlers.
	 */
	private ArrayList<Fragment> pageFragments;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);

		newVideoTab.setText("最新视频");
		hotVideoTab.setText("最热视频");
		hotAlbumsTab.setText("最火专辑");

		// These colours are replaced at once by selectTab, which sets every tab's colour.
		newVideoTab.setTextColor(getResources().getColor(R.color.player_home_text_selector));
		hotVideoTab.setTextColor(getResources().getColor(R.color.player_home_text_selector));
		hotAlbumsTab.setTextColor(getResources().getColor(R.color.player_home_text_selector));


		// This runs before the pager exists, which works because selectTab only touches the tab
		// views; position 0 logs no event.
		selectTab(0);

		// The order of these adds fixes which page each tab opens.
		pageFragments = new ArrayList<>();
		pageFragments.add(new NewVideoFragment());
		pageFragments.add(new HotVideoFragment());
		pageFragments.add(new HotAlbumsFragment());

		// A limit of 2 keeps both neighbouring pages alive, so with three pages none are destroyed
		// while swiping.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageSelected(int position){
				selectTab(position);
			}

			@Override
			public void onPageScrolled(int position , float positionOffset , int positionOffsetPixels){

			}

			@Override
			public void onPageScrollStateChanged(int state){

			}
		});


	}

	@Event(R.id.tv_new_video)
	private void onClickNewVideo(View v){
		viewPager.setCurrentItem(0);
	}

	@Event(R.id.tv_hot_video)
	private void onClickHotVideo(View v){
		// setCurrentItem on the page already shown does not fire onPageSelected, so a re-click on
		// this tab logs "click58" here; switching to it logs the same event through selectTab.
		if(viewPager.getCurrentItem() == 1) MobclickAgent.onEvent(getAttachedActivity(), "click58");
		viewPager.setCurrentItem(1);
	}

	@Event(R.id.tv_hot_ablums)
	private void onClickHotAblums(View v){
		if(viewPager.getCurrentItem() == 2) MobclickAgent.onEvent(getAttachedActivity(), "click59");
		viewPager.setCurrentItem(2);
	}


	private void selectTab(int pos){
		if(pos!=0){
			// Position 1 gives "click58" and position 2 gives "click59", matching the re-click
			// events in the click handlers.
			String pId="click"+(57+pos);
			MobclickAgent.onEvent(getAttachedActivity(), pId);
		}

		// setCompoundDrawables uses each drawable's bounds as set, so every icon is given 50 dp
		// square bounds before use.
		Drawable dra1 = getResources().getDrawable(R.drawable.rank_tab_new_selected);
		Drawable dra2 = getResources().getDrawable(R.drawable.rank_tab_hot_selected);
		Drawable dra3 = getResources().getDrawable(R.drawable.rank_tab_fire_selected);

		if(dra1 != null) dra1.setBounds(0 , 0 , Utils.dip2px(RndApplication.getInstance() , 50) , Utils.dip2px(RndApplication.getInstance() , 50));
		if(dra2 != null) dra2.setBounds(0 , 0 , Utils.dip2px(RndApplication.getInstance() , 50) , Utils.dip2px(RndApplication.getInstance() , 50));
		if(dra3 != null) dra3.setBounds(0 , 0 , Utils.dip2px(RndApplication.getInstance() , 50) , Utils.dip2px(RndApplication.getInstance() , 50));

		// All tabs go back to normal icons and grey text, then the switch highlights one; a
		// position outside 0 to 2 leaves none highlighted.
		hideArrow();
		newVideoTab.setTextColor(getResources().getColor(R.color.video_delete_color));
		hotVideoTab.setTextColor(getResources().getColor(R.color.video_delete_color));
		hotAlbumsTab.setTextColor(getResources().getColor(R.color.video_delete_color));
		switch(pos){
			case 0:
				newVideoTab.setTextColor(getResources().getColor(R.color.black));
				newVideoTab.setCompoundDrawables(null, dra1, null, null);
				break;
			case 1:
				hotVideoTab.setTextColor(getResources().getColor(R.color.black));
				hotVideoTab.setCompoundDrawables(null, dra2, null, null);
				break;
			case 2:
				hotAlbumsTab.setTextColor(getResources().getColor(R.color.black));
				hotAlbumsTab.setCompoundDrawables(null, dra3, null, null);
				break;
			default:
				break;
		}


	}
	private void hideArrow(){
		Drawable dra1 = getResources().getDrawable(R.drawable.rank_tab_new_normal);
		Drawable dra2 = getResources().getDrawable(R.drawable.rank_tab_hot_normal);
		Drawable dra3 = getResources().getDrawable(R.drawable.rank_tab_fire_normal);

		if(dra1 != null) dra1.setBounds(0 , 0 , Utils.dip2px(RndApplication.getInstance() , 50) , Utils.dip2px(RndApplication.getInstance() , 50));
		if(dra2 != null) dra2.setBounds(0 , 0 , Utils.dip2px(RndApplication.getInstance() , 50) , Utils.dip2px(RndApplication.getInstance() , 50));
		if(dra3 != null) dra3.setBounds(0 , 0 , Utils.dip2px(RndApplication.getInstance() , 50) , Utils.dip2px(RndApplication.getInstance() , 50));

		newVideoTab.setCompoundDrawables(null, dra1, null, null);
		hotVideoTab.setCompoundDrawables(null, dra2, null, null);
		hotAlbumsTab.setCompoundDrawables(null, dra3, null, null);
	}

	class MyPagerAdapter extends FragmentHiddenPagerAdapter {

		public MyPagerAdapter(){
			super(getChildFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			// When the base class returns null, the page is taken from pageFragments by position
			// and given an empty arguments bundle.
			Fragment fragment = super.getItem(position);
			if (fragment == null) {
				fragment = pageFragments.get(position);
				Bundle arguments = new Bundle();
				fragment.setArguments(arguments);
			}
			return fragment;
		}

		@Override
		public int getCount(){
			return pageFragments.size();
		}
	}

}
