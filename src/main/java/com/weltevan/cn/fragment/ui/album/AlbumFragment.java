/*
 * Shows one album's detail page. The header is first filled from the Album passed in the
 * arguments, then filled again when the album-detail request answers in onResponsed. Three child
 * fragments sit in a ViewPager, and both tab clicks and page swipes go through changTabStatus so
 * the highlighted tab follows the page. Collecting needs a logged-in user: without one the icon
 * opens the login page for a result, and onFragmentResult then reloads the user and the detail.
 */
package com.weltevan.cn.fragment.ui.album;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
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
import com.weltevan.cn.protocol.bean.Album;
import com.weltevan.cn.protocol.bean.AlbumDetail;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.widget.DrawableLeftTextView;

import java.util.ArrayList;

/**
 * Album detail page: a header from the arguments' Album, then the server's, plus three tabs paged
 * by albumPager. Tab index, page index and position in both lists are the same number (0 video
 * list, 1 batch download, 2 recommended).
 */
@ContentView(R.layout.fragment_album)
public class AlbumFragment extends PageFragment {
    /**
     * Argument key under which the caller must store a Serializable Album. getInitData reads it
     * without a null check, so a missing bundle or album fails there.
     */
    public static String albumKey = "album";
    /**
     * Request code passed to the login page and matched in onFragmentResult, so only that login's
     * result triggers a reload.
     */
    private static int collectLoginRequestCode = 3644;
    private BatchDownloadFragment batchDownloadFragment;
    private RecommendAlbumFragment recommendAlbumFragment;
    private Album album;

    /**
     * Read from KvCache when the view is created and again after a successful login. Null means
     * not logged in, which drops userId from the detail request and sends the collection click to
     * the login page.
     */
    private User cachedUser;
    @ViewInject(R.id.dlt_video_list)
    private DrawableLeftTextView videoListTab;
    @ViewInject(R.id.dlt_download_sum)
    private DrawableLeftTextView downloadSumTab;
    @ViewInject(R.id.dlt_recommend_video)
    private DrawableLeftTextView recommendVideoTab;

    @ViewInject(R.id.vp_album)
    private ViewPager albumPager;

    @ViewInject(R.id.iv_album_img)
    private ImageView albumImage;
    @ViewInject(R.id.tv_album_name)
    private TextView albumNameView;
    @ViewInject(R.id.tv_category_name)
    private TextView categoryNameView;
    @ViewInject(R.id.tv_channel_name)
    private TextView channelNameView;
    @ViewInject(R.id.tv_organization_name)
    private TextView organizationNameView;
    @ViewInject(R.id.tv_play_count)
    private TextView playCountView;
    @ViewInject(R.id.tv_video_count)
    private TextView videoCountView;
    @ViewInject(R.id.tv_introduce)
    private TextView introduceView;
    @ViewInject(R.id.iv_collection)
    private ImageView collectionIcon;


    private VideoListFragment videoListFragment;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Filled in tab order, so a list position equals a tab index and a pager position.
     */
    private ArrayList<DrawableLeftTextView> tabViews = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The tabs must be added before changTabStatus(0) below, because it ignores any index that
        // is not smaller than the list size.
        tabViews.add(videoListTab);
        tabViews.add(downloadSumTab);
        tabViews.add(recommendVideoTab);

        cachedUser= KvCache.getUser();

        //默认第一个
        changTabStatus(0);

        // Sets album from the arguments. The setAlbumInfo calls at the end of this method
        // dereference album, so this call must come before them.
        getInitData();

        //初始化操作，初始化fragment，添加到集合中
        //视频列表
        videoListFragment = new VideoListFragment();
        //批量下载
        batchDownloadFragment = new BatchDownloadFragment();
        //推荐视频
        recommendAlbumFragment = new RecommendAlbumFragment();


