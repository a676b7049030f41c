/*
 * Builds and draws a six-row, seven-column month grid as a custom View, with each day's number and
 * a lunar day string beneath it. fillDate rebuilds every Cell from the static currentDate and
 * reports the month through listener.changeDate, so the listener must be set before init runs.
 * onTouchEvent turns a short tap into a column and row and hands them to measureClickCell, which
 * reports the date and may flag a highlight for the next draw. leftSlide, rightSlide and showToday
 * change currentDate, then call update, which refills the grid and then requests a redraw.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.weltevan.cn.beans.mine.CustomDate;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.DateUtil;
import com.weltevan.cn.utils.SimpleLunarCalendar;

/**
 * @Title: CalendarCard
 * @Package: com.weltevan.cn.widget
 * @Description: the card of the calendar
 */

public class CalendarCard extends View{
    private int viewWidth;// 控件宽
    private int viewHeight;// 控件高
    private int calendarHeight;// 日历区域高度
    private int cellSize;// 格子大小
    private boolean sizeInitialized;// 是否已经初始化尺寸

    /**
     * A copy of the tapped cell; its date is the same object as in the grid, and it is written
     * back into its slot on the next tap.
     */
    private Cell selectedCell;// 保存点击的格子

    private int touchSlop;// 允许触发点击事件的滑动阈值
    private float downX;// 记录按下位置X
    private float downY;// 记录按下位置Y

    /**
     * Set by a tap and cleared by the first cell that draws the highlight, so the circle shows
     * only in the draw pass right after the tap.
     */
    private boolean selectionPending = false;// 是否正在选择

    /**
     * Static, so every CalendarCard shares one month; each constructor replaces it through
     * initDate.
     */
    private static CustomDate currentDate;// 处理日历卡的对象实体CustomDate

    private OnCellClickListener listener;

    private Paint fillPaint;
    private Paint textPaint;

    // 日历的6个行，使用二维表格表示
    private Row[] rows = new Row[6];

    public CalendarCard(Context context, OnCellClickListener listener) {
        super(context);

        // Must be assigned before init, because init reaches fillDate, which calls
        // listener.changeDate; a null listener would throw NullPointerException there.
        this.listener = listener;

        init(context);
    }

    // 初始化一些属性
    private void init(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = manager.getDefaultDisplay().getWidth();
        // Six rows of square cells over seven screen-wide columns; a 1080 px wide screen gives
        // 1080 * 6 / 7 = 925 after integer division.
        calendarHeight = screenWidth * 6 / 7;// 根据屏幕宽度计算出日历卡高

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿画笔
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿画笔
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#EEEEEE"));
        // 得到一个能够检测出手势移动的距离的常量值,避免敏感度太高
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        //初始化日期
        initDate();
    }

    /**
     * Replaces the shared currentDate with a new CustomDate and builds the grid from it.
     */
    private void initDate(){
        //初始化当前日期
        currentDate = new CustomDate();
        // 填充日历卡
        fillDate();
    }

