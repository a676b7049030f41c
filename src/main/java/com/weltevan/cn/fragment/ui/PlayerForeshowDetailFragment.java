/*
 * Shows a live-show preview page: it loads the detail for one herald id, fills the header, tags,
 * counts, title and content, and counts down to the start time once per second. Data goes from
 * initData through execApi to onResponsed. That method parses the start and end strings and calls
 * countDown, which splits the remaining seconds into the days, hours, minutes and seconds fields.
 * It then starts MyTime, whose ticks decrement those same fields and write them into four text
 * views. The follow button's reply reaches the handler, which flips the icon and adjusts the
 * counts. Data reloads on resume and on fragment results, and the timer is cancelled on pause and
 * destroy.
 */
package com.weltevan.cn.fragment.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.Attention;
import com.weltevan.cn.protocol.bean.ChannelInfo;
import com.weltevan.cn.protocol.beans.ArticleDetail;
import com.weltevan.cn.utils.ConstantUtils;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.utils.RndLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 预告页面
 *
 */
@ContentView(R.layout.fragment_player_foreshow_detail)
public class PlayerForeshowDetailFragment extends PageFragment implements View.OnClickListener {

    /**
     * Read from the arguments and sent with the detail request; also forms the end of the share
     * link.
     */
    private String heraldId;
    /**
     * Copied from the herald on each detail response and sent with the appointment request.
     */
    private String videoId;

    /**
     * Whole seconds from now until the start, negative once the show has begun; set by countDown
     * and again in onResponsed, and onClick only allows reservation while it is zero or more.
     */
    private long untilStartSeconds;
    /**
     * Set only in onResponsed; a negative value marks the show as ended in both countDown and
     * MyTime.onTick.
     */
    private long untilEndSeconds;

    /**
     * Countdown split shared by countDown, which sets these four fields, and MyTime.onTick, which
     * decrements them one second at a time.
     */
    private long days;
    private long hours;
    private long minutes;
    private long seconds;

    /**
     * Replaced on each detail response whose start time is not yet past; the old one is cancelled
     * first.
     */
    private MyTime countDownTimer;
    private Date startDate;
    private Date endDate;

    @ViewInject(R.id.foreshow_days_txt)
    private TextView daysTxt;

    @ViewInject(R.id.foreshow_hours_txt)
    private TextView hoursTxt;

    @ViewInject(R.id.foreshow_minutes_txt)
    private TextView minutesTxt;

    @ViewInject(R.id.foreshow_seconds_txt)
    private TextView secondsTxt;

    @ViewInject(R.id.share_reservation)
    private Button shareReservationBtn;

    @ViewInject(R.id.head_top_img)
    private ImageView headTopImg;

    @ViewInject(R.id.user_header)
    private ImageView userHeaderImg;

    @ViewInject(R.id.attention_btn)
    private Button attentionBtn;

    @ViewInject(R.id.user_nickname_tv)
    private TextView userNicknameTv;

    @ViewInject(R.id.attention_count_tv)
    private TextView attentionCountTv;

    @ViewInject(R.id.hot_count_tv)
    private TextView hotCountTv;

    @ViewInject(R.id.player_title_tv)
    private TextView playerTitleTv;

    @ViewInject(R.id.player_content_tv)
    private TextView playerContentTv;

    @ViewInject(R.id.live_count_tv)//直播次数
    private TextView liveCountTv;

    @ViewInject(R.id.before_start_time_txt)
    private TextView beforeStartTimeTxt;

    @ViewInject(R.id.palyer_foreshow_time)
    private TextView playerForeshowTimeTv;

    @ViewInject(R.id.channel_lable_1)
    private TextView channelLabel1Tv;
    @ViewInject(R.id.channel_lable_2)
    private TextView channelLabel2Tv;
    @ViewInject(R.id.channel_lable_3)
    private TextView channelLabel3Tv;

    @ViewInject(R.id.yl_layout_progress_layout)
    private View progressLayout;

    private ArticleDetail articleDetail;

    private Attention attention;

