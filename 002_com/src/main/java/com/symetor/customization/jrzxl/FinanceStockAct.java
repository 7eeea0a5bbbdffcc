package com.symetor.customization.jrzxl;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.customization.CustomizationHomeAct;
import com.symetor.customization.model.SettingItem;
import com.symetor.customization.sxzhl.AccountChangeSuccessAct;
import com.symetor.customization.sxzhl.AccountChangeWeixinAct;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股市指数行情通知定制：接收方式、接收时间、手机号与缴费账户；已订阅的指数按查询结果原样提交
 */
public class FinanceStockAct extends CcbBaseAct {

    // 接收方式
    private CheckBox chargeCheck, smsCheck, weixinCheck;
    // 消息接收时间
    private TextView recTimeText;
    // 消息接收时间选择器
    private TransferSelector recTimePicker;
    // 消息接收时间类型（1：全天24小时，2：8:00-20:30）
    private String recTime = "1";
    // 缴费账户布局
    private LinearLayout accountLayout;
    // 缴费账户显示
    private TextView payAccountText;
    // 缴费账户选择器
    private TransferSelector accountPicker;
    // 手机号文字显示
    private TextView phoneText;
    // 手机填写框
    private EditText phoneEdit;

    // 是否可以修改手机号
    private boolean phoneEditable = true;
    // 缴费账户是否需要补充填写
    private boolean accountNeeded = true;
    // 缴费账户是否已加载
    private boolean accountsLoaded;

    // 信息查询接口返回信息
    private JSONObject queryResult;
    // 提交的接收渠道
    private StringBuffer recChannelBuffer;
    // 缴费账户
    private String feeAccountNo;
    // 手机号
    private String mobileNo;


