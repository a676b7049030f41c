/*
 * Maps every server operation the app uses to a relative path and to the ResponseResult subclass
 * that models its reply, and holds base URLs built from RndApplication.serverUrl. Each constant is
 * created through the one two-argument constructor and starts with POST as its request method, and
 * setMethod is the only way to change that. getOpt hands out the path after passing it through
 * Utils.getSL, getClazz gives the reply type and getRequestMethod gives the sending mode. The
 * static URL strings are computed once, when the enum is first loaded, so RndApplication.serverUrl
 * must already hold its final value before any code touches ApiType.
 */
package com.weltevan.cn.protocol;

import com.weltevan.cn.RndApplication;
import com.weltevan.cn.beans.AppVersion;
import com.weltevan.cn.beans.discover.BuddhismCircleList;
import com.weltevan.cn.beans.discover.CommentListMain;
import com.weltevan.cn.beans.mine.ChangeInfo;
import com.weltevan.cn.beans.mine.ConsumeFubiBean;
import com.weltevan.cn.beans.mine.MeritBookList;
import com.weltevan.cn.beans.mine.MyAttentionList;
import com.weltevan.cn.beans.mine.MyQuestionDetail;
import com.weltevan.cn.beans.mine.MyQuestionList;
import com.weltevan.cn.beans.mine.MyTrendsList;
import com.weltevan.cn.beans.mine.UploadHead;
import com.weltevan.cn.beans.mine.VersionCheckList;
import com.weltevan.cn.protocol.bean.AlbumDetail;
import com.weltevan.cn.protocol.bean.AlbumVideoList;
import com.weltevan.cn.protocol.bean.Attention;
import com.weltevan.cn.protocol.bean.AttentionOrg;
import com.weltevan.cn.protocol.bean.AuditResponse;
import com.weltevan.cn.protocol.bean.CategoryAblumsList;
import com.weltevan.cn.protocol.bean.CategoryList;
import com.weltevan.cn.protocol.bean.ChannelByCategory;
import com.weltevan.cn.protocol.bean.ChannelMasterList;
import com.weltevan.cn.protocol.bean.CollectionAlbumList;
import com.weltevan.cn.protocol.bean.CollectionListResponse;
import com.weltevan.cn.protocol.bean.CommentDeleteResponse;
import com.weltevan.cn.protocol.bean.CommentPaiseResponse;
import com.weltevan.cn.protocol.bean.CommentReplyResponse;
import com.weltevan.cn.protocol.bean.CommentResponse;
import com.weltevan.cn.protocol.bean.CountFlower;
import com.weltevan.cn.protocol.bean.HomeCategoryList;
import com.weltevan.cn.protocol.bean.HomeOrgList;
import com.weltevan.cn.protocol.bean.HomeRecommendResponse;
import com.weltevan.cn.protocol.bean.HotAblumsList;
import com.weltevan.cn.protocol.bean.FriendInfoResponse;
import com.weltevan.cn.protocol.bean.FriendListBeanResponse;
import com.weltevan.cn.protocol.bean.FriendNetListResponse;
import com.weltevan.cn.protocol.bean.HotVideoList;
import com.weltevan.cn.protocol.bean.IsMuteResponse;
import com.weltevan.cn.protocol.bean.LiveVideoList;
import com.weltevan.cn.protocol.bean.MemberDealNewSales;
import com.weltevan.cn.protocol.bean.OrganizationList;
import com.weltevan.cn.protocol.bean.Rate;
import com.weltevan.cn.protocol.bean.RechargeListResponse;
import com.weltevan.cn.protocol.bean.RecommendAppResponse;
import com.weltevan.cn.protocol.bean.RecommendVideoResponse;
import com.weltevan.cn.protocol.bean.ReplayLiveVideo;
import com.weltevan.cn.protocol.bean.ReplayVideoList;
import com.weltevan.cn.protocol.bean.SearchLiveOrReplayList;
import com.weltevan.cn.protocol.bean.SearchResultInfo;
import com.weltevan.cn.protocol.bean.SearchVideoList;
import com.weltevan.cn.protocol.bean.SingleWishResponse;
import com.weltevan.cn.protocol.bean.SubscribeMasterLlist;
import com.weltevan.cn.protocol.bean.UserDefinedCategory;
import com.weltevan.cn.protocol.bean.UserDefinedVideoList;
import com.weltevan.cn.protocol.bean.UserTotalAmount;
import com.weltevan.cn.protocol.bean.VideoAndAlbumResponse;
import com.weltevan.cn.protocol.bean.VideoCommentResponse;
import com.weltevan.cn.protocol.bean.VideoRecommendResponse;
import com.weltevan.cn.protocol.bean.VideoReplay;
import com.weltevan.cn.protocol.bean.VideoReplayMore;
import com.weltevan.cn.protocol.bean.VideoResponse;
import com.weltevan.cn.protocol.beans.AdList;
import com.weltevan.cn.protocol.beans.AppRechargefirst;
import com.weltevan.cn.protocol.beans.ArticleDetail;
import com.weltevan.cn.protocol.beans.ArticleList;
import com.weltevan.cn.protocol.beans.AttentionChannel;
import com.weltevan.cn.protocol.beans.Begin;
import com.weltevan.cn.protocol.beans.CalendarResponse;
import com.weltevan.cn.protocol.beans.CategoryChildResponse;
import com.weltevan.cn.protocol.beans.ChannelAlbumList;
import com.weltevan.cn.protocol.beans.ChannelDynamic;
import com.weltevan.cn.protocol.beans.ChannelDynamicComlist;
import com.weltevan.cn.protocol.beans.ChannelDynamicPaise;
import com.weltevan.cn.protocol.beans.ChannelMore;
import com.weltevan.cn.protocol.beans.ChannelRelated;
import com.weltevan.cn.protocol.beans.ChannelVideoLib;
import com.weltevan.cn.protocol.beans.CollectionBean;
import com.weltevan.cn.protocol.beans.DemandInteractionResponse;
import com.weltevan.cn.protocol.beans.FriendPhonelist;
import com.weltevan.cn.protocol.beans.FriendSearch;
import com.weltevan.cn.protocol.beans.FriendWishlist;
import com.weltevan.cn.protocol.beans.GetChannelInfo;
import com.weltevan.cn.protocol.beans.GetFilterWords;
import com.weltevan.cn.protocol.beans.GetNoticeContent;
import com.weltevan.cn.protocol.beans.HomeTitleResponse;
import com.weltevan.cn.protocol.beans.LoginResult;
import com.weltevan.cn.protocol.beans.MasterImages;
import com.weltevan.cn.protocol.beans.MasterInfo;
import com.weltevan.cn.protocol.beans.MasterQuotations;
import com.weltevan.cn.protocol.beans.MasterTrends;
import com.weltevan.cn.protocol.beans.MyArticleList;
import com.weltevan.cn.protocol.beans.NewCommentBean;
import com.weltevan.cn.protocol.beans.OrgInfo;
import com.weltevan.cn.protocol.beans.PreAdDetails;
import com.weltevan.cn.protocol.beans.RecommendChannel;
import com.weltevan.cn.protocol.beans.RewardInfo;
import com.weltevan.cn.protocol.beans.ShowMasterList;
import com.weltevan.cn.protocol.beans.SystemMessageResponse;
import com.weltevan.cn.protocol.beans.UserAttentionMasterResponse;
import com.weltevan.cn.protocol.beans.UserRegisterResult;
import com.weltevan.cn.protocol.beans.VideoBean;
import com.weltevan.cn.protocol.beans.WishVideoSelect;
import com.weltevan.cn.utils.Utils;

