/*
 * Month picker screen fed by the "monthList" bundle extra from the investment detail screen. It
 * sorts the yyyyMM list, takes the years of the first and last entries as the year range, starts
 * on the latest year, and hands the list to MonthGridAdapter. The year button builds a popup with
 * a numeric wheel; confirming the popup changes the adapter's displayed year and the button label,
 * while cancelling changes nothing. The title confirm button finishes with the adapter's selected
 * yyyyMM, and the cancel button finishes with null, which the caller treats as no selection.
 */
package com.symetor.annuity.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.ui.calendar.wheel.OnWheelChangedListener;
import com.symetor.common.ui.calendar.wheel.OnWheelScrollListener;
import com.symetor.common.ui.calendar.wheel.WheelView;
import com.symetor.common.ui.calendar.wheel.adapters.NumericWheelAdapter;

import java.util.Collections;
import java.util.List;

/**
 * 年金投资明细选择月份界面
 * 
 */
public class SelectMonthAct extends CcbBaseAct {

	private Button yearButton = null; // 设置年的Button
	private GridView monthGrid = null;

	private PopupWindow yearPopup = null; // 根据年份选择的布局，弹出框
	private WheelView yearWheel = null;
	private NumericWheelAdapter yearWheelAdapter = null;
	private View popupView = null;
	private ViewFlipper popupFlipper = null;

	private int maxYear = 0;
	private int minYear = 0;
	/**
	 * Year shown in the grid, starting at maxYear and updated only by the popup's confirm.
	 */
	private int currentYear = 0;

	/**
	 * Follows the wheel's text while it turns, and is committed to currentYear only on the popup's
	 * confirm.
	 */
	private String selectedYear;
	private List<String> months = null;
	private MonthGridAdapter monthAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_month_act);
		initTitleBar();
		initMonthGrid();

	}

	/**
	 * 
	 * 功能：初始化标题
	 * 
	 */
	private void initTitleBar() {
		super.useDefaultTitle("", false, true);
		Button onleft = (Button) findViewById(R.id.ccb_title_left_btn);
		onleft.setBackgroundDrawable(null);
		onleft.setText(getResources().getString(R.string.cancle));
		findViewById(R.id.ccb_title_left_btn).setOnClickListener(
				new OnClickListener() {
					public void onClick(View view) {
						SelectMonthAct.this.finish(null);
					}
				});
		Button onright = (Button) findViewById(R.id.ccb_title_right_btn);
		onright.setBackgroundDrawable(null);
		onright.setText(getResources().getString(R.string.ensure));
		findViewById(R.id.ccb_title_right_btn).setOnClickListener(
				new OnClickListener() {
					public void onClick(View view) {
						// Returns the stored selection, which can lie in a year other than the one
						// currently shown.
						SelectMonthAct.this.finish(monthAdapter.getSelectedMonth());
					}
				});
	}

	/**
	 * 
	 * 功能：初始化GridView
	 * 
	 */
	public void initMonthGrid() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		// The list is sorted in place. Equal-length yyyyMM strings sort chronologically, so the
		// first and last entries are the earliest and latest months.
		months = bundle.getStringArrayList("monthList");

		Collections.sort(months);
		yearButton = (Button) findViewById(R.id.yearButton);
		// The year is the first four characters of the latest entry.
		maxYear = Integer.parseInt((String) months.get(months.size() - 1)
				.subSequence(0, 4));
		currentYear = maxYear;
		yearButton
				.setText(maxYear + getResources().getString(R.string.unit_year));

		// Every year from minYear to maxYear appears on the wheel, including years with no
		// entries, which show an all-grey grid.
		minYear = Integer.parseInt((String) months.get(0).subSequence(0, 4));
		yearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order matters: showYearPopup creates popupView and yearWheel, which initWheel
				// then uses. Each tap builds a fresh popup.
				showYearPopup(); // 创建选年份的PopupWindow
				initWheel(); // 初始化年份滚轮并显示PopupWindow
			}
		});

		monthGrid = (GridView) findViewById(R.id.monthGrid);
		monthGrid.setSelector(new ColorDrawable(0));// 取消点击GridView某个Item时的背景颜色

		monthAdapter = new MonthGridAdapter(SelectMonthAct.this, months);
		monthGrid.setAdapter(monthAdapter);
	}

	/**
	 * 
	 * 功能：创建选择年份的弹出框
	 * 
	 */
	private void showYearPopup() {
		popupFlipper = new ViewFlipper(mContext);
		popupView = LayoutInflater.from(mContext).inflate(
				R.layout.ebs_dialog_wheel, null);
		popupFlipper.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		yearWheel = (WheelView) popupView.findViewById(R.id.app);

		// 将view装进flipper里
		popupFlipper.addView(popupView);

		// The popup is as wide as the display and as tall as its content.
		yearPopup = new PopupWindow(popupFlipper,
				1 * ((Activity) mContext).getWindowManager().getDefaultDisplay()
						.getWidth(), LayoutParams.WRAP_CONTENT);
		yearPopup.setFocusable(true);
		yearPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
		yearPopup.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.ebs_layout_bg));
		yearPopup.setOutsideTouchable(true);
		yearPopup.update();
	}

	/**
	 * 
	 * 功能：初始化选择年份的滚轮并显示弹出框
	 * 
	 */
	public void initWheel() {
		yearWheel.setVisibleItems(5);
		// Drops the last character of the button text, which is the unit appended in initMonthGrid
		// and on confirm. This relies on that unit string being one character long.
		selectedYear = yearButton.getText().toString()
				.substring(0, yearButton.getText().length() - 1);
		yearWheelAdapter = new NumericWheelAdapter(mContext, minYear, maxYear);
		yearWheel.setViewAdapter(yearWheelAdapter);
		// Wheel item 0 is minYear, so the item index is the year minus minYear.
		int N = Integer.valueOf(selectedYear) - minYear;
		yearWheel.setCurrentItem(N);
		yearWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Turning the wheel only updates selectedYear; the grid stays unchanged until
				// confirm.
				selectedYear = yearWheelAdapter.getItemText(newValue).toString();
			}
		});
		// 显示整个popwindow
		yearPopup.showAtLocation(((ViewGroup) ((Activity) mContext)
				.findViewById(android.R.id.content)).getChildAt(0),
				Gravity.BOTTOM, 0, 0);

		// 处理popuWindow的确定监听
		Button confirm = (Button) popupView.findViewById(R.id.ebs_confirm);
		confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				yearPopup.dismiss();
				// Commits the wheel's year, redraws the grid for it, and relabels the button so
				// the next initWheel starts from this year.
				currentYear = Integer.valueOf(selectedYear);
				monthAdapter.setDisplayYear(currentYear);
				yearButton.setText(currentYear
						+ getResources().getString(R.string.unit_year));
			}
		});

		// 处理popuWindow的取消监听
		Button cancle = (Button) popupView
				.findViewById(R.id.ebs_cancle);
		cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Cancelling discards the wheel's choice, and the next opening reads the year from
				// the button text again.
				yearPopup.dismiss();
			}
		});

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
			}
		};
		yearWheel.addScrollingListener(scrollListener);
	}

}
