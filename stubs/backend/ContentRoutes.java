/*
 * Maps the older screens' API paths into the route table that BackendServer.start fills, and
 * BackendServer runs each handler while holding the store's lock. Handlers read parameters through
 * Req, query or change Store collections (videos, channels, albums, categories, collections,
 * questions, deals), and reshape records with lower-case keys through the video, master, goods and
 * classify helpers. Lists go through page or paged, where a pageno below 1 counts as 1 and
 * pagesize defaults to 10. For example, pageno 2 with no pagesize returns rows 10 to 19. Writes
 * only add a collection that is not already there. consume takes price times count from
 * currentTotalAmount and refuses a count below 1 or a balance that is too small.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Handler;
import backend.BackendServer.Req;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's server: what the older screens read. The start data (prayer goods and
 * video categories), recommended, followed, newest, hottest and searched videos, child categories
 * and their videos or masters, events, a master's or organisation's trends, pictures and
 * quotations, following masters, collecting quotations, prayer goods paid from the balance,
 * questions to masters and their answers, appraisals of a video, and the recommended channels.
 *
 * These screens call a channel a master and an organisation a unit; their replies use lower-case
 * keys (videoid, masterfahao, ...) and image paths that the screens put ApiType.URL_SERVER before.
 * Lists page by pageno (1-based, 0 is the first page) and pagesize (10).
 */
final class ContentRoutes {
    private ContentRoutes() {
    }

