package com.weltevan.cn.fragment.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.MainActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.CalendarActivity;
import com.weltevan.cn.activitys.FeedBackActivity;
import com.weltevan.cn.activitys.LoginActivity;
import com.weltevan.cn.activitys.MineMeritBookActivity;
import com.weltevan.cn.activitys.MoneyCenterActivity;
import com.weltevan.cn.activitys.MyCollectionActivity;
import com.weltevan.cn.activitys.MyInfomationActivity;
import com.weltevan.cn.activitys.MyQRCodeActivity;
import com.weltevan.cn.activitys.MyQuestionActivity;
import com.weltevan.cn.activitys.MyTrendsActivity;
import com.weltevan.cn.activitys.NotificaCenterActivity;
import com.weltevan.cn.activitys.SettingsActivity;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.db.dao.FocusNotification;
import com.weltevan.cn.db.dao.SystemNotification;
import com.weltevan.cn.fragment.BaseFragment;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.SharedPreferenceUtil;

/**
 * The "mine" tab. It shows the avatar, nickname and unread-answer count, and opens sub-pages. Most
 * entries need a cached user id and a logged-in SDK state, otherwise they open LoginActivity.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

	// 控件

	private RelativeLayout notificationCenterLayout;
	private RelativeLayout myTrendsLayout;
	private RelativeLayout myQuestionsLayout;
	private RelativeLayout myCollectionLayout;
	private RelativeLayout buddhistCalendarLayout;
	private RelativeLayout qrCodeLayout;
	private RelativeLayout rechargeCenterLayout;
	private RelativeLayout meritBookLayout;
	private RelativeLayout settingsLayout;
	private RelativeLayout feedbackLayout;
	private ImageView headImage;
	private TextView nickNameText;
	private TextView unreadNotificationsText;
	private TextView unreadAnswersText;
	private TextView coinsText;

	private String userId = "";
	private View rootView;
	private int systemNotifyCount;
	private int collectNotifyCount;
	private int focusNotifyCount;
	private int notificationCount;
	private boolean loggedIn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_mine, container, false);

		// loggedIn is refreshed here, in onResume and by ExitLoginReceiver. onClick relies on this
		// cached flag rather than asking the SDK again.
		loggedIn = DemoHXSDKHelper.getInstance().isLogined();
		// Computed once when the view is created and not refreshed on resume.
		notificationCount = NotificationNum();
		initView();
		loadData();
		setListener();

		return rootView;
	}
	
	/**
	 * Returns the sum of the collect, focus and system count fields. The DAO calls before it do
	 * not feed into the returned value.
	 */
	public int NotificationNum(){
		SystemNotification systemDao = new SystemNotification(getActivity());
		systemDao.getAllSystem();
		FocusNotification focusDao = new FocusNotification(getActivity());
		focusDao.getAllSystem();
		return collectNotifyCount + focusNotifyCount + systemNotifyCount;
	}

	private void initView() {
		notificationCenterLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_mine_notification_center);
		myTrendsLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_mine_my_trends);
		myQuestionsLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_mine_my_questions);
		myCollectionLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_mine_my_collection);
		buddhistCalendarLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_mine_buddhist_calendar);
		qrCodeLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_mine_qr_code);
		rechargeCenterLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_mine_recharge_center);
		meritBookLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_mine_merit_book);
		settingsLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_mine_settings);
		feedbackLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_mine_feedback);

		headImage = (ImageView) rootView
				.findViewById(R.id.imageView_mine_head);
		nickNameText = (TextView) rootView
				.findViewById(R.id.textView_mine_nick_name);
		unreadNotificationsText = (TextView) rootView
				.findViewById(R.id.textView_mine_unread_notifications);
		unreadAnswersText = (TextView) rootView
				.findViewById(R.id.textView_mine_unread_answers);
		coinsText = (TextView) rootView.findViewById(R.id.textView_mine_coins);

	}

	private void loadData() {
		exitLoginReceiver = new ExitLoginReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MyInfomationActivity.EXIT_LOGIN_ACTION);
		// Registered on the host activity, so onDestroy must unregister it from that same
		// activity, or the receiver leaks.
		getActivity().registerReceiver(exitLoginReceiver, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Login and logout happen in other activities, so the state is read again every time this
		// tab becomes visible.
		loggedIn = DemoHXSDKHelper.getInstance().isLogined();

		// userId is only overwritten when a cached user exists. Otherwise the previous value
		// stays, which is why click handling also checks loggedIn.
		User user = Store.UserCacheUtil.queryMe();
		if (user != null) {
			userId = user.userid;
		}

		// The placeholder is shown if either the cached user is missing or the SDK reports logged
		// out. Both must hold for the profile to appear.
		if (user == null || !DemoHXSDKHelper.getInstance().isLogined()) {
			nickNameText.setText("点击登录");
			headImage.setImageResource(R.drawable.head_default);
		} else {// 登录状态时，将头像显示为用户头像
			String head = Store.UserCacheUtil.queryMe().userphoto;

			String nickName = Store.UserCacheUtil.queryMe().usernickname;
			totalAmount = Store.UserCacheUtil.queryMe().usercurrenttotalamount;
			// A non-empty photo is the address the login gave (shared with the current pages). A
			// null or empty path falls back to the default drawable.
			if (!TextUtils.isEmpty(head)) {
				Log.i("MineFragment", "------->我的头像=" + head);
				ImageLoader.getInstance().displayImage(head, headImage);
			}else{
				headImage.setImageResource(R.drawable.head_default);
			}
			// A null nickname leaves whatever text the view already shows.
			if (nickName != null) {
				nickNameText.setText(nickName);
			}

		}
		
		// Unread answer count stored in preferences. 0 clears the label, and 3 shows "新的回答 3".
		// onReplaceFragment repeats the same formatting.
		int questionCount = SharedPreferenceUtil.getInt("questionCount", 0);
		if(questionCount == 0){
			unreadAnswersText.setText("");
		}else{
			unreadAnswersText.setText("新的回答 "+questionCount);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in loadData.
		getActivity().unregisterReceiver(exitLoginReceiver);
	}

	private void setListener() {
		notificationCenterLayout.setOnClickListener(this);
		myTrendsLayout.setOnClickListener(this);
		myQuestionsLayout.setOnClickListener(this);
		myCollectionLayout.setOnClickListener(this);
		buddhistCalendarLayout.setOnClickListener(this);
		qrCodeLayout.setOnClickListener(this);
		rechargeCenterLayout.setOnClickListener(this);
		meritBookLayout.setOnClickListener(this);
		settingsLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);

		headImage.setOnClickListener(this);
		nickNameText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// userId is re-read because a login may have happened since the last onResume.
		User user = Store.UserCacheUtil.queryMe();
		if (user != null) {
			userId = user.userid;
		}
		Intent intent;
		switch (v.getId()) {
		// No break here: tapping the nickname falls through to the avatar case, so both share one
		// login check.
		case R.id.textView_mine_nick_name:
			// 点击昵称，判断是否登录
		case R.id.imageView_mine_head:
			// 点击头像，判断是否登录
			if (!TextUtils.isEmpty(userId) && loggedIn) {
				intent = new Intent(getActivity(), MyInfomationActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_mine_notification_center:
			intent = new Intent(getActivity(), NotificaCenterActivity.class);
			// Passes the three per-type counts as extras under the keys numS (system), numF
			// (focus) and numC (collect).
			intent.putExtra("numS",systemNotifyCount);
			intent.putExtra("numF",focusNotifyCount);
			intent.putExtra("numC",collectNotifyCount);
			startActivity(intent);
			break;
		case R.id.layout_mine_my_trends:
			if (!TextUtils.isEmpty(userId) && loggedIn) {
				intent = new Intent(getActivity(), MyTrendsActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_mine_my_questions:
			if (!TextUtils.isEmpty(userId) && loggedIn) {
				intent = new Intent(getActivity(), MyQuestionActivity.class);
				startActivity(intent);
				
				
				// Opening my questions resets the stored unread count to 0 and clears the red mark
				// on the main screen. The cast requires the host to be MainActivity, otherwise a
				// ClassCastException is thrown.
				SharedPreferenceUtil.putInt("questionCount", 0);
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.cancelMineRed();
		
				
				
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_mine_my_collection:
			if (!TextUtils.isEmpty(userId) && loggedIn) {
				intent = new Intent(getActivity(), MyCollectionActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_mine_buddhist_calendar:
			// The calendar, and settings below, open without a login check.
			intent = new Intent(getActivity(), CalendarActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_mine_qr_code:
			if (!TextUtils.isEmpty(userId) && loggedIn) {
				intent = new Intent(getActivity(), MyQRCodeActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_mine_recharge_center:
			if (!TextUtils.isEmpty(userId) && loggedIn) {
				intent = new Intent(getActivity(), MoneyCenterActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.layout_mine_merit_book:
			if (!TextUtils.isEmpty(userId) && loggedIn) {
				intent = new Intent(getActivity(), MineMeritBookActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_mine_settings:
			intent = new Intent(getActivity(), SettingsActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_mine_feedback:
			if (!TextUtils.isEmpty(userId) && loggedIn) {
				intent = new Intent(getActivity(), FeedBackActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	// 刷新登录状态
	public class ExitLoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On logout the header is reset and loggedIn is cleared, so later clicks route to
			// LoginActivity until onResume reads the state again.
			if (intent.getAction().equals(MyInfomationActivity.EXIT_LOGIN_ACTION)) {
				// 将头像设置为默认头像，将昵称设置为"点击登录"
				headImage.setBackgroundResource(R.drawable.head_default);
				nickNameText.setText("点击登录");
				loggedIn = false;
			}
		}
	}

	ExitLoginReceiver exitLoginReceiver;
	String totalAmount;

	@Override
	public void onResponsed(Request req) {

	}
	
	@Override
	public void onReplaceFragment() {
		// This can be called before onCreateView has run, when the view fields are still null.
		if(unreadAnswersText != null){
			int questionCount = SharedPreferenceUtil.getInt("questionCount", 0);
			if(questionCount == 0){
				unreadAnswersText.setText("");
			}else{
				unreadAnswersText.setText("新的回答 "+questionCount);
			}
		}
	}
}
