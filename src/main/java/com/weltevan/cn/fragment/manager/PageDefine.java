/*
 * Builds a fixed table, at class-load time, that maps slash-separated page names to the fragment
 * classes that render them, and lets callers resolve a name with findPage. Each entry is a
 * PageInfo holding the page class, an optional Bundle of default arguments, an optional affinity
 * string and a single flag. All registrations go through the same chain of overloads, which fills
 * in defaults and ends in one map insert. PageInfo is Parcelable, so a resolved entry can be put
 * into a Bundle or Intent and rebuilt later by reloading its class from the stored class name.
 */
package com.weltevan.cn.fragment.manager;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.weltevan.cn.GuideFragment;
import com.weltevan.cn.fragment.ui.AudiovisualFragment;
import com.weltevan.cn.fragment.ui.ChannelByCategoryFragment;
import com.weltevan.cn.fragment.ui.ChannelCategoryFragment;
import com.weltevan.cn.fragment.ui.ChannelDynamicComDetailFragment;
import com.weltevan.cn.fragment.ui.ChannelHomeFragment;
import com.weltevan.cn.fragment.ui.ChannelVideoWorksFragment;
import com.weltevan.cn.fragment.ui.ForgetPasswordFragment;
import com.weltevan.cn.fragment.ui.GuardianRankFragment;
import com.weltevan.cn.fragment.ui.HomeHotAlbumsFragment;
import com.weltevan.cn.fragment.ui.HomePageFragment;
import com.weltevan.cn.fragment.ui.Html5Fragment;
import com.weltevan.cn.fragment.ui.ImageViewFragment;
import com.weltevan.cn.fragment.ui.LiveShowFragment;
import com.weltevan.cn.fragment.ui.LoginFragment;
import com.weltevan.cn.fragment.ui.PlayerForeshowDetailFragment;
import com.weltevan.cn.fragment.ui.PlayerForeshowFragment;
import com.weltevan.cn.fragment.ui.PlayingListFragment;
import com.weltevan.cn.fragment.ui.ProtoolFragment;
import com.weltevan.cn.fragment.ui.RegisterFragment;
import com.weltevan.cn.fragment.ui.RemindSettingFragment;
import com.weltevan.cn.fragment.ui.SearchMoreFragment;
import com.weltevan.cn.fragment.ui.ShareFragment;
import com.weltevan.cn.fragment.ui.SubjectFragment;
import com.weltevan.cn.fragment.ui.SubscriptionFragment;
import com.weltevan.cn.fragment.ui.album.AlbumFragment;
import com.weltevan.cn.fragment.ui.album.DownloadAlbumVideoFragment;
import com.weltevan.cn.fragment.ui.collection.CollectFragment;
import com.weltevan.cn.fragment.ui.friends.CheckMessageFragment;
import com.weltevan.cn.fragment.ui.friends.FriendInformationFragment;
import com.weltevan.cn.fragment.ui.friends.FriendListFragment;
import com.weltevan.cn.fragment.ui.friends.FriendNetFragment;
import com.weltevan.cn.fragment.ui.friends.MessageListFragment;
import com.weltevan.cn.fragment.ui.friends.MoreCommentFragment;
import com.weltevan.cn.fragment.ui.friends.NewFriendFragment;
import com.weltevan.cn.fragment.ui.friends.SearchFriendResultFragment;
import com.weltevan.cn.fragment.ui.friends.SendBehaviorFragment;
import com.weltevan.cn.fragment.ui.friends.SendPicFragment;
import com.weltevan.cn.fragment.ui.friends.SendTextFragment;
import com.weltevan.cn.fragment.ui.home.CategoryDetailFragment;
import com.weltevan.cn.fragment.ui.home.ChannelFragment;
import com.weltevan.cn.fragment.ui.home.HotAlbumsFragment;
import com.weltevan.cn.fragment.ui.home.HotVideoFragment;
import com.weltevan.cn.fragment.ui.home.OrgHomeFragment;
import com.weltevan.cn.fragment.ui.mine.ApplyChannelFragment;
import com.weltevan.cn.fragment.ui.mine.ApplyChannelProtocolFragment;
import com.weltevan.cn.fragment.ui.mine.AreaUpdateFragment;
import com.weltevan.cn.fragment.ui.mine.CalendarFragment;
import com.weltevan.cn.fragment.ui.mine.DownloadFragment;
import com.weltevan.cn.fragment.ui.mine.EmailUpdateFragment;
import com.weltevan.cn.fragment.ui.mine.ExpenseListFragment;
import com.weltevan.cn.fragment.ui.mine.MineCollectionFragment;
import com.weltevan.cn.fragment.ui.mine.MyDownloadVideoFragment;
import com.weltevan.cn.fragment.ui.mine.MyInformationFragment;
import com.weltevan.cn.fragment.ui.mine.MyMessageDetailFragment;
import com.weltevan.cn.fragment.ui.mine.MyMessageFragment;
import com.weltevan.cn.fragment.ui.mine.MyReservationFragment;
import com.weltevan.cn.fragment.ui.mine.NicknameUpdateFragment;
import com.weltevan.cn.fragment.ui.mine.OpinionFeedbackFragment;
import com.weltevan.cn.fragment.ui.mine.PreviewPicFragment;
import com.weltevan.cn.fragment.ui.mine.PrivacySettingFragment;
import com.weltevan.cn.fragment.ui.mine.RecommendAppFragment;
import com.weltevan.cn.fragment.ui.mine.SelectPicFragment;
import com.weltevan.cn.fragment.ui.mine.SelfTwoDimensionCodeFragment;
import com.weltevan.cn.fragment.ui.mine.SettingFragment;
import com.weltevan.cn.fragment.ui.mine.SexUpdateFragment;
import com.weltevan.cn.fragment.ui.mine.SignatureUpdateFragment;
import com.weltevan.cn.fragment.ui.mine.UpdateBirthdayFragment;
import com.weltevan.cn.fragment.ui.mine.UpdatePasswordFragment;
import com.weltevan.cn.fragment.ui.mine.WeltevanAboutFragment;
import com.weltevan.cn.fragment.ui.mine.WeltevanIdUpdateFragment;
import com.weltevan.cn.fragment.ui.play.AuditionCategoryFragment;
import com.weltevan.cn.fragment.ui.play.BlessingPocketFragment;
import com.weltevan.cn.fragment.ui.play.PlayerFullScreenFragment;
import com.weltevan.cn.fragment.ui.play.VideoCommDetailFragment;
import com.weltevan.cn.fragment.ui.play.VideoPlayerFragment;
import com.weltevan.cn.fragment.ui.play.VideoPlayerHistoryFragment;
import com.weltevan.cn.fragment.ui.play.VideoRePlayerFragment;
import com.weltevan.cn.fragment.ui.play.VideoWorksListFragment;
import com.weltevan.cn.fragment.ui.search.SearchFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static state. The map is filled once in the static initializer and then only read
 * through findPage, so the set of names is fixed for the life of the process.
 */
