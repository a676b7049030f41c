/*
 * Wraps the greenDAO FilterWords table behind one shared instance: getInstance fills the generated
 * DAO from the application's DaoSession on first call, and every instance method then uses that
 * DAO, so callers must go through getInstance.
 */
package com.weltevan.cn.db;

import com.weltevan.cn.RndApplication;
import com.weltevan.greendao.FilterWords;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 *过滤词管理类
 */

public class FilterWordsDao {

    private FilterWordsDao(){}

    private static FilterWordsDao instance = new FilterWordsDao();

    /**
     * Generated greenDAO accessor with the same simple name, hence the fully qualified type; null
     * until the first getInstance call.
     */
    private com.weltevan.greendao.FilterWordsDao mDao;

    public static FilterWordsDao getInstance(){
        if(instance.mDao == null){
            instance.mDao = RndApplication.getInstance().getDaoSession().getFilterWordsDao();
        }
        return instance;
    }



    //保存过滤词
    public void saveFilterWords(FilterWords filterWords){
        mDao.insertOrReplace(filterWords);
    }

    //清除所有的过滤词
    public void clearAll(){
        mDao.deleteAll();
    }


    //获取全部过滤词
    public List<FilterWords> getAll() {
        QueryBuilder<FilterWords> qb = mDao.queryBuilder();
        return qb.list();
    }


    public FilterWords findFilterWord(String name){
        QueryBuilder<FilterWords> qb = mDao.queryBuilder();
        qb.where(com.weltevan.greendao.FilterWordsDao.Properties.FilterWords.eq(name));

        List<FilterWords> allFilters = qb.list();
        // Returns only the first row whose FilterWords column equals name, or null when none
        // match.
        if(allFilters != null && allFilters.size() > 0){
            return allFilters.get(0);
        }
        else{
            return null;
        }
    }
}
