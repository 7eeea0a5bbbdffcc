/*
 * Shows the result of a one-key close of a margin position. onCreate keeps a static reference to
 * the newest screen and reads the sell and buy counts from the launching intent. It then sets the
 * title and binds views, filling the masked account, currency and pair from
 * ForeignAccountManager's static fields. onStartConn requests the latest quantities and floating
 * profit with the same static fields. Its handler hides every row whose value is empty or "0",
 * fills the rest, and colours the profit by its sign. The close button and the back key both clear
 * the whole activity stack instead of returning to the previous screen.
 */
package com.symetor.accforeign.comprehensiveinquire;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 外汇保证金业务________一键平仓成功
 */
public class AccForeignOneKeyClosePositionSuccessActivity extends CcbBaseAct {

	/**
	 * Holds the latest created screen until it is destroyed; a newer instance replaces it.
	 */
	private static AccForeignOneKeyClosePositionSuccessActivity instance;
	
	//关闭按钮控件
	private Button closeButton;
	//币种控件
	private TextView typeView;
    //交易账户控件
	private TextView pairView;
    //币种对控件
	private TextView dateView;
    //卖出数量控件
	private TextView sellNumView;
    //卖出金额控件
	private TextView sellAmtView;
    //买入数量控件
	private TextView buyNumView;
    //买入金额控件
	private TextView buyAmtView;
    //平仓盈亏控件
	private TextView profitView;
    //卖出、买入数量号变量
	private String sellNum, buyNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before the layout is inflated. onDestroy clears it only while it still points at
		// this screen.
		instance = this;
		super.setContentView(R.layout.accforeign_one_key_close_position_success_layout);
		
		// getExtras() returns null when the intent carries no extras, so the launching screen must
		// supply a bundle or this line throws NullPointerException.
		sellNum = getIntent().getExtras().getString("sellNum");
		buyNum = getIntent().getExtras().getString("buyNum");
		
