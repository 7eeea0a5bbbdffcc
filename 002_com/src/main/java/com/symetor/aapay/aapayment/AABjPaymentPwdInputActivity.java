/*
 * Keeps the state of a payment screen where the user enters a password and an SMS verification
 * code. That state is the input widgets, the SMS and next buttons, the pay info and request
 * objects, and the phone, amount and serial number strings. Listener and callback classes of this
 * package reach the private fields, and the private steps requestSmsCode, checkPassword and
 * submitPayment, through the static accessors, each of which takes the activity as its first
 * argument. Every setter returns the value it stores, so a caller can assign and use it in one
 * expression.
 */
package com.symetor.aapay.aapayment;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.aapay.model.AaPayInfo;
import com.symetor.aapay.model.entity.AaPayRequest;
import com.symetor.aapay.view.PasswordGridEditText;
import com.symetor.aapay.view.SmsButton;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.ui.edittext.GridEditText;
import com.symetor.keyboard.Keyboard;
import com.edog.ELibrary;

public class AABjPaymentPwdInputActivity extends CcbBaseAct {
    private TextView tipText;
    private SmsButton smsButton;
    private Button nextButton;
    private LinearLayout codeLayout;
    private PasswordGridEditText passwordInput;
    private GridEditText codeInput;
    private AaPayInfo payInfo;
    private AaPayRequest payRequest;
    private String phone;
    private String amount;
    private String serialNo;
    private Button backButton;
    /**
     * Starts false and is read by the listeners through smsSentOf; there is no static setter for
     * it, so only the activity's own code can change it.
     */
    private boolean smsSent = false;
    private String payMode = "2";
    /**
     * verifyCode and pwd start as empty strings, so verifyCodeOf and pwdOf return an empty string
     * rather than null before a listener stores any input.
     */
    private String verifyCode = "";
    private String pwd = "";
    /**
     * Starts null and is not exposed to the listener classes.
     */
    private Keyboard keyboard = null;

    static {
        // Runs once, when the class is first initialized, so it comes before any constructor call
        // and before the body of any static accessor below; it hands a fixed string to the
        // library's i1.
        ELibrary.getLibrary().i1("MTcy");
    }

    // Accessors used by the listener classes in this package.
    static String setPwd(AABjPaymentPwdInputActivity activity, String pwd) {
        // Stores the password a listener has read and returns it unchanged, so the call can sit
        // inside a larger expression.
        activity.pwd = pwd;
        return pwd;
    }

    static void requestSmsCode(AABjPaymentPwdInputActivity activity) {
        activity.requestSmsCode();
    }

    static void checkPassword(AABjPaymentPwdInputActivity activity, String firstPwd, String confirmPwd) {
        // Lets a listener pass both password entries, first the entry and then its confirmation,
        // to the private check, which it cannot call directly from another class.
        activity.checkPassword(firstPwd, confirmPwd);
    }

    static String setVerifyCode(AABjPaymentPwdInputActivity activity, String verifyCode) {
        activity.verifyCode = verifyCode;
        return verifyCode;
    }

    static boolean smsSentOf(AABjPaymentPwdInputActivity activity) {
        return activity.smsSent;
    }

    static GridEditText codeInputOf(AABjPaymentPwdInputActivity activity) {
        return activity.codeInput;
    }

    static String setSerialNo(AABjPaymentPwdInputActivity activity, String serialNo) {
        // Keeps the serial number a callback receives, so that later reads through serialNoOf see
        // it.
        activity.serialNo = serialNo;
        return serialNo;
    }

    static String pwdOf(AABjPaymentPwdInputActivity activity) {
        return activity.pwd;
    }

    static AaPayRequest payRequestOf(AABjPaymentPwdInputActivity activity) {
        return activity.payRequest;
    }

    static PasswordGridEditText passwordInputOf(AABjPaymentPwdInputActivity activity) {
        return activity.passwordInput;
    }

    static String verifyCodeOf(AABjPaymentPwdInputActivity activity) {
        return activity.verifyCode;
    }

    static void submitPayment(AABjPaymentPwdInputActivity activity) {
        activity.submitPayment();
    }

    static String phoneOf(AABjPaymentPwdInputActivity activity) {
        return activity.phone;
    }

    static AaPayInfo payInfoOf(AABjPaymentPwdInputActivity activity) {
        return activity.payInfo;
    }

    static TextView tipTextOf(AABjPaymentPwdInputActivity activity) {
        return activity.tipText;
    }

    static String serialNoOf(AABjPaymentPwdInputActivity activity) {
        return activity.serialNo;
    }

    static SmsButton smsButtonOf(AABjPaymentPwdInputActivity activity) {
        return activity.smsButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

    }

    private void initView() {

    }

    @Override
    protected void onPageShow() {

    }

    private void initData() {

    }

    private void initListener() {

    }

    private void showKeyboard() {

    }

    private void requestSmsCode() {

    }

    private void checkPassword(String firstPwd, String confirmPwd) {

    }

    private void submitPayment() {

    }

}
