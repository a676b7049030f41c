/*
 * Shows the member's recharge records as a paged list. The paging base class asks onRequestList
 * for page and count parameters and getApi for RECHARGE_LIST, then hands each page to
 * onRequestSuccess. That method clears the shared expenses list on page 1, appends the new records
 * and sets the last page, and the inner adapter renders each record's amount, status and date.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltevan.cn.R;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.RechargeListBean;
import com.weltevan.cn.protocol.bean.RechargeListResponse;
import com.weltevan.cn.protocol.beans.User;

import java.util.ArrayList;

/**
 * 充值记录
 */
@ContentView(R.layout.fragment_video_collect)
public class ExpenseListFragment extends AbsRecyclerPagingFragment { 

	private User user;
	/**
	 * Created together with the adapter in getListAdapter, so it is null until that method first
	 * runs.
	 */
	private ArrayList<RechargeListBean> expenses;
	private CollectAdapter adapter;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = KvCache.getUser();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("充值记录");
		setListEmptyImg(R.drawable.empty_expense_list);
		setListEmptyText("暂无充值记录");	
		// Loads the first page as soon as the view is ready.
		onRefresh();
	}
	
	@Override
	public AbsRecyclerAdapter<?> getListAdapter() {
		if(adapter == null){
			expenses = new ArrayList<>();
			adapter = new CollectAdapter(attachedActivity,expenses);
		}
		return adapter;
	}
	
	@Override
	public RequestParams onRequestList(int page, int count) {
		RequestParams params = new RequestParams();
		params.put("pageSize", count);
		params.put("pageNo", page);
		params.put("memberId", user.userid);
		return params;
	}
	@Override
	public ApiType getApi() {
		return ApiType.RECHARGE_LIST;
	}
	
	@Override
	public void onRequestSuccess(int page, Request req) {
		if(req.getApi() == ApiType.RECHARGE_LIST){
			// Page 1 means a fresh load or a refresh, so the old records are dropped before the
			// new ones are added.
			if(page == 1){
				expenses.clear();
			}
			RechargeListResponse data = (RechargeListResponse) req.getData();
			// An empty or missing page adds nothing and leaves the maximum page as it was.
			if(data != null && data.datas != null && data.datas.size()>0){
				// A short page marks the end: for example, with a pageSize of 10 and 7 records
				// returned, the current page becomes the last one; a full page of 10 keeps paging
				// open.
				if(data.datas.size() < pageSize){
					setMaxPage(getCurrPage());
				}else{
					setMaxPage(Integer.MAX_VALUE);
				}
				expenses.addAll(data.datas);
				for(int i = 0; i< expenses.size(); i++){
					RechargeListBean bean = expenses.get(i);
					getListAdapter().notifyDataSetChanged();
				}
			}
		}
	}
	
	
	public final class CollectAdapter extends AbsRecyclerAdapter<RechargeListBean> {
		
		public CollectAdapter(Context mContext, ArrayList<RechargeListBean> mDataSet) {
			super(mContext, mDataSet, R.layout.item_expense_list);
		}

		@Override
		public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
			return new ItemHolder(view, this);
		}

		@Override
		public void onBindItemViewHolder(AbsViewHolder viewHolder, RechargeListBean data, int position, int realPosition) {
			ItemHolder holder = (ItemHolder) viewHolder;
			if (data != null) {
				// Reads the record from the shared list by position rather than using the passed
				// data.
				RechargeListBean expense = expenses.get(position);
				// Registration bonuses show their pay name and amount without the word for
				// "recharge"; every other record shows pay name, "recharge", amount and the
				// currency unit.
				if("注册赠送".equals(expense.payName)){
					holder.countText.setText(expense.payName
							+ expense.virtualCurrency + "福币");
				}else {
					holder.countText.setText(expense.payName + "充值"
							+ expense.virtualCurrency + "福币");
				}

				// Status "0" is shown as in progress, "1" as success and "2" as failure; any other
				// value leaves the type and date views as they were.
				if ("0".equals(expense.payStatus)) {
					holder.typeText.setText("充值中");
					holder.dateText.setText(expense.createDate);
				}else if ("1".equals(expense.payStatus)) {
					holder.typeText.setText("成功");
					holder.dateText.setText(expense.createDate);
				}else if ("2".equals(expense.payStatus)) {
					holder.typeText.setText("失败");
					holder.dateText.setText(expense.createDate);
				}
			}
		}

		class ItemHolder extends AbsViewHolder {

			TextView dateText;
			TextView countText;
			TextView typeText;
			
			public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
				super(itemView, adapter);
				dateText = (TextView) itemView.findViewById(R.id.tv_date);
				countText = (TextView) itemView.findViewById(R.id.tv_expense_count);
				typeText = (TextView) itemView.findViewById(R.id.tv_type);
			}
			
		}
	}

}
