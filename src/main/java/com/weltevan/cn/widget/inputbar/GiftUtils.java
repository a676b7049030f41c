/*
 * Builds three fixed gift catalogs in static initializers and appends each one to a combined list,
 * in the order the blocks appear. Each entry pairs an identifier, a display label, a local
 * drawable and a remote image URL. The singleton holds no state of its own: its getters hand out
 * the static lists, and parse turns a tag such as "<img:name,url:...>" into a Gift, preferring the
 * matching catalog entry. Static initializers run top to bottom, so allGifts must be declared
 * before the first block that fills it.
 */
package com.weltevan.cn.widget.inputbar;

import com.weltevan.cn.R;

import java.util.ArrayList;

public class GiftUtils {
    /**
     * Created during class initialization, before the lists below are filled; the empty
     * constructor reads none of them, so this early creation does not matter.
     */
    private static GiftUtils instance = new GiftUtils();

    private GiftUtils() {
    }

    public static GiftUtils getInstance() {
        return instance;
    }

    /**
     * Combined lookup list used by parse. After all three static blocks run it holds 58 entries:
     * 35 public emoji, then 15 from fogift, then 8 from monkeygift. indexOf returns the first
     * equal entry, so earlier groups win on any duplicate.
     */
    private static ArrayList<Gift> allGifts = new ArrayList<>();

    /**
     * Initialized inline so it exists before the static block below fills it.
     */
    private static ArrayList<Gift> publicEmoji = new ArrayList<>();

