/*
 * Records praise entries that link a video, a comment and a user in the greenDAO CommentPaise
 * table. Saving replaces a row with the same key. Updates rebuild an entity from the given values
 * and rewrite the row whose id matches. Lookup filters on all three ids together.
 */
package com.weltevan.cn.db;

import com.weltevan.cn.RndApplication;
import com.weltevan.greendao.CommentPaise;
import com.weltevan.greendao.CommentPaiseDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 点赞等相关
 */

public class VideoCommentPaiseCache {
    public static final String KEYWORD_KEY = "keyword";
    public static final String VIDEO_ID = "videoid";
    public static final String COMMENT_ID = "commentid";
    public static final String USER_ID = "userid";


    //保存点赞记录
    public static void saveVideoCommentPraise(CommentPaise paise){
        CommentPaiseDao dao = RndApplication.getInstance().getDaoSession().getCommentPaiseDao();
        dao.insertOrReplace(paise);
    }
    //直接从更新
    public static void updateVideoCommentPraise(Long id, String videoid, String commentid, String userid) {
        CommentPaiseDao dao = RndApplication.getInstance().getDaoSession().getCommentPaiseDao();
        // update writes the whole entity back, so each column takes whatever this freshly built
        // object holds.
        CommentPaise kv = new CommentPaise();
        kv.setId(id);
        kv.setVideoid(videoid);
        kv.setCommentid(commentid);
        kv.setUserid(userid);
        dao.update(kv);
    }


    //根据视频、评论和用户获取点赞记录
    public static List<CommentPaise> getVideoCommentPraise(Long id, String videoid, String commentid, String userid){
        CommentPaiseDao dao = RndApplication.getInstance().getDaoSession().getCommentPaiseDao();
        QueryBuilder<CommentPaise> qb = dao.queryBuilder();
        // The conditions are combined with AND. For example, the same user praising another
        // comment on the same video is not returned.
        qb.where(CommentPaiseDao.Properties.Videoid.eq(videoid),
                CommentPaiseDao.Properties.Commentid.eq(commentid),
                CommentPaiseDao.Properties.Userid.eq(userid));
        List<CommentPaise> allpaise= qb.list();
        // An empty result becomes null, so callers see either null or a non-empty list.
        if (allpaise == null || allpaise.size() == 0) {
            return null;
        }

        return allpaise;
    }

    //删除全部
    public static void clearVideoCommentPraise(){
        CommentPaiseDao dao = RndApplication.getInstance().getDaoSession().getCommentPaiseDao();
        dao.deleteAll();
    }
    //删除一条
    public static void removeVideoCommentPraise(CommentPaise keyValue){
        CommentPaiseDao dao = RndApplication.getInstance().getDaoSession().getCommentPaiseDao();
        dao.delete(keyValue);
    }
}
