package com.weltevan.cn.download;

/**
 * Callbacks fired as one DownloadJob moves through start, pause, progress and end.
 */
public interface DownloadJobListener {
	/**
	 * when download started
	 * 
	 * @param job
	 */
	void downloadStarted(DownloadJob job);

	/**
	 * when download paused
	 * 
	 * @param job
	 */
	void downloadOnPause(DownloadJob job);

	/**
	 * when download is downloading
	 * 
	 * @param job
	 */
	void downloadOnDownloading(DownloadJob job);

	/**
	 * when download ended
	 * 
	 * @param job
	 */
	void downloadEnded(DownloadJob job);

	void updateNotifyOnDownloading(DownloadJob job);
}
