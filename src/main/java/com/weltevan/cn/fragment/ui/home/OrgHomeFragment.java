/*
 * Shows one organization's detail page: a blurred header image, its name, fan and popularity
 * counts, a follow toggle, a live indicator and three tabbed child pages in a ViewPager. The id
 * arrives in the "orgid" argument and reaches every child page as "channelId" through one shared
 * Bundle. Requests go out through execApi and their replies come back in onResponsed: GET_ORG_INFO
 * fills orgInfo and the header, ATTENTION_ORG stores the new follow state and adjusts the counts
 * locally, and CHANNEL_VIDEO_REPLAY opens the video page. The radio group and the pager keep each
 * other in step, and each page change resumes the selected child page and pauses the rest.
 */
package com.weltevan.cn.fragment.ui.home;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.FragmentHiddenPagerAdapter;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.fragment.ui.ChannelRelatedFragment;
import com.weltevan.cn.fragment.ui.search.OrgVideoWorksFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.AttentionOrg;
import com.weltevan.cn.protocol.bean.ChannelInfo;
import com.weltevan.cn.protocol.bean.VideoReplay;
import com.weltevan.cn.protocol.beans.OrgInfo;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.utils.FastBlur;

import java.util.ArrayList;

/**
 * 机构详情
 * 
 */
@ContentView(R.layout.fragment_org_home)
public class OrgHomeFragment extends PageFragment implements View.OnClickListener {

    @ViewInject(R.id.img)
    private ImageView headerImage;
    @ViewInject(R.id.org_name_tv)
    private TextView orgNameText;
    @ViewInject(R.id.attention_btn)
    private Button attentionButton;
    @ViewInject(R.id.fans_count_tv)
    private TextView fansCountText;
    @ViewInject(R.id.hot_count_tv)
    private TextView hotCountText;
    @ViewInject(R.id.living_btn_layout)
    private LinearLayout livingButtonLayout;
    @ViewInject(R.id.living_channel_iv)
    private ImageView livingChannelImage;

    /**
     * Kept as its own reference as well as in pageFragments, so the GET_ORG_INFO reply can pass it
     * the show title and content.
     */
    private ChannelRelatedFragment relatedFragment;
    @ViewInject(R.id.viewpager_page)
    private ViewPager contentViewPager;
    private ChFragmentPagerAdapter pagerAdapter;
    private String orgId;
    /**
     * Null until the first GET_ORG_INFO reply arrives, so the follow click does nothing before
     * then; the ATTENTION_ORG branch in onResponsed reads and writes it directly.
     */
    private ChannelInfo orgInfo;
    /**
     * Starts at 0, matching the tab checked in onViewCreated; onPageSelected does nothing while
     * the position equals this value.
     */
    private int currentPageIndex;
    @ViewInject(R.id.rg_org_home_title)//标签
    private RadioGroup titleRadioGroup;

    /**
     * Position in this list is both the pager index and the tab index: 0 video works, 1 channel, 2
     * related.
     */
    private ArrayList<PageFragment> pageFragments = new ArrayList<PageFragment>();
    /**
     * One Bundle instance is handed to all three child pages, so each of them sees the same
     * "channelId".
     */
    private Bundle pageArguments = new Bundle();

    /**
     * Cleared the first time the fragment becomes visible, so later visibility changes do not
     * reload.
     */
    boolean firstLoad = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleBarBackground(Color.TRANSPARENT);

        // getArguments() must be non-null here, otherwise this line throws.
        orgId = getArguments().getString("orgid");
        pageArguments.putString("channelId", orgId);

        pageFragments.add(new OrgVideoWorksFragment());

        pageFragments.add(new OrgChannelFragment());

        relatedFragment = new ChannelRelatedFragment();
        pageFragments.add(relatedFragment);

        // Created only after all three pages are added, because getCount reads the list size.
        pagerAdapter = new ChFragmentPagerAdapter();
        contentViewPager.setAdapter(pagerAdapter);

