/*
 * Shows the signed-in user's MyAttention entries from the USER_MYATTENTION API in a
 * pull-to-refresh list, ten per page. onCreateView builds the list and adapter, wires the refresh
 * callbacks, fires the first request and registers a broadcast receiver that reloads like a
 * pull-down refresh. onPullDownRefresh and onLoadingMore set pageNo, requestType and noMoreData,
 * then call loadData. onResponsed and onResponsedError read those fields to replace, append or
 * roll back, and they set loaded back to true. The receiver registered on the activity is removed
 * again in onDestroy.
 */
package com.weltevan.cn.fragment.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltevan.cn.R;
import com.weltevan.cn.activitys.LoginActivity;
import com.weltevan.cn.adapter.ListViewAdapterMyAttention;
import com.weltevan.cn.beans.mine.MyAttention;
import com.weltevan.cn.beans.mine.MyAttentionList;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.fragment.BaseFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.widget.RefreshListView;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionFragment extends BaseFragment implements  AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener  {

	private View rootView;
	private RefreshListView listView;
	private List<MyAttention> attentionList;
	private ListViewAdapterMyAttention adapter;
	private Context context;
	
	/**
	 * Zero until the first gesture, so the response to the request made from onCreateView matches
	 * neither branch in onResponsed and is handled only by the isFirstLoad block.
	 */
	private int requestType;
	/**
	 * Starts true so the first pull-down refresh can run; loadData clears it while a request is
	 * outstanding and both response handlers set it back, which stops page requests from
	 * overlapping.
	 */
	private boolean loaded = true;
	/**
	 * Set when a load-more returns no list or an error carries status "1002"; only a pull-down
	 * refresh clears it.
	 */
	private boolean noMoreData;
	/**
	 * One-based page sent as "pageno"; onLoadingMore increments it before the request and
	 * onResponsedError steps it back if that request fails.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private String userId = "";
	private final int refreshType = 1;
	private final int loadMoreType = 2;
	private boolean isFirstLoad = true;
	
	private BroadcastReceiver receiver;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_attention, container, false);
		
		context = getActivity();
		initView();
		setListener();
		loadData();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.action.native");
		// Any broadcast with this action reloads page 1 the same way a pull-down does; the
		// receiver lives on the hosting activity, so onDestroy has to unregister it.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				
				onPullDownRefresh();
			}
		};
		getActivity().registerReceiver(receiver, filter);
		
		return rootView;
	}

	private void initView() {
		listView = (RefreshListView) rootView.findViewById(R.id.listView_my_attention);
		
		attentionList = new ArrayList<MyAttention>();
		if(attentionList != null){
			attentionList.clear();
		}
		// The adapter receives this same list instance, which onResponsed clears directly when a
		// refresh returns no data.
		adapter = new ListViewAdapterMyAttention(context, attentionList);
		listView.setAdapter(adapter);
	}
	
	private void setEmptyView(){
		// The guard lets this be called on every error without adding another TextView to the
		// parent each time.
		if(listView.getEmptyView() != null){
			return;
		}
		TextView emptyView = new TextView(context);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		emptyView.setText("您还没有关注大师");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Starts hidden; once passed to setEmptyView, the ListView shows it only while the adapter
        // is empty.
        emptyView.setVisibility(View.GONE);
        ((ViewGroup)listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
	}

	private void setListener() {
		listView.setOnItemClickListener(this);
		
		listView.setOnRefreshListener(this);
	}

	private void loadData() {
		Log.i("MyAttentionFragment", "---->loadData");
		
		User user = Store.UserCacheUtil.queryMe();
		// With no cached user or an empty user id, no request is sent and the login screen opens;
		// loaded is left unchanged, so a later refresh runs loadData again.
		if(user != null){
			userId = user.userid;
			if(!TextUtils.isEmpty(userId)){
				loaded = false;
				showProgressDialog("正在加载...");
				RequestParams params = new RequestParams();
				params.put("userid", userId);
				params.put("pageno",pageNo);
				params.put("pagesize", pageSize);
				execApi(ApiType.USER_MYATTENTION, params);
			}else{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		}else{
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	@SuppressWarnings("unused")
	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.USER_MYATTENTION)) {
			loaded = true;
			listView.completeRefresh();

			if (req.isSuccess()) {// 请求成功

				List<MyAttention> data = ((MyAttentionList) req.getData()).datas.myattention;
				
				// A null first page leaves isFirstLoad true, so the next successful non-null page
				// still replaces the contents.
				if(isFirstLoad){
					if(data != null){
						adapter.refresh(data);
						setEmptyView();
						isFirstLoad = false;
					}else{
						setEmptyView();
					}
				}
				
				
				// Example: after two load-mores pageNo is 3; a null page 3 sets noMoreData, so
				// later onLoadingMore calls only end the loading state.
				if(requestType == loadMoreType){
					
					if(data == null){
						noMoreData = true;
					}else{
						adapter.add(data);
					}
				}else if(requestType == refreshType){
					if(data == null){
						attentionList.clear();
						adapter.notifyDataSetChanged();
					}else{
						adapter.refresh(data);
					}
				}
			}
		}
	}
	
	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
		setEmptyView();
		listView.completeRefresh();
		loaded = true;
		// Undoes the increment from onLoadingMore so a retry asks for the same page: a failed page
		// 3 leaves pageNo at 2, and the next load-more requests 3 again.
		if(requestType == loadMoreType && pageNo > 1){
			pageNo--;
		}
		if(isFirstLoad){
			isFirstLoad = false;
			setEmptyView();
		}
		// Status "1002" blocks further load-more requests until a pull-down refresh resets
		// noMoreData.
		if("1002".equals(req.getData().getStatus())){
			noMoreData = true;
		}
	}

	@Override
	public void onPullDownRefresh() {
		Log.i("MyAttentionFragment", "-------->开始刷新");
		
		requestType = refreshType;
		// requestType changes even while a request is in flight, but the reload itself waits until
		// loaded is true.
		if(loaded){
			noMoreData = false;
			pageNo = 1;
			loadData();
		}
	}

	@Override
	public void onLoadingMore() {
		Log.i("MyAttentionFragment", "-------->开始加载");
		
		requestType = loadMoreType;
		if(loaded){
			if(!noMoreData){
				pageNo++;
				loadData();
			}else{
				// With nothing left to fetch, only the list's loading state is ended.
				listView.completeRefresh();
			}
			
		}
	}
}
