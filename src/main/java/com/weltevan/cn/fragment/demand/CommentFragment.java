/*
 * Runs the comment panel under an on-demand video: a message list, a comment box, a popup for
 * asking a master a question, and two swipeable panels for emoji and paid gifts. The list is
 * driven by the shared messages list. Entries reach it from three broadcasts, two of which go to
 * the server first and are appended in onResponsed, and from the local echo of a sent comment. A
 * question passes from the ask popup through submitMyQuestion, where the master is chosen or
 * inferred, to submitMyQuestionInternet. onCreateView must set activity and build the views before
 * receivers and listeners are attached, and onDestroy unregisters the same three receivers on that
 * activity.
 */
package com.weltevan.cn.fragment.demand;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.weltevan.cn.adapter.CommentFragmentAdapter;
import com.weltevan.cn.adapter.ConversationFragmentGridViewAdapter;
import com.weltevan.cn.adapter.PrayViewPageAdapter;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.fragment.BaseFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.DemandInteraction;
import com.weltevan.cn.protocol.beans.DemandInteractionResponse;
import com.weltevan.cn.protocol.beans.Goods;
import com.weltevan.cn.protocol.beans.Masterlist;
import com.weltevan.cn.protocol.beans.PushMessage;
import com.weltevan.cn.protocol.beans.SystemMessage;
import com.weltevan.cn.protocol.beans.SystemMessageResponse;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.protocol.beans.VideoList;
import com.weltevan.cn.utils.SoftKeyBoardListener;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.DialogUtil;
import com.weltevan.cn.widget.PickerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * @Description: 视频点播的评论模块
 */
public class CommentFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, DialogUtil.SureInterfance {
    /**
     * Inflated fragment_comment layout; initView looks up every panel view from it, so it must be
     * set before initView runs.
     */
    private View rootView;
    private ListView commentListView;
    /**
     * 界面适配器
     */
    private CommentFragmentAdapter commentAdapter;
    /**
     * Comment input; its text is read on the IME send action and emoji from the expression grids
     * are appended into it.
     */
    private EditText commentEdit;
    /**
     * Question input inside askPopupView; cleared only after a successful question response or
     * when the user is not logged in.
     */
    private EditText questionEdit;
    private ImageView prayButton;
    private ImageView expressionButton;// 表情按钮
    private Button commentButton;
    /**
     * 提问部分
     */
    private PopupWindow askPopup;
    /**
     * 关注弹出窗口
     */
    private PopupWindow attentionPopup;
    /**
     * 提问弹出窗口的布局
     */
    private View askPopupView;
    /**
     * Layout of attentionPopup holding the master picker and its OK button, used only when a video
     * has more than one master.
     */
    private View attentionPopupView;

    /**
     * 确定和取消的控件，提问使用
     */
    private TextView sureView;
    /**
     * Cancel button of the ask popup; it only dismisses the popup, so the typed question stays in
     * questionEdit.
     */
    private TextView cancelView;

    //视频信息，包含大师列表
    public VideoList video;

    //大师列表
    private List<Masterlist> masters;
    /**
     * 包裹整个界面的布局
     */
    private LinearLayout rootLayout;

    /**
     * Picker filled with masterNames in loadData; its selection sets masterId by matching index
     * into masterIds.
     */
    private PickerView masterPicker;
    /**
     * 装整个编辑框的布局
     */
    private LinearLayout editLayout;

    /**
     * 弹出窗口的展示动画
     */
    private AlphaAnimation fadeInAnimation;
    /**
     * 弹出窗口的消失动画
     */
    private AlphaAnimation fadeOutAnimation;
    /**
     * 所有的表情资源徽章
     **/
    private List<String> expressionNames;
    /**
     * 表情显示
     **/
    private ViewPager expressionPager;
    /**
     * Rebuilt with fresh GridViews each time the gift panel opens.
     */
    private PrayViewPageAdapter prayPagerAdapter;//祈祷界面的适配器
    /**
     * One GridView per page of up to five gifts, built by addPray.
     */
    private List<View> prayPageViews;//祈祷界面的布局

    //软键盘的管理
    private InputMethodManager inputMethodManager;
    //存放的消息
    private List<PushMessage> messages = new ArrayList<PushMessage>();
    //缓存的视频
    private VideoList cachedVideo;
    /**
     * Gift list read from the local cache at the end of onCreateView; used to build gift pages, to
     * map grid clicks to a gift and to find a gift image for system messages.
     */
    private List<Goods> goods;//收费礼品（祈祷礼品）列表
    /**
     * Receivers are created in registReceiver and unregistered in onDestroy; the three fields keep
     * the instances so the same objects can be unregistered.
     */
    private BroadcastReceiver systemMessageReceiver;
    private BroadcastReceiver demandInteractionReceiver;
    private BroadcastReceiver selfMessageReceiver;

