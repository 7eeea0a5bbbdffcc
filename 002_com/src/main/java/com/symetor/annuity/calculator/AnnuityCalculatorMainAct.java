/*
 * Runs the annuity trial-calculation form: three pickers store string codes and show or hide the
 * rows below them, and four secure-keyboard fields collect the amounts, age and years. The picker
 * listeners use views that initViews looks up later, which works because a listener can only fire
 * after initViews has wired the row clicks that open its picker. On the calculate button,
 * validateForm copies the trimmed field text into the value fields and checks them, then every
 * stored code and value is sent as an Intent extra to AnnuityTaxResultAct. resetForm restores the
 * same defaults initPickers sets, and handleBack hides the soft keyboard before the base class
 * handles the back key.
 */
package com.symetor.annuity.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.log.Logger;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

/**
 * 描述：年金试算器主页
 */
public class AnnuityCalculatorMainAct extends CcbBaseAct {
    /**
     * The codes are written only by the picker listeners and the reset logic; the amount, age,
     * years and extra values are refreshed from their fields only inside validateForm, just before
     * they are sent.
     */
    private String productCode, amountValue, ageValue, yearsValue, periodCode, frequencyCode, extraValue;
    private LinearLayout productRow;
    private LinearLayout periodRow;
    private LinearLayout frequencyRow;
    private LinearLayout optionRow;
    private TextView productText;
    private TextView periodText;
    private TextView frequencyText;
    private TextView hintText;
    private EditText amountEdit;
    private EditText ageEdit;
    private EditText yearsEdit;
    private EditText extraEdit;
    private Button resetButton;
    private Button calcButton;
    private TransferSelector productPicker;
    private TransferSelector periodPicker;
    private TransferSelector frequencyPicker;
    private View topDivider;
    private View bottomDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews finds every row, field and
        // button with findViewById on it.
        setContentView(R.layout.act_annuitycalculatordetail);
        CcbApplication.jsonResults().register("", this);
        initTitle();
        initPickers();
        initViews();
        TextAlignHelper.applyToActivity(this);
    }

    /**
     * 描述：标题
     * 参数：无
     * 返回：无
     * 业务：默认标题
     */
    private void initTitle() {
        super.useDefaultTitle("养老金计算器", false, true);
    }
    /**
     * 描述：试算输入项
     * 参数：无
     * 返回：无
     * 业务：输入项
     */
    private void initPickers() {
        // These defaults must match the ones in resetForm; periodCode and frequencyCode start as
        // "02" without being read from the pickers.
        productCode = "";
        amountValue = "";
        periodCode = "02";
        frequencyCode = "02";
        extraValue = "";
        productPicker = new TransferSelector(false);
        // Labels and values are passed as two lists; the listener casts the chosen value to
        // String, so the value list must hold strings.
        productPicker.setData(AnnuityOptions.getGenderOptions(),
                AnnuityOptions.getPaymentFrequencyCodes());
        productPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String label, Object value) {
                // Any product choice, empty code or not, clears the amount field and hides its
                // cursor.
                productText.setText(label);
                productCode = (String) value;
                if ("".equals(productCode)) {
                    amountEdit.setText("");
                } else {
                    amountEdit.setText("");
                }
                amountEdit.setCursorVisible(false);
            }
        });
        periodPicker = new TransferSelector(false);
        periodPicker.setData(AnnuityOptions.getPayoutModes(),
                AnnuityOptions.getDrawCycleCodes());
        // Pre-selects index 1 of the wheel; the default periodCode above is a literal, so the two
        // must be kept in agreement by hand.
        periodPicker.setPosition(1);
        periodPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String label, Object value) {
                periodText.setText(label);
                periodCode = (String) value;
                // Period code "01" hides the frequency row, the option row and both dividers. Any
                // other code shows the frequency row again, and shows the option row only while
                // frequencyCode is not "03". Example: frequency "03", then period "01", then
                // period "02" brings back the frequency row but leaves the option row hidden.
                if ("01".equals(periodCode)) {
                    topDivider.setVisibility(View.GONE);
                    frequencyRow.setVisibility(View.GONE);
                    bottomDivider.setVisibility(View.GONE);
                    optionRow.setVisibility(View.GONE);
                } else {
                    topDivider.setVisibility(View.VISIBLE);
                    frequencyRow.setVisibility(View.VISIBLE);
                    if (!"03".equals(frequencyCode)) {
                        bottomDivider.setVisibility(View.VISIBLE);
                        optionRow.setVisibility(View.VISIBLE);
                        extraEdit.setCursorVisible(false);
                    }
                }
            }
        });
        frequencyPicker = new TransferSelector(false);
        frequencyPicker.setData(AnnuityOptions.getDrawAmountOptions(),
                AnnuityOptions.getDrawPeriodCodes());
        frequencyPicker.setPosition(1);
        frequencyPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String label, Object value) {
                frequencyText.setText(label);
                frequencyCode = (String) value;
                // Codes "01" and "02" each set their own hint, show the option row and clear
                // extraEdit so that a value typed for one mode is not carried into the other. Any
                // other code hides the option row but leaves the text in extraEdit.
                if ("01".equals(frequencyCode)) {
                    hintText.setText(R.string.annuity_calculator_currency_hint);
                    optionRow.setVisibility(View.VISIBLE);
                    bottomDivider.setVisibility(View.VISIBLE);
                    extraEdit.setText("");
                    extraEdit.setCursorVisible(false);
                } else if ("02".equals(frequencyCode)) {
                    hintText.setText(R.string.annuity_calculator_percent_hint);
                    optionRow.setVisibility(View.VISIBLE);
                    bottomDivider.setVisibility(View.VISIBLE);
                    extraEdit.setText("");
                    extraEdit.setCursorVisible(false);
                } else {
                    optionRow.setVisibility(View.GONE);
                    bottomDivider.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * 描述：试算表单
     * 参数：无
     * 返回：无
     * 业务：试算表单
     */
    private void initViews() {
        // Every view used by the listeners and by resetForm is assigned here, so this must run
        // before any row can be clicked.
        topDivider = findViewById(R.id.topDivider);
        bottomDivider = findViewById(R.id.bottomDivider);
        productRow = (LinearLayout) findViewById(R.id.productRow);
        periodRow = (LinearLayout) findViewById(R.id.periodRow);
        frequencyRow = (LinearLayout) findViewById(R.id.frequencyRow);
        optionRow = (LinearLayout) findViewById(R.id.optionRow);
        productText = (TextView) findViewById(R.id.productText);
        periodText = (TextView) findViewById(R.id.periodText);
        frequencyText = (TextView) findViewById(R.id.frequencyText);
        hintText = (TextView) findViewById(R.id.hintText);
        amountEdit = (EditText) findViewById(R.id.amountEdit);
        ageEdit = (EditText) findViewById(R.id.ageEdit);
        yearsEdit = (EditText) findViewById(R.id.yearsEdit);
        extraEdit = (EditText) findViewById(R.id.extraEdit);
        // The age and years fields get an InputControl limited to CharLayer.DIG. The amount and
        // extra fields pass null for that argument.
        SecureKeyboard.attach(amountEdit, null, null);
        SecureKeyboard.attach(ageEdit, null,
                new InputControl(-1, false,
                        false, false, true, false, CharLayer.DIG), "");
        SecureKeyboard.attach(yearsEdit, null,
                new InputControl(-1, false,
                        false, false, true, false, CharLayer.DIG), "");
        SecureKeyboard.attach(extraEdit, null, null);
        resetButton = (Button) findViewById(R.id.resetButton);
        calcButton = (Button) findViewById(R.id.calcButton);
        // Only these three rows and the two buttons go through clickListener; optionRow has no
        // click handler.
        productRow.setOnClickListener(clickListener);
        periodRow.setOnClickListener(clickListener);
        frequencyRow.setOnClickListener(clickListener);
        resetButton.setOnClickListener(clickListener);
        calcButton.setOnClickListener(clickListener);
    }
    /**
     * 描述：点击监听器
     * 业务：展示选择器、重置或提交试算
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Because this is a field initializer, the listener exists before onCreate, which lets
        // initViews attach it even though it is declared further down.
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.productRow:
                    // Each picker is shown with the text view of its own row.
                    productPicker.show(AnnuityCalculatorMainAct.this, productText);
                    break;
                case R.id.periodRow:
                    periodPicker.show(AnnuityCalculatorMainAct.this, periodText);
                    break;
                case R.id.frequencyRow:
                    frequencyPicker.show(AnnuityCalculatorMainAct.this, frequencyText);
                    break;
                case R.id.resetButton:
                    resetForm();
                    break;
                case R.id.calcButton:
                    // The extras read the values that validateForm has just refreshed, so text
                    // typed after an earlier failed attempt is included.
                    if (validateForm()) {
                        Intent intent = new Intent(AnnuityCalculatorMainAct.this,
                                AnnuityTaxResultAct.class);
                        // The extra keys are fixed literals and the receiving screen must read
                        // these exact names. "Bal" and "Anuty_Drw_Prd_Num" both carry extraValue,
                        // whichever of the two modes the user filled.
                        intent.putExtra("Gnd_Cd", productCode);
                        intent.putExtra("Prim_AcBa", amountValue);
                        intent.putExtra("Pln_Retm_Age_Val", ageValue);
                        intent.putExtra("Tot_AcBa", yearsValue);
                        intent.putExtra("Py_Frq_Cd", periodCode);
                        intent.putExtra("Anuty_Drw_Cyc_Cd", frequencyCode);
                        intent.putExtra("Bal", extraValue);
                        intent.putExtra("Anuty_Drw_Prd_Num", extraValue);
                        startActivity(intent);
                    }
            }
        }
    };
    /**
     * 描述：重新填写按钮逻辑
     * 参数：无
     * 返回：无
     * 业务：重置输入
     */
    private void resetForm() {
        // Sets the same code defaults as initPickers. Only the stored codes, the displayed texts,
        // the field contents and the row visibility are reset here.
        productCode = "";
        amountValue = "";
        periodCode = "02";
        frequencyCode = "02";
        extraValue = "";
        // The displayed texts come from string resources, not from the pickers' labels.
        productText.setText(R.string.annuity_calculator_select_annuity_product_hint);
        periodText.setText(R.string.annuity_calculator_payout_mode_immediately);
        frequencyText.setText(R.string.annuity_calculator_draw_amount_fixed);
        hintText.setText(R.string.annuity_calculator_percent_hint);
        amountEdit.setText(amountValue);
        extraEdit.setText(extraValue);
        ageEdit.setText("");
        yearsEdit.setText("");
        // All four rows become visible, which matches what the listeners show for period "02"
        // combined with frequency "02".
        topDivider.setVisibility(View.VISIBLE);
        frequencyRow.setVisibility(View.VISIBLE);
        bottomDivider.setVisibility(View.VISIBLE);
        optionRow.setVisibility(View.VISIBLE);
    }
    /**
     * 描述：试算按钮验证
     * 参数：无
     * 返回：验证结果 box
     * 业务：提交的内容验证
     */
    private boolean validateForm() {
        boolean box = false;
        // All four values are copied before any check runs, so they reflect the latest attempt
        // even when validation fails.
        amountValue = amountEdit.getText().toString().trim();
        ageValue = ageEdit.getText().toString().trim();
        yearsValue = yearsEdit.getText().toString().trim();
        extraValue = extraEdit.getText().toString().trim();
        // The checks run in order: amount, then age, then years. The first empty field shows its
        // warning and returns false.
        if ("".equals(amountValue) || amountValue == null) {
            // The warning dialog is shown on the MainActivity instance rather than on this
            // activity.
            AppHelper.showWarningDialog(MainActivity.getInstance(), "请输入本金账户余额");
            return box;
        }
        if ("".equals(ageValue) || ageValue == null) {
            AppHelper.showWarningDialog(MainActivity.getInstance(), "请输入计划退休年龄");
            return box;
        }
        if ("".equals(yearsValue) || yearsValue == null) {
            AppHelper.showWarningDialog(MainActivity.getInstance(), "请输入账户总余额");
            return box;
        }
        // An empty extra value is rejected only when periodCode is "02" and frequencyCode is "01"
        // or "02". Example: period "02", frequency "01" and an extra field of only spaces trims to
        // empty and fails. With period "01", or frequency "03", it passes.
        if ("".equals(extraValue) || extraValue == null) {
            if ("02".equals(periodCode)) {
                if ("01".equals(frequencyCode)) {
                    AppHelper.showWarningDialog(MainActivity.getInstance(), "请输入每期领取金额");
                    return box;
                } else if ("02".equals(frequencyCode)) {
                    AppHelper.showWarningDialog(MainActivity.getInstance(), "请输入领取期次");
                    return box;
                }
            }
        }
        box = true;
        return box;
    }
    /**
     * 描述：返回
     * 返回：是否已处理
     * 业务：隐藏软键盘后返回
     */
    @Override
    public boolean handleBack(String key, int keyCode, KeyEvent event) {
        // "input_method" is the literal name of the input method service, the same string as
        // Context.INPUT_METHOD_SERVICE.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                "input_method");
        if (imm != null) {
            Logger.debug("");
            // The decor view's window token hides the keyboard whichever field has focus. The
            // method then always returns the base class result, so normal back handling continues.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }return super.handleBack(key, keyCode, event);
    }
}