        fragments.add(videoListFragment);
        fragments.add(batchDownloadFragment);
        fragments.add(recommendAlbumFragment);
        // 预先加载的缓存页面数
        albumPager.setOffscreenPageLimit(2);
        // With an offscreen limit of two and only three pages, every child fragment stays alive.
        // The batch-download and recommend pages therefore load their data before their tab is
        // ever shown.
        albumPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));

        // Swiping only restyles the tabs. A tab click calls both changTabStatus and
        // setCurrentItem, and onPageSelected then restyles the same tab a second time.
        albumPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                changTabStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Integer.parseInt throws NumberFormatException unless videocount is a plain integer
        // string. These values come from the arguments' album, not the later server response. The
        // batch-download fragment reads albumId in its own onViewCreated.
        videoListFragment.setAlbumInfo(album.getAlbumId(), Integer.parseInt(album.videocount),album.name);
        batchDownloadFragment.setAlbumInfo(album.getAlbumId(), Integer.parseInt(album.videocount),album.name);
        recommendAlbumFragment.setAlbumId(album.getAlbumId());
    }

    /**
     * Shows the arguments' album at once, then asks the server for the full detail, which
     * onResponsed uses to refill the same views.
     */
    private void getInitData() {
        Bundle bundle = getArguments();
        album = (Album) bundle.getSerializable(albumKey);
        initView();
        loadAlbumData();
    }

    /**
     * 加载专辑数据
     */
    private void loadAlbumData() {
        // userId is added only when a user is logged in. The same request is sent again after
        // login through onFragmentResult.
        RequestParams params = new RequestParams();
        params.put("albumId", album.getAlbumId());
        if (cachedUser != null) {
            params.put("userId", cachedUser.userid);
        }
        execApi(ApiType.GET_ALBUM_DETAIL, params);
    }

    /**
     * Writes every header view from the current album, so it can run again after the detail
     * response replaces album. Empty master or organization names become empty text, and only a
     * collectStatus of exactly "1" shows the selected collection icon.
     */
    private void initView() {
        ImageLoader.getInstance().displayImage(album.img, albumImage);
        albumNameView.setText(album.name);
        //专辑分类名称
        categoryNameView.setText(album.className);
        if (TextUtils.isEmpty(album.masterName)) {
            channelNameView.setText("");
        } else {
            channelNameView.setText(album.masterName);
        }
        if (TextUtils.isEmpty(album.organizationName)) {
            organizationNameView.setText("");

        } else {
            organizationNameView.setText(album.organizationName);
        }

        if (album.collectStatus != null && album.collectStatus.equals("1")) {
            collectionIcon.setImageResource(R.drawable.btn_select_collection);
        } else {
            collectionIcon.setImageResource(R.drawable.btn_default_collection);
        }

        playCountView.setText(CommonUtils.isToWan(album.playcount));
        videoCountView.setText(CommonUtils.isToWan(album.videocount));

        introduceView.setText(album.synopsis);
    }

    /**
     * Each tab click styles its own tab and moves the pager to the same index.
     */
    @Event(R.id.dlt_video_list)
    private void clickTabVideo(View v) {
        changTabStatus(0);
        albumPager.setCurrentItem(0);
    }

    @Event(R.id.dlt_download_sum)
    private void clickTabDownload(View v) {
        changTabStatus(1);
        albumPager.setCurrentItem(1);
    }

    @Event(R.id.dlt_recommend_video)
    private void clickTabRecommed(View v) {
        changTabStatus(2);
        albumPager.setCurrentItem(2);
    }

    /**
     * 收藏专辑
     */
    @Event(R.id.iv_collection)
    private void onClickCollection(View v) {
        // Without a cached user the click only opens login. After a successful login, collecting
        // still needs another click.
        if (cachedUser == null) {
            openPageForResult(collectLoginRequestCode, "login", null, Anims.DEFAULT, true);
        } else {
            collectionAlbum();
        }
    }

    /**
     * Sends the album's current collectStatus as type, which is the state being toggled away from.
     * The icon and the local status change only in onResponsed.
     */
    private void collectionAlbum() {
        RequestParams params = new RequestParams();
        params.put("albumId", album.getAlbumId());
        params.put("memberId", cachedUser.userid);
        params.put("type", album.collectStatus);
        execApi(ApiType.COLLECTION_ALBUM, params);
    }

    /**
     * Highlights the tab at index and resets the others, picking each tab's icon by its position.
     * For index 1, tab 1 gets the selected download icon and tabs 0 and 2 get their default icons;
     * an index of 3 or more changes nothing.
     */
    private void changTabStatus(int index) {
        if (index < tabViews.size()) {

            for (int i = 0; i < tabViews.size(); i++) {
                DrawableLeftTextView tv = tabViews.get(i);
                if (i == index) {
                    tv.setTextColor(R.color.theme_color);
                    switch (i) {
                        case 0:
                            tv.setImageSource(R.drawable.album_video_select);
                            break;
                        case 1:
                            tv.setImageSource(R.drawable.album_download_selected);
                            break;
                        case 2:
                            tv.setImageSource(R.drawable.album_recommend_selected);
                            break;
                    }
                } else {
                    tv.setTextColor(R.color.gray);
                    switch (i) {
                        case 0:
                            tv.setImageSource(R.drawable.album_video_default);
                            break;
                        case 1:
                            tv.setImageSource(R.drawable.album_download_default);
                            break;
                        case 2:
                            tv.setImageSource(R.drawable.album_recommed_default);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A cancelled login, or any other request code, leaves cachedUser as it was.
        if (requestCode == collectLoginRequestCode && resultCode == Activity.RESULT_OK) {
            // Reloads the user and requests the detail again, now with userId.
            cachedUser = KvCache.getUser();
            loadAlbumData();
        }
    }

    @Override
    public void onResponsed(Request req) {
        super.onResponsed(req);
        // A detail response replaces album wholesale and redraws the header. A null payload keeps
        // the old album.
        if (req.getApi().equals(ApiType.GET_ALBUM_DETAIL)) {
            AlbumDetail detail = (AlbumDetail) req.getData();
            if (detail != null) {
                album = detail.datas.album;
                initView();
            }
        } else if (req.getApi().equals(ApiType.COLLECTION_ALBUM)) {
            // On status "1000" the stored state flips. "1" becomes "0" with the default icon;
            // anything else, including null, becomes "1" with the selected icon.
            if (req.getData().getStatus().equals("1000")) {
                if ("1".equals(album.collectStatus)) {
                    collectionIcon.setImageResource(R.drawable.btn_default_collection);
                    album.collectStatus = "0";
                } else {
                    collectionIcon.setImageResource(R.drawable.btn_select_collection);
                    album.collectStatus = "1";
                }
            }
        }

    }

    /**
     * Returns the prebuilt fragments by position, so getItem never creates new instances and the
     * list order fixes the page order.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


}
