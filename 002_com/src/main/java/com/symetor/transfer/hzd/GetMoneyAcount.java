/*
 * Collects a target account number and holder name, plus a saving type picked from a
 * server-supplied list, then sends a combined two-transaction request and opens one of several
 * follow-up screens depending on the reply. onStartConn submits NHZD01 for the launch currency,
 * and savingHandler fills the TransferSelector, unlocks it through pickerState and records the
 * mobile number. Picking an item runs fillSavingInfo, which stores savingDesc, hintMsg,
 * openAccFlag and savingCode; submitRequest later sends the last two in its NHZD02 part.
 * queryAccInfohandler checks the NHZD07 part first and can stop there with a dialog. Otherwise the
 * NHZD02 retValue, together with the shown saving description, picks the next activity, which
 * receives the launch extras and the typed values. The account and name fields can also be filled
 * from a payee list through onResult.
 */
package com.symetor.transfer.hzd;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.ButtonPopup;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.biz.transfer.fast.PayeeListActV2;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.ViewUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.utils.CardNumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 慧租贷-存取款账户选择
 */
public class GetMoneyAcount extends CcbBaseAct {

    private EditText accountInput; // 账号
    private EditText payeeNameInput; // 拟存款人名称
    private String curDesc;//币种名字
    private TextView savingDescView; // 储种
    private LinearLayout savingLayout; // 保存储种的布局

    private ButtonPopup payeeSourceDialog; // 个人客户已签约账户列表，个人客户未登记账户列表

    private String savingDesc = "";
    private String payeeName;// 收款人账户名称
    private String payeeAccount;// 收款卡/账号
    private String phoneNo; // 手机号
    private String customerNo; // 客户号
    /**
     * Set from the NHZD02 reply; "0", "1" and "2" each lead to a different follow-up activity, and
     * any other value opens none.
     */
    private String retValue; // 根据周期数的不同进入不同的界面

    private String accountType;//账户类型
    private String openAccFlag; // 开立账户标志
    private String savingCode;//储种标志
    private String curFlag;//币种
    /**
     * Filled from the launch extra "accName" and forwarded under the same key, so it holds
     * whatever the caller put there.
     */
    private String subAccNo;
    /**
     * Read from the same "curFlag" extra as curFlag; curFlag goes into the requests, while this
     * copy is what the next screens receive as "curFlag".
     */
    private String savingCurFlag;//储种对应的币种，
    private String fixFlag;//是否定活标志

    /**
     * Parallel to timeInfoList, index for index; both are rebuilt only when the NHZD02 retValue is
     * "0".
     */
    private List<String> timeStrings; // 周期数的名字列表
    private List<Object> timeInfoList; //周期数的详细信息

    private TransferSelector transferSelector; // 选择储种（周期）所用到的控件
    /**
     * Becomes 1 only after savingHandler receives at least one saving entry; until then taps on
     * savingLayout do nothing.
     */
    private int pickerState = -1;// -1 表示无效 1 表示可用

    /**
     * The inAccType from NHZD07, updated only when its retValue is "1"; otherwise it keeps the
     * previous value, which starts as null.
     */
    private String queryResult; // 第一次查询账号户名的结果
    private String hintMsg; // 提示语
    private String accCurryType;
    private String subAccCash; // 存取标志
    private String subAccCode; // 分户账序号
    private String subAccFlag; // 分户账定活标志


    private String accBBranchCode; // 开户网点号
    private String accBranchCode; // 交易网点
    /**
     * Comes from the same "accNo" extra as customerNo; customerNo is used for the payee list, and
     * this copy is forwarded as "accNo".
     */
    private String targetAccount;   // 交易账户/卡号


