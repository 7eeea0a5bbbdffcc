package com.symetor.ysh.business.socialSecurity.view.query;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.ysh.business.socialSecurity.view.SocialSecurityBase;
import com.brinolin.main.R;

/**
 * Insurance information query screen; its button only closes the activity.
 */
public class SocialSecurityQueryInfo extends SocialSecurityBase {

    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_security_query_info);
        bindViews();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        setTitle("参保信息查询");

        bindSubmitButton();
    }

    private void bindSubmitButton() {
        submitButton = (Button) findViewById(R.id.btn_social_security_query_info);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == submitButton){
            finish();
        }
    }
}
