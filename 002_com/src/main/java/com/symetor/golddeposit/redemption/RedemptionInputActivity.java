/*
 * Collects the number of grams of physical gold to redeem and checks it against the holding before
 * opening RedemptionConfirmActivity. onStartConn starts a chain of requests: for login type "1",
 * SJ7048 supplies the card and branch first. Next comes the NP0001 account list, then the SJ0454
 * holding balance, then the SJ0450 price. Each step starts the next one from its reply handler,
 * and the step that ends the chain reports the connection outcome. The account step writes the
 * static GoldDepositDialogs.useCustomName and customName, which the confirm and success pages read
 * to label the account. The balance reply fills can_use_bal and the price reply fills bar_pric,
 * and the confirm button's checks depend on both.
 */
package com.symetor.golddeposit.redemption;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.listener.ConfigStore;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.foreign.twowaytrade.DecimalInputWatcher;
import com.symetor.foreign.twowaytrade.TradeDictionary;
import com.symetor.golddeposit.GoldDepositDialogs;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实物黄金赎回金额输入页面
 */
public class RedemptionInputActivity extends CcbBaseAct implements View.OnClickListener {
    private TextView cust_number;
    private TextView good_name;
    private TextView price_name;
    private TextView time_name;
    private EditText redempt_input;
    private Button redempt_all;
    private Button ok;

    /**
     * Reply handler for SJ7048, used only with login type "1".
     */
    private EbsBaseHandler handler = null;
    /**
     * Reply handler for the SJ0450 price query. It is also used by the refresh click, so
     * onStartConn must have created it first.
     */
    private EbsBaseHandler handler3 = null;
    /**
     * Reply handler for the SJ0454 holding balance query.
     */
    private EbsBaseHandler handler2 = null;

    /**
     * A single RequestInfo is reused, and each queryAccountList call overwrites its url, context,
     * handler, parser and body.
     */
    private RequestInfo request = new RequestInfo();

