/*
 * Runs a video search for the keyword passed as the "searchKey" extra and shows the results in a
 * pull-to-refresh list, with a title box for new searches. loadData sends SEARCH_VIDEO with only
 * the key, and load-more sends the key plus the page after the last reply's pageno. onResponsed
 * stores each reply in result and, depending on the loadingMore flag, either appends to videoList
 * or builds a fresh adapter on the new list; searches typed into the box go through the same path.
 */
package com.weltevan.cn.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.ThirdSortSearchAdapter;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.VideoBean;
import com.weltevan.cn.protocol.beans.VideoList;
import com.weltevan.cn.widget.RefreshListView;

import java.util.List;

public class DemandSearchResultActivity extends BaseActivity {

    private RefreshListView resultListView; // 搜索结果列表
    private ThirdSortSearchAdapter adapter;
    private View searchIcon; //  搜索图标 放大镜
    private String keyword; // 搜索关键字
    private List<VideoList> videoList;
    private EditText titleEdit;
    private ImageView clearIcon;

    @Override
    public int getLayout() {
        return R.layout.demand_search_result;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // A null or empty keyword leaves the title box blank, but the search in initView still
        // runs with it.
        keyword = getIntent().getExtras().getString("searchKey");
        initView();
        setOnClick();
    }

    private void setOnClick() {
        // 搜索结果界面 点击事件.
        setViewClick(R.id.demand_search_result_cancle);
        setViewClick(R.id.search_clear);
        setViewClick(R.id.sort_search_fdj);
        titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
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
        resultListView
                .setOnRefreshListener(new RefreshListView.OnRefreshListener() {

                    @Override
                    public void onPullDownRefresh() {
                        loadingMore = false;
                        loadData();
                    }

                    @Override
                    public void onLoadingMore() {
                        // Before any reply, or after one whose data was null, load-more falls back
                        // to a first-page search instead of reading a page number from result.
                        if (result == null) {
                            loadingMore = false;
                            loadData();
                            return;
                        }
                        loadingMore = true;
                        showProgressDialog();
                        RequestParams params = new RequestParams();
                        params.put("key", keyword);
                        // The page follows the last reply: after a reply with pageno 2 this asks
                        // for page 3.
                        params.put("pageno", result.datas.pageno + 1);
                        execApi(ApiType.SEARCH_VIDEO, params);
                    }
                });
    }

    private void initView() {
        resultListView = (RefreshListView) findViewById(R.id.demand_search_result_lv);
        searchIcon = findViewById(R.id.sort_search_fdj);
        titleEdit = (EditText) findViewById(R.id.demand_search_result_title);
        clearIcon = (ImageView) findViewById(R.id.search_clear);
        if (!TextUtils.isEmpty(keyword))
            titleEdit.setText(keyword);
        // The first search starts here, after the title is filled but before setOnClick attaches
        // the list listeners.
        loadData();
    }

    /**
     * Overwritten by every successful reply, load-more or not, so it holds the page number of the
     * most recent response.
     */
    private VideoBean result;
    private boolean loadingMore;

    private void loadData() {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("key", keyword);
        execApi(ApiType.SEARCH_VIDEO, params);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.sort_search_fdj:
                performSearch();
                break;
            case R.id.search_clear:
                titleEdit.setText("");
                break;
            case R.id.demand_search_result_cancle:
                finish();
                break;
        }
    }

    @Override
    public void onResponsed(Request req) {
        result = (VideoBean) req.getData();
        if (loadingMore) {
            if (result != null
                    && result.datas.videolist != null
                    && result.datas.videolist.size() > 0) {
                videoList.addAll(result.datas.videolist);
                adapter.notifyDataSetChanged();
            }
        } else {
            // An empty first page clears the previous rows and keeps their adapter.
            if (result != null
                    && result.datas.videolist != null
                    && result.datas.videolist.size() > 0) {
                // videoList becomes the reply's own list, and later pages are appended into that
                // same object.
                videoList = result.datas.videolist;
                // A new adapter for each fresh search drops all rows from the previous keyword.
                adapter = new ThirdSortSearchAdapter(this, videoList);
                resultListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else if (adapter != null) {
                videoList.clear();
                adapter.notifyDataSetChanged();
            }
        }
        // Runs after either branch, including when nothing was added.
        resultListView.completeRefresh();
    }

    @Override
    public void onResponsedError(Request req) {
        // Leaves result and the rows unchanged, so the next load-more asks for the same page
        // again.
        resultListView.completeRefresh();
    }

    /**
     * 实现搜索
     */
    protected void performSearch() {
        // Changing keyword here also changes what later load-more calls send.
        keyword = titleEdit.getText().toString().trim();// 获取搜索关键字.
        loadingMore = false;
        loadData();
    }

}