/**
 * Each constant is a single shared instance, so its fields, notably requestMethod, act as global
 * state for the whole app; every path given below begins with "/app/".
 */
public enum ApiType {
	/**
	 * No constant calls setMethod at declaration, so all of them report POST until some code
	 * changes one at run time.
	 */
	CALENDAR("/app/calendar", CalendarResponse.class),//获取日历
    USER_UPDATE("/app/user/update", ChangeInfo.class),//修改头像昵称
    APP_RECHARGEFIRST("/app/rechargefirst", AppRechargefirst.class),//获取app是否首次充值
    /**
     * AD_LIST and AD_LIVE_LIST differ only in path; both replies are modelled by the same AdList
     * type.
     */
    AD_LIST("/app/secondary/advertisingNew/findAdList", AdList.class),//点播广告
    AD_LIVE_LIST("/app/secondary/advertisingNew/findAdNewList", AdList.class),//直播广告
    AD_DETAIL_FORSHOW("/app/secondarytwo/live/findVideoIdAndMemberIdHerald", PreAdDetails.class),//广告信息
    /**
     * THIRD_LOGIN shares LoginResult with USER_LOGIN, so both login routes yield the same reply
     * shape.
     */
    THIRD_LOGIN("/app/secondaryTwo/thirdUser/thirdLogin", LoginResult.class),//第三方登陆
    HOME_RECOMMEND("/app/secondaryTwo/TwoPointThree/indexList", HomeRecommendResponse.class),//首页 推荐 列表（包括直播和点播）
    /**
     * HOME_CHANNEL, HOT_CHANNEL and HOTTEST_CHANLMASTER all use ChannelMasterList, so a field
     * added to that class affects all three replies.
     */
    HOME_CHANNEL("/app/secondaryTwo/channelNew/indexMstList", ChannelMasterList.class),//首页 推荐,最热 频道列表
    HOT_CHANNEL("/app/secondaryTwo/index/hotMasterMstMore", ChannelMasterList.class),//最热 频道更多
    /**
     * HotVideoList is shared by HOT_VIDEO_MORE, HOT_PLAYING_VIDEO_MORE, NEWEST_VIDEO_LIST and
     * HOTTEST_VIDEO_LIST.
     */
    HOT_VIDEO_MORE("/app/secondaryTwo/index/hotVideoMore", HotVideoList.class),//最热 视频 更多
    HOT_PLAYING_VIDEO_MORE("/app/secondaryTwo/index/findVideoNewMore", HotVideoList.class),//正在播放 视频 更多
    HOT_ABLUMS_MORE("/app/secondaryTwo/TwoPointThree/boutiqueAlbumMore", HotAblumsList.class),//首页 推荐 专辑更多
    /**
     * HomeOrgList models HOME_ORG, SEARCH_CHANNEL_LIST, SEARCH_CHANNEL_TWO and ORG_VIDEO_LIST
     * alike.
     */
    HOME_ORG("/app/secondaryTwo/channelNew/findAll", HomeOrgList.class),//首页 机构列表
    /**
     * The first-level and second-level category calls, CAGETORY_LIST and CAGETORY_SECONDARY_LIST,
     * share HomeCategoryList, so both levels carry the same fields.
     */
    CAGETORY_LIST("/app/secondaryTwo/classifyContent/classifyContentList", HomeCategoryList.class),//首页 推荐 左侧分类列表
    VIDEO_LIVE_LIST("/app/secondarytwo/live/findLiveList", LiveVideoList.class),//直播列表
    CAGETORY_SECONDARY_LIST("/app/secondaryTwo/classifyContent/findChildByIdList", HomeCategoryList.class),//首页 推荐 左侧分类 二级 子类列表
    /**
     * CategoryAblumsList is the reply type for CAGETORY_ALBUMS_LIST, SEARCH_ALBUMS_LIST and
     * ORG_ALBUMS_LIST.
     */
    CAGETORY_ALBUMS_LIST("/app/secondaryTwo/classifyContent/findByClassIdAlbumList", CategoryAblumsList.class),//根据一级或二级分类id查找专辑
    SEARCH_ALBUMS_LIST("/app/secondaryTwo/index/searchAlbum", CategoryAblumsList.class),//搜索模块 搜索专辑
    SEARCH_VIDEO_LIST("/app/secondaryTwo/index/searchVideo", SearchVideoList.class),//搜索模块 搜索视频
    SEARCH_CHANNEL_LIST("/app/secondaryTwo/index/searchChannel", HomeOrgList.class),//搜索模块 搜索频道
    SEARCH_CHANNEL_TWO("/app/secondaryTwo/index/searchChannelTwo", HomeOrgList.class),//搜索模块 搜索频道
    SEARCH_LIVE_OR_REPLAY_LIST("/app/secondaryTwo/index/searchLive", SearchLiveOrReplayList.class),//搜索模块 搜索 回播和直播
    ORG_ALBUMS_LIST("/app/secondaryTwo/album/findAlbumAllListByOrganizationId", CategoryAblumsList.class),//根据机构id查找专辑
    ORG_VIDEO_LIST("/app/secondaryTwo/album/findChannelAllListByOrganizationId", HomeOrgList.class),//根据机构id查找频道
    /**
     * HotAblumsList serves HOT_ABLUMS_MORE, VIDEO_RECOMMEND_ALBUM, HOT_ALBUMS_LIST and
     * GET_RECOMMEND_ALBUM, while HOT_MORE_ALBUMS uses the separate HotMoreAlbums type.
     */
    VIDEO_RECOMMEND_ALBUM("/app/secondaryTwo/album/findrecommendByVideoId", HotAblumsList.class),//根据视频id查找相关专辑
    GET_AUDIT_FLAG("/app/secondary/sysAuditNew/getAuditflag", AuditResponse.class),//获取审核结果
    GET_CHANNEL_CATORY("/app/secondary/masterMstNew/getClassifyNewAll", CategoryList.class),//获取频道分类
    /**
     * This path is identical to the one CHANNEL_MASTER_LIST uses, yet the reply is typed
     * ChannelByCategory here and SubscribeMasterLlist there: the constant chosen, not the path,
     * decides how that reply is modelled.
     */
    GET_CHANNEL_BY_CATORY("/app/secondary/masterMstNew/getMasterMstListByClassifyNewId", ChannelByCategory.class),//获取相应分类下的频道列表
    RECOMMEND_CHANNEL("/app/secondary/masterMstNew/findRecommendedChannel", RecommendChannel.class),//获取推荐频道列表
    ATTENTION_CHANNEL("/app/secondaryTwo/channelNew/findAttentionChannel", AttentionChannel.class),//获取收藏频道列表
    GET_CHANNEL_INFO("/app/secondaryTwo/channelNew/getMasterMst", GetChannelInfo.class),//查询频道信息
    GET_FILTER_WORDS("/app/secondarytwo/live/getMinCode", GetFilterWords.class),//不良词汇过滤
    ADD_REPORT_INFO("/app/secondarytwo/liveTipoff/add", GetChannelInfo.class),//直播举报
    GET_REWARD_INFO("/app/secondaryTwo/gifts/findAllGifts", RewardInfo.class),//查询所有礼物信息
    /**
     * Constants typed as plain ResponseResult, like this one, model nothing beyond the base
     * class's own fields, so any extra data in those replies has no field to go into.
     */
    LEAVE_CHAT_ROOM("/app/secondarytwo/live/misOnLineNum", ResponseResult.class),//退出频道
    GET_NOTICE_CONTENT("/app/secondaryTwo/liveNotice/getNoticeContent", GetNoticeContent.class),
    GET_ORG_INFO("/app/secondaryTwo/channelNew/findChannlDetails", OrgInfo.class),//根据频道id机构信息
    CHANNEL_VIDEOLIB("/app/secondary/videoNew/findVideoList", ChannelVideoLib.class),//频道视频库
    /**
     * CHANNEL_ABLUM and LIVE_VIDEO_WORKS share ChannelAlbumList.
     */
    CHANNEL_ABLUM("/app/secondaryTwo/album/findAlbumListByChannelId", ChannelAlbumList.class),//根据频道id查频道专辑列表信息
    LIVE_VIDEO_WORKS("/app/secondaryTwo/album/findLiveAndAlbumAllByChannelId", ChannelAlbumList.class),//直播和视频作品
    /**
     * CHANNEL_RELATED and VIDEO_RELATED both use ChannelRelated although their paths sit under
     * different prefixes.
     */
    CHANNEL_RELATED("/app/secondary/showNew/getShowList", ChannelRelated.class),//相关展示查询
    CHANNEL_DYNAMIC("/app/secondary/masterTrendsNew/getMasterTrendsList", ChannelDynamic.class),//获取频道动态信息
    /**
     * Adding a dynamic comment is typed ChannelDynamic, the same type as the CHANNEL_DYNAMIC list
     * call above.
     */
    CHANNEL_DYNAMIC_COMMENT("/app/secondary/masterTrendsNew/addContent", ChannelDynamic.class),//频道动态评论
    CHANNEL_DYNAMIC_PAISE("/app/secondary/masterTrendsNew/addTrendsPraise", ChannelDynamicPaise.class),//频道动态点赞
    CHANNEL_DYNAMIC_COMLIST("/app/secondary/masterTrendsNew/getCommentList", ChannelDynamicComlist.class),//频道动态评论列表
    VIDEO_RELATED("/app/secondary/videoShowNew/findVideoList", ChannelRelated.class),//相关展示查询（视频）
    VIDEO_RECOMMEND("/app/secondary/videoNew/recommendVideo", RecommendVideoResponse.class),//获取推荐视频列表
    /**
     * Top-level comments and their replies are modelled by different types: VideoCommentResponse
     * here, CommentReplyResponse for VIDEO_COMMENT_ALLREPLY.
     */
    VIDEO_COMMENT_LIST("/app/secondary/videoCommentsNew/getCommentList", VideoCommentResponse.class),//获取视频的评论列表
    VIDEO_COMMENT("/app/secondary/videoCommentsNew/addVideoComment", CommentResponse.class),//视频评论接口
    VIDEO_COMMENT_REPLY("/app/secondary/videoCommentsNew/addCommentRevert", ResponseResult.class),//视频评论回复接口
    VIDEO_COMMENT_PAISE("/app/secondary/videoCommentsPraiseNew/addCommentsPraiseNew", CommentPaiseResponse.class),//评论赞接口
    VIDEO_COMMENT_DELETE("/app/secondary/videoCommentsNew/deleteVideoComment", CommentDeleteResponse.class),//删除评论
    SEND_BLESSING_POCKET("/app/eachChildNew/addEachChildNew", ResponseResult.class),//发放红包
    VIDEO_COMMENT_ALLREPLY("/app/secondary/videoCommentsNew/getAnswerCommentList", CommentReplyResponse.class),//评论回复列表
    VIDEO_GET_RECOMMEND("/app/secondary/videoNew/getRecommendVideo", VideoRecommendResponse.class),//获取推荐视频
    VIDEO_ADD_PLAYNUM("/app/secondary/videoNew/addPlayNum", ResponseResult.class),//记录播放次数
    VIDEO_ADD_ONLINE("/app/secondary/videoNew/addOnlineNum", ResponseResult.class),//增加在线人数
    VIDEO_DIFF_ONLINE("/app/secondary/videoNew/minOnlineNum", ResponseResult.class),//减掉在线人数
    RECOMMEND_APP("/app/secondaryTwo/recommApp/recommAppList", RecommendAppResponse.class),
    APPLY_CHANNHEL("/app/secondaryTwo/channelPre/addChannelPre", ResponseResult.class),//申请频道接口
    /**
     * HotMoreAlbums lives in this package and so needs no import; the same holds for
     * GuardianRankResponse, ForbidSendMessage, UpdateGuardianOnlinecount and AddHistoryVideo
     * below.
     */
    HOT_MORE_ALBUMS("/app/secondaryTwo/TwoPointThree/hotAlbumMoreThree", HotMoreAlbums.class),//更多热点专辑
    CHANNEL_VIDEO_REPLAY("/app/secondarytwo/live/channelReplayVideo", VideoReplay.class),//频道回播视频
    /**
     * VIDEO_REPLAY_MORE and VIDEO_REPLAY_LIVE_MORE share VideoReplayMore, so only the path tells
     * them apart.
     */
    VIDEO_REPLAY_MORE("/app/secondarytwo/live/channelReplayLiveMore", VideoReplayMore.class),//更多接口
    VIDEO_REPLAY_LIVE_MORE("/app/secondarytwo/live/replayLiveMore", VideoReplayMore.class),//回播更多接口
    USER_TOTAL_AMOUNT("/app/userNew/getMemberUserAccountById", UserTotalAmount.class),//获取用户账户总额度
    /**
     * Same path as GET_CHANNEL_BY_CATORY; the reply type is the only difference between the two
     * constants.
     */
    CHANNEL_MASTER_LIST("/app/secondary/masterMstNew/getMasterMstListByClassifyNewId", SubscribeMasterLlist.class),//获取更多频道
    HOTTEST_CHANLMASTER("/app/secondaryTwo/channelNew/findFireChannelMaster", ChannelMasterList.class),//频道最热接口
    NEWEST_VIDEO_LIST("/app/secondaryTwo/album/findNewVideo", HotVideoList.class),//最新视频接口
    HOTTEST_VIDEO_LIST("/app/secondaryTwo/album/findFireVideo", HotVideoList.class),//最热视频接口
    HOT_ALBUMS_LIST("/app/secondaryTwo/album/fireAlbumList", HotAblumsList.class),//最热专辑接口
    USER_LOGIN("/app/userNew/login", LoginResult.class),//登陆接口
    USER_REGISTER("/app/userNew/register", UserRegisterResult.class),//用户注册接口
    USER_SMS("/app/userNew/sms", ResponseResult.class),//手机短信接口
    OPINION_FEED("/app/feedbacnkNew/addFeedbacnkNew", ResponseResult.class),//用户意见反馈接口
    /**
     * GET_VIDEO_INFO, GET_PLAYING_VIDEO and GET_NEXT_VIDEO all use VideoAndAlbumResponse, so all
     * three replies share one shape.
     */
    GET_VIDEO_INFO("/app/secondaryTwo/album/getVideoAndAlbum", VideoAndAlbumResponse.class),//获取视频和专辑信息
    GET_VIDEO_INFO_BYALBUM("/app/secondaryTwo/album/findVideoByEndflag", VideoResponse.class),//获取专辑视频列表
    GET_PLAYING_VIDEO("/app/secondarytwo/live/onLivePlay", VideoAndAlbumResponse.class),//正在直播的视频
    GET_NEXT_VIDEO("/app/secondary/videoNew/nextVideo", VideoAndAlbumResponse.class),//下一集播放视频接口
    GET_REPLAY_VIDEO_INFO("/app/secondarytwo/live/replayVideo", ReplayLiveVideo.class),//回播视频信息
    GET_REPLAY_VIDEO_LIST("/app/secondarytwo/live/replayVideoList", ReplayVideoList.class),//回播视频列表
    /**
     * Collecting a video reuses VideoResponse, the type GET_VIDEO_INFO_BYALBUM also uses.
     */
    COLLECT_VIDEO("/app/memberCollection/addMemberCollection", VideoResponse.class),//收藏视频
    ATTENTION_MASTER("/app/secondary/masterMstNew/addOrDeleteAttionChannel", Attention.class),//添加或取消收藏频道
    ATTENTION_ORG("/app/secondaryTwo/channelNew/addOrDelChannel", AttentionOrg.class),//添加或取消收藏机构
    /**
     * LIVE_FORECAST and ARTICLE both use ArticleList, while ARTICLE_DETAIL has its own
     * ArticleDetail type.
     */
    LIVE_FORECAST("/app/secondaryTwo/herald/findHeraldList", ArticleList.class),//直播预告列表
    HOME_TITLE("/app/secondaryTwo/TwoPointThree/indexTitle", HomeTitleResponse.class),//首页 title
    ARTICLE_DETAIL("/app/secondaryTwo/herald/getHeraldList", ArticleDetail.class),//查看预告文章
    MY_ARTICLE_LIST("/app/secondaryTwo/herald/myMemberHerald", MyArticleList.class),//我的文章列表接口
    LIVE_APPOINTMENT("/app/secondaryTwo/herald/addOrUpMemberHerald", ResponseResult.class),//直播预约
    /**
     * CHECK_VERSION_UPDATE and VERSION_CHECK further down are distinct calls with different paths
     * and reply types, AppVersion versus VersionCheckList.
     */
    CHECK_VERSION_UPDATE("/app/sysVersionNew/VersionCheck", AppVersion.class),//版本检测更新接口
    GET_RATE("/app/baseNew/convert", Rate.class),//数量化，百分比转化
    UPDATE_USER_INFO("/app/userNew/updateUser", ResponseResult.class),//修改用户信息
    SEARCHALL("/app/secondaryTwo/index/search", SearchResultInfo.class),//搜索模块 搜索全部
    USER_RESETPWD("/app/userNew/updatePassword", ResponseResult.class),//忘记密码
    RECHARGE_LIST("/app/MemberDealNew/findAllRechaarge", RechargeListResponse.class),//查询所有充值明细
    REWARD_SUCCESS_OR_NOT("/app/MemberDealNew/addMemberDealNewSales", MemberDealNewSales.class),//用户消费
    COLLECTION_LIST("/app/memberCollection/myMemberCollectionAlbumName", CollectionListResponse.class),//查询用户收藏列表
    CHANNEL_MORE_LIST("/app/secondary/masterMstNew/getMoreMasterMstLsit", ChannelMore.class),//更多频道
    UPDATA_PASSWORD("/app/userNew/upPassword", ResponseResult.class),//用户修改密码
    USER_DEFINED_CATEGORY("/app/secondary/customClassNew/customClassNewList", UserDefinedCategory.class),//获取自定义分类
    GET_DEFINED_VIDEO_LIST("/app/secondary/videoNew/videoNewColumnsByClssId", UserDefinedVideoList.class),//获取自定义分类下的视频
    GET_ATTENTION_ORGANIZATION_LIST("/app/secondaryTwo/channelNew/findOrganizationList", OrganizationList.class),
    GET_COLLECTION_ALBUM_LIST("/app/secondaryTwo/memberCollectionAlbum/memberCollectionAlbumList",
            CollectionAlbumList.class),
    GET_ALBUM_VIDEL_LIST("/app/secondaryTwo/album/findVideoByalbumId", AlbumVideoList.class),
    GET_RECOMMEND_ALBUM("/app/secondaryTwo/album/findRecommendAlbumById", HotAblumsList.class),
    GET_ALBUM_DETAIL("/app/secondaryTwo/album/getAlbumNew", AlbumDetail.class),
    COLLECTION_ALBUM("/app/secondaryTwo/memberCollectionAlbum/addAttentionAlbum", ResponseResult.class),
    IS_MUTE("/app/userNew/getIsMute", IsMuteResponse.class),//获取用户是否被禁言
    SEND_FLOWER_COUNT("/app/secondarytwo/live/clickLike", CountFlower.class),//送花数量
    /**
     * GuardianRankResponse carries a datas list of GuardianRankListBean entries.
     */
    GUARDIAN_RANK_LIST("/app/userNew/findData", GuardianRankResponse.class),//守护排行榜列表
    /**
     * FORBID_SEND_MESSAGE and CANCEL_FORBID_SEND_MESSAGE share ForbidSendMessage, which declares
     * no fields of its own beyond ResponseResult.
     */
    FORBID_SEND_MESSAGE("/app/secondaryTwo/liveMute/banSpeech", ForbidSendMessage.class),//禁言用户
    CANCEL_FORBID_SEND_MESSAGE("/app/secondaryTwo/liveMute/cancelTheGag", ForbidSendMessage.class),//解除禁言
    UPDATE_GUARDIAN_ONLINECOUNT("/app/secondarytwo/live/getLiveNum", UpdateGuardianOnlinecount.class),//更新直播人数
    ARTICLE("/app/secondary/articleNew/findArticleList", ArticleList.class),//活动预告列表
    /**
     * VideoBean is the reply type of six constants: ATTENTION_VIDEO, HOT_VIDEO, NEW_VIDEO,
     * RECOMMEND_VIDEO, SEARCH_VIDEO and VIDEO_LIST; SEARCH_VIDEO_LIST uses SearchVideoList
     * instead.
     */
    ATTENTION_VIDEO("/app/secondary/videoNew/findAttentionVideo", VideoBean.class),//关注的视频
    BEGIN("/app/secondary/beginNew/findBegin", Begin.class),//启动数据：祈福礼品、视频分类
    CATEGORY_CHILD("/app/secondary/classifyNew/findChildClass", CategoryChildResponse.class),//分类的子类和视频
    Consume_FUBI("/app/secondary/memberDealNew/consumeFubi", ConsumeFubiBean.class),//福币祈福消费
    DEMAND_INTERACTION("/app/secondary/videoNew/findInteraction", DemandInteractionResponse.class),//点播互动消息
    FEEDBACK("/app/secondary/feedbackNew/addFeedback", ResponseResult.class),//意见反馈
    FRIEND_APPEND("/app/secondaryTwo/friend/addFriend", ResponseResult.class),//同意添加好友
    FRIEND_DELETE("/app/secondaryTwo/friend/deleteFriend", ResponseResult.class),//删除好友
    FRIEND_INFO("/app/secondaryTwo/friend/getFriendInfo", FriendInfoResponse.class),//好友资料
    FRIEND_LIST("/app/secondaryTwo/friend/findFriendList", FriendListBeanResponse.class),//好友列表
    /**
     * FRIEND_NET and GET_USER_WISH share FriendNetListResponse, so both lists carry the same entry
     * shape.
     */
    FRIEND_NET("/app/secondaryTwo/friendWish/findFriendWishList", FriendNetListResponse.class),//好友圈
    FRIEND_NET_GOOD("/app/secondaryTwo/friendWish/addWishPraise", ResponseResult.class),//好友圈点赞
    FRIEND_PHONELIST("/app/secondaryTwo/friend/findPhoneList", FriendPhonelist.class),//通讯录中的会员和好友
    FRIEND_SEARCH("/app/secondaryTwo/friend/searchFriend", FriendSearch.class),//按手机号查找好友
    FRIEND_WISHLIST("/app/secondary/wishNew/findMemberWishList", FriendWishlist.class),//个人主页的心愿
    GET_USER_WISH("/app/secondaryTwo/friendWish/findUserWishList", FriendNetListResponse.class),//某个用户的动态
    HOT_VIDEO("/app/secondary/videoNew/findHotVideo", VideoBean.class),//最热视频
    /**
     * Master and unit calls pair up on types: MASTER_IMAGES and UNIT_IMAGES use MasterImages, and
     * MASTER_TRENDS and UNIT_TRENDS use MasterTrends.
     */
    MASTER_IMAGES("/app/secondary/masterNew/findMasterImages", MasterImages.class),//学子图片
    MASTER_INFO("/app/secondary/masterNew/getMasterInfo", MasterInfo.class),//学子信息
    MASTER_QUOTATIONS("/app/secondary/masterNew/findMasterQuotations", MasterQuotations.class),//学子语录
    MASTER_TRENDS("/app/secondary/masterNew/findMasterTrends", MasterTrends.class),//学子动态
    MY_QUESTION_DELETE("/app/secondary/questionNew/deleteMyQuestion", ResponseResult.class),//清空我的提问
    NEW_COMMENT("/app/secondary/wishNew/findNewComment", NewCommentBean.class),//心愿的新评论
    NEW_VIDEO("/app/secondary/videoNew/findNewVideo", VideoBean.class),//最新视频
    QUESTION_DETAIL("/app/secondary/questionNew/getQuestionDetail", MyQuestionDetail.class),//提问详情
    QUESTION_LIST("/app/secondary/questionNew/findMyQuestionList", MyQuestionList.class),//我的提问
    RECOMMEND_VIDEO("/app/secondary/videoNew/findRecommendVideoList", VideoBean.class),//推荐视频
    RES_COLLECT("/app/secondary/collectionNew/addCollection", ResponseResult.class),//收藏语录或视频
    RES_DELETECOLLECT("/app/secondary/collectionNew/deleteCollection", ResponseResult.class),//取消收藏
    SEARCH_VIDEO("/app/secondary/videoNew/searchVideo", VideoBean.class),//搜索视频
    SEND_COMMENT("/app/secondaryTwo/friendWish/addWishComment", ResponseResult.class),//好友圈评论
    SHOW_MASTER_LIST("/app/secondary/masterNew/findMasterListByClass", ShowMasterList.class),//分类下的学子
    SYSTEM_MESSAGE("/app/secondary/videoNew/findSystemMessage", SystemMessageResponse.class),//视频互动的系统消息
    UNIT_IMAGES("/app/secondary/unitNew/findUnitImages", MasterImages.class),//机构图片
    UNIT_TRENDS("/app/secondary/unitNew/findUnitTrends", MasterTrends.class),//机构动态
    /**
     * This constant also starts as POST; it reports RequestMethod.FILE only after a setMethod
     * call, and that value then sticks for every later use of UPLOAD_USER_HEAD.
     */
    UPLOAD_USER_HEAD("/app/userNew/uploadPhoto", UploadHead.class),//上传头像
    /**
     * USER_ATTENTIONMASTER and USER_ATTENTION_MASTER differ only by an underscore but have
     * different paths and reply types, ResponseResult versus UserAttentionMasterResponse, so check
     * the name carefully when choosing one.
     */
    USER_ATTENTIONMASTER("/app/secondary/masterNew/addAttentionMaster", ResponseResult.class),//关注学子
    USER_ATTENTION_MASTER("/app/secondary/masterNew/findAttentionMaster", UserAttentionMasterResponse.class),//是否关注了学子
    USER_COLLECTION("/app/secondary/collectionNew/findMyCollection", CollectionBean.class),//我的收藏
    USER_MERITBOOK("/app/secondary/memberDealNew/findMeritBook", MeritBookList.class),//功德簿（消费明细）
    USER_MYATTENTION("/app/secondary/masterNew/findMyAttention", MyAttentionList.class),//我关注的学子
    USER_MYWISH("/app/secondary/wishNew/findMyWish", MyTrendsList.class),//我的心愿（动态）
    USER_NATIVEATTENTIONMASTER("/app/secondary/masterNew/deleteAttentionMaster", ResponseResult.class),//取消关注学子
    USER_WISH_PUBLISH("/app/secondary/wishNew/addWish", ResponseResult.class),//许愿
    USER_WISH_VIDEO_SELECT("/app/secondary/wishNew/findWishVideo", WishVideoSelect.class),//许愿的视频素材
    VERSION_CHECK("/app/secondary/versionNew/versionCheck", VersionCheckList.class),//版本检测
    VIDEO_DICTSEEDINGQUESTION("/app/secondary/videoQuestionNew/findDictQuestion", ResponseResult.class),//常见问题
    VIDEO_LIST("/app/secondary/videoNew/findVideoListByClass", VideoBean.class),//分类下的视频
    VIDEO_PLAYAPPRAISE("/app/secondary/videoNew/addPlayAppraise", ResponseResult.class),//视频评价
    VIDEO_PLAYSEEDINGQUESTION("/app/secondary/videoQuestionNew/addQuestion", ResponseResult.class),//向学子提问
    WISH_ALL_COMMENT("/app/secondaryTwo/friendWish/getWishComment", SingleWishResponse.class),//动态和它的全部评论
    WISH_COMMENT_COMMIT("/app/secondary/wishNew/addWishComment", ResponseResult.class),//评论心愿
    WISH_COMMENT_DELETE("/app/secondary/wishNew/deleteWishComment", ResponseResult.class),//删除心愿评论
    WISH_COMMENT_LIST("/app/secondary/wishNew/findWishCommentList", CommentListMain.class),//心愿评论列表
    WISH_DELETE("/app/secondary/wishNew/deleteWish", ResponseResult.class),//删除心愿
    WISH_LIST("/app/secondary/wishNew/findWishList", BuddhismCircleList.class),//善友圈
    WISH_PRAISE("/app/secondary/wishNew/addWishPraise", ResponseResult.class),//心愿点赞
    WISH_PUBLISH("/app/secondaryTwo/friendWish/addFriendWish", ResponseResult.class),//发表好友圈
    WISH_SHARE_CHECK("/app/secondary/wishNew/addWishShare", ResponseResult.class),//分享心愿
    /**
     * The last constant ends the list with a semicolon; a new constant appended after it needs
     * this changed to a comma.
     */
    ADD_HISTORY_VIDEO("/app/secondarytwo/live/addHistoryVideo", AddHistoryVideo.class);//上传历史数据

