/*
 * Lists margin balances for the current account. onStartConn calls loadMarginList, which registers
 * a pending transfer that sends transaction SJ8028 with margin code "9" (labelled 全部 in
 * CommodityCodes.marginStatusCodes) to CommodityFormatter.basePath. responseCallback parses the
 * reply into MarginInfo rows, pads any missing currency contracts, wraps the rows in one
 * MarginAccount and binds the list. A broadcast receiver, registered in initFields and
 * unregistered in onDestroy, reruns the same query after money moves in or out.
 */
package com.symetor.account_commodity.margin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保证金主页面
 */

public class AccCommodityMarginMainActivity extends CcbBaseAct {
    private ListView listView;
    private Context context;
    private CcbApplication app;
    /**
     * Static, so it is shared by every instance and read again by the broadcast receiver;
     * initFields sets it from the application.
     */
    public static String currentAccNo;// 当前选择的账户编号
    /**
     * Cleared on each successful reply and then given one entry, so after a success it holds
     * exactly one MarginAccount.
     */
    private List<MarginAccount> commodityList;
    private RefreshMarginBroadReceiver refreshReceiver;//出入金后的广播

    CcbBaseHandler responseCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject resobj) throws JSONException {
            boolean isSuccess = resobj.getBoolean("SUCCESS");
            if (!isSuccess) {
                // A reply with SUCCESS false goes to the default error handling without touching
                // the list.
                this.handleDefaultErr(resobj);
            } else {
                //清空list 重新查询
                commodityList.clear();

                String accNo = resobj.getString("ACCT_NO");
                String totalNum = resobj.getString("TOTAL_NUM");
                ArrayList<MarginInfo> marginList = new ArrayList<>();
                JSONArray arrayMCT502 = resobj.getJSONArray("Array_MCT502");
                // getString throws JSONException when a row lacks a field, which ends this method
                // before the adapter is updated.
                for (int i = 0; i < arrayMCT502.length(); i++) {
                    JSONObject marginObject = arrayMCT502.getJSONObject(i);
                    String variety = marginObject.getString("MARGIN_ACCT_CODE");
                    String marginTotalBal = marginObject.getString("MARGIN_TOTAL_BAL");
                    String closeDebt = marginObject.getString("CLOSE_DEBT");
                    String marginBal = marginObject.getString("MARGIN_BAL");
                    String entrMarginFrozBal = marginObject.getString("ENTR_MARGIN_FROZ_BAL");
                    String posiMarginFrozBal = marginObject.getString("POSI_MARGIN_FROZ_BAL");
                    String waitTransBal = marginObject.getString("WAIT_TRANS_BAL");
                    String marginRate = marginObject.getString("MARGIN_RATE");
                    String plBal = marginObject.getString("PL_BAL");

                    MarginInfo marginInfo = new MarginInfo(variety, marginTotalBal, closeDebt,
                            marginBal, entrMarginFrozBal, posiMarginFrozBal, waitTransBal, marginRate, plBal);
                    marginList.add(marginInfo);
                }
                //补齐 币种合约
                populateList(marginList);
                // populateList also looks up listView, so it must run before listView is read on
                // the lines below. The padded list is what the account wraps.
                MarginAccount marginAccount = new MarginAccount(accNo, totalNum, marginList);
                commodityList.add(marginAccount);
                // The first reply creates the adapter; later replies, such as broadcast refreshes,
                // hand the new list to the existing adapter.
                if (listView.getAdapter() != null) {
                    ((MarginInfoAdapter) listView.getAdapter()).setItems(commodityList);
                } else {
                    MarginInfoAdapter marginInfoAdapter = new MarginInfoAdapter(context, commodityList);
                    listView.setAdapter(marginInfoAdapter);
                }
            }
            // Runs after both the success branch and the error branch.
            doAfter200(isSuccess);
        }
    };

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_commodity_margin);
        initFields();
        setupTitle();

    }

    @Override
    protected void onDestroy() {
        if (refreshReceiver != null) {
            // Matches the registration in initFields. The field is cleared so that a second pass
            // through this method skips the call.
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }

        super.onDestroy();
    }

    private void initFields() {
        context = this;
        app = CcbApplication.jsonResults();
        currentAccNo = app.getCurrentAccNo();
        commodityList = new ArrayList<>();

        refreshReceiver = new RefreshMarginBroadReceiver();
        // The receiver stays registered from creation to destruction, so refreshes also arrive
        // while the screen is not visible.
        registerReceiver(refreshReceiver,
                new IntentFilter("margin_in_out_broadcast"));
    }

    private void setupTitle() {
        super.useDefaultTitle(
                RequestHelper.getString2(R.string.account_commodity_main_page_title),
                false, true);
    }

    @Override
    public void onStartConn() {
        loadMarginList(currentAccNo);
    }

    @Override
    protected void onPageShow() {
        // 刷新记录
        CcbApplication.jsonResults().refreshAccountInfo();
        // Account information is refreshed before the base class handles the page being shown.
        super.onPageShow();
    }

    /**
     * 查询保证金信息
     */
    private void loadMarginList(final String accNo) {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                HashMap map = new HashMap<>();
                map.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                map.put("TXCODE", "SJ8028");
                map.put("ACCT_NO", accNo);
                map.put("MARGIN_ACCT_CODE", "9");

                // 发送请求
                AnnuitySmsHelper.sendDelayedRequest(mContext, map, 0,
                        responseCallback, true, CommodityFormatter.basePath);
            }
        });
    }

    private void populateList(List<MarginInfo> marginInfoList) {
        // listView is first assigned here, so it stays null until the first successful reply
        // reaches populateList.
        listView = (ListView) findViewById(R.id.margin_list);
        if (null == marginInfoList) {
            marginInfoList = new ArrayList<>();
        }
        // 缺少的币种合约补齐空记录
        if (!containsVariety(marginInfoList, "CNY/C")) {
            // Missing contracts are added after the server rows in the order CNY/C, USD/C, USD/T,
            // with every amount empty. A reply with only USD/T therefore yields USD/T, CNY/C,
            // USD/C.
            marginInfoList.add(new MarginInfo("CNY/C",
                    "", "", "", "", "", "", "", ""));
        }
        if (!containsVariety(marginInfoList, "USD/C")) {
            marginInfoList.add(new MarginInfo("USD/C",
                    "", "", "", "", "", "", "", ""));
        }
        if (!containsVariety(marginInfoList, "USD/T")) {
            marginInfoList.add(new MarginInfo("USD/T",
                    "", "", "", "", "", "", "", ""));
        }
    }

    /**
     * list 是否包含品种
     **/
    private boolean containsVariety(List<MarginInfo> marginInfoList, String variety) {
        // A linear scan that stops at the first matching variety; a null or empty list gives
        // false.
        boolean contains = false;
        if (null != marginInfoList && marginInfoList.size() > 0) {
            for (int i = 0; i < marginInfoList.size(); i++) {
                MarginInfo marginInfo = marginInfoList.get(i);
                if (variety.equals(marginInfo.getVariety())) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    /**
     * 出入金的广播
     */
    public class RefreshMarginBroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads using the static account number, which holds the value set by the most
            // recent initFields.
            loadMarginList(currentAccNo);

        }
    }
}
