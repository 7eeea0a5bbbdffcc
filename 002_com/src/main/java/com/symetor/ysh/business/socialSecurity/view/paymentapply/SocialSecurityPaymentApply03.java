package com.symetor.ysh.business.socialSecurity.view.paymentapply;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;
import com.symetor.ysh.business.socialSecurity.view.SocialSecurityBase;
import com.brinolin.main.R;

/**
 * Third payment-apply step; submitting opens the result screen with a fixed title and success
 * message.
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
            // Title and message are passed as strings that step four reads back as the "title" and
            // "message" extras.
            SocialSecurityNavigator.getInstance().openPaymentApply04Message(this,"缴费申报","缴费申报成功 !");
        }
    }
}
