/*
 * Shows an agreement page bundled in the app assets in a WebView and holds back the next step
 * until the user agrees. Each tap on the check button flips the agreed state, swaps both buttons'
 * backgrounds, and enables or disables next. When next is enabled, it opens the account selection
 * screen with the flag received from the caller.
 */
package com.symetor.gold_investment.integrated_query.IntegratedSignManagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

/**
 * 易存金信息登记\变更界面
 */
public class IntegratedSignAgreeActivity extends CcbBaseAct {

    private WebView webView;
    private Button checkButton;
    private Button nextButton;

    /**
     * This starts false. Each check tap flips it together with the next button's enabled state, so
     * after the first tap the two are equal.
     */
    private Boolean agreed = false;
    private String flag = "1"; // 1新增
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integrated_sign_agree);
        setupTitle();
        initViews();
    }

    private void setupTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.integrated_sign_agree_title), false, true);

    }

    private void initViews() {
        context = this;
        // The default "1" is replaced by the intent extra, which is null when the caller sent
        // none. The value is forwarded unchanged.
        flag = getIntent().getStringExtra("flag");
        webView = (WebView) findViewById(R.id.web_view);
        nextButton = (Button) findViewById(R.id.integrated_sign_agree_next_button);
        checkButton = (Button) findViewById(R.id.check_button);
        webView.loadUrl("file:///android_asset/YiCunJinSignFaceBooK.html");

        checkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!agreed) {
                    checkButton.setBackgroundResource(R.drawable.ysh_wuhan_check_btn_on);
                    nextButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
                    agreed = true;
                    nextButton.setEnabled(true);
                } else {
                    checkButton.setBackgroundResource(R.drawable.ysh_wuhan_check_btn_off);
                    nextButton.setBackgroundResource(R.drawable.button_gray_style);
                    agreed = false;
                    nextButton.setEnabled(false);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The account screen opens only while next is enabled, a state that only a tap
                // leaving agreed true sets.
                if (nextButton.isEnabled()) {
                    Intent intent = new Intent(context, IntegratedSignAccActivity.class);
                    intent.putExtra("flag", flag);
                    context.startActivity(intent);
                }
            }
        });
    }

}
