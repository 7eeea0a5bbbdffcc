/*
 * Final screen of the linking flow. It shows the "title" and "message" intent extras and, from its
 * completed button, returns to the menu through ActivityManager2.backToMenu2.
 */
package com.symetor.ysh.business.socialSecurity.view.relevance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.ysh.business.socialSecurity.view.SocialSecurityBase;
import com.solvodor.framework.ActivityManager2;
import com.brinolin.main.R;

public class SocialSecurityRelevance05 extends SocialSecurityBase {

    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_security_relevance05);
        bindViews();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Read with getStringExtra, so a missing extra leaves a null title or message.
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
            // Same exit as the payment declaration's result screen.
            ActivityManager2.getInstance().backToMenu2();
        }
    }
}
