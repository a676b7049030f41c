/*
 * Shows a paged list of masters for the class id passed in the intent, drawn two photos per row,
 * and hands off text search to another screen. OnActCreate reads the extras, wires the listeners
 * and calls loadData, which requests SHOW_MASTER_LIST for classId and pageNo. onResponsed either
 * replaces masterList or appends to it, depending on loadingMore, and refreshView then redraws the
 * rows and closes the refresh indicator. Pull-down and load-more set loadingMore and pageNo before
 * calling loadData again. Tapping a photo opens VideoListActivity with that master's ids, and a
 * search action opens DemandSearchResultActivity with the typed key.
 */
package com.weltevan.cn.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.ShowMasterList;
import com.weltevan.cn.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ThirdSortSearchActivity extends BaseActivity {

	private RefreshListView listView;
	private EditText searchInput;
	private View searchIcon;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<ShowMasterList.MasterResponse> masterList;
	private String classId;
	/**
	 * One-based page sent as "pageno": pull-down resets it to 1 and load-more increments it before
	 * each request.
	 */
	private int pageNo = 1;;
	private String parentId;
	/**
	 * Read by onResponsed to choose between appending the new page (true) and replacing the list
	 * (false).
	 */
	private boolean loadingMore = false;

	@Override
	public int getLayout() {
		return R.layout.third_sort_search;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// Assumes the intent carries extras and that both values are Strings; parentId is only
		// forwarded to VideoListActivity.
		classId = (String) this.getIntent().getExtras().get("classid");
		parentId = (String) this.getIntent().getExtras().get("parentid");
		initView();
		loadData();
	}

	private void initView() {
		listView = (RefreshListView) findViewById(R.id.third_sort_search_lv);
		searchInput = (EditText) findViewById(R.id.et_search);
		searchIcon = findViewById(R.id.sort_search_fdj);

		setOnClick();

	}

	private void refreshView() {
		// The adapter is attached on the first response only, then notified. completeRefresh closes
		// whichever header or footer started the load.
		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		listView.completeRefresh();
	}

	protected void performSearch() {
		// The key is trimmed but not checked, so an empty key is still passed to the result
		// screen.
		String key = searchInput.getText().toString().trim();

		Intent searchIntent = new Intent(this, DemandSearchResultActivity.class);
		searchIntent.putExtra("searchKey", key);
		startActivity(searchIntent);
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("classid", classId);
		params.put("pageno", pageNo);
		// The reply arrives in onResponsed, which decides what to do with it from loadingMore.
		execApi(ApiType.SHOW_MASTER_LIST, params);
	}

	private void setOnClick() {
		setViewClick(R.id.sort_search_back);
		setViewClick(R.id.sort_search_fdj);
		// 监听编辑框enter键
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
					handled = true;
				}
				return handled;
			}
		});

		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onPullDownRefresh() {
				loadingMore = false;
				pageNo = 1;
				loadData();
			}

			@Override
			public void onLoadingMore() {
				loadingMore = true;
				// The page is advanced before the request, so the reply is stored as the next
				// page.
				pageNo++;
				loadData();
			}
		});
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.sort_search_fdj:
			performSearch();
			break;

		case R.id.sort_search_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	// 第三级分类
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_live_listview_two_picture, null);
			}
			final ThirdSortHolder holder = ThirdSortHolder.getHolder(convertView);
			// each row shows two entries
			final int index = position << 1;
			// Row position p covers entries 2p and 2p+1, so row 2 shows entries 4 and 5.
			imageLoader.displayImage(
					ApiType.URL_SERVER + masterList.get(index).masterphoto,
					holder.photoOne);
			// Listeners are set on every getView because recycled row views would otherwise keep
			// the previous row's index.
			holder.photoOne.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							VideoListActivity.class);
					RequestParams params = new RequestParams();
					params.put("classid", masterList.get(index).classid);
					params.put("masterid", masterList.get(index).masterid);
					params.put("parentid", parentId);
					intent.putExtra("params", params);
					intent.putExtra("type", ApiType.VIDEO_LIST);
					startActivity(intent);
				}
			});

			// The second slot is filled only if entry index+1 exists: with 5 entries, row 2 has
			// index 4, and 5 < 6, so the slot is hidden.
			if (masterList.size() >= index + 2) {
				holder.layoutTwo.setVisibility(View.VISIBLE);
				imageLoader.displayImage(
						ApiType.URL_SERVER + masterList.get(index + 1).masterphoto,
						holder.photoTwo);
				
				holder.photoTwo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								VideoListActivity.class);
						RequestParams params = new RequestParams();
						params.put("classid", masterList.get(index + 1).classid);
						params.put("masterid", masterList.get(index + 1).masterid);
						params.put("parentid", parentId);
						intent.putExtra("params", params);
						intent.putExtra("type", ApiType.VIDEO_LIST);
						startActivity(intent);
					}
				});
			} else {
				// Hiding is needed because a recycled view may still show an earlier row's second
				// photo.
				holder.layoutTwo.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// Rows are the entry count halved and rounded up: 5 entries give 3 rows, 4 give 2, and
			// a null list gives 0.
			int count = 0;
			if (masterList != null) {
				if (masterList.size() % 2 == 1) {
					count = (masterList.size() >>> 1) + 1;
				} else {
					count = masterList.size() >>> 1;
				}
			}
			return count;
		}
	};

	static class ThirdSortHolder {
		public ImageView photoOne;
		public ImageView photoTwo;
		public View layoutTwo;

		public ThirdSortHolder(View convertView) {
			photoOne = (ImageView) convertView
					.findViewById(R.id.demand_attention_one_iv);
			photoTwo = (ImageView) convertView
					.findViewById(R.id.demand_attention_two_iv);
			layoutTwo = convertView.findViewById(R.id.demand_attention_two);
		}

		public static ThirdSortHolder getHolder(View convertView) {
			// The holder is cached in the view's tag, so the findViewById lookups run once per
			// inflated view.
			ThirdSortHolder holder = (ThirdSortHolder) convertView.getTag();
			if (holder == null) {
				holder = new ThirdSortHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}

	@Override
	public void onResponsed(Request req) {
		// Load-more appends only a non-empty page; a null or empty reply leaves the existing list
		// unchanged.
		if (loadingMore) {
			ShowMasterList masterResponse = (ShowMasterList) req.getData();
			if (masterResponse == null) {
			} else if (masterResponse.datas == null) {
			} else if (masterResponse.datas.size() > 0) {
				masterList.addAll(masterResponse.datas);
			}
		} else {
			if (masterList == null) {
				masterList = new ArrayList<ShowMasterList.MasterResponse>();
			}
			// Clearing first makes a refresh drop all earlier pages; an empty or null reply leaves
			// the list empty.
			masterList.clear();
			ShowMasterList masterResponse = (ShowMasterList) req.getData();
			if (masterResponse == null) {
			} else if (masterResponse.datas == null) {
			} else if (masterResponse.datas.size() > 0) {
				masterList.addAll(masterResponse.datas);
			}
		}
		// Runs on every branch, so the header or footer that started the load is always closed.
		refreshView();
	}
}
