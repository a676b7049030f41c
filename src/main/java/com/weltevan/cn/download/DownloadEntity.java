/*
 * Serializable bean for one download, sent to DownloadService as an Intent extra and mapped to
 * database rows. Its fields are plain values behind getters and setters with no validation; only
 * status and userPauseWhen3G have explicit defaults.
 */
package com.weltevan.cn.download;

import java.io.Serializable;

public class DownloadEntity implements Serializable{
	private String id;
	private String contentDisposition;
	private String mimetype;
	private String userAgent;
	private String name;
	private String url;
	private long contentLength;
	private String srcPath;
	/**
	 * Read by the DAO's add, but this class has no setter for it, so a newly built entity reports
	 * 0.
	 */
	private int downloaded;
	private boolean userPauseWhen3G = false;
	
	/**
	 * New entities start with status 5 until setStatus changes it.
	 */
	private int status = 5;
	
	/**
	 * When false, DownloadManager shows the "added" toast and the DAO's add also writes
	 * downloaded; when true, both steps are skipped.
	 */
	private boolean fromStart;
	private int playCount;
	private String videoImg;
	/**
	 * Holds the duration string that DownloadManager builds with VideoInfo.calculateTimeStr.
	 */
	private String videoLenght;
	private String albumName;
	
	public String getVideoImg() {
		return videoImg;
	}

	public void setVideoImg(String videoImg) {
		this.videoImg = videoImg;
	}

	public DownloadEntity(){
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContentDisposition() {
		return contentDisposition;
	}

	public void setContentDisposition(String contentDisposition) {
		this.contentDisposition = contentDisposition;
	}

	public String getMimetype() {
		return mimetype;
	}

	public void setMimetype(String mimetype) {
		this.mimetype = mimetype;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getContentLength() {
		return contentLength;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	public String getSrcPath() {
		return srcPath;
	}

	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	public int getDownloaded() {
		return downloaded;
	}

	
	public boolean isUserPauseWhen3G() {
		return userPauseWhen3G;
	}

	public void setUserPauseWhen3G(boolean userPauseWhen3G) {
		this.userPauseWhen3G = userPauseWhen3G;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public boolean isFromStart() {
		return fromStart;
	}

	public void setFromStart(boolean fromStart) {
		this.fromStart = fromStart;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public String getVideoLenght() {
		return videoLenght;
	}

	public void setVideoLenght(String videoLenght) {
		this.videoLenght = videoLenght;
	}
	
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	
	public String getAlbumName() {
		return albumName;
	}

}
