/*
 * Shows comments with avatar, name, time and a delete control, and turns taps into navigation or
 * deletion. getView tags the avatar and delete views with the row position. onClick reads that tag
 * and either opens a profile screen or shows a bottom popup. Confirming the popup calls
 * performDelete, which stores the index in deletingPosition and sends a WISH_COMMENT_DELETE
 * request through execApi. The row leaves the list only when onResponsed receives that request,
 * which then refreshes the view and fires two MsgCenter messages.
 */
package com.weltevan.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.MyTrendsActivity;
import com.weltevan.cn.activitys.PersonalHomePageActivity;
import com.weltevan.cn.beans.discover.Commentlist;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.utils.BottomPopUtil;

import java.util.List;

import net.elralio.util.msg.MsgCenter;

/**
 * 评论adapter
 */
public class ListViewAdapterComment extends MyBaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List<Commentlist> comments;

    /**
     * Set from the tapped view's tag on every click; the popup's confirm action reads it to pick
     * the row.
     */
    private int selectedPosition;
    /**
     * Holds the index sent for deletion so that onResponsed removes the same row. Only one pending
     * delete is tracked at a time.
     */
    private int deletingPosition;
    private BottomPopUtil popup;
    private Window window;

    public ListViewAdapterComment(Context context, Window window, List<Commentlist> comments) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.comments = comments;
        this.window = window;

        // The confirm callback runs later, so it reads selectedPosition at that moment: the row
        // whose delete control was tapped last.
        popup = new BottomPopUtil(context, window, "删除评论", "取消", new BottomPopUtil.InterfanceSure() {
            @Override
            public void Todo() {
                performDelete(selectedPosition);
            }
        });
    }

    /**
     * Appends a page of comments to the shared list. Here comments must be non-null, even though
     * the getters tolerate null.
     */
    public void add(List<Commentlist> wishCommentlists) {
        comments.addAll(wishCommentlists);
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents in place rather than swapping the reference, so the list object passed
     * to the constructor stays the one the adapter reads.
     */
    public void refresh(List<Commentlist> wishCommentlists) {
        comments.clear();
        comments.addAll(wishCommentlists);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments == null ? new Object() : comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return comments == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_buddhist_circle_comment, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.imageView_list_item_buddhist_circle_comment_head);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.textView_list_item_buddhist_circle_comment_name);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.textView_list_item_buddhist_circle_comment_content);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.textView_list_item_buddhist_circle_comment_time);
            viewHolder.deleteText = (TextView) convertView.findViewById(R.id.textView_list_item_buddhist_circle_comment_delete);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (comments != null) {
            Commentlist comment = comments.get(position);

            String name = comment.commentusername;
            String content = comment.content;
            String time = comment.commentdatetime;
            String head = comment.commentuserphoto;
            int delFlag = comment.delflag;

            if (name != null) {
                viewHolder.nameText.setText(name);
            } else {
                viewHolder.nameText.setText("");
            }

            if (content != null) {
                viewHolder.contentText.setText(content);
            } else {
                viewHolder.contentText.setText("");
            }

            if (time != null) {
                String newtime = time;
                // Cuts at the last colon to drop the seconds, so "12:30:45" becomes "12:30". The
                // value must contain a colon, or substring throws.
                newtime = newtime.substring(0, newtime.lastIndexOf(":"));
                viewHolder.timeText.setText(newtime);
            } else {
                viewHolder.timeText.setText("");
            }

            // The avatar path is joined to the server URL with a slash. On the empty branch, the
            // pending ImageLoader task for this view is cancelled first. This stops a load started
            // for the recycled row's previous owner from replacing the default picture.
            if (!TextUtils.isEmpty(head)) {
                Log.i("ListViewAdapterComment", "---->imageURL=" + ApiType.URL_SERVER + "/" + head);
                ImageLoader.getInstance().displayImage(ApiType.URL_SERVER + "/" + head, viewHolder.headImage);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.headImage);
                viewHolder.headImage.setImageResource(R.drawable.head_default);
            }

            // Only a flag of 1 shows the control. INVISIBLE rather than GONE keeps its space, so
            // row layout stays the same whether or not deletion is allowed.
            if (delFlag == 1) {
                viewHolder.deleteText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteText.setVisibility(View.INVISIBLE);
            }
        }

        // Tags and listeners are reset on every bind because a recycled view would otherwise
        // report the position of the row it showed before.
        viewHolder.deleteText.setOnClickListener(this);
        viewHolder.deleteText.setTag(position);
        viewHolder.headImage.setOnClickListener(this);
        viewHolder.headImage.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {

        // The tag holds the Integer set in getView. It is stored for the popup's confirm action
        // before branching on which view was tapped.
        selectedPosition = Integer.parseInt(v.getTag().toString());

        switch (v.getId()) {

            // 点击头像
            case R.id.imageView_list_item_buddhist_circle_comment_head:

                int position = Integer.parseInt(v.getTag().toString());

                String userID = comments.get(position).userid;
                String phone = comments.get(position).commentuserphone;

                // Tapping one's own avatar opens MyTrendsActivity. For any other user,
                // PersonalHomePageActivity opens with userid and phone extras, but only when the
                // userid is not empty.
                if (Store.UserCacheUtil.queryMe().userid.equals(userID)) {
                    Intent intent = new Intent(context, MyTrendsActivity.class);
                    context.startActivity(intent);
                } else {
                    if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(userID)) {
                        Intent intent = new Intent(context, PersonalHomePageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("userid", userID);
                        bundle.putString("phone", phone);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }

                break;

            // 点击删除
            case R.id.textView_list_item_buddhist_circle_comment_delete:
                popup.showPop();
                break;
        }
    }

    class ViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView contentText;
        TextView timeText;
        TextView deleteText;
    }

    private void performDelete(int position) {
        deletingPosition = position;
        RequestParams mParams = new RequestParams(context);
        mParams.put("userid", Store.UserCacheUtil.queryMe().userid);
        mParams.put("wishid", comments.get(position).wishid);
        mParams.put("commentid", comments.get(position).id);
        execApi(ApiType.WISH_COMMENT_DELETE, mParams);
    }

    @Override
    public void onResponsed(Request req) {
        // Only a delete response changes the list. The first message carries the removed index;
        // the second carries no value.
        if (req.getApi().equals(ApiType.WISH_COMMENT_DELETE)) {
            comments.remove(deletingPosition);
            notifyDataSetChanged();
            MsgCenter.fireNull("android.action.PINGLUN_REFRESH", deletingPosition);
            MsgCenter.fireNull("android.action.SHANGYOUQUAN.PINGLUN");      // 刷新商友圈
        }

    }
}
