/*
 * Shows merit-book records grouped by date: each row holds a date and one generated text line per
 * day entry under it. The list given to the constructor is kept and changed in place by add and
 * refresh, each of which notifies the list so it binds its rows again.
 */
package com.weltevan.cn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltevan.cn.R;
import com.weltevan.cn.beans.mine.MeritBookAll;
import com.weltevan.cn.beans.mine.MeritBookDay;

import java.util.List;

public class MineMeritBookAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<MeritBookAll> items ;

	public MineMeritBookAdapter(Context context,List<MeritBookAll> items){
		this.context = context;
		this.inflater = LayoutInflater.from(context);	
		this.items = items;
	}
	
	/**
	 * Appends to the shared list, so the constructor's list must be non-null and modifiable.
	 */
	public void add(List<MeritBookAll> items){
		this.items.addAll(items);
		notifyDataSetChanged();
		Log.i("MineMeritBookAdapter", "---->add size="+this.items.size());
	}
	/**
	 * Replaces the contents but keeps the same list object the caller passed in.
	 */
	public void refresh(List<MeritBookAll> items){
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
		Log.i("MineMeritBookAdapter", "---->refresh size="+this.items.size());
	}
	
	@Override
	public int getCount() {
		return items==null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items==null ? new Object() : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("MineMeritBookAdapter", "---->size="+items.size());
		View view = null;
		// A new row is inflated on every call and convertView is not used, so the container starts
		// empty and lines added by earlier binds never pile up.
		view = inflater.inflate(R.layout.adapter_mine_merit_book_item_time, parent,false);
		
		TextView textView_date = (TextView) view.findViewById(R.id.textView_list_item_merit_book_date);
		LinearLayout layout_container = (LinearLayout) view.findViewById(R.id.layout_list_item_merit_book_container);
		
		if(items != null){
			MeritBookAll item = items.get(position);
			
			if(item.date !=null ) {
				textView_date.setText(item.date);
			}
			
			List<MeritBookDay> days = item.data;
			if(days != null){
				for(int i=0;i<days.size();i++){
					MeritBookDay day = days.get(i);
					
					TextView textView = new TextView(context);
					textView.setTextColor(Color.BLACK);
					// Size 16 in scaled pixels, the unit setTextSize(float) uses.
					textView.setTextSize(16);
					// Recharge entries read 充值, amount, 福币; any other entry reads 送, goods name,
					// amount, two spaces, then target, so name X, amount 3 and target Y give "送X3
					// Y".
					if("充值".equals(day.goodsname)){
						textView.setText("充值"+ day.goodsnum+"福币");
					}else{
						textView.setText("送"+day.goodsname+day.goodsnum+"  "+day.target);
					}
					layout_container.addView(textView);
				}
			}
		}
		
		return view;
	}

}
