/*
 * Lets the user pick a source account and then one of its sub-accounts, and looks up the
 * transferable total before opening the amount screen. Three requests, each with id "id1", run in
 * a chain. onStartConn sends NP0001 to list accounts, the next button sends NDZH01 for the chosen
 * account's sub-accounts, and choosing a sub-account sends NDZH02. Each step adds keys to
 * accountInfo, and that map is passed as "intentdata" to TransferDzhInputAmountActivity once
 * NDZH02 returns status "01". A broadcast with action "com.startdzh02" reruns the account list
 * query.
 */
package com.symetor.transfer.dzh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.biz.transfer.hzh.TransferHzhFirstActive;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定转活
 */
public class TransferDzhMainActivity extends CcbBaseAct {
    /**
     * 账户选择框的视图类
     */
    private TransferSelector accountPicker = null;
    /**
     * 账户选择框
     */
    private RelativeLayout accountSelector;
    /**
     * Shows the alias of the chosen account. The next button treats an empty text as no account
     * chosen.
     */
    private TextView accountAliasView;
    /**
     * 账号请求回调
     */
    private EbsBaseHandler accountListCallback = null;

    private Button nextButton;

    private TransferSelector subAccountPicker = null;

    /**
     * 账号明细
     */
    private HashMap<String, String> accountInfo;

