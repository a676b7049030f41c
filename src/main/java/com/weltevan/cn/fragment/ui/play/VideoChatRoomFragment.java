/*
 * Runs the chat pane of a live video room. It opens a websocket to a message server whose URI is
 * built from the fragment arguments. Outgoing JSON ChatMessage strings are URL-encoded and then
 * XOR-scrambled, and incoming frames are unscrambled, decoded and routed by their type code in
 * dealMessage. Chat, system and channel entries go into messageList, which the inner
 * ChatRoomAdapter renders. Ordinary gifts pass through giftQueue into two stacked banner slots
 * whose busy flags and removal timers are driven by uiHandler messages; three named large gifts go
 * to fullscreenGiftQueue and the parent VideoPlayerFragment. Follow, share and connectivity
 * broadcasts, plus the parent's calls to sendContent and sendGift, all feed the same send path in
 * xzClientSendMessage.
 */
package com.weltevan.cn.fragment.ui.play;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMMessage;
import com.msgclient.XZMsgClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.db.RewardInfoCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.UpdateGuardianOnlinecount;
import com.weltevan.cn.protocol.bean.ChatMessage;
import com.weltevan.cn.protocol.beans.GetNoticeContent;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.ConstantUtils;
import com.weltevan.cn.utils.DensityUtil;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.utils.Utils;
import com.weltevan.cn.widget.LinkMovementClickMethod;
import com.weltevan.cn.widget.PeriscopeLayout;
import com.weltevan.cn.widget.emojicon.EmojiTextView;
import com.weltevan.cn.widget.inputbar.InputBar;
import com.weltevan.greendao.RewardInfo;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ServerHandshake;

/**
 * The fragment is its own click listener only for the new-message badge, which showNewMsgTv wires
 * to onClick.
 */
