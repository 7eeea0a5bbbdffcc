/*
 * Runs a credit card repayment screen that holds two forms. One form repays the account chosen in
 * the credit picker from the account chosen in the payment picker. The other form repays a card
 * number that is typed or taken from a payee list, paid from the account chosen in a third picker.
 * onStartConn starts the chain: its account reply fills the credit picker, then sends a
 * repayment-detail query and a batched query whose replies fill the payment picker and the amount
 * texts. The picker callbacks and reply handlers write shared account fields, which the two
 * confirm buttons later read when they build the parcel for either the activation screen or the
 * confirmation screen.
 */
package com.symetor.creditcar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.biz.transfer.fast.PayeeListActV2;
import com.symetor.biz.transfer.hzh.TransferHzhFirstActive;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.ui.input.EditTextRegistry;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.thousand.ad.ImageLoader;
import com.symetor.thousand.ad.ThousandAdManager;
import com.symetor.utils.AppHelper;
import com.symetor.utils.ConfigManager;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each network reply is handled by an EbsBaseHandler bound to its own RequestInfo. UI state is
 * kept in the fields below between replies and clicks.
 */
public class CreditCardRMBRepaymentActivity extends CcbBaseAct implements View.OnClickListener {
    /**
     * Set from the third picker's accCpwFlag: "1" gives false, any other value gives true. When
     * false, the manual card confirm goes through TransferHzhFirstActive instead of going straight
     * to the confirmation screen.
     */
    private boolean repayNeedsActive;
    /**
     * debitAccountNo, payeeName and inBranchId come from the credit picker's item. payAccountNo,
     * payAccType, payBranchId and signStatus come from the payment picker's item. creditAccountNo,
     * outAccType and outBranchId come from the third picker's item. The confirm buttons read these
     * fields as they stand at click time.
     */
    private String debitAccountNo, payAccountNo, creditAccountNo, payAccType, inBranchId, payBranchId, signStatus,
            outAccType, outBranchId, payeeName;
    /**
     * The empty layouts and list layouts are switched between VISIBLE and GONE by the reply
     * handlers and the left tab click. No method sets all four to the same state.
     */
    private RelativeLayout emptyCreditLayout, emptyPaymentLayout;
    private LinearLayout creditListLayout, paymentListLayout;
    private EditText amountInput, repayAmountInput, cardAmountInput, payeeNameInput;
    private Button leftTabButton, rightTabButton;
    /**
     * creditAccountPicker drives the quick repay receiver, paymentAccountPicker drives its payer,
     * and payAccountPicker drives the payer of the manual card form.
     */
    private TransferSelector creditAccountPicker, paymentAccountPicker, payAccountPicker;
    private TextView creditAccountText, paymentAccountText, payAccountText, needPayText, leastPayText,
            emptyCreditText, emptyPaymentText;
    /**
     * Cached copies of the shown aliases and amounts, so a left tab click can write the texts
     * back. Each one stays null until its first successful reply or selection.
     */
    private String creditAccountAlias, paymentAccountAlias, needPay, leastPay;
    /**
     * Same rule as repayNeedsActive, but taken from the payment picker. It is only read by the
     * quick repay button when signStatus is "C".
     */
    private boolean needPayActive;
    /**
     * Set true only when the credit account reply contains accList. The left tab click checks it
     * first to decide which empty view to show.
     */
    private boolean creditListLoaded = false;
    /**
     * Set only in handlePaymentAccounts, which runs only after a credit reply with accList. If the
     * credit list never loads, this flag stays false.
     */
    private boolean paymentListLoaded = false;
    /**
     * Holds the inAccNo from the last payee result handled by onResult. The manual confirm
     * compares the typed card number against it to set inputflag. It starts as "", so any
     * non-empty typed number counts as changed until a payee is picked.
     */
    private String previousAmount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base setup runs before anything else here, because later steps use mContext and base
        // title helpers.
        super.onCreate(savedInstanceState);
        CcbApplication.jsonResults().register("", this);
        setContentView(R.layout.activity_credit_card_rmb_repayment);
        // mContext is the base field used by the pickers, the intents and the ad manager. It must
        // be set before any click or reply uses it.
        mContext = this;
        super.useDefaultTitle("", false, true);
        // initViews must run before switchTab, because switchTab dereferences the tab buttons that
        // initViews assigns.
        initViews();
        switchTab("left");
    }

    @Override
    protected void onResume() {
        // Puts focus on the myinfo_et_phonenum input on every resume, not only the first.
        super.onResume();
        ((EditText) findViewById(R.id.myinfo_et_phonenum)).requestFocus();
    }

    /**
     * Finds every view, attaches secure keyboards, creates the three pickers with their selection
     * callbacks, fills the shared EditText registry, and ties the confirm buttons to their inputs.
     * No network call is made here.
     */
    private void initViews() {
        TextAlignHelper.apply(this);
        repayAmountInput = (EditText) findViewById(R.id.repayCreditFast_et_repayAmount);
        // The quick repay amount input gets the secure keyboard with null and empty arguments. The
        // two inputs attached further down use the same arguments.
        SecureKeyboard.attach(repayAmountInput, null, null, "");
        emptyCreditLayout = (RelativeLayout) findViewById(R.id.RelativeLayout04);
        emptyCreditText = (TextView) findViewById(R.id.creditEmptyTip);
        emptyPaymentLayout = (RelativeLayout) findViewById(R.id.RelativeLayout03);
        emptyPaymentText = (TextView) findViewById(R.id.paymentEmptyTip);
        creditListLayout = (LinearLayout) findViewById(R.id.LinearLayout08);
        paymentListLayout = (LinearLayout) findViewById(R.id.LinearLayout05);
        rightTabButton = (Button) findViewById(R.id.btn_mbank_right_tab);
        rightTabButton.setOnClickListener(this);
        leftTabButton = (Button) findViewById(R.id.btn_mbank_left_tab);
        leftTabButton.setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.repayCreditRMBFast_layout_payAccount)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.layout_creditAccount)).setOnClickListener(this);
        creditAccountText = (TextView) findViewById(R.id.repayCreditRMB_sp_creditAccount);
        needPayText = (TextView) findViewById(R.id.mingxieNeedPay_tv);
        creditAccountPicker = new TransferSelector(false);
        // Picking a credit account overwrites the receiver fields and calls queryRepayDetail, so
        // the amount texts follow the selection. If a key is missing, getString throws part way
        // through: fields assigned before it keep their new values, later ones stay stale, and no
        // detail query is sent.
        creditAccountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

            @Override
            public void onItemSelected(String id, Object selectedItem) {
                JSONObject selectedData = (JSONObject) selectedItem;
                try {
                    debitAccountNo = selectedData.getString("accNo").toString();
                    creditAccountText.setText(selectedData.getString("accAlias").toString());
                    creditAccountAlias = selectedData.getString("accAlias").toString();
                    payeeName = selectedData.getString("accName").toString();
                    inBranchId = selectedData.getString("accBBranchCode").toString();
                    queryRepayDetail();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        paymentAccountPicker = new TransferSelector(false);
        paymentAccountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

            @Override
            public void onItemSelected(String id, Object selectedItem) {
                JSONObject selectedData = (JSONObject) selectedItem;
                try {
                    payAccountNo = selectedData.getString("accNo").toString();
                    paymentAccountText.setText(selectedData.getString("accAlias").toString());
                    paymentAccountAlias = selectedData.getString("accAlias").toString();
                    // Example: "1" sets needPayActive false, so quick repay with signStatus "C"
                    // opens TransferHzhFirstActive. "0" sets it true and opens the confirmation
                    // screen directly.
                    String needPayResult = selectedData.getString("accCpwFlag").toString();
                    if (needPayResult != null) {
                        if ("1".equals(needPayResult)) {
                            needPayActive = false;
                        } else {
                            needPayActive = true;
                        }
                    }
                    signStatus = selectedData.getString("accSignStatus").toString();
                    payAccType = selectedData.getString("accType").toString();
                    payBranchId = selectedData.getString("accBranchCode").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The picker listener above refers to paymentAccountText, which is only assigned here.
        // That works because the callback runs later, when a selection is made, not during
        // initViews.
        paymentAccountText = (TextView) findViewById(R.id.repayCreditRMB_sp_payAccount3);
        leastPayText = (TextView) findViewById(R.id.mingxieMinimumPayment_tv);
        ((LinearLayout) findViewById(R.id.LinearLayout03)).setOnClickListener(this);
        payAccountText = (TextView) findViewById(R.id.sp_debit_account);
        payAccountPicker = new TransferSelector(false);
        // Selecting in the third picker sets the payer of the manual card form. creditAccountNo is
        // filled from this picker's accNo, not from the credit picker.
        payAccountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

            @Override
            public void onItemSelected(String id, Object selectedItem) {
                JSONObject selectedData = (JSONObject) selectedItem;
                try {
                    payAccountText.setText(selectedData.getString("accAlias").toString());
                    String needPay = selectedData.getString("accCpwFlag").toString();
                    if (needPay != null) {
                        if ("1".equals(needPay)) {
                            repayNeedsActive = false;
                        } else {
                            repayNeedsActive = true;
                        }
                    }
                    creditAccountNo = selectedData.getString("accNo").toString();
                    outAccType = selectedData.getString("accType").toString();
                    outBranchId = selectedData.getString("accBranchCode").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        ((Button) findViewById(R.id.CommonUserListBtn)).setOnClickListener(this);
        cardAmountInput = (EditText) findViewById(R.id.et_credit_card_number);
        if (EditorInfo.IME_ACTION_NEXT == cardAmountInput.getImeOptions()) {
        }
        SecureKeyboard.attach(cardAmountInput, null, null, "");
        // The registry is a shared singleton. Clearing it first drops inputs left by earlier
        // screens, and the three inputs are then added in the order they appear on the form.
        // onDestroy empties it again.
        EditTextRegistry registry = EditTextRegistry.getInstance();
        registry.clear();
        registry.add(cardAmountInput);
        payeeNameInput = (EditText) findViewById(R.id.et_card_name);
        registry.add(payeeNameInput);
        amountInput = (EditText) findViewById(R.id.et_amount);
        registry.add(amountInput);
        SecureKeyboard.attach(amountInput, null, null, "");
        Button sendRepayRequestButton = (Button) findViewById(R.id.btn_confirm_payment);
        sendRepayRequestButton.setOnClickListener(this);
        Button quickRepayButton = (Button) findViewById(R.id.btn_confirm_payment31);
        quickRepayButton.setOnClickListener(this);
        // Buttons stay disabled until their bound inputs are filled in
        ButtonValidationBinder binder = new ButtonValidationBinder();
        // The quick repay button depends only on the repay amount input. The manual confirm
        // depends on all three of its inputs.
        binder.setButtonEnabled(quickRepayButton, false);
        binder.bindEditText(repayAmountInput, quickRepayButton);
        binder.setButtonEnabled(sendRepayRequestButton, false);
        binder.bindEditText(cardAmountInput, sendRepayRequestButton);
        binder.bindEditText(payeeNameInput, sendRepayRequestButton);
        binder.bindEditText(amountInput, sendRepayRequestButton);
    }

    /**
     * Changes only the tab backgrounds and text colors, so the chosen tab shows black text on
     * tab_02. A null name or any name other than "left" or "right" changes nothing. Which layouts
     * are visible is decided by onClick and the reply handlers.
     */
    private void switchTab(String tabName) {
        if (tabName != null) {
            if ("left".equals(tabName)) {
                leftTabButton.setBackgroundResource(R.drawable.myfavor_tab_02);
                leftTabButton.setTextColor(Color.BLACK);
                rightTabButton.setBackgroundResource(R.drawable.myfavor_tab_03);
                rightTabButton.setTextColor(Color.WHITE);
            } else if ("right".equals(tabName)) {
                leftTabButton.setBackgroundResource(R.drawable.myfavor_tab_03);
                leftTabButton.setTextColor(Color.WHITE);
                rightTabButton.setBackgroundResource(R.drawable.myfavor_tab_02);
                rightTabButton.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Field initializers run in textual order, so each RequestInfo must be declared above the
     * handler built from it. Otherwise the handler would receive null.
     */
    RequestInfo creditRequest = new RequestInfo();
    private EbsBaseHandler creditCallback = new EbsBaseHandler(creditRequest) {

        @Override
        protected void handleRightJson(JSONObject jsonObject) throws JSONException {
            // Runs before the error check, so the ad request is considered on every credit reply,
            // failed ones included.
            requestAdvertisement();
            // Any occurrence of the text errCode anywhere in the serialized reply, nested values
            // included, sends it to the default error handling.
            boolean hasError = jsonObject.toString().contains("errCode");
            if (hasError) {
                handleDefaultErr(jsonObject);
            } else {
                JSONArray array = jsonObject.getJSONArray("response");
                // Only the first element of the response array is read.
                JSONObject obj = (JSONObject) array.get(0);
                JSONObject result = obj.getJSONObject("result");
                // With no accList, only the credit empty view is shown. The tip comes from the
                // CreditCardEmptyListTips parameter, read as JSON under noSignedCreditAccount. If
                // parsing fails, the raw parameter text is shown instead. If the parameter is
                // empty, that empty value is set as is.
                if (!result.has("accList")) {
                    creditListLoaded = false;
                    emptyCreditLayout.setVisibility(View.VISIBLE);
                    emptyCreditText.setVisibility(View.VISIBLE);
                    creditListLayout.setVisibility(View.GONE);
                    emptyPaymentLayout.setVisibility(View.GONE);
                    paymentListLayout.setVisibility(View.GONE);
                    String tip = CommonParam.getParamValue("CreditCardEmptyListTips");
                    if (!TextUtils.isEmpty(tip)) {
                        try {
                            JSONObject jObject = new JSONObject(tip);
                            tip = jObject.getString("noSignedCreditAccount");
                        } catch (JSONException e) {
                            Logger.error(e.toString());
                        }
                    }
                    emptyCreditText.setText(tip);
                } else {
                    // A present but empty accList still counts as loaded. In that case the picker
                    // keeps its previous data and no default selection is made.
                    creditListLoaded = true;
                    List<String> listDatas = new ArrayList<String>();
                    List list = new ArrayList();
                    JSONArray items = result.getJSONArray("accList");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = (JSONObject) items.get(i);
                        list.add(item);
                        listDatas.add(item.getString("accAlias"));
                    }
                    if (list.size() > 0) {
                        creditAccountPicker.setData(listDatas, list);
                        // The first account becomes the default selection, exactly as if the user
                        // had picked it, and its repayment detail is queried at once.
                        JSONObject selectedItem = (JSONObject) list.get(0);
                        creditAccountText.setText(selectedItem.getString("accAlias").toString());
                        debitAccountNo = selectedItem.getString("accNo").toString();
                        creditAccountAlias = selectedItem.getString("accAlias").toString();
                        payeeName = selectedItem.getString("accName").toString();
                        inBranchId = selectedItem.getString("accBBranchCode").toString();
                        queryRepayDetail();
                    }
                    // This runs even when accList is empty. debitAccountNo then keeps its earlier
                    // value, which is null on first load. Both this batch and queryRepayDetail
                    // send NR0003, so the amounts are written by whichever reply arrives last.
                    queryAdConfig();
                }
            }
            // doAfter200 receives true only when the reply had no errCode.
            doAfter200(!hasError);
        }
    };
    private RequestInfo paymentRequest = new RequestInfo();
    private EbsBaseHandler paymentCallback = new EbsBaseHandler(paymentRequest) {

        @Override
        protected void handleRightJson(JSONObject jsonObject) throws JSONException {
            boolean hasError = jsonObject.toString().contains("errCode");
            if (hasError) {
                handleDefaultErr(jsonObject);
            } else {
                JSONArray array = jsonObject.getJSONArray("response");
                JSONObject obj = (JSONObject) array.get(0);
                JSONObject result = obj.getJSONObject("result");
                if (result == null) {
                    return;
                }
                // Only the amount texts and their cached copies change. The picker and the
                // selected account stay as they are.
                showRepayAmounts(result);
            }
        }
    };
    private RequestInfo adRequest = new RequestInfo();
    private EbsBaseHandler adCallback = new EbsBaseHandler(adRequest) {

        @Override
        protected void handleRightJson(JSONObject jsonObject) throws JSONException {
            // The NR0003 part of the batch is applied only when its NP0001 part gave a non-empty
            // payment list with no error.
            if (handlePaymentAccounts(jsonObject)) {
                handleAdResponse(jsonObject);
            }
        }
    };
    private RequestInfo paymentCheckRequest = new RequestInfo();
    private EbsBaseHandler paymentCheckCallback = new EbsBaseHandler(paymentCheckRequest) {

        @Override
        protected void handleRightJson(JSONObject jsonObject) throws JSONException {
            boolean hasError = jsonObject.toString().contains("errCode");
            if (hasError) {
                handleDefaultErr(jsonObject);
            } else {
                JSONArray array = jsonObject.getJSONArray("response");
                JSONObject obj = (JSONObject) array.get(0);
                JSONObject result = obj.getJSONObject("result");
                // This reply serves the right tab. Its empty branch shows the payment empty view
                // with the noSignedPaymentAccount tip, and it hides the credit views.
                if (!result.has("accList")) {
                    emptyCreditLayout.setVisibility(View.GONE);
                    emptyCreditText.setVisibility(View.GONE);
                    emptyPaymentLayout.setVisibility(View.VISIBLE);
                    creditListLayout.setVisibility(View.GONE);
                    paymentListLayout.setVisibility(View.GONE);
                    String tip = CommonParam.getParamValue("CreditCardEmptyListTips");
                    if (!TextUtils.isEmpty(tip)) {
                        try {
                            JSONObject jObject = new JSONObject(tip);
                            tip = jObject.getString("noSignedPaymentAccount");
                        } catch (JSONException e) {
                            Logger.error(e.toString());
                        }
                    }
                    emptyPaymentText.setText(tip);
                } else {
                    // On success, only the payment list layout stays visible. The third picker
                    // gets the accounts, and its first item is applied as the default selection,
                    // setting the same fields the picker callback sets.
                    paymentListLayout.setVisibility(View.VISIBLE);
                    emptyCreditLayout.setVisibility(View.GONE);
                    emptyPaymentLayout.setVisibility(View.GONE);
                    creditListLayout.setVisibility(View.GONE);
                    emptyCreditText.setVisibility(View.GONE);
                    List<String> listDatas = new ArrayList<String>();
                    List list = new ArrayList();
                    JSONArray items = result.getJSONArray("accList");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = (JSONObject) items.get(i);
                        list.add(item);
                        listDatas.add(item.getString("accAlias"));
                    }
                    if (list.size() > 0) {
                        payAccountPicker.setData(listDatas, list);
                        JSONObject selectedItem = (JSONObject) list.get(0);
                        payAccountText.setText(selectedItem.getString("accAlias").toString());
                        String needPay = selectedItem.getString("accCpwFlag").toString();
                        if (needPay != null) {
                            if ("1".equals(needPay)) {
                                repayNeedsActive = false;
                            } else {
                                repayNeedsActive = true;
                            }
                        }
                        creditAccountNo = selectedItem.getString("accNo").toString();
                        outAccType = selectedItem.getString("accType").toString();
                        outBranchId = selectedItem.getString("accBranchCode").toString();
                    }
                }
            }
        }
    };

    /**
     * An ad request is made only when the whitelist config equals 1 and ImageLoader has no cached
     * drawable yet.
     */
    private void requestAdvertisement() {
        if (ConfigManager.getInstance().getInt("whitelist_qianrenqianmian") == 1 &&
                (ImageLoader.getLastDrawable() == null)) {
            Logger.debug("=================== credit card input page request adv requesting");
            ThousandAdManager manager = new ThousandAdManager(mContext, "creditCardRepayment");
            manager.reportUser(CcbApplication.jsonResults().getUserInfo("USERID"));
        }
    }

    /**
     * Hook called by the base activity to start loading. It sends the credit account query with
     * type "9", whose reply is handled by creditCallback.
     */
    @Override
    public void onStartConn() {
        creditRequest.parserClass = CommonOperation.class.getName();
        creditRequest.handler = creditCallback;
        HashMap params = new HashMap();
        params.put("txCode", "NP0001");
        params.put("type", "9");
        params.put("id", "idNP0001");
        creditRequest.body = params;
        RequestQueue.getInstance().submit((Object) creditRequest);

        // This user report does not check the cached drawable. With the flag at 1, the user may be
        // reported both here and in requestAdvertisement.
        if (ConfigManager.getInstance().getInt("whitelist_qianrenqianmian") == 1) {
            ThousandAdManager manager = new ThousandAdManager(mContext, "creditCardRepayment");
            manager.reportUser(CcbApplication.jsonResults().getUserInfo("USERID"));
        }
    }

    /**
     * Reuses the same paymentRequest for every call, replacing its handler and body. It queries
     * amounts for whatever debitAccountNo holds at the moment of the call.
     */
    private void queryRepayDetail() {
        paymentRequest.parserClass = CommonOperation.class.getName();
        paymentRequest.handler = paymentCallback;
        HashMap params = new HashMap();
        params.put("txCode", "NR0003");
        params.put("id", "idNR0003");
        params.put("accNo", debitAccountNo);
        params.put("curType", "01");
        paymentRequest.body = params;
        RequestQueue.getInstance().submit((Object) paymentRequest);
    }

    @Override
    protected void onDestroy() {
        // Empties the shared registry's list, undoing the adds made in initViews, before the base
        // teardown runs.
        EditTextRegistry.getInstance().getEditTexts().clear();
        super.onDestroy();
    }

    /**
     * Sends two transactions in one request: the account query with type "7" and the repayment
     * detail for debitAccountNo. adCallback receives both, and the two helpers below pick each
     * part out of the response by txCode and id.
     */
    private void queryAdConfig() {
        adRequest.handler = adCallback;
        adRequest.parserClass = CommonOperation.class.getName();
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("txCode", "NP0001");
        params.put("type", "7");
        params.put("id", "idNP0001");
        list.add(params);
        Map<String, String> params2 = new HashMap<String, String>();
        params2.put("txCode", "NR0003");
        params2.put("id", "idNR0003");
        params2.put("accNo", debitAccountNo);
        params2.put("curType", "01");
        list.add(params2);
        adRequest.body = list;
        RequestQueue.getInstance().submit((Object) adRequest);
    }

    /**
     * Finds the NR0003 entry and shows its needPay and leastPay. An errCode in that entry goes
     * through adCallback's default error handling, and the method then returns false.
     */
    private boolean handleAdResponse(JSONObject jsonObject) throws JSONException {
        boolean hasError = false;
        String noTransactionType = "idNR0003";
        Logger.info(noTransactionType);
        JSONArray response = jsonObject.getJSONArray("response");
        JSONObject jsonObjectAd = CommonUtils.findTransactionJson("NR0003", noTransactionType, response);
        hasError = jsonObjectAd.toString().contains("errCode");
        if (hasError) {
            adCallback.handleDefaultErr(jsonObject);
        } else {
            if (jsonObjectAd != null) {
                JSONObject resultAd = jsonObjectAd.getJSONObject("result");
                showRepayAmounts(resultAd);
            }
        }

        return !hasError;
    }

    /**
     * Finds the NP0001 entry in the batched reply and fills the payment picker. It returns true
     * only when there is no errCode and accList has at least one entry. A missing accList or []
     * both count as empty and show the noPaymentAccount tip.
     */
    private boolean handlePaymentAccounts(JSONObject jsonObject) throws JSONException {
        boolean hasError = false;
        boolean isEmpty = false;
        String noTransactionType = "idNP0001";
        Logger.info(noTransactionType);
        JSONArray response = jsonObject.getJSONArray("response");
        JSONObject jsonObjectPayment = CommonUtils.findTransactionJson("NP0001", noTransactionType,
                response);
        hasError = jsonObjectPayment.toString().contains("errCode");
        if (hasError) {
            adCallback.handleDefaultErr(jsonObject);
        } else {
            JSONObject result = jsonObjectPayment.getJSONObject("result");
            if (!result.has("accList")) {
                isEmpty = true;
            } else {
                isEmpty = result.getJSONArray("accList").length() == 0;
            }
            if (isEmpty) {
                paymentListLoaded = false;
                emptyPaymentLayout.setVisibility(View.VISIBLE);
                emptyCreditLayout.setVisibility(View.GONE);
                paymentListLayout.setVisibility(View.GONE);
                emptyCreditText.setVisibility(View.GONE);
                creditListLayout.setVisibility(View.GONE);
                String tip = CommonParam.getParamValue("CreditCardEmptyListTips");
                if (!TextUtils.isEmpty(tip)) {
                    try {
                        JSONObject jObject = new JSONObject(tip);
                        tip = jObject.getString("noPaymentAccount");
                    } catch (JSONException e) {
                        Logger.error(e.toString());
                    }
                }
                emptyPaymentText.setText(tip);
            } else {
                paymentListLoaded = true;
                List list = new ArrayList();
                List<String> listDatas = new ArrayList<String>();
                JSONArray items = result.getJSONArray("accList");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = (JSONObject) items.get(i);
                    list.add(item);
                    listDatas.add(item.getString("accAlias"));
                }
                if (list.size() > 0) {
                    paymentAccountPicker.setData(listDatas, list);
                    // The first payment account is applied as the default selection, setting the
                    // same fields and the needPayActive rule that the payment picker callback
                    // uses.
                    JSONObject selectedItem = (JSONObject) list.get(0);
                    paymentAccountText.setText(selectedItem.getString("accAlias").toString());
                    signStatus = selectedItem.getString("accSignStatus").toString();
                    payAccountNo = selectedItem.getString("accNo").toString();
                    paymentAccountAlias = selectedItem.getString("accAlias").toString();
                    String needPay = selectedItem.getString("accCpwFlag").toString();
                    if (needPay != null) {
                        if ("1".equals(needPay)) {
                            needPayActive = false;
                        } else {
                            needPayActive = true;
                        }
                    }
                    payAccType = selectedItem.getString("accType").toString();
                    payBranchId = selectedItem.getString("accBranchCode").toString();
                }
            }
        }

        return !hasError && !isEmpty;
    }

    /**
     * Reads needPay first. If needPay is missing, leastPay is not touched, so leastPay and its
     * text keep their earlier values. Both values are cached for the left tab click.
     */
    private void showRepayAmounts(JSONObject result) {
        try {
            needPay = result.getString("needPay").toString();
            needPayText.setText(result.getString("needPay").toString() + "");
            leastPay = result.getString("leastPay").toString();
            leastPayText.setText(result.getString("leastPay").toString() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(Object result) {
        Logger.info("onResult");
        if (result != null) {
            if ("active_success".equals(result)) {
                Logger.info("");
            } else {
                String resultString = ((Intent) result).getStringExtra("json");
                if (resultString != null) {
                    try {
                        JSONObject resultObject = new JSONObject(resultString);
                        cardAmountInput.setText(resultObject.getString("inAccNo"));
                        payeeNameInput.setText(resultObject.getString("inAccName"));
                        // Remembers the payee's account number so the manual confirm can tell
                        // whether the user edited it after picking.
                        previousAmount = resultObject.getString("inAccNo").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                super.onResult(result);
            }
        }
    }

    /**
     * Sends the account query with type "8" for the third picker. It is called on every right tab
     * click, so that list and its default selection are refreshed each time.
     */
    private void queryPaymentAccounts() {
        paymentCheckRequest.parserClass = CommonOperation.class.getName();
        paymentCheckRequest.handler = paymentCheckCallback;
        HashMap params = new HashMap();
        params.put("txCode", "NP0001");
        params.put("type", "8");
        params.put("id", "idNP0001");
        paymentCheckRequest.body = params;
        RequestQueue.getInstance().submit((Object) paymentCheckRequest);
    }

    /**
     * Dispatches clicks by view id. The amount is formatted before either confirm path decides
     * where to go.
     */
    @Override
    public void onClick(View v) {
        String amountString;
        switch (v.getId()) {
            case R.id.LinearLayout03:
                payAccountPicker.show(mContext, payAccountText);
                break;
            // Three outcomes: credit list not loaded shows the credit empty tip; payment list not
            // loaded shows the payment empty tip; both loaded show the credit list layout and
            // restore the cached texts. The first two return before any text is restored.
            case R.id.btn_mbank_left_tab: {
                switchTab("left");
                if (!creditListLoaded) {
                    emptyCreditLayout.setVisibility(View.VISIBLE);
                    emptyCreditText.setVisibility(View.VISIBLE);
                    creditListLayout.setVisibility(View.GONE);
                    emptyPaymentLayout.setVisibility(View.GONE);
                    paymentListLayout.setVisibility(View.GONE);
                    String tip = CommonParam.getParamValue("CreditCardEmptyListTips");
                    if (!TextUtils.isEmpty(tip)) {
                        try {
                            JSONObject jObject = new JSONObject(tip);
                            tip = jObject.getString("noSignedCreditAccount");
                        } catch (JSONException e) {
                            Logger.error(e.toString());
                        }
                    }
                    emptyCreditText.setText(tip);
                    return;
                } else if (!paymentListLoaded) {
                    // Both empty containers become visible, but the credit tip text is hidden, so
                    // only the payment tip text shows.
                    emptyPaymentLayout.setVisibility(View.VISIBLE);
                    emptyCreditLayout.setVisibility(View.VISIBLE);
                    paymentListLayout.setVisibility(View.GONE);
                    emptyCreditText.setVisibility(View.GONE);
                    creditListLayout.setVisibility(View.GONE);
                    String tip = CommonParam.getParamValue("CreditCardEmptyListTips");
                    if (!TextUtils.isEmpty(tip)) {
                        try {
                            JSONObject jObject = new JSONObject(tip);
                            tip = jObject.getString("noPaymentAccount");
                        } catch (JSONException e) {
                            Logger.error(e.toString());
                        }
                    }
                    emptyPaymentText.setText(tip);
                    return;
                } else {
                    creditListLayout.setVisibility(View.VISIBLE);
                    emptyPaymentLayout.setVisibility(View.GONE);
                    emptyCreditLayout.setVisibility(View.GONE);
                    paymentListLayout.setVisibility(View.GONE);
                    emptyCreditText.setVisibility(View.GONE);
                }
                // Writes back the cached aliases and amounts, so texts that were changed while the
                // other form was shown match the current selections again.
                if (creditAccountAlias != null) {
                    creditAccountText.setText(creditAccountAlias);
                }
                if (paymentAccountAlias != null) {
                    paymentAccountText.setText(paymentAccountAlias);
                }
                if (creditAccountAlias != null) {
                    creditAccountText.setText(creditAccountAlias);
                }
                if (paymentAccountAlias != null) {
                    paymentAccountText.setText(paymentAccountAlias);
                }
                if (needPay != null) {
                    needPayText.setText(needPay + "");
                }
                if (leastPay != null) {
                    leastPayText.setText(leastPay + "");
                }
                // Writes back the trimmed amount, so leading and trailing spaces are removed from
                // the input.
                String repayAmount = repayAmountInput.getText().toString().trim();
                if (repayAmount != null) {
                    repayAmountInput.setText(repayAmount);
                }
                break;
            }
            case R.id.CommonUserListBtn: {
                // Opens the payee list with tranType "9". The onResult branch that reads inAccNo
                // and inAccName expects a result in that shape.
                Intent intent = new Intent(mContext, PayeeListActV2.class);
                intent.putExtra("title", "");
                intent.putExtra("tranType", "9");
                intent.putExtra("flag", "");
                intent.putExtra("", "");
                startActivity(intent);
                break;
            }
            case R.id.btn_confirm_payment: {
                String cardNumber = cardAmountInput.getText().toString().trim();
                String name = payeeNameInput.getText().toString().trim();
                String amount = amountInput.getText().toString().trim();
                try {
                    // If the amount cannot be formatted, an error dialog is shown and break leaves
                    // the switch, so no screen is started.
                    amountString = AppHelper.formatTwoDecimals(amount);
                } catch (NumberFormatException e) {
                    RequestHelper.showMessageDialog(null, "金额输入有误");
                    break;
                }
                // When repayNeedsActive is false, the activation screen gets the confirmation
                // activity's class name under act_after_active_succ, plus modelId and accNo.
                // Otherwise the confirmation screen opens directly. Both paths send flagZb "1" and
                // an empty inBbranchId.
                if (!repayNeedsActive) {
                    Bundle bundle = new Bundle();
                    ParceableMap transferData = new ParceableMap();
                    bundle.putParcelable("data_to_send", transferData);
                    Intent activeIntent = new Intent(mContext, TransferHzhFirstActive.class);
                    transferData.putValue("act_after_active_succ",
                            CreditCardRMBRepaymentConfirmActivity.class.getName());
                    transferData.putValue("modelId", "addAccountDeposit");
                    transferData.putValue("accNo", creditAccountNo);
                    transferData.putValue("recvAccNo", cardNumber);
                    transferData.putValue("recvName", name);
                    transferData.putValue("outAcc", creditAccountNo);
                    // Example: a payee pick filled in A. If A is left as is, inputflag is "false".
                    // If the user edited it to B, inputflag is "true". If the card number is
                    // empty, no inputflag key is sent.
                    if (cardNumber != null && !"".equals(cardNumber)) {
                        if (!previousAmount.equals(cardNumber)) {
                            transferData.putValue("inputflag", "true");
                        } else {
                            transferData.putValue("inputflag", "false");
                        }
                    }
                    transferData.putValue("flagZb", "1");
                    transferData.putValue("amount", amountString);
                    transferData.putValue("outAccType", outAccType);
                    transferData.putValue("outBbranchId", outBranchId);
                    transferData.putValue("inBbranchId", "");
                    activeIntent.putExtra("extra", bundle);
                    startActivity(activeIntent);
                } else {
                    Bundle bundle = new Bundle();
                    ParceableMap transferData = new ParceableMap();
                    bundle.putParcelable("data_to_send", transferData);
                    Intent confirmIntent = new Intent(mContext,
                            CreditCardRMBRepaymentConfirmActivity.class);
                    transferData.putValue("recvAccNo", cardNumber);
                    transferData.putValue("recvName", name);
                    transferData.putValue("outAcc", creditAccountNo);
                    transferData.putValue("flagZb", "1");
                    if (cardNumber != null && !"".equals(cardNumber)) {
                        if (!previousAmount.equals(cardNumber)) {
                            transferData.putValue("inputflag", "true");
                        } else {
                            transferData.putValue("inputflag", "false");
                        }
                    }
                    transferData.putValue("amount", amountString);
                    transferData.putValue("outBbranchId", outBranchId);
                    transferData.putValue("inBbranchId", "");
                    transferData.putValue("outAccType", outAccType);
                    confirmIntent.putExtra("extra", bundle);
                    startActivity(confirmIntent);
                }
                break;
            }
            case R.id.btn_confirm_payment31:
                try {
                    // Formats the quick repay amount. On failure it shows the same error dialog as
                    // the manual form and starts nothing.
                    amountString = AppHelper.formatTwoDecimals(repayAmountInput.getText().toString()
                            .trim());
                } catch (NumberFormatException e) {
                    RequestHelper.showMessageDialog(null, "金额输入有误");
                    break;
                }
                // When signStatus is null or empty, nothing happens after a valid amount.
                // Otherwise "C" (any case) with needPayActive false opens the activation screen.
                // "C" with needPayActive true, or any other status, opens the confirmation screen.
                // Every path sends flagZb "0" and the credit account's branch as inBbranchId.
                if (signStatus != null && !signStatus.equals("")) {
                    if ("C".equalsIgnoreCase(signStatus)) {
                        if (!needPayActive) {
                            Bundle bundle = new Bundle();
                            ParceableMap transferData = new ParceableMap();
                            bundle.putParcelable("data_to_send", transferData);
                            Intent activeIntent = new Intent(mContext, TransferHzhFirstActive.class);
                            transferData.putValue("act_after_active_succ",
                                    CreditCardRMBRepaymentConfirmActivity.class.getName());
                            transferData.putValue("modelId", "addAccountDeposit");
                            transferData.putValue("accNo", payAccountNo);
                            transferData.putValue("recvAccNo", debitAccountNo);
                            transferData.putValue("recvName", payeeName);
                            transferData.putValue("outAcc", payAccountNo);
                            transferData.putValue("flagZb", "0");
                            transferData.putValue("amount", amountString);
                            transferData.putValue("outAccType", payAccType);
                            transferData.putValue("outBbranchId", payBranchId);
                            transferData.putValue("inBbranchId", inBranchId);
                            activeIntent.putExtra("extra", bundle);
                            startActivity(activeIntent);
                        } else {
                            Bundle bundle = new Bundle();
                            ParceableMap transferData = new ParceableMap();
                            bundle.putParcelable("data_to_send", transferData);
                            Intent confirmIntent = new Intent(mContext,
                                    CreditCardRMBRepaymentConfirmActivity.class);
                            transferData.putValue("recvAccNo", debitAccountNo);
                            transferData.putValue("recvName", payeeName);
                            transferData.putValue("outAcc", payAccountNo);
                            transferData.putValue("flagZb", "0");
                            transferData.putValue("amount", amountString);
                            transferData.putValue("outAccType", payAccType);
                            transferData.putValue("outBbranchId", payBranchId);
                            transferData.putValue("inBbranchId", inBranchId);
                            confirmIntent.putExtra("extra", bundle);
                            startActivity(confirmIntent);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        ParceableMap transferData = new ParceableMap();
                        bundle.putParcelable("data_to_send", transferData);
                        Intent confirmIntent = new Intent(mContext,
                                CreditCardRMBRepaymentConfirmActivity.class);
                        transferData.putValue("recvAccNo", debitAccountNo);
                        transferData.putValue("recvName", payeeName);
                        transferData.putValue("outAcc", payAccountNo);
                        transferData.putValue("flagZb", "0");
                        transferData.putValue("amount", amountString);
                        transferData.putValue("outAccType", payAccType);
                        transferData.putValue("outBbranchId", payBranchId);
                        transferData.putValue("inBbranchId", inBranchId);
                        confirmIntent.putExtra("extra", bundle);
                        startActivity(confirmIntent);
                    }
                }
                break;
            case R.id.btn_mbank_right_tab: {
                // Only the right tab sends a new request when clicked. The left tab shows data
                // that was already loaded.
                switchTab("right");
                queryPaymentAccounts();
                break;
            }
            case R.id.repayCreditRMBFast_layout_payAccount:
                // This layout opens the credit picker, which updates creditAccountText and
                // triggers a new detail query on selection.
                creditAccountPicker.show(mContext, creditAccountText);
                break;
            case R.id.layout_creditAccount:
                // This layout opens the payment picker, which sets the quick repay payer fields.
                paymentAccountPicker.show(mContext, paymentAccountText);
                break;
            default:
                break;
        }
    }
}