    /**
     * Reply type handed out by getClazz; the bound means any value is at least a ResponseResult,
     * so base fields can be read without knowing the concrete class.
     */
    private Class<? extends ResponseResult> clazz;
    /**
     * Path exactly as written in the constant; it is never returned directly, only through
     * Utils.getSL in getOpt.
     */
    private String opt;
    /**
     * Starts as POST for every constant; setMethod overwrites it in place, and because each
     * constant exists once per class loader, every later caller sees the new value and nothing
     * restores POST.
     */
    private RequestMethod requestMethod = RequestMethod.POST;

	/**
	 * Computed once when ApiType initializes: with serverUrl S, URL_SERVER is "S/cdn", which has
	 * no trailing slash, unlike the three share bases below. Later changes to
	 * RndApplication.serverUrl do not reach these fields, and since they are not final,
	 * reassigning one changes it for every reader.
	 */
	public static String URL_SERVER = RndApplication.serverUrl + "/cdn";
    /**
     * Appending a value x to this base gives "S/show/x"; the slash is already included, so the
     * appended part must not start with another one.
     */
    public static String URL_HTML5 = RndApplication.serverUrl + "/show/";
    /**
     * Same pattern: "S/live/share/" followed by the appended value.
     */
    public static String URL_HTML5_LIVE = RndApplication.serverUrl + "/live/share/";
    /**
     * Same pattern: "S/playback/share/" followed by the appended value.
     */
    public static String URL_HTML5_REPLAY = RndApplication.serverUrl + "/playback/share/";
    /**
     * The server itself, without a trailing "/": share and download links append "/show/...".
     */
    public static String URL_SERVER_PROJECT = RndApplication.serverUrl;