public class PageDefine {

	 /**
	  * Keyed by page name. HashMap.put replaces an existing key, so registering the same name
	  * twice keeps only the later entry. The names registered below are all distinct, so none is
	  * overwritten.
	  */
	 private static final Map<String, PageInfo> pages = new HashMap<String, PageInfo>();

	    static {
	    	// Every registration in this block ends with params null and single false. Only
	    	// "apply/cprotocol" and "channel/home" pass the three-argument overload and so get a
	    	// non-null affinity, "apply" and "channel". Names are matched as whole strings:
	    	// "mine/setting/remind" has no tie to "mine/setting" apart from its text.
	    	registerPage("home/page", HomePageFragment.class);
	    	registerPage("liveshow", LiveShowFragment.class);
	    	registerPage("guide", GuideFragment.class);
 	    	registerPage("subscription", SubscriptionFragment.class);
 	    	registerPage("login", LoginFragment.class);
 	    	registerPage("fullscreenPlay", PlayerFullScreenFragment.class);
 	    	registerPage("html", Html5Fragment.class);
 	    	registerPage("friend/sendpic/selectpic", SelectPicFragment.class);
 	    	registerPage("preview", PreviewPicFragment.class);
 	    	registerPage("subject", SubjectFragment.class);
 	    	registerPage("search", SearchFragment.class);
 	    	registerPage("search/more", SearchMoreFragment.class);
 	    	//我的模块
 	    	registerPage("mine/information", MyInformationFragment.class);
 	    	registerPage("mine/updateBirthday", UpdateBirthdayFragment.class);
 	    	registerPage("mine/information/setArea", AreaUpdateFragment.class);
 	    	registerPage("mine/information/setPassword", UpdatePasswordFragment.class);
 	    	registerPage("mine/information/setNickname", NicknameUpdateFragment.class);
 	    	registerPage("mine/information/setSignature", SignatureUpdateFragment.class);
 	    	registerPage("mine/information/setSex", SexUpdateFragment.class);
 	    	registerPage("mine/information/setxiaozaiid", WeltevanIdUpdateFragment.class);
 	    	registerPage("mine/information/setEmail", EmailUpdateFragment.class);
 	    	registerPage("mine/collect", CollectFragment.class);
 	    	registerPage("mine/download", DownloadFragment.class);
 	    	registerPage("mine/feedback", OpinionFeedbackFragment.class);
 	    	registerPage("mine/twoDimensionCode", SelfTwoDimensionCodeFragment.class);
 	    	registerPage("mine/setting", SettingFragment.class);
 	    	registerPage("mine/setting/remind", RemindSettingFragment.class);
 	    	registerPage("mine/setting/privacy", PrivacySettingFragment.class);
 	    	registerPage("mine/setting/about", WeltevanAboutFragment.class);
 	    	registerPage("mine/calendar", CalendarFragment.class);
 	    	registerPage("mine/expense", ExpenseListFragment.class);
 	    	registerPage("mine/reservation", MyReservationFragment.class);
 	    	registerPage("mine/message", MyMessageFragment.class);
 	    	registerPage("mine/message/details", MyMessageDetailFragment.class);
 	    	registerPage("mine/collection", MineCollectionFragment.class);
 	    	registerPage("mine/video/download", MyDownloadVideoFragment.class);
 	    	//申请
 	    	registerPage("apply/cprotocol", ApplyChannelProtocolFragment.class, "apply");
 	    	registerPage("apply/channel", ApplyChannelFragment.class);
 	    	//播放器模块
 	    	registerPage("video", VideoPlayerFragment.class);
 	    	registerPage("video/history", VideoPlayerHistoryFragment.class);
 	    	//登录
 	    	registerPage("login/register", RegisterFragment.class);
 	    	registerPage("login/findpwd", ForgetPasswordFragment.class);
 	    	registerPage("playing/list", PlayingListFragment.class);
 	    	//预告页面
 	    	registerPage("player/foreshow", PlayerForeshowFragment.class);
 	    	registerPage("player/foreshowdetail", PlayerForeshowDetailFragment.class);
 	    	//频道首页
 	    	registerPage("channel/home", ChannelHomeFragment.class, "channel");
 	    	//频道动态详情
 	    	registerPage("dynamic/detail", ChannelDynamicComDetailFragment.class);
 	    	//频道影视作品
 	    	registerPage("channel/audiovisual", AudiovisualFragment.class);
 	    	//频道目录
 	    	registerPage("channel/category", ChannelCategoryFragment.class);
 	    	//频道列表
 	    	registerPage("channel/list/bycategory", ChannelByCategoryFragment.class);
 	    	registerPage("login/register/protool", ProtoolFragment.class);
 	    	registerPage("channel/videos", ChannelVideoWorksFragment.class);
 	    	//福袋
 	    	registerPage("video/pocket", BlessingPocketFragment.class);
 	    	//试听分类
 	    	registerPage("channel/audition", AuditionCategoryFragment.class);
 	    	registerPage("video/comm/detail", VideoCommDetailFragment.class);
 	    	//回放
 	    	registerPage("video/replay", VideoRePlayerFragment.class);
 	    	//守护排行
 	    	registerPage("guardian/rank", GuardianRankFragment.class);
 	    	//频道影视作品列表
 	    	registerPage("video/works/list", VideoWorksListFragment.class);
 	    	//热门频道列表
 	    	registerPage("hot/channel", ChannelFragment.class);
 	    	//热门专辑列表
 	    	registerPage("hot/albums", HotAlbumsFragment.class);
 	    	//热门视频列表
 	    	registerPage("hot/video", HotVideoFragment.class);
 	    	//机构首页
 	    	registerPage("org/home", OrgHomeFragment.class);
 	    	//分类
 	    	registerPage("category/home", CategoryDetailFragment.class);
 	    	//专辑下载
 	    	registerPage("album/download/video", DownloadAlbumVideoFragment.class);
 	    	//应用推荐页面
 	    	registerPage("recommend/app", RecommendAppFragment.class);
 	    	//分享页面
 	    	registerPage("share", ShareFragment.class);
 	    	//查看图片
 	    	registerPage("image/browser", ImageViewFragment.class);
 	    	//专辑列表
 	    	registerPage("home/album", AlbumFragment.class);
 	    	//首页的热门专辑
 	    	registerPage("home/hotalbums", HomeHotAlbumsFragment.class);
 	    	//好友
 	    	registerPage("friend/list", FriendListFragment.class);
 	    	registerPage("friend/net", FriendNetFragment.class);
 	    	registerPage("friend/sendbehavior", SendBehaviorFragment.class);
 	    	registerPage("friend/moreComment", MoreCommentFragment.class);
 	    	registerPage("friend/information", FriendInformationFragment.class);
 	    	// Two names resolve to the same fragment class. They differ only in the name and in
 	    	// what the caller puts in the arguments, since neither entry carries params.
 	    	registerPage("friend/addfriends", FriendInformationFragment.class);
 	    	registerPage("friend/msglist", MessageListFragment.class);
 	    	registerPage("friend/checkmsg", CheckMessageFragment.class);
 	    	registerPage("friend/sendpic", SendPicFragment.class);
 	    	registerPage("friend/sendtext", SendTextFragment.class);
 	    	registerPage("friend/search_result", SearchFriendResultFragment.class);
 	    	registerPage("friend/new_friend", NewFriendFragment.class);
	    }

