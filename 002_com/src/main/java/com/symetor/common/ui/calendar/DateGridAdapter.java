/*
 * Fills a seven-column month grid for the month of a given Date and styles each day by a date
 * range, a weekend mode and a selected day. Dates are read with getYear and getMonth, so years
 * count from 1900 and months from 0. updateSelection converts them before setYearMonth and
 * buildCells fill the cells. getView makes in-month cells active or invalid through
 * applyRangeStyle, using the static range bounds and rangeFlag, then marks today and the selected
 * day, and finally disables weekend days according to weekendMode. The static fields are shared by
 * every instance, and setCurrentDate rebuilds and refreshes the grid.
 */
package com.symetor.common.ui.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.common.R;

import java.util.Calendar;
import java.util.Date;

public class DateGridAdapter extends BaseAdapter
{
    private Context context;

    private boolean leapYear = false;// have leap day?

    private int daysInMonth = 0;// how many days?

    private int firstDayOffset = 0;// weekday offset of the month's first day

    private int previousMonthDays = 0; // last month's days

    private String[] cells = new String[42];// day of one month

    private CalendarUtil calendarUtil  = null;

    private Resources resources = null;

    /**
     * Shared selection as year-month-day without padding; its day is highlighted when its year and
     * month match the shown month.
     */
    public  static String selectedDateText = "";

    public static String startDateText;

    public static String endDateText;

    private int cellCount;

    private Drawable background = null;

    private int todayCell = -1;

    private String topHint = "";

    private String bottomHint = "";

    private String extraText;

    /**
     * Selected day number as text for the shown month, or empty; updateSelection sets it from
     * selectedDateText.
     */
    private String pendingDay = "";

    /**
     * Range bounds shared by all instances; null means that bound is not set.
     */
    public static Date rangeStartDate;

    public static Date rangeEndDate;

    /**
     * true makes in-range days active and out-of-range days invalid; false swaps the two styles.
     */
    public static boolean rangeFlag = true;

    /**
     * getView reads this: "10" disables Sundays, "01" Saturdays and "00" both, while any other
     * value, including "11", disables neither.
     */
    private String weekendMode = "11";

    private Date currentDate;

    /**
     * Captured once when the adapter is created.
     */
    private Date today = new Date();

    float cellWidth;

    float cellCenterX;

    public DateGridAdapter()
    {

    }

    public DateGridAdapter(Context context, Resources resources,
                           Date currentDate,String extraText)
    {
        this();

        int screenW = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

        int horizontalMargin = (int)DateGridAdapter.dpToPx(10, (Activity) context);

        cellWidth = (screenW-horizontalMargin*2)/7f;

        // Same sizing as in CalendarGridAdapter: on a 1080-px screen at 480 dpi this gives a 10-px
        // divider and cells about 144 px wide.
        float DIVIDER_WIDTH = 6f*(screenW-horizontalMargin*2 )/612f;

        cellWidth = (screenW-horizontalMargin*2-DIVIDER_WIDTH)/7f;

        cellCenterX = cellWidth+DIVIDER_WIDTH/2f;

        this.context = context;

        calendarUtil = new CalendarUtil();

        this.resources = resources;

        this.extraText = extraText;

        this.currentDate = currentDate;

        updateSelection();
    }

    private void updateSelection() {

        // Compares the 1900-based year and 0-based month of both dates.
        if (currentDate.getYear() == today.getYear() && currentDate.getMonth()== today.getMonth()) {

            if (!pendingDay.equals("")) {

                selectedDateText = null;

                pendingDay = "";
            }
        } else {

            // Outside today's month no cell is today, so todayCell is reset before the rebuild.
            todayCell = -1;

            pendingDay = "";
        }

        if (!TextUtils.isEmpty(selectedDateText)) {

            String yearMonth = selectedDateText.split("-")[0] + selectedDateText.split("-")[1];

            // Year 120 from getYear and month index 3 give "2020" + "4", which equals the joined
            // parts of a selection with year 2020 and month 4.
            if(yearMonth.equals((1900+currentDate.getYear()) + ("" +
                    (currentDate.getMonth()+1)))){

                pendingDay = selectedDateText.split("-")[2];
            }

            // The month is passed 0-based; setYearMonth adds 1.
            setYearMonth(currentDate.getYear()+1900, currentDate.getMonth());
        }else {

            // Without a selection the cells of the shown month are built all the same.
            setYearMonth(currentDate.getYear()+1900, currentDate.getMonth());
        }
    }

    @Override
    public int getCount()
    {
        return cells.length;
    }