	/**
	 * Enum constructors are implicitly private, so only the constants above create instances;
	 * neither argument is checked, so a null path or class would be stored as given.
	 */
	ApiType(String opt, Class<? extends ResponseResult> clazz) {
		this.opt = opt;
		this.clazz = clazz;
	}

    /**
     * Changes this constant in place rather than making a copy and returns it for chaining:
     * UPLOAD_USER_HEAD.setMethod(RequestMethod.FILE).getRequestMethod() yields FILE, and so will
     * every later call on UPLOAD_USER_HEAD anywhere in the app. A null argument is stored as is.
     */
    public ApiType setMethod(RequestMethod method) {
        this.requestMethod = method;
        return this;
    }

	/**
	 * Runs Utils.getSL on the stored path on each call with nothing cached, so callers get
	 * whatever that helper returns for opt, not opt itself.
	 */
	public String getOpt() {
		return Utils.getSL(opt);
	}

	/**
	 * Returns the type fixed at construction; no setter exists, so it cannot change at run time.
	 */
	public Class<? extends ResponseResult> getClazz() {
		return clazz;
	}

    /**
     * POST unless setMethod has been called on this constant.
     */
    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    /**
     * Sending modes a constant can carry; FILE is a mode label rather than an HTTP verb.
     */
    public enum RequestMethod {
        POST("POST"),
        GET("GET"),
        FILE("FILE");

        /**
         * Each name string equals its constant's name(), so FILE carries "FILE".
         */
        private String requestMethodName;

        RequestMethod(String requestMethodName) {
            this.requestMethodName = requestMethodName;
        }

        /**
         * For these three constants the returned string matches name(), so the two stay
         * interchangeable only while every new constant keeps them in step.
         */
        public String getRequestMethodName() {
            return requestMethodName;
        }
    }
}
