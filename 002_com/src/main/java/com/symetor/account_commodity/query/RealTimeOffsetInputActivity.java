/*
 * First step of a real-time offset: the user enters a trade count, sees the latest quote and a
 * running total, and moves on to the confirm screen. initViews reads the CommodityOrderInfo from
 * the "bundle" extra, fills the static views and wires the input, fill, query and submit controls.
 * onStartConn creates quoteRequest and calls requestQuote. The SJ8024 reply sets quotePrice,
 * currency and the price label, then refreshTotal recomputes total from any count already typed.
 * Each later edit recomputes total through the text watcher, and submit forwards quotePrice, count
 * and total.
 */
package com.symetor.account_commodity.query;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.account_commodity.market.AccountCommodityActivity;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.foreign.twowaytrade.DecimalInputWatcher;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理即时对冲委托输入
 */
public class RealTimeOffsetInputActivity extends CcbBaseAct
{
	private TextView nameView,typeView,countView,unitView,priceView,totalHintView,priceLabelView,updateTimeView;
	private EditText	inputEdit;
	private Button queryButton,submitButton,fillButton;
	private EbsBaseHandler quoteRequest = null;
	private CommodityOrderInfo info;
	private int decimals;
	/**
	 * quotePrice, currency and total start as null and are set only by the quote reply and the
	 * total calculations; market and decimals are set only in applyVariety.
	 */
	private String varietyCode, name, referencePrice, maxCount,market, bankSpread, currencyOfferHint,direction, currency,quotePrice,total;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_commodity_real_time_offset_input);
		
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
		quoteRequest = new CcbBaseHandler()
		{
			@Override
			protected void handleRightJson(JSONObject jsonObj) throws JSONException
			{
				boolean resFlags = jsonObj.getBoolean("SUCCESS");
				if (!resFlags)
				{
					handleDefaultErr(jsonObj);
				}
				else
				{
					JSONArray jsonArr = jsonObj.getJSONArray("Array_MCT401");
					// Only the first entry of Array_MCT401 is read. Its VARIETY_CODE drives
					// applyVariety, and its CURRENCY sets the unit appended to totals, while the
					// price line keeps info.currencyUnit.
					JSONObject array_MCT401 = (JSONObject) jsonArr.get(0);
					String varietyCodeMsg = array_MCT401.getString("VARIETY_CODE");
					currency = CommodityFormatter.getCurrencyUnit(array_MCT401.getString("CURRENCY"));
					applyVariety(varietyCodeMsg);
					updateTimeView.setText(array_MCT401.getString("UPDATE_TIME"));
					// Direction "L" takes the bid price and its label, and any other value takes
					// the ask price, so quotePrice holds exactly one side of the quote.
					if("L".equals(direction))
					{
						priceLabelView.setText(mContext.getText(R.string.account_commodity_offer_spread_bid_sell_str));
						quotePrice = array_MCT401.getString("MCTS_BID_PRICE");
					}
					else
					{
						priceLabelView.setText(mContext.getText(R.string.account_commodity_offer_spread_ask_buy_str));
						quotePrice = array_MCT401.getString("MCTS_ASK_PRICE");
					}
					priceView.setText(quotePrice + info.currencyUnit + "/" + info.unit);
					// Recomputing here keeps the total in step with a new quote when the count was
					// typed before the reply arrived or the query button was pressed again.
					refreshTotal();
				}
					
				doAfter200(resFlags);
			}
		};
		requestQuote();
	}
	
	/**
	 * 请求报价
	 */
	private void requestQuote()
	{
		// The request is sent with quoteRequest as its handler, so it relies on onStartConn having
		// created that handler; both onStartConn and the query button call this method.
		Map<String, String> params = new HashMap<String, String>();
		params.put("TXCODE", "SJ8024");
		params.put("MERCHANDISE_CODE", "9");
		params.put("VARIETY_CODE", info.varietyCode);
		
		AnnuitySmsHelper.sendRequest(RealTimeOffsetInputActivity.this,quoteRequest,params,true,AnnuityUrls.url);
	}
	
	private void refreshTotal()
	{
		// Empty input returns without touching total or the hint. When the global merchandise code
		// equals sectorCodes[0], the count first goes through formatTwoDecimals. Any exception
		// from multiplyValues is logged and leaves total and the hint as they were.
		String countText = inputEdit.getText().toString();
		if (AppHelper.isNullOrEmpty(countText))
		{
			return;
		}
		if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[0]))
		{
			countText = CommodityFormatter.formatTwoDecimals(countText);
		}
		try
		{
			total = CommodityFormatter.multiplyValues(countText, quotePrice);
			totalHintView.setText(CommodityFormatter.formatMoney(total) + currency);
		}
		catch (Exception e)
		{
			Logger.debug(e.toString());
		}
	}
	
	protected void applyVariety(String varietyCode)
	{
		if (AppHelper.isNullOrEmpty(varietyCode))
		{
			return;
		}
		// market comes from the first three characters of the variety code, and decimals comes
		// from isOilVariety.
		market = CommodityFormatter.getUnitName(varietyCode.substring(0, 3));
		decimals=CommodityFormatter.isOilVariety(varietyCode);
	}
	
	private void initViews()
	{
		Bundle bundle = getIntent().getBundleExtra("bundle");
		info = (CommodityOrderInfo) bundle.getSerializable("info");
		name = info.varietyName;
		referencePrice = info.referencePrice;
		maxCount = info.maxCount;
		bankSpread = info.bankSpread;
		varietyCode = info.productCode;
		currencyOfferHint = info.currencyOfferHint;
		direction = info.direction;
		nameView = (TextView) findViewById(R.id.account_commodity_name);
		typeView = (TextView) findViewById(R.id.account_commodity_type);
		updateTimeView = (TextView) findViewById(R.id.account_commodity_update_time);
		countView = (TextView) findViewById(R.id.account_commodity_reference_price);
		unitView = (TextView) findViewById(R.id.account_commodity_max_count);
		priceView = (TextView) findViewById(R.id.account_commodity_price);
		totalHintView = (TextView) findViewById(R.id.account_commodity_total_hint);
		queryButton = (Button) findViewById(R.id.account_commodity_query_btn);
		submitButton = (Button) findViewById(R.id.btn_confirm);
		fillButton = (Button) findViewById(R.id.account_commodity_input_hint);
		inputEdit = (EditText) findViewById(R.id.account_commodity_input_edit);
		priceLabelView = (TextView) findViewById(R.id.account_commodity_remind);
		
		// The secure keyboard uses the digit character layer. The DecimalInputWatcher, built with
		// info.countDecimals, is registered before the total watcher below.
		SecureKeyboard.attach(inputEdit, null, new InputControl(-1,
				false, false, false, true, false, CharLayer.DIG));
		inputEdit.setHint(mContext.getString(R.string.account_commodity_offer_spread_count_hint_str) + info.countHint + info.unit);
		inputEdit.addTextChangedListener(new DecimalInputWatcher(inputEdit, info.countDecimals));
		nameView.setText(name);
		typeView.setText(CommodityFormatter.getPositionDirectionText(direction,"C"));
		countView.setText(info.referencePrice + info.unit);
		unitView.setText(info.maxCount + info.unit);
		
		queryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				requestQuote();
			}
		});
		
		inputEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Same calculation as refreshTotal, except that cleared input shows "--" instead
				// of keeping the last total.
				if (!AppHelper.isNullOrEmpty(s.toString()))
				{
					String tempString = s.toString();
					if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[0]))
					{
						tempString = CommodityFormatter.formatTwoDecimals(s.toString());
					}
					try
					{
						total = CommodityFormatter.multiplyValues(tempString.toString(), quotePrice);
						totalHintView.setText(CommodityFormatter.formatMoney(total) + currency);
					}
					catch (Exception e)
					{
						Logger.debug(e.toString());
					}
				}
				else
				{
					totalHintView.setText("--");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
			
			}
		});
		
		fillButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty maxCount leaves the field alone. Otherwise setText fires the watchers,
				// so total is recomputed for the maximum count.
				if(!AppHelper.isNullOrEmpty(info.maxCount))
				{
					inputEdit.setText(info.maxCount);
					inputEdit.clearFocus();
				}
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Example with maxCount "3": input "5" gives 5 > 3 and shows the too-large error;
				// input "0" or "0.0" equals zero and shows the empty-count error, as empty text
				// does; input "2" passes and opens the confirm screen.
				String count = inputEdit.getText().toString();
				//判断交易量
				if ((!AppHelper.isNullOrEmpty(count)) && Double.valueOf(count) != 0)
				{
					//判断是否大于最大可即时对冲成交量
					if (Double.parseDouble(count) > Double.parseDouble(info.maxCount))
					{
						CommodityFormatter.showErrorDialog(mContext.getString(R.string.account_commodity_deal_count_large_error));
					}
					else
					{
						Intent intent = new Intent(mContext,RealTimeOffsetConfirmActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", info);
						intent.putExtra("bundle", bundle);
						// The confirm screen receives the latest quoted price and the total
						// computed from it.
						intent.putExtra("reference_price", quotePrice);
						intent.putExtra("trade_count", count);
						intent.putExtra("total", total);
						startActivity(intent);
					}
				}
				else
				{
					CommodityFormatter.showErrorDialog(mContext.getString(R.string.account_commodity_deal_count_null_error));
				}
			}
		});
	}
}
