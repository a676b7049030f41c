/*
 * Wraps the greenDAO SysMsg table behind one shared instance; getInstance sets the DAO from the
 * DaoSession on first call, so the instance methods work only on an instance obtained through it.
 */
package com.weltevan.cn.db;

import com.weltevan.cn.RndApplication;
import com.weltevan.greendao.SysMsg;
import com.weltevan.greendao.SysMsgDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 系统消息管理
 */

public class MineMessageDao {

    private MineMessageDao(){}

    private static MineMessageDao instance = new MineMessageDao();

    private SysMsgDao mDao;

    public static MineMessageDao getInstance(){
        if(instance.mDao == null){
            instance.mDao = RndApplication.getInstance().getDaoSession().getSysMsgDao();
        }
        return instance;
    }

    //获取未读信息条数
    public int getUnreadCount() {
        QueryBuilder<SysMsg> qb = mDao.queryBuilder();
        // Counts rows whose Isread column is the string "1" by loading the whole matching list and
        // taking its size.
        qb.where(SysMsgDao.Properties.Isread.eq("1"));
        List<SysMsg> allSysMsgs = qb.list();
        return allSysMsgs != null? allSysMsgs.size():0;
    }


    public void insert(SysMsg sysMsg){
        // Plain insert, unlike the insertOrReplace used elsewhere, does not replace a row that has
        // the same key.
        mDao.insert(sysMsg);
    }



    //获取所有的系统消息
    public List<SysMsg> getAll(){
        QueryBuilder<SysMsg> qb = mDao.queryBuilder();
        qb.orderDesc(SysMsgDao.Properties.Id);

        return qb.list();
    }

    public void delete(SysMsg sysMsg){
        mDao.delete(sysMsg);
    }

    public void update(SysMsg sysMsg){
        mDao.update(sysMsg);
    }
}
