/*
 * Shows the on/off switch for monthly spending reports and, when it is on, month grids for the
 * current and previous year whose cells open each report. onCreate builds the month lists and the
 * grids. onStartConn then queries the switch with function code "1", and reportJsonListener stores
 * the returned flag in switchFlag, redraws the layouts and, when the flag is "1", clicks the
 * newest month after a delay. Tapping the switch sets switchFlag at once and sends code "2" or
 * "3"; switchJsonListener flips switchFlag and the toggle back if that request fails.
 */
package com.symetor.consumption_report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.R;
import com.symetor.common.http.HttpResult;
import com.symetor.common.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费报告主页面
 *
 */
public class ConsumptionReportMainActivity extends CcbBaseAct {
	private ImageView arrowView;
	
	private ToggleButton reportSwitch ;
	
	private LinearLayout currentYearLayout;
	private LinearLayout previousYearLayout;
	
	private TextView currentYearText;
	private TextView previousYearText;
	
	private GridView currentYearGrid;
	private GridView previousYearGrid;
	
	private ArrayList<String> currentYearMonths;
	private ArrayList<String> previousYearMonths;
	
	private int year;
	private int month;
	
	private String switchFlag ; // 开关标识 0：关闭  1：开启
	
	// 请求消费报告信息的监听
	private EbsBaseHandler reportJsonListener = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject response) throws JSONException {
			// A reply counts as an error when its JSON text contains errCode anywhere. Otherwise
			// the flag is read from result in the first element of the response array.
			if (response.toString().contains("errCode")) {
				handleDefaultErr(response);
			} else {
					
				JSONArray response2 = response.getJSONArray("response");
				JSONObject jsonObj = (JSONObject) response2.get(0);
				JSONObject res = jsonObj.getJSONObject("result");
				
				switchFlag = res.getString("flag");
				
				updateSwitchState();
				
			}
			// doAfter200 is called on error as well; the jump below runs only when the query
			// succeeded.
			doAfter200(!response.toString().contains("errCode") );
			
			if (!response.toString().contains("errCode") && "1".equals(switchFlag)) { // 根据开关状态进行自动跳转
				// 延迟后自动跳转
				currentYearGrid.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Clicks the first cell of a grid, which holds the latest month because
						// the lists run downward. When month is 0 the current-year grid is empty,
						// so the previous-year grid is used instead.
						if (month == 0) {
							previousYearGrid.getChildAt(0).performClick();
						} else {
							currentYearGrid.getChildAt(0).performClick();
						}
					}
				}, 800);
			}
		}
	};
	
	// 开关状态发生改变后的回调函数
	private EbsBaseHandler switchJsonListener = new EbsBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject response) throws JSONException {
			if (response.toString().contains("errCode")) {
				// switchFlag already holds the value the user just chose, so both it and the
				// toggle are set back to the other value.
				if ("1".equals(switchFlag)) { // 设置失败后将开关恢复到原状态
					switchFlag = "0";
					reportSwitch.setChecked(false);
				} else {
					switchFlag = "1";
					reportSwitch.setChecked(true);
				} 
				
				handleDefaultErr(response);
			} else {
				updateSwitchState();
			}
		}
		
		@Override
		protected void handleConnException(HttpResult e) {
			super.handleConnException(e);
			// Applies the same rollback when the request cannot connect.
			if ("1".equals(switchFlag)) { // 设置失败后将开关恢复到原状态
				switchFlag = "0";
				reportSwitch.setChecked(false);
			} else {
				switchFlag = "1";
				reportSwitch.setChecked(true);
			} 
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebs_consumption_report_main);
		isAutoChangeBg = false;
		// initDate must run before initViews, which hands the month lists to the adapters.
		initDate();
		initTitle();
		initViews();
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		super.useDefaultTitle("消费报告", false, true);
		findViewById(R.id.ccb_title_right_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish(null);
			}
		});
	}

	/**
	 * 初始化 查询近两年月份的数据
	 */
	private void initDate() {
		year = Calendar.getInstance().get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so month equals the number of months already finished this
		// year. For example, in April month is 3: the current year lists 3, 2, 1 and the previous
		// year lists 12 down to 4. When month is 0, the current-year list is empty and the
		// previous year lists all twelve months.
		month = Calendar.getInstance().get(Calendar.MONTH);
		
		currentYearMonths = new ArrayList<String>();
		previousYearMonths = new ArrayList<String>();
		for (int i = month; i > 0; i--) {
			currentYearMonths.add(String.valueOf(i));
		}
		for (int i = 12; i > month; i--) {
			previousYearMonths.add(String.valueOf(i));
		}
	}
	/**
	 * 初始化ui组件
	 */
	private void initViews() {
		arrowView = (ImageView) findViewById(R.id.function_arrow);
		reportSwitch = (ToggleButton) findViewById(R.id.report_switch);
		
		currentYearLayout = (LinearLayout) findViewById(R.id.current_year_layout);
		previousYearLayout = (LinearLayout) findViewById(R.id.previous_year_layout);
		
		currentYearText = (TextView) findViewById(R.id.current_year_text);
		previousYearText = (TextView) findViewById(R.id.previous_year_text);
		
		currentYearGrid = (GridView) findViewById(R.id.current_year_gridview);
		previousYearGrid = (GridView) findViewById(R.id.previous_year_gridview);
		
		// Each grid gets its own adapter, bound to its year as text.
		ReportMonthAdapter adapter1 = new ReportMonthAdapter(this, currentYearMonths, String.valueOf(year));
		currentYearGrid.setAdapter(adapter1);
		currentYearText.setText(String.valueOf(year) + "年");
		
		ReportMonthAdapter adapter2 = new ReportMonthAdapter(this, previousYearMonths, String.valueOf(year - 1));
		previousYearGrid.setAdapter(adapter2);
		previousYearText.setText(String.valueOf(year - 1) + "年");
		
		arrowView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		reportSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The toggle has already changed state when the click arrives, so isChecked gives
				// the new choice.
				if (reportSwitch.isChecked()) { // 开启
					switchFlag = "1";
					ReportRequests.requestReport(switchJsonListener,"2");
					
				} else {
					switchFlag = "0";
					ReportRequests.requestReport(switchJsonListener,"3");
				}
			}
		});
	}
	
	@Override
	public void onStartConn() {
		// 加载完页面开始联网查询开关的状态
		ReportRequests.requestReport(reportJsonListener, "1");
	}
	
	/**
	 * 查询到开关的状态后动态设置界面布局
	 */
	private void updateSwitchState() {
		// When the switch is on, the current-year block is hidden only when month is 0, because
		// its month list is then empty.
		if ("1".equals(switchFlag)) { // 当前状态是开启
			// 设置开关按钮的状态
			reportSwitch.setChecked(true);
			currentYearLayout.setVisibility(View.VISIBLE);
			previousYearLayout.setVisibility(View.VISIBLE);
			
			if (month != 0) {
				currentYearLayout.setVisibility(View.VISIBLE);
			} else {
				currentYearLayout.setVisibility(View.GONE);
			}
		
		} else {
			// 设置开关按钮的状态
			reportSwitch.setChecked(false);
			
			currentYearLayout.setVisibility(View.GONE);
			previousYearLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(getClass().getName() + "::onActivityResult::requestCode="
				+ requestCode + ",responseCode" + resultCode);
		// After a screen started with request code 0xff00 returns RESULT_OK, the switch state is
		// queried again, which can trigger the automatic click again.
		if(resultCode==Activity.RESULT_OK&& requestCode ==0xff00){ // 返回本页后重新查询开关状态
			ReportRequests.requestReport(reportJsonListener, "1");
		}
			
	}
}
