/*
 * Wraps the greenDAO VideoPlayHistory table behind one shared instance; getInstance fills the DAO
 * from the DaoSession on first call. Lookups by album id use the primary key, while lookups by
 * video id run a query.
 */
package com.weltevan.cn.db;

import com.weltevan.cn.RndApplication;
import com.weltevan.greendao.VideoPlayHistory;
import com.weltevan.greendao.VideoPlayHistoryDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 视频数据操作类
 */

public class VideoDao  {

    private VideoDao(){}

    private static VideoDao instance = new VideoDao();

    private VideoPlayHistoryDao mDao;

    public static VideoDao getInstance(){
        if(instance.mDao == null){
            instance.mDao = RndApplication.getInstance().getDaoSession().getVideoPlayHistoryDao();
        }
        return instance;
    }

    //添加历史记录
    public void saveVideoPlay(VideoPlayHistory videoPlayHistory) {
        // Replaces the stored record with the same album id, so replaying an album keeps one row.
        mDao.insertOrReplace(videoPlayHistory);
    }

    //获取所有的历史记录
    public List<VideoPlayHistory> getAll() {
        QueryBuilder<VideoPlayHistory> qb = mDao.queryBuilder();
        // Largest Recent_play_date first.
        qb.orderDesc(VideoPlayHistoryDao.Properties.Recent_play_date);
        return qb.list();
    }

    //根据视频ID查询找相关的记录
    public VideoPlayHistory findVideoById(String videoId) {
        QueryBuilder<VideoPlayHistory> qb = mDao.queryBuilder();
        qb.where(VideoPlayHistoryDao.Properties.Video_id.eq(videoId));

        List<VideoPlayHistory> allVideoPlay = qb.list();
        if(allVideoPlay != null && allVideoPlay.size() > 0){
            // Only the first row matching the video id is returned.
            return allVideoPlay.get(0);
        }else{
            return null;
        }
    }

    //根据主键albumid查找相关的记录
    public VideoPlayHistory findVideoByAlbumid(String albumid) {
        return mDao.load(albumid);
    }

    //根据主键albumid删除相关的记录
    public void delete(String albumid) {
        mDao.deleteByKey(albumid);
    }

    //删除指定视频相关的记录
    public void deleteByVideoId(String videoId) {
        // Deletion reuses findVideoById, so when two albums hold the same video id only the first
        // row found is removed.
        VideoPlayHistory videoPlayHistory = findVideoById(videoId);
        if (videoPlayHistory != null) {
            mDao.delete(videoPlayHistory);
        }

    }



}
