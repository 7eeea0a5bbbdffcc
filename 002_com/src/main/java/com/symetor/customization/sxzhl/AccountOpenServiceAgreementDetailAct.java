/*
 * Shows one agreement passed in the "PayProtocol" extra, with a heading built from a title array
 * and the bean's value, and the bean's remark as scrollable text. The title array comes from the
 * "protocolTitleResId" extra.
 */
package com.symetor.customization.sxzhl;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.vellarex.accountpayment.pay.bean.KeyValueBean;

/**
 * 协议界面 协议详情
 *
 */
public class AccountOpenServiceAgreementDetailAct extends CcbBaseAct {

    private TextView protocolTitle;     //头名字
    private TextView protocolContent;
    private KeyValueBean protocolBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_open_service_agreement_detail_act);
        initTitle();
        initData();
    }

    private void initTitle() {
        super.useDefaultTitle("账户变动通知", false, true);
    }

    private void initData() {
        protocolBean = (KeyValueBean) this.getIntent().getSerializableExtra(
                "PayProtocol");
        protocolTitle = (TextView) findViewById(R.id.title);
        protocolContent = (TextView) findViewById(R.id.tv_content);

        String[] strArr = getResources().getStringArray(getIntent().getIntExtra("protocolTitleResId", 0));

        // The bean key is a 1-based index into the title array, so key "2" selects strArr[1]; a
        // non-numeric key throws NumberFormatException.
        protocolTitle.setText(strArr[Integer.parseInt(protocolBean.getKey()) - 1] + " " + protocolBean.getValue());
        protocolContent.setText(protocolBean.getRemark());

        protocolContent.setMovementMethod(ScrollingMovementMethod.getInstance());//使协议内容可滚动
    }

    /**
     * Called from the layout; only the title's left button closes the screen.
     */
    public void onClick (View v) {
        if (v.getId() == R.id.ccb_title_left_btn) {
            finish(null);
        }
    }
}
