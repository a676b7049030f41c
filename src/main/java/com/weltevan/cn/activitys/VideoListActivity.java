/*
 * Shows a grid of videos that are either passed in as the "datas" extra or fetched with the API
 * type and params given in the intent. The outer RefreshListView always has one row holding a
 * GridView, and gridAdapter draws every entry of videos. Pull-down asks for page 1 again, and
 * load-more asks for the page after the last reply's pageno. onResponsed replaces videos or
 * appends to it, depending on loadingMore, then calls refreshView. A tapped video opens
 * VideoSelectActivity when the list came from the intent, and VideoDemandActivity when it was
 * fetched.
 */
package com.weltevan.cn.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.VideoBean;
import com.weltevan.cn.protocol.beans.VideoList;
import com.weltevan.cn.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表页
 */
public class VideoListActivity extends BaseActivity {

	private RefreshListView listView;
	private View backButton;

	private RequestParams params;
	private VideoBean videoBean;
	private ApiType apiType;
	private List<VideoList> videos;
	private VideoListAdapter videoAdapter;
	private boolean loadingMore = false;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * True when the list came as an extra: refresh closes at once and taps open
	 * VideoSelectActivity.
	 */
	private boolean fromIntentData;

	@Override
	public int getLayout() {
		return R.layout.activity_video_list;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// Any failure while reading the extras is printed and the screen is still built; a null
		// videos list counts as zero items in gridAdapter.
		try {
			videos = (List<VideoList>) this.getIntent().getSerializableExtra(
					"datas");
			if (videos == null) {
				videos = new ArrayList<VideoList>();
				Bundle bundle = getIntent().getExtras();
				params = (RequestParams) getIntent().getSerializableExtra("params");
				apiType = (ApiType) bundle.get("type");

				execApi(apiType, params);
			} else {
				fromIntentData = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		listView = (RefreshListView) findViewById(R.id.video_list_listview);
		backButton = findViewById(R.id.title_back_img);
		TextView tv = (TextView) findViewById(R.id.title_name_text);
		tv.setText("视频列表");

		backButton.setOnClickListener(this);
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onPullDownRefresh() {
				// A load-more left a later page in params, so a refresh asks for the first again.
				if (params != null) {
					params.put("pageno", 1);
				}
				execApi(apiType, params);
				// For a list passed in as an extra, the header is closed here directly.
				if (fromIntentData) {
					listView.completeRefresh();
				}
			}

			@Override
			public void onLoadingMore() {
				loadingMore = true;
				if (params != null && videoBean != null
						&& videoBean.datas != null) {
					// The next page follows the last reply: if it reported pageno 2, page 3 is
					// asked for. This overwrites "pageno" in the shared params, which pull-down
					// resets to 1.
					params.put("pageno", videoBean.datas.pageno + 1);
					execApi(apiType, params);
				} else {
					// Without params or an earlier reply there is no page to advance from, so the
					// flag is cleared and the footer closed.
					loadingMore = false;
					listView.completeRefresh();
				}
			}
		});
		// The first call creates the adapter over whatever videos holds now: the intent list, or
		// an empty list until the reply arrives.
		refreshView();
	}

	private void refreshView() {
		if (videoAdapter == null) {
			videoAdapter = new VideoListAdapter();
			listView.setAdapter(videoAdapter);
		} else {
			videoAdapter.notifyDataSetChanged();
		}

		if (loadingMore) {
			listView.setSelection(videos.size() - 1);
			// Clearing the flag here makes the next reply without a load-more replace the list
			// instead of appending.
			loadingMore = false;
		}
		listView.completeRefresh();
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			this.finish();
			break;

		default:
			break;
		}
	}

	class VideoListAdapter extends BaseAdapter {
		private VideoListAdapter() {
		}

		@Override
		public int getCount() {
			// A single row holds the whole grid, so paging changes only the grid's contents.
			return 1;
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
			if (convertView == null) {
				convertView = View.inflate(VideoListActivity.this,
						R.layout.two_col_gridview, null);
			}
			VideoListHolder holder = VideoListHolder.getHolder(convertView);
			// Attaching gridAdapter again on each getView makes the grid reread videos whenever
			// the outer adapter is notified.
			holder.gridView.setAdapter(gridAdapter);

			return convertView;
		}
	}

	static class VideoListHolder {
		public GridView gridView;

		public VideoListHolder(View convertView) {
			gridView = (GridView) convertView.findViewById(R.id.gv_category);
		}

		public static VideoListHolder getHolder(View convertView) {
			VideoListHolder holder = (VideoListHolder) convertView.getTag();
			if (holder == null) {
				holder = new VideoListHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}

	private BaseAdapter gridAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// Follows videos directly, so the grid shows every page loaded so far.
			return videos == null ? 0 : videos.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(VideoListActivity.this,
						R.layout.item_video_list, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
			// Image paths are relative and are joined to ApiType.URL_SERVER.
			imageLoader.displayImage(
					ApiType.URL_SERVER + videos.get(position).videoimg, iv);

			if (videos != null) {
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (fromIntentData) {
							Intent intent = new Intent(getApplicationContext(),
									VideoSelectActivity.class);
							intent.putExtra("video", videos.get(position));
							startActivity(intent);
						} else {
							Intent intent = new Intent(getApplicationContext(),
									VideoDemandActivity.class);
							intent.putExtra("video", videos.get(position));
							startActivity(intent);
						}
					}
				});
			}
			return convertView;
		}
	};

	@Override
	public void onResponsed(Request req) {
		// ApiType values are compared by identity, so only VIDEO_LIST replies are handled here.
		if (req.getApi() == ApiType.VIDEO_LIST) {
			videoBean = (VideoBean) req.getData();
			if (videoBean != null && videoBean.datas != null
					&& videoBean.datas.videolist != null
					&& videoBean.datas.videolist.size() > 0) {
				// Refresh replaces and load-more appends: 10 videos plus a 10-video page give 20.
				if (!loadingMore) {
					videos.clear();
				}
				videos.addAll(videoBean.datas.videolist);
				refreshView();
			} else {
				// An empty or missing page leaves videos unchanged and only closes the indicator.
				loadingMore = false;
				listView.completeRefresh();
			}
		}
	}

	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
		// Clearing the flag makes the next successful reply replace the list instead of appending.
		loadingMore = false;
		listView.completeRefresh();
	};
}
