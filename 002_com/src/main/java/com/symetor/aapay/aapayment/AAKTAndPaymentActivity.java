/*
 * Keeps the state of a payment screen: an SMS code input, SMS and next buttons, a tip label, the
 * pay info, an order number, a set of person, card, bank and phone strings, and a choice between
 * the verify types "SMS" and "BJOPEN". The activity is its own View.OnClickListener. Other
 * listener and callback classes of this package read and write its private fields, and call
 * requestSms and submitPayment, through the static accessors. switchVerifyType has no static
 * wrapper, so only this class's own code can call it.
 */
package com.symetor.aapay.aapayment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.aapay.model.AaPayInfo;
import com.symetor.aapay.model.entity.AaPayRequest;
import com.symetor.aapay.view.SmsButton;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.ui.edittext.GridEditText;
import com.edog.ELibrary;

public class AAKTAndPaymentActivity extends CcbBaseAct implements View.OnClickListener {
    private GridEditText codeInput;
    private SmsButton smsButton;
    private Button nextButton;
    private TextView tipText;
    private AaPayInfo payInfo;
    private String orderNo;
    private Button backButton;
    /**
     * The person, card, bank, phone, holder and remark strings start empty, so their readers
     * return an empty string, not null, before a setter runs.
     */
    private String name = "";
    private String idNo = "";
    private String cardNo = "";
    private String bankName = "";
    private String bankBranch = "";
    private String phone = "";
    private String cardHolder = "";
    private String bankCode = "";
    private String remark = "";
    /**
     * The two verify types on offer; verifyTypesOf returns this array itself, not a copy, so any
     * change a caller makes to its elements is seen here too.
     */
    private String[] verifyTypes = {"SMS", "BJOPEN"};
    /**
     * Starts empty and changes only through setVerifyType or this class's own code.
     */
    private String verifyType = "";
    /**
     * Created together with the activity, so payRequestOf hands listeners a ready object to fill.
     */
    private AaPayRequest payRequest = new AaPayRequest();

    static {
        ELibrary.getLibrary().i1("MTg1");
    }

    // Accessors used by the listener classes in this package.
    static String setVerifyType(AAKTAndPaymentActivity activity, String verifyType) {
        // Stores the chosen type on the activity and returns it, so a callback can record the type
        // and pass it on in one step.
        activity.verifyType = verifyType;
        return verifyType;
    }

    static String[] verifyTypesOf(AAKTAndPaymentActivity activity) {
        return activity.verifyTypes;
    }

    static String setBankName(AAKTAndPaymentActivity activity, String bankName) {
        activity.bankName = bankName;
        return bankName;
    }

    static void requestSms(AAKTAndPaymentActivity activity) {
        activity.requestSms();
    }

    static String setBankBranch(AAKTAndPaymentActivity activity, String bankBranch) {
        activity.bankBranch = bankBranch;
        return bankBranch;
    }

    static void submitPayment(AAKTAndPaymentActivity activity) {
        activity.submitPayment();
    }

    static TextView tipTextOf(AAKTAndPaymentActivity activity) {
        return activity.tipText;
    }

    static String setPhone(AAKTAndPaymentActivity activity, String phone) {
        activity.phone = phone;
        return phone;
    }

    static String nameOf(AAKTAndPaymentActivity activity) {
        return activity.name;
    }

    static String setCardHolder(AAKTAndPaymentActivity activity, String cardHolder) {
        activity.cardHolder = cardHolder;
        return cardHolder;
    }

    static SmsButton smsButtonOf(AAKTAndPaymentActivity activity) {
        return activity.smsButton;
    }

    static String setIdNo(AAKTAndPaymentActivity activity, String idNo) {
        activity.idNo = idNo;
        return idNo;
    }

    static String verifyTypeOf(AAKTAndPaymentActivity activity) {
        return activity.verifyType;
    }

    static String setCardNo(AAKTAndPaymentActivity activity, String cardNo) {
        activity.cardNo = cardNo;
        return cardNo;
    }

    static AaPayRequest payRequestOf(AAKTAndPaymentActivity activity) {
        return activity.payRequest;
    }

    static String setBankCode(AAKTAndPaymentActivity activity, String bankCode) {
        activity.bankCode = bankCode;
        return bankCode;
    }

    static AaPayInfo payInfoOf(AAKTAndPaymentActivity activity) {
        return activity.payInfo;
    }

    static String setName(AAKTAndPaymentActivity activity, String name) {
        activity.name = name;
        return name;
    }

    static String bankBranchOf(AAKTAndPaymentActivity activity) {
        return activity.bankBranch;
    }

    static String idNoOf(AAKTAndPaymentActivity activity) {
        return activity.idNo;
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

    @Override
    public void onClick(View view) {

    }

    private void switchVerifyType(String type) {

    }

    private void requestSms() {

    }

    private void submitPayment() {

    }
}
