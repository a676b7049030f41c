/*
 * Shows the paged comments of one wish, identified by the "wishid" extra, and lets the user post a
 * new one. loadData asks for page pageNo. onResponsed then either replaces commentList and the
 * adapter rows (first load or pull-down, loadMode 1) or appends to them (load-more, loadMode 2).
 * Posting a comment triggers a reload from page 1 and fires a message for other listeners.
 * isLoaded and noMoreData gate the refresh callbacks, so a new page is requested only after the
 * previous list request finishes and while more pages may exist.
 */
package com.weltevan.cn.activitys;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.ListViewAdapterComment;
import com.weltevan.cn.beans.discover.CommentListMain;
import com.weltevan.cn.beans.discover.Commentlist;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.utils.KeyboardUtil;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.elralio.util.msg.MsgCenter;
import net.elralio.util.msg.MsgListener;

public class CommentListActivity extends BaseActivity implements RefreshListView.OnRefreshListener {

    private EditText commentEditText;
    private Context context;
    private String wishId = "";
    /**
     * False while a list request is in flight; onResponsed and onResponsedError set it back to
     * true.
     */
    private boolean isLoaded;
    private RefreshListView refreshListView;
    private List<Commentlist> commentList;
    private int pageSize = 10;
    private int pageNo = 1;
    private ListViewAdapterComment adapter;
    /**
     * 1 means the next list response replaces the list and 2 means it is appended. The field is
     * static, so it is shared by every instance of this screen.
     */
    private static int loadMode;
    private boolean noMoreData;
    private boolean isFirstLoad = true; // 第一次加载
    private int commentTotal;
    /** Hears deletions from this screen's list until the screen is destroyed. */
    private MsgListener deleteListener;

    @Override
    public int getLayout() {
	return R.layout.activity_comment_list;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
	context = this;
	setTitle("评论(0)");
	Bundle bundle = getIntent().getExtras();
	if (bundle != null) {
	    wishId = bundle.getString("wishid");
	}
	initView();
	setListener();
	setOnClick();
	loadData();
	MsgCenter.addListener(deleteListener = new MsgListener() {
	    @Override
	    public void onMsg(Object sender, String msg, Object... args) {
		// args[0] is the position of the removed comment in commentList; the title then shows the
		// new list size.
		int pos = (int) args[0];
		commentList.remove(pos);
		CommentListActivity.this.setTitle("评论(" + commentList.size() + ")");
	    }
	} , "android.action.PINGLUN_REFRESH");
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	MsgCenter.remove(deleteListener);
    }

    private void setOnClick() {
	setViewClick(R.id.button_comment_list_submit);
    }

    private void initView() {
	refreshListView = (RefreshListView) findViewById(R.id.listView_buddhist_circle_comment);
	commentEditText = (EditText) findViewById(R.id.editText_comment_list_comment);
	commentList = new ArrayList<Commentlist>();
	adapter = new ListViewAdapterComment(context, getWindow(), commentList);
	refreshListView.setAdapter(adapter);
    }

    private void setListener() {
	refreshListView.setOnRefreshListener(this);
    }

    private void loadData() {
	if (!TextUtils.isEmpty(wishId)) {
	    isLoaded = false;
	    // Only the first load shows a progress dialog; pull-down and load-more rely on the list's
	    // own refresh indicator.
	    if (isFirstLoad) {
		showProgressDialog("评论列表获取中...");
	    }
	    RequestParams params = new RequestParams(context);
	    params.put("userid", Store.UserCacheUtil.queryMe().userid);
	    params.put("wishid", wishId);
	    params.put("pageno", pageNo);
	    params.put("pagesize", pageSize);
	    execApi(ApiType.WISH_COMMENT_LIST, params);

	} else {
	    ToastUtil.showShort(context, "wishID为空");
	}
    }

    @Override
    public void OnViewClick(View v) {
	switch (v.getId()) {
	case R.id.button_comment_list_submit: // 提交评论

	    performSubmit();

	    break;
	}
    }

