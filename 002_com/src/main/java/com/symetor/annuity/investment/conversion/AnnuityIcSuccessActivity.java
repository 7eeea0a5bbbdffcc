/*
 * Shows the result screen after a conversion is submitted, holding the ParceableMap passed in from
 * the confirmation screen. One button returns to the main menu. The other opens the progress query
 * with the enterprise code, plan ID, plan name and enterprise name taken from that map. Back
 * presses are consumed after pending tags are flushed.
 */
package com.symetor.annuity.investment.conversion;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.apply.progressquery.PensionBusinessProgressQueryResultActivity;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;

/**
 * 投资转换-成功
 */
public class AnnuityIcSuccessActivity extends CcbBaseAct implements View.OnClickListener {
    /* 文字提示 */
    private TextView tipText = null;
    /* 传递过来的数据包 */
    private ParceableMap intentData = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.annuity_ic_success);
        initTitle();
        initViews();
    }

    /** 初始化标题 */
    private void initTitle() {
        /* 是否设置标题栏 */
        super.useDefaultTitle(
                RequestHelper.getString2(R.string.title_my_plan_investment_conversion),
                false, true);
    }

    /** 初始化控件 */
    private void initViews() {
        RequestHelper.getString2(this.getId());
        tipText = (TextView) findViewById(R.id.tv_success_tip);
        /* 接收数据 */
        intentData = (ParceableMap) getIntent().getParcelableExtra("intentdata");
        // A missing map throws from onCreate, because the progress button reads every value it
        // sends from this map.
        if(null==intentData){
            throw new NullPointerException("The intentdata is null");
        }
        /* 加入提示信息 */
        tipText.setText("您可通过进度查询功能查看业务进度。");
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.btn_success_enter_main:
            /* 进入主功能菜单 */
            CcbApplication.getInstance().backToMainMenu(false);
            break;
        case R.id.btn_go_see:
            /* 去查看 */
            Intent intent =new Intent(this,PensionBusinessProgressQueryResultActivity.class);
            /* 数据传递 */
            Bundle bundle = new Bundle();
            // Keys are renamed for the progress screen; for example, Entp_ECD goes in as mEntp_ECD
            // and Unit_Cst_Nm as mEntp_ECD_NAME. TxnSrlNo is not passed on.
            bundle.putString("mEntp_ECD", AnnuitySmsHelper.getMapValue(intentData, "Entp_ECD"));
            bundle.putString("mBsPl_ID", AnnuitySmsHelper.getMapValue(intentData, "BsPl_ID"));
            bundle.putString("mAnuty_EpA_Pln_Nm",AnnuitySmsHelper.getMapValue(intentData, "Anuty_EpA_Pln_Nm"));
            bundle.putString("mEntp_ECD_NAME", AnnuitySmsHelper.getMapValue(intentData, "Unit_Cst_Nm"));
            bundle.putBoolean("isDestroyMod", true);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        default:
            // Clicks on any other view are only logged.
            Logger.error("-----------no handle----------");
            break;
        }
    }
    @Override
    public boolean handleBack(String logic,int keyState,KeyEvent event) {
        // Returns true for every back event, whatever logic and keyState are, after flushing
        // pending tags.
        RequestHelper.flushPendingTags();
        return true;
    }
}
