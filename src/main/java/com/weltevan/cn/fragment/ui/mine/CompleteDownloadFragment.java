/*
 * Lists finished downloads from the application's DownloadManager and lets the user delete one or
 * play it full screen. onViewCreated takes the completed-job list once and binds an inline adapter
 * to it; each row shows name, length, play count and cover. The fragment registers as a download
 * observer in onResume and deregisters in onDestroy, and a completed download redraws the list.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.download.DownloadJob;
import com.weltevan.cn.download.DownloadManager;
import com.weltevan.cn.download.DownloadObserver;
import com.weltevan.cn.event.ViewInjector;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.fragment.manager.PageManager;
import com.weltevan.cn.protocol.beans.VideoList;

import java.util.ArrayList;

@ContentView(R.layout.fragment_underway_download)
public class CompleteDownloadFragment extends PageFragment implements DownloadObserver {

	@ViewInject(R.id.lv)
	private ListView listView;
	
	private DownloadManager downloadManager;
	/**
	 * The same list object the adapter reads and the delete button removes from.
	 */
	private ArrayList<DownloadJob> jobs ;
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// Returns 0 before onViewCreated has fetched the list.
			return jobs==null?0:jobs.size();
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
				convertView = View.inflate(getActivity(), R.layout.item_download_complete, null);
			}
			final DownloadJob job = jobs.get(position);
			// Reuses the holder stored in the row's tag, so the findViewById lookups run once per
			// recycled row.
			ViewHolder holder = ViewHolder.getHolder(convertView);
			holder.nameText.setText(job.getEntity().getName());
			// Listeners are set again on every bind so that a recycled row acts on the job it is
			// now showing, not the one it showed before.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RndApplication.getInstance().getDownloadManager().deleteDownload(job);
					// The job is removed from the manager and from the local list, and the list is
					// redrawn at once.
					jobs.remove(job);
					notifyDataSetChanged();
				}
			});
			holder.timeText.setText("时长："+job.getEntity().getVideoLenght());
			holder.playCountText.setText("播放次数："+job.getEntity().getPlayCount());
			ImageLoader.getInstance().displayImage(job.getEntity().getVideoImg(), holder.coverImage);
			holder.itemRoot.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The finished job is turned into a VideoList and passed as "video" to the
					// "fullscreenPlay" page, which opens in a new activity.
					VideoList videoList = new VideoList().parseToVideolist(job);
					Bundle bundle = new Bundle();
					bundle.putSerializable("video", videoList);
					PageManager.getInstance().openPageWithNewActivity(getAttachedActivity(),"fullscreenPlay",bundle, Anims.DEFAULT);
				}
			});
			return convertView;
		}
	};
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		downloadManager = RndApplication.getInstance().getDownloadManager();
		jobs = downloadManager.getCompletedDownloads();
		listView.setAdapter(adapter);
		setEmptyView();
	}
	
	@Override
	public void onResume() {
		downloadManager.registerDownloadObserver(this);
		// Makes the manager push its current state right after registering, so changes made while
		// the page was hidden are reflected.
		downloadManager.notifyObservers();
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		downloadManager.deregisterDownloadObserver(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return ViewInjector.inject(this, inflater, container);
	}
	/**
	 * ListView.setEmptyView only hides and shows the view, so the placeholder is first added to
	 * the list's parent to be part of the layout; it appears whenever getCount is 0.
	 */
	private void setEmptyView() {
		View view = View.inflate(getActivity(), R.layout.not_data_view_two, null);
		ImageView iv_not_data_icon = (ImageView) view.findViewById(R.id.iv_not_data_icon);
		TextView tv_not_data = (TextView) view.findViewById(R.id.tv_not_data);
		TextView tv_not_data_two = (TextView) view.findViewById(R.id.tv_not_data_two);
		iv_not_data_icon.setImageResource(R.drawable.download_big);
		tv_not_data.setText("暂无下载内容");
		tv_not_data_two.setText("下载到本地，无网时也能观看视频");
		
		((ViewGroup) listView.getParent()).addView(view);
		listView.setEmptyView(view);
	}
	
	static class ViewHolder {
		public TextView nameText;
		public TextView playCountText;
		public TextView timeText;
		public Button deleteButton;
		public View itemRoot;
		public ImageView coverImage;
		public ViewHolder(View convertView) {
			nameText = (TextView) convertView.findViewById(R.id.tv_download_name);
			playCountText = (TextView) convertView.findViewById(R.id.tv_play_count);
			timeText = (TextView) convertView.findViewById(R.id.tv_video_time);
			deleteButton = (Button) convertView.findViewById(R.id.btn_delete);
			itemRoot = convertView.findViewById(R.id.ll_box_item_root);
			coverImage = (ImageView)convertView.findViewById(R.id.iv_left_pic);
		}

		public static ViewHolder getHolder(View convertView) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}

	/**
	 * Only completion triggers a redraw here; other changes do not refresh the rows.
	 */
	@Override
	public void onDownloadChanged(DownloadManager _downloadManager) {
		
	}

	@Override
	public void onDownloadComplete(DownloadManager _downloadManager) {
		adapter.notifyDataSetChanged();
	}

}
