/*
 * Lets the user enter a withdrawal (出金) amount for the seat chosen on EntryOutSeatAct, and checks
 * it against the available balance before opening EntryOutVerificationAct. onCreate parses the
 * seat JSON and fills the labels. onStartConn sends the balance query, and balanceCallback handles
 * its reply by storing the balance in a field that doNext reads. doNext therefore depends on that
 * reply having arrived first. When the checks pass, the seat JSON, the amount as typed, the
 * purpose, the holder name and the raw balance are passed on as Intent extras.
 */
package com.symetor.trade.entry;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.edittext.MbsListeneredEditTextV2;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出金-收款人金额输入
 */

public class EntryOutMoneyAct extends CcbBaseAct {

	/**
	 * The seat record chosen on EntryOutSeatAct, parsed in onCreate. It stays null if the JSON
	 * does not parse, and it is passed on as a string to the next screen.
	 */
	private JSONObject orderJson = null;
	private MbsListeneredEditTextV2 amountInput = null;
	/**
	 * Looked up by the recipient account number (the Mbsh_AptAcc field of orderJson) to get the
	 * name shown as the account holder.
	 */
	private Map<String, String> accMap = null;

	private String accName = null;
	private TextView balanceView = null;
	/**
	 * Available balance exactly as the server sent it. It is null until balanceCallback sets it,
	 * and doNext returns at once while it is null.
	 */
	private String balance = null;