    // 填充日历卡
    private void fillDate() {
        int monthDay = DateUtil.getCurrentMonthDay();// 今天
        // 上个月的最大天数
        int lastMonthDays = DateUtil.getMonthDays(this.currentDate.year,
                this.currentDate.month - 1);
        int currentMonthDays = DateUtil.getMonthDays(this.currentDate.year,
                this.currentDate.month);// 本月最大天数
        // Used as the count of leading cells taken by the previous month, so column 0 is the first
        // weekday slot.
        int firstDayWeek = DateUtil.getWeekDayFromDate(currentDate.year,
                currentDate.month);// 计算出本月第一天是周几

        boolean isCurrentMonth = false;// 是否是本月
        if (DateUtil.isCurrentMonth(this.currentDate)) {
            isCurrentMonth = true;
        }

        // Counts days of this month in grid order; with firstDayWeek 3 and 31 days, positions 3 to
        // 33 get days 1 to 31, positions 0 to 2 the previous month and 34 to 41 the next month.
        int day=0;// 日
        for (int j = 0; j < 6; j++) {// 行
            rows[j] = new Row(j);

            for (int i = 0; i < 7; i++) {// 每行的7个单元格
                int position = i + j * 7;// 单元格位置
                // 这个月的
                if (position >= firstDayWeek
                        && position < firstDayWeek + currentMonthDays) {
                    day++;
                    rows[j].cells[i] = new Cell(CustomDate.modifiDayForObject(
                            currentDate, day), State.CURRENT_MONTH_DAY, i, j);

                    // 本月的今天
                    if (isCurrentMonth && day == monthDay) {
                        // Overrides the plain cell just built; this branch and the next one
                        // exclude each other, and later days of this month become UNREACH_DAY.
                        rows[j].cells[i] = new Cell(CustomDate.modifiDayForObject(currentDate, day), State.TODAY, i,j);
                    }
                    if(isCurrentMonth && day > monthDay){//当前月的日期，并且日期大于今天
                        rows[j].cells[i] = new Cell(CustomDate.modifiDayForObject(currentDate, day),
                                State.UNREACH_DAY, i,j);
                    }
                }else if(position < firstDayWeek) {// 上个月的N天
                    // Counts back from the end of the previous month: with 30 days and
                    // firstDayWeek 3, positions 0, 1 and 2 get days 28, 29 and 30.
                    rows[j].cells[i] = new Cell(new CustomDate(currentDate.year, currentDate.month-1,
                            lastMonthDays - (firstDayWeek - position - 1)), State.PAST_MONTH_DAY, i, j);
                }else if(position >= firstDayWeek+currentMonthDays){// 下个月的N天
                    // With firstDayWeek 3 and 31 days, position 34 gives 34 - 3 - 31 + 1 = day 1.
                    rows[j].cells[i] = new Cell(new CustomDate(currentDate.year, currentDate.month+1,
                            position-firstDayWeek-currentMonthDays+1), State.NEXT_MONTH_DAY, i, j);
                }
            }
        }
        //回调，变换日期
        listener.changeDate(currentDate);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < 6; i++) {
            if (rows[i] != null) {
                rows[i].drawCells(canvas);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        // The height comes from calendarHeight, not from h.
        viewHeight = calendarHeight;
        // Taking the smaller of the two keeps cells square and fits them in both directions; 925 /
        // 6 and 1080 / 7 both give 154.
        cellSize = Math.min(viewHeight / 6, viewWidth / 7);
        if (!sizeInitialized) {
            sizeInitialized = true;
        }
        textPaint.setTextSize(cellSize / 3);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN only records the position; the tap is decided on ACTION_UP.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //获取点击的位置坐标
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                //获取抬起的坐标
                float upX = event.getX();
                float upY = event.getY();

                float disX = upX - downX;
                float disY = upY - downY;

                // Only a release within touchSlop of the press on both axes counts as a tap; downX
                // 400 with cellSize 154 gives column 2.
                if (Math.abs(disX) < touchSlop && Math.abs(disY) < touchSlop) {
                    int col = (int) (downX / cellSize);
                    int row = (int) (downY / cellSize);
                    measureClickCell(col, row);
                }
                break;
        }

        // Consuming every event, ACTION_DOWN included, is what makes Android deliver the matching
        // ACTION_UP to this view.
        return true;
    }

    // 计算点击的单元格
    private void measureClickCell(int col, int row) {
        // Taps right of column 6 or below row 5 are ignored.
        if (col >= 7 || row >= 6)
            return;
        if (selectedCell != null) {
            // Puts the saved copy of the previous selection back into its slot before a new one is
            // taken.
            rows[selectedCell.row].cells[selectedCell.column] = selectedCell;
        }
        if (rows[row] != null) {
            // 因为每次滑动都重新绘制，所以用中间变量暂时保存下
            selectedCell = new Cell(rows[row].cells[col].date,
                    rows[row].cells[col].state, rows[row].cells[col].column,
                    rows[row].cells[col].row);
            CustomDate date = rows[row].cells[col].date;
            // The column is stored in the cell's own date object, which selectedCell shares,
            // before it goes to clickDate.
            date.week = col;
            //点击过去和未来的日期不回调
            if(selectedCell.state.equals(State.PAST_MONTH_DAY)
                    || selectedCell.state.equals(State.NEXT_MONTH_DAY)) return;
            listener.clickDate(date);

            // TODAY taps are reported but set no pending highlight, since today already has its
            // own circle.
            if(selectedCell.state == State.CURRENT_MONTH_DAY
                    || selectedCell.state == State.UNREACH_DAY){
                //填充点击的日期背景
                selectionPending = true;
                update();
            }
        }
    }

    public void leftSlide() {
        if (currentDate.month == 1) {
            currentDate.month = 12;
            currentDate.year -= 1;
        } else {
            currentDate.month -= 1;
        }

        // Cleared so the next tap does not write a cell from the old month back into the new grid.
        selectedCell = null;
        update();
    }

    public void rightSlide() {
        if (currentDate.month == 12) {
            currentDate.month = 1;
            currentDate.year += 1;
        } else {
            currentDate.month += 1;
        }
        selectedCell = null;
        update();
    }

    // 跳转到今天
    public void showToday() {
        currentDate =  new CustomDate();
        selectedCell = null;
        update();
    }

    // 更新日历
    public void update() {
        fillDate();
        invalidate();
    }

    // 日历单元格
    class Cell {
        public CustomDate date;
        public State state;
        public int column;
        public int row;

        public Cell(CustomDate date, State state, int column, int row) {
            this.date = date;
            this.state = state;
            this.column = column;
            this.row = row;
        }

