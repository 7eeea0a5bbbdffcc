package com.symetor.account.eaccount.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * e账户定期转账录入：选择存期、输入金额后进入确认页（NEDZH3）
 */
public class EAccountTransferDzhInputAct extends CcbBaseAct {

	/** 存期名称及代码（整存整取） */
	private static final String[] PERIOD_NAMES = { "三个月", "六个月", "一年", "二年", "三年", "五年" };
	private static final String[] PERIOD_CODES = { "03", "06", "12", "24", "36", "60" };
	private static final String SAVING_CODE = "01";

	private TextView accountText;
	private EditText amountEdit;
	private Spinner periodSpinner;
	private JSONObject account;

	private RequestInfo accountRequest = new RequestInfo();
	private EbsBaseHandler accountCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			boolean success = !json.toString().contains("errCode");
			if (!success) {
				handleDefaultErr(json);
			} else {
				JSONObject result = ((JSONObject) json.getJSONArray("response").get(0)).getJSONObject("result");
				JSONArray accList = result.optJSONArray("accList");
				if (accList != null && accList.length() > 0) {
					account = accList.getJSONObject(0);
					accountText.setText(AppHelper.maskMiddleDigits(account.optString("accNo")));
				} else {
					AppHelper.showWarningDialog(mContext, "您还没有e账户");
				}
			}
			doAfter200(success);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eaccount_transfer_dzh_input);
		mContext = this;
		super.useDefaultTitle("定期转账", false, true);

		accountText = (TextView) findViewById(R.id.eacc_dzh_account);
		amountEdit = (EditText) findViewById(R.id.eacc_dzh_amount);
		periodSpinner = (Spinner) findViewById(R.id.eacc_dzh_period);
		ArrayAdapter<String> periodAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, PERIOD_NAMES);
		periodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		periodSpinner.setAdapter(periodAdapter);

		Button nextButton = (Button) findViewById(R.id.eacc_dzh_next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goConfirm();
			}
		});
	}

	@Override
	public void onStartConn() {
		accountRequest.handler = accountCallback;
		accountRequest.parserClass = CommonOperation.class.getName();
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NP0001");
		body.put("type", "12");
		accountRequest.body = body;
		RequestQueue.getInstance().submit((Object) accountRequest);
	}

	private void goConfirm() {
		if (account == null) {
			AppHelper.showWarningDialog(mContext, "您还没有e账户");
			return;
		}
		String amount = amountEdit.getText().toString().trim();
		if (amount.length() == 0) {
			AppHelper.showWarningDialog(mContext, "请输入转账金额");
			return;
		}
		try {
			if (Double.parseDouble(amount) <= 0) {
				AppHelper.showWarningDialog(mContext, "转账金额必须大于0");
				return;
			}
		} catch (NumberFormatException e) {
			AppHelper.showWarningDialog(mContext, "金额输入有误");
			return;
		}
		int period = periodSpinner.getSelectedItemPosition();

		ParceableMap dataToSend = new ParceableMap();
		dataToSend.putValue("transType", "1");
		dataToSend.putValue("accNo", account.optString("accNo"));
		dataToSend.putValue("accName", account.optString("accName"));
		dataToSend.putValue("accType", account.optString("accType"));
		dataToSend.putValue("bRanchCode", account.optString("accBranchCode"));
		dataToSend.putValue("bbRanchCode", account.optString("accBBranchCode"));
		dataToSend.putValue("curFlag", "01");
		dataToSend.putValue("amount", AppHelper.formatTwoDecimals(amount));
		dataToSend.putValue("subSavingCode", SAVING_CODE);
		dataToSend.putValue("subPeriodCode", PERIOD_CODES[period]);
		Logger.info("传递数据:\n" + dataToSend.toString());

		Bundle extras = new Bundle();
		extras.putParcelable("data_to_send", dataToSend);
		Intent it = new Intent(mContext, EAccountTransferDzhConfirmAct.class);
		it.putExtra("extra", extras);
		startActivity(it);
	}
}
