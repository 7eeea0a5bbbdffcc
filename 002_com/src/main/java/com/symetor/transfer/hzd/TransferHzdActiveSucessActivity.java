/*
 * Shows the account activation success screen. Its button records "isActive" as true in the
 * default SharedPreferences, then opens TransferHzdInputAmountActivity with "activeStatus" set to
 * "isactive". This screen is not finished, so it stays on the back stack.
 */
package com.symetor.transfer.hzd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbBaseAct;
import com.brinolin.main.R;

/**
 * 功能描述：账户激活成功界面
 */
public class TransferHzdActiveSucessActivity extends CcbBaseAct {
    private Button activateButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_active_success);
        mContext = this;
        super.useDefaultTitle("账户激活", false, true);
        activateButton = (Button) findViewById(R.id.activate_button);
        activateButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean("isActive", true);
                // commit writes synchronously, so the flag is stored before the next screen starts
                // and can read it.
                edit.commit();
                
                Intent intent = new Intent(mContext, TransferHzdInputAmountActivity.class);
                intent.putExtra("activeStatus", "isactive");
                startActivity(intent);
            }
        });
        
        
    }
}
