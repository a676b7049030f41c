/*
 * Binds a mixed list of push messages to two row layouts, chosen by each message's type code: 0
 * shows a comment from a DemandInteraction, and 1 shows a gift notice from a SystemMessage with
 * the goods image and count. Both layouts reuse recycled rows through holder objects stored in the
 * row's tag. Comment rows also make the avatar tappable. The adapter itself is the click listener,
 * and it reads the tapped message back from the avatar's tag to choose which activity to open.
 */
package com.weltevan.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.SmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.MyTrendsActivity;
import com.weltevan.cn.activitys.PersonalHomePageActivity;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.DemandInteraction;
import com.weltevan.cn.protocol.beans.PushMessage;
import com.weltevan.cn.protocol.beans.SystemMessage;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.widget.HeadImageView;
import com.weltevan.cn.widget.MyAddDialog;

import java.util.List;

public class CommentFragmentAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<PushMessage> messages;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public CommentFragmentAdapter(Context context, List<PushMessage> messages) {
        super();
        this.context = context;
        this.messages = messages;
    }


    /**
     * Returns the message's own type code, which picks the layout in getView; the list recycler
     * needs it to fall within 0..getViewTypeCount()-1, so getType must yield 0 or 1 for every
     * message here.
     */
    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    MyAddDialog addDialog = null;

    @Override
    public View getView(final int position, View conView, ViewGroup parent) {
        int type = getItemViewType(position);
        View convertView = null;
        if (type == 0) {
            ViewHolderNormal holder = null;
            // Inflates and builds a holder only for a fresh view; a recycled view of the same type
            // already carries its ViewHolderNormal in its tag.
            if (conView == null) {
                holder = new ViewHolderNormal();
                conView = LayoutInflater.from(context).inflate(R.layout.fragment_comment_item, null);
                holder.head = (HeadImageView) conView.findViewById(R.id.iv_fragment_comment_item_head);
                holder.name = (TextView) conView.findViewById(R.id.tv_fragment_comment_item_name);
                holder.content = (TextView) conView.findViewById(R.id.tv_fragment_comment_item_content);
                holder.time = (TextView) conView.findViewById(R.id.tv_fragment_comment_item_time);
                conView.setTag(holder);
            } else {
                holder = (ViewHolderNormal) conView.getTag();
            }
            // The cast depends on every type 0 message being a DemandInteraction; any other class
            // here throws ClassCastException.
            DemandInteraction message = (DemandInteraction) messages.get(position);
            // SmileUtils turns emoji codes in the text into image spans, and the text is set as
            // SPANNABLE so those spans are kept.
            Spannable span = SmileUtils.getSmiledText(context, message.context);
            holder.content.setText(span, TextView.BufferType.SPANNABLE);
            // Falls back to the login name when no nickname is set, e.g. nickName null and
            // loginName "abc" shows "abc".
            holder.name.setText(message.nickName != null ? message.nickName : message.loginName);
            holder.time.setText(CommonUtils.getStandardDate(message.date));
            CommonUtils.getHttpBitmap(ApiType.URL_SERVER + message.photo, holder.head);
            // Listener and tag are set again on every bind, so a recycled row opens the user of
            // its current message rather than the one it showed before.
            holder.head.setOnClickListener(this);
            // The message goes on the avatar view, not the row, whose tag already holds the
            // holder; onClick reads it back from here.
            holder.head.setTag(message);
            convertView = conView;
        } else if (type == 1) {
            ViewHolderGong holder = null;
            if (conView == null) {
                holder = new ViewHolderGong();
                conView = LayoutInflater.from(context).inflate(R.layout.fragment_comment_item2, null);
                holder.time = (TextView) conView.findViewById(R.id.tv_fragment_comment_item_time);
                holder.goodImg = (ImageView) conView.findViewById(R.id.iv_goods_img);
                holder.goodNum = (TextView) conView.findViewById(R.id.tv_goods_num);
                holder.name = (TextView) conView.findViewById(R.id.tv_fragment_comment_item_name);
                holder.head = (ImageView) conView.findViewById(R.id.iv_fragment_comment_item_head);
                conView.setTag(holder);
            } else {
                holder = (ViewHolderGong) conView.getTag();
            }
            // Type 1 messages are cast to SystemMessage, so getType must return 1 only for that
            // class.
            SystemMessage message = (SystemMessage) messages.get(position);
            holder.time.setText(CommonUtils.getStandardDate(message.date));
            holder.name.setText(message.nickname == null ? message.loginname : message.nickname);
            // Prefixes the count with an asterisk, e.g. a goodnum of 3 shows as "*3".
            holder.goodNum.setText("*" + message.goodnum);
            // The goods picture goes through the shared ImageLoader, while the avatar uses the
            // CommonUtils helper with the same server prefix.
            imageLoader.displayImage(ApiType.URL_SERVER + message.goodImg, holder.goodImg);
            CommonUtils.getHttpBitmap(ApiType.URL_SERVER + message.photo, holder.head);
            convertView = conView;
        }
        return convertView;
    }

    class ViewHolderNormal {
        HeadImageView head;
        TextView name;
        TextView content;
        TextView time;
    }

    class ViewHolderGong {
        TextView goodNum;
        ImageView goodImg;
        TextView name;
        TextView time;
        ImageView head;
    }

    @Override
    public void onClick(View v) {
        // Only the avatar id is handled; its tag is the DemandInteraction stored in getView.
        switch (v.getId()) {
            case R.id.iv_fragment_comment_item_head:
                DemandInteraction msg = (DemandInteraction) v.getTag();
                // For another member, opens their home page with memberid under "userid" and
                // loginName under "phone"; otherwise opens the user's own trends page with no
                // extras.
                if (msg.isOther) {
                    Intent intent = new Intent(context, PersonalHomePageActivity.class);
                    intent.putExtra("userid", msg.memberid);
                    intent.putExtra("phone", msg.loginName);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, MyTrendsActivity.class);
                    context.startActivity(intent);
                }
                break;
            default:
                break;
        }

    }
}
