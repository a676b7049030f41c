/*
 * Search landing screen that shows the first two newest and first two hottest videos as
 * image-and-name tiles, and starts a keyword search in DemandSearchResultActivity. OnActCreate
 * builds the views and sends the NEW_VIDEO and HOT_VIDEO requests together; each reply is stored
 * in its own field, saved to its Store cache, and followed by setData, which redraws both sections
 * from whatever fields are set. If a request fails, both fields are reloaded from the cache
 * instead. Tile clicks open VideoDemandActivity with the matching VideoList entry, behind the same
 * size checks setData uses.
 */
package com.weltevan.cn.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.VideoBean;

/**
 * 搜索
 */
public class DemandSearchActivity extends BaseActivity {
    /**
     * Set by onResponsed or onResponsedError and read by setData and the tile clicks; null until
     * one of those runs.
     */
    private VideoBean newVideos;
    private VideoBean hotVideos;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private ImageView newImageLeft, newImageRight, hotImageLeft, hotImageRight;
    private TextView newNameLeft, newNameRight, hotNameLeft, hotNameRight;
    private EditText keyEdit;
    private ImageView searchIcon;

    @Override
    public int getLayout() {
        return R.layout.actvity_demand_search;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("搜索");
        initView();
        // Both requests go out without waiting for each other, so replies can come in either
        // order; setData checks each field for null.
        loadData();
    }

    private void loadData() {
        execApi(ApiType.NEW_VIDEO, new RequestParams());
        execApi(ApiType.HOT_VIDEO, new RequestParams());
    }

    private void initView() {
        searchIcon = (ImageView) findViewById(R.id.sort_search_fdj);
        keyEdit = (EditText) findViewById(R.id.demand_search_key);

        newImageLeft = (ImageView) findViewById(R.id.demand_search_new_two_iv);
        newNameLeft = (TextView) findViewById(R.id.demand_search_new_name);
        newNameRight = (TextView) findViewById(R.id.demand_search_new_name_right);
        newImageRight = (ImageView) findViewById(R.id.demand_search_new_two_iv_right);

        hotImageLeft = (ImageView) findViewById(R.id.demand_search_hot_two_iv);
        hotImageRight = (ImageView) findViewById(R.id.demand_search_hot_two_iv_right);

        hotNameLeft = (TextView) findViewById(R.id.demand_search_hot_name);
        hotNameRight = (TextView) findViewById(R.id.demand_search_hot_name_right);
        setOnClick();
    }


    private void setData() {
        // A non-null bean must carry non-null datas and videolist, since only the size is checked.
        // Index 0 fills the left tile and index 1 the right, so with one video the right tile
        // keeps its layout default.
        if (newVideos != null && newVideos.datas.videolist.size() > 0) {
            // Each videoimg is appended to ApiType.URL_SERVER to form the URL handed to the
            // loader.
            imageLoader.displayImage(ApiType.URL_SERVER + newVideos.datas.videolist.get(0).videoimg, newImageLeft);
            newNameLeft.setText(newVideos.datas.videolist.get(0).videoname);
            if (newVideos.datas.videolist.size() > 1) {
                imageLoader.displayImage(ApiType.URL_SERVER + newVideos.datas.videolist.get(1).videoimg, newImageRight);
                newNameRight.setText(newVideos.datas.videolist.get(1).videoname);
            }
        }

        // The hot section follows the same rules, so a reply for one list also redraws the other
        // from its current field.
        if (hotVideos != null && hotVideos.datas.videolist.size() > 0) {
            imageLoader.displayImage(ApiType.URL_SERVER + hotVideos.datas.videolist.get(0).videoimg, hotImageLeft);
            hotNameLeft.setText(hotVideos.datas.videolist.get(0).videoname);
            if (hotVideos.datas.videolist.size() > 1) {
                imageLoader.displayImage(ApiType.URL_SERVER + hotVideos.datas.videolist.get(1).videoimg, hotImageRight);
                hotNameRight.setText(hotVideos.datas.videolist.get(1).videoname);
            }
        }
    }

    private void setOnClick() {
        setViewClick(R.id.sort_search_fdj);
        setViewClick(R.id.sort_search_back);

        // The four tiles route through OnViewClick, where each checks that its index exists before
        // opening a video.
        setViewClick(R.id.demand_search_new_two_iv);
        setViewClick(R.id.demand_search_new_two_iv_right);
        setViewClick(R.id.demand_search_hot_two_iv);
        setViewClick(R.id.demand_search_hot_two_iv_right);
        // Only the keyboard's search action starts a search; other actions return false and go on
        // to the editor's own handling.
        keyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean b = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    b = true;
                }
                return b;
            }
        });

    }

    /**
     * 实现搜索
     */
    protected void performSearch() {
        // The trimmed keyword is passed on even when empty, and the results screen searches with
        // it as given.
        String keyword = keyEdit.getText().toString().trim();// 获取搜索关键字.
        Intent intent = new Intent(DemandSearchActivity.this, DemandSearchResultActivity.class);
        intent.putExtra("searchKey", keyword);
        startActivity(intent);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.sort_search_fdj:
                performSearch();
                break;
            case R.id.demand_search_new_two_iv: //最新
            {
                // Left tiles need size > 0 and right tiles size > 1, so tapping a tile with no
                // video behind it does nothing.
                if (newVideos != null && newVideos.datas.videolist.size() > 0) {
                    Intent i = new Intent(this, VideoDemandActivity.class);
                    // putExtra takes the VideoList entry as an extra, so the type must be
                    // Serializable or Parcelable.
                    i.putExtra("video", newVideos.datas.videolist.get(0));
                    startActivity(i);
                }
                break;
            }
            case R.id.demand_search_new_two_iv_right: //最新右边
            {
                if (newVideos != null && newVideos.datas.videolist.size() > 1) {
                    Intent i = new Intent(this, VideoDemandActivity.class);
                    i.putExtra("video", newVideos.datas.videolist.get(1));
                    startActivity(i);
                }
                break;
            }
            case R.id.demand_search_hot_two_iv: //最热
            {
                if (hotVideos != null && hotVideos.datas.videolist.size() > 0) {
                    Intent i = new Intent(this, VideoDemandActivity.class);
                    i.putExtra("video", hotVideos.datas.videolist.get(0));
                    startActivity(i);
                }
                break;
            }
            case R.id.demand_search_hot_two_iv_right: //最热右边
            {
                if (hotVideos != null && hotVideos.datas.videolist.size() > 1) {
                    Intent i = new Intent(this, VideoDemandActivity.class);
                    i.putExtra("video", hotVideos.datas.videolist.get(1));
                    startActivity(i);
                }
                break;
            }
            case R.id.sort_search_back:
                finish();
                break;
        }
    }

    @Override
    public void onResponsed(Request req) {
        if (req.getApi() == ApiType.NEW_VIDEO) { // 最新
            newVideos = (VideoBean) req.getData();
            // Caching each successful reply is what lets onResponsedError show the last stored
            // lists when a later request fails.
            Store.NewVideoCacheUtil.save(newVideos);
        } else if (req.getApi() == ApiType.HOT_VIDEO) { // 最热
            hotVideos = (VideoBean) req.getData();
            Store.HotVideoCacheUtil.save(hotVideos);
        }
        // Runs after either reply, so the first reply paints one section and the second paints
        // both.
        setData();
    }

    @Override
    public void onResponsedError(Request req) {
        // A failure of either request replaces both fields with their cached copies, even one
        // whose request already succeeded.
        newVideos = Store.NewVideoCacheUtil.query();
        hotVideos = Store.HotVideoCacheUtil.query();
        setData();
    }
}
