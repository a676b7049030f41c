/*
 * Shows the logged-in user's questions as a paged list fed by QUESTION_LIST requests. Pulling down
 * reloads page 1 and pulling up fetches the next page of ten. loadData builds each request from
 * the cached user plus pageNo and pageSize, and onResponsed merges the returned list into the
 * adapter according to refreshMode. loaded keeps a pull from starting another request until a
 * response or error arrives, and noMoreData stops footer pulls once a reply has no list. The 清空
 * button opens a confirm dialog that sends MY_QUESTION_DELETE and then empties the adapter, and
 * tapping a row opens MyQuestionDetailActivity for that question.
 */
package com.weltevan.cn.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.ListViewAdapterMyQuestion;
import com.weltevan.cn.beans.mine.MyQuestion;
import com.weltevan.cn.beans.mine.MyQuestionList;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.SharedPreferenceUtil;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.DialogUtil;
import com.weltevan.cn.widget.PullToRefreshView;
import com.weltevan.cn.widget.SwipeListView;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.List;

/***
 * 我的提问
 */
public class MyQuestionActivity extends BaseActivity implements AdapterView.OnItemClickListener, 
																PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
	private SwipeListView listView;
	private PullToRefreshView refreshView;
	private Context context;
	/**
	 * Starts as the list handed to the adapter in initView; onResponsed reassigns it to each
	 * successful response's list.
	 */
	private List<MyQuestion> questions;//问题列表
	private ListViewAdapterMyQuestion adapter;//问题adapter
	/**
	 * Sent as pageno; starts at 1, each footer pull adds one (so successive pulls send 2, then 3)
	 * and a header pull resets it to 1.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * 1 means header refresh and 2 means footer load; it stays 0 until the first pull.
	 */
	private int refreshMode;//当为1时是刷新，为2时是加载更多
	/**
	 * False while a QUESTION_LIST request is outstanding; both pull handlers do nothing until
	 * onResponsed or onResponsedError sets it back to true.
	 */
	private boolean loaded;
	/**
	 * Set when a reply carries no list or the request fails; footer pulls then only close the
	 * footer instead of requesting another page.
	 */
	private boolean noMoreData;
	/**
	 * Cleared after the first reply with a list or the first error, so the empty hint is attached
	 * to the list's parent at most once.
	 */
	private boolean emptyViewPending = true;//是否需要添加空视图
	private DialogUtil clearDialog;
	/**关于界面的布局**/
	@Override
	public int getLayout() {
		return R.layout.activity_my_question;
	}

	/**初始化控件、数据**/
	@Override
	public void OnActCreate(Bundle saveInstanceState) {
		context = this;
		setTitle("我的提问");
		showRightTextView();
		setRightTextView("清空");
		initView();
		setListener();
		loadData();
		
		// Opens the clear-all dialog, which loadData has already built by this point, so
		// clearDialog is set before this can be clicked.
		setRightTextViewListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearDialog.showCustomDialog();
			}
		});
	}
	
	private void initView(){
		listView = (SwipeListView)findViewById(R.id.listView_my_question);
		refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_my_question);
		refreshView.invalidate();
		questions = new ArrayList<MyQuestion>();
		adapter = new ListViewAdapterMyQuestion(context, questions);
		listView.setAdapter(adapter);
		
	}
	
	//设置空视图
	private void setEmptyView(){
		// Builds a grey, centred hint that starts hidden; the AdapterView shows it in place of the
		// rows only while the adapter is empty.
		TextView emptyView = new TextView(context);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setText("您还没有提问");//空视图的提示文字
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		emptyView.setVisibility(View.GONE);
		((ViewGroup)listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
	}
	
	//设置监听
	private void setListener(){
		listView.setOnItemClickListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
	}
	
	//加载用户的提问列表
	private void loadData() {
		
		// Marks a request as outstanding so later pulls are ignored until its response or error
		// arrives.
		loaded = false;
		
		// Rebuilt on every page load; confirming sends a delete for the cached user's id.
		clearDialog = new DialogUtil(this, true, true,
				"清空所有提问", "取消", "确定", new DialogUtil.SureInterfance() {

			@Override
			public void sureTodo() {
				showProgressDialog("清空数据中...");
				RequestParams params = new RequestParams(context);
				User user = Store.UserCacheUtil.queryMe();
				params.put("userid", user.userid);//id
				execApi(ApiType.MY_QUESTION_DELETE, params);
			}
		});
		
		// Requires a cached user, because user.userid is read without a null check.
		showProgressDialog("问题列表加载中...");
		RequestParams params = new RequestParams(context);
		User user = Store.UserCacheUtil.queryMe();
		params.put("userid", user.userid);//id
		params.put("pagesize", pageSize);
		params.put("pageno", pageNo);
		execApi(ApiType.QUESTION_LIST, params);
		
	}

	/**控件点击事件处理**/
	@Override
	public void OnViewClick(View view) {
		switch (view.getId()) {
		case R.id.title_right_text:
			questions.clear();
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**响应服务器的数据**/
	@Override
	public void onResponsed(Request req) {
		// After a delete, the adapter's rows are cleared; it stays on the list for later loads.
		if(ApiType.MY_QUESTION_DELETE == req.getApi()){
			adapter.refresh(new ArrayList<MyQuestion>());
		}else if (req.getApi() == ApiType.QUESTION_LIST) {//我的提问列表的刷新
			loaded = true;
			if (req.isSuccess()) {
				// A null list means there are no more pages: both refresh indicators close and
				// later footer pulls stop requesting.
				questions = ((MyQuestionList) req.getData()).datas.list;
				if(null == questions){
					noMoreData = true;
					refreshView.onFooterRefreshComplete();
					refreshView.onHeaderRefreshComplete();
				}else{
					// On the first reply refreshMode is still 0, so this branch is what fills the
					// adapter; the mode branches below append or replace rows for later pulls.
					if(emptyViewPending){//添加空视图
						adapter.refresh(questions);
						setEmptyView();
						emptyViewPending = false;
					}
					// A footer pull appends, so after page 2 arrives the adapter holds page 1
					// followed by page 2; a header pull replaces everything with the new page 1.
					if(refreshMode == 2){
						adapter.add(questions);
						refreshView.onFooterRefreshComplete();
					}else if(refreshMode == 1){
						adapter.refresh(questions);
						refreshView.onHeaderRefreshComplete();
					}
				}
			}

		}else{
			// Replies for any other API only toast the server's message.
			ToastUtil.showShort(context, req.getData().getMessage());
		}
	}
	
	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
		if (req.getApi().equals(ApiType.QUESTION_LIST)) {//网络请求不成功
			// Until a header refresh sets noMoreData back to false, footer pulls only close the
			// footer.
			noMoreData = true;
			loaded = true;
			refreshView.onFooterRefreshComplete();
			refreshView.onHeaderRefreshComplete();
			// An error before any successful list still attaches the hint, so an empty screen
			// shows the text rather than a blank list.
			if(emptyViewPending){//添加空视图
				setEmptyView();
				emptyViewPending = false;
			}
		}
	}

	/**提问列表点击事件**/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, MyQuestionDetailActivity.class);
		MyQuestion myQuestion = adapter.getDatas().get(position);
		String questiongID = myQuestion.questionid;
		Bundle bundle = new Bundle();
		bundle.putString("question_id", questiongID);
		intent.putExtras(bundle);
		startActivity(intent);
		
		//当跳转到提问详情界面时，如果有回复则要减去通知里面的回复提醒
		if (null != myQuestion.answer ) {
			int questionCount = SharedPreferenceUtil.getInt("questionCount", 0);
			if (0 != questionCount) {
				questionCount--;
				SharedPreferenceUtil.putInt("questionCount", questionCount); 
			}
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		Log.i("MyQuestionActivity", "-------->开始加载");
		refreshMode = 2;
		// Pulls made while a request is outstanding are ignored without closing the footer.
		if(loaded){
			if(!noMoreData){
				pageNo++;
				loadData();
			}else{
				refreshView.onFooterRefreshComplete();
			}
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		Log.i("MyQuestionActivity", "-------->开始刷新");
		refreshMode = 1;
		if(loaded){
			// A header pull restarts paging from page 1 and re-enables footer loading.
			pageNo = 1;
			noMoreData = false;
			loadData();
		}
	}
	
}
