/*
 * Stores strings and fastjson-encoded objects in the greenDAO KeyValue table, one row per key.
 * Every method fetches the KeyValueDao from the application's DaoSession on each call, so the
 * class holds no state of its own. The typed helpers are fixed-key wrappers over the same table,
 * so put(USER_KEY, ...) and saveUser write the same row and the later write wins.
 */
package com.weltevan.cn.db;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.protocol.beans.AdList;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.greendao.KeyValue;
import com.weltevan.greendao.KeyValueDao;

import java.util.List;

/**
 * 键值的缓存
 */

public class KvCache {

    public static final String USER_KEY = "user";

    public static final String DEVICE_USER_KEY = "device_user";

    public static final String HOME_AD_KEY = "home_adlist";

    public static void put(String key, String value){

        KeyValueDao daokv = RndApplication.getInstance().getDaoSession().getKeyValueDao();
        KeyValue kv = new KeyValue(key, value);
        // insertOrReplace overwrites any existing row with the same key, so a repeated key does
        // not fail.
        daokv.insertOrReplace(kv);
    }

    public static String get(String key){

        KeyValueDao daokv = RndApplication.getInstance().getDaoSession().getKeyValueDao();
        KeyValue kv = daokv.load(key);
        if(kv == null) return null;
        String value = kv.getValue();

        // A missing row and a stored empty string both come back as null, so callers cannot tell
        // them apart.
        return TextUtils.isEmpty(value)?null:value;
    }

    public static void saveUser(User user) {
        KeyValueDao daokv = RndApplication.getInstance().getDaoSession().getKeyValueDao();
        KeyValue kv = new KeyValue(USER_KEY, JSON.toJSONString(user));
        daokv.insertOrReplace(kv);
    }

    public static void saveDeviceUser(String deviceUser) {
        KeyValueDao daokv = RndApplication.getInstance().getDaoSession().getKeyValueDao();
        KeyValue kv = new KeyValue(DEVICE_USER_KEY, deviceUser);
        daokv.insertOrReplace(kv);
    }

    public static User getUser(){
        KeyValueDao daokv = RndApplication.getInstance().getDaoSession().getKeyValueDao();
        KeyValue kv = daokv.load(USER_KEY);
        if(kv == null) return null;

        String userInfo = kv.getValue();
        User user = null;
        // An empty stored value leaves user null instead of handing an empty string to the parser.
        if(!TextUtils.isEmpty(userInfo)) user = JSON.parseObject(userInfo, User.class);

        return user;
    }

    public static void clearUser(){
        RndApplication.getInstance().getDaoSession().getKeyValueDao().deleteByKey(USER_KEY);
    }

    public static void clearDeviceUser(){
        RndApplication.getInstance().getDaoSession().getKeyValueDao().deleteByKey(DEVICE_USER_KEY);
    }

    public static void saveHomeAd(AdList adList) {
        // A null list is ignored, so the previously cached ads stay in place.
        if(adList != null) {
            KeyValueDao daokv = RndApplication.getInstance().getDaoSession().getKeyValueDao();
            KeyValue kv = new KeyValue(HOME_AD_KEY, JSON.toJSONString(adList));
            daokv.insertOrReplace(kv);
        }
    }

    //获取首页广告
    public static List<AdList.Ad> getHomeAd() {
        KeyValueDao daokv = RndApplication.getInstance().getDaoSession().getKeyValueDao();
        KeyValue kv = daokv.load(HOME_AD_KEY);
        if(kv == null) return null;

        String adStr = kv.getValue();
        List<AdList.Ad> ads = null;
        if(!TextUtils.isEmpty(adStr)) {
            AdList adList = JSON.parseObject(adStr, AdList.class);
            if(adList != null) {
                // Only the AdvertisingNewList inside datas is returned; the rest of the parsed
                // AdList is dropped.
                ads = adList.datas.AdvertisingNewList;
            }
        }

        return ads;
    }

}
