/*
 * Loads the accounts that can pay another card's repayment and forwards the chosen one to the next
 * repayment screen. onStartConn starts queryChannelCust, which asks for payee info with the
 * session's platform customer number. From the PGJ002 result it takes the channel customer number
 * of the channel "01" entry. It then chains queryCustomerStatus with queryCallback, which fills
 * the parallel lists accountNos and accountList and shows the first account. Picking another
 * account in the selector overwrites the same pay fields, and submit copies whichever values are
 * current into the next screen's extras.
 */
package com.symetor.creditcar.other_repayment_ccb;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.biz.transfer.TransferSelector.ItemSelectedListener;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.creditcar.cash_installments.CashInstallmentApi;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardOtherRepaymentCCBPayActivity extends CcbBaseAct implements OnClickListener{

	private TextView accountView;
	private TextView openBankView;
	private LinearLayout accountLayout;
	private Button payButton;
	
	CashInstallmentApi installmentService = new CashInstallmentApi();
	/**
	 * Kept in step with accountNos, so index i of accountNos is the masked acct_no of accountList
	 * entry i; the selector pairs them by position.
	 */
	private List<Object> accountList = new ArrayList<Object>();
	/**
	 * Deduplication uses the masked form, so a second account whose masked number equals an
	 * earlier one is dropped. The lists are never cleared, so a repeat query appends to the
	 * earlier entries.
	 */
	private List<String> accountNos = new ArrayList<String>();
	private String payAccNo;
	private String payAccName;
	private String payAccType;
	private String payAccOpenBankNo;
	private TransferSelector accountSelector = new TransferSelector(false);
	private ArrayList<String> accountAliases = new ArrayList<String>();
	/**
	 * Set from the last Chanl_Group entry whose chanl_no is "01". If there is no such entry, it
	 * keeps its earlier value (null on the first load) and is still passed to queryCustomerStatus.
	 */
	private String custNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CcbApplication.jsonResults().addActivity(RequestHelper.getString2(R.string.credit_other_repay_key), this);
		setContentView(R.layout.creditcard_other_pay_ccb_pay);
		
		initTitle();
		initViews();
	}
	@Override
	public void onStartConn() {
		// Starts the two-step request chain; doAfter200 is reported only at the end of that chain
		// or on one of its failure branches.
		queryChannelCust();
	}
	private void initViews(){
		TextAlignHelper.alignLabelViews(this);
		
		payButton = (Button)findViewById(R.id.ccb_bt_submit);
		payButton.setOnClickListener(this);
		
		accountLayout = (LinearLayout)findViewById(R.id.ll_account);
		accountView = (TextView)findViewById(R.id.tv_account);
		openBankView = (TextView)findViewById(R.id.tv_open_bank);
		
		// The listener is attached now, but the selector gets its data only later, in
		// queryCallback.
		accountSelector.setOnItemSelectedListener(new AccountItemSelectedListener());
	}
	private void initTitle() {
		this.useDefaultTitle(RequestHelper.getString2(R.string.credit_other_repay_key), false, true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ccb_bt_submit:
			// Extras can be null if no account has been loaded yet. Both the selector and the
			// automatic fill of the first account set payAccType.
			Intent intent = new Intent(mContext,CreditCardOtherRepaymentCCBActivity.class);
			intent.putExtra("pay_acc_no", payAccNo);
			intent.putExtra("pay_acc_name", payAccName);
			intent.putExtra("pay_acc_open_bank", openBankView.getText().toString());
			intent.putExtra("pay_acc_open_bank_no", payAccOpenBankNo);
			intent.putExtra("pay_acc_type", payAccType);
			intent.putExtra("cust_no", custNo);
			mContext.startActivity(intent);
			break;

		default:
			break;
		}
		
		
	}
	/**
	 * The key is the masked account number and the value is the JSONObject from accountList at the
	 * same index, so the cast always matches what queryCallback stored.
	 */
	private class AccountItemSelectedListener implements ItemSelectedListener{

		@Override
		public void onItemSelected(String key, Object value) {
			JSONObject obj = (JSONObject) value;
			accountView.setText(key);
			openBankView.setText(obj.optString("open_bran_name"));
			payAccNo =  obj.optString("acct_no");
			payAccName =  obj.optString("acct_name");
			payAccType =  obj.optString("acct_typ");
			payAccOpenBankNo = obj.optString("open_bran");
		}
		
	}
	/**
	 * 查询客户渠道号
	 */
	private void queryChannelCust(){
		EbsBaseHandler channelCallback = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject jsonRootObject)
					throws JSONException {
				Logger.error("handlePGJ002＝＝开始");
				JSONObject json = CommonUtils.findTransactionJson("PGJ002", null, jsonRootObject.getJSONArray("response"));
				// A null json skips both branches below and takes the failure path.
				if(json != null && json.toString().contains("errCode")){
					handleDefaultErr(jsonRootObject);
					doAfter200(false);
				}else if(json != null){
					JSONObject result = json.getJSONObject("result");
					// The branch is taken when result holds "Chanl_Group", and the array is read
					// from result.
					if (!result.isNull("Chanl_Group")) {
						JSONArray jsonArr = result.getJSONArray("Chanl_Group");
						// For entries 02, 01 (cust A) and 01 (cust B), custNo ends as B because
						// each match overwrites it. getString throws if a matching entry has no
						// chanl_cust_no.
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject obj = (JSONObject) jsonArr.get(i);
							String chanlNo = obj.getString("chanl_no");
							if(chanlNo != null && chanlNo.equals("01")){
								custNo = obj.getString("chanl_cust_no");
							}
						}
						// The second request reuses installmentService; no doAfter200 is called on
						// this path, because queryCallback reports the outcome.
						installmentService.queryCustomerStatus(CreditCardOtherRepaymentCCBPayActivity.this, custNo, queryCallback);
					}else {
						doAfter200(false);
					}
					
				}else {
					doAfter200(false);
				}
				
			}
			
		};
		installmentService.queryPayeeInfo(CreditCardOtherRepaymentCCBPayActivity.this, 
				CcbApplication.jsonResults().getSessionValue("platformCust_No"), 
				channelCallback);
	}
	/**
	 * Handles the customer-status reply. A false or missing SUCCESS goes to the default error
	 * handling, and a missing or empty SJTH01_GRP shows the no-account warning.
	 */
	private EbsBaseHandler queryCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			if(json != null){
				boolean success = json.optBoolean("SUCCESS");
				if (!success) { // 请求失败
					super.handleDefaultErr(json);
					Logger.error(json.toString());
					doAfter200(false);
				}else {
					if (!json.isNull("SJTH01_GRP")) {
						JSONArray jsonArr5 = json.getJSONArray("SJTH01_GRP");
						if (jsonArr5.length() != 0) {
							JSONObject obj5 = null;
							for (int i1 = 0; i1 < jsonArr5.length(); i1++) {
								obj5 = (JSONObject) jsonArr5.get(i1);
								if (obj5 != null && obj5.getString("acct_no") != null) {
									if (!accountNos.contains(AppHelper.maskMiddleDigits(obj5
											.getString("acct_no")))) {
										accountNos.add(AppHelper.maskMiddleDigits(obj5
												.getString("acct_no")));
										accountList.add(obj5);
									}
								}
								
								// Runs on every pass of the loop. Because obj5 is reset to
								// accountList entry 0, the screen ends up showing the first kept
								// account, not the last one read.
								accountSelector.setData(accountNos, accountList);
								if (accountList.size() > 0) {
									obj5 = (JSONObject) accountList.get(0);
									// With exactly one account the arrow is cleared and no click
									// listener is added, so the row cannot open the selector. With
									// two or more, setupAccountArrow makes the row open it.
									if(accountList.size() == 1){
										accountView.setCompoundDrawables(null, null, null, null);
									}else {
										setupAccountArrow();
									}
								}
								accountView.setText(AppHelper.maskMiddleDigits(obj5
										.getString("acct_no")));
								openBankView.setText(obj5.optString("open_bran_name"));
								payAccNo = obj5.optString("acct_no");
								payAccName = obj5.optString("acct_name");
								payAccType = obj5.optString("acct_typ");
								payAccOpenBankNo = obj5.optString("open_bran");
							}
							
							doAfter200(true);
						}else {
							doAfter200(false);
							showWarningDialog(null, "没有查询到可用于此交易的付款账户，请到网银进行相关协议授权。", getResources().getDrawable( R.drawable.warning));
						}
					}else {
						doAfter200(false);
						showWarningDialog(null, "没有查询到可用于此交易的付款账户，请到网银进行相关协议授权。", getResources().getDrawable( R.drawable.warning));
					}
				}
			}
		}
	};
	private void setupAccountArrow(){
		Drawable arrow = getResources().getDrawable(com.brinolin.main.R.drawable.arrow);
		// setCompoundDrawables draws a drawable only within its bounds, so the bounds must be set
		// to the intrinsic minimum size first.
		arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
		accountView.setCompoundDrawables(null, null, arrow, null);
		// The listener is added each time the arrow is set up; the new one replaces the previous
		// one on the same layout.
		accountLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				accountSelector.show(mContext, accountView);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with request code 1 repeats the whole account query.
		if(resultCode != RESULT_OK){
			return;
		}
		switch (requestCode) {
		case 1:
			queryChannelCust();
			break;

		default:
			break;
		}
		
	}
	/**
	 * 弹出框
	 */
	private void showWarningDialog(String title,String message,Drawable resId) {
		// The dialog is attached to MainActivity's instance rather than to this activity; its
		// single button only dismisses it.
		DialogUtil.showDialog(
				MainActivity.getInstance(), 
				false, 
				title,
				resId, 
				message, 
				null, 
				null, 
				"确定", 
				new DialogButtonListener(){
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}
}
