/*
 * Collects a trade-type code and a yyyyMMdd start and end date, then opens the trade history
 * result screen with them. onCreate sets the default range, from today minus six days to today.
 * Picking a range in the popup calls applyRange to recompute both dates. The custom range shows
 * two buttons that launch SelectDateAct, and onActivityResult routes the picked date by its
 * returned flag. Submit checks the span with daysBetween and either shows a warning or passes
 * typeIndex, start_date and end_date as extras.
 */
package com.symetor.golddeposit.my_deposit_info;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.foreign.twowaytrade.mixquery.SelectDateAct;
import com.symetor.golddeposit.GoldDepositDialogs;
import com.symetor.setting.RequestHelper;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** 成交历史查询主页
  * @ClassName: TradeDetailCheckInputActivity
  */
public class TradeDetailCheckInputActivity extends CcbBaseAct{

	private RelativeLayout typeLayout;
	private TextView typeText;
	private String typeIndex = "0";//交易种类代码 0-全部 1-定期积存 2-赎回 3-兑换

	private RelativeLayout rangeLayout;
	private TextView rangeText;
	private String rangeIndex = "0";//日期范围代码 0-近七天 1-近一个月 2-近三个月 3-自定义

	private LinearLayout customDateLayout;
	private TextView startDateText;
	private Button startDateButton;
	private String startDate = "";
	/**
	 * Holds a resource string sent to SelectDateAct as the "flag" extra; onActivityResult matches
	 * the returned flag against this and endDateFlag to tell which date was picked.
	 */
	private String startDateFlag;

	private TextView endDateText;
	private Button endDateButton;
	private String endDate = "";
	private String endDateFlag;

