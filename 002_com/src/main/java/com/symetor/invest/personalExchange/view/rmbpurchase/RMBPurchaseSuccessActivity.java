/*
 * Shows the result screen of an RMB foreign-currency purchase and sends the purchase request for
 * it. onCreate lays out the screen, then loadIntentData copies the purchase details from the
 * launching Intent into fields, fills the text views and wires two buttons. The onStartConn
 * override calls requestPurchase, which registers a pending transfer with AnnuitySmsHelper. Its
 * doTransfer builds the request map from those same fields, so it relies on onCreate having run
 * first. The response handler treats any reply whose text contains ERRORMSG as a failure and can
 * show a warning dialog before reporting the outcome through doAfter200.
 */
package com.symetor.invest.personalExchange.view.rmbpurchase;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.DialogUtil;
import com.symetor.invest.personalExchange.view.model.ExchangeUtils;
import com.symetor.invest.personalExchange.view.tradedetailsearch.TradeDetailSearchResultActivity;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：【个人换汇】人民币购汇 ：交易结果页面
 */
public class RMBPurchaseSuccessActivity extends CcbBaseAct {

	/**
	 * Sent as LCY_ACCT_NO in the purchase request.
	 */
	private String foreAcctNo;
	private String rmbAcctNo;
	private String mountLocation;
	private String purchaseCode;
	/**
	 * Displayed with a "元" suffix on the purchase-money view.
	 */
	private String drawAmt;
	/**
	 * Displayed on the sale-money view and sent as MONEY_BUY, so the screen and the request show
	 * the same amount.
	 */
	private String depAmt;
	/**
	 * Used both as BRANCHID in the request and as the accBNO extra when opening the trade detail
	 * screen.
	 */
	private String accBranchNo;
	private String amount;
	private String commitRate;
	private String moneyType;
	private String buyInfo;
	private String intAmt;
	private String usdIntAmt;
	/**
	 * Sent twice in the request, as BANK_SELF_NUM and as CCBSBUSNO.
	 */
	private String businessTxNo;
	private String custPrePoint;
	private String custPreAmt;
	private String accBbNo;
	private String accNo;

