/*
 * Plain holder for one COMMENT_PAISE row that CommentPaiseDao reads and writes; it has only fields
 * with getters and setters.
 */
package com.weltevan.greendao;

/**
 * A like the user gave to a video comment.
 */
public class CommentPaise {

    /**
     * Null until the row is inserted; CommentPaiseDao then stores the new row id here.
     */
    private Long id;

    //视频id
    private String videoid;

    //评论id
    private String commentid;

    //点赞的用户id
    private String userid;

    public CommentPaise() {
    }

    /**
     * Parameter order follows the column order that CommentPaiseDao.readEntity reads.
     */
    public CommentPaise(Long id, String videoid, String commentid, String userid) {
        this.id = id;
        this.videoid = videoid;
        this.commentid = commentid;
        this.userid = userid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
