/*
 * Shows the outcome of a risk-assessment questionnaire and decides where the right-hand button
 * leads. onStartConn builds a result callback and queues a login-gated SJ8038 submission of the
 * intent's "answer" extra; the callback fills the score, expiry and result views. The
 * isNeedQuestionnaire extra chooses the follow-up. When it is set, the button opens the product
 * questionnaire. When it is not, queryRiskStatus fetches the evaluation flag into signed, and the
 * button reads signed to open the signing screen or close. doAfter200 reports the outcome, except
 * when the submission fails without the questionnaire flag.
 */
package com.symetor.account_commodity.signment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityRequests;
import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风险测评结果查询
 */
public class AccCommodityRiskEvaluationResultActivity extends CcbBaseAct {

    private TextView scoreText;
    private TextView expiryText;
    private TextView resultText;

    private Button rightButton;
    private Button leftButton;

    /**
     * Stays false until queryRiskStatus's callback sees flag "00". The right button reads it only
     * when needQuestionnaire is false, and finishes the screen while it is false.
     */
    private boolean signed = false;
    /**
     * Copied from the intent in initViews. Both result callbacks and the right button branch on
     * it.
     */
    private boolean needQuestionnaire;
    /**
     * Assigned in onStartConn before the transfer is queued, because doTransfer passes it to
     * sendRequest.
     */
    private EbsBaseHandler requestCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_commodity_risk_evaluation_result);

        TextAlignHelper.apply(this);
        // mContext is an inherited field. queryRiskStatus, the button label lookups and the
        // intents in the click handler all use it.
        mContext = this;

        initTitle();
        initViews();
    }

    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.risk_evaluation_result_title), false, true);
    }

    @Override
    public void onStartConn() {

        // Result handler for the SJ8038 submission. On failure it shows the default error and,
        // only in the questionnaire flow, reports failure. On success it fills the three result
        // views and then either relabels the button for the questionnaire step or chains into
        // queryRiskStatus.
        requestCallback = new CcbBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject data) throws JSONException {
                boolean success = data.getBoolean("SUCCESS");
                if (!success) {
                    handleDefaultErr(data);
                    // Without the questionnaire flag, a failed submission does not reach
                    // doAfter200 in this handler.
                    if (needQuestionnaire)
                        doAfter200(false);
                } else {
                    String score = data.getString("SCORE");
                    String expireTime = data.getString("LEV_EXPDATE");
                    String result = data.getString("LEV_RESULT");

                    scoreText.setText(score);
                    expiryText.setText(expireTime);
                    resultText.setText(result);

                    if (needQuestionnaire) {
                        rightButton.setText(AccCommodityRiskEvaluationResultActivity.this.mContext.getString(R.string.risk_evaluation_next));
                        doAfter200(true);
                    } else {
                        // The status query sets signed and the button label, and calls doAfter200
                        // itself, so this branch reports nothing directly.
                        queryRiskStatus();
                    }
                }
            }
        };

        // The submission is wrapped in an AnnuityLoginListener and handed to setPendingTransfer.
        // Its parameters are built inside doTransfer, so the certificate number, name and answer
        // are read when doTransfer runs, not now.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

            @Override
            protected void doTransfer() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("TXCODE", "SJ8038");
                params.put("FLAG", "02");
                params.put("ECIF_CUST_NO", "");
                params.put("CERT_TYPE", "01");
                params.put("CERT_NO", CcbApplication.getInstance().getInfo("CARD_ID"));
                params.put("CHN_NAME", CcbApplication.getInstance().getInfo("USERNAME"));
                params.put("RES_ID", "1");
                params.put("OPER_ID", "");
                // The questionnaire answers arrive as one string extra named "answer" and are
                // forwarded unchanged as LEV_ANSWER.
                params.put("LEV_ANSWER", getIntent().getStringExtra("answer"));

                AnnuitySmsHelper.sendRequest(AccCommodityRiskEvaluationResultActivity.this, requestCallback, params, true, AnnuityUrls.url);
            }

        });
    }

    /**
     * Queries the evaluation status with "00", the stored certificate number and name, and two
     * empty arguments. An EVLT_FLAG of "00" sets signed and labels the button "next"; any other
     * flag clears signed and labels it "done". The success value goes to doAfter200 in both the
     * success and failure cases.
     */
    private void queryRiskStatus() {
        new CommodityRequests().queryRiskEvaluation(mContext, "00", 
                CcbApplication.getInstance().getInfo("CARD_ID"),
                CcbApplication.getInstance().getInfo("USERNAME"), 
                "", "",new CcbBaseHandler() {

                    @Override
                    protected void handleRightJson(JSONObject data) throws JSONException {
                        boolean success = data.getBoolean("SUCCESS");
                        if (!success) {
                            handleDefaultErr(data);
                        } else {
                            String flag = data.getString("EVLT_FLAG");
                            
                            Logger.debug("02风险测评标志：" + flag);
                            if ("00".equals(flag)) {
                                signed = true;
                                
                                rightButton.setText(AccCommodityRiskEvaluationResultActivity.this.mContext.getString(R.string.risk_evaluation_next));
                            } else {
                                signed = false;
                                
                                rightButton.setText(AccCommodityRiskEvaluationResultActivity.this.mContext.getString(R.string.risk_evaluation_done));
                            }
                        }
                        doAfter200(success);
                    }

                });
    }

    private void initViews() {
        // The extra defaults to false when absent, which sends the screen down the status-query
        // path.
        needQuestionnaire = getIntent().getBooleanExtra("isNeedQuestionnaire", false);

        scoreText = (TextView) findViewById(R.id.tv_score);
        expiryText = (TextView) findViewById(R.id.tv_expirydate);
        resultText = (TextView) findViewById(R.id.tv_result);

        rightButton = (Button) findViewById(R.id.btn_right);
        leftButton = (Button) findViewById(R.id.btn_left);

        TextView introText = (TextView) findViewById(R.id.tv_introduction);
        introText.setText("您已完成风险评估调查问卷，以下是您的评估结果：");
        
        // The left button only clears the application's relogin flag, as handleBack does.
        leftButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                CcbApplication.getInstance().setNeedRelogin(false);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // qrsrch_id is read on each click and forwarded only to the questionnaire screen;
                // the other branches ignore it.
                String msch_id = getIntent().getStringExtra("qrsrch_id");
                if (needQuestionnaire) {
                    Intent intent = new Intent(mContext, AccCommodityProductQuestionnaireActivity.class);
                    intent.putExtra("qrsrch_id", msch_id);
                    startActivity(intent);
                } else {
                    // signed reflects the last status query: true opens the signing selection, and
                    // false closes this screen.
                    if (signed) {
                        Intent intent = new Intent(mContext, AccCommoditySignSelectActivity.class);
                        startActivity(intent);
                    } else {
                        finish(null);
                    }
                }
            }
        });
    }

    /**
     * Clears the relogin flag like the left button, then returns false.
     */
    @Override
    public boolean handleBack(String arg0, int arg1, KeyEvent arg2) {
        CcbApplication.getInstance().setNeedRelogin(false);
        return false;
    }
}
