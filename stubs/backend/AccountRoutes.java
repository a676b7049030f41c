/*
 * Fills the route map that BackendServer.start passes in with one handler per account or settings
 * path. Each handler reads the request's parameters through Req and reads or writes the Store's
 * lists, all under the store lock that serveApi holds. It then returns the reply's datas or throws
 * Fail for a business error. The sms handler keeps one code per phone, replacing any earlier one,
 * and register and resetPassword each accept that code once through checkCode, so a fresh code is
 * needed before each of those calls. The version, audit, notice, calendar, gift, title and app
 * routes only read the store's config or lists.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Handler;
import backend.BackendServer.Req;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's server: accounts and the app's settings. SMS codes, register, login
 * (also third-party), password reset and change, profile updates, balance, mute state, recharge
 * records, feedback and channel applications; the app version, audit flag, calendar, filter
 * words, gifts, live notice, home titles and recommended apps.
 */
final class AccountRoutes {
    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    static void register(Map<String, Handler> r) {
        r.put("/app/userNew/sms", AccountRoutes::sms);                                  // USER_SMS
        r.put("/app/userNew/register", AccountRoutes::register);                        // USER_REGISTER
        r.put("/app/userNew/login", AccountRoutes::login);                              // USER_LOGIN
        r.put("/app/secondaryTwo/thirdUser/thirdLogin", AccountRoutes::thirdLogin);     // THIRD_LOGIN
        r.put("/app/userNew/updatePassword", AccountRoutes::resetPassword);             // USER_RESETPWD
        r.put("/app/userNew/upPassword", AccountRoutes::changePassword);                // UPDATA_PASSWORD
        r.put("/app/userNew/updateUser", AccountRoutes::updateUser);                    // UPDATE_USER_INFO
        r.put("/app/userNew/getMemberUserAccountById", q -> {                           // USER_TOTAL_AMOUNT
            JSONObject u = q.s.get("users", q.s("userId", "userid", "memberId"));
            return Collections.singletonMap("currentTotalAmount", u == null ? "0" : Views.str(u.getIntValue("currentTotalAmount")));
        });
        r.put("/app/userNew/getIsMute", q -> {                                          // IS_MUTE
            String id = q.s("memberId", "userId", "userid");
            JSONObject o = new JSONObject(true);
            o.put("id", id);
            o.put("isMute", id != null && Views.mutedAnywhere(q.s, id) ? "1" : "0");
            return o;
        });
        r.put("/app/MemberDealNew/findAllRechaarge", q ->                                // RECHARGE_LIST
                q.page(Store.newestFirst(q.s.where("recharges", "memberId", q.s("memberId", "userId")), "createDate")));
        r.put("/app/feedbacnkNew/addFeedbacnkNew", q -> {                               // OPINION_FEED
            String content = q.s("feedbackContent");
            if (content == null || content.trim().isEmpty()) {
                throw new Fail("请输入反馈内容");
            }
            JSONObject f = new JSONObject(true);
            f.put("memberId", q.s("memberId"));
            f.put("feedbackContent", content);
            f.put("feedbackEmail", q.s("feedbackEmail"));
            q.s.add("feedback", f);
            return null;
        });
        r.put("/app/secondaryTwo/channelPre/addChannelPre", AccountRoutes::applyChannel); // APPLY_CHANNHEL
        r.put("/app/sysVersionNew/VersionCheck", q -> {                                 // CHECK_VERSION_UPDATE
            JSONObject v = q.s.config.getJSONObject("appVersion");
            JSONObject o = new JSONObject(true);
            o.put("id", v.getString("id"));
            o.put("isCurrentVersion", v.getString("versionCode"));
            o.put("fileNo", v.getString("versionName"));
            o.put("fileName", v.getString("fileName"));
            o.put("fileUrl", v.getString("fileUrl"));
            o.put("isForceUpdate", v.getString("isForceUpdate"));
            return o;
        });
        r.put("/app/secondary/sysAuditNew/getAuditflag", q -> {                          // GET_AUDIT_FLAG
            JSONObject o = new JSONObject(true);
            o.put("sysAuditNew", Collections.singletonMap("auditflag", q.s.config.getString("auditflag")));
            JSONArray imgs = new JSONArray();
            for (Object img : q.s.config.getJSONArray("splashAds")) {
                JSONObject a = new JSONObject(true);
                a.put("img", img);
                a.put("lwratio", q.s("lWRatio"));
                imgs.add(a);
            }
            o.put("adImg", imgs);
            return o;
        });
        r.put("/app/calendar", AccountRoutes::calendar);                                // CALENDAR
        r.put("/app/secondarytwo/live/getMinCode", q -> {                              // GET_FILTER_WORDS
            List<String> words = new ArrayList<>();
            for (JSONObject w : q.s.all("filterWords")) {
                words.add(w.getString("word"));
            }
            return Collections.singletonMap("str", String.join(",", words));
        });
        r.put("/app/secondaryTwo/gifts/findAllGifts", q ->                               // GET_REWARD_INFO
                Collections.singletonMap("lists", sortedBy(q.s.all("gifts"), "sort")));
        r.put("/app/secondaryTwo/liveNotice/getNoticeContent", q -> {                  // GET_NOTICE_CONTENT
            JSONObject n = new JSONObject(true);
            n.put("id", "1");
            n.put("type", "0");
            n.put("content", q.s.config.getString("liveNotice"));
            n.put("noticeInterval", q.s.config.getString("liveNoticeInterval"));
            return Collections.singletonMap("liveNotice", n);
        });
        r.put("/app/secondaryTwo/TwoPointThree/indexTitle", q -> sortedBy(q.s.all("homeTitles"), "sort")); // HOME_TITLE
        r.put("/app/secondaryTwo/recommApp/recommAppList", q -> q.page(sortedBy(q.s.all("recommendApps"), "sort"))); // RECOMMEND_APP
    }

