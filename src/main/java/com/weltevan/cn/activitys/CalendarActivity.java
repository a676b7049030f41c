/*
 * Shows a month calendar whose pages are three CalendarCard views in a ViewPager, with a text
 * panel for the selected day. On each page change, onPageSelected compares the new position with
 * currentPage to pick a direction, then tells the card at that position mod 3 to slide or jump to
 * today. A card reports a new month through changeDate, which clears details and requests that
 * month's data. onResponsed stores the returned details, and refreshView shows the selected date's
 * entry in the calendar type chosen from the popup and saved under whichCalendar.
 */
package com.weltevan.cn.activitys;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.CalendarViewAdapter;
import com.weltevan.cn.beans.mine.CustomDate;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.CalendarContent;
import com.weltevan.cn.protocol.beans.CalendarResponse;
import com.weltevan.cn.utils.SharedPreferenceUtil;
import com.weltevan.cn.widget.CalendarCard;

import java.util.List;

@ContentView(R.layout.activity_calendar)
public class CalendarActivity extends BaseActivity implements CalendarCard.OnCellClickListener
{
	/**
	 * Must equal the start item that setViewPager sets, so that the first move to 499 reads as
	 * right and to 497 as left.
	 */
	private int currentPage = 498;
	private boolean jumpToToday = false;
	private PopupWindow popupWindow;
	private CalendarCard[] initialCards;

	enum SildeDirection
	{
		RIGHT, LEFT, NO_SILDE, Today;
	}

	private SildeDirection slideDirection = SildeDirection.NO_SILDE;

	private ViewPager viewPager;
	private ImageButton preMonthButton;
	private ImageButton nextMonthButton;
	private TextView currentMonthText;
	private TextView todayText;
	private View leftTitleView;
	private TextView titleRightText;
	private TextView titleNameText;
	private View titleLocationView;
	private View titleNameLayout;
	private CalendarCard[] cards;

	private CustomDate selectedDate = new CustomDate();// 选择了哪一天
	private CustomDate displayDate = new CustomDate();// 面版显示在哪一天

	private View foliSelector, zangliSelector, huangliSelector;
	private String[] calendarNames = new String[] { "佛历", "藏历", "黄历" };
	/**
	 * Picks the foli, zangli or huangli field and indexes calendarNames directly, so only 0 to 2
	 * are valid.
	 */
	private int calendarType;
	private CalendarViewAdapter<CalendarCard> pagerAdapter;
	/**
	 * Day entries of the month last loaded, or null while a new month is being fetched or when the
	 * response carried none.
	 */
	public List<CalendarResponse.CalendarDetail> details;
	private TextView calendarDataText, calendarDetailText;
	/** 日历数据 */
	private CalendarResponse calendarResponse;

	@Override
	public void OnActCreate(Bundle savedInstanceState)
	{
		initView();
		setViewOnClick();
		initViewPager();

		loadData(new CustomDate());
	}

