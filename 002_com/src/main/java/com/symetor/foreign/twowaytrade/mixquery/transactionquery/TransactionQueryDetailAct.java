/*
 * Shows one executed transaction from the orderMsg JSON passed in the launching intent, without
 * any network request. loadDetail finds the seven text views and fills them from that JSON, using
 * MetalLabels to turn VARIETY_CODE, OC_FLAG and ENTR_TYPE into unit suffixes and display labels.
 * Every click routed to onClick calls finishActivities(true).
 */
package com.symetor.foreign.twowaytrade.mixquery.transactionquery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.log.Logger;
import com.symetor.foreign.twowaytrade.mixquery.MetalLabels;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 文件作用：双向交易 - 混合查询 - 交易详情页</br>
 */
public class TransactionQueryDetailAct extends CcbBaseAct {
    private TextView stockNameView = null;// 品名TextView
    private TextView directionView = null;// 方向TextView
    private TextView orderTypeView = null;// 交易类型TextView
    private TextView amountView = null;// 交易手数TextView
    private TextView matchPriceView = null;// 成交点数TextView
    private TextView matchDateView = null;// 成交日期TextView
    private TextView matchTimeView = null;// 成交时间TextView

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foreign_twowaytrade_mixquery_transactionquery_transactionquerydetail_act);
        super.useDefaultTitle(getResources().getString(R.string.foreign_twowaytrade_mixquery_transactionquery_queryact_title), false, true);
        loadDetail();
    }

    /**
     * 功能描述：读取上个页面传来的转发信息已经渲染界面<br/>
     */
    private void loadDetail(){
        // The views are looked up before the try, so they are set even if the JSON cannot be read.
        // A missing key stops the filling at that key, and only the log records it.
        Intent intent =  getIntent();
        stockNameView = (TextView) findViewById(R.id.foreign_mixquery_transactionquery_detail_act_stockname);
        directionView = (TextView) findViewById(R.id.foreign_mixquery_transactionquery_detail_act_direction);
        orderTypeView = (TextView) findViewById(R.id.foreign_mixquery_transactionquery_detail_act_order_type);
        amountView = (TextView) findViewById(R.id.foreign_mixquery_transactionquery_detail_act_amount);
        matchPriceView = (TextView) findViewById(R.id.foreign_mixquery_transactionquery_detail_act_match_price);
        matchDateView = (TextView) findViewById(R.id.foreign_mixquery_transactionquery_detail_act_match_date);
        matchTimeView = (TextView) findViewById(R.id.foreign_mixquery_transactionquery_detail_act_match_time);
        try {
            JSONObject orderDetail = new JSONObject(
                    intent.getStringExtra("orderMsg"));
            // From these unit labels, entry 3 is the amount pattern, entry 1 the unit after the
            // amount, and entry 2 the unit after the match price.
            String[] varietyParams = MetalLabels.getUnitLabels(orderDetail.getString("VARIETY_CODE"));
            stockNameView.setText(orderDetail.getString("STOCK_FNAME"));
            directionView.setText(MetalLabels.getDirectionLabel(orderDetail.getString("OC_FLAG")));
            orderTypeView.setText(MetalLabels.getOrderKindLabel(orderDetail.getString("ENTR_TYPE")));
            String tradeAmount = orderDetail.getString("ENTR_AMOUT");
            String matchPrice = orderDetail.getString("MATCH_PRICE");
            amountView.setText(AppHelper.formatMoneyWithPattern(tradeAmount, varietyParams[3]) + varietyParams[1]);
            // The match price uses the fixed pattern "#,###.000" rather than the variety's own
            // pattern from entry 3.
            matchPriceView.setText(AppHelper.formatMoneyWithPattern(matchPrice, "#,###.000") + varietyParams[2]);
            // A missing or empty MATCH_TIME shows "--" for both the date and the time.
            if(orderDetail.has("MATCH_TIME") && !AppHelper.isNullOrEmpty(orderDetail.getString("MATCH_TIME"))){
                // Expects "date time" separated by a space; a value with no space shows
                // the date and "--" for the time.
                String[] matchTime = orderDetail.getString("MATCH_TIME").split(" ");
                matchDateView.setText(matchTime[0]);
                matchTimeView.setText(matchTime.length > 1 ? matchTime[1] : "--");
            }else{
                matchDateView.setText("--");
                matchTimeView.setText("--");
            }
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
    }

    /**
     * The clicked view is not checked, so any click ends with finishActivities(true).
     */
    public void onClick(View view) {
        CcbApplication.jsonResults().finishActivities(true);
    }

}
