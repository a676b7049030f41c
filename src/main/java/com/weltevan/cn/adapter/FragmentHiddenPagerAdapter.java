package com.weltevan.cn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment pager adapter that never removes its pages: a page leaving the pager is only hidden,
 * and shown again when the pager comes back to it, so each page keeps its view and state.
 * <p>
 * Subclasses override getItem: super.getItem returns the fragment already added for the position,
 * or null, and then the subclass supplies a new one.
 */
public abstract class FragmentHiddenPagerAdapter extends PagerAdapter {

	private final FragmentManager fragmentManager;
	private FragmentTransaction curTransaction;
	private Fragment currentPrimaryItem;
	private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
	private int containerId = View.NO_ID;

	public FragmentHiddenPagerAdapter(FragmentManager fm) {
		this.fragmentManager = fm;
	}

	/**
	 * The fragment already added for this position, or null.
	 */
	public Fragment getItem(int position) {
		Fragment fragment = fragments.get(position);
		if (fragment == null && containerId != View.NO_ID) {
			fragment = fragmentManager.findFragmentByTag(makeTag(containerId, position));
			if (fragment != null) {
				fragments.put(position, fragment);
			}
		}
		return fragment;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		if (container.getId() == View.NO_ID) {
			throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		containerId = container.getId();
		if (curTransaction == null) {
			curTransaction = fragmentManager.beginTransaction();
		}
		String tag = makeTag(containerId, position);
		Fragment fragment = getItem(position);
		if (fragment == null) {
			return null;
		}
		fragments.put(position, fragment);
		if (fragment.isAdded() || fragmentManager.findFragmentByTag(tag) == fragment) {
			curTransaction.show(fragment);
		} else {
			curTransaction.add(containerId, fragment, tag);
		}
		if (fragment != currentPrimaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (curTransaction == null) {
			curTransaction = fragmentManager.beginTransaction();
		}
		curTransaction.hide((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != currentPrimaryItem) {
			if (currentPrimaryItem != null) {
				currentPrimaryItem.setMenuVisibility(false);
				currentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			currentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (curTransaction != null) {
			curTransaction.commitNowAllowingStateLoss();
			curTransaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object != null && ((Fragment) object).getView() == view;
	}

	private static String makeTag(int viewId, int position) {
		return "android:switcher:" + viewId + ":" + position;
	}
}
