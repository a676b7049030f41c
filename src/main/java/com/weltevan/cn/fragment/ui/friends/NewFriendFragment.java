/*
 * Lists the stored friend invitations with each sender's profile. loadData reads every invite
 * message through InviteMessgeDao and sends one FRIEND_SEARCH request per sender phone. Each reply
 * or error increments responseCount and appends one map to friendMaps, holding name and photo or
 * left empty. Once responseCount equals the number of invites, the adapter is created or
 * refreshed. The "清空" action on the right deletes all stored invites after confirmation. Maps are
 * appended in the order the replies arrive.
 */
package com.weltevan.cn.fragment.ui.friends;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.NewFriendsMsgAdapter;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.FriendSearch;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.fragment_new_friend)
public class NewFriendFragment extends PageFragment {

    @ViewInject(R.id.lv_new_friend_list)
    private ListView listView;
    private List<InviteMessage> inviteMessages;
    /**
     * Counts finished FRIEND_SEARCH requests, successful or failed, and is compared with
     * inviteMessages.size().
     */
    private int responseCount;
    private ArrayList<Map<String, String>> friendMaps;
    private NewFriendsMsgAdapter friendAdapter;
    private InviteMessgeDao inviteDao;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("新的好友");
        setRightText("清空");
        initView();
        loadData();
    }

    private void initView() {
        setEmptyView();
    }

    public void loadData() {
        friendMaps = new ArrayList<Map<String, String>>();
        responseCount = 0;
        // Reset to null so showListIfDone builds a fresh adapter once the new replies are in.
        friendAdapter = null;
        inviteDao = new InviteMessgeDao(attachedActivity);
        inviteMessages = inviteDao.getMessagesList();
        // With no invites no request is sent and no adapter is set, so the list shows its empty
        // view.
        if (inviteMessages != null && inviteMessages.size() > 0) {
            showProgressDialog("正在加载数据...");
            for (int i = 0; i < inviteMessages.size(); i++) {
                String phone = inviteMessages.get(i).getFrom();
                RequestParams params = new RequestParams();
                params.put("userid", Store.UserCacheUtil.queryMe().userid);
                params.put("phone", phone);
                execApi(ApiType.FRIEND_SEARCH, params);
            }
        }
    }

    @Override
    public void onClickRightLayout(View view) {
        // 弹框确定一下
        DialogUtil dialogUtil = new DialogUtil(attachedActivity, true, true, "是否清空记录？", "取消",
                "确定", new DialogUtil.SureInterfance() {

                    @Override
                    public void sureTodo() {
                        // Clears the stored invites as well as both lists in memory; if no adapter
                        // exists yet, there is nothing to refresh.
                        inviteDao.deleteAllMessage();
                        inviteMessages.clear();
                        friendMaps.clear();
                        if (friendAdapter != null) {
                            friendAdapter.notifyDataSetChanged();
                        }
                    }
                });
        dialogUtil.showCustomDialog();
    }

    @Override
    public void onResponsed(Request req) {
        // The progress dialog is dismissed on the first reply, not the last.
        disMissDialog();
        if (req.getApi() == ApiType.FRIEND_SEARCH) {
            responseCount++;
            FriendSearch friendSearch = (FriendSearch) req.getData();
            // The adapter reads one map per invite by position, so a reply without data adds an
            // empty one.
            Map<String, String> map = new HashMap<String, String>();
            if (friendSearch != null && friendSearch.datas != null && friendSearch.datas.size() > 0) {
                List<FriendSearch.Datas> listData = friendSearch.datas;
                map.put("name", listData.get(0).nickName);
                if (listData.get(0).photo.contains("/headportrait")) {
                    String[] temp = listData.get(0).photo.split("http://");
                    if (temp.length < 2) {
                        listData.get(0).photo = null;
                    } else {
                        listData.get(0).photo = "http://" + temp[1];
                    }
                }
                map.put("photo", listData.get(0).photo);
            }
            friendMaps.add(map);
            showListIfDone();
        }
    }

    private void showListIfDone() {
        // 所有请求都返回后再刷新列表
        if (responseCount == inviteMessages.size()) {
            if (friendAdapter == null) {
                friendAdapter = new NewFriendsMsgAdapter(this, 1,
                        inviteMessages, friendMaps);
                listView.setAdapter(friendAdapter);
            } else {
                friendAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResponsedError(Request req) {
        super.onResponsedError(req);
        disMissDialog();
        ToastUtil.showShort(attachedActivity, "网络错误");
        if (req.getApi() == ApiType.FRIEND_SEARCH) {
            responseCount++;
            // An empty map keeps the number of maps equal to the number of invites so the count
            // check still passes.
            friendMaps.add(new HashMap<String, String>());
            showListIfDone();
        }
    }

    private void setEmptyView() {
        // The empty view is added hidden beside the list; setEmptyView makes ListView show it
        // while there is no adapter or the adapter is empty.
        View view = View.inflate(attachedActivity, R.layout.not_data_view, null);
        view.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(view);
        listView.setEmptyView(view);
    }
}
