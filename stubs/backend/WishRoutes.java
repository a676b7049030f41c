/*
 * Registers request handlers under the wish, video and master paths of the route map, each reading
 * request parameters and reading or changing records in the shared store `q.s` (wishes,
 * wishPraises, wishComments, friends, videos, follows) and then shaping reply rows through
 * `circleRow`, `myWish`, `comment` or `master`. Lists are ordered newest first by createDate and
 * paged through ContentRoutes. Deleting a wish also removes its praises and comments. A comment
 * may be deleted by its own author or by the author of its wish, as checked in `mayDelete`.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Handler;
import backend.BackendServer.Req;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's server: wishes (the circle of the older screens). The circle of a user
 * (their own wishes and their friends'), praise, share, comments, deleting one's own wish or
 * comment, publishing a text, picture or video wish, my wishes, another user's page, the videos a
 * wish may carry, the videos of a class and the masters a user follows.
 *
 * Kinds: "wishes" {userid, content, wishtype "0" text / "1" video / "2" picture, images, videoid,
 * shares}, "wishPraises" {wishid, userid}, "wishComments" {wishid, userid, content}; "friends"
 * {userid, friendid}. The older screens put ApiType.URL_SERVER before image paths; a video's
 * address goes out whole, since they play it as given.
 */
final class WishRoutes {
    private WishRoutes() {
    }

    static void register(Map<String, Handler> r) {
        String w = "/app/secondary/wishNew/";
        r.put(w + "findWishList", q -> {                                                    // WISH_LIST
            String who = q.need("userid");
            Set<String> circle = friendsOf(q.s, who);
            circle.add(who);
            return ContentRoutes.page(q, Views.map(newest(q.s.filter("wishes", x -> circle.contains(x.getString("userid")))),
                    x -> circleRow(q.s, x, who)));
        });
        r.put(w + "addWishPraise", q -> {                                                   // WISH_PRAISE
            String who = q.user().getString("id");
            JSONObject wish = wish(q);
            if (q.s.first("wishPraises", p -> Views.eq(p.get("wishid"), wish.getString("id"))
                    && who.equals(p.getString("userid"))) != null) {
                throw new Fail("您已经赞过了");
            }
            JSONObject p = new JSONObject(true);
            p.put("wishid", wish.getString("id"));
            p.put("userid", who);
            q.s.add("wishPraises", p);
            return null;
        });
        r.put(w + "deleteWish", q -> {                                                      // WISH_DELETE
            JSONObject wish = wish(q);
            if (!wish.getString("userid").equals(q.user().getString("id"))) {
                throw new Fail("只能删除自己的心愿");
            }
            String id = wish.getString("id");
            q.s.remove("wishes", x -> x == wish);
            q.s.remove("wishPraises", x -> id.equals(x.getString("wishid")));
            q.s.remove("wishComments", x -> id.equals(x.getString("wishid")));
            return null;
        });
        r.put(w + "addWishShare", q -> {                                                    // WISH_SHARE_CHECK
            JSONObject wish = wish(q);
            wish.put("shares", wish.getIntValue("shares") + 1);
            return null;
        });
        r.put(w + "findWishCommentList", q -> {                                             // WISH_COMMENT_LIST
            String who = q.s("userid");
            JSONObject wish = wish(q);
            List<JSONObject> all = newest(q.s.where("wishComments", "wishid", wish.getString("id")));
            JSONObject o = new JSONObject(true);
            o.put("commenttotalnum", all.size());
            o.put("commentlist", Views.map(ContentRoutes.page(q, all), c -> comment(q.s, c, wish, who)));
            return o;
        });
        r.put(w + "addWishComment", q -> {                                                  // WISH_COMMENT_COMMIT
            JSONObject u = q.user();
            JSONObject wish = wish(q);
            String content = q.s("content");
            if (content == null || content.trim().isEmpty()) {
                throw new Fail("请输入评论内容");
            }
            JSONObject c = new JSONObject(true);
            c.put("wishid", wish.getString("id"));
            c.put("userid", u.getString("id"));
            c.put("content", content.trim());
            q.s.add("wishComments", c);
            return null;
        });
        r.put(w + "deleteWishComment", q -> {                                               // WISH_COMMENT_DELETE
            String who = q.user().getString("id");
            JSONObject c = CatalogRoutes.existing(q.s.get("wishComments", q.need("commentid")), "评论不存在");
            if (!mayDelete(q.s, c, who)) {
                throw new Fail("只能删除自己的评论");
            }
            q.s.remove("wishComments", x -> x == c);
            return null;
        });
        r.put(w + "findNewComment", q -> {                                                  // NEW_COMMENT
            JSONObject c = CatalogRoutes.existing(q.s.get("wishComments", q.need("commentid")), "评论不存在");
            JSONObject wish = CatalogRoutes.existing(q.s.get("wishes", c.getString("wishid")), "心愿不存在");
            JSONObject u = q.s.get("users", c.getString("userid"));
            JSONObject o = new JSONObject(true);
            o.put("id", c.getString("id"));
            o.put("content", c.getString("content"));
            o.put("userid", c.getString("userid"));
            o.put("comment", wish.getString("content"));
            o.put("wishid", wish.getString("id"));
            o.put("commentuserphoto", u == null ? null : Views.older(u.getString("photo")));
            return o;
        });
        r.put(w + "findMyWish", q -> {                                                      // USER_MYWISH
            JSONObject u = q.user();
            return ContentRoutes.paged(q, "mywish", Views.map(newest(q.s.where("wishes", "userid", u.getString("id"))), x -> myWish(q.s, x)));
        });
        r.put(w + "findMemberWishList", q -> {                                              // FRIEND_WISHLIST
            JSONObject other = CatalogRoutes.existing(q.s.get("users", q.need("othermemberid")), "用户不存在");
            String id = other.getString("id");
            JSONObject o = new JSONObject(true);
            JSONObject user = Views.olderUser(other);
            user.put("userphoto", Views.older(other.getString("photo")));
            o.put("otheruser", user);
            o.put("memberwishlist", Views.map(ContentRoutes.page(q, newest(q.s.where("wishes", "userid", id))), x -> myWish(q.s, x)));
            o.put("isfriend", friendsOf(q.s, q.s("userid")).contains(id) ? "1" : "0");
            return o;
        });
        r.put(w + "addWish", WishRoutes::publish);                                         // USER_WISH_PUBLISH
        r.put(w + "findWishVideo", q -> {                                                   // USER_WISH_VIDEO_SELECT
            List<JSONObject> classes = new ArrayList<>();
            for (JSONObject c : AccountRoutes.sortedBy(q.s.filter("categories", x -> x.get("parentId") == null), "sort")) {
                List<JSONObject> videos = demand(q.s, "classId", c.getString("id"), null);
                if (!videos.isEmpty()) {
                    JSONObject o = new JSONObject(true);
                    o.put("classifyid", c.getString("id"));
                    o.put("classifyname", c.getString("name"));
                    o.put("videolist", Views.map(videos, v -> ContentRoutes.video(q.s, v, q.who())));
                    classes.add(o);
                }
            }
            return ContentRoutes.paged(q, "videolist", classes);
        });
        r.put("/app/secondary/videoNew/findVideoListByClass", q -> {                        // VIDEO_LIST
            List<JSONObject> all = demand(q.s, "classId1", q.need("classid"), q.s("masterid"));
            return ContentRoutes.paged(q, "videolist", Views.map(all, v -> ContentRoutes.video(q.s, v, q.who())));
        });
        r.put("/app/secondary/masterNew/findMyAttention", q -> {                            // USER_MYATTENTION
            List<JSONObject> masters = new ArrayList<>();
            for (JSONObject f : newest(q.s.where("follows", "who", q.user().getString("id")))) {
                JSONObject c = q.s.get("channels", f.getString("channelId"));
                if (c != null && !Views.isOrg(c)) {
                    masters.add(master(q.s, c));
                }
            }
            return Collections.singletonMap("myattention", ContentRoutes.page(q, masters));
        });
    }

