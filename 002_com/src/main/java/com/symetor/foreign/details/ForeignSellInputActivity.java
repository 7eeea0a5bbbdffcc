/*
 * Collects the amount for a foreign exchange sale on one card and currency pair, then passes it on
 * to ForeignSellConfireActivity. Setup is driven by a chain of three requests. onStartConn asks
 * for the currency list (NX0009) and rebuilds the shared ForeignDataCache maps; that reply runs
 * initView and then the balance query (NX0005); the balance reply runs the rate query (NX0006). An
 * error reply at any step stops the chain, so views are bound only once the currency list has
 * arrived. ClickNext reads the typed amount, the balance-derived flagSub and the rate before
 * starting the confirm screen.
 */
package com.symetor.foreign.details;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.mpcnewtouch.bean.KeyValueRecord;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForeignSellInputActivity extends CcbBaseAct {

    /**
     * Bound in initView rather than onCreate, so these stay null until the currency list reply has
     * succeeded.
     */
    private TextView buyinTypeView;
    private TextView buyoutTypeView;

    private TextView rateView;
    private TextView balanceView;

    private EditText amountEdit;

    private List<String> buyinTypeList = null;
    private List<String> buyoutTypeList = null;

    private TransferSelector buyinAccount = null;
    private TransferSelector buyoutAccount = null;

    /**
     * Carries the pair as first/second text from the ForeginType extra; initView splits it.
     */
    private String foreignType;
    private String accountsType;
    private String cardNo;
    private String accBranch, accBBranch, accType;
    /**
     * Set by the balance reply from its SUBACCFLAG values and forwarded to the confirm screen.
     */
    private String flagSub;
    private String quoteFlag;


    String spotSellRate;//现汇卖出价
    private String longBuyRate;//中长期钞买入价
    /**
     * Start as empty strings and are replaced by the two halves of foreignType in initView.
     */
    String buyinType = "", buyoutType = "";

    private List<String> buyinList = null;
    private List<String> buyoutList = null;


    /**
     * Available amount per currency from the balance reply, keyed by the record title or id
     * depending on ForeignDataCache.enabled, and looked up with the first currency view's text.
     */
    private HashMap<String, String> balances = null;


    /**
     * Only sets the layout and title; view binding waits for the currency list reply in
     * queryCurrencyList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ccb_jyf_foreign_selddetailfillin_view);
        mContext = this;

        super.useDefaultTitle("外汇买卖", false, true);

    }

    void initView() {

        // A fresh map is made each time initView runs, which happens after every successful
        // currency list reply.
        balances = new HashMap<String, String>();

        Intent intent = this.getIntent();
        cardNo = intent.getStringExtra("extraCard");
        accountsType = intent.getStringExtra("accountsType");
        foreignType = intent.getStringExtra("ForeginType");


        accType = intent.getStringExtra("acctype");
        accBranch = intent.getStringExtra("accB");
        accBBranch = intent.getStringExtra("accBB");
        buyinTypeView = ((TextView) this.findViewById(R.id.first_bank_name));

        buyoutTypeView = ((TextView) this.findViewById(R.id.second_bank_name));

        rateView = ((TextView) this.findViewById(R.id.ffmd_old_balance_view));

        balanceView = ((TextView) this.findViewById(R.id.jyfsd_available_balance_content));

        amountEdit = ((EditText) this.findViewById(R.id.amount_input));
        SecureKeyboard.attach(amountEdit, null, null);


        // foreignType must contain a '/': for "USD/CNY" the first view shows USD and the second
        // CNY, and without the separator types[1] is out of range.
        String[] types = foreignType.split("/");
        buyinType = types[0];
        buyoutType = types[1];
        buyinTypeView.setText(buyinType);
        buyoutTypeView.setText(buyoutType);


    }

    /**
     * Starts the request chain; the balance and rate queries are made from the replies, not from
     * here.
     */
    @Override
    public void onStartConn() {
        queryCurrencyList();


    }

    /**
     * Fetches rates for the displayed pair and fills the rate label and the amount hint; it is the
     * last step of the chain and the only one that calls doAfter200(true).
     */
    public void queryRate() {

        HashMap<String, String> header = new HashMap<String, String>();
        // The DataDic header entry goes only with this request; the other two queries are sent
        // without a header map.
        header.put("DataDic", "1");
        // 网络
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("txCode", "NX0006");
        body.put("FUN_CODE", "2");
        body.put("FXR_EFFDT", ForeignDataCache.currentDate());
        // The pair is sent as the two nameOf results joined by '/', in display order, so the first
        // view's currency comes first.
        body.put("purv_btmp", ForeignDataCache.nameOf(buyinTypeView.getText().toString().trim()) + "/" + ForeignDataCache.nameOf(buyoutTypeView.getText().toString().trim()));
        RequestHelper.sendRequest(this, new EbsBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject jsonResult)
                    throws JSONException {
                Boolean hasErr = jsonResult.toString().contains("errCode");
                if (hasErr) {
                    handleDefaultErr(jsonResult);
                    doAfter200(false);
                } else {
                    JSONArray arrays = jsonResult.getJSONArray("response");
                    JSONObject obj = (JSONObject)arrays.get(0);
                    JSONObject rateobj = obj.getJSONObject("result");

                    // Both rates are kept from every reply; spotEBuyRate is stored in
                    // spotSellRate, which ClickNext forwards under the sportESellRate key.
                    longBuyRate = rateobj.getString("longGBuyRate");
                    spotSellRate = rateobj.getString("spotEBuyRate");

                    // Past the quoteFlag check, accountsType "1" shows the spot rate and "0" the
                    // long-term cash rate, both to four decimals; any other value leaves the label
                    // as it was.
                    if ("".equals(quoteFlag)) {
                        rateView.setText("--");
                    } else if ("1".equals(accountsType)) {
                        rateView.setText(AppHelper.formatMoneyWithPattern(spotSellRate, "#,###.0000"));
                    } else if ("0".equals(accountsType)) {
                        rateView.setText(AppHelper.formatMoneyWithPattern(longBuyRate, "#,###.0000"));
                    }

                    // The hint reuses the balance label text: any '-' in it, such as the "--"
                    // placeholder for no balance, gives a hint of zero; otherwise the label's
                    // amount is formatted with two decimals.
                    if (balanceView.getText().toString().trim().contains("-")) {
                        amountEdit.setHint("预计最多可卖出" + AppHelper.formatMoneyWithPattern("0", "#,###.00"));
                    } else {
                        amountEdit.setHint("预计最多可卖出" + AppHelper.formatMoneyWithPattern(balanceView.getText().toString().trim(), "#,###.00"));
                    }
                    doAfter200(true);
                }
            }

        }, body, header);

    }

    /**
     * Loads the card's sub-account balances and keeps those that match accountsType and whose
     * currency code has an itemMap record. It then shows the balance for the first currency and
     * moves on to queryRate unless the reply is an error.
     */
    public void queryBalance() {

        // 网络
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("txCode", "NX0005");
        body.put("accNo", cardNo);
        body.put("accBBranchCode", accBBranch);
        body.put("accBranchCode", accBranch);
        body.put("accType", accType);
        RequestHelper.sendRequest(this, new EbsBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject jsonResult)
                    throws JSONException {
                Boolean hasErr = jsonResult.toString().contains("errCode");
                if (hasErr) {
                    handleDefaultErr(jsonResult);
                    doAfter200(false);
                    return;
                } else {
                    JSONArray arrays = jsonResult.getJSONArray("response");
                    JSONObject obj = (JSONObject)arrays.get(0);
                    JSONObject resultObj = obj.getJSONObject("result");
                    JSONArray jsonArrayList=resultObj.getJSONArray("List");
                    String useAmount;
                    String subAccCash;
                    // Cleared on each reply, so no balance from an earlier query remains.
                    balances.clear();
                    for(int i=0;i<jsonArrayList.length();i++){
                        JSONObject josnObj=jsonArrayList.getJSONObject(i);
                        josnObj.getString("amount");
                        useAmount=josnObj.getString("useamt");
                        // flagSub is read before the account-type filter, so after the loop it
                        // holds the SUBACCFLAG of the last list entry, whether or not that entry
                        // matched.
                        flagSub=josnObj.getString("SUBACCFLAG");
                        subAccCash= josnObj.getString("subAcccash");
                        String curflag=josnObj.getString("curType");

                        // Only sub-accounts whose subAcccash equals accountsType are kept; with
                        // accountsType "1", an entry with "0" is skipped.
                        if (!accountsType.equals(subAccCash)) {
                            continue;
                        }
                        // When enabled is false the balance is keyed by the record title,
                        // otherwise by its id; in both branches a currency code missing from
                        // itemMap is skipped with a log line.
                        if (!ForeignDataCache.enabled) {
                            Logger.info("====英文");
                            KeyValueRecord kv = ForeignDataCache.itemMap.get(curflag);

                            if (kv == null) {
                                Logger.info("====子账户的币种不能进行外汇交易： 币种代码=" + curflag);
                                continue;
                            }
                            Logger.info("====币种：" + kv.getTitle() + "+++++++++++++++++++余额：" + useAmount);
                            balances.put(kv.getTitle(), useAmount);
                        } else {
                            Logger.info("====中文");
                            KeyValueRecord kv = ForeignDataCache.itemMap.get(curflag);

                            if (kv == null) {
                                Logger.info("====子账户的币种不能进行外汇交易： 币种代码=" + curflag);
                                continue;
                            }
                            Logger.info("====币种：" + kv.getTitle() + "+++++++++++++++++++余额：" + useAmount);
                            balances.put(kv.getId(), useAmount);
                        }

                    }

                    // The lookup uses the first currency view's text, so the key form chosen above
                    // must match what that view shows; a missing or empty amount shows "--".
                    if (TextUtils.isEmpty(balances.get(buyinTypeView.getText().toString()))) {
                        balanceView.setText("--");
                    } else {
                        balanceView.setText(balances.get(buyinTypeView.getText().toString()));
                    }
                }
                // Reached only after a successful reply, since the error branch has already
                // returned.
                queryRate();
            }

        }, body);

    }

    /**
     * Rebuilds the shared currency lookups in ForeignDataCache from the server's list, then
     * continues the chain.
     */
    public void queryCurrencyList() {

        // These three collections are emptied before the request is sent, so they stay empty if
        // the reply is an error; clearAll runs again once a good reply arrives.
        ForeignDataCache.keyList.clear();
        ForeignDataCache.nameMap.clear();
        ForeignDataCache.valueMap.clear();

        // 网络
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("txCode", "NX0009");
        RequestHelper.sendRequest(this, new EbsBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject jsonResult)
                    throws JSONException {
                Boolean hasErr = jsonResult.toString().contains("errCode");
                if (hasErr) {
                    handleDefaultErr(jsonResult);
                    doAfter200(false);
                    return;
                } else {
                    JSONArray arrays = jsonResult.getJSONArray("response");
                    JSONObject obj = (JSONObject)arrays.get(0);
                    JSONObject resultObj = obj.getJSONObject("result");
                    JSONArray jsonArrayList=resultObj.getJSONArray("List");
                    String curDes;
                    String curFlag;
                    String curType;
                    ForeignDataCache.clearAll();
                    for(int i=0;i<jsonArrayList.length();i++){
                        JSONObject josnObj=jsonArrayList.getJSONObject(i);
                        // Each entry links three forms of one currency: its type, its description
                        // and its flag.
                        curType=josnObj.getString("curType");
                        curDes=josnObj.getString("curDes");
                        curFlag=josnObj.getString("curFlag");

                        if (!ForeignDataCache.enabled) {
                            // When enabled is false, a returned curFlag that is not in itemMap
                            // keeps the server description.
                            KeyValueRecord record = ForeignDataCache.itemMap.get(curFlag);
                            if (record != null) {
                                curDes = record.getTitle();
                            }
                        }
                        if ("英镑".equals(curDes) || "GBP".equals(curDes)) {
                            ForeignDataCache.keyList.add(curDes);
                        } else {
                            ForeignDataCache.keyList.add(curDes);
                        }
                        // nameMap and valueMap map description and type both ways, and descMap and
                        // typeMap map description and flag both ways; a repeated description or
                        // key overwrites the earlier entry.
                        ForeignDataCache.nameMap.put(curDes, curType);
                        ForeignDataCache.valueMap.put(curType, curDes);

                        ForeignDataCache.descMap.put(curDes, curFlag);
                        ForeignDataCache.typeMap.put(curFlag, curDes);

                    }
                    // flag is set to false only on a successful reply, after the maps are filled.
                    ForeignDataCache.flag = false;
                }
                // initView runs only after a successful currency list reply, so the views exist
                // before queryBalance and queryRate touch them.
                initView();
                queryBalance();

            }

        },body);

    }

    /**
     * Only the sell button is handled; an amount that is empty after trimming shows a warning
     * dialog and keeps the user on this screen.
     */
    public void ClickNext(View v) {

        switch (v.getId()) {
            case R.id.ffmd_buy_sell_button: {

                String amountStr = amountEdit.getText().toString().trim();

                if (TextUtils.isEmpty(amountStr)) {
                    DialogUtil
                            .showDialog(
                                    MainActivity.getInstance(),
                                    CcbApplication.getInstance().currentActivity,
                                    true,
                                    null,
                                    getResources().getDrawable(
                                            R.drawable.warning), "请输入卖出金额", null,
                                    null,
                                    "确定",
                                    new DialogUtil.DialogButtonListener() {
                                        @Override
                                        public void onDialogButtonClicked(Dialog d) {
                                            d.dismiss();

                                        }
                                    });
                    return;
                } else {
                    // The currency extras are crossed. The first view, whose balance is shown and
                    // whose currency is sold, goes out as buyoutType, and the second goes out as
                    // buyinType; the confirm screen sends these as SELLCURFLAG and BUYCURFLAG.
                    Intent intent=new Intent(this,ForeignSellConfireActivity.class);
                    intent.putExtra("extraCard",cardNo);
                    intent.putExtra("accountsType",accountsType);
                    intent.putExtra("buyinType",buyoutTypeView.getText().toString().trim());
                    intent.putExtra("buyoutType",buyinTypeView.getText().toString().trim());
                    // The amount is passed as typed, unformatted; flagSub and spotSellRate hold
                    // whatever the last balance and rate replies set, or null if those replies
                    // never arrived.
                    intent.putExtra("inputBuy_moey",amountStr);
                    intent.putExtra("sportESellRate",spotSellRate);
                    intent.putExtra("accB",accBranch);
                    intent.putExtra("acctype",accType);
                    intent.putExtra("accBB",accBBranch);
                    intent.putExtra("flagsub",flagSub);
                    startActivity(intent);
                }

                break;
            }
            default:
                break;
        }
    }

}
