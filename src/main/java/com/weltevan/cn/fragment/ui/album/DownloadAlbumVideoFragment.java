/*
 * Shows one album's videos as a paged list for batch downloading. Each page fetched through the
 * paging base class is matched against the download manager's jobs, so a video that already has a
 * job takes that job's status. Tapping a row or the download-all control hands each video whose
 * status is -1 to the download manager and marks it 2 locally. The adapter picks an icon from that
 * status and shades the row whose id equals the videoId argument. The videos list is created
 * lazily in getListAdapter, and the other methods read it, so they rely on that having run first.
 */
package com.weltevan.cn.fragment.ui.album;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.download.DownloadJob;
import com.weltevan.cn.download.DownloadManager;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.AlbumVideoList;
import com.weltevan.cn.protocol.bean.VideoInfo;

import java.util.ArrayList;

@ContentView(R.layout.fragment_download_album_video)
public class DownloadAlbumVideoFragment extends AbsRecyclerPagingFragment {
	
	/**
	 * Backs the adapter: created in getListAdapter, cleared on page 1 and extended by each later
	 * page.
	 */
	private ArrayList<VideoInfo> videos;
	/**
	 * Snapshot of the download manager's jobs, re-read on every successful page so that statuses
	 * include jobs started since the last load.
	 */
	private ArrayList<DownloadJob> downloads;
	private ItemAdapter adapter;
	/**
	 * Both come from the fragment arguments. albumId is sent as aid in each request, and videoId
	 * only picks the row to shade.
	 */
	private String albumId,videoId;
	private DownloadManager downloadManager; 

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) { 
		super.onViewCreated(view, savedInstanceState); 
		albumId = getArguments().getString("albumId");
		videoId = getArguments().getString("videoId");
		downloadManager = RndApplication.getInstance().getDownloadManager();
		downloads = downloadManager.getAllDownloads();
		setTitle("下载视频");
		// Runs after albumId is assigned, because onRequestList reads it for the aid parameter.
		onRefresh();
	} 
	
	@Event(value = R.id.reload_layout)
	private void onClickDownloadAll(View v) { 
		// Walks every loaded video, not just the visible ones. Only status -1 (no job yet) starts
		// a download, and status 2 is set at once, so a second tap does not queue the same video
		// again.
		for(int i=0;i<videos.size();i++){
			VideoInfo item = videos.get(i);
			if (item.downloadStatus == -1) { 
				item.downloadStatus = 2;
				RndApplication.getInstance().getDownloadManager().download(attachedActivity,item);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public AbsRecyclerAdapter<?> getListAdapter() {
		if (adapter == null) {
			videos = new ArrayList<VideoInfo>();
			adapter = new ItemAdapter(getAttachedActivity(), videos);
		}
		return adapter;
	} 

	@Override
	public RequestParams onRequestList(int page, int count) {
		RequestParams params = new RequestParams();
		params.put("aid", albumId);//aid 专辑ID
		params.put("pageSize", count);//pageSize 条数
		params.put("pageNo", page);//pageNo 页码
		params.put("sort", 0);
		return params;
	}

	@Override
	public int getDividerHeight() {
		return 2;
	}
	
	@Override
	public ApiType getApi() {  
		return ApiType.GET_ALBUM_VIDEL_LIST;
	}
	
	@Override
	public void onItemClick(View view, int position) { 
		// Positions outside 0 to size-1 are ignored.
		if (position >= 0 && position < videos.size()) { 
			VideoInfo item = videos.get(position);
			// Same rule as download-all: only a video with no job (-1) starts a download, and rows
			// already downloading or finished do nothing.
			if(item.downloadStatus== -1){ 
				item.downloadStatus = 2;
				RndApplication.getInstance().getDownloadManager().download(attachedActivity,item);
				adapter.notifyDataSetChanged();
			} 
 		}
	}

	@Override
	public void onRequestSuccess(int page, Request req) { 
		// Only album-video-list responses are handled. Any other API answered through this
		// fragment is ignored.
		if(req.getApi()== ApiType.GET_ALBUM_VIDEL_LIST){ 
			// Page 1 is a refresh, so the old rows are dropped before the new page is added.
			if(page == 1){
				videos.clear();
				getListAdapter().notifyDataSetChanged();
			} 
			downloads = downloadManager.getAllDownloads();
			AlbumVideoList data = (AlbumVideoList)req.getData();
			// A missing or empty page pins the max page at the current one, which stops further
			// loading.
			if(data == null || data.datas == null || data.datas.isEmpty()){
				setMaxPage(getCurrPage());//设置最大页码值
			}
			if(data != null){
				if(data.datas != null && data.datas.size() > 0){
					// A short page is the last one. For example, with pageSize 20 and 12 rows
					// returned, max page becomes the current page. A full page leaves max open at
					// Integer.MAX_VALUE.
					if(data.datas.size() < pageSize){
						setMaxPage(getCurrPage());//设置最大页码值
					}else{
						setMaxPage(Integer.MAX_VALUE);//设置最大页码值
					}
					for(int i=0;i<data.datas.size();i++){
						VideoInfo item = data.datas.get(i); 
						// Linear scan of the jobs by id. The first match supplies the status; with
						// no match, the item keeps the status it arrived with.
						for(int j=0;j<downloads.size();j++){
							if(item.id.equals(downloads.get(j).getEntity().getId())){
								//处于下载状态.
								item.downloadStatus = downloads.get(j).getEntity().getStatus(); 
								break;
							} 
						} 
						videos.add(item); 
					}
					getListAdapter().notifyDataSetChanged();
				}
			} 
		} 
	} 
	
	public final class ItemAdapter extends AbsRecyclerAdapter<VideoInfo> {
 
		public ItemAdapter(Context mContext, ArrayList<VideoInfo> mDataSet) {
			super(mContext, mDataSet, R.layout.item_batch_download);
		}  

		@Override
		public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType,View view) {
			return new ItemHolder(view, this);
		}

		@Override
		public void onBindItemViewHolder(AbsViewHolder viewHolder, VideoInfo data, int position, int realPosition) {
			ItemHolder holder = (ItemHolder) viewHolder;
			// Reads from videos by position rather than from the data argument.
			VideoInfo videoInfo = videos.get(position);
			holder.nameView.setText(videoInfo.videoName);
			// 1 shows finished and -1 not downloaded. Any other value, such as the 2 set on click,
			// shows the downloading icon.
			if(videoInfo.downloadStatus == 1){
				//下载完成
				holder.checkIcon.setImageResource(R.drawable.video_download_over);
			}else if(videoInfo.downloadStatus == -1){
				//未下载
				holder.checkIcon.setImageResource(R.drawable.video_undownload);
			}else{
				//下载中
				holder.checkIcon.setImageResource(R.drawable.video_downloading);
			}
			// videoId is null-checked, since the argument may be absent, in which case every row
			// stays white.
			if(videoId != null && videoId.equals(videoInfo.id)){
				holder.rootLayout.setBackgroundColor(getResources().getColor(R.color.gray_little));
			}else{
				holder.rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
			}
		}
		
		class ItemHolder extends AbsViewHolder {   
			private ImageView checkIcon;
			private TextView nameView;
			private View rootLayout;
			public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
				super(itemView, adapter);  
				checkIcon=(ImageView) itemView.findViewById(R.id.iv_check);
				nameView=(TextView) itemView.findViewById(R.id.tv_video_name);
				rootLayout = itemView.findViewById(R.id.root_layout); 
			}  
		}  
	}

}
