/*
 * Slides a share panel up from the bottom of the screen, lets the user pick one of five social
 * platforms, and slides the panel back down on close. The arguments supply the text, title, target
 * link and image address; the image address is rewritten once and wrapped in a UMImage that every
 * platform handler reuses. Each platform tap passes the same content to a ShareAction with the
 * shared listener, which reports the outcome by toast, and then leaves the page at once.
 * frameShown and backPressEnabled gate closing: nothing closes until the slide-in has ended, and a
 * back press starts the slide-out at most once until it finishes.
 */
package com.weltevan.cn.fragment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;

/**
 * 分享组件
 */
@ContentView(R.layout.fragment_share)
public class ShareFragment extends PageFragment {

    /**
     * The panel that both animations move; its measured height sets how far they travel.
     */
    @ViewInject(R.id.rl_share_frame)
    private RelativeLayout shareFrame;                  // 分享的布局
    /**
     * Set true only when the slide-in ends and never set false here; closeAnimation and the back
     * press both do nothing while it is false.
     */
    private boolean frameShown = false;                 // 分享页面的显示状态
    /**
     * Zero until the posted measurement runs, then the panel's height in pixels, used as the
     * off-screen offset for both slides.
     */
    private int frameHeight;                            // 分享页面的高度
    /**
     * Cleared by the first back press after the slide-in and restored only when the slide-out ends, so repeated
     * presses cannot start a second close animation.
     */
    private boolean backPressEnabled = true;            // 是否响应[返回]按键

    private String shareContent;                        // 分享的内容

    private String shareTitle;                          // 标题
    private String shareTargetUrl;                      // 链接
    private UMImage shareMedia;                         // 图片
    /**
     * Null when the argument is missing; after onViewCreated it holds either the rewritten
     * argument or the default image address.
     */
    private String shareImageUrl;                              // 图片地址
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only queues the measurement and slide-in; they run after layout, once the panel has a
        // real height.
        mesureView();

