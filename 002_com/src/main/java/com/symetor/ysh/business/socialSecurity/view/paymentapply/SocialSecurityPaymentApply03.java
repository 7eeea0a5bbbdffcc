/*
 * Confirmation step: shows the linked account number and the grade name chosen in step two, then
 * submits the declaration. The request carries the first group entry's Entrst_Prj_ID and the grade
 * code stored in the navigator. The callback is bound to mainHandler, and both of its branches
 * hide the loading indicator first. Success opens the message screen with a fixed title and text.
 * Failure shows the exception's message and leaves the user here.
 */
package com.symetor.ysh.business.socialSecurity.view.paymentapply;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.ysh.business.socialSecurity.data.ResultRecord;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;
import com.symetor.ysh.business.socialSecurity.service.SocialSecurityRequest;
import com.solvodor.business.life.payment.message.CcbRequest;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.symetor.ysh.business.socialSecurity.view.SocialSecurityBase;
import com.brinolin.main.R;

/**
 * Third payment-apply step: the account and the grade picked; submitting declares the grade
 * (SJSI10) and opens the result screen with the bank's reply.
 */
public class SocialSecurityPaymentApply03 extends SocialSecurityBase {

    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_security_payment_apply03);
        bindViews();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        setTitle("缴费申报");

        // Both values come from the navigator. The account number is from entry zero of the stored
        // list response, and the grade name is what step two passed to setMessage.
        SocialSecurityNavigator navigator = SocialSecurityNavigator.getInstance();
        ((TextView) findViewById(R.id.social_security_relevance_account_no))
                .setText(navigator.getListResponse().grpResponses.get(0).TrdPCt_Crdt_No);
        ((TextView) findViewById(R.id.social_security_payment_apply_grade)).setText(navigator.getMessage());

        bindSubmitButton();
    }

    private void bindSubmitButton() {
        submitButton = (Button) findViewById(R.id.btn_public_bottomButton);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == submitButton){
            SocialSecurityNavigator navigator = SocialSecurityNavigator.getInstance();
            CcbRequest request = new CcbRequest();
            // The project id is from the same entry zero. The grade code is what step two passed
            // to setCode.
            request.putParam("Entrst_Prj_ID", navigator.getListResponse().grpResponses.get(0).Entrst_Prj_ID);
            request.putParam("SocIns_Cvr_Cd", navigator.getCode());
            // Loading is shown just before the call. Each callback branch hides it before doing
            // anything else.
            ToastUtil.showLoading();
            SocialSecurityRequest.getInstance().submitPaymentApply(new FrameworkCallbacks.ResponseCallback<ResultRecord>(mainHandler) {
                @Override
                protected void onSuccess(ResultRecord result) {
                    ToastUtil.hideLoading();
                    // Rmrk1 follows a fixed success line and a newline. If it is null, Java string
                    // concatenation prints "null".
                    SocialSecurityNavigator.getInstance().openPaymentApply04Message(SocialSecurityPaymentApply03.this,
                            "缴费申报", "缴费申报成功 !\n" + result.Rmrk1);
                }

                @Override
                protected void onFailure(FrameworkException e) {
                    ToastUtil.hideLoading();
                    ToastUtil.showMessage(e.getMessage());
                }
            }, request);
        }
    }
}
