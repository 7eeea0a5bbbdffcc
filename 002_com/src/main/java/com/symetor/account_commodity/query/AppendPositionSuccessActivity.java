/*
 * Submits the appended order, shows its summary, and returns the user to the main screen.
 * initViews reads the CancelPositionInfo and the values forwarded by AppendPositionConfirmActivity
 * and fills the labels. onStartConn builds the response handler and then calls submitAppend, whose
 * login listener sends the SJ8020 request in doTransfer. The exit button, the title back button
 * and handleBack each send refresh_resting_query_broadcast before exitToMain.
 */
package com.symetor.account_commodity.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppendPositionSuccessActivity extends CcbBaseAct {
	private Intent intent;
	
	private CancelPositionInfo orderInfo;
	
	private TextView contractNameView;
	private TextView totalMoneyView;
	
	private TextView pendingMoneyView;
	
	private String orderNo;
	
	private String newOrderDirection = "";
	private String newType = "";		//交易方式 "P" "L"
	private String expDay = "";		//1~5天
	
	private String varietyCode = "";
	private String lsFlag = "";
	private String price = "";
	private String entrAmount = "";
	private String pendingTotalMoney = "";
	
	private EbsBaseHandler request=null;
	
    // 加载layout，覆写父类方法
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.append_position_success);
		TextAlignHelper.apply(this);
    	initTitle();
    	initViews();
    }
    
    private void initTitle(){
    	// 初始化title
		boolean showRight = true;
		super.useDefaultTitle(RequestHelper
				.getString2(R.string.commodity_append), false,showRight);
    }
    
    @Override
    public void onStartConn() {
        // A false SUCCESS goes to default error handling. The labels filled in initViews do not
        // depend on the response.
        request = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject object)
                    throws JSONException {
            	boolean s = object.getBoolean("SUCCESS");
            	
            	if(!s){
            		handleDefaultErr(object);
            	}
            	
                doAfter200(s);
            }
        };
        // submitAppend runs after request is assigned, so doTransfer sends with this handler.
        submitAppend();
    }
    
    private void submitAppend(){
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
            	HashMap<String, String> map = new HashMap<String, String>();
                map.put("BRANCHID", CcbApplication
                        .jsonResults().getBranchId());
                map.put("TXCODE", "SJ8020");
                
                map.put("ACCT_NO", CcbApplication.jsonResults().getAccountNo());
                
                // ORIG_ENTR_ID ties the new order to the original through its orderNo.
                map.put("ORIG_ENTR_ID", orderNo);
                
                map.put("VARIETY_CODE",varietyCode);
                
                map.put("OC_FLAG",newOrderDirection);
                
                map.put("LS_FLAG",lsFlag);
                map.put("PL_FLAG",newType);
                
                map.put("ENTR_AMOUT",entrAmount);
                // The price goes into one of two fields and the other is sent as "0". Any newType
                // other than P, including null, is sent as a stop price.
                if("P".equals(newType)){
                	map.put("MCTS_ENTR_P_PRICE",price);
                	map.put("MCTS_ENTR_L_PRICE","0");
                }else{
                	map.put("MCTS_ENTR_P_PRICE","0");
                	map.put("MCTS_ENTR_L_PRICE",price);
                }
                // This is the period code picked on the input screen, for example 3D.
                map.put("ENTR_PERIOD_CODE",expDay);
                map.put("SMS_SND_FLAG","1");
                map.put("CHNL_TYPE", CommodityCodes.defaultCode);
                AnnuitySmsHelper.sendRequest(AppendPositionSuccessActivity.this, request, map, true, AnnuityUrls.url);
            }
        });
    }
    
    private void initViews(){
    	intent=getIntent();
		orderInfo = (CancelPositionInfo) intent.getBundleExtra("bundle").get("info");
		
		orderNo = orderInfo.orderNo;
		varietyCode = orderInfo.varietyCode;
		lsFlag = orderInfo.lsFlag;
		entrAmount = orderInfo.entrAmount;
		
		newOrderDirection = intent.getStringExtra("new_order_direction");
		newType = intent.getStringExtra("newType");
		expDay = intent.getStringExtra("expDay");
		
		price = intent.getStringExtra("price");
		pendingTotalMoney = intent.getStringExtra("pending_total_money");
		
		// The field named contractNameView is bound to direction_tv and shows the direction text,
		// and totalMoneyView shows the unit price.
		contractNameView = (TextView) findViewById(R.id.direction_tv);
		totalMoneyView = (TextView) findViewById(R.id.input_price);
		
		pendingMoneyView = (TextView) findViewById(R.id.total_money_tv);
		
		contractNameView.setText(CommodityFormatter.getPositionDirectionText(lsFlag, newOrderDirection));
		totalMoneyView.setText(AppHelper.formatMoneyInteger(price)+orderInfo.priceUnit+"/"+orderInfo.quantityUnit);
		pendingMoneyView.setText(AppHelper.formatMoney(pendingTotalMoney)+orderInfo.priceUnit);
		
		Button back = (Button)findViewById(R.id.success_exit_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Listeners of this action are told to refresh the resting order query before the
				// app returns to the main screen.
				Intent cancelIntent = new Intent("refresh_resting_query_broadcast");
				sendBroadcast(cancelIntent);
				CcbApplication.jsonResults().exitToMain();
			}
		});
		
		//查看挂单
		Button queryResting = (Button)findViewById(R.id.btn_query_resting_orders);
		// Opens the resting order query without sending the broadcast or calling exitToMain.
		queryResting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intentResting = new Intent(mContext,
						RestingQueryInputActivity.class);
				startActivity(intentResting);
			}
		});
		
		findViewById(R.id.ccb_title_left_btn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent cancelIntent = new Intent(
								"refresh_resting_query_broadcast");
						sendBroadcast(cancelIntent);
						CcbApplication.jsonResults().exitToMain();
					}
				});
    }
    
    /**
     * Does the same as the exit button and returns true, so the back key is treated as handled.
     */
    @Override
    public boolean handleBack(String menuKey, int keyCode, KeyEvent event) {
    	Intent cancelIntent = new Intent("refresh_resting_query_broadcast");
    	sendBroadcast(cancelIntent);
        CcbApplication.jsonResults().exitToMain();
        return true;
    }
 }
