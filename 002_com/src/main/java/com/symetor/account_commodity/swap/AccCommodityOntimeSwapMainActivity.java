/*
 * Lists the account's holdings that may be swapped and hands them to HoldingAdapter. initViews
 * takes the account number from CcbApplication.jsonResults() and the commodity type from the
 * Intent. onStartConn then sends SJ8032 with "9" as both VARIETY_CODE and LS_FLAG. The reply is
 * filtered to rows whose SWAP_FLAG is "1"; if any remain they feed the list, otherwise a
 * no-holdings alert is shown.
 */
package com.symetor.account_commodity.swap;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public class AccCommodityOntimeSwapMainActivity extends CcbBaseAct {

    private String commodityType;
    private String acctNo;
    private Context context;
    private ListView swapListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_commodity_ontime_swap_main_view);
        setupTitle();
        initViews();
    }

    private void setupTitle() {
        super.useDefaultTitle(
                RequestHelper.getString(R.string.app_title_convert_view),
                false, true);
    }

    private void initViews() {
        context = this;

        // The account number is read once here and reused in the SJ8032 request and in
        // HoldingAdapter.
        acctNo = CcbApplication.jsonResults().getAccountNo();
        commodityType = getIntent().getStringExtra("commodityType");

        swapListView = (ListView) findViewById(R.id.swapMain_listv);
    }

    @Override
    public void onStartConn() {

        requestSwapList();
    }

    /**
     * SJ8032 查询账户持仓，只保留 SWAP_FLAG 为 1 的可互转品种
     */
    private void requestSwapList() {

        // The parameters are built inside doTransfer, so BRANCHID and the field values are read
        // when the transfer runs.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {

            @Override
            protected void doTransfer() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                params.put("TXCODE", "SJ8032");
                params.put("ACCT_NO", acctNo);
                params.put("MERCHANDISE_CODE", commodityType);
                params.put("VARIETY_CODE", "9");
                params.put("LS_FLAG", "9");

                AnnuitySmsHelper.sendDelayedRequest(mContext, params, 0,
                        queryCallback, true, CommodityFormatter.basePath);
            }
        });
    }

    /**
     * On failure doAfter200 gets false. On success a row is copied into tempList only when its
     * SWAP_FLAG equals "1"; for example, flags "1", "0", "1" keep the first and third rows in
     * their original order.
     */
    CcbBaseHandler queryCallback = new CcbBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject jsonobj) throws JSONException {
            boolean isSuccess = jsonobj.getBoolean("SUCCESS");
            if (!isSuccess) {
                handleDefaultErr(jsonobj);
                doAfter200(isSuccess);
            } else {
                JSONArray resultList = jsonobj.getJSONArray("Array_MCT506");
                JSONArray tempList = new JSONArray();

                for (int i = 0; i < resultList.length(); i++) {
                    JSONObject obj = (JSONObject) resultList.get(i);
                    if (obj.getString("SWAP_FLAG").equals("1")) {
                        tempList.put(obj);
                    }
                }
                Logger.error("resultList =" + resultList);
                Logger.warn("tempList =" + tempList);
                if (tempList.length() > 0) {
                    // The adapter receives only the filtered rows, together with the commodity
                    // type and account number.
                    swapListView.setAdapter(new HoldingAdapter(context,
                            tempList, commodityType, acctNo));
                    doAfter200(isSuccess);
                } else {
                    DialogUtil
                            .showAlert(CcbApplication.jsonResults().currentContext,
                                    AccCommodityOntimeSwapMainActivity.this.getResources()
                                            .getString(
                                                    R.string.commodity_account_no_holdings));
                    // isSuccess is true in this branch, so doAfter200 receives false after the
                    // alert, the same value as in the failure branch.
                    doAfter200(!isSuccess);
                }
            }
        }
    };
}
