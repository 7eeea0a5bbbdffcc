/*
 * Keeps the state of a screen that confirms a phone number with an SMS code. That state is the
 * title and card labels, the code input, the SMS and next buttons, the bank, account, holder,
 * amount, user, phone and ID strings, the pay info and a pay request. Listener and callback
 * classes of this package fill the strings through the static setters. They trigger requestSms,
 * verifyPhone, startCountdown and goNext through static wrappers, and each wrapper forwards to the
 * private method of the same name. Each setter returns the value it stores.
 */
package com.symetor.aapay.aapayment;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.aapay.model.AaPayInfo;
import com.symetor.aapay.model.entity.AaPayRequest;
import com.symetor.aapay.view.SmsButton;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.ui.edittext.GridEditText;
import com.edog.ELibrary;

public class AABjVerifyPhoneNumActivity extends CcbBaseAct {
    private TextView phoneTitle;
    private TextView cardText;
    private GridEditText codeInput;
    private SmsButton smsButton;
    private Button nextButton;
    /**
     * The bank, holder, account, amount, user, phone and ID strings have no initializer and stay
     * null until a setter stores them.
     */
    private String bankBranch;
    private String bankName;
    private String cardHolder;
    private String bankCode;
    private String accountNo;
    private String accountName;
    private String amount;
    private String userName;
    private String phone;
    private String idNo;
    private AaPayInfo payInfo;
    private Button backButton;
    /**
     * Starts as an empty string, so verifyCodeOf returns an empty string rather than null before a
     * code has been stored.
     */
    private String verifyCode = "";

    /**
     * Created together with the activity, so listeners can fill it through payRequestOf without
     * first creating a request.
     */
    private AaPayRequest payRequest = new AaPayRequest();

    static {
        // Runs once, when the class is first initialized, ahead of any instance or static
        // accessor; it passes a fixed string to the library's i1.
        ELibrary.getLibrary().i1("MTgx");
    }

    // Accessors used by the listener classes in this package.
    static String setPhone(AABjVerifyPhoneNumActivity activity, String phone) {
        // Like every setter here, stores the value on the given activity and returns it unchanged,
        // so a callback can assign and pass it on in one expression.
        activity.phone = phone;
        return phone;
    }

    static void requestSms(AABjVerifyPhoneNumActivity activity) {
        activity.requestSms();
    }

    static GridEditText codeInputOf(AABjVerifyPhoneNumActivity activity) {
        return activity.codeInput;
    }

    static String setVerifyCode(AABjVerifyPhoneNumActivity activity, String verifyCode) {
        activity.verifyCode = verifyCode;
        return verifyCode;
    }

    static String setAccountNo(AABjVerifyPhoneNumActivity activity, String accountNo) {
        activity.accountNo = accountNo;
        return accountNo;
    }

    static void startCountdown(AABjVerifyPhoneNumActivity activity) {
        // Needed because the SMS callback classes are separate classes and cannot call the private
        // startCountdown themselves.
        activity.startCountdown();
    }

    static String setAccountName(AABjVerifyPhoneNumActivity activity, String accountName) {
        activity.accountName = accountName;
        return accountName;
    }

    static void verifyPhone(AABjVerifyPhoneNumActivity activity) {
        activity.verifyPhone();
    }

    static TextView phoneTitleOf(AABjVerifyPhoneNumActivity activity) {
        return activity.phoneTitle;
    }

    static String setAmount(AABjVerifyPhoneNumActivity activity, String amount) {
        activity.amount = amount;
        return amount;
    }

    static String bankCodeOf(AABjVerifyPhoneNumActivity activity) {
        return activity.bankCode;
    }

    static String setUserName(AABjVerifyPhoneNumActivity activity, String userName) {
        activity.userName = userName;
        return userName;
    }

    static SmsButton smsButtonOf(AABjVerifyPhoneNumActivity activity) {
        return activity.smsButton;
    }

    static String setBankBranch(AABjVerifyPhoneNumActivity activity, String bankBranch) {
        activity.bankBranch = bankBranch;
        return bankBranch;
    }

    static String verifyCodeOf(AABjVerifyPhoneNumActivity activity) {
        return activity.verifyCode;
    }

    static String setBankName(AABjVerifyPhoneNumActivity activity, String bankName) {
        activity.bankName = bankName;
        return bankName;
    }

    static AaPayRequest payRequestOf(AABjVerifyPhoneNumActivity activity) {
        return activity.payRequest;
    }

    static String setIdNo(AABjVerifyPhoneNumActivity activity, String idNo) {
        activity.idNo = idNo;
        return idNo;
    }

    static AaPayInfo payInfoOf(AABjVerifyPhoneNumActivity activity) {
        return activity.payInfo;
    }

    static String setBankCode(AABjVerifyPhoneNumActivity activity, String bankCode) {
        activity.bankCode = bankCode;
        return bankCode;
    }

    static String accountNameOf(AABjVerifyPhoneNumActivity activity) {
        return activity.accountName;
    }

    static String bankBranchOf(AABjVerifyPhoneNumActivity activity) {
        return activity.bankBranch;
    }

    static String cardHolderOf(AABjVerifyPhoneNumActivity activity) {
        return activity.cardHolder;
    }

    static void goNext(AABjVerifyPhoneNumActivity activity) {
        activity.goNext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

    }

    private void initView() {

    }

    private void initData() {

    }

    @Override
    protected void onPageShow() {

    }

    private void requestSms() {

    }

    private void verifyPhone() {

    }

    private void startCountdown() {

    }

    private void goNext() {

    }
}