	private final byte isRemarkTypeBoolean = 0;
	private TransferSelector typePopup;
	private TransferSelector rangePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gold_deposit_trade_check_format);
		TextAlignHelper.apply(this);

		setupTitle();

		initViews();

		// These must be loaded before either date button is pressed, because onActivityResult
		// calls equals on them.
		startDateFlag = getResources().getString(R.string.gold_deposit_trade_detail_check_date_start);
		endDateFlag = getResources().getString(R.string.gold_deposit_trade_detail_check_date_end);

		//默认日期范围 近七天
		GregorianCalendar gc = new GregorianCalendar();
		// The calendar is lenient, so a negative day rolls into the previous month: on day 3, 3 -
		// 6 = -3 lands on the 25th of a 28-day month. The range is seven days counting today.
		gc.set(gc.get(GregorianCalendar.YEAR), gc.get(GregorianCalendar.MONTH), gc.get(GregorianCalendar.DAY_OF_MONTH) - 6);
		// java.sql.Date prints as yyyy-mm-dd, and removing the hyphens gives the yyyyMMdd form
		// that daysBetween parses and the result screen sends.
		startDate = new Date(gc.getTime().getTime()).toString().replaceAll("-", "");
		endDate = new Date(new java.util.Date().getTime()).toString().replaceAll("-", "");
	}

	/**
	 * 头部标题
	 */
	private void setupTitle() {
		// The title text is also used as the page key in onPageShow.
		super.useDefaultTitle(RequestHelper.getString2(R.string.gold_ticket_trade_check),
				false, true);
	}

	/**
	 * 页面回显时调用
	 */
	@Override
	protected void onPageShow() {
		// Runs on every return to this page, not only the first show.
		GoldDepositDialogs.closeSiblingActivities(this);
		CcbApplication.jsonResults().setCurrentPage(RequestHelper.getString2(R.string.gold_ticket_trade_check), this);

		super.onPageShow();
	}

	private void initViews() {
		typeLayout = (RelativeLayout) findViewById(R.id.rl_trade_type_atm);
		rangeLayout = (RelativeLayout) findViewById(R.id.rl_date_range_atm);
		customDateLayout = (LinearLayout) findViewById(R.id.ll_custom_date_atm);
		// The custom date row stays hidden until range code 3 is chosen in applyRange.
		customDateLayout.setVisibility(View.GONE);
		typeText = (TextView) findViewById(R.id.tv_trade_type_atm);
		rangeText = (TextView) findViewById(R.id.tv_date_range_atm);
		startDateText = (TextView) findViewById(R.id.tv_date_start_atm);
		endDateText = (TextView) findViewById(R.id.tv_date_end_atm);
		startDateButton = (Button) findViewById(R.id.btn_date_start_atm);
		endDateButton = (Button) findViewById(R.id.btn_date_end_atm);

		startDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));
		endDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));

		//默认值
		typeText.setText("全部");
		typeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));
		typeLayout.setClickable(true);
		typeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> typeCode = new ArrayList<>();
				// The codes "0" to "3" line up with the typeOptions order, so the chosen item's
				// mapObj is the code string that is stored in typeIndex.
				for (int i=0; i<4; i++) {
					typeCode.add(i+"");
				}
				// The popup is built on the first click and reused after that, so its data and
				// listener are set only once.
				if (typePopup == null) {
					typePopup = new TransferSelector(false);
					typePopup.setData(typeOptions(), typeCode);
					typePopup.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
						@Override
						public void onItemSelected(String result, Object mapObj) {
							typeText.setText(result);
							typeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));
							typeIndex = mapObj.toString();
						}
					});
				}
				typePopup.show(mContext, typeLayout);
			}
		});

		rangeText.setText("近七天");
		rangeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));
		rangeLayout.setClickable(true);
		rangeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> typeCode = new ArrayList<>();
				for (int i=0; i<4; i++) {
					typeCode.add(i+"");
				}
				if (rangePopup == null) {
					rangePopup = new TransferSelector(false);
					rangePopup.setData(rangeOptions(), typeCode);
					rangePopup.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
						@Override
						public void onItemSelected(String s, Object o) {
							rangeText.setText(s);
							rangeIndex = o.toString();
							// Every range choice recomputes startDate and endDate at once, so a
							// later submit uses fresh dates.
							applyRange(rangeIndex);
						}
					});
				}
				rangePopup.show(mContext, rangeLayout);
			}
		});

		startDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("flag", startDateFlag);
				intent.setClass(mContext, SelectDateAct.class);
				// Both date buttons use request code 0; only the flag extra tells the two results
				// apart.
				startActivityForResult(intent, 0);
			}
		});

		endDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("flag", endDateFlag);
				intent.setClass(mContext, SelectDateAct.class);
				startActivityForResult(intent, 0);
			}
		});

		Button submitButton = (Button) findViewById(R.id.btn_submit_atm);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A span over 365 days shows the one-year warning. An end date before the start
				// gives a negative count, for example -1 when the start is one day later, and
				// shows the input warning. Otherwise the search runs.
				if (daysBetween(startDate, endDate) > 365) {
					GoldDepositDialogs.showWarningDialog(mContext.getString(R.string.acc_balance_time_year_limit));
				}
				else if (daysBetween(startDate, endDate) < 0) {
					GoldDepositDialogs.showWarningDialog(mContext.getString(R.string.acc_balance_time_input_markup));
				}
				else {
					Intent intent = new Intent(mContext, TradeDetailCheckResultActivity.class);
					intent.putExtra("typeIndex", typeIndex);
					intent.putExtra("start_date", startDate);
					intent.putExtra("end_date", endDate);
					Logger.debug("开始日期："+startDate+" 结束日期："+endDate);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 接收选择的日期
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled; any other code leaves both dates as they were.
		if (1 == resultCode) {
			// Removes the hyphens from the returned date to keep the yyyyMMdd form that startDate
			// and endDate use.
			String slectTime = data.getStringExtra("selectTime").replaceAll("-", "");
			String flag = data.getStringExtra("flag");
			// An empty date or a missing flag is ignored, and a flag that matches neither stored
			// flag changes nothing.
			if (!"".equals(slectTime) && null != flag) {
				if (startDateFlag.equals(flag)) {
					startDate = slectTime;
					startDateText.setText(slectTime);
				}
				else if (endDateFlag.equals(flag)) {
					endDate = slectTime;
					endDateText.setText(slectTime);
				}
			}
		}
	}

	public List<String> typeOptions() {
		List<String> options = new ArrayList<>();
		options.add("全部");
		options.add("定期积存");
		options.add("赎回");
		options.add("兑换");
		return options;
	}

	public List<String> rangeOptions() {
		List<String> options = new ArrayList<>();
		options.add("近七天");
		options.add("近一个月");
		options.add("近三个月");
		options.add("自定义");
		return options;
	}

	/**
	 * 日期范围发生改变后的处理
	 * @param index
	 */
	private void applyRange(String index) {
		GregorianCalendar gc = new GregorianCalendar();
		// Every range resets the end date to today; only the start date differs by case.
		endDate =  new Date(new java.util.Date().getTime()).toString().replaceAll("-", "");
		switch (Integer.parseInt(index)){
			case 0: {
				// Same seven-day rule as onCreate: today minus six days, with the lenient calendar
				// rolling across a month edge.
				gc.set(gc.get(GregorianCalendar.YEAR), gc.get(GregorianCalendar.MONTH), gc.get(GregorianCalendar.DATE) - 6);
				startDate = new Date(gc.getTime().getTime()).toString().replaceAll("-", "");
				customDateLayout.setVisibility(View.GONE);
				break;
			}
			case 1: {
				// Month minus one on the same day of month; e.g. from March 31 the day is
				// clamped to the last day of February.
				gc.add(GregorianCalendar.MONTH, -1);
				startDate = new Date(gc.getTime().getTime()).toString().replaceAll("-", "");
				customDateLayout.setVisibility(View.GONE);
				break;
			}
			case 2: {
				// Three months back on the same day of the month, using the same day clamping as
				// case 1.
				gc.add(GregorianCalendar.MONTH, -3);
				startDate = new Date(gc.getTime().getTime()).toString().replaceAll("-", "");
				customDateLayout.setVisibility(View.GONE);
				break;
			}
			case 3: {
				// Adds (1 - day of month), which moves to the 1st of the current month: on day 17
				// it adds -16. The custom range therefore starts on the 1st and ends today, and
				// both values are shown for editing.
				gc.add(GregorianCalendar.DAY_OF_MONTH, -gc.get(GregorianCalendar.DAY_OF_MONTH) + 1);
				startDate = new Date(gc.getTime().getTime()).toString().replaceAll("-", "");
				customDateLayout.setVisibility(View.VISIBLE);
				startDateText.setText(startDate);
				endDateText.setText(endDate);
				break;
			}
			default:
				break;
		}

	}

	/**
	 * 计算两个日期之间相差的天数
	 * @param smdate
	 * @param bdate
	 * @return
	 */
	private int daysBetween(String smdate, String bdate) {
		// Parses both yyyyMMdd strings to local midnights and returns the whole days between them.
		// If a string fails to parse, its calendar keeps the current time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(sdf.parse(smdate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Calendar cal1 = Calendar.getInstance();
		try {
			cal1.setTime(sdf.parse(bdate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		long time1 = cal1.getTimeInMillis();
		long time2 = cal.getTimeInMillis();
		// 1000*3600*24 = 86,400,000 ms per day, which fits in an int. Two dates ten days apart
		// give 864,000,000 / 86,400,000 = 10. Division truncates toward zero.
		long between_days=(time1-time2)/(1000*3600*24);
		return Integer.valueOf(new Long(between_days).intValue());
	}
}