    static List<JSONObject> sortedBy(List<JSONObject> in, String key) {
        List<JSONObject> out = new ArrayList<>(in);
        out.sort((a, b) -> Double.compare(Store.num(a.get(key)), Store.num(b.get(key))));
        return out;
    }

    static JSONObject userByLogin(Store s, String login) {
        return login == null ? null : s.first("users",
                u -> login.equals(u.getString("loginName")) || login.equals(u.getString("mobile")));
    }

    private static boolean phoneOk(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static Object sms(Req q) {
        String phone = q.need("phone");
        String biz = q.s("bizcode");
        if (!phoneOk(phone)) {
            throw new Fail("请输入正确的手机号码");
        }
        JSONObject u = userByLogin(q.s, phone);
        if ("register".equals(biz) && u != null) {
            throw new Fail("1005", "该手机号已注册");
        }
        if ("resetpwd".equals(biz) && u == null) {
            throw new Fail("1005", "该手机号未注册");
        }
        q.s.remove("smsCodes", x -> phone.equals(x.getString("phone")));
        JSONObject c = new JSONObject(true);
        c.put("phone", phone);
        c.put("bizcode", biz);
        c.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
        q.s.add("smsCodes", c);
        // The six-digit code is printed to standard output and kept in the store rather than
        // texted to the phone; tests read it back through BackendServer.smsCode or the /__sms
        // hook.
        System.out.println("[backend] SMS " + biz + " code for " + phone + ": " + c.getString("code"));
        return null;
    }

    /** Checks the code sent to the phone and uses it up. */
    private static void checkCode(Req q, String phone, String code) {
        JSONObject c = q.s.first("smsCodes", x -> phone.equals(x.getString("phone")));
        if (code == null || c == null || !code.equals(c.getString("code"))) {
            throw new Fail("验证码错误");
        }
        q.s.remove("smsCodes", x -> phone.equals(x.getString("phone")));
    }

    private static JSONObject inviter(Store s, String code) {
        return code == null ? null : s.first("users",
                u -> code.equals(u.getString("inviteCode")) || code.equals(u.getString("weltevanId")) || code.equals(u.getString("mobile")));
    }

    private static Object register(Req q) {
        String phone = q.need("loginname", "loginName", "phone");
        String password = q.need("password");
        if (!phoneOk(phone)) {
            throw new Fail("请输入正确的手机号码");
        }
        if (userByLogin(q.s, phone) != null) {
            throw new Fail("1005", "该手机号已注册");
        }
        String invite = q.s("invite_code");
        JSONObject by = inviter(q.s, invite);
        if (invite != null && by == null && q.i("forceRegister", 0) != 1) {
            throw new Fail("请输入有效的邀请码");
        }
        checkCode(q, phone, q.s("smscode", "smsCode"));
        int bonus = by != null ? q.s.config.getIntValue("inviteBonus") : 0;
        JSONObject u = new JSONObject(true);
        u.put("id", q.s.newId());
        u.put("loginName", phone);
        u.put("mobile", phone);
        u.put("password", password);
        u.put("nickName", "用户" + phone.substring(phone.length() - 4));
        u.put("photo", q.s.config.getString("defaultAvatar"));
        u.put("sex", "0");
        u.put("birthday", "");
        u.put("area", "");
        u.put("email", q.s("email"));
        u.put("personalSign", "");
        u.put("weltevanId", "");
        u.put("inviteCode", "wt" + u.getString("id"));
        u.put("invitedBy", by == null ? null : by.getString("id"));
        u.put("currentTotalAmount", q.s.config.getIntValue("newUserBalance") + bonus);
        u.put("isMute", "0");
        u.put("registrationId", q.s("registrationid", "registrationId"));
        u.put("deviceId", q.s("deviceId"));
        q.s.add("users", u);
        if (bonus > 0) {
            JSONObject rc = new JSONObject(true);
            rc.put("memberId", u.getString("id"));
            rc.put("payName", "注册赠送");
            rc.put("payType", "0");
            rc.put("payStatus", "1");
            rc.put("amount", "0");
            rc.put("virtualCurrency", Views.str(bonus));
            q.s.add("recharges", rc);
        }
        JSONObject o = Views.olderUser(u);
        o.put("usercurrenttotalamount", Views.str(u.getIntValue("currentTotalAmount")));
        return o;
    }

    private static Object login(Req q) {
        String login = q.need("loginname", "loginName");
        String password = q.need("password");
        JSONObject u = userByLogin(q.s, login);
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        if (!password.equalsIgnoreCase(u.getString("password"))) {
            throw new Fail("用户名或密码错误");
        }
        String reg = q.s("registrationId", "registrationid");
        if (reg != null) {
            u.put("registrationId", reg);
        }
        if (q.s("deviceId") != null) {
            u.put("deviceId", q.s("deviceId"));
        }
        return Views.userInfo(q.s, u);
    }

    private static Object thirdLogin(Req q) {
        String account = q.need("account");
        String type = q.s("type");
        JSONObject u = q.s.first("users", x -> account.equals(x.getString("account")) && Views.eq(x.get("accountType"), type));
        if (u == null) {
            String photo = q.s("photo");
            try {
                photo = photo == null ? null : URLDecoder.decode(photo, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // kept as sent
            }
            u = new JSONObject(true);
            u.put("id", q.s.newId());
            u.put("account", account);
            u.put("accountType", type);
            u.put("loginName", account + type);
            u.put("mobile", "");
            u.put("password", "");
            u.put("nickName", q.s("nickname") == null ? "用户" + u.getString("id") : q.s("nickname"));
            u.put("photo", photo == null ? q.s.config.getString("defaultAvatar") : photo);
            u.put("sex", "0");
            u.put("weltevanId", "");
            u.put("inviteCode", "wt" + u.getString("id"));
            u.put("currentTotalAmount", q.s.config.getIntValue("newUserBalance"));
            u.put("isMute", "0");
            q.s.add("users", u);
        }
        u.put("registrationId", q.s("registrationid", "registrationId"));
        return Views.userInfo(q.s, u);
    }

    private static Object resetPassword(Req q) {
        String phone = q.need("loginName", "loginname");
        String password = q.need("newPassword", "newpassword");
        JSONObject u = userByLogin(q.s, phone);
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        checkCode(q, phone, q.s("smsCode", "smscode"));
        u.put("password", password);
        return null;
    }

    private static Object changePassword(Req q) {
        JSONObject u = q.s.get("users", q.s("memberId", "userId"));
        if (u == null) {
            u = userByLogin(q.s, q.s("loginName", "loginname"));
        }
        if (u == null) {
            throw new Fail("1006", "请先登录");
        }
        String old = q.need("oldPassword");
        String password = q.need("newPassword");
        if (!old.equalsIgnoreCase(u.getString("password"))) {
            throw new Fail("原密码错误");
        }
        u.put("password", password);
        return null;
    }

    private static Object updateUser(Req q) {
        JSONObject u = q.user();
        String wid = q.s("weltevanId");
        if (wid != null) {
            JSONObject other = q.s.first("users", x -> wid.equals(x.getString("weltevanId")));
            if (other != null && other != u) {
                throw new Fail("该ID已被占用");
            }
        }
        String email = q.s("email");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail("邮箱格式不正确");
        }
        for (String k : new String[] {"nickName", "personalSign", "sex", "birthday", "area", "email", "weltevanId", "photo"}) {
            if (q.p.containsKey(k) && q.p.get(k) != null) {
                u.put(k, q.p.get(k));
            }
        }
        return null;
    }

    private static Object applyChannel(Req q) {
        String phone = q.s("phone");
        if (!phoneOk(phone)) {
            throw new Fail("请输入正确的手机号码");
        }
        if (q.s("mstName") == null) {
            throw new Fail("请输入频道名称");
        }
        String name = q.s("mstName");
        if (q.s.first("channels", c -> name.equals(c.getString("masterName"))) != null) {
            throw new Fail("该频道名称已存在");
        }
        JSONObject a = new JSONObject(true);
        for (String k : new String[] {"memberId", "phone", "email", "classId1", "sex", "idNumber", "mstName", "mstType",
                "detail", "contactName", "photo"}) {
            a.put(k, q.s(k));
        }
        a.put("status", "0");
        q.s.add("channelApplications", a);
        return null;
    }

    /**
     * The month of locationdate ("2024-5" or "2024-05"), one entry a day, the almanac lines taken
     * in turn from the seed's calendar lists. Dates follow the request's zero padding.
     */
    private static Object calendar(Req q) {
        Calendar c = Calendar.getInstance();
        String loc = q.s("locationdate");
        boolean pad = true;
        if (loc != null) {
            String[] parts = loc.split("\\D+");
            if (parts.length >= 2) {
                c.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, 1);
                pad = parts[1].length() == 2;
            }
        }
        c.set(Calendar.DAY_OF_MONTH, 1);
        JSONObject lines = q.s.config.getJSONObject("calendar");
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<JSONObject> out = new ArrayList<>();
        for (int d = 1; d <= days; d++) {
            c.set(Calendar.DAY_OF_MONTH, d);
            int n = c.get(Calendar.DAY_OF_YEAR) + year;
            String date = pad ? String.format("%d-%02d-%02d", year, month, d) : year + "-" + month + "-" + d;
            JSONObject day = new JSONObject(true);
            day.put("id", date);
            day.put("date", date);
            for (String k : new String[] {"huangli", "nongli", "zangli", "foli"}) {
                JSONArray l = lines.getJSONArray(k);
                day.put(k, l == null || l.isEmpty() ? "" : l.getString(n % l.size()));
            }
            JSONObject e = new JSONObject(true);
            e.put("calendar", day);
            e.put("year", Views.str(year));
            e.put("month", Views.str(month));
            out.add(e);
        }
        return out;
    }
}
