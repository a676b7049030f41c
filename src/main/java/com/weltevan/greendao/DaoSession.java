/*
 * Holds one DAO for each of seven entity tables on a single SQLite database, all built once in the
 * constructor from a shared map of per-DAO configurations. Each configuration is cloned and given
 * an identity scope of the requested type, a DAO is built on that clone with this session as
 * owner, and registerDao then links the entity class to its DAO so lookups by class in the base
 * session work. clear() empties the identity caches; the getters hand out the DAOs built here.
 */
package com.weltevan.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned clones of the map's configurations; their identity scopes are what clear()
     * empties.
     */
    private final DaoConfig videoPlayHistoryDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig keyValueDaoConfig;
    private final DaoConfig sysMsgDaoConfig;
    private final DaoConfig commentPaiseDaoConfig;
    private final DaoConfig filterWordsDaoConfig;
    private final DaoConfig rewardInfoDaoConfig;

    private final VideoPlayHistoryDao videoPlayHistoryDao;
    private final SearchHistoryDao searchHistoryDao;
    private final KeyValueDao keyValueDao;
    private final SysMsgDao sysMsgDao;
    private final CommentPaiseDao commentPaiseDao;
    private final FilterWordsDao filterWordsDao;
    private final RewardInfoDao rewardInfoDao;

    /**
     * The map must hold an entry for every one of the seven DAO classes: a missing key returns
     * null and the clone() call then throws NullPointerException, aborting construction.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Working on a clone rather than the map's own entry means the initIdentityScope call
        // below changes only this session's configuration.
        videoPlayHistoryDaoConfig = daoConfigMap.get(VideoPlayHistoryDao.class).clone();
        // The same scope type is applied to all seven configurations alike.
        videoPlayHistoryDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        keyValueDaoConfig = daoConfigMap.get(KeyValueDao.class).clone();
        keyValueDaoConfig.initIdentityScope(type);

        sysMsgDaoConfig = daoConfigMap.get(SysMsgDao.class).clone();
        sysMsgDaoConfig.initIdentityScope(type);

        commentPaiseDaoConfig = daoConfigMap.get(CommentPaiseDao.class).clone();
        commentPaiseDaoConfig.initIdentityScope(type);

        filterWordsDaoConfig = daoConfigMap.get(FilterWordsDao.class).clone();
        filterWordsDaoConfig.initIdentityScope(type);

        rewardInfoDaoConfig = daoConfigMap.get(RewardInfoDao.class).clone();
        rewardInfoDaoConfig.initIdentityScope(type);

        // DAOs are built only after every configuration is prepared, each receiving this session
        // as its owner.
        videoPlayHistoryDao = new VideoPlayHistoryDao(videoPlayHistoryDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        keyValueDao = new KeyValueDao(keyValueDaoConfig, this);
        sysMsgDao = new SysMsgDao(sysMsgDaoConfig, this);
        commentPaiseDao = new CommentPaiseDao(commentPaiseDaoConfig, this);
        filterWordsDao = new FilterWordsDao(filterWordsDaoConfig, this);
        rewardInfoDao = new RewardInfoDao(rewardInfoDaoConfig, this);

        // Registration maps each entity class to its DAO so the base session's generic calls can
        // find the right DAO from an entity's class.
        registerDao(VideoPlayHistory.class, videoPlayHistoryDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(KeyValue.class, keyValueDao);
        registerDao(SysMsg.class, sysMsgDao);
        registerDao(CommentPaise.class, commentPaiseDao);
        registerDao(FilterWords.class, filterWordsDao);
        registerDao(RewardInfo.class, rewardInfoDao);
    }
    
    /**
     * Drops cached entities from all seven identity scopes without touching the database, so later
     * loads read the rows again.
     */
    public void clear() {
        videoPlayHistoryDaoConfig.getIdentityScope().clear();
        searchHistoryDaoConfig.getIdentityScope().clear();
        keyValueDaoConfig.getIdentityScope().clear();
        sysMsgDaoConfig.getIdentityScope().clear();
        commentPaiseDaoConfig.getIdentityScope().clear();
        filterWordsDaoConfig.getIdentityScope().clear();
        rewardInfoDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the single DAO built in the constructor; callers share it for the
     * session's lifetime.
     */
    public VideoPlayHistoryDao getVideoPlayHistoryDao() {
        return videoPlayHistoryDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public KeyValueDao getKeyValueDao() {
        return keyValueDao;
    }

    public SysMsgDao getSysMsgDao() {
        return sysMsgDao;
    }

    public CommentPaiseDao getCommentPaiseDao() {
        return commentPaiseDao;
    }

    public FilterWordsDao getFilterWordsDao() {
        return filterWordsDao;
    }

    public RewardInfoDao getRewardInfoDao() {
        return rewardInfoDao;
    }

}
