/*
 * Shows a list of strings as system notification rows, one message per row, reusing recycled rows
 * through a ViewHolder kept as the row's tag. Each bind stores the row's position on its
 * background view and routes taps on that background to this adapter's onClick.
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

public class ListViewAdapterSystemNotification extends BaseAdapter implements View.OnClickListener {
	
	private Context context;
	private List<String> messages;
	
	private LayoutInflater inflater;
	
	public ListViewAdapterSystemNotification(Context context, List<String> messages){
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
		if(convertView == null){
			view = inflater.inflate(R.layout.list_item_system_notifycation, parent, false);
			
			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.imageView_list_item_system_notification_icon);
			holder.message = (TextView) view.findViewById(R.id.textView_list_item_system_notification_message);
			holder.background = (LinearLayout) view.findViewById(R.id.layout_list_item_system_notification_bg);
			holder.delete = (TextView) view.findViewById(R.id.textView_list_item_system_notification_delete);
			
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		// The message is set on every bind, replacing a recycled row's previous text.
		holder.message.setText(messages.get(position));
		
		// The tag is rewritten on every bind because a recycled row may now show a different
		// position; the listener is the adapter itself.
		holder.background.setTag(position);
		holder.background.setOnClickListener(this);
		
		return view;
	}
	
	class ViewHolder{
		ImageView icon;
		TextView message;
		TextView delete;
		
		LinearLayout background;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; for the background id the case ends at break, changing neither
		// the data nor the views.
		switch(v.getId()){
		case R.id.layout_list_item_system_notification_bg:
			break;
		}
	}

}
