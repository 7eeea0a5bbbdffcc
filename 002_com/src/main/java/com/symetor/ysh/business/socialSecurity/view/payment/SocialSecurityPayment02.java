/*
 * Lets the user pick a debit account for a social security payment, then checks that account
 * before moving on. bindViews reads the payment detail and the account list from the
 * SocialSecurityNavigator singleton, preselects the first account and writes its accountNo into
 * the detail through setAmount. Pressing next runs a ResultTask through PaymentRequestManager. Its
 * doWork may check the reserved mobile number or prepare an SMS code in the shared AccountHolder
 * session. Its onSuccess then opens AccountActivationView or sends the SJSI05 institution query.
 * Choosing another account in the popup updates the shown name, selectedAccount and the navigator
 * detail.
 */
package com.symetor.ysh.business.socialSecurity.view.payment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.ysh.business.socialSecurity.model.SocialSecurityDetail;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;
import com.symetor.ysh.business.socialSecurity.service.SocialSecurityRequest;
import com.symetor.ysh.business.socialSecurity.view.SocialSecurityBase;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.business.life.payment.message.CcbRequest;
import com.solvodor.business.life.payment.service2.PaymentRequestManager;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;
import com.vellarex.accountpayment.pay.exception.NetworkException2;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;

import java.util.ArrayList;
import java.util.List;
import com.brinolin.main.R;

public class SocialSecurityPayment02 extends SocialSecurityBase {

