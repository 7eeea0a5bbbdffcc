/*
 * Screen for setting how the message service fee is paid: which account is charged, and whether
 * billing is monthly or yearly. onCreate builds both pickers from the static account list on
 * CustomizationHomeAct. onStartConn then either fetches that list first (NP0001) or goes straight
 * to reading the current settings (SJMS15). The settings reply refills the account picker and
 * overrides feeAccountNo and smsTraceType, and doConfirm sends those values in an SJMS14 request.
 * accountType selects the texts and whether the trace type is sent.
 */
package com.symetor.customization.sxzhl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.log.Logger;
import com.symetor.customization.CustomizationHomeAct;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费方式设置
 */
public class AccountSetPaymentAct extends CcbBaseAct {
    /**
     * Taken from the intent extra "type", and 11 when that extra is absent. The code compares it
     * only with 11 and 31.
     */
    private int accountType;

    private TextView accountText;
    private TextView typeText;
    private TransferSelector accountPicker;
    private TransferSelector typePicker;

    private JSONObject queryResponse;
    /**
     * "0" for monthly (包月) and "1" for yearly (包年). It is set by the type picker or by the
     * settings reply, and sent with SJMS14.
     */
    private String smsTraceType;
    /**
     * Account number charged for the fee. It starts as the first listed account, then follows the
     * picker and the settings reply.
     */
    private String feeAccountNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sxzhl_account_set_payment);
        super.useDefaultTitle("账户变动通知", false, true);
        initViews();
    }

    private void initViews() {
        accountType = getIntent().getIntExtra("type", 11);
        TextView tipTitle = (TextView) findViewById(R.id.tipTitle);
        // When accountType is 11, the two service names fill the format's placeholders in one
        // order. Any other value swaps them.
        String tip = String.format(getResources().getString(R.string.account_set_payment_hint),
                11 == accountType ? "储蓄账户消息服务" : "金融资讯消息服务",
                11 == accountType ? "金融资讯消息服务" : "储蓄账户消息服务");
        tipTitle.setText(tip);

        // With type 31 and the shared smsDisabled flag set, the account row and the confirm button
        // are hidden, so the confirm button cannot be tapped.
        if (31 == accountType && CustomizationHomeAct.smsDisabled) {
            findViewById(R.id.paymentAccountContainer).setVisibility(View.GONE);
            findViewById(R.id.btnConfirm).setVisibility(View.GONE);
        }

        accountText = (TextView) findViewById(R.id.paymentAccount);
        typeText = (TextView) findViewById(R.id.paymentType);

        accountPicker = new TransferSelector(false);
        // Reads the shared static account list, which may still be null here because onCreate
        // runs before onStartConn can fill it. A null list counts as empty.
        int count = null == CustomizationHomeAct.accountList ? 0 : CustomizationHomeAct.accountList.length();
        ArrayList<String> nameList = new ArrayList<String>();
        ArrayList<Object> valueList = new ArrayList<Object>();
        for (int i = 0; i < count; i++) {
            try {
                JSONObject object = CustomizationHomeAct.accountList.getJSONObject(i);
                nameList.add(object.getString("accAlias"));
                valueList.add(object);
                // The first account is shown as the default and stays the fee account until the
                // user or the settings reply picks another.
                if (0 == i) {
                    accountText.setText(object.getString("accAlias"));
                    feeAccountNo = object.getString("accNo");
                }
            } catch (JSONException e) {
                Logger.error(e.toString());
                // One malformed entry stops the loop, so the picker holds only the entries before
                // it.
                break;
            }
        }
        accountPicker.setData(nameList, valueList);
        // Picker values are the full account JSON objects, so the account number is read back from
        // the selected object.
        accountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String name, Object value) {
                accountText.setText(name);
                try {
                    feeAccountNo = ((JSONObject) value).getString("accNo");
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
            }
        });

        typePicker = new TransferSelector(false);
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("包月");
        typeList.add("包年");
        // Names also serve as values here; only the name is used when an item is picked.
        typePicker.setData(typeList, typeList);
        typePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String name, Object value) {
                typeText.setText(name);
                // Any name other than 包月 maps to "1", so picking 包年 gives "1".
                smsTraceType = "包月".equals(name) ? "0" : "1";
            }
        });
    }

    /**
     * 查询当前的缴费设置
     */
    private void querySmsSettings() {
        // The request is built inside doTransfer of an AnnuityLoginListener passed to
        // setPendingTransfer. Its customer fields come from CcbApplication.jsonResults().
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                HashMap<String, String> params = new HashMap<>();
                params.put("TXCODE", "SJMS15");
                params.put("CHANL_CUST_NO", CcbApplication.jsonResults().getValue("USERID"));
                params.put("CERT_ID", CcbApplication.jsonResults().getValue("CARD_ID"));
                params.put("CERT_TYPE", CcbApplication.jsonResults().getValue("CARD_TYPE"));
                params.put("CUST_NAME", CcbApplication.jsonResults().getValue("USERNAME"));
                params.put("CHANL_NO", "02");
                AnnuitySmsHelper.sendRequest(AccountSetPaymentAct.this, queryResponseCallback, params, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * 查询账户列表
     */
    private void queryAccountList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("txCode", "NP0001");
        params.put("type", "0");
        // The reply goes to accountListCallback, which rebuilds the shared list and then calls
        // querySmsSettings.
        RequestHelper.sendRequest(this, accountListCallback, params);
    }

    @Override
    public void onStartConn() {
        // A null or empty shared list forces the NP0001 fetch first, so querySmsSettings runs only
        // after the list exists.
        if (null == CustomizationHomeAct.accountList || 0 == CustomizationHomeAct.accountList.length()) {
            queryAccountList();
        } else {
            querySmsSettings();
        }
    }

    /**
     * 选择扣费账户
     */
    public void doSelectPayAccount(View view) {
        accountPicker.show(this, accountText);
    }

    /**
     * 选择包月或包年
     */
    public void doSelectPayType(View view) {
        typePicker.show(this, typeText);
    }

    /**
     * 点击确认
     */
    public void doConfirm(View view) {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("TXCODE", "SJMS14");
                    params.put("CHANL_CUST_NO", CcbApplication.jsonResults().getValue("USERID"));
                    params.put("CERT_ID", CcbApplication.jsonResults().getValue("CARD_ID"));
                    params.put("CERT_TYPE", CcbApplication.jsonResults().getValue("CARD_TYPE"));
                    params.put("CUST_NAME", CcbApplication.jsonResults().getValue("USERNAME"));
                    params.put("CHANL_NO", "02");

                    params.put("FEE_ACCT_NO", feeAccountNo);
                    // SMS_TRACE_TYPE is added only for accountType 11 or when smsDisabled is set.
                    // Otherwise only the fee account is sent along with the customer fields.
                    if (11 == accountType || CustomizationHomeAct.smsDisabled) {
                        params.put("SMS_TRACE_TYPE", smsTraceType);
                    }

                    AnnuitySmsHelper.sendRequest(AccountSetPaymentAct.this, setPaymentCallback, params, true, AnnuityUrls.url);
                } catch (Exception e) {
                    Logger.error("消息服务定制　消息服务客户信息查询　返回数据有问题！");
                }
            }
        });
    }

    /**
     * 账户列表的回调
     */
    private EbsBaseHandler accountListCallback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject jsonObject) throws JSONException {
            if (null != jsonObject) {
                // The reply has a response array whose first element holds status and result. Only
                // status "01" reads the account list.
                JSONObject success = jsonObject.getJSONArray("response").getJSONObject(0);
                JSONObject result = success.getJSONObject("result");
                String status = success.getString("status");
                if ("01".equals(status)) {
                    // An empty result object shows a prompt instead of a list and ends the request
                    // with failure.
                    if (0 == result.length()) {
                        RequestHelper.showMessageDialog("", RequestHelper.getString(R.string.setting_err_newopenacc));
                        doAfter200(false);
                    } else {
                        JSONArray array = result.getJSONArray("accList");
                        int count = array.length();
                        // The shared list is replaced, not appended to. It keeps only entries
                        // whose accType is 11, 12, 13, 14, 16 or 61, so an entry of type 15 is
                        // dropped.
                        CustomizationHomeAct.accountList = new JSONArray();
                        for (int i = 0; i < count; i++) {
                            JSONObject object = array.getJSONObject(i);
                            String accType = object.getString("accType");
                            if ("11".equals(accType) || "12".equals(accType) || "13".equals(accType) ||
                                    "14".equals(accType) || "16".equals(accType) || "61".equals(accType)) {
                                CustomizationHomeAct.accountList.put(object);
                            }
                        }

                        // The pickers built in initViews saw the old list. The settings query that
                        // follows is what refills the account picker from the new one.
                        querySmsSettings();
                    }
                } else {
                    doAfter200(false);
                    RequestHelper.showErrorDialog(result);
                }
            }
        }
    };

    /**
     * 查询缴费设置的回调
     */
    private EbsBaseHandler queryResponseCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject jsonObject) throws JSONException {
            // getBoolean throws JSONException if SUCCESS is absent.
            boolean result = jsonObject.getBoolean("SUCCESS");
            if (!result) {
                handleDefaultErr(jsonObject);
            } else {
                // The server's fee account and trace type override the defaults chosen in
                // initViews. A missing key leaves the earlier value for that key.
                queryResponse = jsonObject;
                if (queryResponse != null) {
                    try {
                        smsTraceType = queryResponse.optString("SMS_TRACE_TYPE", smsTraceType);
                        feeAccountNo = queryResponse.getString("FEE_ACCT_NO");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if ("0".equals(smsTraceType)) {
                        typeText.setText("包月");
                    } else {
                        typeText.setText("包年");
                    }
                    // The type picker's selection follows the text: "0" selects index 0 (包月), and
                    // anything else selects index 1.
                    typePicker.setPosition("0".equals(smsTraceType) ? 0 : 1);

                    // Rebuilding the picker here is what makes accounts fetched after initViews
                    // selectable. Through onStartConn, this handler runs only once the shared list
                    // has been set, so it is not null here.
                    int count = CustomizationHomeAct.accountList.length();
                    ArrayList<String> names = new ArrayList<String>();
                    ArrayList<Object> values = new ArrayList<Object>();
                    int position = -1;
                    for (int i = 0; i < count; i++) {
                        try {
                            JSONObject object = CustomizationHomeAct.accountList.getJSONObject(i);
                            names.add(object.getString("accAlias"));
                            values.add(object);
                            String feeAccountNo = object.getString("accNo");
                            // The local feeAccountNo shadows the field, so the field is reached
                            // through AccountSetPaymentAct.this. A match shows that account's
                            // alias and records its index.
                            if (feeAccountNo.equals(AccountSetPaymentAct.this.feeAccountNo)) {
                                accountText.setText(object.getString("accAlias"));
                                position = i;
                            }
                        } catch (JSONException e) {
                            Logger.error(e.toString());
                            break;
                        }
                    }
                    accountPicker.setData(names, values);
                    // If the server's fee account is not in the list, position stays -1. The
                    // picker keeps its earlier selection and accountText keeps its earlier text.
                    if (position >= 0) {
                        accountPicker.setPosition(position);
                    }
                }
            }

            doAfter200(result);
        }
    };

    /**
     * 提交所有数据的回调
     */
    private EbsBaseHandler setPaymentCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject jsonObject) throws JSONException {
            boolean result = jsonObject.getBoolean("SUCCESS");
            if (!result) {
                handleDefaultErr(jsonObject);
            } else {
                // Only a SUCCESS reply opens AccountChangeSuccessAct. This screen is not finished
                // here.
                Intent intent = new Intent(AccountSetPaymentAct.this, AccountChangeSuccessAct.class);
                intent.putExtra("title", "账户变动通知");
                intent.putExtra("content", "缴费方式设置成功！");
                intent.putExtra("source", "setPayment");
                intent.putExtra("type", accountType);
                startActivity(intent);
            }

            doAfter200(result);
        }
    };

}
