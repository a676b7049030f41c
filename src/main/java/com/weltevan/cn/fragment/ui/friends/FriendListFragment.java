/*
 * Shows the signed-in user's friends as a sortable contact list. On view creation it requests
 * FRIEND_LIST for the cached current user. The reply is turned into User objects, stored in the
 * application contact cache and the database, and the list is then rebuilt from that cache. Later
 * page resumes rebuild the list from the cache again without a new request. A popup under the
 * title bar's right text leads to new-friend and phone-contact pages, the search field's search
 * action opens a result page, and a matching fragment result removes one friend by phone number.
 */
package com.weltevan.cn.fragment.ui.friends;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.activity.PhoneContactActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.widget.Sidebar;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.ContactAdapter;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.FriendListBean;
import com.weltevan.cn.protocol.bean.FriendListBeanResponse;
import com.weltevan.cn.utils.FriendUtil;
import com.weltevan.cn.utils.KeyboardUtil;
import com.weltevan.cn.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.fragment_friend_list)
public class FriendListFragment extends PageFragment {

    @ViewInject(R.id.lv_friend_list)
    private ListView friendListView;

    @ViewInject(R.id.sidebar)
    private Sidebar sidebar;

    @ViewInject(R.id.titlebar_right_text)
    private View rightTextView;

    @ViewInject(R.id.view_semitransparent)
    private View semitransparentView;

    @ViewInject(R.id.editText_contacts_search)
    private EditText searchEditText;

    private InputMethodManager inputMethodManager;
    /**
     * Backing list for contactAdapter; getContactList clears and refills this same object before
     * the adapter is notified.
     */
    private ArrayList<User> friendList = new ArrayList<>();
    private ContactAdapter contactAdapter;

    // 顶部右侧添加jia

    private PopupWindow popupWindow;
    /**
     * Set by loadData from Store.UserCacheUtil.queryMe(); its userid is the memberId sent with the
     * friend request.
     */
    private com.weltevan.cn.protocol.beans.User currentUser;
    /**
     * Red dot inside the popup, shown or hidden from the "has_new_friend" preference each time the
     * popup opens.
     */
    private View newFriendDot;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // friendListView must already have a ViewGroup parent here; the empty view is added beside
        // it with MATCH_PARENT so it fills the same parent.
        setEmptyView();
        setTitle("通讯录");
        setRightText("添加");

        // The friend request goes out before the restore check below, so it is sent even when
        // restoring after a conflict.
        loadData();

        initView();
        listener();

