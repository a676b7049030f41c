/*
 * Registers path handlers that answer catalogue requests from the Store carried on the request.
 * Lists are built from stored channels, albums, videos and heralds, shaped through Views, sorted,
 * and cut to the requested page. The follow and reservation handlers first remove the member's
 * matching entries and then may add one back.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Handler;
import backend.BackendServer.Req;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's server: what there is to watch. Home page blocks, channel, organisation,
 * album and video lists (hot, newest, live, by category, by channel, by organisation), categories,
 * search, ads, foreshows and reservations, follows of channels and organisations.
 */
final class CatalogRoutes {
    private static final int HOME_BLOCK = 18;

    private CatalogRoutes() {
    }

    static void register(Map<String, Handler> r) {
        r.put("/app/secondary/advertisingNew/findAdList", q -> ads(q, "home"));             // AD_LIST
        r.put("/app/secondary/advertisingNew/findAdNewList", q -> ads(q, "live"));          // AD_LIVE_LIST
        r.put("/app/secondarytwo/live/findVideoIdAndMemberIdHerald", CatalogRoutes::foreshowAds); // AD_DETAIL_FORSHOW
        r.put("/app/secondaryTwo/TwoPointThree/indexList", CatalogRoutes::home);           // HOME_RECOMMEND
        r.put("/app/secondaryTwo/channelNew/indexMstList", q ->                              // HOME_CHANNEL
                q.page(Views.channels(q.s, AccountRoutes.sortedBy(people(q.s), "sort"), q.who())));
        r.put("/app/secondaryTwo/index/hotMasterMstMore", q ->                               // HOT_CHANNEL
                q.page(Store.sortedDesc(Views.channels(q.s, people(q.s), q.who()), "human")));
        r.put("/app/secondaryTwo/channelNew/findFireChannelMaster", q ->                    // HOTTEST_CHANLMASTER
                q.page(Store.sortedDesc(Views.channels(q.s, people(q.s), q.who()), "fansNum")));
        r.put("/app/secondaryTwo/index/hotVideoMore", q -> q.page(hotVideos(q)));           // HOT_VIDEO_MORE
        r.put("/app/secondaryTwo/album/findFireVideo", q -> q.page(hotVideos(q)));          // HOTTEST_VIDEO_LIST
        r.put("/app/secondaryTwo/index/findVideoNewMore", q ->                              // HOT_PLAYING_VIDEO_MORE
                q.page(Store.sortedDesc(Views.videos(q.s, type(q.s, "2"), q.who()), "popularity")));
        r.put("/app/secondaryTwo/album/findNewVideo", q ->                                  // NEWEST_VIDEO_LIST
                q.page(Views.videos(q.s, Store.newestFirst(type(q.s, "0"), "createDate"), q.who())));
        r.put("/app/secondaryTwo/TwoPointThree/boutiqueAlbumMore", q ->                     // HOT_ABLUMS_MORE
                q.page(Views.albums(q.s, q.s.where("albums", "boutique", "1"), q.who())));
        r.put("/app/secondaryTwo/album/fireAlbumList", q ->                                 // HOT_ALBUMS_LIST
                q.page(Views.hotAlbums(q.s, q.s.all("albums"), q.who())));
        r.put("/app/secondaryTwo/album/findRecommendAlbumById", q ->                        // GET_RECOMMEND_ALBUM
                q.page(sameClass(q, q.s.get("albums", q.need("albumId")))));
        r.put("/app/secondaryTwo/TwoPointThree/hotAlbumMoreThree", CatalogRoutes::albumsByCategory); // HOT_MORE_ALBUMS
        r.put("/app/secondaryTwo/channelNew/findAll", q -> {                                // HOME_ORG
            List<JSONObject> orgs = Views.channels(q.s, AccountRoutes.sortedBy(orgs(q.s), "sort"), q.who());
            return orgList(q.page(orgs), q.page(orgs), orgs.size());
        });
        r.put("/app/secondaryTwo/classifyContent/classifyContentList", q ->                 // CAGETORY_LIST
                Collections.singletonMap("classifyContentList", categories(q.s, null)));
        r.put("/app/secondaryTwo/classifyContent/findChildByIdList", q ->                   // CAGETORY_SECONDARY_LIST
                Collections.singletonMap("classifyContentList", q.page(categories(q.s, q.need("classId")))));
        r.put("/app/secondaryTwo/classifyContent/findByClassIdAlbumList", q -> {            // CAGETORY_ALBUMS_LIST
            String c = q.need("classId");
            List<JSONObject> all = q.s.filter("albums", a -> c.equals(a.getString("classId")) || c.equals(a.getString("classId1")));
            return albumBlock(q, Views.hotAlbums(q.s, all, q.who()), null);
        });
        r.put("/app/secondaryTwo/index/searchAlbum", q ->                                   // SEARCH_ALBUMS_LIST
                albumBlock(q, searchAlbums(q), null));
        r.put("/app/secondaryTwo/index/searchVideo", q ->                                   // SEARCH_VIDEO_LIST
                Collections.singletonMap("videoList", q.page(searchVideos(q, "0"))));
        r.put("/app/secondaryTwo/index/searchChannel", q -> {                               // SEARCH_CHANNEL_LIST
            List<JSONObject> all = searchChannels(q, people(q.s));
            return orgList(q.page(all), null, all.size());
        });
        r.put("/app/secondaryTwo/index/searchChannelTwo", q -> {                            // SEARCH_CHANNEL_TWO
            List<JSONObject> all = searchChannels(q, orgs(q.s));
            return orgList(q.page(all), q.page(all), all.size());
        });
        r.put("/app/secondaryTwo/index/searchLive", q ->                                    // SEARCH_LIVE_OR_REPLAY_LIST
                Collections.singletonMap("liveList", q.page(searchVideos(q, "3".equals(q.s("type")) ? "3" : "2"))));
        r.put("/app/secondaryTwo/index/search", CatalogRoutes::searchAll);                  // SEARCHALL
        r.put("/app/secondaryTwo/album/findAlbumAllListByOrganizationId", q -> {            // ORG_ALBUMS_LIST
            Set<String> fam = Views.family(q.s, q.need("organizationId"));
            List<JSONObject> all = q.s.filter("albums", a -> fam.contains(a.getString("channelId")));
            return albumBlock(q, Views.hotAlbums(q.s, all, q.who()), fam);
        });
        r.put("/app/secondaryTwo/album/findChannelAllListByOrganizationId", q -> {          // ORG_VIDEO_LIST
            String org = q.need("organizationId");
            List<JSONObject> all = Views.channels(q.s, AccountRoutes.sortedBy(q.s.where("channels", "orgId", org), "sort"), q.who());
            return orgList(q.page(all), null, all.size());
        });
        r.put("/app/secondary/masterMstNew/getClassifyNewAll", CatalogRoutes::channelCategories); // GET_CHANNEL_CATORY
        // GET_CHANNEL_BY_CATORY and CHANNEL_MASTER_LIST share this path: lists plus count.
        r.put("/app/secondary/masterMstNew/getMasterMstListByClassifyNewId", q -> {
            String cid = q.s("cid", "classId");
            // a category lists every channel filed under it, organisations (机构) too
            List<JSONObject> all = cid != null ? inCategory(q.s.all("channels"), cid) : people(q.s);
            all = Store.sortedDesc(Views.channels(q.s, all, q.who()), "human");
            return listAndCount(q.page(all), all.size());
        });
        r.put("/app/secondary/masterMstNew/getMoreMasterMstLsit", q -> {                    // CHANNEL_MORE_LIST
            List<JSONObject> all = Views.channels(q.s, people(q.s), q.who());
            if (q.s("classId") != null) {
                all = inCategory(all, q.s("classId"));
            }
            if ("1".equals(q.s("type"))) {
                all = filter(all, c -> "1".equals(c.getString("isLive")));
                all = Store.sortedDesc(all, "onlineCount");
            } else {
                all = Store.sortedDesc(all, "human");
            }
            return listAndCount(q.page(all), all.size());
        });
        r.put("/app/secondaryTwo/channelNew/findAttentionChannel", q -> {                   // ATTENTION_CHANNEL
            List<JSONObject> all = followedChannels(q, false);
            JSONObject o = new JSONObject(true);
            o.put("userList", q.page(all));
            o.put("count", all.size());
            return o;
        });
        r.put("/app/secondaryTwo/channelNew/findOrganizationList", q ->                     // GET_ATTENTION_ORGANIZATION_LIST
                Collections.singletonMap("organizationList", q.page(followedChannels(q, true))));
        r.put("/app/secondaryTwo/channelNew/getMasterMst", q -> existing(                    // GET_CHANNEL_INFO
                Views.channel(q.s, q.need("masterId", "channelId"), q.who()), "频道不存在"));
        r.put("/app/secondaryTwo/channelNew/findChannlDetails", q ->                        // GET_ORG_INFO
                Collections.singletonMap("channelNewDetails",
                        existing(Views.channel(q.s, q.need("channelId", "organizationId"), q.who()), "机构不存在")));
        r.put("/app/secondary/masterMstNew/addOrDeleteAttionChannel", q -> {                // ATTENTION_MASTER
            String id = q.need("channelId");
            boolean on = follow(q, id, q.s("attentionOpt"));
            JSONObject o = new JSONObject(true);
            o.put("attentionStatus", on ? "1" : "0");
            o.put("channelId", id);
            return o;
        });
        r.put("/app/secondaryTwo/channelNew/addOrDelChannel", q ->                          // ATTENTION_ORG
                Collections.singletonMap("result", follow(q, q.need("channelId"), q.s("option")) ? "1" : "0"));
        r.put("/app/secondaryTwo/album/findAlbumListByChannelId", CatalogRoutes::channelWorks);   // CHANNEL_ABLUM
        r.put("/app/secondaryTwo/album/findLiveAndAlbumAllByChannelId", CatalogRoutes::channelWorks); // LIVE_VIDEO_WORKS
        r.put("/app/secondarytwo/live/channelReplayVideo", CatalogRoutes::channelReplay);  // CHANNEL_VIDEO_REPLAY
        r.put("/app/secondarytwo/live/channelReplayLiveMore", CatalogRoutes::replayMore);  // VIDEO_REPLAY_MORE
        r.put("/app/secondarytwo/live/replayLiveMore", CatalogRoutes::replayMore);         // VIDEO_REPLAY_LIVE_MORE
        r.put("/app/secondarytwo/live/findLiveList", CatalogRoutes::liveList);             // VIDEO_LIVE_LIST
        r.put("/app/secondaryTwo/herald/findHeraldList", q ->                               // LIVE_FORECAST
                q.page(Views.map(Store.newestFirst(q.s.all("heralds"), "actStart"), h -> herald(q, h))));
        r.put("/app/secondaryTwo/herald/getHeraldList", q -> {                              // ARTICLE_DETAIL
            JSONObject h = q.s.get("heralds", q.need("heraldId"));
            if (h == null) {
                throw new Fail("预告不存在");
            }
            JSONObject o = new JSONObject(true);
            o.put("herald", herald(q, h));
            o.put("channelNew", Views.channel(q.s, h.getString("masterId"), q.who()));
            return o;
        });
        r.put("/app/secondaryTwo/herald/myMemberHerald", CatalogRoutes::myReservations);   // MY_ARTICLE_LIST
        r.put("/app/secondaryTwo/herald/addOrUpMemberHerald", CatalogRoutes::reserve);      // LIVE_APPOINTMENT
        r.put("/app/secondary/customClassNew/customClassNewList", q ->                     // USER_DEFINED_CATEGORY
                AccountRoutes.sortedBy(q.s.where("customClasses", "masterId", q.need("masterId")), "sort"));
        r.put("/app/secondary/videoNew/videoNewColumnsByClssId", q -> {                     // GET_DEFINED_VIDEO_LIST
            List<JSONObject> vs = q.s.where("videos", "customClassId", q.need("classId"));
            return q.page(Views.videos(q.s, vs, q.who()));
        });
    }

