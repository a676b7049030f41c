/*
 * Keeps the logged-in user and several cached lists as JSON text in KvCache, each list under its
 * own fixed key. Each nested class pairs a save with a query for one key, and all of those go
 * through read, readList and write. read turns a missing key into null, and readList turns it into
 * an empty list. The user and the home ads go through KvCache's own methods instead of a JSON key.
 * Saving or removing the user also sets RndApplication.currentUser, so the running app sees the
 * change at once.
 */
package com.weltevan.cn.db;

import com.alibaba.fastjson.JSON;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.protocol.beans.AdList;
import com.weltevan.cn.protocol.beans.Classify;
import com.weltevan.cn.protocol.beans.Goods;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.protocol.beans.VideoBean;
import com.weltevan.cn.protocol.beans.WishVideoSelect;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存：登录用户和列表数据。Everything is kept in KvCache, so the older screens and the pages
 * share one logged-in user (KvCache.saveUser/getUser) and the home ads (KvCache.saveHomeAd).
 */
public class Store {

	private Store() {
	}

	/**
	 * The value saved under key as JSON, or null.
	 */
	private static <T> T read(String key, Class<T> type) {
		// A key with nothing saved returns null here without parsing.
		String json = KvCache.get(key);
		return json == null ? null : JSON.parseObject(json, type);
	}

	/**
	 * The list saved under key as JSON; empty when none is saved.
	 */
	private static <T> List<T> readList(String key, Class<T> type) {
		String json = KvCache.get(key);
		// A parse that yields null is turned into an empty list below, so callers can loop over
		// the result without a null check.
		List<T> list = json == null ? null : JSON.parseArray(json, type);
		return list == null ? new ArrayList<T>() : list;
	}

	private static void write(String key, Object value) {
		// A null value is handed to KvCache as null rather than as the JSON text "null", so
		// reading it back follows KvCache's missing-value path.
		KvCache.put(key, value == null ? null : JSON.toJSONString(value));
	}

	/**
	 * 当前登录用户
	 */
	public static class UserCacheUtil {

		/**
		 * The logged-in user, or null when nobody is logged in.
		 */
		public static User queryMe() {
			return KvCache.getUser();
		}

		/**
		 * Saves the logged-in user; it is also this run's RndApplication.currentUser.
		 */
		public static void saveMe(User user) {
			KvCache.saveUser(user);
			// Keeps the in-memory user the same as the cached one, so code that reads currentUser
			// sees the new login without reading the cache.
			RndApplication.currentUser = user;
		}

		public static void removeMe() {
			// Clears both the cache and currentUser, so neither one still holds the old user after
			// logout.
			KvCache.clearUser();
			RndApplication.currentUser = null;
		}
	}

	/**
	 * 首页广告，the same cache as KvCache.saveHomeAd/getHomeAd.
	 */
	public static class AdvertisingCacheUtil {

		public static void saveAdvertisings(AdList.Datas datas) {
			// KvCache.saveHomeAd takes a whole AdList, so the datas are wrapped in a new one
			// first.
			AdList adList = new AdList();
			adList.datas = datas;
			KvCache.saveHomeAd(adList);
		}

		public static List<AdList.Ad> queryAdvertisings() {
			return KvCache.getHomeAd();
		}
	}

	/**
	 * 直播页推荐视频
	 */
	public static class RecommendvideoLiveCacheUtil {

		public static void saveRecommendvideo(VideoBean videos) {
			write("live_recommend_video", videos);
		}

		public static VideoBean queryRecommendvideo() {
			return read("live_recommend_video", VideoBean.class);
		}
	}

	/**
	 * 直播页关注视频
	 */
	public static class AttentionvideoLiveCacheUtil {

		public static void saveAttentionvideo(VideoBean videos) {
			write("live_attention_video", videos);
		}

		public static VideoBean queryAttentionvideo() {
			return read("live_attention_video", VideoBean.class);
		}
	}

	/**
	 * 祈福礼物
	 */
	public static class GoodsCacheUtil {

		public static void save(List<Goods> goods) {
			write("goods", goods);
		}

		public static List<Goods> queryGoods() {
			return readList("goods", Goods.class);
		}
	}

	/**
	 * 视频分类
	 */
	public static class ClassifyCacheUtil {

		public static void save(List<Classify> classify) {
			write("classify", classify);
		}

		public static List<Classify> query() {
			return readList("classify", Classify.class);
		}
	}

	/**
	 * 搜索页最新视频
	 */
	public static class NewVideoCacheUtil {

		public static void save(VideoBean videos) {
			write("new_video", videos);
		}

		public static VideoBean query() {
			return read("new_video", VideoBean.class);
		}
	}

	/**
	 * 搜索页最热视频
	 */
	public static class HotVideoCacheUtil {

		public static void save(VideoBean videos) {
			write("hot_video", videos);
		}

		public static VideoBean query() {
			return read("hot_video", VideoBean.class);
		}
	}

	/**
	 * 置顶聊天的好友手机号
	 */
	public static class MsgTopUtil {

		public static void save(List<String> phones) {
			write("msg_top", phones);
		}

		/**
		 * Returns an empty list when no phones have been saved.
		 */
		public static List<String> queryAll() {
			return readList("msg_top", String.class);
		}
	}

	/**
	 * 关闭消息提醒的好友手机号
	 */
	public static class MsgRemindUtil {

		public static void save(List<String> phones) {
			write("msg_remind", phones);
		}

		public static List<String> queryAll() {
			return readList("msg_remind", String.class);
		}
	}

	/**
	 * 许愿视频素材
	 */
	public static class WishVideoSelectCacheUtil {

		public static void save(WishVideoSelect videos) {
			write("wish_video_select", videos);
		}
	}
}