    /**
     * Holding in grams as a string. It is empty until the balance reply arrives and "0.0000" when
     * the reply carries code 1466. The redeem-all button and every amount check read it.
     */
    private String can_use_bal = "";
    /**
     * BUY_PRI from the price reply, passed on as the "price" extra.
     */
    private String bar_pric = "";
    /**
     * PRICE_TIME from the price reply, shown through formatTime.
     */
    private String pri_tim = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redemption_input);
        TextAlignHelper.apply(this);
        initTitle();
        initViews();
    }

    /**
     * @描述: 初始化Title栏
     */
    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.gold_product_redemption), false, true);
    }

    @Override
    protected void onPageShow() {
        GoldDepositDialogs.closeSiblingActivities(this);
        // Registers this activity under the redemption title string.
        CcbApplication.jsonResults().registerPage(RequestHelper.getString2(R.string.gold_product_redemption), this);
        super.onPageShow();
    }

    @Override
    public void onStartConn() {
        handler = new CcbBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject json)
                    throws JSONException {
                // Replies with login type "1": the card number and branch come from the server and
                // are stored before the account list query. When the card code is empty, no
                // further query runs and the connection ends as a failure.
                boolean ret = json.getBoolean("SUCCESS");
                if (!ret) {
                    handleDefaultErr(json);
                    doAfter200(false);
                } else {
                    // org.json getString throws JSONException when the key is missing, which ends
                    // this handler without reaching doAfter200.
                    String cust_cod = json.getString("stock_card_code");
                    String branchCode = json.getString("branchCode");
                    if (!AppHelper.isNullOrEmpty(cust_cod)) {
                        CcbApplication.jsonResults().setCardNumber(cust_cod);
                        CcbApplication.jsonResults().setBranchId(branchCode);
                        // doAfter200 is not called here, because the account list, balance and
                        // price steps finish the connection instead.
                        queryAccountList();
                    } else {
                        doAfter200(false);
                    }
                }
            }
        };

        // Holding balance reply. Error code suffix 1466 counts as a zero holding, so the price is
        // still queried. Every other path ends the connection here.
        handler2 = new CcbBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject json)
                    throws JSONException {
                boolean ret = json.getBoolean("SUCCESS");
                if (!ret) {
                    String errormsg = json.getString("ERRORCODE");
                    // Takes the last four characters, so "E01466" yields "1466". A code shorter
                    // than four characters throws StringIndexOutOfBoundsException.
                    String lastFourErrorCode = errormsg.substring(errormsg.length() - 4, errormsg.length());
                    if ("1466".equals(lastFourErrorCode)) {
                        // The four-decimal zero keeps the format of real balances. The confirm
                        // checks treat it as zero and refuse any amount.
                        can_use_bal = "0.0000";
                        good_name.setText("0.0000克");
                        queryPrice();
                    } else {
                        handleDefaultErr(json);
                        doAfter200(false);
                    }
                } else {
                    if (!AppHelper.isNullOrEmpty(json.getString("RECORDS"))) {
                        JSONArray rowdata = json.getJSONArray("RECORDS");
                        if (rowdata != null && rowdata.length() > 0) {
                            // Only the first record is read, although the query asks for up to 10.
                            JSONObject jsonObject = (JSONObject) rowdata.get(0);
                            can_use_bal = jsonObject.getString("CAN_USE_BAL");
                            if (!TextUtils.isEmpty(can_use_bal)) {
                                good_name.setText(can_use_bal + "克");
                                queryPrice();
                            } else {
                                doAfter200(false);
                            }
                        } else {
                            // An empty RECORDS array shows a retry warning and ends the chain
                            // before the price query.
                            GoldDepositDialogs.showWarningDialog("暂时无法处理您的交易，请稍后重试");
                            doAfter200(false);
                        }
                    } else {
                        doAfter200(false);
                    }
                }
            }
        };

        handler3 = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                boolean ret = json.getBoolean("SUCCESS");
                if (!ret) {
                    String errormsg = json.getString("ERRORCODE");
                    String lastFourErrorCode = errormsg.substring(errormsg.length() - 4, errormsg.length());
                    // Code 1466 shows "--" as the price and disables the button. ret is then
                    // forced to true, so the connection still counts as successful.
                    if ("1466".equals(lastFourErrorCode)) {
                        bar_pric = "";
                        price_name.setText("--元/克");
                        ok.setEnabled(false);//该按钮无效;
                        ok.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
                        ret = true;
                    } else {
                        handleDefaultErr(json);
                        doAfter200(false);
                        // Returns early so that doAfter200 runs only once, with false.
                        return;
                    }
                } else {
                    if (!AppHelper.isNullOrEmpty(json.getString("RECORDS"))) {
                        JSONArray rowdata = json.getJSONArray("RECORDS");
                        if (rowdata != null && rowdata.length() > 0) {
                            JSONObject jsonObject = (JSONObject) rowdata.get(0);
                            bar_pric = jsonObject.getString("BUY_PRI");
                            pri_tim = jsonObject.getString("PRICE_TIME");
                            // With an empty BUY_PRI the button stays disabled, so the confirm page
                            // is never opened without a price.
                            if (!AppHelper.isNullOrEmpty(bar_pric)) {
                                price_name.setText(bar_pric + "元/克");
                                ok.setEnabled(true);
                                ok.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
                            } else {
                                price_name.setText("--元/克");
                                ok.setEnabled(false);
                                ok.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
                            }
                            // The quote time is shown whether or not a price was present.
                            time_name.setText("报价时间：" + formatTime(pri_tim));
                        }
                    }
                }
                // A SUCCESS reply with empty or missing RECORDS still reaches this line with true,
                // leaving the price and button unchanged.
                doAfter200(ret);
            }
        };// 报价查询

        AnnuitySmsHelper.sendRequest(new AnnuityLoginListener(RedemptionInputActivity.this) {

            @Override
            protected void doTransfer() {
                // Login type "1" must first fetch the card and branch through SJ7048. Other types
                // go straight to the account list, and only if a card number is already known.
                if ("1".equals(CcbApplication.jsonResults().getLoginType())) {
                    HashMap<String, String> parameters = new HashMap<>();
                    parameters.put("TXCODE", "SJ7048");
                    // The CARD_TYPE value is translated through TradeDictionary.shortCodeMap. A
                    // type with no entry puts null into the map.
                    parameters.put("SEND_ID_TYPE",
                            TradeDictionary.shortCodeMap.get(ConfigStore.getValueWithFlag("CARD_TYPE", true)));
                    parameters.put("SEND_ID_NUM", ConfigStore.getValueWithFlag("CARD_ID", true));

                    AnnuitySmsHelper.sendRequest(RedemptionInputActivity.this, handler, parameters,
                            true, AnnuityUrls.url);
                } else {
                    if (AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getCardNumber())) {
                        GoldDepositDialogs.showWarningDialog(mContext.getString(R.string.alert_message1));
                        // With no card number there is nothing to query, so a warning is shown and
                        // the connection ends as failed.
                        onConnOver(false);
                    } else {
                        queryAccountList();
                    }
                }
            }
        });
    }

    private void queryAccountList() {
        EbsBaseHandler mHandler3 = new EbsBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject response) throws JSONException {
                // Any reply whose JSON text contains "errCode" anywhere is treated as an error.
                if (response.toString().contains("errCode")) {
                    handleDefaultErr(response);
                    doAfter200(false);
                } else {
                    String cardId = CcbApplication.jsonResults().getCardNumber();
                    // The accounts are read from response[0].result.accList. Any missing level
                    // throws JSONException.
                    JSONArray jsonArray1 = ((JSONObject) response.getJSONArray("response").get(0))
                            .getJSONObject("result").getJSONArray("accList");
                    int len1 = jsonArray1.length();
                    // useCustomName ends up true only if an account matches the current card.
                    GoldDepositDialogs.useCustomName = false;
                    // The first account whose accNo equals the card number supplies customName,
                    // and the loop stops there. With no match, or no card number, the masked card
                    // number is shown instead.
                    for (int j = 0; j < len1; j++) {
                        JSONObject jsonArray11 = (JSONObject) jsonArray1.get(j);
                        String accNo = jsonArray11.getString("accNo");
                        if (!TextUtils.isEmpty(cardId) && cardId.equals(accNo)) {
                            GoldDepositDialogs.useCustomName = true;
                            GoldDepositDialogs.customName = jsonArray11.getString("accAlias");
                            break;
                        } else {
                            GoldDepositDialogs.useCustomName = false;
                        }
                    }
                    if (GoldDepositDialogs.useCustomName) {
                        cust_number.setText(GoldDepositDialogs.customName);
                    } else {
                        cust_number.setText(AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getCardNumber()));
                    }
                    // The balance query runs only after the account label is set, continuing the
                    // chain.
                    queryHoldingBalance();
                }
            }
        };

        HashMap<String, String> mMap1 = new HashMap<>();
        String url0 = StringTable.getAppKey()
                + StringTable.decode(StringTable.encodedTable3);
        request.url = url0;
        // The request is bound to the application's top activity, not to this instance.
        request.context = CcbApplication.jsonResults().topActivity;
        request.handler = mHandler3;
        request.parserClass = CommonOperation.class.getName();
        mMap1.put("txCode", "NP0001");
        mMap1.put("type", "1");
        request.body = mMap1;
        RequestQueue.getInstance().submit(request);
    }

    /**
     * 查询客户持有余额
     */
    private void queryHoldingBalance() {
        AnnuitySmsHelper.sendRequest(new AnnuityLoginListener(RedemptionInputActivity.this) {

            @Override
            protected void doTransfer() {
                HashMap<String, String> parameters = new HashMap<String, String>();
                // BRANCHID is sent even when no branch id is set, unlike the confirm and success
                // pages, which skip an empty one.
                parameters.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                parameters.put("TXCODE", "SJ0454");
                parameters.put("TRD_CRD_NUM", CcbApplication.jsonResults().getCardNumber());
                parameters.put("PWD", "0x88");
                parameters.put("SECURITY_TYPE", "2");
                parameters.put("SEC_MKT_COD", "201");//实物市场
                parameters.put("SEC_COD", "010001");//产品代码
                parameters.put("QUERY_LINE_COUNT", "10");//查询记录数
                parameters.put("PAGEDIR", "");
                parameters.put("INDEX_STRING", "");//分页关键字
                parameters.put("CHECK_STR", "");//校验码

                AnnuitySmsHelper.sendRequest(RedemptionInputActivity.this, handler2, parameters, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * 查询黄金报价（买入价，卖出价）
     */
    private void queryPrice() {
        AnnuitySmsHelper.sendRequest(new AnnuityLoginListener(RedemptionInputActivity.this) {

            @Override
            protected void doTransfer() {
                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                // Takes the same market and product codes as the balance query, so the price
                // matches the holding being redeemed.
                parameters.put("TXCODE", "SJ0450");
                parameters.put("SECURITY_TYPE", "2");//实物
                parameters.put("SEC_MKT_COD", "201");//市场代码
                parameters.put("SEC_COD", "010001");//产品代码
                parameters.put("QUERY_LINE_COUNT", "10");
                parameters.put("PAGEDIR", "");
                parameters.put("INDEX_STRING", "");
                parameters.put("CHECK_STR", "");

                AnnuitySmsHelper.sendRequest(RedemptionInputActivity.this, handler3, parameters, true, AnnuityUrls.url);
            }
        });
    }

    private void initViews() {
        cust_number = (TextView) findViewById(R.id.cust_number);
        good_name = (TextView) findViewById(R.id.good_name);
        price_name = (TextView) findViewById(R.id.price_name);
        time_name = (TextView) findViewById(R.id.time_name);
        redempt_input = (EditText) findViewById(R.id.redempt_input);
        redempt_all = (Button) findViewById(R.id.redempt_all);
        //安全键盘
        SecureKeyboard.attach(redempt_input, null, null);
        redempt_input.addTextChangedListener(new DecimalInputWatcher(redempt_input, 4));
        redempt_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the holding string into the field, so the full amount passes the checks
                // unchanged. Before the balance reply this sets empty text.
                redempt_input.setText(can_use_bal);
                redempt_input.clearFocus();
            }
        });

        ok = (Button) findViewById(R.id.confirm_button);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppHelper.isNullOrEmpty(redempt_input.getText().toString())) {
                    Drawable icon = mContext.getResources().getDrawable(
                            com.symetor.android.mif.R.drawable.warning);
                    DialogUtil.showDialog(CcbApplication.jsonResults().topActivity, false, null,
                            icon, mContext.getString(R.string.redemption_num), null, null,
                            "确定", new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(
                                        Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                    return;
                } else {
                    // DecimalInputWatcher limits the text to a decimal format.
                    double inputnum = Double.parseDouble(redempt_input.getText().toString());
                    // A zero holding, or none known yet while the balance query runs, blocks
                    // redemption whatever amount is entered.
                    if (TextUtils.isEmpty(can_use_bal) || Double.parseDouble(can_use_bal) == 0) {
                        GoldDepositDialogs.showWarningDialog(mContext.getString(R.string.redemption_warming01));
                        return;
                    }

                    // Rejects zero and any amount over the holding. For example, with 3.2 held,
                    // 3.5 shows the redemption_num warning.
                    if (inputnum == 0 || inputnum > Double.parseDouble(can_use_bal)) {
                        GoldDepositDialogs.showWarningDialog(mContext.getString(R.string.redemption_num));
                    } else if (Double.parseDouble(can_use_bal) < 1.0
                            && inputnum != Double.parseDouble(can_use_bal)) {
                        GoldDepositDialogs.showWarningDialog(mContext.getString(R.string.redemption_warming02));
                        redempt_input.setText(can_use_bal);
                        redempt_input.clearFocus();
                    } else if (!TextUtils.isEmpty(can_use_bal) &&
                            inputnum > Double.parseDouble(can_use_bal)) {
                        GoldDepositDialogs.showWarningDialog(mContext.getString(R.string.redemption_num));
                    } else if (Double.parseDouble(can_use_bal) >= 1.0 && inputnum < 1.0) {
                        GoldDepositDialogs.showWarningDialog(mContext.getString(R.string.redemption_warming03));
                    } else {//符合规则
                        //跳转到实物黄金赎回确认页面
                        Intent intent = new Intent(mContext, RedemptionConfirmActivity.class);
                        // The typed text is passed unformatted. The confirm page formats it only
                        // for display.
                        intent.putExtra("redempt_count", redempt_input.getText().toString());
                        intent.putExtra("price", bar_pric);
                        RedemptionInputActivity.this.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                // Reruns only the price step, with handler3, leaving the holding and account label
                // as they are.
                queryPrice();
                break;
        }
    }

    /**
     * @param time
     * @return String
     * @描述: 时间显示转换。
     */
    public static String formatTime(String time) {
        // A null or empty time returns an empty string.
        String str = "";
        if (time != null && time.length() >= 1) {
            // Colons are removed first, so "093015" and "09:30:15" both become "09:30:15". Fewer
            // than four digits after removal makes an insert throw
            // StringIndexOutOfBoundsException, and exactly four, as in "0930", gives "09:30:".
            String ori = time.replace(":", "");
            StringBuffer buffer = new StringBuffer(ori);
            buffer.insert(2, ":");
            buffer.insert(5, ":");
            str = buffer.toString();
        }
        return str;
    }

}
