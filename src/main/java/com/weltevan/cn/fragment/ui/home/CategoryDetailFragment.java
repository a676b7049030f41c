/*
 * Shows a selected category with its header image and a tabbed pager of its subcategories, and
 * lets the user switch category from a popup. onViewCreated takes "category" and "categoryList"
 * from the arguments, sets the title and image, and requests the subcategory list. onResponsed
 * builds a fresh pager adapter whose pages are CategoryAblumsFragment instances, one per
 * subcategory. When there are no subcategories, it shows a single page for the selected category
 * itself and hides the tabs. The popup opened from the title bar's right text lists categoryList's
 * categories. Picking one replaces selectedCategory and repeats the request, which rebuilds the
 * pager. selectedCategory is the state shared by the request, the fallback page and the popup's
 * highlighting.
 */
package com.weltevan.cn.fragment.ui.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.FragmentHiddenPagerAdapter;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.HomeCategoryList;
import com.weltevan.cn.widget.PopupWindowCategory;
import com.weltevan.cn.widget.slidingtab.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 分类专辑详情
 */
@ContentView(R.layout.fragment_category_detail)
public class CategoryDetailFragment extends PageFragment {

	@ViewInject(R.id.category_img)
	private ImageView categoryImage;

	@ViewInject(R.id.sliding_tabs)
	private SlidingTabLayout slidingTabs;

	@ViewInject(R.id.viewpager_page)
	private ViewPager viewPager;

	@ViewInject(R.id.titlebar_right_text)
	private View rightText;
	
	private HomeCategoryList.HomeCategory selectedCategory;
	private HomeCategoryList categoryList;
	private HomeFeedFragmentPagerAdapter pagerAdapter;
	PopupWindowCategory categoryPopup;
	private TextView tabView;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Both values come from CategoryFragment.onItemClick. selectedCategory must be non-null
		// because its name is read on the next line.
		selectedCategory = (HomeCategoryList.HomeCategory) getArguments().getSerializable("category");
		categoryList = (HomeCategoryList) getArguments().getSerializable("categoryList");
		setTitle(selectedCategory.name);
		setRightText("分类");
		
		ImageLoader.getInstance().displayImage(selectedCategory.img, categoryImage);
		getSecondaryCategory();
		
