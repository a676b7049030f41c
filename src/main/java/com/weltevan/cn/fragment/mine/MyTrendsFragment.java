/*
 * Lists the signed-in user's MyWish entries from the USER_MYWISH API in a pull-to-refresh list,
 * ten per page. onCreateView builds the list and adapter, wires the callbacks and sends the first
 * request. Pull-down and load-more gestures adjust pageNo, requestType and noMoreData before
 * calling loadData. The response handlers use the same fields to replace or append entries, to
 * roll back a failed page and to set loaded again. A null page is read as the end of the data and
 * is reported with a toast.
 */
package com.weltevan.cn.fragment.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weltevan.cn.R;
import com.weltevan.cn.activitys.LoginActivity;
import com.weltevan.cn.adapter.ListViewAdapterMyTrends;
import com.weltevan.cn.beans.mine.MyTrendsList;
import com.weltevan.cn.beans.mine.MyWish;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.fragment.BaseFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.RefreshListView;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class MyTrendsFragment extends BaseFragment implements AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener {
	
	private View rootView;//根视图
	private RefreshListView listView;//列表
	private List<MyWish> wishList;//愿望列表
	private ListViewAdapterMyTrends adapter;//适配器
	private Context context;//上下文
	
	private int requestType;//请求类型(刷新/加载更多)
	/**
	 * Starts false and loadData clears it again, so gestures do nothing until a response or error
	 * arrives; if no user is cached on the first load, it stays false and every gesture is
	 * ignored.
	 */
	private boolean loaded;//是否加载完成(避免在加载未完成的情况下执行加载下一页)
	private boolean noMoreData;//是否没有更多数据了(避免在没有更多数据的情况下执行加载下一页)
	private int pageNo = 1;//请求第几页
	private int pageSize = 10;//请求的列表一页的条数
	private String userId = "";//用户的id
	private final int refreshType = 1;//刷新
	private final int loadMoreType = 2;//加载更多
	private boolean isFirstLoad = true;//是否第一次加载
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_trends, container, false);
		context = getActivity();
		initView();//初始化控件
		setListener();//设置监听
		loadData();//加载数据
		return rootView;
	}

	private void initView() {
		listView = (RefreshListView) rootView.findViewById(R.id.listView_my_trends);
		listView.setOnItemClickListener(this);
		
		wishList = new ArrayList<MyWish>();
		if(wishList != null){
			wishList.clear();
		}
		// The adapter gets this list instance; onResponsed later reassigns wishList to each
		// response's list, so the field then points at that list instead.
		adapter = new ListViewAdapterMyTrends(context, wishList);
		listView.setAdapter(adapter);
	}
	
	private void setEmptyView(){
		// Each call adds a new TextView to the parent; it is reached only while isFirstLoad is
		// true, and both callers clear that flag, so it runs at most once per fragment.
		TextView emptyView = new TextView(context);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setText("您还没有动态");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup)listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
	}
	
	private void setListener() {
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		
	}

	/**
	 * 加载数据
	 * 1.判断用户是否存在 
	 * 2.如果存在获取userId
	 * 3.通过userId请求接口，获取我的动态信息
	 */
	private void loadData() {
		Log.e("MyTrendsFragment", "---->loadData执行");
		
		User user = Store.UserCacheUtil.queryMe();
		if(user != null){
			userId = user.userid;
			if(!TextUtils.isEmpty(userId)){
				loaded = false;
				showProgressDialog("正在加载...");
				RequestParams params = new RequestParams();
				params.put("userid", userId);
				params.put("pageno",pageNo);
				params.put("pagesize", pageSize);
				execApi(ApiType.USER_MYWISH, params);
			}else{
				ToastUtil.showShort(getActivity(), "请先登录");
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		}else{
			ToastUtil.showShort(getActivity(), "请先登录");
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
	}

	@SuppressWarnings("unused")
	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.USER_MYWISH)) {
			Log.e("MyTrendsFragment", "---->onResponsed执行");
			loaded = true;
			listView.completeRefresh();

			if (req.isSuccess()) {

				wishList = ((MyTrendsList) req.getData()).datas.mywish;
				
				// A null page counts as the end of the data for any request type, including a
				// refresh.
				if(wishList == null){
					noMoreData = true;
					ToastUtil.showShort(getActivity(), "没有更多数据了");
				}
				
				// On the first success the page is shown even if null and the empty view is
				// attached; requestType is still 0 unless a gesture has already set it, so the
				// branches below are normally skipped.
				if(isFirstLoad){
					adapter.refresh(wishList);
					setEmptyView();
					isFirstLoad = false;
				}
				
				// Example: page 2's ten items are appended after page 1's ten, while a refresh
				// replaces everything with the new page 1.
				if(requestType == loadMoreType){
					adapter.add(wishList);
				}else if(requestType == refreshType){
					adapter.refresh(wishList);
				}
			}else{
				ToastUtil.showShort(getActivity(), "我的动态列表获取失败");
			}
		}
	}
	
	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
		listView.completeRefresh();
		loaded = true;
		// Steps pageNo back to the page already loaded, so failing on page 3 leaves it at 2 and
		// the next load-more asks for 3 again.
		if(requestType == loadMoreType && pageNo > 1){
			pageNo--;
		}
		// If the very first request fails, the empty view is attached here instead of in
		// onResponsed.
		if(isFirstLoad){
			isFirstLoad = false;
			setEmptyView();
		}
		// Status "1002" stops load-more until a pull-down refresh clears noMoreData.
		if("1002".equals(req.getData().getStatus())){
			noMoreData = true;
		}
	}

	@Override
	public void onPullDownRefresh() {
		Log.i("MyTrendsFragment", "-------->开始刷新");
		
		requestType = refreshType;
		// requestType is set even while a request is pending, but the reload waits for loaded.
		if(loaded){
			noMoreData = false;
			pageNo = 1;
			loadData();
		}
	}

	@Override
	public void onLoadingMore() {
		Log.i("MyTrendsFragment", "-------->开始加载");
		
		requestType = loadMoreType;
		if(loaded){
			if(!noMoreData){
				pageNo++;
				loadData();
			}else{
				// Nothing left to fetch, so only the list's loading state is ended.
				listView.completeRefresh();
			}
			
		}
	}
}
