package com.symetor.ysh.business.socialSecurity.view.paymentapply;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;
import com.symetor.ysh.business.socialSecurity.view.SocialSecurityBase;
import com.solvodor.framework.model.NamedValue;

import java.util.ArrayList;
import java.util.List;
import com.brinolin.main.R;

/**
 * Second payment-apply step; the submit button moves on to step three.
 */
public class SocialSecurityPaymentApply02 extends SocialSecurityBase {

    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_security_payment_apply02);
        bindViews();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        setTitle("缴费申报");

        // This list is built but never handed to any view, so it does not change the screen.
        List<NamedValue> ad = new ArrayList<>();

        ad.add(new NamedValue("qwe1","121"));
        ad.add(new NamedValue("qwe2","122"));
        ad.add(new NamedValue("qwe3","123"));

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
            // The navigator opens step three with this activity as context.
            SocialSecurityNavigator.getInstance().openPaymentApply03(this);
        }
    }
}
