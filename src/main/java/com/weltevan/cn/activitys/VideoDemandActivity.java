/*
 * Plays the video given in the "video" extra and shows three tab pages below it. All three
 * fragments are added to one container once; selectTab then shows one and hides the rest,
 * colouring the tabs to match. Playback follows the activity: it starts on resume, pauses on pause
 * and stops on destroy.
 */
package com.weltevan.cn.activitys;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.fragment.demand.CommentFragment;
import com.weltevan.cn.fragment.demand.DescriptionFragment;
import com.weltevan.cn.fragment.demand.InfoFragment;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.beans.VideoList;

import tv.danmaku.ijk.media.widget.media.IjkVideoView;

/**
 * 视频点播-详情页面: plays the video of the extra "video" (a VideoList) and shows it in three
 * tabs, as the live page does: the interaction (CommentFragment: comments, questions to its
 * masters, prayer gifts), its masters and companies (InfoFragment) and its description
 * (DescriptionFragment).
 */
public class VideoDemandActivity extends BaseActivity {

	private IjkVideoView videoView;
	private TextView[] tabs;
	private Fragment[] pages;

	@Override
	public int getLayout() {
		return R.layout.activity_video_demand_player;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		VideoList video = (VideoList) getIntent().getSerializableExtra("video");
		videoView = (IjkVideoView) findViewById(R.id.videoView_video_demand);
		// A missing video or empty URL leaves the view with no source set.
		if (video != null && !TextUtils.isEmpty(video.videourl)) {
			videoView.setVideoURI(Uri.parse(video.videourl), 0);
		}

		CommentFragment commentFragment = new CommentFragment();
		Bundle bundle = new Bundle();
		// The comment page gets the whole VideoList under "master", null included.
		bundle.putSerializable("master", video);
		commentFragment.setArguments(bundle);
		InfoFragment infoFragment = new InfoFragment();
		infoFragment.video = video;
		DescriptionFragment descriptionFragment = new DescriptionFragment();
		descriptionFragment.video = video;
		// pages and tabs share indexes: tab i shows pages[i]. selectTab loops over pages.length
		// and indexes tabs, so both arrays must keep the same length and order.
		pages = new Fragment[] { commentFragment, infoFragment, descriptionFragment };
		tabs = new TextView[] { (TextView) findViewById(R.id.textView_video_demand_comment),
				(TextView) findViewById(R.id.textView_video_demand_info),
				(TextView) findViewById(R.id.textView_video_demand_description) };

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Adding every page up front means a tab switch only shows or hides, so each page keeps
		// its state. Until selectTab runs, all three sit stacked in the container.
		for (Fragment page : pages) {
			transaction.add(R.id.fragment_video_demand, page);
		}
		transaction.commit();
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		// Committed after the add transaction, this hides pages 1 and 2 and marks tab 0.
		selectTab(0);
	}

	@Override
	public void OnViewClick(View view) {
		for (int i = 0; i < tabs.length; i++) {
			// Tabs are matched by view identity, not by id.
			if (view == tabs[i]) {
				selectTab(i);
			}
		}
	}

	/**
	 * Shows the page of the tab and marks the tab.
	 */
	private void selectTab(int selected) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < pages.length; i++) {
			// For example, selectTab(1) colours tab 1 dark red and shows its page, while tabs 0
			// and 2 turn gray and their pages are hidden.
			tabs[i].setTextColor(i == selected ? 0xff660000 : Color.GRAY);
			if (i == selected) {
				transaction.show(pages[i]);
			} else {
				transaction.hide(pages[i]);
			}
		}
		transaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// before the video is prepared, it starts once it is
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		super.onDestroy();
	}

	@Override
	public void onResponsed(Request req) {
	}
}
