/*
 * Last step of a real-time offset: it sends the trade request and shows the matched price and
 * total once the reply arrives. initViews reads the CommodityOrderInfo from the "bundle" extra
 * plus the count and discount extras from the confirm screen, and fills the views that are known
 * before the reply. onStartConn builds the SJ8017 handler and gives AnnuitySmsHelper a login
 * listener whose doTransfer sends the order with the account number and channel type. Leaving
 * through the holding button, the title back button or the back key sends a holding-refresh
 * broadcast and finishes the trade activities.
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理即时对冲成交结果
 */
public class RealTimeOffsetSuccessActivity extends CcbBaseAct
{
	private TextView nameView,typeView,countView,priceView,discountView,totalView;
	private EbsBaseHandler request;
	private Intent intent;
	private CommodityOrderInfo info;
	/**
	 * Copied from info and from the intent in initViews; varietyCode, direction and tradeCount are
	 * then read by doTransfer to build the request.
	 */
	private String varietyCode,name,direction,tradeCount,discountMoney;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_commodity_real_time_offset_success);
			
		TextAlignHelper.apply(this);
		initTitle();
		initViews();
	}
	
	private void initTitle()
	{
		super.useDefaultTitle(RequestHelper.getString2(R.string.account_commodity_real_time_offset_deal_title),false,true);
	}

	public void onStartConn()
	{
		request = new CcbBaseHandler()
		{
			@Override
			protected void handleRightJson(JSONObject jsonObj) throws JSONException
			{
				// On failure the shared error handling runs and this code does not fill price or
				// total. On success both come from the reply, not from the confirm screen's
				// computed total.
				boolean resFlags = jsonObj.getBoolean("SUCCESS");
				if (!resFlags)
				{
					handleDefaultErr(jsonObj);
				}
				else
				{
					String tradePrice = jsonObj.getString("MCTS_MATCH_PRICE");
					String total = jsonObj.getString("TOTAL_BAL");
					// Both amounts go through formatMoneyInteger, as the discount does in
					// initViews.
					priceView.setText(AppHelper.formatMoneyInteger(tradePrice) + info.currencyUnit + "/" + info.unit);
					totalView.setText(AppHelper.formatMoneyInteger(total) + info.currencyUnit);
				}
				
				doAfter200(resFlags);
			}
		};
		
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this)
		{
			@Override
			protected void doTransfer()
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				params.put("TXCODE", "SJ8017");
				params.put("ACCT_NO", CcbApplication.jsonResults().getAccountNo());
				params.put("VARIETY_CODE", varietyCode);
				params.put("OC_FLAG", "C");
				params.put("LS_FLAG", direction);
				params.put("ENTR_AMOUT", tradeCount);
				params.put("CHNL_TYPE", CommodityCodes.defaultCode);
				
				AnnuitySmsHelper.sendRequest(RealTimeOffsetSuccessActivity.this,request,params,true,AnnuityUrls.url);
			}
		});
	}
	
	private void initViews()
	{
		intent = getIntent();
		Bundle bundle = getIntent().getBundleExtra("bundle");
		info = (CommodityOrderInfo) bundle.getSerializable("info");
		varietyCode = info.varietyCode;
		name = info.varietyName;
		direction = info.direction;
		tradeCount = intent.getStringExtra("trade_count");
		discountMoney = intent.getStringExtra("discount_money");
		nameView = (TextView) findViewById(R.id.account_commodity_name);
		typeView = (TextView) findViewById(R.id.account_commodity_type);
		countView = (TextView) findViewById(R.id.account_commodity_count);
		priceView = (TextView) findViewById(R.id.account_commodity_price);
		discountView = (TextView) findViewById(R.id.account_commodity_discount);
		totalView = (TextView) findViewById(R.id.account_commodity_total);
		
		nameView.setText(name);
		typeView.setText(CommodityFormatter.getPositionDirectionText(direction,"C"));
		countView.setText(tradeCount + info.unit);
		// The discount shown is the value the confirm screen received from SJ8025, or "0" if it
		// had none when the user confirmed.
		discountView.setText(AppHelper.formatMoneyInteger(discountMoney) + info.currencyUnit + "/" + info.unit);

		Button holdingQueryButton = (Button) findViewById(R.id.back_to_holding_query_button);
		holdingQueryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The same broadcast followed by finishTradeActivities runs here, on the title
				// back button and in handleBack, so every exit except the deal query button sends
				// it.
				Intent intent = new Intent("refresh_holding_query_broadcast");
				sendBroadcast(intent);
				CcbApplication.jsonResults().finishTradeActivities();
			}
		});
		
		Button dealQueryButton = (Button) findViewById(R.id.back_to_deal_query_button);
		dealQueryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// This button opens the deal query input without sending the broadcast and without
				// finishing the trade activities.
				Intent intent = new Intent(mContext,DealQueryInputActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent("refresh_holding_query_broadcast");
				sendBroadcast(intent);
				CcbApplication.jsonResults().finishTradeActivities();
			}
		});
	}
	
	@Override
	public boolean handleBack(String params, int keyCode, KeyEvent event)
	{
		// The broadcast and finishTradeActivities run before the base class handles the key, and
		// its return value is passed back unchanged.
		Intent intent = new Intent("refresh_holding_query_broadcast");
		sendBroadcast(intent);
		CcbApplication.jsonResults().finishTradeActivities();
		return super.handleBack(params, keyCode, event);
	}
}
