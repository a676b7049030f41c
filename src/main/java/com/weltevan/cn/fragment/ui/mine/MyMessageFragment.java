/*
 * Lists the system messages stored locally through MineMessageDao in a paging recycler page that
 * never requests the network: onRequestList and getApi return null and pull-to-refresh is switched
 * off. Tapping a message opens its detail page and marks it read, updating the item in place and
 * in the DAO. A long press asks for confirmation before deleting and then reloads the whole list
 * from the DAO.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltevan.cn.R;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.db.MineMessageDao;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.widget.DialogUtil;
import com.weltevan.cn.widget.DialogUtil.SureInterfance;
import com.weltevan.greendao.SysMsg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ContentView(R.layout.fragment_mine_message)
public class MyMessageFragment extends AbsRecyclerPagingFragment{

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("我的消息");
        // Disabling stops new pulls, and setRefreshing(false) clears any indicator that is already
        // showing.
        getSwipeRefreshLayout().setEnabled(false);
        getSwipeRefreshLayout().setRefreshing(false);

        load();
    }

    @Override
    public int getDividerHeight() {
        return 1;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    /**
     * Rebuilds messages from the DAO on each call. It uses messages and adapter, which only
     * getListAdapter creates, so it must run after that. A null or empty result shows the empty
     * view with its own picture and text.
     */
    private void load(){
        messages.clear();
        List<SysMsg> list = MineMessageDao.getInstance().getAll();
        if(null != list && list.size() > 0){
            messages.addAll(list);
            adapter.notifyDataSetChanged();
        }else{
            setListEmptyImg(R.drawable.message_empty_icon);
            setListEmptyText("您还没收到消息哦");
            showEmptyView();
        }
    }

    /**
     * Backing list handed to the adapter; load clears and refills it in place so the adapter keeps
     * working on the same list.
     */
    private ArrayList<SysMsg> messages;

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        // Creates the list and adapter together once, so later calls return the same adapter bound
        // to messages.
        if(adapter == null){
            messages = new ArrayList<>();
            adapter = new ItemAdapter(getAttachedActivity(), messages);
        }
        return adapter;
    }

    private ItemAdapter adapter;

    public final class ItemAdapter extends AbsRecyclerAdapter<SysMsg>{

        public ItemAdapter(Context mContext, ArrayList<SysMsg> mDataSet) {
            super(mContext, mDataSet, R.layout.my_message_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, SysMsg data, int position, int realPosition) {
            ItemHolder holder = (ItemHolder) viewHolder;
            // Isread "1" marks an unread message, drawn in black with the new-message marker; any
            // other value, null included, is drawn gray without the marker.
            if("1".equals(data.getIsread())){
                holder.contentView.setTextColor(getResources().getColor(R.color.black));
                holder.newMsgView.setVisibility(View.VISIBLE);
            }else{
                holder.contentView.setTextColor(getResources().getColor(R.color.gray));
                holder.newMsgView.setVisibility(View.GONE);
            }
            holder.contentView.setText(data.getContent());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Time is stored as a string of epoch milliseconds; a value that is not a number makes
            // Long.parseLong throw.
            holder.timeView.setText(sdf.format(new Date(Long.parseLong(data.getTime()))));
        }

        class ItemHolder extends AbsViewHolder{

            ImageView avatarView;
            ImageView newMsgView;
            TextView contentView;
            TextView timeView;

            public ItemHolder(View itemView,AbsRecyclerAdapter adapter) {
                super(itemView,adapter);
                this.avatarView = (ImageView) itemView.findViewById(R.id.ch_header_iv);
                this.newMsgView = (ImageView) itemView.findViewById(R.id.new_msg_iv);
                this.contentView = (TextView) itemView.findViewById(R.id.content_tv);
                this.timeView = (TextView) itemView.findViewById(R.id.time_tv);
            }
        }
    }

    @Override
    public RequestParams onRequestList(int page, int count) {
        return null;
    }

    @Override
    public ApiType getApi() {
        return null;
    }

    @Override
    public void onRequestSuccess(int page, Request req) {

    }

    @Override
    public boolean onItemLongClick(View view, final int position) {

        DialogUtil mDelDialog = new DialogUtil(attachedActivity, true, true,
                "是否删除该消息？", "取消", "确定", new SureInterfance() {
            @Override
            public void sureTodo() {
                // Uses the position captured at the long press, then reloads the whole list from
                // the DAO after the delete.
                SysMsg item = messages.get(position);
                MineMessageDao.getInstance().delete(item);
                load();
            }
        });
        mDelDialog.showCustomDialog();

        // The dialog only shows here; the delete happens later in sureTodo, and the return value
        // is whatever the base class gives.
        return super.onItemLongClick(view, position);
    }

    @Override
    public void onItemClick(View view, int position) {

        Bundle args = new Bundle();
        // Both values are Strings, so the detail page can read them back with getString.
        args.putSerializable("time",messages.get(position).getTime());
        args.putSerializable("content",messages.get(position).getContent());
        openPage("mine/message/details",args);

        SysMsg item = messages.get(position);
        // Only an unread item changes: it becomes "0", is redrawn gray and is saved through the
        // DAO.
        if("1".equals(item.getIsread())){
            item.setIsread("0");
            adapter.notifyDataSetChanged();
            //更新状态
            MineMessageDao.getInstance().update(item);
        }
    }
}
