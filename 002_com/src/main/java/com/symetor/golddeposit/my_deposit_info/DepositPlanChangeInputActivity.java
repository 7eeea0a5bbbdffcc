package com.symetor.golddeposit.my_deposit_info;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.R;
import com.symetor.common.listener.ConfigStore;
import com.symetor.common.ui.DialogUtil;
import com.symetor.golddeposit.GoldDepositDialogs;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改定期积存计划：积存金额、是否续存、是否接收短信；成功后通知计划页刷新
 */
public class DepositPlanChangeInputActivity extends CcbBaseAct {

	private EditText amountEdit;
	private CheckBox autoExtendBox;
	private CheckBox receiveMsgBox;

	private String contractNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.golddeposit_deposit_plan_change_input);
		super.useDefaultTitle(getString(R.string.golddeposit_plan_change_title), false, true);
		initViews();
	}

	private void initViews() {
		Intent intent = getIntent();
		contractNo = intent.getStringExtra("contract_no");
		String usableBalance = intent.getStringExtra("usable_balance");

		TextView accountView = (TextView) findViewById(R.id.plan_change_account);
		if (GoldDepositDialogs.useCustomName) {
			accountView.setText(GoldDepositDialogs.customName);
		} else {
			accountView.setText(AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getStockCardCode()));
		}
		((TextView) findViewById(R.id.plan_change_contract_no)).setText(contractNo);
		((TextView) findViewById(R.id.plan_change_balance)).setText(
				AppHelper.isNullOrEmpty(usableBalance) ? " - - " : usableBalance + "元");

		amountEdit = (EditText) findViewById(R.id.plan_change_amount);
		amountEdit.setText(intent.getStringExtra("amount"));
		autoExtendBox = (CheckBox) findViewById(R.id.plan_change_auto_extend);
		autoExtendBox.setChecked(!"0".equals(intent.getStringExtra("auto_extend")));
		receiveMsgBox = (CheckBox) findViewById(R.id.plan_change_receive_msg);
		receiveMsgBox.setChecked(!"0".equals(intent.getStringExtra("receive_msg")));

		((Button) findViewById(R.id.plan_change_submit_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amount = amountEdit.getText().toString().trim();
				if (AppHelper.isNullOrEmpty(amount)) {
					GoldDepositDialogs.showWarningDialog(getString(R.string.golddeposit_amount_empty));
					return;
				}
				double value;
				try {
					value = Double.parseDouble(amount);
				} catch (NumberFormatException e) {
					value = 0;
				}
				if (value <= 0) {
					GoldDepositDialogs.showWarningDialog(getString(R.string.golddeposit_amount_invalid));
					return;
				}
				submitChange(amount);
			}
		});
	}

	/**
	 * 提交修改（SJ0559，FUN_CODE "2"）
	 */
	private void submitChange(final String amount) {
		final EbsBaseHandler changeCallback = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject object) throws JSONException {
				boolean success = object.getBoolean("SUCCESS");
				if (success) {
					sendBroadcast(new Intent("refresh_deposit_plan_broadcast"));
					DialogUtil.showDialog(CcbApplication.jsonResults().topActivity, false, null, null,
							getString(R.string.golddeposit_plan_change_success), null, null, "确定",
							new DialogUtil.DialogButtonListener() {
								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
									finish();
								}
							});
				} else {
					handleDefaultErr(object);
				}
				doAfter200(success);
			}
		};

		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getBranchId())) {
					paramsMap.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				}
				paramsMap.put("TXCODE", "SJ0559");
				paramsMap.put("FUN_CODE", "2");
				paramsMap.put("CONTRACT_NO", contractNo);
				paramsMap.put("STOCK_CARD_CODE", CcbApplication.jsonResults().getStockCardCode());
				paramsMap.put("PWD", "0x88");
				paramsMap.put("SEC_MKT_COD", "201");
				paramsMap.put("SEC_COD", "010001");
				paramsMap.put("STV_AMT", amount);
				paramsMap.put("TIME_LIMIT", "1");
				paramsMap.put("sfzq", autoExtendBox.isChecked() ? "1" : "0");
				paramsMap.put("setMobile", receiveMsgBox.isChecked() ? "1" : "0");
				paramsMap.put("VMOBILE", ConfigStore.getValueWithFlag("MOBILENO", true));
				AnnuitySmsHelper.sendRequest(DepositPlanChangeInputActivity.this, changeCallback, paramsMap, true,
						AnnuityUrls.url);
			}
		});
	}
}
