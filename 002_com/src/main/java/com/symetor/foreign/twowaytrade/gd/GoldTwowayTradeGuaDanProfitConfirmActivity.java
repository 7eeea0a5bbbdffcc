/*
 * Shows a read-only confirmation of a pending take-profit or stop-loss order and fetches the
 * bank's current price for it. initView reads the order map and quote from the launching Intent,
 * fills the labels, and shows or hides the profit, loss and bank-price rows by the close type and
 * direction flags. onStartConn queues an SJ7027 request behind the login listener, and the
 * response handler fills the two bank-price rows or hides them. The next button forwards the same
 * two extras unchanged to the result page, which submits the order.
 */
package com.symetor.foreign.twowaytrade.gd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.foreign.twowaytrade.NobleMetalQuote;
import com.symetor.foreign.twowaytrade.TradeDictionary;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 金行家挂单止盈止损交易交易确认页面
 * 
 */
public class GoldTwowayTradeGuaDanProfitConfirmActivity extends CcbBaseAct implements View.OnClickListener {

    private TextView        varietyNameText;
    private TextView        plFlagText, ocFlagText;
    private TextView        profitPriceText;
    private TextView        lossPriceText;
    private TextView        bankPriceText;
    private TextView        bankDiscountPriceText;
    private TextView        amountText;
    private TextView        periodText;
    private Button          nextButton;
    /**
     * Order fields entered on the previous page, keyed by the server field names; this page only
     * reads them and hands the same map on.
     */
    private HashMap<String, String> intentData;
    private View            profitPriceRow, profitDetailRow, lossPriceRow, lossDetailRow,
            bankPriceRow, bankDiscountRow;
    /**
     * Quote of the traded variety; the text from getLow() is appended after every price shown on
     * this page.
     */
    private NobleMetalQuote goldInfo;

