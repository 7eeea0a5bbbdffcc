/*
 * Single-date picker that drives a DateGridAdapter from a year/month header and a day grid, with
 * the title line hidden. The constructor derives the current year, sets a two-hundred-year range
 * around it for the year/month dialog, registers the grid listener and builds the first adapter
 * through setSingleCalendar, setBeforeDay and initAdapter. Range setters and selectDate then
 * adjust that adapter, and updateSelection moves it to the month chosen in the header. A cell tap
 * highlights the day, restores the previous one and reports a padded yyyy-MM-dd string;
 * setBeforeDayAt replaces the adapter and reports today's cell.
 */
package com.symetor.common.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.common.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p/>
 * Title: 自定义日历
 * Description:自定义日期选择控件，提供若干方式选择日期的功能
 */
public class EbsSingleCalendar extends LinearLayout implements View.OnClickListener {
    private Context context;
    private DateGridAdapter adapter = null;//日历gridview的Adapter
    private EbsSpecialGridView gridView = null;  //日历的gridview
    public TextView monthTitle = null; //显示当前年月的view
    private TextView yearView = null; //显示选中的年份的view
    private TextView monthView = null; //显示选中的月份的view
    private OnDayClickListener gridClickListener;
    private EbsYearMonthDialog yearMonthDialog;
    /**
     * 当前开始年
     */
    private int startYear;
    /**
     * 当前结束年
     */
    private int endYear;
    /**
     * 当前系统日期
     */
    private Date today;
    /**
     * 当前 年
     */
    private int currentYear;
    /**
     * 选中单元格附加显示的文本
     */
    private String beforeDay;
    /**
     * 当前选中的日期
     */
    private String selectedDateText;
    /**
     * 选中日期对应的gridview的position索引
     */
    private int selectedPosition = -1;

    /**
     * 自定义单一选中日历
     */
    public EbsSingleCalendar(Context context,
                             AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ebs_calendar_header, this);
        today = new Date();
        final SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy");
        currentYear = Integer.parseInt(dateFormat.format(today));
        // Only the year is kept; the dialog range runs from a hundred years before it to a hundred
        // after.
        endYear = currentYear + 100;
        startYear = currentYear - 100;

        monthTitle = (TextView) findViewById(R.id.ebs_tv_month);
        yearView = (TextView) findViewById(R.id.ebs_select_year);
        monthView = (TextView) findViewById(R.id.ebs_select_month);