    static List<JSONObject> people(Store s) {
        return s.filter("channels", c -> !Views.isOrg(c));
    }

    static List<JSONObject> orgs(Store s) {
        return s.filter("channels", Views::isOrg);
    }

    static List<JSONObject> type(Store s, String type) {
        return s.where("videos", "type", type);
    }

    static List<JSONObject> filter(List<JSONObject> in, java.util.function.Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : in) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    static <T> T existing(T o, String message) {
        if (o == null) {
            throw new Fail(message);
        }
        return o;
    }

    static List<JSONObject> hotVideos(Req q) {
        return Store.sortedDesc(Views.videos(q.s, type(q.s, "0"), q.who()), "popularity".equals(q.s("sort")) ? "popularity" : "redu");
    }

    static List<JSONObject> inCategory(List<JSONObject> channels, String cid) {
        return filter(channels, c -> {
            JSONArray cids = c.getJSONArray("cids");
            if (cids == null) {
                return false;
            }
            return cids.contains(cid);
        });
    }

    static JSONObject listAndCount(List<JSONObject> lists, int count) {
        JSONObject o = new JSONObject(true);
        o.put("lists", lists);
        o.put("count", Views.str(count));
        return o;
    }

    static JSONObject orgList(List<JSONObject> channels, List<JSONObject> orgs, int count) {
        JSONObject o = new JSONObject(true);
        o.put("channelList", channels);
        o.put("channelTwoList", orgs);
        o.put("countNum", count);
        return o;
    }

