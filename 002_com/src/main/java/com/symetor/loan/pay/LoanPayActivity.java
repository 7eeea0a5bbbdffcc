/*
 * Lists the user's quick-loan accounts that can be drawn on and hands the chosen one to the amount
 * input screen. When the connection starts, checkBusinessMode sends an SJD920 request.
 * businessModeCallback then either shows tipText and stops, or calls queryLoanAccounts. The SJD970
 * response from that query is filtered by buildAccountItems and shown by showAccountList. Both
 * requests run inside an AnnuityLoginListener queued with AnnuitySmsHelper.setPendingTransfer.
 * accountInfoList holds the last raw response and accountList the filtered accounts, in list-row
 * order; a tap copies that account's fields into dataToSend and starts LoanPayInputAct.
 */
package com.symetor.loan.pay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanPayActivity extends CcbBaseAct {

	private ListView listView;
	/**
	 * Set in onCreate and used as the adapter context in showAccountList; onDestroy clears it only
	 * while it still points at this instance, so a newer instance's reference is kept.
	 */
	private static LoanPayActivity activityInstance;
	/**
	 * Map received from the previous screen; the tapped account's fields are added to it and the
	 * whole map is passed on.
	 */
	private ParceableMap dataToSend = new ParceableMap();
	/**
	 * Raw ACCT_INFO_LIST of the last successful account query; it is empty until then, so the
	 * first showAccountList call in onCreate yields no rows.
	 */
	private JSONArray accountInfoList = new JSONArray();
	/**
	 * Filtered accounts, rebuilt by each buildAccountItems call; entry i is the account behind
	 * list row i.
	 */
	private List<JSONObject> accountList = new ArrayList<JSONObject>();

	/**
	 * Checked and reset in onResume; when true, the account list is queried again on return to
	 * this screen.
	 */
	public static boolean needReload = false;

	public String tipText = "        快贷成功办理后您可随时在国内任意电商购物、商户POS刷卡消费，暂不支持提现或将贷款资金转入本人及他人账户。\n        如何网购用快贷：在电商平台支付时选择建行网上银行付款方式，登录建行网银后选择“贷款账号”支付。目前仅支持PC端支付，手机端支付即将实现，敬请期待！\n        如何刷卡用快贷：使用签约快贷的储蓄卡刷卡即可完成贷款支付。签约储蓄卡当前默认“优先使用贷款”，如您暂不想刷卡使用快贷，请进入“我的”点击贷款，通过“消费顺序维护”修改储蓄卡消费顺序。";

	private EbsBaseHandler queryAccountCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject response) throws JSONException {

			Logger.error(response.toString());
			// Every path below ends in the single doAfter200 call with this flag, which is false
			// on a server error, when no account matches, or when parsing throws.
			boolean success = response.getBoolean("SUCCESS");
			if (!success) {
				handleDefaultErr(response);
			} else {

				try {

					// Stored in the field so showAccountList and later reloads read the same
					// array.
					accountInfoList = response.getJSONArray("ACCT_INFO_LIST");

					// Building the items here also refills accountList with the matching accounts,
					// and showAccountList builds them again. Item positions map to accountList
					// entries, so both calls must apply the same filters.
					List<Map<String, Object>> items = buildAccountItems(accountInfoList);
					if (items == null || items.size() == 0) {
						AppHelper.showWarningDialog(CcbApplication
								.jsonResults().context, "暂无可支用的快e贷");
						success = false;
					} else {
						showAccountList();
					}

				} catch (Exception e) {

					Logger.error(e.getMessage());
					AppHelper.showWarningDialog(CcbApplication.jsonResults().context, "无法解析，请稍后再试");
					success = false;
					
				}
			}
			doAfter200(success);
		}
	};


	private EbsBaseHandler businessModeCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject response) throws JSONException {
			Logger.error(response.toString());
			boolean success = response.getBoolean("SUCCESS");
			// doAfter200 is called here on failure; on the path that goes on, queryAccountCallback
			// makes that call instead.
			if (!success) {
				handleDefaultErr(response);
				doAfter200(success);
			} else {

				// Only the first PRODINFO entry is read.
				JSONObject business = response.getJSONArray("PRODINFO")
						.getJSONObject(0);
				String mode = business.optString("Bsn_Mode_IDCd", "");
				// Any mode other than "1", empty included, shows tipText in a one-button dialog on
				// the parent activity and ends the flow with doAfter200(false); only "1" goes on
				// to the account query.
				if (TextUtils.isEmpty(mode) || !"1".equals(business.optString("Bsn_Mode_IDCd", ""))) {
					DialogUtil.showDialog(
							LoanPayActivity.this.getParent(),
							false,
							null,
							null,
							tipText,
							null,
							null,
							"确定",
							new DialogUtil.DialogButtonListener() {
								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
								}
							});
					doAfter200(false);
				} else {
					queryLoanAccounts();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Without an extra bundle the empty map from the field stays; with a bundle that lacks
		// data_to_send, dataToSend becomes null; both cases are only logged.
		Bundle extra = this.getIntent().getBundleExtra("extra");
		if (extra != null) {
			dataToSend = (ParceableMap) extra.getParcelable("data_to_send");
			if (dataToSend != null) {
				Logger.info("传递过来的数据" + dataToSend.toString());
			} else {
				Logger.error("未传递过来的数据1");
			}
		} else {
			Logger.error("未传递过来的数据2");
		}
		CcbApplication.jsonResults().registerActivity("支用贷款",
				this);
		setContentView(R.layout.account_list);
		activityInstance = this;
		setupTitle();
		// Binds the list and its click listener before any data arrives; rows appear only once the
		// account query returns.
		showAccountList();

		// When hosted in a CategoryActivity whose logBackStack() returns true, an open_slider_menu
		// broadcast is sent.
		if (parent !=null && parent instanceof CategoryActivity) {
			if (((CategoryActivity)parent).logBackStack()) {

				Intent intent = new Intent("open_slider_menu");
				mContext.sendBroadcast(intent);
			}
		}

	}
	@Override
	protected void onDestroy() {
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}
	/**
	 * The request chain starts here with the business mode check, not the account query.
	 */
	@Override
	public void onStartConn() {
		// 请求业务模式
		this.checkBusinessMode();
	}
	@Override
	protected void onResume() {
		super.onResume();

		if (needReload) {// 重置标志

			// Reset before querying, so one reload request leads to one query.
			needReload = false;
			this.queryLoanAccounts();
		}

	}
	private void queryLoanAccounts() {
		AnnuityLoginListener loginListener = new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {

				// SJD970 keyed on the stored CARD_ID and USERNAME values with an empty PrmAcNo;
				// the response goes to queryAccountCallback.
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("TXCODE", "SJD970");
				paramsMap.put("PrmAcNo", "");
				paramsMap.put("Crdt_TpCd", "A");
				paramsMap.put("Crdt_No", CcbApplication.jsonResults()
						.getStoredValue("CARD_ID"));
				paramsMap.put("Cst_Nm", CcbApplication.jsonResults()
						.getStoredValue("USERNAME"));

				paramsMap.put("Chnl_Eng_ShrtNm", "04");
				paramsMap.put("TXN_ITT_CHNL_ID", "0006");// 需要传递的参数

				paramsMap.put("TXN_ITT_CHNL_CGY", "11010300");

				AnnuitySmsHelper.sendRequest(LoanPayActivity.this,
						queryAccountCallback, paramsMap, true, AnnuityUrls.url);
			}
		};

		// The request is not sent here; the listener is queued and its doTransfer sends it.
		AnnuitySmsHelper.setPendingTransfer(loginListener);// 请求
	}
	private void setupTitle() {
		super.useDefaultTitle("支用贷款", false, true);
	}

	private void showAccountList() {
		// Runs on create and after each successful query, so the adapter is rebuilt and the click
		// listener reattached each time.
		this.listView = ((ListView) findViewById(R.id.lv_accounts));
		try {

			// The four map keys fill the four text views in the same order.
			SimpleAdapter adapter = new SimpleAdapter(activityInstance, buildAccountItems(accountInfoList), R.layout.ccb_loan_account_item, new String[] { "loan_account_value", "settle_quota_value", "validDate_value", "loan_name" }, new int[] { R.id.tv_loan_account_value, R.id.tv_settle_quota_value, R.id.tv_validDate_value, R.id.tv_loan_name });

			this.listView.setAdapter(adapter);

		} catch (Exception e) {
			
			
		}

		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				JSONObject account = new JSONObject();
				// The row position indexes accountList directly; this holds because
				// buildAccountItems fills the adapter rows and accountList together.
				account = accountList.get(position);

				// Missing fields are stored as empty strings, so the next screen finds each of
				// these keys.
				dataToSend.putValue("Ctrl_Val_1", account.optString("Ctrl_Val_1", ""));
				dataToSend.putValue("Ctrl_Val_2", account.optString("Ctrl_Val_2", ""));
				dataToSend.putValue("Ctrl_Val_3", account.optString("Ctrl_Val_3", ""));
				dataToSend.putValue("Ctrl_Val_4", account.optString("Ctrl_Val_4", ""));
				dataToSend.putValue("Loan_AccNo", account.optString("Loan_AccNo", ""));
				dataToSend.putValue("PrmAcNo", account.optString("PrmAcNo", ""));
				dataToSend.putValue("BsPD_Nm", account.optString("BsPD_Nm", ""));

				dataToSend.putValue("Loan_Yr_IntRt", account.optString("Loan_Yr_IntRt", ""));
				dataToSend.putValue("Py_StCd", account.optString("Py_StCd", ""));
				dataToSend.putValue("PyIns_ID", account.optString("PyIns_ID", ""));
				dataToSend.putValue("Fmt_Dspl_Inf", account.optString("Fmt_Dspl_Inf", ""));
				dataToSend.putValue("InAdv_RepyPnp_Ind", account.optString("InAdv_RepyPnp_Ind", ""));
				dataToSend.putValue("Avl_Amt", account.optString("Avl_Amt", ""));

				Bundle data = new Bundle();
				data.putParcelable("data_to_send", dataToSend);

				Intent intent = new Intent(mContext, LoanPayInputAct.class);
				intent.putExtra("extra", data);

				Logger.info("传递数据:\n" + dataToSend.toString());
				startActivity(intent);

			}
		});
	}

	/**
	 * Keeps only accounts whose product name contains "快e" and whose status is "AC". The text is
	 * shown as, for example, "10,000.00元，利率5.6%", depending on formatMoney. Side effect: accountList
	 * is cleared and every match is appended to it.
	 */
	private List<Map<String, Object>> buildAccountItems(JSONArray accountArray) throws JSONException {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		this.accountList.clear();

		JSONObject loanAccounts = new JSONObject();
		for (int i = 0; i < accountArray.length(); i++) {

			JSONObject item = accountArray.getJSONObject(i);
			// 筛选产品
			
			if (item.optString("BsPD_Nm", "").contains("快e")) {
				
				if ("AC".equals(item.optString("PsnLoan_Acc_StCd", ""))) {
					Map<String, Object> loanAccountItem = new HashMap<String, Object>();

					// The four control values and Loan_AccNo are joined into one number before
					// masking, e.g. parts "1", "2", "3", "4" and "567" give "1234567".
					loanAccountItem.put("loan_account_value", AppHelper.maskMiddleDigits(item.optString("Ctrl_Val_1", "")
							+ item.optString("Ctrl_Val_2", "") + item.optString("Ctrl_Val_3", "")
							+ item.optString("Ctrl_Val_4", "") + item.optString("Loan_AccNo", "")));

					// The available amount goes in the quota cell; the total loan amount goes into
					// validDate_value below.
					loanAccountItem.put("settle_quota_value", AppHelper.formatMoney(item.optString("Avl_Amt", "")));

					loanAccountItem.put("validDate_value", AppHelper.formatMoney(item.optString("Loan_Amt", "")) + "元，利率"
							+ item.optString("Loan_Yr_IntRt", "") + "%");

					loanAccountItem.put("loan_name", item.optString("BsPD_Nm", ""));

					data.add(loanAccountItem);
					this.accountList.add(item);
				}
			}
		}
		return data;
	}

	public void checkBusinessMode() {
		AnnuityLoginListener loginListener = new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {

				// Stays empty if getBranchId() is null or too short for the substrings, since the
				// exception is caught here; Lv1_Br_No is then left out of the request.
				String lvl1BranchNo = "";

				// 部分机构号前三位换算后作为一级机构号
				try {

					// Three prefixes are swapped and digits 4 to 9 kept, e.g. an id 441xxxxxx
					// becomes 440xxxxxx; a longer id with one of these prefixes is cut to nine
					// characters, while any other id passes through whole.
					if ("441".equals(CcbApplication.jsonResults().getBranchId()
							.substring(0, 3))) {
						lvl1BranchNo = "440"
								+ CcbApplication.jsonResults().getBranchId()
										.substring(3, 9);
					} else if ("211".equals(CcbApplication.jsonResults()
							.getBranchId().substring(0, 3))) {
						lvl1BranchNo = "210"
								+ CcbApplication.jsonResults().getBranchId()
										.substring(3, 9);
					} else if ("420".equals(CcbApplication.jsonResults()
							.getBranchId().substring(0, 3))) {
						lvl1BranchNo = "422"
								+ CcbApplication.jsonResults().getBranchId()
										.substring(3, 9);
					} else {
						lvl1BranchNo = CcbApplication.jsonResults()
								.getBranchId();
					}
				} catch (Exception e) {

					Logger.error(e.getMessage());
				}

				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("TXCODE", "SJD920");
				paramsMap.put("Crdt_TpCd", "1010");
				paramsMap.put("Crdt_No", CcbApplication.jsonResults()
						.getStoredValue("CARD_ID"));
				paramsMap.put("Cst_Nm", CcbApplication.jsonResults()
						.getStoredValue("USERNAME"));

				paramsMap.put("Chnl_ID", "080");

				// Sent only when the result is exactly nine characters, so an unmapped id of
				// another length is dropped.
				if (!TextUtils.isEmpty(lvl1BranchNo) && lvl1BranchNo.length() == 9) {
					paramsMap.put("Lv1_Br_No", lvl1BranchNo);// 一级支行的机构号
				}

				paramsMap.put("TXN_ITT_CHNL_ID", "0006");// 需要传递的参数
				paramsMap.put("TXN_ITT_CHNL_CGY", "11010300");// 需要传递的参数
				// The response goes to businessModeCallback, which decides whether the account
				// query follows.
				AnnuitySmsHelper.sendRequest(LoanPayActivity.this,
						businessModeCallback, paramsMap, true, AnnuityUrls.url);
			}
		};

		AnnuitySmsHelper.setPendingTransfer(loginListener);

	}
}
