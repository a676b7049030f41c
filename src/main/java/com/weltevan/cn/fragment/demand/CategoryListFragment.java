/*
 * Shows the category list held by the hosting CategoryActivity as rows of two pictures, and pages
 * more entries in from the CATEGORY_CHILD service. onCreate takes the activity's classList by
 * reference, so the host must be a CategoryActivity with that list set before the fragment is
 * created. Pull-down and load-more both go through loadData and execApi. onResponsed then replaces
 * or extends the shared list and stores the page the server reports, and both response callbacks
 * end the refresh animation. Tapping a picture opens another CategoryActivity for the category id
 * kept in that view's tag.
 */
package com.weltevan.cn.fragment.demand;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.CategoryActivity;
import com.weltevan.cn.activitys.DemandSearchActivity;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.fragment.BaseFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.OnApiDataReceivedCallback;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.CategoryChildResponse;
import com.weltevan.cn.protocol.beans.Classlist;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.widget.RefreshListView;

import java.util.List;

public class CategoryListFragment extends BaseFragment implements
		View.OnClickListener, OnApiDataReceivedCallback {
	/**
	 * Same object as activity.classList, so clearing or adding here changes what the activity
	 * holds too.
	 */
	private List<Classlist> classList;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private RefreshListView listView;
	private CategoryActivity activity;
	/**
	 * Set by the last gesture; onResponsed reads it to choose between replacing and appending.
	 */
	private boolean isLoadingMore;
	/**
	 * Last page the server confirmed; loadData asks for pageNo + 1.
	 */
	private int pageNo = 1;

	private CategoryAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (CategoryActivity) getActivity();
		classList = activity.classList;
		// Inflated once per fragment instance in onCreate; onCreateView hands back this same view
		// each time.
		listView = (RefreshListView) View.inflate(getActivity(),
				R.layout.two_data_listview, null);
		adapter = new CategoryAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 设置listView刷新和加载更多
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onPullDownRefresh() {
				isLoadingMore = false;
				// 需要加载第一页数据
				int lastPageNo = pageNo;
				// With pageNo at 0, loadData sends pageno 1, the first page. The parameters are
				// built inside loadData before it returns, so restoring the old value afterwards
				// does not change what was sent.
				pageNo = 0;
				loadData();
				// Keep the last confirmed page until the server confirms a new one.
				pageNo = lastPageNo;

			}

			@Override
			public void onLoadingMore() {
				showProgressDialog("正在请求数据...");
				// pageNo is left as is, so after confirmed page 2 the request asks for page 3.
				isLoadingMore = true;
				// 默认加载下一页数据
				loadData();
			}
		});
		return listView;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.demand_search:
			intent = new Intent(getActivity(), DemandSearchActivity.class);
			startActivity(intent);
			break;

		// getView stored the category id in the tag, and the new CategoryActivity receives it as
		// the "id" extra.
		case R.id.box_one:

			intent = new Intent(getActivity(), CategoryActivity.class);
			intent.putExtra("id", (String) v.getTag());
			startActivity(intent);
			break;
		case R.id.box_two:
			intent = new Intent(getActivity(), CategoryActivity.class);
			intent.putExtra("id", (String) v.getTag());
			startActivity(intent);
		default:
			break;
		}
	}

	private class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int count = 0;
			if (classList != null) {
				// 判断数据是奇数个还是偶数个
				if (classList.size() % 2 == 1) {
					count = classList.size() + 1 >>> 1;

				} else if (classList.size() % 2 == 0) {
					count = classList.size() >>> 1;
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			if (convertView == null) {
				view = View.inflate(activity,
						R.layout.item_category_listview_two_picture, null);
			} else {
				view = convertView;
			}
			CategoryViewHolder holder = CategoryViewHolder.getHolder(view);
			int index = position << 1;
			holder.boxOne.setOnClickListener(CategoryListFragment.this);
			holder.boxOne.setTag(classList.get(index).classifyid);
			imageLoader.displayImage(ApiType.URL_SERVER
					+ classList.get(index).imgurl, holder.oneImage);
			if (index + 2 <= classList.size()) {
				holder.boxTwo.setVisibility(View.VISIBLE);
				holder.boxTwo.setEnabled(true);
				imageLoader.displayImage(ApiType.URL_SERVER
						+ classList.get(index + 1).imgurl, holder.twoImage);
				holder.boxTwo.setOnClickListener(CategoryListFragment.this);
				holder.boxTwo.setTag(classList.get(index + 1).classifyid);
			} else {
				holder.boxTwo.setVisibility(View.INVISIBLE);
				holder.boxTwo.setEnabled(false);
			}
			return view;
		}

	}

	/**
	 * Caches a row's four child views in the row's tag so recycled rows skip findViewById.
	 */
	static class CategoryViewHolder {
		public View boxOne;
		public ImageView oneImage;
		public View boxTwo;
		public ImageView twoImage;

		public CategoryViewHolder(View convertView) {
			boxOne = convertView.findViewById(R.id.box_one);
			oneImage = (ImageView) convertView.findViewById(R.id.one_iv);
			boxTwo = convertView.findViewById(R.id.box_two);
			twoImage = (ImageView) convertView.findViewById(R.id.two_iv);
		}

		/**
		 * The first call on a view builds the holder and stores it as the tag; later calls reuse
		 * it. This depends on nothing else writing that tag.
		 */
		public static CategoryViewHolder getHolder(View convertView) {
			CategoryViewHolder holder = (CategoryViewHolder) convertView
					.getTag();

			if (holder == null) {
				holder = new CategoryViewHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}

	/**
	 * 发送请求获取数据
	 */
	private void loadData() {
		// Sends the current user's id from Store along with the activity's categoryId and the page
		// one past pageNo.
		User user = Store.UserCacheUtil.queryMe();
		RequestParams params = new RequestParams();
		params.put("id", activity.categoryId);
		params.put("userid", user.userid);
		params.put("pageno", pageNo + 1);
		execApi(ApiType.CATEGORY_CHILD, params);
	}

	@Override
	public void execApi(ApiType api, RequestParams params) {
		Request req = new Request();
		req.setApi(api);
		req.setParams(params);
		req.executeNetworkApi(this);
	}

	@Override
	public void onResponsed(Request req) {

		CategoryChildResponse result = (CategoryChildResponse) req.getData();

		if (result != null) {
			if (result.datas != null && result.datas.classtype != null
					&& result.datas.classtype.equals("1")) {
				if (result.datas.classlist != null
						&& result.datas.classlist.size() > 0) {
					// 如果成功，保存此次请求的pageNo;
					pageNo = result.datas.pageno;
					if (!isLoadingMore) {
						// 不是加载更多，清空当前集合
						classList.clear();
						classList.addAll(result.datas.classlist);
						adapter.notifyDataSetChanged();
					} else {
						// 表示在加载更多
						classList.addAll(result.datas.classlist);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
		listView.completeRefresh();

	}

	/**
	 * The list and page stay as they were; only the refresh indicator is stopped, after the base
	 * class handles the error.
	 */
	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
		listView.completeRefresh();
	}
}
