/*
 * Submits the add-pending-order request built from the extras passed in and shows the result
 * screen. loadIntentData copies the account, direction, prices and validity days, plus fields of
 * the "orderMsg" JSON, into fields. onStartConn sends transaction SJ7028 through AnnuitySmsHelper
 * inside a login wrapper, and billPayHandler receives the reply. onCreate registers a pending tag,
 * and that tag is flushed when the back key is handled.
 */
package com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.addorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.PendingOrderQueryAct;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * Des    : 贵金属-挂单 添加挂单成功界面
 */
public class AddOrderSuccAct extends CcbBaseAct {

    /**
     * Request values, set only in loadIntentData and read in onStartConn. Any field whose JSON
     * read comes after a failing key stays null.
     */
    private String mAcctNo = null, //  account_no
    varietyCode = null, entrLsFlag = null, ocFlag = null, plFlag = null, sumbitId = null,
            entrAmount = null, entrInvalidTime = null,
            entrPPrice = null, entrLPrice = null,
            entrPeriodCode = null, smsMdl = null;

    /**
     * Reads SUCCESS from the reply. When it is false, default error handling runs first;
     * doAfter200 then gets the flag in both cases. A missing SUCCESS key throws JSONException out
     * of this method.
     */
    private EbsBaseHandler billPayHandler = new CcbBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject jsonObject) throws JSONException {
            boolean isSuccess = jsonObject.getBoolean("SUCCESS");
            if (!isSuccess) {
                handleDefaultErr(jsonObject);
            }
            doAfter200(isSuccess);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.two_add_order_succ);
        super.useDefaultTitle(getResources().getString(R.string.nobel_add_pending_order_title), false, true);

        // The fields are loaded here, before the pending tag is added. The request itself is built
        // later in onStartConn from these fields.
        loadIntentData();
        RequestHelper.addPendingTag(getId());
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        mAcctNo = intent.getStringExtra("accNo");
        ocFlag = intent.getStringExtra("ocFlag2");
        entrPeriodCode = intent.getStringExtra("validDays").replace("", "");
        entrPPrice = intent.getStringExtra("profitPriceAdd");
        entrLPrice = intent.getStringExtra("stopLossPriceAdd");
        try {
            JSONObject orderInfoMsg = new JSONObject(intent.getStringExtra("orderMsg"));

            varietyCode = orderInfoMsg.getString("VARIETY_CODE");
            entrLsFlag = orderInfoMsg.getString("LS_FLAG");
            String pendingOrderTypeAdd = intent.getStringExtra("pendingOrderTypeAdd");
            // Maps the pending-order type text to a PL flag: "获利" → "P", "止损" → "L", "双向" → "B".
            // Any other text leaves plFlag null.
            if (pendingOrderTypeAdd.equals("获利")) {
                plFlag = "P";
            } else if (pendingOrderTypeAdd.equals("止损")) {
                plFlag = "L";
            } else if (pendingOrderTypeAdd.equals("双向")) {
                plFlag = "B";
            }
            sumbitId = orderInfoMsg.getString("ENTR_ID");
            entrAmount = orderInfoMsg.getString("ENTR_AMOUT");
            entrInvalidTime = orderInfoMsg.getString("ENTR_INVALID_TIME");
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
        // The SMS send flag comes from the "noble_metal" preferences and defaults to "0" when it
        // is absent.
        smsMdl = new PrefsReader(mContext, "noble_metal", 0).getString("SMS_SND_FLAG", "0");
    }


    @Override
    public void onStartConn() {
        // The request map is built inside doTransfer, so it is assembled only when the login
        // listener invokes that method.
        AnnuitySmsHelper.runWithLogin(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("TXCODE", "SJ7028");
                map.put("FUND_TRAN_FLAG", "");
                map.put("FLAG", "");
                map.put("ACCT_NO", mAcctNo);
                map.put("ENTR_PRICE", "");
                // PL_FLAG and PL_FLAG2 both carry plFlag, and OC_FLAG and OC_FLAG2 both carry
                // ocFlag. The discount prices are fixed at "0.00", and several other keys are sent
                // blank.
                map.put("PL_FLAG", plFlag);
                map.put("PL_FLAG2", plFlag);
                map.put("DISCOUNT_P_PRICE", "0.00");
                map.put("DISCOUNT_L_PRICE", "0.00");
                map.put("VARIETY_NAME", "");
                map.put("ENTR_ID", sumbitId);
                map.put("VARIETY_CODE", varietyCode);
                map.put("OC_FLAG", ocFlag);
                map.put("LS_FLAG", entrLsFlag);
                map.put("ENTR_AMOUT", entrAmount);
                map.put("ENTR_P_PRICE", entrPPrice);
                map.put("ENTR_L_PRICE", entrLPrice);
                map.put("ENTR_PERIOD_CODE", entrPeriodCode);
                map.put("ENTR_INVALID_TIME", entrInvalidTime);
                map.put("OC_FLAG2", ocFlag);
                map.put("SMS_SND_FLAG", smsMdl);
                // Uses the current branch id, falling back to the default branch id when it is
                // null or empty.
                if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getBranchId())) {
                    map.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                } else {
                    map.put("BRANCHID", CcbApplication.jsonResults().getDefaultBranchId());
                }
                AnnuitySmsHelper.sendRequest(AddOrderSuccAct.this, billPayHandler, map, true, AnnuityUrls.url);
            }
        });
    }


    public void onClick(View view) {
        switch (view.getId()) {
            // Both actions mark the flow finished. Only the query action also opens
            // PendingOrderQueryAct, passing the account number.
            case R.id.iv_close:     // 关闭
                CcbApplication.jsonResults().setFinishFlow(true);
                break;
            case R.id.tv_pending_order_query:   // 查询挂单
                CcbApplication.jsonResults().setFinishFlow(true);
                Intent intent = new Intent(this, PendingOrderQueryAct.class);
                intent.putExtra("accNo", mAcctNo);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleBack(String apiTag, int id, KeyEvent event) {
        // Flushes the pending tags, then returns true to report the back event as handled.
        RequestHelper.flushPendingTags();
        return true;
    }

}
