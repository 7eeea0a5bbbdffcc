/*
 * Shows one agreement read from a ResultMap passed under the "agreementMap" extra. The title line
 * combines the "index" and "content" values, and the detail view shows "contentDetail". A back
 * button closes the screen with a slide animation, and a home button hands off to the
 * application's goHome.
 */
package com.symetor.openservice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.brinolin.main.R;

import java.util.HashMap;

public class OpenAgreementActivity extends CcbCommBaseAct {

    /** 上下文 */
    private Context context;

    /** 【首页】按钮 */
    private ImageView homeButton, backButton;

    /** 循环协议 */
    private HashMap<String, Object> agreementData;
    private ResultMap agreement;

    private TextView titleView, detailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_service_agreement);
        context = this;

        /** 获取传入的bundle数据 */
        Bundle bunde = this.getIntent().getExtras();
        // The intent must carry extras holding this key; a null bundle or map throws here.
        agreement = (ResultMap) bunde.get("agreementMap");
         // The values map may be null, in which case initViews leaves both text views unset.
         agreementData= agreement.getValues();

        initViews();
    }

    /** 初始化 */
    private void initViews() {
        /** 【首页】 */
        homeButton = (ImageView) findViewById(R.id.home_button_ImageView);
        backButton = (ImageView) findViewById(R.id.backBtn);
        homeButton.setOnClickListener(homeClickListener);

        /** 标题 */
        titleView = (TextView) findViewById(R.id.age_phon_tv);
        /** 详情 */
        detailView = (TextView) findViewById(R.id.age_detail_tv);

        if (agreementData != null) {
            // Joins index and content with three spaces. Each of the three keys must be present,
            // because toString on a missing value throws.
            titleView.setText(agreementData.get("index").toString() + "   "
                    + agreementData.get("content").toString());
            detailView.setText(agreementData.get("contentDetail").toString());
        }

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OpenAgreementActivity.this.finish();
                // Must follow finish so the slide-out animation replaces the default transition.
                overridePendingTransition(R.anim.login_push_left_out, R.anim.login_push_left_in);
            }
        });
    }

    /** 【首页】按钮 事件监听 */
    private View.OnClickListener homeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Delegates to the application object's goHome with false.
            CcbApplication.jsonResults().goHome(false);
        }
    };

}
