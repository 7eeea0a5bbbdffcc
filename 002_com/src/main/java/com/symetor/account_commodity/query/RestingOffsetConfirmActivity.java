/*
 * Shows a read-only confirmation of a pending close order and passes the same values on to
 * RestingOffsetSuccessActivity when the submit button is tapped. onCreate sets the layout and
 * calls initViews, which reads a serialized CommodityOrderInfo and string extras from the launch
 * intent. initViews then shows the single-price rows for typeIndex "0" or "1" and the two-price
 * rows for any other value. onStartConn separately queues a login-guarded request whose handler
 * writes the returned spread into bankDiscountSpreadText. That handler reads orderInfo, and the
 * request reads fields that initViews fills.
 */
package com.symetor.account_commodity.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 委托平仓确认页面
 */
public class RestingOffsetConfirmActivity extends CcbBaseAct {
    /**
     * Which of these layouts and rows are visible depends on typeIndex and is set once in
     * initViews; the layout file decides the visibility of any row that a branch does not touch.
     */
    private LinearLayout	singlePriceLayout, lossPriceLayout, conditionalPriceLayout, priceSettingsLayout, expiryLayout;
    private View				profitLossTypeRow,quantityRow,marketPriceRow/*委托单价*/, conditionalDividerView;
    private TextView			productNameText,directionLabelText, directionText, typeNameText, referencePriceText, countText,
                                expiryDayText, bankDiscountSpreadText,
                                /**
                                 * pendingTitleText 为担保资金标题；
                                 * 止盈、止损委托用 pendingMoneyText，双限委托用 止盈=pendingProfitText、止损=pendingLossText
                                 */
                                pendingTitleText, pendingMoneyText, pendingProfitText, pendingLossText, priceText, profitPriceText,
                                lossPriceText;
    private Button				submitButton;							//提交按钮
    /**
     * These start as "" but initViews replaces them with getStringExtra results, which are null
     * when the extra is absent, so later code can see null.
     */
    private String				typeIndex="", typeIndexName="", expDay="", expDayName="";
    private String				varietyCode="", productName="";
    /**
     * ocFlag stays "C" unless the launch intent carries a non-empty "oc_flag"; lsFlag is copied
     * from orderInfo rather than read from an extra.
     */
    private String				ocFlag="C", lsFlag="", reserveFlag="";
    private String				referencePrice="", price="", profitPrice="", lossPrice="", count="";
    /**
     * Stays null until onStartConn builds it; the request in doTransfer passes this field to
     * sendRequest.
     */
    private EbsBaseHandler		responseCallback					= null;	//处理服务器返回的报文
    private Intent				launchIntent;								//启动Activity的Intent
    private CommodityOrderInfo	orderInfo;									//委托持仓的信息
    /**
     * Which of these is displayed depends on typeIndex: pendingTotalMoney for "0" or "1", and the
     * profit and loss totals for "2". All three are forwarded unchanged to the success page.
     */
    private String				pendingTotalMoney, pendingProfitTotalMoney, pendingLossTotalMoney;//总计担保资金
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The layout has to be set before initViews, because every findViewById there looks up
    	// views in this layout.
    	setContentView(R.layout.commodity_resting_offset_confirm);
        TextAlignHelper.apply(this);
        initViews();
        initTitle();
        
    }
    private void initTitle() {
    	super.useDefaultTitle(getResources().getString(R.string.resting_offset), false, true);
    }


    @Override
    public void onStartConn() {
        // The handler reads the business result flag and, on success, the spread field; getBoolean
        // and getString throw JSONException when the key is missing.
        responseCallback = new CcbBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                // true means the call succeeded; the same flag goes to doAfter200 whether or not
                // an error was reported.
                boolean needClose = json.getBoolean("SUCCESS");
                if(!needClose) {//业务级报错
                    handleDefaultErr(json);//处理错误信息
                }else {//业务级正确返回
                    String upStopFrigle = json.getString("BANK_DISCOUNT_SPREAD");//银行点差
					// The spread gets the same per-unit suffix as the prices. For example, "0.50"
					// with currencyUnit "X" and amountUnit "Y" shows "0.50X/Y". This relies on
					// orderInfo having been set by initViews.
					bankDiscountSpreadText.setText(upStopFrigle + orderInfo.currencyUnit +"/"+orderInfo.amountUnit);
                }
                // Called after both branches, so the base handler always gets the outcome.
                doAfter200(needClose);

            }

        };
        // The request is built inside doTransfer of the listener registered here, so the field
        // values are read when the transfer runs, not when onStartConn is called.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

            @Override
            protected void doTransfer() {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                param.put("TXCODE", "SJ8025");						//委托平仓
                param.put("VARIETY_CODE", varietyCode);				//品种代码
                param.put("LS_FLAG", lsFlag);							//买卖标志
                param.put("OC_FLAG", ocFlag);							//开仓平仓标志
                // When price is null or empty, the literal "0.00" is sent in its place; otherwise
                // the forwarded string is sent unchanged.
                param.put("MCTS_ENTR_PRICE_IN", !AppHelper.isNullOrEmpty(price) ? price : "0.00");		//委托价格
                // count is sent exactly as it arrived in the "count" extra.
                param.put("ENTR_AMOUT", count);						//委托数量
                AnnuitySmsHelper.sendRequest(RestingOffsetConfirmActivity.this, responseCallback, param,true,AnnuityUrls.url);
            }
        });
    }
    
	/**
	 * 初始化所有View
	 */
	private void initViews() {
		launchIntent  = getIntent();;
		// Precondition: the launching screen must supply a Bundle extra "bundle" that holds a
		// CommodityOrderInfo under "info". Otherwise this line throws, and nothing below runs.
		orderInfo= (CommodityOrderInfo)launchIntent.getBundleExtra("bundle").getSerializable("info");
		varietyCode = orderInfo.varietyCode;
		productName = orderInfo.productName;
		lsFlag = orderInfo.lsFlag;
		//平仓方式标识
		String value =	launchIntent.getStringExtra("oc_flag");
		// A null or empty "oc_flag" keeps the default "C".
		if (!AppHelper.isNullOrEmpty(value)) {
			ocFlag=value;
		}
		// Each key must match the one the previous screen used, because a mismatched key silently
		// yields null.
		typeIndex = launchIntent.getStringExtra("typeIndex");
		typeIndexName = launchIntent.getStringExtra("typeIndexName");
		expDay = launchIntent.getStringExtra("expDay");
		expDayName = launchIntent.getStringExtra("expDayName");
		referencePrice =	launchIntent.getStringExtra("reference_price");
		price = launchIntent.getStringExtra("price");
		profitPrice =	launchIntent.getStringExtra("profit_price");
		lossPrice = launchIntent.getStringExtra("loss_price");
		count =	launchIntent.getStringExtra("count");
		pendingTotalMoney =	launchIntent.getStringExtra("pending_total_money");
		pendingProfitTotalMoney =	launchIntent.getStringExtra("pending_profit_total_money");
		pendingLossTotalMoney =	launchIntent.getStringExtra("pending_loss_total_money");
		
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
		productNameText						= (TextView) findViewById(R.id.cancel_query_name_text);
		directionText						= (TextView) findViewById(R.id.cancel_query_kccc_text);
		typeNameText						= (TextView) findViewById(R.id.cancel_query_type_text);
		referencePriceText					= (TextView) findViewById(R.id.reference_price_text);
		priceText							= (TextView) findViewById(R.id.cancel_query_price_text);
		profitPriceText						= (TextView) findViewById(R.id.profit_price_text);
		lossPriceText						= (TextView) findViewById(R.id.loss_price_text);
		countText							= (TextView) findViewById(R.id.cancel_query_count_text);
		expiryDayText						= (TextView) findViewById(R.id.expiry_day_text);
		bankDiscountSpreadText 				= (TextView) findViewById(R.id.bank_discount_spread_text);
		pendingMoneyText					= (TextView) findViewById(R.id.pending_money_text);
		pendingProfitText					= (TextView) findViewById(R.id.pending_profit_money_text);
		pendingLossText						= (TextView) findViewById(R.id.pending_loss_money_text);
		pendingTitleText					= (TextView) findViewById(R.id.commodity_single_price_text);
		directionLabelText					= (TextView) findViewById(R.id.resting_offset_confirm_direction_lable_text);
		
		//设置方向的文字
        if (ocFlag.equals("O")) {//开仓：为买入开仓或者卖出开仓
            // When opening, "L" gets the buy-open label and "S" gets the sell-open label. Any
            // other lsFlag leaves the layout's default label text.
            if (orderInfo.lsFlag.equals("L")) {
                directionLabelText.setText(mContext.getText(R.string.commodity_order_buy_open));
            } else if (orderInfo.lsFlag.equals("S")) {
                directionLabelText.setText(mContext.getText(R.string.commodity_order_sell_open));
            }
        } else if (ocFlag.equals("C")) {//平仓：平看涨仓位或者平看跌仓位
            if (orderInfo.lsFlag.equals("L")) {
                // When closing, the mapping is reversed: an "L" position shows the sell label and
                // an "S" position shows the buy label. An ocFlag other than "O" or "C" sets no
                // label.
                directionLabelText.setText(mContext.getText(R.string.commodity_order_sell_open));
            } else if (orderInfo.lsFlag.equals("S")) {
                directionLabelText.setText(mContext.getText(R.string.commodity_order_buy_open));
            }
        }
		//根据委托类型调整界面
		if ("0".equals(typeIndex) || "1".equals(typeIndex)) {//0=止盈，1=止损
            // Only the exact strings "0" and "1" reach this branch; the profit-loss type row,
            // market price row and price settings keep their layout visibility.
            singlePriceLayout.setVisibility(View.VISIBLE);
            conditionalPriceLayout.setVisibility(View.GONE);
            conditionalDividerView.setVisibility(View.GONE);
            quantityRow.setVisibility(View.GONE);
            expiryLayout.setVisibility(View.GONE);
            lossPriceLayout.setVisibility(View.GONE);
        } else {//2=止盈止损双限
            // Any typeIndex other than "0" or "1" lands here, including null, so an unexpected
            // value shows the two-price layout.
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
            // Unlike the layout switch above, this chain fills amounts only for exactly "0", "1"
            // or "2"; a null or other typeIndex leaves all money texts unset.
            pendingTitleText.setText(R.string.commodity_single_commissioned_closing_guarantee_funds);
            // The formatted amount is followed directly by the currency unit, with no per-amount
            // suffix.
            pendingMoneyText.setText(AppHelper.formatMoney(pendingTotalMoney) + orderInfo.currencyUnit);
        } else if ("1".equals(typeIndex)) {//1=止损
            pendingTitleText.setText(R.string.commodity_credit_single_commissioned_closing_guarantee_funds);
            pendingMoneyText.setText(AppHelper.formatMoney(pendingTotalMoney) + orderInfo.currencyUnit);
        } else if ("2".equals(typeIndex)) {//2=止盈止损双限
            pendingProfitText.setText(AppHelper.formatMoney(pendingProfitTotalMoney) + orderInfo.currencyUnit);
            pendingLossText.setText(AppHelper.formatMoney(pendingLossTotalMoney) + orderInfo.currencyUnit);
        }

        //为控件填充值
		productNameText.setText(productName);
		directionText.setText(CommodityFormatter.getPositionDirectionText(lsFlag,ocFlag));
		typeNameText.setText(typeIndexName);
		// All four price texts are filled whatever the type, so hidden rows still hold text. These
		// use formatMoneyInteger, while the guarantee amounts use formatMoney.
		referencePriceText.setText(AppHelper.formatMoneyInteger(referencePrice) + orderInfo.currencyUnit +"/"+orderInfo.amountUnit);
		priceText.setText(AppHelper.formatMoneyInteger(price) + orderInfo.currencyUnit +"/"+orderInfo.amountUnit);
		profitPriceText.setText(AppHelper.formatMoneyInteger(profitPrice) + orderInfo.currencyUnit +"/"+orderInfo.amountUnit);
		lossPriceText.setText(AppHelper.formatMoneyInteger(lossPrice) + orderInfo.currencyUnit +"/"+orderInfo.amountUnit);
		// The quantity gets only the amount unit, for example "10" plus amountUnit.
		countText.setText(count + orderInfo.amountUnit);
		expiryDayText.setText(expDayName);
		
		//提交按钮
		submitButton = (Button) findViewById(R.id.submit_button);

        //提交按钮，跳转到成功页
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The success page reads the order object back from the "info" key inside the
                // "bundle" extra, so both keys have to stay in step with that page.
                Bundle bundle = new Bundle();
                bundle.putSerializable("info",orderInfo);
                Intent intent = new Intent(mContext,RestingOffsetSuccessActivity.class);
                intent.putExtra("bundle", bundle);
                //平仓方式标识
                intent.putExtra("oc_flag", ocFlag);
                intent.putExtra("typeIndex", typeIndex);
                intent.putExtra("price", price);
                intent.putExtra("profit_price", profitPrice);
                intent.putExtra("loss_price", lossPrice);
                intent.putExtra("count", count);
                intent.putExtra("expDay", expDay);
                intent.putExtra("pending_total_money", pendingTotalMoney);
                intent.putExtra("pending_profit_total_money", pendingProfitTotalMoney);
                intent.putExtra("pending_loss_total_money", pendingLossTotalMoney);
                //是否是从持仓查询进来的标志
                intent.putExtra("isFromHoldingQuery",launchIntent.getStringExtra("isFromHoldingQuery"));
                startActivity(intent);
            }
        });
	}
	
	

}
