package com.weltevan.cn.activitys;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.beans.mine.CustomDate;
import com.weltevan.cn.beans.mine.RemindBean;
import com.weltevan.cn.db.dao.RemindDao;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.utils.BottomPopUtil;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.SharedPreferenceUtil;
import com.weltevan.cn.widget.CalendarWeekCard;
import com.weltevan.cn.widget.ICalendarWeekAdapter;
import com.weltevan.cn.widget.SwitchButton;

import java.util.List;

@ContentView(R.layout.activity_calendar_week)
public class CalendarWeekActivity extends BaseActivity implements BottomPopUtil.InterfanceSure {

	/**
	 * Replaced by the intent extra in OnActCreate and by calendar cell taps; it is also passed on
	 * when adding a reminder.
	 */
	private CustomDate selectedDate = new CustomDate();
	
	private TextView titleText;
	private CalendarWeekCard calendarCard;
	/**
	 * 0 and 1 show the Buddhist and fasting-day switches, while 2 shows only the Taoist one and
	 * hides the second row.
	 */
	private int calendarType;
	
	private SwitchButton daoFoSwitch,zairiSwitch;
	private TextView remindOneText,remindTwoText,addRemindText,editButton;
	private View weekOneLayout,weekTwoLayout;
	private ListView remindList;
	private RemindDao remindDao;
	private boolean editMode = false;
	private List<RemindBean> reminds;
	private TranslateAnimation showAnimation,hideAnimation;
	private BottomPopUtil deletePopup;
	private int selectedPosition = -1;
	/**
	 * Runs on the main thread. It swaps in the list the worker loaded and redraws, so the list is
	 * never changed from the loader thread.
	 */
	private Handler refreshHandler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			reminds = (List<RemindBean>) msg.obj;
			remindAdapter.notifyDataSetChanged();
		}
	};
	private RemindAdapter remindAdapter;
	
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		selectedDate = (CustomDate) getIntent().getExtras().get("mClickCustomDate");
		calendarType = SharedPreferenceUtil.getInt("whichCalendar", 0);
		remindDao = new RemindDao(getApplicationContext());
		deletePopup = new BottomPopUtil(this, getWindow(), "删除此提醒", "取消", this);
		// init must run before initData because it creates remindAdapter, which refreshHandler
		// notifies. initAnim may follow, since the loaded list reaches getView only after this
		// method returns and the queued message is handled.
		init();
		initData();
		initAnim();
	}
	
	private void initAnim(){
		// Edit mode slides titles 30dp right, and leaving it slides them back. fillAfter keeps
		// each title at its end position after the 500ms run.
		showAnimation = new TranslateAnimation(0, CommonUtils.dp2px(this, 30), 0, 0);
		showAnimation.setDuration(500);
		showAnimation.setFillAfter(true);
		hideAnimation = new TranslateAnimation(CommonUtils.dp2px(this, 30), 0, 0, 0);
		hideAnimation.setDuration(500);
		hideAnimation.setFillAfter(true);
	}

	private void initData() {
		findDateforDB();
	}

	/**
	 * This loads the whole list via getAllRemindBean on a worker thread. The list is then replaced
	 * and the adapter notified through refreshHandler, never directly from this thread.
	 */
	private void findDateforDB() {
		new Thread(){
			public void run() {
				List<RemindBean> loaded = remindDao.getAllRemindBean();
				refreshHandler.obtainMessage(0, loaded).sendToTarget();
			};
		}.start();
	}

	private void init() {
		boolean isDaoRemand = SharedPreferenceUtil.getBoolean("daoRemand", false);
		boolean isZaiRiRemand = SharedPreferenceUtil.getBoolean("zairiRemand", false);
		boolean isFoRemand = SharedPreferenceUtil.getBoolean("foRemand", false);
		zairiSwitch = (SwitchButton) findViewById(R.id.calendar_week_toggle_two);
		daoFoSwitch = (SwitchButton) findViewById(R.id.calendar_week_toggle_one);
		// For type 2, daoFoSwitch shows the Taoist key and the second switch is left unset because
		// its row is hidden. For other types it shows the Buddhist key and the second switch shows
		// the fasting-day key.
		if(calendarType == 2){
			daoFoSwitch.setChecked(isDaoRemand);
		} else {
			daoFoSwitch.setChecked(isFoRemand);
			zairiSwitch.setChecked(isZaiRiRemand);
		}
		editButton = (TextView) findViewById(R.id.tv_calendar_week_edit);
		addRemindText = (TextView) findViewById(R.id.tv_calendar_week_add_remind);
		remindList = (ListView) findViewById(R.id.calendar_week_showdata_lv);
		remindOneText = (TextView) findViewById(R.id.calendar_week_remaind_one);
		remindTwoText = (TextView) findViewById(R.id.calendar_week_remaind_two);
		weekOneLayout = findViewById(R.id.calendar_week_remaind_one_rl);
		weekTwoLayout = findViewById(R.id.calendar_week_remaind_two_rl);
		calendarCard = (CalendarWeekCard) findViewById(R.id.calendar_week_card);
		titleText = (TextView) findViewById(R.id.title_name_text);
		TextView todayText = (TextView) findViewById(R.id.title_right_text);
		titleText.setText(selectedDate.getMonthChinese());
		todayText.setVisibility(View.VISIBLE);
		todayText.setText("今天");
		remindAdapter = new RemindAdapter();
		remindList.setAdapter(remindAdapter);
		calendarCard.setAdapter(new ICalendarWeekAdapter() {
			public CustomDate getDate() {
				return selectedDate;
			}
		});
		switchShowCalendarWeek();
		setClick();
		Uri uri = Uri.parse("content://" + RemindDao.class.getName());
		getContentResolver().registerContentObserver(uri, true, remindObserver);
	}
	
	private void setClick(){
		setViewClick(R.id.title_right_text);
		setViewClick(R.id.tv_calendar_week_add_remind);
		setViewClick(R.id.tv_calendar_week_edit);
		remindList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Taps do nothing outside edit mode. The bean travels as a Serializable extra.
				if (editMode) {
					Intent intent = new Intent(CalendarWeekActivity.this,
							RemindEditActivity.class);
					// Uses the same reminds list the adapter draws, so the row position maps
					// directly to a bean.
					intent.putExtra("remind", reminds.get(position));
					startActivity(intent);
				}
			}
		});
		calendarCard.setOnCellClickListener(new CalendarWeekCard.OnCellClickListener() {

			@Override
			public void clickDate(CustomDate date) { // 回调点击的日期
				// Updates the date later passed to the add-reminder screen. The reload itself is
				// not filtered by this date.
				selectedDate = date;
				findDateforDB();
			}
		});
		daoFoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Must pick the key the same way init does, or the switch would show one
				// preference and save another.
				if(calendarType == 2){
					SharedPreferenceUtil.putBoolean("daoRemand", isChecked);
				} else {
					SharedPreferenceUtil.putBoolean("foRemand", isChecked);
				}
			}
		});
		zairiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPreferenceUtil.putBoolean("zairiRemand", isChecked);
			}
		});
	}

	@Override
	public void OnViewClick(View view) {
		switch (view.getId()) {
		case R.id.tv_calendar_week_edit:
			editButton.setSelected(!editButton.isSelected());
			// Flipping the mode and notifying the adapter makes getView redraw every visible row
			// in its new layout and start the slide animation.
			editMode = editMode? false : true;
			remindAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_calendar_week_add_remind:
			Intent intent = new Intent(CalendarWeekActivity.this, CalendarAddRemindActivity.class);
			// CalendarAddRemindActivity reads this extra in its own OnActCreate; without it that
			// screen has no date to store.
			intent.putExtra("mClickCustomDate", selectedDate);
			startActivity(intent);
			break;
		case R.id.title_right_text:
			//回到今天
			titleText.setText(new CustomDate().getMonthChinese());
			calendarCard.showToday();
			break;
		}
	}

	@Override
	public void onResponsed(Request req) {
	}
	
	public void switchShowCalendarWeek() {
		// Types 0 and 1 produce the same labels and layout; any other value leaves the XML
		// defaults untouched.
		if (calendarType == 0) {
			remindOneText.setText("佛教日提醒");
			remindTwoText.setText("斋日提醒");
			weekTwoLayout.setVisibility(View.VISIBLE);
		} else if (calendarType == 1) {
			remindOneText.setText("佛教日提醒");
			remindTwoText.setText("斋日提醒");
			weekTwoLayout.setVisibility(View.VISIBLE);
		} else if (calendarType == 2) {
			remindOneText.setText("道教日提醒");
			weekTwoLayout.setVisibility(View.GONE);
		}
	}
	
	static class ViewHolder {
		TextView titleText,timeText;
		ImageView deleteIcon;
		ImageView arrowIcon;

		public ViewHolder(View convertView) {
			titleText = (TextView) convertView.findViewById(R.id.item_remind_title);
			timeText = (TextView) convertView.findViewById(R.id.item_remind_time);
			deleteIcon = (ImageView) convertView.findViewById(R.id.item_remind_delete);
			arrowIcon = (ImageView) convertView.findViewById(R.id.item_remind_arrows);
		}
		
		/**
		 * Caches the holder in the view's tag, so recycled rows skip the findViewById lookups.
		 */
		public static ViewHolder getHolder(View view){
			ViewHolder holder = (ViewHolder)view.getTag();
			if(holder == null){
				holder = new ViewHolder(view);
				view.setTag(holder);
			}
			return holder;
		}
	}
	
	class RemindAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero rows until the first load delivers a list, so getView never sees a null
			// list.
			return reminds == null ? 0 : reminds.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = View.inflate(CalendarWeekActivity.this, R.layout.item_remind, null);
			}
			ViewHolder holder = ViewHolder.getHolder(convertView);
			// Both branches set the text, visibility and animation in full, because a recycled row
			// may still hold the other mode's state.
			if (!editMode) {
				holder.titleText.setText(reminds.get(position).title);
				holder.titleText.startAnimation(hideAnimation);
				holder.timeText.setText(reminds.get(position).time_day);
				holder.timeText.setVisibility(View.VISIBLE);
				holder.arrowIcon.setVisibility(View.GONE);
				holder.deleteIcon.setVisibility(View.GONE);
			} else {
				holder.titleText.setText(reminds.get(position).title);
				holder.titleText.startAnimation(showAnimation);
				holder.timeText.setVisibility(View.GONE);
				holder.arrowIcon.setVisibility(View.VISIBLE);
				holder.deleteIcon.setVisibility(View.VISIBLE);
				holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectedPosition = position;
						deletePopup.showPop();
					}
				});
			}
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(remindObserver);
	}
	
	/**
	 * The Handler is created when the activity is constructed on the main thread, so change
	 * callbacks and their reloads start from that thread. The field exists before init registers
	 * it.
	 */
	private ContentObserver remindObserver = new ContentObserver(
			new Handler()) {

		@Override
		public void onChange(boolean selfChange) {
			findDateforDB();
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			findDateforDB();
		}

	};

	@Override
	public void Todo() {
		// Deletes on the calling thread using the last stored selectedPosition. The local list is
		// trimmed only when the DAO reports success, which keeps positions aligned with the
		// database.
		boolean isDeleteSuccess = remindDao.deleteRemind(reminds.get(selectedPosition));
		if(isDeleteSuccess){
			reminds.remove(selectedPosition);
			remindAdapter.notifyDataSetChanged();
		}
	}
	
}