    // 确认信息交易协议回调实例
    private EbsBaseHandler  responseHandler = new CcbBaseHandler() {

                                                // Handles the SJ7027 reply: on SUCCESS it fills the
                                                // bank price and discounted price rows, otherwise it
                                                // shows the default error, and in both cases it
                                                // reports the outcome through doAfter200.
                                                @Override
                                                protected void handleRightJson(JSONObject o) throws JSONException {
                                                    Logger.error(o.toString());
                                                    boolean success = o.getBoolean("SUCCESS");
                                                    if (success) {
                                                        // Both prices are formatted with the four-decimal
                                                        // pattern before comparing, so values written
                                                        // differently but formatting to the same string
                                                        // count as equal, and both rows are hidden because a
                                                        // discount equal to the price shows nothing new.
                                                        if (AppHelper.formatMoneyWithPattern(o.getString("BANK_DISCOUNT_PRICE"), "#.0000").equals(AppHelper.formatMoneyWithPattern(o.getString("BANK_PRICE"), "#.0000"))) {
                                                            // Nothing on this page sets these rows visible
                                                            // again, so once hidden here or in initView they
                                                            // stay hidden.
                                                            bankDiscountRow.setVisibility(View.GONE);
                                                            bankPriceRow.setVisibility(View.GONE);
                                                        }
                                                        bankPriceText.setText(AppHelper
                                                                .formatMoney(o
                                                                        .getString(("BANK_PRICE")))
                                                                + goldInfo.getLow());
                                                        // The discounted price goes through
                                                        // formatMoneyInteger while the bank price above uses
                                                        // formatMoney, so the two rows can show different
                                                        // precision for the same number.
                                                        bankDiscountPriceText.setText(AppHelper.formatMoneyInteger(o
                                                                .getString("BANK_DISCOUNT_PRICE"))
                                                                + goldInfo
                                                                .getLow());
                                                    } else {
                                                        handleDefaultErr(o);
                                                    }
                                                    doAfter200(success);
                                                }
                                            };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up every view with
        // findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_twoway_guadan_confirm);
        initView();
    }

    private void initView() {
        useDefaultTitle(getResources().getString(R.string.go2em_trade), false, true);
        // Both extras, "intentData" and "gold", must be present: initView dereferences them below,
        // so a missing one throws a NullPointerException.
        intentData = (HashMap<String, String>) getIntent().getSerializableExtra("intentData");
        goldInfo = (NobleMetalQuote) getIntent().getSerializableExtra("gold");
        varietyNameText = (TextView) findViewById(R.id.go2e_02_trade_main_gold_name);
        plFlagText = (TextView) findViewById(R.id.go2e_02_trade_main_ls_text);
        ocFlagText = (TextView) findViewById(R.id.go2e_02_trade_main_oc_text);
        profitPriceText = (TextView) findViewById(R.id.go2e_02_trade_guadan_confirm_pear_price);
        lossPriceText = (TextView) findViewById(R.id.go2e_02_trade_guadan_confirm_loss_price);
        bankDiscountPriceText = (TextView) findViewById(R.id.go2e_02_trade_guadan_confirm_bank_discount_price);
        bankDiscountRow = findViewById(R.id.go2e_02_trade_guadan_confirm_bank_discount_price_row);
        bankPriceRow = findViewById(R.id.go2e_02_trade_guadan_confirm_bank_price_row);
        bankPriceText = (TextView) findViewById(R.id.go2e_02_trade_guadan_confirm_bank_price);
        amountText = (TextView) findViewById(R.id.go2e_02_trade_guadan_confirm_hand);
        periodText = (TextView) findViewById(R.id.go2e_02_trade_guadan_confirm_period);
        profitPriceRow = findViewById(R.id.go2e_02_guadan_profit_price_row);
        profitDetailRow = findViewById(R.id.go2e_02_guadan_profit_detail_row);
        lossPriceRow = findViewById(R.id.go2e_02_guadan_loss_price_row);
        lossDetailRow = findViewById(R.id.go2e_02_guadan_loss_detail_row);
        plFlagText = (TextView) findViewById(R.id.go2e_02_trade_main_ls_text);
        ocFlagText = (TextView) findViewById(R.id.go2e_02_trade_main_oc_text);
        nextButton = (Button) findViewById(R.id.button_next);
        nextButton.setOnClickListener(this);

        varietyNameText.setText(goldInfo.getDisplayName());

        // PL_FLAG and OC_FLAG are translated to display names through TradeDictionary maps; a code
        // missing from a map sets a null text.
        plFlagText.setText(TradeDictionary.closeTypeNames.get(intentData.get("PL_FLAG")));
        ocFlagText.setText(TradeDictionary.directionNames.get(intentData.get("OC_FLAG")));
        // PL_FLAG chooses the rows: "P" shows only the take-profit rows, "L" only the stop-loss
        // rows, "B" both. Any other value leaves every row as the layout defines it.
        if ("P".equals(intentData.get("PL_FLAG"))) {
            profitPriceText.setText(intentData.get("ENTR_P_PRICE") + goldInfo.getLow());
            profitPriceRow.setVisibility(View.VISIBLE);
            profitDetailRow.setVisibility(View.VISIBLE);
            lossPriceRow.setVisibility(View.GONE);
            lossDetailRow.setVisibility(View.GONE);
        } else if ("L".equals(intentData.get("PL_FLAG"))) {
            lossPriceText.setText(intentData.get("ENTR_L_PRICE") + goldInfo.getLow());
            profitPriceRow.setVisibility(View.GONE);
            profitDetailRow.setVisibility(View.GONE);
            lossPriceRow.setVisibility(View.VISIBLE);
            lossDetailRow.setVisibility(View.VISIBLE);
            // For a closing order ("C") the bank-price rows are hidden up front, before the SJ7027
            // reply arrives; a "P" order never hides them here.
            if ("C".equals(intentData.get("OC_FLAG"))) {
                bankDiscountRow.setVisibility(View.GONE);
                bankPriceRow.setVisibility(View.GONE);
            }
        } else if ("B".equals(intentData.get("PL_FLAG"))) {
            profitPriceText.setText(intentData.get("ENTR_P_PRICE") + goldInfo.getLow());
            lossPriceText.setText(intentData.get("ENTR_L_PRICE") + goldInfo.getLow());
            profitPriceRow.setVisibility(View.VISIBLE);
            profitDetailRow.setVisibility(View.VISIBLE);
            lossPriceRow.setVisibility(View.VISIBLE);
            lossDetailRow.setVisibility(View.VISIBLE);
            if ("C".equals(intentData.get("OC_FLAG"))) {
                bankDiscountRow.setVisibility(View.GONE);
                bankPriceRow.setVisibility(View.GONE);
            }
        }

        // The quantity text is followed by goldInfo.getClosePrice(), not by the getLow() text used
        // after the prices.
        amountText.setText(intentData.get("ENTR_AMOUT") + goldInfo.getClosePrice());
        periodText.setText(TradeDictionary.dayLabelMap.get(intentData.get("ENTR_PERIOD_CODE")));

        // Runs after all texts are set, so the alignment applies to the final label contents.
        TextAlignHelper.apply(this);
    }

    @Override
    public void onStartConn() {
        // The request is not sent at once: it is handed to setPendingTransfer, and doTransfer runs
        // when the AnnuityLoginListener lets the transfer go ahead.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

            @Override
            protected void doTransfer() {
                HashMap<String, String> parmas = new HashMap<String, String>();
                parmas.put("TXCODE", "SJ7027");
                parmas.put("VARIETY_CODE", intentData.get("VARIETY_CODE"));

                // The request takes LS_FLAG from the order map, while the page logic above
                // branches on PL_FLAG; both keys must be filled in by the previous page.
                parmas.put("LS_FLAG", intentData.get("LS_FLAG"));
                parmas.put("OC_FLAG", intentData.get("OC_FLAG"));
                parmas.put("ENTR_AMOUT", intentData.get("ENTR_AMOUT"));
                // The entrust price is always sent as "0.00"; the take-profit and stop-loss prices
                // are not part of this price query.
                parmas.put("ENTR_PRICE", "0.00");
                // 优先使用当前网点号，为空时使用默认网点号
                if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getCurrentBranchId()))
                    parmas.put("BRANCHID", CcbApplication.jsonResults().getCurrentBranchId());
                else
                    parmas.put("BRANCHID", CcbApplication.jsonResults().getDefaultBranchId());

                // The reply goes to responseHandler, which fills or hides the bank-price rows.
                AnnuitySmsHelper.sendRequest(GoldTwowayTradeGuaDanProfitConfirmActivity.this, responseHandler,
                        parmas, true, AnnuityUrls.url);
            }
        });
    }

    /*
     * 下一步按钮
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.button_next:
            // No order is sent from here; the result page receives the same order map and quote
            // and sends the SJ7028 request itself.
            Intent intent = new Intent(mContext, GoldTwowayTradeGuaDanSuccessActivity.class);
            intent.putExtra("intentData", intentData);
            intent.putExtra("gold", goldInfo);
            startActivity(intent);
            break;

        default:
            break;
        }
    }
}
