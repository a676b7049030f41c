package com.weltevan.cn.download;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Maps a DownloadEntity to a row of the download table and back. The status lives in the
 * downloaded column, which DownloadDaoImplWithoutContext writes on its own, so deconstruct leaves
 * it out.
 */
public class DownloadEntityDBBuilder {

	public ContentValues deconstruct(DownloadEntity entity) {
		ContentValues values = new ContentValues();
		values.put("hashId", entity.getId());
		values.put("display_name", entity.getName());
		values.put("media_name", entity.getSrcPath());
		values.put("file_length", entity.getContentLength());
		values.put("download_url", entity.getUrl());
		values.put("media_type", entity.getMimetype());
		values.put("play_count", entity.getPlayCount());
		values.put("video_length", entity.getVideoLenght());
		values.put("video_img", entity.getVideoImg());
		values.put("album_name", entity.getAlbumName());
		return values;
	}

	/**
	 * A job for a saved row; its entity is marked as restored at start (fromStart), and a row
	 * with no status yet reads as waiting.
	 */
	public DownloadJob build(Cursor cursor) {
		DownloadEntity entity = new DownloadEntity();
		entity.setId(cursor.getString(cursor.getColumnIndex("hashId")));
		entity.setName(cursor.getString(cursor.getColumnIndex("display_name")));
		entity.setSrcPath(cursor.getString(cursor.getColumnIndex("media_name")));
		entity.setContentLength(cursor.getLong(cursor.getColumnIndex("file_length")));
		entity.setUrl(cursor.getString(cursor.getColumnIndex("download_url")));
		entity.setMimetype(cursor.getString(cursor.getColumnIndex("media_type")));
		entity.setPlayCount(cursor.getInt(cursor.getColumnIndex("play_count")));
		entity.setVideoLenght(cursor.getString(cursor.getColumnIndex("video_length")));
		entity.setVideoImg(cursor.getString(cursor.getColumnIndex("video_img")));
		entity.setAlbumName(cursor.getString(cursor.getColumnIndex("album_name")));
		int status = cursor.getInt(cursor.getColumnIndex("downloaded"));
		entity.setStatus(status >= DownloadJob.STATUS_COMPLETED && status <= DownloadJob.STATUS_WAITING
				? status : DownloadJob.STATUS_WAITING);
		entity.setFromStart(true);
		return new DownloadJob(entity, DownloadHelper.getDownloadPath(), 0);
	}
}
