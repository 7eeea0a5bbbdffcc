/*
 * Confirms the cancellation of one pending order before any cancel request is sent. The order
 * arrives as JSON in the kgStr (open order) or cgStr (close order) extra, and bindViews fills the
 * shared layout from whichever is present. For an open order the order itself supplies both dates.
 * For a close order, onStartConn queries the order by its id and fills the two date fields from
 * the first entry of Kcgd_Group. The confirm button passes the same order JSON and the jump source
 * to AccForeignPendingOrderCancelSuccessActivity, which sends the cancel.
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
import com.symetor.utils.AppHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 外汇保证金业务___挂单管理_____取消订单确认
 */
public class AccForeignPendingOrderCancelConfirmActivity extends CcbBaseAct {
	
	/**
	 * Self-reference used as the context argument of the service call, which is made from inside
	 * onStartConn's try block.
	 */
	private AccForeignPendingOrderCancelConfirmActivity activity;

	//确定按钮控件
	private Button confirmButton;
	
	/**
	 * Null when kgStr is absent or fails to parse; bindViews and the confirm button check it
	 * before cgOrder.
	 */
	private JSONObject kgOrder;// 接收上一界面的开仓数据
	/**
	 * Null when cgStr is absent or fails to parse; onStartConn checks it before kgOrder.
	 */
	private JSONObject cgOrder;// 接收上一界面的平仓数据
	
	/**
	 * Passed on unchanged to the success screen, which uses it to choose where to return.
	 */
	private String jumpSource;// 区分取消订单的入口
	
	private String kgStr;
	private String cgStr;
	
	/**
	 * Holds the response's Kcgd_Group array; only its first entry is read.
	 */
	private JSONArray kcgdGroup;
	
