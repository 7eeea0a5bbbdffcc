/*
 * Shows the foreign currency trading sign-up layout under the default title, and defines no
 * request handling of its own.
 */
package com.symetor.accforeign;

import android.os.Bundle;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;

public class AccForeignSignAccountForeignTradingActivity extends CcbBaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before the title, as on the other screens.
        setContentView(R.layout.acc_foreign_sign_account_trading);
        setupTitleBar();
    }
    
    private void setupTitleBar() {
        super.useDefaultTitle(CcbApplication.getInstance().getResources().getString(R.string.title_foreign_currency_trade), false, true);
    }

}
