package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Handler;
import backend.BackendServer.Req;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMContactManager;

import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's server: friends and the friend circle. A friendship is two "friends" rows,
 * one per direction {id, userid, friendid, remark, createDate}. The request itself goes through the
 * IM stand-in; once it is accepted there the app records the friendship with FRIEND_APPEND, and
 * FRIEND_DELETE also ends the two accounts' IM contact, as the server does through the IM server.
 * The circle is the shared feed of posts ("wishes", with "wishPraises" and "wishComments"): the
 * asker's own and the asker's friends', newest first.
 */
final class FriendRoutes {
    private FriendRoutes() {
    }

    static void register(Map<String, Handler> r) {
        r.put("/app/secondaryTwo/friend/addFriend", FriendRoutes::append);                 // FRIEND_APPEND
        r.put("/app/secondaryTwo/friend/deleteFriend", FriendRoutes::delete);              // FRIEND_DELETE
        r.put("/app/secondaryTwo/friend/getFriendInfo", FriendRoutes::info);               // FRIEND_INFO
        r.put("/app/secondaryTwo/friend/findFriendList", q -> {                            // FRIEND_LIST
            List<JSONObject> out = new ArrayList<>();
            // the friends pages send memberId, the circle of the older screens userid
            for (JSONObject f : q.s.where("friends", "userid", q.need("memberId", "userid"))) {
                JSONObject u = q.s.get("users", f.getString("friendid"));
                JSONObject o = new JSONObject(true);
                o.put("id", f.getString("id"));
                o.put("memberId", f.getString("userid"));
                o.put("friendMemberId", u.getString("id"));
                String remark = f.getString("remark");
                o.put("friendNickName", remark == null || remark.isEmpty() ? u.getString("nickName") : remark);
                o.put("photo", u.getString("photo"));
                o.put("mobile", u.getString("mobile"));
                out.add(o);
            }
            return out;
        });
        r.put("/app/secondaryTwo/friend/findPhoneList", q -> {                             // FRIEND_PHONELIST
            String me = q.user().getString("id");
            List<JSONObject> detail = new ArrayList<>();
            for (String phone : q.need("linkmanphonelist").split(",")) {
                JSONObject u = AccountRoutes.userByLogin(q.s, phone.replaceAll("\\D", ""));
                JSONObject d = new JSONObject(true);
                d.put("phone", phone);
                d.put("ismember", u == null ? "0" : "1");
                d.put("isfriend", u != null && friends(q.s, me, u.getString("id")) ? "1" : "0");
                detail.add(d);
            }
            JSONObject o = new JSONObject(true);
            o.put("detail", detail);
            return o;
        });
        r.put("/app/secondaryTwo/friend/searchFriend", q -> {                              // FRIEND_SEARCH
            List<JSONObject> out = new ArrayList<>();
            JSONObject u = AccountRoutes.userByLogin(q.s, q.need("phone").trim());
            if (u != null) {
                JSONObject o = new JSONObject(true);
                o.put("memberId", u.getString("id"));
                o.put("phone", u.getString("mobile"));
                o.put("name", u.getString("loginName"));
                o.put("nickName", u.getString("nickName"));
                o.put("photo", u.getString("photo"));
                o.put("isFriend", friends(q.s, q.s("userid"), u.getString("id")) ? "1" : "0");
                out.add(o);
            }
            return out;
        });
        r.put("/app/secondaryTwo/friendWish/findFriendWishList", q -> {                    // FRIEND_NET
            String me = q.need("memberId");
            Set<String> ids = WishRoutes.friendsOf(q.s, me);
            ids.add(me);
            return posts(q, ids, me);
        });
        r.put("/app/secondaryTwo/friendWish/findUserWishList", q ->                        // GET_USER_WISH
                posts(q, Collections.singleton(q.need("memberId")), null));
        r.put("/app/secondaryTwo/friendWish/addWishPraise", q -> {                         // FRIEND_NET_GOOD
            String me = q.user().getString("id");
            String wishId = wish(q).getString("id");
            if (q.s.first("wishPraises", p -> wishId.equals(p.getString("wishid")) && me.equals(p.getString("userid"))) == null) {
                JSONObject p = new JSONObject(true);
                p.put("wishid", wishId);
                p.put("userid", me);
                q.s.add("wishPraises", p);
            }
            return null;
        });
        r.put("/app/secondaryTwo/friendWish/addWishComment", q -> {                        // SEND_COMMENT
            String me = q.user().getString("id");
            String wishId = wish(q).getString("id");
            String content = q.s("content");
            if (content == null || content.trim().isEmpty()) {
                throw new Fail("评论不能为空");
            }
            JSONObject c = new JSONObject(true);
            c.put("wishid", wishId);
            c.put("userid", me);
            c.put("content", content);
            q.s.add("wishComments", c);
            return null;
        });
        r.put("/app/secondaryTwo/friendWish/getWishComment", q -> comments(q.s, wish(q).getString("id"))); // WISH_ALL_COMMENT
        r.put("/app/secondaryTwo/friendWish/addFriendWish", FriendRoutes::publish);        // WISH_PUBLISH
    }