    /**
     * Reads the launch extras, builds the layout, and wires the saving picker so that a selected
     * item flows into fillSavingInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras every launch field stays null, and those nulls are later put as-is into
        // request maps and bundles.
        Bundle param = getIntent().getExtras();

        if (param != null) {
            curDesc = param.getString("curDesc"); // 币种名字
            curFlag = param.getString("curFlag"); // 币种

            customerNo = param.getString("accNo");
            savingCurFlag = param.getString("curFlag");
            accountType = param.getString("accType");

            accBBranchCode = param.getString("accBBranchCode");
            subAccNo = param.getString("accName");
            accCurryType = param.getString("accCurryType");
            subAccCash = param.getString("subAccCash"); // 存取标志
            subAccCode = param.getString("subAccCode"); // 分户账序号
            subAccFlag = param.getString("subAccFlag"); // 分户账定活

            fixFlag = param.getString("fixFlag"); // 定活标识

            targetAccount = param.getString("accNo");
            accBranchCode = param.getString("accBranchCode");
        }

        setContentView(R.layout.bttransfer_ge_act_layout);
        // Assigned before initViews and the listeners, which use mContext to start activities and
        // show popups.
        mContext = this;
        // 初始化布局
        super.useDefaultTitle(this.getResources().getString(R.string.bttransfer_hzd_add_money_act_title), false, true);

        // 初始化周期选择器
        transferSelector = new TransferSelector(false);
        // 用以区分布局是否可点击
        savingLayout = (LinearLayout) findViewById(R.id.bttransfer_saving);
        // 储种的描述信息
        savingDescView = (TextView) findViewById(R.id.bttransfer_zcdesc);

        // Must run after setContentView and after savingDescView is looked up, because initViews
        // finds its views by id and binds savingDescView to the submit button.
        initViews();

        savingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Stops the picker from opening while it has no data, either before savingHandler
                // has answered or when the saving list came back empty.
                if (1 == pickerState) {
                    transferSelector.show(mContext, savingLayout);
                }
            }

        });

        transferSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

            @Override
            public void onItemSelected(String keys, Object selectedObj) {

                // The cast holds because the only objects handed to setData are the JSONObject
                // entries that savingHandler collects from savingList.
                JSONObject selectedObj1 = (JSONObject) selectedObj;

                fillSavingInfo(selectedObj1); // 具体储种
            }
        });
    }

    /**
     * Shows the hidden virtual input and gives it focus each time the screen comes to the front,
     * before the base class resumes.
     */
    @Override
    protected void onResume() {
        // 虚拟键盘的展示
        EditText vKeyboard = (EditText) findViewById(R.id.bttransfer_inputvirtual);
        vKeyboard.setVisibility(View.VISIBLE);
        vKeyboard.requestFocus();
        super.onResume();
    }

