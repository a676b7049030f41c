/*
 * Holds three on/off switches for new comment, new friend and notification reminders, each kept as
 * a boolean under "new_comment", "new_friend" or "new_notification" through SharedPreferenceUtil.
 * OnActCreate binds the views, attaches listeners, and then loads the stored values, which default
 * to false. Tapping a row slides its switch, and onCheckedChanged writes each change back under
 * the matching key.
 */
package com.weltevan.cn.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.utils.SharedPreferenceUtil;
import com.weltevan.cn.widget.SwitchButton;

/**
 * 消息提醒设置界面
 */
public class ReminderSettingActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private SwitchButton commentSwitch;
	private SwitchButton friendSwitch;
	private SwitchButton notificationSwitch;
	/**
	 * Set to this activity in OnActCreate.
	 */
	private Context context;
	private LinearLayout commentLayout;
	private LinearLayout friendLayout;
	private LinearLayout notificationLayout;

	@Override
	public int getLayout() {
		return R.layout.activity_reminder_settings;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		context = this;
		setTitle("提醒设置");
		initView();
		setListener();
		// Listeners are attached before loading. If setChecked notifies the listener, it only
		// writes back the value that was just read.
		loadData();
	}

	private void loadData() {
		boolean newComment = SharedPreferenceUtil.getBoolean("new_comment",
				false);
		boolean newFriend = SharedPreferenceUtil.getBoolean("new_friend", false);
		boolean notification = SharedPreferenceUtil.getBoolean(
				"new_notification", false);

		commentSwitch.setChecked(newComment);
		friendSwitch.setChecked(newFriend);
		notificationSwitch.setChecked(notification);
	}

	private void initView() {
		commentSwitch = (SwitchButton) findViewById(R.id.switchButton_new_comment);
		friendSwitch = (SwitchButton) findViewById(R.id.switchButton_new_friend);
		notificationSwitch = (SwitchButton) findViewById(R.id.switchButton_new_notification);

		commentLayout = (LinearLayout) findViewById(R.id.layout_reminder_settings_comment);
		friendLayout = (LinearLayout) findViewById(R.id.layout_reminder_settings_friend);
		notificationLayout = (LinearLayout) findViewById(R.id.layout_reminder_settings_notification);

	}

	private void setListener() {
		commentSwitch.setOnCheckedChangeListener(this);
		friendSwitch.setOnCheckedChangeListener(this);
		notificationSwitch.setOnCheckedChangeListener(this);

		// The whole row acts as a toggle for its switch; see OnViewClick.
		commentLayout.setOnClickListener(this);
		friendLayout.setOnClickListener(this);
		notificationLayout.setOnClickListener(this);

	}

	@Override
	public void onResponsed(Request req) {

	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.layout_reminder_settings_comment:
			// Slides the switch to the opposite of its current state. The preference write happens
			// in onCheckedChanged, not here.
			commentSwitch.slideToChecked(!commentSwitch.isChecked());
			break;
		case R.id.layout_reminder_settings_friend:
			friendSwitch.slideToChecked(!friendSwitch.isChecked());
			break;
		case R.id.layout_reminder_settings_notification:
			notificationSwitch.slideToChecked(!notificationSwitch.isChecked());
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keys here must match those read in loadData, or a toggled value would not come back on
		// the next visit.
		switch (buttonView.getId()) {
		case R.id.switchButton_new_comment:
			SharedPreferenceUtil.putBoolean("new_comment", isChecked);
			break;
		case R.id.switchButton_new_friend:
			SharedPreferenceUtil.putBoolean("new_friend", isChecked);
			break;
		case R.id.switchButton_new_notification:
			SharedPreferenceUtil.putBoolean("new_notification", isChecked);
			break;
		}
	}
}