        livingChannelImage.setBackgroundResource(R.drawable.living_animation);
        final AnimationDrawable livingAnimation = (AnimationDrawable) livingChannelImage.getBackground();
        // start() is posted to the view's queue so it runs after the view is attached, not during
        // view creation.
        livingChannelImage.post(new Runnable() {
            @Override
            public void run() {
                livingAnimation.start();
            }
        });
        // Both views send clicks to onClick, which reads the ChannelInfo tag; the tags are only
        // set once org info has loaded, so earlier clicks are ignored.
        livingButtonLayout.setOnClickListener(OrgHomeFragment.this);//点击视频
        livingChannelImage.setOnClickListener(OrgHomeFragment.this);
        // Checked before the listener below is registered, so this initial check does not move the
        // pager.
        titleRadioGroup.check(R.id.rb_org_home_title_0);//加入选中标签
        titleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {//监听标签的点击事件 点击到对应页面
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The getCurrentItem guard stops a second setCurrentItem when the check came from
                // onPageSelected; for example, swiping to page 2 checks tab 2, and the pager is
                // already on 2, so nothing happens.
                if(checkedId == R.id.rb_org_home_title_0 && contentViewPager.getCurrentItem() != 0) {
                    contentViewPager.setCurrentItem(0);
                }else if (checkedId == R.id.rb_org_home_title_1 && contentViewPager.getCurrentItem() != 1) {
                    contentViewPager.setCurrentItem(1);
                }else if (checkedId == R.id.rb_org_home_title_2 && contentViewPager.getCurrentItem() != 2) {
                    contentViewPager.setCurrentItem(2);
                }
            }
        });

        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {//滑动viewpager实现页面切换 获取当前页是哪一页
            @Override
            public void onPageSelected(int position) {
                if (OrgHomeFragment.this.currentPageIndex != position) {
                    switch (position) {//对应条件标签
                        case 0:
                            titleRadioGroup.check(R.id.rb_org_home_title_0);
                            break;
                        case 1:
                            titleRadioGroup.check(R.id.rb_org_home_title_1);
                            break;
                        case 2:
                            titleRadioGroup.check(R.id.rb_org_home_title_2);
                            break;

                        default:
                            break;
                    }

                    // Only the selected page is resumed; for position 1, pages 0 and 2 get
                    // onPagePause and page 1 gets onPageResume.
                    for (int i = 0; i < pageFragments.size(); i++) {
                        if (i == position) {
                            pageFragments.get(i).onPageResume();
                        } else {
                            pageFragments.get(i).onPagePause();
                        }
                    }
                    currentPageIndex = position;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // The first info request; setUserVisibleHint can send the same request again when the
        // fragment first becomes visible.
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first true visibility hint triggers a load; firstLoad is cleared before
        // loadData so a repeat hint cannot reload.
        if(isVisibleToUser && firstLoad) {
            firstLoad = false;
            loadData();
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.living_btn_layout
                || v.getId() == R.id.living_channel_iv) {
            // The tag is the orgInfo stored on GET_ORG_INFO; it stays null until that reply
            // arrives.
            ChannelInfo data = (ChannelInfo) v.getTag();//取出里面数据 如频道号 id

            if (data != null) {
                RequestParams params = new RequestParams();
                params.put("channelId", data.id);
                params.put("deviceId", DeviceUtils.getDeviceId());
                // The user id is added only when a user is cached, so a guest request carries just
                // channel and device ids.
                if(KvCache.getUser()!=null){
                    params.put("userId", KvCache.getUser().userid);
                }
                execApi(ApiType.CHANNEL_VIDEO_REPLAY, params);
            }
        }
    }

    /**
     * The progress dialog is shown here, and the reply is handled in the GET_ORG_INFO branch of
     * onResponsed; "userId" is added only when it is not empty.
     */
    private void loadData() {
        showProgressDialog("加载中...");
        RequestParams requestParams = new RequestParams();
        requestParams.put("channelId", orgId);
        requestParams.put("deviceId", DeviceUtils.getDeviceId());
        if(!TextUtils.isEmpty(userId)) {
            requestParams.put("userId", userId);
        }
        execApi(ApiType.GET_ORG_INFO, requestParams);//主页的所有信息
    }

    /**
     * Sends the opposite of the current follow state: when isResultAttention is "0" the option is
     * "1", and for any other value it is "0". The user goes under "memberId" here, not "userId".
     */
    @Event(value = R.id.attention_btn)
    /**
     * 点击关注
     */
    private void onClickAttention(View view) {
        if(orgInfo != null) {
            showProgressDialog("加载中...");
            RequestParams requestParams = new RequestParams();
            requestParams.put("channelId", orgId);
            requestParams.put("deviceId", DeviceUtils.getDeviceId());
            if(!TextUtils.isEmpty(userId)) {
                requestParams.put("memberId", userId);
            }
            requestParams.put("option", "0".equals(orgInfo.isResultAttention) ? "1" : "0");
            execApi(ApiType.ATTENTION_ORG, requestParams);
        }
    }

    @Override
    public void onResponsed(Request req) {
        super.onResponsed(req);

        // A single callback serves all three request types, and each branch is chosen by the
        // request's api.
        if (req.getApi() == ApiType.GET_ORG_INFO) {
            OrgInfo channel = (OrgInfo) req.getData();
            if(channel != null) {
                // Replaces orgInfo with the detail block from the reply; the two live-button tags
                // and the related page are fed from this same object.
                orgInfo = channel.datas.channelNewDetails;
                livingButtonLayout.setTag(orgInfo);
                livingChannelImage.setTag(orgInfo);
                relatedFragment.setRelated(orgInfo.showTitle, orgInfo.showContent);

                // Loads the image asynchronously and puts a blurred copy, radius 20, into the
                // header; if the load fails or returns null, the header is left unchanged.
                ImageLoader.getInstance().loadImage(orgInfo.img, new ImageLoadingListener() {
                    public void onLoadingStarted(String imageUri, View view) {}

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

                    @TargetApi(16)
                    public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            headerImage.setImageBitmap(FastBlur.doBlur(loadedImage, 20, false));
                        }
                    }

                    public void onLoadingCancelled(String imageUri, View view) {}
                });
                orgNameText.setText(orgInfo.masterName);
                initAttention();
            }
        }else if(req.getApi() == ApiType.ATTENTION_ORG) {
            AttentionOrg attention = (AttentionOrg) req.getData();
            // Broadcasts the follow change before the local state is updated.
            getAttachedActivity().sendBroadcast(new Intent("com.xiaozaiwh.attention.org"));
            // The server's result becomes the new follow state; the counts are then adjusted
            // locally instead of being fetched again.
            orgInfo.isResultAttention = attention.datas.result;//回调返回的是是否关注
            if("0".equals(attention.datas.result)) {
                // The decrement floors at 0: 5 becomes 4 and 1 or 0 become 0. A result other than
                // "0" or "1" leaves both counts unchanged.
                orgInfo.fansNum = orgInfo.fansNum > 1 ? orgInfo.fansNum - 1 : 0;
                orgInfo.human = orgInfo.human > 1 ? orgInfo.human - 1 : 0;
            }else if("1".equals(attention.datas.result)) {
                orgInfo.fansNum = orgInfo.fansNum + 1;
                orgInfo.human = orgInfo.human + 1;
            }

            initAttention();
        } else if (req.getApi().equals(ApiType.CHANNEL_VIDEO_REPLAY)) {//直播或回放信息
            // Opens the "video" page for the live entry's id and marks it as playing.
            VideoReplay videoPeplay = (VideoReplay) req.getData();

            Bundle bundle = new Bundle();
            bundle.putString("videoid", videoPeplay.datas.live.id);
            bundle.putString("deviceId", DeviceUtils.getDeviceId());
            bundle.putBoolean("isPlaying", true);
            openPage("video", bundle, Anims.DEFAULT);//进入直播页面
        }
    }

    /**
     * 显示直播/回放状态与关注按钮状态
     */
    private void initAttention() {
        // INVISIBLE instead of GONE, so the live button keeps its space in the layout when hidden.
        if ("1".equals(orgInfo.isLive)) {
            livingButtonLayout.setVisibility(View.VISIBLE);
        } else {
            livingButtonLayout.setVisibility(View.INVISIBLE);
        }
        // "0" means not followed and shows the normal icon; any other value, null included, shows
        // the followed icon.
        if ("0".equals(orgInfo.isResultAttention)) {
            attentionButton.setBackgroundResource(R.drawable.attention_icon_normal);
        } else {
            attentionButton.setBackgroundResource(R.drawable.btn_attention_icon);
        }

        fansCountText.setText("粉丝" + orgInfo.fansNum);
        hotCountText.setText("热度" + orgInfo.human);
    }

    /**
     * Serves the prebuilt pages from pageFragments through the child fragment manager.
     */
    class ChFragmentPagerAdapter extends FragmentHiddenPagerAdapter {

        public ChFragmentPagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {

            // When the base adapter yields nothing for this position, the prebuilt page at the
            // same index is used and given the shared arguments.
            Fragment f = super.getItem(position);
            if (f == null) {
                f = pageFragments.get(position);

                f.setArguments(pageArguments);
            }
            return f;
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }
    }
}
