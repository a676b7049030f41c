/*
 * Shows a master's photos in a grid, ten per page, with a pull-to-refresh header and footer. The
 * caller sets masterId; onCreateView then takes the host MasterHomePageActivity and its photo
 * ViewPager, and initView wires the listeners and requests page 1. A footer pull advances pageNo
 * and loads the next page, while a header pull only closes the header. onResponsed replaces the
 * grid contents and adapter on page 1 and appends on later pages; a later request answered with
 * server pageno 1 is treated as the end of data. onResponsedError rolls back a load-more page and
 * installs the empty view.
 */
package com.weltevan.cn.fragment.demand;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltevan.cn.R;
import com.weltevan.cn.activitys.MasterHomePageActivity;
import com.weltevan.cn.adapter.PicturesFragmentAdapter;
import com.weltevan.cn.fragment.BaseFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.MasterImages;
import com.weltevan.cn.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**图片页面*/
public class PicturesFragment extends BaseFragment implements AdapterView.OnItemClickListener
,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{
	/**上下文视图*/
	private View rootView;
	/**大师id*/
	public String masterId;
	/**页数*/
	private int pageNo = 1;
	/**gridview*/
	private GridView gridView;
	/**下拉刷新*/
	private PullToRefreshView refreshView;
	/**适配器*/
	private PicturesFragmentAdapter adapter;
	/**获取数据的model*/
	private MasterImages images;
	/**list集合*/
	private List<MasterImages.Datas.PiccturesList> pictureList;
	/**大师主页activity*/
	private MasterHomePageActivity homeActivity;
	/**大师照片ViewPager*/
	private ViewPager picsViewPager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The host must be MasterHomePageActivity; any other activity makes this cast throw
		// ClassCastException.
		homeActivity = (MasterHomePageActivity) getActivity();
		picsViewPager = homeActivity.getMasterPicsViewPager();
		rootView = inflater.inflate(R.layout.fragment_pictures, container,false);
		
		initView();
		return rootView;
	}
	/**初始化界面*/
	private void initView() {
		// Created before loadData runs, since onResponsed clears or appends to it.
		pictureList = new ArrayList<MasterImages.Datas.PiccturesList>();//存放数据的list。
		gridView = (GridView) rootView.findViewById(R.id.gridview_fragment_pictures);
		refreshView = (PullToRefreshView) rootView.findViewById(R.id.refresh);
		gridView.setOnItemClickListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		loadData();
	}
	
	
	/**初始化EMPTYView*/
	@SuppressWarnings("deprecation")
	private void setEmptyView(){
		// Each call adds a TextView to the grid's parent and registers it as the grid's empty
		// view; it is shown only while the adapter is missing or has no items.
		TextView emptyView = new TextView(getActivity());
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		emptyView.setText("您还没有动态");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		emptyView.setVisibility(View.GONE);
		((ViewGroup)gridView.getParent()).addView(emptyView);
		gridView.setEmptyView(emptyView);
	}
	/**服务器数据加载*/
	private void loadData(){
		showProgressDialog(getResources().getString(R.string.load_data));
		RequestParams params = new RequestParams();
		params.put("masterid", masterId);
		params.put("pageno", pageNo);
		params.put("pagesize", 10);
		execApi(ApiType.MASTER_IMAGES, params);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}

	@Override
	public void onResponsed(Request req) {
		disMissDialog();
		if (req.getApi() == ApiType.MASTER_IMAGES) {
			images = (MasterImages) req.getData();
			List<MasterImages.Datas.PiccturesList> picList = images.datas.list;
			if(picList == null || picList.size() == 0){
				setEmptyView();
			}else{
				if (pageNo == 1) {
					pictureList.clear();
					pictureList.addAll(picList);
					// A new adapter is built each time page 1 loads, and it is also given the
					// gridView itself.
					adapter = new PicturesFragmentAdapter(getActivity(),pictureList,gridView);
					gridView.setAdapter(adapter);
				} else {
					// Example: when a footer pull asks for page 2 and the reply carries pageno 1,
					// the toast appears, nothing is appended, and pageNo stays at 2.
					if (images.datas.pageno == 1) {
						Toast.makeText(getActivity(), "没有更多内容了~", Toast.LENGTH_SHORT)
								.show();
					} else {
						pictureList.addAll(picList);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
		// Only a failed load-more is rolled back, so the next footer pull requests the same page
		// again.
		if (req.getApi() == ApiType.MASTER_IMAGES && pageNo > 1) {
			pageNo--;
		}
		setEmptyView();
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The header completes at once; pageNo and the data are left untouched, so a pull-down
		// does not reload.
		view.onHeaderRefreshComplete();
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Incremented before the request; rolled back on failure but not on an empty page.
		pageNo++;
		loadData();
		// The footer closes right after loadData issues the request, before any response arrives.
		view.onFooterRefreshComplete();
	}
}