@ContentView(R.layout.fragment_video_chat_room)
public class VideoChatRoomFragment extends PageFragment implements
        View.OnClickListener
{
    /**
     * Both receiver fields hold the same AttentionReceiver class, each registered for a different
     * action; onReceive branches on the intent action, so each instance only ever sees its own
     * action.
     */
    private AttentionReceiver attentionReceiver;
    private AttentionReceiver shareReceiver;
    /**
     * Reacts to connectivity broadcasts: marks the network down, or replaces the socket with a
     * fresh one when a connection is back.
     */
    private ConnectionChangeReceiver connectionReceiver;
    /**
     * Taken from the "isInteractive" argument; "0" disables the chat list, the flower button and
     * every incoming frame in dealMessage.
     */
    private String interactive;
    private String videoId;
    /**
     * Base websocket address; onViewCreated appends roomId and the auth token to build serverUri,
     * and falls back to a fixed address when this is null or empty.
     */
    private String messageServer;
    /**
     * Drained as a batch when uiHandler receives message 15.
     */
    public ArrayList<EMMessage> emMessageList;
    private String authToken;
    private String roomId;
    private XZMsgClient msgClient;
    private ChatRoomAdapter chatRoomAdapter;
    /**
     * Screen width in pixels, used as the off-screen distance for the banner slide-in and
     * slide-out and for the star fly-in.
     */
    private float screenWidth;
    private TextView noticeText;
    private RewardInfo currentReward;
    private ClickableSpan linkSpan = new LinkMovementClickMethod.ClickableTouchSpan()
    {
        @Override
        public void onClick(View widget)
        {
        }
    };
    @ViewInject(R.id.send_flower_count_txt)
    private TextView sendFlowerCountText;
    private List<String> userIdList = new ArrayList<>();
    /**
     * Set by sendGift and copied into every outgoing message by toChatmessageType, so later text
     * or flower messages also carry the last gift id sent.
     */
    private String giftId = "";
    private String giftName = "礼物";
    private int giftCount = 1;
    private int pendingFlowerCount = 0;
    /**
     * Counts this user's flower taps; every fifth tap sends a count broadcast of 5, and onDestroy
     * reports the remainder.
     */
    private int sentFlowerCount;
    /**
     * Digit images indexed 0 to 9; setPentaClickCount picks one image per decimal digit of the
     * combo count.
     */
    public int[] pentaImageIds = new int[]{R.drawable.icon_penta_click_0, R.drawable.icon_penta_click_1,
            R.drawable.icon_penta_click_2, R.drawable.icon_penta_click_3,
            R.drawable.icon_penta_click_4, R.drawable.icon_penta_click_5,
            R.drawable.icon_penta_click_6, R.drawable.icon_penta_click_7,
            R.drawable.icon_penta_click_8, R.drawable.icon_penta_click_9};
    /**
     * Websocket address used by every XZMsgClient that createWebSocket builds; it is set once in
     * onViewCreated.
     */
    private URI serverUri;
    @ViewInject(R.id.chatroom_root_view)
    private RelativeLayout chatRoomRootView;
    @ViewInject(R.id.new_msg_tv)
    private TextView newMsgText;
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.chat_layout)
    private View chatLayout;
    @ViewInject(R.id.nologin_layout)
    private View nologinLayout;
    @ViewInject(R.id.list_place)
    private View listPlace;
    @ViewInject(R.id.list_empty_iv)
    private ImageView listEmptyIcon;
    @ViewInject(R.id.list_empty_tv)
    private TextView listEmptyText;
    @ViewInject(R.id.goto_login_btn)
    private Button gotoLoginButton;
    @ViewInject(R.id.periscope)
    private PeriscopeLayout periscopeLayout;
    @ViewInject(R.id.chat_room_send_flower_layout)
    private ViewGroup sendFlowerLayout;
    /**
     * Owning player fragment; onViewCreated casts getParentFragment to it, so this fragment must
     * be nested in a VideoPlayerFragment.
     */
    private VideoPlayerFragment parentVideoPlayer;
    private InputBar inputBar;
    /**
     * While true, xzClientSendMessage drops outgoing messages without queueing them.
     */
    boolean networkDown;
    private String giftUrl;
    /**
     * True while the upper banner slot shows a gift; it is cleared 2000 ms after the banner starts
     * (message 10) or when message 16 removes the banner.
     */
    private boolean firstAnimBusy;
    /**
     * Same role as firstAnimBusy for the lower slot, cleared by messages 14 and 17.
     */
    private boolean secondAnimBusy;
    private int rewardPrice;
    /**
     * Pending gift banners, at most one entry per sender because dealMessage and sendGift bump
     * messageCount on an existing entry instead of queueing again.
     */
    private Queue<ChatMessage> giftQueue;
    /**
     * Remote large gifts waiting for the parent's full-screen animation.
     */
    private Queue<ChatMessage> fullscreenGiftQueue;
    /**
     * Set true here when a remote full-screen gift starts; nothing in this class sets it back to
     * false except a call to setFullScreenAnimateFlag.
     */
    private boolean fullscreenAnimating;
    /**
     * Combo counters for the two slots, reset to 1 when a slot is cleared; startAnimate seeds them
     * from messageCount and setPentaClickCount pre-increments them before drawing.
     */
    private int firstPentaCount = 1;
    private int secondPentaCount = 1;
    /**
     * True when the user has scrolled away from the last row; updateMessage then stops
     * auto-scrolling and counts new messages on the badge instead.
     */
    private boolean scrolledUp = false;
    /**
     * Mirrors onHiddenChanged; end-of-live frames only change the layout while the fragment is
     * visible.
     */
    private boolean hidden;
    private boolean msgFlushing;
    /**
     * Limits the share thank-you to one message per fragment instance.
     */
    private boolean shareSent;

    /**
     * Backing list of ChatRoomAdapter; updateMessage only appends to it inside runnables posted to
     * handler.
     */
    private ArrayList<ChatMessage> messageList = new ArrayList<ChatMessage>();

    /**
     * Unread count shown on the badge while scrolledUp; reset by hideNewMsgTv.
     */
    private int newMsgCount;

    private boolean userLoggedIn = false;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the fragment. Codes: 1 login state, 10 and 14 free a slot, 16 and 17 remove a slot's banner
     * and pull the next gift, 12 live ended, 15 flush emMessageList. onDestroy removes everything
     * still pending here.
     */
    private Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Code 1 records that a user is present and marks the first message as handled.
            if (msg.what == 1)
            {
                if (user != null)
                {
                    userLoggedIn = true;

                    if (!hadFirstMsg)
                    {

                    }
                    hadFirstMsg = true;

                }
            }
            else if (msg.what == 10)
            {
                // first gift slot may take a new gift
                firstAnimBusy = false;
            }
            else if (msg.what == 14)
            {
                // second gift slot may take a new gift
                secondAnimBusy = false;
            }
            else if (msg.what == 16)
            {
                // hide the first gift slot and show the next queued gift
                int childCount = chatRoomRootView.getChildCount();
                Log.e("TAG", "getNextGiftMessage: anim_1_0");
                // Banners are found by the "anim_1" view tag instead of the tag_first reference,
                // so every child carrying that tag is slid out over 250 ms and removed after the
                // same 250 ms, once it is off screen.
                for (int i = 0; i < childCount; i++)
                {
                    Log.e("TAG", "getNextGiftMessage: anim_1_1  " + i);
                    final View item = chatRoomRootView.getChildAt(i);
                    if (item != null)
                    {
                        if ("anim_1".equals(item.getTag()))
                        {
                            animLayoutOut(chatRoomRootView.getChildAt(i));
                            final int finalI = i;
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    chatRoomRootView.removeView(item);
                                    Log.e("TAG", "getNextGiftMessage: anim_1_2" + finalI);
                                }
                            }, 250);
                        }
                    }
                }
                // Clearing the busy flag and tag_first frees the slot for showSendFlowerAnimation
                // and stops isSendIsShown from matching the old banner. The next gift is pulled
                // 250 ms later so the new banner enters after the old one has left.
                firstAnimBusy = false;
                chatRoomRootView.setTag(R.id.tag_first, null);
                firstPentaCount = 1;
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getNextGiftMessage();
                    }
                }, 250);
            }
            else if (msg.what == 17)
            {
                // hide the second gift slot and show the next queued gift
                Log.e("TAG", "getNextGiftMessage: anim_2_0");
                // Mirror of code 16 for the lower slot: removes views tagged "anim_2", clears
                // tag_second and secondPentaCount, then pulls the next gift after 250 ms.
                int childCount2 = chatRoomRootView.getChildCount();
                for (int i = 0; i < childCount2; i++)
                {
                    Log.e("TAG", "getNextGiftMessage: anim_2_2  " + i);
                    final View item = chatRoomRootView.getChildAt(i);
                    if (item != null)
                    {
                        if ("anim_2".equals(item.getTag()))
                        {
                            animLayoutOut(chatRoomRootView.getChildAt(i));
                            final int finalI = i;
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    chatRoomRootView.removeView(item);
                                    Log.e("TAG", "getNextGiftMessage: anim_2_3  " + finalI);
                                }
                            }, 250);
                        }
                    }
                }
                secondAnimBusy = false;
                chatRoomRootView.setTag(R.id.tag_second, null);
                secondPentaCount = 1;
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getNextGiftMessage();
                    }
                }, 250);
            }
            else if (msg.what == 12)
            {
                // live has ended
                parentVideoPlayer.setLiveEnded();
                // If the player is buffering, the finish layout is shown at once; otherwise it
                // appears after 4000 ms.
                if (parentVideoPlayer.buffering)
                {
                    parentVideoPlayer.setOnFinishLiveLayout();
                }
                else
                {
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            parentVideoPlayer.setOnFinishLiveLayout();
                        }
                    }, 4000);
                }

            }
            else if (msg.what == 2)
            {

            }
            else if (msg.what == 3)
            {

            }
            else if (msg.what == 15)
            {
                // The pending list is copied and cleared before any per-message work is posted, so
                // each message is handled once from the copy.
                showNewMsgTv();
                if (emMessageList.size() > 0)
                {
                    ArrayList<EMMessage> tempList = new ArrayList<>();
                    tempList.addAll(emMessageList);
                    emMessageList.clear();
                    for (final EMMessage message : tempList)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {

                            }
                        });
                    }
                }
                msgFlushing = false;
            }
        }
    };



    /**
     * The network counts as down only when neither the mobile nor the wifi NetworkInfo is
     * connected. CONNECTIVITY_ACTION is a sticky broadcast, so registering in onViewCreated also
     * delivers one right away. That delivery is what first calls createWebSocket, after
     * onViewCreated has already built serverUri.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected()))
            {
                ToastUtil.showLong(context, "网络不可用，请检查网络设置...");
                networkDown = true;
            }
            else
            {
                networkDown = false;
                if (msgClient != null)
                {
                    // The old client is closed and the field set to null before the new one is
                    // built, so the old client's onOpen and onError see that they are no longer
                    // msgClient and stand down.
                    msgClient.close();
                }
                msgClient = null;
                createWebSocket();
                // Refreshes the guardian, online and praise counters after reconnecting;
                // onResponsed applies the result.
                updateGuardianOnlineCount();
            }
        }
    }

    /**
     * Sends only the videoId; the UPDATE_GUARDIAN_ONLINECOUNT response is handled in onResponsed.
     */
    private void updateGuardianOnlineCount()
    {
        RequestParams params = new RequestParams();
        params.put("videoId", videoId);
        execApi(ApiType.UPDATE_GUARDIAN_ONLINECOUNT, params);
    }

    /**
     * Wait in milliseconds before onError builds a replacement socket.
     */
    private final int delayMs = 2000;
    private Set<String> userIdSet;
    private boolean hadFirstMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Reads every argument first, then builds queues and views, registers receivers and finally
     * builds serverUri. "isNotLiveMute" becomes muteLevel, and any value above 0 blocks sending
     * until a type 9 frame with value "0" clears it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        roomId = getArguments().getString("roomId");
        messageServer = getArguments().getString("messageServer");
        authToken = getArguments().getString("auth");
        videoId = getArguments().getString("videoId");
        interactive = getArguments().getString("isInteractive");
        muteLevel = getArguments().getInt("isNotLiveMute");
        chatController = getArguments().getString("chatController");
        masterId = getArguments().getString("masterId");
        // The queues and emMessageList only exist from here on, so dealMessage, sendGift and
        // uiHandler code 15 rely on onViewCreated having run.
        giftQueue = new LinkedList<>();
        fullscreenGiftQueue = new LinkedList<>();
        emMessageList = new ArrayList<>();

        parentVideoPlayer = (VideoPlayerFragment)getParentFragment();
        inputBar = parentVideoPlayer.getInputbar();
        userIdSet = new HashSet<>();

        chatRoomAdapter = new ChatRoomAdapter();
        // Index 0 of the returned pair is the width.
        float[] screenWidthAndHeight = CommonUtils.getScreenWidthAndHeight(attachedActivity);
        screenWidth = screenWidthAndHeight[0];
        // With interaction off, initView is skipped, so the list never gets its adapter and header
        // and only the placeholder is shown.
        if ("0".equals(interactive))
        {
            listEmptyIcon.setImageResource(R.drawable.coffee);
            listEmptyText.setText("该直播暂不允许互动");
            gotoLoginButton.setVisibility(View.GONE);
            nologinLayout.setVisibility(View.VISIBLE);
            sendFlowerLayout.setVisibility(View.GONE);
        }
        else
        {
            sendFlowerLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(roomId))
            {
                // An empty roomId is replaced with a fixed default, so the URI and the XOR key in
                // incodeOrDecodeMsg always have a last character.
                roomId = "151133208728043988";
            }
            initView();
        }

        // Each receiver is registered only if its field is still null; onDestroy unregisters the
        // same instances.
        if (attentionReceiver == null)
        {
            attentionReceiver = new AttentionReceiver();
            getAttachedActivity().registerReceiver(attentionReceiver, new IntentFilter("com.xiaozaiwh.add.attention.channel"));
        }
        if (shareReceiver == null)
        {
            shareReceiver = new AttentionReceiver();
            getAttachedActivity().registerReceiver(shareReceiver, new IntentFilter("com.xiaozaiwh.share.live"));
        }
        if (connectionReceiver == null)
        {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            connectionReceiver = new ConnectionChangeReceiver();
            getAttachedActivity().registerReceiver(connectionReceiver, filter);
        }
        // Loads the praise count from the "priseCount" argument; initView and onFragmentResult may
        // run it again, which resets the shown count to that argument value.
        initChatRoomViews();
        try
        {
            if (messageServer == null || "".equals(messageServer))
            {
                messageServer = "wss://nchan.livechat.example/pubsub/";
            }
            // The URI is messageServer + roomId + "?auth=" + authToken; for example a base ending
            // in "/pubsub/", room "42" and token "t" give ".../pubsub/42?auth=t". The base must
            // therefore end with a separator.
            serverUri = new URI(messageServer + roomId + "?auth=" + authToken);
            Log.e(identifier, "onViewCreated: uri=" + serverUri);
        }
        catch (URISyntaxException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * msgClient is assigned before connect(), so each callback can compare itself with the field
     * and ignore its own events once it has been replaced.
     */
    private void createWebSocket()
    {
        msgClient = new XZMsgClient(serverUri)
        {
            @Override
            public void onOpen(ServerHandshake handshakedata)
            {
                super.onOpen(handshakedata);
                Log.i("Websocket", "Opened");

                // Marks the link as open; onError only schedules a reconnect while this is false,
                // so a client that fails before its first open does not retry by itself.
                socketClosed = false;

                // The rest of the open work is posted to handler, where msgClient is changed, so
                // the staleness check and the sends below use the current field value.
                final XZMsgClient openedClient = this;
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (msgClient != openedClient)
                        {
                            // replaced while connecting, when close() could not stop it yet
                            openedClient.close();
                            return;
                        }
                        // Announces the user with a type "7", enterOrLeave "1" message. The
                        // welcome goes out first, then flushPendingMessages sends the messages
                        // queued while disconnected.
                        if (user != null)
                        {
                            String messageContent = "欢迎 " + user.usernickname + " 进入直播间";
                            String msg = getJsonMessage(messageContent, "7", "", "1");
                            xzClientSendMessage(msg);
                        }
                        flushPendingMessages();
                    }
                });
            }

            // Reverses xzClientSendMessage in the opposite order: first the XOR with the room
            // digit, then URL decoding. A frame "a%20b" scrambled on send comes back as "a b".
            @Override
            public void onMessage(String message)
            {
                super.onMessage(message);
                Log.e(identifier, "onMessage: 收到新消息 " + message);
                String s = incodeOrDecodeMsg(message);
                try
                {
                    s = URLDecoder.decode(s, "UTF-8");
                }
                catch (UnsupportedEncodingException e2)
                {
                    e2.printStackTrace();
                }
                Log.e(identifier, "onMessage:解密后 " + s);

                // Only text that starts with "{" and ends with "}" is handled; other frames are
                // silently dropped. Given that check, i is 0 and j is the last index, so the
                // substring is the whole text, and newlines are then stripped before parsing.
                if (s.startsWith("{") && s.endsWith("}"))
                {//如果是Json格式
                    Log.e(identifier, "onMessage:消息解析匹配,继续进行 ");
                    int i = s.indexOf("{");
                    int j = s.lastIndexOf("}");
                    final String finalMessage = s.substring(i, j + 1).replace("\n  ", "").replace("\n", "");
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            dealMessage(finalMessage);
                        }
                    });
                }
            }


            @Override
            public void onClose(int code, String reason, boolean remote)
            {
                super.onClose(code, reason, remote);
                Log.i("Websocket", "Closed " + reason);
            }


            // A retry is scheduled only while socketClosed is false, and when it runs it only
            // rebuilds if this same client is still msgClient. This stops a stale client, or one
            // replaced in the meantime, from starting a second connection.
            @Override
            public void onError(Exception ex)
            {
                super.onError(ex);
                Log.i("Websocket", "Error " + ex.getMessage());
                if (!socketClosed)
                {
                    final XZMsgClient failedClient = this;
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (!socketClosed && msgClient == failedClient)
                            {
                                msgClient = null;
                                createWebSocket();
                            }
                        }
                    }, delayMs);
                }
            }
        };
        msgClient.connect();
    }

    /*
            发送消息，接收消息的编码解码 异或运算
      */
    private String incodeOrDecodeMsg(String message)
    {
        // XORs every character with the numeric value of roomId's last character. XOR undoes
        // itself, so the same method both scrambles and unscrambles: with a last digit 8, 'A'
        // (0x41) becomes 'I' (0x49) and 'I' becomes 'A' again. A last digit 0 leaves the text
        // unchanged, and a non-digit last character makes Integer.parseInt throw.
        char[] chars = message.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] ^= Integer.parseInt(roomId.substring(roomId.length() - 1,
                    roomId.length()));
        }
        return new String(chars);
    }

    /**
     * Encoding order is URL-encode, then turn "+" into "%20", then XOR. URLEncoder writes a space
     * as "+", so "a b" becomes "a+b" and then "a%20b", which URLDecoder on the receiving side
     * turns back into a space.
     */
    private void xzClientSendMessage(String msg)
    {
        Log.e("Websocket", "xzClientSendMessage: 加密前 " + msg);
        try
        {
            msg = URLEncoder.encode(msg, "UTF-8");
            msg = msg.replaceAll("\\+", "%20");
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }

        msg = incodeOrDecodeMsg(msg);

        if (!networkDown)
        {
            if (msgClient != null && msgClient.getReadyState().equals(WebSocket.READYSTATE.OPEN))
            {
                // A muted user gets a toast and the message is discarded rather than queued.
                if (muteLevel > 0)
                {
                    ToastUtil.show(getAttachedActivity(), "你已被禁言", Toast.LENGTH_SHORT);
                }
                else
                {
                    msgClient.sendMsg(msg);
                    Log.e(identifier, "xzClientSendMessage:加密后  " + msg);
                }
            }
            else
            {
                // The already scrambled text is queued for flushPendingMessages. A new socket is
                // only started when there is none or it is closing or closed; a client still
                // connecting is left alone, and its onOpen flushes the queue.
                pendingMessages.add(msg);
                if (msgClient == null
                        || msgClient.getReadyState().equals(WebSocket.READYSTATE.CLOSED)
                        || msgClient.getReadyState().equals(WebSocket.READYSTATE.CLOSING))
                {
                    if (msgClient != null)
                    {
                        msgClient.close();
                    }
                    msgClient = null;
                    createWebSocket();
                }
            }
        }
    }

    /**
     * Sends queued messages in insertion order, only when the socket is open. If the user is
     * muted, the queue is cleared without sending. If the socket is not open, the queue is kept.
     */
    private void flushPendingMessages()
    {
        if (msgClient != null && msgClient.getReadyState().equals(WebSocket.READYSTATE.OPEN))
        {
            if (muteLevel <= 0)
            {
                for (String pending : pendingMessages)
                {
                    msgClient.sendMsg(pending);
                }
            }
            pendingMessages.clear();
        }
    }

    /**
     * Holds fully encoded strings, ready for sendMsg without further processing.
     */
    private List<String> pendingMessages = new ArrayList<>();
    private int muteLevel;
    /**
     * "1" gives this user moderator controls on other users' rows in bindMessage; type 8 frames
     * addressed to this user switch it.
     */
    private String chatController;
    private boolean liveEnded;
    private String masterId;
    /**
     * Starts true, becomes false in onOpen and true again in onDestroy, which stops onError
     * retries after teardown.
     */
    private boolean socketClosed = true;

    /**
     * Parses one JSON frame and branches on its type string: 0 to 2 chat rows, 3 flower, 4 and 5
     * end of live, 6 gift, 7 enter or leave, 8 moderator change, 9 mute change, 10 notice. Any
     * exception, including a bad number or a missing field, is caught and printed, so one bad
     * frame does not affect the following ones.
     */
    private void dealMessage(String message)
    {
        Log.i("Websocket", "dealMessage " + message);
        if (!"0".equals(interactive))
        {
            try
            {
                final ChatMessage chatMessage = JSON.parseObject(message, ChatMessage.class);
                // Frames whose userId matches the logged-in user are marked self-sent; several
                // branches below skip work for those because sendGift and onClickSendFlower
                // already showed it locally.
                if (user != null && userId.equals(chatMessage.userId))
                {
                    chatMessage.isSelfSend = true;
                }
                else
                {
                    chatMessage.isSelfSend = false;
                }
                if ("0".equals(chatMessage.type)
                        || "1".equals(chatMessage.type)
                        || "2".equals(chatMessage.type))
                {
                    updateMessage(chatMessage);
                }
                else if ("3".equals(chatMessage.type))
                {
                    if (!chatMessage.isSelfSend)
                    {
                        periscopeLayout.addAFlower();
                    }
                    // The praise count rises for every type 3 frame including this user's own, but
                    // only remote flowers animate here because local taps already animated in
                    // onClickSendFlower.
                    sendFlowerCountText.setText("" + ++praiseCount);
                }
                else if ("5".equals(chatMessage.type))
                {
                    // The live-ended screen is only triggered when the fragment is visible, the
                    // live is not already marked ended, the activity is in the foreground and the
                    // frame's videoId matches. The socket is closed in every case.
                    String localClassName = getAttachedActivity().getLocalClassName();
                    if (!hidden && !liveEnded && Utils.isForeground(getAttachedActivity(), localClassName))
                    {
                        if (chatMessage.videoId.equals(videoId))
                        {
                            uiHandler.sendEmptyMessage(12);//停止直播
                        }
                    }
                    if (msgClient != null)
                    {
                        msgClient.close();
                    }
                }
                else if ("4".equals(chatMessage.type))
                {
                    if (!hidden)
                    {
                        liveEnded = true;
                        parentVideoPlayer.setOnStopLiveLayout(true);
                    }
                    if (msgClient != null)
                    {
                        msgClient.close();
                    }
                }
                else if ("6".equals(chatMessage.type))
                {
                    // The value broadcast runs before the self check, so this user's own gifts
                    // echoed back by the server also raise the total.
                    sendGuradionValueBraodcast(chatMessage);

                    if (!chatMessage.isSelfSend)
                    {
                        // Large gifts are recognised by the cached reward's name; all other gifts
                        // go to the two banner slots.
                        RewardInfo reward = RewardInfoCache.getReward(chatMessage.giftId);
                        if (!"神龙".equals(reward.getName())
                                && !"御玺".equals(reward.getName())
                                && !"皇宫".equals(reward.getName()))
                        {
                            // If a banner for the same sender and gift is already on screen, it
                            // bumps that banner's combo instead of queueing.
                            if (isSendIsShown(chatMessage))
                            {
                                return;
                            }
                            // Deduplicates by sender only, without comparing giftId: a second gift
                            // from a queued user raises that entry's messageCount, which
                            // startAnimate later uses as the combo seed.
                            boolean isQueueHaveMessage = false;
                            for (ChatMessage temp : giftQueue)
                            {
                                if (temp.userId.equals(chatMessage.userId))//如果队列中已有该用户的消息，条数加1
                                {
                                    ++temp.messageCount;
                                    isQueueHaveMessage = true;
                                    break;
                                }
                            }

                            if (!isQueueHaveMessage)
                            {
                                giftQueue.offer(chatMessage);
                                getNextGiftMessage();
                            }
                        }
                        else
                        {
                            // Added to the list right away, but the full-screen animation only
                            // starts if none is running.
                            fullscreenGiftQueue.offer(chatMessage);
                            Log.e("TAG", "dealMessage: ");
                            updateMessage(chatMessage);
                            if (!fullscreenAnimating)
                            {
                                getNextFullscreenGiftMessage(chatMessage);
                            }
                        }
                    }
                }
                else if ("7".equals(chatMessage.type))
                {
                    // Only joins appear in the list; both joins and leaves send a member count
                    // change of +1 or -1.
                    if ("1".equals(chatMessage.enterOrLeave))
                    {
                        updateMessage(chatMessage);
                        sendEnterOrLeaveBroadcast(1);
                    }
                    else if ("0".equals(chatMessage.enterOrLeave))
                    {
                        sendEnterOrLeaveBroadcast(-1);
                    }
                }
                else if ("8".equals(chatMessage.type))
                {
                    // Moderator grants and removals only change chatController when they target
                    // this user.
                    if ("1".equals(chatMessage.value))
                    {
                        if (userId.equals(chatMessage.userId))
                        {
                            chatController = "1";
                        }
                    }
                    else if ("0".equals(chatMessage.value))
                    {
                        if (userId.equals(chatMessage.userId))
                        {
                            chatController = "0";
                        }
                    }
                }
                else if ("9".equals(chatMessage.type))
                {
                    // Marks every listed message from the target user, so the moderator panel
                    // shows the matching button, and updates this user's own muteLevel if they are
                    // the target.
                    if ("0".equals(chatMessage.value))
                    {
                        for (ChatMessage cm : messageList)
                        {
                            if (cm.userId != null && cm.userId.equals(chatMessage.userId))
                            {
                                cm.forbidSendMessage = false;
                            }
                        }

                        if (userId.equals(chatMessage.userId))
                        {
                            muteLevel = 0;
                        }
                    }
                    else if ("1".equals(chatMessage.value))
                    {
                        for (ChatMessage cm : messageList)
                        {
                            if (cm.userId != null && cm.userId.equals(chatMessage.userId))
                            {
                                cm.forbidSendMessage = true;
                            }
                        }
                        if (userId.equals(chatMessage.userId))
                        {
                            muteLevel = 1;
                        }
                    }
                    updateMessage(chatMessage);
                }
                else if ("10".equals(chatMessage.type))
                {
                    if (chatMessage.messageContent != null)
                    {
                        noticeText.setText(chatMessage.messageContent);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The broadcast value is count × price; count "10" with price "5" sends 50. A non-numeric
     * count or price throws, and dealMessage, the only caller, catches it.
     */
    private void sendGuradionValueBraodcast(ChatMessage chatMessage)
    {
        RewardInfo reward = RewardInfoCache.getReward(chatMessage.giftId);
        String price = reward.getPrice();
        String count = chatMessage.count;

        Intent intent = new Intent("com.xiaozaiwh.show.flower.fubi");
        Log.e(identifier, "dealMessage: count:" + count + " price:" + price);
        intent.putExtra("fubi", Integer.parseInt(count) * Integer.parseInt(price));
        getAttachedActivity().sendBroadcast(intent);
    }

    private void sendEnterOrLeaveBroadcast(int i)
    {
        Intent intent = new Intent("com.xiaozaiwh.addorleave.chatroom");
        intent.putExtra("memberNum", i);
        getAttachedActivity().sendBroadcast(intent);
    }

    /**
     * The list change is posted to handler. At the bottom the list jumps to the new last row; when
     * scrolled up only remote messages increase the badge, so a user's own message never shows as
     * new.
     */
    private void updateMessage(final ChatMessage chatMessage)
    {
        if (chatRoomAdapter != null)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!scrolledUp)
                    {
                        messageList.add(chatMessage);
                        chatRoomAdapter.notifyDataSetChanged();
                        listView.setSelection(messageList.size() - 1);
                    }
                    else
                    {
                        messageList.add(chatMessage);
                        chatRoomAdapter.notifyDataSetChanged();
                        if (!chatMessage.isSelfSend)//如果是自己发出去的，不显示提示信息
                        {
                            ++newMsgCount;
                            showNewMsgTv();
                        }
                    }
                }
            });
        }
    }


    /**
     * Counts below 99 are shown as they are; 99 and above show "99+". The click listener is set
     * again on each call.
     */
    private void showNewMsgTv()
    {
        newMsgText.setVisibility(View.VISIBLE);
        if (newMsgCount < 99)
        {
            newMsgText.setText("新消息 " + newMsgCount);
        }
        else
        {
            newMsgText.setText("新消息 99+");
        }
        newMsgText.setOnClickListener(this);
    }

    private void hideNewMsgTv()
    {
        newMsgText.setVisibility(View.GONE);
        newMsgCount = 0;
    }

    private String getJsonMessage(String content, String type, String count, String enterOrLeave)
    {
        ChatMessage chatMessage = toChatmessageType(content, type, count, enterOrLeave);
        return JSON.toJSONString(chatMessage);
    }

    /**
     * Needs a logged-in user because it reads user fields directly. Every message carries the
     * current giftId and videoId, whatever its type.
     */
    private ChatMessage toChatmessageType(String content, String type, String count, String enterOrLeave)
    {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.type = type;
        chatMessage.messageContent = content;
        chatMessage.enterOrLeave = enterOrLeave;
        chatMessage.nickName = user.usernickname;
        chatMessage.userId = user.userid;
        chatMessage.photo = user.userphoto;
        chatMessage.count = count;
        chatMessage.giftId = giftId;
        chatMessage.videoId = videoId;
        return chatMessage;
    }

    /**
     * The leave message is sent before the socket is closed, and setting socketClosed stops any
     * pending onError retry from reconnecting.
     */
    @Override
    public void onDestroy()
    {
        if (user != null)
        {
            String msg = getJsonMessage("", "7", "", "0");
            xzClientSendMessage(msg);
        }
        if (msgClient != null)
        {
            msgClient.close();
            socketClosed = true;
        }
        if (attentionReceiver != null)
        {
            getAttachedActivity().unregisterReceiver(attentionReceiver);
        }
        if (shareReceiver != null)
        {
            getAttachedActivity().unregisterReceiver(shareReceiver);
        }
        if (connectionReceiver != null)
        {
            getAttachedActivity().unregisterReceiver(connectionReceiver);
        }

        // Reports flower taps not yet reported in a multiple of 5: 7 taps sent one broadcast of 5
        // at the fifth tap, and the remaining 2 go out here.
        if (sentFlowerCount % 5 != 0)
        {
            Intent intent = new Intent("com.xiaozaiwh.get.flower.count");
            intent.putExtra("countFlower", sentFlowerCount % 5);
            getAttachedActivity().sendBroadcast(intent);
        }
        if (uiHandler != null)
        {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Shows the chat area. A guest sees the parent's login prompt for 8000 ms with the input bar
     * hidden. The header row is added before the adapter is set, so row 0 is the header and
     * message n sits at list position n + 1.
     */
    private void initView()
    {
        chatLayout.setVisibility(View.VISIBLE);

        if (user == null)
        {
            nologinLayout.setVisibility(View.GONE);
            parentVideoPlayer.setLoginLayoutVisibile(true);
            InputBar inputbar = parentVideoPlayer.getInputbar();
            inputbar.setVisibility(View.GONE);
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    parentVideoPlayer.setLoginLayoutVisibile(false);
                }
            }, 8000);
        }
        else
        {
            nologinLayout.setVisibility(View.GONE);
            initChatRoomViews();
        }

        View headerView = View.inflate(getApplication(), R.layout.chatroom_listview_header, null);
        noticeText = (TextView) headerView.findViewById(R.id.txt_chatroom_header);
        execApi(ApiType.GET_NOTICE_CONTENT, new RequestParams());
        listView.addHeaderView(headerView);
        listView.setAdapter(chatRoomAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                parentVideoPlayer.getInputbar().closeBottomLayout();
                hideForbidSendmessageLL();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    // Because the header takes position 0, the last message row's position equals
                    // messageList.size(); with 3 messages the bottom row is position 3, which
                    // means the user is at the end.
                    if (listView.getLastVisiblePosition() == messageList.size())
                    {
                        scrolledUp = false;
                        hideNewMsgTv();
                    }
                    else
                    {
                        scrolledUp = true;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

            }
        });
        listPlace.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                parentVideoPlayer.getInputbar().closeBottomLayout();
            }
        });
    }

    /**
     * holderByPosition holds at most one row, the last one whose moderator panel was toggled, so a
     * list tap hides that panel.
     */
    private void hideForbidSendmessageLL()
    {
        View convertView = holderByPosition.size() > 0 ? holderByPosition.valueAt(0) : null;
        if (convertView != null)
        {
            ChatRoomAdapter.MessageHolder tag = (ChatRoomAdapter.MessageHolder) convertView.getTag();
            tag.forbidLayout.setVisibility(View.GONE);
        }
    }

    @Event(R.id.goto_login_btn)
    private void onClickLogin(View view)
    {
        isLogin();
    }

    /**
     * Guests get the login prompt. Each tap sends a type "3" frame; every fifth tap also adds the
     * larger flower and broadcasts a count of 5.
     */
    @Event(R.id.img_send_flower)
    private void onClickSendFlower(View view)
    {
        if (user == null)
        {
            parentVideoPlayer.setLoginLayoutVisibile(true);
            inputBar = parentVideoPlayer.getInputbar();
            inputBar.setVisibility(View.GONE);
        }
        else
        {
            periscopeLayout.addAFlower();
            ++sentFlowerCount;
            String msg = getJsonMessage(user.usernickname + "送了一朵花", "3", "0", "");
            xzClientSendMessage(msg);
            if (sentFlowerCount % 5 == 0)
            {
                periscopeLayout.addBFlower();
                Intent intent = new Intent("com.xiaozaiwh.get.flower.count");
                intent.putExtra("countFlower", 5);
                getAttachedActivity().sendBroadcast(intent);
            }
        }
    }

    /**
     * After returning from another screen, a user now found in the cache switches the pane to
     * logged-in mode.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data)
    {
        super.onFragmentResult(requestCode, resultCode, data);
        if (KvCache.getUser() != null)
        {
            user = KvCache.getUser();
            chatLayout.setVisibility(View.VISIBLE);
            nologinLayout.setVisibility(View.GONE);
            parentVideoPlayer.setLoginOnlyLayout(false);
            initChatRoomViews();
        }
    }

    private int praiseCount;

    private void initChatRoomViews()
    {
        praiseCount = getArguments().getInt("priseCount");
        sendFlowerCountText.setText("" + praiseCount);
    }

    /**
     * Maps messageList onto three row layouts: chat bubbles, centred system lines and channel
     * lines.
     */
    class ChatRoomAdapter extends BaseAdapter
    {
        private final int typeMessage = 0;
        private final int typeSystem = 1;
        private final int typeChannel = 2;


        @Override
        public int getCount()
        {
            return messageList.size();
        }

        @Override
        public ChatMessage getItem(int position)
        {
            return messageList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Type "2" is a channel row; "1", "6", "7", "8" and "9" are system rows; "0" and any other
         * or null type fall back to a chat bubble.
         */
        @Override
        public int getItemViewType(int position)
        {
            int i = typeMessage;
            if (!"0".equals(getItem(position).type))
            {
                if ("1".equals(getItem(position).type))
                {
                    i = typeSystem;
                }
                else if ("2".equals(getItem(position).type))
                {
                    i = typeChannel;
                }
                else if ("6".equals(getItem(position).type))
                {
                    i = typeSystem;
                }
                else if ("7".equals(getItem(position).type))
                {
                    i = typeSystem;
                }
                else if ("9".equals(getItem(position).type))
                {
                    i = typeSystem;
                }
                else if ("8".equals(getItem(position).type))
                {
                    i = typeSystem;
                }
            }
            return i;
        }

        /**
         * Must match the three type ids 0 to 2 so the ListView recycles each layout only for its
         * own type.
         */
        @Override
        public int getViewTypeCount()
        {
            return 3;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            switch (getItemViewType(position))
            {
                case typeMessage:
                    convertView = bindMessage(convertView, R.layout.video_chatroom_left_item, position);
                    break;
                case typeSystem:
                    convertView = bindSystem(convertView, R.layout.video_chatroom_join_item, position);
                    break;
                case typeChannel:
                    convertView = bindChannelMessage(convertView, R.layout.chatroom_channel_message_item, position);
                    break;
            }
            return convertView;
        }

        private View bindChannelMessage(View convertView, int layoutResId, int position)
        {
            ChannelMessageHoler holder;
            if (convertView == null)
            {
                convertView = View.inflate(getAttachedActivity(), layoutResId, null);
                holder = new ChannelMessageHoler();
                holder.messageText = (TextView) convertView.findViewById(R.id.message_tv);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ChannelMessageHoler) convertView.getTag();
            }
            ChatMessage item = getItem(position);
            holder.messageText.setText(item.nickName + "：" + item.messageContent);
            return convertView;
        }

        /**
         * Join, system, moderator and mute lines use one colour and gift lines another; a gift
         * with no content falls back to nickname, count and a generic gift label.
         */
        private View bindSystem(View convertView, int layoutResId, int position)
        {
            SystemHolder holder;
            if (convertView == null)
            {
                convertView = View.inflate(getAttachedActivity(), layoutResId, null);
                holder = new SystemHolder();
                holder.joinText = (TextView) convertView.findViewById(R.id.join_tv);
                holder.welcomeLayout = convertView.findViewById(R.id.welcome_join_layout);
                convertView.setTag(holder);
            }
            else
            {
                holder = (SystemHolder) convertView.getTag();
            }

            ChatMessage item = getItem(position);
            if ("1".equals(item.type)
                    || "7".equals(item.type)
                    || "9".equals(item.type)
                    || "8".equals(item.type))
            {
                holder.joinText.setText(item.messageContent);
                holder.joinText.setTextColor(Color.parseColor("#CDA467"));
            }
            else if ("6".equals(item.type))
            {
                if (item.messageContent == null)
                {
                    holder.joinText.setText(item.nickName + "送了" + item.count + "个礼物");
                }
                else
                {
                    holder.joinText.setText(item.messageContent);
                }
                holder.joinText.setTextColor(Color.parseColor("#F7793E"));
            }

            return convertView;
        }

        class ChannelMessageHoler
        {
            TextView messageText;
        }


        /**
         * Recycled rows keep their old state, so the text, gift panel and listeners are reset on
         * every bind.
         */
        private View bindMessage(View convertView, int layoutResId, final int position)
        {
            final MessageHolder holder;
            if (convertView == null)
            {
                convertView = View.inflate(getAttachedActivity(), layoutResId, null);
                holder = new MessageHolder();
                holder.contentText = (EmojiTextView) convertView.findViewById(R.id.chat_room_content_tv);
                holder.giftImage = (ImageView) convertView.findViewById(R.id.gift_iv);
                holder.pocketLayout = convertView.findViewById(R.id.pocket_layout);
                holder.pocketCountText = (TextView) convertView.findViewById(R.id.pocket_count_tv);
                holder.pocketContentText = (TextView) convertView.findViewById(R.id.pocket_content_tv);
                holder.userPhoto = (ImageView) convertView.findViewById(R.id.user_photo_iv);
                holder.userName = (TextView) convertView.findViewById(R.id.user_name_tv);
                holder.ppLayout = convertView.findViewById(R.id.pp_layout);
                holder.forbidLayout = (LinearLayout) convertView.findViewById(R.id.forbid_send_message_ll);
                holder.forbidButton = (Button) convertView.findViewById(R.id.forbid_send_message_btn);
                holder.cancelForbidButton = (Button) convertView.findViewById(R.id.cancel_forbid_send_message_btn);
                convertView.setTag(holder);
            }
            else
            {
                holder = (MessageHolder) convertView.getTag();
            }
            final ChatMessage chatMessage = getItem(position);
            String temp = chatMessage.photo;
            if (chatMessage.photo != null && chatMessage.photo.length() > 10)
            {
                String[] split = chatMessage.photo.split("/");
                if (split.length >= 9)
                {
                    temp = "http://img.livechat.example/"
                            + split[3] + "/" + split[4] + "/" + split[5] + "/" + split[6] + "/" + split[7] + "/" + split[8] + "@100w_100h_100.jpg";
                }
            }
            ImageLoader.getInstance().displayImage(temp, holder.userPhoto);
            if (chatMessage.isSelfSend)
            {
                // 如果是自己
                holder.contentText.setTextColor(getResources().getColor(R.color.white));
                holder.ppLayout.setBackgroundResource(R.drawable.room_chat_left_self_pp);
            }
            else
            {
                holder.contentText.setTextColor(getResources().getColor(R.color.video_delete_color));
                holder.ppLayout.setBackgroundResource(R.drawable.room_chat_left_pp);
            }
            holder.ppLayout.setPadding(DensityUtil.dip2px(getAttachedActivity(), 15), 0, 0, 0);
            holder.contentText.setText("");
            holder.pocketLayout.setVisibility(View.GONE);
            if (chatMessage.gift == null)
            {
                holder.contentText.setMaxWidth(600);
                holder.contentText.setText(chatMessage.nickName + ":  " + chatMessage.messageContent);
                holder.giftImage.setVisibility(View.GONE);
            }

            // The listeners are recreated on every bind, so they capture this position's message
            // and holder rather than those of the row the view showed before.
            final MessageHolder finalHolder = holder;
            final View convertViewTemp = convertView;
            holder.userPhoto.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Only a moderator tapping another user's avatar gets the mute panel; every
                    // other tap hides it.
                    if ("1".equals(chatController) && chatController != null
                            && !chatMessage.isSelfSend)
                    {
                        showForbidSendmessageLL(finalHolder, position, convertViewTemp, chatMessage);
                    }
                    else
                    {
                        finalHolder.forbidLayout.setVisibility(View.GONE);
                    }
                }
            });
            // Requests the mute from the server, with this user's id as the moderator; the row
            // state only changes when the server's type 9 frame arrives in dealMessage.
            holder.forbidButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    RequestParams params = new RequestParams();
                    params.put("memberId", chatMessage.userId);
                    params.put("memberName", chatMessage.nickName);
                    params.put("videoId", videoId);
                    params.put("chatController", userId);
                    params.put("masterId", masterId);
                    execApi(ApiType.FORBID_SEND_MESSAGE, params);
                    finalHolder.forbidLayout.setVisibility(View.GONE);
                }
            });
            holder.cancelForbidButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    RequestParams params = new RequestParams();
                    params.put("memberId", chatMessage.userId);
                    params.put("memberName", chatMessage.nickName);
                    params.put("videoId", videoId);
                    params.put("chatController", userId);
                    params.put("masterId", masterId);
                    execApi(ApiType.CANCEL_FORBID_SEND_MESSAGE, params);
                    finalHolder.forbidLayout.setVisibility(View.GONE);
                }
            });
            return convertView;
        }



        /**
         * Keeps a single open panel. With nothing recorded it opens this one. If the recorded view
         * holds this same holder it toggles; otherwise it opens this panel and closes the other.
         * The recorded entry is then replaced with this position.
         */
        private void showForbidSendmessageLL(MessageHolder finalHolder, int position, View convertViewTemp, ChatMessage chatMessage)
        {
            View view = holderByPosition.size() > 0 ? holderByPosition.valueAt(0) : null;
            if (view == null)
            {
                showForbidSendmessagellAndBtn(finalHolder, chatMessage);
            }
            else
            {
                MessageHolder tag = (MessageHolder) view.getTag();
                if (tag == finalHolder)
                {
                    if (finalHolder.forbidLayout.getVisibility() == View.GONE)
                    {
                        showForbidSendmessagellAndBtn(finalHolder, chatMessage);
                    }
                    else
                    {
                        finalHolder.forbidLayout.setVisibility(View.GONE);
                    }
                }
                else
                {
                    showForbidSendmessagellAndBtn(finalHolder, chatMessage);
                    tag.forbidLayout.setVisibility(View.GONE);
                }
                holderByPosition.clear();
            }
            holderByPosition.put(position, convertViewTemp);
        }

        private void showForbidSendmessagellAndBtn(MessageHolder finalHolder, ChatMessage chatMessage)
        {
            finalHolder.forbidLayout.setVisibility(View.VISIBLE);
            showForbidSendmessageBtn(finalHolder, chatMessage);
        }

        /**
         * Shows "cancel" for users already marked forbidSendMessage and "forbid" otherwise, so
         * exactly one of the two buttons is visible.
         */
        private void showForbidSendmessageBtn(MessageHolder finalHolder, ChatMessage chatMessage)
        {
            if (chatMessage.forbidSendMessage)
            {
                finalHolder.forbidButton.setVisibility(View.GONE);
                finalHolder.cancelForbidButton.setVisibility(View.VISIBLE);
            }
            else
            {
                finalHolder.forbidButton.setVisibility(View.VISIBLE);
                finalHolder.cancelForbidButton.setVisibility(View.GONE);
            }
        }

        class SystemHolder
        {
            TextView joinText;
            View welcomeLayout;
        }
        class MessageHolder
        {
            EmojiTextView contentText;
            ImageView giftImage;
            ImageView userPhoto;
            TextView userName;
            View pocketLayout;
            TextView pocketCountText;
            TextView pocketContentText;
            View ppLayout;
            public LinearLayout forbidLayout;
            public Button forbidButton;
            public Button cancelForbidButton;
        }
    }

    /**
     * Holds at most one entry, since showForbidSendmessageLL clears it before each put.
     */
    private SparseArray<View> holderByPosition = new SparseArray<View>();

    public void sendContent(String conent)
    {
        if (user == null)
        {
            parentVideoPlayer.setLoginLayoutVisibile(true);
            inputBar.setVisibility(View.GONE);
        }
        else
        {
            sendMessage(conent);
        }
    }

    /**
     * The URL-decoded gift string must split into at least 4 parts on ":"; the display name is
     * part 1 up to its first comma. The count sent is the input bar's text, while the list line
     * uses the count argument. Own gifts are shown locally here because dealMessage skips
     * self-sent type 6 frames, and only then is the frame sent to the socket.
     */
    public void sendGift(String gift, String id, int count, int rewardPrice, boolean isFromPentaClick)
    {
        if (user == null)
        {
            parentVideoPlayer.setLoginLayoutVisibile(true);
            inputBar.setVisibility(View.GONE);
        }
        else
        {
            giftUrl = gift;
            this.rewardPrice = rewardPrice;
            giftId = id;
            giftCount = count;
            String gift_url = "";
            try
            {
                gift_url = URLDecoder.decode(gift, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            String giftImages[] = gift_url.split(":");
            if (giftImages.length < 4)
            {

            }
            else
            {
                giftName = giftImages[1].split(",")[0];
                String tempCount = String.valueOf(inputBar.getMoreGiftTxt().getText());

                String giftName = giftImages[2] + ":" + giftImages[3];
                giftName.replace(",", "");
                giftName.substring(0, giftName.length() - 1);
                String content = KvCache.getUser().usernickname + "送了" + count + "个" + this.giftName;

                String msg = getJsonMessage(content, "6", tempCount.trim(), "");


                ChatMessage chatMessage = toChatmessageType(content, "6", tempCount.trim(), "");
                chatMessage.isSelfSend = true;
                // Refreshes the balance shown in the parent before the local animation starts.
                parentVideoPlayer.updateMoney();
                // Large gifts go to the parent's own queue. A combo click skips starting a new
                // full-screen animation, but the line is still added to the list.
                RewardInfo reward = RewardInfoCache.getReward(chatMessage.giftId);
                if ("神龙".equals(reward.getName())
                        || "御玺".equals(reward.getName())
                        || "皇宫".equals(reward.getName()))
                {
                    parentVideoPlayer.getSelfGiftQueue().offer(chatMessage);
                    if (!isFromPentaClick)
                    {
                        getNextFullscreenGiftMessage(chatMessage);
                    }
                    updateMessage(chatMessage);
                }
                else
                {
                    // Same banner path as remote gifts: bump a visible banner, else merge into a
                    // queued entry from this user, else queue it and try to show it.
                    if (!isSendIsShown(chatMessage))
                    {
                        boolean isQueueHaveMineMessage = false;
                        for (ChatMessage temp : giftQueue)
                        {
                            if (temp.userId.equals(chatMessage.userId))
                            {
                                ++temp.messageCount;
                                isQueueHaveMineMessage = true;
                                break;
                            }
                        }

                        if (!isQueueHaveMineMessage)
                        {
                            giftQueue.offer(chatMessage);
                            getNextGiftMessage();
                        }
                    }
                }
                xzClientSendMessage(msg);
            }
            if (parentVideoPlayer != null)
            {
                parentVideoPlayer.getInputbar().closeBottomLayout();
            }
        }
    }

    private void sendMessage(String content)
    {
        String msg = getJsonMessage(content, "0", "0", "");
        xzClientSendMessage(msg);
    }



    /**
     * A slot matches when its hidden user-id text equals the sender and the gift-name view's tag
     * equals the giftId. On a match, the pending free and removal messages for that slot are
     * cancelled, the slot is marked busy, the combo digit is bumped and pulsed, and removal is
     * rescheduled 2000 ms later. Every new repeat therefore extends the banner's life.
     */
    private boolean isSendIsShown(ChatMessage chatMessage)
    {
        View view = (View) chatRoomRootView.getTag(R.id.tag_first);
        View view2 = (View) chatRoomRootView.getTag(R.id.tag_second);
        if (view != null)
        {
            TextView send_flower_userid_txt = (TextView) view.findViewById(R.id.send_flower_userid_txt);
            TextView send_flower_name_txt = (TextView) view.findViewById(R.id.send_flower_name_txt);
            String tag = (String) send_flower_name_txt.getTag();

            if (send_flower_userid_txt != null && send_flower_userid_txt.getText().equals(chatMessage.userId)
                    && chatMessage.giftId.equals(tag))
            {
                uiHandler.removeMessages(10);
                firstAnimBusy = true;
                uiHandler.removeMessages(16);

                ImageView c_send_flower_penta_click_ximg = (ImageView) view.findViewById(R.id.c_send_flower_penta_click_ximg);
                LinearLayout c_send_flower_count_layout = (LinearLayout) view.findViewById(R.id.c_send_flower_count_layout);

                setPentaClickCount(1, c_send_flower_count_layout, c_send_flower_penta_click_ximg);
                initRewardCountAnimator(c_send_flower_count_layout, 0, 1.6f, 0.8f);
                uiHandler.sendEmptyMessageDelayed(16, 2000);

                updateMessage(chatMessage);
                return true;
            }
        }

        if (view2 != null)
        {
            TextView send_flower_userid_txt = (TextView) view2.findViewById(R.id.send_flower_userid_txt);
            TextView send_flower_name_txt = (TextView) view2.findViewById(R.id.send_flower_name_txt);
            String tag = (String) send_flower_name_txt.getTag();

            if (send_flower_userid_txt != null && send_flower_userid_txt.getText().equals(chatMessage.userId)
                    && chatMessage.giftId.equals(tag))
            {
                uiHandler.removeMessages(14);
                secondAnimBusy = true;
                uiHandler.removeMessages(17);

                ImageView c_send_flower_penta_click_ximg = (ImageView) view2.findViewById(R.id.c_send_flower_penta_click_ximg);
                LinearLayout c_send_flower_count_layout = (LinearLayout) view2.findViewById(R.id.c_send_flower_count_layout);

                setPentaClickCount(2, c_send_flower_count_layout, c_send_flower_penta_click_ximg);
                initRewardCountAnimator(c_send_flower_count_layout, 0, 1.6f, 0.8f);
                uiHandler.sendEmptyMessageDelayed(17, 2000);

                updateMessage(chatMessage);
                return true;
            }
        }
        return false;
    }

    /**
     * Pre-increments the slot's counter and draws it digit by digit: up to 9 uses one image, 10 to
     * 99 adds a tens image, and 100 and above adds a hundreds image. For 47 the tens image shows 4
     * and the units image 7; for 123 the images show 1, 2 and 3.
     */
    private void setPentaClickCount(int view_type, ViewGroup c_send_flower_count_layout, ImageView c_send_flower_penta_click_ximg)
    {
        int i;
        if (view_type == 1)
        {
            i = ++firstPentaCount;
        }
        else
        {
            i = ++secondPentaCount;
        }

        if (i <= 9)
        {
            c_send_flower_penta_click_ximg.setImageResource(pentaImageIds[i]);
            Log.e("TAG", "mPentaclickCount: " + i);
        }
        else if (i > 9 && i <= 99)
        {
            ImageView c_send_flower_penta_click_ximg_10 = (ImageView) c_send_flower_count_layout.findViewById(R.id.c_send_flower_penta_click_ximg_10);
            c_send_flower_penta_click_ximg_10.setVisibility(View.VISIBLE);
            c_send_flower_penta_click_ximg_10.setImageResource(pentaImageIds[i / 10]);
            c_send_flower_penta_click_ximg.setImageResource(pentaImageIds[i % 10]);
        }
        else if (i > 99)
        {
            ImageView c_send_flower_penta_click_ximg_10 = (ImageView) c_send_flower_count_layout.findViewById(R.id.c_send_flower_penta_click_ximg_10);
            c_send_flower_penta_click_ximg_10.setVisibility(View.VISIBLE);
            ImageView c_send_flower_penta_click_ximg_100 = (ImageView) c_send_flower_count_layout.findViewById(R.id.c_send_flower_penta_click_ximg_100);
            c_send_flower_penta_click_ximg_100.setVisibility(View.VISIBLE);
            c_send_flower_penta_click_ximg_10.setImageResource(pentaImageIds[i % 100 / 10]);
            c_send_flower_penta_click_ximg.setImageResource(pentaImageIds[i % 100 % 10]);
            c_send_flower_penta_click_ximg_100.setImageResource(pentaImageIds[i / 100]);
        }
    }

    /**
     * Takes the head of the queue. If both slots are busy it goes back to the tail and waits for a
     * later call after a slot frees; otherwise it is shown.
     */
    public void getNextGiftMessage()
    {
        if (giftQueue.size() > 0)
        {
            ChatMessage nextMessage = giftQueue.poll();
            if (firstAnimBusy && secondAnimBusy)
            {
                giftQueue.offer(nextMessage);
            }
            else
            {
                showSendFlowerAnimation(nextMessage);
            }
        }
    }

    public void setFullScreenAnimateFlag(boolean animateFlag)
    {
        fullscreenAnimating = animateFlag;
    }

    public boolean getFullScreenAnimateFlag()
    {
        return fullscreenAnimating;
    }

    /**
     * Own gifts are shown after 100 ms without touching fullscreenGiftQueue or the flag. Remote
     * gifts start only when nothing is animating, and the head of the queue is used, which may be
     * an earlier gift than the one passed in.
     */
    public void getNextFullscreenGiftMessage(final ChatMessage message)
    {
        Log.e("TAG", "sendGift: 1  " + fullscreenGiftQueue.size());
        Log.e("TAG", "sendGift: 2");
        if (message.isSelfSend)
        {
            Log.e("TAG", "sendGift: 3");
            final RewardInfo reward = RewardInfoCache.getReward(message.giftId);
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    parentVideoPlayer.setFullScreenGiftVisibility(message, reward.getName());
                }
            }, 100);
        }
        else
        {
            if (fullscreenGiftQueue.size() > 0)
            {
                if (!fullscreenAnimating)
                {
                    Log.e("TAG", "dealMessage sendGift: 3");
                    fullscreenAnimating = true;
                    final ChatMessage nextMessage = fullscreenGiftQueue.poll();
                    final RewardInfo reward = RewardInfoCache.getReward(nextMessage.giftId);
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            parentVideoPlayer.setFullScreenGiftVisibility(nextMessage, reward.getName());
                        }
                    }, 100);
                }
            }
        }
    }

    /**
     * The banner is as wide as the screen minus 60 dp and 77 dp tall; the upper slot sits 10 dp
     * from the top and the lower one 85 dp. When both are busy no view is added, but the message
     * still goes to the list.
     */
    private void showSendFlowerAnimation(ChatMessage nextMessage)
    {
        RelativeLayout animate_item = (RelativeLayout) View.inflate(getAttachedActivity(), R.layout.video_chatroom_animate_item, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) screenWidth - Utils.dip2px(getAttachedActivity(), 60),
                Utils.dip2px(getAttachedActivity(), 77));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        if (!firstAnimBusy)
        {
            params.setMargins(Utils.dip2px(getAttachedActivity(), 30), Utils.dip2px(getAttachedActivity(), 10),
                    Utils.dip2px(getAttachedActivity(), 30), Utils.dip2px(getAttachedActivity(), 5));
            animate_item.setLayoutParams(params);
            animate_item.setTag("anim_1");
            chatRoomRootView.addView(animate_item);
            chatRoomRootView.setTag(R.id.tag_first, animate_item);
            startAnimate(nextMessage, animate_item, 1);
        }
        else
        {
            if (!secondAnimBusy)
            {
                params.setMargins(Utils.dip2px(getAttachedActivity(), 30), Utils.dip2px(getAttachedActivity(), 85),
                        Utils.dip2px(getAttachedActivity(), 30), 0);
                animate_item.setLayoutParams(params);
                animate_item.setTag("anim_2");
                chatRoomRootView.addView(animate_item);
                chatRoomRootView.setTag(R.id.tag_second, animate_item);
                startAnimate(nextMessage, animate_item, 2);
            }
        }
        updateMessage(nextMessage);
    }

    /**
     * Fills the banner. The sender id and the gift id tag stored here are what isSendIsShown
     * matches later. Then it runs the animations, marks the slot busy and tries to fill the other
     * slot.
     */
    private void startAnimate(final ChatMessage nextMessage, View animate_item, int slot)
    {
        final String nickname = nextMessage.nickName;
        final TextView send_flower_user_txt = (TextView) animate_item.findViewById(R.id.send_flower_user_txt);
        send_flower_user_txt.setText(nickname);
        TextView send_flower_userid_txt = (TextView) animate_item.findViewById(R.id.send_flower_userid_txt);
        send_flower_userid_txt.setText(nextMessage.userId);

        final TextView send_flower_item_count_txt = (TextView) animate_item.findViewById(R.id.send_flower_item_count_txt);
        send_flower_item_count_txt.setText(nextMessage.count);
        ImageView img_send_flower_c = (ImageView) animate_item.findViewById(R.id.img_send_flower_c);
        TextView send_flower_name_txt = (TextView) animate_item.findViewById(R.id.send_flower_name_txt);
        ViewGroup layout_send_flower_c = (ViewGroup) animate_item.findViewById(R.id.layout_send_flower_c);
        ViewGroup c_send_flower_count_layout = (ViewGroup) animate_item.findViewById(R.id.c_send_flower_count_layout);

        ImageView send_flower_star = (ImageView) animate_item.findViewById(R.id.send_flower_star);
        ImageView c_send_flower_penta_click_ximg = (ImageView) animate_item.findViewById(R.id.c_send_flower_penta_click_ximg);
        if (parentVideoPlayer != null)
        {
            // For this user's own banner, the parent's combo button updates the count shown and
            // resends the same gift using the url, id and count saved by sendGift.
            if (nextMessage.userId.equals(userId))
            {
                parentVideoPlayer.setPentaClickListener(new VideoPlayerFragment.IpentaClickInterface()
                {
                    @Override
                    public void showPentaClick(int pentaCount)
                    {
                        nextMessage.count = pentaCount + "";
                        send_flower_item_count_txt.setText(nextMessage.count);
                        parentVideoPlayer.sendGift(giftUrl, giftId, giftCount);
                    }
                });
            }
        }

        // The slot counter starts at messageCount, and setPentaClickCount adds one before drawing,
        // so a banner shows messageCount + 1.
        if (slot == 1)
        {
            firstPentaCount = nextMessage.messageCount;
        }
        else
        {
            secondPentaCount = nextMessage.messageCount;
        }
        setPentaClickCount(slot, c_send_flower_count_layout, c_send_flower_penta_click_ximg);

        RewardInfo reward = RewardInfoCache.getReward(nextMessage.giftId);
        currentReward = reward;
        if (reward.getImg() != null && !"".equals(reward.getImg()))
        {
            ImageLoader.getInstance().displayImage(reward.getImg(), img_send_flower_c,
                    ConstantUtils.imageOptions);
        }
        // The count is parsed as an integer here, so a non-numeric count throws.
        setImageCount(nextMessage.count, animate_item);
        send_flower_name_txt.setTag(nextMessage.giftId);
        if (reward.getName() == null)
        {
            send_flower_name_txt.setText("送了" + nextMessage.count + "个礼物");
        }
        else
        {
            send_flower_name_txt.setText("送了" + nextMessage.count + "个" + reward.getName());
        }
        layout_send_flower_c.setVisibility(View.VISIBLE);

        // The slide-in runs from one screen width to the left over 500 ms; both ends of the
        // translationY animator are the same 10 dp, so it only sets a fixed offset.
        ObjectAnimator anim_layout_in_x = ObjectAnimator.ofFloat(animate_item, "translationX", -screenWidth, 0);
        ObjectAnimator anim_layout_in_y = ObjectAnimator.ofFloat(animate_item, "translationY",
                CommonUtils.dp2px(getAttachedActivity(), 10), CommonUtils.dp2px(getAttachedActivity(), 10));
        final AnimatorSet anim_layout_in = new AnimatorSet();
        anim_layout_in.play(anim_layout_in_x).with(anim_layout_in_y);
        anim_layout_in.setDuration(500);

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(img_send_flower_c, "scaleX", 1.3f, 2.1f);
        animator1.setDuration(700);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(img_send_flower_c, "scaleY", 1.3f, 2.1f);
        animator2.setDuration(700);
        ObjectAnimator animator31 = ObjectAnimator.ofFloat(img_send_flower_c, "scaleX", 2.1f, 1.3f);
        animator31.setDuration(700);
        ObjectAnimator animator41 = ObjectAnimator.ofFloat(img_send_flower_c, "scaleY", 2.1f, 1.3f);
        animator41.setDuration(700);
        final AnimatorSet set_large = new AnimatorSet();
        set_large.play(animator1).with(animator2);
        final AnimatorSet set_small = new AnimatorSet();
        set_small.play(animator31).with(animator41);
        final AnimatorSet set_large_small = new AnimatorSet();
        set_large_small.play(set_large).before(set_small);

        initStartAnimator(send_flower_star);
        ObjectAnimator anim_shake_flower = ObjectAnimator.ofFloat(img_send_flower_c, "translationX", 0, 40);
        anim_shake_flower.setDuration(800);
        ObjectAnimator anim_shake_flower_2 = ObjectAnimator.ofFloat(img_send_flower_c, "translationX", 40, 0);
        anim_shake_flower_2.setDuration(800);
        AnimatorSet shake_set = new AnimatorSet();
        shake_set.play(anim_shake_flower).before(anim_shake_flower_2);

        final AnimatorSet set1 = new AnimatorSet();
        final AnimatorSet set_flower = new AnimatorSet();
        set1.play(anim_layout_in);
        set1.start();
        animate_item.setVisibility(View.VISIBLE);
        set_flower.play(set_large_small).with(shake_set);
        // The flower pulse lasts 1400 ms and the shake 1600 ms, starting at 500 ms, so the set
        // ends about 2100 ms after start. That is after the 2000 ms busy reset below, so
        // AnimEndListener normally finds the slot free and removes the banner.
        set_flower.setStartDelay(500);
        set_flower.start();
        set_flower.addListener(new AnimEndListener(animate_item));

        // The combo digits pulse at 500 ms, when the slide-in finishes.
        initRewardCountAnimator(c_send_flower_count_layout, 500, 1.6f, 0.8f);
        // Codes 10 and 14 only clear the busy flag; the banner itself is removed by
        // AnimEndListener or, after a repeat, by code 16 or 17.
        if (slot == 1)
        {
            firstAnimBusy = true;
            uiHandler.sendEmptyMessageDelayed(10, 2000);
        }
        else
        {
            secondAnimBusy = true;
            uiHandler.sendEmptyMessageDelayed(14, 2000);
        }
        // Pulls another queued gift at once, so two waiting gifts can fill both slots together.
        getNextGiftMessage();
    }


    /**
     * Slides the view one screen width to the right in 250 ms, the same delay the callers wait
     * before removing it.
     */
    private void animLayoutOut(View layout_send_flower_c)
    {
        ObjectAnimator anim_layout_out_x = ObjectAnimator.ofFloat(layout_send_flower_c, "translationX",
                0, screenWidth);
        ObjectAnimator anim_layout_out_y = ObjectAnimator.ofFloat(layout_send_flower_c, "translationY",
                CommonUtils.dp2px(getAttachedActivity(), 10), CommonUtils.dp2px(getAttachedActivity(), 10));
        final AnimatorSet anim_layout_out = new AnimatorSet();
        anim_layout_out.play(anim_layout_out_x).with(anim_layout_out_y);
        anim_layout_out.setDuration(250);
        anim_layout_out.start();
    }

    /**
     * Runs when a banner's flower animation ends. It removes the banner only if its slot is no
     * longer busy; a repeat gift keeps the flag set, and removal is left to uiHandler codes 16 and
     * 17.
     */
    public class AnimEndListener extends AnimatorListenerAdapter
    {
        private View target;

        public AnimEndListener(View target)
        {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            super.onAnimationEnd(animation);
            final String tag = (String) target.getTag();
            if ("anim_1".equals(tag))
            {
                if (!firstAnimBusy)
                {
                    chatRoomRootView.setTag(R.id.tag_first, null);
                    animLayoutOut(target);
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            chatRoomRootView.removeView(target);
                            getNextGiftMessage();
                        }
                    }, 250);
                }
            }
            else if ("anim_2".equals(tag))
            {
                if (!secondAnimBusy)
                {
                    chatRoomRootView.setTag(R.id.tag_second, null);
                    animLayoutOut(target);
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            chatRoomRootView.removeView(target);
                            getNextGiftMessage();
                        }
                    }, 250);
                }
            }
        }
    }

    /**
     * The preset bundle counts 10, 30, 66, 188, 520 and 666 pick a matching image; a count of 1
     * hides the combo area; any other count leaves the area visible with the image unchanged.
     */
    private void setImageCount(String count, View animate_item)
    {
        ImageView c_send_flower_count_img = (ImageView) animate_item.findViewById(R.id.c_send_flower_count_img);
        View c_send_flower_penta_click_layout = animate_item.findViewById(R.id.c_send_flower_penta_click_layout);
        c_send_flower_penta_click_layout.setVisibility(View.VISIBLE);
        switch (Integer.parseInt(count.trim()))
        {
            case 10:
                c_send_flower_count_img.setImageResource(R.drawable.icon_flower_10);
                break;
            case 30:
                c_send_flower_count_img.setImageResource(R.drawable.icon_flower_30);
                break;
            case 66:
                c_send_flower_count_img.setImageResource(R.drawable.icon_flower_66);
                break;
            case 188:
                c_send_flower_count_img.setImageResource(R.drawable.icon_flower_188);
                break;
            case 520:
                c_send_flower_count_img.setImageResource(R.drawable.icon_flower_520);
                break;
            case 666:
                c_send_flower_count_img.setImageResource(R.drawable.icon_flower_666);
                break;
            case 1:
                c_send_flower_penta_click_layout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * After delayTime, scales the view from 1 up to scaleCount and then to scaleCount_2, 100 ms
     * each; with the values used here it ends at 0.8 of its size.
     */
    private void initRewardCountAnimator(final View c_send_flower_count_layout, int delayTime, float scaleCount, float scaleCount_2)
    {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(c_send_flower_count_layout, "scaleX", 1, scaleCount);
        animator1.setDuration(100);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(c_send_flower_count_layout, "scaleY", 1, scaleCount);
        animator2.setDuration(100);
        ObjectAnimator animator31 = ObjectAnimator.ofFloat(c_send_flower_count_layout, "scaleX", scaleCount, scaleCount_2);
        animator31.setDuration(100);
        ObjectAnimator animator41 = ObjectAnimator.ofFloat(c_send_flower_count_layout, "scaleY", scaleCount, scaleCount_2);
        animator41.setDuration(100);
        AnimatorSet set_large = new AnimatorSet();/// 变大
        set_large.play(animator1).with(animator2);
        AnimatorSet set_small = new AnimatorSet();/// 变小
        set_small.play(animator31).with(animator41);
        AnimatorSet set_large_small = new AnimatorSet();
        set_large_small.play(set_large).before(set_small);

        /*
          再将数字动画加入最后的动画集合
         */
        AnimatorSet small_large_2 = new AnimatorSet();
        small_large_2.play(set_large_small);
        small_large_2.setStartDelay(delayTime);
        small_large_2.start();
    }

    /**
     * The star flies in from one screen width to the left while dropping from 50 dp to 10 dp over
     * 1000 ms, then spins once in 800 ms.
     */
    private void initStartAnimator(ImageView send_flower_star)
    {
        ObjectAnimator anim_star_in_x = ObjectAnimator.ofFloat(send_flower_star, "translationX", -screenWidth, 0);
        anim_star_in_x.setDuration(1000);
        ObjectAnimator anim_star_in_y = ObjectAnimator.ofFloat(send_flower_star, "translationY",
                CommonUtils.dp2px(getAttachedActivity(), 50), CommonUtils.dp2px(getAttachedActivity(), 10));
        anim_star_in_y.setDuration(1000);
        AnimatorSet set_trans = new AnimatorSet();
        set_trans.play(anim_star_in_x).with(anim_star_in_y);

        AnimatorSet set_rotate = new AnimatorSet();
        ObjectAnimator imageViewObjectAnimator = ObjectAnimator.ofFloat(send_flower_star, "rotation", 0, 360);
        imageViewObjectAnimator.setDuration(800);
        set_rotate.play(imageViewObjectAnimator);
        AnimatorSet set_star = new AnimatorSet();
        set_star.setTarget(send_flower_star);
        set_star.play(set_trans).before(set_rotate);
        set_star.start();
    }

    /**
     * Tapping the badge jumps to the newest row and resumes auto-scroll.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.new_msg_tv:
                scrolledUp = false;
                hideNewMsgTv();
                listView.setSelection(messageList.size() - 1);
                break;
        }
    }

    /**
     * Hiding the pane hides the parent's input bar; showing it restores the bar unless the player
     * is full screen.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        this.hidden = hidden;
        if (hidden)
        {
            parentVideoPlayer.getInputbar().setVisibility(View.GONE);
        }
        else
        {
            if (!parentVideoPlayer.fullScreen)
            {
                parentVideoPlayer.setInputbarVisiblility(true);
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * true hides the flower layout; false leaves it as it is.
     */
    public void setSendFlowerLayoutVisibility(boolean visible)
    {
        if (visible)
        {
            sendFlowerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponsed(Request req)
    {
        super.onResponsed(req);
        if (ApiType.GET_NOTICE_CONTENT == req.getApi())
        {
            GetNoticeContent data = (GetNoticeContent) req.getData();
            if (data != null && data.datas.liveNotice != null
                    && !"".equals(data.datas.liveNotice.content))
            {
                noticeText.setText(data.datas.liveNotice.content);
            }
        }
        else if (ApiType.UPDATE_GUARDIAN_ONLINECOUNT == req.getApi())
        {
            UpdateGuardianOnlinecount data = (UpdateGuardianOnlinecount) req.getData();
            if (data != null && data.datas != null)
            {
                // The guardian value is fubi times 10, so "12" shows 120; a non-numeric fubi
                // throws.
                parentVideoPlayer.guardianValueText.setText("" + Integer.parseInt(data.datas.fubi) * 10);
                parentVideoPlayer.popularityText.setText(data.datas.onLineCount);
                sendFlowerCountText.setText(data.datas.praisedCount);
            }
        }
    }

    /**
     * Sends a thank-you line of type "1" for follow and share broadcasts, only for logged-in
     * users; share thanks go out at most once per instance.
     */
    class AttentionReceiver extends BroadcastReceiver
    {
        private AttentionReceiver()
        {
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (user != null)
            {
                if ("com.xiaozaiwh.add.attention.channel".equals(intent.getAction()))
                {
                    String msg = getJsonMessage("感谢 " + user.usernickname + " 的关注",
                            "1", "0", "");
                    xzClientSendMessage(msg);
                }
                else if ("com.xiaozaiwh.share.live".equals(intent.getAction()))//分享成功
                {
                    String msg = getJsonMessage("感谢 " + user.usernickname + " 分享了直播"
                            , "1", "0", "");
                    if (!shareSent)
                    {
                        xzClientSendMessage(msg);
                    }
                    shareSent = true;
                }
            }
        }
    }

    /**
     * Uses setSelection, so the list jumps to the newest row rather than scrolling smoothly, and
     * the badge is cleared.
     */
    public void smoothMsgToBottom()
    {
        if (chatRoomAdapter != null)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    listView.setSelection(messageList.size() - 1);
                    hideNewMsgTv();
                }
            });
        }
    }
}