    // 填充储种选定的信息 , 包括描述、提示语等
    private void fillSavingInfo(JSONObject savingObject) {
        JSONObject selectedObjInfo = savingObject;
        try {
            savingDesc = selectedObjInfo.getString("savingDesc");
            savingDescView.setText(savingDesc);
            AppHelper.applySmallTextStyle(savingDescView);

            hintMsg = selectedObjInfo.getString("hintMsg");
            openAccFlag = selectedObjInfo.getString("openAccFlag");
            savingCode = selectedObjInfo.getString("savingCode");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 查询第一次账号户名的请求
    private RequestInfo reqQueryInfo = new RequestInfo();

    /**
     * Sends NHZD07 and NHZD02 in one body. The ids "id1" and "id2" are what the reply handler uses
     * to find each result again with findTransactionJson.
     */
    private void submitRequest() {
        reqQueryInfo.handler = queryAccInfohandler;
        reqQueryInfo.parserClass = CommonOperation.class.getName();
        List<Object> body = new ArrayList<Object>();

        Map<String, String> req = new HashMap<String, String>();

        req.put("txCode", "NHZD07");
        req.put("inAccName", payeeNameInput.getText().toString().trim());

        // Removes the grouping spaces added by the formatter or by onResult, so "1234 5678 9012"
        // is sent as "123456789012".
        req.put("inAccNo", accountInput.getText().toString().trim().replaceAll(" ", ""));
        req.put("id", "id1");

        body.add(req);

        Map<String, String> req2 = new HashMap<String, String>();
        req2.put("txCode", "NHZD02");
        req2.put("id", "id2");
        // These three values come from the last fillSavingInfo call; the submit click only gets
        // here when a saving description is shown.
        req2.put("savingCode", savingCode);
        req2.put("curFlag", curFlag);
        req2.put("openAccFlag", openAccFlag);

        body.add(req2);
        reqQueryInfo.body = body;

        // 提交请求
        RequestQueue.getInstance().submit(reqQueryInfo);
    }

    // 存款账号/户名的handler
    private EbsBaseHandler queryAccInfohandler = new EbsBaseHandler(reqQueryInfo) {

        // Reads the NHZD07 result to validate the entered account, then the NHZD02 result to
        // choose and start the next screen.
        @Override
        protected void handleRightJson(JSONObject resultJson) throws JSONException {
            String resultHeader = resultJson.toString();

            // Searches the whole serialized reply, so an "errCode" key at any depth sends it to
            // the default error handling.
            if (resultHeader.contains("errCode")) {
                this.handleDefaultErr(resultJson);
            } else {
                String resStatus = resultJson.getJSONObject("header").getString("status");

                // Only status "01" is processed; any other status ends the handler with no dialog
                // and no navigation.
                if (resStatus != null && "01".equals(resStatus)) {
                    JSONArray response = resultJson.getJSONArray("response");
                    JSONObject record = CommonUtils.findTransactionJson("NHZD07", "id1", response);
                    Resources resources = GetMoneyAcount.this.getResources();

                    // When no NHZD07 record is found, validation is skipped and the NHZD02 part
                    // still decides the navigation.
                    if (record != null) {
                        JSONObject jsonResult = record.getJSONObject("result");
                        String retCode = jsonResult.getString("retValue");
                        if (retCode != null) {
                            // The "2" and "0" codes each show a warning and return before NHZD02
                            // is read, so no screen opens. A code other than "0", "1" or "2" falls
                            // through without updating queryResult.
                            if ("2".equals(retCode)) { // 根据回执的code，进入不同的界面，付款账户状态异常

                                RequestHelper.showMessageDialog("", resources.getString(R.string.bttransfer_unport_warn));
                                return;

                            } else if ("0".equals(retCode)) {

                                RequestHelper.showMessageDialog("", getResources().getString(R.string.bttransfer_ivalid_payee_warn));
                                return;

                            } else if ("1".equals(retCode)) {
                                queryResult = jsonResult.getString("inAccType"); // 查询账号/户名的返回 结果
                            }
                        }
                    }

                    // The period data for the chosen saving type, matched by the "id2" sent in
                    // submitRequest.
                    JSONObject rec = CommonUtils.findTransactionJson("NHZD02", "id2", response);

                    if (rec != null) {
                        JSONObject result = rec.getJSONObject("result");
                        retValue = result.getString("retValue");
                        if (retValue != null) {
                            // For "0" the period names and their full objects are collected in the
                            // same order; each match replaces the earlier lists.
                            if ("0".equals(retValue)) {

                                timeStrings = new ArrayList<String>();
                                timeInfoList = new ArrayList<Object>();

                                JSONArray periodList = result.getJSONArray("periodList");
                                for (int j = 0; j < periodList.length(); j++) {
                                    JSONObject periodInfo = (JSONObject) periodList.get(j);
                                    String periodName = periodInfo.getString("periodName");
                                    timeStrings.add(periodName);
                                    timeInfoList.add(periodInfo);
                                }

                                ((CcbApplication) GetMoneyAcount.this.getApplication()).setPeriodInfoList(timeInfoList);
                            }

                            if (!savingDescView.getText().toString().equals("") || savingDescView.getText().toString() != null) {
                                Intent intent = null;
                                // Extras shared by every target screen; each branch below adds the
                                // account and saving details.
                                Bundle bundle = new Bundle();
                                bundle.putString("accBranchCode", accBranchCode);
                                bundle.putString("tagZb", fixFlag);
                                bundle.putString("curDesc", curDesc);
                                bundle.putString("hintMsg", hintMsg);

                                // Set by savingHandler from "mobileNo"; it stays null if that
                                // reply has not arrived or failed.
                                bundle.putString("phone", phoneNo);

                                // Inside this branch the target depends on the displayed saving
                                // description matching one of two string resources; if it matches
                                // neither, intent stays null and nothing starts.
                                if ("0".equals(retValue)) { // 大于一年

                                    if (resources.getString(R.string.bttransfer_renling).equals(savingDescView.getText().toString())) {
                                        intent = new Intent(mContext, TransferHzdLumpActivity.class);
                                        if (timeStrings != null) {
                                            // The cast holds because timeStrings is always created
                                            // as an ArrayList in the "0" case above.
                                            bundle.putStringArrayList("cunqiNames", (ArrayList<String>) timeStrings);
                                        }

                                        bundle.putString("kaihuBiaoShi", openAccFlag);
                                        bundle.putString("savingCode", savingCode);
                                        bundle.putString("curFlag", savingCurFlag); // 币种
                                        bundle.putString("accType", accountType);
                                        bundle.putString("accBBranchCode", accBBranchCode);
                                        bundle.putString("accName", subAccNo);
                                        bundle.putString("accNo", targetAccount); // 交易账户/卡号
                                        // The same space stripping as in submitRequest, so the
                                        // next screen gets the digits exactly as they were
                                        // queried.
                                        bundle.putString("inAccNo", accountInput.getText().toString().trim().replaceAll(" ", "")); // 付款卡号
                                        bundle.putString("inAccName", payeeNameInput.getText().toString().trim()); // 付款人账户名称
                                        bundle.putString("inAccType", queryResult);
                                        bundle.putString("accCurryType", accCurryType); // 币种
                                        bundle.putString("chuzhong", savingDesc);
                                        bundle.putString("subAccCash", subAccCash); // 存取标志
                                        bundle.putString("subAccCode", subAccCode); // 分户账序号
                                        bundle.putString("subAccFlag", subAccFlag); // 分户账定活

                                    } else if (resources.getString(R.string.bttransfer_farbianli).equals(savingDescView.getText().toString())) {
                                        // 进入分步历年代理存界面
                                        intent = new Intent(mContext, TransferHzdInstallmentActivity.class);
                                        // Carries the same keys as the first branch except
                                        // "cunqiNames", so this screen gets no period names.
                                        bundle.putString("savingCode", savingCode); // 储种标示符
                                        bundle.putString("curFlag", savingCurFlag); // 币种
                                        bundle.putString("accNo", targetAccount); // 交易账户/卡号
                                        bundle.putString("inAccNo", accountInput.getText().toString().trim().replaceAll(" ", "")); // 付款卡号
                                        bundle.putString("inAccName", payeeNameInput.getText().toString().trim()); // 付款人账户名称
                                        bundle.putString("inAccType", queryResult);
                                        bundle.putString("subAccFlag", subAccFlag); // 分户账定活标志
                                        bundle.putString("accType", accountType); // 账户类型
                                        bundle.putString("accBBranchCode", accBBranchCode); // 开户网点号
                                        bundle.putString("accNo", targetAccount); // 交易账户/卡号
                                        bundle.putString("accName", subAccNo); // 分户账序号
                                        bundle.putString("kaihuBiaoShi", openAccFlag); // 开立账户标志
                                        bundle.putString("chuzhong", savingDesc);
                                        bundle.putString("accCurryType", accCurryType); // 币种
                                        bundle.putString("subAccCash", subAccCash); // 存取标志
                                        bundle.putString("subAccCode", subAccCode); // 分户账序号

                                    }
                                } else if ("1".equals(retValue)) { // 一年或一年以内
                                    // For "1" the screen is chosen without checking the saving
                                    // description, and no period names are passed.
                                    intent = new Intent(mContext, TransferHzdWillLiveActivity.class);
                                    bundle.putString("savingCode", savingCode); // 储种标示符
                                    bundle.putString("curFlag", savingCurFlag); // 币种
                                    bundle.putString("accNo", targetAccount); // 交易账户/卡号
                                    bundle.putString("accBBranchCode", accBBranchCode); // 开户网点号
                                    bundle.putString("accType", accountType); // 账户类型
                                    bundle.putString("accName", subAccNo); // 分户账序号
                                    bundle.putString("kaihuBiaoShi", openAccFlag); // 开立账户标志
                                    bundle.putString("chuzhong", savingDesc);
                                    bundle.putString("inAccNo", accountInput.getText().toString().trim().replaceAll(" ", "")); // 付款卡号
                                    bundle.putString("inAccName", payeeNameInput.getText().toString().trim()); // 付款人账户名称
                                    bundle.putString("inAccType", queryResult);
                                    bundle.putString("accCurryType", accCurryType); // 币种
                                    bundle.putString("subAccCash", subAccCash); // 存取标志
                                    bundle.putString("subAccCode", subAccCode); // 分户账序号
                                    bundle.putString("subAccFlag", subAccFlag); // 分户账定活

                                } else if ("2".equals(retValue)) {

                                    // For "2" only two saving descriptions lead to a screen; any
                                    // other description leaves intent null.
                                    if (resources.getString(R.string.bttransfer_other_day).equals(savingDescView.getText().toString())
                                            || resources.getString(R.string.bttransfer_notice_sday3)
                                            .equals(savingDescView.getText().toString())) {
                                        intent = new Intent(mContext, TransferHzdNoticeSevenDayActivity.class);
                                        bundle.putString("savingCode", savingCode); // 储种标示符
                                        bundle.putString("curFlag", savingCurFlag); // 币种
                                        bundle.putString("accNo", targetAccount); // 交易账户/卡号
                                        bundle.putString("accBBranchCode", accBBranchCode); // 开户网点号
                                        bundle.putString("accType", accountType); // 账户类型
                                        bundle.putString("accName", subAccNo); // 分户账序号
                                        bundle.putString("kaihuBiaoShi", openAccFlag); // 开立账户标志
                                        bundle.putString("chuzhong", savingDesc);
                                        bundle.putString("inAccNo", accountInput.getText().toString().trim().replaceAll(" ", "")); // 付款卡号
                                        bundle.putString("inAccName", payeeNameInput.getText().toString().trim()); // 付款人账户名称
                                        bundle.putString("inAccType", queryResult);
                                        bundle.putString("accCurryType", accCurryType); // 币种
                                        bundle.putString("subAccCash", subAccCash); // 存取标志
                                        bundle.putString("subAccCode", subAccCode); // 分户账序号
                                        bundle.putString("subAccFlag", subAccFlag); // 分户账定活

                                    }
                                }

                                // 储种与周期类型不匹配时没有可进入的界面
                                if (intent != null) {
                                    // The bundle is attached only here, after a branch has chosen
                                    // a target.
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    // 查询储种信息Handler
    private RequestInfo reqSaving = new RequestInfo();

    /**
     * Requests the saving types for the launch currency. The fix flag is the literal "0", not the
     * fixFlag extra.
     */
    @Override
    public void onStartConn() {
        reqSaving.parserClass = CommonOperation.class.getName();
        reqSaving.handler = savingHandler;

        Map<String, String> req = new HashMap<String, String>();

        req.put("txCode", "NHZD01");
        req.put("curFlag", curFlag);
        req.put("fixFlag", "0");

        req.put("id", "idHZD01");

        reqSaving.body = req;
        RequestQueue.getInstance().submit(reqSaving);
    }

    /**
     * Built with reqSaving, which is declared above it for the same initializer-order reason as
     * reqQueryInfo.
     */
    private EbsBaseHandler savingHandler = new EbsBaseHandler(reqSaving) {

        @Override
        protected void handleRightJson(JSONObject resultJson) throws JSONException {
            boolean result = false;
            String resultHeader = resultJson.toString();

            if (resultHeader.contains("errCode")) {
                this.handleDefaultErr(resultJson);
            } else {
                JSONArray response = resultJson.getJSONArray("response");
                // Only the first response entry is read; an empty response array makes get(0)
                // throw JSONException.
                JSONObject resObject = (JSONObject) response.get(0);
                JSONObject jsonResult = resObject.getJSONObject("result");
                // Saved for the "phone" extra that queryAccInfohandler passes to whichever screen
                // opens next.
                phoneNo = jsonResult.getString("mobileNo");

                JSONArray savingList = jsonResult.getJSONArray("savingList");
                List<String> names = new ArrayList<String>();
                List<Object> infos = new ArrayList<Object>();

                for (int i = 0; i < savingList.length(); i++) {
                    JSONObject savingInfo = (JSONObject) savingList.get(i);
                    String name = savingInfo.getString("savingDesc");
                    names.add(name);
                    infos.add(savingInfo);
                }

                // An empty savingList leaves pickerState at -1 and the selector without data, so
                // no saving type can be chosen.
                if (infos.size() > 0) {
                    pickerState = 1;
                    transferSelector.setData(names, infos);
                }

                result = true;
            }
            // result is true only on the path without "errCode", so the error path passes false.
            this.doAfter200(result);
        }
    };

    /**
     * 在输入账号控件和输入户名控件之间 定义监听器 用于比较输入的内容 只有两个输入框都输入之后才使得按钮可以点击
     */
    private void initViews() {
        // Sets up the secure keyboard and card formatting on the account field, the submit check,
        // the payee-source popup and the button-enable bindings.
        accountInput = (EditText) findViewById(R.id.bttransfer_editAccount);
        payeeNameInput = (EditText) findViewById(R.id.bttransfer_editName);

        TextAlignHelper.applyToActivity(this);

        // 设置虚拟键盘的布局与账号输入框
        View fakerInputLayout = findViewById(R.id.bttransfer_inputvirtual_layout);
        // The virtual keyboard layout and the secure keyboard are tied to the account field only;
        // the name field uses the normal input method.
        ViewUtil.setupFocus(fakerInputLayout, accountInput);
        SecureKeyboard.attach(accountInput, null, null, "");

        // Groups digits with spaces as they are typed, which is why every use of the account text
        // strips spaces again.
        new CardNumberFormatter().addFormatter(accountInput);
        final Button commitBtn = (Button) findViewById(R.id.bttransfer_submit);

        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Guards against submitting before a saving type is picked, because submitRequest
                // needs savingCode and openAccFlag.
                if (savingDescView.getText().toString().equals("")) {
                    RequestHelper.showMessageDialog("", getResources().getString(R.string.bttransfer_chuzhong_warn));
                } else {
                    submitRequest();
                }
            }
        });

        final Button payeeSource = (Button) findViewById(R.id.bttransfer_select);
        payeeSourceDialog = new ButtonPopup();
        // Both popup buttons open the same payee list with tranType "3" and the customer number;
        // they differ only in title and in "flag".
        payeeSourceDialog.setPositiveButton(getResources().getString(R.string.bttransfer_on_sign_payee), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payeeSourceDialog.dismiss();

                Intent toAllPayeeAct = new Intent(mContext, PayeeListActV2.class);
                // 根据点击的button的tag设置列表的标题
                toAllPayeeAct.putExtra("title", getResources().getString(R.string.bttransfer_on_sign_payee));
                toAllPayeeAct.putExtra("tranType", "3");                // 点对账: 1||全渠道:2||签约:3||登记:4||手机:5||
                toAllPayeeAct.putExtra("flag", "0");                    // 已登记的传0, 未登记的传1
                toAllPayeeAct.putExtra("outAcc", customerNo);    // 客户号
                startActivity(toAllPayeeAct);
            }
        });
        payeeSourceDialog.setNeutralButton(getResources().getString(R.string.bttransfer_no_sign_payee), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payeeSourceDialog.dismiss();

                Intent toAllPayeeAct = new Intent(mContext, PayeeListActV2.class);
                // 根据点击的button的tag设置列表的标题
                toAllPayeeAct.putExtra("title", getResources().getString(R.string.bttransfer_no_sign_payee));
                toAllPayeeAct.putExtra("tranType", "3");                // 点对账: 1||全渠道:2||签约:3||登记:4||手机:5||
                toAllPayeeAct.putExtra("flag", "1");                    // 已登记的传0, 未登记的传1
                toAllPayeeAct.putExtra("outAcc", customerNo);    // 客户号
                startActivity(toAllPayeeAct);
            }
        });
        payeeSource.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The system keyboard is hidden first so the popup is not covered.
                payeeSourceDialog.show(mContext, payeeSource);
            }

        });

        // 账号、户名与储种都有内容时才启用提交按钮
        ButtonValidationBinder binder = new ButtonValidationBinder();
        // Starts disabled; the binder then watches the two inputs and the saving description.
        binder.setButtonEnabled(commitBtn, false);
        binder.bindEditText(accountInput, commitBtn);
        binder.bindEditText(payeeNameInput, commitBtn);
        binder.bindTextView(savingDescView, commitBtn);
    }

