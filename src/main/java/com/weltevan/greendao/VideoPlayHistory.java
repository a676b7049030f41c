/*
 * Plain entity for one row of the video play-history table: album id, video id and play URL, last
 * play time, total length, playback position, cover image, title, and episode fields. It carries
 * no logic; the three constructors build an empty, album-id-only or fully filled record, and every
 * field has a matching getter and setter that the DAO registered in DaoSession can use to read and
 * fill it.
 */
package com.weltevan.greendao;

/**
 * @Package com.weltevan.greendao
 * @Description: 视频播放记录实体映射，播放记录表
 */
public class VideoPlayHistory {

    //专辑id
    private String album_id;

    //视频id
    private String video_id;

    //视频播放地址
    private String video_play_url;

    //最近播放时间
    private Long recent_play_date;

    //总时长
    private Long video_time;

    //视频播放位置
    private Integer video_play_position;

    //视频封面图地址
    private String video_img;

    //视频名称
    private String video_name;

    //是否有下一集
    private String has_next;

    //当前集数
    private String current_set;

    //总集数
    private String total_set;

    /**
     * The no-argument form lets a record start empty and be filled through the setters.
     */
    public VideoPlayHistory() {
    }

    /**
     * Sets only the album id; every other field stays null until set.
     */
    public VideoPlayHistory(String album_id) {
        this.album_id = album_id;
    }

    /**
     * Argument order matches the field order above; the numeric arguments are wrapper types, so
     * any of them may be passed as null.
     */
    public VideoPlayHistory(String album_id, String video_id, String video_play_url, Long recent_play_date, Long video_time,
                            Integer video_play_position, String video_img, String video_name, String has_next, String current_set, String total_set) {
        this.album_id = album_id;
        this.video_id = video_id;
        this.video_play_url = video_play_url;
        this.recent_play_date = recent_play_date;
        this.video_time = video_time;
        this.video_play_position = video_play_position;
        this.video_img = video_img;
        this.video_name = video_name;
        this.has_next = has_next;
        this.current_set = current_set;
        this.total_set = total_set;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_play_url() {
        return video_play_url;
    }

    public void setVideo_play_url(String video_play_url) {
        this.video_play_url = video_play_url;
    }

    /**
     * Boxed Long, so a missing play time stays null rather than zero; callers must check before
     * unboxing.
     */
    public Long getRecent_play_date() {
        return recent_play_date;
    }

    public void setRecent_play_date(Long recent_play_date) {
        this.recent_play_date = recent_play_date;
    }

    public Long getVideo_time() {
        return video_time;
    }

    public void setVideo_time(Long video_time) {
        this.video_time = video_time;
    }

    /**
     * May be null when no position was saved, and auto-unboxing such a value into an int throws
     * NullPointerException.
     */
    public Integer getVideo_play_position() {
        return video_play_position;
    }

    public void setVideo_play_position(Integer video_play_position) {
        this.video_play_position = video_play_position;
    }

    public String getVideo_img() {
        return video_img;
    }

    public void setVideo_img(String video_img) {
        this.video_img = video_img;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    /**
     * Held as text rather than a boolean, so callers compare the string value.
     */
    public String getHas_next() {
        return has_next;
    }

    public void setHas_next(String has_next) {
        this.has_next = has_next;
    }

    /**
     * Episode numbers are strings too, so arithmetic or numeric ordering needs parsing first.
     */
    public String getCurrent_set() {
        return current_set;
    }

    public void setCurrent_set(String current_set) {
        this.current_set = current_set;
    }

    public String getTotal_set() {
        return total_set;
    }

    public void setTotal_set(String total_set) {
        this.total_set = total_set;
    }
}