    static {
        publicEmoji.add(new Gift("weixiao", "微笑", R.drawable.gift_weixiao, "http://img.emoticons.example/browpictures/gift_weixiao.png"));
        publicEmoji.add(new Gift("nuanxin", "暖心", R.drawable.gift_nuanxin, "http://img.emoticons.example/browpictures/gift_nuanxin.png"));
        publicEmoji.add(new Gift("miantian", "腼腆", R.drawable.gift_miantian, "http://img.emoticons.example/browpictures/gift_miantian.png"));
        publicEmoji.add(new Gift("ciya", "呲牙", R.drawable.gift_ciya, "http://img.emoticons.example/browpictures/gift_ciya.png"));
        publicEmoji.add(new Gift("daxiao", "大笑", R.drawable.gift_daxiao, "http://img.emoticons.example/browpictures/gift_daxiao.png"));
        publicEmoji.add(new Gift("deyi", "得意", R.drawable.gift_deyi, "http://img.emoticons.example/browpictures/gift_deyi.png"));
        publicEmoji.add(new Gift("exin", "恶心", R.drawable.gift_exin, "http://img.emoticons.example/browpictures/gift_exin.png"));
        publicEmoji.add(new Gift("fennu", "愤怒", R.drawable.gift_fennu, "http://img.emoticons.example/browpictures/gift_fennu.png"));
        publicEmoji.add(new Gift("ganga", "尴尬", R.drawable.gift_ganga, "http://img.emoticons.example/browpictures/gift_ganga.png"));
        publicEmoji.add(new Gift("jingya", "惊讶", R.drawable.gift_jingya, "http://img.emoticons.example/browpictures/gift_jingya.png"));
        publicEmoji.add(new Gift("lengchang", "冷场", R.drawable.gift_lengchang, "http://img.emoticons.example/browpictures/gift_lengchang.png"));
        publicEmoji.add(new Gift("buyao", "不要不要", R.drawable.gift_buyao, "http://img.emoticons.example/browpictures/gift_buyao.png"));
        publicEmoji.add(new Gift("bugaoxing", "不高兴", R.drawable.gift_bugaoxing, "http://img.emoticons.example/browpictures/gift_bugaoxing.png"));
        publicEmoji.add(new Gift("nuli", "努力", R.drawable.gift_nuli, "http://img.emoticons.example/browpictures/gift_nuli.png"));
        publicEmoji.add(new Gift("qin", "亲", R.drawable.gift_qin, "http://img.emoticons.example/browpictures/gift_qin.png"));
        publicEmoji.add(new Gift("shuaxingzi", "耍性子", R.drawable.gift_shuaxingzi, "http://img.emoticons.example/browpictures/gift_shuaxingzi.png"));
        publicEmoji.add(new Gift("tongku", "痛哭", R.drawable.gift_tongku, "http://img.emoticons.example/browpictures/gift_tongku.png"));
        publicEmoji.add(new Gift("tushe", "吐舌", R.drawable.gift_tushe, "http://img.emoticons.example/browpictures/gift_tushe.png"));
        publicEmoji.add(new Gift("weinan", "为难", R.drawable.gift_weinan, "http://img.emoticons.example/browpictures/gift_weinan.png"));
        publicEmoji.add(new Gift("bizui", "闭嘴", R.drawable.gift_bizui, "http://img.emoticons.example/browpictures/gift_bizui.png"));
        publicEmoji.add(new Gift("wuzui", "捂嘴笑", R.drawable.gift_wuzui, "http://img.emoticons.example/browpictures/gift_wuzui.png"));
        publicEmoji.add(new Gift("xiaosheng", "小声点", R.drawable.gift_xiaosheng, "http://img.emoticons.example/browpictures/gift_xiaosheng.png"));
        publicEmoji.add(new Gift("xinhua", "心花怒放", R.drawable.gift_xinhua, "http://img.emoticons.example/browpictures/gift_xinhua.png"));
        publicEmoji.add(new Gift("yiwen", "疑问", R.drawable.gift_yiwen, "http://img.emoticons.example/browpictures/gift_yiwen.png"));
        publicEmoji.add(new Gift("yunxuan", "晕眩", R.drawable.gift_yunxuan, "http://img.emoticons.example/browpictures/gift_yunxuan.png"));

        publicEmoji.add(new Gift("bang", "棒", R.drawable.gift_bang, "http://img.emoticons.example/browpictures/gift_bang.png"));
        publicEmoji.add(new Gift("baoquan", "抱拳", R.drawable.gift_baoquan, "http://img.emoticons.example/browpictures/gift_baoquan.png"));
        publicEmoji.add(new Gift("guzhang", "鼓掌", R.drawable.gift_guzhang, "http://img.emoticons.example/browpictures/gift_guzhang.png"));
        publicEmoji.add(new Gift("hezhang", "合掌", R.drawable.gift_hezhang, "http://img.emoticons.example/browpictures/gift_hezhang.png"));
        publicEmoji.add(new Gift("huazhi", "拈花指", R.drawable.gift_huazhi, "http://img.emoticons.example/browpictures/gift_huazhi.png"));
        publicEmoji.add(new Gift("OK", "OK", R.drawable.gift_ok, "http://img.emoticons.example/browpictures/gift_ok.png"));
        publicEmoji.add(new Gift("sanzhi", "爱你", R.drawable.gift_sanzhi, "http://img.emoticons.example/browpictures/gift_sanzhi.png"));
        publicEmoji.add(new Gift("vshou", "胜利", R.drawable.gift_vshou, "http://img.emoticons.example/browpictures/gift_vshou.png"));
        publicEmoji.add(new Gift("woshou", "握手", R.drawable.gift_woshou, "http://img.emoticons.example/browpictures/gift_woshou.png"));
        publicEmoji.add(new Gift("xinxing", "心", R.drawable.gift_xinxing, "http://img.emoticons.example/browpictures/gift_xinxing.png"));

        // Copies the references once, so later changes made to publicEmoji through getPublicEmoji
        // do not reach allGifts, which is the list parse searches.
        allGifts.addAll(publicEmoji);
    }

    /**
     * Stays null until the next static block assigns it; class initialization always completes
     * before getFogift can run.
     */
    private static ArrayList<Gift> fogift;

