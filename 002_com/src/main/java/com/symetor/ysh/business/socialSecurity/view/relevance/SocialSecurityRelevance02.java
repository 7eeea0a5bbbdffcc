/*
 * Second linking step: shows the form from step one, collects an SMS code, and submits the link
 * request. The form arrives as the serializable extra relevanceForm and must be present, because
 * bindViews reads its region, city and institution without checks. The SMS component requests a
 * code through a signed SJ5005 request and sends it to the user's insurance account number. Submit
 * requires login, builds a SocialSecurityPaymentInfo from the shown texts and the SMS code, and
 * reports the outcome through OpenLinkMessageRunnable on the UI thread.
 */
package com.symetor.ysh.business.socialSecurity.view.relevance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.ysh.business.socialSecurity.model.SocialSecurityPaymentInfo;
import com.symetor.ysh.business.socialSecurity.service.SocialSecurityRequest;
import com.symetor.ysh.business.socialSecurity.service.SocialSecurityServiceImpl;
import com.symetor.ysh.business.socialSecurity.view.SocialSecurityBase;
import com.symetor.ysh.business.socialSecurity.view.model.SocialSecurityInfo;
import com.solvodor.business.life.payment.component.SmsVerificationCodeComponent;
import com.solvodor.business.life.payment.message.CcbRequest;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ToastUtil;
import com.brinolin.main.R;

public class SocialSecurityRelevance02 extends SocialSecurityBase {

    private TextView accountTypeView;

    private TextView unitNameView;

    private TextView holderNameView;

    private TextView idNumberView;

    private TextView cardTypeView;

    private TextView cardNumberView;

    private TextView addressView;

    private SmsVerificationCodeComponent smsCodeComponent = null;

    private TextView phoneInput;

    private Button submitButton;

    private TextView holderIdView;

    private TextView insuranceNameView;

    /**
     * Deserialized from the intent in bindViews. Every text view below is filled from it, and the
     * institution id for the submit comes from it too.
     */
    private SocialSecurityInfo relevanceForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_security_relevance02);
        bindViews();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        setTitle("关联社保账户");
        relevanceForm = (SocialSecurityInfo) getIntent().getSerializableExtra("relevanceForm");

        // The component owns the countdown and the typed code. The submit reads the code back
        // through getSmsVerificationCode.
        smsCodeComponent = (SmsVerificationCodeComponent) findViewById(R.id.public_form_sms_component);
        // The SMS component calls requestCode to request a code and getPhoneNumber to know where it
        // goes.
        smsCodeComponent.initCountdown(new SmsVerificationCodeComponent.DefaultSmsCallback() {
            @Override
            public void requestCode() throws FrameworkException {

                // USERID, BRANCHID, V_TXCODE and SIGNDATA are set as fields and then copied into
                // params, next to TXCODE SJ5005.
                CcbRequest queryProductInfoRequest = new CcbRequest();
                queryProductInfoRequest.USERID = CcbApplication.jsonResults().getLoginUserId();
                queryProductInfoRequest.BRANCHID =  CcbApplication.jsonResults().getBranchId();
                queryProductInfoRequest.V_TXCODE = "SJSI05";
                queryProductInfoRequest.SIGNDATA = "";

                queryProductInfoRequest.putParam("TXCODE", "SJ5005");
                queryProductInfoRequest.putParam("V_TXCODE", queryProductInfoRequest.V_TXCODE);
                queryProductInfoRequest.putParam("USERID", queryProductInfoRequest.USERID);
                queryProductInfoRequest.putParam("BRANCHID", queryProductInfoRequest.BRANCHID);
                queryProductInfoRequest.putParam("SIGNDATA", queryProductInfoRequest.SIGNDATA);
                // sign() runs last, after all five params are in place.
                queryProductInfoRequest.sign();

                // A new service is created per send; a refusal is thrown, the reply itself is not read.
                new SocialSecurityServiceImpl().queryCustomer(queryProductInfoRequest);
            }

            @Override
            public String getPhoneNumber() {
                return AppContext.getInstance().getUserInfo().getInsuranceAccount();
            }
        });

        // Each view is filled by id exactly as written. For example, the view
        // social_security_relevance_account_no shows the name, social_security_phone the ID
        // number, and form_text_accountHolderName the start date.
        holderNameView = (TextView) findViewById(R.id.social_security_relevance_account_no);
        holderNameView.setText(relevanceForm.getName());

        insuranceNameView = (TextView) findViewById(R.id.social_security_province);
        insuranceNameView.setText(relevanceForm.getRegion().getName());

        accountTypeView = (TextView) findViewById(R.id.social_security_city);
        accountTypeView.setText(relevanceForm.getCity().getName());

        unitNameView = (TextView) findViewById(R.id.social_security_organization);
        unitNameView.setText(relevanceForm.getInstitution().EtrUnt_Nm);

        idNumberView = (TextView) findViewById(R.id.social_security_phone);
        idNumberView.setText(relevanceForm.getIdNumber());

        // Shows the form's phone. On submit, this view's text is sent through setAddress.
        phoneInput = (TextView) findViewById(R.id.social_security_address);
        phoneInput.setText(relevanceForm.getPhone());

        addressView = (TextView) findViewById(R.id.social_security_postcode);
        addressView.setText(relevanceForm.getAddress());

        holderIdView = (TextView) findViewById(R.id.form_text_accountHolderName);
        holderIdView.setText(relevanceForm.getStartDate());

        cardTypeView = (TextView) findViewById(R.id.form_text_personalCardType);
        cardTypeView.setText(relevanceForm.getEndDate());

        cardNumberView = (TextView) findViewById(R.id.form_text_personalCardNo);
        cardNumberView.setText(relevanceForm.getRemark());



        bindSubmitButton();
    }

    private void bindSubmitButton() {
        submitButton = (Button) findViewById(R.id.btn_public_bottomButton);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == submitButton){

            // Same login gate as step one: after login, performClick replays this submit.
            if (SsoController.getInstance().isLoggedIn()) {
                ToastUtil.showLoading();
                // The form is filled as written. The phone view text goes to setAddress, the
                // institution's EtrUnt_ID to setIdNo, a fixed "04" to setName, and the SMS code to
                // setZipCode. The postcode view's text (the form's address) goes to setBankCard,
                // and the ID number text to setPhone.
                SocialSecurityPaymentInfo queryForm = new SocialSecurityPaymentInfo();
                queryForm.setAddress(phoneInput.getText().toString());
                queryForm.setIdNo(relevanceForm.getInstitution().EtrUnt_ID);
                queryForm.setName("04");
                queryForm.setZipCode(smsCodeComponent.getSmsVerificationCode());
                queryForm.setBankCard(addressView.getText().toString());
                queryForm.setPhone(idNumberView.getText().toString());
                // onResult passes only the error to OpenLinkMessageRunnable; the result object is
                // not passed on. The runnable is posted on the UI thread of AppContext's current
                // activity.
                SocialSecurityRequest.getInstance().queryPaymentRecordsByRequest(new LinkRequestCallback(SocialSecurityRelevance02.this) {
                    @Override
                    public void onResult(Object result, FrameworkException e) {
                        AppContext.getInstance().getActivity().runOnUiThread(new OpenLinkMessageRunnable(this, e));
                    }
                }, queryForm);

            } else {
                SsoController.getInstance().login("000", new SsoController.LoginCallback() {
                    @Override
                    public void onComplete() {
                        v.performClick();
                    }
                });
            }
        }

    }
}
