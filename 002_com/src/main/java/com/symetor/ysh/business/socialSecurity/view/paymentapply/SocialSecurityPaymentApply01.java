/*
 * First step of the payment declaration: shows the linked account's credential number and type,
 * the holder's name, and this year's declared grade, status and personal contribution, then opens
 * step two on submit. Account data comes from the list response kept by the
 * SocialSecurityNavigator singleton, and the declaration data from its summary. The later steps
 * read from that same navigator rather than from intent extras. onCreate must store
 * paymentResponse before calling bindViews, because bindViews reads it.
 */
package com.symetor.ysh.business.socialSecurity.view.paymentapply;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.ysh.business.socialSecurity.data.AccountSummary;
import com.symetor.ysh.business.socialSecurity.data.CoverageItem;
import com.symetor.ysh.business.socialSecurity.data.GroupListResponse;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;
import com.symetor.ysh.business.socialSecurity.view.MessageMap;
import com.symetor.ysh.business.socialSecurity.view.SocialSecurityBase;
import com.solvodor.framework.util.AppContext;
import com.brinolin.main.R;

public class SocialSecurityPaymentApply01 extends SocialSecurityBase {

    private Button submitButton;

    private GroupListResponse paymentResponse;

    private TextView accountNoView;

    private TextView accountTypeView;

    private TextView holderNameView;

    private String creditType;

    private TextView planNameView;

    private TextView amountView;

    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_security_payment_apply01);
        // Must be set before bindViews runs. Only its grpResponses list is checked for null or
        // empty, not the response itself.
        paymentResponse = SocialSecurityNavigator.getInstance().getListResponse();
        bindViews();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        setTitle("缴费申报");

        //账户号码
        accountNoView = (TextView) findViewById(R.id.social_security_relevance_account_no);
        accountTypeView = (TextView) findViewById(R.id.social_security_account_type);
        // Only the first group entry is shown. With a null or empty list, both views keep their
        // layout text and creditType stays null.
        if (paymentResponse.grpResponses != null && paymentResponse.grpResponses.size() > 0){
            accountNoView.setText(paymentResponse.grpResponses.get(0).TrdPCt_Crdt_No);
            creditType = paymentResponse.grpResponses.get(0).TrdPCt_Crdt_TpCd;
            // MessageMap turns the credential type code into display text. A code missing from the
            // map gives null text.
            accountTypeView.setText(MessageMap.messageMap.get(paymentResponse.grpResponses.get(0).TrdPCt_Crdt_TpCd));
        }

        //姓名
        holderNameView = (TextView) findViewById(R.id.form_text_accountHolderName);
        holderNameView.setText(AppContext.getInstance().getUserInfo().getHolderName());

        planNameView = (TextView) findViewById(R.id.planNameView);

        amountView = (TextView) findViewById(R.id.social_security_payment_apply_amount);

        statusView = (TextView) findViewById(R.id.social_security_status);

        // 当年的申报：已申报的档次及其状态，当年个人缴费
        AccountSummary summary = SocialSecurityNavigator.getInstance().getSummary();
        // This is the default status. It is overwritten only when some grade reports 已申报.
        statusView.setText("未申报");
        // Each matching grade overwrites both views, so the last declared grade in list order
        // wins. For example, grades A(已申报), B(未申报), C(已申报) leave C's name and status on screen.
        for (CoverageItem grade : summary.grpResponses) {
            if ("已申报".equals(grade.Cvr_St)) {
                planNameView.setText(grade.Cvr_Nm);
                statusView.setText(grade.Cvr_St);
            }
        }
        // The current-year personal contribution is shown exactly as the summary string, with no
        // unit or formatting added.
        amountView.setText(summary.CrnYr_Idv_Py);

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
            SocialSecurityNavigator.getInstance().openPaymentApply02(this);
        }
    }
}
