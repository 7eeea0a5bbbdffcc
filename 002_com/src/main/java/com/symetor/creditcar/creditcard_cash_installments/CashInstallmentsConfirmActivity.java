/*
 * Shows a confirmation summary of a cash-installment application and submits it with an SMS code.
 * initViews reads a ParceableMap stored as "data_to_send" inside the "extra" bundle into fields
 * and fills the rows. Each optional row, and its divider, is hidden through hideRowViews when its
 * value is empty. The fields are filled once there and read later by submit, which sends them to
 * CashInstallmentsApi. A reply whose "SUCCESS" value is "true" opens
 * CashInstallmentsSuccessActivity. If the bundle or map is missing, the fields stay null and
 * submit sends those nulls.
 */
package com.symetor.creditcar.creditcard_cash_installments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.MbsAnnuitySmsCodeLayout;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CashInstallmentsConfirmActivity extends CcbBaseAct {
	private TextView cardAliasView;		// 贷记卡别名
	private TextView recvAccView;		// 收款账号	
	private TextView applyAmountView;	// 申请金额
	private TextView applyPeriodView;	// 申请期数
	private TextView feeMethodView;		// 费用征收方式
	private TextView feeScaleView;		// 费用比例
	private TextView collectFeeView;	// 每季收取费用
	private TextView collectFeeAllView;	// 已还利息
	private TextView revertPrincipalView;	// 转入本金
	private TextView lastPrincipalView;	// 最后一次账单转本金的金额
	private TextView fundUseView;		// 账户用途
	private MbsAnnuitySmsCodeLayout smsCodeLayout; //短信验证码输入布局
	
	private String accNo;
	private String cardAlias;	// 贷记卡别名
	private String recvAccNo;	// 收款账号
	private String recvNo;		// 卡号
	private String applyAmount;	// 申请金额
	private String applyPeriod;	// 申请期数
	private String applyPeriodText;	// 申请期数
	private String feeMethod;	// 费用征收方式
	private String feeScale;	// 费用比例
	private String collectFee;	// 每季收取费用
	private String collectFeeAll;	// 已还利息
	private String revertPrincipal;	// 转入本金
	private String lastPrincipal;	// 最后一次账单转本金的金额
	private String fundUse;		// 账户用途
	private String fundUseNo;	// 账户用途id
	private String openBusn;
	/**
	 * Parameter map from the previous screen; every String field below is copied from it in
	 * initViews.
	 */
	private ParceableMap sendData;//传递的参数
	
	/**
	 * 现金分期-Api类
	 */
	CashInstallmentsApi api = new CashInstallmentsApi();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditcard_cash_installments_confirm);
		setupTitle();
		initViews();
	}
	
	/** 配置title头标题 */
	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.ccb_cash_titleConfirm2),
				false, true);
	}
	
	/** 初始化views */
	private void initViews() {
		// 字符串两边对齐
		TextAlignHelper.apply(this);
		cardAliasView=(TextView)findViewById(R.id.cash_car_ao);
		recvAccView=(TextView)findViewById(R.id.cash_recvAccNo);
		applyAmountView=(TextView)findViewById(R.id.cash_applyAmount);
		applyPeriodView=(TextView)findViewById(R.id.cash_applyPeriod);
		feeMethodView=(TextView)findViewById(R.id.cash_feeMethod);
		feeScaleView=(TextView)findViewById(R.id.cash_feeScale);
		collectFeeView=(TextView)findViewById(R.id.cash_collectFee);
		collectFeeAllView=(TextView)findViewById(R.id.cash_collectFeeAll);
		revertPrincipalView=(TextView)findViewById(R.id.cash_revertPrincipal);
		lastPrincipalView=(TextView)findViewById(R.id.cash_lastPrincipal);
		fundUseView=(TextView)findViewById(R.id.cash_fundUse);
		
		findViewById(R.id.creditcard_cash_confirm_submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						submit();
					}
				});
		
		Intent intent=getIntent();
		Bundle extras=intent.getBundleExtra("extra");
		if(extras != null){
			sendData = (ParceableMap)extras.getParcelable("data_to_send");
			if (sendData != null){
				accNo = sendData.getValue("accNo");
				cardAlias=sendData.getValue("cardAlias");
				cardAliasView.setText(cardAlias);
				recvAccNo = sendData.getValue("recvAccNo");
				recvNo=sendData.getValue("recvNo");
				if(!BtwapUtils.isEmpty(recvAccNo)){
					// Falls back to the card number recvNo when the receiving account number is
					// empty.
					recvAccView.setText(AppHelper.insertSeparator(recvAccNo, ' ', 4));
				}else{
					recvAccView.setText(AppHelper.insertSeparator(recvNo, ' ', 4));
				}
				applyAmount=sendData.getValue("applyAmount");
				// The raw amount text is shown with ".00元" appended, so "5000" displays as
				// "5000.00元".
				applyAmountView.setText(applyAmount+".00元");
				applyPeriod=sendData.getValue("applyPeriod");
				// A leading zero is dropped by taking only the second character: "06" becomes
				// "6期", while "12" stays "12期".
				if(applyPeriod.startsWith("0")){
					applyPeriodText=applyPeriod.substring(1, 2)+"期";
				}else{
					applyPeriodText=applyPeriod+"期";
				}
				applyPeriodView.setText(applyPeriodText);
				
				// 费用征收方式
				if(!BtwapUtils.isEmpty(sendData.getValue("feeMethod"))){
					feeMethod=sendData.getValue("feeMethod");
					feeMethodView.setText(feeMethod);
				}else{
					hideRowViews(R.id.creditcard_cash_confirm_collectFeeMethod,R.id.creditcard_cash_confirm_collectFeeMethod_line);
				}
				
				// 费用比例
				if(BtwapUtils.isEmpty(sendData.getValue("feeScale")) && AppHelper.isNullOrEmpty(sendData.getValue("collectFee"))){
					hideRowViews(R.id.creditcard_cash_confirm_collectFeeScale,R.id.creditcard_cash_confirm_collectFeeScale_line);
				}else{
					// For feeMethodInd "2" or "4", this row shows the formatted collectFee amount
					// instead of a percentage.
					if (!"2".equals(sendData.getValue("feeMethodInd")) && !"4".equals(sendData.getValue("feeMethodInd"))) {
						feeScale=sendData.getValue("feeScale");
						// "0" is shown as-is. Other values go through Double.valueOf, so "1.5"
						// shows as "1.5%" and "2" as "2.0%".
						if (feeScale.equals("0")) {
							feeScaleView.setText(feeScale);
						} else {
							feeScaleView.setText(Double.valueOf(feeScale) + "%");
						}
					} else {
						collectFee=sendData.getValue("collectFee");
						feeScaleView.setText(AppHelper.formatMoney(collectFee)+"元");
					}
				}
				
				//每季收取费用
				if(!BtwapUtils.isEmpty(sendData.getValue("collectFee"))){
					
				// feeMethod is set only when the feeMethod extra was non-empty; if it was empty
				// while collectFee is set, the fee row is shown.
				if("一次性收取".equals(feeMethod)){
					// When feeMethod matches this label, the periodic fee row is hidden even if
					// collectFee has a value.
					hideRowViews(R.id.creditcard_cash_confirm_collectFee,R.id.line12);
				}else{
					collectFee=sendData.getValue("collectFee");
					collectFeeView.setText(AppHelper.formatMoney(collectFee)+"元");
				}
					
				}else{
					hideRowViews(R.id.creditcard_cash_confirm_collectFee,R.id.line12);
				}
				
				// 已还利息
				if(!BtwapUtils.isEmpty(sendData.getValue("collectFeeAll"))){
					// Money rows from here on share one pattern: show the AppHelper.formatMoney
					// text plus "元", or hide the row and its divider when the value is empty.
					collectFeeAll=sendData.getValue("collectFeeAll");
					collectFeeAllView.setText(AppHelper.formatMoney(collectFeeAll)+"元");	
				}else{
					hideRowViews(R.id.creditcard_cash_confirm_collectFeeAll,R.id.creditcard_cash_confirm_collectFeeAll_line);
				}
				
				// 转入本金
				if(!BtwapUtils.isEmpty(sendData.getValue("revertPrincipal"))){
					revertPrincipal=sendData.getValue("revertPrincipal");
					revertPrincipalView.setText(AppHelper.formatMoney(revertPrincipal)+"元");
				}else{
					hideRowViews(R.id.creditcard_cash_confirm_revertPrincipal,R.id.creditcard_cash_confirm_revertPrincipal_line);
				}
				// 最后一次账单转本金的金额
				if(!BtwapUtils.isEmpty(sendData.getValue("lastPrincipal"))){
					lastPrincipal=sendData.getValue("lastPrincipal");
					// Compared as numbers so "100" and "100.00" count as equal; revertPrincipal
					// stays null if its extra was empty, and the row is then shown.
					if(revertPrincipal != null && Double.valueOf(revertPrincipal).doubleValue()==Double.valueOf(lastPrincipal).doubleValue()){
						hideRowViews(R.id.creditcard_cash_confirm_lastPrincipal,R.id.creditcard_cash_confirm_lastPrincipal_line);
					}else{
						lastPrincipalView.setText(AppHelper.formatMoney(lastPrincipal)+"元");
					}
				}else{
					hideRowViews(R.id.creditcard_cash_confirm_lastPrincipal,R.id.creditcard_cash_confirm_lastPrincipal_line);
				}
				// 账户用途
				if(!BtwapUtils.isEmpty(sendData.getValue("fundUse"))){
					fundUse=sendData.getValue("fundUse");
					fundUseView.setText(fundUse);
				}else {
					hideRowViews(R.id.creditcard_cash_confirm_fundUse,R.id.creditcard_cash_confirm_fundUse_line);
				}
				// fundUseNo and openBusn are stored without checks and are used only as submit
				// parameters.
				fundUseNo=sendData.getValue("fundUseNo");
				openBusn=sendData.getValue("openBusn");
				
				
			}
		}
		// 绑定短信验证码输入布局
		smsCodeLayout = (MbsAnnuitySmsCodeLayout) findViewById(R.id.creditcard_cash_confirm_sms_layout_code);
		smsCodeLayout.setCheckCodeHint(getResources().getString(R.string.ccb_cash_sms));
		// Binds the SMS code layout through AnnuitySmsHelper with the "SJE102" code. submit later
		// reads the entered text from this layout.
		AnnuitySmsHelper.bindSmsCodeLayoutForRetrieve("SJE102", smsCodeLayout, this);
		
	}
	
	/** 现金分期提交 */
	private void submit() {
		CcbBaseHandler handler = new CcbBaseHandler(){
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				if (json != null) {
					// optBoolean gives false when "SUCCESS" is missing or not boolean-like, so
					// such replies go to the default error handling and are logged.
					if (!json.optBoolean("SUCCESS")) {
						handleDefaultErr(json);
						Logger.error(json.toString());
					} else {
						String state = json.getString("SUCCESS");
						// Only a "SUCCESS" value whose string form is exactly "true" opens the
						// success screen; this activity is not finished here.
						if (state.equals("true")) {// 调用成功
							Intent intent = new Intent(CashInstallmentsConfirmActivity.this.mContext,CashInstallmentsSuccessActivity.class);
							CashInstallmentsConfirmActivity.this.mContext.startActivity(intent);
						}
					}
				}
			}
		};
		// The SMS code is read at submit time, so whatever is in the input field when the button
		// is pressed is sent.
		api.submitRepayTransfer(this,accNo,recvAccNo,recvNo,applyAmount,applyPeriod,"0205",fundUseNo,smsCodeLayout.getCheckCodeText(),openBusn, handler);
	}

	/** 隐藏行 */
	private void hideRowViews(int rowId, int lineId){
		// The row view must be a RelativeLayout or this cast throws; the divider can be any View.
		RelativeLayout row = (RelativeLayout)findViewById(rowId);
		row.setVisibility(View.GONE);
		View line = findViewById(lineId);
		line.setVisibility(View.GONE);
	}
}
