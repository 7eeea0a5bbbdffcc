/*
 * Takes the transfer amount for the account and sub-account chosen on TransferDzhMainActivity and
 * offers two ways to continue. transferData is the map received under "intentdata", and both ways
 * write "amount" and "isinputaccno" into it before passing it on. The confirm button sends an
 * NDZH03 request. When the reply has status "01", feeQueryCallback copies the fee and payee fields
 * into transferData and opens TransferDzhConCardActivity. The next button opens
 * TransferDzhInputAccountActivity, where the payee account is typed in.
 */
package com.symetor.transfer.dzh;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferDzhInputAmountActivity extends CcbBaseAct {
	private TextView accountNoView = null;
	private TextView curDescView = null;
	private Button confirmButton;
	private Button nextButton;
	private EditText amountInput;
	private Button fillAllButton;
	private TextView allAmountView;
	private TextView amountHintView;
	private HashMap<String, String> transferData; // 暂存的转账信息
	/**
	 * Assigned near the end of onCreate. The confirm listener reads this field only when it is
	 * clicked, so the callback is in place by then.
	 */
	private EbsBaseHandler feeQueryCallback = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_dzh_input_amount);

		// Unchecked cast. The extra must be the HashMap that TransferDzhMainActivity puts under
		// "intentdata", with keys such as specialFlag, ckFlag, accNoShow, curDesc and allAmount.
		// If the extra is absent, the get calls below are made on null.
		transferData = (HashMap<String, String>) getIntent()
				.getSerializableExtra("intentdata");
		initTitle();
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		// Only "0" and "1" change the confirm button here; any other value leaves it as it is. The
		// ButtonValidationBinder set up further down also sets its enabled state.
		if ("0".equals(transferData.get("specialFlag")))
			confirmButton.setEnabled(true);
		if ("1".equals(transferData.get("specialFlag")))
			confirmButton.setEnabled(false);
		allAmountView = (TextView) findViewById(R.id.dzh_all_amount);
		nextButton = (Button) findViewById(R.id.btn_next);
		amountHintView = (TextView) findViewById(R.id.tv_amount_hint);
		accountNoView = (TextView) findViewById(R.id.tv_account_no);
		curDescView = (TextView) findViewById(R.id.tv_cur_desc);
		amountInput = (EditText) findViewById(R.id.et_amount);
		accountNoView.setText(transferData.get("accNoShow"));
		curDescView.setText(transferData.get("curDesc"));
		// Shows the total formatted by AppHelper.formatMoney. The fill-all button copies this
		// formatted text, not the raw allAmount value.
		allAmountView.setText(AppHelper
				.formatMoney(transferData.get("allAmount")));

		// Tapping the hint moves focus to the amount field.
		amountHintView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.enableFocus(findViewById(R.id.et_amount));

			}
		});

		// 确定按钮
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String amountText = ((EditText) findViewById(R.id.et_amount))
						.getText().toString();
				// Only an empty string is rejected here. Text that does not parse is caught below,
				// when formatTwoDecimals throws NumberFormatException.
				if ("".equals(amountText)) {
					RequestHelper.showMessageDialog(null,
							RequestHelper.getString2(R.string.please_input_amount));
				} else {
					// The raw text is kept in transferData for later screens, while the request
					// gets the two-decimal form.
					transferData.put("amount", amountInput.getText()
							.toString()); // 转出金额
					// "0" marks this confirm path; the next button stores "1".
					transferData.put("isinputaccno", "0"); // 转入方式
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("txCode", "NDZH03");
					params.put("accName", transferData.get("accName"));
					params.put("accNo", transferData.get("accNo"));
					params.put("accType", transferData.get("accType"));
					params.put("accName", transferData.get("accName"));
					try {
						params.put("amount", AppHelper
								.formatTwoDecimals(amountInput.getText()
										.toString()));
					} catch (NumberFormatException e) {
						RequestHelper.showMessageDialog(null, "金额输入有误");
						return;
					}
					// These request keys differ from the map keys they read: bbRanchCode takes
					// accBBranchCode, and subPeridCode takes subPeriodCode.
					params.put("bbRanchCode", transferData.get("accBBranchCode"));
					params.put("bRanchCode", transferData.get("bRanchCode"));
					params.put("curFlag", transferData.get("curFlag"));
					params.put("subPeridCode", transferData.get("subPeriodCode"));
					params.put("subSavingCode", transferData.get("subSavingCode"));

					// The id "id1" must match the id that feeQueryCallback passes to
					// findTransactionJson.
					params.put("id", "id1");
					RequestHelper.sendRequest(TransferDzhInputAmountActivity.this,
							feeQueryCallback, params);
				}
			}
		});

		// /////////////////////////next button
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String amountText = ((EditText) findViewById(R.id.et_amount))
						.getText().toString();
				if ("".equals(amountText)) {
					RequestHelper.showMessageDialog(null,
							RequestHelper.getString2(R.string.please_input_amount));
				} else {
					Intent intent = new Intent();
					// Called only to check that the text parses. Its result is discarded, and the
					// raw text is what gets stored.
					try {
						AppHelper.formatTwoDecimals(amountInput.getText()
								.toString());
					} catch (NumberFormatException e) {
						RequestHelper.showMessageDialog(null, "金额输入有误");
						return;
					}

					transferData.put("amount", amountInput.getText()
							.toString());
					intent.putExtra("intentdata", transferData);
					// Next path: the payee account is typed on TransferDzhInputAccountActivity.
					transferData.put("isinputaccno", "1");
					intent.setClass(TransferDzhInputAmountActivity.this,
							TransferDzhInputAccountActivity.class);
					startActivity(intent);
				}
			}
		});
		// Both buttons start disabled and are bound to the amount field through the binder.
		ButtonValidationBinder binder = new ButtonValidationBinder();
		binder.setButtonEnabled(confirmButton, false);
		binder.bindEditText(amountInput, confirmButton);
		binder.setButtonEnabled(nextButton, false);
		binder.bindEditText(amountInput, nextButton);

		amountInput = (EditText) findViewById(R.id.et_amount);
		InputControl inputControl = new InputControl(15, false, false, false, true,
				false, CharLayer.DIG);
		SecureKeyboard.attach(amountInput, null, inputControl);
		fillAllButton = (Button) findViewById(R.id.btn_fill_all);

		// Fill-all is offered only when the chosen sub-account row came with ckFlag "1".
		if ("1".equals(transferData.get("ckFlag")))
			fillAllButton.setVisibility(View.VISIBLE);
		else
			fillAllButton.setVisibility(View.GONE);
		fillAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String allAmount = allAmountView.getText().toString();
				// An empty total is skipped, so the field is never cleared by this button.
				if (!TextUtils.isEmpty(allAmount))
					amountInput.setText(allAmount);
			}
		});
		feeQueryCallback = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json)
					throws JSONException {
				if (json != null) {
					JSONObject trans = CommonUtils.findTransactionJson(
							"NDZH03", "id1", json.getJSONArray("response"));// 根据交易码和id从response数组中取出对应的json对象
					JSONObject result = trans.getJSONObject("result");
					// Status "01" means success. The payee fields are stored under the in-prefixed
					// keys inaccName, inaccNo and insBankName, which TransferDzhSuccessActivity
					// reads for its SMS step.
					if ("01".equals(trans.getString("status"))) {
						transferData.put("infee", result.getString("fee")); // 手续费
						transferData.put("insBankName",
								result.getString("sBankName")); // 收款方开户行
						transferData.put("inaccNo", result.getString("accNo")); // 收款方账号
						transferData.put("inaccName",
								result.getString("accName")); // 收款方姓名
						transferData.put("infeeTag", result.getString("feeTag")); // 手续费形式
						if (result.has("secFlag"))
							transferData.put("secFlag",
									result.getString("secFlag")); // 是否需要安全认证
						else
							// 不需要安全认证时取默认空值
							transferData.put("secFlag", "");

						transferData.put("inAccBBranchCode",
								result.getString("inAccBBranchCode"));
						Intent intent = new Intent(
								TransferDzhInputAmountActivity.this,
								TransferDzhConCardActivity.class);
						intent.putExtra("intentdata", transferData);
						startActivity(intent);
					} else {
						// Any other status shows the result through the error dialog, and no
						// screen is opened.
						RequestHelper.showErrorDialog(result);
					}
				}
			}
		};
	}

	private void initTitle() {
		this.useDefaultTitle(
				RequestHelper.getString2(R.string.transfer_dzh_activity_title),
				false, true);
	}
}
