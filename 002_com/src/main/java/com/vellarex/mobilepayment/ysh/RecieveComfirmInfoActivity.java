/*
 * Shows the chosen bill for a last check and submits it as a collection request. bindViews fills
 * the labels from intent extras built by RecieveFillInfoActivity and stamps today's date. The OK
 * button gathers the same extras plus the typed remark into a field map, shows a loading indicator
 * and hands the map to RequestManager.collect, whose success callback writes the returned fee and
 * shows the amount and serial number.
 */
package com.vellarex.mobilepayment.ysh;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.mobilepayment.ysh.request.RequestManager;
import com.vellarex.mobilepayment.ysh.util.AppLogger;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 确认页面
 */
public class RecieveComfirmInfoActivity extends BaseActivity {

	/**
	 * Display-only labels filled once in bindViews, except feeView, which is set from the server
	 * reply.
	 */
	private TextView paySumView,payerView,payContentView,barNumberView,barTimesView,feeView,dateView,mentionView;

	private EditText remarkInput;
	
	Context context = this;
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recieve_confirm);
		try {
			initTitleBar("收银台",null);
			bindViews();
		} catch (Exception e) {
			// Setup failures are logged as a warning and the screen stays open.
			AppLogger.warn("RecieveComfirmInfoActivity", "异常信息："+e.getStackTrace());
		}
	}
	
	private void bindViews() {
		barNumberView = (TextView) findViewById(R.id.ysh_recieve_confirm_info_bar_number);
		barTimesView = (TextView) findViewById(R.id.ysh_recieve_confirm_info_bar_times);
		paySumView = (TextView) findViewById(R.id.ysh_recieve_confirm_info_pay_sum);
		barNumberView = (TextView) findViewById(R.id.ysh_recieve_confirm_info_bar_number);
		payContentView = (TextView) findViewById(R.id.ysh_recieve_confirm_info_pay_content);
		mentionView = (TextView) findViewById(R.id.ysh_recieve_confirm_info_mention);
		dateView = (TextView) findViewById(R.id.ysh_recieve_confirm_info_date);
		payerView = (TextView) findViewById(R.id.ysh_recieve_confirm_info_payer);
		feeView = (TextView) findViewById(R.id.ysh_recieve_confirm_info_fee);
		remarkInput = (EditText) findViewById(R.id.ysh_recieve_confirm_info_text);
		// barNumber, barTimes, paySum, payContent and mention come from the record picked on the
		// fill page; payer comes from the first page's phone input.
		barNumberView.setText(getIntent().getStringExtra("barNumber"));
		barTimesView.setText(getIntent().getStringExtra("barTimes"));
		paySumView.setText(getIntent().getStringExtra("paySum"));
		payContentView.setText(getIntent().getStringExtra("payContent"));
		mentionView.setText(getIntent().getStringExtra("mention"));
		payerView.setText(getIntent().getStringExtra("payer"));
		// The date comes from the device clock at bind time, formatted as four-digit year, month
		// and day joined by hyphens.
		dateView.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	/* (non-Javadoc)
	 * @see com.vellarex.mobilepayment.ysh.BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int vid = v.getId();
		
		// Cancel has no action in this method.
		if(vid == R.id.ysh_recieve_confirm_info_button_cancel){
			
		}else if(vid == R.id.ysh_recieve_confirm_info_button_ok){
			// 收款交给服务端，成功后确认即返回
			Map<String, String> fields = new HashMap<String, String>();
			// Keys map the extras onto request field names: content is the first page's chosen
			// content, while payContent and paySum come from the period record picked on the fill
			// page.
			fields.put("BUSN_TYPE", getIntent().getStringExtra("businessType"));
			fields.put("PAYER", getIntent().getStringExtra("payer"));
			fields.put("BUSN_CONTENT", getIntent().getStringExtra("content"));
			fields.put("PAY_CONTENT", getIntent().getStringExtra("payContent"));
			fields.put("BAR_NUMBER", getIntent().getStringExtra("barNumber"));
			fields.put("BAR_TIMES", getIntent().getStringExtra("barTimes"));
			fields.put("AMOUNT", getIntent().getStringExtra("paySum"));
			// The remark is the only field read from this screen, trimmed of surrounding spaces.
			fields.put("REMARK", remarkInput.getText().toString().trim());
			// Loading is shown before the request is sent and hidden again in onFinish.
			ToastUtil.showLoading();
			RequestManager.getInstance().collect(fields, new FrameworkCallbacks.ResponseCallback<JSONObject>() {
				@Override
				protected void onSuccess(JSONObject reply) {
					// Reply fields are read with optString, so a missing FEE, AMT or FLOWNO shows
					// as an empty string rather than throwing.
					feeView.setText(reply.optString("FEE"));
					showMessageDialog(String.format("收款成功\n金额：%s元\n流水号：%s", reply.optString("AMT"),
							reply.optString("FLOWNO")), true);
				}

				@Override
				protected void onFinish() {
					ToastUtil.hideLoading();
				}
			});
		}
	}

}
