/*
 * Shows one channel's video library as a three-column grid. A header holds the channel's current
 * video, which may be password-locked, and an album count. Album cards follow below the header.
 * onViewCreated sizes the cards, reads the channel id and starts a refresh. onRequestList and
 * getApi supply the request parameters and endpoint, and onRequestSuccess rebuilds the shared
 * albums list and the header before notifying the adapter. Header taps open the video page for
 * currentVideo, and grid taps open it for the tapped album.
 */
package com.weltevan.cn.fragment.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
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
import com.weltevan.cn.utils.MD5Utils;
import com.weltevan.cn.utils.ToastUtil;

import java.util.ArrayList;

@ContentView(R.layout.fragment_channel_videolib)
public class ChannelVideoLibFragment extends AbsRecyclerPagingFragment implements View.OnClickListener
{
	private View headerView;
	private View playingLayout;
	private TextView playingVideoNameView;
	private TextView playingVideoOnlineView;
	private TextView albumsCountView;
	private ItemAdapter adapter;
	/**
	 * Passed to ItemAdapter; onRequestSuccess clears and refills it, then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<Album> albums = new ArrayList<Album>();
	private String channelId;
	/**
	 * Side length in pixels of each square album image, set once in onViewCreated and applied in
	 * ItemHolder.
	 */
	private int itemWidth;
	private VideoInfo currentVideo;
	/**
	 * Starts true and turns false once a correct password opens the video, after which refreshes
	 * keep the lock layout hidden for this fragment instance.
	 */
	private boolean lockEnabled = true;
	private View videoLockLayout;
	private EditText lockEditText;
	private Button lockButton;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		showProgressLayout();
		
