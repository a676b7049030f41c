/*
 * Lists the users that match a search key and lets the user send them a friend request.
 * onViewCreated loads the current user, wires up the list and the search box, then sends a
 * FRIEND_SEARCH request for the "friend_search_key" argument with a progress dialog. Each later
 * non-empty edit in the search box sends another request without the dialog. onResponsed replaces
 * searchResults with the server list after fixing up photo URLs, and the adapter draws each row's
 * action from its isFriend code. Confirming an add calls addContact, which sends the request
 * through the chat SDK on a worker thread and reports back on the UI thread.
 */
package com.weltevan.cn.fragment.ui.friends;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.FriendSearch;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.DialogUtil;

import java.util.List;

import net.elralio.util.msg.MsgCenter;

@ContentView(R.layout.single_listview)
public class SearchFriendResultFragment extends PageFragment {

    @ViewInject(R.id.et_search)
    private EditText searchEdit;

    @ViewInject(R.id.lv)
    private ListView listView;

    private List<FriendSearch.Datas> searchResults;

    private User currentUser;

    @Event(R.id.tv_search_friend_cancel)
    private void cancel(View v){
        popToBack();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // currentUser must be set before loadData, since its userid goes into every search
        // request.
        currentUser = Store.UserCacheUtil.queryMe();
        initView();

        loadData(true);
    }

    private void loadData(boolean isShowProgress){
        String key = getArguments().getString("friend_search_key");
        loadData(key, isShowProgress);
    }

    /**
     * The search text is sent as the "phone" parameter, so matching is by phone number.
     */
    private void loadData(String searchText, boolean isShowProgress){
        RequestParams params = new RequestParams();
        params.put("userid",currentUser.userid);
        params.put("phone", searchText);
        execApi(ApiType.FRIEND_SEARCH, params);

        // Only the first load shows the dialog; searches fired while typing run silently.
        if(isShowProgress)
            showProgressDialog("正在请求网络");
    }