    private static Object ads(Req q, String place) {
        JSONObject o = new JSONObject(true);
        // imgUrl for the older screens, img for the pages: the same picture
        o.put("AdvertisingNewList", Views.map(AccountRoutes.sortedBy(q.s.where("ads", "place", place), "sort"), a -> {
            JSONObject ad = Views.copy(a);
            ad.put("imgUrl", a.getString("img"));
            return ad;
        }));
        o.put("wlRatio", q.s.config.getFloatValue("adRatio"));
        return o;
    }

    private static boolean reserved(Req q, JSONObject herald) {
        String who = q.s("memberId", "userId");
        return who != null && q.s.first("reservations",
                r -> who.equals(r.getString("memberId")) && Views.eq(r.get("heraldId"), herald.getString("id"))) != null;
    }

    private static Object foreshowAds(Req q) {
        List<JSONObject> lives = new ArrayList<>();
        List<JSONObject> notices = new ArrayList<>(type(q.s, "1"));
        notices.sort((a, b) -> Long.compare(a.getLongValue("starttime"), b.getLongValue("starttime")));
        for (JSONObject v : notices) {
            JSONObject o = Views.video(q.s, v, q.who());
            JSONObject h = q.s.get("heralds", v.getString("heraldId"));
            o.put("isNotHerald", h != null && reserved(q, h) ? 1 : 0);
            o.put("cliType", 1);
            lives.add(o);
        }
        return Collections.singletonMap("lives", lives);
    }