    /**
     * One service instance per screen, used only for the close-order query.
     */
    private ForeignAccountService orderService = new ForeignAccountService();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.accforeign_pending_order_cancel_confirm_layout);
		activity = this;
		
		
		//获取传递来的参数
		jumpSource = getIntent().getExtras().getString("jump");
		
		//获取开仓订单详情
		kgStr = getIntent().getExtras().getString("kgStr");
		// A parse failure is only printed, leaving kgOrder null as if the extra had not been sent.
		if(kgStr != null) {
			
			try {
				kgOrder = new JSONObject(kgStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		//获取平仓订单详情
		cgStr = getIntent().getExtras().getString("cgStr");
		// If both extras arrive, onStartConn queries for the close order while bindViews and the
		// confirm button use the open order.
		if(cgStr != null)
		{
			try {
				cgOrder = new JSONObject(cgStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		this.setupTitle();
		this.bindViews();
	}
	
	@Override
	public void onStartConn() {
		if(cgOrder != null)
		{
			try {
				// Looks the close order up by its AccFxTnPdOrd_PdOrd_ID with the margin account
				// and product code; the other filters are passed as empty strings.
				orderService.queryFxOrders(activity, 
						ForeignAccountManager.defaultMarginAccountId, 
						"",
						ForeignAccountManager.productCode, 
						cgOrder.getString("AccFxTnPdOrd_PdOrd_ID"),
						"", 
						"", 
						"", 
						"", 
						"10", 
						"1", 
						new CcbBaseHandler() {
							
							@Override
							protected void handleRightJson(JSONObject ccbJson) throws JSONException {
								boolean success = ccbJson.getBoolean("SUCCESS");
								// On success, getJSONObject(0) throws JSONException if Kcgd_Group
								// is empty or missing, so the date fields stay unset. The dates
								// are reformatted with slashes by AppHelper.formatDateSlashes.
								if (!success) {
									// handle返回失败
									this.handleDefaultErr(ccbJson);
								} else {
									// handle返回成功
									
									//获取平仓单信息组
									kcgdGroup = ccbJson.getJSONArray("Kcgd_Group");
									
									((TextView)findViewById(R.id.pendingOrderCancelConfirmAutoEndDate
											)).setText(AppHelper.formatDateSlashes(kcgdGroup.getJSONObject(0).getString(
											"Cst_PdOrd_Dt")));
									
									((TextView)findViewById(R.id.pendingOrderCancelConfirmAutoStopDate
											)).setText(AppHelper.formatDateSlashes(kcgdGroup.getJSONObject(0).getString(
											"Clspos_Vld_Dt")));
								}
								// Called whether or not the query succeeded.
								this.doAfter200(success);
							}

						});
			} catch (JSONException e) {
				// Reached when cgOrder has no AccFxTnPdOrd_PdOrd_ID; in that case no query is
				// sent.
				e.printStackTrace();
			}
			
		}else if(kgOrder != null){ //如果是开仓单
			
			// Open orders need no extra lookup because their dates come from kgOrder in bindViews.
			super.onStartConn();
		}
	}
	
	private void setupTitle() {
		String title = CcbApplication.jsonResults().getResources().getString(R.string.pending_order_cancel_confirm_title);
		super.useDefaultTitle(title, false, true);
	}
	
	private void bindViews() {
		// Alignment runs before the views are filled so it applies to the whole screen.
		TextAlignHelper.alignTexts(activity);

		this.confirmButton = (Button)findViewById(R.id.foreignPendingOrderCancelConfirm);
		this.confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(mContext, AccForeignPendingOrderCancelSuccessActivity.class);
				
				// Only one order is forwarded, with the open order preferred, matching the order
				// of checks in bindViews.
				if(kgOrder != null){
					intent.putExtra("kgStr", kgOrder.toString());
				}else if(cgOrder != null){
					intent.putExtra("cgStr", cgOrder.toString());
				}
				
				// Forwarded even when null; the success screen calls equals on it when leaving.
				intent.putExtra("jump", jumpSource);
				startActivity(intent);
			}
		});
		
		
		try {
			// One outer try covers every field: the first missing key stops filling the remaining
			// views. Direction codes B, 1 and 2 read as a buy and S, 3 and 4 as a sell. For a
			// close order the label is reversed, so B shows 平仓卖出. Any other code leaves the
			// direction view unset.
			if(kgOrder != null) {
				
				// 订单号
				((TextView)findViewById(R.id.pendingOrderCancelConfirm
						)).setText(kgOrder.getString(
						"AccFxTnPdOrd_PdOrd_ID"));
				
				//业务类型
				((TextView)findViewById(R.id.pendingOrderCancelConfirmType
						)).setText((CharSequence) ForeignAccountManager.getOpenTypeMap().getValue(
						kgOrder.getString("Acc_FxTn_Insn_TpCd")));
				
				//交易账户
				((TextView)findViewById(R.id.foreignItemReplenishMarginPair
						)).setText(AppHelper.maskMiddleDigits(ForeignAccountManager.defaultMarginAccountId));
				
				((TextView)findViewById(R.id.pendingOrderCancelConfirmCurrencyType
						)).setText((CharSequence) ForeignAccountManager.getCurrencyMap()
								.getValue(ForeignAccountManager.currencyCode));
				
				((TextView)findViewById(R.id.oneKeyCLoseConfirmPairDate
						)).setText(ForeignAccountManager.
						nameToCodePair(kgOrder.getString("CcyPair_EngShtNm")));
				
				//买卖方向
				if(kgOrder.getString("BySlDrc_Cd").equals("B")||kgOrder.getString("BySlDrc_Cd").equals("1")
						||kgOrder.getString("BySlDrc_Cd").equals("2")) {
					((TextView)findViewById(R.id.pendingOrderCancelConfirmBuyOrSell
							)).setText("开仓买入");
				}else if(kgOrder.getString("BySlDrc_Cd").equals("S")
						||kgOrder.getString("BySlDrc_Cd").equals("3")||kgOrder.getString("BySlDrc_Cd").equals("4")) {
					((TextView)findViewById(R.id.pendingOrderCancelConfirmBuyOrSell
							)).setText("开仓卖出");
				}
				
				//开仓手数
				((TextView)findViewById(R.id.pendingOrderCancelConfirmStockNum
						)).setText(kgOrder.getString( 
						"Acc_FxTn_Insn_Itt_Lot") + "手");
				
				//止盈委托价格EntrstMxPrfClspos_Prc  止损委托价格EntrstStplsClspos_Prc
				((TextView)findViewById(R.id.pendingOrderCancelConfirmAutoEnd)).setText(
						kgOrder.getString("EntrstMxPrfClspos_Prc"));
				((TextView)findViewById(R.id.pendingOrderCancelConfirmAuoStop)).setText(
						kgOrder.getString("EntrstStplsClspos_Prc"));
				
				// An empty price hides its label and content row. The text was already set above,
				// so only visibility changes. Example: EntrstMxPrfClspos_Prc "" hides the
				// take-profit row and keeps the stop-loss row.
				try {
					String strEntrstMxPrf = kgOrder.getString("EntrstMxPrfClspos_Prc");
					String strEntrstStpls = kgOrder.getString("EntrstStplsClspos_Prc");
					
					if(strEntrstMxPrf.equals("")) {
						findViewById(R.id.pendingOrderCancelConfirmAutoEndLabel).setVisibility(View.GONE);
						((LinearLayout)findViewById(R.id.pendingOrderCancelConfirmAutoEndContent)).setVisibility(View.GONE);
					}
					
					if(strEntrstStpls.equals("")) {
						findViewById(R.id.pendingOrderCancelConfirmAutoStopLabel).setVisibility(View.GONE);
						((LinearLayout)findViewById(R.id.pendingOrderCancelConfirmAutoStopContent)).setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// 委托日期Cst_PdOrd_Dt  有效日期Opn_Vld_Dt
				((TextView)findViewById(R.id.pendingOrderCancelConfirmAutoEndDate)).setText(
						AppHelper.formatDateSlashes(kgOrder.getString("Cst_PdOrd_Dt")));
				((TextView)findViewById(R.id.pendingOrderCancelConfirmAutoStopDate)).setText(
						AppHelper.formatDateSlashes(kgOrder.getString("Opn_Vld_Dt")));
				
			} else if (cgOrder != null){
				
				// 订单号
				((TextView)findViewById(R.id.pendingOrderCancelConfirm
						)).setText(cgOrder.getString(
						"AccFxTnPdOrd_PdOrd_ID"));
				
				//业务类型
				((TextView)findViewById(R.id.pendingOrderCancelConfirmType)).
						setText("委托平仓");
				
				//交易账户
				((TextView)findViewById(R.id.foreignItemReplenishMarginPair
						)).setText(AppHelper.maskMiddleDigits(ForeignAccountManager.defaultMarginAccountId));
				
				((TextView)findViewById(R.id.pendingOrderCancelConfirmCurrencyType
						)).setText((CharSequence) ForeignAccountManager.getCurrencyMap()
								.getValue(ForeignAccountManager.currencyCode));
				
				((TextView)findViewById(R.id.oneKeyCLoseConfirmPairDate
						)).setText(ForeignAccountManager.
						nameToCodePair(cgOrder.getString("CcyPair_EngShtNm")));
				
				//买卖方向
				if(cgOrder.getString("BySlDrc_Cd").equals("B")||cgOrder.getString("BySlDrc_Cd").equals("1")
						||cgOrder.getString("BySlDrc_Cd").equals("2")) {
					((TextView)findViewById(R.id.pendingOrderCancelConfirmBuyOrSell
							)).setText("平仓卖出");
				}else if(cgOrder.getString("BySlDrc_Cd").equals("S")
						||cgOrder.getString("BySlDrc_Cd").equals("3")||cgOrder.getString("BySlDrc_Cd").equals("4")) {
					((TextView)findViewById(R.id.pendingOrderCancelConfirmBuyOrSell
							)).setText("平仓买入");
				}
				
				//平仓手数
				((TextView)findViewById(R.id.pendingOrderCancelConfirmStockNum
						)).setText(cgOrder.getString(
						"Acc_FxTn_Insn_Itt_Lot") + "手");
				
				//止盈委托价格EntrstMxPrfClspos_Prc  止损委托价格EntrstStplsClspos_Prc
				((TextView)findViewById(R.id.pendingOrderCancelConfirmAutoEnd)).setText(
						cgOrder.getString("EntrstMxPrfClspos_Prc"));
				((TextView)findViewById(R.id.pendingOrderCancelConfirmAuoStop)).setText(
						cgOrder.getString("EntrstStplsClspos_Prc"));
				
				// Same hiding rule as for open orders. The date fields for a close order are
				// filled later by onStartConn rather than here.
				try {
					String strEntrstMxPrf = cgOrder.getString("EntrstMxPrfClspos_Prc");
					String strEntrstStpls = cgOrder.getString("EntrstStplsClspos_Prc");
					
					if(strEntrstMxPrf.equals("")) {
						findViewById(R.id.pendingOrderCancelConfirmAutoEndLabel).setVisibility(View.GONE);
						((LinearLayout)findViewById(R.id.pendingOrderCancelConfirmAutoEndContent)).setVisibility(View.GONE);
					}
					
					if(strEntrstStpls.equals("")) {
						findViewById(R.id.pendingOrderCancelConfirmAutoStopLabel).setVisibility(View.GONE);
						((LinearLayout)findViewById(R.id.pendingOrderCancelConfirmAutoStopContent)).setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			// Any JSON error leaves the remaining fields with their layout defaults.
			e.printStackTrace();
		}
	}
}
