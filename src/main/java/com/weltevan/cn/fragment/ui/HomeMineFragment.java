package com.weltevan.cn.fragment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.MoneyCenterActivity;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.db.MineMessageDao;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.widget.MineSingleItem;

/**
 * The "我的" tab. It shows the avatar and nickname of the cached user, or a login prompt, and
 * opens the user's own pages. Entries that need a user id go through isLogin() first.
 */
@ContentView(R.layout.fragment_home_mine)
public class HomeMineFragment extends PageFragment implements OnTabChangedFragmentListener {

	@ViewInject(R.id.imageView_mine_head)
	private ImageView headImage;

	@ViewInject(R.id.textView_mine_nick_name)
	private TextView nickNameText;

	@ViewInject(R.id.layout_mine_notification_center)
	private MineSingleItem messageItem;

	@ViewInject(R.id.layout_mine_recharge_center)
	private MineSingleItem rechargeItem;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setLeftLayoutVisibility(View.GONE);
		setTitle("我的");
		showUser();
	}

	/**
	 * Shows the cached user, the unread message count and the balance again. Login, logout and
	 * the editing pages change them while this tab stays created.
	 */
	private void showUser() {
		// HomePageFragment can resume its tabs before this view has been created.
		if (nickNameText == null) {
			return;
		}
		user = KvCache.getUser();
		if (user == null) {
			nickNameText.setText("点击登录");
			headImage.setImageResource(R.drawable.head_default);
			rechargeItem.setRightContent("");
		} else {
			nickNameText.setText(TextUtils.isEmpty(user.usernickname) ? "请设置昵称" : user.usernickname);
			if (TextUtils.isEmpty(user.userphoto)) {
				headImage.setImageResource(R.drawable.head_default);
			} else {
				ImageLoader.getInstance().displayImage(user.userphoto, headImage);
			}
			// HomePageFragment and the player keep the latest balance under this key.
			String amount = KvCache.get("user_total_amount");
			rechargeItem.setRightContent(TextUtils.isEmpty(amount) ? "" : amount + "福币");
		}

		int unreadCount = MineMessageDao.getInstance().getUnreadCount();
		messageItem.setRightContent(unreadCount > 0 ? unreadCount + "条未读" : "");
	}

	@Override
	public void onPageResume() {
		super.onPageResume();
		showUser();
	}

	@Override
	public void onTabPageVisible() {
		showUser();
	}

	@Override
	public void onTabPageHide() {
	}

	/**
	 * HomePageFragment passes on the results of the pages opened from this tab, such as login and
	 * the profile page.
	 */
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentResult(requestCode, resultCode, data);
		showUser();
	}

	@Event({ R.id.imageView_mine_head, R.id.textView_mine_nick_name })
	private void onClickUser(View view) {
		if (isLogin()) {
			openPage("mine/information", null, Anims.SLIDE_IN_RIGHT);
		}
	}

	@Event(R.id.layout_mine_notification_center)
	private void onClickMessage(View view) {
		openPage("mine/message", null, Anims.SLIDE_IN_RIGHT);
	}

	@Event(R.id.layout_mine_my_collection)
	private void onClickCollection(View view) {
		openPage("mine/collection", null, Anims.SLIDE_IN_RIGHT);
	}

	@Event(R.id.layout_mine_download)
	private void onClickDownload(View view) {
		openPage("mine/video/download", null, Anims.SLIDE_IN_RIGHT);
	}

	@Event(R.id.layout_mine_reservation)
	private void onClickReservation(View view) {
		if (isLogin()) {
			openPage("mine/reservation", null, Anims.SLIDE_IN_RIGHT);
		}
	}

	@Event(R.id.layout_mine_buddhist_calendar)
	private void onClickCalendar(View view) {
		openPage("mine/calendar", null, Anims.SLIDE_IN_RIGHT);
	}

	@Event(R.id.layout_mine_recharge_center)
	private void onClickRecharge(View view) {
		if (isLogin()) {
			startActivity(new Intent(getAttachedActivity(), MoneyCenterActivity.class));
		}
	}

	@Event(R.id.layout_mine_merit_book)
	private void onClickExpense(View view) {
		if (isLogin()) {
			openPage("mine/expense", null, Anims.SLIDE_IN_RIGHT);
		}
	}

	@Event(R.id.layout_mine_qr_code)
	private void onClickQrCode(View view) {
		if (isLogin()) {
			openPage("mine/twoDimensionCode", null, Anims.SLIDE_IN_RIGHT);
		}
	}

	@Event(R.id.layout_mine_apply_channel)
	private void onClickApplyChannel(View view) {
		// The protocol page has its own affinity, so it opens in a new activity.
		if (isLogin()) {
			openPage("apply/cprotocol", null, Anims.SLIDE_IN_RIGHT);
		}
	}

	@Event(R.id.layout_mine_recommend_app)
	private void onClickRecommendApp(View view) {
		openPage("recommend/app", null, Anims.SLIDE_IN_RIGHT);
	}

	@Event(R.id.layout_mine_settings)
	private void onClickSetting(View view) {
		openPage("mine/setting", null, Anims.SLIDE_IN_RIGHT);
	}
}
