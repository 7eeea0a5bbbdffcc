/*
 * Fills a seven-column month grid for an Android GridView and styles each day cell for picking a
 * day up to today. The constructors split today into year, month and day strings and size cells
 * from the screen width. updateGrid then calls setYearMonth or setMonthWithHighlight. Both set the
 * month's length and first weekday and call buildCells, which fills cells with the previous
 * month's last days, the month's days and the next month's first days. getView reads cells,
 * todayCell, selectedDay and pendingDay to make each cell enabled, disabled, hidden, today or
 * selected. The public static selectedDate is shared by every instance, and the highlighted
 * position is sent through the Handler.
 */
package com.symetor.common.ui.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.common.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarGridAdapter extends BaseAdapter
{
    /**
     * Used in getView to inflate cell layouts; the full constructor casts its own parameter to
     * Activity to read the screen width.
     */
    private Context context;

    private boolean leapYear = false;// have leap day?

    private int daysInMonth = 0;// how many days?

    private int firstDayOffset = 0;// weekday offset of the month's first day

    private int previousMonthDays = 0; // last month's days

    /**
     * buildCells replaces this with an array sized to whole weeks, so the 42 entries only stand
     * until the first build.
     */
    private String[] cells = new String[42];// day of one month

    private CalendarUtil calendarUtil  = null;

    private Resources resources = null;

    /**
     * Static and public, so all instances and outside code share it; updateGrid reads it as
     * year-month-day split on "-" and may set it to null.
     */
    public  static String selectedDate;

    /**
     * Day number in the shown month to draw in the selected style; empty means none, and getView
     * maps day d to position d + firstDayOffset - 1.
     */
    private String selectedDay;

    /**
     * firstDayOffset plus daysInMonth rounded up to a multiple of 7; sizeCell and loadDrawables
     * use it to find the last row.
     */
    private int cellCount;

    /**
     * Written by loadDrawables and read by applyCellStyle right after, so those two calls must
     * stay in that order.
     */
    private Drawable background = null;

    /**
     * Year and month of the shown grid as decimal strings; getView parses them on every bind, and
     * setMonthWithHighlight rewrites them when it moves to an earlier month.
     */
    private String year = "";

    private String month = "";

    /**
     * setMonthWithHighlight subtracts its offset from this number to get pendingDay.
     */
    private String dayOfSelection = "";

    /**
     * Month and day are not zero-padded, so month three is written as 3, matching String.valueOf
     * of an int in the string comparisons below.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");

    /**
     * Position of today's cell, set by buildCells only when the built month is today's; -1 makes
     * the up-to-today test in getView fail for every position.
     */
    private int todayCell = -1;

    private String topHint = "";

    private String bottomHint = "";

    private String today = "";

    /**
     * Appended on a new line under the pending or selected day.
     */
    private String extraText;

    private String todayYear = "";

    private String todayMonth = "";

    private String todayDay = "";

    /**
     * Receives from setMonthWithHighlight an empty message whose what is the highlighted day's
     * grid position.
     */
    private Handler handler;

    /**
     * Optional year-month-day limit: getView disables enabled days before it, and updateGrid uses
     * it to pick the highlight offset.
     */
    private String selectedDateSpec;

    private int pendingDay = -100;// day to highlight after building the grid, -100 means none

    float cellWidth;

    float cellCenterX;

    public CalendarGridAdapter()
    {
        today = dateFormat.format(new Date());
        // The pattern has two dashes, so the split always gives three parts.
        todayYear = today.split("-")[0];
        todayMonth = today.split("-")[1];
        todayDay = today.split("-")[2];
    }

    /**
     * context must be an Activity because it is cast to read the window size; dayOfSelection and
     * selectedDate drive the highlight chosen in updateGrid.
     */
    public CalendarGridAdapter(Context context, Resources resources,
                               int year, int month, int dayOfSelection, Object selectedDate, Handler handler, String extraText, String selectedDateSpec)
    {
        this();

        int screenW = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

        // 10 dp of margin on each side; at 480 dpi this is 30 px.
        int horizontalMargin = (int)CalendarGridAdapter.dpToPx(10, (Activity) context);

        cellWidth = (screenW-horizontalMargin*2)/7f;

        // The divider scales with the grid width by 6/612: on a 1080-px screen with 30-px margins,
        // 1020 * 6 / 612 = 10 px.
        float DIVIDER_WIDTH = 6f*(screenW-horizontalMargin*2 )/612f;

        // With the numbers above, (1020 - 10) / 7 gives cells about 144.3 px wide.
        cellWidth = (screenW-horizontalMargin*2-DIVIDER_WIDTH)/7f;

        // With the numbers above, 144.3 + 5 = 149.3.
        cellCenterX = cellWidth+DIVIDER_WIDTH/2f;

        this.context = context;

        calendarUtil = new CalendarUtil();

        this.resources = resources;

        this.handler = handler;

        this.extraText = extraText;

        this.selectedDateSpec = selectedDateSpec;

        this.year = String.valueOf(year);

        this.month = String.valueOf(month);

        this.dayOfSelection = String.valueOf(dayOfSelection);

        updateGrid(selectedDate);
    }

    /**
     * Drops or keeps the selected day according to the shown month, then builds the grid. With a
     * selectedDate argument it goes through setMonthWithHighlight; otherwise it goes through
     * setYearMonth and takes selectedDay from the static field when that lies in the shown month.
     */
    private void updateGrid(Object selectedDate) {

        if (year == todayYear && month == todayMonth) {

            if (!selectedDay.equals("")) {

                this.selectedDate = null;

                selectedDay = "";
            }
        } else {

            // Outside today's month no cell is today, so todayCell is reset before the rebuild and
            // any selected day is dropped.
            todayCell = -1;

            selectedDay = "";
        }

        // This is the parameter; the static field is this.selectedDate.
        if (selectedDate != null) {

            // A spec in today's month on or after today's day gives offset 0, so dayOfSelection
            // itself is highlighted; otherwise selectedDate's text must parse as an int and
            // becomes the offset.
            if (selectedDateSpec != null
                    && Integer.parseInt(selectedDateSpec.split("-")[0]) == Integer.parseInt(todayYear)
                    && Integer.parseInt(selectedDateSpec.split("-")[1]) == Integer.parseInt(todayMonth)
                    && Integer.parseInt(selectedDateSpec.split("-")[2]) >= Integer.parseInt(todayDay)) {

                setMonthWithHighlight(Integer.parseInt(year), Integer.parseInt(month), 0);
            } else {

                setMonthWithHighlight(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(selectedDate.toString()));
            }
        } else {

            // Year and month are joined without a separator on both sides, so parts "2020" and "4"
            // give "20204".
            if (this.selectedDate != null && (this.selectedDate.split("-")[0] + this.selectedDate.split("-")[1]).equals(year + month)) {

                // These locals shadow the fields; since the test just matched, they hold the same
                // numbers.
                String year = this.selectedDate.split("-")[0];

                String month = this.selectedDate.split("-")[1];

                // The selected day is drawn by getView from selectedDay, so this path sends no
                // Handler message.
                this.selectedDay = this.selectedDate.split("-")[2];

                setYearMonth(Integer.parseInt(year), Integer.parseInt(month));
            } else {

                setYearMonth(Integer.parseInt(year), Integer.parseInt(month));
            }
        }
    }

    /**
     * Swaps in new inputs for another month, keeping context and resources, and rebuilds through
     * updateGrid; it does not call notifyDataSetChanged itself.
     */
    public void updateCalendar(int year, int month, int dayOfSelection, Object selectedDate, Handler handler, String extraText, String selectedDateSpec)
    {
        this.handler = handler;

        this.extraText = extraText;

        this.selectedDateSpec = selectedDateSpec;

        this.year = String.valueOf(year);

        this.month = String.valueOf(month);

        this.dayOfSelection = String.valueOf(dayOfSelection);

        updateGrid(selectedDate);
    }

    @Override
    public int getCount()
    {
        // After buildCells this is always a multiple of 7.
        return cells.length;
    }

    @Override
    public Object getItem(int position)
    {
        // The position itself; the day text is read with getCellText.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     *
     * @param txt cell view
     * @param cellItem drawPosition
     * @param tag 0.normal background 1.enabled 2.disabled 3.invisible 4.selected
     */
    private void applyCellStyle(TextView txt, int cellItem, int tag) {
        // getView calls this several times per cell and later calls override earlier ones; only
        // tags 0 and 4 set a background, so tags 1 to 3 keep the one set by tag 0.
        switch (tag) {
            case 0:
                loadDrawables(cellItem, R.drawable.ebs_middle, R.drawable.ebs_left,
                        R.drawable.ebs_right, R.drawable.ebs_leftbottom, R.drawable.ebs_rightbottom,
                        R.drawable.ebs_middlebottom);
                sizeCell(txt,cellItem);
                txt.setBackgroundDrawable(background);

                break;
            case 1:
                txt.setTextColor(0xFF000000);
                txt.setTypeface(Typeface.DEFAULT_BOLD);
                txt.setEnabled(true);
                // getView clears the tag first, so afterwards it is non-null only when tag 1 or 4
                // was the last of these to run.
                txt.setTag(cellItem);
                sizeCell(txt,cellItem);

                break;
            case 2:
                txt.setEnabled(false);
                txt.setTypeface(Typeface.DEFAULT_BOLD);
                txt.setTextColor(Color.GRAY);
                txt.setTag(null);
                sizeCell(txt,cellItem);

                break;
            case 3:
                txt.setEnabled(false);
                // Hides the number by clearing its text but keeps the tag 0 background.
                txt.setText("");
                sizeCell(txt,cellItem);

                break;
            case 4:
                // Blue drawables are chosen by the same column and last-row rules as tag 0.
                background = getCellDrawable(cellItem, R.drawable.ebs_middleblue, R.drawable.ebs_leftblue,
                        R.drawable.ebs_rightblue, R.drawable.ebs_leftbottomblue,
                        R.drawable.ebs_rightbottomblue, R.drawable.ebs_middlebottomblue);
                sizeCell(txt,cellItem);
                txt.setBackgroundDrawable(background);
                txt.setTypeface(Typeface.DEFAULT_BOLD);
                txt.setTextColor(Color.WHITE);
                txt.setTag(cellItem);

                break;
            default:
                break;
        }
    }

    public static float dpToPx(float dp, Context context){
        // DENSITY_DEFAULT is 160, so 10 dp at 320 dpi gives 20 px.
        return dp * ((float)context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    private void sizeCell(TextView txt,int cellItem) {

        // Width is cellWidth truncated; cells in the last row are 90/87 as tall as wide and all
        // others square, so a 144.3-px cell in the last row is 149 px high.
        ViewGroup.LayoutParams lp = txt.getLayoutParams();

        lp.width = (int)cellWidth;

        float cellH = cellWidth/87f*87f;

        // Column from position % 7, then a check for the last row, the same split loadDrawables
        // uses.
        if (cellItem % 7 == 0) {

            if (cellItem == cellCount - 7) {
                /** left-bottom item */
                cellH = cellWidth/87f*90f;
            }
        } else if (cellItem % 7 == 6) {
            /** right item */
            if (cellItem == cellCount - 1) {
                /** right-bottom item */
                cellH = cellWidth/87f*90f;
            }
        } else {
            /** middle item */
            if (cellItem > cellCount - 7 && cellItem < cellCount - 1) {
                /** middle-bottom item */
                cellH = cellWidth/87f*90f;
            }
        }

        lp.height = (int)cellH;

        txt.setLayoutParams(lp);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled convertView is reused; inflation happens only when it is null.
        View row = convertView;

        if(row == null)
        {
            Context context = this.context;

            LayoutInflater inflater = LayoutInflater.from(context);

            //inflate layout
            row = inflater.inflate(R.layout.ebs_gridview_item, null);
        }

        TextView txt = (TextView) row.findViewById(R.id.tvtext);

        // Reused views keep the tag of their previous position, so it is cleared before styling.
        txt.setTag(null);

        // A dot marks today's cell from buildCells; the part after it goes on a second line.
        if(cells[position].contains(".")){

            txt.setText(cells[position].split("\\.")[0] +  "\n" +
                    cells[position].split("\\.")[1]);
        }else{

            String extra = extraText;

            String text = cells[position];

            // extraText is shown only while pendingDay is still set, that is, before the block at
            // the end of this method resets it.
            if (pendingDay!=-100&&(pendingDay + firstDayOffset - 1 == position)) {

                txt.setText(text + (TextUtils.isEmpty(extra)?"":"\n"+extra));
            }else{

                txt.setText(cells[position]);
            }
        }

        // Base background first; the later styles change text, enabled state and tag.
        applyCellStyle(txt, position, 0);

        // In-month cells when today's month number is larger than the shown one and today's year
        // is not earlier, such as shown month 3 while today is in month 5 of the same year.
        boolean currentMonthGreaterThanToday = (Integer.parseInt(todayYear) >= Integer.parseInt(year)
                && (Integer.parseInt(todayMonth) > Integer.parseInt(month)) && position >= firstDayOffset && position < daysInMonth
                + firstDayOffset);

        // Every in-month cell of a year before today's year.
        boolean currentYearGreaterThanToday = (Integer.parseInt(todayYear) > Integer.parseInt(year)
                && position >= firstDayOffset && position < daysInMonth
                + firstDayOffset);

        //1.set cells that can be chosen
        //1.1 in this month, up to today.
        //1.2 any day of a month before today's month
        if (todayCell >= position && position >= firstDayOffset
                || currentMonthGreaterThanToday || currentYearGreaterThanToday) {

            // && binds tighter than ||, so the first test covers in-month positions up to
            // todayCell, which can only match in today's month.
            applyCellStyle(txt, position, 1);

            // With a limit, months up to the spec's month in years up to the spec's year are
            // disabled, and in the spec's own month days from the spec day on are enabled again:
            // spec day 10 with firstDayOffset 1 disables positions 1 to 9 and keeps day 10 at
            // position 10.
            if (selectedDateSpec != null) {

                String[] spec = selectedDateSpec.split("-");

                int year = Integer.parseInt(spec[0]);

                int month = Integer.parseInt(spec[1]);

                int day = Integer.parseInt(spec[2]);

                if (Integer.parseInt(this.year) <= year && Integer.parseInt(this.month) <= month) {

                    applyCellStyle(txt, position, 2);

                    if (Integer.parseInt(this.year) == year && Integer.parseInt(this.month) == month) {

                        if (position < firstDayOffset + day - 1) {

                            applyCellStyle(txt, position, 2);
                        } else {

                            applyCellStyle(txt, position, 1);
                        }
                    }
                } else if (Integer.parseInt(this.year) < year
                        && Integer.parseInt(this.month) > month) {

                    // A year before the spec's year with a larger month number is also disabled.
                    applyCellStyle(txt, position, 2);
                }
            }else{

                applyCellStyle(txt, position, 1);
            }

        } else if (todayCell < position && position < daysInMonth + firstDayOffset) {
            //1.2.1 is in this month,after today.
            applyCellStyle(txt, position, 2);

            // When todayCell is -1, leading positions of the previous month also pass the test
            // above, so here they are hidden after being disabled.
            if (position < firstDayOffset) {

                applyCellStyle(txt, position, 3);
            }

        } else {
            //1.3 remained
            applyCellStyle(txt, position, 3);
        }

        //Highlight today
        if (todayCell == position) {

            // Set after the enabled or disabled styling so red wins over black or gray; the
            // selected style below can still turn it white.
            txt.setTextColor(0xFFFF0000);
        }

        //highlight selected date
        if (!TextUtils.isEmpty(selectedDay) && Integer.parseInt(selectedDay) + firstDayOffset - 1 == position) {

            // The today marker is removed and the leftover newline trimmed, so the selected cell
            // shows its number with extraText under it.
            txt.setText((txt.getText().toString().contains("\u4eca\u5929")?txt.getText().toString().replace("\u4eca\u5929", "").trim():txt.getText().toString())+
                    (TextUtils.isEmpty(extraText)?"":"\n"+extraText));

            applyCellStyle(txt, position, 4);
        }

        if (pendingDay!=-100&&(pendingDay + firstDayOffset - 1 == position)) {

            // Reset on the first bind of that cell, so later binds of the same position, after
            // scrolling or a notify, no longer draw it as selected.
            pendingDay = -100;

            applyCellStyle(txt, position, 4);
        }

        return row;
    }

    /**
     * Stores into background, without returning it: column 0 takes the left drawable, column 6 the
     * right one, and the rest the middle one, with the bottom variant in the last row. With 35
     * cells, position 28 is left-bottom and 34 right-bottom.
     */
    public void loadDrawables(int position, int imgMiddle, int imgLeft,
                              int imgRight, int imgLeftBottom, int imgRightBottom,
                              int imgMiddleBottom) {
        /** left item */
        if (position % 7 == 0) {
            background = resources.getDrawable(imgLeft);
            if (position == cellCount - 7) {
                /** left-bottom item */
                background = resources.getDrawable(imgLeftBottom);
            }
        } else if (position % 7 == 6) {
            /** right item */
            background = resources.getDrawable(imgRight);
            if (position == cellCount - 1) {
                /** right-bottom item */
                background = resources.getDrawable(imgRightBottom);
            }
        } else {
            /** middle item */
            if (position > cellCount - 7 && position < cellCount - 1) {
                /** middle-bottom item */
                background = resources.getDrawable(imgMiddleBottom);
            } else {
                /** center item */
                background = resources.getDrawable(imgMiddle);
            }
        }
    }

    /**
     * Returns the drawable loadDrawables stored, which also overwrites background.
     */
    public Drawable getCellDrawable(int position, int imgMiddle, int imgLeft,
                                    int imgRight, int imgLeftBottom, int imgRightBottom,
                                    int imgMiddleBottom) {

        loadDrawables(position, imgMiddle, imgLeft, imgRight, imgLeftBottom, imgRightBottom,
                imgMiddleBottom);

        return background;
    }

    /**
     * month is 1-based here; the first weekday comes from CalendarUtil as 0 for Sunday up to 6 for
     * Saturday and is the count of leading cells.
     */
    public void setYearMonth(int year, int month)
    {
        leapYear = calendarUtil.isLeapYear(year);

        daysInMonth = calendarUtil.getDaysInMonth(leapYear, month);

        firstDayOffset = calendarUtil.getFirstWeekday(year, month);

        previousMonthDays = calendarUtil.getDaysInMonth(leapYear, month -1);

        buildCells(year,month);
    }

    /**
     * Sets pendingDay to dayOfSelection minus offset and builds the month that holds it. A
     * positive value stays in the given month; otherwise the previous month is built, or December
     * of year - 1 from month 1, and that month's length is added back. Example: dayOfSelection 5
     * with offset 10 in month 7 gives -5, and month 6's 30 days make it day 25.
     */
    public void setMonthWithHighlight(int year, int month,int offset)
    {
        leapYear = calendarUtil.isLeapYear(year);

        daysInMonth = calendarUtil.getDaysInMonth(leapYear, month);

        firstDayOffset = calendarUtil.getFirstWeekday(year, month);

        previousMonthDays = calendarUtil.getDaysInMonth(leapYear, month -1);

        pendingDay = Integer.valueOf(dayOfSelection) - offset;

        if(pendingDay>0){
            //1.judge whether selected day in this month.
            buildCells(year,month);
        }else{

            if(pendingDay!=-100){
                //2.create months ago
                int preMonth = month - 1;

                // Updated so getView compares against the month actually built.
                this.month = (preMonth)+"";

                if(preMonth>0){
                    //2.1 months ago in this year

                    daysInMonth = calendarUtil.getDaysInMonth(leapYear, preMonth);

                    firstDayOffset = calendarUtil.getFirstWeekday(year, preMonth);

                    // previousMonthDays still holds preMonth's length from the setup above, so it
                    // must be added before the next line overwrites it.
                    pendingDay += previousMonthDays;

                    previousMonthDays = calendarUtil.getDaysInMonth(leapYear, preMonth - 1);

                    buildCells(year, preMonth);
                }else{
                    //2.1 months ago in last year
                    int preYear = year - 1;

                    this.year = preYear+"";

                    // The year rollback uses month 12 and adds that month's day count to
                    // pendingDay.
                    this.month = (12)+"";

                    leapYear = calendarUtil.isLeapYear(preYear);

                    daysInMonth = calendarUtil.getDaysInMonth(leapYear, 12);

                    firstDayOffset = calendarUtil.getFirstWeekday(preYear, 12);

                    previousMonthDays = calendarUtil.getDaysInMonth(leapYear, 11);

                    // December has 31 days, so -5 becomes day 26.
                    pendingDay += calendarUtil.getDaysInMonth(leapYear, 12);

                    buildCells(preYear,12);
                }
            }
        }

        // The position is pendingDay + firstDayOffset - 1: day 25 with offset 1 gives 25.
        handler.sendEmptyMessage(pendingDay+firstDayOffset-1);
    }

    /**
     * fill data for grid
     * @param year year
     * @param month month
     */
    public void buildCells(int year,int month){

        cellCount = firstDayOffset + daysInMonth;

        int mode = cellCount%7;

        // Pads to whole weeks: offset 3 and 31 days give 34, 34 % 7 = 6, so one cell is added to
        // make 35.
        if(mode!=0){
            cellCount+=(7- mode);
        }

        this.cells = new String[cellCount];

        int nextMonthDay = 1;

        for (int i = 0; i < cells.length; i++) {
            //front

            if(i < firstDayOffset) {

                // Leading cells count up to the previous month's last day: with 30 days and offset
                // 3, positions 0 to 2 read 28, 29, 30.
                this.cells[i] = (previousMonthDays-firstDayOffset + 1 + i) + "";
            }
            //this month
            else if(i < firstDayOffset + daysInMonth) {

                String day = String.valueOf(i - firstDayOffset + 1);

                this.cells[i] = (i - firstDayOffset + 1) + "";

                // String comparison that works because the today parts come from the unpadded
                // pattern.
                if (todayYear.equals(String.valueOf(year)) && todayMonth.equals(String.valueOf(month)) && todayDay.equals(day)) {
                    //if this month,highlight today
                    todayCell = i;
                    // Today's cell gets a dot and a marker string, which getView splits onto a
                    // second line.
                    this.cells[i] = (i - firstDayOffset + 1) + ".\u4eca\u5929";
                }

                // Rewritten for each in-month day with the same values, so they hold the built
                // year and month.
                setTopHint(String.valueOf(year));

                setBottomHint(String.valueOf(month));
            }
            //next month
            else {

                // Trailing cells count from 1; TextUtils.isEmpty("") is true, so no suffix is
                // added.
                this.cells[i] = (nextMonthDay++)
                        + (TextUtils.isEmpty("")?"":("."+""));
            }
        }

        String str = "";

        for (int i = 0; i < this.cells.length; i++) {

            str += this.cells[i] + ":";

        }
    }

    public String getCellText(int position){

        // Raw text, which for today's cell still includes the dot and marker.
        return cells[position];
    }


    public int getStartPosition(){
        // The first day's position moved one row of 7 further: offset 3 gives 10.
        return firstDayOffset + 7;
    }

    public int getEndPosition() {
        // The last day's position with the same shift: offset 3 and 31 days give 40.
        return firstDayOffset + daysInMonth + 7 - 1;
    }


    public String getTopHint() {

        return topHint;
    }


    public void setTopHint(String topHint) {
        this.topHint = topHint;
    }


    public String getBottomHint() {

        return bottomHint;
    }


    public void setBottomHint(String bottomHint) {
        this.bottomHint = bottomHint;
    }

}
