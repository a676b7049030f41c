/*
 * Shows a channel's profile header above three tabbed child pages (videos, related, intro) in a
 * ViewPager, and fills the header and the intro and related pages from a channel-info request made
 * when the view is created. The radio group and the pager drive each other. A page change resumes
 * the chosen child page and pauses the others. Every request goes through execApi and comes back
 * in onResponsed, which branches on the ApiType. The follow button flips the follow state and
 * patches the fan and heat counts locally. The live button asks for the replay and opens the video
 * page only if a live stream comes back.
 */
package com.weltevan.cn.fragment.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.FragmentHiddenPagerAdapter;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.Attention;
import com.weltevan.cn.protocol.bean.ChannelInfo;
import com.weltevan.cn.protocol.bean.VideoReplay;
import com.weltevan.cn.protocol.beans.GetChannelInfo;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.HeadImageView;

import java.util.ArrayList;

/**
 * 频道主页面
 */
@ContentView(R.layout.fragment_channel_home)
public class ChannelHomeFragment extends PageFragment implements View.OnClickListener {
	//标题title
	@ViewInject(R.id.rg_channel_home_title)
	private RadioGroup titleGroup;
	@ViewInject(R.id.back_icon)
	private ImageView backIcon;

	//频道头像图片
	@ViewInject(R.id.ch_header_iv)
	private HeadImageView headerImage;
	@ViewInject(R.id.ch_name_tv)
	private TextView nameText;
	@ViewInject(R.id.org_name_tv)
	private TextView orgNameText;
	@ViewInject(R.id.ch_fans_count_tv)
	private TextView fansCountText;
	@ViewInject(R.id.ch_attention_btn)
	private Button attentionButton;
	//标签
	@ViewInject(R.id.channel_hometown_txt)
	private TextView hometownText;
	@ViewInject(R.id.img_gender_channel)
	private ImageView genderIcon;
	@ViewInject(R.id.channel_lable_1)
	private TextView label1Text;
	@ViewInject(R.id.channel_lable_2)
	private TextView label2Text;
	@ViewInject(R.id.channel_lable_3)
	private TextView label3Text;
	//圆形直播按钮
	@ViewInject(R.id.living_btn_layout)
	private LinearLayout livingBtnLayout;

	@ViewInject(R.id.living_channel_iv)
	private ImageView livingIcon;//圆形直播图标

	@ViewInject(R.id.viewpager_page)
	private ViewPager viewPager;

	/**
	 * Order of insertion fixes the page indexes: 0 videos, 1 related, 2 intro, matching the three
	 * title radio buttons.
	 */
	private ArrayList<PageFragment> pageFragments = new ArrayList<PageFragment>();
	private ChFragmentPagerAdapter pagerAdapter;
	private ChannelIntrFragment introFragment;
	private ChannelVideoWorksFragment videoWorksFragment;

	/**
	 * Kept as fields so the channel-info response can push data into the intro and related pages.
	 */
	private ChannelRelatedFragment relatedFragment;//相关展示

	private String channelId;
	/**
	 * Null until the GET_CHANNEL_INFO response arrives; the follow click is ignored until then.
	 */
	private ChannelInfo channelInfo;
	/**
	 * Index of the page last handled by onPageSelected; starts at 0, the page shown first.
	 */
	private int currentPage;
	/**
	 * One bundle shared by all three child pages, carrying channelId and isFromLivePage.
	 */
	private Bundle fragmentArgs = new Bundle();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleBarBackground(0);
		setLeftIconVisibility(View.VISIBLE);
		setLeftImageResource(R.drawable.right_arrow);

		// The drawable is set as background first so getBackground returns the AnimationDrawable
		// that the cast expects.
		livingIcon.setBackgroundResource(R.drawable.living_animation);
		final AnimationDrawable livingAnimation = (AnimationDrawable) livingIcon.getBackground();
		// Starting is posted to the view's queue so it runs after the view is attached; a start
		// during view creation may not animate.
		livingIcon.post(new Runnable() {
			@Override
			public void run() {
				livingAnimation.start();
			}
		});

