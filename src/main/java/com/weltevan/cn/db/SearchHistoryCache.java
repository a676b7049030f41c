/*
 * Keeps search keywords with a time and a count in the greenDAO SearchHistory table. Saving uses
 * insertOrReplace, so repeating a keyword overwrites its row, while updateSearchHistory only
 * changes a row that already exists. Reads go either by key or as a full list sorted by time.
 */
package com.weltevan.cn.db;

import android.util.Log;

import com.weltevan.cn.RndApplication;
import com.weltevan.greendao.SearchHistory;
import com.weltevan.greendao.SearchHistoryDao;

import java.util.ArrayList;

/**
 * 搜索历史的缓存
 */
public class SearchHistoryCache {

    public static final String KEYWORD_KEY = "keyword";
    public static final String COUNT_KEY = "count";
    public static final String TIME_KEY = "time";


    //保存搜索历史
    public static void saveSearchHistory(String KeyWord, Long time, int count){
        SearchHistoryDao dao = RndApplication.getInstance().getDaoSession().getSearchHistoryDao();
        // The int count is widened to Long for the entity; for example 3 is stored as 3L.
        SearchHistory kv = new SearchHistory(KeyWord, time, Long.valueOf(count));
        dao.insertOrReplace(kv);
    }
    //直接从更新
    public static void updateSearchHistory(String KeyWord, Long time, Long count) {
        SearchHistoryDao dao = RndApplication.getInstance().getDaoSession().getSearchHistoryDao();
        SearchHistory kv = new SearchHistory(KeyWord, time, count);
        dao.update(kv);
    }

    //根据name获取搜索历史信息
    public static SearchHistory getSearchHistory(String name){
        SearchHistoryDao dao = RndApplication.getInstance().getDaoSession().getSearchHistoryDao();
        // Looks the row up by primary key, so name must match the stored key exactly; a miss is
        // logged and returns null.
        SearchHistory searchHistory = dao.load(name);
        if( searchHistory == null) {
            Log.e("TAG", "getSearchHistory:  searchhistory 0 ");
            return null;
        }
        return searchHistory;
    }


    //获取所有的搜索历史
    public static ArrayList<SearchHistory> getAllSearchHistorys(ArrayList<SearchHistory> searchHistories){
        SearchHistoryDao dao = RndApplication.getInstance().getDaoSession().getSearchHistoryDao();
        // Largest Time value first.
        searchHistories = (ArrayList<SearchHistory>) dao.queryBuilder().orderDesc(SearchHistoryDao.Properties.Time).list();//降序排列
        if (searchHistories != null ) Log.e("TAG", "searchHistories: size" +searchHistories.size() );
        return searchHistories;
    }
    //删除全部
    public static void clearSearchHistory(){
        SearchHistoryDao dao = RndApplication.getInstance().getDaoSession().getSearchHistoryDao();
        dao.deleteAll();
    }
    //删除一条
    public static void removeSearchHistory(SearchHistory keyValue){
        SearchHistoryDao dao = RndApplication.getInstance().getDaoSession().getSearchHistoryDao();
        // delete removes the row whose key matches the given entity.
        dao.delete(keyValue);
    }
}
