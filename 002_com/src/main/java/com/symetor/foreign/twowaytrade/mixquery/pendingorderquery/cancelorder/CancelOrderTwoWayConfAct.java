/*
 * Shows a pending order's details so the user can confirm cancelling it, then hands the same order
 * on to CancelOrderSuccAct. loadOrderDetail parses the orderMsg JSON from the launching intent,
 * fills the text views and records varietyCode, ocFlag, varietyParams and needsQuery. For
 * ENTR_TYPE "G" orders, onStartConn sends SJ7024 for the variety and priceCallback writes a live
 * quote chosen by ocFlag. For any other type it calls onConnOver(true) without a request, so
 * loadOrderDetail must run before onStartConn.
 */
package com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.cancelorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.foreign.twowaytrade.mixquery.MetalLabels;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 文件作用：双向交易 - 挂单执行情况查询 - 挂单撤销 - 撤销确认页面</br>
 */
public class CancelOrderTwoWayConfAct extends CcbBaseAct {
    private TextView stockNameView = null;// 品名TextView
    private TextView directionView = null;// 开平方向TextView
    private TextView orderTypeView = null;// 交易类型TextView
    private TextView quotePriceView = null;// 当前报价TextView
    private TextView profitPriceView = null;// 止盈价格TextView
    private TextView lossPriceView = null;// 止损价格TextView
    private TextView amountView = null;// 挂单量TextView
    private TextView entrDateView = null;// 委托日期TextView
    private TextView entrTimeView = null;// 委托时间TextView
    private TextView invalidDateView = null;// 失效日期TextView
    private TextView invalidTimeView = null;// 失效时间TextView
    private TextView statusView = null;// 挂单状态TextView
    private Intent intent =  null;// 意图对象
    private String varietyCode = null;// 品种代码
    private String ocFlag = null;// 开平标志
    private String entrAmount = null;// 委托量
    private String entrPrice = null;// 委托价格
    private String entrId = null;
    /**
     * Filled from MetalLabels.getUnitLabels for the variety. Entry 2 is appended to every price,
     * entry 1 to the amount, and entry 3 is the number pattern for the amount.
     */
    private String[] varietyParams = null;// 品种参数值
    /**
     * Set only for ENTR_TYPE "G" in loadOrderDetail. onStartConn reads it to decide whether a
     * quote request is needed.
     */
    private boolean needsQuery = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foreign_twowaytrade_mixquery_pendingorderquery_cancelordertwowayconf_act);
        super.useDefaultTitle(getResources().getString(R.string.foreign_twowaytrade_mixquery_cancelordersucc_act_title), false, true);
        CcbApplication.jsonResults().trackPage(getResources().getString(R.string.foreign_twowaytrade_mixquery_cancelordersucc_act_title),
                this, true);
        loadOrderDetail();
    }

    /**
     * 功能描述：读取上个页面传来的订单信息<br/>
     */
    private void loadOrderDetail(){
        intent = getIntent();
        // Every getString below throws JSONException when its key is missing. The catch only logs,
        // so views after the failing key keep their layout text and fields read later stay null.
        try {
            JSONObject orderJson = new JSONObject(
                    intent.getStringExtra("orderMsg"));
            varietyCode = orderJson.getString("VARIETY_CODE");
            entrId = orderJson.getString("ENTR_ID");
            String orderType = orderJson.getString("ENTR_TYPE");
            // Looked up before any price is shown, because every displayed price and the amount
            // append one of its entries.
            varietyParams = MetalLabels.getUnitLabels(varietyCode);
            stockNameView = (TextView) findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_stockname_txt);
            directionView = (TextView) findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_direction_txt);
            orderTypeView = (TextView) findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_ordertype_txt);
            quotePriceView = (TextView) findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_quoteprice_txt);
            profitPriceView = (TextView) findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_profitloss_price2_txt);
            lossPriceView = (TextView) findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_profitloss_price_txt);
            amountView = (TextView) findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_hangordernum_txt);
            entrDateView = (TextView) findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_entr_date_txt);
            entrTimeView = (TextView) findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_entr_time_txt);
            invalidDateView = (TextView) findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_invalid_date_txt);
            invalidTimeView = (TextView) findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_invalid_time_txt);
            statusView = (TextView) findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_status_txt);
            String plFlag = orderJson.getString("PL_FLAG");
            // For order types B, A and F, the type text joins the order-kind label and the PL_FLAG
            // label with a hyphen. For example, "B" with "P" shows the B label, "-", then the P
            // label. needsQuery stays false for these types.
            if ("B".equals(orderType) || "A".equals(orderType)
                    || "F".equals(orderType)) {
                orderTypeView.setText(MetalLabels.getOrderKindLabel(orderType)+ "-" + MetalLabels.getOrderKindLabel(plFlag));
                // PL_FLAG "P" hides the profit layout and writes the price into the price2 view,
                // and "L" hides the loss layout and writes into the other view. Any other PL_FLAG
                // hides neither layout.
                if ("P".equals(plFlag)) {
                    findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_profit_layout).setVisibility(View.GONE);
                    profitPriceView = (TextView) findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_profitloss_price2_txt);
                    profitPriceView.setText(AppHelper.formatMoney(orderJson.getString("ENTR_PRICE")) + varietyParams[2]);
                } else if ("L".equals(plFlag)) {
                    findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_loss_layout).setVisibility(View.GONE);
                    lossPriceView = (TextView) findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_profitloss_price_txt);
                    lossPriceView.setText(AppHelper.formatMoney(orderJson.getString("ENTR_PRICE")) + varietyParams[2]);
                }
            } else if ("G".equals(orderType)) {
                // 此类挂单需查询当前报价
                needsQuery = true;
                // Only G orders make the quote layout visible and request a quote. Their type text
                // is the PL_FLAG label alone, with no order-kind prefix.
                findViewById(R.id.foreign_asset_twowaytrade_mixquery_pendingorderquery_cancelordertwowayconf_act_all_quoteprice_layout).setVisibility(View.VISIBLE);
                orderTypeView.setText(MetalLabels.getOrderKindLabel(plFlag));
                if ("P".equals(plFlag)) {// 获利委托
                    findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_profit_layout).setVisibility(View.GONE);
                    profitPriceView = (TextView) findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_profitloss_price2_txt);
                    profitPriceView.setText(AppHelper.formatMoney(orderJson.getString("ENTR_PRICE")) + varietyParams[2]);
                } else if ("L".equals(plFlag)) {// 止损委托
                    findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_loss_layout).setVisibility(View.GONE);
                    lossPriceView = (TextView) findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_profitloss_price_txt);
                    lossPriceView.setText(AppHelper.formatMoney(orderJson.getString("ENTR_PRICE")) + varietyParams[2]);
                }
            }

            stockNameView.setText(orderJson.getString("STOCK_FNAME"));

            // Kept for priceCallback, which shows ASK_PRICE for "O" and BID_PRICE for "C".
            ocFlag = orderJson.getString("OC_FLAG");
            directionView.setText(MetalLabels.getDirectionLabel(ocFlag));

            entrPrice = orderJson.getString("ENTR_PRICE");
            entrAmount = orderJson.getString("ENTR_AMOUT");
            // Both price views receive the formatted ENTR_PRICE plus the price unit whatever the
            // order type, so PL_FLAG above only decides which layout is hidden.
            profitPriceView.setText(AppHelper.formatMoney(entrPrice) + varietyParams[2]);// 止盈价格
            lossPriceView.setText(AppHelper.formatMoney(entrPrice) + varietyParams[2]);// 止损价格
            // The amount is formatted with the variety's own pattern from entry 3 and followed by
            // the amount unit from entry 1.
            amountView.setText(AppHelper.formatMoneyWithPattern(entrAmount, varietyParams[3]) + varietyParams[1]);// 挂单手数

            if(orderJson.has("ENTR_TIME") && !AppHelper.isNullOrEmpty(orderJson.getString("ENTR_TIME"))){
                // Expects "date time" separated by one space; a value without a space shows the
                // date and "--" for the time.
                String[] entrTime = orderJson.getString("ENTR_TIME").split(" ");
                entrDateView.setText(entrTime[0]);
                entrTimeView.setText(entrTime.length > 1 ? entrTime[1] : "--");
            }else{
                entrDateView.setText("--");
                entrTimeView.setText("--");
            }

            // Uses the same date-and-time split as ENTR_TIME. A missing or empty value shows "--"
            // in both views.
            if(orderJson.has("ENTR_INVALID_TIME") && !AppHelper.isNullOrEmpty(orderJson.getString("ENTR_INVALID_TIME"))){
                String[] invalidTime = orderJson.getString("ENTR_INVALID_TIME").split(" ");
                invalidDateView.setText(invalidTime[0]);
                invalidTimeView.setText(invalidTime.length > 1 ? invalidTime[1] : "--");
            }else{
                invalidDateView.setText("--");
                invalidTimeView.setText("--");
            }

            statusView.setText(MetalLabels.getOrderStatusLabel(orderJson.getString("ENTR_STAT")));

            // Reached only when every key above was read, so a JSONException earlier leaves the
            // isautoent layout as the layout file defines it.
            findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_isautoent_layout).setVisibility(View.GONE);

        } catch (JSONException e) {
            Logger.error(e.toString());
        }

        ((TextView)findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_amt_riskalert)).setText("");
        // Runs after the catch, so the risk-alert text is cleared and the text is aligned even
        // when the order JSON could not be read.
        TextAlignHelper.align(this);
    }

    @Override
    public void onStartConn() {
        // When needsQuery is false, no quote request is sent and onConnOver(true) is called at
        // once.
        if (needsQuery) {
            AnnuitySmsHelper.sendRequest(new AnnuityLoginListener(CancelOrderTwoWayConfAct.this) {
                @Override
                protected void doTransfer() {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("TXCODE", "SJ7024");// 交易码
                    // Only VARIETY_CODE and BRANCHID go with SJ7024, so the quote returned is for
                    // the variety, not for this particular order.
                    params.put("VARIETY_CODE", varietyCode);
                    if(!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getUserBranchId()))
                    {
                        params.put("BRANCHID", CcbApplication.jsonResults().getUserBranchId());
                    }
                    else
                    {
                        params.put("BRANCHID", CcbApplication
                                .jsonResults().getBranchId());
                    }
                    AnnuitySmsHelper.sendRequest(CancelOrderTwoWayConfAct.this, priceCallback, params, true, AnnuityUrls.url);
                }
            });
        } else {
            onConnOver(true);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.foreign_mixquery_pendingorderquery_cancelordertwowayconf_act_confirm_btn:
                // The incoming intent is reused with a new target class. Every extra it carried,
                // including orderMsg and any accNo, reaches CancelOrderSuccAct.
                intent.setClass(CancelOrderTwoWayConfAct.this, CancelOrderSuccAct.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 功能描述：询价实时价格刷新<br/>
     */
    private EbsBaseHandler priceCallback = new CcbBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            // On success, an "O" order shows ASK_PRICE and a "C" order shows BID_PRICE, each
            // followed by the price unit. Any other ocFlag leaves the quote view untouched. On
            // failure the error goes to handleDefaultErr and the view shows "--", and doAfter200
            // gets the flag either way.
            boolean okFlag = json.getBoolean("SUCCESS");
            if (okFlag) {
                if ("O".equals(ocFlag)) {
                    quotePriceView.setText(json
                            .getString("ASK_PRICE")
                            + varietyParams[2]);
                } else if ("C".equals(ocFlag)) {
                    quotePriceView.setText(json
                            .getString("BID_PRICE")
                            + varietyParams[2]);
                }
            } else {
                handleDefaultErr(json);
                quotePriceView.setText("--");
            }
            doAfter200(okFlag);
        }
    };
}
