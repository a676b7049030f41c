/*
 * Shows a pull-to-refresh list of on-demand videos whose query depends on the integer "type"
 * extra, and offers a search box that hands its keyword to DemandSearchResultActivity. OnActCreate
 * reads the type and the logged-in user, builds the views, then asks for page 1 through loadData,
 * which maps the type to an API and a videotype value. Replies reach onResponsed, which uses the
 * loadingMore flag set by the refresh listener to either replace or append rows in videoLists, the
 * list the adapter was built on, and records the next page number. Both reply callbacks call
 * completeRefresh so the list leaves its loading state.
 */
package com.weltevan.cn.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.ListViewAdapterDemandContent;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.protocol.beans.VideoBean;
import com.weltevan.cn.protocol.beans.VideoList;
import com.weltevan.cn.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播 视频 列表
 */
public class DemandContentActivity extends BaseActivity {

    private ListViewAdapterDemandContent listAdapter;// 视频列表的adapter
    /**
     * Shared with listAdapter from initView onward, so rows change only by clearing or adding to
     * this list and then calling notifyDataSetChanged.
     */
    private List<VideoList> videoLists = new ArrayList<>();// 要显示到视频列表的集合

    /**
     * Starts at 1, the page requested on create; after each reply with data it becomes the
     * server's returned pageno plus one.
     */
    private int nextPage = 1; // 获取下一页数据的时候需要用到的页码
    private User user;// 现在登录的用户
    private ImageView searchIcon; // 搜索 放大镜图标
    private EditText searchEdit; // 搜索输入框

    private int contentType; // 通过intent传递过来的type
    private RefreshListView demandListView; // 要显示的内容
    private boolean loggedIn;
    private View backView; // 搜索 返回
    private ImageView topImage; // 回到顶部按钮

    @Override
    public int getLayout() {
        return R.layout.demand_shi_content;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        showProgressDialog();

        // The extra must be present and hold an Integer; unboxing a missing value throws a
        // NullPointerException before any view exists.
        contentType = (Integer) getIntent().getExtras().get("type");
        // user stays null when not logged in, which makes type 3 skip its request in loadData.
        loggedIn = isLogin();
        if (loggedIn) {
            user = Store.UserCacheUtil.queryMe();
        } else {
            user = null;
        }
        initView();
        RequestParams params = new RequestParams();
        params.put("pageno", nextPage);
        loadData(params);
        disMissDialog();
    }

    /**
     * Set by the refresh listener before each loadData call and read in onResponsed: true appends
     * the page, false replaces the rows.
     */
    private boolean loadingMore;

    private void loadData(RequestParams params) {
        showProgressDialog("正在加载数据...");
        // Types 1 and 3 send videotype "2" and types 2 and 4 send "1"; types 1 and 2 call
        // RECOMMEND_VIDEO, types 3 and 4 call ATTENTION_VIDEO with a userid, and any other type
        // sends no request.
        if (contentType == 1) {
            params.put("videotype", "2");
            execApi(ApiType.RECOMMEND_VIDEO, params);
        } else if (contentType == 2) {
            params.put("videotype", "1");
            execApi(ApiType.RECOMMEND_VIDEO, params);
        } else if (contentType == 3) {
            params.put("videotype", "2");
            if (user != null) {
                String userid = user.userid;
                params.put("userid", userid);
                execApi(ApiType.ATTENTION_VIDEO, params);
            } else {
                // With no user no reply will arrive to end the pull, so the list's refresh state
                // and the dialog are closed here directly.
                demandListView.completeRefresh();
                disMissDialog();
            }
        } else if (contentType == 4) {
            params.put("videotype", "1");
            // Type 4 takes the id from RndApplication.currentUser rather than from user, and sends an empty
            // string when that is null.
            params.put("userid", RndApplication.currentUser == null ? "" : RndApplication.currentUser.userid);
            execApi(ApiType.ATTENTION_VIDEO, params);
        }
    }

    private void initView() {
        searchIcon = (ImageView) findViewById(R.id.sort_search_fdj);
        searchEdit = (EditText) findViewById(R.id.et_search);
        backView = findViewById(R.id.sort_search_back);
        topImage = (ImageView) findViewById(R.id.img_top);
        topImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps back to the first row and hides the button at once, without waiting for a
                // scroll callback.
                demandListView.setSelection(0);
                topImage.setVisibility(View.GONE);
            }
        });
        demandListView = (RefreshListView) findViewById(R.id.demand_content_listview);
        listAdapter = new ListViewAdapterDemandContent(this, videoLists);
        demandListView.setAdapter(listAdapter);

        // 设置点击事件
        setViewClick(R.id.sort_search_back);
        setViewClick(R.id.sort_search_fdj);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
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

        demandListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                loadingMore = false;
                RequestParams params = new RequestParams();
                // A pull-down asks for page 0 rather than nextPage, and loadingMore false makes
                // its reply replace all rows.
                params.put("pageno", 0);
                loadData(params);

            }

            @Override
            public void onLoadingMore() {
                showProgressDialog("正在加载...");
                // The flag is set before loadData so the reply is appended; nextPage comes from
                // the last reply that had data.
                loadingMore = true;
                RequestParams params = new RequestParams();
                params.put("pageno", nextPage);
                loadData(params);
            }
        });
        demandListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // FLING has no break, so all three states run the same check.
                    case SCROLL_STATE_FLING://惯性滚动:2

                    case SCROLL_STATE_IDLE://停止滚动:0
                    case SCROLL_STATE_TOUCH_SCROLL://触摸滚动:1
                        // Positions 1 and 2 match neither test, so the button keeps its last state
                        // there; scrolling up from row 5 to row 2 leaves it shown until row 0 is
                        // reached.
                        if (demandListView.getFirstVisiblePosition() >= 3) {
                            topImage.setVisibility(View.VISIBLE);
                        }
                        if (demandListView.getFirstVisiblePosition() == 0) {
                            topImage.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    protected void performSearch() {
        String keyword = searchEdit.getText().toString().trim();// 获取搜索关键字.
        Intent intent = new Intent(DemandContentActivity.this, DemandSearchResultActivity.class);
        intent.putExtra("searchKey", keyword);
        startActivity(intent);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.sort_search_fdj:
                performSearch();
                break;
            case R.id.sort_search_back:
                finish();
                break;
        }
    }

    @Override
    public void onResponsed(Request req) {
        // 处理返回的数据
        demandListView.completeRefresh();
        // A null bean or null datas leaves the rows and nextPage unchanged.
        VideoBean vb = (VideoBean) req.getData();
        if (vb != null && vb.datas != null) {
            // With a reply carrying pageno 3, the next load-more asks for page 4; this runs even
            // when the returned list is empty.
            nextPage = (vb.datas.pageno + 1);
            // An empty page keeps the current rows, even after a pull-down refresh.
            if (vb.datas.videolist != null && vb.datas.videolist.size() > 0) {
                if (loadingMore) {
                    videoLists.addAll(vb.datas.videolist);
                } else {
                    videoLists.clear();
                    videoLists.addAll(vb.datas.videolist);
                }
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResponsedError(Request req) {
        // Only ends the refresh state; rows, nextPage and loadingMore stay as they were.
        demandListView.completeRefresh();
    }
}
