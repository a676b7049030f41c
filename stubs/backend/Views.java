package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * Stand-in for the app's server: turns store records into the shapes the app's reply classes read
 * (ChannelInfo, Album, VideoInfo, VideoCommentResponse.Comment, LoginResult.UserInfo, the older
 * screens' User), adding what depends on other records or on who asks: follow and collect flags,
 * fan, play, online and praise counts, live state, names of the channel, album and organisation.
 *
 * Channels and organisations are one kind, "channels": mstType "0" is a channel, "1" an
 * organisation, and a channel's orgId names its organisation. Videos carry type "0" on demand,
 * "1" announced live (a foreshow), "2" live now, "3" replay, and channelId/albumId links.
 */
final class Views {
    private Views() {
    }

    static <T> List<JSONObject> map(List<T> in, Function<T, JSONObject> f) {
        List<JSONObject> out = new ArrayList<>();
        for (T t : in) {
            out.add(f.apply(t));
        }
        return out;
    }

    /** An image path as the older screens take it: they put ApiType.URL_SERVER (".../cdn") before it. */
    static String older(String cdnPath) {
        return cdnPath != null && cdnPath.startsWith("/cdn/") ? cdnPath.substring(4) : cdnPath;
    }

    static JSONObject copy(JSONObject o) {
        return o == null ? null : new JSONObject(new java.util.LinkedHashMap<>(o));
    }

    static boolean eq(Object a, String b) {
        return a != null && b != null && b.equals(String.valueOf(a));
    }

    static String str(int n) {
        return String.valueOf(n);
    }

    /**
     * Comment and reply text as the app reads it: URL-encoded UTF-8, which the app decodes. Text
     * that arrived already encoded (gift comments are sent encoded) goes back as it came.
     */
    static String enc(String s) {
        if (s == null) {
            return null;
        }
        if (s.indexOf('%') >= 0 && s.matches("[A-Za-z0-9%._*+\\-]*")) {
            return s;
        }
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** The channel id and, for an organisation, the ids of its channels. */
    static Set<String> family(Store s, String id) {
        Set<String> ids = new HashSet<>();
        if (id == null) {
            return ids;
        }
        ids.add(id);
        for (JSONObject c : s.where("channels", "orgId", id)) {
            ids.add(c.getString("id"));
        }
        return ids;
    }

    static boolean isOrg(JSONObject c) {
        return c != null && "1".equals(c.getString("mstType"));
    }

    static boolean followed(Store s, String who, String channelId) {
        return who != null && !who.isEmpty() && s.first("follows",
                f -> who.equals(f.getString("who")) && eq(f.get("channelId"), channelId)) != null;
    }

    static List<JSONObject> videosOf(Store s, Set<String> channelIds, String type) {
        return s.filter("videos", v -> type.equals(v.getString("type")) && channelIds.contains(v.getString("channelId")));
    }

    /** A channel or organisation as ChannelInfo, seen by who. */
    static JSONObject channel(Store s, JSONObject c, String who) {
        if (c == null) {
            return null;
        }
        String id = c.getString("id");
        JSONObject o = copy(c);
        o.remove("cids");
        o.remove("controllers");
        o.remove("recommend");
        int fans = s.count("follows", f -> eq(f.get("channelId"), id));
        o.put("isResultAttention", followed(s, who, id) ? "1" : "0");
        o.put("fansNum", c.getIntValue("fansNum") + fans);
        o.put("human", c.getIntValue("human") + fans);
        Set<String> ids = family(s, id);
        List<JSONObject> live = videosOf(s, ids, "2");
        o.put("isLive", live.isEmpty() ? "0" : "1");
        o.put("liveNum", live.size());
        int online = 0;
        for (JSONObject v : live) {
            online += onlineCount(s, v);
        }
        o.put("onlineCount", str(online));
        o.put("videosnum", videosOf(s, ids, "0").size());
        if (isOrg(c)) {
            o.put("playCount", str(s.count("albums", a -> ids.contains(a.getString("channelId")))));
            o.put("mechanismName", c.getString("masterName"));
        } else {
            JSONObject org = s.get("channels", c.getString("orgId"));
            if (org != null) {
                o.put("mechanismName", org.getString("masterName"));
            }
        }
        return o;
    }

    static JSONObject channel(Store s, String id, String who) {
        return channel(s, s.get("channels", id), who);
    }

    static List<JSONObject> channels(Store s, List<JSONObject> in, String who) {
        return map(in, c -> channel(s, c, who));
    }

    static int plays(Store s, JSONObject v) {
        String id = v.getString("id");
        return (int) Store.num(v.get("playCount")) + s.count("histories", h -> id.equals(h.getString("videoId")));
    }

    static int onlineCount(Store s, JSONObject v) {
        String id = v.getString("id");
        return (int) Store.num(v.get("onlineCount"))
                + s.count("histories", h -> id.equals(h.getString("videoId")) && "1".equals(h.getString("open")));
    }

    static int praised(Store s, JSONObject v) {
        String id = v.getString("id");
        int n = (int) Store.num(v.get("praisedCount"));
        for (JSONObject f : s.where("flowers", "videoId", id)) {
            n += f.getIntValue("count");
        }
        return n;
    }

    /** Fubi given in the video: gifts and red packets. */
    static int fubi(Store s, JSONObject v) {
        String id = v.getString("id");
        int n = 0;
        for (JSONObject d : s.where("deals", "videoId", id)) {
            n += d.getIntValue("amount");
        }
        for (JSONObject d : s.where("redPackets", "videoId", id)) {
            n += d.getIntValue("amount");
        }
        return n;
    }

    /** A video as VideoInfo, seen by who. */
    static JSONObject video(Store s, JSONObject v, String who) {
        if (v == null) {
            return null;
        }
        String id = v.getString("id");
        JSONObject o = copy(v);
        JSONObject ch = s.get("channels", v.getString("channelId"));
        if (ch != null) {
            o.put("mastId", ch.getString("id"));
            o.put("liveMstid", ch.getString("id"));
            o.put("masterName", ch.getString("masterName"));
            o.put("liveMstname", ch.getString("masterName"));
            o.put("masterImg", ch.getString("img"));
            o.put("roomId", ch.getString("roomId"));
            o.put("attentionStatus", followed(s, who, ch.getString("id")) ? "1" : "0");
        }
        JSONObject album = s.get("albums", v.getString("albumId"));
        if (album != null) {
            o.put("albumName", album.getString("name"));
        }
        if (!o.containsKey("videoTitle")) {
            o.put("videoTitle", v.getString("videoName"));
        }
        o.put("time", v.getIntValue("episodes"));
        int online = onlineCount(s, v);
        o.put("playCount", str(plays(s, v)));
        o.put("onlineCount", str(online));
        o.put("userCount", str(online));
        o.put("popularity", online);
        o.put("praisedCount", str(praised(s, v)));
        o.put("fubi", str(fubi(s, v)));
        o.put("redu", str(plays(s, v)));
        o.put("collectStatus", who != null && s.first("collections",
                c -> who.equals(c.getString("who")) && id.equals(c.getString("videoId"))) != null ? "1" : "0");
        putDefault(o, "whRatio", "1.78");
        putDefault(o, "isLock", "0");
        putDefault(o, "isInteractive", "1");
        return o;
    }

    static List<JSONObject> videos(Store s, List<JSONObject> in, String who) {
        return map(in, v -> video(s, v, who));
    }

    /** On-demand videos of an album in episode order. */
    static List<JSONObject> episodes(Store s, String albumId) {
        List<JSONObject> list = s.filter("videos", v -> "0".equals(v.getString("type")) && eq(v.get("albumId"), albumId));
        list.sort((a, b) -> a.getIntValue("episodes") - b.getIntValue("episodes"));
        return list;
    }

    /** An album as Album, seen by who. */
    static JSONObject album(Store s, JSONObject a, String who) {
        if (a == null) {
            return null;
        }
        String id = a.getString("id");
        JSONObject o = copy(a);
        o.put("albumId", id);
        putDefault(o, "title", a.getString("name"));
        JSONObject ch = s.get("channels", a.getString("channelId"));
        if (ch != null) {
            o.put("channelName", ch.getString("masterName"));
            o.put("channelImg", ch.getString("img"));
            o.put("masterName", ch.getString("masterName"));
            o.put("masterId", ch.getString("id"));
            o.put("mstType", ch.getIntValue("mstType"));
            JSONObject org = isOrg(ch) ? ch : s.get("channels", ch.getString("orgId"));
            if (org != null) {
                o.put("organizationName", org.getString("masterName"));
            }
        }
        JSONObject cat = s.get("categories", a.getString("classId1"));
        if (cat == null) {
            cat = s.get("categories", a.getString("classId"));
        }
        if (cat != null) {
            o.put("className", cat.getString("name"));
        }
        List<JSONObject> eps = episodes(s, id);
        int plays = (int) Store.num(a.get("playcount"));
        for (JSONObject v : eps) {
            plays += plays(s, v);
        }
        o.put("videocount", str(eps.size()));
        o.put("playcount", str(plays));
        o.put("redu", str(plays));
        o.put("collectStatus", who != null && s.first("albumCollections",
                c -> who.equals(c.getString("who")) && id.equals(c.getString("albumId"))) != null ? "1" : "0");
        return o;
    }

    static List<JSONObject> albums(Store s, List<JSONObject> in, String who) {
        return map(in, a -> album(s, a, who));
    }

    /** Albums by computed play count, highest first. */
    static List<JSONObject> hotAlbums(Store s, List<JSONObject> in, String who) {
        return Store.sortedDesc(albums(s, in, who), "playcount");
    }

    /** A user as LoginResult.UserInfo. */
    static JSONObject userInfo(Store s, JSONObject u) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[] {"id", "createDate", "loginName", "mobile", "password", "nickName", "birthday",
                "area", "photo", "sex", "email", "personalSign", "weltevanId", "registrationId"}) {
            o.put(k, u.get(k));
        }
        o.put("currentTotalAmount", str(u.getIntValue("currentTotalAmount")));
        o.put("isMute", mutedAnywhere(s, u.getString("id")) ? "1" : "0");
        return o;
    }

    /** A user as the older screens' beans.User (their own balance the caller adds). */
    static JSONObject olderUser(JSONObject u) {
        JSONObject o = new JSONObject(true);
        o.put("userid", u.getString("id"));
        o.put("userloginname", u.getString("loginName"));
        o.put("userphone", u.getString("mobile"));
        o.put("usernickname", u.getString("nickName") == null ? "" : u.getString("nickName"));
        o.put("userphoto", u.getString("photo"));
        o.put("usersex", u.getString("sex"));
        o.put("userbirthday", u.getString("birthday"));
        o.put("useraddress", u.getString("area"));
        o.put("userpersonalsign", u.getString("personalSign"));
        return o;
    }

    static boolean mutedAnywhere(Store s, String userId) {
        JSONObject u = s.get("users", userId);
        return (u != null && "1".equals(u.getString("isMute"))) || !s.where("mutes", "memberId", userId).isEmpty();
    }

    /** A video comment as VideoCommentResponse.Comment, with its replies, seen by who. */
    static JSONObject comment(Store s, JSONObject c, String who) {
        String id = c.getString("id");
        JSONObject o = copy(c);
        o.put("content", enc(c.getString("content")));
        JSONObject u = s.get("users", c.getString("memberId"));
        if (u != null) {
            o.put("nickName", u.getString("nickName"));
            o.put("memberPhoto", u.getString("photo"));
        }
        putDefault(o, "type", "0");
        o.put("countNum", s.count("commentPraises", p -> id.equals(p.getString("commentsId"))));
        o.put("isResult", who != null && s.first("commentPraises",
                p -> id.equals(p.getString("commentsId")) && who.equals(p.getString("memberId"))) != null ? "1" : "0");
        JSONArray replies = new JSONArray();
        for (JSONObject r : Store.newestFirst(s.where("replies", "commentsId", id), "createDate")) {
            replies.add(reply(s, r));
        }
        o.put("questionAnswerNewList", replies);
        return o;
    }

    static JSONObject reply(Store s, JSONObject r) {
        JSONObject o = copy(r);
        o.put("answerContent", enc(r.getString("answerContent")));
        JSONObject u = s.get("users", r.getString("memberId"));
        if (u != null) {
            o.put("nickName", u.getString("nickName"));
            o.put("memberPhoto", u.getString("photo"));
        }
        return o;
    }

    static void putDefault(JSONObject o, String key, Object value) {
        if (o.get(key) == null || "".equals(o.get(key))) {
            o.put(key, value);
        }
    }

    /** Whether any of the fields contains the keyword (no keyword matches everything). */
    static boolean matches(JSONObject o, String keyword, String... fields) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        String k = keyword.trim().toLowerCase();
        for (String f : fields) {
            String v = o.getString(f);
            if (v != null && v.toLowerCase().contains(k)) {
                return true;
            }
        }
        return false;
    }
}
