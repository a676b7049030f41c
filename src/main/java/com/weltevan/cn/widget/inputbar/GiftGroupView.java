/*
 * Shows a paged gift grid with tabs that swap the item set, a count picker, and send and charge
 * buttons. initData cuts the chosen list into pages of lineSize items in giftPages.
 * GiftPagerAdapter turns each page into a RecyclerView grid run by an EmojiAdapter, and a click on
 * the grid stores its in-page position in selectedIndex. When live is false, a click reports the
 * gift to OnGiftClickedListener at once and hides the panel. When it is true, the click only marks
 * the selection, and the send button reports that gift with its price.
 */
package com.weltevan.cn.widget.inputbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.MoneyCenterActivity;
import com.weltevan.cn.adapter.AbsBasePagerAdapter;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.db.RewardInfoCache;
import com.weltevan.cn.utils.ConstantUtils;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.CirclePageIndicator;
import com.weltevan.greendao.RewardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GiftGroupView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Read at bind and click time: it picks 4 or 5 grid columns, shows or hides the price and the
     * selection highlight, and decides whether a click sends at once.
     */
    private boolean live;
    private View rootView;

    /**
     * Binds one page of gifts to grid cells. GiftPagerAdapter creates a new instance each time it
     * builds a page.
     */
    public final class EmojiAdapter extends AbsRecyclerAdapter<Gift> {

        public EmojiAdapter(Context context, ArrayList<Gift> data) {
            super(context, data, R.layout.widget_gift_group_child_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new NormalCardViewHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, Gift data, int position, int realPosition) {

            NormalCardViewHolder holder = (NormalCardViewHolder) viewHolder;
            // A nonzero resId is used as a drawable. Only 0 makes the cell load its image from
            // url, and every gift that initData builds from rewards has resId 0.
            if (data.getResId() != 0) {
                holder.iconImage.setImageResource(data.getResId());
            } else {
                String http = data.getUrl().substring(data.getUrl().indexOf("http"));
                http = http.replace(">", "");
                ImageLoader.getInstance().displayImage(http, holder.iconImage, ConstantUtils.iconOptions);
            }
            // Live mode shows the reward name and the price with its currency label.
            if (live) {
                holder.fubiText.setVisibility(View.VISIBLE);
                holder.fubiText.setText(data.getFubi() + "福币");
                holder.nameText.setText(data.getName());
                // selectedIndex is an in-page position, so the grid of every page highlights the
                // cell at that same slot.
                if(position==selectedIndex){
                    holder.itemLayout.setBackgroundResource(R.drawable.gift_item_back);
                    holder.checkedIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.itemLayout.setBackgroundResource(R.drawable.gift_item_back_transparent);
                    holder.checkedIcon.setVisibility(View.GONE);
                }
            } else {
                // Outside live mode the cell shows showName with no price and no selection
                // highlight.
                holder.nameText.setText(data.getShowName());
                holder.fubiText.setVisibility(View.GONE);
            }
        }

        class NormalCardViewHolder extends AbsViewHolder {
            TextView nameText;
            ImageView iconImage;
            TextView fubiText;
            ImageView checkedIcon;
            RelativeLayout itemLayout;

            NormalCardViewHolder(View itemView, AbsRecyclerAdapter<Gift> adapter) {
                super(itemView, adapter);
                nameText = (TextView) itemView.findViewById(R.id.emoji_child_item_tv);
                iconImage = (ImageView) itemView.findViewById(R.id.emoji_child_item_iv);
                fubiText = (TextView) itemView.findViewById(R.id.emoji_fubi_item_tv);
                checkedIcon = (ImageView) itemView.findViewById(R.id.emoji_item_iv_checked);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.emoji_child_item_layout);
            }
        }
    }

    /**
     * Supplies one grid for each entry of giftPages and receives the clicks from every grid it
     * builds.
     */
    class GiftPagerAdapter extends AbsBasePagerAdapter<ArrayList<Gift>> implements View.OnTouchListener, AbsRecyclerAdapter.OnItemClickListener {

        public GiftPagerAdapter(Context context) {
            // Hands giftPages to the base adapter. initData later refills that field and then
            // calls notifyDataSetChanged.
            super(context, giftPages);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
            // A reused page view gets a fresh layout manager and adapter. The inflated root must
            // be a RecyclerView for the cast below.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.widget_emoji_group_child, parent, false);
            }

            RecyclerView mRecyclerView = (RecyclerView) convertView;

            GridLayoutManager mLayoutManager = null;
            // With the default lineSize of 10, four columns give rows of 4, 4 and 2, and five
            // columns give two full rows of 5.
            if (live) {
                mLayoutManager = new GridLayoutManager(getContext(), 4);
            } else {
                mLayoutManager = new GridLayoutManager(getContext(), 5);
            }
            mRecyclerView.setHasFixedSize(true);

            mRecyclerView.setLayoutManager(mLayoutManager);

            EmojiAdapter adapter = new EmojiAdapter(getContext(), getItem(position));
            mRecyclerView.setAdapter(adapter);

            mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);

            adapter.setOnItemClickListener(this);
            return convertView;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }

        @Override
        public void onItemClick(View view, int position) {
            // Any click picks a new gift, so the chosen count drops back to 1.
            selectedIndex = position;
            moreGiftTxt.setText("1");
            // Without live mode the click is itself the send: the gift text goes out with price 0
            // and showName "0", and then the whole panel hides.
            if (!live) {
                if (giftClickedListener != null) {
                    Gift gift = pagerAdapter.getItem(viewPager.getCurrentItem()).get(position);
                    giftClickedListener.onGiftClicked(gift.toString(), 0, "0");
                    rootView.setVisibility(GONE);
                }
            } else {
                // In live mode the click only records the selection. Sending waits for the send
                // button.
                if (giftClickedListener != null) {
                    Gift gift = pagerAdapter.getItem(viewPager.getCurrentItem()).get(position);
                    selectedGiftName = gift.getName();
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public GiftGroupView(Context context) {
        this(context, null);
    }

    public GiftGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs from the constructor after the field initializers, so giftPages and lineSize are set
     * before the pager adapter and initData use them.
     */
    private void init() {
        // Inflating with this view as the parent attaches the layout and returns this view, so
        // rootView is the panel itself and hiding it hides everything.
        rootView = inflate(getContext(), R.layout.widget_gift_group_view, this);
        viewPager = (ViewPager) findViewById(R.id.emoji_view_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.emoji_indicator);
        pagerAdapter = new GiftPagerAdapter(getContext());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        indicator.setViewPager(viewPager);
        indicator.setIndicatorIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_point_normal));
        indicator.setIndicatorPointer(BitmapFactory.decodeResource(getResources(), R.drawable.icon_point_selected));
        viewPager.setCurrentItem(0, false);
        viewPager.addOnPageChangeListener(this);
        emojiItemLayout = findViewById(R.id.emoji_item_layout);
        emojiItemLayout.setOnClickListener(this);
        foItemLayout = findViewById(R.id.fo_item_layout);
        monkeyItemLayout = findViewById(R.id.monkey_item_layout);
        chargeInButton = (Button) findViewById(R.id.charge_in_btn);
        sendGiftButton = (Button) findViewById(R.id.send_gift_btn);
        arrowMoreGiftLayout = (LinearLayout) findViewById(R.id.arrow_more_gift_layout);
        moreGiftTxt = (TextView) findViewById(R.id.more_gift_txt);
        arrowMoreGift = (ImageView) findViewById(R.id.arrow_more_gift);
        commentSendLayout = (LinearLayout) findViewById(R.id.comment_send_layout);
        chatRoomSendGiftLayout = (RelativeLayout) findViewById(R.id.chat_room_send_gift_layout);
        giftViewCount1 = (TextView) findViewById(R.id.gift_view_count_1);
        giftViewCount10 = (TextView) findViewById(R.id.gift_view_count_10);
        giftViewCount30 = (TextView) findViewById(R.id.gift_view_count_30);
        giftViewCount66 = (TextView) findViewById(R.id.gift_view_count_66);
        giftViewCount188 = (TextView) findViewById(R.id.gift_view_count_188);
        giftViewCount520 = (TextView) findViewById(R.id.gift_view_count_520);
        giftViewCount666 = (TextView) findViewById(R.id.gift_view_count_666);
        giftViewCountLayout = (ViewGroup) findViewById(R.id.gift_view_count_layout);
        balanceTxt = (TextView) findViewById(R.id.group_view_balance_txt);
        // Every count has an entry here, so setGiftViewsVisibility can show or hide each one.
        countViews = new HashMap<>();
        countViews.put(1, giftViewCount1);
        countViews.put(10, giftViewCount10);
        countViews.put(30, giftViewCount30);
        countViews.put(66, giftViewCount66);
        countViews.put(188, giftViewCount188);
        countViews.put(520, giftViewCount520);
        countViews.put(666, giftViewCount666);
        // initData uses commentSendLayout and chatRoomSendGiftLayout, so it must follow their
        // lookups. live is still false here, and it is read only when pages are bound.
        initData(4);
        arrowMoreGiftLayout.setOnClickListener(this);
        foItemLayout.setOnClickListener(this);
        monkeyItemLayout.setOnClickListener(this);
        emojiItemLayout.setSelected(true);
        sendGiftButton.setOnClickListener(this);
        chargeInButton.setOnClickListener(this);
        giftViewCount1.setOnClickListener(this);
        giftViewCount10.setOnClickListener(this);
        giftViewCount30.setOnClickListener(this);
        giftViewCount66.setOnClickListener(this);
        giftViewCount188.setOnClickListener(this);
        giftViewCount520.setOnClickListener(this);
        giftViewCount666.setOnClickListener(this);

        // A second page listener besides this view itself. It hides the picker on every event and
        // resets the count text to 1 on each page change, while selectedIndex keeps its value.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                giftViewCountLayout.setVisibility(GONE);
            }

            @Override
            public void onPageSelected(int position) {
                giftViewCountLayout.setVisibility(GONE);
                moreGiftTxt.setText("1");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                giftViewCountLayout.setVisibility(GONE);
            }
        });

    }

    /**
     * The count chosen in the picker lives only in this text. The send path does not pass it, so
     * listeners read it here.
     */
    public TextView getMoreGiftTxt() {
        return moreGiftTxt;
    }

    private View emojiItemLayout;
    private View foItemLayout;
    private View monkeyItemLayout;
    private Button chargeInButton;
    private Button sendGiftButton;
    private TextView balanceTxt;
    private LinearLayout commentSendLayout;
    private RelativeLayout chatRoomSendGiftLayout;
    private LinearLayout arrowMoreGiftLayout;
    private TextView moreGiftTxt;
    private ImageView arrowMoreGift;
    private ViewPager viewPager;
    private CirclePageIndicator indicator;

    private TextView giftViewCount1;
    private TextView giftViewCount10;
    private TextView giftViewCount30;
    private TextView giftViewCount66;
    private TextView giftViewCount188;
    private TextView giftViewCount520;
    private TextView giftViewCount666;
    private ViewGroup giftViewCountLayout;
    private Map<Integer, View> countViews; //礼物数量集合
    private GiftPagerAdapter pagerAdapter;
    private int currentPage = 0;
    private OnGiftClickedListener giftClickedListener;

    /**
     * Number of gifts per page used by initData. A value of 0 or less never equals indexSign, so
     * every gift lands on one page.
     */
    private int lineSize = 10;
    private ArrayList<ArrayList<Gift>> giftPages = new ArrayList<>();
    private String selectedGiftName="";
    /**
     * Position within the current page, not across pages. It starts at 0, so pressing send before
     * any click picks the first gift on the page.
     */
    private int selectedIndex;

    public void setLineSize(int size) {
        // Takes effect on the next initData call; pages already built keep their size.
        this.lineSize = size;
    }

    /**
     * 设置复币
     */
    public void setGroupViewBalanceTxt(String balance) {
        this.balanceTxt.setText(balance);
    }

    /**
     * 设置直播间界面
     */
    public void setIsLive(boolean isLive) {
        // Only stores the flag. Grids built earlier keep their look until they are bound again.
        live = isLive;
    }

    /**
     * 设置礼物数量显示框 是否显示
     */
    public void setGiftViewCountLayoutVisible(boolean visible) {
        if (!visible) {
            giftViewCountLayout.setVisibility(GONE);
        } else {
            giftViewCountLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab reloads giftPages from its own source. selectedIndex and the pager position
            // carry over.
            case R.id.emoji_item_layout:
                emojiItemLayout.setSelected(true);
                foItemLayout.setSelected(false);
                monkeyItemLayout.setSelected(false);
                initData(1);
                break;
            case R.id.fo_item_layout:
                emojiItemLayout.setSelected(false);
                monkeyItemLayout.setSelected(false);
                foItemLayout.setSelected(true);
                initData(2);
                break;
            case R.id.monkey_item_layout:
                initData(3);
                emojiItemLayout.setSelected(false);
                monkeyItemLayout.setSelected(true);
                foItemLayout.setSelected(false);
                break;
            case R.id.charge_in_btn:
                // 充值 点我得到充值界面
                {
                    // Asks the listener to hide the panel, then opens MoneyCenterActivity from
                    // this view's context.
                    giftClickedListener.onHideGroupViewLayout();
                    Intent intent = new Intent(getContext(), MoneyCenterActivity.class);
                    getContext().startActivity(intent);
                }
                break;
            case R.id.send_gift_btn:
                // 点击送出礼物
                if (KvCache.getUser() == null) {
                    ToastUtil.showLong(getContext(), "您还没登陆，请登录");
                    break;
                }
                if (giftClickedListener != null && giftPages.size() > 0) {
                    // After a swipe the stored slot can lie past the end of the current page, e.g.
                    // index 7 on a last page of 3 gifts, which shows the choose-gift toast.
                    if (pagerAdapter.getItem(viewPager.getCurrentItem()).size() <= selectedIndex) {
                        ToastUtil.showLong(getContext(), "请选择礼物");
                    } else {
                        Gift gift = pagerAdapter.getItem(viewPager.getCurrentItem()).get(selectedIndex);
                        // The price string must parse as an int or parseInt throws. The count
                        // picked in moreGiftTxt is not sent.
                        giftClickedListener.onGiftClicked(gift.toString(), Integer.parseInt(gift.getFubi()), gift.getShowName());
                    }
                }
                break;
            case R.id.arrow_more_gift_layout:
                if (giftViewCountLayout.getVisibility() == GONE) {
                    giftViewCountLayout.setVisibility(VISIBLE);
                    // Reads the selected gift on the current page; a slot past that page's end
                    // changes nothing.
                    setGiftViewsVisibility();
                } else {
                    giftViewCountLayout.setVisibility(GONE);
                }
                break;
            // Each count button writes its number into moreGiftTxt and closes the picker.
            case R.id.gift_view_count_1:
                moreGiftTxt.setText("1");
                giftViewCountLayout.setVisibility(GONE);
                break;
            case R.id.gift_view_count_10:
                moreGiftTxt.setText("10");
                giftViewCountLayout.setVisibility(GONE);
                break;
            case R.id.gift_view_count_30:
                moreGiftTxt.setText("30");
                giftViewCountLayout.setVisibility(GONE);
                break;
            case R.id.gift_view_count_66:
                moreGiftTxt.setText("66");
                giftViewCountLayout.setVisibility(GONE);
                break;
            case R.id.gift_view_count_188:
                moreGiftTxt.setText("188");
                giftViewCountLayout.setVisibility(GONE);
                break;
            case R.id.gift_view_count_520:
                moreGiftTxt.setText("520");
                giftViewCountLayout.setVisibility(GONE);
                break;
            case R.id.gift_view_count_666:
                moreGiftTxt.setText("666");
                giftViewCountLayout.setVisibility(GONE);
                break;
        }
    }

    private void setGiftViewsVisibility() {
        // Only counts up to the reward's groupMax are shown. For example, groupMax "66" shows 1,
        // 10, 30 and 66 and hides 188, 520 and 666. A slot past the current page's end, a missing
        // reward or an empty groupMax leaves visibilities as they were.
        if (pagerAdapter.getItem(viewPager.getCurrentItem()).size() <= selectedIndex) {
            return;
        }
        // Finds the cached reward whose name matches the gift selected on the current page.
        RewardInfo info = RewardInfoCache.getRewardByGiftName(pagerAdapter.getItem(viewPager.getCurrentItem()).get(selectedIndex).getName());
        if (info != null && info.getGroupMax() != null && !"".equals(info.getGroupMax())) {
            // groupMax must be an integer string or parseInt throws.
            int maxCount = Integer.parseInt(info.getGroupMax());
            // HashMap key order is not fixed, but each view is set on its own, so the order does
            // not matter.
            for (Integer i : countViews.keySet()) {
                if (i <= maxCount) {
                    countViews.get(i).setVisibility(VISIBLE);
                } else {
                    countViews.get(i).setVisibility(GONE);
                }
            }
        }

    }

    public void initData(int type) {
        // Rebuilds giftPages from scratch. The send rows reset to the comment row, and only type 4
        // switches to the chat-room row.
        giftPages.clear();
        ArrayList<Gift> realData = null;
        commentSendLayout.setVisibility(View.VISIBLE);
        chatRoomSendGiftLayout.setVisibility(View.GONE);
        // type must be 1 to 4. Any other value leaves realData null and the size call below
        // throws.
        if(type == 1){
            realData = GiftUtils.getInstance().getPublicEmoji();
        }else if(type == 2){
            realData = GiftUtils.getInstance().getFogift();
        }else if(type == 3){
            realData = GiftUtils.getInstance().getMonkeygift();
        }else if (type == 4){
            commentSendLayout.setVisibility(View.GONE);
            chatRoomSendGiftLayout.setVisibility(View.VISIBLE);
            ArrayList<RewardInfo> rewardInfos = RewardInfoCache.getAllRewards(new ArrayList<RewardInfo>());
            realData = new ArrayList<>();
            for (RewardInfo info : rewardInfos){
                // Maps each reward to a gift: its name as name, its id as showName, resId 0 so the
                // image loads from img, and its price as fubi.
                realData.add(new Gift(info.getName(),info.getId(),0,info.getImg(),info.getPrice()));
            }
        }

        ArrayList<Gift> childList = null;
        int indexSign = 0;
        // indexSign counts the items on the current page and opens a new page whenever it is 0.
        // With lineSize 10, 23 items give pages of 10, 10 and 3, and an empty list gives no pages.
        for (int i = 0; i < realData.size(); i++) {
            if (indexSign == 0) {
                childList = new ArrayList<>();
                giftPages.add(childList);
            }
            childList.add(realData.get(i));
            indexSign++;
            if (indexSign == lineSize) {
                indexSign = 0;
            }
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Swaps the selected-dot image for the gold one and decodes new bitmaps on each call.
     */
    public void setEmojiIndicator() {
        indicator.setIndicatorIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_point_normal));
        indicator.setIndicatorPointer(BitmapFactory.decodeResource(getResources(), R.drawable.dot_gold_icon));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        giftViewCountLayout.setVisibility(GONE);
    }

    @Override
    public void onPageSelected(int position) {
        giftViewCountLayout.setVisibility(GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Unlike the anonymous listener, this one hides the picker only when a drag starts, not
        // when the pager settles or goes idle.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            giftViewCountLayout.setVisibility(GONE);
        }
    }

    /**
     * Without a listener, grid clicks only select and the send button stops after the login check.
     */
    public void setOnGiftClickedListener(OnGiftClickedListener lis) {
        this.giftClickedListener = lis;
    }

    public interface OnGiftClickedListener {
        /**
         * text is the gift's toString form, fubi its price (0 for an immediate non-live send), and
         * showName the gift's showName or "0".
         */
        void onGiftClicked(String text, int fubi, String showName);

        void onHideGroupViewLayout();
    }



}
