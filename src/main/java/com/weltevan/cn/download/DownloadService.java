/*
 * Runs downloads requested through "add_to_download" intents, each carrying a serialized
 * DownloadEntity under the "mediaItem" extra. onStartCommand hands the entity and its start id to
 * addToDownloadQueue, which builds a DownloadJob at the helper's download path, queues it with the
 * provider, attaches the shared listener and starts it unless the job is already paused. The
 * listener acts only on completion, showing a toast and reporting the job back to the provider.
 * The provider field is set in onCreate, so it must run before any job is queued.
 */
package com.weltevan.cn.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.weltevan.cn.RndApplication;

import java.util.HashMap;

public class DownloadService extends Service {
	
	private NotificationManager notificationManager = null;
	
	private HashMap<Integer, Notification> notifications;
	
	private DownloadProvider downloadProvider;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if(notifications!= null){
			for(Integer key: notifications.keySet()){
				notificationManager.cancel(key);
				stopSelf();
			}
		}
		// Clears every notification this app has posted each time the service is created.
		notificationManager.cancelAll();
		// Fetched once here and shared by addToDownloadQueue and the listener's completion
		// callback.
		downloadProvider = RndApplication.getInstance().getDownloadManager().getProvider();
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can receive a null intent, and any other action is ignored.
		if(intent != null && "add_to_download".equals(intent.getAction())){
			DownloadEntity entry = (DownloadEntity) intent.getSerializableExtra("mediaItem");
			addToDownloadQueue(entry, startId);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Only downloadEnded has a body; the other callbacks do nothing.
	 */
	private DownloadJobListener jobListener = new DownloadJobListener() {
		@Override
		public void updateNotifyOnDownloading(DownloadJob job) {
			
		}
		
		@Override
		public void downloadStarted(DownloadJob job) {
			
		}
		
		@Override
		public void downloadOnPause(DownloadJob job) {
			
		}

		@Override
		public void downloadOnDownloading(DownloadJob job) {
			
		}

		@Override
		public void downloadEnded(DownloadJob job) {
			Toast.makeText(DownloadService.this, job.getEntity().getName()+" 已下载完成", Toast.LENGTH_SHORT).show();
			downloadProvider.downloadCompleted(job);
		}
	};

	public void addToDownloadQueue(DownloadEntity entry, int id) {
		String downloadPath = DownloadHelper.getDownloadPath();
		final DownloadJob downloadJob = new DownloadJob(entry, downloadPath ,id);
		// When the provider refuses the job, it gets no listener and is never started.
		boolean success = downloadProvider.queueDownload(downloadJob);
		if(success){
			downloadJob.setListener(jobListener);
			if(!entry.isFromStart()){
				downloadJob.notifyDownloadStarted();
			}
			// A job whose status is already paused is flagged as paused by the user instead of
			// being started.
			if(downloadJob.getStatus() != DownloadJob.STATUS_PAUSED){
				downloadJob.start();
			}else{
				downloadJob.setUserPause(true);
			}
		}
	}

}
