/*
 * Lets the user choose the debit account for a social security payment and checks it before
 * continuing. bindViews takes the account list from the SocialSecurityNavigator singleton,
 * preselects the first entry and records its accountNo in the shared detail through setAmount.
 * Next runs a ResultTask through PaymentRequestManager. Its doWork may check the reserved mobile
 * number or fetch an SMS code into the AccountHolder session, and its onSuccess then opens
 * AccountActivationView or sends the SJSI05 institution query. The account field opens a popup for
 * choosing another account once one is selected.
 */
package com.symetor.ysh.business.socialSecurity.view.payment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;
import com.symetor.ysh.business.socialSecurity.service.SocialSecurityRequest;
import com.symetor.ysh.business.socialSecurity.view.SocialSecurityBase;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.business.life.payment.message.CcbRequest;
import com.solvodor.business.life.payment.service2.PaymentRequestManager;
import com.solvodor.business.life.payment.view.AccountActivationView;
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

public class SocialSecurityPaymentSelectAccount extends SocialSecurityBase {

    private Button nextButton;
    private TextView accountText;
    /**
     * Navigator's accounts; size() is called on the list in bindViews, so it must not be null.
     */
    private ArrayList<NetBankResult.NY0001Model> accountList;
    /**
     * Popup entries built one per account in list order, each holding its NY0001Model as the
     * value; null when the list is empty.
     */
    private List<NamedValue> accountItems = null;
    /**
     * Account used by the checks; set to the first account in bindViews and replaced by a popup
     * choice.
     */
    private NetBankResult.NY0001Model selectedAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_payment_select);
        setTitle("社保缴费");
        bindViews();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        accountText = (TextView) findViewById(R.id.account_et);
        accountList = SocialSecurityNavigator.getInstance().getModels();
        // With no accounts, accountItems stays null and selectedAccount is never set, so the next
        // button and the account picker do nothing without a selection.
        if (accountList.size() > 0) {
            accountText.setText(accountList.get(0).displayName);
            selectedAccount = accountList.get(0);
            // Records the preselected account number in the detail, which the confirm and result
            // screens show through CardNoFormatter; getDetail() must be non-null at this point.
            SocialSecurityNavigator.getInstance().getDetail().setAmount(accountList.get(0).accountNo);
            accountItems = new ArrayList<>();
            for (NetBankResult.NY0001Model bean : accountList) {
                accountItems.add(new NamedValue(bean.displayName, bean));
            }
            // The first entry, which is the one preselected above, is marked read-only in the
            // popup list.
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
        if (view == nextButton) {
            // Next is ignored until an account is selected.
            if (selectedAccount == null) {
                return;
            }
            // Shown while the checks run; onSuccess hides it before choosing the next step.
            ToastUtil.showLoading();
            PaymentRequestManager.getInstance().execute(new ResultTask(new SelectAccountCheckCallback(SocialSecurityPaymentSelectAccount.this) {
                @Override
                protected void onSuccess(Void response) {
                    ToastUtil.hideLoading();
                    // Same condition as in doWork, so an account that just had an SMS code
                    // requested there goes to activation instead of the query.
                    if ("C".equals(selectedAccount.accSignStatus) && "1".equals(selectedAccount.accCpwFlag)) {
                        AccountActivationView paymentVerificationView = new AccountActivationView();
                        ActivityManager2.getInstance().startView(SocialSecurityPaymentSelectAccount.this, paymentVerificationView);
                    } else {
                        // Institution query with the login user and branch;
                        // SelectAccountCustomerQueryListener receives the reply along with this
                        // callback.
                        CcbRequest caReq = new CcbRequest();
                        caReq.USERID = CcbApplication.getInstance().getLoginUserId();
                        caReq.BRANCHID = CcbApplication.getInstance().getBranchId();
                        caReq.V_TXCODE = "SJSI05";//交易码
                        // 数据签名
                        caReq.SIGNDATA = "";
                        // Loading is shown again for the query that follows.
                        ToastUtil.showLoading();
                        SocialSecurityRequest.getInstance().queryInstitutions(new SelectAccountCustomerQueryListener(this), caReq);
                    }
                }
            }) {
                @Override
                protected Object doWork() throws FrameworkException {
                    // The reserved mobile check applies only to unsigned accounts ("N"): "0"
                    // passes, "1" means not set, "2" means mismatch, anything else fails.
                    if ("N".equals(selectedAccount.accSignStatus)) {
                        String result;
                        try {
                            // Network errors are rethrown as FrameworkException with the code and
                            // the message on separate lines.
                            result = NetbankInterface.requestNY0003(SocialSecurityPaymentSelectAccount.this, selectedAccount.accountNo);
                        } catch (NetworkException2 e) {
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
                    // For accounts with accSignStatus "C" and accCpwFlag "1", this gets an SMS
                    // serial, stores it and the account in the session, then requests the SMS
                    // code.
                    if ("C".equals(selectedAccount.accSignStatus) && "1".equals(selectedAccount.accCpwFlag)) {
                        NetBankResult.NY0005Model NY0005 = NetbankInterface.requestNY0005(SocialSecurityPaymentSelectAccount.this);
                        // Any missing field, or a serial shorter than 5 characters such as "1234",
                        // fails the step.
                        if (NY0005 == null || TextUtils.isEmpty(NY0005.sequenceNo)
                                || TextUtils.isEmpty(NY0005.sessionId) || TextUtils.isEmpty(NY0005.checkKey)
                                || TextUtils.isEmpty(NY0005.checkTime) || TextUtils.isEmpty(NY0005.smsSerialNo) || NY0005.smsSerialNo.length() < 5) {
                            throw new FrameworkException("获取短信序号失败");
                        }
                        // AccountHolder supplies the shared payment session; entries are keyed by
                        // the model class names.
                        PaymentSession paymentSession = AccountHolder.getInstance();
                        paymentSession.put(NetBankResult.NY0001Model.class.getName(), selectedAccount);
                        paymentSession.put(NetBankResult.NY0005Model.class.getName(), NY0005);
                        // The amount is the detail's getDate() value; the callback URL is set to
                        // an empty string and then read back.
                        paymentSession.setAmount(SocialSecurityNavigator.getInstance().getDetail().getDate());
                        paymentSession.setCallbackUrl("");
                        // Requests the SMS code with the account number, the amount, and the
                        // serial and session id from NY0005.
                        NetBankResult.A26333Model result = NetbankInterface.requestA26333Sms(SocialSecurityPaymentSelectAccount.this, selectedAccount.accountNo, paymentSession.getAmount(), NY0005.smsSerialNo, "", NY0005.sessionId, paymentSession.getCallbackUrl(), "", "1", "");
                        // A null result and an unsuccessful one raise different messages; only a
                        // successful result is stored.
                        if (result == null) {
                            throw new FrameworkException("获取短信验证码失败");
                        } else if (!result.success) {
                            throw new FrameworkException(result.errorCode + "\n" + result.errorMsg);
                        }
                        paymentSession.setSmsResult(result);
                    }
                    // The return value is null; onSuccess works from selectedAccount instead.
                    return null;
                }
            });
        } else if (view == accountText && selectedAccount != null) {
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