    private BaseAdapter resultAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Before the first response searchResults is null, so the list shows no rows.
            return searchResults==null ? 0 : searchResults.size();
        }

        @Override
        public Object getItem(int position) {
            return searchResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView means there is no recycled row, so a new row is inflated;
            // otherwise the old row and its cached holder are reused.
            if (convertView == null) {
                convertView = View.inflate(attachedActivity, R.layout.row_contact_phone, null);
            }

            final FriendSearch.Datas data = (FriendSearch.Datas) getItem(position);
            ViewHolder holder = ViewHolder.getHolder(convertView);
            holder.rowLayout.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(data.photo, holder.avatarView);
            // The nickname is preferred, and the plain name is used when the nickname is null.
            holder.nameView.setText(data.nickName==null ? data.name : data.nickName);

            // A recycled row may still carry the listener of an earlier addable row, so it is
            // cleared first; without this an added or pending row would still open the add dialog.
            holder.actionView.setOnClickListener(null);
            // isFriend codes: "1" already a friend, "0" can be added, "2" request pending; any
            // other value leaves the action text as the recycled row had it.
            if(data.isFriend.equals("1")){
                holder.actionView.setText("已添加");
                holder.actionView.setTextSize(14);
                holder.actionView.setBackgroundResource(android.R.color.transparent);
                holder.actionView.setTextColor(Color.GRAY);
            }else if(data.isFriend.equals("0")){
                holder.actionView.setText("添加");
                holder.actionView.setTextSize(16);
                holder.actionView.setBackgroundResource(R.color.theme_little_color);
                holder.actionView.setTextColor(Color.WHITE);

                holder.actionView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtil dialogUtil = new DialogUtil(attachedActivity, true, true, "是否添加该好友？", "取消", "确定", new DialogUtil.SureInterfance() {

                            @Override
                            public void sureTodo() {
                                // The row's phone number serves as the chat username for the
                                // request.
                                addContact(data.phone);
                            }
                        });
                        dialogUtil.showCustomDialog();

                        // addContact flips this row to "2" (pending) after its request is sent,
                        // and the list redraws.
                    }
                });

            }else if(data.isFriend.equals("2")){
                holder.actionView.setText("待验证");
                holder.actionView.setTextSize(14);
                holder.actionView.setBackgroundResource(android.R.color.transparent);
                holder.actionView.setTextColor(Color.GRAY);
            }

            return convertView;
        }
    };

    private void initView(){
        listView.setAdapter(resultAdapter);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String changText = s.toString().trim();
                if(!TextUtils.isEmpty(changText)){
                    loadData(changText, false);
                }
            }
        });

    }

    public void addContact(final String toAddUsername) {
        // Adding is refused when the target username equals the logged-in user's own name.
        if (RndApplication.getInstance().getUserName().equals(toAddUsername)) {
            ToastUtil.showShort(attachedActivity, "不能添加自己");
            return;
        }

        // The cached contact list is keyed by username, so an existing key means the user is
        // already a friend.
        if (RndApplication.getInstance().getContactList().containsKey(toAddUsername)) {
            ToastUtil.showShort(attachedActivity, "好友已经存在");
            return;
        }

        // EMContactManager.addContact is a blocking call, so it runs on a new thread, and every
        // view update is posted back through runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    String reason = getResources().getString(R.string.Add_a_friend);
                    EMContactManager.getInstance().addContact(toAddUsername, reason);
                    attachedActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            String s1 = attachedActivity.getResources().getString(R.string.send_successful);
                            attachedActivity.showToast(s1);

                            // Fired only on success. Rows for this user switch to the pending
                            // state.
                            if(searchResults != null){
                                for(FriendSearch.Datas datas : searchResults){
                                    if(toAddUsername.equals(datas.phone))
                                        datas.isFriend = "2";
                                }
                                resultAdapter.notifyDataSetChanged();
                            }
                            // Broadcasts the "android.action.AddFriend" message so other listeners
                            // can react to the sent request.
                            MsgCenter.fireNull("android.action.AddFriend", new Object());
                        }
                    });
                } catch (final Exception e) {
                    // Any exception from the add call lands here, and the searchResults rows keep
                    // their state.
                    attachedActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            String s2 = attachedActivity.getResources().getString(R.string.Request_add_buddy_failure);
                            // The exception message is appended to the failure text.
                            Toast.makeText(attachedActivity, s2 + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Caches the four child views of a row in its tag, so findViewById runs once per inflated row.
     */
    static class ViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView actionView;
        public View rowLayout;

        public ViewHolder(View convertView) {
            avatarView = (ImageView) convertView.findViewById(R.id.haed_phone_contact_item);
            nameView = (TextView) convertView.findViewById(R.id.name_phone_contact_item);
            actionView = (TextView) convertView.findViewById(R.id.tv_contact_phone_add);
            rowLayout = convertView.findViewById(R.id.rl2);
        }

        /**
         * The first call on a view builds and stores the holder; later calls on the recycled view
         * return the same one.
         */
        public static ViewHolder getHolder(View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }

    @Override
    public void onResponsed(Request req) {
        super.onResponsed(req);
        // Only search responses are handled; other APIs go to the base class alone.
        if(req.getApi() == ApiType.FRIEND_SEARCH){
            FriendSearch result = (FriendSearch)req.getData();
            // A null or empty result leaves the previous results on screen, so a search with no
            // matches still shows the old list.
            if(result!=null && result.datas!=null && result.datas.size()>0){
                searchResults = result.datas;
                for(int i = 0; i < searchResults.size(); i++){
                    FriendSearch.Datas datas = searchResults.get(i);
                    if(datas.photo!=null && datas.photo.contains("/headportrait")){
                        String[] temp = datas.photo.split("http://");
                        if(temp.length>=2)
                            datas.photo = "http://" + temp[1];
                        else
                            datas.photo = null;
                    }
                }

                resultAdapter.notifyDataSetChanged();
            }
        }
    }
}
