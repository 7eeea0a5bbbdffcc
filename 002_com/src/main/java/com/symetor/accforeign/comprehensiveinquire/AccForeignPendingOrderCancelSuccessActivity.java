/*
 * Sends the cancellation of one pending order and lets the user leave afterwards. onCreate parses
 * the same kgStr and cgStr extras as the confirm screen. onStartConn sends cancelFxOrder for the
 * order id of whichever order is present, together with the session's CARD_ID. The right button
 * and the back key both call returnToList, which picks the next screen from the jump source.
 * Returning to the hold-position detail clears the take-profit and stop-loss prices in the order
 * it passes on.
 */
package com.symetor.accforeign.comprehensiveinquire;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.common.R;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 外汇保证金业务___挂单管理_____取消订单成功
 */
public class AccForeignPendingOrderCancelSuccessActivity extends CcbBaseAct {
	
	/**
	 * Self-reference used as the context argument of the cancel calls.
	 */
	private AccForeignPendingOrderCancelSuccessActivity activity;
	
	private JSONObject kgOrder;//接收上一界面的开仓数据
	/**
	 * Sends the cancel request in onStartConn.
	 */
	private ForeignAccountService cancelService = new ForeignAccountService();
	
	private String kgStr;
	private String cgStr;
	
	private JSONObject cgOrder;//接收上一界面的平仓数据
	
	private String jumpSource;//区分取消订单的入口
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.accforeign_pending_order_cancel_success_layout);
		activity = this;
				
		//获取传递来的参数
		jumpSource = getIntent().getExtras().getString("jump");
		
		//获取开仓订单详情
		kgStr = getIntent().getExtras().getString("kgStr");
		// A parse failure is only printed, leaving kgOrder null.
		if(kgStr != null) {
			
			try {
				kgOrder = new JSONObject(kgStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		//获取平仓订单详情
		cgStr = getIntent().getExtras().getString("cgStr");
		// A parse failure is only printed, leaving cgOrder null.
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
		try {
			// The open order takes precedence. Both branches send the same request and differ only
			// in where the order id comes from; with neither order present, no request is sent.
			if(kgOrder != null) {
				String pdOrdId = kgOrder.getString("AccFxTnPdOrd_PdOrd_ID");
				
				// The card id comes from the application session rather than from the order JSON.
				cancelService.cancelFxOrder(activity, 
						CcbApplication.jsonResults().getSessionValue("CARD_ID"), 
						pdOrdId, 
						ForeignAccountManager.productCode, 
						ForeignAccountManager.defaultMarginAccountId, 
						new CcbBaseHandler() {
							
							@Override
							protected void handleRightJson(JSONObject ccbJson) throws JSONException {
								boolean success = ccbJson.getBoolean("SUCCESS");
								// Only failure needs handling here; a successful response leaves
								// the screen as laid out.
								if (!success) {
									// handle返回失败
									this.handleDefaultErr(ccbJson);
								}
								// Called whether or not the cancel succeeded.
								this.doAfter200(success);
							}
						});
			}else if(cgOrder != null) {
				String pdOrdId = cgOrder.getString("AccFxTnPdOrd_PdOrd_ID");
				
				cancelService.cancelFxOrder(activity, 
						CcbApplication.jsonResults().getSessionValue("CARD_ID"), 
						pdOrdId, 
						ForeignAccountManager.productCode, 
						ForeignAccountManager.defaultMarginAccountId, 
						new CcbBaseHandler() {
							
							@Override
							protected void handleRightJson(JSONObject ccbJson) throws JSONException {
								boolean success = ccbJson.getBoolean("SUCCESS");
								if (!success) {
									// handle返回失败
									this.handleDefaultErr(ccbJson);
								}
								this.doAfter200(success);
							}
						});
			}
		} catch (JSONException e) {
			// A missing order id lands here before any request is sent.
			e.printStackTrace();
		}
	}
	
	private void setupTitle() {
		String title = CcbApplication.jsonResults().getResources().getString(R.string.pending_order_cancel_confirm_title);
		super.useDefaultTitle(title, false, true);
	}
	
	/**
	 * Only the right button is wired here; this screen fills no text from the order.
	 */
	private void bindViews() {
		((TextView)findViewById(R.id.foreignRightButton)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				returnToList();
			}
		});	
	}

	@Override
	public boolean handleBack(String entryId, int requestCode, KeyEvent event) {
		// Returns false only when returnToList throws, for example on a null jump source or a
		// missing close order.
		try {
			returnToList();
			return true;
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * jumpSource must be non-null, since equals on null throws NullPointerException.
	 */
	private void returnToList()
	{
		// 根据传值，判断返回的是哪个界面
		
		if(jumpSource.equals("pendingOrderManage")) {
			
			// This branch and the next are identical. Both read cgOrder, so the order must have
			// arrived as cgStr; otherwise cgOrder.put throws NullPointerException, which the
			// JSONException catch does not handle.
			CcbApplication.jsonResults().clearActivityStack();
			
			Intent intent = new Intent(mContext, AccForeignHoldPositionDetailActivity.class);
			
			try {
				// The prices are blanked in cgOrder itself before it is serialised, so the detail
				// screen receives the order with both prices empty.
				cgOrder.put("EntrstMxPrfClspos_Prc", "");// 止盈"取消"标志
				cgOrder.put("EntrstStplsClspos_Prc", "");// 止损"取消"标志
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			intent.putExtra("cgStr", cgOrder.toString());
			intent.putExtra("flag", "SuccessReturn");
			
			intent.putExtra("jump", jumpSource);
			this.startActivity(intent);
			
		}else if(jumpSource.equals("ComprehensiveInquire")) {
			
			CcbApplication.jsonResults().clearActivityStack();
			
			Intent intent = new Intent(mContext, AccForeignHoldPositionDetailActivity.class);
			
			try {
				cgOrder.put("EntrstMxPrfClspos_Prc", "");// 止盈"取消"标志
				cgOrder.put("EntrstStplsClspos_Prc", "");// 止损"取消"标志
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			intent.putExtra("cgStr", cgOrder.toString());
			intent.putExtra("flag", "SuccessReturn");
			
			intent.putExtra("jump", jumpSource);
			this.startActivity(intent);
			
		}else if(jumpSource.equals("cancelPendingOrder")) {
			
			// Unlike the branches above, this route keeps the stack and sets the return flag
			// before opening the pending-order result list.
			CcbApplication.jsonResults().setReturnFlag(true);
			
			Intent intent = new Intent(mContext, AccForeignPendingOrderInquireResultListActivity.class);
			
			intent.putExtra("flag", "SuccessReturn");
			
			intent.putExtra("jump", jumpSource);
			
			this.startActivity(intent);
			
		}else {
			
			// Any other jump value falls back to the hold-position list, also with the return flag
			// set.
			CcbApplication.jsonResults().setReturnFlag(true);
			
			Intent intent = new Intent(mContext, AccForeignHoldPositionListActivity.class);
			
			intent.putExtra("flag", "SuccessReturn");
			
			intent.putExtra("jump", jumpSource);
			this.startActivity(intent);
		}
	}
}
