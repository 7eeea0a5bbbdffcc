/*
 * Lets the user buy physical gold by weight or by amount from their gold account. Loading runs as
 * a chain of callbacks started in onStartConn. The account checker supplies the account number,
 * queryAccountList finds the matching signed card account, queryBalance stores the balance, and
 * queryProductInfo stores the product name, code, price and unit. initViews wires the secure
 * keyboard, whose completion check validates the input against the chosen mode and the loaded
 * balance before enabling the next button. onClick forwards the collected fields and the input to
 * the confirm screen as extras.
 */
package com.symetor.gold_investment.buy_actual;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.edittxt.CcbEditText;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.KeyboardDelegate;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.gold_investment.DecimalLimiter;
import com.symetor.gold_investment.InvestmentAccountChecker;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黄金银行购买实物金
 */
public class BuyActualMainAct extends CcbBaseAct implements View.OnClickListener {

    private TextView accountView = null;
    private TextView balanceView = null;
    private TextView productNameView = null;
    private TextView priceView = null;
    private TextView buyModeView = null;
    private TextView unitLabelView = null;
    /**
     * Its meaning follows buyMode: grams in weight mode, yuan in amount mode.
     */
    private EditText amountInput = null;
    private CcbEditText managerInput = null;
    private Button buyButton;
    private TransferSelector modeSelector = null;

    /**
     * Set from the account checker; queryAccountList matches against it and the next button
     * forwards it.
     */
    private String accountNo = null;

    private EbsBaseHandler accountListCallback = null;
    private EbsBaseHandler balanceCallback = null;