    @Override
    public Object getItem(int position)
    {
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
     * @param cellItem display Position
     * @param tag 0.normal background 1.enabled 2.disabled 3.invisible 4.selected
     */
    private void applyCellStyle(TextView txt, int cellItem, int tag) {
        // Later calls override earlier ones; only tags 0 and 4 set a background, so tags 1 to 3
        // keep the one set by tag 0.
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

                // getView clears the tag first, so it is non-null afterwards only when tag 1 or 4
                // ran last.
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

                txt.setText("");

                sizeCell(txt,cellItem);

                break;

            case 4:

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

        ViewGroup.LayoutParams lp = txt.getLayoutParams();

        // Cells in the last row are 90/87 as tall as wide and all others square.
        lp.width = (int)cellWidth;

        float cellH = cellWidth/87f*87f;

        if (cellItem % 7 == 0) {
            /** left item */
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

    /**
     *
     * @param e cell view
     * @param currentDate1 cell position
     * @param cellStyle style of active cell
     * @param invalidCell cell style of invalid cell
     */
    private void applyRangeStyle(TextView e,int currentDate1,int cellStyle,int invalidCell) {

        // cellStyle and invalidCell are applyCellStyle tags; each block applies cellStyle and then
        // overrides it with invalidCell outside the bounds. The null tests exclude each other, and
        // with only an end date set no block runs.
        if(rangeStartDate == null && rangeEndDate == null){

            applyCellStyle(e, currentDate1, cellStyle);
        }

        if(rangeStartDate != null && rangeEndDate == null){

            applyCellStyle(e, currentDate1, cellStyle);

            // When currentDate is not after the start and has a different month number, every
            // in-month cell is invalid.
            if (!currentDate.after(rangeStartDate)
                    && rangeStartDate.getMonth()!=currentDate.getMonth()) {

                applyCellStyle(e, currentDate1, invalidCell);
            }else{

                // In the start's month, positions before the start day are invalid: start day 12
                // with offset 2 gives positions below 13, which are days 1 to 11.
                if(rangeStartDate.getYear() == currentDate.getYear() && rangeStartDate.getMonth()==currentDate.getMonth() && currentDate1 < firstDayOffset+rangeStartDate.getDate()-1){

                    applyCellStyle(e, currentDate1, invalidCell);
                }
            }
        }

        if(rangeStartDate != null && rangeEndDate != null){

            applyCellStyle(e, currentDate1, cellStyle);

            // Also invalid when currentDate is strictly after the end date.
            if ((!currentDate.after(rangeStartDate)
                    && rangeStartDate.getMonth()!=currentDate.getMonth())

                    || (!currentDate.before(rangeEndDate)
                    && !currentDate.equals(rangeEndDate))) {

                applyCellStyle(e, currentDate1, invalidCell);
            }else{

                // In the end's month, positions from firstDayOffset + end day on are invalid: end
                // day 20 with offset 2 invalidates position 22 (day 21) and later, and keeps day
                // 20 at position 21.
                if(rangeEndDate.getYear() == currentDate.getYear() && rangeEndDate.getMonth()==currentDate.getMonth() && currentDate1 >= firstDayOffset+rangeEndDate.getDate()){

                    applyCellStyle(e, currentDate1, invalidCell);
                }

                if(rangeStartDate.getYear() == currentDate.getYear() && rangeStartDate.getMonth()==currentDate.getMonth() && currentDate1 < firstDayOffset+rangeStartDate.getDate()-1){

                    applyCellStyle(e, currentDate1, invalidCell);
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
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

        // A dot marks today's cell; the text after it goes on a second line.
        if(cells[position].contains(".")){

            txt.setText(cells[position].split("\\.")[0] +  "\n" +
                    cells[position].split("\\.")[1]);
        }else{

            txt.setText(cells[position]);
        }

        applyCellStyle(txt, position, 0);

        //set cell style
        if(position < daysInMonth + firstDayOffset && position >= firstDayOffset){//in this month

            if(rangeFlag){

                // With rangeFlag false the tags are swapped, so days outside the range stay
                // selectable and days inside it are disabled.
                applyRangeStyle(txt, position, 1, 2);
            }else{

                applyRangeStyle(txt, position, 2, 1);
            }
        }

        else if(todayCell < position && position < daysInMonth + firstDayOffset){

            // Only leading positions reach this branch, since in-month ones took the one above;
            // they end up hidden here or in the else branch.
            applyCellStyle(txt, position, 2);

            if(position < firstDayOffset){

                applyCellStyle(txt, position, 3);
            }
        }
        else{

            applyCellStyle(txt, position, 3);
        }

        //set today cell to highlight
        if(todayCell == position&&txt.isEnabled()){

            // Red only when the range styling left today's cell enabled.
            txt.setTextColor(0xFFFF0000);
        }

        //render the selected cell with the extra text
        if(!TextUtils.isEmpty(pendingDay) && Integer.parseInt(pendingDay)+ firstDayOffset - 1 == position && txt.isEnabled()){

            // Removes the today marker so the number and extraText form the two lines.
            String text = txt.getText().toString().contains("\u4eca\u5929") ? txt.getText().toString().replace("\u4eca\u5929", "").trim() : txt.getText().toString();

            txt.setText(text +
                    (TextUtils.isEmpty(extraText)?"":("\n" + extraText)));

            applyCellStyle(txt, position, 4);
        }

        //according to weekendMode to set color of weekend item
        if(weekendMode.equals("10")){

            // The weekend rules run last, so they can disable a selected or in-range day; tag 2
            // keeps any blue background already set.
            if(isSunday(position)) {

                applyCellStyle(txt, position, 2);
            }
        }else if(weekendMode.equals("01")){

            if(isSaturday(position)) {

                applyCellStyle(txt, position, 2);
            }
        }
        else if(weekendMode.equals("00")){

            if(isSunday(position) || isSaturday(position)) {

                applyCellStyle(txt, position, 2);
            }
        }

        return row;
    }

    public void loadDrawables(int position, int imgMiddle, int imgLeft,
                              int imgRight, int imgLeftBottom, int imgRightBottom,
                              int imgMiddleBottom) {
        /** left item */
        if (position % 7 == 0) {
            // Same rules as in CalendarGridAdapter: the column from position % 7, with the bottom
            // variant in the last row.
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

    public Drawable getCellDrawable(int position, int imgMiddle, int imgLeft,
                                    int imgRight, int imgLeftBottom, int imgRightBottom,
                                    int imgMiddleBottom) {

        loadDrawables(position, imgMiddle, imgLeft, imgRight, imgLeftBottom, imgRightBottom,
                imgMiddleBottom);

        // The drawable loadDrawables just stored in background.
        return background;
    }

    /**
     * set date of calendar
     * @param date
     */
    public void setCurrentDate(Date date)
    {
        // Rebuilds for the new month and notifies the grid so that getView runs again.
        currentDate = date;

        updateSelection();

        this.notifyDataSetChanged();
    }

    public void setYearMonth(int year, int month)
    {
        leapYear = calendarUtil.isLeapYear(year);

        // month is 0-based: month 3 builds the fourth month with 30 days and takes 31 from month 3
        // as previousMonthDays.
        daysInMonth = calendarUtil.getDaysInMonth(leapYear, month+1);

        firstDayOffset = calendarUtil.getFirstWeekday(year, month+1);

        previousMonthDays = calendarUtil.getDaysInMonth(leapYear, month);

        buildCells(year,month+1);
    }

    /**
     * fill data for grid
     * @param year year
     * @param month month
     */
    public void buildCells(int year,int month){

        cellCount = firstDayOffset + daysInMonth;

        int mode = cellCount%7;

        if(mode!=0){

            // Pads to whole weeks: offset 3 and 31 days give 34 and then 35.
            cellCount+=(7- mode);
        }

        this.cells = new String[cellCount];

        int nextMonthDay = 1;

        for (int i = 0; i < cells.length; i++) {

            if(i < firstDayOffset) {

                // Leading cells count up to the previous month's last day: with 30 days and offset
                // 3 they read 28, 29, 30.
                this.cells[i] = (previousMonthDays-firstDayOffset + 1 + i) + "";
            }
            //this month
            else if(i < daysInMonth + firstDayOffset) {

                int day = i - firstDayOffset + 1;

                this.cells[i] = (i - firstDayOffset + 1) + "";

                // today's 1900-based year and 0-based month are shifted to match the 1-based month
                // passed in.
                if (today.getYear()+1900==year && (today.getMonth()+1)==(month) && today.getDate()==day) {
                    //if this month ,highlight today
                    todayCell = i;

                    this.cells[i] = (i - firstDayOffset + 1) + ".\u4eca\u5929";
                }

                // Year and 1-based month, which getCellDate reads back.
                setTopHint(String.valueOf(year));

                setBottomHint(String.valueOf(month));
            }
            //next month
            else {

                // Trailing cells count from 1 with no suffix.
                this.cells[i] = (nextMonthDay++)
                        + (TextUtils.isEmpty("")?"":("."+""));
            }
        }

        String s = "";

        for (int i = 0; i < this.cells.length; i++) {

            s += this.cells[i] + ":";

        }
    }


    /**
     * Combines the cell's day number, with any marker removed, with the year and month from the
     * hints, using the Date constructor that takes year minus 1900 and a 0-based month.
     */
    private Date getCellDate(int position) {

        String cellText = getCellText(position);

        cellText = cellText.contains(".") ? cellText.split("\\.")[0]
                : cellText;

        String year = getTopHint();

        String month = getBottomHint();

        String date = cellText;

        return new Date(Integer.parseInt(year) - 1900,
                Integer.parseInt(month) - 1, Integer.parseInt(date));
    }

    private boolean isSaturday(int position) {

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(getCellDate(position));

        // 7 is Calendar.SATURDAY.
        if (calendar
                .get(Calendar.DAY_OF_WEEK) == 7) {

            return true;
        }

        return false;
    }

    private boolean isSunday(int position) {

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(getCellDate(position));

        // 1 is Calendar.SUNDAY.
        if (calendar
                .get(Calendar.DAY_OF_WEEK) == 1) {

            return true;
        }

        return false;
    }


    public String getCellText(int position){

        return cells[position];
    }

    public int getStartPosition(){
        // The first day's position moved one row of 7 further: offset 3 gives 10.
        return firstDayOffset + 7 ;
    }

    public int getEndPosition() {
        // offset 3 and 31 days give 40.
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

    public int getTodayCell() {

        // -1 after updateSelection has run for a month other than today's.
        return todayCell;
    }

    public void setWeekendMode(String weekendMode) {

        // Applies from the next getView on.
        this.weekendMode = weekendMode;
    }

}
