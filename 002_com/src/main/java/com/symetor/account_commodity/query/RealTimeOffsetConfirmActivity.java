/*
 * Second step of a real-time offset: it shows the order that the input screen prepared and fetches
 * the bank discount spread before the user confirms. initViews reads the CommodityOrderInfo from
 * the "bundle" extra plus the price, count and total string extras, then fills the views.
 * onStartConn builds the SJ8025 handler and hands AnnuitySmsHelper a login listener whose
 * doTransfer sends the request; the reply fills discountMoney. The confirm button only forwards
 * info, count and discountMoney to the success screen, which is the one that sends the trade
 * request.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理即时对冲确认
 */
public class RealTimeOffsetConfirmActivity extends CcbBaseAct
{
	private TextView nameView,typeView,countView,priceView,discountView,totalView,directionView;
	private Button confirmButton;
	private Intent intent;
	private EbsBaseHandler request = null;
	private CommodityOrderInfo info;
	/**
	 * These "0" defaults stand until initViews or the SJ8025 reply overwrite them. If the reply
	 * has not set discountMoney before the confirm button is tapped, "0" is forwarded.
	 */
	private String varietyCode = "",name = "",direction = "",tradeCount = "0",total = "0",referencePrice = "0",discountMoney = "0",spread = "";
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_commodity_real_time_offset_confirm);
		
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
				// When SUCCESS is false the shared error handling runs and the discount view is
				// left as it was; doAfter200 is called in both branches with the flag.
				boolean resFlags = jsonObj.getBoolean("SUCCESS");
				if (!resFlags)
				{
					handleDefaultErr(jsonObj);
				}
				else
				{
					discountMoney = jsonObj.getString("BANK_DISCOUNT_SPREAD");
					discountView.setText(discountMoney + info.currencyUnit + "/" + info.unit);
				}
				
				doAfter200(resFlags);
			}
		};
		
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this)
		{
			protected void doTransfer()
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				params.put("TXCODE", "SJ8025");
				params.put("VARIETY_CODE", varietyCode);
				params.put("LS_FLAG", direction);
				// The fixed "C" matches the second argument given to getPositionDirectionText in
				// initViews, so the order type shown on screen and the one sent in the request
				// agree.
				params.put("OC_FLAG", "C");
				params.put("MCTS_ENTR_PRICE_IN", referencePrice);
				params.put("ENTR_AMOUT", tradeCount);
				
				AnnuitySmsHelper.sendRequest(RealTimeOffsetConfirmActivity.this,request,params,true,AnnuityUrls.url);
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
		referencePrice = intent.getStringExtra("reference_price");
		tradeCount = intent.getStringExtra("trade_count");
		total = intent.getStringExtra("total");
		nameView = (TextView) findViewById(R.id.account_commodity_name);
		typeView = (TextView) findViewById(R.id.account_commodity_type);
		countView = (TextView) findViewById(R.id.account_commodity_count);
		priceView = (TextView) findViewById(R.id.account_commodity_price);
		discountView = (TextView) findViewById(R.id.account_commodity_discount);
		totalView = (TextView) findViewById(R.id.account_commodity_total);
		directionView = (TextView) findViewById(R.id.account_commodity_remind);
		// "L" shows the buy text and "S" shows the sell text; any other direction leaves the
		// layout's own text in place.
		if(info.direction.equals("L"))
			directionView.setText(mContext.getText(R.string.account_commodity_order_direction_buy_str));
		else if(info.direction.equals("S"))
			directionView.setText(mContext.getText(R.string.account_commodity_order_direction_sell_str));
		
		nameView.setText(name);
		typeView.setText(CommodityFormatter.getPositionDirectionText(direction,"C"));
		countView.setText(tradeCount + info.unit);
		priceView.setText(referencePrice + info.currencyUnit + "/" + info.unit);
		totalView.setText(CommodityFormatter.formatMoney(total) + info.currencyUnit);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The trade count and discount are passed again as extras, together with the same
				// info bundle, because the success screen reads them from its own intent.
				Intent intent = new Intent(mContext,RealTimeOffsetSuccessActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				intent.putExtra("bundle", bundle);
				intent.putExtra("trade_count", tradeCount);
				intent.putExtra("discount_money", discountMoney);
				startActivity(intent);
			}
		});
	}
}