    private static List<JSONObject> newest(List<JSONObject> in) {
        return Store.newestFirst(in, "createDate");
    }

    private static JSONObject wish(Req q) {
        return CatalogRoutes.existing(q.s.get("wishes", q.need("wishid")), "心愿不存在");
    }

    static Set<String> friendsOf(Store s, String who) {
        Set<String> ids = new HashSet<>();
        for (JSONObject f : s.where("friends", "userid", who)) {
            ids.add(f.getString("friendid"));
        }
        return ids;
    }

    /** The author of a comment, or of the wish it is on, may delete it. */
    private static boolean mayDelete(Store s, JSONObject comment, String who) {
        JSONObject wish = s.get("wishes", comment.getString("wishid"));
        return who != null && (who.equals(comment.getString("userid")) || wish != null && who.equals(wish.getString("userid")));
    }

    /** text, picture (the file "wishimg", kept and served under /cdn/) or video ("videoid"); the text is needed. */
    private static Object publish(Req q) {
        JSONObject u = q.user();
        String content = q.s("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Fail("请写下您的心愿");
        }
        String type = q.s("wishtype") == null ? "0" : q.s("wishtype");
        JSONObject wish = new JSONObject(true);
        wish.put("id", q.s.newId());
        wish.put("userid", u.getString("id"));
        wish.put("content", content.trim());
        wish.put("wishtype", type);
        JSONArray images = new JSONArray();
        if ("2".equals(type)) {
            if (q.s("wishimg") == null) {
                throw new Fail("请选择图片");
            }
            images.add(MineRoutes.keep(q.s, "/cdn/img/wish/" + wish.getString("id") + ".png", q.s("wishimg")));
        } else if ("1".equals(type)) {
            wish.put("videoid", CatalogRoutes.existing(q.s.get("videos", q.s("videoid")), "请选择视频").getString("id"));
        }
        wish.put("images", images);
        wish.put("shares", 0);
        q.s.add("wishes", wish);
        return null;
    }

