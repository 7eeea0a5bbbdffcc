/*
 * Displays one foreign-exchange deal record that arrives as a JSON string in the intent extra
 * "cj". onCreate parses that string into detailObject, and fillViews copies its fields into fixed
 * text views. Type and direction codes are turned into labels through ForeignAccountManager's
 * maps. Rows are hidden when a value is empty or zero, or when the deal type code is outside 04
 * through 07. For codes in that range the page also shows the sum of two profit-and-loss amounts.
 */
package com.symetor.accforeign.comprehensiveinquire;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

import java.math.BigDecimal;

/**
 * 外汇成交详情页面
 */

public class AccForeignDealInfoDetailActivity extends CcbBaseAct {

    private static AccForeignDealInfoDetailActivity instance;

    private String detailJson;
    private JSONObject detailObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_foreign_dealinfodetail);

        instance = this;

        CcbApplication.jsonResults().registerActivity(mContext.getString(R.string.foreign_transaction_detail), this);

        // Intent.getExtras() returns null when the intent carries no extras, so this screen must
        // be started with the "cj" extra set.
        detailJson = this.getIntent().getExtras().getString("cj");
        try {
            detailObject = new JSONObject(detailJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setupTitle();

        fillViews();
    }

    private void setupTitle() {
        super.useDefaultTitle(CcbApplication.jsonResults().getResources().getString(R.string.foreign_transaction_detail), false,
                true);
    }

    private void fillViews() {
        TextAlignHelper.alignInActivity(instance);

        // Any field missing from detailObject throws JSONException at getString, which jumps to
        // the catch below and leaves every later view unfilled. The date line joins the
        // slash-formatted close date, a space and only the first five characters of
        // AppHelper.formatTimeString's result.
        try {
            ((TextView) findViewById(R.id.textView1)).setText(detailObject.getString("FrClt_FnMkTn_AR_ID"));
            ((TextView) findViewById(R.id.textView2)).setText(ForeignAccountManager.getOpenTypeMap().getKey(
                    detailObject.getString("Acc_FxTn_Insn_TpCd")));
            ((TextView) findViewById(R.id.textView3)).setText(AppHelper.formatDateSlashes(detailObject.getString("Clspos_Dt"))
                    + " " + AppHelper.formatTimeString(detailObject.getString("Clspos_Txn_Tm")).substring(0, 5));

            ((TextView) findViewById(R.id.textView4)).setText(ForeignAccountManager.nameToCodePair(detailObject
                    .getString("CcyPair_EngShtNm")));

            // The label for the type code decides the side text. A label containing "开仓" gives
            // "开仓" plus the direction label, and one containing "平仓" gives "平仓" plus it. Any other
            // label leaves textView9 as the layout set it.
            if (ForeignAccountManager.getOpenTypeMap().getKey(detailObject.getString("Acc_FxTn_Insn_TpCd")).contains("开仓")) {
                ((TextView) findViewById(R.id.textView9)).setText("开仓"
                        + ForeignAccountManager.getDirectionMap().getKey(detailObject.getString("BySlDrc_Cd")));
            } else if (ForeignAccountManager.getOpenTypeMap().getKey(detailObject.getString("Acc_FxTn_Insn_TpCd")).contains("平仓")) {
                ((TextView) findViewById(R.id.textView9)).setText("平仓"
                        + ForeignAccountManager.getDirectionMap().getKey(detailObject.getString("BySlDrc_Cd")));
            }

            ((TextView) findViewById(R.id.textView13)).setText(detailObject.getString("MDl_Prc"));

            // A profit point of "" or exactly "0" hides the row; a value such as "0.0" is not
            // equal to "0" and is still shown.
            if (detailObject.getString("Cst_Prft_Pnt").equals("") || detailObject.getString("Cst_Prft_Pnt").equals("0")) {
                findViewById(R.id.textView19).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.line19)).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.textView21)).setText(detailObject.getString("Cst_Prft_Pnt"));
            }

            ((TextView) findViewById(R.id.textView11)).setText(detailObject.getString("Acc_FxTn_Insn_Itt_Lot") + "手");

            //判断是否展示盈亏信息
            if (!detailObject.getString("Acc_FxTn_Insn_TpCd").equals("04")
                    && !detailObject.getString("Acc_FxTn_Insn_TpCd").equals("05")
                    && !detailObject.getString("Acc_FxTn_Insn_TpCd").equals("06")
                    && !detailObject.getString("Acc_FxTn_Insn_TpCd").equals("07")
            ) {
                // Type codes other than 04, 05, 06 and 07 hide all three profit-and-loss rows, so
                // their amount fields are never read.
                findViewById(R.id.textView23).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.line23)).setVisibility(View.GONE);

                findViewById(R.id.textView26).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.line26)).setVisibility(View.GONE);

                findViewById(R.id.textView29).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.line29)).setVisibility(View.GONE);
            } else {

                ((TextView) findViewById(R.id.textView25)).setText(detailObject.getString("Clspos_PftAndLoss_Amt"));
                // An empty amount shows as "0" instead of a blank field.
                if (
                        detailObject.getString("Clspos_PftAndLoss_Amt").equals("")
                        ) {
                    ((TextView) findViewById(R.id.textView25)).setText("0");
                }

                ((TextView) findViewById(R.id.textView28)).setText(detailObject.getString("IntdyAccFXPPAdLossAmt"));
                if (
                        detailObject.getString("IntdyAccFXPPAdLossAmt").equals("")
                        ) {
                    ((TextView) findViewById(R.id.textView28)).setText("0");
                }

                // Both amounts are summed with BigDecimal after "" is treated as "0" and the text
                // is trimmed, so "12.50" and "-3" give "9.50" with no floating-point rounding.
                // toPlainString keeps the result out of exponent notation. A non-numeric string
                // throws NumberFormatException here.
                BigDecimal a = new BigDecimal((detailObject.getString("IntdyAccFXPPAdLossAmt").equals("") ? "0" : detailObject.getString("IntdyAccFXPPAdLossAmt")).trim());
                BigDecimal b = new BigDecimal((detailObject.getString("Clspos_PftAndLoss_Amt").equals("") ? "0" : detailObject.getString("Clspos_PftAndLoss_Amt")).trim());

                ((TextView) findViewById(R.id.textView31)).setText(
                        "" + a.add(b).toPlainString()
                );
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