		livingBtnLayout.setOnClickListener(this);
		livingIcon.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		// Checked before the listener is attached, so this first check does not move the pager.
		titleGroup.check(R.id.rb_channel_home_title_0);
		titleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The current-item guards stop a loop: onPageSelected checks a radio button, that
				// calls back here, and the pager is already on that page, so nothing is set again.
				if (checkedId == R.id.rb_channel_home_title_0
						&& viewPager.getCurrentItem() != 0) {
					viewPager.setCurrentItem(0);
				} else if (checkedId == R.id.rb_channel_home_title_1 && viewPager.getCurrentItem() != 1) {
					viewPager.setCurrentItem(1);
				} else if (checkedId == R.id.rb_channel_home_title_2 && viewPager.getCurrentItem() != 2) {
					viewPager.setCurrentItem(2);
				}
			}
		});
		// Requires arguments holding channelId; getArguments() is dereferenced without a null
		// check.
		channelId = getArguments().getString("channelId");
		fragmentArgs.putString("channelId", channelId);
		fragmentArgs.putBoolean("isFromLivePage", getArguments().getBoolean("isFromLivePage"));

		//视频
		videoWorksFragment = new ChannelVideoWorksFragment();
		pageFragments.add(videoWorksFragment);
		//相关
		relatedFragment = new ChannelRelatedFragment();
		pageFragments.add(relatedFragment);
		//介绍
		introFragment = new ChannelIntrFragment();
		pageFragments.add(introFragment);
		pagerAdapter = new ChFragmentPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Example: swiping from 0 to 1 checks the second button (whose callback is a no-op
				// thanks to its guard), logs an analytics event, resumes page 1, pauses pages 0
				// and 2, then records 1.
				if (currentPage != position) {
					switch (position) {
						case 0:
							titleGroup.check(R.id.rb_channel_home_title_0);
							break;
						case 1:
							MobclickAgent.onEvent(getAttachedActivity(), "click69");
							titleGroup.check(R.id.rb_channel_home_title_1);
							break;
						case 2:
							titleGroup.check(R.id.rb_channel_home_title_2);

							break;
					}
					for (int i = 0; i < pageFragments.size(); i++) {
						if (i == position) {
							pageFragments.get(i).onPageResume();
						} else {
							pageFragments.get(i).onPagePause();
						}
					}
					currentPage = position;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Runs after the child pages exist, because the response handler writes into introFragment
		// and relatedFragment.
		loadData();
	}


	@Override
	public void onClick(View v) {
		// Both live views carry the ChannelInfo tag set in onResponsed; before channel info
		// arrives the tag is null and the click does nothing.
		if (v.getId() == R.id.living_btn_layout || v.getId() == R.id.living_channel_iv) {
			ChannelInfo data = (ChannelInfo) v.getTag();
			if (data != null) {
				// When the channel page was opened from a live page it pops itself first, then
				// still sends the replay request.
				if (getArguments().getBoolean("isFromLivePage")) {//如果是在直播页面的频道主页就返回
					popToBack();
				}
				RequestParams params = new RequestParams();
				params.put("channelId", data.id);
				params.put("deviceId", DeviceUtils.getDeviceId());
				// userId is sent only when a user is cached, so replay also works for a signed-out
				// device.
				if (KvCache.getUser() != null) {
					params.put("userId", KvCache.getUser().userid);
				}
				execApi(ApiType.CHANNEL_VIDEO_REPLAY, params);
			}
		} else if (v.getId() == R.id.back_icon) {//退出首页
			// Back closes the whole task's activities, not just this page.
			finishAffinity();
		}
	}

	/**
	 * Hands the pager the fragments from pageFragments, attaching the shared arguments only on
	 * first use.
	 */
	class ChFragmentPagerAdapter extends FragmentHiddenPagerAdapter {
		public ChFragmentPagerAdapter() {
			super(getChildFragmentManager());
		}


		@Override
		public Fragment getItem(int position) {
			// Uses the fragment the base adapter already holds for this position; only when none
			// exists is the list entry used and given fragmentArgs.
			Fragment f = super.getItem(position);
			if (f == null) {
				f = pageFragments.get(position);
				f.setArguments(fragmentArgs);
			}
			return f;
		}

		@Override
		public int getCount() {
			return pageFragments.size();
		}
	}

	/**
	 * Only the video page is resumed with the parent, and only when it is the current page; the
	 * related and intro pages are left alone.
	 */
	@Override
	public void onPageResume() {
		super.onPageResume();
		if (currentPage == 0) {
			videoWorksFragment.onPageResume();
		}
	}

	@Override
	public void onPagePause() {
		super.onPagePause();
		// The video page is paused with the parent whatever page is current.
		videoWorksFragment.onPagePause();
	}

	private void loadData() {
		RequestParams requestParams = new RequestParams();
		// This request names the channel "masterId", while the follow and replay requests use
		// "channelId".
		requestParams.put("masterId", channelId);
		requestParams.put("deviceId", DeviceUtils.getDeviceId());
		if (!TextUtils.isEmpty(userId)) {
			requestParams.put("userId", userId);
		}
		execApi(ApiType.GET_CHANNEL_INFO, requestParams);
	}

	@Event(R.id.ch_attention_btn)
	private void onClickAttention(View view) {
		MobclickAgent.onEvent(getAttachedActivity(), "click74");
		// Ignored until channel info is loaded, since the new state is derived from it.
		if (channelInfo != null) {
			showProgressDialog("加载中...");
			RequestParams requestParams = new RequestParams();
			requestParams.put("channelId", channelId);
			requestParams.put("deviceId", DeviceUtils.getDeviceId());
			if (!TextUtils.isEmpty(userId)) {
				requestParams.put("userId", userId);
			}
			// Sends the opposite of the current state: "0" (not following) sends "1"; any other
			// value, including null, sends "0".
			requestParams.put("attentionOpt", "0".equals(channelInfo.isResultAttention) ? "1" : "0");
			execApi(ApiType.ATTENTION_MASTER, requestParams);
		}
	}

	@Override
	public void onResponsed(Request req) {
		super.onResponsed(req);
		// Dispatches on which request answered; each branch casts getData() to that API's bean.
		if (req.getApi() == ApiType.GET_CHANNEL_INFO) {
			GetChannelInfo channel = (GetChannelInfo) req.getData();
			if (channel != null) {
				channelInfo = channel.datas;
				// The tags let onClick read the channel from the clicked live view.
				livingBtnLayout.setTag(channelInfo);
				livingIcon.setTag(channelInfo);
				initChannleInfo();
			}
		} else if (req.getApi() == ApiType.ATTENTION_MASTER) {
			Attention attention = (Attention) req.getData();
			getAttachedActivity().sendBroadcast(new Intent("com.xiaozaiwh.attention.channel"));
			// The server's returned status replaces the local one, and the counts are then patched
			// without refetching.
			channelInfo.isResultAttention = attention.datas.attentionStatus;
			if ("0".equals(attention.datas.attentionStatus)) {
				// Counts never go below 0: fansNum 5 becomes 4, 1 becomes 0, and 0 stays 0.
				channelInfo.fansNum = channelInfo.fansNum > 1 ? channelInfo.fansNum - 1 : 0;
				channelInfo.human = channelInfo.human > 1 ? channelInfo.human - 1 : 0;
			} else if ("1".equals(attention.datas.attentionStatus)) {
				channelInfo.fansNum = channelInfo.fansNum + 1;
				channelInfo.human = channelInfo.human + 1;
			}
			// Only a caller that opened this page with request code 101 gets result 202 with the
			// new follow state as a boolean.
			if (getRequestCode() == 101) {
				Bundle data = new Bundle();
				data.putBoolean("attentionStatus", "1".equals(attention.datas.attentionStatus));
				setResult(202, data);
			}
			initChannleInfo();
		} else if (req.getApi().equals(ApiType.CHANNEL_VIDEO_REPLAY)) {
			VideoReplay videoPeplay = (VideoReplay) req.getData();
			// Both channel and live must be present; otherwise the live has ended, so a toast is
			// shown and the live button is hidden.
			if (videoPeplay.datas.channel != null && videoPeplay.datas.live != null) {
				Bundle bundle = new Bundle();
				bundle.putString("videoid", videoPeplay.datas.live.id);
				bundle.putString("deviceId", DeviceUtils.getDeviceId());
				bundle.putBoolean("isPlaying", true);
				openPage("video", bundle, Anims.DEFAULT);
			} else {
				ToastUtil.showLong(getAttachedActivity(), "该直播已经结束!");
				livingBtnLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Re-renders the header from channelInfo and forwards the intro and related text; called after
	 * the info load and after each follow toggle.
	 */
	private void initChannleInfo() {
		if (channelInfo != null) {
			if ("1".equals(channelInfo.isLive)) {
				livingBtnLayout.setVisibility(View.VISIBLE);
			} else {
				livingBtnLayout.setVisibility(View.GONE);
			}
			introFragment.setChannelInfo(channelInfo.masterName, channelInfo.masterSynopsis);
			if (!TextUtils.isEmpty(channelInfo.img)) {
				ImageLoader.getInstance().displayImage(channelInfo.img, headerImage);
			}
			nameText.setText(channelInfo.masterName);
			// An empty organisation name leaves the previous text in place.
			if (!TextUtils.isEmpty(channelInfo.mechanismName)) {
				orgNameText.setText(channelInfo.mechanismName);
			}
			fansCountText.setText("粉丝" + channelInfo.fansNum + "      热度" + channelInfo.human);

			// Status values other than "0" and "1" keep the button's current background.
			if ("0".equals(channelInfo.isResultAttention)) {
				attentionButton.setBackgroundResource(R.drawable.attention_icon_normal);
			} else if ("1".equals(channelInfo.isResultAttention)) {
				attentionButton.setBackgroundResource(R.drawable.btn_attention_icon);
			}

			if (TextUtils.isEmpty(channelInfo.tag1)) {
				label1Text.setVisibility(View.GONE);
			} else {
				label1Text.setVisibility(View.VISIBLE);
				label1Text.setText(channelInfo.tag1);
			}
			if (TextUtils.isEmpty(channelInfo.tag2)) {
				label2Text.setVisibility(View.GONE);
			} else {
				label2Text.setVisibility(View.VISIBLE);
				label2Text.setText(channelInfo.tag2);
			}
			if (TextUtils.isEmpty(channelInfo.tag3)) {
				label3Text.setVisibility(View.GONE);
			} else {
				label3Text.setVisibility(View.VISIBLE);
				label3Text.setText(channelInfo.tag3);
			}

			// 1 shows the female icon and 2 the male icon; any other value leaves the icon as the
			// layout set it.
			if (1 == channelInfo.sex) {
				genderIcon.setVisibility(View.VISIBLE);
				genderIcon.setImageResource(R.drawable.img_channel_gender_female);
			} else if (2 == channelInfo.sex) {
				genderIcon.setVisibility(View.VISIBLE);
				genderIcon.setImageResource(R.drawable.img_channel_gender_male);
			}
			// Hometown shows only when province is non-empty and city is non-null; otherwise the
			// view keeps its layout state.
			if (channelInfo.province != null && channelInfo.city != null && !channelInfo.province.equals("")) {
				hometownText.setText(channelInfo.province + " " + channelInfo.city);
				hometownText.setVisibility(View.VISIBLE);
			}

			relatedFragment.setRelated(channelInfo.showTitle, channelInfo.showContent);
		}
	}
}