    static void register(Map<String, Handler> r) {
        r.put("/app/secondary/beginNew/findBegin", q -> {                                   // BEGIN
            JSONObject o = new JSONObject(true);
            o.put("goods", Views.map(AccountRoutes.sortedBy(q.s.all("gifts"), "sort"), ContentRoutes::goods));
            o.put("classify", classify(q.s));
            return o;
        });
        r.put("/app/secondary/videoNew/findRecommendVideoList", q ->                         // RECOMMEND_VIDEO
                videoPage(q, q.s.filter("videos", v -> ofType(v, q.s("videotype")) && !"0".equals(v.getString("recommend")))));
        r.put("/app/secondary/videoNew/findAttentionVideo", q -> {                           // ATTENTION_VIDEO
            String who = q.who();
            return videoPage(q, q.s.filter("videos", v -> ofType(v, q.s("videotype")) && Views.followed(q.s, who, v.getString("channelId"))));
        });
        r.put("/app/secondary/videoNew/findNewVideo", q ->                                  // NEW_VIDEO
                videoPage(q, Store.newestFirst(CatalogRoutes.type(q.s, "0"), "createDate")));
        r.put("/app/secondary/videoNew/findHotVideo", q -> {                                // HOT_VIDEO
            List<JSONObject> all = new ArrayList<>(CatalogRoutes.type(q.s, "0"));
            all.sort((a, b) -> Views.plays(q.s, b) - Views.plays(q.s, a));
            return videoPage(q, all);
        });
        r.put("/app/secondary/videoNew/searchVideo", q -> videoPage(q, q.s.filter("videos",  // SEARCH_VIDEO
                v -> "0".equals(v.getString("type")) && Views.matches(Views.video(q.s, v, null), q.s("key"),
                        "videoName", "tag", "masterName", "albumName"))));
        r.put("/app/secondary/classifyNew/findChildClass", ContentRoutes::childClass);      // CATEGORY_CHILD
        r.put("/app/secondary/masterNew/findMasterListByClass", q -> {                      // SHOW_MASTER_LIST
            String c = q.need("classid");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : CatalogRoutes.people(q.s)) {
                if (!q.s.filter("albums", a -> Views.eq(a.get("channelId"), m.getString("id")) && inClass(a, c)).isEmpty()) {
                    JSONObject o = new JSONObject(true);
                    o.put("classid", c);
                    o.put("masterid", m.getString("id"));
                    o.put("masterfahao", m.getString("masterName"));
                    o.put("masterphoto", Views.older(m.getString("img")));
                    out.add(o);
                }
            }
            return page(q, out);
        });
        r.put("/app/secondary/articleNew/findArticleList", q ->                             // ARTICLE
                Views.map(AccountRoutes.sortedBy(q.s.all("heralds"), "sort"), h -> {
                    JSONObject o = Views.copy(h);
                    o.put("img", Views.older(h.getString("img")));
                    o.put("content", h.getString("content").replaceAll("<[^>]*>", ""));
                    o.put("isNoHerald", 0);
                    return o;
                }));
        r.put("/app/secondary/masterNew/findMasterTrends", q -> trends(q, q.need("masterid")));  // MASTER_TRENDS
        r.put("/app/secondary/unitNew/findUnitTrends", q -> trends(q, q.need("unitid")));       // UNIT_TRENDS
        r.put("/app/secondary/masterNew/findMasterImages", q -> pictures(q, q.need("masterid"))); // MASTER_IMAGES
        r.put("/app/secondary/unitNew/findUnitImages", q -> pictures(q, q.need("unitid")));     // UNIT_IMAGES
        r.put("/app/secondary/masterNew/findMasterQuotations", q -> {                       // MASTER_QUOTATIONS
            JSONObject m = master(q);
            String who = q.who();
            return paged(q, "list", Views.map(Store.newestFirst(q.s.where("quotations", "masterId", m.getString("id")), "createDate"), x -> {
                JSONObject o = new JSONObject(true);
                o.put("quotationid", x.getString("id"));
                o.put("content", x.getString("content"));
                o.put("quotationimgurl", Views.older(x.getString("img")));
                o.put("masterfahao", m.getString("masterName"));
                o.put("publishdate", x.getString("createDate"));
                o.put("iscollection", collected(q.s, who, x.getString("id")) ? "1" : "0");
                return o;
            }));
        });
        r.put("/app/secondary/collectionNew/addCollection", q -> {                          // RES_COLLECT
            String who = q.user().getString("id");
            String id = q.need("resid");
            if (!collected(q.s, who, id)) {
                JSONObject c = new JSONObject(true);
                c.put("who", who);
                c.put("resId", id);
                c.put("resType", q.need("restype"));
                q.s.add("collections", c);
            }
            return null;
        });
        r.put("/app/secondary/collectionNew/deleteCollection", q -> {                       // RES_DELETECOLLECT
            String who = q.user().getString("id");
            String id = q.need("resid");
            q.s.remove("collections", c -> who.equals(c.getString("who")) && id.equals(c.getString("resId")));
            return null;
        });
        r.put("/app/secondary/masterNew/addAttentionMaster", q -> {                         // USER_ATTENTIONMASTER
            CatalogRoutes.follow(q, master(q).getString("id"), "1");
            return null;
        });
        r.put("/app/secondary/masterNew/deleteAttentionMaster", q -> {                      // USER_NATIVEATTENTIONMASTER
            CatalogRoutes.follow(q, master(q).getString("id"), "0");
            return null;
        });
        r.put("/app/secondary/masterNew/findAttentionMaster", q -> {                        // USER_ATTENTION_MASTER
            JSONObject m = master(q);
            JSONObject o = new JSONObject(true);
            o.put("userid", q.s("userid"));
            o.put("masterid", m.getString("id"));
            o.put("masterfahao", m.getString("masterName"));
            o.put("isattend", Views.followed(q.s, q.who(), m.getString("id")) ? "1" : "0");
            return Collections.singletonList(o);
        });
        r.put("/app/secondary/memberDealNew/consumeFubi", ContentRoutes::consume);          // Consume_FUBI
        r.put("/app/secondary/videoQuestionNew/addQuestion", q -> {                         // VIDEO_PLAYSEEDINGQUESTION
            JSONObject u = q.user();
            JSONObject v = q.s.get("videos", q.need("videoid"));
            JSONObject m = master(q);
            if (v == null) {
                throw new Fail("视频不存在");
            }
            JSONObject x = new JSONObject(true);
            x.put("userid", u.getString("id"));
            x.put("videoid", v.getString("id"));
            x.put("masterid", m.getString("id"));
            x.put("content", q.need("content"));
            x.put("answer", null);
            q.s.add("questions", x);
            return null;
        });
        r.put("/app/secondary/questionNew/findMyQuestionList", q ->                         // QUESTION_LIST
                paged(q, "list", Views.map(Store.newestFirst(q.s.where("questions", "userid", q.user().getString("id")), "createDate"), x -> {
                    JSONObject o = new JSONObject(true);
                    o.put("questionid", x.getString("id"));
                    o.put("question", x.getString("content"));
                    o.put("answer", x.getString("answer"));
                    o.put("videoVo", video(q.s, q.s.get("videos", x.getString("videoid")), null));
                    return o;
                })));
        r.put("/app/secondary/questionNew/getQuestionDetail", q -> {                        // QUESTION_DETAIL
            JSONObject x = CatalogRoutes.existing(q.s.get("questions", q.need("questionid")), "提问不存在");
            JSONObject o = new JSONObject(true);
            o.put("question", x.getString("content"));
            o.put("answer", x.getString("answer"));
            o.put("videoVo", video(q.s, q.s.get("videos", x.getString("videoid")), null));
            return o;
        });
        r.put("/app/secondary/questionNew/deleteMyQuestion", q -> {                         // MY_QUESTION_DELETE
            String who = q.user().getString("id");
            q.s.remove("questions", x -> who.equals(x.getString("userid")));
            return null;
        });
        r.put("/app/secondary/videoNew/addPlayAppraise", q -> {                             // VIDEO_PLAYAPPRAISE
            PlayRoutes.addComment(q);
            return null;
        });
        r.put("/app/secondary/videoNew/findInteraction", q -> {                             // DEMAND_INTERACTION
            JSONObject c = CatalogRoutes.existing(q.s.get("comments", q.need("id")), "评论不存在");
            JSONObject o = sender(q.s, c.getString("memberId"), c.getString("createDate"));
            o.put("context", c.getString("content"));
            return o;
        });
        r.put("/app/secondary/videoNew/findSystemMessage", q -> {                           // SYSTEM_MESSAGE
            JSONObject d = CatalogRoutes.existing(q.s.get("deals", q.need("id")), "消息不存在");
            JSONObject o = sender(q.s, d.getString("memberId"), d.getString("createDate"));
            JSONObject g = q.s.get("gifts", d.getString("giftId"));
            o.put("goodname", g == null ? null : g.getString("name"));
            o.put("goodImg", g == null ? null : Views.older(g.getString("img")));
            o.put("goodnum", d.getString("giftCount"));
            return o;
        });
        r.put("/app/secondary/masterMstNew/findRecommendedChannel", ContentRoutes::recommendChannels); // RECOMMEND_CHANNEL
    }

    /** The page the older screens ask for by pageno and pagesize (10 when they send none). */
    static <T> List<T> page(Req q, List<T> list) {
        int size = Math.max(1, q.i("pagesize", 10));
        long from = (long) (Math.max(1, q.i("pageno", 1)) - 1) * size;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + size)));
    }

    /** A page with its place: pageno, pagesize, totalcount and the rows under the key. */
    static JSONObject paged(Req q, String key, List<JSONObject> all) {
        JSONObject o = new JSONObject(true);
        o.put("pageno", Math.max(1, q.i("pageno", 1)));
        o.put("pagesize", Math.max(1, q.i("pagesize", 10)));
        o.put("totalcount", all.size());
        o.put(key, page(q, all));
        return o;
    }

    /** videotype "1" is on demand, "2" live. */
    private static boolean ofType(JSONObject v, String videotype) {
        return ("2".equals(videotype) ? "2" : "0").equals(v.getString("type"));
    }

    private static JSONObject videoPage(Req q, List<JSONObject> videos) {
        return paged(q, "videolist", Views.map(videos, v -> video(q.s, v, q.who())));
    }

    private static boolean inClass(JSONObject album, String c) {
        return c.equals(album.getString("classId")) || c.equals(album.getString("classId1"));
    }

    /** A video as VideoList: its channel as its master, the channel's organisation as its unit. */
    static JSONObject video(Store s, JSONObject v, String who) {
        if (v == null) {
            return null;
        }
        JSONObject o = new JSONObject(true);
        o.put("videoid", v.getString("id"));
        o.put("videoname", v.getString("videoName"));
        o.put("videotype", "0".equals(v.getString("type")) ? "1" : "2");
        o.put("videoimg", Views.older(v.getString("imgUrl")));
        o.put("videoimg1", Views.older(v.getString("imgUrl1")));
        o.put("videourl", v.getString("2".equals(v.getString("type")) ? "liveUrl" : "videoUrl"));
        o.put("videoduration", duration(v));
        JSONObject album = s.get("albums", v.getString("albumId"));
        o.put("videosummarycontent", album != null ? album.getString("synopsis") : v.getString("showContent"));
        o.put("videocollstatus", who != null && s.first("collections",
                c -> who.equals(c.getString("who")) && Views.eq(c.get("videoId"), v.getString("id"))) != null ? "1" : "0");
        JSONObject ch = s.get("channels", v.getString("channelId"));
        o.put("masterlist", Collections.singletonList(master(s, ch, who)));
        JSONObject org = s.get("channels", ch.getString("orgId"));
        List<JSONObject> units = new ArrayList<>();
        if (org != null) {
            JSONObject u = new JSONObject(true);
            u.put("unitid", org.getString("id"));
            u.put("unitname", org.getString("masterName"));
            u.put("unitphoto", Views.older(org.getString("img")));
            u.put("unitinletspaceimg", Views.older(org.getString("img")));
            u.put("unitblackground", Views.older(org.getString("img")));
            u.put("unitcontent", org.getString("masterSynopsis"));
            u.put("unitsignature", org.getString("showTitle"));
            units.add(u);
        }
        o.put("unitlist", units);
        List<JSONObject> classes = new ArrayList<>();
        JSONObject cat = album == null ? null : s.get("categories", album.getString("classId1"));
        if (cat != null) {
            JSONObject c = new JSONObject(true);
            c.put("classifyid", cat.getString("id"));
            c.put("classifyname", cat.getString("name"));
            classes.add(c);
        }
        o.put("classifylist", classes);
        return o;
    }

    /** Seconds as the older screens show a length: 32'00". */
    static String duration(JSONObject v) {
        int sec = v.getIntValue("videoDuration");
        return String.format("%02d'%02d\"", sec / 60, sec % 60);
    }

    /** A channel as Masterlist. */
    private static JSONObject master(Store s, JSONObject c, String who) {
        JSONObject o = new JSONObject(true);
        o.put("masterid", c.getString("id"));
        o.put("masterfahao", c.getString("masterName"));
        o.put("masterphoto", Views.older(c.getString("img")));
        o.put("masterinletspaceimg", Views.older(c.getString("img")));
        o.put("masterblackground", Views.older(c.getString("img")));
        o.put("mastercontent", c.getString("masterSynopsis"));
        o.put("mastersignature", c.getString("showTitle"));
        o.put("mastersort", c.getString("sort"));
        o.put("masterattentionflag", Views.followed(s, who, c.getString("id")) ? "1" : "0");
        return o;
    }

    /** The channel or organisation that masterid names. */
    private static JSONObject master(Req q) {
        return CatalogRoutes.existing(q.s.get("channels", q.need("masterid")), "大师不存在");
    }

    /** A gift as the prayer goods the older screens offer. */
    private static JSONObject goods(JSONObject g) {
        JSONObject o = new JSONObject(true);
        o.put("id", g.getString("id"));
        o.put("name", g.getString("name"));
        o.put("price", g.getString("price"));
        o.put("sort", g.getString("sort"));
        o.put("imgandroidhdpi", Views.older(g.getString("img")));
        o.put("imgUrl", Views.older(g.getString("img")));
        return o;
    }

    /** The top categories as Classify, each with its children. */
    private static List<JSONObject> classify(Store s) {
        List<JSONObject> all = AccountRoutes.sortedBy(s.all("categories"), "sort");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : all) {
            if (c.getString("parentId") == null) {
                JSONObject o = new JSONObject(true);
                o.put("classid", c.getString("id"));
                o.put("classifyid", c.getString("id"));
                o.put("classname", c.getString("name"));
                o.put("classifyname", c.getString("name"));
                o.put("classimg", Views.older(c.getString("img")));
                List<JSONObject> kids = new ArrayList<>();
                for (JSONObject k : all) {
                    if (c.getString("id").equals(k.getString("parentId"))) {
                        JSONObject x = new JSONObject(true);
                        x.put("classid", k.getString("id"));
                        x.put("classparentid", c.getString("id"));
                        x.put("classname", k.getString("name"));
                        x.put("classimg", Views.older(k.getString("img")));
                        kids.add(x);
                    }
                }
                o.put("childclass", kids);
                out.add(o);
            }
        }
        return out;
    }

    /** A category with children lists them (classtype "1"), one without lists its videos ("0"). */
    private static Object childClass(Req q) {
        JSONObject cat = CatalogRoutes.existing(q.s.get("categories", q.need("id")), "分类不存在");
        List<JSONObject> kids = AccountRoutes.sortedBy(q.s.where("categories", "parentId", cat.getString("id")), "sort");
        if (!kids.isEmpty()) {
            JSONObject o = paged(q, "classlist", Views.map(kids, k -> {
                JSONObject x = new JSONObject(true);
                x.put("classifyid", k.getString("id"));
                x.put("classifyname", k.getString("name"));
                x.put("parentid", cat.getString("id"));
                x.put("imgurl", Views.older(k.getString("img")));
                return x;
            }));
            o.put("classtype", "1");
            return o;
        }
        List<JSONObject> vs = q.s.filter("videos", v -> {
            JSONObject a = q.s.get("albums", v.getString("albumId"));
            return "0".equals(v.getString("type")) && a != null && inClass(a, cat.getString("id"));
        });
        JSONObject o = paged(q, "videoList", Views.map(vs, v -> video(q.s, v, q.who())));
        o.put("classtype", "0");
        return o;
    }

    /** The trends of a master, or of an organisation and its channels, newest first. */
    private static Object trends(Req q, String id) {
        Set<String> fam = Views.family(q.s, id);
        List<JSONObject> all = Store.newestFirst(q.s.filter("dynamics", d -> fam.contains(d.getString("masterId"))), "createDate");
        return paged(q, "list", Views.map(all, d -> {
            JSONObject c = q.s.get("channels", d.getString("masterId"));
            String img = d.getString("imgs") == null || d.getString("imgs").isEmpty() ? null : d.getString("imgs").split(",")[0];
            JSONObject res = new JSONObject(true);
            res.put("restype", img == null ? "0" : "2");
            res.put("imgName", Views.older(img));
            res.put("masterfahao", c == null ? null : c.getString("masterName"));
            res.put("publishdate", d.getString("createDate"));
            JSONObject o = new JSONObject(true);
            o.put("title", d.getString("title"));
            o.put("content", d.getString("content"));
            o.put("publishDate", d.getString("createDate"));
            o.put("trendsresourcelist", Collections.singletonList(res));
            return o;
        }));
    }

    /** The pictures in the trends of a master, or of an organisation and its channels. */
    private static Object pictures(Req q, String id) {
        Set<String> fam = Views.family(q.s, id);
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject d : Store.newestFirst(q.s.filter("dynamics", x -> fam.contains(x.getString("masterId"))), "createDate")) {
            for (String img : d.getString("imgs") == null ? new String[0] : d.getString("imgs").split(",")) {
                if (!img.isEmpty()) {
                    JSONObject o = new JSONObject(true);
                    o.put("imgurl", Views.older(img));
                    o.put("width", 48);
                    o.put("height", 48);
                    all.add(o);
                }
            }
        }
        return paged(q, "list", all);
    }

    private static boolean collected(Store s, String who, String resId) {
        return who != null && s.first("collections", c -> who.equals(c.getString("who")) && resId.equals(c.getString("resId"))) != null;
    }

    /** Prayer goods offered to a master, paid from the balance; too little balance is refused. */
    private static Object consume(Req q) {
        JSONObject u = q.user();
        JSONObject g = CatalogRoutes.existing(q.s.get("gifts", q.need("goodsid")), "贡品不存在");
        JSONObject m = CatalogRoutes.existing(q.s.get("channels", q.need("target")), "大师不存在");
        int count = q.i("goodsnum", 0);
        if (count < 1) {
            throw new Fail("请选择数量");
        }
        int amount = (int) Store.num(g.get("price")) * count;
        int balance = u.getIntValue("currentTotalAmount");
        if (balance < amount) {
            throw new Fail("当前福币不足，请充值");
        }
        u.put("currentTotalAmount", balance - amount);
        JSONObject d = new JSONObject(true);
        d.put("memberId", u.getString("id"));
        d.put("masterId", m.getString("id"));
        d.put("giftId", g.getString("id"));
        d.put("giftCount", count);
        d.put("amount", amount);
        q.s.add("deals", d);
        return Collections.singletonMap("balance", Views.str(balance - amount));
    }

    /** Who sent an interaction: SystemMessage's and DemandInteraction's fields of the user. */
    private static JSONObject sender(Store s, String userId, String date) {
        JSONObject u = s.get("users", userId);
        JSONObject o = new JSONObject(true);
        o.put("memberid", userId);
        o.put("nickname", u == null ? null : u.getString("nickName"));
        o.put("nickName", u == null ? null : u.getString("nickName"));
        o.put("loginname", u == null ? null : u.getString("loginName"));
        o.put("loginName", u == null ? null : u.getString("loginName"));
        o.put("photo", u == null ? null : Views.older(u.getString("photo")));
        o.put("date", date);
        return o;
    }

    private static Object recommendChannels(Req q) {
        List<JSONObject> rec = new ArrayList<>();
        for (JSONObject c : Views.channels(q.s, q.s.where("channels", "recommend", "1"), q.who())) {
            JSONObject o = new JSONObject(true);
            o.put("id", c.getString("id"));
            o.put("masterName", c.getString("masterName"));
            o.put("img", c.getString("img"));
            o.put("fansNum", Views.str(c.getIntValue("fansNum")));
            rec.add(o);
        }
        List<JSONObject> live = new ArrayList<>();
        for (JSONObject c : Views.channels(q.s, CatalogRoutes.people(q.s), q.who())) {
            if ("1".equals(c.getString("isLive"))) {
                JSONObject o = new JSONObject(true);
                o.put("id", c.getString("id"));
                o.put("masterName", c.getString("masterName"));
                o.put("img", c.getString("img"));
                o.put("onlineCount", c.getIntValue("onlineCount"));
                live.add(o);
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("recommendChannelList", rec);
        o.put("masterMstList", live);
        return o;
    }
}
