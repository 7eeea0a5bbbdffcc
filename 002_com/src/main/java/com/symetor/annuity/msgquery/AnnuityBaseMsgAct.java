/*
 * Displays one annuity account's basic information, taken from a JSON string passed in the
 * "intentdata" extra, and forwards its identifiers to AnnuityMsgQueryAct. onCreate sets the layout
 * and title, then initViews binds the views, parses the JSON into the string fields and fills the
 * views from them. The detail button's listener reads those same fields when clicked, so it passes
 * along whatever initViews managed to store.
 */
package com.symetor.annuity.msgquery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnuityBaseMsgAct extends CcbBaseAct {

    private TextView accountNoView;
    private TextView planNameView;
    private TextView pdTypeView;
    private TextView unitNameView;
    private TextView totalBalanceView;
    private TextView detailButton;

    /**
     * Parsed once in initViews; the string fields below are copied out of it so the click listener
     * can read them later.
     */
    private JSONObject intentJson = null;
    private String accCstNo = null;
    private String bsPlId = null;
    private String planName = null;
    private String entpEcd = null;
    private String pdTypeName = null;
    private String unitCstName = null;
    private String annuityBsnTpCd = null;
    /**
     * Holds the formatted amount, not the raw Tot_Bal value, and this formatted text is what the
     * detail button forwards as Tot_Bal.
     */
    private String totalBalance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.annuity_base_msg_query_act);
        super.useDefaultTitle(RequestHelper.getString2(R.string.annuity_base_msg_query), false, true);

        initViews();

    }

    private void initViews() {
        accountNoView = (TextView) findViewById(R.id.account_no);

        planNameView = (TextView) findViewById(R.id.bank_plan_name);

        pdTypeView = (TextView) findViewById(R.id.account_type);

        unitNameView = (TextView) findViewById(R.id.belong_enterprise);

        totalBalanceView = (TextView) findViewById(R.id.total_balance);

        detailButton = (TextView) findViewById(R.id.detail_button);

        // Each getString throws JSONException when its key is absent; the catch only logs, so a
        // missing key leaves the later fields null, the views unfilled and the detail button
        // without a listener, because the listener is set inside the try.
        try {
            intentJson = new JSONObject(getIntent().getStringExtra("intentdata"));
            accCstNo = intentJson.getString("Acc_Cst_No");
            bsPlId = intentJson.getString("BsPl_ID");
            planName = intentJson.getString("Anuty_EpA_Pln_Nm");
            entpEcd = intentJson.getString("Entp_ECD");
            pdTypeName = intentJson.getString("PD_Tp_Nm");
            unitCstName = intentJson.getString("Unit_Cst_Nm");
            annuityBsnTpCd = intentJson.getString("Anuty_Bsn_TpCd");

            totalBalance = AppHelper.formatMoney(intentJson.getString("Tot_Bal"));

            accountNoView.setText(accCstNo);
            planNameView.setText(planName);
            pdTypeView.setText(pdTypeName);
            unitNameView.setText(unitCstName);
            // An empty formatted balance shows "--"; otherwise the unit 元 (yuan) is appended to
            // the text.
            if (TextUtils.isEmpty(totalBalance)) {
                totalBalanceView.setText("--");
            } else {
                totalBalanceView.setText(totalBalance + "元");
            }

            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acc_Cst_No is sent, but AnnuityMsgQueryAct takes the customer number from
                    // CcbApplication instead of this extra.
                    Intent intent = new Intent(mContext, AnnuityMsgQueryAct.class);
                    intent.putExtra("Acc_Cst_No", accCstNo);
                    intent.putExtra("BsPl_ID", bsPlId);
                    intent.putExtra("Anuty_EpA_Pln_Nm", planName);
                    intent.putExtra("Entp_ECD", entpEcd);
                    intent.putExtra("PD_Tp_Nm", pdTypeName);
                    intent.putExtra("Unit_Cst_Nm", unitCstName);
                    intent.putExtra("Tot_Bal", totalBalance);
                    intent.putExtra("Anuty_Bsn_TpCd", annuityBsnTpCd);
                    mContext.startActivity(intent);

                }
            });
        } catch (JSONException e) {
            Logger.debug(e.toString());
        }
    }
}
