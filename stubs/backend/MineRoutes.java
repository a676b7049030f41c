package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Handler;
import backend.BackendServer.Req;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server: the older "mine" screens. Profile updates as the older editors
 * send them, the avatar upload (multipart), feedback, the version check, the merit book (recharges
 * and gifts given, by day) and the user's collections (videos and quotations). They read and
 * write the same users, feedback, recharges, deals and collections as the current routes.
 */
final class MineRoutes {
    private MineRoutes() {
    }

    static void register(Map<String, Handler> r) {
        r.put("/app/user/update", MineRoutes::updateUser);                                   // USER_UPDATE
        r.put("/app/userNew/uploadPhoto", MineRoutes::uploadPhoto);                          // UPLOAD_USER_HEAD
        r.put("/app/secondary/feedbackNew/addFeedback", q -> {                              // FEEDBACK
            String content = q.s("content");
            if (content == null || content.trim().isEmpty()) {
                throw new Fail("请输入反馈内容");
            }
            JSONObject f = new JSONObject(true);
            f.put("memberId", q.user().getString("id"));
            f.put("feedbackContent", content);
            q.s.add("feedback", f);
            return null;
        });
        r.put("/app/secondary/versionNew/versionCheck", q -> {                             // VERSION_CHECK
            JSONObject v = q.s.config.getJSONObject("appVersion");
            JSONObject o = new JSONObject(true);
            o.put("isnew", v.getString("versionName").equals(q.s("systemVersion")) ? "0" : "1");
            o.put("getversionurl", v.getString("fileUrl"));
            return Collections.singletonMap("versioncheck", o);
        });
        r.put("/app/secondary/memberDealNew/findMeritBook", MineRoutes::meritBook);         // USER_MERITBOOK
        r.put("/app/secondary/collectionNew/findMyCollection", MineRoutes::collections);    // USER_COLLECTION
    }

    /** The older profile update: the whole profile under the older keys; answers with the user as beans.User. */
    private static Object updateUser(Req q) {
        JSONObject u = q.user();
        String[][] keys = {{"usernickname", "nickName"}, {"userpersonalsign", "personalSign"}, {"usersex", "sex"},
                {"userbirthday", "birthday"}, {"useraddress", "area"}};
        for (String[] k : keys) {
            if (q.p.get(k[0]) != null) {
                u.put(k[1], q.p.get(k[0]));
            }
        }
        JSONObject o = Views.olderUser(u);
        o.put("usercurrenttotalamount", Views.str(u.getIntValue("currentTotalAmount")));
        return Collections.singletonMap("user", o);
    }

    /**
     * Keeps the uploaded picture (the multipart field "userphoto") under /cdn/, where it is then
     * served, and makes it the user's photo; answers with its path.
     */
    private static Object uploadPhoto(Req q) {
        JSONObject u = q.user();
        String file = q.p.get("userphoto");
        if (file == null || file.isEmpty()) {
            throw new Fail("请选择头像");
        }
        u.put("photo", keep(q.s, "/cdn/img/avatar/upload/" + q.s.newId() + ".png", file));
        return u.getString("photo");
    }

    /** Keeps an uploaded file (a multipart value, one char a byte) in "uploads" at this /cdn/ path, which then serves it. */
    static String keep(Store s, String path, String file) {
        JSONObject up = new JSONObject(true);
        up.put("path", path);
        up.put("data", Base64.getEncoder().encodeToString(file.getBytes(StandardCharsets.ISO_8859_1)));
        s.add("uploads", up);
        return path;
    }

    /** Recharges paid and gifts given by the user, grouped by day, newest day first. */
    private static Object meritBook(Req q) {
        String who = q.user().getString("id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject rc : q.s.filter("recharges", x -> who.equals(x.getString("memberId")) && "1".equals(x.getString("payStatus")))) {
            rows.add(meritRow(rc, "充值", rc.getString("virtualCurrency"), ""));
        }
        for (JSONObject d : q.s.where("deals", "memberId", who)) {
            JSONObject gift = q.s.get("gifts", d.getString("giftId"));
            JSONObject ch = q.s.get("channels", d.getString("masterId"));
            rows.add(meritRow(d, gift == null ? "礼物" : gift.getString("name"), d.getString("giftCount"),
                    ch == null ? "" : ch.getString("masterName")));
        }
        Map<String, List<JSONObject>> days = new LinkedHashMap<>();
        for (JSONObject row : Store.newestFirst(rows, "createDate")) {
            days.computeIfAbsent(row.getString("createDate").substring(0, 10), k -> new ArrayList<>()).add(row);
        }
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> e : days.entrySet()) {
            JSONObject day = new JSONObject(true);
            day.put("date", e.getKey());
            day.put("data", e.getValue());
            out.add(day);
        }
        return ContentRoutes.page(q, out);
    }

    private static JSONObject meritRow(JSONObject from, String name, String num, String target) {
        JSONObject o = new JSONObject(true);
        o.put("goodsname", name);
        o.put("goodsnum", num);
        o.put("target", target);
        o.put("createDate", from.getString("createDate"));
        return o;
    }

    /** The user's collected videos ("1") and quotations ("2"), newest first. */
    private static Object collections(Req q) {
        String who = q.user().getString("id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : Store.newestFirst(q.s.where("collections", "who", who), "createDate")) {
            JSONObject o = new JSONObject(true);
            o.put("collectionid", c.getString("id"));
            o.put("collectDate", c.getString("createDate"));
            JSONObject v = q.s.get("videos", c.getString("videoId"));
            JSONObject quote = c.getString("videoId") == null ? q.s.get("quotations", c.getString("resId")) : null;
            if (v != null) {
                o.put("collectiontype", "1");
                o.put("videoid", v.getString("id"));
                o.put("videoname", v.getString("videoName"));
                o.put("videoimg", Views.older(v.getString("imgUrl")));
                o.put("videourl", v.getString("videoUrl"));
                o.put("videoduration", Views.str(v.getIntValue("videoDuration")));
            } else if (quote != null) {
                JSONObject master = q.s.get("channels", quote.getString("masterId"));
                o.put("collectiontype", "2");
                o.put("quotationid", quote.getString("id"));
                o.put("content", quote.getString("content"));
                o.put("masterfahao", master == null ? null : master.getString("masterName"));
            } else {
                continue;
            }
            out.add(o);
        }
        return ContentRoutes.page(q, out);
    }
}