    static <T> List<T> head(List<T> list, int n) {
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }

    private static Object home(Req q) {
        String who = q.who();
        JSONObject o = new JSONObject(true);
        o.put("hotChannel", head(Store.sortedDesc(Views.channels(q.s, people(q.s), who), "human"), 8));
        o.put("albumBoutiques", head(Views.albums(q.s, q.s.where("albums", "boutique", "1"), who), HOME_BLOCK));
        o.put("hotAlbums", head(Views.hotAlbums(q.s, q.s.all("albums"), who), HOME_BLOCK));
        o.put("hotVideo", head(hotVideos(q), HOME_BLOCK));
        o.put("playingVideo", head(Views.videos(q.s, type(q.s, "2"), who), HOME_BLOCK));
        o.put("recommVideoToday", head(Views.videos(q.s, Store.newestFirst(q.s.filter("videos",
                v -> "0".equals(v.getString("type")) && "1".equals(v.getString("recommend"))), "createDate"), who), HOME_BLOCK));
        return o;
    }

    static List<JSONObject> sameClass(Req q, JSONObject album) {
        if (album == null) {
            return new ArrayList<>();
        }
        String c = album.getString("classId");
        List<JSONObject> all = q.s.filter("albums", a -> c != null && c.equals(a.getString("classId")) && a != album);
        return head(Views.hotAlbums(q.s, all, q.who()), 6);
    }

