/*
 * Serializable video record with its unit, master and category lists and four category code
 * constants. A helper builds a minimal VideoList from a download job's entity.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.download.DownloadEntity;
import com.weltevan.cn.download.DownloadJob;

import java.io.Serializable;
import java.util.List;

public class VideoList implements Serializable {
    /**
     * Four distinct int codes, 1 to 4; the type field below is a String, so it holds them only as
     * text.
     */
    public static final int RECOMMEND_LIVE = 1;// 推荐直播
    public static final int RECOMMEND_DEMAND = 2;// 推荐点播
    public static final int ATTENTION_LIVE = 3;// 关注直播
    public static final int ATTENTION_DEMAND = 4;// 关注点播

    private static final long serialVersionUID = 1L;
    public String videoid;
    public String type;
    public String videocollstatus;
    public String videourl;
    public String videoname;
    public String videoduration;
    public String videotype;
    public String videoimg;
    public String videosummarycontent;

    public String videoimg1;

    public List<UnitList> unitlist;
    public List<Masterlist> masterlist;
    public List<Classify> classifylist;

    public boolean isWish;

    @Override
    public String toString() {
        return "VideoList [videocollstatus=" + videocollstatus + ", videotype=" + videotype + ", videourl=" + videourl
                + ", videoimg=" + videoimg + ", videoduration=" + videoduration + ", videoname=" + videoname
                + ", videoid=" + videoid + ", videosummarycontent=" + videosummarycontent + ", unitlist=" + unitlist
                + ", masterlist=" + masterlist + ", classifylist=" + classifylist + "]";
    }

    /**
     * Builds a new VideoList rather than filling this one. Only videourl and videoname are copied
     * from the job's entity, and every other field of the result stays null or false. This
     * instance is never read, so any VideoList can be used to call it.
     */
    public VideoList parseToVideolist(DownloadJob data) {
        VideoList videolist = new VideoList();
        DownloadEntity entity = data.getEntity();
        videolist.videourl = entity.getSrcPath();
        videolist.videoname = entity.getName();
        return videolist;
    }
}
