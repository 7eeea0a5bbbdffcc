/*
 * Collects a pension withdrawal application. Plan and enterprise values come from the launching
 * intent, and reason, pay mode and cycle start from built-in option lists. The payout account list
 * and the ID types arrive in one batched request handled by listCallback. Tapping a label or its
 * value sets currentKey and currentView and opens the shared picker, whose listener writes the
 * choice back into the matching PayOption field. The submit button checks the selections, amount
 * and date before submitPayment sends the application; on a successful reply submitCallback packs
 * the selections and server amounts into submitData and opens the confirmation screen.
 */
package com.symetor.annuity.apply.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.edittxt.CcbEditText;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.listener.ConfigStore;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.foreign.twowaytrade.DecimalInputWatcher;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.android.mif.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PensionPayApplyMain_v1_Activity extends CcbBaseAct implements View.OnClickListener {
    /**
     * Plan and enterprise values read from the launch extras; they stay empty when there are no
     * extras, and Bundle.getString gives null for any key that is absent.
     */
    private String  planId = "",planName= "", entpCode= "", entpName= "";
    /**
     * Option lists by picker key. The account entry stays null until the server returns a
     * non-empty account list, and onClick treats that null as the signal to request the list
     * again.
     */
    private Map<String, OptionList> optionMap;
    // 滚轮选择器
    private TransferSelector picker;
    // 显示的信息
    private TextView nameText, reasonText, typeText, rateText, accountText, dateText, phoneText, cardTypeText, cardIdText, planNameText;
    // 可选的选项
    private PayOption rateOption, accountOption, typeOption, reasonOption;
    private Button submitButton;
    // 填写的数值
    private String payDate;
    private CcbEditText amountEdit;

    // 需要发送的数值
    private String cardType, cardId;
    /**
     * Customer, contact and card data gathered before submission; submitCallback adds plan,
     * amounts and selections to it and passes the whole map to the confirmation screen.
     */
    private HashMap<String, Object> submitData;

    // 选择器所需数据
    private List<String> keys;
    /**
     * keys and values are the label and item lists last handed to the picker.
     */
    private List<Object> values;
    // 当前的请求内容
    private String currentKey;
    /**
     * currentKey and currentView are set by onClick just before the picker opens; the picker
     * listener reads them to decide which selection and which view the chosen entry updates.
     */
    private TextView currentView;

    /**
     * Kept in a field so the old watcher can be removed when a pay mode change alters the number
     * of allowed decimals.
     */
    private DecimalInputWatcher amountWatcher;

    private EbsBaseHandler listCallback;
    private EbsBaseHandler submitCallback;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_payapply_main_v1);
        super.useDefaultTitle(getResources().getString(R.string.a_payapply_query), false, true);
        //获取到企业名称和代码
        intent = getIntent();
        // Without extras, the plan and enterprise fields keep their empty defaults.
        Bundle a = intent.getExtras();
        if (a != null) {
            planId = a.getString("mBsPl_ID");
            planName = a.getString("mAnuty_EpA_Pln_Nm");
            entpCode = a.getString("mEntp_ECD");
            entpName = a.getString("mEntp_ECD_NAME");
        }
        // The option lists must exist before initViews, which preselects the first entry of each
        // built-in list.
        optionMap = new HashMap<String, OptionList>();
        optionMap.put("pay_rate", PayOptions.getCycleOptions());
        optionMap.put("pay_type", PayOptions.getPayModeOptions());
        optionMap.put("pay_reason", PayOptions.getReasonOptions());
        optionMap.put("pay_shouyiacc", null);
        submitData = new HashMap<String, Object>();
        // initViews must run first, because initCallbacks writes into the text views that
        // initViews finds.
        initViews();
        initCallbacks();
    }

    private void initViews() {
        // 申请提交
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order and stop at the first failure, so each tap shows
                // only one message; accountOption stays null until the account list has loaded.
                if (reasonOption == null) {
                    RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.a_payapply_textview35));
                } else if (accountOption == null) {
                    RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.a_payapply_textview23));
                } else if (rateOption == null) {
                    RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.a_payapply_textview34));
                } else if (typeOption == null) {
                    RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.a_payapply_textview36));
                } else if (TextUtils.isEmpty(amountEdit.getText().toString())) {
                    // The messages for a missing or invalid amount depend on the pay mode: code
                    // "0" gets one pair of texts and any other code gets the other pair.
                    if (typeOption.getCode().equals("0")) {
                        RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.a_payapply_tip5));
                    } else {
                        RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.a_payapply_tip3));
                    }
                } else {
                    // Text that does not parse, such as ".", keeps the -1 sentinel, so the same
                    // amount <= 0 check rejects it along with zero or negative input.
                    double amount = -1;
                    try {
                        amount = Double.parseDouble(amountEdit.getText().toString());
                    } catch (Exception e) {
                        Logger.error(e.toString());
                    }
                    if (amount <= 0) {
                        if (typeOption.getCode().equals("0")) {
                            RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.a_payapply_tip4));
                        } else {
                            RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.a_payapply_tip2));
                        }
                    } else if (payDate == null || "".equals(payDate)) {
                        RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.a_payapply_hint));
                    } else {
                        submitPayment();
                    }
                }
            }
        });

        phoneText = (TextView) findViewById(R.id.yanglao_plan_name_text);
        cardTypeText = (TextView) findViewById(R.id.tv_yanglao_idtype);
        nameText = (TextView) findViewById(R.id.tv_yanglao_baoxianname);
        planNameText = (TextView) findViewById(R.id.tv_yanglao_planname);
        cardIdText = (TextView) findViewById(R.id.tv_yanglao_idcard);
        reasonText = (TextView) findViewById(R.id.tv_payapply_reason);
        typeText = (TextView) findViewById(R.id.tv_payapply_plan);
        rateText = (TextView) findViewById(R.id.tv_payapply_rate);
        dateText = (TextView) findViewById(R.id.tv_payapply_date);
        accountText = (TextView) findViewById(R.id.tv_payapply_account);
        amountEdit = (CcbEditText) findViewById(R.id.et_payapply_amount);
        // The field starts with two decimals; the picker listener replaces this watcher whenever
        // the pay mode changes.
        amountWatcher = new DecimalInputWatcher(amountEdit, 2);
        amountEdit.addTextChangedListener(amountWatcher);


        // Reason, cycle and mode each start at the first entry of their list, so only the account
        // can still be unset when the form first opens.
        reasonOption = (PayOption) optionMap.get("pay_reason").getItems().get(0);
        reasonText.setText(reasonOption.getLabel());
        rateOption = (PayOption) optionMap.get("pay_rate").getItems().get(0);
        rateText.setText(rateOption.getLabel());
        typeOption = (PayOption) optionMap.get("pay_type").getItems().get(0);
        typeText.setText(typeOption.getLabel());
        reasonText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        rateText.setOnClickListener(this);
        accountText.setOnClickListener(this);
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 routes the calendar's answer to onActivityResult; the current
                // date goes out under the key selectDate.
                Intent intent = new Intent(mContext, PensionPayApplyCalendarSelectActivity.class);
                intent.putExtra("selectDate", payDate);
                startActivityForResult(intent, 1);
            }
        });
        //label的点击事件
        TextView textViewReason = (TextView) findViewById(R.id.textview6);
        TextView textViewplan = (TextView) findViewById(R.id.textview5);
        TextView textViewrate = (TextView) findViewById(R.id.textView1);
        TextView textViewdate = (TextView) findViewById(R.id.textview7);
        TextView textViewaccount = (TextView) findViewById(R.id.textview41);
        final TextView unittxt = (TextView) findViewById(R.id.tv_payapply_unit21);
        // Each label shares the click handler of its value view, so tapping either one opens the
        // same picker.
        textViewReason.setOnClickListener(this);
        textViewplan.setOnClickListener(this);
        textViewrate.setOnClickListener(this);
        textViewaccount.setOnClickListener(this);

        // Tapping the unit text moves focus to the amount field.
        unittxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppHelper.enableFocus(amountEdit);

            }
        });
        //点击日历弹出日历
        textViewdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PensionPayApplyMain_v1_Activity.this, PensionPayApplyCalendarSelectActivity.class);
                intent.putExtra("selectDate", payDate);
                startActivityForResult(intent, 1);
            }
        });
        // 安全键盘绑定
        SecureKeyboard.attach(amountEdit, null, new InputControl(15, false, false, false, true, false, CharLayer.DIG));

        TextAlignHelper.apply(this, true);

        // 选择
        picker = new TransferSelector(false);
        // The listener first shows the chosen label in currentView, then stores the chosen
        // PayOption in the field that matches currentKey.
        picker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String key, Object value) {
                if (null != key && null != value) {
                    currentView.setText(key);
                    AppHelper.applySmallTextStyle(currentView);
                    if ("pay_rate".equals(currentKey)) {
                        rateOption = (PayOption) value;
                    } else if ("pay_reason".equals(currentKey)) {
                        reasonOption = (PayOption) value;
                    } else if ("pay_type".equals(currentKey)) {
                        typeOption = (PayOption) value;
                        // Code "0" takes an amount with up to two decimals and the bank unit text,
                        // while any other code takes a whole number with the other unit. The
                        // amount is cleared because it was entered under the other rule, and the
                        // watcher is replaced rather than added so that only one rule applies.
                        if (typeOption.getCode().equals("0")) {
                            amountEdit.setText("");
                            amountEdit.setHint(R.string.a_payapply_hint5);
                            amountEdit.removeTextChangedListener(amountWatcher);
                            amountWatcher = new DecimalInputWatcher(amountEdit, 2);
                            amountEdit.addTextChangedListener(amountWatcher);
                            unittxt.setText(R.string.a_payapply_bank);
                        } else {
                            amountEdit.setText("");
                            amountEdit.setHint(R.string.a_payapply_hint3);
                            amountEdit.removeTextChangedListener(amountWatcher);
                            amountWatcher = new DecimalInputWatcher(amountEdit, 0);
                            amountEdit.addTextChangedListener(amountWatcher);
                            unittxt.setText(R.string.a_payapply_unit3);
                        }
                        // The cycle list is rebuilt for codes "0" and "1", and the cycle choice is
                        // reset to the first entry for every mode, so a cycle picked before the
                        // mode changed is discarded.
                        if ("0".equals(typeOption.getCode())) {
                            optionMap.put("pay_rate", PayOptions.getCycleOptions());
                        } else if ("1".equals(typeOption.getCode())) {
                            optionMap.put("pay_rate", PayOptions.getCycleOptions());
                        }
                        rateOption = (PayOption) optionMap.get("pay_rate").getItems().get(0);
                        rateText.setText(rateOption.getLabel());
                    } else if ("pay_shouyiacc".equals(currentKey)) {
                        accountOption = (PayOption) value;
                        // The account text is overwritten with a masked form of the label, which
                        // is why onClick locates the account by accountOption rather than by the
                        // shown text.
                        currentView.setText(AppHelper.maskMiddleDigits(key));
                    }
                }
            }
        });

    }

    private void initCallbacks() {
        // Card type and number come from stored values; listCallback later matches them against
        // the server's ID type list.
        cardType = ConfigStore.getValueWithFlag("CARD_TYPE",true);
        cardId = ConfigStore.getValueWithFlag("CARD_ID",true);
        nameText.setText(ConfigStore.getValueWithFlag("USERNAME",true));
        // The phone is shown masked, but submitData keeps the unmasked value.
        phoneText.setText(AppHelper.maskMiddleDigits(ConfigStore.getValueWithFlag("MOBILENO",true)));
        submitData.put("cust_name", ConfigStore.getValueWithFlag("USERNAME",true));
        submitData.put("contact", ConfigStore.getValueWithFlag("MOBILENO",true));

        planNameText.setText(planName);

        // 申请交互回调
        submitCallback = new CcbBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject resultJson)
                    throws JSONException {
                if (resultJson.getBoolean("SUCCESS")) {
                    // 成功后跳转
                    Intent intent = new Intent(PensionPayApplyMain_v1_Activity.this, PensionPayApplyConfirmActivity.class);
                    // This is the field map filled in initCallbacks and listCallback, not the
                    // request map of submitPayment. The PayOption objects go in whole, which works
                    // because PayOption is Serializable and the map travels as one intent extra.
                    submitData.put("mEntp_ECD", entpCode);
                    submitData.put("mBsPl_ID", planId);
                    submitData.put("mAnuty_EpA_Pln_Nm", planName);
                    submitData.put("mEntp_ECD_NAME", entpName);
                    // Py_Amt and TaxFee_Amt are taken from the server reply, while actual_Amt
                    // keeps the text the user typed.
                    submitData.put("Py_Amt", resultJson.getString("Py_Amt"));
                    submitData.put("TaxFee_Amt", resultJson.getString("TaxFee_Amt"));
                    submitData.put("reasoncode", reasonOption);
                    submitData.put("ratecode", rateOption);
                    submitData.put("typecode", typeOption);
                    submitData.put("acccode", accountOption);
                    submitData.put("FTm_Eps_PymDt", payDate);
                    submitData.put("actual_Amt", typeOption == null ? "" : amountEdit.getText().toString());
                    intent.putExtra("cusData", submitData);
                    startActivity(intent);
                } else {
                    handleDefaultErr(resultJson);
                }
            }
        };

        listCallback = new EbsBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject resultJson)
                    throws JSONException {
                // The reply holds one entry per batched transaction, and each is found by its
                // transaction code, so the order used in requestPayOptions does not matter here.
                JSONArray transactionArr = resultJson.getJSONArray("response");
                // 证件类型
                JSONObject card = CommonUtils.findTransactionJson("NK0007", null, transactionArr);
                JSONObject cardResult = card.getJSONObject("result");
                // Status "01" is the only status treated as success, for both this transaction and
                // the account transaction.
                if ("01".equals(card.getString("status"))) {
                    Logger.info(card.toString());
                    JSONArray idTypeArray = cardResult.getJSONArray("idTypeList");
                    for (int i = 0; i < idTypeArray.length(); i++) {
                        String celeCode = idTypeArray.getJSONObject(i).getString("idType");
                        String celeName = idTypeArray.getJSONObject(i).getString("idTypeDesc");
                        // Only the first ID type whose code equals the stored card type is used.
                        // With no match, or no stored values, the card views stay unchanged and no
                        // card fields are added. The description, not the code, is stored as
                        // card_type.
                        if (cardId != null && cardType != null && cardType.equals(celeCode)) {
                            cardTypeText.setText(AppHelper.maskMiddleDigits(celeName));
                            cardIdText.setText(AppHelper.maskMiddleDigits(cardId));
                            submitData.put("card_type", celeName);
                            submitData.put("card_id", cardId);
                            break;
                        }
                    }

                    doAfter200(true);
                } else {
                    RequestHelper.showErrorDialog(cardResult);
                    doAfter200(false);
                }

                // The account part is handled whatever the ID type status was, so doAfter200 is
                // called once per transaction, which makes two calls per reply.
                JSONObject acc = CommonUtils.findTransactionJson("NP0001", null, transactionArr);
                JSONObject accResult = acc.getJSONObject("result");
                if ("01".equals(acc.getString("status"))) {
                    JSONArray accArray = accResult.getJSONArray("accList");

                    OptionList accList = new OptionList();
                    // 默认账户放在最前面
                    int len = accArray.length();
                    // An account with isDefaultAcc "1" is inserted at index 0 of both lists, which
                    // keeps names and items aligned. For example, A, then default B, then C gives
                    // B, A, C, and a later default would move ahead of B.
                    for (int i = 0; i < len; i++) {
                        JSONObject accObj = accArray.getJSONObject(i);
                        String name = accObj.getString("accAlias");
                        if ("1".equals(accObj.getString("isDefaultAcc"))) {
                            accList.getNames().add(0, name);
                            accList.getItems().add(0, new PayOption(accObj.getString("accNo"), name));
                        } else {
                            accList.getNames().add(name);
                            accList.getItems().add(new PayOption(accObj.getString("accNo"), name));
                        }
                    }
                    // An empty account list leaves the account unset.
                    if (!accList.getItems().isEmpty()) {
                        optionMap.put("pay_shouyiacc", accList);
                        // The first entry, which is the default account when there is one, becomes
                        // the preselected account.
                        accountOption = (PayOption) optionMap.get("pay_shouyiacc").getItems().get(0);
                        accountText.setText(accountOption.getLabel());
                    }
                    doAfter200(true);
                } else {
                    RequestHelper.showErrorDialog(accResult);
                    doAfter200(false);
                }
            }
        };

    }

    @Override
    public void onStartConn() {
        // Fetches the account list and the ID types in one batched request.
        requestPayOptions();
    }


    @Override
    public void onClick(View v) {
        // Each label and its value view map to the same key and the same target view.
        switch (v.getId()) {
            case R.id.textview6://申请原因标题
            case R.id.tv_payapply_reason:
                currentKey = "pay_reason";
                currentView = reasonText;
                break;
            case R.id.textview5:
            case R.id.tv_payapply_plan:
                currentKey = "pay_type";
                currentView = typeText;
                break;
            case R.id.textView1://选择领取方式
            case R.id.tv_payapply_rate:
                currentKey = "pay_rate";
                currentView = rateText;
                break;
            case R.id.textview41://收益账户
            case R.id.tv_payapply_account: {
                currentKey = "pay_shouyiacc";
                currentView = accountText;
                // The account list is not there yet because it has not loaded or came back empty;
                // the request is sent again and no picker opens on this tap.
                if (optionMap.get(currentKey) == null) {
                    requestPayOptions();
                    return;
                }
                // 账户选择器按当前账户名称定位
                OptionList accountList = optionMap.get(currentKey);
                keys = accountList.getNames();
                values = accountList.getItems();
                picker.setData(keys, values);
                // The picker is positioned by the selected account's label because the shown text
                // is masked after a pick. accountOption is set whenever this list exists, since
                // listCallback assigns both together. A label that is not found falls back to the
                // first entry.
                int accountPosition = keys.indexOf(accountOption.getLabel());
                picker.setPosition(accountPosition <= -1 ? 0 : accountPosition);
                picker.show(mContext, currentView);
                return;
            }
            default:
                break;
        }
        // 根据控件不同显示不同的选择器
        OptionList optionList = optionMap.get(currentKey);
        keys = optionList.getNames();
        values = optionList.getItems();
        picker.setData(keys, values);
        // The picker opens on the entry whose label equals the shown text, or on the first entry
        // when indexOf returns -1.
        int position = keys.indexOf(currentView.getText());
        picker.setPosition(position > -1 ? position : 0);
        picker.show(mContext, currentView);
    }

    // 绑定日期显示结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the calendar, sets the date; a cancelled calendar leaves the
        // previous date in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The value is stored as returned; submitPayment removes its slashes before
                    // sending.
                    payDate = data.getStringExtra("selectedDate");
                    dateText.setText(payDate);
                    AppHelper.applySmallTextStyle(dateText);
                    break;
                default:
                    break;
            }
        }
    }

    private void submitPayment() {

        // The request is built inside the listener's doTransfer, so it reads the selections and
        // amount as they are when doTransfer runs.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                // This local map shadows the submitData field: it carries only the request fields,
                // while the field keeps the data meant for the confirmation screen.
                HashMap<String, Object> submitData = new HashMap<String, Object>();
                submitData.put("TXCODE", "SJYL15");
                submitData.put("BsPl_ID", planId);
                submitData.put("Anuty_EpA_Pln_Nm", planName);
                submitData.put("Entp_ECD", entpCode);
                submitData.put("Acc_Cst_No", CcbApplication.jsonResults().getAccCstNo());
                // Both date fields send payDate with every slash removed, so the server receives
                // the date without separators.
                submitData.put("Aply_Dt", payDate.replace("/", ""));
                submitData.put("Py_RsCd", reasonOption.getCode());
                submitData.put("EpA_PyMd_Cd", typeOption == null ? "" : typeOption.getCode());
                // The amount goes out as the raw text in the field, already limited by the decimal
                // watcher for the chosen pay mode.
                submitData.put("Py_Amt", amountEdit.getText().toString());
                submitData.put("Py_Frq_Cd", rateOption.getCode());
                submitData.put("FTm_Eps_PymDt", payDate.replace("/", ""));
                submitData.put("Benf_AccNo", accountOption == null ? "" : accountOption.getCode());
                //调用发送请求的方式和接口
                AnnuitySmsHelper.sendRequest(PensionPayApplyMain_v1_Activity.this, submitCallback, submitData, true, AnnuityUrls.url);
            }
        });

    }


    private void requestPayOptions() {
        // Batches the account list (NP0001 with type "1") and the ID types (NK0007) into one
        // request, whose reply listCallback splits by transaction code.
        List<Object> jsonArray = new ArrayList<Object>();
        // 账户列表
        HashMap<String, String> arg8 = new HashMap<String, String>();
        arg8.put("txCode", "NP0001");
        arg8.put("type", "1");
        jsonArray.add(arg8);
        HashMap<String, String> arg10 = new HashMap<String, String>();
        arg10.put("txCode", "NK0007");
        // 证件类型
        jsonArray.add(arg10);
        RequestHelper.sendRequest(this, listCallback, jsonArray);
    }


}
