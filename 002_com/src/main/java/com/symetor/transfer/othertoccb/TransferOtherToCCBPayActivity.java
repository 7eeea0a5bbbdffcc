/*
 * Lets the user pick the account to pay from, then moves to the repay screen with that account and
 * the repay accounts it may pay. onStartConn starts a chain of requests: the channel customer
 * number lookup, then the payment account list. Choosing a payment account fetches the signed
 * account numbers (only while that list is empty) and then the repay accounts. The next button
 * stays disabled until the repay query finds at least one repay account that is also signed. Each
 * step that ends the chain early calls doAfter200 and usually shows a dialog; the fields below
 * carry results from one callback to the next.
 */
package com.symetor.transfer.othertoccb;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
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
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.creditcar.cash_installments.CashInstallmentApi;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferOtherToCCBPayActivity extends CcbBaseAct implements View.OnClickListener{
	
	CashInstallmentApi cashInstallmentsApi = new CashInstallmentApi();
	private String custNo;
	private TextView accountNameView;
	private LinearLayout accountSelectLayout;
	/**
	 * Holds the masked display numbers, kept index-aligned with payAccountList so the selector can
	 * return the raw JSON entry for the chosen label; neither list is cleared, so a reload appends
	 * only numbers not yet present.
	 */
	private List<String> selectedAccNos = new ArrayList<String>();
	private List<Object> payAccountList = new ArrayList<Object>();
	private TransferSelector accountSelector = new TransferSelector(false);
	private TextView accountLabelView;
	private Button nextButton;
	/**
	 * Raw account numbers whose sign status is "C". It is filled once and reused for every later
	 * account selection.
	 */
	private List<String> signedAccNos = new ArrayList<String>();
	/**
	 * Raw JSON entries of repay accounts, index-aligned with the masked numbers in repayAccNoList.
	 * Both are rebuilt by each repay query and passed whole to the next screen.
	 */
	private ArrayList<Object> repayObjectList = new ArrayList<Object>();
	private List<String> repayAccNoList = new ArrayList<String>();
	private String payAccNo; 
	private String payAccName;
	private TextView openBankView;
	private String payAccType;
	private String payAccOpenBankNo;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CcbApplication.jsonResults().registerActivity(RequestHelper.getString2(R.string.menu_item_7), this);
        setContentView(R.layout.transfer_other_to_ccb_pay_activity);
        initTitle();
        initViews();
    }
    
	@Override
	public void onStartConn() {
		// Starts the request chain; every later query depends on custNo or payAccNo set by an
		// earlier step.
		queryChannelCustNo(); // 开始查询
	}

    private void initViews() {
    	nextButton = (Button)this.findViewById(R.id.btn_next);
    	// Stays disabled until queryRepayAccounts finds at least one usable repay account.
    	setButtonEnabled(nextButton, false);
    	nextButton.setOnClickListener(this);
    	accountSelectLayout = (LinearLayout)findViewById(R.id.ll_spinner_layout);
    	accountNameView = (TextView)findViewById(R.id.user_name);
    	openBankView = (TextView)findViewById(R.id.lblOpenBankName);
    	accountLabelView = (TextView)findViewById(R.id.labelFirst);
    }

    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.menu_item_7),
                false, true);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			Intent intent_repay = new Intent(mContext,TransferOtherToCCBRepayActivity.class);
			intent_repay.putExtra("pay_acc_no", payAccNo);
			intent_repay.putExtra("pay_acc_name", payAccName);
			intent_repay.putExtra("pay_acc_open_bank", openBankView.getText().toString());
			intent_repay.putExtra("pay_acc_open_bank_no", payAccOpenBankNo);
			intent_repay.putExtra("pay_acc_type", payAccType);
			intent_repay.putExtra("cust_no", custNo);
			// repayObjectList is declared as ArrayList, so it matches the Serializable putExtra
			// overload directly; repayAccNoList is typed as List and needs the cast on the next
			// line.
			intent_repay.putExtra("repay_object_list", repayObjectList);//还款账户对象
			intent_repay.putExtra("repay_list", (Serializable)repayAccNoList);
			mContext.startActivity(intent_repay);
		default:
			break;
		}
	}
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only requestCode 1 with RESULT_OK restarts the full chain; other results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				queryChannelCustNo();
				break;
			default:
				break;
			}
		}
	}
	
    /**
     * 通道客户号查询
     */
	private void queryChannelCustNo() {
		EbsBaseHandler channelCustNoCallback = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject pResponseJson)
					throws JSONException {
				Logger.error("handlePGJ002＝＝开始");
				JSONArray value = pResponseJson
						.getJSONArray("response");
				JSONObject listJsonObject = CommonUtils.findTransactionJson(
						"PGJ002", null, value);
				// Any occurrence of the text "errCode" anywhere in the PGJ002 entry is treated as
				// a failure, whatever field it sits in.
				if (listJsonObject != null && listJsonObject.toString().contains("errCode")) {
					handleDefaultErr(pResponseJson);
					doAfter200(false);
				} else {
					if (listJsonObject != null) {
						JSONObject obj = listJsonObject
								.getJSONObject("result");
						if (!obj.isNull("Chanl_Group")) {
							JSONArray chanl_Group = obj
									.getJSONArray("Chanl_Group");
							// If several entries have chanl_no "01", the last one sets custNo. If
							// none does, custNo keeps its earlier value and the status query still
							// runs.
							for (int i = 0; i < chanl_Group.length(); i++) {
								JSONObject jsone = (JSONObject) chanl_Group
										.get(i);
								String chanl_no = jsone
										.getString("chanl_no");
								if (chanl_no != null
										&& chanl_no.equals("01")) {
									custNo = jsone
											.getString("chanl_cust_no");
								}
							}
							// Its result goes to accountListCallback, which fills the payment
							// account selector.
							cashInstallmentsApi.queryCustomerStatus(
									TransferOtherToCCBPayActivity.this, custNo,
									accountListCallback);
						} else {
							doAfter200(false);
						}
					} else {
						doAfter200(false);
					}
				}
			}
		};
		// First request of the chain, keyed by the platform customer number held in the session.
		cashInstallmentsApi.queryPayeeInfo(this,
				CcbApplication.jsonResults().getSessionString("platformCust_No"),
				channelCustNoCallback);
	}
	
	/**
	 * 查询签约账户列表
	 */
	private void querySignedAccounts() {
		EbsBaseHandler keepQueryCallback = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject pResponseJson)
					throws JSONException {
				// Cleared first so that a repeated call rebuilds the list instead of adding
				// duplicates.
				signedAccNos.clear();
				// 获取列表
				JSONObject pa05Data = pResponseJson
						.getJSONArray("response").getJSONObject(0);
				JSONObject result = pa05Data.getJSONObject("result");
				// Only status "01" counts as success; any other status shows the error from the
				// result object and stops.
				if ("01".equals(pa05Data.getString("status"))) {
					boolean isEmpty = !result.has("accList")
							|| result.getJSONArray("accList")
							.length() == 0;
					if (isEmpty) {
						RequestHelper.showMessageDialog(null, "无相关账户");
						doAfter200(false);
					} else {
						JSONArray accList = result.getJSONArray("accList");
						for (int i = 0; i < accList.length(); i++) {
							JSONObject account = (JSONObject) accList.get(i);
							// Only accounts with sign status "C" are kept. For example, entries
							// with statuses C, N and C yield two numbers.
							if (account.optString("accSignStatus").equals(
									"C")) {
								signedAccNos.add(account.optString("accNo"));
							}
						}
						Logger.error("NP accSignList:"
								+ String.valueOf(signedAccNos));
						if (signedAccNos.size() == 0) {
							RequestHelper.showMessageDialog(null, "无签约账户");
							doAfter200(false);
						} else {
							// The repay query filters its results against signedAccNos, so it runs
							// only after this list is known to be non-empty.
							queryRepayAccounts();
						}
					}
				} else {
					RequestHelper.showErrorDialog(result);
					doAfter200(false);
				}
			}
		};
		cashInstallmentsApi.queryTransactionType(TransferOtherToCCBPayActivity.this, "0", keepQueryCallback);
	}
	
    /**
     * 查询账户列表回调函数
     */
	private EbsBaseHandler accountListCallback = new CcbBaseHandler(){
		@Override
		protected void handleRightJson(JSONObject pResponseJson) throws JSONException {
			if (pResponseJson != null) {
				boolean loginSuccess = pResponseJson.optBoolean("SUCCESS");
				if (!loginSuccess) {
					handleDefaultErr(pResponseJson); 
					Logger.error(pResponseJson.toString());
					doAfter200(false);
				} else {
					if (!pResponseJson.isNull("SJTH01_GRP")) {
						JSONArray listJsonObject = pResponseJson.getJSONArray("SJTH01_GRP");
						if (listJsonObject.length() != 0) {
							for (int i = 0; i < listJsonObject.length(); i++) {
								JSONObject accountObj = (JSONObject) listJsonObject.get(i);
								if (accountObj != null) {
									// Entries are deduplicated by their masked number, and the
									// display list and the object list are always appended
									// together, which keeps their indexes aligned.
									if (accountObj.getString("acct_no") != null && !selectedAccNos.contains(AppHelper.maskMiddleDigits(accountObj.getString("acct_no")))) {
										selectedAccNos.add(AppHelper.maskMiddleDigits(accountObj.getString("acct_no")));
										payAccountList.add(accountObj); 
									}
								}
							}
							accountSelector.setData(selectedAccNos, payAccountList);
							accountSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
								@Override
								public void onItemSelected(String value, Object data) {
								    // Each new selection disables the button again until the repay
								    // query for this account succeeds.
								    setButtonEnabled(nextButton,false);
									JSONObject baseinfo = (JSONObject) data;
									accountNameView.setText(value);
									openBankView.setText(baseinfo.optString("open_bran_name"));
									// payAccNo must be set here before queryRepayAccounts runs,
									// because that query sends it and compares each entry against
									// it.
									payAccNo = baseinfo.optString("acct_no");
									payAccType = baseinfo.optString("acct_typ");
									payAccName = baseinfo.optString("acct_name");
									payAccOpenBankNo = baseinfo.optString("open_bran");
									payAccType = baseinfo.optString("acct_typ");
									Logger.error("accSignList.size()"+ signedAccNos.size()+ "accSignList:"
													+ String.valueOf(signedAccNos));
									// The signed list is fetched only on the first selection;
									// later selections go straight to the repay query with the
									// cached list.
									if (signedAccNos.size() == 0 || signedAccNos.isEmpty())
										querySignedAccounts();
									else
										queryRepayAccounts();
								}
							});
							
							if (payAccountList.size() > 0) {
								// With one account the label gets a trailing colon, the arrow is
								// removed, and the layout never gets a click listener, so no
								// picker can be opened.
								if (payAccountList.size() == 1) { // 查询账户为1个时特殊处理，下拉箭头和弹出框选择器
									accountLabelView.setText(getResources()
											.getString(
													R.string.my_account_label)
											+ "：");
									accountNameView
											.setCompoundDrawables(
													null,
													null,
													null,
													null);
									accountSelector.selectPosition(0);

								} else { // 账户大于1的情况，要显示下拉选择框
									// Two or more accounts: adds the arrow and makes the layout
									// open the picker.
									enableAccountSelect();
								    accountSelector.selectPosition(0);
								}
							}
							TextAlignHelper.alignLabels(TransferOtherToCCBPayActivity.this);
							
						} else {
							showWarningDialog(null, "没有查询到可用于此交易的付款账户，请到网银进行相关协议授权。",  getResources().getDrawable(R.drawable.warning));
							doAfter200(false);
						}
					}else{
						
						showWarningDialog(null, "没有查询到可用于此交易的付款账户，请到网银进行相关协议授权。",  getResources().getDrawable(R.drawable.warning));
						doAfter200(false);
					}
				}
			}
		}
	};
	
	/**
	 * Builds the repay account list for the current payAccNo and enables the next button when it
	 * is non-empty.
	 */
	private void queryRepayAccounts() {
		EbsBaseHandler queryAmountCallBack = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject pResponseJson)
					throws JSONException {
				repayObjectList.clear();
				repayAccNoList.clear();
				if (pResponseJson != null) {
					boolean success = pResponseJson.optBoolean("SUCCESS");
					if (!success) {
						handleDefaultErr(pResponseJson);
						Logger.error(pResponseJson.toString());
						doAfter200(false);
					} else {
						if (!pResponseJson.isNull("A0332R772_GRP")) {
							JSONArray customerbiz = pResponseJson
									.getJSONArray("A0332R772_GRP");
							for (int i = 0; i < customerbiz.length(); i++) {
								JSONObject accountObject = (JSONObject) customerbiz
										.get(i);
								// Keeps only entries whose payer account equals the selected
								// payAccNo and whose type code is "01".
								if (payAccNo.equals(accountObject
										.getString("Py_Psn_AccNo"))
										&& accountObject.getString(
												"Py_Enqr_Ahn_TpCd").equals("01")) {
									// An entry is dropped only when the account number, the name
									// and the branch number are all "0"; one real value is enough
									// to keep it.
									if (!accountObject.getString(
											"RcvPymt_AccNo").equals("0")
											|| !accountObject.getString(
													"RcvPymtPs_Nm").equals("0")
											|| !accountObject.getString(
													"RPPDBnk_BrNo").equals("0")) { // 过滤数据用的如果没有对方信息行则数据不显示
										// The match is against the raw RcvPymt_AccNo, while the
										// list shown to the user gets the masked form.
										if (signedAccNos.contains(accountObject
												.optString("RcvPymt_AccNo"))) { // 对比签约账户过滤出来可以还款的账户
											repayObjectList.add(accountObject);
											repayAccNoList
													.add(AppHelper
															.maskMiddleDigits(accountObject
																	.getString("RcvPymt_AccNo")));
										}
									}
								}
							}
							if (repayObjectList == null
									|| repayObjectList.size() == 0) {
							    // Even with no repay accounts found, this reports true whenever
							    // payment accounts are loaded; the button stays disabled.
							    if (payAccountList.size() > 0)
							        doAfter200(true);
                                else
                                    doAfter200(false);
								showWarningDialog(null, "该付款账户无可用的签约授权支付账号", getResources().getDrawable(R.drawable.warning));
							} else {
								doAfter200(true);
								setButtonEnabled(nextButton, true);
							}
						} else {
							doAfter200(false);
							showWarningDialog(null, "无相关的付款账户", getResources().getDrawable(R.drawable.warning));
						}
					}
				}
			}
		};
		// The empty string and "01331" are fixed arguments of this query; the response goes to the
		// filter above.
		cashInstallmentsApi.queryClearingStatus(TransferOtherToCCBPayActivity.this, custNo, payAccNo, "", "01331",queryAmountCallBack);
	}
	
    private void showWarningDialog(String title, String text, Drawable drawable) {
        // The dialog is hosted on MainActivity.getInstance() rather than on this activity, and its
        // single button only dismisses it.
        DialogUtil.showDialog(MainActivity.getInstance(), false, title, drawable, text, null, null,
                        getResources().getString(R.string.i_know),
                        new DialogUtil.DialogButtonListener() {
                            @Override
							public void onDialogButtonClicked(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
    }
	
    /**
     * 将按钮置为可使用或不可使用
     * @param button 要修改的按钮
     * @param isEnable 是否可以使用
     */
    public void setButtonEnabled(Button button,boolean isEnable){
    	if(button == null ){
    		if(button == null){
    			Logger.error("更改Button失败！Button为null");
    		}
    	}else{
    		if(isEnable==true){
    			button.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
    			button.setClickable(isEnable);
    			button.setEnabled(isEnable);
    		}else{
    			button.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
    			button.setClickable(isEnable);
    			button.setEnabled(isEnable);
    		}
    	}
    }
	
   /**
    * Shows the picker arrow, sets the label without a colon, and lets a tap anywhere on the layout
    * open the selector anchored to the account name view.
    */
   private void enableAccountSelect(){
	    Drawable drawable = getResources().getDrawable(com.brinolin.main.R.drawable.arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        accountNameView.setCompoundDrawables(null, null, drawable, null);
	    accountLabelView.setText(getResources().getString(R.string.my_account_label));
	    accountSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountSelector.show(mContext, accountNameView);
            }
            
        });
	}

}
