/*
 * Turns a VideoInfo into a DownloadEntity and sends it to DownloadService as an "add_to_download"
 * Intent, while the job lists themselves live in DownloadProvider. It also caps how many jobs run
 * at once, using a limit kept in shared preferences, and deletes jobs together with their files.
 * Observer registration and notification are all synchronized on this manager, so list changes and
 * notifications do not interleave across threads.
 */
package com.weltevan.cn.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.weltevan.cn.protocol.bean.VideoInfo;

import java.io.File;
import java.util.ArrayList;

public class DownloadManager {
	private Context context; 
	/**
	 * statNextTask compares this against the configured limit; no code in this class changes it.
	 */
	public int runningCount=0;
	private ArrayList<DownloadObserver> observers;
	private DownloadProvider provider;
   
	/**
	 * new DownloadManager instance
	 */
	public DownloadManager(Context context) {
		this.context = context;
		observers = new ArrayList<DownloadObserver>();
		provider = new DownloadProvider(this);
	}
	
	/**
	 * build a download entity from the video info and start its download
	 * @param activity
	 * @param videoInfo
	 */
	public void download(Context activity,VideoInfo videoInfo){
		// add to download
		if (videoInfo != null && !TextUtils.isEmpty(videoInfo.videoUrl)) {
			// is add it?
			if (provider.IsOnDownloadList(videoInfo.videoUrl)) {
				// A URL already on the provider's list is not added again, and a null info or an
				// empty videoUrl is ignored.
				return;
			}
			
			// A playCount that does not parse as an int leaves the play count unset.
			DownloadEntity entity = new DownloadEntity();
			entity.setId(videoInfo.id);
			// The stored URL is videoUrl with ".mp4" appended.
			entity.setUrl(videoInfo.videoUrl+".mp4");
			entity.setVideoImg(videoInfo.imgUrl);
			// 播放量
			try {
				entity.setPlayCount(Integer.parseInt(videoInfo.playCount));
			} catch (NumberFormatException e) {
				Log.w("DownloadManager", "invalid play count: " + videoInfo.playCount);
			}
			// 视频时长
			entity.setVideoLenght(videoInfo.calculateTimeStr());
			entity.setName(videoInfo.videoName);
			//设置视频下载路径如：/sdcard/xiaozaikaibo/download/文件名.mp4
			entity.setSrcPath(DownloadHelper.getDownloadPath()+"/"+toFileName(videoInfo.videoName)+".mp4");
			entity.setAlbumName(videoInfo.albumName);
			download(entity);
		}
	}
	private static String toFileName(String name) {
		return name == null ? null : name.replace('/', '_').replace('\\', '_');
	}

	/**
	 * hand the download entity to DownloadService
	 * @param downloadEntity
	 */
	public void download(DownloadEntity downloadEntity){
		
		// 直接进入downloadService启动下载
		Intent intent = new Intent(context,DownloadService.class);
		intent.setAction("add_to_download");
		intent.putExtra("mediaItem", downloadEntity);
		context.startService(intent);
		if (!downloadEntity.isFromStart()) {
			// 不是从启动服务来点击添加下载任务的
			Toast.makeText(context, "已添加到我的下载", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	 /**
	  * Each observer receives this manager and can query it for the current lists.
	  */
	 public synchronized void notifyObservers() {
		 
		 for (DownloadObserver observer : observers) {
			 observer.onDownloadChanged(this);
		 }
	 }
	 
	 
	 public synchronized void notifyObserversComplete(){
		 for (DownloadObserver observer : observers) {
			 observer.onDownloadComplete(this);
		 }
	 }
	 
	 public synchronized void registerDownloadObserver(DownloadObserver observer) {
		 observers.add(observer);
	 }
	 /**
	  * start queued tasks until the max download num is reached
	  */
	 public void statNextTask(){
		 
		 ArrayList<DownloadJob> downloadList = provider.getQueuedDownloads();
		 
		 int maxDownloads = getDownloadNum();
		 // Only jobs that are waiting or paused and were not paused by the user get started; the
		 // limit is checked again after each job, so the loop ends once runningCount reaches it.
		 if(runningCount < maxDownloads){
			 for (DownloadJob downloadJob : downloadList) {
				 // 状态 4 或 3 的任务才重新启动
				 if (downloadJob.isUserPause() == false && (downloadJob.getStatus() == DownloadJob.STATUS_WAITING
						 || downloadJob.getStatus() == DownloadJob.STATUS_PAUSED)) {
					 downloadJob.start();
				 }
				 if(runningCount >= maxDownloads){
					 break;
				 }
			 }
			 
		 }
	 }
	
	 /**
	  * delete download task and its local file
	  * @param job
	  */
	 public void deleteDownload(final DownloadJob job){
		 provider.removeDownload(job);
		 // The job leaves the provider before listeners hear of the pause; the file is then
		 // deleted on a new thread, off the caller's thread.
		 job.notifyDownloadOnPause();
		 new Thread(){
			 public void run() {
				 removeDownloadFromDisk(job);
			 }
		 }.start();
	 }
	 
	 private void removeDownloadFromDisk(DownloadJob job){
		 
			DownloadEntity mediaItem = job.getEntity();
			// getAbsolutePath ignores the folder argument, so this path is the entity's srcPath.
			String path = DownloadHelper.getAbsolutePath(mediaItem, DownloadHelper.getDownloadPath());			
			
			// 删除本地文件
			File mediaFile = new File(path);
			if (mediaFile.exists()) {
				mediaFile.delete();
			}else
			{
				Log.i("DownloadManager", "file is not exist!");
			}
	 }
	 
	 /**
	  * get downloads max num
	  * @return
	  */
	 public int getDownloadNum(){
			SharedPreferences preferences = context.getSharedPreferences("bg_download_config", Context.MODE_PRIVATE);
			String num = preferences.getString("download_num", "3");
			// With no stored value the limit is 3; a stored value that is not a number makes
			// parseInt throw NumberFormatException.
			return Integer.parseInt(num);
	 } 
	 
	public synchronized void deregisterDownloadObserver(final DownloadObserver observer) {
		observers.remove(observer);
	}
	
	public ArrayList<DownloadJob> getAllDownloads(){
		return provider.getAllDownloads();
	}
	
	public ArrayList<DownloadJob> getCompletedDownloads(){
		return provider.getCompletedDownloads();
	}
	
	public ArrayList<DownloadJob> getQueuedDownloads(){
		return provider.getQueuedDownloads();
	}
	
	public DownloadProvider getProvider(){
		return provider;
	}
}