    /**
     * Default video id; loadData overwrites it with the cached video's id and then with the
     * argument video's id, so the argument wins when both exist.
     */
    private String videoId = "1";
    /**
     * Master for a question; starts as the middle entry of masterIds, then is set by the picker
     * or, with a single master, by submitMyQuestion.
     */
    private String masterId = "1";
    /**
     * Filled by submitMyQuestion from the cached user right before a question is sent, then read
     * by submitMyQuestionInternet.
     */
    private String userId = "";
    /**
     * Set by the system-message broadcast and read when the matching SYSTEM_MESSAGE response
     * arrives; it holds only the latest broadcast's value.
     */
    private String goodId;//购买礼品的ID
    /**
     * Saved at send time because the comment box is cleared immediately; onResponsed uses it to
     * echo the comment into the list.
     */
    private String commentText;//评论的内容
    /**
     * Trimmed question text stored by submitMyQuestion so the network call can still send it after
     * the master picker has been shown.
     */
    private String questionContent;//提问的内容

    private LinearLayout dotContainer;//点的加载
    /**
     * One indicator per gift page; onPageSelected walks this array, so it must have the same
     * length as the pager's page count.
     */
    private ImageView[] dots = null;
    private ImageView dotView = null;
    /**
     * Scale from dp to pixels for the page indicator size and padding in addDotAllViews.
     */
    private float density;//屏幕密度

    /**
     * Activity captured in onCreateView; receivers are registered and unregistered on it, and it
     * is the context for the list adapter and toasts.
     */
    private Activity activity;//获取当前的Activity
    private RelativeLayout prayLayout;//添加祈祷礼品布局
    /**
     * Parallel to masterIds: index k of each list comes from the same master, which the picker
     * relies on.
     */
    private List<String> masterNames;//大师的名字
    private List<String> masterIds;
    private ViewPager prayViewPager;

    /**
     * Shown whenever an action needs a logged-in user; confirms back to this fragment through
     * sureTodo.
     */
    private DialogUtil loginDialog;//登录提示

//视频点播=====================================================================================================================================================

