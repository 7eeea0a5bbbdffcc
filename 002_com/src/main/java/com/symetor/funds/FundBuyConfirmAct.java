/*
 * Confirmation page for a fund purchase. It takes a FundInfo from the "fundData" extra and the
 * amount from the "amount" extra. A fund flag of "0" selects 认购 (SFC350, FLAG "0"); any other flag
 * selects 申购 (SFC352, FLAG "2") for the title, the action label and the request. The confirm
 * button, and an OK result for request code 65280, both call submitOrder. submitOrder fills
 * requestParams and navParams and passes them to FundBuyFlow.startFundFlow. When the flow
 * completes, it broadcasts "fund_detail_broadcast", clears the in-flow flag and finishes.
 */
package com.symetor.funds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.listener.AnalyticsSink;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

/**
 * 基金确认信息页面
 *
 */
public class FundBuyConfirmAct extends CcbBaseAct implements View.OnClickListener{

	/** 业务类型 */
	private TextView actionLabel = null;
	/** 交易金额 */
	private TextView amountLabel = null;
	/** 基金信息 */
	private FundInfo fund = null;
	/** 交易金额 */
	private String amount = null;
	
	/** 交互发送字段 */
	private HashMap<String, String> requestParams = null;
	/** 导航需要用到的字段 */
	private HashMap<String, String> navParams = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_confirm_buy_act);
		// initViews must run before initTitle, because initTitle reads fund, which only initViews
		// assigns.
		initViews();
		initTitle();
	}

	private void initTitle(){
		if ("0".equals(fund.getFundFlag())) {
			super.useDefaultTitle("基金认购", false, true);
		}else {
			super.useDefaultTitle("基金申购", false, true);
		}
	}
	
	private void initViews() {
		RequestHelper.getString2(getId());
		
		requestParams = new HashMap<String, String>();
		navParams = new HashMap<String, String>();
		
		actionLabel = (TextView) findViewById(R.id.fund_ceding_confirm_tv_fundbonddesc_info_content);
		amountLabel = (TextView) findViewById(R.id.fund_ceding_confirm_tv_amount_info_content);
		
		if (getIntent()!=null
				&&getIntent().getSerializableExtra("fundData")!=null) {
			// Without the extra, fund becomes an empty FundInfo so later reads of it do not hit a
			// null fund; any flag other than "0", including null, takes the 申购 branches.
			fund = (FundInfo) getIntent().getSerializableExtra("fundData");
			((TextView)findViewById(R.id.fund_ceding_confirm_tv_fundcode_info_content)).setText(fund.getCode());// 基金代码
			((TextView)findViewById(R.id.fund_ceding_confirm_tv_fundname_info_content)).setText(fund.getName());// 基金名称
			((TextView)findViewById(R.id.fund_ceding_confirm_prompt_tv_nettets_info_content)).setText(fund.getNetValue());// 基金净值
			if ("0".equals(fund.getFundFlag())) {
				actionLabel.setText(R.string.fund_service_info);
			}else {
				actionLabel.setText(R.string.fund_service_info_buy);
			}
		}else {
			fund = new FundInfo();
		}
		
		amount = BtwapUtils.getStringExtra(this, "amount");
		// The label is set only for a non-empty amount, but the amount is still sent as it is in
		// submitOrder.
		if (!AppHelper.isNullOrEmpty(amount)) {
			amountLabel.setText(amount + getResources().getString(R.string.yuan));
		}
		
		TextAlignHelper.alignLabels(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_btn_next:
			// 确定交易
			submitOrder();
			break;

		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Calls submitOrder again, rebuilding the same maps from the current fields.
		if (resultCode == Activity.RESULT_OK && requestCode == 65280) {
			submitOrder();
		} 
	}
	
	/**
	 * 提交交易信息
	 */
	private void submitOrder() {
		// Session values go in first, so any key of the same name put below overwrites them.
		FundBuyFlow.fillSessionParams(navParams);
		/*************************************** 拼接报文 ****************************************/
		if ("0".equals(fund.getFundFlag())) {
			requestParams.put("TXCODE", "SFC350");
			requestParams.put("FLAG", "0");
			navParams.put("TITLENAME", "基金认购");
			navParams.put("BUYTYPE", "认购");
			navParams.put("FLAG", "0");
			navParams.put("BTXCODE", "SFC350");
		}else{
			requestParams.put("TXCODE", "SFC352");
			requestParams.put("FLAG", "2");
			navParams.put("TITLENAME", "基金申购");
			navParams.put("BUYTYPE", "申购");
			navParams.put("FLAG", "2");
			navParams.put("BTXCODE", "SFC352");
		}
		// The fund id, user id, branch id and session keys are read from the application state at
		// submit time, not when the page opened.
		requestParams.put("FUNDID", CcbApplication.jsonResults().getFundId());
		requestParams.put("FUNDCODE", fund.getCode());
		requestParams.put("PWD", "0x88");
		requestParams.put("MARKETID", fund.getMarketType());
		requestParams.put("AMOUNT", amount);
		requestParams.put("FAG", "1");
		requestParams.put("USERID", CcbApplication.jsonResults().getLoginUserId());
		requestParams.put("BRANCHID", CcbApplication.jsonResults().getFundBranchId());
		requestParams.put("SKEY", CcbApplication.jsonResults().getSkey());
		requestParams.put("MBSKEY", CcbApplication.jsonResults().getMbSkey());
		// These entries go only to navParams for the flow's later screens; they are not sent in
		// requestParams.
		navParams.put("NXQ_FLAG", "1");
		navParams.put("PAGE_FLAG", "1");
		navParams.put("MARKETID", fund.getMarketType());
		navParams.put("MARKETNAME", fund.getMarketName());
		navParams.put("STOCKNAME", fund.getName());
		navParams.put("FUNDCODE", fund.getCode());
		navParams.put("AMOUNT", amount);
		/*************************************** 发送交互 ***************************************/
		FundBuyFlow.startFundFlow(this, StringTable.decode(StringTable.encodedTable2), requestParams, navParams, false, fund, new AnalyticsSink.CompletionCallback() {
			
			@Override
			public void onComplete() {
				// Broadcasts and clears the in-flow flag before finishing, so listeners run while
				// the flow is still marked as ending.
				Intent intent = new Intent("fund_detail_broadcast");
				sendBroadcast(intent);
				CcbApplication.jsonResults().setInFlow(false);
				finish(null);
			}
		});
	}

}
