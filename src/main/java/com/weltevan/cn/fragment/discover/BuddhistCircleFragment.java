/*
 * Shows a paged feed of wish posts from the WISH_LIST API in a pull-to-refresh list. Each load
 * also fetches the friend list to rebuild the chat contact list. loadData sends both requests, and
 * onResponsed routes each reply by API type. Only the posts reply, or its error, ends the loading
 * state that pull-down and load-more check before they start another load. pageNo, loadType and
 * noMoreData are shared between the refresh callbacks and the response handlers. Listeners for a
 * published wish or a posted comment restart the feed at page one, and onDestroyView removes them.
 */
package com.weltevan.cn.fragment.discover;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.util.HanziToPinyin;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.ListViewAdapterBuddhistCircle;
import com.weltevan.cn.beans.discover.BuddhismCircle;
import com.weltevan.cn.beans.discover.BuddhismCircleList;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.fragment.BaseFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.FriendListBean;
import com.weltevan.cn.protocol.bean.FriendListBeanResponse;
import com.weltevan.cn.widget.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.elralio.util.msg.MsgCenter;
import net.elralio.util.msg.MsgListener;

public class BuddhistCircleFragment extends BaseFragment implements RefreshListView.OnRefreshListener {
    
    private View rootView;
    private LinearLayout containerLayout;
    
    //加载数据相关参数
    private int pageNo = 1;
    private int pageSize = 10;
    private int loadType;//1是下拉刷新,2是加载更多
    /**
     * Set when a posts reply is empty or has status "1002", or when an error reply carries that
     * status. While it is set, load-more only closes the footer. Pull-down and the refresh
     * messages clear it.
     */
    private boolean noMoreData;
    /**
     * False while a request is out. loadData sends two requests, and the posts response, success
     * or error, sets this back to true.
     */
    private boolean loadComplete = true;
    /**
     * True until the first posts reply or error arrives. That reply adds the empty view once and
     * sets this false.
     */
    private boolean firstLoad = true;
    