	/**
	 * Shortest form: no default params, no affinity and single false. For example, ("login",
	 * LoginFragment.class) is stored as PageInfo("login", LoginFragment.class, null, null, false).
	 */
	private static void registerPage(String pageName, Class<? extends PageFragment> pageClass) {
		registerPage(pageName, pageClass, false);
	}

	/**
	 * Adds the single flag but keeps both params and affinity null. No registration in this file
	 * calls it directly.
	 */
	private static void registerPage(String pageName, Class<? extends PageFragment> pageClass, boolean single) {
		registerPage(pageName, pageClass, null, null, single);
	}
	
	/**
	 * Affinity-only form. It forwards with single false, so ("channel/home", ..., "channel")
	 * becomes PageInfo(name, class, null, "channel", false).
	 */
	private static void registerPage(String pageName, Class<? extends PageFragment> pageClass, String affinity) {
		registerPage(pageName, pageClass, affinity, false);
	}

	/**
	 * Lets an affinity and the single flag be set together, with params still null.
	 */
	private static void registerPage(String pageName, Class<? extends PageFragment> pageClass, String affinity, boolean single) {
		registerPage(pageName, pageClass, null, affinity, single);
	}

	/**
	 * Only this overload writes to the map. Every other overload funnels here, so a check or
	 * default added here covers all registrations.
	 */
	private static void registerPage(String pageName, Class<? extends PageFragment> pageClass, Bundle params, String affinity, boolean single) {
		pages.put(pageName, new PageInfo(pageName, pageClass, params, affinity, single));
	}