    /**
     * Mirrors herald.isNoHerald from the last detail response; onClick reads and flips the herald
     * field, not this one.
     */
    private int reservationStatus = 0; //0: 未预约 1 ：已预约
    /**
     * Keeps only one follow request in flight; set in onClickAttention, cleared by the handler or
     * by an attention error.
     */
    private boolean attentionPending = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("直播预告");

        // The herald id must be set before initData runs, since it goes into the detail request.
        heraldId = getArguments().getString("heraldId");

        // Stays visible until onResponsed or onResponsedError hides it.
        progressLayout.setVisibility(View.VISIBLE);

        initData();

        shareReservationBtn.setOnClickListener(this);
    }

    /**
     * 开始加载数据
     */
    private void initData() {
        // memberId is sent only for a logged-in user; heraldId and deviceId are always sent.
        RequestParams params = new RequestParams();
        if (KvCache.getUser() != null) {//传递用户ID
            params.put("memberId", KvCache.getUser().userid);
        }
        params.put("heraldId", heraldId);
        params.put("deviceId", DeviceUtils.getDeviceId());

        // The reply is handled in onResponsed, which branches on the request's api type.
        execApi(ApiType.ARTICLE_DETAIL, params);
    }

    @Override
    public void onResponsedError(Request req) {
        super.onResponsedError(req);
        progressLayout.setVisibility(View.GONE);
        // Only the attention request clears the guard here, so a failed follow can be retried.
        if (req.getApi().equals(ApiType.ATTENTION_MASTER)) {
            attentionPending = false;
        }
    }

    @Override
    public void onResponsed(Request req) {
        // Hidden for every reply type, including appointment replies, which get no other handling.
        progressLayout.setVisibility(View.GONE);

        if (req.getApi().equals(ApiType.ARTICLE_DETAIL)) {
            if (req.getData() != null) {
                articleDetail = (ArticleDetail) req.getData();
                if (articleDetail != null && articleDetail.datas != null) {
                    // Both channel and herald must be present, otherwise nothing on the page
                    // changes.
                    if (articleDetail.datas.channelNew != null && articleDetail.datas.herald != null) {
                        ChannelInfo channelInfo = articleDetail.datas.channelNew;
                        articleDetail.datas.channelNew = channelInfo;
                        ArticleDetail.Herald herald = articleDetail.datas.herald;
                        if (channelInfo != null && herald != null) {
                            videoId = herald.videoId;

                            // Each tag label is hidden when its tag is null or empty, since
                            // TextUtils.isEmpty treats null as empty.
                            if (TextUtils.isEmpty(channelInfo.tag1)) {//标签
                                channelLabel1Tv.setVisibility(View.GONE);
                            } else {
                                channelLabel1Tv.setVisibility(View.VISIBLE);
                                channelLabel1Tv.setText(channelInfo.tag1);
                            }

                            if (TextUtils.isEmpty(channelInfo.tag2)) {
                                channelLabel2Tv.setVisibility(View.GONE);
                            } else {
                                channelLabel2Tv.setVisibility(View.VISIBLE);
                                channelLabel2Tv.setText(channelInfo.tag2);
                            }

                            if (TextUtils.isEmpty(channelInfo.tag3)) {
                                channelLabel3Tv.setVisibility(View.GONE);
                            } else {
                                channelLabel3Tv.setVisibility(View.VISIBLE);
                                channelLabel3Tv.setText(channelInfo.tag3);
                            }

                            if (herald.img != null) {//上面的背景图
                                ImageLoader.getInstance().displayImage(herald.img, headTopImg, ConstantUtils.imageOptions);
                            }

                            if (channelInfo.img != null) {//头像
                                ImageLoader.getInstance().displayImage(channelInfo.img, userHeaderImg);
                            }

                            //将String类型 进行转换
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                startDate = sdf.parse(herald.actStart);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            try {
                                endDate = sdf.parse(herald.actEnd);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // Must come before countDown, which reads it to decide whether the
                            // time label is hidden.
                            untilEndSeconds = (endDate.getTime() - new Date().getTime()) / 1000;
                            // Besides the label, this sets untilStartSeconds and the four fields
                            // the timer starts from.
                            countDown(playerForeshowTimeTv, startDate);//倒计时

                            userNicknameTv.setText(channelInfo.masterName);//昵称
                            attentionCountTv.setText(String.valueOf(channelInfo.fansNum));//关注数
                            hotCountTv.setText(String.valueOf(channelInfo.human));//人气数
                            liveCountTv.setText(String.valueOf(channelInfo.liveNum));//直播次数

                            playerTitleTv.setText("直播内容："+herald.title);//节目标题
                            playerContentTv.setText(herald.content);//直播内容

                            // Only "1" counts as followed; any other value, null included, shows
                            // the normal icon.
                            if ("1".equals(channelInfo.isResultAttention)) {//是否关注
                                attentionBtn.setBackgroundResource(R.drawable.btn_attention_icon);
                            } else {
                                attentionBtn.setBackgroundResource(R.drawable.attention_icon_normal);
                            }

                            reservationStatus = herald.isNoHerald;//0：未预约 1:已预约
                            if (1 == reservationStatus) {//1:已预约
                                shareReservationBtn.setText("取消预约");
                                shareReservationBtn.setBackgroundColor(Color.parseColor("#7C7C7C"));
                            } else {//0：未预约
                                shareReservationBtn.setText("预约");
                                shareReservationBtn.setBackgroundColor(Color.parseColor("#CDA467"));
                            }

                            // Integer division truncates toward zero: 1500 ms before the start
                            // gives 1 second, and 500 ms after it gives 0, so that moment still
                            // counts as not started.
                            long currentTime = new Date().getTime();
                            long activityTime = startDate.getTime();
                            long endTime = endDate.getTime();
                            untilEndSeconds = (endTime - currentTime) / 1000;
                            untilStartSeconds = (activityTime - currentTime) / 1000;
                            // Once started, no timer runs and the button shows the started label.
                            if (untilStartSeconds < 0) {
                                shareReservationBtn.setText("已开始");
                                shareReservationBtn.setBackgroundColor(Color.parseColor("#EEEEEE"));
                            } else {
                                // onResume reloads on every return, so without this cancel two
                                // timers would tick the same shared fields.
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                // Runs for the whole wait in 1000 ms steps; for example, 90
                                // seconds to go gives a 90000 ms timer.
                                countDownTimer = new MyTime(untilStartSeconds * 1000, 1000);
                                countDownTimer.start();
                            }
                        }
                    }
                }
            }
        } else if (req.getApi().equals(ApiType.ATTENTION_MASTER)) {
            // Stored here and read by the handler after message 0 is delivered.
            attention = (Attention) req.getData();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Built with no Looper argument, so it runs messages on the thread that created the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The server's status decides the result. On "1" both counts go up by one. Otherwise
            // each count drops only while positive, so a fansNum of 0 stays 0 and its label is not
            // rewritten.
            if ("1".equals(attention.datas.attentionStatus)) {
                articleDetail.datas.channelNew.isResultAttention = "1";
                attentionBtn.setBackgroundResource(R.drawable.btn_attention_icon);
                articleDetail.datas.channelNew.fansNum = articleDetail.datas.channelNew.fansNum + 1;
                articleDetail.datas.channelNew.human = articleDetail.datas.channelNew.human + 1;
                attentionCountTv.setText(String.valueOf(articleDetail.datas.channelNew.fansNum));
                hotCountTv.setText(String.valueOf(articleDetail.datas.channelNew.human));
            } else {
                articleDetail.datas.channelNew.isResultAttention = "0";
                attentionBtn.setBackgroundResource(R.drawable.attention_icon_normal);
                if (articleDetail.datas.channelNew.fansNum > 0) {
                    articleDetail.datas.channelNew.fansNum = articleDetail.datas.channelNew.fansNum - 1;
                    attentionCountTv.setText(String.valueOf(articleDetail.datas.channelNew.fansNum));
                }
                if (articleDetail.datas.channelNew.human > 0) {
                    articleDetail.datas.channelNew.human = articleDetail.datas.channelNew.human - 1;
                    hotCountTv.setText(String.valueOf(articleDetail.datas.channelNew.human));
                }
            }
            // Lets the next tap on the follow button send a new request.
            attentionPending = false;
        }
    };

    /**
     * 预告分享
     */
    private void onClickShare() {
        // Needs loaded detail; the image is added only when the herald has one, and the page opens
        // with no animation.
        if (articleDetail != null && articleDetail.datas != null) {
            Bundle bundle = new Bundle();
            bundle.putString("shareContent", articleDetail.datas.herald.content);
            bundle.putString("shareTitle", articleDetail.datas.herald.title);
            bundle.putString("shareTargetUrl", ApiType.URL_HTML5 + "preVideo/" + heraldId);
            if (articleDetail.datas.herald.img != null) {
                bundle.putString("shareImage", articleDetail.datas.herald.img);
            }
            openPage("share", bundle, Anims.NONE);
        }
    }

    @Event(R.id.head_top_img_share)
    private void share(View v) {//这个是顶部的分享按钮
        onClickShare();
    }

    /**
     * Header 关注event
     */
    @Event(R.id.attention_btn)
    private void onClickAttention(View view) {
        // Taps are ignored until the channel data has loaded.
        if (articleDetail == null || articleDetail.datas == null || articleDetail.datas.channelNew == null) {
            return;
        }
        // The flag turns true here, so further taps do nothing until the reply or an error clears
        // it.
        if (!attentionPending) { //如果没有请求，发起请求
            attentionPending = !attentionPending;

            this.showProgressDialog("正在发送请求...");

            RequestParams params = new RequestParams();
            params.put("channelId", articleDetail.datas.channelNew.id);
            params.put("deviceId", DeviceUtils.getDeviceId());

            if (KvCache.getUser() != null) {
                params.put("userId", KvCache.getUser().userid);
            }
            // Sends 0 to unfollow when currently followed and 1 to follow; the handler applies
            // whatever status comes back.
            if ("1".equals(articleDetail.datas.channelNew.isResultAttention)) { //取消关注
                params.put("attentionOpt", 0);
            } else { //关注
                params.put("attentionOpt", 1);
            }

            execApi(ApiType.ATTENTION_MASTER, params);
        }
    }

    /**
     * Each tick takes one second off the shared fields instead of reading millisUntilFinished;
     * onFinish does nothing.
     */
    class MyTime extends CountDownTimer {

        public MyTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // One second is taken with borrowing: 5 minutes 0 seconds becomes 4 minutes 59
            // seconds, and 1 day 0:00:00 becomes 0 days 23:59:59.
            if (seconds > 0) {
                seconds--;
            } else if (seconds == 0 && minutes > 0) {
                minutes--;
                seconds = 59;
            } else if (seconds == 0 && minutes == 0 && hours > 0) {
                hours--;
                minutes = 59;
                seconds = 59;
            } else if (seconds == 0 && minutes == 0 && hours == 0) {
                if (days > 0) {
                    days--;
                    hours = 23;
                    minutes = 59;
                    seconds = 59;
                } else {
                    // At all zeros the fields stay at zero on every later tick.
                    days = 0;
                    hours = 0;
                    minutes = 0;
                    seconds = 0;
                }
            }

            RndLog.e(identifier, "day:" + days + " hour :" + hours + " min:" + minutes + "sec"
                    + seconds);

            // untilStartSeconds is not updated by ticks, so this depends on the value from the
            // last response plus whether the split has reached all zeros.
            if ((untilStartSeconds > 0)
                    && !(days == 0 && hours == 0 && minutes == 0 && seconds == 0)) {
                // Days, hours, minutes and seconds are rewritten at every value, zero included.
                // Values below 10 get a leading "0", for example 7 shows
                // as "07".
                if (days >= 0) {
                    daysTxt.setText("" + days);
                    if (days < 10) {
                        daysTxt.setText("0" + days);
                    }
                }
                if (hours >= 0) {
                    hoursTxt.setText("" + hours);
                    if (hours < 10) {
                        hoursTxt.setText("0" + hours);
                    }
                }
                if (minutes >= 0) {
                    minutesTxt.setText("" + minutes);
                    if (minutes < 10) {
                        minutesTxt.setText("0" + minutes);
                    }
                }
                if (seconds >= 0) {
                    secondsTxt.setText("" + seconds);
                    if (seconds < 10) {
                        secondsTxt.setText("0" + seconds);
                    }
                }
            } else {
                // Once the countdown reaches zero, or the start has passed, zeros and the started
                // text are shown.
                daysTxt.setText("00");
                hoursTxt.setText("00");
                minutesTxt.setText("00");
                secondsTxt.setText("00");
                beforeStartTimeTxt.setText("节目已经开始");
            }
            // 节目已结束
            if (untilEndSeconds < 0) {
                // Overrides the started text; untilEndSeconds is also fixed at load time, so this
                // happens only if the end was already past on load.
                beforeStartTimeTxt.setText("节目已经结束");
                // Stops reservation taps once the show has ended.
                shareReservationBtn.setClickable(false);
            }
        }
    }

    /**
     * 倒计时
     */
    public void countDown(TextView tv, Date date) {
        long currentTime = new Date().getTime();
        long activityTime = date.getTime();
        untilStartSeconds = (activityTime - currentTime) / 1000;
        // Splits the seconds into units, for example 90061 seconds gives 1 day, 1 hour, 1 minute,
        // 1 second.
        days = untilStartSeconds / (60 * 60 * 24);
        hours = (untilStartSeconds % (60 * 60 * 24) / (3600));
        minutes = (untilStartSeconds % (60 * 60 * 24) % 3600 / 60);
        seconds = (untilStartSeconds % (60 * 60 * 24) % 3600 % 60);
        RndLog.e(identifier, "day:" + days + " hour :" + hours + " min:" + minutes + "sec"
                + seconds);
        // Checks run in order: ended hides the label, then started, then the largest nonzero unit
        // is shown alone; under one minute the label says it starts soon. Negative fields after
        // the start never reach the unit branches.
        if (untilEndSeconds <= 0) {//节目已经结束
            tv.setVisibility(View.GONE);
        } else if (untilStartSeconds < 0) {//节目已经开始
            tv.setText("节目已经开始");
        } else if (days > 0) {//离节目开始还有几天
            tv.setText("距离节目开始还有" + days + "天");
        } else if (days == 0 && hours > 0) {
            tv.setText("距离节目开始还有" + hours + "小时");
        } else if (days == 0 && hours == 0 && minutes > 0) {
            tv.setText("距离节目开始还有" + minutes + "分钟");
        } else if (days == 0 && hours == 0 && minutes == 0) {//节目马上开始
            tv.setText("节目马上开始");
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode,
                                 Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 加载数据
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 加载数据
        initData();
    }

    @Override
    public void onClick(View v) {
        // Only the reservation button is handled here.
        if (v == shareReservationBtn) {//预约
            //直播预告预约按钮
            if (!isLogin()) {//先登录
                // Nothing is sent unless isLogin returns true.
                return;
            }
            if (articleDetail != null && articleDetail.datas != null) {
                // Reservations change only before the start; afterwards taps do nothing.
                if (untilStartSeconds >= 0) {
                    showProgressDialog("正在发送请求...");
                    RequestParams params = new RequestParams();
                    params.put("heraldId", articleDetail.datas.herald.id);

                    if (KvCache.getUser() != null) {
                        params.put("memberId", KvCache.getUser().userid);
                    }
                    params.put("videoId", videoId);
                    params.put("actEnd", articleDetail.datas.herald.actEnd);
                    // Sends the status as it stands before the flip: 1 asks to cancel and 0 asks
                    // to reserve.
                    params.put("type", articleDetail.datas.herald.isNoHerald);
                    execApi(ApiType.LIVE_APPOINTMENT, params);
                    // The label and colour flip at once without waiting for the reply, and
                    // onResponsed does not undo them.
                    if (1 == articleDetail.datas.herald.isNoHerald) {
                        //取消预约
                        articleDetail.datas.herald.isNoHerald = 0;
                        shareReservationBtn.setText("预约");
                        shareReservationBtn.setBackgroundColor(Color.parseColor("#CDA467"));
                    } else {
                        //预约
                        shareReservationBtn.setText("取消预约");
                        shareReservationBtn.setBackgroundColor(Color.parseColor("#7C7C7C"));
                        articleDetail.datas.herald.isNoHerald = 1;
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        // The timer stops while the page is hidden; onResume reloads, and the next detail response
        // starts a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
