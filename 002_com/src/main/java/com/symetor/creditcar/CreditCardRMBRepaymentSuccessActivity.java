package com.symetor.creditcar;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.R;
import com.symetor.setting.ThemeManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final repayment step: submits the NR0002 transaction with the fields received from the confirm
 * screen and shows the success text and home button.
 */
public class CreditCardRMBRepaymentSuccessActivity extends CcbBaseAct {

    private String outAcc;
    private String inAcc;
    private String outAccType;
    private String outBbranchId;
    private String inBbranchId;
    private String flag;
    private String valCode;
    private String amount;
    private String valFlag;
    private String cardName;
    private String flowNo;
    private String safeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            outAcc = extras.getString("outAcc");
            inAcc = extras.getString("inAcc");
            outAccType = extras.getString("outAccType");
            outBbranchId = extras.getString("outBbranchId");
            amount = extras.getString("amount");
            inBbranchId = extras.getString("inBbranchId");
            flag = extras.getString("flag");
            // The verification fields are read only when flag is "1", matching what the confirm
            // screen puts into the bundle.
            if(flag != null && "1".equals(flag)) {
                valFlag=extras.getString("valFlag");
                valCode=extras.getString("valCode");
                flowNo = extras.getString("flowNo");
                safeType = extras.getString("safeType");
            }
            cardName=extras.getString("cardName");
        }
        setContentView(com.brinolin.main.R.layout.credit_card_repayment_rmb_confirm_success);
        mContext = this;
        initTitleBar();
        TextView tv = (TextView) findViewById(com.brinolin.main.R.id.confirm_success_text);
        // The success text is set before the NR0002 request's result arrives. An error response
        // goes through handleDefaultErr.
        tv.setText("信用卡还款成功!");
        // 完成按钮的监听
        Button button = (Button) findViewById(com.brinolin.main.R.id.back_to_main1);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CcbApplication.jsonResults().backToHome(false);//返回首页
            }
        });

    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.ccb_title_text);
        title.setText("人民币还款");
        View backBtn = findViewById(R.id.ccb_title_left_btn);
        backBtn.setBackgroundResource(com.brinolin.main.R.drawable.ccb_title_left_btn_back);

        int rid = ThemeManager.getInstance().resolveAttrId(com.brinolin.main.R.attr.ccb_title_left_back, this);
        // A -1 from resolveAttrId means the theme defines no back-button attribute, so the default
        // background set just above is kept.
        if(rid != -1) {
            backBtn.setBackgroundResource(rid);
            Log.e("cyl", "success render left back btn in " + CreditCardRMBRepaymentSuccessActivity.this);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CcbApplication.jsonResults().goBack();
            }
        });
        findViewById(R.id.ccb_title_right_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CcbApplication app = (CcbApplication) getApplication();
                app.showMenu();
            }
        });
    }

    RequestInfo request = new RequestInfo();

    @Override
    public void onStartConn() {
        request.parserClass = CommonOperation.class.getName();
        request.handler = callback;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("txCode", "NR0002");
        map.put("id","idNR0002");
        map.put("outAcc",outAcc);
        map.put("outAccType",outAccType);
        map.put("outBbranchId",outBbranchId);
        map.put("amount",amount);
        map.put("inAcc",inAcc);
        map.put("inBbranchId",inBbranchId);
        map.put("cardName",cardName);
        map.put("password", "");
        // valFlag is always sent as "1" here, whatever value the confirm screen passed in. The
        // verification fields are included only in the flag "1" flow.
        if(flag != null && "1".equals(flag)) {
            map.put("valFlag","1");
            map.put("valCode",valCode);
            map.put("flowNo",flowNo);
            map.put("safeType",safeType);
        }
        request.body = map;
        RequestQueue.getInstance().submit((Object) request);
    }

    private EbsBaseHandler callback = new EbsBaseHandler(request) {

        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            boolean isError = false;
            if (json.toString().contains("errCode")) {
                isError = true;
                handleDefaultErr(json);
            }
            this.doAfter200(!isError);
        };
    };

    @Override
    public boolean handleBack(String currentTag, int begin, KeyEvent event) {
        CcbApplication.jsonResults().goBack();
        return true;
    }
}
