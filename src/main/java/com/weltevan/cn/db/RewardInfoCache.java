/*
 * Reads and writes gift records in the greenDAO RewardInfo table, and also updates and deletes
 * rows of the SearchHistory table. Each method fetches its DAO from the application's DaoSession
 * when called, so nothing is kept between calls.
 */
package com.weltevan.cn.db;

import com.weltevan.cn.RndApplication;
import com.weltevan.greendao.RewardInfo;
import com.weltevan.greendao.RewardInfoDao;
import com.weltevan.greendao.SearchHistory;
import com.weltevan.greendao.SearchHistoryDao;

import java.util.ArrayList;

/**
 * 礼物信息缓存
 */
public class RewardInfoCache{

    public static void saveRewardInfo(RewardInfo rewardInfo){
        RewardInfoDao daokv = RndApplication.getInstance().getDaoSession().getRewardInfoDao();
        // Replaces any stored record with the same key.
        daokv.insertOrReplace(rewardInfo);
    }


    //直接从更新
    public static void updateSearchHistory(String KeyWord, Long time, Long count) {
        SearchHistoryDao dao = RndApplication.getInstance().getDaoSession().getSearchHistoryDao();
        // The new entity carries only keyword, time and count; update rewrites the existing row
        // with the matching key and adds nothing when no such row exists.
        SearchHistory kv = new SearchHistory(KeyWord, time, count);
        dao.update(kv);
    }

    //根据id获取礼物信息
    public static RewardInfo getReward(String id){
        RewardInfoDao dao = RndApplication.getInstance().getDaoSession().getRewardInfoDao();
        ArrayList<RewardInfo> allRewards = (ArrayList<RewardInfo>) dao.loadAll();
        // Loads every record and scans it in memory; the first record whose id equals the argument
        // is returned.
        for(RewardInfo rewardInfo:allRewards){
                if (rewardInfo.getId().equals(id)){
                    return rewardInfo;
                }
        }
        // A miss yields an empty RewardInfo rather than null, so callers must inspect its fields
        // to detect it.
        return new RewardInfo();
    }
    public static RewardInfo getRewardByGiftName(String name){
        RewardInfoDao dao = RndApplication.getInstance().getDaoSession().getRewardInfoDao();
        ArrayList<RewardInfo> allRewards = (ArrayList<RewardInfo>) dao.loadAll();
        for(RewardInfo rewardInfo:allRewards){
            // Same full scan, matched on name instead of id.
            if (rewardInfo.getName().equals(name)){
                return rewardInfo;
            }
        }
        return new RewardInfo();
    }


    //获取所有的打赏信息
    public static ArrayList<RewardInfo> getAllRewards(ArrayList<RewardInfo> rewards){
        RewardInfoDao dao = RndApplication.getInstance().getDaoSession().getRewardInfoDao();
        rewards = (ArrayList<RewardInfo>) dao.queryBuilder().list();
        return rewards;
    }
    //删除全部
    public static void clearAllRecords(){
        RewardInfoDao dao = RndApplication.getInstance().getDaoSession().getRewardInfoDao();
        dao.deleteAll();
    }
    //删除一条
    public static void removeSearchHistory(SearchHistory keyValue){
        SearchHistoryDao dao = RndApplication.getInstance().getDaoSession().getSearchHistoryDao();
        dao.delete(keyValue);
    }

}