    private static List<JSONObject> categories(Store s, String parent) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : AccountRoutes.sortedBy(s.all("categories"), "sort")) {
            if (parent == null ? c.getString("parentId") == null : parent.equals(c.getString("parentId"))) {
                JSONObject o = Views.copy(c);
                String id = c.getString("id");
                o.put("parentIds", c.getString("parentId") == null ? "0," : "0," + c.getString("parentId") + ",");
                o.put("albumsnum", Views.str(s.count("albums", a -> id.equals(a.getString("classId")) || id.equals(a.getString("classId1")))));
                out.add(o);
            }
        }
        return out;
    }

    private static Object albumsByCategory(Req q) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : categories(q.s, null)) {
            String id = c.getString("id");
            List<JSONObject> all = q.s.filter("albums", a -> id.equals(a.getString("classId")));
            c.put("albums", head(Views.hotAlbums(q.s, all, q.who()), 6));
            out.add(c);
        }
        return out;
    }

    /** Albums of a category, search or organisation, with the live side of the family if given. */
    private static Object albumBlock(Req q, List<JSONObject> albums, Set<String> family) {
        JSONObject o = new JSONObject(true);
        o.put("albumList", q.page(albums));
        o.put("countNum", albums.size());
        if (family != null) {
            List<JSONObject> lives = liveAndReplays(q, family);
            o.put("liveList", lives);
            o.put("liveCount", lives.size());
            List<JSONObject> vod = Store.newestFirst(Views.videosOf(q.s, family, "0"), "createDate");
            o.put("videoNew", vod.isEmpty() ? null : Views.video(q.s, vod.get(0), q.who()));
        }
        return o;
    }

    /** Live videos, then replays newest first, of the channels given. */
    private static List<JSONObject> liveAndReplays(Req q, Set<String> family) {
        List<JSONObject> out = Views.videos(q.s, Views.videosOf(q.s, family, "2"), q.who());
        out.addAll(Views.videos(q.s, replays(q.s, family), q.who()));
        return out;
    }

    static List<JSONObject> replays(Store s, Set<String> family) {
        List<JSONObject> r = Views.videosOf(s, family, "3");
        r.sort((a, b) -> Long.compare(b.getLongValue("starttime"), a.getLongValue("starttime")));
        return r;
    }

    private static List<JSONObject> searchAlbums(Req q) {
        String k = q.s("name", "keyword");
        return Views.hotAlbums(q.s, q.s.filter("albums", a -> Views.matches(Views.album(q.s, a, null), k,
                "name", "title", "synopsis", "channelName", "className")), q.who());
    }

    private static List<JSONObject> searchVideos(Req q, String type) {
        String k = q.s("name", "keyword");
        List<JSONObject> all = Views.videos(q.s, type(q.s, type), q.who());
        return Store.sortedDesc(filter(all, v -> Views.matches(v, k, "videoName", "videoTitle", "tag", "masterName", "albumName", "showTitle")), "redu");
    }

    private static List<JSONObject> searchChannels(Req q, List<JSONObject> from) {
        String k = q.s("name", "keyword");
        List<JSONObject> all = Views.channels(q.s, from, q.who());
        return Store.sortedDesc(filter(all, c -> Views.matches(c, k, "masterName", "masterSynopsis", "tag1", "tag2", "tag3", "mechanismName")), "human");
    }

    private static Object searchAll(Req q) {
        JSONObject o = new JSONObject(true);
        o.put("channelList", searchChannels(q, people(q.s)));
        o.put("channelTwoList", searchChannels(q, orgs(q.s)));
        o.put("albumList", searchAlbums(q));
        o.put("liveList", searchVideos(q, "2"));
        o.put("videoList", searchVideos(q, "0"));
        o.put("playBackList", searchVideos(q, "3"));
        return o;
    }

    private static Object channelCategories(Req q) {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> all = AccountRoutes.sortedBy(q.s.all("channelCategories"), "sort");
        for (JSONObject c : all) {
            if (c.getString("parentId") == null) {
                JSONObject o = Views.copy(c);
                List<JSONObject> kids = new ArrayList<>();
                for (JSONObject k : all) {
                    if (c.getString("id").equals(k.getString("parentId"))) {
                        kids.add(Views.copy(k));
                    }
                }
                o.put("erLists", kids);
                out.add(o);
            }
        }
        return out;
    }

    private static List<JSONObject> followedChannels(Req q, boolean organisations) {
        String who = q.who();
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> follows = Store.newestFirst(q.s.where("follows", "who", who), "createDate");
        for (JSONObject f : follows) {
            JSONObject c = q.s.get("channels", f.getString("channelId"));
            if (c != null && Views.isOrg(c) == organisations) {
                out.add(Views.channel(q.s, c, who));
            }
        }
        return out;
    }

    /** Follows ("1") or unfollows ("0") a channel or organisation; returns the state now. */
    static boolean follow(Req q, String channelId, String opt) {
        if (q.s.get("channels", channelId) == null) {
            throw new Fail("频道不存在");
        }
        String who = q.who();
        if (who.isEmpty()) {
            throw new Fail("1006", "请先登录");
        }
        boolean on = !"0".equals(opt);
        q.s.remove("follows", f -> who.equals(f.getString("who")) && channelId.equals(f.getString("channelId")));
        if (on) {
            JSONObject f = new JSONObject(true);
            f.put("who", who);
            f.put("channelId", channelId);
            q.s.add("follows", f);
        }
        return on;
    }

    private static Object channelWorks(Req q) {
        String id = q.need("channelId", "masterId");
        Set<String> fam = Views.family(q.s, id);
        List<JSONObject> albums = Views.hotAlbums(q.s, q.s.filter("albums", a -> fam.contains(a.getString("channelId"))), q.who());
        JSONObject o = (JSONObject) albumBlock(q, albums, fam);
        o.put("count", Views.str(albums.size()));
        return o;
    }

    private static Object channelReplay(Req q) {
        String id = q.need("channelId");
        JSONObject c = q.s.get("channels", id);
        if (c == null) {
            throw new Fail("频道不存在");
        }
        Set<String> fam = Views.family(q.s, id);
        List<JSONObject> live = Views.videosOf(q.s, fam, "2");
        List<JSONObject> rep = replays(q.s, fam);
        JSONObject o = new JSONObject(true);
        o.put("channel", Views.channel(q.s, c, q.who()));
        o.put("live", live.isEmpty() ? null : Views.video(q.s, live.get(0), q.who()));
        o.put("replayLiveCount", rep.size());
        o.put("replayLiveList", head(Views.videos(q.s, rep, q.who()), 20));
        return o;
    }

    private static Object replayMore(Req q) {
        // count is the size of this page: the list stops paging when it is below pageSize.
        List<JSONObject> page = q.page(liveAndReplays(q, Views.family(q.s, q.need("channelId"))));
        JSONObject o = new JSONObject(true);
        o.put("count", page.size());
        o.put("replayLiveList", page);
        return o;
    }

    /** Live now and replays paged together; the foreshows come whole with every page. */
    private static Object liveList(Req q) {
        String who = q.who();
        List<JSONObject> live = Store.sortedDesc(Views.videos(q.s, type(q.s, "2"), who), "popularity");
        List<JSONObject> rep = new ArrayList<>(type(q.s, "3"));
        rep.sort((a, b) -> Long.compare(b.getLongValue("starttime"), a.getLongValue("starttime")));
        List<JSONObject> both = new ArrayList<>(live);
        both.addAll(Views.videos(q.s, rep, who));
        List<JSONObject> page = q.page(both);
        JSONObject o = new JSONObject(true);
        o.put("onPlayLiveVideo", filter(page, v -> "2".equals(v.getString("type"))));
        List<JSONObject> notices = Views.videos(q.s, type(q.s, "1"), who);
        notices.sort((a, b) -> Long.compare(a.getLongValue("starttime"), b.getLongValue("starttime")));
        o.put("noticeLiveVideo", notices);
        o.put("replayLiveVideo", filter(page, v -> "3".equals(v.getString("type"))));
        return o;
    }

    private static JSONObject herald(Req q, JSONObject h) {
        JSONObject o = Views.copy(h);
        o.put("isNoHerald", reserved(q, h) ? 1 : 0);
        return o;
    }

    private static Object myReservations(Req q) {
        String who = q.need("memberId", "userId");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : Store.newestFirst(q.s.where("reservations", "memberId", who), "createDate")) {
            JSONObject h = q.s.get("heralds", r.getString("heraldId"));
            if (h == null) {
                continue;
            }
            JSONObject o = new JSONObject(true);
            o.put("heraldId", h.getString("id"));
            o.put("memberId", who);
            o.put("masterId", h.getString("masterId"));
            o.put("videoId", h.getString("videoId"));
            o.put("img", h.getString("img"));
            o.put("heraldTitle", h.getString("title"));
            o.put("actEnd", h.getString("actEnd"));
            o.put("createDate", r.getString("createDate"));
            out.add(o);
        }
        return Collections.singletonMap("memberHeraldList", q.page(out));
    }

    /** type is the current state: "0" reserves, "1" cancels. */
    private static Object reserve(Req q) {
        String who = q.need("memberId", "userId");
        String heraldId = q.s("heraldId");
        if (heraldId == null && q.s("videoId") != null) {
            JSONObject v = q.s.get("videos", q.s("videoId"));
            heraldId = v == null ? null : v.getString("heraldId");
        }
        final String hid = heraldId;
        if (hid == null || q.s.get("heralds", hid) == null) {
            throw new Fail("预告不存在");
        }
        q.s.remove("reservations", r -> who.equals(r.getString("memberId")) && hid.equals(r.getString("heraldId")));
        if (!"1".equals(q.s("type"))) {
            JSONObject r = new JSONObject(true);
            r.put("memberId", who);
            r.put("heraldId", hid);
            r.put("videoId", q.s("videoId"));
            q.s.add("reservations", r);
        }
        return null;
    }
}
