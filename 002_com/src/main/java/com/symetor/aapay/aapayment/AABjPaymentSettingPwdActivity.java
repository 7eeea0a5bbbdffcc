/*
 * Keeps the state of a screen where a payment password is typed twice, in passwordInput and
 * confirmInput, along with the two strings read from them, a bank code, the pay info and the
 * submit and back buttons. Listener classes in this package read and write these private fields
 * through static accessors that take the activity as their first argument. contextOf also hands
 * those listeners the mContext inherited from CcbBaseAct.
 */
package com.symetor.aapay.aapayment;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.symetor.aapay.model.AaPayInfo;
import com.symetor.aapay.view.PasswordGridEditText;
import com.symetor.base.CcbBaseAct;
import com.symetor.keyboard.Keyboard;
import com.edog.ELibrary;

public class AABjPaymentSettingPwdActivity extends CcbBaseAct {
    private Button submitButton;
    private PasswordGridEditText passwordInput;
    private PasswordGridEditText confirmInput;
    /**
     * pwd and confirmPwd have no initializer, so pwdOf and confirmPwdOf return null until setPwd
     * and setConfirmPwd have stored a value.
     */
    private String pwd;
    private String confirmPwd;
    private String bankCode;
    private AaPayInfo payInfo;
    private Button backButton;
    private Keyboard keyboard = null;

    static {
        // Runs once, when the class is first initialized, before any instance or static accessor
        // is used.
        ELibrary.getLibrary().i1("MTc0");
    }

    // Accessors used by the listener class in this package.
    static PasswordGridEditText passwordInputOf(AABjPaymentSettingPwdActivity activity) {
        return activity.passwordInput;
    }

    static String setPwd(AABjPaymentSettingPwdActivity activity, String pwd) {
        activity.pwd = pwd;
        return pwd;
    }

    static String pwdOf(AABjPaymentSettingPwdActivity activity) {
        return activity.pwd;
    }

    static String setConfirmPwd(AABjPaymentSettingPwdActivity activity, String confirmPwd) {
        activity.confirmPwd = confirmPwd;
        return confirmPwd;
    }

    static Context contextOf(AABjPaymentSettingPwdActivity activity) {
        // Exposes the mContext field of CcbBaseAct, letting a listener use this activity's context
        // without storing one itself.
        return activity.mContext;
    }

    static PasswordGridEditText confirmInputOf(AABjPaymentSettingPwdActivity activity) {
        return activity.confirmInput;
    }

    static String confirmPwdOf(AABjPaymentSettingPwdActivity activity) {
        return activity.confirmPwd;
    }

    static AaPayInfo payInfoOf(AABjPaymentSettingPwdActivity activity) {
        return activity.payInfo;
    }

    static String bankCodeOf(AABjPaymentSettingPwdActivity activity) {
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
