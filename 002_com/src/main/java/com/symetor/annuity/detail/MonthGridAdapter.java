/*
 * Adapter for a twelve-cell month grid that shows one year at a time. Each cell builds its own
 * yyyyMM key from displayYear and its position, then checks that key against the supplied list to
 * choose the available, selected or greyed colours. Clicks on available cells move the selection,
 * which is stored together with its year, so setDisplayYear can change the shown year without
 * losing it. getSelectedMonth returns the selection as yyyyMM. The constructor reads the last list
 * entry as the latest month, so the list must be non-empty and sorted ascending.
 */
package com.symetor.annuity.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 年金投资明细查询选择月份GridView适配器
 * 
 */
public class MonthGridAdapter extends BaseAdapter implements OnClickListener {

	private String[] monthNames = { "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月",
			"9月", "10月", "11月", "12月" };
	private List<String> monthList = new ArrayList<String>();
	private Context context;

	private int displayYear;
	/**
	 * Zero-based month index from 0 to 11, matching grid positions.
	 */
	private int selectedMonth = -1;
	private int selectedYear = 0;

	public MonthGridAdapter(Context context, List<String> months) {
		this.context = context;
		this.monthList = months;
		// The last entry sets both the starting year and the initial selection, which is why
		// SelectMonthAct sorts the list before building this adapter. An empty list throws here.
		String maxYM = monthList.get(monthList.size() - 1);
		displayYear = Integer.parseInt(maxYM.substring(0, 4));
		selectedMonth = Integer.parseInt(maxYM.substring(4)) - 1;
		selectedYear = displayYear;
	}

	@Override
	public int getCount() {
		return monthNames.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.select_month_grid_item, null);
		}
		TextView month = (TextView) convertView.findViewById(R.id.month);
		// The tag lets onClick recover the position, since the adapter itself is the listener for
		// every cell.
		month.setTag(position);
		month.setText(monthNames[position]);
		String yearMonth = "";
		// Zero-padding: positions 0 to 8 become months "01" to "09", so position 2 gives
		// displayYear + "03", and position 10 gives "11".
		if (position < 9) {
			yearMonth = displayYear + "0" + (position + 1);
		} else {
			yearMonth = "" + displayYear + (position + 1);
		}
		if (monthList.contains(yearMonth)) {
			month.setTextColor(context.getResources()
					.getColor(R.color.font1_1));
			month.setBackgroundColor(context.getResources().getColor(
					R.color.background));
			// The highlight appears only while the selected month's year is the one being
			// displayed.
			if (selectedYear == displayYear && selectedMonth == position) {
				month.setTextColor(context.getResources().getColor(
						R.color.white));
				month.setBackgroundColor(context.getResources().getColor(
						R.color.border1_1));
			}
		} else {
			month.setTextColor(context.getResources()
					.getColor(R.color.font4_3));
			month.setBackgroundColor(context.getResources().getColor(
					R.color.background));
		}
		month.setOnClickListener(this);
		return convertView;
	}

	/**
	 * 
	 * 功能：设置显示的年份
	 * 
	 * @param year
	 */
	public void setDisplayYear(int year) {
		// The grid is redrawn only when the year actually changes.
		if (this.displayYear != year) {
			this.displayYear = year;
			this.notifyDataSetInvalidated();
		}
	}

	@Override
	public void onClick(View v) {
		int month = (Integer) v.getTag();
		String yearMonth = "";
		if (month < 9) {
			yearMonth = displayYear + "0" + (month + 1);
		} else {
			yearMonth = "" + displayYear + (month + 1);
		}
		// Clicks on months missing from the list are ignored, so the selection always stays on an
		// available month.
		if (monthList.contains(yearMonth)) {
			selectedMonth = month;
			selectedYear = displayYear;
			this.notifyDataSetInvalidated();
		}
	}

	/**
	 * 
	 * 功能：获得选中的月份的yyyyMM格式
	 * 
	 * @return
	 */
	public String getSelectedMonth() {
		String month = "";
		// Uses the same padding as the cells, so selectedMonth 11 gives selectedYear + "12".
		if (selectedMonth < 9) {
			month = selectedYear + "0" + (selectedMonth + 1);
		} else {
			month = "" + selectedYear + (selectedMonth + 1);
		}
		return month;
	}

}
