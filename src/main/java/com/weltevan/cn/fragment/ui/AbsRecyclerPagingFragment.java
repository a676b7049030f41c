/*
 * Loads a list page by page into a RecyclerView inside a pull-to-refresh layout, with an optional
 * header, a footer that shows loading, end or error states, and full-screen empty and
 * network-error views. Subclasses supply the API, the parameters for a page, the adapter and
 * onRequestSuccess. onRefresh asks for page 1 with loading set, onRequestNext asks for currPage +
 * 1, and both send their request through execApi. onResponsed resets or advances currPage, hands
 * the data to onRequestSuccess, then compares currPage with maxPage to decide whether more pages
 * exist. The requesting, loading and noMoreData flags gate the scroll listener so that scrolling
 * does not start a second next-page request while one is pending.
 */
package com.weltevan.cn.fragment.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltevan.cn.R;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.utils.DensityUtil;
import com.weltevan.cn.widget.GridItemDecoration;
import com.weltevan.cn.widget.IRefreshLayout;
import com.weltevan.cn.widget.StickySwipeRefreshLayout;

public abstract class AbsRecyclerPagingFragment<T> extends PageFragment implements AbsRecyclerAdapter.OnItemClickListener,
		AbsRecyclerAdapter.OnItemLongClickListener, IRefreshLayout.OnRefreshListener {
	/**
	 * Shared by every instance because it is static; each request passes it to onRequestList, and
	 * subclasses compare returned page sizes against it.
	 */
	public static int pageSize = 20;

	/**
	 * currPage is the last page loaded and stays 0 until the first response. maxPage starts at 0,
	 * so unless onRequestSuccess raises it, currPage >= maxPage holds after every response and
	 * paging stops.
	 */
	private int currPage = 0,maxPage;

	/**
	 * requesting is set when a request goes out and cleared on its response or error. loading is
	 * set only by onRefresh and tells onResponsed to restart at page 1 instead of advancing.
	 */
	private boolean requesting = false, loading;

	private View networkErrorView, footerLoadingView,footerErrorMsgView;
	private View footerView;

	private TextView footerEmptyMsgView, listEmptyMsgView;

	private long createTime;
	
	@ViewInject(R.id.layout_feed_list_empty)
	private View emptyView;
	
	@ViewInject(R.id.yl_layout_progress_layout)
	private View progressLayout;
	
	@ViewInject(R.id.iv_feed_list_empty)
	private ImageView emptyImage;
	
	@ViewInject(R.id.tv_title)
	private TextView titleView;
	
	private RecyclerView recyclerView;
	
	private RecyclerView.LayoutManager layoutManager;
	
	private IRefreshLayout refreshLayout;
	
	/**
	 * Set once currPage reaches maxPage and cleared by onRefresh; while it is set, scrolling to
	 * the end requests nothing more.
	 */
	private boolean noMoreData = false;

	/**
	 * Checked together with requesting and noMoreData before a scroll-triggered next-page request.
	 */
	private boolean loadMoreBlocked = false;
	
	private GridItemDecoration itemDecoration;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



	/**
	 * Null means no header. onViewCreated and setFoterViewVisibility call this more than once, so
	 * an override should build its view once and return the same instance.
	 */
	public View getHeaderView(){
		return null;
	}

	/**
	 * When true, an empty list shows the empty view even though a header exists; by default a
	 * header suppresses the empty view.
	 */
	public boolean listEmptyHideHeader(){
		return false;
	}
	/**
	 * Inflates the footer on the first call and caches it along with its three state views;
	 * tapping the error message retries the next page.
	 */
	public View getFooterView() {
		if (footerView == null) {
			footerView = LayoutInflater.from(getAttachedActivity()).inflate(
					R.layout.widget_listview_footer_loading, recyclerView, false);

			footerLoadingView = footerView.findViewById(R.id.layout_footer_loading);
			footerEmptyMsgView = (TextView) footerView.findViewById(R.id.tv_footer_empty_msg);
			footerErrorMsgView = footerView.findViewById(R.id.tv_footer_error_msg);
			footerErrorMsgView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onRequestNext();
				}
			});
		}

		return footerView;
	};
	
	/**
	 * 5 dp converted to pixels for the current screen and passed to GridItemDecoration as the gap
	 * size.
	 */
	public int getDividerHeight(){
		return DensityUtil.dip2px(getAttachedActivity(),5);
	}

	/**
	 * Order matters here: recyclerView is assigned before getLayoutManager and getFooterView read
	 * it, and getHeaderView is called here, so subclasses must set any state their header needs
	 * before calling super.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		createTime = System.currentTimeMillis();
		
		refreshLayout = (IRefreshLayout) view.findViewById(R.id.xz_refresh_layout);
		refreshLayout.init();

		recyclerView = (RecyclerView) view.findViewById(R.id.xz_listview);
		recyclerView.setHasFixedSize(true);
		// Forwards scroll events to this fragment's overridable onScrolled and
		// onScrollStateChanged, and the latter drives load-more.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			protected Object clone() throws CloneNotSupportedException {
				return super.clone();
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				AbsRecyclerPagingFragment.this.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				AbsRecyclerPagingFragment.this.onScrolled(recyclerView, dx, dy);
			}
		});

		recyclerView.setLayoutManager(getLayoutManager());

		// The decoration is told whether a header view exists and is given the divider height in
		// pixels.
		itemDecoration = new GridItemDecoration(getAttachedActivity(),getHeaderView() != null,getDividerHeight());
		
		recyclerView.addItemDecoration(itemDecoration);

		listEmptyMsgView = (TextView) view.findViewById(R.id.tv_feed_list_empty);
		networkErrorView = view.findViewById(R.id.layout_network_error);

		networkErrorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickNetworkErrorLayout();
			}
		});

		refreshLayout.setChildRecyclerView(recyclerView);
		
		AbsRecyclerAdapter<?> adapter = getListAdapter();

		adapter.addHeaderView(getHeaderView());
		adapter.addFooterView(getFooterView());

		adapter.setOnItemClickListener(this);
		adapter.setOnItemLongClickListener(this);

		recyclerView.setAdapter(adapter);
	
		refreshLayout.setIOnRefreshListener(this);
		
		// The view under R.id.xz_refresh_layout must be a StickySwipeRefreshLayout, or these casts
		// throw ClassCastException.
		View mRefreshHeaderView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.widget_list_refresh_header,
				(ViewGroup) getSwipeRefreshLayout(), false);
		((StickySwipeRefreshLayout) getSwipeRefreshLayout()).addHeaderView(mRefreshHeaderView);
		
		StickySwipeRefreshLayout stickySwipeRefreshLayout = (StickySwipeRefreshLayout)getSwipeRefreshLayout();
		stickySwipeRefreshLayout.setOnRefreshingReadyListener(new StickySwipeRefreshLayout.OnRefreshingReadyListener() {
			
			@Override
			public void onUp() {
			}
			
			@Override
			public void onY(int scrollY) {
			}
			
			@Override
			public void onReady(boolean ready) {
			}
		});
	}

	/**
	 * Tapping the network-error layout reloads the list from page 1.
	 */
	public void onClickNetworkErrorLayout(){
		onRefresh();
	}

	public abstract RequestParams onRequestList(int page, int pageSize);

	public abstract ApiType getApi();

	/**
	 * Called from onResponsed for every response, including responses to other APIs, in which case
	 * currPage is left unchanged. Implementations should set maxPage here, because the end-of-list
	 * check runs right after this call.
	 */
	public abstract void onRequestSuccess(int page, Request request);

	/**
	 * Called many times, so it must return the same adapter on every call.
	 */
	public abstract AbsRecyclerAdapter<?> getListAdapter();

	/**
	 * Creates a new vertical LinearLayoutManager when none is cached or the cached one is not
	 * attached. On the first call from onViewCreated both are null, so one is created.
	 * recyclerView must already be set.
	 */
	public RecyclerView.LayoutManager getLayoutManager(){
		if(recyclerView.getLayoutManager() != layoutManager || layoutManager == null){
			layoutManager = new LinearLayoutManager(getAttachedActivity(), LinearLayoutManager.VERTICAL, false);
		}

		return layoutManager;
	}

	public RecyclerView getRecyclerView(){
		return recyclerView;
	}

	public IRefreshLayout getSwipeRefreshLayout() {
		return refreshLayout;
	}

	public int getCurrPage(){
		return currPage;
	}

	/**
	 * Values below 1 are ignored, so outside code cannot set currPage back to 0.
	 */
	public void setCurrPage(int page) {
		if (page >= 1)
			this.currPage = page;
	}

	public void setMaxPage(int page){
		this.maxPage = page;
	}

	public int getMaxPage(){
		return maxPage;
	}

	/**
	 * Does nothing without an API. requesting and noMoreData change even when a refresh is already
	 * in flight, but page 1 is only requested while loading is false.
	 */
	@Override
	public void onRefresh() {
		if (getApi() == null) {
			return;
		}
		requesting = true;
		noMoreData = false;
		if(!loading){
			loading = true;
			refreshLayout.setRefreshing(true);
			RequestParams request = onRequestList(1, pageSize);
			hideErrorView();
			execApi(getApi(), request);
		}
	}

	/**
	 * An empty adapter means nothing has been loaded yet, so this falls back to a full refresh.
	 * Otherwise it requests the page after currPage: with currPage at 2 it shows the footer
	 * spinner and requests page 3.
	 */
	public void onRequestNext() {
		if (getApi() == null) {
			return;
		}
		if(getListAdapter().isEmpty()){
			onRefresh();
		}else{
			requesting = true;
			showFooterView();
			showFooterLoadingView();
			RequestParams request = onRequestList((getCurrPage() + 1), pageSize);
			hideErrorView();
			execApi(getApi(), request);
		}
	}

	/**
	 * For this fragment's API, a refresh response resets currPage to 1 and clears the adapter
	 * before onRequestSuccess, so the subclass fills an empty list; any other response advances
	 * currPage by one. Example: with maxPage 3, after the third page currPage is 3, noMoreData is
	 * set and the footer shows the end message.
	 */
	@Override
	public final void onResponsed(Request req) {

		if (req.getApi() == getApi()) {
			if (loading) {
				currPage = 1;
				getListAdapter().getDataSet().clear();
				getListAdapter().notifyDataSetChanged();
			} else {
				++currPage;
			}
		}
		onRequestSuccess(currPage, req);
		
		if (req.getApi() == getApi()) {
			hideProgressLayout();
			if(getCurrPage() >= getMaxPage()){
				noMoreData = true;
				showFooterEmptyView();
			}else{
				noMoreData = false;
			}
			setFoterViewVisibility();
			requesting = false;
			loading = false;
			refreshLayout.setRefreshing(false) ;
		}
	}
	
	/**
	 * currPage is left unchanged, so a retry asks for the same page again; clearing the flags lets
	 * a scroll or a tap start that retry.
	 */
	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
		
		if (req.getApi() == getApi()) {
			hideProgressLayout();
			showErrorView();
			hideFooterView();
			requesting = false;
			loading = false;
			refreshLayout.setRefreshing(false);
		}
	}

	public void showFooterView(){
		if(getFooterView() != null){
			getFooterView().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * INVISIBLE keeps the footer's space in the list.
	 */
	public void hideFooterView(){
		if(getFooterView() != null){
			getFooterView().setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * An empty list hides the footer and shows the empty view only when there is no header or
	 * listEmptyHideHeader is true. A non-empty list shows the footer and hides the empty view.
	 */
	public void setFoterViewVisibility(){
		if(getListAdapter().isEmpty()){
			hideFooterView();
			if(getHeaderView() == null || listEmptyHideHeader()){
				showEmptyView();
			} 
		}else{
			showFooterView();
			hideEmptyView();
		}
	}
	
	public void showProgressLayout(){
		if(progressLayout != null){
			progressLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideProgressLayout(){
		if(progressLayout != null){
			progressLayout.setVisibility(View.GONE);
		}
	}
	
	public void showEmptyView(){
		emptyView.setVisibility(View.VISIBLE);
	}
	
	public void hideEmptyView() {
		emptyView.setVisibility(View.GONE);
	}
	
	public void showErrorView() {
		networkErrorView.setVisibility(View.VISIBLE);
	}
	
	public void hideErrorView() {
		networkErrorView.setVisibility(View.GONE);
	}
	
	/**
	 * Does nothing before the footer is inflated. This method and showFooterEmptyView each leave
	 * exactly one of the loading, end and error views visible.
	 */
	public void showFooterLoadingView(){
		if(footerView != null){
			footerLoadingView.setVisibility(View.VISIBLE);
			footerEmptyMsgView.setVisibility(View.INVISIBLE);
			footerErrorMsgView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void showFooterEmptyView(){
		if(footerView != null){
			footerLoadingView.setVisibility(View.INVISIBLE);
			footerEmptyMsgView.setVisibility(View.VISIBLE);
			footerErrorMsgView.setVisibility(View.INVISIBLE);
		}
	}

	public void setListEmptyImg(int resId){
		if(emptyImage != null){
			emptyImage.setImageResource(resId);
		}
	}

	public void setListEmptyText(String text){
		if(listEmptyMsgView != null){
			listEmptyMsgView.setText(text);
		}
	}

	public void setEmptyTitle(String title){
		if(titleView != null){
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
	}
	
	@Override
	public void onItemClick(View view, int position) {
	}

	@Override
	public boolean onItemLongClick(View view, int position) {
		return false;
	}

	public void onScrolled(RecyclerView recyclerView, int dx, int dy){

	}

	/**
	 * Runs on every scroll state change and is skipped while the list is empty or a refresh is
	 * loading. first + (last - first) is the last visible position, so with 22 adapter items a
	 * next page is requested once position 20 or later is visible, unless a request is pending,
	 * noMoreData is set or loading is blocked. The cast needs a LinearLayoutManager or a subclass
	 * of it.
	 */
	public void onScrollStateChanged(RecyclerView recyclerView, int newState){
		if(!getListAdapter().getDataSet().isEmpty()){
			if(!loading){
				//当前滚动到最后一条，滚动结束，加载更多数据
				LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();

				int firstVisibleItem = llm.findFirstVisibleItemPosition();
				int visibleItemCount = llm.findLastVisibleItemPosition() - firstVisibleItem;

				AbsRecyclerAdapter adapter = (AbsRecyclerAdapter)recyclerView.getAdapter();
				if ((firstVisibleItem + visibleItemCount) + 2 >= adapter.getItemCount()) {
					if (!requesting && !noMoreData && !loadMoreBlocked) {
						onRequestNext();
					}
				}
			}
		}
	}
}
