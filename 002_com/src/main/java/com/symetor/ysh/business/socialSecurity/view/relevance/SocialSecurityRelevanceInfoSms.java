/*
 * Shows the social security account details carried in the SJSI04Response extra, lets the user
 * request an SMS code, and submits the relevance request. onCreate inflates the layout, wires the
 * SMS component's callbacks and then calls bindViews, which fills the fields from the first group
 * entry and attaches the submit listener. On submit, a user who is not logged in is sent to login
 * first and the click is replayed afterwards. Otherwise a payment info object is built and sent,
 * and the result is handed to the UI thread.
 */
package com.symetor.ysh.business.socialSecurity.view.relevance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.ysh.business.socialSecurity.data.GroupListResponse;
import com.symetor.ysh.business.socialSecurity.model.SocialSecurityPaymentInfo;
import com.symetor.ysh.business.socialSecurity.service.SocialSecurityRequest;
import com.symetor.ysh.business.socialSecurity.service.SocialSecurityServiceImpl;
import com.symetor.ysh.business.socialSecurity.view.SocialSecurityBase;
import com.brinolin.main.R;
import com.solvodor.business.life.payment.component.SmsVerificationCodeComponent;
import com.solvodor.business.life.payment.request.PaymentRequest;
import com.solvodor.framework.CredentialTypeMap;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.core.LoadingDialog;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.service.SsoController;

public class SocialSecurityRelevanceInfoSms extends SocialSecurityBase {

    private SmsVerificationCodeComponent smsComponent = null;
    private GroupListResponse response;
    private Button submitButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ysh_social_security_relevance_sms_verification_code);
        smsComponent = (SmsVerificationCodeComponent) findViewById(R.id.component_social_security_sms_verification);
        // The callback gives the component two things: requestCode, which sends an SJ5005 request
        // carrying SJSI05 as the original transaction code, and the phone number, taken from the
        // logged-in user's info.
        smsComponent.initCountdown(new SmsVerificationCodeComponent.DefaultSmsCallback() {
            @Override
            public void requestCode() throws FrameworkException {
                PaymentRequest request = new PaymentRequest();

                //用户标识
                request.USERID = CcbApplication.jsonResults().getLoginUserId();
                //分行代码
                request.BRANCHID = CcbApplication.jsonResults().getBranchId();
                //原交易代码
                request.V_TXCODE = "SJSI05";
                //签名串
                request.SIGNDATA = "";

                // Each field set above is also put into the parameter map, and buildMessage is
                // called only after every putParam.
                request.putParam("TXCODE", "SJ5005");
                request.putParam("V_TXCODE", request.V_TXCODE);
                request.putParam("USERID", request.USERID);
                request.putParam("BRANCHID", request.BRANCHID);
                request.putParam("SIGNDATA", request.SIGNDATA);

                request.buildMessage();
                SocialSecurityServiceImpl socialSecurityServiceStub = new SocialSecurityServiceImpl();
                // A FrameworkException from building or sending passes out of requestCode to the
                // component, as the throws clause allows.
                socialSecurityServiceStub.queryCustomer(request);
            }

            @Override
            public String getPhoneNumber() {
                return AppContext.getInstance().getUserInfo().getMobile();
            }
        });
        // This must run after setContentView and the component setup, because bindViews looks up
        // views by id.
        bindViews();
    }


    @Override
    protected void bindViews() {
        super.bindViews();
        setTitle("关联社保账户信息");
        // The extra must be present and hold at least one grpResponses entry. Every field below
        // reads index 0, so a missing extra or an empty list throws here.
        response = (GroupListResponse) getIntent().getSerializableExtra("SJSI04Response");
        ((TextView) findViewById(R.id.social_security_info_state)).setText("");
        ((TextView) findViewById(R.id.social_security_info_name)).setText(response.grpResponses.get(0).Cst_Nm);
        String id_card = CredentialTypeMap.TYPE_NAMES.get(response.grpResponses.get(0).TrdPCt_Crdt_TpCd);
        ((TextView) findViewById(R.id.social_security_info_id_type)).setText(id_card);
        ((TextView) findViewById(R.id.social_security_info_id_num)).setText(response.grpResponses.get(0).TrdPCt_Crdt_No);
        ((TextView) findViewById(R.id.social_security_info_sex)).setText("");
        ((TextView) findViewById(R.id.social_security_info_nationality)).setText("");
        ((TextView) findViewById(R.id.social_security_info_phone)).setText(response.grpResponses.get(0).TelCtcMod_No);
        ((TextView) findViewById(R.id.social_security_info_address)).setText(response.grpResponses.get(0).Dtl_Adr);
        ((TextView) findViewById(R.id.social_security_info_zipcode)).setText(response.grpResponses.get(0).Pst_Adr_ID);
        ((TextView) findViewById(R.id.social_security_info_jf_times)).setText("");

        // Listeners are attached only after the fields are filled.
        bindListeners();
    }

    private void bindListeners() {
        submitButton = (Button)findViewById(R.id.social_security_account_button);
        // The activity itself is the listener, and onClick tells the submit button apart by
        // identity.
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        if (v == submitButton) {
            if (!SsoController.getInstance().isLoggedIn()) {
                // When login completes, performClick re-enters onClick with the same view, which
                // now passes the login check. v is final so the callback can hold it.
                SsoController.getInstance().login("000", new SsoController.LoginCallback() {
                    @Override
                    public void onComplete() {
                        // retry the click once login has finished
                        v.performClick();
                    }
                });

                return;
            }
            else {
                // The loading dialog is shown before the payment info is built and sent.
                LoadingDialog.show();
                SocialSecurityPaymentInfo payMsg = new SocialSecurityPaymentInfo();
                payMsg.setAddress(response.grpResponses.get(0).Dtl_Adr);
                payMsg.setIdNo("");
                payMsg.setName("05");
                payMsg.setZipCode(smsComponent.getSmsVerificationCode());
                payMsg.setBankCard(response.grpResponses.get(0).Pst_Adr_ID);
                payMsg.setPhone(response.grpResponses.get(0).TelCtcMod_No);
                SocialSecurityRequest.getInstance().queryPaymentRecordsByRequest(new UnlinkRequestCallback(SocialSecurityRelevanceInfoSms.this) {
                    @Override
                    public void onResult(Object o, FrameworkException e) {
                        // The result runs on the UI thread of whichever activity is current when
                        // it arrives, which may not be this one if the user has moved on.
                        AppContext.getInstance().getCurrentActivity().runOnUiThread(new OpenUnlinkMessageRunnable(this, e));
                    }
                }, payMsg);

            }
        }
    }

}
