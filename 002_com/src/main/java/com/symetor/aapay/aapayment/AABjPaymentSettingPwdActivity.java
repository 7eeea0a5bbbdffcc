package com.symetor.aapay.aapayment;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.symetor.aapay.model.AaPayInfo;
import com.symetor.aapay.view.PasswordGridEditText;
import com.symetor.base.CcbBaseAct;
import com.symetor.keyboard.Keyboard;
import com.edog.ELibrary;

/**
 * Screen for setting a payment password with a second, confirming entry.
 */
public class AABjPaymentSettingPwdActivity extends CcbBaseAct {
    private Button submitButton;
    private PasswordGridEditText passwordInput;
    private PasswordGridEditText confirmInput;
    /**
     * Holds the first entry. It has no initial value, so it stays null until the setter accessor
     * runs.
     */
    private String pwd;
    /**
     * Holds the confirming entry. It stays null until the setter accessor runs.
     */
    private String confirmPwd;
    private String bankCode;
    private AaPayInfo payInfo;
    private Button backButton;
    private Keyboard keyboard = null;

    static {
        // Runs once when the class loads, before any accessor is used.
        ELibrary.getLibrary().i1("MTc0");
    }

    // Accessors used by the listener class in this package.
    static PasswordGridEditText access$3900(AABjPaymentSettingPwdActivity activity) {
        return activity.passwordInput;
    }

    static String access$5800(AABjPaymentSettingPwdActivity activity, String pwd) {
        activity.pwd = pwd;
        return pwd;
    }

    static String access$5900(AABjPaymentSettingPwdActivity activity) {
        return activity.pwd;
    }

    static String access$6000(AABjPaymentSettingPwdActivity activity, String confirmPwd) {
        activity.confirmPwd = confirmPwd;
        return confirmPwd;
    }

    /**
     * These three accessors all return the same inherited context field.
     */
    static Context access$6100(AABjPaymentSettingPwdActivity activity) {
        return activity.mContext;
    }

    static PasswordGridEditText access$6200(AABjPaymentSettingPwdActivity activity) {
        return activity.confirmInput;
    }

    static String access$6300(AABjPaymentSettingPwdActivity activity) {
        return activity.confirmPwd;
    }

    static Context access$6400(AABjPaymentSettingPwdActivity activity) {
        return activity.mContext;
    }

    static Context access$6500(AABjPaymentSettingPwdActivity activity) {
        return activity.mContext;
    }

    static AaPayInfo access$6600(AABjPaymentSettingPwdActivity activity) {
        return activity.payInfo;
    }

    static String access$6700(AABjPaymentSettingPwdActivity activity) {
        return activity.bankCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

    }

    private void initView() {

    }

    private void initData() {

    }
}