        // Without arguments every share field stays null except the image, which falls back to the
        // default below.
        Bundle bundle = getArguments();
        if (bundle != null) {
            shareContent = bundle.getString("shareContent");

            shareTitle = bundle.getString("shareTitle");
            shareTargetUrl = bundle.getString("shareTargetUrl");
            shareImageUrl = bundle.getString("shareImage");
            // Rewriting applies only to an address that was passed in: the host prefix is swapped
            // wherever it occurs and a fixed suffix is always appended, so an address without that
            // prefix still gets the suffix.
            if (shareImageUrl != null) {
                shareImageUrl = shareImageUrl.replace("http://img.sample.example","http://media.sample.example");
                shareImageUrl = new StringBuilder(shareImageUrl).append("@1200w_2000h_500.jpg").toString();
            }
        }
        initSharePlatform();
        // The default is set after the rewrite block, so it is used as given, with no suffix.
        if (shareImageUrl == null) {
            shareImageUrl = "http://img.sample.example/browpictures/ic_launcher.png";
        }
        // Built once here and reused by all five share handlers.
        shareMedia = new UMImage(getActivity(), shareImageUrl);


    }

    // ************* 事件监听-响应事件 **************

    @Event(R.id.layout_share_frame)
    private void closeShareFrame(View view) {
        // Has no effect until the slide-in has ended, because closeAnimation checks frameShown.
        closeAnimation();
    }

    //************** 图片分享到微信好友 **************//
    @Event(R.id.ll_share_wx_friends)
    private void shareToWxFriend(View v) {
        // All five handlers send the same title, link, image and text and differ only in the
        // platform constant; the outcome comes back later through shareListener.
        new ShareAction(getAttachedActivity())
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)
                .withTitle(shareTitle)
                .withTargetUrl(shareTargetUrl)
                .withMedia(shareMedia)
                .withText(shareContent)
                .share();
        // The page is popped right after the share starts, without the slide-out animation; each
        // handler below does the same.
        popToBack();
    }

    //************** 图片分享到微信朋友圈 **************//
    @Event(R.id.ll_share_wx_circle)
    private void shareToWxFriendCircle(View v) {
        new ShareAction(getAttachedActivity())
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .withTitle(shareTitle)
                .withTargetUrl(shareTargetUrl)
                .withMedia(shareMedia)
                .withText(shareContent)
                .share();
        popToBack();
    }

    //************** 图片分享到QQ朋友 **************//
    @Event(R.id.ll_share_qq_friends)
    private void shareToQQFriend(View v) {
        new ShareAction(getAttachedActivity())
                .setPlatform(SHARE_MEDIA.QQ)
                .setCallback(shareListener)
                .withTitle(shareTitle)
                .withTargetUrl(shareTargetUrl)
                .withMedia(shareMedia)
                .withText(shareContent)
                .share();
        popToBack();
    }

    //************** 图片分享到QQ空间 **************//
    @Event(R.id.ll_share_qq_zone)
    private void shareToQQZone(View v) {
        new ShareAction(getAttachedActivity())
                .setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(shareListener)
                .withTitle(shareTitle)
                .withTargetUrl(shareTargetUrl)
                .withMedia(shareMedia)
                .withText(shareContent)
                .share();
        popToBack();
    }
    //************** 图片分享到新浪微博 **************//
    @Event(R.id.ll_share_xl_blog)
    private void shareToXLBlog(View v) {
        new ShareAction(getAttachedActivity())
                .setPlatform(SHARE_MEDIA.SINA)
                .setCallback(shareListener)
                .withTitle(shareTitle)
                .withTargetUrl(shareTargetUrl)
                .withMedia(shareMedia)
                .withText(shareContent)
                .share();
        popToBack();
    }



    // *****************函数区域**********************

    /**
     * 延迟执行，以获得分享布局的高度
     */
    private void mesureView() {
        // Posting defers the code until the view has been laid out, so getHeight returns the real
        // height instead of zero.
        shareFrame.post(new Runnable() {
            @Override
            public void run() {
                frameHeight = shareFrame.getHeight();

                // 从布局的底部到当前的位置的动画
                TranslateAnimation animation = new TranslateAnimation(0, 0, frameHeight, 0);
                // 设置动画时间
                animation.setDuration(300);
                // The panel starts shifted down by its full height; for example, a 600 px panel
                // starts 600 px below its resting place and reaches offset 0 after 300 ms.
                shareFrame.startAnimation(animation);
                // Made visible after the animation is set within the same runnable, so the first
                // frame drawn is already the offset one.
                shareFrame.setVisibility(View.VISIBLE);

                // 检测动画的执行状态
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Only from this point can the panel be closed, by a tap or a back press.
                        frameShown = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * 关闭分享页面
     */
    private void closeAnimation() {
        // Ignored while the slide-in is still running, so a close cannot interrupt it.
        if (frameShown) {

            // 从当前的位置到布局的底部的动画
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, frameHeight);
            // 设置动画时间
            animation.setDuration(500);
            // 设置动画完成后是否停在结束关键帧,fillAfter为true,动画执行结束后View将保持在动画结束位置
            animation.setFillAfter(true);
            // Moves from the resting place down by frameHeight over 500 ms; fillAfter keeps the
            // panel off-screen at the end instead of snapping back before the page pops.
            shareFrame.startAnimation(animation);

            // 检测动画的执行状态
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The page is popped only once the panel is fully off-screen, and
                    // backPressEnabled is restored afterwards.
                    popToBack();
                    backPressEnabled = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    private void initSharePlatform() {
    }

    @Override
    public boolean onBackPressedPre() {
        // Both flags must be set: frameShown blocks presses during the slide-in, and
        // backPressEnabled blocks presses while the slide-out runs.
        if (backPressEnabled && frameShown) {
            closeAnimation();
            // Cleared after closeAnimation has started, so further presses are ignored until its
            // end listener restores the flag.
            backPressEnabled = false;
        }

        // Returns true on every press, including presses ignored during the slide-in.
        return true;
    }

    /**
     * Shared by all five ShareAction calls; each callback logs the platform and shows a toast, and
     * only a successful result also sends a broadcast with a fixed action so that registered
     * receivers can react.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            Toast.makeText(getAttachedActivity(), " 分享成功啦", Toast.LENGTH_SHORT).show();
            getAttachedActivity().sendBroadcast(new Intent("com.xiaozaiwh.share.live"));
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.d("plat","platform"+platform);
            Toast.makeText(getAttachedActivity(), " 分享失败啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            Toast.makeText(getAttachedActivity(), " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    };
}
