/*
 * Shows the details of one margin account from a JSON string passed in the intent extra "mg". The
 * string is parsed once in onCreate. bindDetailViews then copies fields into text views: account
 * numbers go through a masking helper, amounts through a money formatter, and the currency through
 * the currency map. Four percentages arrive as fractions and are scaled by 100. The main margin
 * ratio shows ">100%" when above 1 and the raw text when it cannot be parsed; the other three
 * ratios are skipped when empty.
 */
package com.symetor.accforeign.cashdepositmanage;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.utils.AppHelper;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 查看明细 细节页面
 */
public class AccForeignCashDepositDetailActivity extends CcbBaseAct {

	private static AccForeignCashDepositDetailActivity instance;
	private JSONObject detailJson;
	private String rawJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView( R.layout.acc_foreign_cash_deposit_basic_info );
		// The calling screen must supply the JSON under the extras key "mg".
		rawJson =       getIntent().getExtras().getString("mg");
		try{
			// If parsing fails, the stack trace is printed and detailJson stays null.
			detailJson = new JSONObject(rawJson);
		}catch(JSONException e){
			e.printStackTrace();
		}
		initTitle();
		bindDetailViews();
	}
	
	private void initTitle(){
		Resources r = CcbApplication.jsonResults().getResources();
		String title = r.getString( R.string.margin_account_detail_title );
		super.useDefaultTitle( title, false, true );
	}
	
	private void bindDetailViews(){
		TextAlignHelper.applyTextAlign( instance );
		try{
			((TextView)findViewById( R.id.margin_account_no_text )).setText(AppHelper.maskMiddleDigits(ForeignAccountManager.getMarginAccountNo()));
			((TextView)findViewById( R.id.margin_fund_account_id_text )).setText(AppHelper.maskMiddleDigits(detailJson.getString("FrCltFnMktMrgn_Acc_ID")));
			((TextView)findViewById( R.id.margin_currency_text )).setText((CharSequence) ForeignAccountManager.getCurrencyMap().lookup(detailJson.getString("Ccy_Eng_Cd")));
			((TextView)findViewById( R.id.margin_balance_text )).setText(AppHelper.formatMoney(detailJson.getString("Acc_FX_Mrgn_AcBa")));
			((TextView)findViewById( R.id.margin_net_value_text )).setText(AppHelper.formatMoney(detailJson.getString("Acc_FX_Mrgn_NetVal")));
			((TextView)findViewById( R.id.margin_occupied_text )).setText(AppHelper.formatMoney(detailJson.getString("Acc_FX_Ocp_Mrgn_Bal")));
			((TextView)findViewById( R.id.margin_available_text )).setText(AppHelper.formatMoney(detailJson.getString("Acc_FX_Avl_Mrgn_Bal")));
			// getString throws JSONException for a missing key; that jumps to the outer catch, so
			// every field after it keeps its layout text.
			if(!detailJson.getString("FnMKT_Mrgn_Pct").equals("")){
				try{
					Double margin = Double.valueOf(Double.parseDouble(detailJson.getString("FnMKT_Mrgn_Pct")));
					// Examples: "1.5" shows ">100%". "0.25" shows "25.00%", because the BigDecimal
					// product keeps two decimal places. Exactly "1" is not above 1 and shows
					// "100%".
					if(margin>1){
						((TextView)findViewById( R.id.margin_ratio_text )).setText(">100%");
					}else{
						((TextView)findViewById( R.id.margin_ratio_text )).setText(new BigDecimal(detailJson.getString("FnMKT_Mrgn_Pct")).multiply(BigDecimal.valueOf(100))+"%");
					}
				}catch(Exception ex){
					((TextView)findViewById( R.id.margin_ratio_text )).setText(detailJson.getString("FnMKT_Mrgn_Pct"));
				}
			}
			// Same scaling as above, but without the 100% cap or the parse fallback; an empty
			// string leaves the view's layout text.
			if(!detailJson.getString("Rsrv_Mrgn_Pctg").equals("")) ((TextView)findViewById( R.id.margin_reserve_ratio_text )).setText(new BigDecimal(detailJson.getString("Rsrv_Mrgn_Pctg")).multiply(BigDecimal.valueOf(100))+"%");
			if(!detailJson.getString("Adl_Mrgn_Pctg").equals("")) ((TextView)findViewById( R.id.margin_add_ratio_text )).setText(new BigDecimal(detailJson.getString("Adl_Mrgn_Pctg")).multiply(BigDecimal.valueOf(100))+"%");
			if(!detailJson.getString("MdrLqt_Mrgn_Pctg").equals("")) ((TextView)findViewById( R.id.margin_liquidation_ratio_text )).setText(new BigDecimal(detailJson.getString("MdrLqt_Mrgn_Pctg")).multiply(BigDecimal.valueOf(100))+"%");
			((TextView)findViewById( R.id.margin_float_profit_text )).setText(detailJson.getString("FltPLAmt"));
			ForeignAccountManager.setProfitColor(mContext, ((TextView)findViewById( R.id.margin_float_profit_text )));
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
}
