/*
 * Result screen for the payment declaration. It shows the "title" and "message" intent extras, and
 * its completed button returns to the menu through ActivityManager2.
 */
package com.symetor.ysh.business.socialSecurity.view.paymentapply;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.ysh.business.socialSecurity.view.SocialSecurityBase;
import com.solvodor.framework.ActivityManager2;
import com.brinolin.main.R;

public class SocialSecurityPaymentApply04 extends SocialSecurityBase {

    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_security_payment_apply04);
        bindViews();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // getStringExtra returns null for a missing key, so an absent extra leaves the title or
        // message null.
        setTitle(getIntent().getStringExtra("title"));
        //设置消息
        TextView messageView = (TextView) findViewById(R.id.public_message_textView);
        messageView.setText(getIntent().getStringExtra("message"));

        bindSubmitButton();
    }

    private void bindSubmitButton() {
        submitButton = (Button) findViewById(R.id.btn_public_completed);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == submitButton){
            // Leaves through ActivityManager2.backToMenu2 rather than finish(), the same exit the
            // linking result screen uses.
            ActivityManager2.getInstance().backToMenu2();
        }
    }
}
