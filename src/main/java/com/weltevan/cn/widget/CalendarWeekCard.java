/*
 * Draws one week as a row of seven square cells, each with its day number and a lunar day string,
 * and reports taps on a day. setAdapter, update and showToday all run fullData, which rebuilds the
 * cells array from the adapter's date. They then call invalidate, which leads to onDraw calling
 * each Cell's drawSelf. A tap goes through onTouchEvent to measureClickCell, which notifies the
 * listener, sets clickPending and updates so the tapped column is drawn as CLICK_DAY. Both paints
 * are shared by every cell, and each drawSelf restores the colors and text size it changes.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.weltevan.cn.beans.mine.CustomDate;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.DateUtil;
import com.weltevan.cn.utils.SimpleLunarCalendar;

public class CalendarWeekCard extends View {
    // data
    private ICalendarWeekAdapter adapter;
    /**
     * Date whose week is laid out; it is read again from the adapter on every fullData, so the
     * week follows the adapter's current date unless showToday overrides it once.
     */
    private CustomDate currentDate;
    private boolean todayRequested = false;

    /**
     * Indexed by column, 0 to 6, which is also the weekday index from DateUtil; entries stay null
     * until the first update, which is why onDraw checks for null.
     */
    public Cell[] cells = new Cell[7]; // 一周七天

    private int viewWidth; // the weekCardView width
    private int cellWidth;
    private int screenCellWidth;
    private float downX;
    private int touchSlop;
    // paint
    private Paint textPaint, circlePaint;
    // cell
    private int cellSize;


    /**
     * Copy of the last tapped cell, taken before that cell turned CLICK_DAY, so its state is the
     * one to give back to that column on the next tap; drawSelf also reads its column and row for
     * the click circle.
     */
    private Cell clickedCell;
    /**
     * Set by measureClickCell just before update and cleared by fullData once the tapped column is
     * marked, so the highlight is applied only on the rebuild that follows the tap.
     */
    private boolean clickPending = false;
    private Context context = getContext();

    enum State {
        TODAY, CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY, UNREACH_DAY, CLICK_DAY, FROM_CALENDAR_DAY
    }


    public CalendarWeekCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CalendarWeekCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarWeekCard(Context context) {
        this(context, null);
    }

    /**
     * init
     */
    private void init() {
        // get windowmanager's display width
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        screenCellWidth = width * 1 / 7;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        String colorString = "#494E51";
        circlePaint.setColor(Color.parseColor(colorString));
        // Smallest horizontal travel, in pixels, that onTouchEvent treats as a swipe rather than a
        // tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Rebuilds all seven cells for the week containing currentDate. Column i gets the day
     * firstWeekDay + i, wrapped into the previous or next month when it falls outside the current
     * one. Its state comes from whether it is today, the adapter's date or the tapped column.
     */
    private void fullData() {

        if (null == adapter) {
            // Without an adapter, a fresh CustomDate from each call is used as the date to show.
            adapter = new ICalendarWeekAdapter() {

                @Override
                public CustomDate getDate() {
                    return new CustomDate();
                }
            };
        }
        currentDate = adapter.getDate();
        // After showToday, this one update shows today's week; later updates use the adapter's
        // date again.
        if (todayRequested) {
            currentDate = new CustomDate();
            todayRequested = false;
        }
        // 今天是本月的第几天
        int countDay = DateUtil.getCurrentMonthDay();
        // 上个月的天数
        int lastMonthCountDay = DateUtil.getMonthDays(currentDate.year, currentDate.month - 1);
        // 这个月的天数
        int currentMonthCountDay = DateUtil.getMonthDays(currentDate.year, currentDate.month);
        // 星期周几
        int currentMonthWeekDay= DateUtil.getWeekDayFromDate(currentDate.year,+ currentDate.month,currentDate.day);
        DateUtil.getWeekDayFromDate(currentDate.year,+ currentDate.month);
        // 是否为当月
        boolean isCurrentMonth = false;
        if (DateUtil.isCurrentMonth(currentDate)) {
            isCurrentMonth = true;
        }

        // 本周第一天的日期
        int firstWeekDay = currentDate.day- currentMonthWeekDay;
        int nextDay = 0;
        boolean isLastMonth = false;
        for (int i = 0; i < 7; i++) {

            // Only column 0 can take this branch, since adding the previous month's length makes
            // the value positive; for day 2 on weekday 4 after a 30-day month, -2 becomes 28.
            if (firstWeekDay < 1) {
                firstWeekDay += lastMonthCountDay;
                cells[i] = new Cell(new CustomDate(currentDate.year, currentDate.month - 1,firstWeekDay), State.PAST_MONTH_DAY,i, 0);
                isLastMonth = true;

            } else if (isLastMonth) {
                // Continues from the wrapped start: with start 28 after a 30-day month, columns 1
                // and 2 give 29 and 30, and column 3 gives 31, which wraps to day 1 of the current
                // month.
                int day =  firstWeekDay + i;
                if (lastMonthCountDay < day) {
                    day -=  lastMonthCountDay;
                    cells[i] = new Cell(new CustomDate(currentDate.year, currentDate.month, day), State.CURRENT_MONTH_DAY, i, 0);
                    if (isCurrentMonth && day == countDay) {
                        cells[i].state = State.TODAY;
                    }
                    if (i == currentMonthWeekDay && cells[i].state != State.TODAY) {
                        cells[i].state = State.FROM_CALENDAR_DAY;
                    }

                } else {
                    cells[i] = new Cell(new CustomDate(currentDate.year, currentDate.month - 1,
                            day), State.PAST_MONTH_DAY, i, 0);

                }
            } else {
                int dayval=firstWeekDay + i;
                cells[i] = new Cell(new CustomDate(currentDate.year, currentDate.month,dayval), State.CURRENT_MONTH_DAY, i, 0);
                if (isCurrentMonth && (firstWeekDay + i) == countDay) {
                    cells[i] = new Cell(CustomDate.modifiDayForObject(currentDate,
                            (firstWeekDay + i)), State.TODAY, i, 0);// 今天
                }
                // Days past this month's length become next month's days counted up from 1; for
                // day 30 on weekday 4 of a 31-day month, column 6 computes 32 and becomes day 1 of
                // the next month.
                if ((firstWeekDay + i) > currentMonthCountDay && i>=currentMonthWeekDay) {
                    nextDay++;
                    cells[i] = new Cell(new CustomDate(currentDate.year, currentDate.month + 1,
                            nextDay), State.NEXT_MONTH_DAY, i, 0);
                }

                // In this branch the adapter's date sits in the column equal to its weekday, so
                // that column is marked FROM_CALENDAR_DAY unless it is today.
                if(i==currentMonthWeekDay){
                    if(cells[i].state != State.TODAY){
                        cells[i].state =State.FROM_CALENDAR_DAY;
                    }
                }
            }

            // The clicked column's cell becomes CLICK_DAY while a click is pending, and the flag
            // is cleared so no other cell gets it.
            if(clickPending && i == clickedCell.column){
                cells[i].state= State.CLICK_DAY;
                clickPending =false;
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] != null) {
                cells[i].drawSelf(canvas);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.cellWidth = screenCellWidth;
        // Cells are square and one seventh of the view's width, so a 1080-pixel-wide view gives
        // 154-pixel cells; the day number is drawn at half that size.
        this.cellSize = viewWidth / 7;
        textPaint.setTextSize(cellSize / 2);
    }

    /**
     * 点击的cell 赋值
     *
     * @param col
     */
    private void measureClickCell(int col) {
        // Rejects taps past the seventh column; with 154-pixel cells a press at x 1079 gives
        // column 7.
        if (col >= 7)
            return;
        if (clickedCell != null) { // 有就把上次的点击改变点击位置

            // Gives the previously tapped column back its pre-click state before copying, so
            // tapping the same column twice records its real state rather than CLICK_DAY.
            cells[clickedCell.column].state = clickedCell.state;
        }
        clickedCell = new Cell(cells[col].date, cells[col].state, cells[col].column,cells[col].row);

        // 记录点击的星期位置
        CustomDate date = cells[col].date;
        // The week index is written into the date object itself, which the cell and the copy in
        // clickedCell share, before the listener receives it.
        date.week=col;
        if (null != cellClickListener)
            cellClickListener.clickDate(date);
        // The flag must be set before update, because fullData reads it while rebuilding the cells
        // to mark the tapped column.
        clickPending=true;
        update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float disX = event.getX() - downX;
                // Only a release within touchSlop of the press counts as a tap; a longer
                // horizontal drag is ignored.
                if (Math.abs(disX) < touchSlop) {
                    // The column comes from the press position: with 154-pixel cells, a press at x
                    // 500 gives column 3.
                    int col = (int) (downX / cellSize);
                    measureClickCell(col);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                default:
                break;
        }

        // Consuming every event, including ACTION_DOWN, is what keeps the ACTION_UP of the same
        // gesture coming to this view.
        return true;
    }

    /**
     * 组件cell
     *
     */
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


        /**
         * Draws the state's circle, if any, then the day number and lunar string. It changes the
         * shared paints and restores them, so the next cell starts from the same circle color and
         * text size.
         */
        public void drawSelf(Canvas canvas) {
            switch (state) {
                case TODAY: // 今天
                    textPaint.setColor(Color.parseColor("#B2B4B0"));
                    canvas.drawCircle((float) (((column + 0.5) * cellSize) - CommonUtils.dp2px(getContext(), 1)), (float) ((row + 0.5)
                            * cellSize + CommonUtils.dp2px(getContext(), 1)), cellSize / 2.1f, circlePaint);
                    break;
                case CURRENT_MONTH_DAY: // 当前月日期

                    textPaint.setColor(Color.BLACK);

                    break;

                case CLICK_DAY:
                    circlePaint.setColor(Color.parseColor("#BCBCBC"));
                    // Placed from clickedCell's column and row, which match this cell's because
                    // only the tapped column gets CLICK_DAY; the 1 dp shifts match the TODAY
                    // circle.
                    canvas.drawCircle((float) ((((clickedCell.column) + 0.5) * cellSize) - CommonUtils.dp2px(getContext(), 1)),
                            (float) ((clickedCell.row + 0.5) * cellSize + CommonUtils.dp2px(getContext(),1)), cellSize / 2.1f, circlePaint);
                    // Back to the dark fill so a later TODAY circle keeps its color.
                    circlePaint.setColor(Color.parseColor("#494E51"));
                    clickPending=false;
                    break;
                case UNREACH_DAY: // 未到达的日期

                    textPaint.setColor(Color.GRAY);
                    break;

                case FROM_CALENDAR_DAY:
                    circlePaint.setColor(Color.parseColor("#BCBCBC"));
                    canvas.drawCircle((float) (((column + 0.5) * cellSize)), (float) ((row + 0.5)
                            * cellSize + 9), cellSize / 2.5f, circlePaint);
                    circlePaint.setColor(Color.parseColor("#494E51"));
                    clickPending=false;
                    break;
                // PAST_MONTH_DAY and NEXT_MONTH_DAY have no case, so their text keeps whatever
                // color textPaint was left with by the previously drawn cell.
                default:
                    break;
            }
            int color = textPaint.getColor();
            // 周六日 红色字体
            if ((column == 0 || column == 6)&&(color != Color.parseColor("#fffffe"))) {
                textPaint.setColor(Color.RED);
            }
            String content = date.day + "";
            // Centers the number in its column: column 2 with 154-pixel cells centers at 385,
            // minus half the text width. The baseline sits 0.7 of the way down, raised by half the
            // first character's width.
            float x = (float) (((column + 0.5) * cellSize) - textPaint.measureText(content) / 2);
            float y = (float) (((row + 0.7) * cellSize) - textPaint.measureText(content, 0, 1) / 2);

            canvas.drawText(content,x , y, textPaint);
            if ((column == 0 || column == 6)&&(color != Color.parseColor("#fffffe"))) {
                textPaint.setColor(Color.BLACK);
            }
            // The lunar day string is drawn at a sixth of the cell size, 12 dp below the day
            // number, and shifted 4 dp right when the day number has two digits.
            String nongli= new SimpleLunarCalendar(date.getDate()).getDayString();
            textPaint.setTextSize(cellSize / 6);
            if(content.length()==1){
                x = x- CommonUtils.dp2px(getContext(), 0);
            }else{
                x= x+ CommonUtils.dp2px(getContext(), 4);
            }
            canvas.drawText(nongli,x,y+ CommonUtils.dp2px(getContext(), 12) , textPaint);
            // Restores the day number size for the next cell, since the paint is shared.
            textPaint.setTextSize(cellSize / 2);
        }
    }


    /**
     * 点击监听器
     */
    public interface OnCellClickListener {
        void clickDate(CustomDate date);         // 回传点击的日期 点击

    }

    private OnCellClickListener cellClickListener;

    public void setOnCellClickListener(OnCellClickListener cellClickListener) {
        this.cellClickListener = cellClickListener;
    }

    /**
     * Replacing the adapter redraws the week at once for the new adapter's date.
     */
    public void setAdapter(ICalendarWeekAdapter adapter) {
        this.adapter = adapter;
        update();
    }

    public void update() {
        // 更新数据
        fullData();
        invalidate();
    }

    /**
     * 切换到今天所在的一周
     */
    public void showToday() {
        // update 前通过标识，判断是否获取今日的日期
        this.todayRequested = true;
        // 先获取当前的日期，然后做对应的切换
        update();
    }

}
