/*
 * Starts one summary request as soon as the views are bound and fills the labels when it returns.
 * Until then the labels keep their layout text. Each label is a fixed Chinese prefix joined with a
 * summary field, and the grades are listed one per line. The callback runs through mainHandler and
 * hides the loading indicator in both branches. A failure only shows the exception's message.
 */
package com.symetor.ysh.business.socialSecurity.view.query;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.ysh.business.socialSecurity.data.AccountSummary;
import com.symetor.ysh.business.socialSecurity.data.CoverageItem;
import com.symetor.ysh.business.socialSecurity.service.SocialSecurityRequest;
import com.symetor.ysh.business.socialSecurity.view.SocialSecurityBase;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.brinolin.main.R;

/**
 * Insurance information query screen: the linked account's contributions and its item's grades
 * (SJSI09); its button only closes the activity.
 */
public class SocialSecurityQueryInfo extends SocialSecurityBase {

    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_security_query_info);
        bindViews();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        setTitle("参保信息查询");

        // The close button is wired before the request starts, so it works whatever the request's
        // outcome.
        bindSubmitButton();
        ToastUtil.showLoading();
        // This call takes only the callback, and its result type is AccountSummary.
        SocialSecurityRequest.getInstance().queryRegions(new FrameworkCallbacks.ResponseCallback<AccountSummary>(mainHandler) {
            @Override
            protected void onSuccess(AccountSummary summary) {
                ToastUtil.hideLoading();
                showSummary(summary);
            }

            @Override
            protected void onFailure(FrameworkException e) {
                ToastUtil.hideLoading();
                ToastUtil.showMessage(e.getMessage());
            }
        });
    }

    /**
     * Called only from onSuccess. Amount fields are printed as given, with 元 or 笔 appended and no
     * number formatting.
     */
    private void showSummary(AccountSummary summary) {
        ((TextView) findViewById(R.id.social_security_query_name)).setText("户名：" + summary.Cst_Nm);
        ((TextView) findViewById(R.id.social_security_query_account)).setText("社保账号：" + summary.Cst_AccNo);
        ((TextView) findViewById(R.id.social_security_query_unit)).setText("缴费单位：" + summary.Py_Unit);
        ((TextView) findViewById(R.id.social_security_query_year)).setText(summary.Anul + "年个人缴费：" + summary.CrnYr_Idv_Py + "元");
        ((TextView) findViewById(R.id.social_security_query_total)).setText("累计缴费：" + summary.SocIns_AccGld_Amt + "元");
        ((TextView) findViewById(R.id.social_security_query_records)).setText("缴费记录：" + summary.Rvl_Rcrd_Num + "笔");
        // Each grade becomes "name status" plus a newline, and trim drops the final newline. For
        // example, grades A 已申报 and B 未申报 give "A 已申报\nB 未申报". An empty list gives empty text.
        StringBuilder grades = new StringBuilder();
        for (CoverageItem grade : summary.grpResponses) {
            grades.append(grade.Cvr_Nm).append(" ").append(grade.Cvr_St).append("\n");
        }
        ((TextView) findViewById(R.id.social_security_query_grades)).setText(grades.toString().trim());
    }

    private void bindSubmitButton() {
        submitButton = (Button) findViewById(R.id.btn_social_security_query_info);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == submitButton){
            finish();
        }
    }
}
