package com.symetor.ysh.business.socialSecurity.view.payment;

import android.app.Activity;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.business.life.payment.component.PasswordComponent;
import com.solvodor.business.life.payment.component.SmsVerificationCodeComponent;
import com.solvodor.business.life.payment.view.PaymentBaseView;

/**
 * Payment view that holds a password component and an SMS code component. Both start null and are
 * never assigned in the code here.
 */
public class AccountActivationView extends PaymentBaseView {
    private PasswordComponent passwordComponent = null;
    private SmsVerificationCodeComponent smsVerificationCodeComponent = null;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTQ3");
    }

    // Package-level accessors for the private components
    static PasswordComponent access$800(AccountActivationView view) {
        return view.passwordComponent;
    }

    static SmsVerificationCodeComponent access$900(AccountActivationView view) {
        return view.smsVerificationCodeComponent;
    }

    /**
     * The tag comes from the current session token, so create this view only after AccountHolder
     * has a token.
     */
    public AccountActivationView() {
        setTag(AccountHolder.getInstance().getToken());
        // Layout is fixed to the account activation screen.
        setLayoutIdRaw(R.layout.ysh_payment_account_activation);
    }

    @Override
    public void onCreate(Activity activity) {

    }
}
