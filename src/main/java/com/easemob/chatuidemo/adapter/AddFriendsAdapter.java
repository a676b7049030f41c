/*
 * Shows friend-search results, one row per result with name, avatar and a state label picked from
 * isFriend: "0" shows 添加, "1" 已添加 and "2" 已发送请求. Taps on the avatar or name open the person's home
 * page. A tap on 添加 opens the add-contact screen and waits for an "android.action.AddFriend"
 * message carrying the same phone number, which marks the row as requested. The context must be an
 * AddFriendsActivity, as the constructor casts it.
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

import com.easemob.chatuidemo.activity.AddFriendsActivity;
import com.easemob.chatuidemo.activity.ContactAttentionActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.PersonalHomePageActivity;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.FriendSearch;
import com.weltevan.cn.utils.ConstantUtils;
import com.weltevan.cn.widget.HeadImageView;

import java.util.List;

import net.elralio.util.msg.MsgCenter;
import net.elralio.util.msg.MsgListener;

public class AddFriendsAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<FriendSearch.Datas> list;
    private AddFriendsActivity activity;
    /**
     * Row index of the last avatar or name tap, read from the tapped view's tag.
     */
    private int pos;
    /** The listener of the last 添加 tap; a new tap replaces it. */
    private MsgListener addFriendListener;

    public AddFriendsAdapter(Context context, List<FriendSearch.Datas> list) {
        this.context = context;
        this.list = list;
        // The cast fails at construction if the adapter is created from any other context.
        activity = (AddFriendsActivity) context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse their holder; a fresh row inflates the layout and stores the holder
        // in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_add_friend_item, null);
            holder.attention = (TextView) convertView.findViewById(R.id.tv_add_friend_item_attention);
            holder.iv_add_friend_item_head = (HeadImageView) convertView.findViewById(R.id.iv_add_friend_item);
            holder.ll_add_friend_item_name = (LinearLayout) convertView.findViewById(R.id.ll_add_friend_item_name);
            holder.tv_add_friend_item_name = (TextView) convertView.findViewById(R.id.tv_add_friend_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //填充数据
        holder.tv_add_friend_item_name.setText(list.get(position).nickName);
        // The photo field is a path appended to the server base URL.
        ImageLoader.getInstance().displayImage(ApiType.URL_SERVER + list.get(position).photo, holder.iv_add_friend_item_head, ConstantUtils.photoOptions);

        if (list.get(position).isFriend.equals("0")) {
            holder.attention.setText("添加");
        } else if (list.get(position).isFriend.equals("1")) {
            holder.attention.setText("已添加");
        }
        if (list.get(position).isFriend.equals("2")){
            holder.attention.setText("已发送请求");
        }
        // Each tappable view carries its row position as an Integer, which onClick unboxes to find
        // the record.
        holder.attention.setTag(position);
        holder.attention.setOnClickListener(this);
        holder.ll_add_friend_item_name.setTag(position);
        holder.iv_add_friend_item_head.setTag(position);
        holder.iv_add_friend_item_head.setOnClickListener(this);
        holder.ll_add_friend_item_name.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Falls through on purpose, so avatar and name taps both open the same home page.
            case R.id.iv_add_friend_item:
                pos = (int) v.getTag();
            case R.id.ll_add_friend_item_name:
                pos = (int) v.getTag();
                Intent intent2 = new Intent(context, PersonalHomePageActivity.class);
                intent2.putExtra("userid", list.get(pos).memberId);
                intent2.putExtra("phone",list.get(pos).phone);
                context.startActivity(intent2);
                break;
            case R.id.tv_add_friend_item_attention:
                // Final so the message listener below can still read this row's index after
                // onClick returns.
                final int pos_click = (int) v.getTag();
                // Only the 添加 label acts; taps on rows already added or already requested do
                // nothing.
                if (((TextView) v).getText().toString().equals("添加")) {
                    /*非好友添加*/
                    Intent intent = new Intent(context, ContactAttentionActivity.class);
                    intent.putExtra("toAddUsername", list.get(pos_click).phone);
                    context.startActivity(intent);
                    // Replaces the default screen transition with a fade.
                    activity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                    // When an "android.action.AddFriend" message for this row's phone arrives, the
                    // row is marked "2" and redrawn, which shows "已发送请求". A tap that sent no
                    // request leaves its listener until the next tap replaces it.
                    MsgCenter.remove(addFriendListener);
                    MsgCenter.addListener(addFriendListener = new MsgListener() {
                        @Override
                        public void onMsg(Object sender, String msg, Object... args) {
                            if (args[0].equals(list.get(pos_click).phone)) {
                                //请求已发送
                                list.get(pos_click).isFriend = "2";
                                notifyDataSetChanged();
                                MsgCenter.remove(this);
                            }
                        }
                    }, "android.action.AddFriend");
                }
                break;
        }
    }

    class ViewHolder {
        HeadImageView iv_add_friend_item_head;
        TextView tv_add_friend_item_name;
        TextView attention;
        LinearLayout ll_add_friend_item_name;
    }

}
