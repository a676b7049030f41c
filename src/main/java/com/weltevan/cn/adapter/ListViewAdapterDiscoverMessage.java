/*
 * Shows discover messages in a swipeable list whose rows reveal a read toggle and a delete
 * control. getView colours each row by its read flag and tags both controls with the row position.
 * onClick flips the flag or removes the item from the shared list and refreshes the adapter. It
 * then calls hiddenRight on the SwipeListView with its currentItemView.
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
import android.widget.Toast;

import com.weltevan.cn.R;
import com.weltevan.cn.beans.discover.MessageDiscover;
import com.weltevan.cn.widget.SwipeListView;

import java.util.List;

/**
 * 消息
 */
public class ListViewAdapterDiscoverMessage extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List<MessageDiscover> items;
    /**
     * Held so that onClick can call hiddenRight with the list's currentItemView after each action.
     */
    private SwipeListView mSwipeListView;

    public ListViewAdapterDiscoverMessage(Context context, List<MessageDiscover> items, SwipeListView swipeListView) {
        this.context = context;
        this.items = items;
        this.mSwipeListView = swipeListView;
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
        return items == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_item_discover_message, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.imageView_list_item_discover_message_head);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.textView_list_item_discover_message_name);
            viewHolder.messageText = (TextView) convertView.findViewById(R.id.textView_list_item_discover_message_msg);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.textView_list_item_discover_message_time);
            viewHolder.toggleReadText = (TextView) convertView.findViewById(R.id.textView_list_item_discover_message_set_unread);
            viewHolder.deleteText = (TextView) convertView.findViewById(R.id.textView_list_item_discover_message_delete);
            viewHolder.backgroundLayout = (LinearLayout) convertView.findViewById(R.id.layout_discover_message_bg);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Tags are reset on each bind so a recycled row reports its own position when tapped.
        viewHolder.toggleReadText.setOnClickListener(this);
        viewHolder.toggleReadText.setTag(position);
        viewHolder.deleteText.setOnClickListener(this);
        viewHolder.deleteText.setTag(position);

        // items is indexed without a null check. A null list makes getCount return 0, so the list
        // view requests no rows.
        MessageDiscover message = items.get(position);

        if (message != null) {
            boolean readFlag = message.isRead();

            // The label offers the opposite state. A read message gets one background and the
            // label to mark it unread; an unread message gets the other background and the label
            // to mark it read.
            if (readFlag) {
                viewHolder.backgroundLayout.setBackgroundColor(0xfff0f0ee);
                viewHolder.toggleReadText.setText("标为未读");
            } else {
                viewHolder.backgroundLayout.setBackgroundColor(0xfffde4ce);
                viewHolder.toggleReadText.setText("标为已读");
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {

        int position = Integer.parseInt(v.getTag().toString());

        switch (v.getId()) {
            case R.id.textView_list_item_discover_message_set_unread: // 标为已读、未读
                // The flag is flipped on the list item itself, and notifyDataSetChanged then lets
                // getView redraw the background and label from the new value.
                items.get(position).setReaded(!items.get(position).isRead());
                notifyDataSetChanged();
                mSwipeListView.hiddenRight(mSwipeListView.currentItemView);
                break;
            case R.id.textView_list_item_discover_message_delete: // 删除
                // The toast shows the index being removed, for example "删除 2" for the third row.
                // After remove, the later rows shift down by one.
                Toast.makeText(context, "删除 " + position, Toast.LENGTH_SHORT).show();
                items.remove(position);
                notifyDataSetChanged();
                mSwipeListView.hiddenRight(mSwipeListView.currentItemView);
                break;
        }

    }

    class ViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView messageText;
        TextView timeText;
        TextView toggleReadText;
        TextView deleteText;
        LinearLayout backgroundLayout;
    }
}
