/*
 * Shows the final screen after an investment-scheme submission, with a fixed message pointing to
 * progress query, and keeps the ParceableMap received under intentdata. The progress button copies
 * the enterprise code, plan id, plan name and enterprise name from that map into a Bundle for
 * PensionBusinessProgressQueryResultActivity. The back button clears login state, and handleBack
 * flushes pending tags and returns true.
 */
package com.symetor.annuity.investment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.annuity.apply.progressquery.PensionBusinessProgressQueryResultActivity;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.android.mif.R;

/**
 * 投资方案设置
 */
public class AnnuityIpsSuccessActivity extends CcbBaseAct implements View.OnClickListener {

    private TextView messageView = null;
    private ParceableMap intentData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ips_success);

        setupTitle();
        initViews();
    }

    private void setupTitle() {
        super.useDefaultTitle(RequestHelper.getString(R.string.title_investment_plan_setting), false, true);
    }

    private void initViews() {
        RequestHelper.getString2(getId());

        messageView = (TextView)findViewById(R.id.ips54_success_text);
        intentData = getIntent().getParcelableExtra("intentdata");
        // Without intentdata the progress button would have no values to send, so creation fails
        // at once.
        if (null == intentData) {
            throw new NullPointerException("The intentdata is null");
        }

        messageView.setText("您可通过进度查询功能查看业务进度。");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ips_success_backbtn:
                // This only clears the login state, and this handler starts no navigation.
                CcbApplication.jsonResults().setLoginState(false);
                break;
            case R.id.ips_progressbtn:
                Intent intent = new Intent(AnnuityIpsSuccessActivity.this , PensionBusinessProgressQueryResultActivity.class);
                Bundle bundle	=	new Bundle();
                // Keys are renamed with an "m" prefix on the way out, and the enterprise name
                // travels as mEntp_ECD_NAME, taken from Unit_Cst_Nm.
                bundle.putString("mEntp_ECD", AnnuitySmsHelper.getMapValue(intentData, "Entp_ECD"));
                bundle.putString("mBsPl_ID", AnnuitySmsHelper.getMapValue(intentData, "BsPl_ID"));
                bundle.putString("mAnuty_EpA_Pln_Nm", AnnuitySmsHelper.getMapValue(intentData, "Anuty_EpA_Pln_Nm"));
                bundle.putString("mEntp_ECD_NAME", AnnuitySmsHelper.getMapValue(intentData, "Unit_Cst_Nm"));
                bundle.putBoolean("isDestroyMod", true);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                Logger.error("-----------no handle----------");
                break;
        }
    }

    @Override
    public boolean handleBack(String activityName, int requestCode, KeyEvent event) {
        RequestHelper.flushPendingTags();
        return true;
    }
}