    /** A wish as BuddhismCircle, seen by who. */
    private static JSONObject circleRow(Store s, JSONObject w, String who) {
        String id = w.getString("id");
        JSONObject u = s.get("users", w.getString("userid"));
        JSONObject o = new JSONObject(true);
        o.put("wishid", id);
        o.put("userid", w.getString("userid"));
        o.put("username", u == null ? "" : u.getString("nickName"));
        o.put("userphoto", u == null ? null : Views.older(u.getString("photo")));
        o.put("wishcontent", w.getString("content"));
        o.put("wishrestype", w.getString("wishtype"));
        JSONObject v = s.get("videos", w.getString("videoid"));
        if (v != null) {
            o.put("wishresurl", v.getString("videoUrl"));
            o.put("wishresphoto", Views.older(v.getString("imgUrl")));
            o.put("videoduration", ContentRoutes.duration(v));
            o.put("wishtitle", v.getString("videoName"));
        } else if (!images(w).isEmpty()) {
            o.put("wishresurl", Views.older(images(w).get(0)));
            o.put("wishresphoto", Views.older(images(w).get(0)));
        }
        o.put("praisetotalnum", Views.str(s.count("wishPraises", p -> id.equals(p.getString("wishid")))));
        o.put("commenttotalnum", Views.str(s.count("wishComments", c -> id.equals(c.getString("wishid")))));
        o.put("wishdate", w.getString("createDate"));
        o.put("delflag", Views.eq(w.get("userid"), who) ? "1" : "0");
        return o;
    }

    private static List<String> images(JSONObject w) {
        JSONArray a = w.getJSONArray("images");
        return a == null ? Collections.<String>emptyList() : a.toJavaList(String.class);
    }

    /** A wish as MyWish: one resource row per picture, or the video, or none for text. */
    private static JSONObject myWish(Store s, JSONObject w) {
        JSONObject u = s.get("users", w.getString("userid"));
        JSONObject o = new JSONObject(true);
        o.put("wishid", w.getString("id"));
        o.put("wishcontent", w.getString("content"));
        o.put("usernickname", u == null ? "" : u.getString("nickName"));
        o.put("wishpublish", w.getString("createDate"));
        JSONArray res = new JSONArray();
        JSONObject v = s.get("videos", w.getString("videoid"));
        if (v != null) {
            JSONObject r = new JSONObject(true);
            r.put("restype", "1");
            r.put("videovo", ContentRoutes.video(s, v, null));
            res.add(r);
        }
        for (String img : images(w)) {
            JSONObject r = new JSONObject(true);
            r.put("restype", "2");
            r.put("imgname", Views.older(img));
            res.add(r);
        }
        o.put("memberwishreslist", res.isEmpty() ? null : res);
        return o;
    }

    private static JSONObject comment(Store s, JSONObject c, JSONObject wish, String who) {
        JSONObject u = s.get("users", c.getString("userid"));
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("wishid", wish.getString("id"));
        o.put("userid", c.getString("userid"));
        o.put("content", c.getString("content"));
        o.put("commentdatetime", c.getString("createDate"));
        if (u != null) {
            o.put("commentusername", u.getString("nickName"));
            o.put("commentuserphone", u.getString("mobile"));
            // this screen puts "/" between URL_SERVER and the path
            String photo = Views.older(u.getString("photo"));
            o.put("commentuserphoto", photo != null && photo.startsWith("/") ? photo.substring(1) : photo);
        }
        o.put("delflag", mayDelete(s, c, who) ? 1 : 0);
        return o;
    }

    /** On-demand videos whose album has the class (by key), of the channel when one is given. */
    private static List<JSONObject> demand(Store s, String key, String classId, String channelId) {
        return s.filter("videos", v -> {
            JSONObject a = s.get("albums", v.getString("albumId"));
            return "0".equals(v.getString("type")) && a != null && classId.equals(a.getString(key))
                    && (channelId == null || channelId.equals(v.getString("channelId")));
        });
    }

    /** A followed channel as MyAttention. */
    private static JSONObject master(Store s, JSONObject c) {
        String id = c.getString("id");
        JSONObject o = new JSONObject(true);
        o.put("masterid", id);
        o.put("masterfahao", c.getString("masterName"));
        o.put("masterphoto", Views.older(c.getString("img")));
        o.put("mastersynopsis", c.getString("masterSynopsis"));
        o.put("mastersignature", c.getString("showTitle"));
        o.put("masterwish", s.where("dynamics", "masterId", id).size());
        o.put("mastertotalattentionnum", c.getIntValue("fansNum") + s.where("follows", "channelId", id).size());
        return o;
    }
}
