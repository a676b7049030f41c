/*
 * Builds rows for a new-friends list whose entries are Integers; only their count sets the number
 * of rows, and each row shows its layout without values from the list. Each getView inflates a new
 * row, and tapping its attention label changes that row to 已添加 in the notes color, a change that
 * lasts only as long as that view. Avatar and name taps open MasterHomePageActivity with no
 * extras. The context must be a NewFriendsActivity, as the constructor casts it.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.NewFriendsActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.MasterHomePageActivity;
import com.weltevan.cn.widget.HeadImageView;

import java.util.List;

public class NewFriendsAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private NewFriendsActivity activity;
    /**
     * These view fields are overwritten on every getView, so they hold only the last row built.
     */
    private HeadImageView head;
    private TextView name;
    private TextView introduce;
    private boolean flag = true;
    private LinearLayout ll;
    private List<Integer> grideViewList;

    public NewFriendsAdapter(Context context, List<Integer> grideViewList) {
        this.context = context;
        this.grideViewList = grideViewList;
        activity = (NewFriendsActivity) context;
    }

    @Override
    public int getCount() {
        // Unlike AddFriendsAdapter, a null list is not allowed here.
        return grideViewList.size();
    }

    @Override
    public Object getItem(int position) {
        return grideViewList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view recycling: convertView is ignored and a new row is inflated on every call.
        convertView = LayoutInflater.from(context).inflate(R.layout.adapter_new_friends_item, null);
        head = (HeadImageView) convertView.findViewById(R.id.iv_new_friends_item_head);
        name = (TextView) convertView.findViewById(R.id.tv_new_friends_item_name);
        introduce = (TextView) convertView.findViewById(R.id.tv_new_friends_item_introduce);
        // Final and local, so each click listener changes only its own row's label.
        final TextView attention = (TextView) convertView.findViewById(R.id.tv_new_friends_item_attention);
        ll = (LinearLayout) convertView.findViewById(R.id.ll_new_friends_item_name);

        head.setOnClickListener(this);
        ll.setOnClickListener(this);
        attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attention.setText("已添加");
                attention.setTextColor(activity.getResources().getColor(R.color.notes));

            }
        });
        return convertView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_new_friends_item_head:
            case R.id.ll_new_friends_item_name:
                // No user id is passed, so the started page gets no extras from this adapter.
                Intent intent = new Intent(context, MasterHomePageActivity.class);
                activity.startActivity(intent);
                break;
        }
    }
}