	/*********声明变量结束**************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_out_money);
		super.useDefaultTitle("出金", false, true);

		accMap = (Map<String, String>) this.getIntent().getSerializableExtra("accMap");
		// Reads the string stored under the jsonObj key, which EntryOutSeatAct.doNext fills with
		// the selected seat's JSON object.
		String json = BtwapUtils.getDrawableId(this, "jsonObj");
		try {
			orderJson = new JSONObject(json);
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		balanceView = (TextView) findViewById(R.id.tv_balance);
		showOrderInfo();
	}

	private void showOrderInfo() {
		amountInput = (MbsListeneredEditTextV2) findViewById(R.id.et_amount);
		SecureKeyboard.attach(amountInput, null, null);
		try {
			((TextView) findViewById(R.id.tv_merchant_name)).setText(orderJson.getString("Mrch_AR_Nm"));
			// If the account number is not a key of accMap, accName is null, both for the holder
			// label and for the extra passed to the next screen.
			accName = accMap.get(AppHelper.getJsonString(orderJson, "Mbsh_AptAcc"));
			((TextView) findViewById(R.id.tv_header_name)).setText(accName);
			((TextView) findViewById(R.id.tv_stsno)).setText(orderJson.getString("Sts_No"));
			// Only a status type code of "1" is labelled real-time. Every other value falls to the
			// end-of-day label.
			if ("1".equals(orderJson.getString("Sts_TpCd"))) {
				((TextView) findViewById(R.id.tv_out_time)).setText("实时");
			} else {
				((TextView) findViewById(R.id.tv_out_time)).setText("日终");
			}
			((TextView) findViewById(R.id.tv_account_from)).setText(AppHelper.maskMiddleDigits(orderJson.getString("Mrch_Setl_Dep_AccNo")));
			((TextView) findViewById(R.id.tv_account_to)).setText(AppHelper.maskMiddleDigits(orderJson.getString("Mbsh_AptAcc")));
			if ("1".equals(orderJson.getString("Mbsh_AptAcc_BkCgyCd"))) {
				((TextView) findViewById(R.id.tv_bank_name)).setText("中国建设银行");
			} else {
				((TextView) findViewById(R.id.tv_bank_name)).setText("非建行");
			}
		} catch (Exception e) {
			// A missing key, or a null orderJson or accMap, stops filling at that point. Labels
			// set before the failure keep their new text, and the rest keep their layout text.
			Logger.error("E商贸通-服务器返回席位数据有问题！");
		}

		TextAlignHelper.align(this);
	}

	/**
	 * 下一步确认
	 */
	public void doNext(View view) {
		String money = amountInput.getText().toString();
		// Empty input is stopped here before any parsing, so the BigDecimal steps below never see
		// an empty field.
		if (AppHelper.isNullOrEmpty(money)) {
			DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, mContext.getResources()
					.getDrawable(R.drawable.warning), "出金金额不能为空！", null, null, RequestHelper.getString2(R.string.btn_sure),
					new DialogUtil.DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
						}
					});
			return;
		}

		// Nothing is done while balance is still null because the query has not returned or
		// returned no rows; the amount check relies on the balance having arrived first.
		if (balance == null) {
			return;
		}
		BigDecimal y_balance = new BigDecimal(balance.trim());
		// Input such as "." or "1.2.3" is taken as 0 and refused below. BigDecimal keeps every
		// digit, so close values still compare correctly.
		BigDecimal y_money;
		try {
			y_money = new BigDecimal(money.trim());
		} catch (NumberFormatException e) {
			y_money = BigDecimal.ZERO;
		}
		// The two checks run in order: non-positive first, then above the balance. With a balance
		// of "100.00", the inputs "0" and "-5" get the first dialog and "100.01" gets the second.
		// "100" passes, because compareTo ignores scale, so 100 equals 100.00.
		if (y_money.compareTo(BigDecimal.ZERO) <= 0) {
			DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, mContext.getResources()
					.getDrawable(R.drawable.warning), "出金金额不能小于或等于0，请重新输入。", null, null, RequestHelper.getString2(R.string.btn_sure),
					new DialogUtil.DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
						}
					});
		} else if (y_money.compareTo(y_balance) > 0) {
			DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, mContext.getResources()
					.getDrawable(R.drawable.warning), "出金金额不能大于可用金额，请重新输入", null, null, RequestHelper.getString2(R.string.btn_sure),
					new DialogUtil.DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
						}
					});
		} else {
			// Reached only when 0 < amount <= balance. Everything the confirmation screen shows is
			// carried as string extras.
			Intent intent = new Intent(this, EntryOutVerificationAct.class);
			intent.putExtra("jsonObj", orderJson.toString());
			// The raw text as typed is passed on, not the parsed value. The next screen formats it
			// and signs it.
			intent.putExtra("money", money);
			intent.putExtra("purpose", ((EditText) findViewById(R.id.et_purpose)).getText().toString());
			intent.putExtra("accName", accName);
			// The raw server string is passed on, so the next screen can display the balance
			// without repeating the query.
			intent.putExtra("balance", balance);
			this.startActivity(intent);
		}
	}

	@Override
	public void onStartConn() {
		// The balance query is sent from this hook rather than from onCreate, so doNext can be
		// pressed before any balance has arrived.
		queryBalance();
	}

	/**
	 * 查询可用余额
	 */
	private void queryBalance() {
		// The outer call takes an AnnuityLoginListener. The balance request itself is sent from
		// its doTransfer override, and its reply goes to balanceCallback.
		AnnuitySmsHelper.sendRequest(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
				// Only the account, merchant ID and seat number come from orderJson. Every other
				// parameter is a fixed value sent as it stands.
				Map<String, String> paramsmap = new HashMap<String, String>();
				paramsmap.put("TXCODE", "SJ0102");
				paramsmap.put("EShgMTng_Enqr_TpCd", "2");
				paramsmap.put("Mrch_Setl_Dep_AccNo", AppHelper.getJsonString(orderJson, "Mrch_Setl_Dep_AccNo"));
				paramsmap.put("EShgMTng_Mrch_ID", AppHelper.getJsonString(orderJson, "EShgMTng_Mrch_ID"));
				paramsmap.put("Sts_No", AppHelper.getJsonString(orderJson, "Sts_No"));
				paramsmap.put("PAGE_JUMP", "1");
				paramsmap.put("STS_TRACE_ID", "");
				paramsmap.put("REC_IN_PAGE", "");
				paramsmap.put("TXN_ITT_CHNL_ID", "0003");
				paramsmap.put("TXN_ITT_CHNL_CGY", "10010003");
				paramsmap.put("TXN_STFF_ID", "000000");
				paramsmap.put("ENTITY_LL", "000");
				paramsmap.put("ENTITY_TOT_LL", "000");
				paramsmap.put("FLOW_STATUS", "000");
				paramsmap.put("OPTIONAL_LL", "000");
				paramsmap.put("COMMUNICATE_STATUS", "000");
				paramsmap.put("INMO_FIELD_MAP", "000");
				AnnuitySmsHelper.sendRequest(EntryOutMoneyAct.this, balanceCallback, paramsmap, true,
						AnnuityUrls.url);
			}
		});
	}

	/**
	 * Handles the balance reply. It is the only code here that sets balance and the balance label.
	 */
	private EbsBaseHandler balanceCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject jsonObject) throws JSONException {
			// getBoolean throws if SUCCESS is absent. That JSONException leaves handleRightJson
			// before doAfter200 runs.
			boolean flag = jsonObject.getBoolean("SUCCESS");
			if (!flag) {
				handleDefaultErr(jsonObject);
			}
			else {
				//金额相关
				JSONArray accArray3 = jsonObject
						.getJSONArray("ARRAY_3FA006");
				// Only the first row is used. If the array is empty, balance keeps its previous
				// value, which is null on the first query, so doNext keeps returning without a
				// message.
				if (accArray3 != null && accArray3.length() > 0) {
					JSONObject obj = (JSONObject) accArray3.get(0);
					balance = AppHelper.getJsonString(obj, "Avl_Bal");
					balanceView.setText(AppHelper.formatMoney(balance) + "元");
				}
			}
			// Called in both the success and the failure branch, with the SUCCESS value.
			doAfter200(flag);
		}
	};

}
