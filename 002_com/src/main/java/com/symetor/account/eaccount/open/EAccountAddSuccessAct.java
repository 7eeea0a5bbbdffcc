/*
 * Final step of adding an e-account. The values passed in by Intent are submitted in NA0013 when
 * the connection starts. On success the reply's "sql" value goes to BtwapUtils.openUrl, and the
 * returned alias is shown. Alert flag "1" or "2" shows a password-verification message and closes
 * this screen. The back key, the title's left button and the complete button all call
 * finishActivities(true) on the shared activity list, while the title's right button goes home.
 */
package com.symetor.account.eaccount.open;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.setting.RequestHelper;
import com.symetor.setting.ThemeManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EAccountAddSuccessAct extends CcbBaseAct {
    private String acctNo;
    private String alias;
    private String accAlias;
    private String valCode;
    private String flowNo;
    /**
     * Sent unchanged in NA0013 as the password field. Nothing on this screen changes it.
     */
    private String password = "111111";
    private String addFlag = "3";
    /**
     * The initial value is replaced in onCreate by the "msgIndex" extra. NA0013 therefore sends
     * the SMS sequence number under valFlag.
     */
    private String valFlag = "1";
    private RequestInfo queryRequest = new RequestInfo();
    private TextView aliasLabel;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Intent intent = getIntent();
        acctNo = intent.getStringExtra("acctNo");
        accAlias = intent.getStringExtra("accAlias");
        valCode = intent.getStringExtra("code");
        flowNo = intent.getStringExtra("smsFlowNo");
        // Stores the code's sequence number under the name valFlag, which is the name the NA0013
        // body uses.
        valFlag = intent.getStringExtra("msgIndex");

        setContentView(com.brinolin.main.R.layout.act_eaccount_add_success);

        mContext = this;
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.ccb_title_text);
        title.setText("新增e账户");
        View leftButton = findViewById(R.id.ccb_title_left_btn);
        leftButton.setBackgroundResource(com.brinolin.main.R.drawable.ccb_title_left_btn_back);
        // A themed drawable, when resolved, replaces the default back drawable set just above; -1
        // means none was found, and the default stays.
        int leftReferenceId = ThemeManager.getInstance().resolveAttrId(com.brinolin.main.R.attr.ccb_title_left_btn_back, this);
        if (leftReferenceId != -1) {
            leftButton.setBackgroundResource(leftReferenceId);
            Log.e("dev", "success render left back btn in " + this);
        }
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CcbApplication.jsonResults().finishActivities(true);
            }
        });
        View rightButton = findViewById(R.id.ccb_title_right_btn);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CcbApplication) getApplication()).homeManager.goHome();
            }
        });
    }

    private void initViews() {
        aliasLabel = (TextView) findViewById(com.brinolin.main.R.id.tv_eacc_alias_label);

        TextAlignHelper.apply(this);

        Button completeButton = (Button) findViewById(com.brinolin.main.R.id.btn_confirm);
        completeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CcbApplication.jsonResults().finishActivities(true);
            }
        });
    }

    /**
     * Returning true consumes the back key. The whole registered activity list is closed, not just
     * this screen.
     */
    @Override
    public boolean handleBack(String optid, int keyCode, KeyEvent event) {
        CcbApplication.jsonResults().finishActivities(true);
        return true;
    }


    /**
     * Every field comes from the Intent or a fixed value, so the request goes out as soon as the
     * connection starts, with no user input.
     */
    @Override
    public void onStartConn() {
        queryRequest.handler = submitCallback;
        queryRequest.parserClass = CommonOperation.class.getName();
        Map body = new HashMap<String, Object>();
        body.put("txCode", "NA0013");
        body.put("accNo", acctNo);
        body.put("password", password);
        body.put("accAlias", accAlias);
        body.put("addFlag", addFlag);
        body.put("valCode", valCode);
        body.put("flowNo", flowNo);
        body.put("valFlag", valFlag);
        queryRequest.body = body;
        RequestQueue.getInstance().submit((Object) queryRequest);
    }

    private EbsBaseHandler submitCallback = new EbsBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject resultObj)
                throws JSONException {
            // Same rule as the other screens: an "errCode" substring anywhere marks failure.
            boolean success = !resultObj.toString().contains("errCode");
            if (!success) {
                handleDefaultErr(resultObj);
            } else {
                JSONArray responseJson = resultObj.getJSONArray("response");

                JSONObject json = (JSONObject) responseJson.get(0);
                JSONObject result = json.getJSONObject("result");

                String alertFlag = result.getString("alertFlag");

                // Returns before doAfter200, so doAfter200 runs only on the error path and on the
                // normal success path, not on this alert path.
                if (alertFlag != null
                        && ("1".equals(alertFlag) || "2".equals(alertFlag))) {
                    RequestHelper.showMessageDialog("", "账户密码验证不成功，为以下原因造成： 1."
                            + "您输入的账户密码有误。2."
                            + "您输入的账户密码过于简单或与证件部分号码相同，为保障您的资金安全，"
                            + "请到柜台或ATM修改后重新办理此业务。");
                    ((CcbApplication) getApplication()).closeActivity(getId());
                    return;
                }

                // optString does not throw when "sql" is absent, unlike the getString used for
                // alias below.
                BtwapUtils.openUrl(result.optString("sql"),
                        EAccountAddSuccessAct.this);

                alias = result.getString("alias");

                aliasLabel.setText(alias);
            }

            doAfter200(success);
        }

    };

}
