/*
 * Composite input row with a text field plus emoji and gift panels, forwarding sends and gift
 * picks to an IinputAction listener. Touching the field hides both panels and opens the keyboard;
 * each icon hides the keyboard and toggles its own panel while closing the other. Both send paths
 * run myButtonSendContent, which rejects filtered words before calling sendContent. The muted flag
 * blocks clicks and sends; the live flag picks the gift panel setup and whether gifts are checked
 * against the cached balance. The Context must be a PageActivity, and the listener must be set
 * before gifts are tapped.
 */
package com.weltevan.cn.widget.inputbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltevan.cn.R;
import com.weltevan.cn.db.FilterWordsDao;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.KeyboardUtil;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.utils.Utils;
import com.weltevan.cn.widget.emojicon.EmojiGroupView;
import com.weltevan.cn.widget.emojicon.EmojiconHandler;
import com.weltevan.cn.widget.emojicon.emoji.Emojicon;
import com.weltevan.greendao.FilterWords;

import java.net.URLEncoder;
import java.util.List;

public class InputBar extends RelativeLayout implements View.OnClickListener,
        EmojiGroupView.OnEmojiconBackspaceClickedListener, EmojiGroupView.OnEmojiconClickedListener, GiftGroupView.OnGiftClickedListener, MyCustomerEventsButton.BtnSendContendListener {

    private EditText editText;
    private ViewGroup inputLayout;
    private ImageView giftIcon, expressionIcon;
    private View sendLayout;
    private MyCustomerEventsButton sendBtn;
    private EmojiGroupView emojiGroupView;
    private GiftGroupView giftGroupView;
    private LinearLayout commentSendLayout;
    private RelativeLayout chatRoomSendGiftLayout;
    /**
     * Set only by isMute; while true, onClick and btnSendContent do nothing.
     */
    private boolean muted = false;
    private IinputAction inputActionListener;
    /**
     * Set by setIsLive; it decides both the gift panel layout in onClick and whether onGiftClicked
     * checks login and balance.
     */
    private boolean live;
    /**
     * Starts at 1 and is overwritten with the price of the last gift picked in live mode, even
     * when that pick then fails the balance check.
     */
    private int rewardPrice = 1;
    /**
     * Kept for the PageActivity casts used when showing or hiding the keyboard.
     */
    private Context context;


    public InputBar(Context context) {
        this(context, null);
    }

    public InputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflation must come first, because initView looks up children of the inflated layout.
        initLayout();
        initView();
    }

    protected void initLayout() {
        View.inflate(getContext(), R.layout.widget_input_bar, this);
    }

    private void initView() {
        editText = (EditText) findViewById(R.id.inputbar_et);
        inputLayout = (ViewGroup) findViewById(R.id.input_layout);
        editText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emojiGroupView.setVisibility(View.GONE);
                giftGroupView.setVisibility(View.GONE);
                KeyboardUtil.showKeyboard(editText, (PageActivity) context);
                // Returning false lets the EditText still handle the touch itself, for example
                // placing the cursor and taking focus.
                return false;
            }
        });
        commentSendLayout = (LinearLayout) findViewById(R.id.comment_send_layout);

        chatRoomSendGiftLayout = (RelativeLayout) findViewById(R.id.chat_room_send_gift_layout);

        giftIcon = (ImageView) findViewById(R.id.inputbar_gift_iv);
        giftIcon.setOnClickListener(this);
        expressionIcon = (ImageView) findViewById(R.id.inputbar_expression_iv);
        expressionIcon.setOnClickListener(this);
        sendLayout = findViewById(R.id.send_layout);
        sendLayout.setOnClickListener(this);
        sendBtn = (MyCustomerEventsButton) findViewById(R.id.send_btn);
        sendBtn.setButtonActionListener(this);

        emojiGroupView = (EmojiGroupView) findViewById(R.id.emoji_group_view);
        emojiGroupView.setOnEmojiconClickedListener(this);
        emojiGroupView.setOnEmojiconBackspaceClickedListener(this);

        giftGroupView = (GiftGroupView) findViewById(R.id.gift_group_view);
        giftGroupView.setOnGiftClickedListener(this);
    }

    public void setIsLive(boolean isLive) {
        this.live = isLive;
        // Forwarded so the gift panel matches this bar's mode.
        giftGroupView.setIsLive(isLive);
    }


    public TextView getMoreGiftTxt() {
        return giftGroupView.getMoreGiftTxt();
    }

    @Override
    public void onEmojiconBackspaceClicked() {
        EmojiconHandler.backspace(editText);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconHandler.input(editText, emojicon);
    }

    public void setEditHintText(String str) {
        editText.setHint(str);
    }

    public int getRewardPrice() {
        return rewardPrice;
    }


    @Override
    public void onGiftClicked(String giftName, int giftPrice, String giftId) {
        int giftCount = 0;
        if (live) {
            if (KvCache.getUser() == null) {
                ToastUtil.showLong(getContext(), "您还没有登录，请登录");
                inputLayout.setVisibility(VISIBLE);
                return;
            }
            rewardPrice = giftPrice;
            User user = KvCache.getUser();
            String totalAmount = user.usercurrenttotalamount;
            int totalAmountInt = 0;
            // An absent or empty balance stays 0; a non-numeric one makes Integer.parseInt throw
            // NumberFormatException.
            if (totalAmount != null && !"".equals(totalAmount)) {
                totalAmountInt = Integer.parseInt(totalAmount);
            }
            String giftNumber = String.valueOf(giftGroupView.getMoreGiftTxt().getText());
            // The more-gift text must be empty or an integer, otherwise parseInt throws.
            if (!"".equals(giftNumber)) {
                giftCount = Integer.parseInt(giftNumber);
            }
            // Example: balance "100", count 5 and price 10 need 50, so the gift is sent. With
            // count 0 the cost is 0, so any balance other than empty or "0" passes.
            if (totalAmount != null && !"".equals(totalAmount) && !"0".equals(totalAmount) && totalAmountInt >= (giftCount * giftPrice)) {
                if (inputActionListener != null) {
                    // The name is percent-encoded as UTF-8 before sending, so non-ASCII characters
                    // travel as %XX sequences and spaces as '+'. If encoding throws, the original
                    // name is sent.
                    try {
                        //对礼物名进行URL编码
                        giftName = URLEncoder.encode(giftName, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    inputActionListener.sendGift(giftName, giftId, giftCount);
                }
            } else {
                ToastUtil.showLong(getContext(), "您的福币数量不够，请充值");
            }
        } else {
            // Sends the raw name with giftCount still 0.
            inputActionListener.sendGift(giftName, giftId, giftCount);
        }
    }

    @Override
    public void onHideGroupViewLayout() {
        // Restores the text row that the live gift panel hides, then closes that panel.
        inputLayout.setVisibility(VISIBLE);
        hideGiftView();
    }

    @Override
    public void onClick(View v) {
        // While muted, every click on the icons and the send layout is ignored.
        if (!muted) {
            switch (v.getId()) {
                case R.id.inputbar_gift_iv:
                    KeyboardUtil.hideKeyboard(editText, (PageActivity) context);
                    if (live) {
                        User user = KvCache.getUser();
                        if (user == null) {
                            // With no user, the balance text is cleared but the live panel setup
                            // is skipped; the toggle below still runs with whatever setup the
                            // panel last had.
                            setGroupViewBalanceTxt("");
                        } else {
                            String totalAmount = user.usercurrenttotalamount;
                            if (totalAmount != null && !"".equals(totalAmount)) {
                                int totalAmountInt = Integer.parseInt(totalAmount);
                                // A negative balance leaves the previous balance text in place.
                                if (totalAmountInt >= 0)
                                    setGroupViewBalanceTxt(totalAmount);
                            }
                            // Live setup: 8 per line, the text row hidden while the panel is open,
                            // mode 4 data, and the listener told setPentaClickVisibility(false).
                            giftGroupView.setLineSize(8);
                            giftGroupView.setEmojiIndicator();
                            giftGroupView.setGiftViewCountLayoutVisible(false);
                            inputLayout.setVisibility(View.GONE);
                            giftGroupView.initData(4);//直播模式
                            inputActionListener.setPentaClickVisibility(false);
                        }
                    } else {
                        giftGroupView.setLineSize(10);
                        // Non-live setup fixes the panel height at 200dp converted to pixels, with
                        // 10 per line and mode 1 data.
                        RelativeLayout.LayoutParams params = (LayoutParams) giftGroupView.getLayoutParams();
                        params.height = Utils.dip2px(getContext(), 200.0F);
                        giftGroupView.setLayoutParams(params);
                        giftGroupView.initData(1);//非直播模式
                    }

                    // The setup above runs on every tap, including the tap that hides the panel.
                    // Showing the gift panel always closes the emoji panel, so only one is open.
                    if (giftGroupView.isShown()) {
                        giftGroupView.setVisibility(GONE);
                    } else {
                        giftGroupView.setVisibility(VISIBLE);
                        emojiGroupView.setVisibility(GONE);
                    }
                    break;
                case R.id.inputbar_expression_iv:  //表情
                    KeyboardUtil.hideKeyboard(editText, (PageActivity) context);
                    if (emojiGroupView.isShown()) {
                        emojiGroupView.setVisibility(GONE);
                    } else {
                        // reset runs only when the emoji panel is about to be shown.
                        emojiGroupView.reset();
                        emojiGroupView.setVisibility(VISIBLE);
                        giftGroupView.setVisibility(GONE);
                    }
                    break;
                case R.id.send_layout:
                    myButtonSendContent();
                    break;
            }
        }
    }

    private void myButtonSendContent() {
        // Without a listener nothing happens, not even the empty-content toast.
        if (inputActionListener != null) {
            // Leading and trailing whitespace is trimmed, so a message of only spaces counts as
            // empty.
            String content = editText.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {

                List<FilterWords> allFilterWords = FilterWordsDao.getInstance().getAll();

                for (int i = 0; i < allFilterWords.size(); i++) {
                    String filterWord = allFilterWords.get(i).getFilterWords();
                    // contains("") is always true, so the length check stops empty filter words
                    // from blocking every message. The first real match shows the violation toast
                    // and returns, leaving the text in the field.
                    if (content.contains(filterWord)) {
                        if (filterWord.length() > 0) {
                            ToastUtil.showLong(getContext(), "您发表的言论违规");
                            return;
                        }
                    }
                }
                // Only content that passes the filter is sent; then both panels close and the
                // field is cleared.
                inputActionListener.sendContent(content);
                emojiGroupView.setVisibility(GONE);
                giftGroupView.setVisibility(GONE);
                editText.setText("");
            } else {
                ToastUtil.show(context, "内容为空", Toast.LENGTH_SHORT);
            }
        }
    }

    public void setGroupViewBalanceTxt(String balanceTxt) {
        giftGroupView.setGroupViewBalanceTxt(balanceTxt);
    }

    public void hideGiftIcon() {
        giftIcon.setVisibility(GONE);
    }

    public void hideGiftView() {
        giftGroupView.setVisibility(GONE);
    }

    public GiftGroupView getGiftView() {
        return giftGroupView;
    }

    public void hideEmojiIcon() {
        expressionIcon.setVisibility(GONE);
    }

    public EditText getEditText() {
        return editText;
    }

    public ViewGroup getInputLayout() {
        return inputLayout;
    }

    /**
     * 设置禁言状态
     */
    public void isMute(boolean mute) {
        this.muted = mute;
        // Muting disables editing and hides the gift panel. Unmuting restores the hint and editing
        // but reopens no panel.
        if (mute) {
            editText.setHint("您已被禁言");
            editText.setEnabled(false);
            giftGroupView.setVisibility(GONE);
        } else {
            editText.setHint("我也说两句");
            editText.setEnabled(true);

        }
    }

    public void requestFoucsEditText() {
        editText.requestFocus();
    }

    public void setInputActionListener(IinputAction mListener) {
        this.inputActionListener = mListener;
    }

    /**
     * 获取发送按钮 外层容器
     */
    public View getSendLayout() {
        return sendLayout;
    }

    /**
     * 发送内容
     */
    @Override
    public void btnSendContent() {
        // Called by the send button when a touch is released or cancelled; nothing is sent while
        // muted.
        if (!muted) {
            myButtonSendContent();
        }
    }

    /**
     * 关闭表情键盘、礼物键盘布局
     */
    public boolean closeBottomLayout() {
        // Returns true only when a panel was open; it is then closed and the text row restored, so
        // the caller can tell whether the action was consumed.
        if (emojiGroupView.isShown() || giftGroupView.isShown()) {
            inputLayout.setVisibility(VISIBLE);
            emojiGroupView.setVisibility(GONE);
            giftGroupView.setVisibility(GONE);
            return true;
        }
        return false;
    }

    /**
     * Host callbacks: sendContent gets the trimmed, filtered text; sendGift gets the name
     * (URL-encoded in live mode), the id and the count; setPentaClickVisibility(false) is called
     * when the live gift panel is set up.
     */
    public interface IinputAction {
        void sendContent(String content);

        void sendGift(String giftName, String giftId, int giftCount);

        void setPentaClickVisibility(boolean b);
    }
}
