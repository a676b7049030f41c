/*
 * Lists the download jobs held by the application's DownloadManager, showing each job's progress
 * or playable state, and lets the user play, pause, resume, cancel, delete one or clear all. The
 * fragment registers itself as a DownloadObserver in onResume. Each onDownloadChanged call posts
 * refreshRunnable to the handler, so updateListView reloads downloadJobs from the manager and
 * redraws the adapter on the handler's thread. onViewCreated must run first, since it fetches the
 * manager that onResume and onDestroy use. It also registers a clear-cache broadcast receiver that
 * onDestroy unregisters. Storage figures are read once, when the view is created.
 */
package com.weltevan.cn.fragment.ui.collection;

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

/**
 * @ClassName: DownloadVideoFragment
 * @Description: 下载视频界面
 */

@ContentView(R.layout.fragment_download_video)
public class DownloadVideoFragment extends PageFragment implements DownloadObserver {

    /**
     * Filled once in onViewCreated with used and available external storage, and hidden or shown
     * together with buttonBar by the handler.
     */
    @ViewInject(R.id.tv_room)
    private TextView storageInfoView;
    /**
     * 下载控制按钮
     */
    @ViewInject(R.id.ll_btn_bar)
    private LinearLayout buttonBar;
    /**
     * 下载列表
     */
    @ViewInject(R.id.lv)
    private ListView listView;
    /**
     * 下载控制
     */
    @ViewInject(R.id.tv_download_stop)
    private TextView stopButton;
    /**
     * 下载管理
     */
    private DownloadManager downloadManager;
    /**
     * 下载视频数据集合
     */
    private ArrayList<DownloadJob> downloadJobs;
    /**
     * 删除对话框
     */
    private DialogUtil deleteDialog;
    /**
     * 清空缓存对话框
     */
    private DialogUtil clearDialog;
    /**
     * 存储块的大小
     */
    private long blockSize;
    /**
     * 存储块的数量
     */
    private long blockCount;
    /**
     * 可用的存储块数量
     */
    private long availableBlocks;
    /**
     * 广播接收者，清空缓存广播
     */
    private ClearCacheReceiver clearCacheReceiver;
    /**
     * 是否在下载中
     */
    private boolean downloading = true;
    /**
     * Description: 下载fragment的界面Apdater
     *
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // downloadJobs stays null until the first updateListView run, so a null list counts as
            // empty and the list shows its empty view.
            return downloadJobs==null?0:downloadJobs.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are looked up by position in downloadJobs, so getItem and getItemId carry no
            // data.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when the list has none to recycle; a recycled row keeps its
            // ViewHolder in its tag.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_download_complete, null);
            }

            final DownloadJob job = downloadJobs.get(position);
            // getHolder does the findViewById lookups once per row view and reuses them on later
            // binds.
            ViewHolder holder = ViewHolder.getHolder(convertView);

            // Recycled rows may have shown an album before, so the view is hidden explicitly when
            // the job has no album name.
            if (job.getAlbumName() != null) {
                holder.albumView.setText("专辑:" + job.getAlbumName());
                holder.albumView.setVisibility(View.VISIBLE);
            } else {
                holder.albumView.setVisibility(View.GONE);
            }

            // Status 1 and 5 are the playable states, the same ones both click handlers accept, so
            // the progress, state icon and overlay are all hidden.
            if (job.getStatus() == 5 || job.getStatus() == 1) {
                holder.progressLayout.setVisibility(View.GONE);
                holder.stateIcon.setVisibility(View.GONE);
                holder.backgroundView.setVisibility(View.GONE);
            }else{
                // Each of statuses 2, 4 and 3 sets its own label and icon; any other status keeps
                // whatever label the recycled row had, though the progress block is still shown.
                if (job.getStatus() == 2) {
                    holder.stateView.setText("正在下载");
                    holder.backgroundView.setVisibility(View.GONE);
                    holder.stateIcon.setVisibility(View.GONE);
                }

                if (job.getStatus() == 4) {
                    holder.stateView.setText("等待下载");
                    holder.stateIcon.setVisibility(View.VISIBLE);
                    holder.backgroundView.setVisibility(View.VISIBLE);
                    holder.stateIcon.setImageResource(R.drawable.waitting_download);
                }

                if (job.getStatus() == 3) {
                    holder.stateView.setText("暂停下载");
                    holder.stateIcon.setVisibility(View.VISIBLE);
                    holder.backgroundView.setVisibility(View.VISIBLE);
                    holder.stateIcon.setImageResource(R.drawable.stop_download);
                }
                holder.progressLayout.setVisibility(View.VISIBLE);
                // Progress is on a 0 to 100 scale, so job.getProgress() is read as a percentage.
                holder.progressBar.setMax(100);
                holder.progressBar.setProgress(job.getProgress());
                // The text shows the downloaded and total sizes, each followed by "M", for example
                // "12 M / 48 M" if the helpers return 12 and 48.
                holder.progressTextView.setText(DownloadUtils.getDownloadedSize(job.getDownloadedSize()) + "M / " + DownloadUtils
                        .getTotalSize(job.getmTotalSize()) + "M");
            }

            holder.nameView.setText(job.getEntity().getName());
            holder.timeView.setText(job.getEntity().getVideoLenght());
            // Concatenating with an empty string turns the numeric play count into text.
            holder.playCountView.setText(""+job.getEntity().getPlayCount());
            // Only http or https URLs go to the image loader; an empty or other value uses the
            // default image, which also clears a picture left by a recycled row.
            if (!TextUtils.isEmpty(job.getEntity().getVideoImg()) && (job.getEntity().getVideoImg().startsWith("http://") || job.getEntity().getVideoImg().startsWith("https://"))) {
                ImageLoader.getInstance().displayImage(job.getEntity().getVideoImg(), holder.leftPic);
            } else {
                holder.leftPic.setImageResource(R.drawable.image_default_370_370);
            }
            // The listener is set again on every bind so it captures this position's job rather
            // than the one the recycled row showed before.
            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only status 1 or 5 opens full-screen playback, with the job turned into a
                    // VideoList and passed under the "video" key; any other status shows a toast.
                    if (job.getStatus() == 1 || job.getStatus() == 5){
                        VideoList videoList = new VideoList().parseToVideolist(job);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("video", videoList);
                        openPage("fullscreenPlay", bundle, Anims.DEFAULT);
                    }else{
                        Toast.makeText(getActivity(),"正在下载中...，不能播放",Toast.LENGTH_SHORT).show();
                    }
                }
            });
            /**左侧图片也添加文件操作监听*/
            holder.leftPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The thumbnail acts on the job's current status: it plays statuses 1 and 5,
                    // pauses 2, cancels 4 and resumes 3. Any other status does nothing.
                    switch (job.getStatus()) {
                        case 1:
                        case 5:
                            VideoList videoList = new VideoList().parseToVideolist(job);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("video", videoList);
                            openPage("fullscreenPlay", bundle, Anims.DEFAULT);
                            break;
                        case 2:
                            job.pause();
                            break;
                        case 4:
                            job.cancel();
                            break;
                        case 3:
                            // The user-start and user-pause flags are set before start() so the
                            // job is marked as resumed by the user.
                            job.setUserStart(true);
                            job.setUserPause(false);
                            job.start();
                            break;
                        default:
                            break;
                    }
                }
            });

            return convertView;
        }
    };
    /**
     * 刷新发生改变的下载
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            updateListView();
        }
    };
    /**
     * 根据是否有下载控制按钮栏和空间信息的显示
     */
    private Handler handler = new Handler() {
        // Message 0 hides the control bar and storage text, used when the list is empty. Message 1
        // shows them. Other codes are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    buttonBar.setVisibility(View.GONE);
                    storageInfoView.setVisibility(View.GONE);
                    break;
                case 1:
                    buttonBar.setVisibility(View.VISIBLE);
                    storageInfoView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /**获取可用空间*/
        getAvailableRoom();
        // The manager must be set here because onResume and onDestroy dereference it.
        downloadManager = RndApplication.getInstance().getDownloadManager();
        listView.setAdapter(adapter);
        /**
         * 设置空数据显示
         */
        setEmptyView();
        // Used space is (blockCount − availableBlocks) × blockSize. For example, 1000 blocks of
        // 4096 bytes with 250 free gives 750 × 4096 = 3,072,000 bytes used and 1,024,000 bytes
        // available, both formatted by Formatter.
        storageInfoView.setText("已占用空间" + formatSize((blockCount - availableBlocks) * blockSize) + ",可用空间" + formatSize(availableBlocks * blockSize));

        /**ListView的长按事件 删除item*/
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes downloadJobs directly, matching the adapter's getCount.
                final DownloadJob job = downloadJobs.get(position);
                deleteDialog = new DialogUtil(attachedActivity, true, true, "确定删除:" + job.getEntity().getName() + " 吗？", "取消", "确定", new DialogUtil.SureInterfance() {
                    @Override
                    public void sureTodo() {
                        // The job is deleted through the manager, then removed from the local
                        // list, and the adapter is refreshed so the row disappears without waiting
                        // for an observer callback.
                        RndApplication.getInstance().getDownloadManager().deleteDownload(job);
                        downloadJobs.remove(job);
                        adapter.notifyDataSetChanged();
                    }
                });
                deleteDialog.showCustomDialog();
                return true;
            }
        });
        // The receiver field outlives the view, so when the view is recreated the early return
        // prevents a second registration.
        if (clearCacheReceiver != null) {
            return;
        }
        clearCacheReceiver = new ClearCacheReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xiaozaiwh.clear.cache");
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // can reach it. Older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getAttachedActivity().registerReceiver(clearCacheReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getAttachedActivity().registerReceiver(clearCacheReceiver, filter);
        }
    }

    /**
     * 获取可用空间
     */
    private void getAvailableRoom() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        // From API 18 the long-returning StatFs getters are used; older versions fall back to the
        // int getters, whose values are widened into the long fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            blockCount = stat.getBlockCountLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            blockCount = stat.getBlockCount();
            availableBlocks = stat.getAvailableBlocks();
        }
    }

    /**
     * Formatter turns a byte count into a localized, human-readable size string.
     */
    private String formatSize(long size) {
        return Formatter.formatFileSize(getActivity(), size);
    }

    /**
     * 全部暂停下载方法
     *
     * @param view
     */
    @Event(R.id.tv_download_stop)
    private void stopDownload(View view) {
        // downloading starts true, so the first press pauses. Each press flips the flag and the
        // button label, even when the list is empty and only the toast is shown.
        if (downloading) {
            if (downloadJobs != null && downloadJobs.size() > 0) {
                for (int i = 0; i < downloadJobs.size(); i++) {
                    DownloadJob job = downloadJobs.get(i);
                    // Only waiting (4) and downloading (2) jobs are paused. An exception from one
                    // job is printed, and the loop goes on to the rest.
                    if (job.getStatus() == 4 || job.getStatus() == 2) {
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
            downloading = false;
        } else {
            if (downloadJobs != null && downloadJobs.size() > 0) {
                for (int i = 0; i < downloadJobs.size(); i++) {
                    DownloadJob job = downloadJobs.get(i);
                    // Only paused (3) jobs are restarted. Jobs in any other state are left alone.
                    if (job.getStatus() == 3) {
                        job.start();
                    }
                }
            } else {
                Toast.makeText(getActivity(), "还没有下载的视频！", Toast.LENGTH_SHORT).show();
            }
            stopButton.setText("全部暂停");
            downloading = true;
        }
    }

    /**
     * 清空所有已下载视频
     *
     * @param view
     */
    @Event(R.id.tv_download_clear)
    private void clearDownload(View view) {

        if (downloadJobs != null && downloadJobs.size() > 0) {
            // The confirm dialog is built once and reused on later presses.
            if (clearDialog == null) {
                clearDialog = new DialogUtil(attachedActivity, true, true, "确定删除所有的视频吗？", "取消", "确定", new DialogUtil.SureInterfance() {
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

    private void clearAll() {
        // Each job is deleted through the manager. The local list and the adapter are not changed
        // here, so the rows update when the manager's next change notification reaches
        // onDownloadChanged.
        for (int i = 0; i < downloadJobs.size(); i++) {
            RndApplication.getInstance().getDownloadManager().deleteDownload(downloadJobs.get(i));
        }
    }

    @Override
    public void onResume() {
        // Registration comes before the notify call so this fragment is among the observers
        // notified, which fills the list when the page appears.
        this.downloadManager.registerDownloadObserver(this);
        this.downloadManager.notifyObservers();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deregistering stops further onDownloadChanged calls into this destroyed fragment.
        this.downloadManager.deregisterDownloadObserver(this);
        // unregisterReceiver throws if the receiver is not registered, so the exception is caught
        // and printed.
        try {
            getAttachedActivity().unregisterReceiver(clearCacheReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置空数据的显示
     */
    private void setEmptyView() {
        // The empty view is added to the list's parent so it is part of the view tree.
        // setEmptyView then switches between it and the list depending on the adapter count.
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

    @Override
    public void onDownloadChanged(DownloadManager downloadManager) {
        // Posting to the handler runs updateListView on the thread the handler was created on,
        // whatever thread the manager reports from.
        handler.post(refreshRunnable);
    }

    @Override
    public void onDownloadComplete(DownloadManager downloadManager) {

    }

    private void updateListView() {
        // The manager's list replaces the local one on every refresh, so rows removed locally are
        // restored if the manager still holds them.
        downloadJobs = downloadManager.getAllDownloads();

        // After an application restart, jobs with zero downloaded bytes but an existing file get
        // their size and progress rebuilt from that file. The flag is cleared once any file is
        // found, yet this pass still checks every job.
        if (RndApplication.getInstance().isDownlaodReStart()) {
            for (DownloadJob job : downloadJobs) {
                DownloadEntity Entity = job.getEntity();
                String path = DownloadHelper.getAbsolutePath(Entity, DownloadHelper.getDownloadPath());
                File file = new File(path);
                if (file.exists()) {
                    if (job.getDownloadedSize() == 0) {
                        job.downloadedSize = DownloadHelper.getDownloadedFileSize(job.getEntity());
                        job.setProgress(job.initProgress());
                    }
                    RndApplication.getInstance().setDownloadReStart(false);
                }
            }
        }

        // The handler message hides the bars when there are no jobs and shows them otherwise. The
        // adapter is then told to redraw.
        if (downloadJobs != null && downloadJobs.size() == adapter.getCount()) {
            if (downloadJobs.size() == 0) {
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(1);
            }
            adapter.notifyDataSetChanged();
        } else {
            // Resetting the adapter makes the list rebuild all rows from scratch.
            listView.setAdapter(adapter);
        }
    }

    /**
     * Holds the row's child views so getView finds them once per inflated row, stored in the row's
     * tag.
     */
    static class ViewHolder {
        public LinearLayout progressLayout;
        public TextView progressTextView, albumView, stateView;
        public ProgressBar progressBar;
        public ImageView stateIcon, leftPic, backgroundView;
        public View itemRoot;
        public TextView nameView,playCountView,timeView;

        public ViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.tv_download_name);
            playCountView = (TextView) convertView.findViewById(R.id.tv_play_count);
            timeView = (TextView) convertView.findViewById(R.id.tv_video_time);

            itemRoot = convertView.findViewById(R.id.ll_box_item_root);
            leftPic = (ImageView) convertView.findViewById(R.id.iv_left_pic);


            albumView = (TextView) convertView.findViewById(R.id.tv_album_name);
            progressTextView = (TextView) convertView.findViewById(R.id.tv_progress);
            progressBar = (ProgressBar) convertView.findViewById(R.id.pb_download_view);
            stateIcon = (ImageView) convertView.findViewById(R.id.iv_download_state);
            backgroundView = (ImageView) convertView.findViewById(R.id.iv_bg);
            progressLayout = (LinearLayout) convertView.findViewById(R.id.ll_download_progress);

            stateView = (TextView) convertView.findViewById(R.id.tv_state);

            /*设置item的长按事件，不消费长按*/
            itemRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
        }

        public static ViewHolder getHolder(View convertView) {
            // A row with no tag is one just inflated, so a holder is created and attached to it.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
	/**
	 * An inner class, so clearAll runs on this fragment's job list when the clear-cache action
	 * arrives.
	 */
	public class ClearCacheReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again because onReceive gets every intent delivered to this
            // receiver.
            if ("com.xiaozaiwh.clear.cache".equals(intent.getAction())) {
                clearAll();
            }
        }
    }
}