    static boolean friends(Store s, String userId, String friendId) {
        return s.first("friends", f -> Views.eq(f.get("userid"), userId) && Views.eq(f.get("friendid"), friendId)) != null;
    }

    /** Records the friendship accepted in IM between the two phones, both ways. */
    private static Object append(Req q) {
        JSONObject me = AccountRoutes.userByLogin(q.s, q.need("userphone"));
        JSONObject other = AccountRoutes.userByLogin(q.s, q.need("friendphone"));
        if (me == null || other == null) {
            throw new Fail("该用户不存在");
        }
        if (me == other) {
            throw new Fail("不能添加自己");
        }
        for (JSONObject[] pair : new JSONObject[][] {{me, other}, {other, me}}) {
            if (!friends(q.s, pair[0].getString("id"), pair[1].getString("id"))) {
                JSONObject f = new JSONObject(true);
                f.put("userid", pair[0].getString("id"));
                f.put("friendid", pair[1].getString("id"));
                f.put("remark", "");
                q.s.add("friends", f);
            }
        }
        return null;
    }

    /** Ends the friendship both ways, in the IM stand-in too. */
    private static Object delete(Req q) {
        String me = q.need("userid");
        String other = q.need("friendid");
        if (!friends(q.s, me, other)) {
            throw new Fail("对方不是你的好友");
        }
        q.s.remove("friends", f -> (Views.eq(f.get("userid"), me) && Views.eq(f.get("friendid"), other))
                || (Views.eq(f.get("userid"), other) && Views.eq(f.get("friendid"), me)));
        EMContactManager.getInstance().endContact(q.s.get("users", me).getString("mobile"),
                q.s.get("users", other).getString("mobile"));
        return null;
    }

    /** A user's profile as FriendInfoBean, with the pictures of their newest posts and whether the asker is a friend. */
    private static Object info(Req q) {
        JSONObject u = q.s.get("users", q.need("friendMemberId"));
        if (u == null) {
            throw new Fail("该用户不存在");
        }
        JSONObject m = new JSONObject(true);
        for (String k : new String[] {"id", "weltevanId", "mobile", "nickName", "sex", "personalSign", "photo", "area",
                "loginName", "createDate"}) {
            m.put(k, u.get(k));
        }
        m.put("friend_state", 0);
        List<String> pictures = new ArrayList<>();
        for (JSONObject w : Store.newestFirst(q.s.where("wishes", "userid", u.getString("id")), "createDate")) {
            pictures.addAll(w.getJSONArray("images").toJavaList(String.class));
        }
        JSONObject o = new JSONObject(true);
        o.put("memberUserNew", m);
        o.put("imgName", quoted(pictures.subList(0, Math.min(3, pictures.size()))));
        o.put("isFriend", friends(q.s, q.s("memberId"), u.getString("id")) ? "1" : "0");
        return o;
    }