		// The tab layout is found and configured here, before any reply arrives, because
		// onResponsed attaches the pager to it.
		slidingTabs = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
		slidingTabs.setCustomTabView(R.layout.widget_sliding_tab_item, R.id.tv_tab_title);
		slidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
			
		});
	}

	/**
	 * title的右侧点击处理逻辑
	 */
	@Override
	public void onClickRightLayout(View view) {
		// The popup is built once, on the first click, from categoryList's full category list,
		// with one row per category. Later clicks reuse it.
		if (categoryPopup == null) {
			categoryPopup = new PopupWindowCategory(getActivity(), rightText,
					new MyBaseAdapter(categoryList.datas.classifyContentList),
					categoryList.datas.classifyContentList.size());
		}
		// Each click on the right text toggles the popup between shown and dismissed.
		if (!categoryPopup.isShowing()) {
			categoryPopup.showPopWindow();
		} else {
			categoryPopup.dismissPop();
		}
	}

	/**
	 * 设置选择器
	 */
	private StateListDrawable addStateDrawable(Context context, int idNormal,
			int idPressed) {
		// An id of -1 means no drawable for that state. StateListDrawable uses the first entry
		// that matches, so the pressed entries come first. For example, an enabled, pressed view
		// matches the first entry and gets the pressed drawable. An enabled view that is not
		// pressed skips both pressed entries and gets the normal drawable.
		StateListDrawable sd = new StateListDrawable();
		Drawable normal = idNormal == -1 ? null : context.getResources()
				.getDrawable(idNormal);
		Drawable pressed = idPressed == -1 ? null : context.getResources()
				.getDrawable(idPressed);
		sd.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressed);
		sd.addState(new int[] { android.R.attr.state_pressed }, pressed);
		sd.addState(new int[] { android.R.attr.state_enabled }, normal);
		sd.addState(new int[] {}, normal);
		return sd;
	}

	private void getSecondaryCategory() {
		RequestParams params = new RequestParams();
		// The subcategory list is always fetched as page 1 of 20 for the selected category's id,
		// and it is never paged further.
		params.put("classId", selectedCategory.id);
		params.put("pageSize", 20);
		params.put("pageNo", 1);
		execApi(ApiType.CAGETORY_SECONDARY_LIST, params);
	}

	@Override
	public void onResponsed(Request req) {
		super.onResponsed(req);
		// This callback receives every API reply, so only the subcategory list is handled here.
		if (req.getApi() == ApiType.CAGETORY_SECONDARY_LIST) {
			HomeCategoryList response = (HomeCategoryList) req.getData();
			// A new adapter is built for every reply, so switching category replaces all the
			// pages.
			pagerAdapter = new HomeFeedFragmentPagerAdapter();
			if (response != null && response.datas != null && response.datas.classifyContentList != null && !response.datas.classifyContentList.isEmpty()) {
				pagerAdapter.setDataSet(response.datas.classifyContentList);
				slidingTabs.setVisibility(View.VISIBLE);
			}else {
				// The fallback page uses the selected category itself, so its albums load
				// directly. The tabs are hidden because there is only one page.
				ArrayList<HomeCategoryList.HomeCategory> list = new ArrayList<HomeCategoryList.HomeCategory>();
				list.add(selectedCategory);
				pagerAdapter.setDataSet(list);
				slidingTabs.setVisibility(View.GONE);
			}
			
			viewPager.setAdapter(pagerAdapter);
			slidingTabs.setViewPager(viewPager);
			viewPager.setCurrentItem(0);
		}
	}
	
	class HomeFeedFragmentPagerAdapter extends FragmentHiddenPagerAdapter {
		
		private ArrayList<HomeCategoryList.HomeCategory> categories;
		
		public HomeFeedFragmentPagerAdapter() {
			super(getChildFragmentManager());
		}
		
		public void setDataSet(ArrayList<HomeCategoryList.HomeCategory> dataSet) {
			this.categories = dataSet;
		}
		
		public HomeCategoryList.HomeCategory getItemData(int position) {
			// Returns null for positions past the end of the list or when no data set has been
			// given.
			return this.categories != null && this.categories.size() > position ? this.categories.get(position) : null;
		}

		@Override
		public Fragment getItem(int position) {
			// A new CategoryAblumsFragment is built only when the base class returns no fragment
			// for this position. It receives the subcategory id under "cid", the key that fragment
			// reads.
			Fragment f = super.getItem(position);
			if (f == null) {
				f = new CategoryAblumsFragment();
				HomeCategoryList.HomeCategory itemData = getItemData(position);
				Bundle args = new Bundle();
				args.putString("cid", itemData.id);
				f.setArguments(args);
			}
			return f;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return categories.get(position).name;
		}
		
		@Override
		public int getCount() {
			// The count is 0 until setDataSet has supplied a non-empty list.
			return this.categories != null && !this.categories.isEmpty() ? categories.size() : 0;
		}
		
	}

	class MyBaseAdapter extends BaseAdapter {

		ArrayList<HomeCategoryList.HomeCategory> items;

		/**
		 * The adapter keeps the given list without copying it, so its rows are categoryList's
		 * categories.
		 */
		public MyBaseAdapter(ArrayList list) {
			this.items = list;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are built straight from items in getView, so getItem and getItemId carry no
			// data.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT);
			// A new TextView is built on every call. The tabView field ends up holding the row
			// built last.
			tabView = new TextView(getActivity());
			tabView.setBackgroundDrawable(addStateDrawable(getActivity(),
					R.drawable.btn_normal, R.drawable.btn_pressed));
			tabView.setLayoutParams(param);
			tabView.setGravity(Gravity.CENTER);
			tabView.setTextColor(getResources().getColor(R.color.gray));
			// The row whose name equals the selected category's name is highlighted, so categories
			// are matched by name, not by id.
			if (selectedCategory.name != null && selectedCategory.name.equals(items.get(position).name)) {
				// Setting a plain colour replaces the pressed-state drawable, so the highlighted
				// row shows no pressed feedback.
				tabView.setBackgroundColor(getResources().getColor(R.color.login_txt_gold));
				tabView.setTextColor(getResources().getColor(R.color.floralwhite));
			}
			tabView.setTextSize(15);
			// The padding is in raw pixels, while the text size is in sp.
			tabView.setPadding(0, 20, 0, 20);
			tabView.setText(items.get(position).name);
			tabView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// selectedCategory is set first because getSecondaryCategory reads its id. The
					// header image is replaced only when the chosen category has one; otherwise
					// the previous image stays.
					selectedCategory = items.get(position);
					categoryPopup.dismissPop();
					setTitle(selectedCategory.name);
					if (items.get(position).img != null)
						ImageLoader.getInstance().displayImage(items.get(position).img, categoryImage);
					getSecondaryCategory();
				}
			});
			return tabView;
		}

	}

}
