/*
 * Shows the confirmation screen of a social security payment and submits it. onCreate takes the
 * shared detail and the selected account from the SocialSecurityNavigator singleton before
 * bindViews fills the labels from them and from the navigator's group, message, code and group
 * request. The SMS component requests codes by sending an SJ5005 query, and check_layout is shown
 * only for accounts that are not verified. On confirm, the SMS code and the password are written
 * into the detail and sent with queryPaymentItems. The result is handed to
 * OpenPaymentResultRunnable on the UI thread.
 */
package com.symetor.ysh.business.socialSecurity.view.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.ysh.business.socialSecurity.model.SocialSecurityDetail;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;
import com.symetor.ysh.business.socialSecurity.service.SocialSecurityRequest;
import com.symetor.ysh.business.socialSecurity.service.SocialSecurityServiceImpl;
import com.symetor.ysh.business.socialSecurity.view.MessageMap;
import com.symetor.ysh.business.socialSecurity.view.SocialSecurityBase;
import com.solvodor.business.life.payment.component.PasswordComponent;
import com.solvodor.business.life.payment.component.SmsVerificationCodeComponent;
import com.solvodor.business.life.payment.message.CcbRequest;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.brinolin.main.R;

public class SocialSecurityPaymentConfim extends SocialSecurityBase {

    private Button confirmButton;
    private PasswordComponent passwordInput = null;
    private SmsVerificationCodeComponent smsCodeInput = null;
    private SocialSecurityDetail socialSecurityInfo;
    /**
     * Must be non-null by the time bindViews runs, which calls isVerified() on it.
     */
    private NetBankResult.NY0001Model selectedAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_payment_confim);
        socialSecurityInfo = SocialSecurityNavigator.getInstance().getDetail();
        selectedAccount = SocialSecurityNavigator.getInstance().getModel();
        bindViews();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        setTitle("社保缴费");
        TextView accountEti = (TextView) findViewById(R.id.unit_name_tv);
        accountEti.setText(SocialSecurityNavigator.getInstance().getGroup().EtrUnt_Nm);
        TextView accountErrorEt = (TextView) findViewById(R.id.account_select_et);
        accountErrorEt.setText(SocialSecurityNavigator.getInstance().getMessage());
        TextView accountMoneyEti = (TextView) findViewById(R.id.amount_confim_et);
        accountMoneyEti.setText(SocialSecurityNavigator.getInstance().getCode());
        TextView accountSelectText = (TextView) findViewById(R.id.account_select2_et);
        // Looks up display text for the group request's TrdPCt_ID in MessageMap; an id with no
        // entry gives null, which leaves the TextView empty.
        accountSelectText.setText(MessageMap.messageMap.get(SocialSecurityNavigator.getInstance().getGroupRequest().TrdPCt_ID));
        TextView accountCertificateEt = (TextView) findViewById(R.id.certificate_date_et);
        accountCertificateEt.setText(socialSecurityInfo.getIdNo());
        TextView remarkEt = (TextView) findViewById(R.id.remark_et);
        remarkEt.setText(socialSecurityInfo.getRemark());
        TextView dateEt = (TextView) findViewById(R.id.date_et);
        // getDate() is shown as the amount with the 元 suffix and getAmount() as the formatted
        // account number, matching how the select screens fill the detail.
        dateEt.setText(socialSecurityInfo.getDate() + "元");
        TextView accountEt = (TextView) findViewById(R.id.account_et);
        accountEt.setText(CardNoFormatter.format(socialSecurityInfo.getAmount()));
        passwordInput = (PasswordComponent) findViewById(R.id.password_et);
        // Unverified accounts show check_layout, and verified ones hide it with GONE, so it takes
        // no space.
        if (!selectedAccount.isVerified()) {
            findViewById(R.id.check_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.check_layout).setVisibility(View.GONE);
        }
        smsCodeInput = (SmsVerificationCodeComponent) findViewById(R.id.sms_code_et);
        // requestCode builds and sends the code request, throwing FrameworkException on failure;
        // getPhoneNumber returns the logged-in user's mobile from AppContext.
        smsCodeInput.initCountdown(new SmsVerificationCodeComponent.DefaultSmsCallback() {
            @Override
            public void requestCode() throws FrameworkException {
                CcbRequest caReq = new CcbRequest();
                caReq.USERID = CcbApplication.getInstance().getLoginUserId();
                caReq.BRANCHID = CcbApplication.getInstance().getBranchId();
                caReq.V_TXCODE = "SJSI05";//交易码
                // 数据签名
                caReq.SIGNDATA = "";
                // The same values are set as fields and added as parameters, with TXCODE SJ5005
                // added; buildParams is called only after every addParam.
                caReq.addParam("TXCODE", "SJ5005");//交易码
                caReq.addParam("V_TXCODE", caReq.V_TXCODE);
                caReq.addParam("USERID", caReq.USERID);
                caReq.addParam("BRANCHID", caReq.BRANCHID);
                caReq.addParam("SIGNDATA", caReq.SIGNDATA);
                caReq.buildParams();
                // Sent through a new SocialSecurityServiceImpl instead of the
                // SocialSecurityRequest singleton that the other requests here use.
                SocialSecurityServiceImpl stub = new SocialSecurityServiceImpl();
                stub.queryCustomer(caReq);
            }

            @Override
            public String getPhoneNumber() {
                return AppContext.getInstance().getUser().getMobile();
            }
        });
        initButton();
    }

    /**
     * 初始化按钮
     */
    private void initButton() {
        confirmButton = (Button) findViewById(R.id.next_btn);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == confirmButton) {
            ToastUtil.showLoading();
            // The detail's serial and txnNo fields carry the SMS code and the password; they are
            // read at the moment of the press, so later edits are not sent.
            socialSecurityInfo.setSerial(smsCodeInput.getSmsVerificationCode());
            socialSecurityInfo.setTxnNo(passwordInput.getPassword());
            SocialSecurityRequest.getInstance().queryPaymentItems(new PaymentConfirmCallback(SocialSecurityPaymentConfim.this) {
                @Override
                public void onResult(Object response, FrameworkException exception) {
                    // The result and the exception are posted to the current activity's UI thread
                    // through runOnUiThread, where OpenPaymentResultRunnable handles them together
                    // with this callback.
                    AppContext.getInstance().getActivity().runOnUiThread(new OpenPaymentResultRunnable(this, exception, response));
                }
            }, socialSecurityInfo);
        }
    }
}
