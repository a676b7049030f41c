/*
 * Collects a reminder's title, content, time of day and weekday repeats, stores it, and then
 * schedules an alarm for it. The date comes from the "mClickCustomDate" extra, and the hour and
 * minute come from two PickerViews. The weekday toggles and the time panel's OK button write
 * straight into the shared RemindBean. Pressing save checks the title and that at least one
 * weekday is on, then calls saveRemind, which writes the bean through RemindDao on a worker
 * thread. Only when that write succeeds does addClock build a one-off or weekly AlarmEntity and
 * hand it to an AlarmProvider.
 */
package com.weltevan.cn.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.beans.mine.CustomDate;
import com.weltevan.cn.beans.mine.RemindBean;
import com.weltevan.cn.db.dao.RemindDao;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.alarmutils.AlarmEntity;
import com.weltevan.cn.utils.alarmutils.AlarmUtils;
import com.weltevan.cn.utils.alarmutils.provider.AlarmProvider;
import com.weltevan.cn.utils.alarmutils.provider.AlarmProviderFactory;
import com.weltevan.cn.widget.PickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@ContentView(R.layout.activity_add_reminder)
public class CalendarAddRemindActivity extends BaseActivity {

	// 生成时间选择器
	private PickerView hourPicker;
	private PickerView minutePicker;
	private CustomDate date;
	private Calendar calendar;
	/**
	 * Picker selections land here as zero-padded strings; these defaults apply if the user never
	 * scrolls a picker. Both alarm builders parse these fields directly rather than reading back
	 * from the bean.
	 */
	private String hour = "12";
	private String minute = "30";
	/**
	 * Holds the reminder being built; every click handler mutates this one instance until
	 * saveRemind persists it.
	 */
	private RemindBean remind;
	private TextView mondayText,tuesdayText,wednesdayText,thursdayText,fridayText,saturdayText,sundayText,saveText;
	private EditText mTitleText,mContentText;
	private TextView timeText;
	private View timeSelectorBack,timeSelectorOk;
	
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// The extra is set by CalendarWeekActivity's add-reminder button; it is later written into
		// remind.time_date as its toString().
		date = (CustomDate) getIntent().getExtras().get("mClickCustomDate");
		calendar = Calendar.getInstance();
		remind = new RemindBean();
		initTimeSelector();
		initView();
	}
	
	private void initTimeSelector(){
		hourPicker = (PickerView) findViewById(R.id.minute_pv);
		minutePicker = (PickerView) findViewById(R.id.second_pv);
		final List<String> hourList = new ArrayList<String>();
		final List<String> minuteList = new ArrayList<String>();
		// Builds "00".."23" and "00".."59", so for example i = 7 becomes "07". That keeps the text
		// two digits wide and lets Integer.parseInt read it back later.
		for (int i = 0; i < 24; i++) {
			hourList.add(i < 10 ? "0" + i : "" + i);
		}
		for (int i = 0; i < 60; i++) {
			minuteList.add(i < 10 ? "0" + i : "" + i);
		}
		hourPicker.setData(hourList);
		// Scrolling a picker only updates the hour and minute fields; the bean and the time label
		// change only when the OK button is pressed.
		hourPicker.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				hour = text;
			}
		});
		minutePicker.setData(minuteList);
		minutePicker.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				minute = text;
			}
		});
	}
	
	private void initView() {
		TextView titleName = (TextView) findViewById(R.id.title_name_text);
		saturdayText = (TextView) findViewById(R.id.textView_add_reminder_6);
		fridayText = (TextView) findViewById(R.id.textView_add_reminder_5);
		thursdayText = (TextView) findViewById(R.id.textView_add_reminder_4);
		wednesdayText = (TextView) findViewById(R.id.textView_add_reminder_3);
		tuesdayText = (TextView) findViewById(R.id.textView_add_reminder_2);
		mondayText = (TextView) findViewById(R.id.textView_add_reminder_1);
		sundayText = (TextView) findViewById(R.id.textView_add_reminder_7);
		saveText = (TextView) findViewById(R.id.textView_add_reminder_save);
		mTitleText = (EditText) findViewById(R.id.editText_add_reminder_title);
		mContentText = (EditText) findViewById(R.id.editText_add_reminder_content);
		timeText = (TextView) findViewById(R.id.textView_add_reminder_time);
		timeSelectorBack = findViewById(R.id.reminder_time_selector);
		timeSelectorOk = findViewById(R.id.reminder_timer_selector_ok);

		titleName.setText("添加提醒");
		setClick();
	}

	private void setClick(){
		setViewClick(R.id.reminder_timer_selector_ok);
		setViewClick(R.id.textView_add_reminder_time);
		setViewClick(R.id.textView_add_reminder_7);
		setViewClick(R.id.textView_add_reminder_6);
		setViewClick(R.id.textView_add_reminder_5);
		setViewClick(R.id.textView_add_reminder_4);
		setViewClick(R.id.textView_add_reminder_3);
		setViewClick(R.id.textView_add_reminder_2);
		setViewClick(R.id.textView_add_reminder_1);
		setViewClick(R.id.textView_add_reminder_save);
	}
	
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.textView_add_reminder_time:
			//开启时间选择
			timeSelectorBack.setVisibility(View.VISIBLE);
			break;
		// Each weekday view flips its own selected state and then passes the new state to
		// setWeeks, using index 0 for Sunday through 6 for Saturday.
		case R.id.textView_add_reminder_7:
			sundayText.setSelected(!sundayText.isSelected());
			remind.setWeeks(0, sundayText.isSelected());
			break;
		case R.id.textView_add_reminder_1:
			mondayText.setSelected(!mondayText.isSelected());
			remind.setWeeks(1, mondayText.isSelected());
			break;
		case R.id.textView_add_reminder_2:
			tuesdayText.setSelected(!tuesdayText.isSelected());
			remind.setWeeks(2, tuesdayText.isSelected());
			break;
		case R.id.textView_add_reminder_3:
			wednesdayText.setSelected(!wednesdayText.isSelected());
			remind.setWeeks(3, wednesdayText.isSelected());
			break;
		case R.id.textView_add_reminder_4:
			thursdayText.setSelected(!thursdayText.isSelected());
			remind.setWeeks(4, thursdayText.isSelected());
			break;
		case R.id.textView_add_reminder_5:
			fridayText.setSelected(!fridayText.isSelected());
			remind.setWeeks(5, fridayText.isSelected());
			break;
		case R.id.textView_add_reminder_6:
			saturdayText.setSelected(!saturdayText.isSelected());
			remind.setWeeks(6, saturdayText.isSelected());
			break;
		case R.id.textView_add_reminder_save:
			String title = mTitleText.getText().toString().trim();
			if(TextUtils.isEmpty(title)){
				CommonUtils.remindUser(this,"标题不能为空");
				break;
			}
			//是否至少选一个周几
			if(saturdayText.isSelected() || fridayText.isSelected() || thursdayText.isSelected() || wednesdayText.isSelected() || tuesdayText.isSelected() || mondayText.isSelected() || sundayText.isSelected()){
				// A failure while preparing the save is reported to the user, but control still
				// falls through to finish(), so the screen closes either way.
				try {
					saveRemind();
				} catch (Exception e){
					CommonUtils.remindUser(this,"出错了！！,保存提醒失败");
					e.printStackTrace();
				}
			} else {
				CommonUtils.remindUser(this,"至少选择一个重复周期");
				break;
			}
			// The close happens right away while the DAO write and alarm scheduling continue on
			// saveRemind's worker thread.
			finish();
			break;
		// Hides the time panel and only now copies the picked hour and minute into the bean, then
		// shows the bean's time_day text in the label.
		case R.id.reminder_timer_selector_ok:
			timeSelectorBack.setVisibility(View.GONE);
			remind.setTimeDayHour(hour);
			remind.setTimeDayMinute(minute);
			timeText.setText(remind.time_day);
			break;
		}
	}

	@Override
	public void onResponsed(Request req) {
	}
	
	/**
	 * 添加闹钟
	 */
	private void addClock(){
		// An all-zero repeat string means no weekday is set, so a single dated alarm is made; any
		// other value gets a weekly repeating alarm.
		if (remind.week_repeat.equals("0-0-0-0-0-0-0")) {
			//设置一次闹钟
			setOnceClock();
		} else {
			//设置周期闹钟
			setSomeWeekClock();
		}
	}

	/**
	 * 设置某段时间的闹钟
	 */
	private void setSomeWeekClock() {
		// Starts from now, then overwrites the date from the bean and the time from the picker
		// fields. Seconds and milliseconds are zeroed, so 08:05 fires exactly at 08:05:00.000.
		calendar.setTimeInMillis(System.currentTimeMillis());    
        calendar.set(Calendar.YEAR, remind.getYear());    
        calendar.set(Calendar.MONTH, remind.getMonth());    
        calendar.set(Calendar.DAY_OF_MONTH, remind.getDay());    
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));    
        calendar.set(Calendar.MINUTE, Integer.parseInt(minute));    
        calendar.set(Calendar.SECOND, 0);    
        calendar.set(Calendar.MILLISECOND, 0); 
        // A weekly alarm only needs the clock time, so for example hour "08" and minute "05"
        // become "08:05". The weekday array carries which days repeat.
        String time = AlarmUtils.dateToString("HH:mm", calendar.getTime());
		Log.e(CalendarAddRemindActivity.class.getSimpleName(), "设置周期提醒闹钟，time===" + time + " cycle===" + intPrintLog(remind.getWeeksArrays()));
		AlarmEntity entity = new AlarmEntity("TYPE_REPEAT_EVERY_WEEK", "重复闹钟", time);
		entity.setWeeks(remind.getWeeksArrays());
		AlarmProvider provider = AlarmProviderFactory.getProvider(this, remind.toAlarmEntity(entity));
		provider.create();
		// Clearing the shared Calendar drops every field, so the next builder call starts again
		// from setTimeInMillis.
		calendar.clear();
	}
    
	/**
	 * 设置一次提醒闹钟
	 */
	private void setOnceClock() {
		calendar.setTimeInMillis(System.currentTimeMillis());    
        calendar.set(Calendar.YEAR, remind.getYear());    
        calendar.set(Calendar.MONTH, remind.getMonth());    
        calendar.set(Calendar.DAY_OF_MONTH, remind.getDay());    
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));    
        calendar.set(Calendar.MINUTE, Integer.parseInt(minute));    
        calendar.set(Calendar.SECOND, 0);    
        calendar.set(Calendar.MILLISECOND, 0); 
        // A one-off alarm needs the full moment, such as "2024-03-01 08:05:00" for that date at
        // 08:05, and it is formatted with the device's default locale and time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
        AlarmEntity entity = new AlarmEntity("TYPE_ONCE", "单次闹钟",time);
        Log.e(CalendarAddRemindActivity.class.getSimpleName(), "设置单次提醒闹钟，time===" + time);
        AlarmProvider provider = AlarmProviderFactory.getProvider(this, remind.toAlarmEntity(entity));
        provider.create();
        calendar.clear();
	}
	
	/**
	 * 保存提醒
	 */
	private void saveRemind(){
		// Title and content are trimmed, matching the empty-title check made in OnViewClick before
		// this runs.
		remind.title = mTitleText.getText().toString().trim();
		remind.content = mContentText.getText().toString().trim();
		remind.time_date = date.toString();
		// The database write runs off the UI thread. addClock then runs on this same worker
		// thread, and only after saveRemind returns true, so a failed write schedules no alarm.
		new Thread(){
			public void run() {
				RemindDao mRemindDao = new RemindDao(getApplicationContext());
				boolean isSuccess = mRemindDao.saveRemind(remind);
				if(isSuccess){
					addClock();
				}
			};
		}.start();
	}
	
	/**
	 * Joins the values with a trailing dash for the log line, so {1,0,1} becomes "1-0-1-" and an
	 * empty array becomes "".
	 */
	public String intPrintLog(int[] values){
		StringBuilder log = new StringBuilder();
		for(int i = 0 ;i < values.length ; i++){
			log.append(values[i]).append("-");
		}
		return log.toString();
	}
}
