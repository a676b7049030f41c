package com.weltevan.cn.fragment.ui;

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
import com.weltevan.cn.fragment.ui.attention.AttentionChannelFragment;
import com.weltevan.cn.fragment.ui.attention.AttentionOrganizationFragment;

import java.util.ArrayList;

/**
 * The "关注" tab: the followed channels and the followed organisations, one page each in a
 * ViewPager under a RadioGroup. The title bar's right text opens the channel categories, where
 * more channels can be followed.
 */
@ContentView(R.layout.fragment_home_attention)
public class HomeAttentionFragment extends PageFragment {

	@ViewInject(R.id.rg_attention_title)
	private RadioGroup titleRadioGroup;

	@ViewInject(R.id.vp_attention)
	private ViewPager viewPager;

	/**
	 * Page 0 is the channels, page 1 the organisations, the same order as the radio buttons.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setLeftLayoutVisibility(View.GONE);
		setTitle("关注");
		setRightText("添加");
		initData();
	}

	private void initData() {
		// Checked before the listener is set, so this first check does not move the pager.
		titleRadioGroup.check(R.id.rb_attention_title_0);
		titleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_attention_title_0:
					viewPager.setCurrentItem(0);
					break;
				case R.id.rb_attention_title_1:
					viewPager.setCurrentItem(1);
					break;
				}
			}
		});

		fragments.clear();
		fragments.add(new AttentionChannelFragment());
		fragments.add(new AttentionOrganizationFragment());

		viewPager.setAdapter(new AttentionPagerAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Checking the button that is already current does not call setCurrentItem again.
				switch (position) {
				case 0:
					titleRadioGroup.check(R.id.rb_attention_title_0);
					break;
				case 1:
					titleRadioGroup.check(R.id.rb_attention_title_1);
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 添加关注：频道分类
	 */
	@Override
	public void onClickRightLayout(View v) {
		openPage("channel/category", null);
	}

	class AttentionPagerAdapter extends FragmentHiddenPagerAdapter {

		public AttentionPagerAdapter() {
			super(getChildFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			// A page the base adapter already holds is reused; a new one gets an empty argument
			// bundle.
			Fragment fragment = super.getItem(position);
			if (fragment == null) {
				fragment = fragments.get(position);
				fragment.setArguments(new Bundle());
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
