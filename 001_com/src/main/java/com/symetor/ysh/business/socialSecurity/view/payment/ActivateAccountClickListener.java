/*
 * Activates the paying account when the activation page's submit button is pressed. The click
 * reads the password, the trimmed SMS code and the session's NY0001 account, then shows a loading
 * indicator. A background ResultTask checks the code with A26335 and then activates the account
 * with NY0002. On success, the account model is marked activated and the user is shown a message
 * that finishes the activity when tapped. The loading indicator is hidden when the task finishes,
 * whether or not it succeeded.
 */
package com.symetor.ysh.business.socialSecurity.view.payment;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.payment.service2.PaymentRequestManager;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.accountpayment.pay.exception.ServiceException;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;

/**
 * Click listener tied to an activation view and its activity: activates the account.
 */
class ActivateAccountClickListener implements View.OnClickListener {
    /**
     * The activity that finishes after success; it is also the context for both network requests.
     */
    final Activity activity;
    /**
     * The page whose password and SMS components are read on each click.
     */
    final AccountActivationView owner;
    /**
     * Holds the A26335 reply from the first passed check. A later click reuses it, so the code is
     * not sent again.
     */
    NetBankResult.A26335Model verifyResult = null;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTQ1");
    }

    ActivateAccountClickListener(AccountActivationView owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    /**
     * The SMS code is checked once (A26335), then the account is activated with its password (NY0002);
     * back on SocialSecurityPayment02 the account, now activated, goes on to the confirmation.
     */
    @Override
    public void onClick(View v) {
        // Values are read on the UI thread at click time. They are captured as finals for the
        // background task.
        final String password = AccountActivationView.passwordComponentOf(owner).getPassword();
        // The code is trimmed, so leading or trailing spaces typed into the field are not sent.
        final String code = AccountActivationView.smsVerificationCodeComponentOf(owner).getSmsVerificationCode().trim();
        final PaymentSession session = AccountHolder.getInstance();
        final NetBankResult.NY0001Model account = session.getTypedAttribute(NetBankResult.NY0001Model.class);
        // The loading indicator stays up until onFinish hides it.
        ToastUtil.showLoading();
        PaymentRequestManager.getInstance().execute(new ResultTask(new FrameworkCallbacks.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void response) {
                // Sets the activated flag on the account model that was read from the session when
                // the button was clicked.
                account.accCpwFlag = "0";
                // Shows "account activated successfully"; tapping the message closes the activity.
                ToastUtil.showMessage("账户激活成功", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.finish();
                    }
                });
            }

            @Override
            protected void onFinish() {
                ToastUtil.hideLoading();
            }
        }) {
            @Override
            protected Object doWork() throws FrameworkException {
                // Each service failure becomes a FrameworkException that carries the service's
                // error message.
                try {
                    // The A26335 request carries the account number, the session amount, the code
                    // and the bank callback's sign data. It is skipped when a passed check is
                    // already cached.
                    NetBankResult.A26335Model checked = verifyResult != null ? verifyResult : NetbankInterface.requestA26335(activity, account.accountNo, session.getAmount(), code,
                            session.getBankCallback().ccbNetSignData, "", "");
                    // A null reply and an unsuccessful reply both stop the task before NY0002
                    // runs. The null case uses a fixed message; the other case uses the reply's
                    // error code and message.
                    if (checked == null || !checked.success) {
                        throw new FrameworkException(checked == null ? "验证短信验证码失败" : checked.errorCode + "\n" + checked.errorMsg);
                    }
                    // Cached only after a passed check, so a failed check is retried on the next
                    // click.
                    verifyResult = checked;
                    // Runs only after the code has passed. If it fails here, the next click goes
                    // straight to this call.
                    NetbankInterface.requestNY0002(activity, account.accountNo, password);
                } catch (ServiceException e) {
                    throw new FrameworkException(e.errorMessage);
                }
                return null;
            }
        });
    }
}
