/*
 * Shows a channel's works: a header built once in getHeaderView holds a grid of the channel's
 * video items, and the paged RecyclerView below it lists the channel's albums three per row.
 * onViewCreated reads the channelId argument and calls onRefresh. The CHANNEL_ABLUM response
 * arrives in onRequestSuccess, which rebuilds the header grid through initWorksLib, replaces the
 * album list and then notifies ItemAdapter. Header views and the shared LayoutParams are created
 * in getHeaderView, so it must run before any response is handled. A click on a grid item either
 * opens a VideoLockDialog or goes through jump2PlayFragment, which pwdCorrect also uses once the
 * dialog reports a correct password.
 */
package com.weltevan.cn.fragment.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.Album;
import com.weltevan.cn.protocol.bean.VideoInfo;
import com.weltevan.cn.protocol.beans.ChannelAlbumList;
import com.weltevan.cn.utils.DensityUtil;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.utils.Utils;
import com.weltevan.cn.widget.VideoLockDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 作品集列表页
 */
@ContentView(R.layout.fragment_video_works)
public class ChannelVideoWorksFragment extends AbsRecyclerPagingFragment
		implements View.OnClickListener, VideoLockDialog.ILockDialogListener {
	/**
	 * Created lazily in getListAdapter around albums, so it sees every change made to that list.
	 */
	private ItemAdapter itemAdapter;
	/**
	 * Backing list shared with itemAdapter; onRequestSuccess clears and refills it on each
	 * response.
	 */
	private ArrayList<Album> albums = new ArrayList<Album>();
	/**
	 * Side of the square album image, set in onViewCreated before any ItemHolder is made.
	 */
	private int itemWidth;
	private boolean firstLoad = true;
	private String channelId;
	/**
	 * Inflated once; the header child views below stay null until getHeaderView has run.
	 */
	private View headerView;
	private RelativeLayout titleLayout;
	private LinearLayout moreLayout;
	private TextView titleTv;
	private GridLayout gridLayout;
	private TextView albumsCountTv;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showProgressLayout();
		int w = DensityUtil.getScreenWidth(getAttachedActivity());
		// Three columns share the width left after 15 dp; for example, on a 1080 px screen where
		// 15 dp converts to 45 px, each image is (1080 - 45) / 3 = 345 px.
		itemWidth = (w - DensityUtil.dip2px(getAttachedActivity(), 15)) / 3;

		// Used both for the list request and for the more-works page, so it is read before
		// onRefresh starts loading.
		channelId = getArguments().getString("channelId");

		setListEmptyImg(R.drawable.empty_works_list);
		setListEmptyText("暂无作品集");

		// Starts the first load; the result comes back through onRequestSuccess.
		onRefresh();
	}

	/**
	 * recycler view的布局模式，默认是列表模式 使用网格模式
	 */
	public RecyclerView.LayoutManager getLayoutManager() {
		return new GridLayoutManager(
				getAttachedActivity(), 3);
	}

	public View getHeaderView() {
		// Built only on the first call, so the listeners and LayoutParams below are set up once
		// and reused by every later grid rebuild.
		if (headerView == null) {
			headerView = View.inflate(getAttachedActivity(), R.layout.channel_videolib_head, null);
			albumsCountTv = (TextView)headerView.findViewById(R.id.albums_count_tv);
			titleLayout = (RelativeLayout)headerView.findViewById(R.id.video_tiitle_layout);
			titleLayout.setOnClickListener(this);
			titleTv = (TextView) headerView
					.findViewById(R.id.title_video_tv);
			moreLayout = (LinearLayout) headerView
					.findViewById(R.id.video_more_ll);
			moreLayout.setOnClickListener(this);
			gridLayout = (GridLayout) headerView
					.findViewById(R.id.video_more_gridlayout);

			int screenWidth = DensityUtil.getScreenWidth(getAttachedActivity());
			// Header tiles are half the screen width after removing 1 dp; for example, 1080 px
			// with 1 dp as 3 px gives (1080 - 3) / 2 = 538 px, and the image params make a square
			// of that side.
			int width = (screenWidth - DensityUtil.dip2px(
					getAttachedActivity(), 1)) / 2;
			itemParams = new RelativeLayout.LayoutParams(width,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageParams = new RelativeLayout.LayoutParams(width, width);
			// Separator params: 1 dp wide and 1 px high, applied to the view added after every
			// tile in initWorksLib.
			lineParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(
					getAttachedActivity(), 1), 1);

		}
		return headerView;
	}
	
	@Override
	public void onClick(View v) {
		
		// Only the more link is handled; a click on titleLayout also lands here and does nothing.
		if(v.getId()==R.id.video_more_ll){
			//跳转直播作品
			Bundle b=new Bundle();
			b.putString("channelId", channelId);
			// Passes the channel on so the full works list loads the same channel.
			openPage("video/works/list", b, Anims.DEFAULT);
		}
		
	}
	
	
	
	
	@Override
	public void onPageResume() {
		super.onPageResume();
	}

	@Override
	public void onPagePause() {
		super.onPagePause();
	}

	/**
	 * 返回recycler adapter
	 * 
	 * @return
	 */
	public AbsRecyclerAdapter<?> getListAdapter() {
		if (itemAdapter == null) {
			itemAdapter = new ItemAdapter(getAttachedActivity(), albums);
		}
		return itemAdapter;
	}

	/**
	 * 列表分页加载时是需要分页数据的，返回请求参数对象来处理
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public RequestParams onRequestList(int pageNo, int pageSize) {
		// Only channelId is put in the request; pageNo and pageSize are not added.
		RequestParams params = new RequestParams();
		params.put("channelId", channelId);
		return params;
	}

	/**
	 * 返回请求的api
	 * 
	 * @return
	 */
	public ApiType getApi() {
		return ApiType.CHANNEL_ABLUM;
	}

	/**
	 * 点击事件，用于跳页
	 */

	public void onItemClick(View view, int position) {
		// Adapter positions include the header rows, so those are subtracted; a tap on the header
		// gives a negative index and returns early.
		int index = position - itemAdapter.getHeaderCount();
		if (index < 0 || index > albums.size() - 1) {
			return;
		}

		// Only the first three albums are tracked, as events click66 to click68; index 0 sends
		// click66.
		if (index < 3) {
			String event = "click" + (index + 66);
			MobclickAgent.onEvent(getAttachedActivity(), event);
		}

		Album item = itemAdapter.getItem(index);
		if (item != null) {
			Bundle b = new Bundle();
			// The Album object itself is passed, together with isFromChannel set to true.
			b.putSerializable("album", item);
			b.putBoolean("isFromChannel", true);
			openPage("video", b, Anims.DEFAULT);
		}
	}

	@Override
	public void onRequestSuccess(int page, Request req) {

		// Results from any other api are ignored here.
		if (req.getApi() == ApiType.CHANNEL_ABLUM) {
			ChannelAlbumList videoLib = (ChannelAlbumList) req.getData();
			// Passes the current page number as the maximum page to the paging base.
			setMaxPage(getCurrPage());
			// Cleared before refilling, so a refresh replaces the albums instead of appending to
			// them; the header is rebuilt from the same response first.
			albums.clear();
			initWorksLib(videoLib);
			// The label shows the size of the returned list, so five albums give 发布的专辑(5); with
			// none, the label is hidden and albums stays empty.
			if(videoLib.datas!=null && videoLib.datas.albumList!=null && videoLib.datas.albumList.size()>0){
				albumsCountTv.setVisibility(View.VISIBLE);
				albumsCountTv.setText("发布的专辑("+videoLib.datas.albumList.size()+")");
				albums.addAll(videoLib.datas.albumList);	
			}else{
				albumsCountTv.setVisibility(View.GONE);
			}
			itemAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Shared by every header tile; created in getHeaderView and read in initWorksLib.
	 */
	RelativeLayout.LayoutParams itemParams, imageParams, lineParams;

	/**
	 * Rebuilds the header grid from the response's liveList. When datas or liveList is null, it
	 * returns without touching the header, so the previous grid stays; an empty list hides both
	 * the title and the grid.
	 */
	private void initWorksLib(ChannelAlbumList videoLib) {

		if (videoLib.datas == null || videoLib.datas.liveList == null) {
			return;
		}
		final ArrayList<VideoInfo> list = videoLib.datas.liveList;
		if (list.isEmpty()) {
			titleLayout.setVisibility(View.GONE);
			gridLayout.setVisibility(View.GONE);
			return;
		} else {
			// The more link appears only when liveCount exceeds four, so 5 shows it and 4 hides
			// it; the title shows liveCount, not the list size.
			if (videoLib.datas.liveCount > 4) {
				moreLayout.setVisibility(View.VISIBLE);
			} else {
				moreLayout.setVisibility(View.GONE);
			}
			titleTv.setText("直播作品(" + videoLib.datas.liveCount + ")");
			titleLayout.setVisibility(View.VISIBLE);
			gridLayout.setVisibility(View.VISIBLE);

		}

		// Removes the tiles of an earlier response so a refresh does not duplicate them.
		gridLayout.removeAllViews();

		for (int i = 0; i < list.size(); i++) {
			// Final copy of the index for the click listener below.
			final int position = i;
			View gView = View.inflate(getAttachedActivity(),
					R.layout.video_works_item, null);
			ImageView imageView = (ImageView) gView
					.findViewById(R.id.works_img);
			imageView.setLayoutParams(imageParams);
			final ImageView imageView_lock = (ImageView) gView
					.findViewById(R.id.video_lock_bg_iv);
			ImageView lock_iv = (ImageView) gView.findViewById(R.id.lock_iv);
			imageView_lock.setLayoutParams(imageParams);
			gView.setLayoutParams(itemParams);
			// Each tile is followed by a separator view, added at the end of the loop, so the grid
			// holds two children per item.
			gridLayout.addView(gView);
			View lineView = new View(getAttachedActivity());
			lineView.setLayoutParams(lineParams);
			final VideoInfo info = list.get(position);
			ImageLoader.getInstance().displayImage(info.imgUrl, imageView);

			// An isLock of "1" shows the lock cover and icon; any other value, including null,
			// hides both.
			if ("1".equals(info.isLock)) {
				imageView_lock.setVisibility(View.VISIBLE);
				lock_iv.setVisibility(View.VISIBLE);
			} else {
				lock_iv.setVisibility(View.GONE);
				imageView_lock.setVisibility(View.GONE);

			}

			TextView video_name_tv = (TextView) gView
					.findViewById(R.id.video_name_tv);
			ImageView people_count_icon = (ImageView) gView
					.findViewById(R.id.people_count_icon);
			TextView works_date_tv = (TextView) gView
					.findViewById(R.id.works_date_tv);
			works_date_tv.setVisibility(View.GONE);

			TextView people_count_tv = (TextView) gView
					.findViewById(R.id.people_count_tv);
			ImageView video_back_duration_icon = (ImageView) gView
					.findViewById(R.id.video_back_duration_icon);
			TextView video_back_duration_tv = (TextView) gView
					.findViewById(R.id.video_back_duration_tv);
			TextView works_title_tv = (TextView) gView
					.findViewById(R.id.works_title_tv);
			ImageView live_back_img_iv = (ImageView) gView
					.findViewById(R.id.live_back_img_iv);
			// Type "2" tiles show the online count and hide the duration row; type "3" tiles show
			// the play count, the duration and the start date. Any other type keeps the layout's
			// default icons and texts.
			if ("2".equals(info.type)) {
				live_back_img_iv.setBackgroundResource(R.drawable.live_big_icon);
				people_count_icon
						.setBackgroundResource(R.drawable.people_online_count);
				people_count_tv.setText(info.onlineCount);
				video_back_duration_icon.setVisibility(View.GONE);
				video_back_duration_tv.setVisibility(View.GONE);
			} else if ("3".equals(info.type)) {
				live_back_img_iv
						.setBackgroundResource(R.drawable.replay_big_icon);
				people_count_icon
						.setBackgroundResource(R.drawable.video_play_count);
				people_count_tv.setText("人气"+info.playCount);
				video_back_duration_icon
						.setBackgroundResource(R.drawable.video_back_duration);
				video_back_duration_tv.setText(Utils
						.calculateTimeStr(info.videoDuration));
				works_date_tv.setVisibility(View.VISIBLE);
				// The start time is formatted only when present; otherwise the date view stays
				// visible with its layout text.
				if (info.starttime != null) {
					String time = new SimpleDateFormat("yyyy-MM-dd")
							.format(info.starttime);
					works_date_tv.setText(time);
				}
			}

			video_name_tv.setText(info.videoName);
			works_title_tv.setText(info.tag);

			View line = gView.findViewById(R.id.line);
			// In each run of four tiles, the third and fourth hide their inner line: position 5
			// gives 1 and keeps it, while position 6 gives 2 and hides it.
			if (position % 4 >= 2) {
				line.setVisibility(View.GONE);
			}
			gView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tile events are offset by 20, so the first tile sends click20.
					String event = "click" + (position + 20);
					MobclickAgent.onEvent(getAttachedActivity(), event);
					// A locked tile opens the password dialog with this fragment as its listener;
					// an unlocked tile jumps directly.
					if ("1".equals(info.isLock)) {
						VideoLockDialog dialog = new VideoLockDialog(
								getAttachedActivity(), info,
								ChannelVideoWorksFragment.this);
						dialog.show();
					} else {
						jump2PlayFragment(info);
					}

				}
			});
			gridLayout.addView(lineView);
		}

	}

	/**
	 * Routes by type. Type "2" opens the video page with the id, the device id and isPlaying set.
	 * Type "3" opens the replay page with the whole VideoInfo, page 1 and a page size of 20. Any
	 * other type opens nothing.
	 */
	private void jump2PlayFragment(VideoInfo info) {
		// 跳转到video
		if ("2".equals(info.type)) {
			// When isFromLivePage is true, the current page is popped before opening; a missing
			// argument reads as false.
			if(getArguments().getBoolean("isFromLivePage")){
				popToBack();	
			}
			Bundle b = new Bundle();
			b.putSerializable("videoid", info.id);
			b.putSerializable("deviceId", DeviceUtils.getDeviceId());
			b.putBoolean("isPlaying", true);
			openPage("video", b, Anims.DEFAULT);
		} else if ("3".equals(info.type)) {
			Bundle b1 = new Bundle();
			b1.putSerializable("videoInfo", info);
			b1.putInt("pageNo", 1);
			b1.putInt("pageSize", 20);
			openPage("video/replay", b1, Anims.DEFAULT);
		}
	}

	/**
	 * Called back through ILockDialogListener after a correct password, then follows the same path
	 * as an unlocked tile.
	 */
	@Override
	public void pwdCorrect(VideoInfo videoInfo) {
		// 密码正确
		jump2PlayFragment(videoInfo);
	}

	/**
	 * 列表适配器
	 * 
	 */
	public final class ItemAdapter extends AbsRecyclerAdapter<Album> {

		/**
		 * Binds albums with the home_albums_item layout; the list is shared with the fragment, so
		 * changes appear after notifyDataSetChanged.
		 */
		public ItemAdapter(Context mContext, ArrayList<Album> mDataSet) {
			super(mContext, mDataSet, R.layout.home_albums_item);
		}

		@Override
		public AbsViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType, View view) {
			return new ItemHolder(view, this);
		}

		/**
		 * Fills one album cell from the Album fields; the cover loads through the shared
		 * ImageLoader.
		 */
		@Override
		public void onBindItemViewHolder(AbsViewHolder viewHolder, Album data,
				int position, int realPosition) {
			ItemHolder holder = (ItemHolder) viewHolder;
			ImageLoader.getInstance().displayImage(data.img, holder.albumImg);
			holder.albumNameTv.setText(data.name);
			holder.playerCountTv.setText(data.playcount);
			holder.videoCountTv.setText(data.videocount);
			holder.albumTitleTv.setText(data.title);
		}

		class ItemHolder extends AbsViewHolder {
			ImageView albumImg;
			View lineView;
			TextView albumNameTv;
			TextView playerCountTv;
			TextView videoCountTv;
			TextView albumTitleTv;

			public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
				super(itemView, adapter);
				albumImg = (ImageView) itemView
						.findViewById(R.id.albums_img);
				lineView = itemView.findViewById(R.id.line);
				// Hides the line in every album cell and sizes the image to the itemWidth square,
				// so itemWidth must be set before any holder is created.
				lineView.setVisibility(View.GONE);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						itemWidth, itemWidth);
				albumImg.setLayoutParams(lp);
				albumNameTv = (TextView) itemView
						.findViewById(R.id.albums_name_tv);
				playerCountTv = (TextView) itemView
						.findViewById(R.id.player_count_tv);
				videoCountTv = (TextView) itemView
						.findViewById(R.id.video_count_tv);
				albumTitleTv = (TextView) itemView
						.findViewById(R.id.albums_title_tv);
			}
		}
	}

}
