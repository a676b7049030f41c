/*
 * Shows one category screen. It reads a category id from the launching Intent and asks the server
 * for that category's children. Depending on the returned classtype, it fills the
 * fragment_category container with either a CategoryListFragment or a VideoListFragment. The
 * server list is kept in the public classList or videoList field, and the current page is kept in
 * pageNo. The search box and the magnifier both pass the trimmed query to
 * DemandSearchResultActivity. Responses that arrive after onDestroy are dropped through the
 * destroyed flag.
 */
package com.weltevan.cn.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.demand.CategoryListFragment;
import com.weltevan.cn.fragment.demand.VideoListFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.CategoryChildResponse;
import com.weltevan.cn.protocol.beans.Classlist;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.protocol.beans.VideoList;

import java.util.List;

/**
 * 分类页面
 */

@ContentView(R.layout.activity_sort_search)
public class CategoryActivity extends BaseActivity {
    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // The Intent must carry an extras Bundle whose "id" value is a String. With no extras this
        // chain throws, and a non-String value fails the cast.
        categoryId = (String) getIntent().getExtras().get("id");
        searchEditText = (EditText) findViewById(R.id.et_search);
        searchButton = (ImageView) findViewById(R.id.sort_search_fdj);
        backButton = findViewById(R.id.sort_search_back);

        setOnClick();
        loadData();
    }
    //分类id，根据返回的类型来决定加载的是分类列表还是视频列表
    public String categoryId;
    private EditText searchEditText;
    private ImageView searchButton;

    private View backButton;
    //当前的页码
    public int pageNo = 0;

    //分类fragment对象
    private CategoryListFragment categoryListFragment;
    //视频fragment对象
    private VideoListFragment videoListFragment;
    //fragment管理器

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    //销毁标志
    private boolean destroyed;

    //分类列表
    public List<Classlist> classList;

    /**
     * Holds the videos from the last classtype "0" response. Like classList, it is only replaced
     * when the new list is non-empty, so an empty page keeps the previous contents.
     */
    public List<VideoList> videoList;

    /**
     * Requests the next page. The zero-based pageNo is sent as a one-based pageno, so the first
     * call, with pageNo 0, asks for page 1. The request needs a cached user, since its userid goes
     * into the params.
     */
    public void loadData(){

        showProgressDialog("加载中...");
        User user = Store.UserCacheUtil.queryMe();
        if (user != null) {
            RequestParams params = new RequestParams();
            params.put("id", categoryId);
            params.put("userid", user.userid);
            params.put("pageno", (pageNo + 1));
            execApi(ApiType.CATEGORY_CHILD, params);
        }
    }

    private void setOnClick() {
        setViewClick(R.id.sort_search_back);
        setViewClick(R.id.sort_search_fdj);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 搜索功能
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }



    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {
            case R.id.sort_search_fdj:
                performSearch();
                break;
            case R.id.sort_search_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponsed(Request req) {
        // Responses can arrive after the activity is torn down, and touching the fragment manager
        // then would act on a destroyed activity, so they are ignored.
        if (destroyed) {
            return;
        }
        CategoryChildResponse result = (CategoryChildResponse) req.getData();
        if (result != null && result.datas != null && result.datas.classtype != null) {
            //分类列表
            if (result.datas.classtype.equals("1")) {
                // classtype "1" means sub-categories. pageNo is taken from the server's pageno, so
                // a response with pageno 1 makes the next loadData ask for page 2; the video
                // branch leaves pageNo unchanged.
                if (result.datas.classlist != null && result.datas.classlist.size() > 0) {
                    pageNo = result.datas.pageno;
                    classList = result.datas.classlist;

                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    categoryListFragment = new CategoryListFragment();
                    // replace removes whichever fragment currently sits in fragment_category, so
                    // switching between the two list types shows only one at a time.
                    fragmentTransaction.replace(R.id.fragment_category, categoryListFragment, "category_fragment_tag");
                    // commitAllowingStateLoss lets the commit proceed even when the response lands
                    // after the activity state was saved, where a plain commit would throw
                    // IllegalStateException.
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }else if (result.datas.classtype.equals("0")) { //视频列表
                if (result.datas.videoList != null && result.datas.videoList.size() > 0) {
                    videoList = result.datas.videoList;
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    videoListFragment = new VideoListFragment();
                    fragmentTransaction.replace(R.id.fragment_category, videoListFragment, "video_list_fragment_tag");
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }
    }



    @Override
    protected void onDestroy() {
        // Set before the superclass teardown so that any response delivered afterwards is
        // discarded by onResponsed.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * 进行搜索操作
     */
    protected void performSearch() {
        // The query is trimmed but not checked, so an empty box still opens the result screen with
        // an empty searchKey.
        String key = searchEditText.getText().toString().trim();
        Intent intent = new Intent(this,DemandSearchResultActivity.class);
        intent.putExtra("searchKey", key);
        startActivity(intent);
    }

}
