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

/**
 * Screen for verifying the phone number by SMS code. It collects account details into a request
 * object.
 */
public class AABjVerifyPhoneNumActivity extends CcbBaseAct {
    private TextView phoneTitle;
    private TextView cardText;
    private GridEditText codeInput;
    private SmsButton smsButton;
    private Button nextButton;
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
     * Starts as an empty string, so reads before entry see "" rather than null.
     */
    private String verifyCode = "";

    /**
     * Created with the activity, so it is never null when read through its accessor.
     */
    private AaPayRequest payRequest = new AaPayRequest();

    static {
        // Runs once when the class loads, before any accessor is used.
        ELibrary.getLibrary().i1("MTgx");
    }

    // Accessors used by the listener classes in this package.
    static String access$3900(AABjVerifyPhoneNumActivity activity, String phone) {
        activity.phone = phone;
        return phone;
    }

    static void access$5800(AABjVerifyPhoneNumActivity activity) {
        activity.requestSms();
    }

    static GridEditText access$5900(AABjVerifyPhoneNumActivity activity) {
        return activity.codeInput;
    }

    static String access$6000(AABjVerifyPhoneNumActivity activity, String verifyCode) {
        activity.verifyCode = verifyCode;
        return verifyCode;
    }

    static String access$6100(AABjVerifyPhoneNumActivity activity, String accountNo) {
        activity.accountNo = accountNo;
        return accountNo;
    }

    static void access$6200(AABjVerifyPhoneNumActivity activity) {
        activity.startCountdown();
    }

    static String access$6300(AABjVerifyPhoneNumActivity activity, String accountName) {
        activity.accountName = accountName;
        return accountName;
    }

    static void access$6400(AABjVerifyPhoneNumActivity activity) {
        activity.verifyPhone();
    }

    static TextView access$6500(AABjVerifyPhoneNumActivity activity) {
        return activity.phoneTitle;
    }

    static String access$6600(AABjVerifyPhoneNumActivity activity, String amount) {
        activity.amount = amount;
        return amount;
    }

    static String access$6700(AABjVerifyPhoneNumActivity activity) {
        return activity.bankCode;
    }

    static String access$6800(AABjVerifyPhoneNumActivity activity, String userName) {
        activity.userName = userName;
        return userName;
    }

    static SmsButton access$6900(AABjVerifyPhoneNumActivity activity) {
        return activity.smsButton;
    }

    static String access$7000(AABjVerifyPhoneNumActivity activity, String bankBranch) {
        activity.bankBranch = bankBranch;
        return bankBranch;
    }

    static String access$7100(AABjVerifyPhoneNumActivity activity) {
        return activity.verifyCode;
    }

    static String access$7200(AABjVerifyPhoneNumActivity activity, String bankName) {
        activity.bankName = bankName;
        return bankName;
    }

    static AaPayRequest access$7300(AABjVerifyPhoneNumActivity activity) {
        return activity.payRequest;
    }

    static String access$7400(AABjVerifyPhoneNumActivity activity, String idNo) {
        activity.idNo = idNo;
        return idNo;
    }

    static AaPayInfo access$7500(AABjVerifyPhoneNumActivity activity) {
        return activity.payInfo;
    }

    static String access$7600(AABjVerifyPhoneNumActivity activity, String bankCode) {
        activity.bankCode = bankCode;
        return bankCode;
    }

    static String access$7700(AABjVerifyPhoneNumActivity activity) {
        return activity.accountName;
    }

    static String access$7800(AABjVerifyPhoneNumActivity activity) {
        return activity.bankBranch;
    }

    /**
     * Read-only here. No accessor assigns this field.
     */
    static String access$7900(AABjVerifyPhoneNumActivity activity) {
        return activity.cardHolder;
    }

    static void access$8000(AABjVerifyPhoneNumActivity activity) {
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
