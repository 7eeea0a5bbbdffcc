/*
 * Shows the instalment application form for one card. onCreate reads the card data passed on by
 * CardApplyActivity. onStartConn fetches the allowed amount range and the base figures minAmt,
 * rmst and maxAmt through NB0005, then fills the labels. The user picks a term of 3, 6, 12, 18 or
 * 24 periods and types an amount. The fee trial, queryFee, sends NB0006 with that amount, the term
 * and the NB0005 figures, and shows a summary dialog whose layout depends on feeInd. Next forwards
 * the same values to CardApplyNextIsActivity. Terms are kept as display text ending in a
 * period-unit string, and the number is recovered by stripping that unit.
 */
package com.symetor.myacc.cardapply;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardApplyNextActivity extends CcbBaseAct
{

    // 信用卡卡号
    private String accNo;

    // 账单日
    private String billDate;

    // 本期应还总金额
    private String currAllPay;

    // 短卡号
    private String accNoShort;

    // 最高允许分期金额上限
    private String topAmount;

    // 最低允许分期金额下限
    private String bottomAmount;

    // 起始金额
    private String minAmt;

    // 基础金额
    private String rmst;

    // 最大分期金额
    private String maxAmt;

    // 机构号
    private String accBranchCode;

    // 分期期数
    private String paymentTerm;

    // 布局——可选分期期数
    private RelativeLayout termLayout;

    // 信用卡卡号
    private TextView accNoText;

    // 信用卡账单日
    private TextView billDateText;

    // 本期应还款总额
    private TextView currAllPayText;

    // 上限金额
    private TextView topAmountText;

    // 下限金额
    private TextView bottomAmountText;

    // 可选择期数——文字
    private TextView paymentTermText;

    // 可分期金额
    private EditText amountInput;

    // 费率试算按钮
    private Button calcButton;

    // 确定分期申请按钮
    private Button nextButton;

    // 分期期数列表
    private List<String> paymentTermOptions = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardapply_next_activity);

        // These extras are the keys that CardApplyActivity's Next button puts in. Any that were
        // null there arrive here as null.
        accNo = this.getIntent().getExtras().getString("accNo");
        billDate = this.getIntent().getExtras().getString("billDate");
        currAllPay = this.getIntent().getExtras().getString("currAllPay");
        accNoShort = this.getIntent().getExtras().getString("accNoShort");
        accBranchCode = this.getIntent().getExtras().getString("accBranchCode");

        // Each option is the number followed by the unit string, for example "12" plus the unit.
        // The click handlers remove the unit again to get back "12", so the number has to stay in
        // front of the unit.
        paymentTermOptions.add("3" + getResources().getString(R.string.card_apply_periods_unit));
        paymentTermOptions.add("6" + getResources().getString(R.string.card_apply_periods_unit));
        paymentTermOptions.add("12" + getResources().getString(R.string.card_apply_periods_unit));
        paymentTermOptions.add("18" + getResources().getString(R.string.card_apply_periods_unit));
        paymentTermOptions.add("24" + getResources().getString(R.string.card_apply_periods_unit));

        setupTitleBar();
        bindViews();

    }

    @Override
    public void onStartConn()
    {
        Logger.info(tag + " ::分期申请主界面");
        RequestInfo rInfo = new RequestInfo();
        rInfo.handler = new EbsBaseHandler()
        {
            @Override
            protected void handleRightJson(JSONObject response) throws JSONException
            {
                // The same whole-text "errCode" check as the other requests: the key appearing
                // anywhere in the response selects the error path.
                boolean hasError = response.toString().contains("errCode");
                if (hasError)
                {
                    handleDefaultErr(response);
                }
                else
                {
                    JSONObject jo = (JSONObject) response.getJSONArray("response").get(0);
                    JSONObject result = jo.getJSONObject("result");

                    // getString throws JSONException when a key is missing. That includes txTips
                    // below, so the NB0005 result has to carry every one of these keys, even with
                    // an empty value.
                    topAmount = result.getString("topAmount");
                    bottomAmount = result.getString("bottomAmount");
                    minAmt = result.getString("minAmt");
                    maxAmt = result.getString("maxAmt");
                    rmst = result.getString("rmst");

                    String txTips = result.getString("txTips");
                    // When the server returns a tip, a warning is shown and doAfter200(false) is
                    // reported. The handler then returns without filling the fields.
                    if (!BtwapUtils.isEmpty(txTips))
                    {
                        showMessageDialog(null, txTips, getResources().getDrawable(R.drawable.warning));
                        doAfter200(false);
                        return;
                    }

                    // Only the display is masked through AppHelper.maskMiddleDigits. The unmasked
                    // accNo is still the value sent in requests and extras.
                    accNoText.setText(AppHelper.maskMiddleDigits(accNo));
                    billDateText.setText(billDate);
                    currAllPayText.setText(currAllPay);
                    topAmountText.setText(topAmount);
                    bottomAmountText.setText(bottomAmount);

                }
                // Reached on the error path and on success; a txTips warning returns earlier.
                doAfter200(!hasError);
            }
        };
        rInfo.parserClass = CommonOperation.class.getName();
        HashMap<String, String> body = new HashMap<String, String>();
        // The body is built only from values received in onCreate, so this request depends on
        // nothing typed on this screen.
        body.put("txCode", "NB0005");
        body.put("accNo", accNo);
        body.put("billDate", billDate);
        body.put("currAllPay", currAllPay);
        body.put("accNoShort", accNoShort);
        body.put("accBranchCode", accBranchCode);
        rInfo.body = body;
        RequestQueue.getInstance().submit(rInfo);
    }

    /**
     * 设置标题栏
     */
    private void setupTitleBar()
    {
        super.useDefaultTitle(getResources().getString(R.string.card_apply_title), false, true);
        View leftButton = findViewById(com.symetor.common.R.id.ccb_title_left_btn);
        leftButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish(null);

            }
        });

    }

    /**
     * 初始化界面
     */
    private void bindViews()
    {
        termLayout = (RelativeLayout) findViewById(R.id.card_apply_next_term_layout);
        accNoText = (TextView) findViewById(R.id.card_apply_next_accno_text);
        billDateText = (TextView) findViewById(R.id.card_apply_next_bill_text);
        currAllPayText = (TextView) findViewById(R.id.card_apply_next_all_pay_text);
        topAmountText = (TextView) findViewById(R.id.card_apply_next_apply_top_amount_text);
        bottomAmountText = (TextView) findViewById(R.id.card_apply_next_apply_bottom_amount_text);
        paymentTermText = (TextView) findViewById(R.id.card_apply_now_term_text);
        amountInput = (EditText) findViewById(R.id.card_apply_next_avaliable_amount_edit);
        calcButton = (Button) findViewById(R.id.card_apply_next_calc_button);
        nextButton = (Button) findViewById(R.id.card_apply_next_next_button);

        // The whole term row opens the selector, not only its text view.
        termLayout.setClickable(true);
        // The selector writes the chosen item's text into paymentTermText. That text is later
        // parsed back into paymentTerm by the button handlers.
        final TransferSelector selector = new TransferSelector(false);
        selector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener()
        {
            @Override
            public void onItemSelected(String item, Object data)
            {
                paymentTermText.setText(item);
            }
        });
        // No per-item data is passed, so the listener above relies on the item text alone.
        selector.setData(paymentTermOptions, null);
        termLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                selector.show(mContext, paymentTermText);
            }
        });

        SecureKeyboard.attach(amountInput, null, null);
        // The default term is 3 periods, matching the first option. The term text is therefore
        // filled even if the selector is never opened.
        paymentTermText.setText("3" + getResources().getString(R.string.card_apply_periods_unit));
        calcButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Before the trial request, the only check is that the amount is non-empty. The
                // amount text is sent exactly as typed.
                String apply = paymentTermText.getText().toString();
                String amount = amountInput.getText().toString();

                if (!BtwapUtils.isEmpty(amount))
                {
                    // Removing the unit turns, for example, "6" plus the unit into "6". The result
                    // is kept in the paymentTerm field and passed to queryFee.
                    paymentTerm = apply.replace(getResources().getString(R.string.card_apply_periods_unit), "");
                    queryFee(amount, paymentTerm);
                }
                else
                {

                    // The same warning string is used for an empty amount here and on the Next
                    // button.
                    showMessageDialog(null, getResources().getString(R.string.card_apply_failed), getResources().getDrawable(R.drawable.warning));
                }

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                String apply = paymentTermText.getText().toString();
                String amount = amountInput.getText().toString();

                if (!BtwapUtils.isEmpty(amount))
                {
                    // The term is parsed again here, so it matches whatever the selector shows at
                    // the moment of the click, even without a prior fee trial.
                    paymentTerm = apply.replace(getResources().getString(R.string.card_apply_periods_unit), "");
                    Intent intent = new Intent(CardApplyNextActivity.this, CardApplyNextIsActivity.class);
                    intent.putExtra("accNo", accNo);
                    intent.putExtra("accNoShort", accNoShort);
                    intent.putExtra("paymentTerm", paymentTerm);
                    intent.putExtra("amount", amount);
                    // minAmt, rmst and maxAmt come from the NB0005 response. If that response has
                    // not arrived, they are forwarded as null.
                    intent.putExtra("minAmt", minAmt);
                    intent.putExtra("rmst", rmst);
                    intent.putExtra("maxAmt", maxAmt);
                    intent.putExtra("billDate", billDate);
                    intent.putExtra("currAllPay", currAllPay);
                    intent.putExtra("accBranchCode", accBranchCode);
                    startActivity(intent);
                }
                else
                {

                    showMessageDialog(null, getResources().getString(R.string.card_apply_failed), getResources().getDrawable(R.drawable.warning));
                }

            }
        });

        // nextButton starts disabled. The binder is then given the term text and the amount input,
        // which govern when nextButton is enabled.
        ButtonValidationBinder binder = new ButtonValidationBinder();
        binder.setButtonEnabled(nextButton, false);
        binder.bindTextView(paymentTermText, nextButton);
        binder.bindEditText(amountInput, nextButton);

    }

    /**
     * Every dialog has a single "确定" button that only dismisses it. The dialog is shown on
     * MainActivity.getInstance() rather than on this activity.
     */
    private void showMessageDialog(String title, String message, Drawable icon)
    {
        DialogUtil.showDialog(MainActivity.getInstance(), false, title, icon, message, null, null,
                "确定", new DialogUtil.DialogButtonListener()
                {

                    @Override
                    public void onDialogButtonClicked(Dialog dialog)
                    {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * vpaymentTerm is final because the response handler uses it to build the summary text.
     * vamount is used only in the request body.
     */
    private void queryFee(String vamount, final String vpaymentTerm)
    {
        Logger.info(tag + " ::费率试算");
        RequestInfo rInfo = new RequestInfo();
        rInfo.handler = new EbsBaseHandler()
        {
            @Override
            protected void handleRightJson(JSONObject response) throws JSONException
            {
                // On the error path the default error handling runs and no summary is shown.
                boolean hasError = response.toString().contains("errCode");
                if (hasError)
                {
                    handleDefaultErr(response);
                }
                else
                {
                    JSONObject jo = (JSONObject) response.getJSONArray("response").get(0);
                    JSONObject result = jo.getJSONObject("result");

                    // All eight keys are read before any branching. A response missing any one of
                    // them throws JSONException, even when that value is not displayed for the
                    // returned feeInd.
                    String txTips = result.getString("txTips");
                    String extDesc = result.getString("extDesc");

                    String feeInd = result.getString("feeInd");
                    String feeRate = result.getString("feeRate");
                    String cfee = result.getString("cfee");
                    String feeTotal = result.getString("feeTotal");
                    String monInstl = result.getString("monInstl");
                    String lastPaymentAmt = result.getString("lastPaymentAmt");

                    // 下面根据不同的手续费类型设置不同的弹窗信息
                    if (BtwapUtils.isEmpty(txTips))
                    {

                        // Type "1" shows the rate and fee. Type "2" shows the fee without a rate.
                        // Type "3" shows the rate, cfee under the total-rate label, and feeTotal.
                        // Type "4" is like "3" but without the rate. Any other feeInd value shows
                        // no dialog at all. These confirmation dialogs are shown without an icon.
                        if ("1".equals(feeInd))
                        {

                            showMessageDialog(getResources().getString(R.string.card_apply_confirm_title), getResources().getString(R.string.card_apply_ext_desc) + extDesc + "\n" + getResources().getString(R.string.card_apply_periods_label)
                                            + vpaymentTerm
                                            + "期\n"
                                            + getResources().getString(R.string.card_apply_fee_rate_label)
                                            + feeRate
                                            + "%\n"
                                            + getResources().getString(R.string.card_apply_fee_label)
                                            + cfee + "元\n" + getResources().getString(R.string.card_apply_monthly_label) + monInstl
                                            + "元\n" + getResources().getString(R.string.card_apply_last_payment_label) + lastPaymentAmt + "元",
                                    null);
                        }
                        else if ("2".equals(feeInd))
                        {
                            // Example: for feeInd "2", term "6", cfee "30", monInstl "100" and
                            // lastPaymentAmt "100", the lines read: ext desc; periods label +
                            // "6期"; fee label + "30元"; monthly label + "100元"; last-payment label
                            // + "100元".
                            showMessageDialog(getResources().getString(R.string.card_apply_confirm_title), getResources().getString(R.string.card_apply_ext_desc) + extDesc + "\n" + getResources().getString(R.string.card_apply_periods_label)
                                            + vpaymentTerm
                                            + "期\n"
                                            + getResources().getString(R.string.card_apply_fee_label)
                                            + cfee + "元\n" + getResources().getString(R.string.card_apply_monthly_label) + monInstl
                                            + "元\n" + getResources().getString(R.string.card_apply_last_payment_label) + lastPaymentAmt + "元",
                                    null);

                        }
                        else if ("3".equals(feeInd))
                        {
                            showMessageDialog(getResources().getString(R.string.card_apply_confirm_title), getResources().getString(R.string.card_apply_ext_desc) + extDesc + "\n" + getResources().getString(R.string.card_apply_periods_label)
                                            + vpaymentTerm
                                            + "期\n"
                                            + getResources().getString(R.string.card_apply_fee_rate_label)
                                            + feeRate
                                            + "%\n"
                                            + getResources().getString(R.string.card_apply_fee_total_rate_label)
                                            + cfee
                                            + "元\n"
                                            + getResources().getString(R.string.card_apply_fee_total_label)
                                            + feeTotal
                                            + "元\n"
                                            + getResources().getString(R.string.card_apply_monthly_label)
                                            + monInstl
                                            + "元\n"
                                            + getResources().getString(R.string.card_apply_last_payment_label)
                                            + lastPaymentAmt + "元",
                                    null);
                        }
                        else if ("4".equals(feeInd))
                        {

                            showMessageDialog(getResources().getString(R.string.card_apply_confirm_title), getResources().getString(R.string.card_apply_ext_desc)
                                            + extDesc
                                            + "\n"
                                            + getResources().getString(R.string.card_apply_periods_label)
                                            + vpaymentTerm
                                            + "期\n"
                                            + getResources().getString(R.string.card_apply_fee_total_rate_label)
                                            + cfee
                                            + "元\n"
                                            + getResources().getString(R.string.card_apply_fee_total_label)
                                            + feeTotal
                                            + "元\n"
                                            + getResources().getString(R.string.card_apply_monthly_label)
                                            + monInstl
                                            + "元\n"
                                            + getResources().getString(R.string.card_apply_last_payment_label)
                                            + lastPaymentAmt + "元",
                                    null);
                        }

                    }
                    else
                    {
                        // A non-empty txTips replaces the fee summary with a warning dialog
                        // showing the server's text, whatever feeInd is.
                        showMessageDialog(null, txTips, getResources().getDrawable(R.drawable.warning));
                    }

                }
            }
        };
        rInfo.parserClass = CommonOperation.class.getName();
        HashMap<String, String> body = new HashMap<String, String>();
        // The trial request reuses the NB0005 figures stored in the fields. If NB0005 has not yet
        // returned, those map entries are null.
        body.put("txCode", "NB0006");
        body.put("accNo", accNo);
        body.put("amount", vamount);
        body.put("paymentTerm", vpaymentTerm);
        body.put("minAmt", minAmt);
        body.put("rmst", rmst);
        body.put("maxAmt", maxAmt);
        body.put("accBranchCode", accBranchCode);
        rInfo.body = body;
        RequestQueue.getInstance().submit(rInfo);

    }

}