    /**
     * 视频点播，处理评论列表
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both views are inflated before initView, which looks up widgets in rootView and
        // askPopupView.
        rootView = inflater.inflate(R.layout.fragment_comment, container, false);
        askPopupView = inflater.inflate(R.layout.fragment_comment_ask_pop, container, false);
        // Passing this registers the fragment as the dialog's confirm callback.
        loginDialog = new DialogUtil(getActivity(), true, false, "尚未登录，请先登录", "知道啦", "前往登录", this);
        // Expects a VideoList under the "master" key; the fragment must be created with an
        // arguments bundle, otherwise getArguments() is null and this line throws.
        video = (VideoList) getArguments().getSerializable("master");
        if (video != null) {
            // masterNames and masterIds are only created when video is non-null; loadData checks
            // for null before filling the picker.
            masters = video.masterlist;
            masterNames = new ArrayList<String>();
            masterIds = new ArrayList<String>();
            if (masters != null) {
                for (int i = 0; i < masters.size(); i++) {
                    masterNames.add(masters.get(i).masterfahao);
                    masterIds.add(masters.get(i).masterid);
                }
                //默认大师Id
                if (!masterIds.isEmpty()) masterId = masterIds.get(masterIds.size() / 2);
            }
            Log.i("CommentFragment", "---->masterNames=" + masterNames);
            Log.i("CommentFragment", "---->masterIDs=" + masterIds);
            Log.i("CommentFragment", "---->masterlist=" + masters);
        }
        // activity must be set before registReceiver, because registerInApp registers on this
        // field; initView, loadData and setOnClick follow in that order because each uses views or
        // data from the one before.
        activity = getActivity();

        initView();
        loadData();
        setOnClick();
        //注册当前的广播
        registReceiver();
        // 编辑框随着软键盘而上升或下降
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Moves the edit bar so it sits on top of the keyboard: with a root 1800 px tall,
                // an edit bar of 120 px and a keyboard of 700 px, the bar moves to y = 980.
                int upY = rootLayout.getHeight() - editLayout.getHeight() - height;
                Log.i("CommentFragment", "--->upY=" + upY);
                editLayout.setY(upY);
            }

            @Override
            public void keyBoardHide(int height) {
                // Returns the bar to the bottom of the root layout, e.g. 1800 - 120 = 1680 with
                // the same sizes.
                int downY = rootLayout.getHeight() - editLayout.getHeight();
                Log.i("CommentFragment", "--->downY=" + downY);
                editLayout.setY(downY);
            }
        });
        //获取缓存的礼物列表
        goods = Store.GoodsCacheUtil.queryGoods();
        return rootView;
    }

    /**
     * 广播的初始化
     */
    private void registReceiver() {
        // Broadcasts carry only the sender and the message id, so the full message is fetched from
        // the server and appended in the SYSTEM_MESSAGE branch of onResponsed.
        systemMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String memberId = (String) intent.getExtras().get("memberId");
                String id = (String) intent.getExtras().get("id");
                // Stored in the field rather than passed along, because the response handler needs
                // it to pick the gift image.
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

        // Same fetch pattern for other users' interactions; the response is marked isOther before
        // it enters the list.
        demandInteractionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String memberId = (String) intent.getExtras().get("memberId");
                String id = (String) intent.getExtras().get("id");
                RequestParams params = new RequestParams();
                params.put("memberId", memberId);
                params.put("id", id);
                execApi(ApiType.DEMAND_INTERACTION, params);
            }
        };
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.xiaozaiwh.demandInteraction");
        registerInApp(demandInteractionReceiver, filter1);


        // The user's own gift result already arrives as a full SystemMessage, so it is appended at
        // once with no server round trip.
        selfMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SystemMessage data = (SystemMessage) intent.getExtras().get("fubi_succeed");
                if (data != null) {
                    // isSelf marks the entry as the current user's own for the list adapter.
                    data.isSelf = true;
                    messages.add(data);
                    refreshListView();
                }
            }
        };
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.xiaozaiwh.selfsystemMessage");
        registerInApp(selfMessageReceiver, filter2);
    }

    /**
     * From API 33 RECEIVER_NOT_EXPORTED keeps the actions to this app, as other apps could send
     * them. Older platforms only have the two-argument overload.
     */
    private void registerInApp(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }


    /**
     * Finds the widgets, builds both popups and the first set of emoji pages; the pager and popups
     * made here are reused for the fragment's lifetime.
     */
    private void initView() {
        commentListView = (ListView) rootView.findViewById(R.id.comment_fragment_lv);
        prayButton = (ImageView) rootView.findViewById(R.id.fragment_comment_pray);
        expressionButton = (ImageView) rootView.findViewById(R.id.fragment_comment_expression);
        prayLayout = (RelativeLayout) rootView.findViewById(R.id.rl_pray);
        commentButton = (Button) rootView.findViewById(R.id.comment_fragment_btn);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_fragment_comment);
        editLayout = (LinearLayout) rootView.findViewById(R.id.fragment_comment_edit_ll);
        commentEdit = (EditText) rootView.findViewById(R.id.et_fragment_comment);
        expressionPager = (ViewPager) rootView.findViewById(R.id.viewPager_fragment_comment_expression);
        dotContainer = (LinearLayout) rootView.findViewById(R.id.viewGroup);//点的容器
        prayViewPager = (ViewPager) rootView.findViewById(R.id.viewPager_fragment_comment_pray);//收费礼品列表

        sureView = (TextView) askPopupView.findViewById(R.id.tv_fragment_comment_sure);
        cancelView = (TextView) askPopupView.findViewById(R.id.tv_fragment_comment_cancle);
        questionEdit = (EditText) askPopupView.findViewById(R.id.et_fragment_comment_content);
        // 设置弹出窗口动画
        fadeInAnimation = new AlphaAnimation(0f, 0.4f);
        fadeInAnimation.setDuration(160);
        fadeInAnimation.setFillAfter(true);
        fadeOutAnimation = new AlphaAnimation(0.4f, 0f);
        fadeOutAnimation.setDuration(160);
        fadeOutAnimation.setFillAfter(true);
        // 半透明背景
        ColorDrawable colorDrawable = new ColorDrawable(0xA0000000);

        // 提问弹出窗口
        askPopup = new PopupWindow(askPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        askPopup.setBackgroundDrawable(colorDrawable);
        askPopup.setTouchable(true);
        // With outside touch and focus enabled, tapping outside or pressing Back dismisses the
        // popup, and its EditText can take keyboard input.
        askPopup.setOutsideTouchable(true);
        askPopup.setFocusable(true);
        // 透明窗口出现以及退出动画
        askPopup.setAnimationStyle(R.style.popwin_anim_style);
        askPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the backgroundAlpha(0.5f) dimming applied when the ask popup is opened in
                // onClick.
                backgroundAlpha(1f);
            }
        });

        //输入框监听
        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the emoji and gift panels whenever the comment box takes focus, so a panel
                // and the keyboard are never both open for it.
                if (hasFocus) {
                    expressionPager.setVisibility(View.GONE);
                    prayViewPager.setVisibility(View.GONE);
                    prayLayout.setVisibility(View.GONE);
                }
            }
        });

        //添加选择大师的pop
        attentionPopupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupview_video_attention, null);
        attentionPopup = new PopupWindow(attentionPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        attentionPopup.setBackgroundDrawable(colorDrawable);
        attentionPopup.setTouchable(true);
        attentionPopup.setOutsideTouchable(true);
        attentionPopup.setFocusable(true);
        // 透明窗口出现以及退出动画
        attentionPopup.setAnimationStyle(R.style.popwin_anim_style);
        attentionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // The OK button is wired to onClick, where it dismisses the picker and sends the question
        // with the chosen masterId.
        attentionOkView = (TextView) attentionPopupView.findViewById(R.id.textView_video_attention_ok);
        attentionOkView.setOnClickListener(this);
        masterPicker = (PickerView) attentionPopupView.findViewById(R.id.pickerView_video_attention);

        // 设置grid 中的viewPage
        expressionNames = getExpressionRes(35);
        List<View> expressionViews = new ArrayList<View>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        expressionViews.add(gv1);
        expressionViews.add(gv2);
        expressionPager.setAdapter(new ExpressionPagerAdapter(expressionViews));
    }

    /**
     * Assigned in initView; OK button of the master picker popup.
     */
    private TextView attentionOkView;

    private void setOnClick() {
        prayButton.setOnClickListener(this);
        expressionButton.setOnClickListener(this);// 表情和祈祷礼物的不同显示
        commentButton.setOnClickListener(this);
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // Touching the list closes the keyboard and the emoji panel; returning false leaves the
        // touch to the ListView so scrolling and item clicks still work.
        commentListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                expressionPager.setVisibility(View.GONE);
                return false;
            }
        });

        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A comment needs both a cached user and a logged-in DemoHXSDKHelper session;
                // otherwise the typed text is dropped and the login dialog is shown.
                User user = Store.UserCacheUtil.queryMe();
                boolean flag = false;
                if (user != null && DemoHXSDKHelper.getInstance().isLogined()) {
                    commentText = commentEdit.getText().toString();

                    if (TextUtils.isEmpty(commentText)) {
                        Toast.makeText(activity, "评论不能为空！", Toast.LENGTH_SHORT).show();

                    } else if (actionId == EditorInfo.IME_ACTION_SEND) {
                        showProgressDialog(getResources().getString(R.string.load_data));
                        RequestParams params = new RequestParams();
                        // Comments are sent with an empty masterid, unlike questions, which always
                        // name a master.
                        params.put("masterid", "");
                        params.put("userid", Store.UserCacheUtil.queryMe().userid);
                        params.put("videoid", video.videoid);
                        params.put("content", commentEdit.getText().toString());
                        execApi(ApiType.VIDEO_PLAYAPPRAISE, params);
                        // The box is cleared before the response comes back; the text to echo is
                        // kept in commentText.
                        commentEdit.setText("");
                        hideKeyboard();
                        flag = true;
                    }
                } else {
                    commentEdit.setText("");
                    loginDialog.showCustomDialog();//登录提醒
                }
                // true marks the send action as consumed; every other path returns false.
                return flag;
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // Skips the call when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN;
        // otherwise it needs a focused view, because its window token is what
        // hideSoftInputFromWindow uses.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null) {
                inputMethodManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 加载视频ID和大师选择数据
     */
    private void loadData() {
        // Overwrites the default "1" in two steps, so an argument video's id replaces a cached
        // one.
        if (cachedVideo != null) {
            videoId = cachedVideo.videoid;
        }
        //根据外部对象
        if (video != null) {
            videoId = video.videoid;
            Log.i("CommentFragment", "----->获得大师列表");
        }
        // The picker is only filled when both parallel lists exist and hold entries.
        if (masterNames != null && masterNames.size() > 0 && masterIds != null && masterIds.size() > 0) {
            masterPicker.setData(masterNames);
        }

        masterPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Maps the picked name back to its id by index in the parallel lists; with
                // duplicate names indexOf returns the first match, so that master's id is used.
                int index = masterNames.indexOf(text);
                masterId = masterIds.get(index);
            }
        });
    }

    /**
     * 当评论有刷新的时候，适配器进行资源的更新，并将列表定位到最后一条
     */
    private void refreshListView() {
        // The first call creates and attaches the adapter over messages; later calls refresh it
        // and jump to the last row so new entries come into view.
        if (messages != null) {
            if (commentAdapter == null) {
                commentAdapter = new CommentFragmentAdapter(activity, messages);
                commentListView.setAdapter(commentAdapter);
            } else {
                commentAdapter.notifyDataSetChanged();
                commentListView.setSelection(messages.size() - 1);// listview跳到最后一行
            }
        } else {
            // messages is set to null in onDestroy; this branch puts back an empty list.
            messages = new ArrayList<PushMessage>();
        }
    }

    /**
     * 获取表情徽章
     *
     * @return
     */
    public List<String> getExpressionRes(int getSum) {
        // Builds names "ee_1" to "ee_N" in order, so getSum = 35 yields 35 names and 0 yields an
        // empty list.
        List<String> reslist = new ArrayList<>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "ee_" + x;
            reslist.add(filename);

        }
        return reslist;

    }

    /**
     * 由于复用GridView，需要每次new出一个新的grid 获取表情的gridview的子view
     *
     * @param i
     * @return
     */
    private View getGridChildView(int i) {
        // A new layout and GridView are inflated on each call, so every pager page gets its own
        // grid instance.
        View view = View.inflate(getActivity(), R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<>();
        // Page 1 takes items 0 to 19 and page 2 the rest (20 to 34 for 35 names); any other i
        // gives a page holding only the delete key.
        if (i == 1) {
            list.addAll(expressionNames.subList(0, 20));
        } else if (i == 2) {
            list.addAll(expressionNames.subList(20, expressionNames.size()));
        }
        // Every page ends with the delete key, so page 1 has 21 cells and page 2 has 16.
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getActivity(), 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {

                    if (filename != "delete_expression") { // 不是删除键，显示表情
                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                        Class clz = Class.forName("com.easemob.chatuidemo.utils.SmileUtils");
                        Field field = clz.getField(filename);
                        commentEdit.append(SmileUtils.getSmiledText(getActivity(), (String) field.get(null)));
                    } else { // 删除文字或者表情
                        // Deletes backwards from the cursor: if the text from the last "[" before
                        // the cursor up to the cursor is a known emoji key, the whole token goes
                        // at once; otherwise only one character is removed.
                        int selectionStart = commentEdit.getSelectionStart();// 获取光标的位置
                        if (selectionStart > 0) {
                            String body = commentEdit.getText().toString();
                            String tempStr = body.substring(0, selectionStart);
                            // For "ab[xy]" with the cursor at 6, i is 2 and "[xy]" is removed as a
                            // unit if SmileUtils knows that key; if it does not, only "]" is
                            // removed.
                            int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                            if (i != -1) {
                                CharSequence cs = tempStr.substring(i, selectionStart);
                                if (SmileUtils.containsKey(cs.toString()))
                                    commentEdit.getEditableText().delete(i, selectionStart);
                                else
                                    commentEdit.getEditableText().delete(selectionStart - 1, selectionStart);
                            } else {
                                commentEdit.getEditableText().delete(selectionStart - 1, selectionStart);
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
     * 点击事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each case toggles one panel or popup; the gift and emoji panels hide one another so at
        // most one is open.
        switch (v.getId()) {
            case R.id.comment_fragment_btn:
                // Anchored at the bottom of the root layout; the window is dimmed to half alpha
                // until the popup's dismiss listener restores it.
                askPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                hideKeyboard();
                // 背景变为半透明
                backgroundAlpha(0.5f);
                break;

            case R.id.fragment_comment_pray://点击礼物按钮
                // A second tap on the gift button closes the panel; otherwise the pages are
                // rebuilt from goods every time it opens.
                if (prayViewPager.isShown()) {
                    expressionPager.setVisibility(View.GONE);
                    prayViewPager.setVisibility(View.GONE);
                    prayLayout.setVisibility(View.GONE);
                } else {
                    hideKeyboard();
                    if (goods == null) {
                        Toast.makeText(getActivity(), "没有贡品", Toast.LENGTH_SHORT).show();
                    } else {
                        int roundNum;
                        // Page count is the number of gifts divided by five, rounded up: 12 gifts
                        // give 12/5 + 1 = 3 pages and 10 give exactly 2; an empty list gives 0
                        // pages and no dots.
                        if (goods.size() % 5 == 0) {
                            roundNum = goods.size() / 5;
                        } else {
                            roundNum = goods.size() / 5 + 1;
                        }
                        // The dots are built before the pager adapter is set, so onPageSelected
                        // can index dots for every page.
                        addDotAllViews(roundNum);
                        commentEdit.clearFocus();
                        addPray(goods);
                        prayPagerAdapter = new PrayViewPageAdapter(prayPageViews, getActivity());
                        prayViewPager.setAdapter(prayPagerAdapter);
                        // The fragment receives page changes so onPageSelected can move the
                        // highlighted dot.
                        prayViewPager.setOnPageChangeListener(this);
                        expressionPager.setVisibility(View.GONE);
                        prayViewPager.setVisibility(View.VISIBLE);
                        dotContainer.setVisibility(View.VISIBLE);
                        prayLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.fragment_comment_expression://点击表情按钮
                // Like the gift button, a second tap closes the panel; opening rebuilds both emoji
                // pages and clears focus from the comment box so its focus listener does not hide
                // the panel again.
                if (expressionPager.isShown()) {
                    expressionPager.setVisibility(View.GONE);
                    prayViewPager.setVisibility(View.GONE);
                    prayLayout.setVisibility(View.GONE);
                } else {
                    hideKeyboard();
                    // 设置grid 中的viewPage
                    expressionNames = getExpressionRes(35);
                    List<View> expressionViews = new ArrayList<View>();
                    View gv1 = getGridChildView(1);
                    View gv2 = getGridChildView(2);
                    expressionViews.add(gv1);
                    expressionViews.add(gv2);
                    expressionPager.setAdapter(new ExpressionPagerAdapter(expressionViews));
                    expressionPager.setVisibility(View.VISIBLE);
                    prayViewPager.setVisibility(View.GONE);
                    prayLayout.setVisibility(View.GONE);
                    commentEdit.clearFocus();
                }
                break;

            case R.id.tv_fragment_comment_sure:
                // submitMyQuestion may open the master picker; the ask popup is closed in any
                // case, and the question text remains in questionContent for the later send.
                hideKeyboard();
                submitMyQuestion();
                askPopup.dismiss();
                break;
            case R.id.tv_fragment_comment_cancle:
                askPopup.dismiss();
                break;
            case R.id.textView_video_attention_ok://提问提交
                // The master picker's OK sends the question with whatever masterId the picker
                // left, or the default middle master if nothing was picked.
                attentionPopup.dismiss();
                submitMyQuestionInternet();
                break;
            default:
                break;
        }
    }

    /**
     * 我要提问，由悬浮输入框发送内容到服务器
     */
    private void submitMyQuestion() {
        // Empty or whitespace-only input is rejected before any login check.
        questionContent = questionEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(questionContent)) {
            User me = Store.UserCacheUtil.queryMe();
            if (me != null && DemoHXSDKHelper.getInstance().isLogined()) {//判断是否登录
                // userId is stored in the field because submitMyQuestionInternet reads it from
                // there rather than taking arguments.
                userId = me.userid;
                if (!TextUtils.isEmpty(userId)) {
                    if (!TextUtils.isEmpty(videoId)) {
                        // With no masters nothing is sent; with exactly one, that master is used
                        // without asking; with two or more, the picker popup lets the user choose
                        // and its OK button sends.
                        if (masters == null || masters.size() <= 0) {
                            ToastUtil.showShort(getActivity(), "无可提问大师");
                        } else if (masters.size() == 1) {
                            masterId = masters.get(0).masterid;
                            if (TextUtils.isEmpty(masterId)) ToastUtil.showShort(getActivity(), "无可提问大师");
                            else submitMyQuestionInternet();
                        } else {
                            // Shown centred and pushed 200 px down; the request itself is sent
                            // from the OK case in onClick.
                            attentionPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 200);
                        }
                    } else {
                        ToastUtil.showShort(getActivity(), "无可提问视频");
                    }
                } else {
                    loginDialog.showCustomDialog();//登录提醒
                }
            } else {
                questionEdit.setText("");
                loginDialog.showCustomDialog();//登录提醒
            }
        } else {
            ToastUtil.showShort(getActivity(), "写点内容吧！");
        }
    }

    /**
     * 提交我要提问的数据
     */
    private void submitMyQuestionInternet() {
        showProgressDialog("提问提交中...");
        // The timestamp is the current time in milliseconds since the epoch, sent as a decimal
        // string.
        RequestParams params = new RequestParams(getActivity());
        params.put("datetime", "" + Calendar.getInstance().getTimeInMillis());
        params.put("userid", userId);
        params.put("masterid", masterId);
        params.put("videoid", videoId);
        params.put("content", questionContent);
        // The result arrives in the VIDEO_PLAYSEEDINGQUESTION branch of onResponsed, which clears
        // the question box on success.
        execApi(ApiType.VIDEO_PLAYSEEDINGQUESTION, params);
        askPopup.dismiss();
    }

    /**
     * 设置窗口背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {

        // Changes the alpha of the whole activity window, not just this fragment; onClick passes
        // 0.5 when the ask popup opens and the dismiss listener passes 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 点击gridview中的内容的响应函数
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid id tells which page was tapped: 0 for the single-page layout and 10 + page
        // index for paged layouts, as set in addPray.
        int parentId = parent.getId();
        if (Store.UserCacheUtil.queryMe() != null && DemoHXSDKHelper.getInstance().isLogined()) {
            Intent intent = new Intent(getActivity(), LiveSendPrayActivity.class);
            Goods good;
            if (parentId == 0) {
                good = this.goods.get(position);
            } else {
                // Turns a page-relative position into a gifts index: page id 12 is page 2, so
                // position 1 gives (12 - 10) * 5 + 1 = 11.
                good = this.goods.get((parentId - 10) * 5 + position);
            }
            // The chosen gift and the whole video, master list included, go to
            // LiveSendPrayActivity, started with request code 0.
            intent.putExtra("goods", good);
            intent.putExtra("masterList", video);
            startActivityForResult(intent, 0);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            loginDialog.showCustomDialog();//登录提醒
        }
        // Every panel is closed after a gift tap, whether or not the user was logged in.
        expressionPager.setVisibility(View.GONE);
        prayViewPager.setVisibility(View.GONE);
        dotContainer.setVisibility(View.GONE);
        prayLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResponsed(Request req) {
        // Each branch compares the request's api type against one of the calls issued elsewhere in
        // this fragment.
        disMissDialog();
        if (req.getApi().equals(ApiType.VIDEO_PLAYSEEDINGQUESTION)) {
            disMissDialog();
            if (req.isSuccess()) {
                ToastUtil.showShort(getActivity(), "提问成功！");
                questionEdit.setText("");
            } else ToastUtil.showShort(getActivity(), "提问失败！");
        } else if (req.getApi() == ApiType.VIDEO_DICTSEEDINGQUESTION) {
            commentAdapter.notifyDataSetChanged();
            commentEdit.setText("");
        } else if (req.getApi() == ApiType.VIDEO_PLAYAPPRAISE) {
            // The list entry is built locally from the cached profile and the saved commentText,
            // not from the response data, and gets the current time in milliseconds as its date.
            DemandInteraction interaction = new DemandInteraction();
            User user = Store.UserCacheUtil.queryMe();
            if (user != null) {
                interaction.nickName = user.usernickname;
                interaction.loginName = user.userloginname;
                interaction.memberid = user.userid;
                interaction.photo = user.userphoto;
                interaction.memberid = user.userid;
                interaction.context = commentText;
                interaction.date = Long.toString(new Date().getTime());
                messages.add(interaction);
                refreshListView();
            }
        } else if (req.getApi() == ApiType.SYSTEM_MESSAGE) {
            SystemMessageResponse data = (SystemMessageResponse) req.getData();
            if (data.datas != null) {
                SystemMessage smsg = data.datas;
                // Uses the gift id saved by the broadcast to find the matching cached gift and
                // copy its image onto the message; only the first match is used, and with no match
                // the message is added without an image.
                if (goodId != null && goods != null && goods.size() > 0) {
                    for (int i = 0; i < goods.size(); i++) {
                        if (goodId.equals(goods.get(i).id)) {
                            smsg.goodImg = goods.get(i).imgandroidhdpi;
                            break;
                        }
                    }
                }
                messages.add(smsg);
                refreshListView();
            }
        } else if (req.getApi() == ApiType.DEMAND_INTERACTION) {
            DemandInteractionResponse data = (DemandInteractionResponse) req.getData();
            if (data.datas != null) {
                // isOther marks entries from other users for the list adapter.
                data.datas.isOther = true;
                messages.add(data.datas);
                refreshListView();
            }
        }
    }

    /**
     * 根据页数，增加点的个数
     *
     * @param num
     */
    private void addDotAllViews(int num) {
        // Old dots are removed so reopening the panel does not add to an earlier set.
        dotContainer.removeAllViews();//移除之前所有的view
        dots = new ImageView[num];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // All dots share one LayoutParams object: 5 px left margin, centred horizontally.
        final int left = 5;//每个小图标偏离左边的距离
        lp.setMargins(left, 0, 0, 0);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        for (int i = 0; i < num; i++) {//存储对应的图片资源
            dotView = new ImageView(getActivity());
            // Converts 20 dp and 5 dp to pixels, rounding to nearest by adding 0.5 before
            // truncation; at density 2.0 that gives 40 px and 10 px.
            final int imageParams = (int) (density * 20 + 0.5f);
            final int imagePadding = (int) (density * 5 + 0.5f);
            dotView.setLayoutParams(new ViewGroup.LayoutParams(imageParams, imageParams));
            dotView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
            dots[i] = dotView;
            // The first dot starts highlighted because the pager opens on page 0.
            if (i == 0) {
                dots[i].setBackgroundResource(R.drawable.dot_black);
            } else {
                dots[i].setBackgroundResource(R.drawable.dot_gray);
            }
            dots[i].setLayoutParams(lp);
            dotContainer.addView(dots[i]);
        }
    }

    /**
     * The page count is taken from the field and the items from the argument; onClick passes the
     * field itself, so both describe the same list.
     */
    private void addPray(List<Goods> goods) {
        prayPageViews = new ArrayList<View>();
        int goodNum;
        if (this.goods.size() % 5 == 0) {//每页的个数为5个礼物
            goodNum = this.goods.size() / 5;
        } else {
            goodNum = this.goods.size() / 5 + 1;//进位，+1页
        }
        // A single page uses grid id 0 with one column per gift, e.g. 3 gifts in 3 columns;
        // onItemClick treats id 0 as a direct index into goods.
        if (goodNum == 1) {//不分页也可以
            GridView gridView = new GridView(getActivity());
            gridView.setId(0);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setNumColumns(goods.size());
            ConversationFragmentGridViewAdapter grisViewAdapter = new ConversationFragmentGridViewAdapter(getActivity(), goods);
            gridView.setAdapter(grisViewAdapter);
            gridView.setOnItemClickListener(this);
            prayPageViews.add(gridView);
        } else {//需要加载分页
            for (int i = 0; i < goodNum; i++) {
                List<Goods> data = new LinkedList<>();
                GridView gridView = new GridView(getActivity());
                // Paged grids get ids 10, 11, 12 and so on, which onItemClick turns back into a
                // page number.
                gridView.setId(i + 10);
                gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                if (i != goodNum - 1) {//不是最后一页
                    gridView.setNumColumns(5);
                    // Full pages copy gifts i*5 to i*5+4; with 12 gifts, page 0 holds 0 to 4 and
                    // page 1 holds 5 to 9.
                    for (int j = i * 5; j < (i + 1) * 5; j++) {
                        data.add(goods.get(j));
                    }
                    ConversationFragmentGridViewAdapter grisViewAdapter = new ConversationFragmentGridViewAdapter(getActivity(), data);
                    gridView.setAdapter(grisViewAdapter);
                    gridView.setOnItemClickListener(this);
                    prayPageViews.add(gridView);
                } else {//是最后一页
                    // The last page gets size % 5 columns, or 5 when the count divides evenly: 12
                    // gifts leave 2 on page 2, in 2 columns.
                    int j = goods.size() % 5;//最后一页有多少个view
                    if (j == 0) {
                        gridView.setNumColumns(5);
                    } else {
                        gridView.setNumColumns(j);
                    }
                    for (int x = (goodNum - 1) * 5; x < goods.size(); x++) {
                        data.add(goods.get(x));
                    }
                    ConversationFragmentGridViewAdapter grisViewAdapter = new ConversationFragmentGridViewAdapter(getActivity(), data);
                    gridView.setAdapter(grisViewAdapter);
                    gridView.setOnItemClickListener(this);
                    prayPageViews.add(gridView);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    //礼物分页控件实现
    @Override
    public void onPageSelected(int position) {
        // Highlights only the dot matching the shown page; dots must hold as many entries as the
        // pager has pages, which onClick ensures by building both from the same count.
        for (int i = 0; i < dots.length; i++) {
            if (i == position) {  //判断当前位置是否重合，重合则为黑色
                dots[i].setBackgroundResource(R.drawable.dot_black);
            } else {
                dots[i].setBackgroundResource(R.drawable.dot_gray);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // messages is nulled first; refreshListView would later replace it with an empty list.
        messages = null;
        // Unregisters the three receivers on the same activity instance used by registerInApp, so
        // each registration made in registReceiver is undone.
        activity.unregisterReceiver(demandInteractionReceiver);
        activity.unregisterReceiver(systemMessageReceiver);
        activity.unregisterReceiver(selfMessageReceiver);
    }

    @Override
    public void sureTodo() {

    }
}
