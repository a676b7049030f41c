/*
 * Shows a list of strings as notification rows, one message per row, reusing recycled rows through
 * a ViewHolder kept as the row's tag; only the message text is bound to data.
 */
package com.weltevan.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltevan.cn.R;

import java.util.List;

public class ListViewAdapterNotifycationCenter extends BaseAdapter {
	
	private Context context;
	private List<String> messages;
	
	private LayoutInflater inflater;
	
	public ListViewAdapterNotifycationCenter(Context context, List<String> messages){
		this.context = context;
		this.messages = messages;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		
		return messages == null ? new Object() : messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view;
		ViewHolder holder;
		// Inflates the layout and caches the child views once per new row; a recycled row reads
		// its holder back from the tag.
		if(convertView == null){
			view = inflater.inflate(R.layout.list_item_notifycation_center, parent, false);
			
			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.imageView_list_item_notifycation_center_icon);
			holder.message = (TextView) view.findViewById(R.id.textView_list_item_notifycation_center_message);
			holder.background = (LinearLayout) view.findViewById(R.id.layout_list_item_notifycation_center_bg);
			
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		// The text is set on every bind, so a recycled row does not keep the previous message.
		holder.message.setText(messages.get(position));
		
		return view;
	}
	
	class ViewHolder{
		ImageView icon;
		TextView message;
		
		LinearLayout background;
	}

}
