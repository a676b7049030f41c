package com.weltevan.cn.download;

/**
 * Manager-level listener; each call receives the manager whose downloads changed.
 */
public interface DownloadObserver {

	/**
	 * when download change
	 * 
	 * @param downloadManager
	 */
	void onDownloadChanged(DownloadManager downloadManager);

	/**
	 * when download complete
	 * 
	 * @param downloadManager
	 */
	void onDownloadComplete(DownloadManager downloadManager);

}
