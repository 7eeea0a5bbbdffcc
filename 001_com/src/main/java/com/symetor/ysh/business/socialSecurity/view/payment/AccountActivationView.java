package com.symetor.ysh.business.socialSecurity.view.payment;

import android.app.Activity;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.business.life.payment.component.PasswordComponent;
import com.solvodor.business.life.payment.component.SmsVerificationCodeComponent;
import com.solvodor.business.life.payment.view.PaymentBaseView;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

/**
 * Activation of the paying account (signed, not yet activated): its password and the SMS code
 * SocialSecurityPayment02 had sent; both components are set in onCreate.
 */
public class AccountActivationView extends PaymentBaseView {
    private PasswordComponent passwordComponent = null;
    private SmsVerificationCodeComponent smsVerificationCodeComponent = null;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTQ3");
    }

    // Package-level accessors for the private components
    static PasswordComponent passwordComponentOf(AccountActivationView view) {
        return view.passwordComponent;
    }

    static SmsVerificationCodeComponent smsVerificationCodeComponentOf(AccountActivationView view) {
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

    /**
     * The account and the NY0005 reply come from the session SocialSecurityPayment02 filled.
     */
    @Override
    public void onCreate(Activity activity) {
        PaymentSession session = AccountHolder.getInstance();
        passwordComponent = (PasswordComponent) activity.findViewById(R.id.account_activation_password);
        smsVerificationCodeComponent = (SmsVerificationCodeComponent) activity.findViewById(R.id.account_activation_sms);
        smsVerificationCodeComponent.startCountdown(new ActivationSmsOptions(this, session.getTypedAttribute(NetBankResult.NY0005Model.class),
                activity, session.getTypedAttribute(NetBankResult.NY0001Model.class), session));
        activity.findViewById(R.id.account_activation_submit).setOnClickListener(new ActivateAccountClickListener(this, activity));
    }
}
