/*
 * Entry screen for the user's gold deposit info. It resolves the stock card code, fetches the
 * account list to decide how the card is labelled, and offers three rows leading to holdings,
 * trade detail queries and deposit plans. onStartConn defers its work to an AnnuityLoginListener.
 * That listener's doTransfer either re-queries the card through SJ7048 when the sign flag is "1"
 * or reuses the stored code, and both routes reach queryAccountInfo. Results land in the shared
 * CcbApplication.jsonResults() store and in the static GoldDepositDialogs.useCustomName and
 * customName fields. The connection is closed through doAfter200 or onConnOver.
 */
package com.symetor.golddeposit.my_deposit_info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.R;
import com.symetor.common.listener.ConfigStore;
import com.symetor.foreign.twowaytrade.TradeDictionary;
import com.symetor.golddeposit.GoldDepositDialogs;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDepositInfoMainActivity extends CcbBaseAct {

    private RelativeLayout goldDepositLayout;
    private RelativeLayout tradeDetailLayout;
    private RelativeLayout depositPlanLayout;
    /**
     * Handler for the SJ7048 card query; it is built in onStartConn before the pending transfer is
     * set, so doTransfer can hand it to sendRequest.
     */
    private EbsBaseHandler cardInfoCallback = null;
    /**
     * Single request object reused by queryAccountInfo; each call overwrites its url, context,
     * handler and body before submitting it to RequestQueue.
     */
    private RequestInfo connRequest = new RequestInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_deposit_info_main);
        setupTitle();
        initViews();
    }

    private void setupTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.my_deposit_info), false, true);
    }

    @Override
    public void onStartConn() {
        cardInfoCallback = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject result) throws JSONException {
                // A false SUCCESS reports the error and ends the connection as failed, so no
                // account query follows.
                boolean success = result.getBoolean("SUCCESS");
                if (success) {
                    String accNo = result.getString("stock_card_code");
                    String branchid = result.getString("branchCode");
                    // Stored codes are replaced only when a non-empty card code comes back;
                    // queryAccountInfo still runs either way and matches against whatever code is
                    // stored at that point.
                    if (!AppHelper.isNullOrEmpty(accNo)) {
                        CcbApplication.jsonResults().setStockCardCode(accNo);
                        CcbApplication.jsonResults().setBranchCode(branchid);
                    }
                    queryAccountInfo();
                } else {
                    handleDefaultErr(result);
                    doAfter200(false);
                }
            }
        };

        // The body of doTransfer is handed to AnnuitySmsHelper rather than run here, so no request
        // starts until the helper invokes the listener.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this){
            @Override
            protected void doTransfer() {
                if ("1".equals(CcbApplication.jsonResults().getSignFlag())) {
                    //重新查询更新卡券号
                    HashMap<String, String> body = new HashMap<>();
                    body.put("TXCODE", "SJ7048");
                    // The stored card type goes through TradeDictionary.shortCodeMap before
                    // sending, while the card id is sent exactly as stored.
                    body.put("SEND_ID_TYPE", TradeDictionary.shortCodeMap.get(ConfigStore.getValueWithFlag("CARD_TYPE", true)));
                    body.put("SEND_ID_NUM", ConfigStore.getValueWithFlag("CARD_ID", true));
                    AnnuitySmsHelper.sendRequest(MyDepositInfoMainActivity.this, cardInfoCallback, body, true, AnnuityUrls.url);
                } else {
                    // Without a sign flag of "1" the previously stored card code is reused; if
                    // there is none, a warning is shown and the connection ends as failed without
                    // any account query.
                    if (AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getStockCardCode())) {
                        GoldDepositDialogs.showWarningDialog(mContext.getString(R.string.nogoid));
                        onConnOver(false);
                    } else {
                        queryAccountInfo();
                    }
                }
            }
        });
    }

    /**
     * Looks up the account list and sets GoldDepositDialogs.useCustomName and customName, which
     * MyGoldDepositActivity reads when building its views.
     */
    private void queryAccountInfo() {
        EbsBaseHandler ebsBaseHandler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject result) throws JSONException {
                // Any occurrence of "errCode" in the serialized response, whether as a key or
                // inside a value, is treated as failure.
                boolean resultFlag = result.toString().contains("errCode");
                if (!resultFlag) {
                    String custOpenedAccount = CcbApplication.jsonResults().getStockCardCode();
                    JSONArray responseMsg = result.getJSONArray("response");
                    // Only the first element of the response array is read; its result.accList
                    // holds the accounts to match against.
                    JSONObject responseResult = (JSONObject) responseMsg.get(0);
                    JSONArray accountArray = responseResult.getJSONObject("result").getJSONArray("accList");
                    int arrayLength = accountArray.length();
                    // Reset before the loop so a true left by an earlier query cannot survive when
                    // no account matches or accList is empty.
                    GoldDepositDialogs.useCustomName = false;
                    for (int i = 0; i < arrayLength; i++) {
                        JSONObject account = (JSONObject) accountArray.get(i);
                        String accNo = account.getString("accNo");
                        // Example: with stored code B and accList [A, B], A does not match and the
                        // flag stays false, then B matches, so the flag becomes true, customName
                        // takes B's accAlias and the loop stops. An empty stored code never
                        // matches.
                        if (!TextUtils.isEmpty(custOpenedAccount) && custOpenedAccount.equals(accNo)) {
                            //有开立的账户才显示卡号别名
                            GoldDepositDialogs.useCustomName = true;
                            GoldDepositDialogs.customName = account.getString("accAlias");
                            break;
                        }
                        //未开立则展示默认的卡号账户
                        GoldDepositDialogs.useCustomName = false;
                    }
                } else {
                    handleDefaultErr(result);
                }
                // Runs after both branches, reporting success exactly when no errCode was found.
                doAfter200(!resultFlag);
            }
        };
        HashMap<String, String> body = new HashMap<>();
        // The endpoint is the app key followed by a decoded table entry.
        String url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable3);
        connRequest.url = url;
        connRequest.context = CcbApplication.jsonResults().requestContext;
        connRequest.handler = ebsBaseHandler;
        // CommonOperation is named as the parser applied to the response before it reaches
        // ebsBaseHandler.
        connRequest.parserClass = CommonOperation.class.getName();
        body.put("txCode", "NP0001");
        body.put("type", "1");
        connRequest.body = body;
        RequestQueue.getInstance().submit((Object) connRequest);
    }

    private void initViews() {
        goldDepositLayout = (RelativeLayout) findViewById(R.id.my_deposit_rl);
        tradeDetailLayout = (RelativeLayout) findViewById(R.id.trade_detail_rl);
        depositPlanLayout = (RelativeLayout) findViewById(R.id.my_plan_rl);

        // No extras are passed to any of the three screens; MyGoldDepositActivity takes the card
        // code and alias from the shared state set by the queries above.
        goldDepositLayout.setClickable(true);
        goldDepositLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyGoldDepositActivity.class);
                startActivity(intent);
            }
        });

        tradeDetailLayout.setClickable(true);
        tradeDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TradeDetailCheckInputActivity.class);
                startActivity(intent);
            }
        });

        depositPlanLayout.setClickable(true);
        depositPlanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DepositPlanCheckActivity.class);
                startActivity(intent);
            }
        });
    }
}
