/*
 * Shows the scores of a completed product questionnaire and routes the user onward. onStartConn
 * submits the answers from the launching intent through a pending transfer. A successful reply
 * fills the score, expiry and level views and then chains a second risk-evaluation query. That
 * second reply sets evaluationFlag and questionnaireId, and the next button reads both to pick the
 * following screen. The exit button and the back key both end the flow.
 */
package com.symetor.account_commodity.signment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityRequests;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户业务管理—商品账户 - 适用于风险评估问卷调查结果页面
 */
public class AccCommodityProductQuestionnaireResultActivity extends CcbBaseAct {

    private TextView scoreText;
    private TextView expiryText;
    private TextView levelText;
    private Button nextButton;
    private Button exitButton;
    /**
     * Created in onStartConn before the pending transfer is registered, because doTransfer reads
     * this field when it sends the request.
     */
    private EbsBaseHandler responseHandler;
    /**
     * Set by the query in queryResult and empty until then, so a tap on the next button before
     * that reply matches no branch and does nothing.
     */
    private String evaluationFlag = "";
    /**
     * QRSRCH_ID from the same query, forwarded to the next screen only for flags 02 and 03.
     */
    private String questionnaireId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_commodity_product_questionnaire_result_activity);
        TextAlignHelper.apply(this);
        setupTitle();
        initViews();
    }

    private void setupTitle() {
        String string = RequestHelper.getString2(R.string.acc_common_question);
        super.useDefaultTitle(string, false, true);
    }

    @Override
    public void onStartConn() {
        responseHandler = new CcbBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject result) throws JSONException {
                // A false SUCCESS goes to the default error handling and skips both the view
                // updates and the follow-up query.
                boolean success = result.getBoolean("SUCCESS");
                if (!success) {
                    handleDefaultErr(result);
                    return;
                }

                String score = result.getString("SCORE");
                String expiry = result.getString("LEV_EXPDATE");
                String level = result.getString("LEV_RESULT");
                scoreText.setText(score);
                expiryText.setText(expiry);
                levelText.setText(level);
                // The second query is chained here, so it runs only after a successful submission
                // reply.
                queryResult();
            }
        };

        // The request is not sent directly here: it is built and sent inside doTransfer of a
        // listener handed to AnnuitySmsHelper.setPendingTransfer.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(AccCommodityProductQuestionnaireResultActivity.this) {
            @Override
            protected void doTransfer() {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("TXCODE", "SJ8038");
                param.put("FLAG", "02");
                param.put("ECIF_CUST_NO", "");
                param.put("CERT_TYPE", "01");
                // Certificate number and name come from the shared CcbApplication.jsonResults()
                // store under CARD_ID and USERNAME, while RES_ID and LEV_ANSWER come from the
                // qrsrch_id and answer extras of the launching intent.
                param.put("CERT_NO", CcbApplication.jsonResults().getValue("CARD_ID"));
                param.put("CHN_NAME", CcbApplication.jsonResults().getValue("USERNAME"));
                param.put("RES_ID", getIntent().getStringExtra("qrsrch_id"));
                param.put("OPER_ID", "");
                param.put("LEV_ANSWER", getIntent().getStringExtra("answer"));
                AnnuitySmsHelper.sendRequest(AccCommodityProductQuestionnaireResultActivity.this, responseHandler, param, true, AnnuityUrls.url);
            }
        });

    }

    /**
     * 查询评估结果
     */
    private void queryResult() {
        CommodityRequests commodityRequests = new CommodityRequests();
        // Uses flag 00 and the same CARD_ID and USERNAME values as the submission, with empty
        // strings for the last two text arguments.
        commodityRequests.queryRiskEvaluation(mContext, "00",
                CcbApplication.jsonResults().getValue("CARD_ID"),
                CcbApplication.jsonResults().getValue("USERNAME"),
                "",
                "",
                new CcbBaseHandler() {

                    @Override
                    protected void handleRightJson(JSONObject result) throws JSONException {
                        boolean success = result.getBoolean("SUCCESS");
                        if (!success) {
                            handleDefaultErr(result);
                        } else {
                            evaluationFlag = result.getString("EVLT_FLAG");
                            questionnaireId = result.getString("QRSRCH_ID");
                            // Flag 00 relabels the next button with the finish text, and its click
                            // then opens the sign-select screen.
                            if (evaluationFlag.equals("00")) {
                                nextButton.setText(mContext.getString(R.string.acc_common_finish));
                            }
                        }
                        // Reports the outcome to the base handler on both branches.
                        doAfter200(success);
                    }
                }
        );

    }

    /**
     * 初始化页面控件
     */
    private void initViews() {
        scoreText = (TextView) findViewById(R.id.id_score_text_view);
        expiryText = (TextView) findViewById(R.id.id_exp_text_view);
        levelText = (TextView) findViewById(R.id.id_level_text_view);
        nextButton = (Button) findViewById(R.id.id_right_button);
        exitButton = (Button) findViewById(R.id.id_left_button);

        TextView countText = (TextView) findViewById(R.id.id_question_remark);
        countText.setText("您已完成账户商品产品适合度测试问卷，以下是您的评估结果：");

        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit ends the flow with false, the same call handleBack makes.
                CcbApplication.jsonResults().finishFlow(false);
            }
        });

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes by the flag from queryResult. 00 opens sign selection, and 01 opens risk
                // evaluation with an empty qrsrch_id and isNeedQuestionnaire false. 02 reopens the
                // product questionnaire with questionnaireId, and 03 opens risk evaluation with
                // isNeedQuestionnaire true and questionnaireId. Any other value, including the
                // initial empty string, is ignored.
                if (evaluationFlag.equals("00")) {
                    Intent intent = new Intent(mContext, AccCommoditySignSelectActivity.class);
                    mContext.startActivity(intent);
                } else if (evaluationFlag.equals("01")) {
                    Intent intent = new Intent(mContext, AccCommodityRiskEvaluationActivity.class);
                    intent.putExtra("qrsrch_id", "");
                    intent.putExtra("isNeedQuestionnaire", false);
                    mContext.startActivity(intent);
                } else if (evaluationFlag.equals("02")) {
                    Intent intent = new Intent(mContext, AccCommodityProductQuestionnaireActivity.class);
                    intent.putExtra("qrsrch_id", questionnaireId);
                    mContext.startActivity(intent);
                } else if (evaluationFlag.equals("03")) {
                    Intent intent = new Intent(mContext, AccCommodityRiskEvaluationActivity.class);
                    intent.putExtra("isNeedQuestionnaire", true);
                    intent.putExtra("qrsrch_id", questionnaireId);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean handleBack(String lastTag, int keyCode, KeyEvent event) {
        // The back key also ends the flow with false, and handleBack then returns false.
        CcbApplication.jsonResults().finishFlow(false);
        return false;
    }
}
