/*
 * Presents a risk-evaluation questionnaire loaded from the server and collects one lettered answer
 * per question. onStartConn fetches the question list into questions, then buildQuestions inflates
 * one row per entry and wires option clicks that record the chosen letter on the matching
 * SignmentInfo. Each row's view id is its index in questions, which the click listeners use to
 * find their entry, and selectedImages tracks the option image last picked in each row. Submitting
 * first checks that every question is answered. It then joins the letters with semicolons and
 * passes them to the result screen, along with the qrsrch_id and isNeedQuestionnaire extras this
 * screen received.
 */
package com.symetor.account_commodity.signment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.account_commodity.CommodityRequests;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户业务管理—商品账户 协议签名 - 风险评估确认页面
 */
public class AccCommodityRiskEvaluationActivity extends CcbBaseAct {

    private Button submitButton;
    private Button backButton;
    private LinearLayout questionContainer;

    /**
     * Filled in server order by onStartConn. A question's position here is also the view id of its
     * row and the position of its letter in the submitted answer.
     */
    private List<SignmentInfo> questions = new ArrayList<SignmentInfo>();
    /**
     * Set to this activity in onCreate and used to inflate rows, load drawables and build intents.
     */
    private Context context;

    /**
     * Keyed by question index and holds the option image chosen last in that row. A later choice
     * resets that image to the normal background, and reopening the row gives it the selected
     * background.
     */
    private Map<Integer, ImageView> selectedImages = new HashMap<Integer, ImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_commodity_risk_evaluation_activity);
        context = this;
        setupTitle();
        initButtons();
    }

    private void setupTitle() {
        String string = RequestHelper.getString2(R.string.acc_common_risk_evaluation);
        super.useDefaultTitle(string, false, true);
    }

    @Override
    public void onStartConn() {
        CommodityRequests commodityRequests = new CommodityRequests();
        commodityRequests.queryResourceDetail(context, "1", new CcbBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject result) throws JSONException {
                // A false SUCCESS skips parsing and row building, but doAfter200 is still called
                // with the result.
                boolean success = result.getBoolean("SUCCESS");
                if (!success) {
                    handleDefaultErr(result);
                } else {
                    // Each entry of Array_MCT039 becomes one question. SUBJ_TITLE is shown as the
                    // question text, and OPT_COMMENT1 to OPT_COMMENT5 become options A to E.
                    // SUBJ_MODE is stored in signmentName but not read by this class.
                    JSONArray array = result.getJSONArray("Array_MCT039");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        SignmentInfo info = new SignmentInfo();
                        info.signmentNo = jsonObject.getString("SUBJ_TITLE");
                        info.signmentName = jsonObject.getString("SUBJ_MODE");
                        info.signmentDate = jsonObject.getString("OPT_COMMENT1");
                        info.signmentStatus = jsonObject.getString("OPT_COMMENT2");
                        info.signmentType = jsonObject.getString("OPT_COMMENT3");
                        info.signmentAmount = jsonObject.getString("OPT_COMMENT4");
                        info.signmentRemark = jsonObject.getString("OPT_COMMENT5");
                        questions.add(info);
                    }

                    // Rows are built only after the whole array is parsed, since buildQuestions
                    // uses questions.size() to find the last row.
                    buildQuestions();
                }
                doAfter200(success);
            }
        });
    }


    /**
     * 初始化页面上的退出、提交按钮
     */
    private void initButtons() {
        questionContainer = (LinearLayout) findViewById(R.id.id_question_container);
        backButton = (Button) findViewById(R.id.id_back_button);
        submitButton = (Button) findViewById(R.id.id_submit_button);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(null);
            }
        });
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Becomes true as soon as any question is still unsigned, and then an error dialog
                // is shown and nothing is submitted. With an empty question list the loop never
                // runs, and submission goes ahead with an empty answer string.
                boolean isQuestionAllReady = false;
                for (SignmentInfo info : questions) {
                    if (!info.isSigned()) {
                        isQuestionAllReady = true;
                        break;
                    }
                }
                if (isQuestionAllReady) {
                    CommodityFormatter.showErrorDialog("试卷未完成，无法提交！");
                    return;
                }

                // Joins the chosen letters in question order with ';' and no trailing separator;
                // for three questions answered A, C and B the result is "A;C;B".
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < questions.size(); i++) {
                    builder.append(questions.get(i).getSignmentCode());
                    if (i != questions.size() - 1) {
                        builder.append(";");
                    }
                }

                // The qrsrch_id and isNeedQuestionnaire extras from the caller are forwarded
                // unchanged, and isNeedQuestionnaire defaults to false when absent.
                String id = getIntent().getStringExtra("qrsrch_id");
                Intent intent = new Intent(context, AccCommodityRiskEvaluationResultActivity.class);
                intent.putExtra("qrsrch_id", id);
                intent.putExtra("isNeedQuestionnaire", getIntent().getBooleanExtra("isNeedQuestionnaire", false));
                intent.putExtra("answer", builder.toString());
                startActivity(intent);
            }
        });
    }

    /**
     * 按后台接口返回结果集合，构建对应页面上问题选择控件
     */
    private void buildQuestions() {

        // Each row gets view id i, which every click listener below reads back through
        // itemView.getId() to reach questions.get(i) and its selectedImages entry.
        for (int i = 0; i < questions.size(); i++) {
            final View itemView = View.inflate(context, R.layout.risk_question_item, null);
            itemView.setId(i);
            TextView questionText = (TextView) itemView.findViewById(R.id.id_question);
            // Questions are numbered from 1, so index 0 shows as "1. " followed by its title.
            questionText.setText((i + 1) + ". " + questions.get(i).signmentNo);

            LinearLayout questionLayout = (LinearLayout) itemView.findViewById(R.id.question_layout);
            final LinearLayout optionsLayout = (LinearLayout) itemView.findViewById(R.id.id_option_container);
            final ImageView kAImage = (ImageView) itemView.findViewById(R.id.id_option_a_image);
            final LinearLayout kALayout = (LinearLayout) itemView.findViewById(R.id.id_option_a_container);
            TextView kAText = (TextView) itemView.findViewById(R.id.id_option_a_text);
            final ImageView kBImage = (ImageView) itemView.findViewById(R.id.id_option_b_image);
            final LinearLayout kBLayout = (LinearLayout) itemView.findViewById(R.id.id_option_b_container);
            TextView kBText = (TextView) itemView.findViewById(R.id.id_option_b_text);
            final ImageView kCImage = (ImageView) itemView.findViewById(R.id.id_option_c_image);
            final LinearLayout kCLayout = (LinearLayout) itemView.findViewById(R.id.id_option_c_container);
            TextView kCText = (TextView) itemView.findViewById(R.id.id_option_c_text);
            final ImageView kDImage = (ImageView) itemView.findViewById(R.id.id_option_d_image);
            final LinearLayout kDLayout = (LinearLayout) itemView.findViewById(R.id.id_option_d_container);
            TextView kDText = (TextView) itemView.findViewById(R.id.id_option_d_text);
            final ImageView kEImage = (ImageView) itemView.findViewById(R.id.id_option_e_image);
            final LinearLayout kELayout = (LinearLayout) itemView.findViewById(R.id.id_option_e_container);
            TextView kEText = (TextView) itemView.findViewById(R.id.id_option_e_text);

            View kLine = itemView.findViewById(R.id.id_option_line);
            // The divider line is hidden only on the last row.
            if (i == questions.size() -1) kLine.setVisibility(View.GONE);

            final TextView answerText = (TextView) itemView.findViewById(R.id.id_answer_text);
            final LinearLayout answerLayout = (LinearLayout) itemView.findViewById(R.id.id_answer_container);

            // Options A to E follow one pattern: a null or empty option text hides that option,
            // and any other text is shown with its letter prefix and gets a click handler.
            final String kAStr = questions.get(i).signmentDate;
            if (AppHelper.isNullOrEmpty(kAStr)) kALayout.setVisibility(View.GONE);
            else {
                kAText.setText("A " + kAStr);
                kALayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing an option stores its letter, marks the question signed, shows
                        // the chosen text in the answer area and collapses the option list. The
                        // image of a previous choice in this row, if any, is reset to the normal
                        // background, and this option's image replaces it in selectedImages.
                        questions.get(itemView.getId()).setSignmentCode("A");
                        questions.get(itemView.getId()).setSigned(true);

                        answerText.setText("A " + kAStr);
                        answerLayout.setVisibility(View.VISIBLE);
                        optionsLayout.setVisibility(View.GONE);

                        ImageView img = selectedImages.get(itemView.getId());
                        if (img != null)
                            img.setImageDrawable(context.getResources().getDrawable(R.drawable.question_normal_bg));
                        selectedImages.put(itemView.getId(), kAImage);
                    }
                });
            }

            final String kBStr = questions.get(i).signmentStatus;
            if (AppHelper.isNullOrEmpty(kBStr)) kBLayout.setVisibility(View.GONE);
            else {
                kBText.setText("B " + kBStr);
                kBLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Options B to E repeat option A's handler and differ only in the letter
                        // stored and the image recorded.
                        questions.get(itemView.getId()).setSignmentCode("B");
                        questions.get(itemView.getId()).setSigned(true);

                        answerText.setText("B " + kBStr);
                        answerLayout.setVisibility(View.VISIBLE);
                        optionsLayout.setVisibility(View.GONE);

                        ImageView img = selectedImages.get(itemView.getId());
                        if (img != null)
                            img.setImageDrawable(context.getResources().getDrawable(R.drawable.question_normal_bg));
                        selectedImages.put(itemView.getId(), kBImage);
                    }
                });
            }

            final String kCStr = questions.get(i).signmentType;
            if (AppHelper.isNullOrEmpty(kCStr)) kCLayout.setVisibility(View.GONE);
            else {
                kCText.setText("C " + kCStr);
                kCLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        questions.get(itemView.getId()).setSignmentCode("C");
                        questions.get(itemView.getId()).setSigned(true);

                        answerText.setText("C " + kCStr);
                        answerLayout.setVisibility(View.VISIBLE);
                        optionsLayout.setVisibility(View.GONE);

                        ImageView img = selectedImages.get(itemView.getId());
                        if (img != null)
                            img.setImageDrawable(context.getResources().getDrawable(R.drawable.question_normal_bg));
                        selectedImages.put(itemView.getId(), kCImage);
                    }
                });
            }

            final String kDStr = questions.get(i).signmentAmount;
            if (AppHelper.isNullOrEmpty(kDStr)) kDLayout.setVisibility(View.GONE);
            else {
                kDText.setText("D " + questions.get(i).signmentAmount);
                kDLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        questions.get(itemView.getId()).setSignmentCode("D");
                        questions.get(itemView.getId()).setSigned(true);

                        answerText.setText("D " + kDStr);
                        answerLayout.setVisibility(View.VISIBLE);
                        optionsLayout.setVisibility(View.GONE);

                        ImageView img = selectedImages.get(itemView.getId());
                        if (img != null)
                            img.setImageDrawable(context.getResources().getDrawable(R.drawable.question_normal_bg));
                        selectedImages.put(itemView.getId(), kDImage);
                    }
                });
            }

            final String kEStr = questions.get(i).signmentRemark;
            if (AppHelper.isNullOrEmpty(kEStr)) kELayout.setVisibility(View.GONE);
            else {
                kEText.setText("E " + kEStr);
                kELayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        questions.get(itemView.getId()).setSignmentCode("E");
                        questions.get(itemView.getId()).setSigned(true);

                        answerText.setText("E " + kEStr);
                        answerLayout.setVisibility(View.VISIBLE);
                        optionsLayout.setVisibility(View.GONE);

                        ImageView img = selectedImages.get(itemView.getId());
                        if (img != null)
                            img.setImageDrawable(context.getResources().getDrawable(R.drawable.question_normal_bg));
                        selectedImages.put(itemView.getId(), kEImage);
                    }
                });
            }

            // Tapping the answer area reopens the options for this row and keeps the recorded
            // letter and signed state. It also gives the previously chosen option's image the
            // selected background.
            answerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    answerLayout.setVisibility(View.GONE);
                    optionsLayout.setVisibility(View.VISIBLE);

                    ImageView img = selectedImages.get(itemView.getId());
                    if (img != null)
                        img.setImageDrawable(context.getResources().getDrawable(R.drawable.question_select_bg));
                }
            });
            // Rows are appended in question order, so the container's child order matches
            // questions.
            questionContainer.addView(itemView);
        }
    }
}
