/*
 * Confirm handler for AccountInputPage: it reads the card, phone and extra-code fields when tapped
 * and passes them to BankMedicalNavigator.payBookingFee together with the activity.
 */
package com.solvodor.business.life.bankmedical.view.payment;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.edog.ELibrary;
import com.brinolin.main.R;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;

class AccountConfirmClickListener implements View.OnClickListener {
    final AccountInputPage page;
    final Activity activity;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDc2");
    }

    AccountConfirmClickListener(AccountInputPage page, Activity activity) {
        this.page = page;
        this.activity = activity;
    }

    /**
     * The account is checked and the SMS code sent.
     */
    @Override
    public void onClick(View view) {
        // The card number has every space removed, so "6222 0000 1234" is sent as "622200001234";
        // the phone and code are only trimmed. cardFieldOf is set in onCreate, so that method must
        // run before any tap.
        BankMedicalNavigator.getInstance().payBookingFee(activity,
                AccountInputPage.cardFieldOf(page).getText().toString().replace(" ", ""),
                ((EditText) activity.findViewById(R.id.account_input_phone)).getText().toString().trim(),
                ((EditText) activity.findViewById(R.id.account_input_extra_code)).getText().toString().trim());
    }
}
