/*
 * Supplies one year's month buttons to a report grid and handles their clicks. A click shows a
 * loading dialog, records the month, builds the report address with ReportRequests.buildReportUrl
 * and starts checkReportReady, which answers on handler with 1, 0 or 2. The handler closes the
 * loading dialog and then does one of three things: opens the report full screen, explains in the
 * timed wait dialog why no report exists and greys out the clicked button, or reports a network
 * problem. selectedMonth, reportUrl and selectedButton carry a click's state to that reply, so a
 * later click overwrites them.
 */
package com.symetor.consumption_report;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.symetor.base.CcbApplication;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.mobile_ccbwebview.WebViewLauncher;
import com.brinolin.main.R;

import java.util.ArrayList;

/**
 * 消费报告 各月份（GridView）
 *
 */
public class ReportMonthAdapter extends BaseAdapter {
	private String selectedMonth;
	private ReportWaitDialog waitDialog;
	
	private ArrayList<String> months;
	private String year;
	
	private String reportUrl; // 消费报告的请求url
	private Button selectedButton; // 被点击的按钮
	
	private Context context;
	
	private Dialog loadingDialog;
	
	// 构造函数
	public ReportMonthAdapter(Context context, ArrayList<String> months, String year) {
		this.context = context;
		this.months = months;
		this.year = year;
		// The wait dialog is built on the application's current context rather than the one passed
		// in, and it closes itself after 2000 ms.
		waitDialog = new ReportWaitDialog(CcbApplication.jsonResults().currentContext);
		waitDialog.setDelay(2000);
	}
	@Override
	public int getCount() {
		return months.size();
	}

	@Override
	public Object getItem(int position) {
		return months.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ebs_consumption_report_month_griditem, null);
		}
		Button button = (Button) convertView.findViewById(R.id.month_btn);
		button.setText(months.get(position) + "月");
		// The listener is replaced on every bind, so a recycled view always acts for its current
		// position.
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.debug("ABC:=============== " + position + " ==============");
				loadingDialog = DialogUtil.createLoadingDialog(CcbApplication.jsonResults().currentContext);
				loadingDialog.show();
				selectedMonth = months.get(position);
				reportUrl = ReportRequests.buildReportUrl(year, selectedMonth);
				
				// 请求 判断文件是否存在
				ReportRequests.checkReportReady(handler, reportUrl);
				
				selectedButton = (Button) v;
			}
		});
		
		// 生成小于2015年10月的按钮为不可用，灰色
		if (Integer.valueOf(year) < minYear || (Integer.valueOf(year) == minYear && Integer.valueOf(months.get(position)) < minMonth) ) {
				button.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
				button.setClickable(false);
		}
		
		return convertView;
	}

	private int minYear = 2015; // 可查询报告的最早年份
	private int minMonth = 10; // 最早年份中可查询报告的最早月份
	
	/**
	 * Created without a Looper, so it handles messages on the thread that built the adapter, even
	 * though checkReportReady sends them from a worker thread.
	 */
	private Handler handler = new Handler() { // 接收是否生成好消费报告的文件
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (what == 1) { // 文件存在 开始跳转到消费报告页面
				WebViewLauncher instance = new WebViewLauncher(context);
				instance.setTitle("消费报告");
				instance.openUrlFullScreen(reportUrl, false, false, true, false);
				
			} else if (what == 0) { // 文件不存在 
				// True only for the first month of a list that runs down to 1, that is, the most
				// recent finished month. For example, with the list 3, 2, 1, the size 3 matches
				// "3". In that case the report may simply not be ready yet; any other month is
				// treated as not subscribed.
				if (selectedMonth.equals(months.get(0)) && selectedMonth.equals(String.valueOf(months.size()))) {
				// 所选月份为该年列表中最近的月份
					if ("12".equals(selectedMonth)) {
						// For month 12, the retry hint points to month 1 of the next year.
						int showYear = Integer.valueOf(year) + 1; 
						waitDialog.setMessage(year + "年" + selectedMonth + "月报告未生成，请在" + showYear  + "年" + "1月10号后再试");
						waitDialog.show();
					} else {
						int showMonth = Integer.valueOf(selectedMonth) + 1; 
						waitDialog.setMessage(year + "年" + selectedMonth + "月报告未生成，请在" + showMonth  + "月" + "10号后再试！");
						waitDialog.show();
					}
				} else {
					waitDialog.setMessage(year + "年" + selectedMonth + "月报告未订阅！");
					waitDialog.show();
				}
					
				selectedButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
				selectedButton.setClickable(false);
				
			} else if (what == 2) { // 网络异常
				waitDialog.setMessage("您的网络不给力，请稍后重试");
				waitDialog.show();
			}
		};
	};
}
