/*
 * Runs the chat panel of a live video: a message list, an input bar that can open an emoji pager
 * or a paged grid of cached goods, and a bottom popup for picking a master before a question is
 * sent. onCreateView reads the "master" VideoList argument, copies its masters, then initView
 * wires the views, listeners, the two broadcast receivers, the popup and the keyboard tracking.
 * Messages reach the list in three ways: a system-message broadcast starts a SYSTEM_MESSAGE
 * request whose reply is appended in onResponsed, a self-message broadcast is appended at once,
 * and a finished question request appends a UserQuestion. Only one of the emoji pager and the
 * goods pager is visible at a time, and goodsList is shared by the goods paging and by
 * onItemClick, which maps a grid id and position back to a list index. The receivers registered
 * during view creation are unregistered in onDestroy.
 */
package com.weltevan.cn.fragment.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.adapter.ExpressionAdapter;
import com.easemob.chatuidemo.adapter.ExpressionPagerAdapter;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.chatuidemo.widget.ExpandGridView;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.LiveSendPrayActivity;
import com.weltevan.cn.adapter.ConversationFragmentAdapter;
import com.weltevan.cn.adapter.ConversationFragmentGridViewAdapter;
import com.weltevan.cn.adapter.PrayViewPageAdapter;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.fragment.BaseFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.Goods;
import com.weltevan.cn.protocol.beans.Masterlist;
import com.weltevan.cn.protocol.beans.PushMessage;
import com.weltevan.cn.protocol.beans.SystemMessage;
import com.weltevan.cn.protocol.beans.SystemMessageResponse;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.protocol.beans.UserQuestion;
import com.weltevan.cn.protocol.beans.VideoList;
import com.weltevan.cn.utils.SoftKeyBoardListener;
import com.weltevan.cn.widget.DialogUtil;
import com.weltevan.cn.widget.PickerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the listener for its own controls: page changes recolour the goods-pager dots, clicks
 * handle the two toolbar buttons and the popup's confirm button, item clicks handle the goods
 * grids, and SureInterfance is the login dialog's callback.
 */
public class ConversationFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        AdapterView.OnItemClickListener, DialogUtil.SureInterfance {

    private View rootView;
    private ListView messageListView;
    private ConversationFragmentAdapter messageAdapter;
    /**
     * Backs the list adapter; SystemMessage and UserQuestion items are added to it, so each add
     * must be followed by notifyDataSetChanged for the list to redraw.
     */
    private List<PushMessage> messageList;
    private ImageView prayButton, expressionButton;
    private List<String> expressionNames;
    private ViewPager expressionPager, prayPager;
    /**
     * goodsList is read from the goods cache on creation and again each time the goods pager
     * opens, and onItemClick indexes into it, so it must be the same list the pages were built
     * from.
     */
    private List<Goods> goodsList, selectedGoods;
    private EditText inputEditText;
    private InputMethodManager inputMethodManager; // 管理输入法的帮助类对象
    private LinearLayout editLayout, commentLayout;
    private LinearLayout dotContainer;// 小圆点容器
    private float density;// 像素密度

    private List<View> prayPageViews;
    private PrayViewPageAdapter prayPagerAdapter;
    /**
     * Copy of the video's masters; asking a question is refused while it is empty, and it feeds
     * the picker's parallel name and id lists.
     */
    private List<Masterlist> masterList;

    /**
     * Captured when Send is pressed and reused both when the popup is confirmed and when the
     * question reply arrives.
     */
    private String questionContent;
    public VideoList videoList;
    public List<Masterlist> masterLinkedList;// 大师列表
    private PickerView masterPicker;// 大师选择控件
    private TextView attentionOkView;
    private PopupWindow attentionPopup;// 关注大师弹窗
    private View attentionPopupView;
    List<String> masterNames;
    /**
     * Default to the middle master when the list is built; the picker's select callback then
     * overwrites both.
     */
    private String selectedMasterName, selectedMasterId;
    private List<String> masterIds;
    private User currentUser;
    private BroadcastReceiver systemMessageReceiver, selfMessageReceiver;
    /**
     * Set by each system-message broadcast and read when the matching reply arrives; only the
     * latest value is held, so a reply uses whatever goodId the most recent broadcast stored.
     */
    private String goodId;

