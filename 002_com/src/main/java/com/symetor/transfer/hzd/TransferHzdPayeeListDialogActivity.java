/*
 * Shows a pop-up with three buttons. The two account buttons open TransferHzdPayeeListActivity
 * with titleFlag "0" or "1" and close this screen; cancel just closes it.
 */
package com.symetor.transfer.hzd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbActGroup;
import com.brinolin.main.R;

public class TransferHzdPayeeListDialogActivity extends CcbActGroup {

    private Button myAccountButton;
    private Button otherAccountButton;
    private Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_country_info_pop);
        myAccountButton = (Button) findViewById(R.id.btn_my_transfer_accounts);
        otherAccountButton = (Button) findViewById(R.id.btn_other_transfer_accounts);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        /**
         * 我的注册账户
         **/
        myAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // "0" makes the list show its fixed title.
                intent.putExtra("titleFlag", "0");
                intent.setClass(TransferHzdPayeeListDialogActivity.this, TransferHzdPayeeListActivity.class);
                startActivity(intent);
                // Finishing right after starting the list takes this chooser off the stack, so
                // going back from the list skips it.
                finish();
            }
        });
        /**
         * 他行账户
         **/
        otherAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // "1" matches no special case in the list screen, so it gets the default title
                // setup.
                intent.putExtra("titleFlag", "1");
                intent.setClass(TransferHzdPayeeListDialogActivity.this, TransferHzdPayeeListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
