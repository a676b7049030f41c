/*
 * Lists a master's trend posts in a pull-to-refresh list, ten per page. The caller sets masterId
 * before the view is created, and initView requests page 1. A pull-down resets pageNo to 1, while
 * load-more increments it; both then call loadData. onResponsed either replaces the data and
 * builds a new adapter for page 1, or appends later pages to the same dataList. A later request
 * that comes back with server pageno 1 is taken to mean there is no more content.
 */
package com.weltevan.cn.fragment.demand;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.weltevan.cn.R;
import com.weltevan.cn.adapter.MasterlHomePageAdapter_2;
import com.weltevan.cn.fragment.BaseFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.MasterTrends;
import com.weltevan.cn.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**动态页面*/
public class DevelopmentFragment extends BaseFragment{
	/**上下文视图*/
	private View rootView;
	/**listview*/
	private RefreshListView listView;
	/**适配器*/
	private MasterlHomePageAdapter_2 adapter;
	/**装载数据的list*/
	private List<MasterTrends.Datas.ListInfo> dataList;
	/**页数*/
	private int pageNo = 1;
	/**大师id*/
	public String masterId ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_development, container, false);
		initView();
		return rootView;
	}
	
	/**
	 * dataList must exist before loadData, since onResponsed clears or appends to it.
	 */
	private void initView() {
		listView = (RefreshListView) rootView.findViewById(R.id.fragment_development_lv);
		dataList = new ArrayList<MasterTrends.Datas.ListInfo>();
		loadData();
		setOnClick();
	}

	 
	/**初始化EMPTYView*/
	@SuppressWarnings("deprecation")
	private void setEmptyView(){
		// Each call adds a TextView to the list's parent and registers it as the empty view; the
		// list shows it only while the adapter is missing or has no items.
		TextView emptyView = new TextView(getActivity());
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		emptyView.setText("还没有动态");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		emptyView.setVisibility(View.GONE);
		((ViewGroup)listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
	}
	
	/** 设置监听*/
	private void setOnClick(){
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onPullDownRefresh() {
				pageNo = 1;
				loadData();
			}
			
			@Override
			public void onLoadingMore() {
				// Incremented before the request; rolled back if the request fails, but not when
				// the page comes back empty.
				pageNo ++;
				loadData();
			}
		});
	}
	

	/**
	 * 加载数据
	 */
	private void loadData(){
		showProgressDialog(getResources().getString(R.string.load_data));
		RequestParams params = new RequestParams();
		params.put("masterid", masterId);
		params.put("pageno", pageNo);
		params.put("pagesize", 10);
		execApi(ApiType.MASTER_TRENDS, params);
		// completeRefresh runs right after the request is issued, not when the response arrives.
		listView.completeRefresh();
	}
	@Override
	public void onResponsed(Request req) {
		disMissDialog();
	
		if (req.getApi() == ApiType.MASTER_TRENDS) {
			MasterTrends masterTrends = (MasterTrends) req.getData();
			List<MasterTrends.Datas.ListInfo> trendList = masterTrends.datas.list;
			if(trendList == null || trendList.size() == 0){
				setEmptyView();
			}else{
				// pageNo is this fragment's own counter, so 1 means a fresh load that replaces
				// everything and rebuilds the adapter.
				if (pageNo == 1) {
					dataList.clear();
					dataList.addAll(trendList);
					adapter = new MasterlHomePageAdapter_2(getActivity(), dataList);
					listView.setAdapter(adapter);
				} else {
					// Example: when load-more asks for page 3 and the reply carries pageno 1,
					// nothing is appended, a toast appears, and pageNo stays at 3.
					if (masterTrends.datas.pageno == 1) {
						Toast.makeText(getActivity(), "没有更多内容了~", Toast.LENGTH_SHORT)
								.show();
					} else {
						dataList.addAll(trendList);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
		// Only a failed load-more is rolled back, so the next load-more asks for the same page
		// again; a failed page 1 stays at 1.
		if (req.getApi() == ApiType.MASTER_TRENDS && pageNo > 1) {
			pageNo--;
		}
		setEmptyView();
	}
}
