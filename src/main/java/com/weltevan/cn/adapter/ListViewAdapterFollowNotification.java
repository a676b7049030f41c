/*
 * Lists follow notifications from an untyped list and lets each row remove itself. getView wires
 * only the delete control, tagging it with the row position; the head image, message and
 * background views are found but not filled here. onClick removes that index from the list given
 * to the constructor and refreshes.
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

/**
 * 关注
 */
public class ListViewAdapterFollowNotification extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List items;

    public ListViewAdapterFollowNotification(Context context, List items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? new Object() : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A holder is made once per inflated view and kept in its tag, so recycled views skip
        // findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_follow_notifycation, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.imageView_list_item_follow_notification_head);
            viewHolder.messageText = (TextView) convertView.findViewById(R.id.textView_list_item_follow_notification_message);
            viewHolder.backgroundLayout = (LinearLayout) convertView.findViewById(R.id.layout_list_item_follow_notification_bg);
            viewHolder.deleteText =(TextView)convertView.findViewById(R.id.textView_list_item_follow_notification_delete);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The position tag is set on every bind so that a recycled row deletes its current index.
        viewHolder.deleteText.setOnClickListener(this);
        viewHolder.deleteText.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_list_item_follow_notification_delete:
                // parseInt gives a primitive int, so the raw List's remove(int) runs and deletes
                // by index, not by equal element. For example, tag 2 removes the third item and
                // the rest shift up.
                items.remove(Integer.parseInt(v.getTag().toString()));
                notifyDataSetChanged();
                break;
        }
    }

    class ViewHolder {
        ImageView headImage;
        TextView messageText;
        TextView deleteText;
        LinearLayout backgroundLayout;
    }
}
