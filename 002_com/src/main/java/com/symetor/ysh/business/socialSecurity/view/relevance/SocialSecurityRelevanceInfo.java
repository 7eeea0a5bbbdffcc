/*
 * Shows an already linked account, read from the serializable extra SJSI04Response, and offers
 * either going back to the menu or going on with an SJSI05 request. Only the first group entry is
 * displayed, so the extra must hold a non-empty grpResponses list. Several views are set to empty
 * text rather than filled. Confirm sends the user id, branch id and SJSI05 code, then hands the
 * reply to OpenInfoSmsRunnable on the UI thread. InfoConfirmCallback can read the stored response
 * through relevanceResponseOf.
 */
package com.symetor.ysh.business.socialSecurity.view.relevance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.ysh.business.socialSecurity.data.GroupListResponse;
import com.symetor.ysh.business.socialSecurity.service.SocialSecurityRequest;
import com.symetor.ysh.business.socialSecurity.view.SocialSecurityBase;
import com.solvodor.business.life.payment.message.CcbRequest;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.CardTypeMap;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ToastUtil;
import com.brinolin.main.R;

public class SocialSecurityRelevanceInfo extends SocialSecurityBase {

    private Button backButton10;

    private Button confirmButton;

    /**
     * Set once in bindViews from the intent, then read by the confirm callback through the static
     * accessor.
     */
    private GroupListResponse relevanceResponse;

    // Accessor used by the separately compiled callback class
    static GroupListResponse relevanceResponseOf(SocialSecurityRelevanceInfo info) {
        return info.relevanceResponse;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_security_relevance_info);
        bindViews();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        setTitle("关联社保账户信息");
        // Cast without a check. The lines below call grpResponses.get(0) repeatedly, so a null
        // extra or an empty list throws here.
        relevanceResponse = (GroupListResponse) getIntent().getSerializableExtra("SJSI04Response");
        // Each view is filled by id exactly as written. For example, holderIDView gets the
        // customer name Cst_Nm, endDataView the phone TelCtcMod_No, and accountStatusView the
        // postcode Pst_Adr_ID.
        TextView holderNameView = (TextView) findViewById(R.id.social_security_relevance_account_no);
        holderNameView.setText("");
        TextView holderIDView = (TextView) findViewById(R.id.form_text_accountHolderName);
        holderIDView.setText(relevanceResponse.grpResponses.get(0).Cst_Nm);
        TextView cardTypeView = (TextView) findViewById(R.id.form_text_personalCardType);
        // CardTypeMap turns the credential type code into a display name, as on the first linking
        // screen. An unknown code gives null text.
        cardTypeView.setText(CardTypeMap.cardTypeNames.get(relevanceResponse.grpResponses.get(0).TrdPCt_Crdt_TpCd));
        TextView cardNoView = (TextView) findViewById(R.id.form_text_personalCardNo);
        cardNoView.setText(relevanceResponse.grpResponses.get(0).TrdPCt_Crdt_No);
        TextView accountHolderView = (TextView) findViewById(R.id.social_security_account_no);
        accountHolderView.setText("");
        TextView startDataView = (TextView) findViewById(R.id.social_security_organization);
        startDataView.setText("");
        TextView endDataView = (TextView) findViewById(R.id.social_security_phone);
        endDataView.setText(relevanceResponse.grpResponses.get(0).TelCtcMod_No);
        TextView remarkView = (TextView) findViewById(R.id.social_security_address);
        remarkView.setText(relevanceResponse.grpResponses.get(0).Dtl_Adr);
        TextView accountStatusView = (TextView) findViewById(R.id.social_security_postcode);
        accountStatusView.setText(relevanceResponse.grpResponses.get(0).Pst_Adr_ID);
        TextView accountTypeView = (TextView) findViewById(R.id.social_security_account_status);
        accountTypeView.setText("");


        bindButtons();
    }
    private void bindButtons(){
        confirmButton = (Button)findViewById(R.id.btn_public_customOne);
        backButton10 = (Button)findViewById(R.id.btn_socialSecurity_back);
        backButton10.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backButton10){
            // Back leaves through backToMenu2, the same exit the result screens use.
            ActivityManager2.getInstance().backToMenu2();
        } else if (v == confirmButton) {
            // Built like the request on the first linking screen: user id, branch id, SJSI05 and
            // SIGNDATA as fields, with no params.
            CcbRequest queryProductInfoRequest = new CcbRequest();
            queryProductInfoRequest.USERID = CcbApplication.jsonResults().getLoginUserId();
            queryProductInfoRequest.BRANCHID =  CcbApplication.jsonResults().getBranchId();
            queryProductInfoRequest.V_TXCODE = "SJSI05";
            queryProductInfoRequest.SIGNDATA = "";
            ToastUtil.showLoading();
            SocialSecurityRequest.getInstance().queryInstitutions(new InfoConfirmCallback(SocialSecurityRelevanceInfo.this) {
                @Override
                public void onResult(Object result, FrameworkException e) {
                    // Result and error both go to OpenInfoSmsRunnable. It is posted with
                    // runOnUiThread on AppContext's current activity.
                    AppContext.getInstance().getActivity().runOnUiThread(new OpenInfoSmsRunnable(this, e, result));
                }
            } , queryProductInfoRequest);
        }
    }
}
