/*
 * Registers handlers in the route map, each reading request values through q and reading or
 * writing record lists in the shared store q.s. The detail handlers (detail, replayDetail) add a
 * "histories" record with open "1" and a random auth, and hand its id to the app as historyId.
 * closeSession finds that record by historyId, or else the viewer's still-open record for the
 * video, and marks it closed. Gifts and red packets take their amount off the user's
 * currentTotalAmount and add records to "deals" or "redPackets", which guardians totals per member
 * across the channel's family. Praise, mute and collection toggles first remove the user's
 * matching records and then add one when switching on, so a repeated send replaces the earlier
 * record.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Handler;
import backend.BackendServer.Req;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's server: watching. Video, live and replay details (each opens a viewing
 * session, closed again by ADD_HISTORY_VIDEO / LEAVE_CHAT_ROOM), album details and episode lists,
 * recommendations, comments with replies and praise, channel news with comments and praise,
 * related items, collections of videos and albums, the live room's counts, flowers, gifts, red
 * packets, the guardian ranking, reports, and muting.
 */
final class PlayRoutes {
    private PlayRoutes() {
    }

    static void register(Map<String, Handler> r) {
        r.put("/app/secondaryTwo/album/getVideoAndAlbum", q -> {                            // GET_VIDEO_INFO
            JSONObject v = q.s.get("videos", q.s("videoId"));
            if (v == null && q.s("albumId") != null) {
                v = episode(q, q.s("albumId"), q.i("episodes", 1));
            }
            return detail(q, need(v));
        });
        r.put("/app/secondarytwo/live/onLivePlay", q -> detail(q, need(q.s.get("videos", q.need("videoId"))))); // GET_PLAYING_VIDEO
        r.put("/app/secondary/videoNew/nextVideo", q -> {                                   // GET_NEXT_VIDEO
            String albumId = q.need("albumId");
            int current = q.i("episodes", 0);
            for (JSONObject v : Views.episodes(q.s, albumId)) {
                if (v.getIntValue("episodes") > current) {
                    return detail(q, v);
                }
            }
            throw new Fail("已经是最后一集了");
        });
        r.put("/app/secondaryTwo/album/findVideoByEndflag", q -> {                          // GET_VIDEO_INFO_BYALBUM
            String albumId = q.need("albumId");
            JSONObject v = q.s("videoId") != null ? q.s.get("videos", q.s("videoId")) : episode(q, albumId, q.i("episodes", 1));
            return Views.video(q.s, need(v), q.who());
        });
        r.put("/app/secondarytwo/live/replayVideo", PlayRoutes::replayDetail);             // GET_REPLAY_VIDEO_INFO
        r.put("/app/secondarytwo/live/replayVideoList", q -> {                             // GET_REPLAY_VIDEO_LIST
            // replayLiveCount is the size of this page: the replayer stops paging when it is
            // below pageSize.
            List<JSONObject> page = q.page(replays(q, q.need("channelId")));
            JSONObject o = new JSONObject(true);
            o.put("replayLiveCount", page.size());
            o.put("replayLiveList", page);
            return o;
        });
        r.put("/app/secondarytwo/live/addHistoryVideo", q -> closeSession(q));             // ADD_HISTORY_VIDEO
        r.put("/app/secondarytwo/live/misOnLineNum", q -> closeSession(q));                // LEAVE_CHAT_ROOM
        r.put("/app/secondarytwo/live/getLiveNum", q -> {                                  // UPDATE_GUARDIAN_ONLINECOUNT
            JSONObject v = need(q.s.get("videos", q.need("videoId")));
            JSONObject o = new JSONObject(true);
            o.put("onLineCount", Views.str(Views.onlineCount(q.s, v)));
            o.put("praisedCount", Views.str(Views.praised(q.s, v)));
            o.put("fubi", Views.str(Views.fubi(q.s, v)));
            return o;
        });
        r.put("/app/secondarytwo/live/clickLike", q -> {                                   // SEND_FLOWER_COUNT
            JSONObject v = need(q.s.get("videos", q.need("videoId")));
            JSONObject f = new JSONObject(true);
            f.put("videoId", v.getString("id"));
            f.put("who", q.who());
            f.put("count", Math.max(0, q.i("clickLikeNum", 1)));
            q.s.add("flowers", f);
            JSONObject o = new JSONObject(true);
            o.put("isResult", "1");
            o.put("countFlower", Views.praised(q.s, v));
            return o;
        });
        r.put("/app/MemberDealNew/addMemberDealNewSales", PlayRoutes::gift);               // REWARD_SUCCESS_OR_NOT
        r.put("/app/eachChildNew/addEachChildNew", PlayRoutes::redPacket);                 // SEND_BLESSING_POCKET
        r.put("/app/userNew/findData", PlayRoutes::guardians);                             // GUARDIAN_RANK_LIST
        r.put("/app/secondaryTwo/liveMute/banSpeech", q -> mute(q, true));                 // FORBID_SEND_MESSAGE
        r.put("/app/secondaryTwo/liveMute/cancelTheGag", q -> mute(q, false));             // CANCEL_FORBID_SEND_MESSAGE
        r.put("/app/secondarytwo/liveTipoff/add", q -> {                                   // ADD_REPORT_INFO
            JSONObject rep = new JSONObject(true);
            for (String k : new String[] {"memberId", "channelId", "videoId", "type"}) {
                rep.put(k, q.s(k));
            }
            q.s.add("reports", rep);
            return Views.channel(q.s, q.s("channelId"), q.who());
        });
        r.put("/app/memberCollection/addMemberCollection", PlayRoutes::collectVideo);      // COLLECT_VIDEO
        r.put("/app/memberCollection/myMemberCollectionAlbumName", PlayRoutes::collections); // COLLECTION_LIST
        r.put("/app/secondaryTwo/memberCollectionAlbum/addAttentionAlbum", PlayRoutes::collectAlbum); // COLLECTION_ALBUM
        r.put("/app/secondaryTwo/memberCollectionAlbum/memberCollectionAlbumList", q -> {  // GET_COLLECTION_ALBUM_LIST
            String who = q.who();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : Store.newestFirst(q.s.where("albumCollections", "who", who), "createDate")) {
                JSONObject a = q.s.get("albums", c.getString("albumId"));
                if (a != null) {
                    out.add(Views.album(q.s, a, who));
                }
            }
            return q.page(out);
        });
        r.put("/app/secondaryTwo/album/findVideoByalbumId", q -> {                          // GET_ALBUM_VIDEL_LIST
            List<JSONObject> eps = Views.episodes(q.s, q.need("aid", "albumId"));
            if (q.i("sort", 0) == 1) {
                Collections.reverse(eps);
            }
            return q.page(Views.videos(q.s, eps, q.who()));
        });
        r.put("/app/secondaryTwo/album/getAlbumNew", q -> {                                 // GET_ALBUM_DETAIL
            JSONObject a = q.s.get("albums", q.need("albumId"));
            if (a == null) {
                throw new Fail("专辑不存在");
            }
            List<JSONObject> eps = Views.videos(q.s, Views.episodes(q.s, a.getString("id")), q.who());
            JSONObject o = new JSONObject(true);
            o.put("album", Views.album(q.s, a, q.who()));
            o.put("albumByClass", CatalogRoutes.sameClass(q, a));
            o.put("videoList", eps);
            o.put("videoSum", eps.size());
            return o;
        });
        r.put("/app/secondary/videoNew/recommendVideo", q -> {                              // VIDEO_RECOMMEND
            JSONObject v = need(q.s.get("videos", q.need("videoId")));
            JSONObject a = q.s.get("albums", v.getString("albumId"));
            String c = a == null ? null : a.getString("classId");
            List<JSONObject> all = q.s.filter("videos", x -> "0".equals(x.getString("type")) && x != v
                    && !Views.eq(x.get("albumId"), v.getString("albumId")) && sameClass(q, x, c));
            return CatalogRoutes.head(Store.sortedDesc(Views.videos(q.s, all, q.who()), "redu"), 10);
        });
        r.put("/app/secondary/videoNew/getRecommendVideo", q ->                            // VIDEO_GET_RECOMMEND
                Views.videos(q.s, Store.newestFirst(q.s.filter("videos",
                        v -> "0".equals(v.getString("type")) && "1".equals(v.getString("recommend"))), "createDate"), q.who()));
        r.put("/app/secondary/videoCommentsNew/getCommentList", q -> {                      // VIDEO_COMMENT_LIST
            String who = q.s("memberId", "userId");
            List<JSONObject> all = Store.newestFirst(q.s.where("comments", "videoId", q.need("videoId")), "createDate");
            JSONObject o = new JSONObject(true);
            o.put("count", all.size());
            o.put("lists", Views.map(q.page(all), c -> Views.comment(q.s, c, who)));
            return o;
        });
        r.put("/app/secondary/videoCommentsNew/addVideoComment", q -> {                     // VIDEO_COMMENT
            JSONObject c = addComment(q);
            return Views.comment(q.s, c, c.getString("memberId"));
        });
        r.put("/app/secondary/videoCommentsNew/addCommentRevert", q -> {                    // VIDEO_COMMENT_REPLY
            JSONObject u = speaker(q);
            JSONObject c = q.s.get("comments", q.need("commentId"));
            if (c == null) {
                throw new Fail("评论不存在");
            }
            JSONObject rep = new JSONObject(true);
            rep.put("commentsId", c.getString("id"));
            rep.put("memberId", u.getString("id"));
            rep.put("answerContent", text(q));
            q.s.add("replies", rep);
            return null;
        });
        r.put("/app/secondary/videoCommentsPraiseNew/addCommentsPraiseNew", q -> {          // VIDEO_COMMENT_PAISE
            String who = q.user().getString("id");
            String id = q.need("commentsId");
            if (q.s.get("comments", id) == null) {
                throw new Fail("评论不存在");
            }
            q.s.remove("commentPraises", p -> id.equals(p.getString("commentsId")) && who.equals(p.getString("memberId")));
            if (!"0".equals(q.s("type"))) {
                JSONObject p = new JSONObject(true);
                p.put("commentsId", id);
                p.put("memberId", who);
                q.s.add("commentPraises", p);
            }
            JSONObject o = new JSONObject(true);
            o.put("type", "0".equals(q.s("type")) ? "0" : "1");
            o.put("commentsId", id);
            return o;
        });
        r.put("/app/secondary/videoCommentsNew/deleteVideoComment", q -> {                  // VIDEO_COMMENT_DELETE
            String id = q.need("contentId", "commentId");
            JSONObject c = q.s.get("comments", id);
            if (c == null) {
                throw new Fail("评论不存在");
            }
            String who = q.s("memberId", "userId");
            if (who != null && !who.equals(c.getString("memberId"))) {
                throw new Fail("只能删除自己的评论");
            }
            q.s.remove("comments", x -> x == c);
            q.s.remove("replies", x -> id.equals(x.getString("commentsId")));
            q.s.remove("commentPraises", x -> id.equals(x.getString("commentsId")));
            return Collections.singletonMap("contentId", id);
        });
        r.put("/app/secondary/videoCommentsNew/getAnswerCommentList", q -> {                // VIDEO_COMMENT_ALLREPLY
            List<JSONObject> all = Store.newestFirst(q.s.where("replies", "commentsId", q.need("commentId")), "createDate");
            return q.page(Views.map(all, x -> Views.reply(q.s, x)));
        });
        r.put("/app/secondary/masterTrendsNew/getMasterTrendsList", q -> {                  // CHANNEL_DYNAMIC
            List<JSONObject> all = Store.newestFirst(q.s.where("dynamics", "masterId", q.need("masterId", "channelId")), "createDate");
            return q.page(Views.map(all, d -> dynamic(q, d)));
        });
        r.put("/app/secondary/masterTrendsNew/addContent", q -> {                           // CHANNEL_DYNAMIC_COMMENT
            JSONObject u = speaker(q);
            JSONObject d = q.s.get("dynamics", q.need("trendId", "trendsId"));
            if (d == null) {
                throw new Fail("动态不存在");
            }
            JSONObject c = new JSONObject(true);
            c.put("masterTrendsId", d.getString("id"));
            c.put("memberId", u.getString("id"));
            c.put("content", text(q));
            q.s.add("dynamicComments", c);
            return Collections.singletonList(dynamic(q, d));
        });
        r.put("/app/secondary/masterTrendsNew/addTrendsPraise", q -> {                      // CHANNEL_DYNAMIC_PAISE
            String who = q.user().getString("id");
            String id = q.need("trendsId", "trendId");
            if (q.s.get("dynamics", id) == null) {
                throw new Fail("动态不存在");
            }
            q.s.remove("dynamicPraises", p -> id.equals(p.getString("trendsId")) && who.equals(p.getString("memberId")));
            boolean on = !"0".equals(q.s("status"));
            if (on) {
                JSONObject p = new JSONObject(true);
                p.put("trendsId", id);
                p.put("memberId", who);
                q.s.add("dynamicPraises", p);
            }
            JSONObject o = new JSONObject(true);
            o.put("trendsId", id);
            o.put("isResult", on ? "1" : "0");
            return o;
        });
        r.put("/app/secondary/masterTrendsNew/getCommentList", q -> {                       // CHANNEL_DYNAMIC_COMLIST
            List<JSONObject> all = Store.newestFirst(q.s.where("dynamicComments", "masterTrendsId", q.need("cid", "trendId")), "createDate");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : q.page(all)) {
                JSONObject o = Views.copy(c);
                o.put("content", Views.enc(c.getString("content")));
                JSONObject u = q.s.get("users", c.getString("memberId"));
                if (u != null) {
                    o.put("nickName", u.getString("nickName"));
                    o.put("photo", u.getString("photo"));
                }
                out.add(o);
            }
            JSONObject o = new JSONObject(true);
            o.put("lists", out);
            o.put("count", Views.str(all.size()));
            return o;
        });
        r.put("/app/secondary/showNew/getShowList", q -> {                                  // CHANNEL_RELATED
            List<JSONObject> all = AccountRoutes.sortedBy(q.s.where("shows", "masterId", q.need("masterId", "channelId")), "sort");
            return CatalogRoutes.listAndCount(q.page(all), all.size());
        });
        r.put("/app/secondary/videoShowNew/findVideoList", q -> {                           // VIDEO_RELATED
            JSONObject v = need(q.s.get("videos", q.need("videoId")));
            List<JSONObject> all = q.s.where("shows", "videoId", v.getString("id"));
            if (all.isEmpty()) {
                all = q.s.where("shows", "masterId", v.getString("channelId"));
            }
            all = AccountRoutes.sortedBy(all, "sort");
            JSONObject o = CatalogRoutes.listAndCount(q.page(all), all.size());
            o.put("count", all.size());
            return o;
        });
    }

    private static JSONObject need(JSONObject v) {
        if (v == null) {
            throw new Fail("内容准备中，敬请期待");
        }
        return v;
    }

    private static JSONObject episode(Req q, String albumId, int n) {
        List<JSONObject> eps = Views.episodes(q.s, albumId);
        for (JSONObject v : eps) {
            if (v.getIntValue("episodes") == n) {
                return v;
            }
        }
        return eps.isEmpty() ? null : eps.get(0);
    }

    private static boolean sameClass(Req q, JSONObject video, String classId) {
        JSONObject a = q.s.get("albums", video.getString("albumId"));
        return classId == null || (a != null && classId.equals(a.getString("classId")));
    }

    /** Opens a viewing session for the video; its id is the historyId the app sends back. */
    private static JSONObject openSession(Req q, JSONObject v) {
        JSONObject h = new JSONObject(true);
        h.put("videoId", v.getString("id"));
        h.put("who", q.who());
        h.put("open", "1");
        h.put("auth", UUID.randomUUID().toString().replace("-", ""));
        return q.s.add("histories", h);
    }

    private static Object closeSession(Req q) {
        String id = q.s("historyId");
        JSONObject h = q.s.get("histories", id);
        if (h == null) {
            String vid = q.need("videoId");
            String who = q.who();
            h = q.s.first("histories", x -> vid.equals(x.getString("videoId")) && who.equals(x.getString("who")) && "1".equals(x.getString("open")));
        }
        if (h != null) {
            h.put("open", "0");
            h.put("closeDate", Store.now());
        }
        return null;
    }

    static boolean controls(JSONObject channel, String who) {
        return channel != null && who != null && channel.getJSONArray("controllers") != null
                && channel.getJSONArray("controllers").contains(who);
    }

    private static boolean mutedIn(Req q, String who, JSONObject v) {
        if (who == null) {
            return false;
        }
        JSONObject u = q.s.get("users", who);
        return (u != null && "1".equals(u.getString("isMute"))) || q.s.first("mutes", m -> who.equals(m.getString("memberId"))
                && (Views.eq(m.get("videoId"), v.getString("id")) || Views.eq(m.get("masterId"), v.getString("channelId")))) != null;
    }

    /** VideoAndAlbumResponse for on-demand, live and next-episode requests. */
    private static Object detail(Req q, JSONObject v) {
        String who = q.who();
        JSONObject h = openSession(q, v);
        JSONObject video = Views.video(q.s, v, who);
        JSONObject ch = q.s.get("channels", v.getString("channelId"));
        JSONObject o = new JSONObject(true);
        o.put("videoNew", video);
        o.put("live", video);
        o.put("album", Views.album(q.s, q.s.get("albums", v.getString("albumId")), who));
        o.put("channel", Views.channel(q.s, ch, who));
        o.put("historyId", h.getString("id"));
        o.put("auth", h.getString("auth"));
        o.put("title", v.getString("showTitle") != null ? v.getString("showTitle") : v.getString("videoName"));
        o.put("chatController", controls(ch, who) ? "1" : "0");
        o.put("addNum", q.s.config.getString("addNum"));
        o.put("messageServer", BackendServer.messageServer());
        o.put("isNotLiveMute", mutedIn(q, q.s("userId", "userid", "memberId"), v) ? 1 : 0);
        return o;
    }

    private static List<JSONObject> replays(Req q, String channelId) {
        return Views.videos(q.s, CatalogRoutes.replays(q.s, Views.family(q.s, channelId)), q.who());
    }

    private static Object replayDetail(Req q) {
        JSONObject v = need(q.s.get("videos", q.need("videoId")));
        String channelId = q.s("channelId") != null ? q.s("channelId") : v.getString("channelId");
        JSONObject h = openSession(q, v);
        List<JSONObject> rep = replays(q, channelId);
        JSONObject o = new JSONObject(true);
        o.put("title", v.getString("videoName"));
        o.put("historyId", h.getString("id"));
        o.put("Channel", Views.channel(q.s, channelId, q.who()));
        o.put("live", Views.video(q.s, v, q.who()));
        o.put("replayLiveCount", rep.size());
        o.put("replayLiveList", q.page(rep));
        return o;
    }

    private static int balance(JSONObject u) {
        return u.getIntValue("currentTotalAmount");
    }

    /** isResult "1" given, "2" the balance is short; the price comes from the gift list. */
    private static Object gift(Req q) {
        JSONObject u = q.user();
        JSONObject v = q.s.get("videos", q.s("videoId"));
        int count = Math.max(1, q.i("giftCount", 1));
        JSONObject g = q.s.get("gifts", q.s("giftId"));
        int amount = g != null ? (int) Store.num(g.get("price")) * count : q.i("amount", 0);
        JSONObject o = new JSONObject(true);
        if (g == null && amount <= 0) {
            o.put("isResult", "0");
            return o;
        }
        if (balance(u) < amount) {
            o.put("isResult", "2");
            return o;
        }
        u.put("currentTotalAmount", balance(u) - amount);
        JSONObject d = new JSONObject(true);
        d.put("memberId", u.getString("id"));
        d.put("masterId", q.s("masterId") != null ? q.s("masterId") : v == null ? null : v.getString("channelId"));
        d.put("videoId", q.s("videoId"));
        d.put("giftId", q.s("giftId"));
        d.put("giftCount", count);
        d.put("amount", amount);
        q.s.add("deals", d);
        o.put("isResult", "1");
        return o;
    }

    private static Object redPacket(Req q) {
        JSONObject u = q.user();
        JSONObject v = need(q.s.get("videos", q.need("videoId")));
        int amount = q.i("fubiNumber", 0);
        if (amount < 1) {
            throw new Fail("福币数量必须大于0");
        }
        if (balance(u) < amount) {
            throw new Fail("余额不足，请充值");
        }
        u.put("currentTotalAmount", balance(u) - amount);
        JSONObject p = new JSONObject(true);
        p.put("memberId", u.getString("id"));
        p.put("videoId", v.getString("id"));
        p.put("masterId", v.getString("channelId"));
        p.put("amount", amount);
        p.put("content", q.s("content"));
        q.s.add("redPackets", p);
        return null;
    }

    /** Who gave most to the channel (gifts and red packets), most first. */
    private static Object guardians(Req q) {
        Set<String> fam = Views.family(q.s, q.need("channelId", "masterId"));
        Map<String, Integer> sums = new HashMap<>();
        for (String kind : new String[] {"deals", "redPackets"}) {
            for (JSONObject d : q.s.all(kind)) {
                if (fam.contains(d.getString("masterId"))) {
                    sums.merge(d.getString("memberId"), d.getIntValue("amount"), Integer::sum);
                }
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : sums.entrySet()) {
            JSONObject u = q.s.get("users", e.getKey());
            JSONObject o = new JSONObject(true);
            o.put("saleAccount", Views.str(e.getValue()));
            o.put("nickName", u == null ? "" : u.getString("nickName"));
            o.put("photo", u == null ? null : u.getString("photo"));
            out.add(o);
        }
        return q.page(Store.sortedDesc(out, "saleAccount"));
    }

    /** The acting user is chatController; they must control the channel of the video. */
    private static Object mute(Req q, boolean on) {
        String target = q.need("memberId");
        String actor = q.s("chatController");
        JSONObject v = q.s.get("videos", q.s("videoId"));
        String masterId = q.s("masterId") != null ? q.s("masterId") : v == null ? null : v.getString("channelId");
        JSONObject ch = q.s.get("channels", masterId);
        if (!controls(ch, actor)) {
            throw new Fail("您没有禁言权限");
        }
        String vid = q.s("videoId");
        q.s.remove("mutes", m -> target.equals(m.getString("memberId")) && (vid == null || Views.eq(m.get("videoId"), vid)
                || Views.eq(m.get("masterId"), masterId)));
        if (on) {
            JSONObject m = new JSONObject(true);
            m.put("memberId", target);
            m.put("memberName", q.s("memberName"));
            m.put("videoId", vid);
            m.put("masterId", masterId);
            m.put("by", actor);
            q.s.add("mutes", m);
        }
        return null;
    }

    /** type 1 collects, 2 removes; answers with the video as it now is. */
    private static Object collectVideo(Req q) {
        String who = q.who();
        if (who.isEmpty()) {
            throw new Fail("1006", "请先登录");
        }
        JSONObject v = need(q.s.get("videos", q.need("videoId")));
        String id = v.getString("id");
        q.s.remove("collections", c -> who.equals(c.getString("who")) && id.equals(c.getString("videoId")));
        if (q.i("type", 1) != 2) {
            JSONObject c = new JSONObject(true);
            c.put("who", who);
            c.put("videoId", id);
            c.put("collectionType", q.s("collectionType") == null ? "1" : q.s("collectionType"));
            q.s.add("collections", c);
        }
        return Views.video(q.s, v, who);
    }

    private static Object collections(Req q) {
        String who = q.who();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : Store.newestFirst(q.s.where("collections", "who", who), "createDate")) {
            JSONObject v = q.s.get("videos", c.getString("videoId"));
            if (v == null) {
                continue;
            }
            JSONObject view = Views.video(q.s, v, who);
            JSONObject o = new JSONObject(true);
            o.put("id", c.getString("id"));
            o.put("memberId", who);
            o.put("collectionType", c.getString("collectionType"));
            o.put("fkId", v.getString("id"));
            o.put("albumName", view.getString("albumName"));
            o.put("playCount", view.getString("playCount"));
            o.put("videoName", view.getString("videoName"));
            o.put("imgUrl", view.getString("imgUrl"));
            out.add(o);
        }
        return q.page(out);
    }

    /** type is the current state: "0" collects, "1" uncollects. */
    private static Object collectAlbum(Req q) {
        String who = q.who();
        if (who.isEmpty()) {
            throw new Fail("1006", "请先登录");
        }
        String id = q.need("albumId");
        if (q.s.get("albums", id) == null) {
            throw new Fail("专辑不存在");
        }
        q.s.remove("albumCollections", c -> who.equals(c.getString("who")) && id.equals(c.getString("albumId")));
        if (!"1".equals(q.s("type"))) {
            JSONObject c = new JSONObject(true);
            c.put("who", who);
            c.put("albumId", id);
            q.s.add("albumCollections", c);
        }
        return null;
    }

    /** A comment on the video (videoId, or videoid as the older screens send it) by the logged-in user. */
    static JSONObject addComment(Req q) {
        JSONObject u = speaker(q);
        JSONObject v = need(q.s.get("videos", q.need("videoId", "videoid")));
        JSONObject c = new JSONObject(true);
        c.put("memberId", u.getString("id"));
        c.put("videoId", v.getString("id"));
        c.put("type", "0");
        c.put("content", text(q));
        q.s.add("comments", c);
        return c;
    }

    /** The logged-in author of a comment, who must not be muted. */
    private static JSONObject speaker(Req q) {
        JSONObject u = q.user();
        if (Views.mutedAnywhere(q.s, u.getString("id"))) {
            throw new Fail("您已被禁言");
        }
        return u;
    }

    /** The text sent, checked against the filter words. */
    private static String text(Req q) {
        String t = q.s("content");
        if (t == null || t.trim().isEmpty()) {
            throw new Fail("请输入内容");
        }
        for (JSONObject w : q.s.all("filterWords")) {
            String word = w.getString("word");
            if (word != null && !word.isEmpty() && t.contains(word)) {
                throw new Fail("您发表的言论违规");
            }
        }
        return t;
    }

    private static JSONObject dynamic(Req q, JSONObject d) {
        String id = d.getString("id");
        String who = q.s("userId", "userid", "memberId");
        JSONObject o = Views.copy(d);
        o.put("paiseCount", Views.str(d.getIntValue("paiseCount") + q.s.count("dynamicPraises", p -> id.equals(p.getString("trendsId")))));
        o.put("isResultPaiseStatus", who != null && q.s.first("dynamicPraises",
                p -> id.equals(p.getString("trendsId")) && who.equals(p.getString("memberId"))) != null ? "1" : "0");
        o.put("commentCount", q.s.count("dynamicComments", c -> id.equals(c.getString("masterTrendsId"))));
        return o;
    }
}
