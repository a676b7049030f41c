/*
 * Lists an organization's trend posts page by page from the UNIT_TRENDS service, for the unitId
 * set on the public field before the view is created. onCreateView builds the list and sends the
 * first request at once. Pull-down asks for page 1, and load-more asks for the page after
 * loadedPageNo. onResponsed rebuilds the adapter for page 1 and appends later pages. A reply that
 * reports page 1 to a later request is treated as the end of the list.
 */
package com.weltevan.cn.fragment.demand;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.weltevan.cn.R;
import com.weltevan.cn.adapter.PersonalHomePageCompanyAdapter;
import com.weltevan.cn.fragment.BaseFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.MasterTrends;
import com.weltevan.cn.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CompanyDevelopmentFragment extends BaseFragment {

	private View rootView;
	private RefreshListView listView;
	private PersonalHomePageCompanyAdapter adapter;
	private List<MasterTrends.Datas.ListInfo> items;
	/**
	 * Page of the request most recently sent.
	 */
	private int pageNo = 1;
	/**
	 * Last page whose items were shown; only onResponsed moves it.
	 */
	private int loadedPageNo = 1;
	public String unitId; // 机构id

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_development, container, false);
		initView();
		setOnClick();
		return rootView;
	}

	/**
	 * 初始化
	 */
	private void initView() {
		items = new ArrayList<MasterTrends.Datas.ListInfo>();
		listView = (RefreshListView) rootView
				.findViewById(R.id.fragment_development_lv);
		loadData();
	}

	/**
	 * 设置监听
	 */
	private void setOnClick() {
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onPullDownRefresh() {
				pageNo = 1;
				loadData();
			}

			@Override
			public void onLoadingMore() {
				// Requests the page after the last one that arrived, so a failed page is asked for again.
				pageNo = loadedPageNo + 1;
				loadData();
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		showProgressDialog(getResources().getString(R.string.load_data));
		RequestParams params = new RequestParams();
		params.put("unitid", unitId);
		params.put("pagesize", 10);
		params.put("pageno", pageNo);
		execApi(ApiType.UNIT_TRENDS, params);
		// The refresh indicator is closed as soon as the request goes out, not when the answer
		// arrives.
		listView.completeRefresh();

	}

	@Override
	public void onResponsed(Request req) {
		disMissDialog();
		if (req.getApi() == ApiType.UNIT_TRENDS) {

			MasterTrends masterTrends = (MasterTrends) req.getData();
			List<MasterTrends.Datas.ListInfo> trendList = masterTrends.datas.list;
			// A page-1 answer replaces the items and creates the adapter, so the adapter exists
			// before any later page is appended. If a later page is requested and the server
			// answers with pageno 1, nothing is added and loadedPageNo stays, so the next
			// load-more asks for the same page again.
			if (pageNo == 1) {
				loadedPageNo = pageNo;
				items.clear();
				items.addAll(trendList);
				adapter = new PersonalHomePageCompanyAdapter(getActivity(),
						items);
				listView.setAdapter(adapter);
			} else if (masterTrends.datas.pageno == 1) {
				Toast.makeText(getActivity(), "没有更多内容了~", Toast.LENGTH_SHORT).show();
			} else {
				loadedPageNo = pageNo;
				items.addAll(trendList);
				adapter.notifyDataSetChanged();
			}
		}
	}

}
