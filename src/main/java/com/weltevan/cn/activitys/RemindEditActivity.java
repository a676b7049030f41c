/*
 * Lets the user edit one reminder that arrives as a RemindBean under the intent extra "remind": it
 * shows the reminder's time and weekday repeat flags, lets the user toggle days and pick an hour
 * and minute, then stores the result. OnActCreate seeds the picker values from the bean, initView
 * binds the views and marks the saved days, and initTimeSelector fills the two pickers. Day
 * toggles and the OK button write straight into the same bean. Save requires at least one selected
 * day. It then deletes and re-saves the bean on a background thread and closes the screen without
 * waiting for that write.
 */
package com.weltevan.cn.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.beans.mine.RemindBean;
import com.weltevan.cn.db.dao.RemindDao;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.widget.PickerView;

import java.util.ArrayList;
import java.util.List;

/*
 * 编辑提醒时间
 */
public class RemindEditActivity extends BaseActivity {

	/**
	 * The reminder being edited, changed in place by every click and persisted as a whole on save.
	 */
	private RemindBean remind;
	private TextView timeText, weekView0, weekView6, weekView5, weekView4,
			weekView3, weekView2, weekView1, saveButton;
	private PickerView hourPicker, minutePicker;
	/**
	 * Latest picker texts; they reach remind only when the selector's OK button is pressed.
	 */
	private String selectedHour, selectedMinute;
	/**
	 * timeSelectorView is the picker panel: tapping the time text shows it and OK hides it again.
	 */
	private View timeSelectorView, timeSelectorOkView;
	/**
	 * Index i matches position i of week_repeat and the index passed to remind.setWeeks.
	 */
	private TextView[] weekViews = new TextView[7];

	@Override
	public int getLayout() {
		return R.layout.activity_remind_edit;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		remind = (RemindBean) getIntent().getExtras().get("remind");
		// Seeded unpadded, e.g. hour 7 gives "7" rather than the picker's "07", and these values
		// are used as-is if OK is pressed without scrolling.
		selectedHour = remind.getHour() + "";
		selectedMinute = remind.getMinute() + "";
		initView();
		initTimeSelector();
	}