	/**
	 * Views kept as fields; the remaining views are looked up and filled once in loadIntentData.
	 */
	private TextView moneyTypeView;
	private TextView depAmountView;
	private TextView preAmountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ccb_rmb_purchase_success);
		initTitle();
		loadIntentData();
		TextAlignHelper.apply(this);
		RequestHelper.getString2(this.getId());
	}

	@Override
	public void onStartConn() {
		requestPurchase();
	}

	/**
	 * Every extra is read as a String. mountLocation must be present, because contains is called
	 * on it directly.
	 */
	private void loadIntentData() {
		Intent intent = this.getIntent();

		purchaseCode = intent.getStringExtra("ppose");   //购汇理由代码
		amount = intent.getStringExtra("amount");
		moneyType = intent.getStringExtra("moneyType");
		custPrePoint = intent.getStringExtra("CUST_PRE_POINT");
		custPreAmt = intent.getStringExtra("CUST_PRE_AMT");
		businessTxNo = intent.getStringExtra("BUSN_TX_NO");
		intAmt = intent.getStringExtra("INT_AMT");
		buyInfo = intent.getStringExtra("PART");
		usdIntAmt = intent.getStringExtra("USD_INT_AMT");
		rmbAcctNo = intent.getStringExtra("RMB_ACCT_NO");
		foreAcctNo =  intent.getStringExtra("FORE_ACCT_NO");
		accBbNo =  intent.getStringExtra("accBBNO");
		mountLocation = intent.getStringExtra("mountLocation");
		drawAmt = intent.getStringExtra("DRW_AMT");
		depAmt = intent.getStringExtra("DEP_AMT");
		accNo = intent.getStringExtra("accNO");
		commitRate = intent.getStringExtra("COMMIT_RATE");
		accBranchNo = intent.getStringExtra("accBNO");

		moneyTypeView = (TextView)findViewById(R.id.tv_purchase_success);
		depAmountView = (TextView)findViewById(R.id.tv_sale_money);
		preAmountView = (TextView)findViewById(R.id.tv_notify);
		TextView commitRateView = (TextView)findViewById(R.id.tv_buy_rate);
		TextView drawAmtView = (TextView)findViewById(R.id.tv_purchase_money);

		moneyTypeView.setText(moneyType);
		preAmountView.setText(custPreAmt + "元");
		commitRateView.setText(commitRate);
		if(mountLocation.contains("外币")){
			depAmountView.setText(depAmt);
			drawAmtView.setText(drawAmt + "元");
		}
		else{
			depAmountView.setText(depAmt);
			drawAmtView.setText(drawAmt + "元");
		}

		// A tap on the return button only resets the application's back-handled flag to false;
		// this listener does not finish the activity.
		Button button = (Button)findViewById(R.id.btn_return_to_main);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CcbApplication.getInstance().setBackHandled(false);
			}
		});
		// Opens the trade detail screen for this account with a fixed transaction-type label,
		// forwarding accNo and accBranchNo from the launching Intent.
		findViewById(R.id.btn_check_trade_detail).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						RMBPurchaseSuccessActivity.this,
						TradeDetailSearchResultActivity.class);
				intent.putExtra("accno", accNo);
				intent.putExtra("type", "人民币购汇");
				intent.putExtra("accBNO", accBranchNo);
				startActivity(intent);
			}
		});
	}

	/**
	 * Does not send anything directly; it passes an AnnuityLoginListener to setPendingTransfer,
	 * and the request is built and sent only inside its doTransfer.
	 */
	public void requestPurchase(){
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
				// Screen-specific keys are filled first: values from the Intent, fixed codes, and
				// empty strings for the agent and entrusting-party fields. fillCommonRequestParams
				// then adds the shared parameters to the same map.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("BRANCHID", accBranchNo);  //BRANCHID
				params.put("BK_TXCODE", "020032");   //网银业务代号
				params.put("TXCODE", "SJH007");      //手机银行交易代码
				params.put("BANK_SELF_NUM", businessTxNo);   //网银流水号
				params.put("BIZ_TYPE_CODE", "01");   //业务类型
				params.put("Crdt_TpCd", "1010");      //证件类型
				params.put("PERSON_ID", CcbApplication.getInstance().getStringValue("CARD_ID"));     //证件号码PERSON_ID
				params.put("CUSTNAME", CcbApplication.getInstance().getStringValue("USERNAME"));   //客户名称CUSTNAME
				params.put("BUY_CODE", purchaseCode);   //购汇理由
				// The display name received as moneyType is converted to a currency code by
				// ExchangeUtils before it is sent.
				params.put("CcyCd", ExchangeUtils.currencyNameToCode(moneyType));    //币种
				params.put("MONEY_BUY", depAmt);   //购汇金额
				params.put("CASH_COPY", "0");//钞汇标志
				params.put("SETTLE_CODE", "1");    //结汇方式
				params.put("FCY_REMIT_AMT", "0");   //外币金额
				params.put("FCY_ACCT_AMT", "0");   //转账金额
				params.put("TCHK_AMT", "0");    //现钞金额
				params.put("CCBSBUSNO",  businessTxNo);   //建行外币识别码
				// Taken from the static ExchangeUtils.currentCurrency, not from this screen's
				// Intent.
				params.put("ACCTBRN", ExchangeUtils.currentCurrency);   //账户识别码
				params.put("PURFX_ACCT_CNY", "0");  //购汇帐号
				params.put("LCY_ACCT_NO", foreAcctNo);  //结汇帐号
				params.put("AGENT_CORP_CODE", "");   //代理人代码
				params.put("AGENT_CORP_NAME", "");   //代理人名称
				params.put("INDIV_ORG_CODE", "");    //委托人代码定义
				params.put("INDIV_ORG_NAME", "");   //委托人名称
				params.put("PAY_ORG_CODE", "");     //付款使水单号定
				params.put("CAPITALNO", "");     //外商投资企业验资
				params.put("DVV_CODE", "");     //经审批项目代码
				params.put("ADD_IDCODE", "");    //投资人证件号码
				params.put("BUY_INFO", buyInfo);     //交易备注
				params.put("OPERID", "");    //客户代码
				ExchangeUtils.fillCommonRequestParams(params);

				CcbBaseHandler ccbBaseHandler = new CcbBaseHandler(){

					@Override
					protected void handleRightJson(JSONObject json) throws JSONException {

						// Failure is decided by searching the serialized JSON text. For example,
						// {"SUCCESS":false,"ERRORMSG":"x"} gives succ = false, and any key or
						// value containing "ERRORMSG" has the same effect.
						String errString = json.toString();
						boolean succ = !errString.contains("ERRORMSG");

						if(errString.contains("ERRORMSG")){
							String errorCode = "";
							String errorMsg = "";
							StringBuffer strBuffer = new StringBuffer();
							if (json == null) {
								throw new NullPointerException(
										"AnnuityHandler::handleDefaultErr，json is null");
							}
							// With no SUCCESS node, handleUndefine is called and the method
							// returns early, so doAfter200 is skipped on this path.
							if (!json.has("SUCCESS")) {
								handleUndefine("AnnuityHandler::handleDefaultErr has no 'SUCCESS' node");
								return;
							}

							// An ERRORMSG together with SUCCESS = true throws, so doAfter200 is
							// not reached.
							if (json.getBoolean("SUCCESS")) {
								throw new IllegalStateException(
										"AnnuityHandler::handleDefaultErr，无error节点");
							}
							if (json.has("ERRORCODE"))
								errorCode = json.getString("ERRORCODE");
							if (json.has("ERRORMSG"))
								errorMsg = json.getString("ERRORMSG");
							// Missing fields stay empty strings. For example, code "E1" and
							// message "fail" give "E1\nfail", while a missing code gives "\nfail".
							strBuffer.append(errorCode + "\n");
							strBuffer.append(errorMsg);
							// The dialog appears only when the current command asks for it. Its
							// single button dismisses the dialog and then calls
							// RequestHelper.flushPendingTags.
							if (currHandleCmd.showDialog) {
								Drawable icWarn = mContext.getResources()
										.getDrawable(R.drawable.warning);
								DialogUtil.showDialog(mContext, false, null,
										icWarn, strBuffer.toString(), null, null, "确定",
										new DialogUtil.DialogButtonListener() {
											@Override
											public void onDialogButtonClicked(
													Dialog dialog) {
												dialog.dismiss();
												RequestHelper.flushPendingTags();
											}
										});
							}
						}
						// Reached on every path except the early return and the two exceptions,
						// with succ false whenever ERRORMSG appeared.
						doAfter200(succ);
					}
				};
				AnnuitySmsHelper.sendRequest(RMBPurchaseSuccessActivity.this, ccbBaseHandler, params,
						true, AnnuityUrls.url);
			}
		});
	}

	/**
	 * Marks the back press as handled at the application level and returns false.
	 */
	@Override
	public boolean handleBack(String key, int times, KeyEvent event) {
		CcbApplication.getInstance().setBackHandled(true);
		return false;
	}

	/**
	 * The title text comes from a string resource, passed with the two boolean flags of
	 * useDefaultTitle.
	 */
	private void initTitle() {
		useDefaultTitle(RequestHelper.getString2(R.string.rmbpurchase_title),false, true);
	}
}
