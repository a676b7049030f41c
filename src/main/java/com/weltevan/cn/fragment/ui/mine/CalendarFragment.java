/*
 * Shows a swipeable month calendar and, for the selected day, the detail text of one of three
 * calendar types fetched from the server for the month on screen. A ViewPager cycles three
 * CalendarCard pages, and each selected page index is mapped to a card with position % 3; the card
 * is then told to slide left or right, or to jump to today. The cards call back through clickDate,
 * which updates the shown date, and changeDate, which clears the cached details and requests the
 * new month. onResponsed stores the month's details, and refreshView looks up selectedDate in them
 * using the chosen calendarType, which is kept in shared preferences under "whichCalendar".
 */
package com.weltevan.cn.fragment.ui.mine;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weltevan.cn.R;
import com.weltevan.cn.adapter.CalendarViewAdapter;
import com.weltevan.cn.beans.mine.CustomDate;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.CalendarContent;
import com.weltevan.cn.protocol.beans.CalendarResponse;
import com.weltevan.cn.utils.SharedPreferenceUtil;
import com.weltevan.cn.widget.CalendarCard;

import java.util.List;

/**
 * 日历
 * 
 */
@ContentView(R.layout.fragment_calendar)
public class CalendarFragment extends PageFragment implements View.OnClickListener,
		CalendarCard.OnCellClickListener {

	private View rootView;
	private ImageView preMonthButton;  
    private ImageView nextMonthButton; 
    private TextView monthText; 
    private TextView detailText; 
    private TextView dateText; 
    private View locationView; 
    private ViewPager viewPager; 
	
	/**
	 * Holds the same three cards as pageCards; updateCalendarView reads them back through
	 * getAllItems.
	 */
	private CalendarViewAdapter<CalendarCard> pagerAdapter; 
	private CalendarCard[] pageCards;
	private CalendarCard[] cards;
    /**
     * Must equal the starting item set in setViewPager, so that the first swipe is compared
     * against the real start page and its direction comes out right.
     */
    private int currentPage = 498;  
    

    // 用户选择
    private CustomDate currentDate = new CustomDate();
    private CustomDate selectedDate = new CustomDate();
    /**
     * Set by the "today" action and cleared in updateCalendarView once the card has jumped, so
     * measureDirection knows the next page change means "today" rather than a swipe.
     */
    private boolean showingToday = false;
   
	private CalendarResponse response;
	/**
	 * Null while a month's data is being requested or after an empty response; refreshView then
	 * shows a blank detail.
	 */
	public List<CalendarResponse.CalendarDetail> calendarDetails;
   
    // 日历类型：0佛历 1藏历 2皇历
    private int calendarType;
   
    enum SildeDirection {
    	
        RIGHT, LEFT, NO_SILDE,Today;
        
    }
    
    private SildeDirection slideDirection = SildeDirection.NO_SILDE;
    
    @ViewInject(R.id.rg_calendar_channel)
    private RadioGroup channelGroup;  
    

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
        rootView = getView();
    	setTitle("日历");
    	setRightText("今天");
    	initView();
    	setViewOnClick();
    	initViewPager();
    	
    	//请求数据
    	loadData(new CustomDate());
	}
    
    
	//请求当月日历数据
	private void loadData(CustomDate cd){
		RequestParams params = new RequestParams();
		params.put("locationdate", cd.getYearAndMonth("-"));
		execApi(ApiType.CALENDAR, params);
	}
	
	/**
	 * 点击返回当前天处理
	 */
	@Override
	public void onClickRightLayout(View view) {
		showingToday = true; //翻页后显示今天
		// Moving one page without animation fires onPageSelected, which sees showingToday and has
		// the newly shown card jump to today instead of sliding.
		viewPager.setCurrentItem(viewPager.getCurrentItem()+1, false);
		currentDate = new CustomDate();
		// Both fields point at the same CustomDate, so the date line and the detail lookup both
		// use today.
		selectedDate = currentDate;
		refreshView();
	}
   
    private void initViewPager() {

    	pageCards = new CalendarCard[3];
        for (int i = 0; i < 3; i++) {
        	pageCards[i] = new CalendarCard(attachedActivity, this);
        }
        pagerAdapter = new CalendarViewAdapter<CalendarCard>(pageCards);
        setViewPager();
    }
    
    /**
     * The header always shows currentDate, but the detail is found by matching selectedDate's "-"
     * string against each entry's calendar.date; the first match wins, and with no data or no
     * match the detail is set to a single space.
     */
    private void refreshView(){
    	dateText.setText("公历"+currentDate.getYear() + "年" + currentDate.getMonth() + "月" + currentDate.getDay() + "日"); 
    	if(calendarDetails != null){
          	for (int i = 0;i<calendarDetails.size();i++) {
    			if(selectedDate.getDateString("-").equals(calendarDetails.get(i).calendar.date)){
    				detailText.setText(switchCalendarDetail(calendarDetails.get(i).calendar));
    				return ;
    			}
    		}
    	}
		detailText.setText(" ");

    }
    
    /**
     * calendarType 0 gives foli, 1 gives zangli and 2 gives huangli; any other type, or a null
     * content, yields an empty string.
     */
    private String switchCalendarDetail(CalendarContent calendarContent){
    	String result = "";
    	if(calendarContent != null){
    		switch (calendarType) {
			case 0: //佛历
				result = calendarContent.foli;
				break;
			case 1: //藏历
				result =  calendarContent.zangli;
				break;
			case 2: //皇历
				result = calendarContent.huangli;
				break;
			}
    	}
    	return result;
    }
    
    private void setViewOnClick(){
        preMonthButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);
        channelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each choice saves the type so initView restores it next time, then redraws the
				// detail for the same selected day without a new request.
				switch (checkedId) {
				case R.id.rb_zangli:
					SharedPreferenceUtil.putInt("whichCalendar", 1);
					calendarType = 1;
					refreshView();
					break;
				case R.id.rb_foli:
					SharedPreferenceUtil.putInt("whichCalendar", 0);
					calendarType = 0;
					refreshView();
					break;
				case R.id.rb_huangli:
					SharedPreferenceUtil.putInt("whichCalendar", 2);
					calendarType = 2;
					refreshView();
					break;
				}
			}
        });
        
    }
    
    
    private void initView(){
    	dateText = (TextView) rootView.findViewById(R.id.calendar_data);
    	detailText = (TextView) rootView.findViewById(R.id.calendar_data_detial);
        viewPager = (ViewPager)rootView.findViewById(R.id.vp_calendar);  
        preMonthButton = (ImageView) rootView.findViewById(R.id.btnPreMonth);  
        nextMonthButton = (ImageView) rootView.findViewById(R.id.btnNextMonth);  
        monthText = (TextView) rootView.findViewById(R.id.tvCurrentMonth);  
        locationView = rootView.findViewById(R.id.title_location);
        // Defaults to 0 when no choice has been saved yet.
        calendarType = SharedPreferenceUtil.getInt("whichCalendar", 0);
    }
	
	  private void setViewPager(){
	      viewPager.setAdapter(pagerAdapter);  
	      // 498 % 3 = 0, so the first page shown uses pageCards[0]; the large start index leaves
	      // room to swipe backwards.
	      viewPager.setCurrentItem(498);
	      viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
	            @Override  
	            public void onPageScrollStateChanged(int arg0) {  
	            }  

	            @Override  
	            public void onPageScrolled(int arg0, float arg1, int arg2) {  
	            }  
	  
	            @Override  
	            public void onPageSelected(int position) {  
	                // The direction must be worked out before updateCalendarView, which acts on it
	                // and then resets it.
	                measureDirection(position);
	                updateCalendarView(position);  
	            }  
	              
	        });  
	    }  
	    
	 @Override  
	 public void onClick(View v){  
	        switch (v.getId()) {  	      
	        case R.id.btnPreMonth:  			
	        case R.id.btnPreMonth_laytou: 		
	        	// The previous and next controls only move the pager; the card update and the data
	        	// request follow from onPageSelected and the card's changeDate callback.
	        	viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);  
	        	break;  
	        case R.id.btnNextMonth:  		
	        case R.id.btnNextMonth_laytou: 		
	            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);  
	            break;  	
	        }  
	    }


	@Override
	public void clickDate(CustomDate date) {
		selectedDate = date;
		currentDate = date;
		refreshView();
		
	} 
	
	@Override
	public void changeDate(CustomDate date) {
		// Dropping the old month's details stops them from being shown against the new month until
		// the response arrives.
		calendarDetails = null; //每次切换月份都需要请求数据
		monthText.setText(date.year + "年" + date.month + "月");  	
		loadData(date);
	}  
	
	 private void measureDirection(int position) {  		 
		 if(!showingToday){
			 // A position equal to currentPage leaves the direction unchanged, so no card is
			 // moved.
			 if (position > currentPage) {  
				 slideDirection = SildeDirection.RIGHT;  
			 } else if (position < currentPage) {  
				 slideDirection = SildeDirection.LEFT;  
			 }  
		 }else{
			 slideDirection = SildeDirection.Today;
		 }
		 currentPage = position; 
	    }  
	    
	    private void updateCalendarView(int position) {  	
	        cards = pagerAdapter.getAllItems(); 
	        if (slideDirection == SildeDirection.RIGHT) {  
	        	// Example: moving from page 498 to 499 gives RIGHT, and 499 % 3 = 1, so
	        	// pageCards[1] is told to show the following month.
	        	cards[position % cards.length].rightSlide();  
	        } else if (slideDirection == SildeDirection.LEFT) {  
	        	cards[position % cards.length].leftSlide();  
	        } else if(slideDirection == SildeDirection.Today){
	        	cards[position % cards.length].showToday();  
	        	showingToday = false;
	        }
	        // Reset so that a later page change without a fresh measurement does nothing.
	        slideDirection = SildeDirection.NO_SILDE;  
	    }  
	    
	    @Override
		public void onResponsed(Request req) {
			// Cleared first so a failed or empty response leaves the detail blank rather than
			// showing the previous month.
			calendarDetails = null;
	    	response = (CalendarResponse) req.getData();
			if(response != null&&response.datas != null){
				calendarDetails = response.datas;
			}
			refreshView();
		}
	

}