    //查询账户明细
    private EbsBaseHandler accountDetailCallback = null;
    private JSONObject selectedAccount;//选择的账户
    /**
     * Parallel lists: entry i of accountItems is the accList JSONObject whose alias is entry i of
     * accountAliases. This pairing is the one accountPicker.setData receives.
     */
    private List<Object> accountItems = null;
    private List<String> accountAliases;
    private String selectedAccNo = null;//选择账户(转出)的账号
    /**
     * Parallel lists, filled the same way: each sub-account row with its built description text at
     * the same index.
     */
    private List<Object> subAccountItems = null;
    private List<String> subAccountDescs;
    /**
     * Handles the NDZH02 reply that carries allAmount.
     */
    private EbsBaseHandler amountQueryCallback = null;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private AccountRefreshReceiver refreshReceiver = null;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_dzh_main);
        accountInfo = new HashMap<String, String>();
        CcbApplication.jsonResults().setActivityTitle(RequestHelper.getString2(R.string.transfer_dzh_activity_title), this);
        initTitle();
        nextButton = (Button) findViewById(R.id.btn_select_next);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The detail query uses selectedAccount, which is set by the list callback or by
                // the account picker.
                if ("".equals(accountAliasView.getText().toString())) {
                    RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.please_select_account));
                } else {
                    queryAccountDetail(selectedAccount);
                }
            }
        });

        accountAliasView = (TextView) findViewById(R.id.tv_account_no);
        accountSelector = (RelativeLayout) findViewById(R.id.rl_account_selector);

        accountSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // accountPicker is assigned a few lines below. This click reads the field only
                // when it happens.
                accountPicker.show(mContext, accountAliasView);
            }
        });

        // Picker for the main account list. Its data are filled by accountListCallback.
        accountPicker = new TransferSelector(false);
        accountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String txt, Object item) {

                accountAliasView.setText(txt);
                try {
                    // Items are the accList JSONObjects, so their toString gives JSON that parses
                    // back. On a parse error the alias text has already changed, but
                    // selectedAccount and selectedAccNo keep their old values.
                    JSONObject obj = new JSONObject(item.toString());
                    selectedAccount = obj;
                    selectedAccNo = obj.getString("accNo");
                } catch (JSONException e) {
                    Logger.debug(e.toString());
                }

            }
        });

        // 账号请求
        accountListCallback = new EbsBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json != null) {
                    accountItems = new ArrayList<Object>();
                    accountAliases = new ArrayList<String>();
                    JSONArray response = json.getJSONArray("response");

                    // Only the first entry of the response array is read, without matching txCode
                    // or id.
                    JSONObject firstResponse = response.getJSONObject(0);
                    JSONObject firstResult = firstResponse.getJSONObject("result");

                    if ("01".equals(firstResponse.getString("status"))) {
                        // An empty result or an empty accList means there is no usable account.
                        if (firstResult.length() == 0 || firstResult.getJSONArray("accList").length() == 0) { // check empty
                            RequestHelper.showMessageDialog("", RequestHelper.getString2(R.string.no_available_account));
                        } else {
                            JSONArray accList = firstResult.getJSONArray("accList");
                            // Cleared so that the default-account search starts fresh on each
                            // reload, including reloads triggered by the broadcast.
                            selectedAccount = null;

                            // alias convert to list
                            for (int i = 0; i < accList.length(); i++) {
                                JSONObject ele = (JSONObject) accList.get(i);
                                String acc = ele.getString("accAlias");
                                // If several rows carry isDefaultAcc "1", the last one wins,
                                // because each overwrites selectedAccount and the picker position.
                                if ("1".equals(ele.getString("isDefaultAcc"))) {
                                    selectedAccount = ele;
                                    accountPicker.setPosition(i);
                                }
                                accountItems.add(ele);
                                accountAliases.add(acc);
                            }


                            accountPicker.setData(accountAliases, accountItems);

                            // 没有默认账户时取第一个账户
                            if (selectedAccount == null && accountItems.size() >= 0)
                                selectedAccount = (JSONObject) accountItems.get(0);
                            // Storing accNo here gives accountInfo the default account before any
                            // sub-account step; queryAccountDetail later overwrites it with the
                            // account actually chosen.
                            selectedAccNo = selectedAccount.getString("accNo");
                            accountInfo.put("accNo", selectedAccNo);
                            accountAliasView.setText(selectedAccount.getString("accAlias"));
                            doAfter200(true);

                        }
                    } else {
                        doAfter200(false);
                        RequestHelper.showErrorDialog(firstResult);
                    }
                }
            }

        };

        // 账户详情
        accountDetailCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json != null) {
                    // Picks the NDZH01 entry with id "id1" from the response array.
                    JSONObject firstJsonObject = CommonUtils.findTransactionJson("NDZH01", "id1", json.getJSONArray("response"));
                    JSONObject accJson = firstJsonObject.getJSONObject("result");

                    if ("01".equals(firstJsonObject.getString("status"))) {
                        // An empty result and a retValue of "2" both lead to the no-sub-account
                        // message and a return.
                        if (accJson.length() == 0) {
                            RequestHelper.showMessageDialog("", RequestHelper.getString2(R.string.no_sub_account));
                            return;
                        }
                        if ("2".equals(accJson.getString("retValue"))) {
                            RequestHelper.showMessageDialog("", RequestHelper.getString2(R.string.no_sub_account));
                            return;
                        }
                        // With retValue "0", TransferHzhFirstActive is opened with the account
                        // number, modelId "addAccountDeposit", and this class's name under
                        // act_after_active_succ.
                        if ("0".equals(accJson.getString("retValue"))) {
                            Bundle extra = new Bundle();
                            ParceableMap dataMap = new ParceableMap();
                            extra.putParcelable("data_to_send", dataMap);

                            Intent intent = new Intent(mContext,
                                    TransferHzhFirstActive.class);
                            dataMap.putValue("act_after_active_succ",
                                    TransferDzhMainActivity.class.getName());
                            dataMap.putValue("modelId", "addAccountDeposit");
                            dataMap.putValue("accNo", selectedAccNo);

                            intent.putExtra("extra", extra);
                            Logger.info("传递数据:\n" + dataMap.toString());
                            startActivity(intent);
                            return;
                        } else {
                            // Any other retValue lists the sub-accounts. specialFlag and ckFlag
                            // are carried to the amount screen, where they set the confirm button
                            // and the fill-all button.
                            accountInfo.put("specialFlag", accJson.getString("specialFlag"));
                            accountInfo.put("ckFlag", accJson.getString("ckFlag"));
                            subAccountItems = new ArrayList<Object>();
                            subAccountDescs = new ArrayList<String>();
                            JSONArray subArray = accJson.getJSONArray("subAccList");
                            for (int j = 0; j < subArray.length(); j++) {
                                JSONObject item = (JSONObject) subArray.get(j);
                                StringBuffer buf = new StringBuffer();
                                // Rows with subSavingCode "06" leave out the 存期 part. For any
                                // other row, a subPeriodDesc of P, subAccBalance of B and
                                // accOpenDate of D give a second line of 存期:P，余额:B，开户日:D after
                                // "curDesc，subSavingDesc，subAccDesc".
                                if (!"06".equals(item.getString("subSavingCode"))) {
                                    buf.append(item.getString("curDesc") + "，");
                                    buf.append(item.getString("subSavingDesc") + "，");
                                    buf.append(item.getString("subAccDesc") + "\n");
                                    buf.append("存期:" + item.getString("subPeriodDesc") + "，");
                                    buf.append("余额:" + item.getString("subAccBalance"));
                                    buf.append("，开户日:" + item.getString("accOpenDate"));
                                } else {
                                    buf.append(item.getString("curDesc") + "，");
                                    buf.append(item.getString("subSavingDesc") + "，");
                                    buf.append(item.getString("subAccDesc") + "\n");
                                    buf.append("余额:" + item.getString("subAccBalance"));
                                    buf.append("，开户日:" + item.getString("accOpenDate"));
                                }
                                subAccountItems.add(item);
                                subAccountDescs.add(buf.toString());
                            }

                            subAccountPicker.setData(subAccountDescs,
                                    subAccountItems);
                            // Preselects the first row and opens the sub-account picker right
                            // away, with no further tap.
                            subAccountPicker.setPosition(0);
                            subAccountPicker.show(mContext, accountAliasView);
                        }

                    } else {
                        RequestHelper.showErrorDialog(accJson);
                    }
                }
            }

        };

        // Built after the detail callback. That callback can only run after a request sent from a
        // click, so the picker exists by the time it is used.
        subAccountPicker = new TransferSelector(true);
        subAccountPicker.setTitle("请选择子账户");
        // Every key is read with getString. If one key is missing, the loop stops at that key and
        // the ones before it stay stored, and queryAmountInfo is not run.
        final String[] accountKeys = {"accOpenDate", "subAccFlag",
                "curFlag", "curDesc", "subSavingCode",
                "subSavingDesc", "subAccCash", "subAccDesc", "subAccBalance",
                "subPeriodCode", "subPeriodDesc", "subAccCode", "rate",
                "psbkNo", "psbkSqNo", "accNoShow"};
        subAccountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

            @Override
            public void onItemSelected(String txt, Object item) {
                try {
                    // item is a row of subAccList, so its toString parses back to JSON.
                    JSONObject objDetail = new JSONObject(item.toString());

                    for (int i = 0; i < accountKeys.length; i++) {
                        accountInfo.put(accountKeys[i],
                                objDetail.getString(accountKeys[i]));
                    }

                } catch (JSONException e) {
                    Logger.debug(e.toString());
                    return;
                }
                // Runs only when every key of the selected row was read.
                queryAmountInfo();
            }
        });
        // 账户详情.金额查询
        amountQueryCallback = new EbsBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json != null) {
                    JSONObject firstJsonObject = CommonUtils.findTransactionJson("NDZH02", "id1", json.getJSONArray("response"));
                    JSONObject resultObj = firstJsonObject.getJSONObject("result");

                    if ("01".equals(firstJsonObject.getString("status"))) {

                        // allAmount is the last key the amount screen needs; that screen displays
                        // it and copies it on fill-all.
                        accountInfo.put("allAmount", resultObj.getString("allAmount"));
                        Intent intent = new Intent(TransferDzhMainActivity.this,
                                TransferDzhInputAmountActivity.class);
                        // Passes accountInfo itself. Keys such as accNo, accType, bRanchCode,
                        // curFlag and subSavingCode set here are read again by the amount screen's
                        // NDZH03 request.
                        intent.putExtra("intentdata", accountInfo);
                        startActivity(intent);

                    } else {
                        RequestHelper.showErrorDialog(resultObj);
                    }
                }
            }
        };
        refreshReceiver = new AccountRefreshReceiver();
        // Any broadcast with this action reloads the account list for as long as this activity is
        // registered.
        IntentFilter filter = new IntentFilter("com.startdzh02");
        this.registerReceiver(refreshReceiver, filter);
    }

    private void queryAmountInfo() {
        // Builds NDZH02 from accountInfo, which is filled by queryAccountDetail and by the
        // sub-account selection, so it must run after both.
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("txCode", "NDZH02");
        queryParams.put("accNo", accountInfo.get("accNo"));
        queryParams.put("accType", accountInfo.get("accType"));
        queryParams.put("amount", "1");
        queryParams.put("mobileNo", CcbApplication.jsonResults()
                .getMobileNo());
        queryParams.put("psbkNO", accountInfo.get("psbkNo"));
        queryParams.put("psbkSqNo", accountInfo.get("psbkSqNo"));
        queryParams
                .put("bRanchCode", accountInfo.get("bRanchCode"));
        queryParams.put("reFlag", "1");
        queryParams.put("subAccCode", accountInfo.get("subAccCode"));
        // The balance is sent in two-decimal form.
        queryParams.put("subAccBalance", AppHelper
                .formatTwoDecimals(accountInfo.get("subAccBalance")));
        queryParams.put("subSavingCode", accountInfo.get("subSavingCode"));
        queryParams.put("id", "id1");

        RequestHelper.sendRequest(this, amountQueryCallback, queryParams);

    }

    private void queryAccountDetail(JSONObject acc) {
        HashMap<String, String> queryParams = new HashMap<String, String>();

        queryParams.put("txCode", "NDZH01");
        try {
            // If any of the five keys read before sendRequest is missing, the exception stops the
            // method before the request goes out, and the catch only logs it. accName is read only
            // after the request has been sent.
            queryParams.put("accNo", acc.getString("accNo"));
            queryParams.put("accType", acc.getString("accType"));
            queryParams.put("bRanchCode", acc.getString("accBranchCode"));
            queryParams.put("bbRanchCode", acc.getString("accBBranchCode"));
            queryParams.put("cpwFlag", acc.getString("accCpwFlag"));
            queryParams.put("mobileNo", CcbApplication.jsonResults()
                    .getMobileNo());
            queryParams.put("id", "id1");

            RequestHelper
                    .sendRequest(this, accountDetailCallback, queryParams);
            // Copies the account fields under the names later requests read. bRanchCode comes from
            // accBranchCode, and accBBranchCode keeps its own name.
            accountInfo.put("accNo", acc.getString("accNo"));
            accountInfo.put("accName", acc.getString("accName"));
            accountInfo.put("accType", acc.getString("accType"));
            accountInfo.put("bRanchCode", acc.getString("accBranchCode"));
            accountInfo.put("accBBranchCode", acc.getString("accBBranchCode"));
        } catch (JSONException e) {
            Logger.debug(e.toString());
        }

    }

    /**
     * First request of the chain: the account list query.
     */
    @Override
    public void onStartConn() {
        queryAccountList();
    }

    //查询账户列表
    private void queryAccountList() {
        HashMap<String, String> queryParams = new HashMap<String, String>();

        queryParams.put("txCode", "NP0001");
        queryParams.put("type", "3");
        queryParams.put("id", "id1");
        RequestHelper.sendRequest(this, accountListCallback, queryParams);
    }


    /**
     * Reruns the account list query on each matching broadcast.
     */
    private class AccountRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            queryAccountList();
        }

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call at the end of onCreate.
        this.unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    private void initTitle() {
        this.useDefaultTitle(
                RequestHelper.getString2(R.string.transfer_dzh_activity_title),
                false, true);
    }
}
