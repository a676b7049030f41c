package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.SmileUtils;
import com.weltevan.cn.R;

import java.util.List;

/**
 * One page of the smiley grid: items are SmileUtils field names ("ee_1"...), each shown as its
 * emoji in the emoji panel's cell, and "delete_expression", the delete key.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.widget_emoji_group_child_item, parent,
					false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.emoji_child_item_iv);
		TextView textView = (TextView) convertView.findViewById(R.id.emoji_child_item_tv);
		imageView.setVisibility(View.GONE);
		String name = getItem(position);
		textView.setText("delete_expression".equals(name) ? "⌫"
				: SmileUtils.getSmiledText(getContext(), "[" + name + "]"));
		return convertView;
	}
}
