/*
 * Shows the confirmation screen for appending a pending order against an existing position, and
 * asks the server for the bank spread on it. initViews reads the CancelPositionInfo and the values
 * chosen on the input screen from the launching Intent, then fills the labels. onStartConn sends
 * the SJ8025 query and writes the returned spread into its label. The confirm button hands the
 * same values on to AppendPositionSuccessActivity, which submits the order.
 */
package com.symetor.account_commodity.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

public class AppendPositionConfirmActivity extends CcbBaseAct {
	private Intent intent;
	
	private CancelPositionInfo orderInfo;
	
	private TextView contractNameView;
	private TextView directionView;
	private TextView orderTypeView;
	private TextView priceView;
	private TextView quantityView;
	
	private TextView spreadView;
	
	private TextView totalMoneyView;
	
	private TextView expDayView;
	
	private Button confirmButton;
	
	/**
	 * These default to empty, but initViews overwrites most of them with Intent extras.
	 * getStringExtra gives null for any extra the sender left out.
	 */
	private String newOrderDirection = "";
	private String newType = "";		//交易方式	"P"		|   "L"
	private String expDay = "";
	private String expDayName = "";
	
	private String varietyCode = "";
	private String contractName = "";
	private String lsFlag = "";
	private String price = "";
	private String pendingTotalMoney = "";
	private String entrAmount = "";
	
	private EbsBaseHandler request;
	
	// 加载layout，覆写父类方法
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.append_position_confirm);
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
		// The handler is assigned before the transfer is registered, so doTransfer finds it set
		// when it sends the request.
		request = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject object)
					throws JSONException {
				boolean s = object.getBoolean("SUCCESS");
				// A false SUCCESS goes to the default error handling and leaves the spread label
				// unchanged. doAfter200 gets the flag in both cases.
				if (!s) {
					handleDefaultErr(object);
				} else {
					String BANK_DISCOUNT_SPREAD = object.getString("BANK_DISCOUNT_SPREAD");
					// The spread is shown in the same units as the entered price, for example
					// "0.5" + priceUnit + "/" + quantityUnit.
					spreadView.setText(BANK_DISCOUNT_SPREAD+orderInfo.priceUnit+"/"+orderInfo.quantityUnit);
				}
				doAfter200(s);
			}
		};
		
		// doTransfer runs through AnnuitySmsHelper's pending-transfer path behind a login
		// listener. The map carries the branch, the SJ8025 code and the order's variety,
		// long/short flag, new open/close flag, price and amount.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
            	HashMap<String, String> map = new HashMap<String, String>();
                map.put("BRANCHID", CcbApplication
                        .jsonResults().getBranchId());
                map.put("TXCODE", "SJ8025");
                
                map.put("VARIETY_CODE", varietyCode);
                
                map.put("LS_FLAG", lsFlag);
                // The query uses the new order direction.
                map.put("OC_FLAG",newOrderDirection);
                
                map.put("MCTS_ENTR_PRICE_IN", price);
                map.put("ENTR_AMOUT", entrAmount);

                AnnuitySmsHelper.sendRequest(AppendPositionConfirmActivity.this, request, map, true, AnnuityUrls.url);
            }
            
        });
	}
	
	private void initViews(){
		intent=getIntent();
		// The Intent must carry a Bundle extra named "bundle" holding a CancelPositionInfo under
		// "info". Without it the cast or the field reads fail and the screen cannot start.
		orderInfo = (CancelPositionInfo) intent.getBundleExtra("bundle").get("info");
		
		varietyCode = orderInfo.varietyCode;
		contractName = orderInfo.contractName;
		lsFlag = orderInfo.lsFlag;
		entrAmount = orderInfo.entrAmount;
		
		// These keys must match the ones put by AppendPositionInputActivity's next button.
		newOrderDirection = intent.getStringExtra("new_order_direction");
		newType = intent.getStringExtra("newType");
		
		price = intent.getStringExtra("price");
		expDay = intent.getStringExtra("expDay");
		pendingTotalMoney = intent.getStringExtra("pending_total_money");
		expDayName = intent.getStringExtra("expDayName");
		
		contractNameView = (TextView) findViewById(R.id.contractname_tv);
		directionView = (TextView) findViewById(R.id.direction_tv);
		orderTypeView = (TextView) findViewById(R.id.order_type_tv);
		priceView = (TextView) findViewById(R.id.input_price);
		quantityView = (TextView) findViewById(R.id.input_amount);
		
		expDayView = (TextView) findViewById(R.id.new_expday_tv);
		spreadView = (TextView) findViewById(R.id.order_type_tv4);
		
		totalMoneyView = (TextView) findViewById(R.id.total_money_tv);
		
		contractNameView.setText(contractName);
		// The direction is built from the new open/close flag, the opposite of the original
		// order's, together with the position's long/short flag.
		directionView.setText(CommodityFormatter.getPositionDirectionText(lsFlag, newOrderDirection));
		orderTypeView.setText(CommodityFormatter.getProfitLossText(newType));
		quantityView.setText(AppHelper.formatMoneyInteger(entrAmount)+orderInfo.quantityUnit);
		priceView.setText(AppHelper.formatMoneyInteger(price)+orderInfo.priceUnit+"/"+orderInfo.quantityUnit);
		totalMoneyView.setText(AppHelper.formatMoney(pendingTotalMoney)+orderInfo.priceUnit);
		expDayView.setText(expDayName);
		
		confirmButton = (Button) findViewById(R.id.next_btn);
		// The same info and extras are forwarded, except expDayName; the success screen only uses
		// the period code expDay.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle=new Bundle();
				bundle.putSerializable("info", orderInfo);
				Intent intent=new Intent(mContext,AppendPositionSuccessActivity.class);
				intent.putExtra("bundle", bundle);
				
				intent.putExtra("new_order_direction",newOrderDirection);
				intent.putExtra("newType",newType);
				intent.putExtra("expDay", expDay);
				
				intent.putExtra("price", price);
				intent.putExtra("pending_total_money",pendingTotalMoney);
				
				startActivity(intent);
			}
		});
	}
}