	private void initTimeSelector() {
		// Going by the data set below, the layout's minute_pv holds hours 0-23 and its second_pv
		// holds minutes 0-59.
		hourPicker = (PickerView) findViewById(R.id.minute_pv);
		minutePicker = (PickerView) findViewById(R.id.second_pv);

		List<String> hours = new ArrayList<String>();
		List<String> minutes = new ArrayList<String>();
		// Zero-pads to two digits, e.g. 5 becomes "05" while 12 stays "12", for both hours 0-23
		// and minutes 0-59.
		for (int i = 0; i < 24; i++) {
			hours.add(i < 10 ? "0" + i : i + "");
		}
		for (int i = 0; i < 60; i++) {
			minutes.add(i < 10 ? "0" + i : i + "");
		}
		hourPicker.setData(hours);
		hourPicker.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				// Only records the choice; remind is untouched until OK.
				selectedHour = text;
			}
		});
		minutePicker.setData(minutes);
		minutePicker.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				selectedMinute = text;
			}
		});
	}

	private void initView() {
		((TextView) findViewById(R.id.title_name_text)).setText("编辑提醒");
		timeSelectorView = findViewById(R.id.reminder_time_selector);
		timeText = (TextView) findViewById(R.id.remind_edit_time);
		saveButton = (TextView) findViewById(R.id.remind_edit_save);
		timeSelectorOkView = findViewById(R.id.reminder_timer_selector_ok);

		weekView6 = (TextView) findViewById(R.id.textView_add_reminder_6);
		weekView5 = (TextView) findViewById(R.id.textView_add_reminder_5);
		weekView4 = (TextView) findViewById(R.id.textView_add_reminder_4);
		weekView3 = (TextView) findViewById(R.id.textView_add_reminder_3);
		weekView2 = (TextView) findViewById(R.id.textView_add_reminder_2);
		weekView1 = (TextView) findViewById(R.id.textView_add_reminder_1);
		weekView0 = (TextView) findViewById(R.id.textView_add_reminder_7);

		// View _7 sits at index 0 and views _1 to _6 at indices 1 to 6, matching the indices used
		// in OnViewClick.
		weekViews[6] = weekView6;
		weekViews[5] = weekView5;
		weekViews[4] = weekView4;
		weekViews[3] = weekView3;
		weekViews[2] = weekView2;
		weekViews[1] = weekView1;
		weekViews[0] = weekView0;

		// Runs after weekViews is filled, because it indexes into that array.
		showWeekRepeat();

		timeText.setText(remind.time_day);

		setClick();
	}

	private void showWeekRepeat() {
		// week_repeat is dash-separated, one part per day: "1-0-0-0-0-0-1" selects indices 0 and 6
		// (views _7 and _6). Any part other than "1", or a missing part, leaves that day
		// unselected.
		String weeks[] = remind.week_repeat.split("-");
		for (int i = 0; i < weeks.length; i++) {
			if (weeks[i].equals("1")) {
				weekViews[i].setSelected(true);
			}
		}
	}

	private void setClick() {
		setViewClick(R.id.remind_edit_time);
		setViewClick(R.id.remind_edit_save);
		setViewClick(R.id.reminder_timer_selector_ok);

		setViewClick(R.id.textView_add_reminder_7);
		setViewClick(R.id.textView_add_reminder_6);
		setViewClick(R.id.textView_add_reminder_5);
		setViewClick(R.id.textView_add_reminder_4);
		setViewClick(R.id.textView_add_reminder_3);
		setViewClick(R.id.textView_add_reminder_2);
		setViewClick(R.id.textView_add_reminder_1);

	}

	@Override
	public void onResponsed(Request req) {

	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {

		case R.id.textView_add_reminder_7:
			// Flips the view first, then passes its new state to setWeeks, so the display and the
			// bean stay in step.
			weekView0.setSelected(weekView0.isSelected() ? false : true);
			remind.setWeeks(0, weekView0.isSelected());
			break;
		case R.id.textView_add_reminder_1:
			weekView1.setSelected(weekView1.isSelected() ? false : true);
			remind.setWeeks(1, weekView1.isSelected());
			break;
		case R.id.textView_add_reminder_2:
			weekView2.setSelected(weekView2.isSelected() ? false : true);
			remind.setWeeks(2, weekView2.isSelected());
			break;
		case R.id.textView_add_reminder_3:
			weekView3.setSelected(weekView3.isSelected() ? false : true);
			remind.setWeeks(3, weekView3.isSelected());
			break;
		case R.id.textView_add_reminder_4:
			weekView4.setSelected(weekView4.isSelected() ? false : true);
			remind.setWeeks(4, weekView4.isSelected());
			break;
		case R.id.textView_add_reminder_5:
			weekView5.setSelected(weekView5.isSelected() ? false : true);
			remind.setWeeks(5, weekView5.isSelected());
			break;
		case R.id.textView_add_reminder_6:
			weekView6.setSelected(weekView6.isSelected() ? false : true);
			remind.setWeeks(6, weekView6.isSelected());
			break;

		case R.id.reminder_timer_selector_ok:
			timeSelectorView.setVisibility(View.GONE);
			remind.setTimeDayHour(selectedHour);
			remind.setTimeDayMinute(selectedMinute);
			// Reads time_day back from remind after both setters rather than building the text
			// here.
			timeText.setText(remind.time_day);
			break;

		case R.id.remind_edit_time:
			timeSelectorView.setVisibility(View.VISIBLE);
			break;
		case R.id.remind_edit_save:
			// 至少要选择一天重复
			if (weekView6.isSelected() || weekView5.isSelected()
					|| weekView4.isSelected() || weekView3.isSelected()
					|| weekView2.isSelected() || weekView1.isSelected()
					|| weekView0.isSelected()) {

			} else {
				// Returns before saveRemind, so nothing is written and the screen stays open.
				CommonUtils.remindUser(this, "至少选择一个重复周期");
				return;
			}
			// saveRemind only starts a thread, so the toast and finish() below run before the
			// database work completes.
			saveRemind();
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}

	// 保存编辑结果: 先删除旧的提醒, 再保存
	private void saveRemind() {
		// Runs the database calls on a plain background thread. The DAO gets the application
		// context, which outlives this activity after finish().
		new Thread() {
			public void run() {
				RemindDao remindDao = new RemindDao(
						getApplicationContext());
				remindDao.deleteRemind(remind);
				remindDao.saveRemind(remind);
			}
		}.start();
	}
}