		setListEmptyImg(R.drawable.album_empty_icon);
		setListEmptyText("频道主暂无专辑内容");
		int screenWidth = DensityUtil.getScreenWidth(getAttachedActivity());
		// Subtracts 15 dip of spacing and splits the rest across three cells; if dip2px gives 45
		// px on a 1080 px screen, each cell is (1080 - 45) / 3 = 345 px.
		itemWidth = (screenWidth - DensityUtil.dip2px(getAttachedActivity(), 15)) / 3;
		// Arguments must carry "channelId"; onRequestList sends it with every list request.
		channelId = getArguments().getString("channelId");
		// Runs after channelId is set, because onRequestList reads it.
		onRefresh();
	}
	@Override
	public RecyclerView.LayoutManager getLayoutManager()
	{
		// The span count of 3 matches the divisor used for itemWidth.
		return new GridLayoutManager(getAttachedActivity(), 3);
	}

	@Override
	public View getHeaderView()
	{
		// Inflated only once; the cached child views are written by onRequestSuccess, so the
		// header must exist before a response arrives.
		if(headerView == null)
		{
			headerView = View.inflate(getAttachedActivity(), R.layout.channel_videolib_head, null);
			playingLayout = headerView.findViewById(R.id.playing_layout);
			playingVideoNameView = (TextView) headerView.findViewById(R.id.playing_video_name_tv);
			playingVideoOnlineView = (TextView) headerView.findViewById(R.id.playing_video_online_tv);
			albumsCountView = (TextView) headerView.findViewById(R.id.albums_count_tv);
			View videoBox = headerView.findViewById(R.id.rl_video_box);
			videoBox.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// currentVideo stays null until a response carries a videoNew, so earlier taps
					// do nothing.
					if(currentVideo != null)
					{
						Bundle bundle = new Bundle();
						bundle.putString("videoid",currentVideo.id);
						bundle.putBoolean("isFromChannel",true);
						bundle.putBoolean("isPlaying",true);
						openPage("video", bundle,Anims.DEFAULT);
					}
				}
			});
			
			videoLockLayout = headerView.findViewById(R.id.video_lock_layout);
			lockEditText = (EditText) headerView.findViewById(R.id.lock_et);
			lockButton = (Button) headerView.findViewById(R.id.lock_btn);
			// Handled by this fragment's onClick, which checks the lock_btn id.
			lockButton.setOnClickListener(this);
		}
		return headerView;
	}
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.lock_btn)
		{
			String pwd = lockEditText.getText().toString();
			// Empty input only shows a toast and skips the hash comparison.
			if(TextUtils.isEmpty(pwd))
				ToastUtil.show(getAttachedActivity(), "请输入密码", Toast.LENGTH_SHORT);
			else
			{
				// the stored password is an MD5 hash
				String md5pwd = MD5Utils.md5(pwd);
				// Plain case-sensitive string equality, so the stored hash must use the same
				// letter case as MD5Utils output.
				if(md5pwd.equals(currentVideo.passwd))
				{
					// With a correct password but no URL or a negative time, nothing opens and
					// lockEnabled stays true.
					if(!TextUtils.isEmpty(currentVideo.videoUrl)&& currentVideo.time >= 0)
					{
						Bundle bundle = new Bundle();
						bundle.putString("videoid",currentVideo.id);
						bundle.putBoolean("isFromChannel",true);
						bundle.putBoolean("isPlaying",true);
						openPage("video", bundle,Anims.DEFAULT);
						// From here on, onRequestSuccess hides the lock layout even when isLock is
						// "1".
						lockEnabled = false;
					}
				}
				else
				{
					ToastUtil.show(getAttachedActivity(), "密码错误", Toast.LENGTH_SHORT);
				}
			}
		}
	}
	
	@Override
	public void onPageResume()
	{
		super.onPageResume();
	}
	
	@Override
	public void onPagePause()
	{
		super.onPagePause();
	}

	@Override
	public AbsRecyclerAdapter<?> getListAdapter()
	{
		if(adapter == null)
		{
			adapter = new ItemAdapter(getAttachedActivity(), albums);
		}
		return adapter;
	}

	@Override
	public RequestParams onRequestList(int page, int count)
	{
		RequestParams params = new RequestParams();
		// auditflag is sent only when appKey is non-empty.
		if(!TextUtils.isEmpty(RndApplication.appKey))
			params.put("auditflag", RndApplication.appKey);
		params.put("channelId", channelId);
		return params;
	}

	@Override
	public ApiType getApi()
	{
		return ApiType.CHANNEL_ABLUM;
	}

	@Override
	public void onItemClick(View view, int position)
	{
		// Positions count header rows, so the header count is subtracted to index albums; with one
		// header, position 1 gives i = 0.
		int i = position - adapter.getHeaderCount();
		if(i >= 0 && i <= albums.size() - 1)
		{
			// Only the first three albums report analytics, as events click66, click67 and
			// click68.
			if(i < 3)
			{
				String id = "click" + (66 + i);
				MobclickAgent.onEvent(getAttachedActivity(), id);
			}
			
			Album album = adapter.getItem(i);
			if(album != null)
			{
				Bundle bundle = new Bundle();
				bundle.putSerializable("album", album);
				bundle.putBoolean("isFromChannel",true);
				openPage("video", bundle,Anims.DEFAULT);
			}
		}
	}

	@Override
	public void onRequestSuccess(int page, Request req)
	{
		if(req.getApi() == ApiType.CHANNEL_ABLUM)
		{
			ChannelAlbumList videoLib = (ChannelAlbumList) req.getData();
			// Caps the maximum page at the page just loaded, and each response replaces albums
			// rather than appending to it.
			setMaxPage(getCurrPage());
			// Cleared first so a refresh shows only the latest response.
			albums.clear();
			VideoInfo videoInfo = videoLib.datas.videoNew;
			if(videoInfo == null)
			{
				playingLayout.setVisibility(View.GONE);
			}
			else
			{
				playingLayout.setVisibility(View.VISIBLE);
				currentVideo = videoInfo;
				
				// The lock layout shows only when isLock is exactly "1" and this fragment has not
				// already been unlocked.
				if("1".equals(currentVideo.isLock) && lockEnabled)
				{
					videoLockLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					videoLockLayout.setVisibility(View.GONE);
				}
				
				playingVideoNameView.setText(videoInfo.videoName);
				playingVideoOnlineView.setText("在线人数"+videoInfo.onlineCount);
			}
			// With no albums the count label is hidden, but the header is removed and the empty
			// view shown only when there is also no current video.
			if(videoLib.datas.albumList == null || videoLib.datas.albumList.size() <= 0)
			{
				albumsCountView.setVisibility(View.GONE);
				if(videoInfo == null)
				{
					adapter.removeHeaderView(headerView);
					showEmptyView();
				}
			}
			
			if(videoLib.datas.albumList != null && videoLib.datas.albumList.size() > 0)
			{
				albumsCountView.setVisibility(View.VISIBLE);
				albumsCountView.setText("发布的专辑("+videoLib.datas.albumList.size()+")");
				albums.addAll(videoLib.datas.albumList);
			}
			// Runs on every response, including the empty case, so stale cards disappear.
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Binds each Album's image, name, play count, video count and title into a home_albums_item
	 * card.
	 */
	public final class ItemAdapter extends AbsRecyclerAdapter<Album>
	{
		public ItemAdapter(Context mContext, ArrayList<Album> mDataSet)
		{
			super(mContext, mDataSet, R.layout.home_albums_item);
		}
		@Override
		public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view)
		{
			return new ItemHolder(view, this);
		}

		@Override
		public void onBindItemViewHolder(final AbsViewHolder viewHolder, Album data, int position, int realPosition)
		{
			ItemHolder holder = (ItemHolder) viewHolder;
			// Universal Image Loader fetches the image asynchronously into the holder's view.
			ImageLoader.getInstance().displayImage(data.img, holder.albumImage);
			holder.albumNameView.setText(data.name);
			holder.playerCountView.setText(data.playcount);
			holder.videoCountView.setText(data.videocount);
			holder.albumTitleView.setText(data.title);
		}
		
		class ItemHolder extends AbsViewHolder
		{
			ImageView albumImage;
			TextView albumNameView;
			TextView playerCountView;
			TextView videoCountView;
			TextView albumTitleView;
			View divider;
			
			public ItemHolder(View itemView, AbsRecyclerAdapter adapter)
			{
				super(itemView, adapter);
				albumImage = (ImageView) itemView.findViewById(R.id.albums_img);
				divider = itemView.findViewById(R.id.line);
				// The item divider is hidden in this grid layout.
				divider.setVisibility(View.GONE);
				// Forces a square itemWidth × itemWidth image; RelativeLayout.LayoutParams
				// requires the image's parent in home_albums_item to be a RelativeLayout.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
				albumImage.setLayoutParams(lp);
				albumNameView = (TextView) itemView.findViewById(R.id.albums_name_tv);
				playerCountView = (TextView) itemView.findViewById(R.id.player_count_tv);
				videoCountView = (TextView) itemView.findViewById(R.id.video_count_tv);
				albumTitleView = (TextView) itemView.findViewById(R.id.albums_title_tv);
			}
		}
	}

}