    // 已订阅产品代码
    private ArrayList<String> selectedProdCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_financestock);
        super.useDefaultTitle("\u80a1\u5e02\u6307\u6570\u884c\u60c5\u901a\u77e5", false, true);
        initViews();
    }

    private View signView;
    private RelativeLayout signLayout;

    private void initViews() {
        signView = findViewById(R.id.sign_view);
        signLayout = (RelativeLayout) findViewById(R.id.weixin_replace_layout);
        if (CustomizationHomeAct.sjms01Response != null) {
            String mobSgnStatus = "";
            try {
                mobSgnStatus = CustomizationHomeAct.sjms01Response.getString("MOB_SGN_STATUS");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A sign status of "0" hides the replacement sign-up prompt. A missing key leaves the
            // status empty and the prompt visible.
            if ("0".equals(mobSgnStatus)) {
                signView.setVisibility(View.GONE);
                signLayout.setVisibility(View.GONE);
            }
        }

        // 手机号
        phoneText = (TextView) findViewById(R.id.account_change_phone_text);
        phoneEdit = (EditText) findViewById(R.id.account_change_phone_edit);
        // The phone input uses the secure keyboard, restricted to 11 characters on the digit
        // layer.
        SecureKeyboard.attach(phoneEdit, null, new InputControl(11, false, false, false, true, false, CharLayer.DIG));

        // 同意缴费账户扣费
        chargeCheck = (CheckBox) findViewById(R.id.account_change_charge_check);
        // 短信接收
        smsCheck = (CheckBox) findViewById(R.id.account_change_sms_check);
        // 微信接收
        weixinCheck = (CheckBox) findViewById(R.id.account_change_weixin_check);
        // 接收时间
        recTimeText = (TextView) findViewById(R.id.account_change_recmsg_time_text);
        recTimeText.setText("\u5168\u592924\u5c0f\u65f6");
        recTimePicker = new TransferSelector(false);
        ArrayList<String> times = new ArrayList<String>();
        times.add("\u5168\u592924\u5c0f\u65f6");
        times.add("8:00-20:30");
        recTimePicker.setData(times, null);
        recTimePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String text, Object value) {
                recTimeText.setText(text);
                // The mapping from label to code relies on exact text matches with the labels
                // added above. If a label is renamed, recTime would silently keep its previous
                // value.
                if ("\u5168\u592924\u5c0f\u65f6".equals(text)) {
                    recTime = "1";
                } else if ("8:00-20:30".equals(text)) {
                    recTime = "2";
                }
            }
        });
        findViewById(R.id.account_change_recmsg_time_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.account_change_recmsg_time_line).setVisibility(View.VISIBLE);

        // 缴费账户布局
        accountLayout = (LinearLayout) findViewById(R.id.account_change_account_layout);
        // 是否同意缴费账户扣费
        chargeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 显示消息接收时间信息列
                    findViewById(R.id.account_change_recmsg_time_ll).setVisibility(View.VISIBLE);
                    findViewById(R.id.account_change_recmsg_time_line).setVisibility(View.VISIBLE);
                    // The accounts are loaded only when there is no fee account yet. A fee
                    // account returned by the query clears accountNeeded, so the loading is
                    // skipped.
                    refreshAccountFlag();
                    // 缴费账户是否已经加载过
                    if (accountsLoaded || !accountNeeded) {
                        accountLayout.setVisibility(View.VISIBLE);
                        if (phoneEditable) {
                            // 手机号可编辑
                            phoneEdit.setVisibility(View.VISIBLE);
                            phoneText.setVisibility(View.GONE);
                            phoneEdit.setEnabled(true);
                            phoneText.setClickable(false);
                        } else {
                            // 手机号不可编辑
                            phoneEdit.setVisibility(View.GONE);
                            phoneText.setVisibility(View.VISIBLE);
                            phoneEdit.setEnabled(false);
                            phoneText.setClickable(false);
                        }
                    } else {
                        loadFeeAccounts(true);
                    }
                } else {
                    // 隐藏消息接收时间信息列
                    findViewById(R.id.account_change_recmsg_time_ll).setVisibility(View.GONE);
                    findViewById(R.id.account_change_recmsg_time_line).setVisibility(View.GONE);
                    accountLayout.setVisibility(View.GONE);
                    phoneEdit.setVisibility(View.GONE);
                    phoneText.setVisibility(View.GONE);
                }
            }
        });

        // 短信接收是否免费，是否允许接收微信、短信
        try {
            applySnsStatus();
        } catch (JSONException e) {
            Logger.error(e.toString());
        }

        // 缴费账户选择器
        payAccountText = (TextView) findViewById(R.id.account_change_pay_account_text);
        accountPicker = new TransferSelector(false);
    }

    /**
     * Loads the fee accounts with NP0001. When uncheckOnError is true, a non-"01" status clears
     * the charge checkbox so the user is not left opting into charging with no account. An empty
     * account list clears it in every case.
     */
    private void loadFeeAccounts(final boolean uncheckOnError) {
        EbsBaseHandler handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject response) throws JSONException {
                if (null != response) {
                    JSONObject json = response.getJSONArray("response").getJSONObject(0);
                    // 获取200接口返回内容
                    JSONObject json200 = json.getJSONObject("result");
                    String status = json.getString("status");
                    if ("01".equals(status)) {
                        boolean hasDefaultAccNo = false;
                        JSONArray jsonArray = json200.getJSONArray("accList");
                        ArrayList<String> allAccAlias = new ArrayList<String>();
                        ArrayList<String> allAccNo = new ArrayList<String>();
                        // 账户长度
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject temp = jsonArray.getJSONObject(i);
                            if (!TextUtils.isEmpty(temp.getString("accAlias"))) {
                                allAccAlias.add(temp.getString("accAlias"));
                                allAccNo.add(temp.getString("accNo"));
                            } else {
                                allAccAlias.add(temp.getString("accNo434"));
                                allAccNo.add(temp.getString("accNo"));
                            }

                            // Only the first account flagged isDefaultAcc "1" is taken as the
                            // default. After that the flag stays true and later flags are ignored.
                            // If no account is flagged, the first account becomes the default
                            // below.
                            if (!hasDefaultAccNo) {
                                // 默认账户返回 1，否则为 0
                                hasDefaultAccNo = "1".equals(temp.getString("isDefaultAcc"));
                                if (hasDefaultAccNo) {
                                    feeAccountNo = temp.getString("accNo");
                                    // i is also the index into allAccAlias here, because exactly
                                    // one alias is added per record in the branches above.
                                    payAccountText.setText(allAccAlias.get(i));
                                    accountPicker.setPosition(i);
                                }
                            }
                        }

                        // 初始化缴费账户选择器
                        if (allAccAlias.size() > 0) {
                            accountLayout.setVisibility(View.VISIBLE);
                            accountPicker.setData(allAccAlias, allAccNo);
                            if (!hasDefaultAccNo) {
                                feeAccountNo = allAccNo.get(0);
                                payAccountText.setText(allAccAlias.get(0));
                                accountPicker.setPosition(0);
                            }
                            accountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                                @Override
                                public void onItemSelected(String text, Object selectedItem) {
                                    payAccountText.setText(text);
                                    // 记录所选账号
                                    feeAccountNo = (String) selectedItem;
                                }
                            });
                        } else {
                            chargeCheck.setChecked(false);
                            DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "\u6682\u65e0\u7f34\u8d39\u8d26\u6237");
                        }

                        // 已加载成功
                        accountsLoaded = true;
                    } else {
                        if (uncheckOnError) {
                            chargeCheck.setChecked(false);
                        }
                        handleDefaultErr(response);
                    }
                }
            }
        };

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("txCode", "NP0001");
        params.put("type", "1");
        RequestHelper.sendRequest(FinanceStockAct.this, handler, params);
    }

    /**
     * 查询当前定制信息
     */
    @Override
    public void onStartConn() {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                // 查询接口
                HashMap<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("TXCODE", "SJMS08");
                paramMap.put("CHANL_CUST_NO", CcbApplication.jsonResults().getUserInfo("USERID"));
                paramMap.put("CERT_ID", CcbApplication.jsonResults().getUserInfo("CARD_ID"));
                paramMap.put("CERT_TYPE", CcbApplication.jsonResults().getUserInfo("CARD_TYPE"));
                paramMap.put("CUST_NAME", CcbApplication.jsonResults().getUserInfo("USERNAME"));
                paramMap.put("CHANL_NO", "02");
                paramMap.put("service_type", "G");
                AnnuitySmsHelper.sendRequest(FinanceStockAct.this, queryCallback, paramMap, true, AnnuityUrls.url);
            }
        });
    }

    // 查询接口回调函数
    private EbsBaseHandler queryCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject body) throws JSONException {
            Logger.debug("===sjms08===" + body.toString());
            // 业务操作错误
            if (!body.getBoolean("SUCCESS")) {
                // 默认方法处理
                handleDefaultErr(body);
                doAfter200(false);
            } else {
                queryResult = body;

                // 缴费账户
                String allPayAccountNo = body.getString("FEE_ACCT_NO");
                feeAccountNo = allPayAccountNo;
                refreshAccountFlag();

                // 接收渠道：第1位短信，第2位微信，第3位缴费账户扣费
                String recChannel = body.getString("REC_CHANL");
                // REC_CHANL is read as three one-character flags: position 0 is SMS, 1 is WeChat,
                // 2 is fee-account charging. For example "101" means SMS on, WeChat off, charging
                // on. A value shorter than three characters makes substring throw, and the whole
                // query callback then stops.
                if ("1".equals(recChannel.substring(0, 1))) {
                    smsCheck.setChecked(true);
                } else {
                    smsCheck.setChecked(false);
                }
                if ("1".equals(recChannel.substring(1, 2))) {
                    weixinCheck.setChecked(true);
                } else {
                    weixinCheck.setChecked(false);
                }
                if ("1".equals(recChannel.substring(2, 3))) {
                    chargeCheck.setChecked(true);
                    findViewById(R.id.account_change_recmsg_time_ll).setVisibility(View.VISIBLE);
                    findViewById(R.id.account_change_recmsg_time_line).setVisibility(View.VISIBLE);
                } else {
                    chargeCheck.setChecked(false);
                    findViewById(R.id.account_change_recmsg_time_ll).setVisibility(View.GONE);
                    findViewById(R.id.account_change_recmsg_time_line).setVisibility(View.GONE);
                }
                // 推送时间
                recTime = body.getString("rec_time");
                // Any rec_time other than "1" is shown as the 8:00-20:30 window. Picker position 0
                // is the all-day option and position 1 is the window, matching the order of the
                // items added in initViews.
                recTimeText.setText("1".equals(recTime) ? "\u5168\u592924\u5c0f\u65f6" : "8:00-20:30");
                recTimePicker.setPosition("1".equals(recTime) ? 0 : 1);
                // 手机号码
                String mobile = body.getString("MOBILE_NO");
                if (TextUtils.isEmpty(mobile)) {
                    mobileNo = CcbApplication.jsonResults().getMobileNo();
                } else {
                    mobileNo = mobile;
                }
                // The number cannot be edited when it matches the SMS number in the sjms02
                // response. mobileNo must not be null at this point: it comes either from the
                // response or from the app's stored number.
                if (CustomizationHomeAct.sjms02Response != null) {
                    if (mobileNo.equals(CustomizationHomeAct.sjms02Response.getString("SMS_MOBIL_NO1"))) {
                        phoneEditable = false;
                    }
                }
                phoneEdit.setText(mobileNo);
                phoneText.setText(AppHelper.maskMiddleDigits(mobileNo));
                if (phoneEditable) {
                    // 手机号可编辑
                    phoneEdit.setVisibility(View.VISIBLE);
                    phoneText.setVisibility(View.GONE);
                } else {
                    // 手机号不可编辑
                    phoneEdit.setVisibility(View.GONE);
                    phoneText.setVisibility(View.VISIBLE);
                }

                // 已订阅
                selectedProdCodes = new ArrayList<String>();
                JSONArray prodArray = body.getJSONArray("prod_array");
                int size = prodArray.length();
                for (int i = 0; i < size; i++) {
                    selectedProdCodes.add(prodArray.getJSONObject(i).getString("prod_code"));
                }

                doAfter200(true);
            }

        }
    };

    public void doSMSFreeInstruction(View view) {
        Logger.verbose("---------------------- \u514d\u8d39\u77ed\u4fe1\u8bf4\u660e");
        DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, RequestHelper.getString(R.string.phone_free_title), null, RequestHelper.getString(R.string.phone_free_content), null, null, "\u786e\u5b9a", new DialogUtil.DialogButtonListener() {
            @Override
            public void onDialogButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    public void doEditPhoneNumber(View view) {
        Logger.info("doEditPhoneNumber");
        final String phone = phoneEdit.getText().toString().trim();
        phoneText.setVisibility(View.GONE);
        phoneEdit.setVisibility(View.VISIBLE);
        phoneEdit.setText(phone);
        // Focus and caret placement are posted so they run after the visibility change has taken
        // effect, with the caret put at the end of the copied number.
        phoneEdit.post(new Runnable() {
            @Override
            public void run() {
                phoneEdit.requestFocus();
                phoneEdit.setSelection(phone.length());
            }
        });
    }

    public void doSelectPayAccount(View view) {
        accountPicker.show(this, payAccountText);
    }

    public void doSelectMsgRecTime(View view) {
        recTimePicker.show(this, recTimeText);
    }

    public void doConfirm(View view) {
        // 校验手机号
        if (phoneText.getVisibility() == View.GONE) {
            String phone = phoneEdit.getText().toString().trim();
            // 手机号为空
            if (TextUtils.isEmpty(phone)) {
                AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            } else if (phone.length() != 11) {
                DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef");
                return;
            } else {
                mobileNo = phone;
            }
        }

        // 缴费账号不能为空
        if (chargeCheck.isChecked() && TextUtils.isEmpty(feeAccountNo)) {
            DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "\u7f34\u8d39\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }

        // When every channel is off, this counts as unsubscribing. A confirmation is shown only if
        // the saved REC_CHANL had any "1". If nothing was on before, the user is asked to choose a
        // channel and nothing is sent. If the query has not succeeded, nothing counts as on
        // before.
        if (!chargeCheck.isChecked() && !weixinCheck.isChecked() && !smsCheck.isChecked()) {
            try {
                // 之前已开通任一接收渠道时，确认注销服务
                String open = queryResult == null ? "" : queryResult.getString("REC_CHANL");
                if (open.contains("1")) {
                    // 点击确定后发送服务注销报文
                    DialogUtil.showConfirmDialog(CcbApplication.jsonResults().currentActivity,
                            null,
                            false,
                            null,
                            getResources().getDrawable(R.drawable.warning),
                            "\u786e\u5b9a\u6ce8\u9500\u80a1\u5e02\u6307\u6570\u884c\u60c5\u901a\u77e5\u670d\u52a1\uff1f",
                            "\u53d6\u6d88",
                            new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            },
                            "\u786e\u5b9a",
                            new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    submitSubscription();
                                }
                            });
                } else {
                    AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "\u8bf7\u8bbe\u7f6e\u901a\u77e5\u65b9\u5f0f\u3002");
                }
            } catch (JSONException e) {
                Logger.error(e.toString());
            }
        } else {
            submitSubscription();
        }
    }

    private void submitSubscription() {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                // 提交接口
                HashMap<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("TXCODE", "SJMS09");
                paramMap.put("CHANL_CUST_NO", CcbApplication.jsonResults().getUserInfo("USERID"));
                paramMap.put("CERT_ID", CcbApplication.jsonResults().getUserInfo("CARD_ID"));
                paramMap.put("CERT_TYPE", CcbApplication.jsonResults().getUserInfo("CARD_TYPE"));
                paramMap.put("CUST_NAME", CcbApplication.jsonResults().getUserInfo("USERNAME"));
                paramMap.put("CHANL_NO", "02");
                paramMap.put("service_type", "G");
                // 接收渠道
                recChannelBuffer = new StringBuffer();
                if (smsCheck.isChecked()) {
                    recChannelBuffer.append("1");
                } else {
                    recChannelBuffer.append("0");
                }

                if (weixinCheck.isChecked()) {
                    recChannelBuffer.append("1");
                } else {
                    recChannelBuffer.append("0");
                }

                if (chargeCheck.isChecked()) {
                    recChannelBuffer.append("1");
                } else {
                    recChannelBuffer.append("0");
                }
                paramMap.put("REC_CHANL", recChannelBuffer.toString());

                // 操作类型
                paramMap.put("OPER_TYPE", "1");
                // 推送时间
                paramMap.put("rec_time", recTime);

                try {
                    // 手机号
                    paramMap.put("MOBILE_NO", mobileNo);
                    // The cached query result is updated with the submitted values so later reads
                    // of this object match what was sent.
                    if (queryResult != null) {
                        queryResult.put("MOBILE_NO", mobileNo);
                    }

                    // 缴费账号
                    paramMap.put("charg_acct", feeAccountNo);
                    if (queryResult != null) {
                        queryResult.put("FEE_ACCT_NO", feeAccountNo);
                    }
                    Logger.debug("MOBILE_NO " + mobileNo);
                    Logger.debug("FEE_ACCT_NO " + feeAccountNo);
                } catch (Exception e) {
                    Logger.error(e.toString());
                }

                // 已订阅指数
                List<HashMap<String, String>> pList = new ArrayList<HashMap<String, String>>();

                // 本页不选指数，已订阅的指数原样提交
                for (String code : selectedProdCodes) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("prod_code", code);
                    pList.add(map);
                }

                paramMap.put("ccbParam", AnnuitySmsHelper.buildQueryStringList(pList));
                AnnuitySmsHelper.sendRequest(FinanceStockAct.this, submitCallback, paramMap, true, AnnuityUrls.url);
            }

        });
    }


    // 提交订阅结果回调函数
    private EbsBaseHandler submitCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject body) throws JSONException {
            Logger.debug("==sjms09==" + body.toString());
            boolean success = body.getBoolean("SUCCESS");
            // 业务操作错误
            if (!success) {
                // 默认方法处理
                handleDefaultErr(body);
            } else {
                // 跳转成功页面
                JSONObject object = new JSONObject(getIntent().getStringExtra("_jsonObjectSJMS16"));
                // The success page needs the _jsonObjectSJMS16 extra on the intent that launched
                // this screen. If it is missing, building the JSONObject throws.
                object.put("STOCK_ITEM", recChannelBuffer);
                Intent intent = new Intent(FinanceStockAct.this, AccountChangeSuccessAct.class);
                intent.putExtra("title", "\u80a1\u5e02\u6307\u6570\u884c\u60c5\u901a\u77e5");
                intent.putExtra("content", "\u80a1\u5e02\u6307\u6570\u884c\u60c5\u901a\u77e5\u5b9a\u5236\u6210\u529f\uff01");
                intent.putExtra("source", "financeStock");
                intent.putExtra("_jsonObjectSJMS16", object.toString());
                intent.putExtra("type", 3);

                startActivity(intent);
            }
            // doAfter200 runs on both success and failure, after the success page has been
            // started.
            doAfter200(success);
        }
    };

    private void refreshAccountFlag() {
        Logger.debug("===newPayAccount===" + feeAccountNo);
        // An empty or null fee account means the account still has to be chosen by the user.
        if (!TextUtils.isEmpty(feeAccountNo)) {
            accountNeeded = false;
        } else {
            accountNeeded = true;
        }
    }

    private void applySnsStatus() throws JSONException {
        TextView accountSnsTitle = ((TextView) findViewById(R.id.account_change_sns_title_text));
        TextView accountSnsTip = ((TextView) findViewById(R.id.account_change_sns_charge_text));
        String snsStatus = "";
        if (CustomizationHomeAct.sjms01Response != null) {
            snsStatus = CustomizationHomeAct.sjms01Response.getString("SNS_SGN_STATUS");
        }
        // 状态含 1 时显示微信接收勾选框，否则显示开通提示
        if (snsStatus.contains("1")) {
            accountSnsTitle.setVisibility(View.GONE);
            accountSnsTip.setVisibility(View.GONE);
            weixinCheck.setVisibility(View.VISIBLE);
        } else {
            accountSnsTitle.setVisibility(View.VISIBLE);
            accountSnsTip.setVisibility(View.GONE);
            weixinCheck.setVisibility(View.GONE);
        }
    }

    public void doOpenWeiXin(View view) {
        Intent intent = new Intent(FinanceStockAct.this, AccountChangeWeixinAct.class);
        intent.putExtra("from", 3);
        startActivity(intent);
    }

    @Override
    public void onResult(Object result) {
        super.onResult(result);
        CheckBox weixinBox = (CheckBox) findViewById(R.id.account_change_weixin_check);
        TextView accountSnsTitle = ((TextView) findViewById(R.id.account_change_sns_title_text));
        if (result instanceof SettingItem) {
            SettingItem item = (SettingItem) result;
            item.getValue();
            final String code = item.getCode();
            String name = item.getName();
            if (!TextUtils.isEmpty(code)) {
                // 延迟显示提示信息
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, code);

                    }
                }, 500);
            }
            // 状态含 1 时显示微信接收勾选框
            if (name.contains("1")) {
                accountSnsTitle.setVisibility(View.GONE);
                findViewById(R.id.account_change_sns_charge_text).setVisibility(View.GONE);
                weixinCheck.setVisibility(View.VISIBLE);
                weixinCheck.setChecked(false);
            } else {
                findViewById(R.id.account_change_sns_title_text).setVisibility(View.VISIBLE);
                weixinBox.setVisibility(View.GONE);
                findViewById(R.id.account_change_sns_charge_text).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean handleBack(String methodName, int requestCode, KeyEvent e) {
        // A broadcast with type 43 is sent before default back handling, so listeners can react to
        // this screen closing.
        Intent i = new Intent("com.symetor.customization.action");
        i.putExtra("type", 43);
        sendBroadcast(i);
        return super.handleBack(methodName, requestCode, e);
    }
}