    /** A text (wishtype "0") or picture ("2") post; the pictures come as OSS urls in wishimg. */
    private static Object publish(Req q) {
        JSONObject u = q.user();
        String type = q.s("wishtype") == null ? "0" : q.s("wishtype");
        String content = q.s("content") == null ? "" : q.s("content");
        JSONArray images = new JSONArray();
        if (q.s("wishimg") != null) {
            for (Object url : JSON.parseArray(q.s("wishimg"))) {
                images.add(URI.create(String.valueOf(url)).getPath());
            }
        }
        if ("2".equals(type) ? images.isEmpty() : content.trim().isEmpty()) {
            throw new Fail("2".equals(type) ? "请选择图片" : "内容为空");
        }
        JSONObject w = new JSONObject(true);
        w.put("userid", u.getString("id"));
        w.put("content", content);
        w.put("wishtype", type);
        w.put("images", images);
        w.put("videoid", null);
        w.put("shares", 0);
        q.s.add("wishes", w);
        return null;
    }

    private static JSONObject wish(Req q) {
        JSONObject w = q.s.get("wishes", q.need("wishId"));
        if (w == null) {
            throw new Fail("该动态已删除");
        }
        return w;
    }

    /** The page of posts by these users as FriendNetBean, with likes as the viewer (if any) gave them. */
    private static List<JSONObject> posts(Req q, Set<String> userIds, String viewer) {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> wishes = q.s.filter("wishes", x -> userIds.contains(x.getString("userid")));
        // of two posts in the same second, the later one is the newer
        Collections.reverse(wishes);
        for (JSONObject w : q.page(Store.newestFirst(wishes, "createDate"))) {
            String id = w.getString("id");
            JSONObject u = q.s.get("users", w.getString("userid"));
            JSONObject o = new JSONObject(true);
            o.put("id", id);
            o.put("memberId", u.getString("id"));
            o.put("nickName", u.getString("nickName"));
            o.put("merberPhoto", u.getString("photo"));
            o.put("content", Views.enc(w.getString("content")));
            o.put("imgName", quoted(w.getJSONArray("images").toJavaList(String.class)));
            o.put("createLongDate", millis(w.getString("createDate")));
            o.put("paiseStatus", viewer != null && q.s.first("wishPraises",
                    p -> id.equals(p.getString("wishid")) && viewer.equals(p.getString("userid"))) != null ? 1 : 0);
            o.put("commentList", comments(q.s, id));
            out.add(o);
        }
        return out;
    }

    /** The post's comments, oldest first, as the comment lists of FriendNetBean and SingleWishBean. */
    private static List<JSONObject> comments(Store s, String wishId) {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> list = s.where("wishComments", "wishid", wishId);
        list.sort(Comparator.comparing((JSONObject c) -> c.getString("createDate")));
        for (JSONObject c : list) {
            JSONObject u = s.get("users", c.getString("userid"));
            JSONObject o = new JSONObject(true);
            o.put("id", c.getString("id"));
            o.put("memberId", u.getString("id"));
            o.put("nickName", u.getString("nickName"));
            o.put("merberPhoto", u.getString("photo"));
            o.put("commentContent", Views.enc(c.getString("content")));
            o.put("createCommentLongDate", millis(c.getString("createDate")));
            out.add(o);
        }
        return out;
    }

    /** Picture urls as the friend pages split them: each in double quotes, joined by commas. */
    private static String quoted(List<String> paths) {
        List<String> out = new ArrayList<>();
        for (String p : paths) {
            out.add("\"" + (p.startsWith("/") ? BackendServer.address() + p : p) + "\"");
        }
        return String.join(",", out);
    }

    private static String millis(String date) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime());
        } catch (ParseException e) {
            return "0";
        }
    }
}
