package com.symetor.myacc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.creditcar.cash_installments.CashInstallmentApi;
import com.symetor.myacc.details.MyCalendarActivity;
import com.symetor.utils.AppHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他行账户明细：按近一周、近一月或自定义日期（MyCalendarActivity）查询（SJ4563）
 */
public class OtherAccountDetailView extends CcbBaseAct implements View.OnClickListener {

	/** 自定义日期按钮，日历页面确定后由 setBottomButton 更新文字 */
	private static Button bottomButton;

	private CashInstallmentApi api = new CashInstallmentApi();
	private String custNo;
	private String accNo;
	private String startDate;
	private String endDate;
	private ListView recordList;
	private TextView emptyText;

	public static void setBottomButton(String text) {
		if (bottomButton != null) {
			bottomButton.setText(text);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myacc_other_account_detail);
		mContext = this;
		useDefaultTitle("他行账户明细", false, true);

		custNo = getIntent().getStringExtra("custNo");
		accNo = getIntent().getStringExtra("accNo");
		((TextView) findViewById(R.id.other_detail_account)).setText(
				getIntent().getStringExtra("bankName") + " " + AppHelper.maskMiddleDigits(accNo));
		recordList = (ListView) findViewById(R.id.other_detail_list);
		emptyText = (TextView) findViewById(R.id.other_detail_empty);
		findViewById(R.id.other_detail_week).setOnClickListener(this);
		findViewById(R.id.other_detail_month).setOnClickListener(this);
		bottomButton = (Button) findViewById(R.id.other_detail_custom);
		bottomButton.setOnClickListener(this);

		setRangeDays(7);
	}

	@Override
	public void onStartConn() {
		queryRecords();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.other_detail_week) {
			setRangeDays(7);
			queryRecords();
		} else if (v.getId() == R.id.other_detail_month) {
			setRangeDays(30);
			queryRecords();
		} else if (v.getId() == R.id.other_detail_custom) {
			Intent intent = new Intent(mContext, MyCalendarActivity.class);
			intent.putExtra("extra", "otherAcc");
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 日历页面以结果码 1 返回 "starTime"、"stopTime"，格式 yyyy-MM-dd
		if (resultCode == 1 && data != null) {
			String start = data.getStringExtra("starTime").replace("-", "");
			String stop = data.getStringExtra("stopTime").replace("-", "");
			if (start.compareTo(stop) > 0) {
				AppHelper.showWarningDialog(mContext, "结束日期应晚于开始日期");
				return;
			}
			startDate = start;
			endDate = stop;
			queryRecords();
		}
	}

	private void setRangeDays(int days) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		endDate = format.format(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		startDate = format.format(calendar.getTime());
	}

	private void queryRecords() {
		EbsBaseHandler handler = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean success = json.optBoolean("SUCCESS");
				if (!success) {
					handleDefaultErr(json);
				} else {
					List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
					JSONArray records = json.optJSONArray("Arraylist");
					if (records != null) {
						for (int i = 0; i < records.length(); i++) {
							JSONObject record = records.getJSONObject(i);
							Map<String, String> row = new HashMap<String, String>();
							String direction = "01".equals(record.optString("Setl_Drc_Cd")) ? "转入" : "转出";
							row.put("title", AppHelper.formatDateSlashes(record.optString("Dtl_Dt").replace("-", ""))
									+ " " + direction);
							row.put("amount", AppHelper.formatMoney(record.optString("TxnAmt")) + "元");
							rows.add(row);
						}
					}
					recordList.setAdapter(new SimpleAdapter(mContext, rows, android.R.layout.simple_list_item_2,
							new String[] { "title", "amount" }, new int[] { android.R.id.text1, android.R.id.text2 }));
					emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
				}
				doAfter200(success);
			}
		};
		api.queryTransferHistory(this, custNo, accNo, "", startDate, endDate, "", "1", handler);
	}
}