    /**
     * Handles data returned from the payee list: it fills both inputs from the "json" extra and
     * closes the secure keyboard.
     */
    @Override
    public void onResult(Object obj) {
        Logger.info("onResult");

        // 添加 签约账户 ||登记账户,返回的obj不为null，判断此时obj中存在的json数据
        if (obj != null) {
            // Any non-null result is assumed to be an Intent; another type would throw
            // ClassCastException.
            Intent intent = (Intent) obj;
            final String json = intent.getStringExtra("json");
            if (json != null) {
                Logger.debug("TransferFastInput::onResult" + json);

                try {
                    JSONObject response = new JSONObject(json);

                    // If "inAccNo" is missing, payeeName is already set but the exception skips
                    // every setText, so neither input changes.
                    payeeName = response.getString("inAccName"); // 收款人姓名

                    payeeAccount = response.getString("inAccNo"); // 收款人账号

                    payeeNameInput.setText(payeeName); // 应用 收款人姓名

                    // 在账号的每四位数字后插入空格
                    String account = payeeAccount;
                    // Adds a space after each run of four digits unless that run ends the string:
                    // "12345678" becomes "1234 5678" and "1234567890" becomes "1234 5678 90".
                    // Non-digit characters interrupt the grouping.
                    String fmtPayee = account.replaceAll("\\d{4}(?!$)", "$0 ");

                    accountInput.setText(fmtPayee); // 应用 收款人账号

                    // Closes the secure keyboard, which setting the account text would otherwise
                    // leave open.
                    SecureKeyboard.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.debug(e.toString());
                }

            }
        }
    }

    /**
     * Called before the saving picker or the payee popup opens; it does nothing when the input
     * method reports it is not active.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(payeeNameInput.getWindowToken(), 0);
        }
    }

}
