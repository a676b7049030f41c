/*
 * Hosts the app's main four-tab screen and runs the startup work tied to it. Version and mute
 * requests go out in onCreateView; onViewCreated then wires TabHostLayout to HomeTabHostAdapter,
 * picks the opening tab from the arguments, registers HomeReceiver, attaches a chat connection
 * listener and fires the reward, total-amount and filter-word requests. Every server reply returns
 * through onResponsed, which stores results in KvCache, RewardInfoCache, FilterWordsDao or
 * RndApplication flags. The badge counters foreshowCount and unreadMessageCount are written by the
 * receiver and onPageResume and read by the adapter each time notifyDataSetChanged redraws the
 * tabs. onDestroy removes the receiver and the connection listener.
 */
package com.weltevan.cn.fragment.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;
import com.umeng.analytics.MobclickAgent;
import com.weltevan.cn.PushCtrlActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.beans.AppVersion;
import com.weltevan.cn.db.FilterWordsDao;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.db.MineMessageDao;
import com.weltevan.cn.db.RewardInfoCache;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.IsMuteResponse;
import com.weltevan.cn.protocol.bean.UserTotalAmount;
import com.weltevan.cn.protocol.beans.GetFilterWords;
import com.weltevan.cn.protocol.beans.RewardInfo;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.SharedPreferenceUtil;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.utils.VersionUpdateManager;
import com.weltevan.cn.widget.DialogUtil;
import com.weltevan.cn.widget.TabHostLayout;
import com.weltevan.greendao.FilterWords;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class HomePageFragment extends PageFragment implements TabHostLayout.OnTabChangListener,
    TabHostLayout.OpenPlayerListener{

	/**
	 * The array order fixes the tab positions 0 to 3; getItemView's switch, the live-icon
	 * animation for position 0 and the showMineMask call for position 3 all depend on this order.
	 */
	public static final Class<PageFragment>[] pageClasses = new Class[] {
		LiveShowFragment.class,HomePlayerFragment.class,HomeAttentionFragment.class, HomeMineFragment.class
	};

	private TabHostLayout tabHostLayout;
	private HomeTabHostAdapter tabAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Sent before the layout is inflated, so both requests are already in flight while the
		// view is built; their results arrive later in onResponsed.
		getVersionForService();
		return inflater.inflate(R.layout.fragment_homepage, container, false);
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showMaskOrNotMain();
        requestRewardPics();
        tabHostLayout = (TabHostLayout) view.findViewById(R.id.xz_tabhost);
        // The tab host gets the child fragment manager and container id before the adapter and
        // listeners are attached and before any setCurrentPosition call below.
        tabHostLayout.setup(getChildFragmentManager(), R.id.xz_layout_tab_container);

        tabAdapter = new HomeTabHostAdapter(getAttachedActivity());
        tabHostLayout.setAdapter(tabAdapter);
        tabHostLayout.setOpenPlayerListener(this);
        tabHostLayout.setOnTabChangListener(this);
        
        Bundle bundle = getArguments();
        // Maps _open_page_index to a tab: 1, 2 and 3 select the same position, while 4 and 5 both
        // select position 0, each passing the bundle on. Any handled index returns at once, so on
        // that path the push launch, default tab, broadcast registration, init() and the amount
        // and filter requests below do not run. Index 0, a negative value or anything above 5
        // falls through to the normal path.
        if (bundle != null && bundle.containsKey("_open_page_index")) {
            int openPageIndex = bundle.getInt("_open_page_index", 0);
            if (openPageIndex > 0) {
                if (openPageIndex == 1) {
                    tabHostLayout.setCurrentPosition(1, bundle);//切换到对应的tab
                    return;
                } else if (openPageIndex == 2) {
                    tabHostLayout.setCurrentPosition(2, bundle);
                    return;
                } else if (openPageIndex == 3) {
                    tabHostLayout.setCurrentPosition(3, bundle);
                    return;
                } else if (openPageIndex == 4) {
                    tabHostLayout.setCurrentPosition(0, bundle);
                    return;
                } else if (openPageIndex == 5) {
                    tabHostLayout.setCurrentPosition(0, bundle);
                    return;
                }
            }
        }
        // After a one-second delay PushCtrlActivity is started, with both push extras read from
        // the arguments when the runnable runs rather than when it is posted.
        if(getArguments() != null && getArguments().containsKey("push_param")){
        	handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(getAttachedActivity(), PushCtrlActivity.class);
					intent.putExtra("push_param", getArguments().getString("push_param"));
					intent.putExtra("push_content", getArguments().getString("push_content"));
					startActivity(intent);
				}
			}, 1000);
        }
      //第一次进来,初始化成第一个 fragment
        if (savedInstanceState == null) {
        	// Only a fresh start forces tab 0; on recreation no tab is selected here.
        	tabHostLayout.setCurrentPosition(0, null);
        }
        
        //监听首页相关的广播
        homeReceiver = new HomeReceiver();
        // Registered on the host activity, so onDestroy must unregister it there as well.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.weltevan.cn.new_system_message");
        filter.addAction("com.weltevan.cn.foreshowlist");
        filter.addAction("com.weltevan.cn.clearforeshowlist");
        filter.addAction("com.weltevan.cn.account_lock");
        filter.addAction("com.weltevan.cn.login.success");
        getAttachedActivity().registerReceiver(homeReceiver, filter);
        MobclickAgent.updateOnlineConfig(getAttachedActivity());
        // Must run after tabAdapter is assigned, because init() calls notifyDataSetChanged on it.
        init();
        //获取用户总金额
        requestUserTotalAmount();
        //获取屏蔽词
        handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getFilterWords();
			}
		}, 1000);
    }
	/**
	 * 获取送礼打赏的图片等信息
	 */
	public void requestRewardPics(){
		// Sent with empty parameters; onResponsedError sends it again on failure, so each failed
		// attempt triggers a new request.
		RequestParams params = new RequestParams();
		execApi(ApiType.GET_REWARD_INFO, params);
	}
	
	/**
	 * 获取屏蔽词
	 */
	private void getFilterWords(){
		RequestParams params = new RequestParams();
		execApi(ApiType.GET_FILTER_WORDS, params);
	}
	/**
	 * 获取用户总金额
	 */
	public void requestUserTotalAmount(){
		// Skipped when no user is cached; the login-success broadcast calls this method again once
		// a user exists.
		if(KvCache.getUser() != null){
			RequestParams params = new RequestParams();
			params.put("userId", KvCache.getUser().userid);
			execApi(ApiType.USER_TOTAL_AMOUNT, params);
		}
	}

	public void showMaskOrNotMain() {
    }

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

	@Override
	public void onTabChanged(int position, int lastPosition) {
		// Tab 0 sends no analytics event; any other tab sends "click" followed by position+30, so
		// position 2 sends "click32".
		if(position!=0){
			String id = "click"+(position+30);
			MobclickAgent.onEvent(getAttachedActivity(), id);
		}
		// Stored before any redraw so getItemView can choose the pressed or the normal live-icon
		// animation for tab 0.
		currentTabPosition = position;
		View childView = tabHostLayout.getChildAt(position);
		final ImageView view =(ImageView)childView.findViewById(R.id.xz_iv_icon);
		ImageView view2;
		// Selecting tab 0 gives its icon the pressed animation; selecting another tab puts tab 0's
		// icon back on the normal animation. Both animations are started through a posted runnable
		// rather than inline.
		if(position==0){
			view.setBackgroundResource(R.drawable.live_icon_pressed_animation);
			final AnimationDrawable liveIconAnimation = (AnimationDrawable) view.getBackground();
			view.post(new Runnable() {
				@Override
				public void run() {
					liveIconAnimation.start();
				}
			});
		}else{
			View childView2 = tabHostLayout.getChildAt(0);
			view2 =(ImageView)childView2.findViewById(R.id.xz_iv_icon);
			view2.setBackgroundResource(R.drawable.live_icon_normal_animation);
			final AnimationDrawable liveIconAnimation = (AnimationDrawable) view2.getBackground();
			view.post(new Runnable() {
				@Override
				public void run() {
					liveIconAnimation.start();
				}
			});
		}
        // Only va1 and va2 followed by as22 are played: the selected icon scales up to 1.3 and
        // back to 1, and setDuration gives each step 300 ms.
        ObjectAnimator va1=ObjectAnimator.ofFloat(view, "scaleX", 1,1.3f);
        ObjectAnimator va2=ObjectAnimator.ofFloat(view, "scaleY", 1,1.3f);
        ObjectAnimator va12=ObjectAnimator.ofFloat(view, "scaleX", 1.3f,1);
        ObjectAnimator va22=ObjectAnimator.ofFloat(view, "scaleY", 1.3f,1);
        AnimatorSet as22=new AnimatorSet();
        as22.play(va12).with(va22);
        ObjectAnimator va01=ObjectAnimator.ofFloat(view, "scaleX", 1,1.1f);
        ObjectAnimator va02=ObjectAnimator.ofFloat(view, "scaleY", 1,1.1f);
        AnimatorSet as02=new AnimatorSet();
        as02.play(va01).with(va02);
        ObjectAnimator va011=ObjectAnimator.ofFloat(view, "scaleX", 1.1f,1);
        ObjectAnimator va022=ObjectAnimator.ofFloat(view, "scaleY", 1.1f,1);
        AnimatorSet as022=new AnimatorSet();
        as022.play(va011).with(va022);
        AnimatorSet as=new AnimatorSet();
        as.play(va1).with(va2).before(as22);
        as.setDuration(300);
        as.start();
        
        if (position == 3) {
			showMineMask();
		}
	}

	private void showMineMask() {
		
	}

	@Override
    public void onPageResume() {
        super.onPageResume();

        // Resume goes to every fragment the tab host holds, visible or not, whereas onPagePause
        // only pauses the current tab.
        HashMap<String, PageFragment> fragments = tabHostLayout.getFragments();
        Set<String> keys = fragments.keySet();
        Iterator<String> interator = keys.iterator();
        while (interator.hasNext()) {
            String key = interator.next();
            PageFragment fragment = fragments.get(key);
            if (fragment != null) {
                fragment.onPageResume();
            }
        }
        
        if (tabAdapter != null) {
			// The unread count is read again from MineMessageDao, replacing the flag value 1 that
			// a new_system_message broadcast may have set.
			int unreadCount = MineMessageDao.getInstance().getUnreadCount();
			unreadMessageCount = unreadCount;
			
			boolean has_new_friend = SharedPreferenceUtil.getBoolean("has_new_friend", false);
			if (has_new_friend) {
				hasNewFriend = 1;
			} else {
				hasNewFriend = 0;
			}
			tabAdapter.notifyDataSetChanged();
		}
    }
    
    private void init() {
    	// Kept in a field so onDestroy can remove the same listener instance.
    	connectionListener = new MyConnectionListener();
    	EMChatManager.getInstance().addConnectionListener(connectionListener);
    	tabAdapter.notifyDataSetChanged();
    	
    	// 需要禁止聊天服务器的各种通知(消息、群组及其它邀请、申请等）
		EMChatManager.getInstance().getChatOptions().setShowNotificationInBackgroud(false);
		EMChat.getInstance().setAppInited();
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        // Only the fragment on the current tab is paused, found through its tag.
        int position = tabHostLayout.getCurrentPosition();
        String tag = tabHostLayout.getFragmentTag(position);
        PageFragment fragment = tabHostLayout.findFragmentByTag(tag);
        if (fragment != null) {
            fragment.onPagePause();
        }
    }

    @Override
    public void onFragmentDataReset(Bundle bundle) {
        super.onFragmentDataReset(bundle);
        // Applies the same index-to-tab mapping as onViewCreated when the fragment is reused with
        // new arguments; indexes outside 1 to 5 leave the current tab unchanged.
        if (bundle != null && bundle.containsKey("_open_page_index")) {
            int openPageIndex = bundle.getInt("_open_page_index", 0);
            if (openPageIndex > 0) {
                if (openPageIndex == 1) {
                    tabHostLayout.setCurrentPosition(1, bundle);
                } else if (openPageIndex == 2) {
                    tabHostLayout.setCurrentPosition(2, bundle);
                } else if (openPageIndex == 3) {
                    tabHostLayout.setCurrentPosition(3, bundle);
                } else if (openPageIndex == 4) {
                    tabHostLayout.setCurrentPosition(0, bundle);
                } else if (openPageIndex == 5) {
                    tabHostLayout.setCurrentPosition(0, bundle);
                }
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        int position = tabHostLayout.getCurrentPosition();
        String tag = tabHostLayout.getFragmentTag(position);
        PageFragment fragment = tabHostLayout.findFragmentByTag(tag);
        if (fragment != null) {
        	// While on tab 0, onTabChanged(0, 0) replays tab 0's selection before the result is
        	// passed on: the pressed live animation restarts and the icon bounces again, with no
        	// analytics event because the position is 0.
        	if (position == 0) {
				onTabChanged(0, 0);
			}
            fragment.onFragmentResult(requestCode, resultCode, data);
        }
    	
    }
    /**
     * Zero means no earlier back press has been recorded.
     */
    private long lastBackPressTime = 0;
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Two presses within 5000 ms exit the app: a press at time t followed by one at t+3000
        // exits, while one at t+6000 only shows the toast again and restarts the window. The back
        // key is consumed with true in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // 5秒内再次按返回键退出
			if (lastBackPressTime != 0 && (currentTime - lastBackPressTime) <= 5000) {
				RndApplication.exit();
				RndApplication.isAppRunning = false;
			} else {
				ToastUtil.show(getAttachedActivity(),"再按一次退出小在开播", Toast.LENGTH_SHORT);
				lastBackPressTime = currentTime;
			}
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public String getPageName() {
        return "ignore_page";
    }
	@Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the application's offline-dialog flag so it does not outlive this screen.
        RndApplication.getInstance().setOffLineShow(false);
        if(mainDialogBuilder != null){
        	mainDialogBuilder.create().dismiss();
        	mainDialogBuilder = null;
        }
        if (connectionListener != null) {
			EMChatManager.getInstance().removeConnectionListener(connectionListener);
		}
       
        // unregisterReceiver throws if the receiver was never registered, which happens when
        // onViewCreated returned early for an open-page index.
        try {
        	getAttachedActivity().unregisterReceiver(homeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Supplies the tab classes from pageClasses and fills each tab view; its getItemView reads the
     * fragment's badge counters and currentTabPosition whenever the tabs are redrawn.
     */
    class HomeTabHostAdapter extends TabHostLayout.TabHostAdapter {

        public HomeTabHostAdapter(Context context) {
            super(context, R.layout.widget_homepage_tab);
        }

        @Override
        public int getCount() {
            return pageClasses.length;
        }

        @Override
        public Class<PageFragment>[] getFragments() {
            return pageClasses;
        }

        @Override
        public void getItemView(View tabView, int position) {
            // Fills one tab view: tab 0 gets an animated background instead of an image resource,
            // and the dot xz_iv_new is shown only when that tab's count is above 0.
            TextView xz_tv_title = (TextView) tabView.findViewById(R.id.xz_tv_title);
            ImageView xz_iv_icon = (ImageView) tabView.findViewById(R.id.xz_iv_icon);

            View xz_iv_new = tabView.findViewById(R.id.xz_iv_new);
            xz_tv_title.setVisibility(View.VISIBLE);
            
            String text = "";
            int icon = 0;
            int count = 0;
            switch (position) {
			case 0:
				text = "直播";
				count = getTab0UnReadCount();
				if (currentTabPosition == 0) {
					xz_iv_icon.setBackgroundResource(R.drawable.live_icon_pressed_animation);
				}else{
					xz_iv_icon.setBackgroundResource(R.drawable.live_icon_normal_animation);
				}
				final AnimationDrawable liveIconAnimation = (AnimationDrawable) xz_iv_icon.getBackground();
				xz_iv_icon.post(new Runnable() {
					@Override
					public void run() {
						liveIconAnimation.start();
					}
				});
				break;
			case 1:
				text = "视频";
				icon = R.drawable.ico_tab_player;
				count = getTab1UnReadCount();
				xz_iv_icon.setImageResource(icon);
				break;
			case 2:
				text = "关注";
				icon = R.drawable.ico_tab_friend;
				count = getTab2UnReadCount();
				xz_iv_icon.setImageResource(icon);
				break;
			case 3:
				text = "我的";
				icon = R.drawable.ico_tab_mine;
				count = getTab3UnReadCount();
				xz_iv_icon.setImageResource(icon);
				break;
			}
            xz_tv_title.setText(text);
            xz_iv_new.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
        
        /**
         * Badge sources: tab 0 uses foreshowCount, tab 3 uses unreadMessageCount, and tabs 1 and 2
         * always return 0 so they never show a dot.
         */
        private int getTab0UnReadCount() {
        	return foreshowCount;
        }
        private int getTab1UnReadCount() {
        	return 0;
        }
        private int getTab2UnReadCount() {
        	return 0;
        }
        private int getTab3UnReadCount() {
        	return unreadMessageCount;
        }
    }

    //data
    private int remoteVersionCode = -1;
    private int localVersionCode;
    
    private String updateUrl;
    private String updateMessage;
    private boolean forceUpdate;
    private DialogUtil updateDialog;
    
    private int foreshowCount = 0;
    private int hasNewFriend = 0;
    private int unreadMessageCount = 0;
    private int currentTabPosition = 0;
    

    //下线提示
    private DialogUtil conflictDialog;
    /**
     * Set once an other-device login has been handled in showConflictDialog.
     */
    public boolean isConflict = false; 
    /**
     * Guards against showing the conflict dialog again while one is already visible; reset by the
     * dialog's dismiss listener.
     */
    private boolean conflictDialogShowing;
    private AlertDialog.Builder mainDialogBuilder;
    private AlertDialog.Builder removedDialogBuilder;
    private MyConnectionListener connectionListener = null;
    
    private HomeReceiver homeReceiver;
    
    public class HomeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// These broadcasts set the badges to 1 as an on/off flag rather than a count; the next
			// onPageResume replaces unreadMessageCount with the real stored count.
			if(action.equals("com.weltevan.cn.new_system_message")){
				unreadMessageCount = 1;
				tabAdapter.notifyDataSetChanged();
			}else if (action.equals("com.weltevan.cn.foreshowlist")) {
				foreshowCount = 1;
				tabAdapter.notifyDataSetChanged();
			}else if (action.equals("com.weltevan.cn.clearforeshowlist")) {
				foreshowCount = 0;
				tabAdapter.notifyDataSetChanged();
			}else if(action.equals("com.weltevan.cn.account_lock")){
				// The lock dialog's confirm button clears the cached user and the offline flag,
				// and dismissing it also clears conflictDialogShowing and the flag.
				String content = intent.getStringExtra("content");
				final DialogUtil dialogUtil = new DialogUtil(HomePageFragment.this.context, false, true, "账号冻结通知", content, "", "确定", new DialogUtil.SureInterfance() {
					@Override
					public void sureTodo() {
						KvCache.clearUser();
						RndApplication.getInstance().setOffLineShow(false);
					}
				});
				dialogUtil.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						conflictDialogShowing = false;
						RndApplication.getInstance().setOffLineShow(false);
					}
				});
				dialogUtil.showCustomDialog();
			}else if(action.equals("com.weltevan.cn.login.success")){
				//获取用户总金额
		        requestUserTotalAmount();
			}
		}
    }
    
    /**
     * 帐号在其他设备登录时显示下线对话框
     */
    @SuppressWarnings("deprecation")
	private void showConflictDialog() {
		// The session is ended and the cached user cleared before the dialog appears, so the user
		// is already logged out whichever way the dialog closes.
		RndApplication.getInstance().logout(null);
		KvCache.clearUser();
		conflictDialogShowing = false;
		isConflict = true;
		RndApplication.getInstance().setOffLineShow(false);
		user = null;
		userId = null;
		String st = getResources().getString(R.string.Logoff_notification);
		String msg = getResources().getString(R.string.connect_conflict); 
		String ok = getResources().getString(R.string.ok); 
		try {
			// The dialog is built once and reused while the field is non-null; confirming sets it
			// to null, so the next conflict builds a new one before isLogin() runs.
			if (conflictDialog == null){
				conflictDialog = new DialogUtil(context, false, true, st, msg, "", ok, new DialogUtil.SureInterfance() {
					@Override
					public void sureTodo() {
						conflictDialog = null;
						isLogin();
					}
				});
				conflictDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						conflictDialogShowing = false;
						RndApplication.getInstance().setOffLineShow(false);
					}
				});
			}
			// Shown only when not already visible; the offline flag stays true until the dismiss
			// listener clears it.
			if(!conflictDialogShowing){
				conflictDialog.showCustomDialog();
				conflictDialogShowing = true;
				RndApplication.getInstance().setOffLineShow(true); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}
	
	private void showAccountRemovedDialog(){
		RndApplication.getInstance().logout(null);
        String st5 = getResources().getString(R.string.Remove_the_notification);
        try {
            // The builder is kept in a field and reused; setCancelable(false) means only the
            // positive button closes the dialog, which clears the builder, the user fields and the
            // cache before calling isLogin().
            if (removedDialogBuilder == null){
                removedDialogBuilder = new AlertDialog.Builder(getAttachedActivity());
                
            }
            removedDialogBuilder.setTitle(st5);
            removedDialogBuilder.setMessage(R.string.em_user_remove);
            removedDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    removedDialogBuilder = null;
                    user = null;
    				userId = null;
                    KvCache.clearUser();
                    isLogin();
                }
            });
            removedDialogBuilder.setCancelable(false);
            removedDialogBuilder.create().show();
            RndApplication.debugFlag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
     * 实现ConnectionListener接口
     */
    public class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
			Log.e(identifier, "onConnected: ");
		}
		@Override
		public void onDisconnected(final int error) {
			// The dialogs touch views, so the error handling is moved onto the UI thread of the
			// attached activity.
			getAttachedActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// -1023: 帐号已被移除, -1014: 帐号在其他设备登录
					if(error == -1023){
						showAccountRemovedDialog();
					}else if (error == -1014 && !conflictDialogShowing) {
						showConflictDialog();
					}
					// The log line is written only when the device still has a network connection.
					if (NetUtils.hasNetwork(getAttachedActivity())) {
						Log.e("TAG", "run: 连接不到聊天服务器");
					}
				}

			});
		}
	}
    
    //操作
    /**
     * 服务器获取,获取版本号
     */
    private void getVersionForService(){
    	// The version check is always sent; the mute check needs a cached user's id and is skipped
    	// without one.
    	RequestParams params = new RequestParams();
		execApi(ApiType.CHECK_VERSION_UPDATE, params);
		
		if(KvCache.getUser() != null){
			RequestParams requestParams = new RequestParams();
			requestParams.put("memberId",KvCache.getUser().userid);
			execApi(ApiType.IS_MUTE, requestParams);
		}
    } 
    
    private void checkVersion(){
    	localVersionCode = getVersion();
    	// The update dialog needs a valid remote code, a non-empty URL and a lower local code:
    	// local 12 with remote 13 shows it, while a failed getVersion returns Integer.MAX_VALUE
    	// and so never shows it.
    	if(remoteVersionCode != -1 && !TextUtils.isEmpty(updateUrl) && localVersionCode < remoteVersionCode){
    		// Built only once, so later checks reuse the message and the cancelable setting taken
    		// when it was created; an empty message gets the default text, but a null one stays
    		// null.
    		if (updateDialog == null) {
    			updateMessage = "".equals(updateMessage) ?"检测到新版本，需要更新吗？":updateMessage;
    			updateDialog = new DialogUtil(context, !forceUpdate, true, updateMessage, "取消", "确定", new DialogUtil.SureInterfance() {
    				@Override
    				public void sureTodo() {
    					VersionUpdateManager.getInstance(getActivity()).loaderApk(updateUrl, forceUpdate);
    				}
    			},!forceUpdate?true:false);
			}
    		updateDialog.showCustomDialog();
    	}
    }
    
    public int getVersion() {
    	// Starts at Integer.MAX_VALUE so a failed package lookup counts as newer than any remote
    	// version.
    	int versionCode = Integer.MAX_VALUE;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info;
            info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch(Exception e){
        	e.printStackTrace();
        }
		return versionCode; 
    }
    
    @Override
    public void onResponsedError(Request req) {
    	// Only the reward-info request is retried on error; other failed requests are dropped.
    	if(req.getApi() == ApiType.GET_REWARD_INFO){
    		//重新加载送礼选项
    		requestRewardPics();
    	}
    };
    
    
	@SuppressWarnings("unchecked")	
	@Override
	public void onResponsed(Request req) {
		if(req.getApi() == ApiType.CHECK_VERSION_UPDATE){
			AppVersion appVersion = (AppVersion)req.getData();
			if (appVersion.datas == null) {
				return;
			}
			try {
				// A non-numeric isCurrentVersion shows a toast and resets the code to -1, which
				// stops checkVersion; updateUrl and forceUpdate are still stored.
				remoteVersionCode = Integer.parseInt(appVersion.datas.isCurrentVersion);
				updateMessage = appVersion.datas.fileName;
			} catch (Exception e) {
				Toast.makeText(getActivity(), "获取最新版本失败", Toast.LENGTH_SHORT).show();
				remoteVersionCode = -1;
			}
			updateUrl = appVersion.datas.fileUrl;
			// Only the exact string "1" turns on forced update.
			forceUpdate = "1".equals(appVersion.datas.isForceUpdate);
			checkVersion();
		}else if(req.getApi() == ApiType.IS_MUTE){
			IsMuteResponse response = (IsMuteResponse)req.getData();
			if (response == null || response.datas == null) {
				return;
			}
			RndApplication.isMute = "1".equals(response.datas.isMute);
		}else if(req.getApi() == ApiType.GET_REWARD_INFO){
			RewardInfo rewardInfo = (RewardInfo)req.getData();
			if(rewardInfo == null || rewardInfo.datas == null|| rewardInfo.datas.lists == null){
				return;
			}else{
					// The cached records are cleared only after a non-null list arrives, and the
					// list then replaces them all.
					RewardInfoCache.clearAllRecords();
					for (RewardInfo.Datas.Rewards temp : rewardInfo.datas.lists) {
						com.weltevan.greendao.RewardInfo reward = new com.weltevan.greendao.RewardInfo(temp.id, temp.isNewRecord, temp.name, temp.img, temp.price, temp.sort, temp.groupMax);
						RewardInfoCache.saveRewardInfo(reward);
					}
			}
		}else if(req.getApi() == ApiType.USER_TOTAL_AMOUNT){//获取用户总金额
			UserTotalAmount amount = (UserTotalAmount)req.getData();
			if(amount == null || amount.datas == null){
				return;
			}
			// A null or empty amount is stored as "0", both in the cached User and under the
			// "user_total_amount" key.
			if (!TextUtils.isEmpty(amount.datas.currentTotalAmount)) {
			}else{
				amount.datas.currentTotalAmount = "0";
			}
			//更新user usercurrenttotalamount
			User me = KvCache.getUser();
			if(me != null){
				me.usercurrenttotalamount = amount.datas.currentTotalAmount;
				KvCache.saveUser(me);
			}
			KvCache.put("user_total_amount", amount.datas.currentTotalAmount);
		}else if(req.getApi() == ApiType.GET_FILTER_WORDS){//获取过滤词
			GetFilterWords filterWords = (GetFilterWords)req.getData();
			if(filterWords == null || filterWords.datas == null){
				return ;
			}
			// The stored words are cleared and replaced by the comma-separated entries of str, so
			// "a,b" is saved as two rows.
			FilterWordsDao.getInstance().clearAll();
			String[] split = filterWords.datas.str.split(",");
			for (String word : split) {
				FilterWords filterWord = new FilterWords();
				filterWord.setFilterWords(word);
				FilterWordsDao.getInstance().saveFilterWords(filterWord);
			}
		}
	}
}
