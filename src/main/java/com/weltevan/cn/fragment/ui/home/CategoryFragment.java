/*
 * Lists the top-level categories in a two-column grid and opens the detail page for the one
 * tapped. Loading waits until the page first becomes visible, and then runs a single parameterless
 * request. onRequestSuccess replaces the shared categories list, which the adapter wraps, and
 * keeps the whole reply. onItemClick passes the chosen category and that reply on under "category"
 * and "categoryList", the keys CategoryDetailFragment reads.
 */
package com.weltevan.cn.fragment.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.HomeCategoryList;
import com.weltevan.cn.utils.ConstantUtils;
import com.weltevan.cn.utils.DensityUtil;

import java.util.ArrayList;

/**
 * 首页分类列表
 */
@ContentView(R.layout.fragment_recyclerview)
public class CategoryFragment extends AbsRecyclerPagingFragment {

	private CategoryAdapter adapter;
	private ArrayList<HomeCategoryList.HomeCategory> categories;
	private HomeCategoryList response;
	private ImageLoader imageLoader;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter's binding uses this loader, so the view must exist before any row is bound.
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * The flag is cleared on the first visible call and never set again, so showing the page later
	 * does not reload it.
	 */
	boolean initialLoadPending = true;
	
	// Load the list the first time the page becomes visible
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (initialLoadPending && isVisibleToUser) {
			initialLoadPending = false;
			onRefresh();
		}
	}
	
	@Override
	public View getFooterView() {
		return null;
	}
	
	@Override
	public int getDividerHeight() {
		// The 3dp gap between grid cells is converted to pixels for the current screen.
		return DensityUtil.dip2px(getAttachedActivity(), 3);
	}

	@Override
	public RecyclerView.LayoutManager getLayoutManager() {
		return new GridLayoutManager(getAttachedActivity(), 2);
	}

	@Override
	public AbsRecyclerAdapter<?> getListAdapter() {
		if (adapter == null) {
			categories = new ArrayList<HomeCategoryList.HomeCategory>();
			adapter = new CategoryAdapter(getAttachedActivity(), categories);
		}
		return adapter;
	}

	@Override
	public RequestParams onRequestList(int page, int count) {
		// The request ignores page and count, so every load asks for the same full list.
		return new RequestParams();
	}

	@Override
	public ApiType getApi() {
		return ApiType.CAGETORY_LIST;
	}

	@Override
	public void onRequestSuccess(int page, Request req) {
		// The response is kept only when it holds a list. onItemClick passes it on as "categoryList".
		HomeCategoryList data = (HomeCategoryList) req.getData();
		if (data != null && data.datas != null && data.datas.classifyContentList != null) {
			response = data;
			// The list is replaced rather than appended, so repeated loads do not duplicate
			// categories. It is filled only together with response, so any tappable item implies
			// response is set.
			categories.clear();
			categories.addAll(data.datas.classifyContentList);	
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		// The event id is "click" followed by the position plus 34. For example, position 0 sends
		// "click34".
		String id = "click" + (position + 34);
		MobclickAgent.onEvent(getAttachedActivity(), id);
		
		Bundle args = new Bundle();
		args.putSerializable("category", categories.get(position));
		args.putSerializable("categoryList", response);
		openPage("category/home", args);
	}

	public final class CategoryAdapter extends AbsRecyclerAdapter<HomeCategoryList.HomeCategory>{

		public CategoryAdapter(Context mContext, ArrayList<HomeCategoryList.HomeCategory> mDataSet) {
			super(mContext, mDataSet, R.layout.home_category_item);
		}

		@Override
		public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
			return new ItemHolder(view, this);
		}

		@Override
		public void onBindItemViewHolder(AbsViewHolder viewHolder, HomeCategoryList.HomeCategory data, int position, int realPosition) {
			final ItemHolder holder = (ItemHolder) viewHolder;

			// Cells show img1 with the shared icon display options, and the name goes below.
			imageLoader.displayImage(data.img1, holder.image, ConstantUtils.iconOptions);
			holder.name.setText(data.name);
		}

		final class ItemHolder extends AbsViewHolder {
			
			ImageView image;
			TextView name; 
			
			public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
				super(itemView, adapter);
				image = (ImageView) itemView.findViewById(R.id.category_img);
				name = (TextView) itemView.findViewById(R.id.category_name_tv);
			}
			
		}

	}
	
}
