/*
 * Shows an organization's pictures in a grid, paged from the UNIT_IMAGES service for the unitId
 * set on the public field before the view is created. onCreateView takes the picture pager from
 * the hosting CompanyHomePageActivity, wires the grid and pull-to-refresh callbacks, and sends the
 * page-1 request. A footer pull moves to the next page. onResponsed replaces or appends to the
 * pictures list, and an empty reply or an error sets up an empty-state label. Tapping a picture
 * opens ShowPictureActivity with its URL and masterFahao.
 */
package com.weltevan.cn.fragment.demand;

import android.content.Intent;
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
import com.weltevan.cn.activitys.CompanyHomePageActivity;
import com.weltevan.cn.activitys.ShowPictureActivity;
import com.weltevan.cn.adapter.PicturesFragmentAdapter;
import com.weltevan.cn.fragment.BaseFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.MasterImages;
import com.weltevan.cn.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class CompanyPicturesFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	private View rootView;
	private GridView gridView;
	private List<MasterImages.Datas.PiccturesList> pictures; // 图片地址链接集合
	private PicturesFragmentAdapter adapter;
	/**
	 * Page of the latest request; a footer pull raises it by one and an error lowers it back,
	 * never below 1.
	 */
	private int pageNo = 1;
	private PullToRefreshView refreshView;
	private ViewPager picsViewPager; // 机构页面的viewpager

	public String unitId; // 机构id
	public String masterFahao; // 大师法号

	MasterImages images;
	private CompanyHomePageActivity homePageActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires this fragment to be hosted by a CompanyHomePageActivity.
		homePageActivity = (CompanyHomePageActivity) getActivity();
		picsViewPager = homePageActivity.getMasterPicsViewPager();
		rootView = inflater
				.inflate(R.layout.fragment_pictures, container, false);
		initView();

		return rootView;
	}

	/**
	 * 初始化
	 */
	private void initView() {
		pictures = new ArrayList<MasterImages.Datas.PiccturesList>();
		gridView = (GridView) rootView
				.findViewById(R.id.gridview_fragment_pictures);
		refreshView = (PullToRefreshView) rootView.findViewById(R.id.refresh);
		gridView.setOnItemClickListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		loadData();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		showProgressDialog(getResources().getString(R.string.load_data));
		RequestParams params = new RequestParams();
		params.put("unitid", unitId);
		params.put("pageno", pageNo);
		params.put("pagesize", 10);
		execApi(ApiType.UNIT_IMAGES, params);
	}

	/**
	 * The first call adds a TextView to the grid's parent. The grid shows it only while its
	 * adapter is empty.
	 */
	private void setEmptyView() {
		// Repeated empty replies or errors add the label only once.
		if (gridView.getEmptyView() != null) {
			return;
		}
		TextView emptyView = new TextView(getActivity());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(params);
		emptyView.setText("没有更多信息");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		emptyView.setVisibility(View.GONE);
		((ViewGroup) gridView.getParent()).addView(emptyView);
		gridView.setEmptyView(emptyView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), ShowPictureActivity.class);
		// The position indexes the pictures list directly because the grid's adapter is built over
		// that list.
		intent.putExtra("picUrl", pictures.get(position).imgurl);
		intent.putExtra("masterfahao", masterFahao);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onResponsed(Request req) {
		disMissDialog();
		if (req.getApi() == ApiType.UNIT_IMAGES) {
			images = (MasterImages) req.getData();
			List<MasterImages.Datas.PiccturesList> picList = images.datas.list;
			// The adapter over the pictures list is built once per grid, before looking at
			// the data.
			if (gridView.getAdapter() == null) {
				adapter = new PicturesFragmentAdapter(getActivity(), pictures,
						gridView);
				gridView.setAdapter(adapter);
			}
			if (picList != null && picList.size() != 0) {
				// Page 1 clears and refills the list and sets a fresh adapter. For a later page, a
				// reply whose pageno is 1 means the server has no such page, so a toast is shown
				// and nothing is added. Otherwise the new pictures are appended.
				if (pageNo == 1) {
					pictures.clear();
					pictures.addAll(picList);
					adapter = new PicturesFragmentAdapter(getActivity(),
							pictures, gridView);
					gridView.setAdapter(adapter);
				} else if (images.datas.pageno == 1) {
					Toast.makeText(getActivity(), "没有更多内容了~", Toast.LENGTH_SHORT)
							.show();
				} else {
					pictures.addAll(picList);
					adapter.notifyDataSetChanged();
				}
			} else {
				// No pictures in the reply: nothing is added and the empty label is prepared. The
				// grid shows it only while its adapter is empty.
				setEmptyView();
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull only closes its indicator; it does not reload.
		view.onHeaderRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pageNo++;
		loadData();
		// The footer indicator closes right after the request is sent, before the answer arrives.
		view.onFooterRefreshComplete();
	}

	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
		// Undoing the footer increment lets the next pull ask for the same page again.
		if (pageNo > 1) {
			pageNo--;
		}
		setEmptyView();
	}

}
