/*
 * Shows one resting order from a CancelPositionInfo passed in the launch bundle and offers up to
 * two follow-up actions. initViews copies the object's fields into strings and fills the text
 * views. It then sets the append button's visibility from appendFlag and the cancel button's
 * visibility from the numeric order status. Both buttons pass the same positionInfo unchanged to
 * CancelPositionConfirmActivity or AppendPositionInputActivity.
 */
package com.symetor.account_commodity.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

/**
 * 委托查询详情页面
 */
public class RestingQueryDetailActivity extends CcbBaseAct{
	private TextView productNameText,ocFlagText,sideText,quantityText,priceText
	,marketValueText,expiryText,profitLossText,statusText,typeText;
	private Button closeButton,appendButton;
	private String varietyCode,varietyName,productName,ocFlag,lsFlag,plFlag //plFlag 止盈止损标志
	,quantityValue,averagePrice,marketValue,expiryDay,statusCode
	,appendFlag,statusFlag;
	/**
	 * The same object is forwarded as "info" in a "bundle" extra to whichever next screen is
	 * opened.
	 */
	private CancelPositionInfo  positionInfo ;//用于携带数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commodity_resting_query_detail);
        TextAlignHelper.apply(this);
        initTitle();
        initViews();
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.resting_query), false, true);
	}
	
	/**
	 * 初始化控件 获取从上一个PAGE携带上的数据
	 */
	private void initViews() {
		//初始化组件
		productNameText		=(TextView) findViewById(R.id.cancel_query_name_text);
		ocFlagText			=(TextView) findViewById(R.id.cancel_query_kccc_text);
		sideText			=(TextView) findViewById(R.id.cancel_query_type_text);
		quantityText		=(TextView) findViewById(R.id.cancel_query_quantity_text);
		priceText			=(TextView) findViewById(R.id.cancel_query_average_price_text);
		marketValueText		=(TextView) findViewById(R.id.market_value_text);
		expiryText			=(TextView) findViewById(R.id.expiry_text);
		profitLossText		=(TextView) findViewById(R.id.profit_loss_text);
		statusText			=(TextView) findViewById(R.id.resting_query_detail_status_text);
		typeText			=(TextView) findViewById(R.id.resting_query_detail_pl_type_text);
		closeButton			=(Button) findViewById(R.id.cancel_close_detail_button);
		appendButton		=(Button) findViewById(R.id.append_position_detail_button);
		
		
		//获取Bundle 
		positionInfo = (CancelPositionInfo )getIntent().getBundleExtra("bundle").get("info");
		//获取页面上的数据
		varietyCode = positionInfo.varietyCode ;//品种代码
		varietyName = positionInfo.varietyName ;
		productName = positionInfo.productName;
		ocFlag = positionInfo.ocFlag;//开仓平仓标志
		lsFlag = positionInfo.lsFlag;//买卖标识代码
		plFlag = positionInfo.plFlag ;//止盈止损标志
		quantityValue = positionInfo.quantity;
		averagePrice = positionInfo.averagePrice;
		marketValue = positionInfo.marketValue;//担保资金
		expiryDay = positionInfo.expiryDay;
		statusCode = positionInfo.statusCode;
		appendFlag = positionInfo.appendFlag;//追加标志，0：可追加
		statusFlag = positionInfo.orderStatus;
		
		//页面上绑定数据
		productNameText.setText(productName);
		ocFlagText.setText(CommodityFormatter.getPositionDirectionText(lsFlag,ocFlag));
		// Exactly "P" shows the first literal; any other value, null included, shows the second.
		sideText.setText("P".equals(plFlag)?"获利":"止损");
		// The quantity gets the currency unit and then "/" and the amount unit, the same per-unit
		// suffix the other pages use for prices.
		quantityText.setText(quantityValue+positionInfo.currencyUnit +"/"+ positionInfo.amountUnit);
		priceText.setText(averagePrice + positionInfo.amountUnit);
		expiryText.setText(expiryDay);
		marketValueText.setText(marketValue + positionInfo.currencyUnit);
		profitLossText.setText(statusCode);
		statusText.setText(CommodityFormatter.getOrderStatusText(statusFlag));
		// plFlag must be non-null here, because equals is called on it. Values other than "P" and
		// "L" leave typeText at its layout default.
		if (plFlag.equals("P")) {
			typeText.setText(mContext.getString(R.string.commodity_take_profit));
		} else if (plFlag.equals("L")) {
			typeText.setText(mContext.getString(R.string.commodity_stop_loss));
		}
		
		// Only the exact string "0" shows the append button; null or any other value hides it.
		if ("0".equals(appendFlag)) {//是
			appendButton.setVisibility(View.VISIBLE);
		}else{//否
			appendButton.setVisibility(View.GONE);
		}
		
		//根据委托状态决定是否显示撤单按钮
		if (!AppHelper.isNullOrEmpty(statusFlag)) {
			// statusFlag must parse as an integer, or parseInt throws. For example, "7" shows the
			// cancel button and "2" hides it.
			switch (Integer.parseInt(statusFlag)) {
			case 1: case 7: case 10:
				closeButton.setVisibility(View.VISIBLE);
				break;
			default:
				closeButton .setVisibility(View.GONE);
				break;
			}
		}else{
			// A null or empty status always hides the cancel button.
			closeButton .setVisibility(View.GONE);
		}

		//撤销持仓
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", positionInfo);
				Intent intent = new Intent(mContext,CancelPositionConfirmActivity.class);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
		
		//追加资金
		appendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", positionInfo);
				Intent intent = new Intent(mContext,AppendPositionInputActivity.class);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
		
	}

	
	
	
}
