/*
 * Final screen after a successful purchase. It offers a link to the position query and clears the
 * application's login-required flag when the user confirms or presses back.
 */
package com.symetor.gold_investment.buy_actual;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.gold_investment.integrated_query.open_position_query.OpenPositionQueryMain;
import com.symetor.setting.RequestHelper;

/**
 * 黄金银行购买实物金成功界面
 */
public class BuyActualSuccessAct extends CcbBaseAct implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_actual_success_act);
        initViews();
    }

    private void initViews() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.app_name), false, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_query:
                Intent intent = new Intent(this, OpenPositionQueryMain.class);
                // The query screen receives "type" as the string "1", unlike the integer "type"
                // that the confirm screen reads.
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.confirm:
                CcbApplication.jsonResults().setLoginRequired(false);
                break;
        }
    }

    @Override
    public boolean handleBack(String tag, int keycode, KeyEvent event) {
        // Back clears the same flag as the confirm button and returns true.
        CcbApplication.jsonResults().setLoginRequired(false);
        return true;
    }

}