    private DialogUtil loginDialog;// 尚未登录 登录提示弹窗
    private final String logTag = "ConversationFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment hands the view back to its container itself.
        rootView = inflater.inflate(
                R.layout.fragment_conversation, container, false);
        masterLinkedList = new LinkedList<Masterlist>();
        masterList = new ArrayList<Masterlist>();
        // Shown whenever an action needs a logged-in user and none is found; this fragment is
        // passed as its SureInterfance callback.
        loginDialog = new DialogUtil(getActivity(), true, false,
                "尚未登录，请先登录", "知道啦", "前往登录", this);
        // An arguments Bundle is required here; if the "master" entry is missing the result is
        // null and no masters are copied.
        videoList =  (VideoList) getArguments().getSerializable("master");
        if (videoList != null && videoList.masterlist != null) {
            masterList.addAll(videoList.masterlist);
        }
        // Must run after masterList is filled, because initView builds the master picker from it.
        initView();
        goodsList = Store.GoodsCacheUtil.queryGoods();
        return rootView;
    }

    private void initView() {
        messageListView = (ListView) rootView
                .findViewById(R.id.fragment_conversation_lv);
        editLayout = (LinearLayout) rootView
                .findViewById(R.id.fragment_conversation_edit_ll);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.ll_fragment_comment);

        prayButton = (ImageView) rootView
                .findViewById(R.id.fragment_conversation_pray);
        expressionButton = (ImageView) rootView
                .findViewById(R.id.fragment_conversation_expression);
        expressionPager = (ViewPager) rootView
                .findViewById(R.id.viewPager_fragment_conversation_expression);
        prayPager = (ViewPager) rootView
                .findViewById(R.id.viewPager_fragment_conversation_pray);
        inputEditText = (EditText) rootView
                .findViewById(R.id.et_fragment_conversation);
        dotContainer = (LinearLayout) rootView.findViewById(R.id.viewGroup);
        prayLayout = (RelativeLayout) rootView.findViewById(R.id.rl_pray);
        // Covers the case where the input already holds focus at creation, since the focus
        // listener below fires only on a later change.
        if (inputEditText.isFocused()) {
            expressionPager.setVisibility(View.GONE);
            prayPager.setVisibility(View.GONE);
            System.out.println("==========================isFocused()执行了==========");

        }
        // Gaining focus hides both pagers and the goods layout so the keyboard replaces them.
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    expressionPager.setVisibility(View.GONE);
                    prayPager.setVisibility(View.GONE);
                    prayLayout.setVisibility(View.GONE);
                }
            }
        });
        // The message list and adapter must exist before the receivers are registered, because the
        // self-message receiver appends to them directly.
        loadData();
        setOnClick();

        // 初始化广播
        registBroadCast();

        // ===========================底部关注大师弹窗=====================================================
        ColorDrawable colorDrawable = new ColorDrawable(0xA0000000);

        // 加载自定义View
        attentionPopupView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popupview_video_attention, null);
        // 将自定义View包含到PopupWindow中 ，其中LayoutParams.MATCH_PARENT，表示填充屏幕宽度;LayoutParams.WRAP_CONTENT，包裹内容大小
        attentionPopup = new PopupWindow(attentionPopupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set and outside touch enabled, a touch outside the popup dismisses it.
        attentionPopup.setBackgroundDrawable(colorDrawable);// 设置透明度
        attentionPopup.setTouchable(true);
        attentionPopup.setOutsideTouchable(true);
        attentionPopup.setFocusable(true);
        // 设置底部弹窗的动画效果
        attentionPopup.setAnimationStyle(R.style.popwin_anim_style);
        // 绑定底部弹窗收起事件
        attentionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }

        });

        // ===========初始化所有元件==================================
        attentionOkView = (TextView) attentionPopupView
                .findViewById(R.id.textView_video_attention_ok);
        // 设置确认关注按钮，完成关注大师
        attentionOkView.setOnClickListener(this);
        // 初始化大师栏控件
        masterPicker = (PickerView) attentionPopupView
                .findViewById(R.id.pickerView_video_attention);
        // Builds parallel name and id lists so that the same index links a name to its id; the
        // default is the middle entry, e.g. 5 masters give index 2 and 4 masters also give index
        // 2.
        if (masterList != null && masterList.size() > 0) {
            masterNames = new ArrayList<String>();
            masterIds = new ArrayList<String>();
            for (int i = 0; i < masterList.size(); i++) {
                masterNames.add(masterList.get(i).masterfahao);
                masterIds.add(masterList.get(i).masterid);
            }
            selectedMasterId = masterIds.get(masterIds.size() / 2);
            selectedMasterName = masterNames.get(masterIds.size() / 2);
        }
        if (masterNames != null) {
            masterPicker.setSelected(0);
            masterPicker.setData(masterNames);
            // 获得选中的关注大师，存储其id和名字
            masterPicker.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    // indexOf returns the first match, so if two masters share a name the first
                    // one's id is chosen.
                    selectedMasterName = text;
                    int index = masterNames.indexOf(text);
                    selectedMasterId = masterIds.get(index);
                }
            });
        }

        // Keeps the input bar above the keyboard by setting its Y inside the comment layout; e.g.
        // layout 800 px, bar 100 px, keyboard 300 px gives 800 − 100 − 300 = 400 when shown and
        // 700 when hidden.
        SoftKeyBoardListener.setListener(getActivity(),
                new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void keyBoardShow(int height) {
                        // 键盘显示 获取键盘高度

                        int upY = commentLayout.getHeight() - editLayout.getHeight() - height;
                        Log.i(logTag, "--->upY="+upY);
                        editLayout.setY(upY);

                    }

                    @Override
                    public void keyBoardHide(int height) {
                        // 键盘隐藏 获取键盘高度

                        int downY = commentLayout.getHeight() - editLayout.getHeight();
                        Log.i(logTag, "--->downY="+downY);
                        editLayout.setY(downY);

                    }
                });
    }

    /**
     * 生成表情资源名列表
     *
     * @return
     */
    public List<String> getExpressionRes(int getSum) {
        // Returns names ee_1 through ee_getSum in order; a getSum of 0 or less gives an empty
        // list, and 35 gives ee_1..ee_35.
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "ee_" + x;

            reslist.add(filename);

        }
        return reslist;

    }

    /**
     * From API 33 RECEIVER_NOT_EXPORTED keeps the actions to this app, as other apps could send
     * them. Older platforms only have the two-argument overload.
     */
    private void registerInApp(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * 注册系统消息广播监听
     */
    private void registBroadCast() {
        // Unregistering any earlier receivers first keeps a repeated call from leaving duplicate
        // registrations.
        if (systemMessageReceiver != null) {
            getActivity().unregisterReceiver(systemMessageReceiver);
        }
        if (selfMessageReceiver != null) {
            getActivity().unregisterReceiver(selfMessageReceiver);
        }
        systemMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Expects a non-null extras Bundle with String values; a missing Bundle makes
                // getExtras() null and the call throws.
                String memberId = (String) intent.getExtras().get("memberId");
                String id = (String) intent.getExtras().get("id");
                // Kept in a field because the request is asynchronous and the goods image is only
                // attached when onResponsed runs.
                goodId = (String) intent.getExtras().get("goodId");
                RequestParams params = new RequestParams();
                params.put("memberId", memberId);
                params.put("id", id);
                execApi(ApiType.SYSTEM_MESSAGE, params);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xiaozaiwh.systemMessage");
        registerInApp(systemMessageReceiver, filter);

        selfMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This broadcast already carries the finished message, so it is appended and
                // scrolled into view with no server request.
                SystemMessage data = (SystemMessage) intent.getExtras().get("fubi_succeed");
                if (data != null) {
                    messageList.add(data);
                    messageAdapter.notifyDataSetChanged();
                    messageListView.setSelection(messageList.size() - 1);
                }
            }
        };
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.xiaozaiwh.selfsystemMessage");
        registerInApp(selfMessageReceiver, filter1);
    }

    /**
     * 初始化gridview
     *
     * @param
     */
    private View getGridChildView(int i) {
        // Page 1 gets the first 20 names (ee_1..ee_20) and page 2 the rest (ee_21..ee_35 when 35
        // names exist), each followed by a delete cell, giving 21 and 16 cells; any other i gives
        // only the delete cell, and fewer than 20 names makes subList throw.
        View view = View.inflate(getActivity(), R.layout.expression_gridview,
                null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();

        if (i == 1) {
            list.addAll(expressionNames.subList(0, 20));
        } else if (i == 2) {

            list.addAll(expressionNames.subList(20, expressionNames.size()));

        }
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(
                getActivity(), 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String filename = expressionAdapter.getItem(position);


                try {

                    // For an emoji cell, reflection reads the public static String field of
                    // SmileUtils named after the cell, and its smiley-converted text is appended
                    // at the end of the input.
                    if (filename != "delete_expression") { // 不是删除键，显示表情
                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                        Class<?> clz = Class
                                .forName("com.easemob.chatuidemo.utils.SmileUtils");

                        Field field = clz.getField(filename);
                        inputEditText.append(SmileUtils.getSmiledText(
                                getActivity(), (String) field.get(null)));
                    } else { // 删除文字或者表情
                        // Delete cell: if the text from the last "[" before the cursor up to the
                        // cursor is a SmileUtils key, the whole token is removed, otherwise one
                        // character; e.g. "ab[x]" with cursor 5 gives "[x]" at 2..5, removed as a
                        // unit if known, else only index 4; cursor 0 does nothing.
                        int selectionStart = inputEditText.getSelectionStart();// 获取光标的位置
                        if (selectionStart > 0) {
                            String body = inputEditText.getText().toString();
                            String tempStr = body.substring(0,
                                    selectionStart);
                            int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                            if (i != -1) {
                                CharSequence cs = tempStr.substring(i,
                                        selectionStart);
                                if (SmileUtils.containsKey(cs.toString()))
                                    inputEditText.getEditableText().delete(
                                            i, selectionStart);
                                else
                                    inputEditText.getEditableText().delete(
                                            selectionStart - 1,
                                            selectionStart);
                            } else {
                                inputEditText.getEditableText().delete(
                                        selectionStart - 1, selectionStart);
                            }
                        }

                    }

                } catch (Exception e) {

                }

            }
        });
        return view;
    }

    /**
     * Container shown and hidden together with the goods pager; assigned in initView.
     */
    private RelativeLayout prayLayout;


    private void setOnClick() {
        prayButton.setOnClickListener(this);
        expressionButton.setOnClickListener(this);
        // 触摸消息列表时，隐藏表情、祈福和输入法框
        messageListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                expressionPager.setVisibility(View.GONE);
                prayPager.setVisibility(View.GONE);
                prayLayout.setVisibility(View.GONE);

                return false;
            }
        });

        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Send action: needs at least one master, then a cached user with a live chat
                // login, then non-empty text; only the path that shows the popup returns true, and
                // every other path returns false.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if(masterList != null && masterList.size() != 0){
                        hideKeyboard();
                        // Stored in a field because the popup's confirm click later reads
                        // currentUser.userid.
                        currentUser = Store.UserCacheUtil.queryMe();
                        if (currentUser != null && DemoHXSDKHelper.getInstance().isLogined()) {
                            questionContent = inputEditText.getText().toString();
                            if (TextUtils.isEmpty(questionContent)) {
                                Toast.makeText(getActivity(), "提问不能为空！", Toast.LENGTH_SHORT).show();
                            } else {
                                attentionPopup
                                        .showAtLocation(messageListView, Gravity.CENTER, 0, 50);

                                return true;
                            }
                        } else {
                            inputEditText.setText("");
                            // 提示去登录
                            loginDialog.showCustomDialog();
                        }
                    } else {
                        Toast.makeText(getActivity(), "该视频无大师，不可提问", Toast.LENGTH_SHORT).show();
                        inputEditText.setText("");
                    }

                }
                return false;
            }

        });
    }

    /**
     * 隐藏输入键盘
     */
    private void hideKeyboard() {
        // Skips the call when the window's soft input mode is already STATE_HIDDEN, and needs a
        // focused view whose window token the input method can close.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null) {
                inputMethodManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getActivity()
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void loadData() {
        // Starts with an empty list; messages are added only by the broadcasts and request
        // replies.
        messageList = new ArrayList<PushMessage>();

        messageAdapter = new ConversationFragmentAdapter(getActivity(),
                messageList);
        messageListView.setAdapter(messageAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_conversation_pray:
                // Acts as a toggle: a visible goods pager is closed along with the other panels,
                // otherwise the pages are rebuilt from fresh cache data.
                if (prayPager.isShown()) {
                    expressionPager.setVisibility(View.GONE);
                    prayPager.setVisibility(View.GONE);
                    prayLayout.setVisibility(View.GONE);
                } else {
                    hideKeyboard();
                    goodsList = Store.GoodsCacheUtil.queryGoods();
                    selectedGoods = new ArrayList<Goods>();


                    int goodNum;
                    // Page count is size divided by 5 rounded up: 12 goods give 3 pages, 10 give
                    // 2, 0 give 0.
                    if (goodsList.size() % 5 == 0) {
                        goodNum = goodsList.size() / 5;
                    } else {
                        goodNum = goodsList.size() / 5 + 1;

                    }
                    // The dots are built before the pager so that onPageSelected finds a dotViews
                    // array of matching length.
                    addDotAllViews(goodNum);

                    // Dropping focus means the next tap on the input is a focus change, which
                    // fires the focus listener and hides this pager again.
                    inputEditText.clearFocus();

                    addPray(goodsList);

                    // A new adapter is made on every open so the pager shows the freshly built
                    // pages.
                    prayPagerAdapter = new PrayViewPageAdapter(prayPageViews,
                            getActivity());
                    prayPager.setAdapter(prayPagerAdapter);
                    prayPager.setOnPageChangeListener(this);
                    expressionPager.setVisibility(View.GONE);
                    prayPager.setVisibility(View.VISIBLE);
                    prayLayout.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.fragment_conversation_expression:
                if (expressionPager.isShown()) {
                    expressionPager.setVisibility(View.GONE);
                    prayPager.setVisibility(View.GONE);
                    prayLayout.setVisibility(View.GONE);
                } else {
                    hideKeyboard();
                    // Both emoji pages are rebuilt on each open from 35 names, split 20 and 15.
                    expressionNames = getExpressionRes(35);
                    List<View> views = new ArrayList<View>();
                    View gv1 = getGridChildView(1);
                    View gv2 = getGridChildView(2);

                    views.add(gv1);
                    views.add(gv2);
                    expressionPager.setAdapter(new ExpressionPagerAdapter(views));
                    expressionPager.setVisibility(View.VISIBLE);
                    prayPager.setVisibility(View.GONE);
                    prayLayout.setVisibility(View.GONE);
                    inputEditText.clearFocus();

                }
                break;
            // Popup confirm: falls back to the middle master id if none was picked, sends the
            // question with the video id, the user saved at Send time and the captured text, then
            // shows a progress dialog that onResponsed dismisses.
            case R.id.textView_video_attention_ok:
                if (selectedMasterId == null) {
                    selectedMasterId = masterIds.get(masterIds.size() / 2);
                }
                RequestParams params = new RequestParams();
                params.put("masterid", selectedMasterId);
                params.put("videoid", videoList.videoid);
                params.put("userid", currentUser.userid);
                params.put("content", questionContent);
                execApi(ApiType.VIDEO_PLAYSEEDINGQUESTION, params);
                attentionPopup.dismiss();
                showProgressDialog(getResources().getString(R.string.load_data));
                break;
            default:
                break;

        }

    }

    /**
     * 设置全部小圆点视图
     *
     * @param num
     */
    private ImageView[] dotViews = null;// 全部小圆点图片数组
    private ImageView dotView = null;// 小圆点控件（o）

    /**
     * The container is cleared first so dots from an earlier open don't pile up; the first dot
     * starts black and the rest gray.
     */
    private void addDotAllViews(int num) {
        dotContainer.removeAllViews();

        // 初始化数组长度
        dotViews = new ImageView[num];
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 0, 0, 0);
        params.gravity = Gravity.BOTTOM;
        for (int i = 0; i < num; i++) {

            // 创建小圆点
            dotView = new ImageView(getActivity());
            int imageParams = (int) (20 * density + 0.5f);
            int i1 = (int) (5 * density + 0.5f);
            dotView.setLayoutParams(new LinearLayout.LayoutParams(imageParams, imageParams));

            // 将小圆点放在数组当中
            dotViews[i] = dotView;

            // 添加到布局
            if (i == 0) {// 默认初始化时，从第一个开始
                dotViews[i].setBackgroundResource(R.drawable.dot_black);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.dot_gray);
            }

            // These shared WRAP_CONTENT params, with a 5 px left margin and bottom gravity,
            // replace the ones set when the dot was created.
            dotViews[i].setLayoutParams(params);
            dotContainer.addView(dotViews[i]);
        }
    }

    /**
     * 界面添加内容
     *
     * @param goods 上花数据源
     */
    private void addPray(List<Goods> goods) {
        // Page count comes from the goodsList field while items come from the goods argument; the
        // only caller passes goodsList, so the two agree.
        prayPageViews = new ArrayList<View>();
        int goodNum;
        if (goodsList.size() % 5 == 0) {
            goodNum = goodsList.size() / 5;
        } else {
            goodNum = goodsList.size() / 5 + 1;
        }
        // A single page gets id 0 and one column per item; multi-page grids get ids from 10 up,
        // which onItemClick uses to recover the offset.
        if (goodNum == 1) {
            GridView gridView = new GridView(getActivity());
            gridView.setId(0);
            gridView.setSelector(new ColorDrawable(0));
            gridView.setNumColumns(goods.size());
            ConversationFragmentGridViewAdapter grisViewAdapter = new ConversationFragmentGridViewAdapter(
                    getActivity(), goods);
            gridView.setAdapter(grisViewAdapter);
            gridView.setOnItemClickListener(this);

            prayPageViews.add(gridView);
        } else {
            for (int i = 0; i < goodNum; i++) {
                List<Goods> data = new LinkedList<Goods>();
                GridView gridView = new GridView(getActivity());
                gridView.setId(i + 10);
                gridView.setSelector(new ColorDrawable(0));

                // Full pages hold items i*5 to i*5+4; e.g. 12 goods give grids 10 and 11 with 5
                // each and grid 12 with items 10 and 11 in 2 columns; with 0 goods the loop adds
                // no page.
                if (i != goodNum - 1) {
                    gridView.setNumColumns(5);
                    for (int j = i * 5; j < (i + 1) * 5; j++) {
                        data.add(goods.get(j));
                    }
                    ConversationFragmentGridViewAdapter grisViewAdapter = new ConversationFragmentGridViewAdapter(
                            getActivity(), data);
                    gridView.setAdapter(grisViewAdapter);
                    gridView.setOnItemClickListener(this);

                    prayPageViews.add(gridView);
                } else {
                    // 最后一页满 5 个时也按 5 列显示
                    gridView.setNumColumns(goods.size() % 5 == 0 ? 5 : goods.size() % 5);
                    for (int x = (goodNum - 1) * 5; x < goods.size(); x++) {
                        data.add(goods.get(x));
                    }
                    ConversationFragmentGridViewAdapter grisViewAdapter = new ConversationFragmentGridViewAdapter(
                            getActivity(), data);
                    gridView.setAdapter(grisViewAdapter);
                    gridView.setOnItemClickListener(this);

                    prayPageViews.add(gridView);
                }

            }
        }
    }

    /**
     * 上花，弹窗输入
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Grid id 0 means the single-page layout, where position is the index; otherwise the index
        // is (id − 10) * 5 + position, e.g. grid 12, position 1 gives 11.
        int parentId = parent.getId();
        User user = Store.UserCacheUtil.queryMe();
        if (user != null && DemoHXSDKHelper.getInstance().isLogined()) {
            Intent intent = new Intent(getActivity(), LiveSendPrayActivity.class);
            Goods goods;
            if (parentId == 0) {
                goods = goodsList.get(position);

            } else {
                goods = goodsList.get((parentId - 10) * 5 + position);
            }
            // The whole VideoList is sent under the "masterList" key along with the chosen goods;
            // request code 0 returns to onActivityResult.
            intent.putExtra("goods", goods);
            intent.putExtra("masterList",videoList);
            startActivityForResult(intent, 0);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            // 提示去登录
            loginDialog.showCustomDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the superclass call has an effect; the switch has just a default case.
        switch (requestCode) {


            default:
                break;
        }
    }

    @Override
    public void onResponsed(Request req) {
        // Runs for every reply, closing the progress dialog shown when a question is submitted.
        disMissDialog();
        if (req.getApi() == ApiType.SYSTEM_MESSAGE) {
            SystemMessageResponse data = (SystemMessageResponse) req.getData();
            // Copies the HDPI image of the first goods whose id equals the stored goodId; the list
            // is refreshed even when the reply has no data.
            if (data.datas != null) {
                SystemMessage smsg = data.datas;
                // 置换成图片
                if (goodId != null && goodsList != null && goodsList.size() > 0) {
                    for (int i = 0; i < goodsList.size(); i++) {
                        if (goodId.equals(goodsList.get(i).id)) {
                            smsg.goodImg = goodsList.get(i).imgandroidhdpi;
                            break;
                        }
                    }
                }
                messageList.add(smsg);
            }
            messageAdapter.notifyDataSetChanged();
        } else if (req.getApi() == ApiType.VIDEO_PLAYSEEDINGQUESTION) {
            // A question reply clears the input and appends a local UserQuestion built from the
            // captured text and the chosen master name.
            inputEditText.setText("");
            UserQuestion uq = new UserQuestion();
            if (questionContent == null) {
                questionContent = masterNames.get(masterNames.size() / 2);
            }
            // Epoch milliseconds written as a decimal string.
            uq.date = "" + new Date().getTime();
            uq.content = questionContent;
            uq.mastername = selectedMasterName;
            messageList.add(uq);
            messageAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Marks the dot at the selected page black and all others gray; dotViews must hold one
        // entry per pager page.
        for (int i = 0; i < dotViews.length; i++) {
            if (i == position) {
                dotViews[i].setBackgroundResource(R.drawable.dot_black);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.dot_gray);
            }
        }
    }

    @Override
    public void sureTodo() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the two registrations made while the view was created.
        getActivity().unregisterReceiver(systemMessageReceiver);
        getActivity().unregisterReceiver(selfMessageReceiver);
    }

}