    static {
        fogift = new ArrayList<>();
        fogift.add(new Gift("zhuangyan", "香光庄严", R.drawable.gift_zhuangyan, "http://img.emoticons.example/browpictures/gift_zhuangyan.png"));
        fogift.add(new Gift("deng", "智慧光明", R.drawable.gift_deng, "http://img.emoticons.example/browpictures/gift_deng.png"));
        fogift.add(new Gift("flowerfo", "花开见佛", R.drawable.gift_flowerfo, "http://img.emoticons.example/browpictures/gift_flowerfo.png"));
        fogift.add(new Gift("foguo", "证得佛果", R.drawable.gift_foguo, "http://img.emoticons.example/browpictures/gift_foguo.png"));
        fogift.add(new Gift("qingjing", "清净平等", R.drawable.gift_qingjing, "http://img.emoticons.example/browpictures/gift_qingjing.png"));

        fogift.add(new Gift("tuanyuan", "团圆和美", R.drawable.gift_tuanyuan, "http://img.emoticons.example/browpictures/gift_tuanyuan.png"));
        fogift.add(new Gift("baihe", "百年好合", R.drawable.gift_baihe, "http://img.emoticons.example/browpictures/gift_baihe.png"));
        fogift.add(new Gift("fugui", "花开富贵", R.drawable.gift_fugui, "http://img.emoticons.example/browpictures/gift_fugui.png"));
        fogift.add(new Gift("fanhua", "繁花似锦", R.drawable.gift_fanhua, "http://img.emoticons.example/browpictures/gift_fanhua.png"));
        fogift.add(new Gift("gaosheng", "步步高升", R.drawable.gift_gaosheng, "http://img.emoticons.example/browpictures/gift_gaosheng.png"));

        fogift.add(new Gift("fullson", "多子多福", R.drawable.gift_fullson, "http://img.emoticons.example/browpictures/gift_fullson.png"));
        fogift.add(new Gift("orange", "心想事成", R.drawable.gift_orange, "http://img.emoticons.example/browpictures/gift_orange.png"));
        fogift.add(new Gift("safe", "平平安安", R.drawable.gift_safe, "http://img.emoticons.example/browpictures/gift_safe.png"));
        fogift.add(new Gift("hot", "红红火火", R.drawable.gift_hot, "http://img.emoticons.example/browpictures/gift_hot.png"));
        fogift.add(new Gift("xing", "幸福一生", R.drawable.gift_xing, "http://img.emoticons.example/browpictures/gift_xing.png"));
        // Appended after the 35 public emoji, so these entries sit at indices 35 to 49 of
        // allGifts.
        allGifts.addAll(fogift);
    }

    private static ArrayList<Gift> monkeygift;

    static {
        monkeygift = new ArrayList<>();
        monkeygift.add(new Gift("love", "爱你呦", R.drawable.gift_love, "http://img.emoticons.example/browpictures/gift_love.png"));
        monkeygift.add(new Gift("tao", "春桃献寿", R.drawable.gift_tao, "http://img.emoticons.example/browpictures/gift_tao.png"));
        monkeygift.add(new Gift("fud", "福到了", R.drawable.gift_fud, "http://img.emoticons.example/browpictures/gift_fud.png"));
        monkeygift.add(new Gift("ruyi", "猴年如意", R.drawable.gift_ruyi, "http://img.emoticons.example/browpictures/gift_ruyi.png"));
        monkeygift.add(new Gift("fengh", "马上封侯", R.drawable.gift_fengh, "http://img.emoticons.example/browpictures/gift_fengh.png"));
        monkeygift.add(new Gift("yu", "年年有余", R.drawable.gift_yu, "http://img.emoticons.example/browpictures/gift_yu.png"));
        monkeygift.add(new Gift("yun", "平步青云", R.drawable.gift_yun, "http://img.emoticons.example/browpictures/gift_yun.png"));
        monkeygift.add(new Gift("newy", "新年大发", R.drawable.gift_newy, "http://img.emoticons.example/browpictures/gift_newy.png"));
        // Last group added; these entries occupy indices 50 to 57 of allGifts.
        allGifts.addAll(monkeygift);
    }

    /**
     * Returns the static list itself, not a copy, so a caller that adds or removes entries changes
     * what every later caller of this getter sees.
     */
    public ArrayList<Gift> getPublicEmoji() {
        return publicEmoji;
    }

    public ArrayList<Gift> getFogift() {
        return fogift;
    }

    public ArrayList<Gift> getMonkeygift() {
        return monkeygift;
    }


    /**
     * 解析礼物协议
     */
    public Gift parse(String text) {
        // Stays null when text is null or does not begin with the tag prefix, so callers must
        // handle a null result.
        Gift iconBean = null;
        if (text != null && text.startsWith("<img:")) {
            text = text.replace("<img:", "");
            text = text.replace("url:", "");
            text = text.replace(">", "");
            String[] strs = text.split(",");
            Gift giftBean = new Gift();
            giftBean.setName(strs[0]);
            // Only the second piece becomes the URL; any further comma-separated pieces are
            // dropped.
            if (strs.length > 1) {
                giftBean.setUrl(strs[1]);
            }
            // Matching depends on Gift.equals. On a hit, the catalog instance, which carries the
            // local drawable, is returned instead of the partly filled giftBean.
            int index = allGifts.indexOf(giftBean);
            if (index > -1) {
                iconBean = allGifts.get(index);
            } else {
                // An unknown gift still comes back as a Gift holding only the parsed name and, if
                // present, the URL.
                iconBean = giftBean;
            }

        }
        return iconBean;
    }
}
