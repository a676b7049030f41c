/*
 * Shows the download queue held by the application's DownloadManager as a list, and lets the user
 * pause, resume, cancel or delete each job. In onResume the fragment registers itself as a
 * DownloadObserver. Each onDownloadChanged call posts updateRunnable to a Handler, so
 * updateListView runs on the lifecycle thread. updateListView reloads the queue into downloadJobs
 * and refreshes the anonymous adapter, which reads that field directly. downloadJobs is therefore
 * the state shared between the observer path and row building. The observer is removed only in
 * onDestroy.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.download.DownloadEntity;
import com.weltevan.cn.download.DownloadHelper;
import com.weltevan.cn.download.DownloadJob;
import com.weltevan.cn.download.DownloadManager;
import com.weltevan.cn.download.DownloadObserver;
import com.weltevan.cn.download.DownloadUtils;
import com.weltevan.cn.event.ViewInjector;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;

@ContentView(R.layout.fragment_underway_download)
public class StartingDownloadFragment extends Fragment implements DownloadObserver {

    @ViewInject(R.id.lv)
	private ListView listView;

	private DownloadManager downloadManager;

	/**
	 * Created in onCreate without a Looper argument, so it is bound to the lifecycle thread, and
	 * posting through it lets view updates run there whichever thread calls onDownloadChanged.
	 */
	private Handler handler;

	/**
	 * Reloaded on each updateListView; it is null until the first update, which getCount reports
	 * as zero rows.
	 */
	private ArrayList<DownloadJob> downloadJobs;

	private String logTag = "StartingDownloadFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		downloadManager = RndApplication.getInstance().getDownloadManager();
		handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return ViewInjector.inject(this, inflater, container);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView.setAdapter(adapter);
		setEmptyView();
	}

	/**
	 * Builds the empty-state view with a download icon and a no-content message, and blanks the
	 * second line.
	 */
	private void setEmptyView() {
		View view = View.inflate(getActivity(), R.layout.not_data_view_two, null);
		ImageView iv_not_data_icon = (ImageView) view.findViewById(R.id.iv_not_data_icon);
	    TextView tv_not_data = (TextView) view.findViewById(R.id.tv_not_data);
	    TextView tv_not_data_two = (TextView) view.findViewById(R.id.tv_not_data_two);
		iv_not_data_icon.setImageResource(R.drawable.download_big);
		tv_not_data.setText("暂无内容");
		tv_not_data_two.setText("");
		((ViewGroup) listView.getParent()).addView(view);
		// The view was first added to the list's parent because ListView only shows or hides an
		// empty view and does not attach it to the layout itself.
		listView.setEmptyView(view);
	}

	private Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			updateListView();
		}
	};

	@Override
	public void onResume() {
		// Nothing else here calls updateListView, so notifying right after registering is what
		// fills the list on each resume instead of waiting for the next download event.
		downloadManager.registerDownloadObserver(this);
		downloadManager.notifyObservers();
		super.onResume();
	}
	
	private void updateListView() {
		downloadJobs = downloadManager.getQueuedDownloads();
		// Only a job whose downloaded size is still 0 takes its size from the file on disk. The
		// flag is cleared once any job's file exists, so later updates skip this scan. If no file
		// is found, the scan repeats on the next update.
		if(RndApplication.getInstance().isDownlaodReStart()){//下载需重新开始时，按本地已下载的文件恢复进度
			for (DownloadJob job : downloadJobs) {
				DownloadEntity Entity = job.getEntity();
				String path = DownloadHelper.getAbsolutePath(Entity, DownloadHelper.getDownloadPath());
				File file = new File(path);
					if (file.exists()) {
						if(job.getDownloadedSize() == 0){
							job.downloadedSize = DownloadHelper.getDownloadedFileSize(job.getEntity());
							job.setProgress(job.initProgress());
						}
						RndApplication.getInstance().setDownloadReStart(false);
					}
			}
		}
        // adapter.getCount reads the same downloadJobs field that was just reassigned. With a
        // non-null queue the sizes match and rows redraw in place; setAdapter runs only when
        // getQueuedDownloads returned null.
        if (downloadJobs != null && downloadJobs.size() == adapter.getCount()) {
            adapter.notifyDataSetChanged();
        } else {
            listView.setAdapter(adapter);
        }
    }

	@Override
	public void onDownloadChanged(DownloadManager downloadManager) {
		// Posts the update instead of calling updateListView directly, so list and view work
		// happen on the handler's thread.
		handler.post(updateRunnable);
	}

	@Override
	public void onDownloadComplete(DownloadManager downloadManager) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Because deregistering happens only here, a paused or stopped fragment still receives
		// callbacks and keeps posting list updates.
		downloadManager.deregisterDownloadObserver(this);
	}

	/**
	 * Rows are built from the position into downloadJobs. getItem and getItemId return null and 0,
	 * so nothing can look up a job through them.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return downloadJobs == null ? 0 : downloadJobs.size();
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
			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs once per
			// inflated row.
			if (convertView == null){
				convertView = View.inflate(getActivity(), R.layout.item_download_underway, null);
			}
			final DownloadJob job = downloadJobs.get(position);
			final ViewHolder holder = ViewHolder.getHolder(convertView);
			// Job progress is treated as a percentage out of 100.
			holder.progressBar.setMax(100);
			holder.progressBar.setProgress(job.getProgress());
			holder.downloadedLength.setText(DownloadUtils.getDownloadedSize(job.getDownloadedSize()) + "M"+ " / "+DownloadUtils.getTotalSize(job.getmTotalSize())+"M");//已下载/总的文件大小
			holder.videoTime.setText("时长："+job.getEntity().getVideoLenght());
			holder.playCount.setText("播放次数：" + job.getEntity().getPlayCount());
			holder.name.setText(job.getEntity().getName());
			ImageLoader.getInstance().displayImage(job.getEntity().getVideoImg(),holder.thumbnail);//视频缩略图
			// Listeners are set again on every bind so that a recycled row acts on the job now at
			// its position, not on the one it showed before.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RndApplication.getInstance().getDownloadManager().deleteDownload(job);
				}
			});
			holder.stateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The codes match the display switch below: 2 (shown with a rate) pauses, 3
					// (shown as paused) restarts with the user flags set, and 4 (shown as waiting)
					// cancels. The row text changes at once, before the next refresh. Any other
					// status does nothing.
					switch (job.getStatus()) {
					case 2:
						   job.pause();
						   holder.downloadState.setText("暂停中...");
						   holder.stateButton.setImageResource(R.drawable.video_stop);

						   break;
					case 3:
						   job.setUserStart(true);
						   job.setUserPause(false);
						   job.start();
						   holder.downloadState.setText("0.0kb/s");
						   holder.stateButton.setImageResource(R.color.transparent);
						   break;
					case 4:
						   job.cancel();
						   holder.downloadState.setText("暂停中...");
						   holder.stateButton.setImageResource(R.drawable.video_stop);
						   break;
					default:
						  break;
					}
				}
			});  
			// Sets the status text and the button image from the job's current status code.
			switch (job.getStatus()) {
			case 2:
				 holder.downloadState.setText(job.getRate());//下载速度
				 holder.stateButton.setImageResource(R.color.transparent);
				 break;
			case 3:
				 holder.downloadState.setText("下载暂停");
				 showExceptionPause(holder,job);
				 holder.stateButton.setImageResource(R.drawable.video_stop);
				 break;
			case 4:
				 holder.downloadState.setText("等待中...");
				 // A waiting job with no progress yet shows zero over the total, for example a 50M
				 // job reads "等待中.0M / 50M".
				 if(job.getProgress() == 0){
					 holder.downloadState.setText("等待中.0M / "+DownloadUtils.getTotalSize(job.getmTotalSize())+"M");
				 }
				 break;
			default:
				 break;
			}
			return convertView;
		}
	};
	
	static class ViewHolder {
		public ImageView thumbnail;
		public TextView name;
		public TextView playCount;
		public TextView videoTime;
		public TextView downloadedLength;
		public TextView downloadState;
		public Button deleteButton;
		public ProgressBar progressBar;
		public ImageButton stateButton;

		public ViewHolder(View convertView) {
			this.thumbnail = (ImageView) convertView.findViewById(R.id.iv_left_pic);
			this.name = (TextView) convertView.findViewById(R.id.tv_download_name);
			this.playCount = (TextView) convertView.findViewById(R.id.tv_play_count);
			this.videoTime = (TextView) convertView.findViewById(R.id.tv_video_time);
			this.downloadedLength = (TextView) convertView.findViewById(R.id.tv_downloadLength);
			this.downloadState = (TextView) convertView.findViewById(R.id.tv_download_state);
			this.deleteButton = (Button) convertView.findViewById(R.id.btn_delete);
			this.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_download_view);
			this.stateButton = (ImageButton) convertView.findViewById(R.id.ib_video_download_state);
		}

		/**
		 * Reuses the holder stored in the view tag, or builds one and stores it on first use.
		 */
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
	 * Replaces the paused text with a reason when the exception type is 4, 3 or 2. Any other type
	 * leaves "下载暂停" in place.
	 */
	private void showExceptionPause(ViewHolder holder,DownloadJob job){
		if(job.getmExceptionType() == 4){
			 holder.downloadState.setText("网络中断");
		}
		if(job.getmExceptionType() == 3){
			 holder.downloadState.setText("等待加载SD卡");
		}
		if(job.getmExceptionType() == 2){
			 holder.downloadState.setText("SD卡空间已满，请先清理空间再继续");
		}
	}

}
