/*
 * Shows the outcome of a social security payment and returns to the menu when done. bindViews
 * fills the fields from the navigator's shared detail and base response. It shows the receipt
 * notice only when Vchr_Prt_Ind equals "1"; null or any other value makes the notice INVISIBLE, so
 * the layout keeps its space. The account field shows the detail's getAmount() value formatted as
 * a card number, which the earlier screens set from the chosen account's accountNo.
 */
package com.symetor.ysh.business.socialSecurity.view.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.ysh.business.socialSecurity.data.SocialSecurityResponse;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;
import com.symetor.ysh.business.socialSecurity.view.SocialSecurityBase;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.CardNoFormatter;
import com.brinolin.main.R;

public class SocialSecurityPayment03 extends SocialSecurityBase{

    private Button doneButton;
    private TextView receiptText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_payment03);
        bindViews();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        setTitle("社保缴费");
        TextView dateEt = (TextView) findViewById(R.id.date_et);
        dateEt.setText(SocialSecurityNavigator.getInstance().getDetail().getDate());
        receiptText = (TextView) findViewById(R.id.receipt_text);
        TextView accountEt = (TextView) findViewById(R.id.bank_card_et);
        accountEt.setText(SocialSecurityNavigator.getInstance().getDetail().getBankCard());
        // The base response must be non-null here, because its Vchr_Prt_Ind field is read
        // directly.
        SocialSecurityResponse response = SocialSecurityNavigator.getInstance().getBaseResponse();
        if (response.Vchr_Prt_Ind != null && response.Vchr_Prt_Ind.equals("1")) {
            receiptText.setVisibility(View.VISIBLE);
        }else {
            receiptText.setVisibility(View.INVISIBLE);
        }
        TextView accountEti = (TextView) findViewById(R.id.account_et);
        accountEti.setText(CardNoFormatter.format(SocialSecurityNavigator.getInstance().getDetail().getAmount()));
        initButton();
    }

    /**
     * 初始化按钮
     */
    private void initButton() {
        doneButton = (Button) findViewById(R.id.done_btn);
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == doneButton) {
            // Done leaves the payment flow through backToMenu2 instead of returning one screen.
            ActivityManager2.getInstance().backToMenu2();
        }
    }
}
