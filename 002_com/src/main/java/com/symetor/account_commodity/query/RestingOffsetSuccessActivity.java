/*
 * Final step of the close order. It reads the values forwarded by the confirm page, displays them,
 * and when onStartConn runs, queues one of two login-guarded requests. submitConditionalOffset is
 * chosen when typeIndex is "2", and submitOffset for any other value. Both requests use the shared
 * responseCallback, which reports business errors and calls doAfter200. The finish button, the
 * title back button and handleBack run the same exit: when isFromHoldingQuery is "1", they
 * broadcast a refresh and close the holding query pages; otherwise they return to the main page.
 */
package com.symetor.account_commodity.query;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 委托平仓成功页面
 */
public class RestingOffsetSuccessActivity extends CcbBaseAct {
	private LinearLayout	singlePriceLayout, lossPriceLayout, conditionalPriceLayout, priceSettingsLayout, expiryLayout;
	private View				profitLossTypeRow,quantityRow,marketPriceRow/*委托单价*/, conditionalDividerView;
	/**
	 * All of these are filled in initViews from orderInfo or intent extras, and any missing extra
	 * leaves null. The request bodies read them later.
	 */
	private String				varietyCode, lsFlag,typeIndex, price,expDay,count,profitPrice,lossPrice,isFromHoldingQuery;
	private TextView			typeNameText, priceText, profitPriceText, lossPriceText,countText,
	/**
	 * pendingTitleText 为担保资金标题；
	 * 止盈、止损委托用 pendingMoneyText，双限委托用 止盈=pendingProfitText、止损=pendingLossText
	 */
	pendingTitleText, pendingMoneyText, pendingProfitText, pendingLossText;
	private String				pendingTotalMoney, pendingProfitTotalMoney, pendingLossTotalMoney;//总计担保资金
	/**
	 * One handler is shared by both request types; it is created in onStartConn before either
	 * submit method is called.
	 */
	private EbsBaseHandler		responseCallback					= null;							// 处理服务器返回的报文
	/** 开平仓方式 O：开仓；C：平仓  默认为平仓方式*/
	private String				ocFlag								= "C";
	/**
	 * This holds the launch intent; the click listeners declare their own local variables with the
	 * same name for their broadcasts.
	 */
	Intent intent;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initViews, because initViews looks up every view in it.
		super.setContentView(R.layout.commodity_resting_offset_success);
		TextAlignHelper.apply(this);
		initTitle();
		initViews();
	}

	/**
	 * 初始化标题设置
	 */
	private void initTitle() {
        super.useDefaultTitle(getResources().getString(R.string.resting_offset), false, true);
	}

    /**
     * 执行请求
     */
	@Override
	public void onStartConn() {
		// Unlike the confirm page, this handler reads no data on success and only passes the
		// SUCCESS flag on.
		responseCallback = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean needClose = json.getBoolean("SUCCESS");
				if (!needClose) {// 业务级报错
					handleDefaultErr(json);// 处理错误信息
				}
				doAfter200(needClose);
			}

		};
		// Only the exact string "2" picks the two-price request. "0", "1", null and any other
		// value fall through to the single-price request.
		if ("2".equals(typeIndex)) {//止盈止损双限
			submitConditionalOffset();
		} else {//止盈或止损
			submitOffset();
		}
	}
	
	/**
	 * 此方法为止盈或止损委托平仓
	 */
    private void submitOffset() {
        // The parameters are assembled inside doTransfer, so they reflect the field values at the
        // moment the transfer runs.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

            @Override
            protected void doTransfer() {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                param.put("TXCODE", "SJ8018");
                param.put("ACCT_NO", CcbApplication.jsonResults().getAccountNo());  //交易账号
                param.put("VARIETY_CODE",varietyCode);//品种代码
                param.put("OC_FLAG", ocFlag);//开仓平仓标志
                param.put("LS_FLAG", lsFlag);//买卖标志
                // PL_FLAG is "P" only for typeIndex "0"; every other value that reaches this
                // method, including "1", sends "L".
                if ("0".equals(typeIndex)) {
                    param.put("PL_FLAG", "P");//0=止盈
                } else {
                    param.put("PL_FLAG", "L");//1=止损
                }
                param.put("ENTR_AMOUT",count);//委托数量
                // price is sent exactly as forwarded from the confirm page, with no fallback
                // applied here.
                param.put("MCTS_ENTR_PRICE_IN",price);//委托价格
                param.put("ENTR_PERIOD_CODE",expDay);//有效期
                // Both request types send the same SMS flag "1" and the channel code from
                // CommodityCodes.defaultCode.
                param.put("SMS_SND_FLAG", "1");							//短信发送标记
                param.put("CHNL_TYPE", CommodityCodes.defaultCode);					//渠道类型
                AnnuitySmsHelper.sendRequest(RestingOffsetSuccessActivity.this, responseCallback, param,true,AnnuityUrls.url);
            }
        });
    }
	
	/**
	 * 此方法为止盈止损双限委托平仓
	 */
	private void submitConditionalOffset() {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

            @Override
            protected void doTransfer() {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                // This request differs from submitOffset by its transaction code, separate profit
                // and loss price fields in place of a single price, and no PL_FLAG.
                param.put("TXCODE", "SJ8019");
                param.put("ACCT_NO", CcbApplication.jsonResults().getAccountNo());  //交易账号
                param.put("VARIETY_CODE",varietyCode);//品种代码
                param.put("OC_FLAG", ocFlag);//开仓平仓标志
                param.put("LS_FLAG", lsFlag);//买卖标志
                param.put("ENTR_AMOUT",count);							//委托数量
                param.put("MCTS_ENTR_P_PRICE", profitPrice);//止盈价格
                param.put("MCTS_ENTR_L_PRICE", lossPrice);//止损价格
                param.put("ENTR_PERIOD_CODE",expDay);
                param.put("SMS_SND_FLAG", "1");							//短信发送标记
                param.put("CHNL_TYPE", CommodityCodes.defaultCode);					//渠道类型
                AnnuitySmsHelper.sendRequest(RestingOffsetSuccessActivity.this, responseCallback, param,true,AnnuityUrls.url);
            }
        });
	}

	/**
	 * 以下为数据填充和监听事件
	 */
	private void initViews() {
        //读取上一页传来的数据
        intent  = getIntent();
        // Precondition: the bundle extra must hold the CommodityOrderInfo under "info". The object
        // is kept only as a local variable and is used below for varietyCode, lsFlag and the unit
        // suffixes.
        CommodityOrderInfo orderInfo= (CommodityOrderInfo)intent.getBundleExtra("bundle").getSerializable("info");
        varietyCode = orderInfo.varietyCode;
        lsFlag = orderInfo.lsFlag;
        typeIndex = intent.getStringExtra("typeIndex");
        price = intent.getStringExtra("price");
        pendingTotalMoney = intent.getStringExtra("pending_total_money");
        pendingProfitTotalMoney = intent.getStringExtra("pending_profit_total_money");
        pendingLossTotalMoney = intent.getStringExtra("pending_loss_total_money");
        // The exit logic compares this with the exact string "1"; any other value, or null, leads
        // back to the main page.
        isFromHoldingQuery = intent.getStringExtra("isFromHoldingQuery");
        //平仓方式标识
        String value =	intent.getStringExtra("oc_flag");
        // A null or empty "oc_flag" keeps the default "C".
        if (!AppHelper.isNullOrEmpty(value)) {
            ocFlag=value;
        }
        profitPrice = intent.getStringExtra("profit_price");
        lossPrice = intent.getStringExtra("loss_price");
        count =	intent.getStringExtra("count");
        expDay = intent.getStringExtra("expDay");
		/*
		 * 控件
		 */
		profitLossTypeRow					= findViewById(R.id.profit_loss_type_row);
		singlePriceLayout					= (LinearLayout) findViewById(R.id.single_price_layout);
		conditionalPriceLayout				= (LinearLayout) findViewById(R.id.conditional_price_layout);
		conditionalDividerView				= findViewById(R.id.conditional_divider_view);
		quantityRow							= findViewById(R.id.close_input_quantity_row);
		expiryLayout						= (LinearLayout) findViewById(R.id.expiry_layout);
		marketPriceRow						= findViewById(R.id.close_input_market_row);
		priceSettingsLayout					= (LinearLayout) findViewById(R.id.price_settings);
		lossPriceLayout						= (LinearLayout) findViewById(R.id.loss_price_layout);
		typeNameText						= (TextView) findViewById(R.id.cancel_query_kccc_text);
		priceText							= (TextView) findViewById(R.id.cancel_query_price_text);
		profitPriceText						= (TextView) findViewById(R.id.profit_price_text);
		lossPriceText						= (TextView) findViewById(R.id.loss_price_text);
		countText							= (TextView) findViewById(R.id.cancel_query_count_text);
		pendingMoneyText					= (TextView) findViewById(R.id.pending_money_text);
		pendingProfitText					= (TextView) findViewById(R.id.pending_profit_money_text);
		pendingLossText						= (TextView) findViewById(R.id.pending_loss_money_text);
		pendingTitleText					= (TextView) findViewById(R.id.commodity_single_price_text);
		
		
		//根据委托类型调整界面
		if ("0".equals(typeIndex) || "1".equals(typeIndex)) {//0=止盈，1=止损
            // Only "0" or "1" shows the single-price rows; null or any other value takes the
            // two-price branch below.
            singlePriceLayout.setVisibility(View.VISIBLE);
            conditionalPriceLayout.setVisibility(View.GONE);
            conditionalDividerView.setVisibility(View.GONE);
            quantityRow.setVisibility(View.GONE);
            expiryLayout.setVisibility(View.GONE);
            lossPriceLayout.setVisibility(View.GONE);
        } else {//2=止盈止损双限
            profitLossTypeRow.setVisibility(View.GONE);
            singlePriceLayout.setVisibility(View.GONE);
            conditionalPriceLayout.setVisibility(View.VISIBLE);
            quantityRow.setVisibility(View.VISIBLE);
            expiryLayout.setVisibility(View.VISIBLE);
            lossPriceLayout.setVisibility(View.VISIBLE);
            marketPriceRow.setVisibility(View.GONE);
            priceSettingsLayout.setVisibility(View.GONE);
        }
        
        //根据委托类型设置担保资金的标题和金额
        if ("0".equals(typeIndex)) {//0=止盈
            pendingTitleText.setText(R.string.commodity_single_commissioned_closing_guarantee_funds);
            pendingMoneyText.setText(AppHelper.formatMoney(pendingTotalMoney) + orderInfo.currencyUnit);
        }else if ("1".equals(typeIndex)) {//1=止损
            pendingTitleText.setText(R.string.commodity_credit_single_commissioned_closing_guarantee_funds);
            pendingMoneyText.setText(AppHelper.formatMoney(pendingTotalMoney) + orderInfo.currencyUnit);
        }else if ("2".equals(typeIndex)) {//2=止盈止损双限
            pendingProfitText.setText(AppHelper.formatMoney(pendingProfitTotalMoney) + orderInfo.currencyUnit);
            pendingLossText.setText(AppHelper.formatMoney(pendingLossTotalMoney) + orderInfo.currencyUnit);
        }
        
        //为控件填充值
        typeNameText.setText(CommodityFormatter.getPositionDirectionText(lsFlag,ocFlag));
        // Prices here are shown as the raw forwarded strings, without the formatMoneyInteger step
        // used on the confirm page.
        priceText.setText(price + orderInfo.currencyUnit +"/"+orderInfo.amountUnit);
        profitPriceText.setText(profitPrice + orderInfo.currencyUnit +"/"+orderInfo.amountUnit);
        lossPriceText.setText(lossPrice + orderInfo.currencyUnit +"/"+orderInfo.amountUnit);
        countText.setText(count + orderInfo.amountUnit);
		
		//完成按钮
		((Button) findViewById(R.id.finish_button)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the exact value "1" counts as coming from the holding query;
				// TextUtils.isEmpty also rejects null and "".
				if (!TextUtils.isEmpty(isFromHoldingQuery) && "1".equals(isFromHoldingQuery)) {// 从持仓查询返回回去
					// The broadcast is sent with the action "refresh_holding_query_broadcast"
					// before the holding query pages are closed.
					Intent intent = new Intent("refresh_holding_query_broadcast");
					sendBroadcast(intent);//发刷新广播
					CcbApplication.jsonResults().closeHoldingQueryPages();
				} else {
					// Every other entry path returns to the main page with the argument false.
					CcbApplication.jsonResults().backToMainPage(false);
				}
			}
		});
		//查看明细的按钮
		((Button) findViewById(R.id.commodity_resting_query_detail_button)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the query input screen with no extras.
				Intent intent = new Intent(mContext,RestingQueryInputActivity.class);
				startActivity(intent);
			}
		});
		//左上角返回按钮
		findViewById(R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(isFromHoldingQuery) && "1".equals(isFromHoldingQuery)) {// 从持仓查询返回回去
					Intent intent = new Intent("refresh_holding_query_broadcast");
					sendBroadcast(intent);//发刷新广播
					CcbApplication.jsonResults().closeHoldingQueryPages();
				} else {
					CcbApplication.jsonResults().backToMainPage(false);
				}
			}
		});
	}

	@Override
	public boolean handleBack(String where, int keyCode, KeyEvent event) {
		// This uses the same exit as the buttons, then returns true after either branch.
		if (!TextUtils.isEmpty(isFromHoldingQuery) && "1".equals(isFromHoldingQuery)) {// 从持仓查询返回回去
			Intent intent = new Intent("refresh_holding_query_broadcast");
			sendBroadcast(intent);//发刷新广播
			CcbApplication.jsonResults().closeHoldingQueryPages();
		} else {
			CcbApplication.jsonResults().backToMainPage(false);
		}
		return true;
	}
	
}
