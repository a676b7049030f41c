package com.weltevan.cn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltevan.cn.adapter.FragmentHiddenPagerAdapter;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.fragment.ui.SubscriptionFragment;

import java.util.ArrayList;

/**
 * First-run guide: a few pictures to swipe through, then the channel subscription page. The
 * subscription page's button enters the home page and clears the first_enter flag.
 */
@ContentView(R.layout.fragment_guide)
public class GuideFragment extends PageFragment {

	/**
	 * The guide pictures, in the order they are shown before the subscription page.
	 */
	private static final int[] guideImages = new int[] {
		R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3
	};

	@ViewInject(R.id.vp_guide)
	private ViewPager viewPager;

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		for (int i = 0; i < guideImages.length; i++) {
			fragments.add(new GuideImageFragment());
		}
		// The subscription page loads its categories when the pager makes it the visible page.
		fragments.add(new SubscriptionFragment());

		viewPager.setAdapter(new GuidePagerAdapter());
	}

	class GuidePagerAdapter extends FragmentHiddenPagerAdapter {

		public GuidePagerAdapter() {
			super(getChildFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = super.getItem(position);
			if (fragment == null) {
				fragment = fragments.get(position);
				Bundle args = new Bundle();
				if (position < guideImages.length) {
					args.putInt("image", guideImages[position]);
				}
				fragment.setArguments(args);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	/**
	 * One full-screen guide picture, given by the "image" drawable id argument.
	 */
	public static class GuideImageFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(getArguments().getInt("image"));
			return imageView;
		}
	}
}