        // 冲突状态下恢复时不初始化列表相关成员
        if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)){
            // When restored with "isConflict" set, the input manager, the sidebar binding and the
            // list reset are skipped; the title, empty view, popup and search listener are already
            // set up by then.
            return;
        }else {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            // Binds the sidebar to friendListView.
            sidebar.setListView(friendListView);

            friendList = new ArrayList<>();
        }


    }
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Only this request/result code pair removes a friend. The first entry whose friendphone
        // equals the returned "friendphone" is removed and the method returns at once, so the
        // index loop never continues past a removal and later duplicates stay.
        if(requestCode == 30001 && resultCode == 30100){
            for (int i = 0; i < friendList.size(); i++) {
                if (friendList.get(i).friendphone.equals(data.get("friendphone"))) {
                    friendList.remove(friendList.get(i));
                    // 刷新listview
                    contactAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    private void listener() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled and consumed (true); any other action returns
                // false so the editor's default handling runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    String key = searchEditText.getText().toString().trim();
                    // The key is trimmed first, so input of only spaces counts as empty and shows
                    // the toast instead of opening the search page.
                    if(!TextUtils.isEmpty(key)){
                        //跳转搜索界面
                        Bundle bu = new Bundle();
                        bu.putString("friend_search_key", key);
                        openPage("friend/search_result", bu, Anims.DEFAULT);
                        //关闭键盘
                        KeyboardUtil.hideKeyboard(searchEditText, attachedActivity);
                        // Cleared after navigating so the field is empty when the user returns to
                        // this page.
                        searchEditText.setText("");
                    }else{
                        Toast.makeText(attachedActivity, "输入为空", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }

                return false;
            }
        });
    }

    /**
     * 右侧添加按钮
     */
    @Override
    public void onClickRightLayout(View view) {
        // Toggles the popup. popupWindow is created in initView during onViewCreated, so this
        // click must come after view creation.
        if (popupWindow.isShowing()) {
            dismissPop();
        } else {
            // Dims the overlay. The dismiss listener resets its alpha to 0, so every way of
            // closing the popup (outside touch, back key, item clicks) removes the dimming.
            semitransparentView.setAlpha(0.33f);
            popupWindow.showAsDropDown(rightTextView, 0, 0);

            //是否有新朋友消息？
            boolean has_new_friend = SharedPreferenceUtil.getBoolean("has_new_friend", false);

            if(has_new_friend){
                newFriendDot.setVisibility(View.VISIBLE);
            }else {
                newFriendDot.setVisibility(View.INVISIBLE);
            }
        }
    }


    private void initView() {
        View popup_view = View.inflate(attachedActivity, R.layout.pop_friend_add, null);
        newFriendDot = popup_view.findViewById(R.id.iv_dot);

        // Partly transparent black background for the popup window.
        ColorDrawable colorDrawable = new ColorDrawable(0xa0000000);
        popupWindow = new PopupWindow(
                popup_view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(colorDrawable);//设置PopupWindow背景色
        popupWindow.setTouchable(true); // 设置popupwindow可点击
        popupWindow.setOutsideTouchable(true); // 设置popupwindow外部可点击
        // Focusable, so the popup takes key events and the back key closes it instead of reaching
        // the page.
        popupWindow.setFocusable(true); // 获取焦点

        //popupWindow消失之后，实现半透明消失；
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                semitransparentView.setAlpha(0);
            }
        });


        // 设置popupwindow的外部可以点击,通过该监听事件
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        //新朋友
        popup_view.findViewById(R.id.rl_new_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag below hides the popup dot the next time it opens; the
                // title-bar dot is updated on the next onPageResume.
                openPage("friend/new_friend", null, Anims.DEFAULT);
                dismissPop();

                //清除新朋友标记，隐藏小红点
                SharedPreferenceUtil.putBoolean("has_new_friend", false);
            }
        });

        //手机联系人
        popup_view.findViewById(R.id.rl_invite_phone_linkman).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone contacts open as a separate activity instead of a page inside this
                // fragment manager.
                startActivity(new Intent(attachedActivity, PhoneContactActivity.class));
                dismissPop();
            }
        });

    }

    private void dismissPop() {
        popupWindow.dismiss();
    }


    /**
     * 初始化趴
     */
    private void loadData() {
        // If no user is cached, no request is sent and the list is left as it is, so the empty
        // view shows.
        currentUser = Store.UserCacheUtil.queryMe();
        if (currentUser != null) {
            //请求一下朋友列表
            RequestParams params_list = new RequestParams();
            params_list.put("memberId", currentUser.userid);
            execApi(ApiType.FRIEND_LIST, params_list);
        }
    }

    /**
     * 设置空布局
     */
    private void setEmptyView() {

        View view = View.inflate(attachedActivity, R.layout.not_data_view_two, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup) friendListView.getParent()).addView(view, params);
        // ListView shows this view whenever its adapter is null or empty, which covers the time
        // before the first response.
        friendListView.setEmptyView(view);
    }

    /**
     * Skips the refresh on the first onPageResume, because onViewCreated has already sent the
     * friend request; each later resume rebuilds the list from the cache.
     */
    private boolean resumed = false; //手动屏蔽第一次onResume

    @Override
    public void onPageResume() {
        super.onPageResume();

        if (resumed) {
            refresh();
        }

        resumed = true;

        //是否有新朋友消息？
        boolean has_new_friend = SharedPreferenceUtil.getBoolean("has_new_friend", false);

        // The title-bar red dot follows the same "has_new_friend" flag as the popup dot.
        if(has_new_friend){
            setRightRedDotVisibility(View.VISIBLE);
        }else {
            setRightRedDotVisibility(View.INVISIBLE);
        }
    }

    /**
     * 刷新好友List
     */
    public  void refresh() {
        try {
            // The rebuild and adapter notification run on the UI thread so the list and the
            // adapter change together on the thread that draws the ListView.
            attachedActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	getContactList();
                    notifyList();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyList() {
        // The adapter is created on the first rebuild and bound to friendList; later rebuilds only
        // notify it.
        if(contactAdapter == null){
            contactAdapter = new ContactAdapter(attachedActivity, R.layout.row_contact, friendList);
            friendListView.setAdapter(contactAdapter);
        }else {
            contactAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 从缓存的联系人中构建好友列表
     */
    private void getContactList() {
        // Reads back the contact map that onResponsed passes to setContactList. Entries under the
        // four "item_" keys are skipped, as are users without a friendid; the rest are sorted by
        // header. The robot entry and then the new-friends entry are inserted at index 0, so with
        // both present the order is new friends, robot, then the sorted friends.
        friendList.clear();
        Map<String, User> users = RndApplication.getInstance().getContactList();
        Iterator<Map.Entry<String, User>> iterator = users.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, User> entry = iterator.next();
            if (!entry.getKey().equals("item_new_friends")
                    && !entry.getKey().equals("item_groups") && !entry.getKey().equals("item_chatroom")
                    && !entry.getKey().equals("item_robots")){
                if (entry.getValue().friendid == null) {
                    continue;
                }

                friendList.add(entry.getValue());

            }

        }

        Collections.sort(friendList, new Comparator<User>() {
            @Override
            public int compare(User lhs, User rhs) {
                // Ascending by header string, which onResponsed sets from the nickname through
                // FriendUtil.setUserHearder.
                return lhs.getHeader().compareTo(rhs.getHeader());
            }
        });


        // 加入Robot
        if (users.get("item_robots") != null) {
            friendList.add(0, users.get("item_robots"));
        }


        // 加入AddFriendCell
        if (users.get("item_new_friends") != null) {
            friendList.add(0, users.get("item_new_friends"));
        }
    }

    @Override
    public void onResponsed(Request req) {
        // Only the FRIEND_LIST reply is handled. A null response or an empty datas list changes
        // nothing: the cache, the database and the shown list all stay as they were.
        if(req.getApi() == ApiType.FRIEND_LIST){
            FriendListBeanResponse response = (FriendListBeanResponse) req.getData();
            if(response != null && response.datas != null && response.datas.size() > 0){
                List<FriendListBean> userFriendList = response.datas;
                Map<String, User> userlist = new HashMap<>();
                String nickname, photo, phone;
                for (FriendListBean friend : userFriendList) {
                    User user = new User();
                    // Empty fields get placeholder text, so a friend without a nickname still has
                    // a username and a header for sorting.
                    nickname = TextUtils.isEmpty(friend.friendNickName) ? "无昵称" : friend.friendNickName;
                    photo = TextUtils.isEmpty(friend.photo) ? "---" : friend.photo;
                    phone = TextUtils.isEmpty(friend.mobile) ? "无电话号码" : friend.mobile;
                    user.setUsername(nickname);
                    FriendUtil.setUserHearder(nickname, user);
                    user.setAvatar(photo);
                    user.friendid = friend.friendMemberId;
                    // friendid and id both take the member id; a non-null friendid is what lets
                    // getContactList keep the entry.
                    user.id = friend.friendMemberId;
                    user.friendphone = phone;
                    // Keyed by the friend's member id, so friends sharing a nickname, or without
                    // one, each keep their entry.
                    userlist.put(friend.friendMemberId, user);
                }
                // 保存到缓存 和 数据库
                RndApplication.getInstance().setContactList(userlist);
                // The same users are also written to the database through UserDao.
                UserDao dao = new UserDao(attachedActivity);
                List<User> users = new ArrayList<>(userlist.values());
                dao.saveContactList(users);
                // 通知listener联系人同步完毕
                HXSDKHelper.getInstance().notifyContactsSyncListener(true);
                if (HXSDKHelper.getInstance().isGroupsSyncedWithServer()) {
                    HXSDKHelper.getInstance().notifyForRecevingEvents();
                }
                // 刷新好友List
                getContactList();
                notifyList();
            }
        }
    }
}