    private String productName = null;
    private String productCode = null;
    /**
     * Unit price string, null until the product query returns; while it is empty the weight-mode
     * balance check is skipped.
     */
    private String productPrice = null;
    /**
     * Mirrors the selector position: 0 is weight and 1 is amount, following the order in
     * getBuyModes.
     */
    private int buyMode = 0;
    /**
     * Available balance exactly as NP0013 returns it; while it is empty, both balance checks in
     * the keyboard completion are skipped.
     */
    private String balance = null;
    private TextView hintView = null;
    private String priceUnit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_actual_main_act);
        initViews();
        // The slider-menu broadcast is sent only when this screen is hosted by a CategoryActivity
        // whose logBackStack returns true.
        if (parent != null && parent instanceof CategoryActivity) {
            if (((CategoryActivity) parent).logBackStack()) {
                Intent intent = new Intent("open_slider_menu");
                mContext.sendBroadcast(intent);
            }
        }
    }

    private void initViews() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.app_name), false, true);
        CcbApplication.jsonResults().registerCallback(RequestHelper.getString2(R.string.app_name), this);
        accountView = (TextView) findViewById(R.id.account_no);
        balanceView = (TextView) findViewById(R.id.balance);
        productNameView = (TextView) findViewById(R.id.product_name);
        priceView = (TextView) findViewById(R.id.price);
        buyModeView = (TextView) findViewById(R.id.amount_label_tv);
        unitLabelView = (TextView) findViewById(R.id.unit_label);
        amountInput = (EditText) findViewById(R.id.et_amount);
        managerInput = (CcbEditText) findViewById(R.id.et_attach);
        hintView = (TextView) findViewById(R.id.tv_hint);
        buyButton = (Button) findViewById(R.id.btn_next);
        // Validation runs when the secure keyboard reports completion, not on each keystroke, and
        // the next button is enabled only on a success path. Every failure dialog clears the input
        // and disables the button when its button is pressed.
        SecureKeyboard.attach(amountInput, new KeyboardDelegate() {
            @Override
            public void onComplete() {
                SecureKeyboard.dismiss();
                // Any exception thrown while parsing or comparing below is caught and ignored,
                // leaving the button in whatever state it already had.
                try {
                    Logger.info("doClose");
                    String amountOrWeight = amountInput.getText().toString();
                    // The mode is read from the selector here rather than from buyMode; both come
                    // from the same position.
                    if (1 == modeSelector.getPosition()) {
                        // A lone "." is treated like empty input because it cannot be parsed as a
                        // number.
                        if (AppHelper.isNullOrEmpty(amountOrWeight) || ".".equals(amountOrWeight)) {
                            DialogUtil.showDialog(CcbApplication.jsonResults().currentContext, false, null,
                                    mContext.getResources().getDrawable(R.drawable.warning),
                                    "请输入交易金额!", null, null, RequestHelper.getString2(R.string.confirm),
                                    new DialogUtil.DialogButtonListener() {
                                        @Override
                                        public void onDialogButtonClicked(Dialog dialog) {
                                            amountInput.setText("");
                                            buyButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
                                            buyButton.setEnabled(false);
                                            dialog.dismiss();
                                        }
                                    });
                        } else if (Float.parseFloat(amountOrWeight) < 200 || Float.parseFloat(amountOrWeight) % 10 != 0) {
                            DialogUtil.showDialog(CcbApplication.jsonResults().currentContext, false, null,
                                    mContext.getResources().getDrawable(R.drawable.warning),
                                    "您输入的交易金额不符合要求，请重新输入。", null, null, RequestHelper.getString2(R.string.confirm),
                                    new DialogUtil.DialogButtonListener() {
                                        @Override
                                        public void onDialogButtonClicked(Dialog dialog) {
                                            amountInput.setText("");
                                            buyButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
                                            buyButton.setEnabled(false);
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            // The comparison uses BigDecimal, so an amount of 1000 against a
                            // balance of 999.50 is reported as insufficient.
                            if (!TextUtils.isEmpty(balance) && new BigDecimal(amountOrWeight).compareTo(new BigDecimal(balance)) > 0) {
                                DialogUtil.showDialog(CcbApplication.jsonResults().currentContext, false, null,
                                        mContext.getResources().getDrawable(R.drawable.warning),
                                        "可用余额不足。", null, null, RequestHelper.getString2(R.string.confirm),
                                        new DialogUtil.DialogButtonListener() {
                                            @Override
                                            public void onDialogButtonClicked(Dialog dialog) {
                                                amountInput.setText("");
                                                buyButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
                                                buyButton.setEnabled(false);
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                buyButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
                                buyButton.setEnabled(true);
                            }
                        }
                    } else {
                        // The weight branch uses the same empty check, but its message asks for a
                        // weight.
                        if (AppHelper.isNullOrEmpty(amountOrWeight) || ".".equals(amountOrWeight)) {
                            DialogUtil.showDialog(CcbApplication.jsonResults().currentContext, false, null,
                                    mContext.getResources().getDrawable(R.drawable.warning),
                                    "请输入交易重量!", null, null, RequestHelper.getString2(R.string.confirm),
                                    new DialogUtil.DialogButtonListener() {
                                        @Override
                                        public void onDialogButtonClicked(Dialog dialog) {
                                            amountInput.setText("");
                                            buyButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
                                            buyButton.setEnabled(false);
                                            dialog.dismiss();
                                        }
                                    });
                        } else if (Float.parseFloat(amountOrWeight) < 1 || Float.parseFloat(amountOrWeight) * 10 % 1 != 0) {
                            DialogUtil.showDialog(CcbApplication.jsonResults().currentContext, false, null,
                                    mContext.getResources().getDrawable(R.drawable.warning),
                                    "您输入的交易重量不符合要求，请重新输入。", null, null, RequestHelper.getString2(R.string.confirm),
                                    new DialogUtil.DialogButtonListener() {
                                        @Override
                                        public void onDialogButtonClicked(Dialog dialog) {
                                            amountInput.setText("");
                                            buyButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
                                            buyButton.setEnabled(false);
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            // Cost is weight times price: 2.5 grams at 400 costs 1000, which is
                            // compared with the balance. The check is skipped while either price
                            // or balance is empty.
                            if (!TextUtils.isEmpty(productPrice) && !TextUtils.isEmpty(balance) && new BigDecimal(amountOrWeight).multiply(new BigDecimal(productPrice)).compareTo(new BigDecimal(balance)) > 0) {
                                DialogUtil.showDialog(CcbApplication.jsonResults().currentContext, false, null,
                                        mContext.getResources().getDrawable(R.drawable.warning),
                                        "可用余额不足。", null, null, RequestHelper.getString2(R.string.confirm),
                                        new DialogUtil.DialogButtonListener() {
                                            @Override
                                            public void onDialogButtonClicked(Dialog dialog) {
                                                amountInput.setText("");
                                                buyButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
                                                buyButton.setEnabled(false);
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                // An accepted weight is rewritten through formatMoneyWithPattern
                                // with the one-decimal pattern. The selection is then moved to the
                                // end of the new text so the caret sits after it.
                                String formatMoneyWithPattern = AppHelper.formatMoneyWithPattern(amountOrWeight, "#.0");
                                amountInput.setText(formatMoneyWithPattern);
                                amountInput.setSelection(formatMoneyWithPattern.length());
                                buyButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
                                buyButton.setEnabled(true);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void doClose() {
                SecureKeyboard.dismiss();
            }
        }, null);
        SecureKeyboard.attach(managerInput, null, null);
        // These initial input settings suit weight mode, the first selector position: decimal
        // input with the DecimalLimiter watcher attached with argument 2.
        amountInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        DecimalLimiter.getInstance().attachWatcher(amountInput, 2);
        modeSelector = new TransferSelector(false);
        modeSelector.setData(getBuyModes(), null);
        // Switching mode clears the input and disables the button, so a value checked under one
        // mode is never forwarded under the other.
        modeSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

            @Override
            public void onItemSelected(String item, Object value) {
                buyModeView.setText(item);
                amountInput.setText("");
                buyMode = modeSelector.getPosition();
                if (1 == buyMode) {
                    // Amount mode drops the decimal watcher, if one exists, and switches to
                    // whole-number input.
                    if (DecimalLimiter.getInstance().getWatcher() != null) {
                        amountInput.removeTextChangedListener(DecimalLimiter.getInstance().getWatcher());
                    }
                    amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    unitLabelView.setText(R.string.yuan);
                    hintView.setText(R.string.hint_buy_amount);
                    buyButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
                    buyButton.setEnabled(false);
                } else {
                    // Weight mode accepts unsigned decimals (DigitsKeyListener with sign off and
                    // decimal on) and re-attaches the watcher that amount mode removed.
                    amountInput.setKeyListener(DigitsKeyListener.getInstance(false, true));
                    unitLabelView.setText(R.string.gram);
                    hintView.setText(R.string.hint_buy_weight);
                    DecimalLimiter.getInstance().attachWatcher(amountInput, 2);
                    buyButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
                    buyButton.setEnabled(false);
                }
            }
        });
        // Starts in weight mode at position 0, matching the initial input settings and buyMode's
        // default of 0.
        modeSelector.selectPosition(0);
        modeSelector.setTitle("");
        TextAlignHelper.apply(this, true);
    }

    /**
     * The list order fixes the positions that every check against 1 relies on: 0 is weight and 1
     * is amount. The confirm screen uses the same numbering through the "type" extra.
     */
    private java.util.List<String> getBuyModes() {
        java.util.List<String> list = Collections.synchronizedList(new LinkedList<String>());
        list.add("按重量(克)");
        list.add("按金额(元)");
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                Intent intent = new Intent(BuyActualMainAct.this, BuyActualComfirmAct.class);
                intent.putExtra("accNo", accountNo);
                intent.putExtra("prodName", productName);
                intent.putExtra("prodCode", productCode);
                intent.putExtra("prodPrice", productPrice);
                intent.putExtra("type", buyMode);
                String amountOrWeight = amountInput.getText().toString();
                // A leading dot gets a zero prefix, so ".5" is forwarded as "0.5".
                intent.putExtra("stv_wgt_or_amt", amountOrWeight.startsWith(".") ? "0" + amountOrWeight : amountOrWeight);
                intent.putExtra("priceUnit", priceUnit);
                // The manager text is trimmed; the confirm screen hides its manager row when this
                // is empty.
                intent.putExtra("manager", managerInput.getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.buy_mode_layout:
                // Opens the mode list anchored at the mode label; a choice goes to the listener
                // set in initViews.
                modeSelector.show(this, buyModeView);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartConn() {
        // The checker hands over the account info. The account number is stored and shown before
        // the list query that depends on it starts.
        new InvestmentAccountChecker(this) {
            @Override
            protected void handleAccountInfo(JSONObject accountInfo) throws JSONException {
                accountNo = accountInfo.getString("ACCT_NO");
                accountView.setText(AppHelper.maskMiddleDigits(accountNo));
                // 根据账号查账户列表
                queryAccountList();
            }
        };
    }

    /**
     * 查询卡账户列表
     */
    private void queryAccountList() {
        accountListCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json != null) {
                    // Both NP queries read the first element of the response array and treat
                    // status "01" as success. Any other status shows the result as an error and
                    // calls doAfter200(false).
                    JSONObject response = json.getJSONArray("response").getJSONObject(0);
                    JSONObject result = response.getJSONObject("result");
                    String status = response.getString("status");
                    if ("01".equals(status)) {
                        if (result.has("accList")) {
                            JSONArray accList = result.getJSONArray("accList");
                            // The whole reply is first searched for the account number as plain
                            // text. If it is absent, a message says the gold account is not signed
                            // for mobile banking, and no balance query is made.
                            if (json.toString().contains(accountNo)) {
                                for (int i = 0; i < accList.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) accList.get(i);
                                    String accNo2 = jsonObject.getString("accNo");
                                    String accSignStatus = jsonObject.getString("accSignStatus");
                                    // Only the first entry whose accNo equals the stored number
                                    // exactly and whose accSignStatus is "C" starts the balance
                                    // query. If no entry matches, loading stops here without any
                                    // dialog.
                                    if (accountNo.equals(accNo2) && "C".equals(accSignStatus)) {
                                        String accBranchCode = jsonObject.getString("accBranchCode");
                                        String accBBranchCode = jsonObject.getString("accBBranchCode");
                                        String accType = jsonObject.getString("accType");  //账户类型
                                        String accTypeDesc = jsonObject.getString("accTypeDesc");
                                        queryBalance(accountNo, accBranchCode, accBBranchCode, accType, accTypeDesc);
                                        break;
                                    }
                                }
                            } else {
                                RequestHelper.showMessageDialog(null, "您签约易存金的账户未签约手机银行");
                            }
                        }
                    } else {
                        RequestHelper.showErrorDialog(result);
                        doAfter200(false);
                    }
                }
            }
        };
        Map<String, String> param = new HashMap<>();
        param.put("txCode", "NP0001");
        param.put("type", "1");
        RequestHelper.sendRequest(this, accountListCallback, param);
    }

    /**
     * 查询账户余额
     */
    private void queryBalance(String accountNo, String accBranchCode, String accBBranchCode, String accType, String accTypeDesc) {
        // The parameters shadow the fields of the same name; accountNo here carries the same value
        // as the field.
        balanceCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json != null) {
                    JSONObject response = json.getJSONArray("response").getJSONObject(0);
                    JSONObject result = response.getJSONObject("result");
                    String status = response.getString("status");
                    if ("01".equals(status)) {
                        // The balance is kept unformatted because the keyboard checks parse it
                        // with BigDecimal; only the label gets formatMoney.
                        balance = result.getString("balance");
                        balanceView.setText(AppHelper.formatMoney(balance) + "元");
                        // The product query starts only after the balance arrives, so the chain
                        // always runs account, list, balance, then product.
                        queryProductInfo();
                    } else {
                        RequestHelper.showErrorDialog(result);
                        doAfter200(false);
                    }
                }
            }
        };
        Map<String, String> param = new HashMap<>();
        param.put("txCode", "NP0013");
        param.put("accNo", accountNo);
        param.put("accBranchCode", accBranchCode);
        param.put("accBBranchCode", accBBranchCode);
        param.put("accType", accType);
        param.put("accTypeDesc", accTypeDesc);
        RequestHelper.sendRequest(this, balanceCallback, param);
    }

    /**
     * 查询易存金商品
     */
    private void queryProductInfo() {
        EbsBaseHandler handler = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                boolean success = json.getBoolean("SUCCESS");
                if (success) {
                    // Scans the returned products for the code requested below. If none matches,
                    // name, code, price and unit stay null and their labels keep their previous
                    // text.
                    JSONArray scm02110_0Array = json.getJSONArray("SCM02110_0");
                    for (int i = 0; i < scm02110_0Array.length(); i++) {
                        JSONObject product = (JSONObject) scm02110_0Array.get(i);
                        if ("291000001".equals(product.getString("PDT_COD"))) {
                            productName = product.getString("PROD_NAME");
                            productNameView.setText(productName);
                            productCode = product.getString("PDT_COD");
                            productPrice = product.getString("NM_BRANCH_SELLOUT");
                            priceUnit = product.getString("PRICE_UNIT");
                            priceView.setText(productPrice + priceUnit);
                            break;
                        }
                    }
                } else {
                    handleDefaultErr(json);
                }
                // doAfter200 receives the SUCCESS flag whether or not the product was found.
                doAfter200(success);
            }
        };
        // The request is built inside doTransfer of the listener passed to AnnuitySmsHelper, the
        // same pattern the confirm screen uses for its purchase.
        AnnuitySmsHelper.sendRequest(new AnnuityLoginListener(this) {

            @Override
            protected void doTransfer() {
                Map<String, String> param = new HashMap<>();
                param.put("TXCODE", "SJ1211");
                param.put("FUN_CODE", "0");
                // The branch code comes from the session value BRANCHID.
                param.put("OPUN_COD1", CcbApplication.jsonResults().getSessionValue("BRANCHID"));
                param.put("PROD_MARKET", "261");  //黄金市场编码
                param.put("PDT_COD", "291000001");  //黄金商品编码
                AnnuitySmsHelper.sendRequest(BuyActualMainAct.this, handler, param, true, AnnuityUrls.url);
            }
        });
    }

}