        public void drawSelf(Canvas canvas) {
            // Cells of the previous and next month draw nothing and stay blank.
            if(state.equals(State.PAST_MONTH_DAY)
                    || state.equals(State.NEXT_MONTH_DAY)) return;
            //绘制格子日期
            textPaint.setTextSize(cellSize / 3);
            textPaint.setColor(Color.parseColor("#8A888D"));
            // The first and last columns use the second text color.
            if(column == 0 || column == 6){
                textPaint.setColor(Color.parseColor("#CDA467"));
            }
            String content = date.day + "";
            Rect rect = new Rect();
            textPaint.getTextBounds(content, 0, content.length(), rect);
            final int text_w = rect.width();
            final int text_h = rect.height();
            if(selectionPending && !state.equals(State.PAST_MONTH_DAY)
                    && !state.equals(State.NEXT_MONTH_DAY)){
                // Placed with the same formulas as the day text below, but from the selected
                // cell's column and row; it is drawn by the first visible cell, which never comes
                // after the selected cell, so it sits under that cell's number.
                float cx = (float) ((selectedCell.column + 0.5) * cellSize - textPaint
                        .measureText(content) / 2) +text_w/2;
                float cy = (float) ((selectedCell.row+0.7) * cellSize - textPaint
                        .measureText(content, 0, 1) / 2);
                canvas.drawCircle(cx, cy, cellSize / 2.1f, fillPaint);
                selectionPending = false;
            }
            // Centers the number in its column: column 2, cellSize 154 and a text width of 40 give
            // 2.5 * 154 - 20 = 365.
            float x = (float) ((column + 0.5) * cellSize - textPaint
                    .measureText(content) / 2);
            // Baseline at 70% of the cell's height, less half the width of the first character.
            float y = (float) ((row+0.7) * cellSize - textPaint
                    .measureText(content, 0, 1) / 2);
            canvas.drawText(content, x, y, textPaint);

            //绘制农历
            textPaint.setTextSize(cellSize / 6);
            String nongli = new SimpleLunarCalendar(date.getDate()).getDayString();
            Rect nongli_rect = new Rect();
            textPaint.getTextBounds(nongli, 0, nongli.length(), nongli_rect);
            final int nongli_w = nongli_rect.width();
            final int nongli_h = nongli_rect.height();
            float nongli_x = text_w/2.0f+x - nongli_w/2.0f;
            float nongli_y = text_h + y + CommonUtils.dp2px(getContext(), 3);
            canvas.drawText(nongli, nongli_x, nongli_y, textPaint);

            // The paints are shared by every cell, so colors are reset here; fillPaint goes back
            // to gray after a TODAY cell so the next selection circle is not gold.
            textPaint.setColor(Color.parseColor("#8A888D"));
            fillPaint.setColor(Color.parseColor("#EEEEEE"));
            switch (state) {
                case TODAY:
                    textPaint.setTextSize(cellSize / 3);
                    fillPaint.setColor(Color.parseColor("#CDA467"));
                    // TODAY draws a gold circle over the gray text drawn above, then redraws the
                    // number and lunar string in white on top.
                    float cx = x + text_w/2.0f;
                    float cy = y + CommonUtils.dp2px(getContext(), 3)/2.0f;
                    canvas.drawCircle(cx, cy, cellSize / 2.1f, fillPaint);
                    textPaint.setColor(Color.parseColor("#FFFFFF"));
                    canvas.drawText(content, x, y, textPaint);
                    //绘制农历
                    textPaint.setTextSize(cellSize / 6);
                    canvas.drawText(nongli, nongli_x, nongli_y, textPaint);
                    break;
                case CURRENT_MONTH_DAY:
                    textPaint.setColor(Color.parseColor("#8A888D"));
                    break;
                case UNREACH_DAY:
                    textPaint.setColor(Color.parseColor("#8A888D"));
                    break;
                default:
                    break;
            }
        }
    }

    // 行( 一个月最多6行 )
    class Row {
        public Cell[] cells = new Cell[7];
        public int index;

        Row(int index) {
            this.index = index;
        }

        public void drawCells(Canvas canvas) {

            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null) {
                    cells[i].drawSelf(canvas);
                }
            }
        }
    }

    // 日历状态
    enum State {
        /**
         * fillDate picks each cell's state; PAST_MONTH_DAY and NEXT_MONTH_DAY cells are neither
         * drawn nor reported on tap.
         */
        TODAY, CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY, UNREACH_DAY
    }

    /**
     * 日历格子被点击事件回调
     */
    public interface OnCellClickListener {
        /**
         * Receives the tapped cell's date, with week set to its column.
         */
        void clickDate(CustomDate date);// 回传点击的单元格信息
        /**
         * Receives the shared currentDate after every fill.
         */
        void changeDate(CustomDate date);// 回传日历卡变化日期

    }
}