	/**
	 * Exact-key lookup. It returns null for an unknown name, a name with different case or a
	 * trailing slash, and for null itself, because HashMap accepts a null key and none is ever
	 * stored. Callers must handle a null result.
	 */
	public static PageInfo findPage(String pageName) {
		return pages.get(pageName);
	}

	/**
	 * Immutable after construction: the fields are package-private and only the constructors
	 * assign them. It travels through a Parcel so a page description can be saved and restored
	 * along with other Android state.
	 */
	public static class PageInfo implements Parcelable{

		/**
		 * Standard creator needed for Parcel.readParcelable and for typed arrays. newArray only
		 * allocates; its slots start as null.
		 */
		public static final Parcelable.Creator<PageInfo> CREATOR = new Parcelable.Creator<PageInfo>() {
			public PageInfo createFromParcel(Parcel in) {
				return new PageInfo(in);
			}

			public PageInfo[] newArray(int size) {
				return new PageInfo[size];
			}
		};

		/**
		 * Reads fields in exactly the order writeToParcel writes them: name, class name, params,
		 * affinity. Changing the order on one side without the other would misread every later
		 * field.
		 */
		public PageInfo(Parcel in) {
			pageName = in.readString();
			// The class travels as its fully qualified name, because a Class object cannot be
			// written to a Parcel.
			String className = in.readString();
			// Any failure to load or cast is caught and printed. pageClass then keeps its null
			// initializer, so the object is still built but getPageClass returns null.
			try {
				pageClass = (Class<? extends PageFragment>) Class.forName(className);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The class loader passed here is the one used to find the stored object's creator
			// while reading. When writeParcelable was given null, this reads back null.
			params = in.readParcelable(getClass().getClassLoader());
			affinity = in.readString();
		}

		/**
		 * Registration key. It is also parcelled, though no accessor exposes it.
		 */
		String pageName;
		/**
		 * The fragment type to create for this page. It can only be null when reloading by name
		 * from a Parcel failed.
		 */
		Class<? extends PageFragment> pageClass = null;
		/**
		 * Default arguments. Every registration in this file leaves them null, so they only become
		 * non-null through the public constructor or a Parcel written from such an object.
		 */
		Bundle params = null;
		/**
		 * Null unless the registration supplied one. It is returned as-is, so callers compare it
		 * directly.
		 */
		String affinity;
		/**
		 * Set only from the constructor argument. The Parcel constructor never assigns it, so an
		 * object rebuilt from a Parcel keeps the default false.
		 */
		boolean single;

		/**
		 * Stores the arguments as given and validates nothing. A null pageClass passed here is
		 * accepted.
		 */
		public PageInfo(String pageName, Class<? extends PageFragment> pageClass, Bundle params, String affinity, boolean single) {
			this.pageName = pageName;
			this.pageClass = pageClass;
			this.params = params;
			this.affinity = affinity;
			this.single = single;
		}

		public String getAffinity() {
			return affinity;
		}

		public boolean isSingle() {
			return single;
		}

		public Class<? extends PageFragment> getPageClass() {
			return pageClass;
		}

		/**
		 * Hands out a new Bundle built from the stored one. Adding or removing keys on the result
		 * does not change the registered defaults, though values that are themselves mutable
		 * objects are still shared. When no defaults exist it returns null rather than an empty
		 * Bundle.
		 */
		public Bundle getParams() {
			return params != null ? new Bundle(params) : null;
		}

		@Override
		public int describeContents() {
			// Returns 0 because no file descriptors are written.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(pageName);
			out.writeString(pageClass.getName());
			out.writeParcelable(params, flags);
			out.writeString(affinity);
		}

	}

}
