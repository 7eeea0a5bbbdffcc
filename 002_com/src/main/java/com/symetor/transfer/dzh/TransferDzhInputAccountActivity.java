/*
 * Collects the payee account number and name for a transfer, queries fee and security requirements
 * with NDZH04, and forwards everything to TransferDzhConCardActivity. The "intentdata" map from
 * the previous screen is carried through: queryFeeCallback adds the fee, bank name, payee and
 * security fields to it and passes the same map on as the extra. The payee can be typed in, with
 * digits spaced in groups of four, or picked through a popup whose two buttons open
 * PayeeListActV2. The picked payee returns through onResult, which fills both fields and bankCode
 * for the next submit.
 */
package com.symetor.transfer.dzh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ButtonPopup;
import com.symetor.biz.transfer.fast.PayeeListActV2;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.utils.CardNumberFormatter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferDzhInputAccountActivity extends CcbBaseAct {
	private EditText accountEdit;
	private Button nextButton;// 下一步按钮
	private HashMap<String, String> intentData;// intent携带的参数
	private EbsBaseHandler queryFeeCallback = null;// 查询手续费回调
	private Button lookupButton;// 收款人选择按钮
	private TextView clearAccountText;// 清除填充的卡号
	private TextView clearNameText;// 清除填充的户名
	private ButtonPopup payeeSelector = null;// 收款人列表选择框
	/**
	 * Starts as "1"; only the popup's first button sets it to "0", and nothing in this class sets
	 * it back.
	 */
	private String inAccTag = "1";// 是否是收款人
	/**
	 * Stays empty until onResult fills it from a picked payee; it is sent as inBBRanchCode.
	 */
	private String bankCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_dzh_input_account);
		TextAlignHelper.apply(this);
		intentData = (HashMap<String, String>) getIntent().getSerializableExtra(
				"intentdata");
		setupTitle();
		// mContext is what the payee popup is shown with.
		mContext = this;
		clearAccountText = (TextView) findViewById(R.id.btn_del1);
		SecureKeyboard.attach((EditText) findViewById(R.id.recvNo), null, null);
		clearAccountText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清除填充的卡号
				AppHelper.enableFocus(TransferDzhInputAccountActivity.this
						.findViewById(R.id.recvNo));
			}
		});
		clearNameText = (TextView) findViewById(R.id.btn_del4);
		clearNameText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清除填充的户名
				AppHelper.enableFocus(TransferDzhInputAccountActivity.this
						.findViewById(R.id.recvName));
			}
		});
		lookupButton = (Button) findViewById(R.id.moreIDLink);
		accountEdit = (EditText) findViewById(R.id.recvNo);
		// 卡号输入格式化
		CardNumberFormatter numberFormatter = new CardNumberFormatter();
		numberFormatter.addFormatter(accountEdit);
		setupPayeeSelector(lookupButton);
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Spaces are stripped before each check. An empty account or an empty name shows a
				// message, 16 to 19 digits submits directly, and any other length, such as 12,
				// opens a dialog whose listeners either re-enter or continue.
				if ("".equals(accountEdit.getText().toString()
						.replaceAll(" ", ""))) {
					RequestHelper.showMessageDialog(null,
							RequestHelper.getString2(R.string.dzh_input_account_empty));
				} else if ("".equals(((EditText) findViewById(R.id.recvName))
						.getText().toString())) {
					RequestHelper.showMessageDialog(null,
							RequestHelper.getString2(R.string.dzh_input_name_empty));
				} else if (accountEdit.getText().toString()
						.replaceAll(" ", "").length() >= 16
						&& accountEdit.getText().toString().replaceAll(" ", "")
								.length() <= 19) {
					submitTransfer();
				} else {
					DialogUtil
							.showDialog(
									CcbApplication.jsonResults().currentActivity,
									true,
									null,
									CcbApplication.jsonResults().currentActivity.getResources()
											.getDrawable(R.drawable.warning),
									"您输入的账号为"
											+ accountEdit.getText().toString()
													.replaceAll(" ", "") + "，请确认后提交。",
									"重新输入",
									new ReenterAccountListener(TransferDzhInputAccountActivity.this), "继续交易",
									new ContinueTransferListener(TransferDzhInputAccountActivity.this));
				}
			}
		});

		queryFeeCallback = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json)
					throws JSONException {
				// getString throws if any listed key is missing, so a success response must carry
				// all of them.
				if (json != null) {
					JSONArray responseArray = json.getJSONArray("response");
					JSONObject responseObject = CommonUtils
							.findTransactionJson("NDZH04", "id1",
									responseArray);
					JSONObject results = responseObject.getJSONObject("result");
					String status = responseObject.getString("status");
					if ("01".equals(status)) {
						intentData.put("infee", results.getString("fee"));
						intentData.put("insBankName",
								results.getString("sBankName"));
						// Payee number and name are read from the fields when the response
						// arrives, not from the request that was sent.
						intentData.put("inaccNo", accountEdit.getText()
								.toString().replaceAll(" ", ""));
						intentData.put("inaccName", ((EditText) findViewById(R.id.recvName))
								.getText().toString());
						intentData.put("infeeTag", results.getString("feeTag"));
						intentData
								.put("secFlag", results.getString("secFlag"));
						intentData
								.put("maxtime", results.getString("maxtime"));
						intentData.put("msgindex",
								results.getString("msgindex"));
						intentData.put("secFlow", results.getString("secFlow"));
						intentData.put("resentCount",
								results.getString("resentCount"));
						intentData.put("secMsg", results.getString("secMsg"));
						intentData.put("inAccTag", inAccTag);
						intentData.put("safeType",
								results.getString("safeType"));
						Intent intent = new Intent();
						intent.putExtra("intentdata", intentData);
						intent.setClass(TransferDzhInputAccountActivity.this,
								TransferDzhConCardActivity.class);
						startActivity(intent);
					} else {
						RequestHelper.showErrorDialog(results);
					}
				}
			}
		};
		// The next button starts disabled, and both input fields are bound to it.
		ButtonValidationBinder inputBinder = new ButtonValidationBinder();
		inputBinder.setButtonEnabled(nextButton, false);
		inputBinder.bindEditText((EditText) findViewById(R.id.recvName), nextButton);
		inputBinder.bindEditText(accountEdit, nextButton);
	}

	/**
	 * 提交
	 */
	void submitTransfer() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("txCode", "NDZH04");
		map.put("accName", intentData.get("accName"));
		map.put("accNo", intentData.get("accNo"));
		map.put("accType", intentData.get("accType"));
		map.put("inAccName", ((EditText) findViewById(R.id.recvName)).getText().toString());
		map.put("inAccNo", accountEdit.getText().toString().replaceAll(" ", ""));
		map.put("inBBRanchCode", bankCode);
		map.put("inAccTag", inAccTag);
		map.put("amount",
				AppHelper.formatTwoDecimals(intentData.get("amount")));
		map.put("bRanchCode", intentData.get("bRanchCode"));
		map.put("bbRanchCode", intentData.get("accBBranchCode"));
		map.put("curFlag", intentData.get("curFlag"));
		map.put("subPeridCode", intentData.get("subPeriodCode"));
		map.put("subSavingCode", intentData.get("subSavingCode"));
		map.put("id", "id1");
		// The fee response is handled by queryFeeCallback, which opens the confirmation screen.
		RequestHelper.sendRequest(TransferDzhInputAccountActivity.this,
				queryFeeCallback, map);
	}

	@Override
	public void onResult(Object data) {
		if (data != null) {
			// data must be an Intent carrying a "json" extra; a string without that extra changes
			// nothing.
			Intent inputAccountIntent = (Intent) data;
			String jsonString = inputAccountIntent.getStringExtra("json");
			if (jsonString != null) {
				Logger.debug("TransferFastInput::onResult" + jsonString);
				try {
					JSONObject inputAccountJson = new JSONObject(jsonString);
					String tmpAccNo = inputAccountJson.getString("inAccNo");
					// The same four-digit spacing as the confirmation screen, so the typed and
					// picked forms look alike.
					accountEdit.setText(tmpAccNo.replaceAll(
							"\\d{4}(?!$)", "$0 "));
					String tmpAccName = inputAccountJson
							.getString("inAccName");
					((EditText) findViewById(R.id.recvName)).setText(tmpAccName);
					// If a key is missing, fields set before the failing read keep their new
					// values; for example, a missing bankCode leaves the number and name filled
					// and bankCode unchanged.
					bankCode = inputAccountJson.getString("bankCode");
					inputAccountJson.getString("bankName");
				} catch (JSONException je) {
					Logger.debug(je.toString());
				}
			}
		}
	}

	private void setupTitle() {
		super.useDefaultTitle(
				RequestHelper.getString2(R.string.dzh_con_card_title), false, true);
	}

	private void setupPayeeSelector(final View root) {
		payeeSelector = new ButtonPopup();
		// The first button opens the list with flag "0" and marks the payee with inAccTag "0"; the
		// second opens it with flag "1" and leaves inAccTag as it is.
		payeeSelector.setPositiveButton(
				RequestHelper.getString2(R.string.dzh_payee_signed),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						payeeSelector.dismiss();
						Intent intent = new Intent(
								TransferDzhInputAccountActivity.this,
								PayeeListActV2.class);
						intent.putExtra("tranType", "4");
						intent.putExtra("flag", "0");
						intent.putExtra("outAcc", intentData.get("accNo"));
						TransferDzhInputAccountActivity.this
								.startActivity(intent);
						inAccTag = "0";
					}
				});

		payeeSelector.setNeutralButton(
				RequestHelper.getString2(R.string.dzh_payee_unsigned),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						payeeSelector.dismiss();
						Intent intent = new Intent(
								TransferDzhInputAccountActivity.this,
								PayeeListActV2.class);
						intent.putExtra("tranType", "4");
						intent.putExtra("flag", "1");
						intent.putExtra("outAcc", intentData.get("accNo"));
						TransferDzhInputAccountActivity.this
								.startActivity(intent);
					}
				});

		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is anchored to the view whose click opens it.
				payeeSelector.show(mContext, root);
			}
		});
	}
}
