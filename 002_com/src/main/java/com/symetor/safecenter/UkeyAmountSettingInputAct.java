/*
 * Lets the customer set, change or cancel two limits, a single amount and a daily cumulative
 * amount, which are checked against bank maxima. onStartConn calls queryLimits, which sends PTYD01
 * and, on a good response, stores the bank maxima and the customer's current limits in fields. It
 * then fills both secure-keyboard fields and the description, and shows the cancel button when
 * limits exist. Submit reads those fields and, after emptiness and range checks, calls
 * submitLimits with "0" when no limits were stored or "2" otherwise; cancel calls it with "1". A
 * successful PTYD02 response opens UkeyAmountSettingSuccessAct with that code, and
 * onActivityResult repeats the query or the last submit when a result comes back under the numbers
 * 100 or 200 that these requests pass to sendRequest.
 */
package com.symetor.safecenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.config.StringTable;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.ibank.YinPinInfoUtil;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：Ukey 验盾金额设置输入界面，处理取消与提交
 */
public class UkeyAmountSettingInputAct extends CcbBaseAct implements View.OnClickListener {

	private EditText singleLimitEdit = null, totalLimitEdit = null;
	private Button cancelButton = null, submitButton = null;
	/**
	 * Current customer limits as read by queryLimits. When both are empty, submit sends code 0
	 * instead of 2 and the cancel button stays hidden.
	 */
	private String singleLimit = "", totalLimit = "";
	/**
	 * Code of the last submitLimits call, kept so onActivityResult can resend the same operation.
	 */
	private String funCode;
	/**
	 * Bank maxima taken from the first ARRAY_BRPR entry with BRAN_TYPE "1". onClick compares the
	 * entered amounts against them.
	 */
	private String maxSingleLimit = null, maxTotalLimit = null;
	/**
	 * Equals the 100 that queryLimits passes to sendRequest; onActivityResult compares incoming
	 * request codes with it.
	 */
	private final int requestCode = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ukey_setting_input);
		initViews();
	}

	@Override
	public void onStartConn() {
		// The query fills the fields that onClick checks against, so submit depends on it having
		// completed.
		queryLimits();
	}

	private void initViews() {
		String title = getResources().getString(R.string.ukey_amount_setting_title);
		CcbApplication.jsonResults().bindTitle(title, this);
		super.useDefaultTitle(RequestHelper.getString2(R.string.ukey_amount_setting_title), false, false);
		singleLimitEdit = (EditText) findViewById(R.id.md_singleLimit);
		totalLimitEdit = (EditText) findViewById(R.id.md_totalLimit);
		cancelButton = (Button) findViewById(R.id.md_btn_cancel);
		submitButton = (Button) findViewById(R.id.md_btn_submit);
		// Both amount fields share one secure-keyboard configuration on the digit layer.
		InputControl inputControl = new InputControl(-1, false, false, false, true, false,
				CharLayer.DIG);
		SecureKeyboard.attach(singleLimitEdit, null, inputControl);
		SecureKeyboard.attach(totalLimitEdit, null, inputControl);
		TextAlignHelper.apply(this);
		ButtonValidationBinder binder = new ButtonValidationBinder();
		// Submit starts disabled; the binder then ties its enabled state to the contents of the
		// two fields.
		binder.setButtonEnabled(submitButton, false);
		binder.bindEditText(singleLimitEdit, submitButton);
		binder.bindEditText(totalLimitEdit, submitButton);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.md_btn_submit:
			String singleLimit = singleLimitEdit.getText().toString();
			String totalLimit = totalLimitEdit.getText().toString();
			// Emptiness is checked before parsing so that the message names the missing field;
			// when both are missing, the combined message is shown.
			if (TextUtils.isEmpty(singleLimit) && TextUtils.isEmpty(totalLimit)) {
				RequestHelper.showMessageDialog(null,
						"需输入单笔金额和日累计金额！");
				return;
			}
			if (TextUtils.isEmpty(singleLimit)) {
				RequestHelper.showMessageDialog(null, "需输入单笔金额！");
				return;
			}
			if (TextUtils.isEmpty(totalLimit)) {
				RequestHelper.showMessageDialog(null, "需输入日累计金额！");
				return;
			}

			// A field that fails to parse keeps 0.0 and is compared as zero.
			double singleMabJin = 0.0;
			double totalMabJin = 0.0;
			double bankSingleJin = 0.0;
			double bankSumJin = 0.0;
			try {
				singleMabJin = Double.parseDouble(singleLimit);
			} catch (NumberFormatException e) {
			}
			try {
				totalMabJin = Double.parseDouble(totalLimit);
			} catch (NumberFormatException e) {
			}
			// maxSingleLimit and maxTotalLimit stay null until queryLimits finds a BRAN_TYPE "1"
			// entry. Double.parseDouble(null) throws NullPointerException, which these catches also
			// handle.
			try {
				bankSingleJin = Double.parseDouble(maxSingleLimit);
			} catch (NumberFormatException e) {
			} catch (NullPointerException e) {
			}
			try {
				bankSumJin = Double.parseDouble(maxTotalLimit);
			} catch (NumberFormatException e) {
			} catch (NullPointerException e) {
			}

			// 单笔金额不能超过银行设定的上限
			if (singleMabJin > bankSingleJin) {
				// Example: with maxSingleLimit "5000" and an input of "6000", 6000.0 > 5000.0
				// holds. The dialog shows the bound through %s as "5000.0", and the submit stops.
				RequestHelper.showMessageDialog(
						null,
						String.format("单笔金额需在0-%s元之间！",
								bankSingleJin));
				return;
			}
			// 日累计金额不能超过银行设定的上限
			if (totalMabJin > bankSumJin) {
				RequestHelper.showMessageDialog(
						null,
						String.format("日累计金额需在0-%s元之间！",
								bankSumJin));
				return;
			}

			// Example: a single amount of 3000 with a total of 2000 is rejected; equal values
			// pass.
			if (singleMabJin > totalMabJin) {
				RequestHelper.showMessageDialog(null,
						String.format("单笔限额不能大于日累计限额！", bankSingleJin));
				return;
			}

			// 尚未设置过限额时为新设置，否则为修改
			if (TextUtils.isEmpty(this.singleLimit) && TextUtils.isEmpty(this.totalLimit)) {
				// this.singleLimit and this.totalLimit are the fields set by queryLimits, not the
				// same-named locals above.
				submitLimits("0");
			} else {
				submitLimits("2");
			}
			break;
		case R.id.md_btn_cancel:
			// Cancel skips all validation, but the current text of both fields is still sent as
			// SGL_LIMIT and TOT_LIMIT.
			submitLimits("1");
			break;
		}
	}

	/**
	 * 提交限额设置
	 *
	 * @param code
	 *            功能码：0 新设置，1 取消设置，2 修改已有设置
	 */
	private void submitLimits(final String code) {
		// Saved before sending so that a result returned under request code 200 can resubmit the
		// same operation.
		funCode = code;
		EbsBaseHandler handler = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject jsonObj) throws JSONException {
				String value = jsonObj.toString();
				// Any response whose JSON text contains "errCode" anywhere, even inside a value,
				// goes to the default error handling.
				if (value.contains("errCode")) {
					handleDefaultErr(jsonObj);
				} else {
					// The code is passed on so the success screen can show the cancellation text
					// for "1".
					Intent i = new Intent(UkeyAmountSettingInputAct.this, UkeyAmountSettingSuccessAct.class);
					i.putExtra("funCode", code);
					UkeyAmountSettingInputAct.this.startActivity(i);
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> extraParams = new HashMap<String, String>();
		params.put("txCode", "PTYD02");
		params.put("CHANL_CUST_NO",
				CcbApplication.jsonResults().getChannelCustNo());
		params.put("FUNC_CODE", code);
		params.put("TYPE", "1");
		// The limits are read from the fields at send time, so a resubmission uses whatever the
		// fields hold then.
		params.put("SGL_LIMIT", singleLimitEdit.getText().toString());
		params.put("TOT_LIMIT", totalLimitEdit.getText().toString());
		extraParams.put("DataDic", "1");

		// The 200 here is the number onActivityResult checks before resending this submit.
		RequestHelper.sendRequest(this, params, extraParams, 200, handler, true,
				StringTable.getAppKey() + StringTable.decode(StringTable.encodedTxPath));
	}

	/**
	 * 获取限额当前值
	 */
	private void queryLimits() {
		EbsBaseHandler handler = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject jsonObj) throws JSONException {
				String value = jsonObj.toString();
				// Kept in a variable because doAfter200 below also reports it.
				boolean hasError = value.contains("errCode");
				if (hasError) {
					handleDefaultErr(jsonObj);
				} else {
					YinPinInfoUtil qv = new YinPinInfoUtil(UkeyAmountSettingInputAct.this);
					String ukeyNo = qv.getString("ukeyNo");
					// Without a stored ukeyNo, the screen stops here. A message is shown on
					// MainActivity's instance when AppHelper.isInMainActivity says so, otherwise
					// on this activity; onConnOver(false) is called and the return skips
					// doAfter200.
					if (TextUtils.isEmpty(ukeyNo)) {
						Context activity = (AppHelper.isInMainActivity(UkeyAmountSettingInputAct.this)) ? MainActivity.getInstance() : UkeyAmountSettingInputAct.this;
						RequestHelper.showTitledMessageDialog(activity, "", "非通用盾客户无法使用该功能。");
						UkeyAmountSettingInputAct.this.onConnOver(false);
						return;
					}
					// Only the first response entry is read. The getters throw JSONException if
					// any step of this path is missing.
					JSONObject obj = jsonObj.getJSONArray("response").getJSONObject(0).getJSONObject("result");
					TextView md_ukeyLimitDescription = (TextView) UkeyAmountSettingInputAct.this.findViewById(R.id.md_ukeyLimitDescription);

					String description = UkeyAmountSettingInputAct.this.getResources().getString(R.string.ukey_limit_description);

					JSONArray jsonAry = obj.optJSONArray("ARRAY_BRPR");
					// optJSONArray returns null when ARRAY_BRPR is absent; that is treated as an
					// empty array here.
					int len = jsonAry != null ? jsonAry.length() : 0;
					for (int i = 0; i < len; i++) {
						JSONObject bankObject = jsonAry.getJSONObject(i);
						String bankType = bankObject.getString("BRAN_TYPE");
						// Only the first BRAN_TYPE "1" entry counts. optString gives "" for a
						// missing key, which later fails to parse and leaves a 0.0 bound.
						if ("1".equals(bankType)) {
							maxSingleLimit = bankObject.optString("BRAN_SGL_LIMIT");
							maxTotalLimit = bankObject.optString("BRAN_TOT_LIMIT");
							break;
						}
					}

					JSONArray customerAry = obj.optJSONArray("ARRAY_800623");
					// If this array is missing, empty or has no TYPE "1" entry, the limit fields
					// keep their previous values, which start as "".
					if (customerAry != null && customerAry.length() != 0) {
						len = customerAry.length();
						for (int i = 0; i < len; i++) {
							JSONObject customerObj = customerAry.getJSONObject(i);
							String type = customerObj.getString("TYPE");
							if ("1".equals(type)) {
								singleLimit = customerObj.optString("SGL_LIMIT", "");
								totalLimit = customerObj.optString("TOT_LIMIT", "");
								break;
							}
						}

					}
					singleLimitEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, UkeyAmountSettingInputAct.this.getResources()
							.getDimension(R.dimen.ccb_txt_size_small));
					singleLimitEdit.setTextColor(UkeyAmountSettingInputAct.this.getResources().getColor(
							R.color.ccb_form_text_color));
					singleLimitEdit.setText(singleLimit);

					totalLimitEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, UkeyAmountSettingInputAct.this.getResources()
							.getDimension(R.dimen.ccb_txt_size_small));
					totalLimitEdit.setTextColor(UkeyAmountSettingInputAct.this.getResources().getColor(
							R.color.ccb_form_text_color));
					totalLimitEdit.setText(totalLimit);

					// The description resource is filled with the two bank maxima and then
					// rendered as HTML.
					String description1 = String.format(description, maxSingleLimit, maxTotalLimit);
					md_ukeyLimitDescription.setText(Html.fromHtml(description1));

					// 已设置过限额时显示取消按钮
					if (!TextUtils.isEmpty(singleLimit) && !TextUtils.isEmpty(totalLimit)) {
						// The button is only ever made visible here, never hidden again.
						cancelButton.setVisibility(View.VISIBLE);
					}
				}
				// Receives false for an error response and true otherwise.
				doAfter200(!hasError);
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> extraParams = new HashMap<String, String>();
		params.put("txCode", "PTYD01");
		params.put("CHANL_CUST_NO",
				CcbApplication.jsonResults().getChannelCustNo());
		params.put("BRAN_NO",
				CcbApplication.jsonResults().getBranchNo());
		extraParams.put("DataDic", "1");

		// The 100 matches this.requestCode, which onActivityResult uses to repeat this query.
		RequestHelper.sendRequest(this, params, extraParams, 100, handler, true,
				StringTable.getAppKey() + StringTable.decode(StringTable.encodedTxPath));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 查询请求返回后重新查询限额
		if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
			queryLimits();
		}
		// 设置请求返回后重新提交
		if (resultCode == Activity.RESULT_OK && requestCode == 200) {
			// Resends the new, modify or cancel operation recorded in funCode.
			submitLimits(funCode);
		}
	}
}
