/*
 * Confirms a one-key close of every position in the current currency pair. onStartConn checks the
 * account, fills the account and currency labels, and queries quotes. It sums lots per direction
 * from the nested groups into buyLots and sellLots, hides whichever side is empty, and then calls
 * loadPrices. loadPrices fetches spot prices from one of two rate services, chosen by
 * ForeignAccountManager.accountType, and ends the loading state. The confirm button passes both
 * totals to the success screen. The screen relies on ForeignAccountManager statics such as
 * currencyPair, accountType, pendingOrderNo and lastInput being set by earlier screens.
 */
package com.symetor.accforeign.comprehensiveinquire;

import android.content.Intent;
import android.os.Bundle;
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
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccForeignOneKeyClosePositionConfirmActivity extends CcbBaseAct{
	private AccForeignOneKeyClosePositionConfirmActivity instance;
	private Button confirmButton;
	private ForeignAccountService requester = new ForeignAccountService();
	/**
	 * The lot totals are filled by the quotes reply and read by loadPrices and the confirm button.
	 * They stay 0 until that reply arrives.
	 */
	int buyLots =0;
	int sellLots =0;
	private String sellPrice;
	private String buyPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.acc_foreign_one_key_close_position_confirm);
		initTitle();
		initViews();
	}
	
	@Override
	public void onStartConn() {
		ForeignAccountManager.checkAccountAndProceed(instance, getIntent(), new ForeignAccountManager.SignCheckCallback() {
			
			@Override
			public void onChecked() {
				((TextView) findViewById(R.id.tv_margin_acount_num)).setText(AppHelper.maskMiddleDigits(ForeignAccountManager.defaultMarginAccountId));
				((TextView) findViewById(R.id.tv_currency_name)).setText((CharSequence) ForeignAccountManager.getCurrencyMap().get(ForeignAccountManager.currencyCode));
				requester.queryFxQuotes(instance, ForeignAccountManager.defaultMarginAccountId, ForeignAccountManager.currencyPair, ForeignAccountManager.getCustId(), ForeignAccountManager.productCode, new CcbBaseHandler(){
					@Override
					protected void handleRightJson(JSONObject jsonResult)
							throws JSONException {
						boolean isSuccess = jsonResult.getBoolean("SUCCESS"); 
						if(isSuccess){
							try{
								// Walks every Ccxjd_Group inside every Ccxj_Group entry. For
								// example, "B" with "2" lots and "4" with "1" lot give buyLots 2
								// and sellLots 1. Other direction codes are ignored, and a
								// non-numeric lot count jumps to the catch.
								JSONArray ja_CCXJ_Group = jsonResult.getJSONArray("Ccxj_Group");
								for (int i = 0; i < ja_CCXJ_Group.length(); i++) {
									JSONArray ja_CCXJD_Group = ja_CCXJ_Group.getJSONObject(i).getJSONArray("Ccxjd_Group");
									for (int j = 0; j < ja_CCXJD_Group.length(); j++) {
										String bySlDrc_Cd = ja_CCXJD_Group.getJSONObject(j).getString("BySlDrc_Cd");
										if(bySlDrc_Cd.equals("B") || bySlDrc_Cd.equals("1") || bySlDrc_Cd.equals("2")){
											buyLots += Integer.parseInt(ja_CCXJD_Group.getJSONObject(j).getString("Acc_FxTn_Insn_Itt_Lot"));
										}else if(bySlDrc_Cd.equals("S") || bySlDrc_Cd.equals("3") || bySlDrc_Cd.equals("4")){
											sellLots += Integer.parseInt(ja_CCXJD_Group.getJSONObject(j).getString("Acc_FxTn_Insn_Itt_Lot"));
										}
									}
								}
								// With no lots at all, loading ends, a warning is shown, and no
								// price request is made.
								if(sellLots == 0 && buyLots == 0){
									doAfter200(false);
									AppHelper.showWarningDialog(CcbApplication.getInstance().currentActivity, CcbApplication.getInstance().getResources().getString(R.string.hold_position_none_to_close));
								}else{
									// Only one side can be hidden here, since the case where both
									// are zero was handled above. Both labels are still set, so a
									// hidden side holds "0手".
									if(buyLots == 0){
										findViewById(R.id.ll_buy).setVisibility(View.GONE);
										((LinearLayout)findViewById(R.id.ll_buy_placeholder)).setVisibility(View.GONE);
									}else if(sellLots == 0){
										findViewById(R.id.ll_sell).setVisibility(View.GONE);
										((LinearLayout)findViewById(R.id.ll_sell_placeholder)).setVisibility(View.GONE);
									}
									((TextView) findViewById(R.id.buy_close_position_num)).setText(buyLots+"手");
									((TextView) findViewById(R.id.sell_close_position_num)).setText(sellLots+"手");
									// doAfter200 is deferred to loadPrices' reply handler on this
									// path.
									loadPrices();
								}
								
							}catch(Exception e){
								Logger.debug(e.toString());
								// Only a missing "Ccxj_Group" gets the no-position warning. Any
								// failure drops the part-summed totals and ends the loading state.
								buyLots = 0;
								sellLots = 0;
								doAfter200(false);
								// The message text is compared exactly, so only a missing
								// Ccxj_Group gets a warning; other failures end loading silently.
								if(e.toString().equals("org.json.JSONException: No value for Ccxj_Group")){
									AppHelper.showWarningDialog(CcbApplication.getInstance().currentActivity, CcbApplication.getInstance().getResources().getString(R.string.hold_position_none_to_close));
								}
							}
						}else{
							handleDefaultErr(jsonResult);
						}
					}
				});
			}
		});
	}

	private void initTitle() {
		super.useDefaultTitle(CcbApplication.getInstance().getResources().getString(R.string.one_key_close_position_confirm_title),false,true);
	}

	private void initViews() {
		TextAlignHelper.apply(instance);
		
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		// The totals are sent as strings. Pressing confirm before the quotes reply arrives sends
		// "0" for both.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, AccForeignOneKeyClosePositionSuccessActivity.class);
				i.putExtra("sellNum", sellLots+"");
				i.putExtra("buyNum", buyLots+"");
				startActivity(i);
			}
		});
		((TextView) findViewById(R.id.tv_currency_pair)).setText(ForeignAccountManager.nameToCodePair(ForeignAccountManager.currencyPair));
		
		((TextView) findViewById(R.id.tv_services_type)).setText("实时交易");
	}

	
	private void loadPrices() {
		// "Foreign" queries with pendingOrderNo and reads G7_Prc_GRP; "CNY" queries the history
		// service with lastInput and reads CNY_Prc_GRP. For any other value no request is made,
		// and doAfter200 is never called.
		if (ForeignAccountManager.accountType.equals("Foreign")) {
			ForeignAccountService foreignAccountService = new ForeignAccountService();
			foreignAccountService.queryFxExchangeRate(instance, ForeignAccountManager.pendingOrderNo, "8", "01", "", "", new CcbBaseHandler() {

				@Override
				protected void handleRightJson(JSONObject jsonResult) throws JSONException {
					boolean isSuccess = jsonResult.getBoolean("SUCCESS");
					if (isSuccess) {
						// Uses the first row whose pair equals currencyPair: it shows that row's
						// prices and hides the special rows for an empty side. With no match, the
						// price labels stay unchanged.
						for (int i = 0; i < jsonResult.getJSONArray("G7_Prc_GRP").length(); i++) {
							if (jsonResult.getJSONArray("G7_Prc_GRP").getJSONObject(i).getString("CcyPair_EngShtNm")
									.equals(ForeignAccountManager.currencyPair)) {
								
								sellPrice = jsonResult.getJSONArray("G7_Prc_GRP").getJSONObject(i).getString("Spot_Sell_Prc");
								buyPrice = jsonResult.getJSONArray("G7_Prc_GRP").getJSONObject(i).getString("Spot_Buy_Prc");
								
								((TextView) findViewById(R.id.tv_currency_buy_price)).setText(buyPrice);
								((TextView) findViewById(R.id.tv_currency_sell_price)).setText(sellPrice);
								if(buyLots == 0){
									findViewById(R.id.ll_buy_special).setVisibility(View.GONE);
									((LinearLayout)findViewById(R.id.ll_buy_placeholder_special)).setVisibility(View.GONE);
								}else if(sellLots == 0){
									findViewById(R.id.ll_sell_special).setVisibility(View.GONE);
									((LinearLayout)findViewById(R.id.ll_sell_placeholder_special)).setVisibility(View.GONE);
								}
								break;
							}
						}
					} else {
						handleDefaultErr(jsonResult);
					}
					// Loading ends with the reply's success flag whether or not a matching pair
					// was found.
					doAfter200(isSuccess);
				}

			});

		} else if (ForeignAccountManager.accountType.equals("CNY")) {
			ForeignAccountService foreignAccountService = new ForeignAccountService();
			foreignAccountService.queryFxExchangeRateHistory(instance, ForeignAccountManager.lastInput, "8", "01", "", "", new CcbBaseHandler() {

				@Override
				protected void handleRightJson(JSONObject jsonResult) throws JSONException {
					boolean isSuccess = jsonResult.getBoolean("SUCCESS");
					if (isSuccess) {
						// Same matching as the foreign branch, applied to the CNY price group.
						for (int i = 0; i < jsonResult.getJSONArray("CNY_Prc_GRP").length(); i++) {
							if (jsonResult.getJSONArray("CNY_Prc_GRP").getJSONObject(i).getString("CcyPair_EngShtNm")
									.equals(ForeignAccountManager.currencyPair)) {
								
								sellPrice = jsonResult.getJSONArray("CNY_Prc_GRP").getJSONObject(i).getString("Spot_Sell_Prc");
								buyPrice = jsonResult.getJSONArray("CNY_Prc_GRP").getJSONObject(i).getString("Spot_Buy_Prc");
								
								((TextView) findViewById(R.id.tv_currency_buy_price)).setText(buyPrice);
								((TextView) findViewById(R.id.tv_currency_sell_price)).setText(sellPrice);
								if(buyLots == 0){
									findViewById(R.id.ll_buy_special).setVisibility(View.GONE);
									((LinearLayout)findViewById(R.id.ll_buy_placeholder_special)).setVisibility(View.GONE);
								}else if(sellLots == 0){
									findViewById(R.id.ll_sell_special).setVisibility(View.GONE);
									((LinearLayout)findViewById(R.id.ll_sell_placeholder_special)).setVisibility(View.GONE);
								}
								break;
							}
						}
					} else {
						handleDefaultErr(jsonResult);
					}
					// Loading ends here for the CNY branch as well, whether or not a matching pair
					// was found.
					doAfter200(isSuccess);
				}

			});
		}
	}

}