    private Button nextButton;
    private TextView amountText;
    private TextView accountText;
    /**
     * Detail taken from the navigator in onCreate; when it is null the amount field is left unset.
     */
    private SocialSecurityDetail socialSecurityInfo;
    /**
     * Accounts from the navigator; bindViews calls size() on this list straight away, so the
     * navigator must supply a list, even an empty one.
     */
    private ArrayList<NetBankResult.NY0001Model> accountList;
    /**
     * Popup entries, one per account in list order, each holding its NY0001Model as the value; the
     * first entry is marked read-only.
     */
    private List<NamedValue> accountItems = null;
    /**
     * Account that the next button and the checks work on; it stays null until bindViews finds at
     * least one account.
     */
    private NetBankResult.NY0001Model selectedAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_payment02);
        setTitle("社保缴费");
        // Read before bindViews, which shows this detail's getDate() value as the amount.
        socialSecurityInfo = SocialSecurityNavigator.getInstance().getDetail();
        bindViews();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        amountText = (TextView) findViewById(R.id.amount_et);
        accountText = (TextView) findViewById(R.id.account_et);
        if (socialSecurityInfo != null) {
            // The detail's getDate() value is shown with the 元 suffix, and doWork later passes the
            // same value to the payment session as its amount.
            amountText.setText(socialSecurityInfo.getDate() + "元");
        }
        accountList = SocialSecurityNavigator.getInstance().getModels();
        // With an empty list nothing is selected and accountItems stays null, so the next button
        // and the account picker do nothing.
        if (accountList.size() > 0) {
            accountText.setText(accountList.get(0).displayName);
            selectedAccount = accountList.get(0);
            // Stores the preselected account's number in the detail through setAmount; the confirm
            // and result screens read it back with getAmount() and format it with CardNoFormatter.
            SocialSecurityNavigator.getInstance().getDetail().setAmount(accountList.get(0).accountNo);
            accountItems = new ArrayList<>();
            for (NetBankResult.NY0001Model bean : accountList) {
                accountItems.add(new NamedValue(bean.displayName, bean));
            }
            accountItems.get(0).setReadOnly(true);
        }
        accountText.setOnClickListener(this);
        initButton();
    }

    /**
     * 初始化按钮
     */
    private void initButton() {
        nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Both clickable views need an account, so their clicks are dropped until one is selected,
        // while super.onClick has already seen the click.
        if (selectedAccount == null && (view == nextButton || view == accountText)) {
            return;
        }
        if (view == nextButton) {
            // The indicator stays up while doWork runs; onSuccess hides it and shows it again if
            // it sends the institution query.
            ToastUtil.showLoading();
            PaymentRequestManager.getInstance().execute(new ResultTask(new PaymentAccountCheckCallback(SocialSecurityPayment02.this) {
                @Override
                protected void onSuccess(Void response) {
                    ToastUtil.hideLoading();
                    // The same test as in doWork(): signed accounts ("C") not yet activated
                    // (accCpwFlag "1") already got an SMS code there, so they go to activation
                    // instead of sending the request.
                    if ("C".equals(selectedAccount.accSignStatus) && "1".equals(selectedAccount.accCpwFlag)) {
                        AccountActivationView view = new AccountActivationView();
                        ActivityManager2.getInstance().startView(SocialSecurityPayment02.this, view);
                    } else {
                        // Builds the SJSI05 request from the logged-in user and branch; the reply
                        // goes to PaymentCustomerQueryListener, which is given this callback.
                        CcbRequest caReq = new CcbRequest();
                        caReq.USERID = CcbApplication.getInstance().getLoginUserId();
                        caReq.BRANCHID = CcbApplication.getInstance().getBranchId();
                        caReq.V_TXCODE = "SJSI05";//交易码
                        // 数据签名
                        caReq.SIGNDATA = "";
                        ToastUtil.showLoading();
                        SocialSecurityRequest.getInstance().queryInstitutions(new PaymentCustomerQueryListener(this), caReq);
                    }
                }
            }) {
                // The two checks below are separate ifs, but an account whose accSignStatus is "N"
                // can never match the "C" test, so at most one of them runs; each failure is
                // thrown as a FrameworkException carrying its message text.
                @Override
                protected Object doWork() throws FrameworkException {
                    // Only unsigned ("N") accounts need the reserved mobile check; "0" passes, "1"
                    // and "2" get their own messages, and anything else, null included, fails.
                    if ("N".equals(selectedAccount.accSignStatus)) {
                        String result;
                        try {
                            result = NetbankInterface.requestNY0003(SocialSecurityPayment02.this, selectedAccount.accountNo);
                        } catch (NetworkException2 e) {
                            // Network errors are rethrown with the error code and the message on
                            // two lines, joined by the platform line separator that %n gives.
                            throw new FrameworkException(String.format("%s%n%s", e.errorCode, e.errorMessage));
                        }
                        if ("1".equals(result)) {
                            throw new FrameworkException("未设置预留手机号");
                        } else if ("2".equals(result)) {
                            throw new FrameworkException("预留手机号不一致");
                        } else if (!"0".equals(result)) {
                            throw new FrameworkException("验证预留手机号码失败");
                        }
                    }
                    if ("C".equals(selectedAccount.accSignStatus) && "1".equals(selectedAccount.accCpwFlag)) {
                        NetBankResult.NY0005Model NY0005 = NetbankInterface.requestNY0005(SocialSecurityPayment02.this);
                        // Every NY0005 field used later must be non-empty, and the SMS serial
                        // needs at least 5 characters, so a serial such as "1234" fails here.
                        if (NY0005 == null || TextUtils.isEmpty(NY0005.sequenceNo)
                                || TextUtils.isEmpty(NY0005.sessionId) || TextUtils.isEmpty(NY0005.checkKey)
                                || TextUtils.isEmpty(NY0005.checkTime) || TextUtils.isEmpty(NY0005.smsSerialNo) || NY0005.smsSerialNo.length() < 5) {
                            throw new FrameworkException("获取短信序号失败");
                        }
                        // The account and the NY0005 result are stored under their class names as
                        // keys, so code that reads the shared session can find them by type name.
                        PaymentSession paymentSession = AccountHolder.getInstance();
                        paymentSession.put(NetBankResult.NY0001Model.class.getName(), selectedAccount);
                        paymentSession.put(NetBankResult.NY0005Model.class.getName(), NY0005);
                        // The session amount comes from the detail's getDate() value; the callback
                        // URL is set to an empty string and then read back for the SMS request.
                        paymentSession.setAmount(SocialSecurityNavigator.getInstance().getDetail().getDate());
                        paymentSession.setCallbackUrl("");
                        // Requests the SMS code with the account number, the amount, and the
                        // serial and session id from NY0005; a null result and an unsuccessful one
                        // fail with different messages.
                        NetBankResult.A26333Model result = NetbankInterface.requestA26333Sms(SocialSecurityPayment02.this, selectedAccount.accountNo, paymentSession.getAmount(), NY0005.smsSerialNo, "", NY0005.sessionId, paymentSession.getCallbackUrl(), "", "1", "");
                        if (result == null) {
                            throw new FrameworkException("获取短信验证码失败");
                        } else if (!result.success) {
                            throw new FrameworkException(result.errorCode + "\n" + result.errorMsg);
                        }
                        // The SMS result is put into the session only after the request succeeds.
                        paymentSession.setSmsResult(result);
                    }
                    return null;
                }
            });
        } else if (view == accountText) {
            // Shows the account list; a choice replaces the shown name, selectedAccount and the
            // account number in the detail.
            OptionPopupWindow.show(new OptionPopupWindow.OptionSelectListener() {
                @Override
                public void onItemSelected(NamedValue selected) {
                    accountText.setText(selected.getName());
                    selectedAccount = ((NetBankResult.NY0001Model) selected.getValue());
                    // The detail is null-checked before the new account number is written; the
                    // shown name and selectedAccount change either way.
                    if (SocialSecurityNavigator.getInstance().getDetail() != null){
                        SocialSecurityNavigator.getInstance().getDetail().setAmount(((NetBankResult.NY0001Model) selected.getValue()).accountNo);
                    }
                }
            }, accountItems);
        }
    }

}
