/*
 * Shows a conversation list built from push messages of two kinds, both using one row layout. Type
 * 1 rows are gift notices from a SystemMessage and go through a recycled holder. Type 2 rows are
 * the current user's questions from a UserQuestion. Each question row is inflated fresh and filled
 * from the cached own-user record, and its text is shown in red. Tapping an avatar opens the
 * sender's home page for gift notices, or the user's own trends page for questions.
 */
package com.weltevan.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.weltevan.cn.db.Store;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.PushMessage;
import com.weltevan.cn.protocol.beans.SystemMessage;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.protocol.beans.UserQuestion;
import com.weltevan.cn.utils.CommonUtils;

import java.util.List;

public class ConversationFragmentAdapter extends BaseAdapter {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private List<PushMessage> messages;

    public ConversationFragmentAdapter(Context context, List<PushMessage> messages) {
        super();
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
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

    @Override
    public int getItemViewType(int position) {
        // The message's type code selects the row kind; the recycler requires it to lie within
        // 0..2 given getViewTypeCount.
        return messages.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View conView, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        View convertView = conView;
        ViewHolder holder = null;
        if (type == 1) {
            // Declared final so the avatar listener below can capture this row's message.
            final SystemMessage msg = (SystemMessage) messages.get(position);
            // Builds the holder only on a fresh view; recycled type 1 rows bring theirs in the
            // tag.
            if (conView == null) {
                holder = new ViewHolder();
                conView = LayoutInflater.from(context).inflate(R.layout.fragment_conversation_item, null);
                holder.goodNum = (TextView) conView.findViewById(R.id.tv_goods_num);
                holder.goodImg = (ImageView) conView.findViewById(R.id.iv_goods_img);
                holder.date = (TextView) conView.findViewById(R.id.tv_date);
                holder.nickname = (TextView) conView.findViewById(R.id.tv_nickname);
                holder.head = (ImageView) conView.findViewById(R.id.iv_fragment_comment_item_head);
                conView.setTag(holder);
            } else {
                holder = (ViewHolder) conView.getTag();
            }
            CommonUtils.getHttpBitmap(ApiType.URL_SERVER + msg.photo, holder.head);

            // Prefixes the count with an asterisk, e.g. 5 becomes "*5".
            holder.goodNum.setText("*" + msg.goodnum);
            imageLoader.displayImage(ApiType.URL_SERVER + msg.goodImg, holder.goodImg);
            // Uses the nickname when present, else the login name.
            holder.nickname.setText(msg.nickname != null ? msg.nickname : msg.loginname);
            holder.date.setText(CommonUtils.getStandardDate(msg.date));

            // A new listener is made on each bind, capturing this row's msg, so a recycled row
            // opens the right member's page; only memberid is passed as "userid".
            holder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalHomePageActivity.class);
                    intent.putExtra("userid", msg.memberid);
                    context.startActivity(intent);
                }
            });
            convertView = conView;
        } else if (type == 2) {
            // Question rows ignore the recycled view and inflate a new layout each time, so no
            // holder is used and every field is set from scratch.
            UserQuestion question = (UserQuestion) messages.get(position);
            View conItemView = View.inflate(context, R.layout.fragment_conversation_item, null);
            TextView nickname = (TextView) conItemView.findViewById(R.id.tv_nickname);
            TextView tv_date = (TextView) conItemView.findViewById(R.id.tv_date);
            ImageView iv_fragment_comment_item_head = (ImageView) conItemView.findViewById(R.id.iv_fragment_comment_item_head);

            // The avatar and name come from the locally cached own user, not from the question; if
            // no user is cached, both stay as inflated and the avatar has no listener.
            User user = Store.UserCacheUtil.queryMe();
            if (user != null) {
                CommonUtils.getHttpBitmap(ApiType.URL_SERVER + user.userphoto, iv_fragment_comment_item_head);
                iv_fragment_comment_item_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MyTrendsActivity.class);
                        context.startActivity(intent);
                    }
                });
                nickname.setText(user.usernickname != null ? user.usernickname : user.userloginname);
            }

            // The date is taken from the question itself, so it still shows when no user is
            // cached.
            tv_date.setText(CommonUtils.getStandardDate(question.date));
            TextView tv2 = (TextView) conItemView.findViewById(R.id.tv_fragment_comment_item_content);
            tv2.setTextColor(Color.RED);
            // Builds the text from a fixed template around the master's name and the question
            // content, then runs SmileUtils over it to turn emoji codes into image spans.
            Spannable span2 = SmileUtils.getSmiledText(context, "向" + question.mastername + "提问:" + question.content);
            // Wraps the smiley text in a new Spannable from the default factory before setting it
            // with SPANNABLE buffer type.
            Spannable spannableString2 = Spannable.Factory.getInstance().newSpannable(span2);
            tv2.setText(spannableString2, TextView.BufferType.SPANNABLE);
            convertView = conItemView;

        }

        return convertView;
    }


    /**
     * Holder used only by type 1 rows.
     */
    class ViewHolder {
        TextView goodNum;
        TextView date;
        ImageView goodImg;
        TextView nickname;
        ImageView head;
    }

}
