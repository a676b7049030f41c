/*
 * Shows a three-column year, month and day wheel picker built from three PickerView children and a
 * horizontal divider band. init fills the suffixed text lists, gives each list to a picker with a
 * type code (0 year, 1 month, 2 day) and registers this view as the listener of all three.
 * PickerView calls back through onSelect, onInitTextComplete and onCenterTextSizeComplete. The
 * first two strip the suffix, parse the number and pass it on to the onDateChangeListener. The
 * divider's height stays unknown until the first onCenterTextSizeComplete, which triggers a new
 * layout.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatePickView extends RelativeLayout implements PickerView.onPickerListener {

    private PickerView yearPicker, monthPicker, dayPicker;

    /**
     * Each suffix is exactly one character, because onSelect and onInitTextComplete recover the
     * number by dropping only the last character before Integer.parseInt.
     */
    private String yearSuffix = "年";
    private String monthSuffix = "月";
    private String daySuffix = "日";

    /**
     * Height of the divider band. It is -1 until the first onCenterTextSizeComplete sets it, and
     * onMeasure and onLayout use it to size and centre the divider.
     */
    private float centerItemHeight = -1;
    private View dividerView;
    /**
     * One fifth of the view width; the three pickers fill the middle three fifths.
     */
    private int columnWidth;
    private int viewWidth;
    private int viewHeight;

    /**
     * List positions chosen by setInitDate: element 0 is the year minus 1900, element 1 the month
     * minus 1, and element 2 the day minus 1.
     */
    private int[] selectedIndexes = new int[3];
    /**
     * Year, month and day read back from the pickers' initial texts; an element stays 0 until its
     * picker reports it.
     */
    private int[] initDate = new int[3];

    private onDateChangeListener dateChangeListener;
    private List<String> dayList;
    private List<String> monthList;
    private List<String> yearList;

    public interface onDateChangeListener {
        void yearChanged(int year);
        void monthChanged(int month);
        void dayChanged(int day);

        /**
         * Receives the initDate array itself, not a copy, so any change the receiver makes also
         * shows in getInitDate.
         */
        void onInitTextComplete(int[] initDate);
    }

    public DatePickView(Context context) {
        super(context);
        init();
    }

    public DatePickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        dividerView = new View(getContext());
        dividerView.setBackgroundColor(Color.parseColor("#33666666"));

        yearPicker = new PickerView(getContext());
        monthPicker = new PickerView(getContext());
        dayPicker = new PickerView(getContext());

        // The addView order fixes the child indices as 0 year, 1 month, 2 day and 3 divider, and
        // onLayout relies on these indices to place each picker in its column.
        if ((yearPicker.getParent() == null && monthPicker.getParent() == null && dayPicker.getParent() == null)) {
            addView(yearPicker);
            addView(monthPicker);
            addView(dayPicker);
            addView(dividerView);
        }

        // The lists must exist before setData, which receives each list together with the type
        // code that the callbacks later report back.
        initData();

        yearPicker.setData(yearList, 0);
        monthPicker.setData(monthList, 1);
        dayPicker.setData(dayList, 2);

        yearPicker.setOnPickListener(this);
        monthPicker.setOnPickListener(this);
        dayPicker.setOnPickListener(this);

    }

    private void initData() {
        dayList = new ArrayList<>();
        monthList = new ArrayList<>();
        yearList = new ArrayList<>();

        // Values below 10 get a leading zero, so 7 becomes "07" plus the suffix.
        for (int i = 1; i <= 31; i++) {
            dayList.add(i < 10 ? ("0" + i + daySuffix) : (i + daySuffix));
        }
        for (int i = 1; i <= 12; i++) {
            monthList.add(i < 10 ? ("0" + i + monthSuffix) : (i + monthSuffix));
        }

        // This adds 201 years, from 1900 to 2100, so a year's list index is the year minus 1900;
        // the leading-zero branch never applies in this range.
        for (int i = 1900; i <= 2100; i++) {
            yearList.add(i < 10 ? ("0" + i + yearSuffix) : (i + yearSuffix));
        }

    }

    /**
     * Picks the starting selections, using each in-range element of the argument and otherwise
     * today's value. Date.getYear already returns year minus 1900, which is the list index, and
     * getMonth is zero-based, so only the day needs minus 1. For {2024, 13, 5} the indexes become
     * 124, the current month, and 4. A null argument selects today for all three, and the initDate
     * field is not written here.
     */
    public void setInitDate(int[] initDate){
        Date date = new Date();
        int currYear = date.getYear();
        int currDay = date.getDate();
        int currMonth = date.getMonth();

        if (initDate != null && initDate[0] >= 1900 && initDate[0] <= 2100){
            selectedIndexes[0] = initDate[0] - 1900;
        }else {
            selectedIndexes[0] = currYear;
        }

        if (initDate != null && initDate[1] >= 1 && initDate[1] <= 12){
            selectedIndexes[1] = initDate[1] - 1;
        }else{
            selectedIndexes[1] = currMonth;
        }

        if (initDate != null && initDate[2] >= 1 && initDate[2] <= 31){
            selectedIndexes[2] = initDate[2] - 1;
        }else{
            selectedIndexes[2] = currDay - 1;
        }

        yearPicker.setSelected(selectedIndexes[0]);
        monthPicker.setSelected(selectedIndexes[1]);
        dayPicker.setSelected(selectedIndexes[2]);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        columnWidth = viewWidth / 5;
    }

    /**
     * Each PickerView is measured at exactly columnWidth and the parent's height spec. The divider
     * is measured at the parent's width spec and exactly centerItemHeight.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        columnWidth = viewWidth / 5;

        //测量子view的宽高
        int cHeightMeasureSpec, cWidthMeasureSpec;
        View childView;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            childView = getChildAt(i);
            if (!(childView instanceof PickerView)) {
                cHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) centerItemHeight, MeasureSpec.EXACTLY);
                measureChild(childView, widthMeasureSpec, cHeightMeasureSpec);
            } else {
                cWidthMeasureSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
                measureChild(childView, cWidthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Picker i goes to column i+1 of five. A width of 1000 gives a columnWidth of 200, placing the
     * year at 200–400, the month at 400–600 and the day at 600–800. The divider spans the full
     * width and is centred vertically with height centerItemHeight. Children marked GONE are
     * skipped.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //布局子view
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;

            if (!(child instanceof PickerView)) {
                child.layout(0, (int) (viewHeight / 2 - centerItemHeight / 2),
                        viewWidth, (int) (viewHeight / 2 - centerItemHeight / 2 + centerItemHeight));
            } else {
                child.layout(columnWidth * (i + 1), 0,
                        columnWidth * (i + 1) + columnWidth, viewHeight);
            }

        }
    }

    /**
     * Does nothing when no listener is set. Otherwise the text minus its suffix is parsed, so "05"
     * plus the month suffix gives 5, and the value is routed by the picker's type code. An unknown
     * code produces no callback.
     */
    @Override
    public void onSelect(String text, int type) {
        if (dateChangeListener == null) {
            return;
        }
        text = text.substring(0, text.length() - 1);
        switch (type) {
            case 0:
                dateChangeListener.yearChanged(Integer.parseInt(text));
                break;
            case 1:
                dateChangeListener.monthChanged(Integer.parseInt(text));
                break;
            case 2:
                dateChangeListener.dayChanged(Integer.parseInt(text));
                break;
        }
    }

    /**
     * Returns the same array that onInitTextComplete fills, not a copy.
     */
    public int[] getInitDate(){
        return initDate;
    }

    /**
     * Only the first report counts. The band height becomes four thirds of maxTextSize, so 60
     * gives 80, and a new measure and layout then place the divider around the centre row.
     */
    @Override
    public void onCenterTextSizeComplete(float maxTextSize, int index) {
        if (centerItemHeight == -1) {
            centerItemHeight = maxTextSize / 3f + maxTextSize;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Stores each picker's initial value by type. Once all three elements are nonzero, every call
     * passes the array to the listener.
     */
    @Override
    public void onInitTextComplete(String text, int type) {
        text = text.substring(0, text.length() - 1);
        switch (type) {
            case 0:
                initDate[0] = Integer.parseInt(text);
                break;
            case 1:
                initDate[1] = Integer.parseInt(text);
                break;
            case 2:
                initDate[2] = Integer.parseInt(text);
                break;
        }
        if (initDate[0] != 0 && initDate[1] != 0 && initDate[2] != 0) {

            if (dateChangeListener != null) {
                dateChangeListener.onInitTextComplete(initDate);
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns callbacks off, since onSelect and
     * onInitTextComplete check for it.
     */
    public void setonDateChangeListener(onDateChangeListener dateChangeListener) {
        this.dateChangeListener = dateChangeListener;
    }
}
