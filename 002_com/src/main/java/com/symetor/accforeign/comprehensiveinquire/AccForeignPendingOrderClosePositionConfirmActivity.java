/*
 * Shows a confirmation screen for closing, or amending the take-profit and stop-loss of, a pending
 * foreign-exchange margin order, then passes the same data on to the success screen. onCreate
 * copies the intent extras into fields and parses the cgStr extra into cgJson before initViewTop
 * and initView run, because both methods read those fields. The jumpP value picks the title, the
 * heading and which JSON key supplies the order number. The direction code in cgJson decides the
 * close-side label, the entrust price and the price hints. Account, currency and pair text come
 * from static state in ForeignAccountManager.
 */
package com.symetor.accforeign.comprehensiveinquire;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public class AccForeignPendingOrderClosePositionConfirmActivity extends CcbBaseAct {
	private String closePositionNum;
	private String profitSellPrice;
	private String stopLossSellPrice;
	private String closePositionInDate;
    /**
     * initView passes this handle to TextAlignHelper.attach, so initView must run only after
     * onCreate has assigned it.
     */
    private static AccForeignPendingOrderClosePositionConfirmActivity instance;
    private View redlinTopSyjg;
    private LinearLayout LinearLayoutTopSyjg;
    private TextView TextViewTopsyjg;
    private View redlinTopZsjg;
    private LinearLayout LinearLayoutTopZsjg;
    private TextView TextViewTopZsjg;
    private Button confirmButton;
    private String customBuyPrice;
    private String customSellPrice;
    private String cgInfo;
    /**
     * The parsed form of cgInfo; later code reads order fields from it and serializes it again for
     * the success screen.
     */
    private JSONObject cgJson;
    /**
     * Only "amendPendingOrder" and "pendingOrderClosePosition" are recognised; any other value
     * sets no title and no heading.
     */
    private String jumpPage;
    /**
     * Never read here, only forwarded unchanged under the "jump" key.
     */
    private String jumpTarget;
    
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acc_foreign_pending_order_close_position_confirm);
		// The static instance refers to this activity until it is destroyed.
		instance = this;
		closePositionNum = getIntent().getExtras().getString("close_position_num");
		profitSellPrice = getIntent().getExtras().getString("get_profit_sell_price");
		stopLossSellPrice = getIntent().getExtras().getString("stop_loss_sell_price");
		closePositionInDate = getIntent().getExtras().getString("close_position_indate");
		
		customBuyPrice= getIntent().getExtras().getString("custom_buy_price");
		customSellPrice= getIntent().getExtras().getString("custom_sell_price");
		
		jumpPage= getIntent().getExtras().getString("jumpP");
		jumpTarget=getIntent().getExtras().getString("jump");

		cgInfo = getIntent().getExtras().getString("cgStr");
		try {
			cgJson = new JSONObject(cgInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		initViewTop();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Clears the handle only while it still points at this object, so a newer screen that has
		// already replaced it keeps its reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void initViewTop() {
		if(jumpPage.equals("amendPendingOrder")){
			useDefaultTitle(CcbApplication.jsonResults().getResources().getString(R.string.ccb_acc_foreign_comprehensive_modifyfallintereststopgains), false, true);
		}else if(jumpPage.equals("pendingOrderClosePosition")){
			useDefaultTitle(CcbApplication.jsonResults().getResources().getString(R.string.ccb_acc_foreign_comprehensive_pendingorderclosepositionconfirm), false, true);
		}
	}

	private void initView() {
		TextAlignHelper.attach(instance);
		  redlinTopSyjg=findViewById(R.id.redlin_top_syjg);
	       LinearLayoutTopSyjg=(LinearLayout) findViewById(R.id.ll_top_syjg_isliveshow);
	      
	       TextViewTopsyjg=(TextView) findViewById(R.id.tv_top_syjg);
	       redlinTopZsjg=findViewById(R.id.redlin_top_zsjg);
	       LinearLayoutTopZsjg=(LinearLayout) findViewById(R.id.ll_top_zsjg_isliveshow);
	       
	       TextViewTopZsjg=(TextView) findViewById(R.id.tv_top_zsjg);
	       
	       confirmButton=(Button) findViewById(R.id.tv_next);
	       // The extras use the same keys this screen received, so the success screen reads them
	       // under identical names.
	       confirmButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext,AccForeignPendingOrderClosePositionSuccessActivity.class);
					i.putExtra("close_position_num", closePositionNum);
					i.putExtra("get_profit_sell_price", profitSellPrice);
					i.putExtra("stop_loss_sell_price", stopLossSellPrice);
					i.putExtra("close_position_indate", closePositionInDate);
					// Both branches store the same value, so jumpP is forwarded only when it holds
					// one of the two known modes.
					if(jumpPage.equals("amendPendingOrder")){
						i.putExtra("jumpP", jumpPage);
					}else if(jumpPage.equals("pendingOrderClosePosition")){
						i.putExtra("jumpP", jumpPage);
					}
					
					
					// Sends the re-serialized cgJson rather than the original cgInfo string.
					i.putExtra("cgStr",cgJson.toString());
					i.putExtra("jump", jumpTarget);
					startActivity(i);
				}
			});
		try {
			// The order-number key depends on the mode: AccFxTnPdOrd_PdOrd_ID when amending,
			// FrClt_FnMkTn_AR_ID when closing.
			if(jumpPage.equals("amendPendingOrder")){
				((TextView) findViewById(R.id.tv_mid_title)).setText(CcbApplication.jsonResults().getResources().getString(R.string.ccb_acc_foreign_comprehensive_modifyfallintereststopgainssuccess));
				((TextView) findViewById(R.id.tv_wt_num)).setText(cgJson.getString("AccFxTnPdOrd_PdOrd_ID"));
			}else if(jumpPage.equals("pendingOrderClosePosition")){
				((TextView) findViewById(R.id.tv_mid_title)).setText(CcbApplication.jsonResults().getResources().getString(R.string.ccb_acc_foreign_comprehensive_e_closepositionsuccessconfirm));
				((TextView) findViewById(R.id.tv_wt_num)).setText(cgJson.getString("FrClt_FnMkTn_AR_ID"));
			}
			// The margin account id is shown only after passing through
			// AppHelper.maskMiddleDigits.
			String accNumber = ForeignAccountManager.defaultMarginAccountId;
			((TextView) findViewById(R.id.tv_jys_account_num)).setText(AppHelper.maskMiddleDigits(accNumber));
			((TextView) findViewById(R.id.tv_name)).setText((CharSequence) ForeignAccountManager.getCurrencyMap().get(ForeignAccountManager.currencyCode));
			((TextView) findViewById(R.id.tv_jys_product)).setText(ForeignAccountManager.nameToCodePair(ForeignAccountManager.currencyPair));
			// Codes B, 1 and 2 select the opening-buy label and S, 3 and 4 the opening-sell label;
			// any other code leaves the layout's text.
			if (!TextUtils.isEmpty(cgJson.getString("BySlDrc_Cd"))) {
				if (cgJson.getString("BySlDrc_Cd").equals("B") || cgJson.getString("BySlDrc_Cd").equals("1") || cgJson.getString("BySlDrc_Cd").equals("2")) {
					((TextView) findViewById(R.id.tv_buy_type)).setText("开仓买入");
				} else if (cgJson.getString("BySlDrc_Cd").equals("S") || cgJson.getString("BySlDrc_Cd").equals("3") || cgJson.getString("BySlDrc_Cd").equals("4")) {
					((TextView) findViewById(R.id.tv_buy_type)).setText("开仓卖出");
				}
			}
			
			((TextView) findViewById(R.id.tv_gg_jx)).setText(cgJson.getString("Acc_FxTn_Insn_Itt_Lot") + "手");
			
			// take-profit and stop-loss price values
			((TextView) findViewById(R.id.close_position_profit_price_text)).setText(profitSellPrice);
			((TextView) findViewById(R.id.close_position_stop_loss_price_text)).setText(stopLossSellPrice);
			
			// Appends the lot unit, so a closePositionNum of "2" is shown as "2手".
			String clize= closePositionNum + "手";
			((TextView) findViewById(R.id.tv_tx_jx)).setText(clize);
			
			
			// The direction label is looked up in getDirectionMap. A position opened by buying
			// closes by selling, so this branch shows customSellPrice and the sell-side hints, and
			// the next branch shows the opposite side.
			if(ForeignAccountManager.getDirectionMap().get(cgJson.getString("BySlDrc_Cd")).contains("买入")){
				((TextView) findViewById(R.id.tv_buy_type2)).setText("平仓卖出");
				((TextView) findViewById(R.id.tv_entrust_price1)).setText(customSellPrice);
				TextViewTopsyjg.setText(CcbApplication.jsonResults().getResources().getString(R.string.ccb_acc_foreign_comprehensive_dcpricehintsell));
	       		TextViewTopZsjg.setText(CcbApplication.jsonResults().getResources().getString(R.string.ccb_acc_foreign_comprehensive_sccpricehint));
			}
			if(ForeignAccountManager.getDirectionMap().get(cgJson.getString("BySlDrc_Cd")).contains("卖出")){
				((TextView) findViewById(R.id.tv_buy_type2)).setText("平仓买入");
				((TextView) findViewById(R.id.tv_entrust_price1)).setText(customBuyPrice);
				TextViewTopsyjg.setText(CcbApplication.jsonResults().getResources().getString(R.string.ccb_acc_foreign_comprehensive_dcpricehintbuy));
	       		TextViewTopZsjg.setText(CcbApplication.jsonResults().getResources().getString(R.string.ccb_acc_foreign_comprehensive_sccpricehintup));
			}
			
			
			// An empty price hides both its row and its divider. For example, "" hides the
			// take-profit row, while "6.85" leaves it visible.
			if (profitSellPrice.equals("")){
				redlinTopSyjg.setVisibility(View.GONE);
				LinearLayoutTopSyjg.setVisibility(View.GONE);
			}
			if (stopLossSellPrice.equals("")){
				redlinTopZsjg.setVisibility(View.GONE);
				LinearLayoutTopZsjg.setVisibility(View.GONE);
			}
			((TextView) findViewById(R.id.tv_action_name)).setText("挂单交易");
			((TextView) findViewById(R.id.tv_wt_date)).setText(closePositionInDate);
			
		} catch (JSONException e) {
			// A missing JSON key ends initView at that call, so every view set after it keeps its
			// layout text.
			e.printStackTrace();
		}
	}
}
