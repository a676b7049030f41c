/*
 * Lists every job held by the application's DownloadManager, with the storage used and free, a
 * pause-all/resume-all toggle, clear-all, and per-item delete. In onResume the fragment registers
 * itself as a DownloadObserver, and each onDownloadChanged posts updateRunnable to the handler.
 * That runnable reloads jobs from the manager and refreshes the list. It also sends handler
 * message 0 or 1, which hides or shows the button bar and storage text. A broadcast receiver
 * registered in onViewCreated clears all downloads when the clear action arrives. The observer and
 * the receiver are both removed in onDestroy, and jobs stays null until the first update.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.download.DownloadEntity;
import com.weltevan.cn.download.DownloadHelper;
import com.weltevan.cn.download.DownloadJob;
import com.weltevan.cn.download.DownloadManager;
import com.weltevan.cn.download.DownloadObserver;
import com.weltevan.cn.download.DownloadUtils;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.beans.VideoList;
import com.weltevan.cn.widget.DialogUtil;

import java.io.File;
import java.util.ArrayList;

@ContentView(R.layout.fragment_download_video_my)
public class MyDownloadVideoFragment extends PageFragment implements View.OnClickListener,DownloadObserver{

	@ViewInject(R.id.tv_room)
	private TextView roomInfo;
	@ViewInject(R.id.ll_btn_bar)
	private LinearLayout buttonBar;
	@ViewInject(R.id.lv)
	private ListView listView;
	@ViewInject(R.id.tv_download_stop)
	private TextView stopButton;

	private DownloadManager downloadManager;

	private ArrayList<DownloadJob> jobs;

	private DialogUtil deleteDialog,clearDialog;

	/**
	 * Filled by getAvailableRoom in onViewCreated and used once to build the storage text.
	 */
	private long blockSize,blockCount,availableBlocks;

	private ClearCacheReceiver cacheReceiver;

	/**
	 * When true, the stop button acts as pause-all; stopDownload flips the flag and the button
	 * label on each click.
	 */
	private boolean downloading = true; // 默认下载暂停的按钮是可用的

	/**
	 * Rows are read straight from jobs by position, which is why getItem returns null and
	 * getItemId returns 0.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return jobs == null ? 0 : jobs.size();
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
				convertView = View.inflate(getActivity(),R.layout.item_download_complete, null);
			}

			final DownloadJob job = jobs.get(position);

			// The ViewHolder is cached in the row's tag, so a recycled convertView reuses its
			// looked-up views.
			ViewHolder holder = ViewHolder.getHolder(convertView);

			// 专辑名称
			if (job.getAlbumName() != null) {
				holder.albumNameText.setText("专辑:"+ job.getAlbumName());
				holder.albumNameText.setVisibility(View.VISIBLE);
			} else {
				holder.albumNameText.setVisibility(View.GONE);
			}

			// 下载状态:
			if (job.getStatus() == 5
					|| job.getStatus() == 1) {// 如果是完成
				holder.progressLayout.setVisibility(View.GONE);
				holder.stateIcon.setVisibility(View.GONE);
				holder.backgroundImage.setVisibility(View.GONE);
			}

			if (job.getStatus() == 2) {
				holder.stateText.setText("正在下载");
				holder.backgroundImage.setVisibility(View.GONE);
				holder.stateIcon.setVisibility(View.GONE);
			}
			if (job.getStatus() == 4) {
				holder.stateText.setText("等待下载");
				holder.stateIcon.setVisibility(View.VISIBLE);
				holder.backgroundImage.setVisibility(View.VISIBLE);
				holder.stateIcon.setImageResource(R.drawable.waitting_download);
			}
			if (job.getStatus() == 3) {
				holder.stateText.setText("暂停下载");
				holder.stateIcon.setVisibility(View.VISIBLE);
				holder.backgroundImage.setVisibility(View.VISIBLE);
				holder.stateIcon.setImageResource(R.drawable.stop_download);
			}
			// Any other status shows the bar on a 0 to 100 scale. For example, progress 40 fills
			// 40%, and the text reads downloaded size "M / " total size "M".
			if (job.getStatus() != 5
					&& job.getStatus() != 1) {
				holder.progressLayout.setVisibility(View.VISIBLE);
				holder.progressBar.setMax(100);
				holder.progressBar.setProgress(job.getProgress());
				holder.progressText
						.setText((DownloadUtils.getDownloadedSize(job.getDownloadedSize())
								+ "M / " + DownloadUtils.getTotalSize(job.getmTotalSize())) + "M");
			}

			holder.nameText.setText(job.getEntity().getName());
			holder.videoTimeText.setText(job.getEntity().getVideoLenght());
			holder.playCountText.setText(job.getEntity().getPlayCount() + "");

			// The image loader is used only for non-empty http or https URLs; anything else shows
			// the default picture.
			if (!TextUtils.isEmpty(job.getEntity().getVideoImg()) && (job.getEntity().getVideoImg().startsWith("http://") || job.getEntity().getVideoImg().startsWith("https://"))) {
				ImageLoader.getInstance().displayImage(job.getEntity().getVideoImg(), holder.leftPic);
			} else {
				holder.leftPic.setImageResource(R.drawable.image_default_370_370);
			}

			holder.rootView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the row plays only finished jobs, passing a VideoList built from the
					// job as the "video" argument; any other status shows a toast.
					if (job.getStatus() == 1 || job.getStatus() == 5) {
						VideoList videoList = new VideoList().parseToVideolist(job);
						Bundle bundle = new Bundle();
						bundle.putSerializable("video", videoList);
						openPage("fullscreenPlay", bundle, Anims.DEFAULT);
					} else {
						Toast.makeText(getActivity(), "正在下载中...，不能播放", Toast.LENGTH_SHORT).show();
					}
				}

			});

			holder.leftPic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the picture acts on the status: 1 or 5 plays, 2 pauses, 3 marks a
					// user start and resumes, and 4 cancels.
					switch (job.getStatus()) {
					case 1:// 下载完成
					case 5:
						VideoList videoList = new VideoList().parseToVideolist(job);
						Bundle bundle = new Bundle();
						bundle.putSerializable("video", videoList);
						openPage("fullscreenPlay", bundle, Anims.DEFAULT);
						break;
					case 2:// 正在下载
						job.pause();
						break;
					case 3:// 暂停下载
						job.setUserStart(true);
						job.setUserPause(false);
						job.start();
						break;
					case 4:
						job.cancel();
						break;
					}
				}

			});

			return convertView;
		}

	};
	
	private Runnable updateRunnable = new Runnable() {

		@Override
		public void run() {
			updateListView();
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * observer callbacks from any thread run updateListView and these view changes there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 没有下载的内容
				buttonBar.setVisibility(View.GONE);
				roomInfo.setVisibility(View.GONE);
				break;
			case 1: // 有下载的内容
				buttonBar.setVisibility(View.VISIBLE);
				roomInfo.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Must run before the storage text below, which reads the block fields it sets.
		getAvailableRoom();

		downloadManager = RndApplication.getInstance().getDownloadManager();

		listView.setAdapter(adapter);

		setEmptyView();

		setTitle("我的下载");

		// Used = (blockCount - availableBlocks) * blockSize. For example, with 1000 blocks, 400
		// free and 4096 bytes per block, used is 2,457,600 bytes and free is 1,638,400 bytes.
		roomInfo.setText("已占用空间" + formatSize((blockCount - availableBlocks) * blockSize) + ","
				+ "可用空间" + formatSize(availableBlocks * blockSize));

		// 设置item的长按事件
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				final DownloadJob job = jobs.get(position);

				deleteDialog = new DialogUtil(attachedActivity, true, true, "确定删除:"
						+ job.getEntity().getName() + " 吗？", "取消", "确定", new DialogUtil.SureInterfance() {

					@Override
					public void sureTodo() {
						// The job is deleted through the manager, then removed from the local list
						// so the row disappears at once.
						RndApplication.getInstance().getDownloadManager().deleteDownload(job);
						jobs.remove(job);
						adapter.notifyDataSetChanged();
					}
				});
				deleteDialog.showCustomDialog();
				return true;
			}

		});

		// 注册广播
		cacheReceiver = new ClearCacheReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.xiaozaiwh.clear.cache");
		// Registered on the attached activity, which is why onDestroy unregisters it from
		// getAttachedActivity.
		getAttachedActivity().registerReceiver(cacheReceiver, filter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_icon: // 返回
			finishAffinity();
			break;
		}
	}

	private void getAvailableRoom() { // 查看可用空间
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());

		// API 18 and later have the long getters; older versions use the int getters, whose values
		// widen into the long fields.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// 在4.3以后直接这么写
			blockSize = stat.getBlockSizeLong();
			blockCount = stat.getBlockCountLong();
			availableBlocks = stat.getAvailableBlocksLong();
		} else {
			blockSize = stat.getBlockSize();
			blockCount = stat.getBlockCount();
			availableBlocks = stat.getAvailableBlocks();
		}
	}

	private String formatSize(long size) { // 格式化文件的大小
		return Formatter.formatFileSize(getActivity(), size);
	}

	@Event(R.id.tv_download_stop) // 全部暂停或者
	private void stopDownload(View view) {

		// Pause-all pauses only jobs with status 4 or 2. An exception from one pause is printed
		// and the loop goes on, and the label and flag flip even when there are no jobs.
		if (downloading) { // 暂停全部下载

			if (jobs != null && jobs.size() > 0) {
				for (int i = 0; i < jobs.size(); i++) {
					DownloadJob job = jobs.get(i);
					if (job.getStatus() == 4
							|| job.getStatus() == 2) {
						try {
							job.pause();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				Toast.makeText(getActivity(), "还没有下载的视频！", Toast.LENGTH_SHORT).show();
			}

			stopButton.setText("全部开始");
			downloading = false;// 设置开始下载暂停的按钮可用
		} else {
			// Resume-all restarts only jobs with status 3.
			if (jobs != null && jobs.size() > 0) {
				for (int i = 0; i < jobs.size(); i++) {
					DownloadJob job = jobs.get(i);
					if (job.getStatus() == 3) {
						job.start();
					}
				}
			} else {
				Toast.makeText(getActivity(), "还没有下载的视频！", Toast.LENGTH_SHORT).show();
			}

			stopButton.setText("全部暂停");
			downloading = true;// 设置暂停下载暂停的按钮可用
		}
	}

	@Event(R.id.tv_download_clear)
	private void clearDownload(View view) {

		if (jobs != null && jobs.size() > 0) {
			// The confirm dialog is built once and reused on later clicks.
			if (clearDialog == null) {
				clearDialog = new DialogUtil(attachedActivity, true, true,
						"确定删除所有的视频吗？", "取消", "确定", new DialogUtil.SureInterfance() {

					@Override
					public void sureTodo() {
						clearAll();
					}
				});
			}

			clearDialog.showCustomDialog();

		} else {
			Toast.makeText(getActivity(), "您还没有下载的视频", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each job is deleted through the manager, but jobs itself is left unchanged here; it is
	 * refilled from the manager in updateListView.
	 */
	private void clearAll() {
		for (int i=0;i<jobs.size();i++) {
			RndApplication.getInstance().getDownloadManager().deleteDownload(jobs.get(i));
		}
	}
	@Override
	public void onResume() {

		// Registering first and then notifying means this fragment is among the observers
		// notified. It stays registered until onDestroy.
		downloadManager.registerDownloadObserver(this);
		downloadManager.notifyObservers();

		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		downloadManager.deregisterDownloadObserver(this);

		try {
			// Wrapped in try so a failure to unregister is printed instead of being thrown out of
			// onDestroy.
			getAttachedActivity().unregisterReceiver(cacheReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class ClearCacheReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.xiaozaiwh.clear.cache".equals(intent.getAction())) {
				clearAll();
			}
		}

	};

	static class ViewHolder {

		public View rootView;
		public ImageView leftPic;
		public TextView albumNameText;
		public LinearLayout progressLayout;
		public ProgressBar progressBar;
		public ImageView stateIcon, backgroundImage;
		public TextView progressText, nameText, playCountText, videoTimeText,stateText;

		public ViewHolder(View convertView) {
			nameText = (TextView) convertView.findViewById(R.id.tv_download_name);
			playCountText = (TextView) convertView.findViewById(R.id.tv_play_count);
			videoTimeText = (TextView) convertView.findViewById(R.id.tv_video_time);
			rootView = convertView.findViewById(R.id.ll_box_item_root);
			leftPic = (ImageView) convertView.findViewById(R.id.iv_left_pic);
			albumNameText = (TextView) convertView.findViewById(R.id.tv_album_name);
			progressText = (TextView) convertView.findViewById(R.id.tv_progress);
			progressBar = (ProgressBar) convertView.findViewById(R.id.pb_download_view);
			stateIcon = (ImageView) convertView.findViewById(R.id.iv_download_state);
			backgroundImage = (ImageView) convertView.findViewById(R.id.iv_bg);
			progressLayout = (LinearLayout) convertView.findViewById(R.id.ll_download_progress);
			stateText = (TextView)convertView.findViewById(R.id.tv_state);

			// Returns false, so the long press is not consumed by this listener.
			rootView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});

		}

		public static ViewHolder getHolder(View convertView) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			if (viewHolder == null) {
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			return viewHolder;
		}
	}

	@Override
	public void onDownloadChanged(DownloadManager downloadManager) {
		// Posting instead of calling updateListView directly lets a callback from any thread
		// update the list on the handler's thread.
		handler.post(updateRunnable);
	}

	@Override
	public void onDownloadComplete(DownloadManager downloadManager) {
	}

	private void updateListView(){
		jobs = downloadManager.getAllDownloads();
		// After a restart, a job whose file exists but whose downloaded size is 0 gets its size
		// read from the file and its progress recomputed. The restart flag is cleared at the first
		// job with an existing file, and the loop still visits the rest.
		if (RndApplication.getInstance().isDownlaodReStart()) { // 如果需要重新启动
			// 遍历当前下载的文件，为本地存在的文件设置进度
			for (DownloadJob job : jobs) {
				DownloadEntity dEntity = job.getEntity();
				String path = DownloadHelper.getAbsolutePath(dEntity, DownloadHelper.getDownloadPath());
				File file = new File(path);
				if (file.exists()) {
					if (job.getDownloadedSize() == 0) {
						long downloadedSize = DownloadHelper.getDownloadedFileSize(job.getEntity());
						job.mDownloadedSize = downloadedSize;
						// 初始化下载进度
						job.setProgress(job.initProgress());
					}
					RndApplication.getInstance().setDownloadReStart(false);
				}
			}
		}
		
		// getCount reads the same jobs field that was just reassigned, so the sizes always match
		// when jobs is non-null; the else branch runs only when the manager returns null.
		if (jobs != null&& jobs.size() == adapter.getCount()) {//如果数量不相等，则重新设置适配器
			// 更新下载状态
			if (jobs.size() == 0) { // 如果所有下载的数量为0
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
			}
			adapter.notifyDataSetChanged();
		} else {
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 设置空布局
	 */
	private void setEmptyView() {
		// The empty view is added to the list's parent, and the ListView shows it in place of the
		// rows while the adapter count is 0.
		View view = View.inflate(getActivity(), R.layout.not_data_view_two, null);

		ImageView iv_not_data_icon = (ImageView) view.findViewById(R.id.iv_not_data_icon);
		TextView tv_not_data = (TextView) view.findViewById(R.id.tv_not_data);
		TextView tv_not_data_two = (TextView) view.findViewById(R.id.tv_not_data_two);
		iv_not_data_icon.setImageResource(R.drawable.collection_empty);
		tv_not_data.setText("暂无下载的视频");
		tv_not_data.setTextColor(getResources().getColor(R.color.gray));
		tv_not_data_two.setText("下载喜欢的视频，节约流量随时随地随意看");

		((ViewGroup) listView.getParent()).addView(view);

		listView.setEmptyView(view);
	}
}