		this.setupTitle();
		this.bindViews();
	}

	@Override
	protected void onDestroy() {
		// Without this check, an older screen destroyed after a newer one was created would null
		// out the newer reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onStartConn() {
		ForeignAccountService service = new ForeignAccountService();
		// The handler writes into sellNumView, buyNumView and the other views assigned in
		// bindViews, so onCreate must have bound them before a response is handled.
		service.queryFxRates(this, 
				ForeignAccountManager.defaultMarginAccountId,  
				ForeignAccountManager.custId, 
				ForeignAccountManager.currencyPair, 
				ForeignAccountManager.productCode, 
				new CcbBaseHandler() {
					
					@Override
					protected void handleRightJson(JSONObject ccbJson) throws JSONException {
						// getBoolean throws JSONException when SUCCESS is absent, so the view
						// updates below and the doAfter200 call are both skipped.
						boolean success = ccbJson.getBoolean("SUCCESS");
						if (!success) {
							this.handleDefaultErr(ccbJson);
						} else {

							String buyNum = ccbJson.getString("Buy_Num");
							String buyAmt = ccbJson.getString("Buy_Amt");
							String sellNum = ccbJson.getString("Sell_Num");
							String sellAmt = ccbJson.getString("Sell_Amt"); 

							if(sellNum.equals("") || sellNum.equals("0")){
								findViewById(R.id.oneKeyClosePosSellNumLabel).setVisibility(View.GONE);
								((LinearLayout)findViewById(R.id.oneKeyClosePosSellNumContent)).setVisibility(View.GONE);
							}
							
							if(sellAmt.equals("") || sellAmt.equals("0")){
								findViewById(R.id.oneKeyClosePosSellAmtLabel).setVisibility(View.GONE);
								((LinearLayout)findViewById(R.id.oneKeyClosePosSellAmtContent)).setVisibility(View.GONE);
							}
							
							if(buyNum.equals("") || buyNum.equals("0")){
								findViewById(R.id.oneKeyClosePosBuyNumLabel).setVisibility(View.GONE);
								((LinearLayout)findViewById(R.id.oneKeyClosePosBuyNumContent)).setVisibility(View.GONE);
							}
							
							if(buyAmt.equals("") || buyAmt.equals("0")){
								findViewById(R.id.oneKeyClosePosBuyAmtLabel).setVisibility(View.GONE);
								((LinearLayout)findViewById(R.id.oneKeyClosePosBuyAmtContent)).setVisibility(View.GONE);
							}
														
						    sellNumView.setText(ccbJson.getString("Sell_Num") + "手");
						    sellAmtView.setText(ccbJson.getString("Sell_Amt"));
						    buyNumView.setText(ccbJson.getString("Buy_Num") + "手");
						    buyAmtView.setText(ccbJson.getString("Buy_Amt"));
						    
						    // FltPLAmt is read as a number; an empty or non-numeric value
						    // yields NaN and gets the same color as zero.
						    Double profit = ccbJson.optDouble("FltPLAmt");
	
							// The comparisons unbox the Double. NaN fails both tests and falls
							// through to black. Example: -12.5 gives textColorHuge, 3.0 gives
							// color_bj31 and 0 gives black.
							if(profit < 0){
								profitView.setTextColor(AccForeignOneKeyClosePositionSuccessActivity.this.mContext.getResources().getColor(R.color.textColorHuge));
							}else if(profit > 0){
								profitView.setTextColor(AccForeignOneKeyClosePositionSuccessActivity.this.mContext.getResources().getColor(R.color.color_bj31));
							}else{
								profitView.setTextColor(AccForeignOneKeyClosePositionSuccessActivity.this.mContext.getResources().getColor(R.color.black));
							}
	
							// The raw string is shown rather than the parsed double, so the
							// server's own formatting and sign appear unchanged.
							profitView.setText(ccbJson.getString("FltPLAmt"));
						}
						// Runs on both branches, after the error has been handled or the views
						// filled.
						this.doAfter200(success);
					}
					
				});
	}
	
	private void setupTitle() {
		String title = CcbApplication.jsonResults().getResources().getString(R.string.accForeignBoxOneKeyClosePosSuccess);
		super.useDefaultTitle(title, false, true);
	}
	
	private void bindViews() {
		// Alignment is applied to the whole screen before the individual views are looked up and
		// filled.
		TextAlignHelper.alignTexts(this);

		this.closeButton = (Button)findViewById(R.id.foreignRightButton);
	    this.closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the stack ends the flow entirely; the same call is used by handleBack
				// so both exits behave alike.
				CcbApplication.jsonResults().clearActivityStack();

			}
		});
		
	    this.pairView = (TextView)findViewById(R.id.foreignItemReplenishMarginPair);
	    // Only the masked form of the margin account id is displayed.
	    this.pairView.setText(AppHelper.maskMiddleDigits(ForeignAccountManager.defaultMarginAccountId));
	    
	    typeView = (TextView)findViewById(R.id.oneKeyCLoseConfirmCurrencyType);
		
		// The value from the currency map is cast to CharSequence; a value of any other type
		// throws ClassCastException here.
		typeView.setText((CharSequence) ForeignAccountManager.getCurrencyMap()
				.getValue(ForeignAccountManager.currencyCode));
		
	    this.dateView = (TextView)findViewById(R.id.oneKeyCLoseConfirmPairDate);
	    // dateView receives the currency pair converted by nameToCodePair, not a date.
	    this.dateView.setText(ForeignAccountManager.nameToCodePair(ForeignAccountManager.currencyPair));
	    this.sellNumView = (TextView)findViewById(R.id.oneKeyClosePositionSuccessSellNum);	    	
	    this.sellAmtView = (TextView)findViewById(R.id.oneKeyClosePositionSuccessSellAmt);	    	
	    this.buyNumView = (TextView)findViewById(R.id.oneKeyClosePositionSuccessBuyNum);	    	
	    this.buyAmtView = (TextView)findViewById(R.id.oneKeyClosePositionSuccessBuyAmt);
	    this.profitView = (TextView)findViewById(R.id.oneKeyClosePositionSuccessProfit);	    	
	}
	
	@Override
	public boolean handleBack(String entryId, int requestCode, KeyEvent event) {
		// Returns true once the stack is cleared; false is returned only when clearActivityStack
		// throws.
		try {
			CcbApplication.jsonResults().clearActivityStack();
			return true;
		} catch (Exception e) {
		}
		return false;
	}
}