    public void performSubmit() {
	if (wishId != null) {
	    String comment = commentEditText.getText().toString().trim();
	    if (!TextUtils.isEmpty(comment)) {
		showProgressDialog("提交评论中...");
		RequestParams params = new RequestParams(context);
		params.put("userid", Store.UserCacheUtil.queryMe().userid);
		params.put("wishid", wishId);
		params.put("content", comment);
		execApi(ApiType.WISH_COMMENT_COMMIT, params); // 提交评论接口
	    } else {
		ToastUtil.showShort(context, "写点内容吧");
	    }
	} else {
	    ToastUtil.showShort(context, "wishID为空");
	}
    }

    @Override
    public void onResponsed(Request req) {
	if (req.getApi().equals(ApiType.WISH_COMMENT_COMMIT)) {
	    // Reloads from page 1 so the response replaces the list.
	    pageNo = 1;
	    loadMode = 1;
	    loadData();
	    Log.i(TAG, "---->提交评论:" + req.getData());
	    adapter.notifyDataSetChanged();
	    commentEditText.setText("");
	    KeyboardUtil.hideKeyboard(commentEditText, this);
	    // Notifies any listeners of this message name that a comment was posted.
	    MsgCenter.fireNull("android.action.SHANGYOUQUAN.PINGLUN");

	} else if (req.getApi().equals(ApiType.WISH_COMMENT_LIST)) {
	    isLoaded = true;
	    refreshListView.completeRefresh();
	    // commentList holds everything shown; page is the last fetched page.
	    List<Commentlist> page = ((CommentListMain) req.getData()).datas.commentlist;
	    commentTotal = ((CommentListMain) req.getData()).datas.commenttotalnum;
	    // A null page stops further load-more requests until the next pull-down resets noMoreData.
	    if (page == null) {
		noMoreData = true;
	    } else {
		if (isFirstLoad || loadMode == 1) {
		    commentList = new ArrayList<Commentlist>(page);
		} else if (loadMode == 2) {
		    commentList.addAll(page);
		}
		// 标题显示总数与当前列表数中较大者
		if (commentTotal < commentList.size()) {
		    setTitle("评论(" + commentList.size() + ")");
		} else {
		    setTitle("评论(" + commentTotal + ")");
		}
		Log.i(TAG, "---->评论:" + commentList.toString());
		Log.i(TAG, "------>评论数目=" + commentTotal);
		// The adapter receives only the new page: refresh swaps its rows and add appends them,
		// mirroring what happened to commentList above.
		if (isFirstLoad) {
		    adapter.refresh(page);
		    isFirstLoad = false;
		} else if (loadMode == 2) {
		    adapter.add(page);
		} else if (loadMode == 1) {
		    adapter.refresh(page);
		}
	    }
	}
    }

    @Override
    public void onResponsedError(Request req) {
	super.onResponsedError(req);
	if (req.getApi().equals(ApiType.WISH_COMMENT_LIST)) {
	    isLoaded = true;
	    refreshListView.completeRefresh();
	    // Status "1002" from a list request also stops load-more, the same as a null page.
	    if ("1002".equals(req.getData().getStatus())) {
		noMoreData = true;
	    }
	}
    }

    @Override
    public void onPullDownRefresh() {
	loadMode = 1;
	if (isLoaded) {
	    pageNo = 1;
	    noMoreData = false;
	    loadData();
	}
    }

    @Override
    public void onLoadingMore() {
	// The mode is recorded even when the request is skipped, so it governs how the next list
	// response is merged.
	loadMode = 2;
	if (isLoaded) {
	    if (!noMoreData) {
		pageNo++;
		loadData();
	    } else {
		// With no more pages, only the refresh indicator is closed so it does not stay in the
		// loading state.
		refreshListView.completeRefresh();
	    }
	}
    }

}