        // The title stays hidden, though updateHeaderViews still writes the year and month into
        // it.
        monthTitle.setVisibility(GONE);
        // The grid must be found before setSingleCalendar, since initAdapter attaches the adapter
        // to it; beforeDay is still null at this point.
        initGridView();
        setSingleCalendar(beforeDay);
    }

    /**
     * 初始化gridViewAdapter
     */
    private void initAdapter() {
        adapter.startDateText = "" + (currentYear + 100);
        adapter.endDateText = "" + 1;
        // Each call builds a fresh adapter from today and beforeDay and attaches it to the grid.
        adapter = new DateGridAdapter(context, this.getResources(), today, beforeDay);
        gridView.setAdapter(adapter);
        updateHeaderViews(monthTitle, yearView, monthView);
        // The year and month views become clickable only once an adapter exists for
        // updateHeaderViews to read.
        yearView.setOnClickListener(this);
        monthView.setOnClickListener(this);
    }

    public void setBeforeDay(String beforeDay) {
        // Rebuilds the adapter with the new text, which a tapped cell later shows on a second
        // line.
        this.beforeDay = beforeDay;
        initAdapter();
    }

    /**
     * 是否全部可以选择
     */
    private boolean isAllSelected = true;

    public void setAllSelected(boolean isAllSelected) {
        // The flag reaches the adapter only when selectDate next runs; both range bounds are
        // cleared now.
        this.isAllSelected = isAllSelected;
        adapter.rangeEndDate = null;
        adapter.rangeStartDate = null;
    }

    public void setBeforeDateSelected(String beforeDay) {
        // Only a start bound remains after this call; the end bound is cleared.
        adapter.rangeEndDate = null;
        String[] split = beforeDay.split("-");
        int year = Integer.parseInt(split[0]);
        int month = Integer.parseInt(split[1]);
        int date = Integer.parseInt(split[2]);
        // The deprecated Date constructor takes years since 1900 and a zero-based month, e.g.
        // 2024-3-5 gives Date(124, 2, 5).
        adapter.rangeStartDate = new Date(year - 1900, month - 1, date);
    }

    /**
     * Sets both bounds from y-m-d strings, parsed as in setBeforeDateSelected; neither string may
     * be null and each needs three parts.
     */
    public void setDateRange(String beforeDay, String afterDay) {
        String[] split = beforeDay.split("-");
        int year = Integer.parseInt(split[0]);
        int month = Integer.parseInt(split[1]);
        int date = Integer.parseInt(split[2]);
        adapter.rangeStartDate = new Date(year - 1900, month - 1, date);

        String[] split2 = afterDay.split("-");
        int year2 = Integer.parseInt(split2[0]);
        int month2 = Integer.parseInt(split2[1]);
        int date2 = Integer.parseInt(split2[2]);
        adapter.rangeEndDate = new Date(year2 - 1900, month2 - 1, date2);
    }

    public void selectDate(String selectDate) {
        // The flag stored by setAllSelected is applied here, before the adapter moves to the date.
        adapter.rangeFlag = isAllSelected;
        Date showDate;
        // A null or empty string shows today; otherwise y-m-d is parsed, e.g. 2024-11-30 gives
        // Date(124, 10, 30).
        if (!TextUtils.isEmpty(selectDate)) {
            int year = Integer.parseInt(selectDate.split("-")[0]);
            int month = Integer.parseInt(selectDate.split("-")[1]);
            int day = Integer.parseInt(selectDate.split("-")[2]);
            showDate = new Date(year - 1900, month - 1, day);
        } else {
            showDate = today;
        }
        adapter.setCurrentDate(showDate);
        updateHeaderViews(monthTitle, yearView, monthView);
    }

    /**
     * 单一日历设置
     */
    public void setSingleCalendar(String beforeDay) {
        setBeforeDay(beforeDay);
    }

    /**
     * 设置gridview的点击回调
     *
     * @param gridListener
     */
    public void setOnGridViewClickCallBack(OnDayClickListener gridListener) {
        this.gridClickListener = gridListener;
    }


    /**
     * 回调刷新日历
     */
    private void setSelectedDate(String selectedDate, Date date, Object selectedCellText) {
        // Hands the unpadded selected date to the adapter, then moves it to the given month and
        // redraws the header.
        adapter.selectedDateText = selectedDate;
        adapter.setCurrentDate(date);
        updateHeaderViews(monthTitle, yearView, monthView);
    }

    /**
     * 选择年月
     */
    public void updateSelection() {
        // Year and month are read before updateHeaderViews below rewrites both views from the
        // adapter's current hints.
        String yearStr = yearView.getText().toString();
        String monthStr = monthView.getText().toString();
        // Drops the one-character suffix, e.g. 3月 becomes 3; an empty view text would make
        // substring throw.
        String year = yearStr.substring(0, yearStr.length() - 1);
        String month = monthStr.substring(0, monthStr.length() - 1);
        updateHeaderViews(monthTitle, yearView, monthView);
        // Nothing is recomputed until a cell has been tapped, since buildDateString is what sets
        // selectedDateText.
        if (!TextUtils.isEmpty(selectedDateText)) {
            String relateStr = selectedDateText.split("-")[0]
                    + selectedDateText.split("-")[1];
            String yearAndMonth = year + month;
            // Unpadded year and month are compared by concatenation, e.g. 2024-3-9 gives 20243
            // against views showing 2024年 and 3月.
            if (relateStr.equals(yearAndMonth)) {
                CalendarUtil calendarUtil = new CalendarUtil();
                int year1 = Integer.parseInt(selectedDateText.split("-")[0]);
                int month1 = Integer.parseInt(selectedDateText.split("-")[1]);
                int day =  Integer.parseInt(selectedDateText.split("-")[2]);
                int weekday = calendarUtil.getFirstWeekday(year1, month1);
                // E.g. a getFirstWeekday result of 2 and day 20 put the selection at cell 21.
                selectedPosition = weekday + day - 1;
            } else {
                selectedPosition = -1;
            }
        }
        // The chosen month is shown from its first day, e.g. 2024年 and 3月 give Date(124, 2, 1).
        setSelectedDate(selectedDateText,
                new Date(Integer.valueOf(year) - 1900, Integer.valueOf(month) - 1, 1),
                null);
    }

    /**
     * 更新头部年月显示
     *
     * @param monthTitle 当前年月
     * @param yearView   选择年
     * @param monthView  选择月
     */
    public void updateHeaderViews(TextView monthTitle, TextView yearView, TextView monthView) {
        // The title is rewritten only while empty or still holding a 年 value, so other title text
        // set by a caller is kept.
        if (TextUtils.isEmpty(monthTitle.getText())
                || monthTitle.getText().toString().contains("年")) {
            StringBuffer textDate = new StringBuffer();
            textDate.append(adapter.getTopHint()).append("年")
                    .append(adapter.getBottomHint()).append("月").append("\t");
            monthTitle.setText(textDate);
        }
        monthTitle.setTypeface(Typeface.DEFAULT_BOLD);
        yearView.setText(adapter.getTopHint() + "年");
        monthView.setText(adapter.getBottomHint() + "月");
    }

    /**
     * 初始化gridview
     */
    private void initGridView() {
        gridView = (EbsSpecialGridView) findViewById(R.id.gridview);
        //注册gridview单元格的点击事件，用于界面上弹出对话框显示当前点击日期信息
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //得到当前单元格中的文本框
                final TextView date_num = (TextView)
                        ((LinearLayout) view).getChildAt(0);
                //如果点击的单元格事件未绑定日期数值
                if (date_num.getTag() == null
                        || selectedPosition == position) {
                    return;
                }
                // The tag value serves both as the cell index for getCellDrawable and, further
                // down, as the new selectedPosition.
                final int day = (Integer) date_num.getTag();
                date_num.setBackgroundDrawable(adapter.getCellDrawable(
                        day,
                        R.drawable.ebs_middleblue,
                        R.drawable.ebs_leftblue,
                        R.drawable.ebs_rightblue,
                        R.drawable.ebs_leftbottomblue,
                        R.drawable.ebs_rightbottomblue,
                        R.drawable.ebs_middlebottomblue));
                date_num.setTextColor(Color.WHITE);

                String dateString1 = date_num.getText().toString();
                // Only the text before the first dot is kept for the highlighted cell.
                if (dateString1.contains(".")) {
                    dateString1 = dateString1.split("\\.")[0];
                }
                date_num.setTypeface(Typeface.DEFAULT_BOLD);
                // The 今天 marker is dropped, and beforeDay, when set, is shown on a second line of
                // the tapped cell.
                date_num.setText(dateString1.replace("今天", "").trim()
                        + (beforeDay != null ? "\n" + beforeDay : ""));
                //如果有已选中的单元格
                if (selectedPosition != -1
                        && selectedPosition != day) {
                    // getChildAt takes a child index; it matches the adapter position because
                    // EbsSpecialGridView measures tall enough to lay out every row.
                    TextView lastDay = (TextView)
                            ((LinearLayout) parent.getChildAt(selectedPosition))
                                    .getChildAt(0);
                    lastDay.setBackgroundDrawable(adapter.getCellDrawable(
                            selectedPosition,
                            R.drawable.ebs_middle,
                            R.drawable.ebs_left,
                            R.drawable.ebs_right,
                            R.drawable.ebs_leftbottom,
                            R.drawable.ebs_rightbottom,
                            R.drawable.ebs_middlebottom));

                    if (lastDay.isEnabled()) {
                        lastDay.setTextColor(Color.BLACK);
                    } else {
                        lastDay.setTextColor(Color.GRAY);
                    }
                    String lastDayText = adapter.getCellText(selectedPosition);
                    // Adapter text with a dot is split onto two lines and drawn red, overriding
                    // the black or gray set above.
                    if (lastDayText.contains(".")) {
                        String[] daySplit = lastDayText.split("\\.");
                        lastDayText = daySplit[0] + "\n" + daySplit[1];
                        lastDay.setTextColor(Color.RED);
                    }

                    lastDay.setText(lastDayText);
                }
                //标记本次选中的position
                selectedPosition = (Integer) date_num.getTag();
                //回调外部调用者的接口(用于对选中日期进行判断)
                int startPosition = adapter.getStartPosition();
                int endPosition = adapter.getEndPosition();
                // Only positions from startPosition - 7 to endPosition - 7 are reported; e.g. with
                // 8 and 42, positions 1 to 35 reach the listener.
                if ((startPosition <= position + 7) && (position <= endPosition - 7)
                        && gridClickListener != null) {
                    gridClickListener.onClick(buildDateString(position));
                }
            }
        });
    }

    /**
     * 格式化选中的日期
     *
     * @param position
     * @return
     */
    private String buildDateString(final int position) {
        String selectDay = adapter.getCellText(position);
        if (selectDay.contains(".")) {
            selectDay = selectDay.split("\\.")[0];
        }
        String selectYear = adapter.getTopHint();
        String selectMonth = adapter.getBottomHint();
        // The unpadded form is stored for updateSelection, which compares it with the header's
        // unpadded year and month.
        selectedDateText = selectYear + "-" + selectMonth + "-" + selectDay;
        // Single-digit month and day get a leading zero, e.g. 2024, 3 and 9 give 2024-03-09.
        return selectYear
                + "-"
                + (selectMonth.length() == 1 ? "0" + selectMonth : selectMonth)
                + "-"
                + (selectDay.length() == 1 ? "0" + selectDay : selectDay);
    }

    /**
     * 获取展示的日期
     *
     * @return
     */
    public String getShowDate() {
        String selectYear = adapter.getTopHint();
        String selectMonth = adapter.getBottomHint();
        // The day is fixed at 01, so the result is the first of the shown month, e.g. hints 2024
        // and 3 give 2024-03-01.
        String selectDay = "01";
        return selectYear
                + "-"
                + (selectMonth.length() == 1 ? "0" + selectMonth : selectMonth)
                + "-"
                + (selectDay.length() == 1 ? "0" + selectDay : selectDay);
    }

    /**
     * Handler on the creating thread, handed to EbsYearMonthDialog; the runnables onClick posts
     * run directly without reaching this callback.
     */
    final Handler postHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            EbsSingleCalendar.this.postHandler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
            return true;
        }
    });

    /**
     * 点击年份或月份时弹出年月选择
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ebs_select_year) {
            postHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The dialog is built once, on the first tap, with the tapped view and null
                    // for the other; later taps reuse it through show.
                    if (yearMonthDialog == null) {
                        yearMonthDialog = new EbsYearMonthDialog(context,
                                yearView, null, postHandler, endYear, startYear);
                    } else {
                        yearMonthDialog.show(yearView, null);
                    }
                }
            });
        } else {
            postHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (yearMonthDialog == null) {
                        yearMonthDialog = new EbsYearMonthDialog(context,
                                null, monthView, postHandler, endYear, startYear);
                    } else {
                        yearMonthDialog.show(null, monthView);
                    }
                }
            });
        }
    }

    /**
     * @param startYear 开始年份
     */
    public void setStartYear(int startYear) {
        // Non-positive years are ignored; a new range only reaches the dialog if set before the
        // dialog is first built.
        if (startYear > 0) {
            this.startYear = startYear;
        }
    }

    /**
     * @param endYear 结束年份
     */
    public void setEndYear(int endYear) {
        if (endYear > 0) {
            this.endYear = endYear;
        }
    }

    /**
     * 对外设置附加文本并重新加载日历
     *
     * @param dayPosition 预留
     */
    public void setBeforeDayAt(int dayPosition, String beforeDay) {
        this.beforeDay = beforeDay;
        reloadAdapter(dayPosition);
    }

    public void setIsShieldWeekend(String IsShieldWeekend) {
        adapter.setWeekendMode(IsShieldWeekend);
    }
    /**
     * 重新加载
     *
     * @param dayPosition 预留
     */
    private void reloadAdapter(int dayPosition) {
        // The same rebuild as initAdapter, followed by a report of today's cell to the listener if
        // one is set.
        adapter.startDateText = "" + (currentYear + 100);
        adapter.endDateText = "" + 1;
        adapter = new DateGridAdapter(context, this.getResources(), today, beforeDay);
        gridView.setAdapter(adapter);
        updateHeaderViews(monthTitle, yearView, monthView);
        yearView.setOnClickListener(this);
        monthView.setOnClickListener(this);
        if (gridClickListener != null) {
            // getTodayCell supplies the position, so the listener receives today's date as
            // yyyy-MM-dd, and buildDateString also stores it in selectedDateText.
            gridClickListener.onClick(buildDateString(adapter.getTodayCell()));
        }
    }
}