	private void loadData(CustomDate cd)
	{
		// The month is sent as the locationdate parameter; the reply arrives in onResponsed.
		String locationdate = cd.getYearAndMonth("-");
		RequestParams params = new RequestParams();
		params.put("locationdate", locationdate);
		execApi(ApiType.CALENDAR, params);
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager()
	{
		// 创建初始卡片
		initialCards = new CalendarCard[3];
		for (int i = 0; i < 3; i++)
		{
			// updateCalendarView picks a card by page position mod the array length, so page 499
			// uses card 1 and page 500 uses card 2.
			initialCards[i] = new CalendarCard(this, this);
		}
		pagerAdapter = new CalendarViewAdapter<CalendarCard>(initialCards);
		setViewPager();
	}

	private void refreshView()
	{
		calendarDataText.setText("公历" + displayDate.getYear() + "年" + displayDate.getMonth() + "月" + displayDate.getDay() + "日");
		if (details != null)
		{
			for (int i = 0; i < details.size(); i++)
			{
				// Compares the selected date, formatted with dashes, with each entry's date string
				// and stops at the first match; with no match the panel gets a single space.
				if (selectedDate.getDateString("-").equals(details.get(i).calendar.date))
				{
					calendarDetailText.setText(switchCalendarDetail(details.get(i).calendar));
					return;
				}
			}
		}
		calendarDetailText.setText(" ");
	}

	private String switchCalendarDetail(CalendarContent calendarContent)
	{
		String result = "";
		if (calendarContent != null)
		{
			// Any other type value leaves the result as the empty string.
			switch (calendarType)
			{
			case 0:
				result = calendarContent.foli;
				break;
			case 1:
				result = calendarContent.zangli;
				break;
			case 2:
				result = calendarContent.huangli;
				break;
			}
		}
		return result;
	}

	/**
	 * 设置监听器
	 */
	private void setViewOnClick()
	{
		setViewClick(R.id.btnPreMonth);
		setViewClick(R.id.btnNextMonth);
		setViewClick(R.id.today);
		setViewClick(R.id.title_right_text);
		setViewClick(R.id.ll_title_left_view);
		setViewClick(R.id.title_name_rl);
	}

	private void initView()
	{
		leftTitleView = findViewById(R.id.ll_title_left_view);
		calendarDataText = (TextView) findViewById(R.id.calendar_data);
		calendarDetailText = (TextView) findViewById(R.id.calendar_data_detial);

		viewPager = (ViewPager) findViewById(R.id.vp_calendar);
		preMonthButton = (ImageButton) findViewById(R.id.btnPreMonth);
		nextMonthButton = (ImageButton) findViewById(R.id.btnNextMonth);
		currentMonthText = (TextView) findViewById(R.id.tvCurrentMonth);
		todayText = (TextView) findViewById(R.id.today);
		titleNameText = (TextView) findViewById(R.id.title_name_text);
		titleRightText = (TextView) findViewById(R.id.title_right_text);
		titleLocationView = findViewById(R.id.title_location);
		titleNameLayout = findViewById(R.id.title_name_rl);

		titleRightText.setText("周历及提醒");
		titleRightText.setTextSize(14);
		titleRightText.setVisibility(View.VISIBLE);
		calendarType = SharedPreferenceUtil.getInt("whichCalendar", 0);
		titleNameText.setText(calendarNames[calendarType]);

		View popup_view = View.inflate(this, R.layout.pop_calendar, null);
		foliSelector = popup_view.findViewById(R.id.calendar_selector_foli);
		zangliSelector = popup_view.findViewById(R.id.calendar_selector_zangli);
		huangliSelector = popup_view.findViewById(R.id.calendar_selector_huangli);
		foliSelector.setOnClickListener(this);
		zangliSelector.setOnClickListener(this);
		huangliSelector.setOnClickListener(this);

		popupWindow = new PopupWindow(popup_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ColorDrawable colorDrawable = new ColorDrawable(0xa0000000);
		popupWindow.setBackgroundDrawable(colorDrawable);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Returning false passes touches on to the popup's normal handling instead of consuming
		// them.
		popupWindow.setTouchInterceptor(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});
	}

	/**
	 * 初始化CalendarViewPager
	 */
	private void setViewPager()
	{
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(498);
		viewPager.setOnPageChangeListener(new OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				measureDirection(position);
				updateCalendarView(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});

	}

	@Override
	public void OnViewClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnPreMonth:
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

			break;
		case R.id.btnNextMonth:
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

			break;
		case R.id.today:
			// Today moves one page forward with jumpToToday set, so onPageSelected fires and
			// measureDirection picks Today instead of RIGHT; the card on the new page then shows
			// today.
			jumpToToday = true;
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			break;
		case R.id.ll_title_left_view:
			finish();
			break;
		case R.id.calendar_selector_foli:
			titleNameText.setText(calendarNames[0]);
			if (popupWindow.isShowing())
			{
				popupWindow.dismiss();
			}
			// Each selector saves its type, closes the popup and redraws the panel from the
			// details already loaded, with no new request.
			SharedPreferenceUtil.putInt("whichCalendar", 0);
			calendarType = 0;
			refreshView();
			break;
		case R.id.calendar_selector_zangli:
			titleNameText.setText(calendarNames[1]);
			if (popupWindow.isShowing())
			{
				popupWindow.dismiss();
			}
			SharedPreferenceUtil.putInt("whichCalendar", 1);
			calendarType = 1;
			refreshView();
			break;
		case R.id.calendar_selector_huangli:
			titleNameText.setText(calendarNames[2]);
			if (popupWindow.isShowing())
			{
				popupWindow.dismiss();
			}
			SharedPreferenceUtil.putInt("whichCalendar", 2);
			calendarType = 2;
			refreshView();
			break;
		case R.id.title_name_rl:
			if (popupWindow.isShowing())
			{
				popupWindow.dismiss();
			}
			else
			{
				popupWindow.showAsDropDown(titleLocationView, 3, -4);
			}
			break;
		case R.id.title_right_text:
			Intent intent = new Intent(this, CalendarWeekActivity.class);
			// The selected day goes to the week view under mClickCustomDate.
			intent.putExtra("mClickCustomDate", selectedDate);
			startActivity(intent);
			break;
		}

	}

	@Override
	public void clickDate(CustomDate date)
	{// 点击某一天

		// The same date object becomes both the selection and the displayed day, so refreshView
		// writes its Gregorian text and looks up its entry.
		selectedDate = date;
		displayDate = date;
		refreshView();
	}

	@Override
	public void changeDate(CustomDate date)
	{// 联动变更日期
		// Cleared first so that a refreshView before the new response cannot show the previous
		// month's entry.
		details = null;
		currentMonthText.setText(date.year + "年" + date.month + "月");
		loadData(date);
	}

	/**
	 * 计算方向
	 *
	 * @param position
	 */
	private void measureDirection(int position)
	{

		// With jumpToToday set the direction is Today whatever the position. A position equal to
		// currentPage leaves the direction unchanged, normally NO_SILDE. For example, 498 to 497
		// gives LEFT.
		if (!jumpToToday)
		{
			if (position > currentPage)
			{
				slideDirection = SildeDirection.RIGHT;

			}
			else if (position < currentPage)
			{
				slideDirection = SildeDirection.LEFT;
			}
		}
		else
		{
			slideDirection = SildeDirection.Today;
		}

		// currentPage follows every selected page, so the next comparison starts from it.
		currentPage = position;

	}

	/**
	 * 更新日历视图
	 */
	private void updateCalendarView(int position)
	{

		cards = pagerAdapter.getAllItems();

		// Each direction is acted on once and then reset to NO_SILDE, and the today flag is
		// cleared after use, so later page changes compare positions again. Page 500 reached going
		// right calls rightSlide on card 500 mod 3, which is 2.
		if (slideDirection == SildeDirection.RIGHT)
		{
			cards[position % cards.length].rightSlide();

		}
		else if (slideDirection == SildeDirection.LEFT)
		{

			cards[position % cards.length].leftSlide();
		}
		else if (slideDirection == SildeDirection.Today)
		{
			cards[position % cards.length].showToday();
			jumpToToday = false;
		}
		slideDirection = SildeDirection.NO_SILDE;

	}

	@Override
	public void onResponsed(Request req)
	{
		details = null;
		// Every response is treated as the calendar reply, since CALENDAR is the only API this
		// screen calls; missing data leaves details null and the panel blank.
		calendarResponse = (CalendarResponse) req.getData();
		if (calendarResponse != null && calendarResponse.datas != null)
		{
			details = calendarResponse.datas;
		}
		refreshView();
	}
}
