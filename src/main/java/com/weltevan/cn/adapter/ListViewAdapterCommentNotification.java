/*
 * Lists comment notifications from an untyped list and lets each row delete itself. getView wires
 * only the delete control, tagging it with the row position; the other holder views are looked up
 * but keep whatever the layout inflates. onClick removes the tagged index from the list and
 * refreshes.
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
 * 评论通知
 */
public class ListViewAdapterCommentNotification extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    /**
     * A raw List whose elements are never read here, so any element type works. It is the list
     * given to the constructor, and removals change it directly.
     */
    private List items;

    public ListViewAdapterCommentNotification(Context context, List items) {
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

        // The holder is built once per inflated view and stored in its tag, so later binds skip
        // findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_comment_notifycation, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.imageView_list_item_comment_notification_head);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.textView_list_item_comment_notification_content);
            viewHolder.backgroundLayout = (LinearLayout) convertView.findViewById(R.id.layout_list_item_comment_notification_bg);
            viewHolder.commentCountText = (TextView) convertView.findViewById(R.id.textView_list_item_comment_notification_comment_number);       // 评论数
            viewHolder.supportCountText = (TextView) convertView.findViewById(R.id.textView_list_item_comment_notification_support_number);  // 赞数
            viewHolder.deleteText = (TextView) convertView.findViewById(R.id.textView_list_item_comment_notification_delete);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The tag is reset on each bind so that a recycled row reports its current position, not
        // the one it was first built for.
        viewHolder.deleteText.setTag(position);
        viewHolder.deleteText.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_list_item_comment_notification_delete:
                // parseInt yields a primitive int, so List.remove(int) removes by index. Passing
                // the Integer tag directly would call remove(Object) and look for an equal element
                // instead.
                items.remove(Integer.parseInt(v.getTag().toString()));
                notifyDataSetChanged();
                break;
        }
    }


    class ViewHolder {
        ImageView headImage;
        TextView contentText;
        TextView commentCountText;
        TextView supportCountText;
        TextView deleteText;
        LinearLayout backgroundLayout;
    }

}
