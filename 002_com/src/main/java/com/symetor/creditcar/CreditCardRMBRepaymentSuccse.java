package com.symetor.creditcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account activation result screen: submits NP0002 with the account, password and SMS verification
 * fields read from the "intentdata" extra.
 */
public class CreditCardRMBRepaymentSuccse extends CcbBaseAct {

    private String accNo;
    private String accPsw;
    private String flag;
    private String valCode;
    private String smsFlowNo;
    private String valFlag;
    private Button okButton;
    private HashMap<String, String> intentData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null) {
            // The cast is unchecked. If the "intentdata" extra is absent, intentData is null and
            // the get calls below throw NullPointerException.
            intentData = (HashMap<String, String>) intent.getSerializableExtra("intentdata");
            accNo = intentData.get("accNo");
            accPsw = intentData.get("accPsw");
            flag = intentData.get("flag");
            valCode = intentData.get("valCode");
            smsFlowNo = intentData.get("smsFlowNo");
            valFlag = intentData.get("valFlag");
        }
        setContentView(R.layout.activity_credit_card_remb_success);
        super.useDefaultTitle("账户激活",false,true);
        okButton = (Button) findViewById(R.id.back_to_main1);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CcbApplication.jsonResults().goBack();
            }
        });
    }

    /**
     * Declared here but not read anywhere in this class.
     */
    private EbsBaseHandler pendingCallback = null;
    RequestInfo request = new RequestInfo();
    private EbsBaseHandler callback = new EbsBaseHandler(request) {

        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            boolean isError = false;
            // A response is treated as an error only when its text contains "errCode". doAfter200
            // receives false in that case and true otherwise.
            if (json.toString().contains("errCode")) {
                isError = true;
                handleDefaultErr(json);
            }
            this.doAfter200(!isError);
        };
    };
    @Override
    public void onStartConn() {
        request.handler = callback;
        request.parserClass = CommonOperation.class.getName();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("txCode", "NP0002");
        map.put("accNo", accNo);
        map.put("accPsw", accPsw);
        map.put("flag", flag);
        map.put("valCode", valCode);
        map.put("smsFlowNo", smsFlowNo);
        map.put("valFlag", valFlag);
        request.body = map;
        RequestQueue.getInstance().submit((Object) request);
    }
}
