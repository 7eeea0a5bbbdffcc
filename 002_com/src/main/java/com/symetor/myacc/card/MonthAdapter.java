/*
 * Supplies the twelve month cells of one year to a grid, marking which months may be picked and
 * which one is selected. The constructor reads the allowed range from the first and last
 * year-month strings of the list it is given. setYear changes the year on show, getView colours
 * each cell from that range and the year, and a cell click changes the selection only when the
 * year-month it forms is in the list. getSelectedValue hands the selection back as the year
 * followed by the month number.
 */
package com.symetor.myacc.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过适配器GridView设置年份选择，并选择月份 年份的设置跟随全局选择的年份
 *
 *
 */
public class MonthAdapter extends BaseAdapter implements View.OnClickListener {

	@Override
	public int getCount() {
		// Always twelve cells, whatever the size of items.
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

		// Reuses a recycled cell and only inflates when none is given, so every branch below
		// resets tag, text and both colours.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.acc_mon_adapter,null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.month_tv);
		// 判断所传的年份和月份，是否在可选的范围内
		if (firstMonth >= 6) {
			if (startYear == currentYear) {
				if ((firstMonth > position) && (lastMonth - 1) < position) {
					tv.setTag(Integer.valueOf(position));
					tv.setText(monthNames[position]);
					tv.setTextColor(context.getResources().getColor(R.color.gray));
					tv.setBackgroundColor(context.getResources().getColor(R.color.white));
					if (selectedIndex == position) {
						tv.setTextColor(context.getResources().getColor(R.color.white));
						tv.setBackgroundColor(context.getResources().getColor(R.color.red_two));
					}
				} else {
					tv.setTag(Integer.valueOf(position));
					tv.setText(monthNames[position]);
					tv.setTextColor(context.getResources().getColor(R.color.light_gray));
					tv.setBackgroundColor(context.getResources().getColor(R.color.white));
				}
			} else {
				tv.setTag(Integer.valueOf(position));
				tv.setText(monthNames[position]);
				tv.setTextColor(context.getResources().getColor(R.color.light_gray));
				tv.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
		} else {
			// With firstMonth below 6, startYear allows positions before firstMonth, and any other
			// year allows positions from lastMonth on; firstMonth 3 gives 1月–3月, and lastMonth 9
			// gives 10月–12月.
			if (startYear == currentYear) {
				if (firstMonth > position) {
					tv.setTag(Integer.valueOf(position));
					tv.setText(monthNames[position]);
					tv.setTextColor(context.getResources().getColor(R.color.gray));
					tv.setBackgroundColor(context.getResources().getColor(R.color.white));
					if (selectedIndex == position) {
						tv.setTextColor(context.getResources().getColor(R.color.white));
						tv.setBackgroundColor(context.getResources().getColor(R.color.red_two));
					}
				} else {
					tv.setTag(Integer.valueOf(position));
					tv.setText(monthNames[position]);
					tv.setTextColor(context.getResources().getColor(R.color.light_gray));
					tv.setBackgroundColor(context.getResources().getColor(R.color.white));
				}
			} else if ((lastMonth - 1) < position) {
				tv.setTag(Integer.valueOf(position));
				tv.setText(monthNames[position]);
				tv.setTextColor(context.getResources().getColor(R.color.gray));
				tv.setBackgroundColor(context.getResources().getColor(R.color.white));
				if (selectedIndex == position) {
					tv.setTextColor(context.getResources().getColor(R.color.white));
					tv.setBackgroundColor(context.getResources().getColor(R.color.red_two));
				}
			} else {
				tv.setTag(Integer.valueOf(position));
				tv.setText(monthNames[position]);
				tv.setTextColor(context.getResources().getColor(R.color.light_gray));
				tv.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
		}

		// Every cell gets the listener, greyed ones included; onClick decides whether the click
		// counts.
		tv.setOnClickListener(this);
		
		return convertView;
	}

	private int startYear;
	private int firstMonth;
	/**
	 * Last entry's month minus one, so it counts from zero like positions.
	 */
	int lastMonth;
	private Context context;
	private int currentYear;
	private List<String> items = new ArrayList<String>();
	private String[] monthNames = { "1月", "2月", "3月", "4月", "5月", "6月", "7月",
			"8月", "9月", "10月", "11月", "12月" };

	/**
	 * Zero-based position of the highlighted month; the constructor sets it to firstMonth−1.
	 */
	private int selectedIndex = -1;

	/**
	 * items has to be non-empty, and each entry is a four-digit year followed by month digits; the
	 * shown year starts at startYear.
	 */
	public MonthAdapter(Context context, List<String> items) {
		this.context = context;

		this.items = items;

		String mis = items.get(0);

		String strMis = (String) mis.subSequence(0, 4);
		String strMis2 = (String) mis.subSequence(4, mis.length());
		// 默认展示的年份
		startYear = Integer.parseInt(strMis);
		firstMonth = Integer.parseInt(strMis2);

		String mis3 = items.get(items.size() - 1);
		String strMis3 = (String) mis3.subSequence(4, mis3.length());
		lastMonth = Integer.parseInt(strMis3) - 1;

		// 附加月的默认选择项
		selectedIndex = firstMonth - 1;
		currentYear = startYear;
	}

	/**
	 * Redraws only when the year actually changes.
	 */
	public void setYear(int currentYear) {
		if (this.currentYear != currentYear) {
			this.currentYear = currentYear;
			notifyDataSetInvalidated();
		}
	}

	/**
	 * 获取选中的月
	 *
	 * @return 年份与月份拼接成的字符串
	 */
	public String getSelectedValue() {
		// No zero padding is added: year 2023 with selectedIndex 2 gives "20233".
		return "" + currentYear + (selectedIndex + 1);
	}

	@Override
	public void onClick(View v) {

		// The tag is the zero-based position, so tag 4 in 2023 forms "20235", and the click is
		// ignored unless that exact string is in items.
		int month = (Integer) (v.getTag()) + 1;
		String selectDate = "" + currentYear + month;

		if (items == null || !items.contains(selectDate)) {
			return;
		}
		selectedIndex = (int) (v.getTag());
		notifyDataSetInvalidated();
	}

}
