/*
 * Hosts the home screen's five swipeable pages in a ViewPager under a RadioGroup tab bar, with one
 * underline view per tab. Page changes and tab checks drive each other: a swipe checks the
 * matching radio button and moves the underline, and a tap on a tab moves the pager. Both paths
 * use the index shared by radioButtonIds, the fragments list and the indicator lines. A broadcast
 * receiver registered in onViewCreated and removed in onDestroy can jump the pager to the channel
 * page. Header icon taps report an analytics event and open other pages by route name. Results
 * returned to this fragment are also passed to the visible page.
 */
package com.weltevan.cn.fragment.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.FragmentHiddenPagerAdapter;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.fragment.ui.home.CategoryFragment;
import com.weltevan.cn.fragment.ui.home.ChannelFragment;
import com.weltevan.cn.fragment.ui.home.OrganizationFragment;
import com.weltevan.cn.fragment.ui.home.RecommendFragment;
import com.weltevan.cn.fragment.ui.rank.HomeRankFragment;
import com.weltevan.cn.utils.SharedPreferenceUtil;

import java.util.ArrayList;

@ContentView(R.layout.fragment_host_player)
public class HomePlayerFragment extends PageFragment {
    @ViewInject(R.id.channel_rg)
    private RadioGroup channelRadioGroup;

    @ViewInject(R.id.viewpager_page)
    private ViewPager viewPager;

    /**
     * Indicator lines one to five belong to pages 0 to 4; showHideLine keeps exactly one of them
     * visible.
     */
    @ViewInject(R.id.line_horible_1) private View indicatorLine1;
    @ViewInject(R.id.line_horible_2) private View indicatorLine2;
    @ViewInject(R.id.line_horible_3) private View indicatorLine3;
    @ViewInject(R.id.line_horible_4) private View indicatorLine4;
    @ViewInject(R.id.line_horible_5) private View indicatorLine5;

    private ChFragmentPagerAdapter pagerAdapter;
    private NewEventReceiver eventReceiver;
    /**
     * Ids are in the same order as the pages added to fragments, so index i is both a pager
     * position and a tab; reordering one without the other makes tabs open the wrong page.
     */
    private int [] radioButtonIds = new int [] {
        R.id.recommend_rb,
        R.id.category_rb,
        R.id.channel_rb,
        R.id.organization_rb,
        R.id.rank_rb
    };
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(identifier, "onViewCreated: " + getParentFragment());
        eventReceiver = new NewEventReceiver();
        // The filter registered here lists only the channel action, and onDestroy unregisters this
        // receiver.
        getAttachedActivity().registerReceiver(eventReceiver, new IntentFilter("com.xiaozaiwh.show.channel"));

        fragments.add(new RecommendFragment()); //推荐
        fragments.add(new CategoryFragment()); //分类
        fragments.add(new ChannelFragment()); //频道
        fragments.add(new OrganizationFragment());
        fragments.add(new HomeRankFragment()); //排行榜

        pagerAdapter = new ChFragmentPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position != 0) {
                    // Event ids are offset from the position, so position 1 reports "click5" and
                    // position 4 reports "click8"; position 0 reports nothing.
                    String id = "click" + (position + 4);
                    MobclickAgent.onEvent(getAttachedActivity(), id);
                }
                //切换顶部 RadioButton
                channelRadioGroup.check(radioButtonIds[position]);
                showHideLine(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        channelRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for(int i=0; i< radioButtonIds.length; i++) {
                    // The current-item check stops a loop: onPageSelected checks the tab for the
                    // page already shown, and this listener then finds the pager already at i and
                    // does nothing.
                    if(radioButtonIds[i] == checkedId && viewPager.getCurrentItem() != i) {
                        // setCurrentItem fires onPageSelected, which reports the analytics event,
                        // so a tab tap and a swipe report the same id once.
                        viewPager.setCurrentItem(i);
                        // Positions outside 0 to 4 fall through the switch in showHideLine and
                        // leave every line hidden.
                        showHideLine(i);
                        break;
                    }
                }
            }
        });

        setTitleLayoutVisibity(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //频道监听
        if(eventReceiver != null) {
            // The null check skips unregistering when onViewCreated never ran and no receiver was
            // created.
            getAttachedActivity().unregisterReceiver(eventReceiver);
        }
    }

    @Event(R.id.cell_text_search_layout)
    private void onClickSearchIcon(View view) {
        MobclickAgent.onEvent(getAttachedActivity(), "click10");
        openPage("search", null, true);
    }

    @Event(R.id.cell_text_fore_show_layout)
    private void onClickYugaoIcon(View view) {
        MobclickAgent.onEvent(getAttachedActivity(), "click9");
        // Opening the preview page also clears the new-event marker in three places: the header
        // icon, the stored "has_new_event" flag, and the preview list, through a broadcast.
        openPage("player/foreshow", null, Anims.SLIDE_IN_LEFT);

        setLeftNewIconVisibility(View.GONE);
        //清除新活动标记
        SharedPreferenceUtil.putBoolean("has_new_event", false);
        //清除全部预告
        getAttachedActivity().sendBroadcast(new Intent("com.weltevan.cn.clearforeshowlist"));
    }

    @Event(R.id.cell_text_history_layout)
    private void onClickHistoryIcon(View view) {
        MobclickAgent.onEvent(getAttachedActivity(), "click11");
        openPage("video/history", null);
    }

    /**
     * 显示指示的底线
     */
    private void showHideLine(int position) {
        indicatorLine1.setVisibility(View.INVISIBLE);
        indicatorLine2.setVisibility(View.INVISIBLE);
        indicatorLine3.setVisibility(View.INVISIBLE);
        indicatorLine4.setVisibility(View.INVISIBLE);
        indicatorLine5.setVisibility(View.INVISIBLE);

        switch (position) {
            case 0:
                indicatorLine1.setVisibility(View.VISIBLE);
                break;
            case 1:
                indicatorLine2.setVisibility(View.VISIBLE);
                break;
            case 2:
                indicatorLine3.setVisibility(View.VISIBLE);
                break;
            case 3:
                indicatorLine4.setVisibility(View.VISIBLE);
                break;
            case 4:
                indicatorLine5.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Handles two actions: "action_new_event" shows the header's new-event icon, and the channel
     * action moves the pager to position 2, which is the ChannelFragment page.
     */
    public class NewEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("action_new_event")) {
                setLeftNewIconVisibility(View.VISIBLE);
            }else if(intent.getAction().equals("com.xiaozaiwh.show.channel")) {
                viewPager.setCurrentItem(2);
            }
        }
    }

    /**
     * Filled in onViewCreated; the adapter reads both its count and its pages from this list.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    class ChFragmentPagerAdapter extends FragmentHiddenPagerAdapter {
        public ChFragmentPagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int i) {
            // The list's fragment is used only when the base adapter returns null for this
            // position, and it then gets an empty Bundle as its arguments.
            Fragment fragment = super.getItem(i);
            if (fragment == null) {
                fragment = fragments.get(i);
                Bundle args = new Bundle();
                fragment.setArguments(args);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int result, Bundle args) {
        if (result == Activity.RESULT_OK) {
            int currItem = viewPager.getCurrentItem();
            // Only a RESULT_OK result is forwarded, and only to the page now shown. The cast
            // throws ClassCastException if that page is not a PageFragment.
            PageFragment currFragment = (PageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
            currFragment.onFragmentResult(requestCode, result, args);
        }
        super.onFragmentResult(requestCode, result, args);
    }
}
