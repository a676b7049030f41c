/*
 * Shows a ViewPager of download pages under a sliding tab strip; the back view and the hardware
 * Back key both finish the activity.
 */
package com.weltevan.cn.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.weltevan.cn.R;
import com.weltevan.cn.event.ViewInjector;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.mine.CompleteDownloadFragment;
import com.weltevan.cn.fragment.ui.mine.DownloadPagerAdapter;
import com.weltevan.cn.fragment.ui.mine.StartingDownloadFragment;
import com.weltevan.cn.widget.PagerSlidingTab;

import java.util.ArrayList;

@ContentView(R.layout.fragment_download)
public class DownloadActivity extends PageActivity {
	@ViewInject(R.id.vp_download_box)
	private ViewPager downloadPager;
	@ViewInject(R.id.pst_title)
	private PagerSlidingTab titleTab;

	private View backView;
	
	private DownloadPagerAdapter pagerAdapter;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before init, which uses downloadPager and titleTab, set only by injection.
		ViewInjector.inject(this);
		init();
	}

	private void init() {
		
		fragments.add(new StartingDownloadFragment());
		fragments.add(new CompleteDownloadFragment());
	
		
		pagerAdapter = new DownloadPagerAdapter(getSupportFragmentManager());
		downloadPager.setAdapter(pagerAdapter);
		titleTab.setViewPager(downloadPager);
		
		backView = findViewById(R.id.fl_back);
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	private String tag = "DownloadActivity";
	
	/**
	 * Back is handled on key release: the activity finishes and true marks the event as consumed;
	 * other keys go to the default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
			result = true;
		}else{
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

}