    /**
     * Replaced by each reply's data list rather than filled in place; the adapter gets the new
     * list through refresh or add.
     */
    private List<BuddhismCircle> circles;
    private RefreshListView listView;
    private ListViewAdapterBuddhistCircle adapter;
    /** The wish and comment listeners of the current view, removed with it. */
    private MsgListener wishListener, commentListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_discover_buddhist_circle, container, false);
        initView();
        setListener();
        com.weltevan.cn.protocol.beans.User me = Store.UserCacheUtil.queryMe();
		// Loads only with a cached user and a logged-in chat session, because loadData reads the
		// cached user's id for both requests.
		if (me != null&&DemoHXSDKHelper.getInstance().isLogined()) {
			pageNo = 1;
			pageSize = 10;
			loadType = 1;
			loadData();
		}
        return rootView;
    }
    
    @Override
	public void onResume() {
		super.onResume();
		
	}

    private void initView() {
        listView = (RefreshListView) rootView.findViewById(R.id.listView_discover_buddhist_circle);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.ll_discover_buddhist_circle);
        circles = new ArrayList<>();
        adapter = new ListViewAdapterBuddhistCircle(getActivity(),getActivity().getWindow(), circles, containerLayout);
        listView.setAdapter(adapter);
        /*
		 * 发布许愿后收到通知，刷新佛友圈
		 * */
        MsgCenter.addListener(wishListener = new MsgListener() {
            @Override
            public void onMsg(Object sender, String msg, Object... args) {
                        pageNo = 1;
                        loadType = 1;
                        noMoreData = false;
                        loadData();
            }
        }, "android.action.WishFragment");
        /*
		 * 评论回调监听，评论成功时刷新
		 * */
        MsgCenter.addListener(commentListener = new MsgListener() {
            @Override
            public void onMsg(Object sender, String msg, Object... args) {
                pageNo = 1;
                loadType = 1;
                noMoreData = false;
                loadData();
            }
        }, "android.action.SHANGYOUQUAN.PINGLUN");
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each initView adds new listeners, so removing them here stops a destroyed view from
        // reloading.
        MsgCenter.remove(wishListener);
        MsgCenter.remove(commentListener);
    }

    /**
     * Adds a gray centered text to the list's parent and registers it as the list's empty view, so
     * it shows only when the adapter has no rows.
     */
    private void setEmptyView() {
        TextView emptyView = new TextView(getActivity());
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText("您还没有动态");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(Color.GRAY);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    private void setListener() {
        listView.setOnRefreshListener(this);
    }
    
    /*
     * 加载数据
     * */
    private void loadData() {
        // Cleared here and set back only by the WISH_LIST reply or error. The FRIEND_LIST reply
        // never touches it.
        loadComplete = false;
        showProgressDialog("努力加载中...");
        RequestParams params = new RequestParams();
        params.put("userid", Store.UserCacheUtil.queryMe().userid);
        params.put("pageno", pageNo);
        params.put("pagesize", pageSize);
        execApi(ApiType.WISH_LIST, params);
        //执行请求联系人数据
        RequestParams params2 = new RequestParams();
        params2.put("userid", Store.UserCacheUtil.queryMe().userid);
        execApi(ApiType.FRIEND_LIST, params2);
    }
    
    @Override
    public void onResponsed(Request req) {
        if (req.getApi() == ApiType.WISH_LIST) {
            loadComplete = true;
        }
        Log.i("BuddhistCircleFragment", "---->执行了Response，isLoadComplete="+ loadComplete);
        if (req.getApi() == ApiType.WISH_LIST) {//加载佛友圈数据
            // Closes the header or footer whatever the outcome, before the data is checked.
            listView.completeRefresh();//隐藏刷新图标
            if (req.isSuccess()) {
                BuddhismCircleList circleList = (BuddhismCircleList) req.getData();
                circles = circleList.datas;
                // An empty page or status "1002" keeps the rows already on screen and sets
                // noMoreData, which stops further load-more requests.
                if (circles != null && circles.size() != 0&&!"1002".equals(req.getData().getStatus())) {//有请求到数据
                    // On the first non-empty page the rows are set and the empty view is added
                    // once. With loadType 1, the refresh below then sets the same list again.
                    if(firstLoad){
                        adapter.refresh(circles);
                        setEmptyView();//首次加载时,添加空布局
                        firstLoad = false;
                    }
                    // Example: load-more at page 3 appends those rows after pages 1 and 2, while a
                    // refresh replaces every row with page 1.
                    if (loadType == 2) {//加载更多
                        adapter.add(circles);
                    } else if (loadType == 1) {//下拉刷新
                        adapter.refresh(circles);
                    }
                } else {//没有请求到数据
                    noMoreData = true;
                }
            }
        }else if(req.getApi() == ApiType.FRIEND_LIST){//加载联系人列表数据
        	// FRIEND_LIST replies in the friends module's shape (FriendListBeanResponse).
        	FriendListBeanResponse friendList = (FriendListBeanResponse) req.getData();
        	List<FriendListBean> userFriendList = friendList.datas;
        	Map<String, User> userlist = new HashMap<>();
        	// Each friend becomes a chat User. The nickname is used as the username and as the
        	// source of the header letter, the photo as the avatar, and the member id as both
        	// friendid and id.
        	for (FriendListBean friend:userFriendList) {
        		User user = new User();
        		user.setUsername(friend.friendNickName);
        		setUserHearder(friend.friendNickName, user);
        		user.setAvatar(friend.photo);
        		user.friendid = friend.friendMemberId;
        		user.id = friend.friendMemberId;
        		user.friendphone = friend.mobile;
        		// Keyed by the friend's member id, so friends sharing a nickname each keep their
        		// entry.
        		userlist.put(friend.friendMemberId, user);
			}
        	// 添加"申请与通知"
    		User newFriends = new User();
    		// Two fixed entries are added under their own keys, so they sit beside the friends in
    		// the contact map and in the saved list.
    		newFriends.setUsername("item_new_friends");
    		String strChat = getActivity().getString(R.string.Application_and_notify);
    		newFriends.setNick(strChat);

    		userlist.put("item_new_friends", newFriends);

    		// 添加"Robot"
    		User robotUser = new User();
    		String strRobot = getActivity().getString(R.string.robot_chat);
    		robotUser.setUsername("item_robots");
    		robotUser.setNick(strRobot);
    		robotUser.setHeader("");
    		userlist.put("item_robots", robotUser);
    		
    		// The same map becomes the application's contact list and is then written through
    		// UserDao, so memory and the database hold the same entries.
    		RndApplication.getInstance().setContactList(userlist);

    		UserDao dao = new UserDao(getActivity());
    		List<User> users = new ArrayList<User>(userlist.values());
    		dao.saveContactList(users);
    		
    		// Tells the chat helper that contacts have synced. Events are released only if groups
    		// have synced too.
    		HXSDKHelper.getInstance().notifyContactsSyncListener(true); 

    		if (HXSDKHelper.getInstance().isGroupsSyncedWithServer()) {
    			HXSDKHelper.getInstance().notifyForRecevingEvents();
    		}
        }
    }
    
    /**
     * Derives a contact's index letter from its nick, or from its username when the nick is empty;
     * an empty name leaves the header unset. The new-friends entry gets "", and a name starting
     * with a digit gets "#", so "9ball" gives "#". Any other name takes the upper-cased first
     * letter of the pinyin of its first character, or "#" when that letter is not a to z.
     */
    private static void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (!TextUtils.isEmpty(headerName)) {
			if(username.equals("item_new_friends")){
			    user.setHeader("");
			}else if (Character.isDigit(headerName.charAt(0))) {
				user.setHeader("#");
			} else {
				user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
				char header = user.getHeader().toLowerCase().charAt(0);
				if (header < 'a' || header > 'z') {
					user.setHeader("#");
				}
			}
		}
	}
    
    @Override
    public void onResponsedError(Request req) {
        // Every failed request lands here, so the list header or footer is closed even when the
        // FRIEND_LIST request fails.
        super.onResponsedError(req);
        listView.completeRefresh();
        if (req.getApi() == ApiType.WISH_LIST) {
            loadComplete = true;
            // Undoes the early increment in onLoadingMore. A failed load-more from page 2 to 3
            // sets pageNo back to 2, so the next attempt asks for page 3 again. Page 1 is never
            // decremented.
            if (loadType == 2 && pageNo > 1) {
                pageNo--;
            }
        }
        if(firstLoad){
            firstLoad = false;
            setEmptyView();
        }
        // Status "1002" also ends paging when it comes with an error reply.
        if("1002".equals(req.getData().getStatus())){
            noMoreData = true;
        }
    }

    /*
     * 下拉刷新
     * */
    @Override
    public void onPullDownRefresh() {
        Log.i("BuddhistCircleFragment", "-------->开始刷新");
        Log.i("BuddhistCircleFragment", "---->isLoadComplete:" + loadComplete);
        // Set even while a load is still out, so the pending posts reply is then handled as a
        // refresh.
        loadType = 1;//每次下拉刷新时,都把LoadType设为1
        // While a load is out the pull starts no new request.
        if (loadComplete) {
            pageNo = 1;//每次下拉刷新时,页码都重置为1
            noMoreData = false;
            loadData();
        }
    }
    
    /*
     * 加载更多
     * */
    @Override
    public void onLoadingMore() {
        Log.i("BuddhistCircleFragment", "-------->开始加载");
        loadType = 2;//每次加载更多时,都把LoadType设为2
        // While a load is out nothing happens here, not even closing the footer.
        if (loadComplete) {
            if (!noMoreData) {
                // The page number moves on before the request and goes back if the request
                // fails.
                pageNo++;
                loadData();
            } else {
                listView.completeRefresh();
            }
        }
    }

}
