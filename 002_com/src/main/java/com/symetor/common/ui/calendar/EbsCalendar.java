/*
 * Date picker that inflates a year/month header and a day grid, and drives a CalendarGridAdapter
 * from the chosen year and month. The constructor derives today's year, month and day, then builds
 * a first adapter with no selection through setCalendarData and showCalendar. Later calls to
 * setCalendarData, setRelateAnother and updateSelection rebuild or refresh that adapter. A cell
 * click reaches the listener either through the grid's item listener or, when a selection index
 * was given, through the adapter via callbackHandler; both paths store selectedPosition and report
 * a padded yyyy-MM-dd string. Tapping the year or month view opens one shared EbsYearMonthDialog.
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
public class EbsCalendar extends LinearLayout implements View.OnClickListener {
    private Context context;
    private CalendarGridAdapter adapter = null;//日历gridview的Adapter
    private EbsSpecialGridView gridView = null;  //日历的gridview
    public TextView monthTitle = null; //显示当前年月的view
    private TextView yearView = null; //显示选中的年份的view
    private TextView monthView = null; //显示选中的月份的view
    private int currentYear = 0;    //系统当前年份
    private int currentMonth = 0; //系统当前月份
    private int currentDay = 0; //系统当前日期

    private OnDayClickListener gridClickListener;
    private EbsYearMonthDialog yearMonthDialog;
    /**
     * Year range given to EbsYearMonthDialog only when it is first built; the constructor sets it
     * to the hundred years up to the current year.
     */
    private int endYear;
    private int startYear;
    /**
     * Unpadded y-m-d date from setRelateAnother, handed to the adapter on every refresh.
     */
    private String relateDate;
    /**
     * 关联日期2
     */
    private String relateAnotherDate;

    /**
     * 当前系统日期
     */
    private String todayDate = "";

    /**
     * 选中的日期对应的gridview的position索引
     */
    private int selectedPosition = -1;

    /**
     * Assigned only by showCalendar when it gets a selection other than -100; until then it is
     * null, and refreshCalendar passes whatever it holds to the adapter.
     */
    private Handler callbackHandler;

    /**
     * Data string from setCalendarData, forwarded to the adapter; still null when the constructor
     * builds the first calendar.
     */
    private String dateCache;

    /**
     * 默认选中的索引
     */
    private int initialSelection;

    /**
     * 自定义日历
     */
    public EbsCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ebs_calendar_header, this);
        Date date = new Date();
        final SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-M-d");
        todayDate = dateFormat.format(date);
        // The unpadded pattern yields e.g. 2024-3-5, so the three parts parse to 2024, 3 and 5.
        currentYear = Integer.parseInt(todayDate.split("-")[0]);
        currentMonth = Integer.parseInt(todayDate.split("-")[1]);
        currentDay = Integer.parseInt(todayDate.split("-")[2]);

        monthTitle = (TextView) findViewById(R.id.ebs_tv_month);
        yearView = (TextView) findViewById(R.id.ebs_select_year);
        monthView = (TextView) findViewById(R.id.ebs_select_month);
        yearView.setOnClickListener(this);
        monthView.setOnClickListener(this);

        endYear = currentYear;
        startYear = currentYear - 100;

        // With -100, showCalendar builds an adapter with no handler, selection or data, since
        // dateCache is still null here.
        setCalendarData(-100, dateCache);
    }

    /**
     * 显示日历，-100 表示无默认选中
     */
    private void showCalendar(int initialSelection) {
        this.initialSelection = initialSelection;
        // Any value other than -100 gets a handler and the cached data; -100 builds a bare adapter
        // with no handler to report clicks through.
        if (initialSelection != -100) {
            //回调函数，用于接收日历的adapter中单元格被点击事件
            callbackHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // A what of -100 carries no selection; any other value is the grid position
                    // picked in the adapter, which is stored and sent to the listener as a
                    // formatted date.
                    if (msg.what != -100) {
                        selectedPosition = msg.what;
                        if (gridClickListener != null) {
                            gridClickListener.onClick(formatSelectedDate(selectedPosition));
                        }
                    }
                    return false;
                }
            });
            adapter = new CalendarGridAdapter(context, this.getResources(), currentYear,
                    currentMonth, currentDay, this.initialSelection, callbackHandler,
                    dateCache, null);
        } else {
            adapter = new CalendarGridAdapter(context, this.getResources(), currentYear,
                    currentMonth, currentDay, null, null, null, null);
        }
        // Every rebuild looks the grid up again and registers a fresh item listener; the header is
        // updated last because it reads the hints of the adapter just attached.
        initGridView();
        gridView.setAdapter(adapter);
        updateHeaderViews(monthTitle, yearView, monthView);
    }

    /**
     * 对外设置日历数据
     *
     * @param initialSelection 默认选中的索引
     * @param dateCache        日期数据
     */
    public void setCalendarData(int initialSelection, String dateCache) {
        this.dateCache = dateCache;
        showCalendar(initialSelection);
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
     * 关联日期
     */
    public void setRelateAnother(String relateDate) {
        this.relateDate = relateDate;
        String[] relateDateArgs = this.relateDate.split("-");
        // relateAnotherDate is set only by formatSelectedDate; before a cell is selected the
        // relate date itself is used.
        String[] relateAnotherDateArgs = (TextUtils.isEmpty(this.relateAnotherDate)
                ? this.relateDate : this.relateAnotherDate).split("-");
        // Year and month are compared as a count of months, so padding and year changes keep
        // the order.
        int relateMonths = Integer.parseInt(relateDateArgs[0]) * 12
                + Integer.parseInt(relateDateArgs[1]);
        int relateAnotherMonths = Integer.parseInt(relateAnotherDateArgs[0]) * 12
                + Integer.parseInt(relateAnotherDateArgs[1]);
        // Shows the relate-another month when it has a later day in the same month or is a later
        // month. E.g. relate 2024-3-5 and another 2024-3-9 give equal counts 24291 and 5 < 9, so
        // March 2024 is shown; with another 2024-2-20 the counts 24291 > 24290 fall to the else
        // branch.
        if (relateMonths == relateAnotherMonths
                && Integer.parseInt(relateDateArgs[2])
                < Integer.parseInt(relateAnotherDateArgs[2])) {
            // These branches are reached only when relateAnotherDate is non-empty, since otherwise
            // both argument arrays come from relateDate and compare equal.
            int year = Integer.valueOf(relateAnotherDateArgs[0]);
            int month = Integer.valueOf(relateAnotherDateArgs[1]);
            refreshCalendar(relateAnotherDate, year, month, currentDay, null);
        } else if (relateMonths < relateAnotherMonths) {
            int year = Integer.valueOf(relateAnotherDateArgs[0]);
            int month = Integer.valueOf(relateAnotherDateArgs[1]);
            refreshCalendar(relateAnotherDate, year, month, currentDay, null);
        } else {
            // Otherwise the current system month is shown with relateDate as the selected date,
            // and the stored initial selection is passed only when it is not -100.
            refreshCalendar(this.relateDate, currentYear, currentMonth, currentDay,
                    initialSelection != -100 ?
                            initialSelection : null);
        }
    }

    /**
     * 回调刷新日历
     */
    private void refreshCalendar(String relateAnotherDate, int year, int month, int day,
                                 Object initialSelection) {
        // selectedDate belongs to the CalendarGridAdapter class itself, so the value is shared by
        // every adapter of that class, not only this calendar's.
        CalendarGridAdapter.selectedDate = relateAnotherDate;
        // The existing adapter instance is updated in place, so it gets the handler and cached
        // data again; the header is then redrawn from its new hints.
        adapter.updateCalendar(year, month, day, initialSelection,
                callbackHandler, dateCache, this.relateDate);
        adapter.notifyDataSetChanged();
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
        // Drops the one-character suffix, e.g. 2024年 becomes 2024; an empty view text would make
        // substring throw.
        String year = yearStr.substring(0, yearStr.length() - 1);
        String month = monthStr.substring(0, monthStr.length() - 1);
        updateHeaderViews(monthTitle, yearView, monthView);
        if (!TextUtils.isEmpty(relateAnotherDate)) {
            // Compares unpadded year and month by concatenation, e.g. 2024-3-9 gives 20243,
            // matching views that show 2024年 and 3月.
            String relateStr = relateAnotherDate.split("-")[0] + relateAnotherDate.split("-")[1];
            String yearAndMonth = year + month;
            if (relateStr.equals(yearAndMonth)) {
                CalendarUtil calendarUtil = new CalendarUtil();
                int year1 = Integer.parseInt(relateAnotherDate.split("-")[0]);
                int month1 = Integer.parseInt(relateAnotherDate.split("-")[1]);
                int day =  Integer.parseInt(relateAnotherDate.split("-")[2]);
                int weekday = calendarUtil.getFirstWeekday(year1, month1);
                // E.g. a getFirstWeekday result of 5 and day 9 put the selection at cell 13.
                selectedPosition = weekday + day - 1;
            } else {
                selectedPosition = -1;
            }
        }
        // The field relateAnotherDate is passed as the selected date, while the shown month comes
        // from the strings read from the views.
        refreshCalendar(relateAnotherDate,
                Integer.valueOf(year),
                Integer.valueOf(month),
                currentDay,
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
        // The title is rewritten only while empty or still holding a 年 value, so a caller's own
        // title without 年 is kept.
        if (TextUtils.isEmpty(monthTitle.getText())
                || monthTitle.getText().toString().contains("年")) {
            StringBuffer textDate = new StringBuffer();
            textDate.append(adapter.getTopHint())
                    .append("年").append(adapter.getBottomHint()).append("月").append("\t");
            monthTitle.setText(textDate);
        }
        monthTitle.setTypeface(Typeface.DEFAULT_BOLD);
        // Both views always get the adapter's top and bottom hints with the 年 and 月 suffixes that
        // updateSelection later strips.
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
                // Only the text before the first dot is kept for the highlighted cell, e.g. 12.x
                // shows as 12.
                if (dateString1.contains(".")) {
                    dateString1 = dateString1.split("\\.")[0];
                }
                date_num.setTypeface(Typeface.DEFAULT_BOLD);
                // The 今天 marker is removed, and when the title contains 时间 its first two
                // characters are added on a second line.
                date_num.setText(dateString1.replace("今天", "").trim()
                        + ((monthTitle.getText() != null
                        && monthTitle.getText().toString().contains("时间")) ?
                        "\n" + monthTitle.getText().toString().substring(0, 2) : ""));
                //如果有已选中的单元格
                if (selectedPosition != -1
                        && selectedPosition != day) {
                    // getChildAt takes a child index; it matches the adapter position here because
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
                    // Adapter text with a dot is split onto two lines and drawn red, e.g. 8.x
                    // becomes 8 over x; this overrides the black or gray set above.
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
                // 10 and 40, positions 3 to 33 reach the listener.
                if ((startPosition <= position + 7) && (position <= endPosition - 7)
                        && gridClickListener != null) {
                    gridClickListener.onClick(formatSelectedDate(position));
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
    private String formatSelectedDate(final int position) {
        // Builds the date from the cell's day text before any dot and the adapter's year and month
        // hints.
        String selectDay = adapter.getCellText(position);
        if (selectDay.contains(".")) {
            selectDay = selectDay.split("\\.")[0];
        }
        String selectYear = adapter.getTopHint();
        String selectMonth = adapter.getBottomHint();
        // The unpadded form is kept for setRelateAnother and updateSelection, which compare it
        // with unpadded parts.
        relateAnotherDate = selectYear + "-" + selectMonth + "-" + selectDay;
        // Single-digit month and day get a leading zero, e.g. 2024, 3 and 9 give 2024-03-09.
        return selectYear
                + "-"
                + (selectMonth.length() == 1 ? "0" + selectMonth : selectMonth)
                + "-"
                + (selectDay.length() == 1 ? "0" + selectDay : selectDay);
    }

    /**
     * Handler on the view's creating thread, also handed to EbsYearMonthDialog; the runnables
     * onClick posts run directly without reaching this callback.
     */
    final Handler postHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                }
            });
            return false;
        }
    });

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
}
