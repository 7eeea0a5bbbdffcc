/*
 * Loads a questionnaire for the qrsrch_id passed in the intent, lets the user pick one option per
 * question, and forwards the answers. onStartConn fetches the questions into the questions list,
 * then renderQuestions builds one item view per question. Each view's id is its index into that
 * list. Option clicks record the choice on the matching SignmentInfo and remember the chosen
 * indicator in selectedIcons under the same index. The submit handler reads those stored choices
 * and starts the result activity.
 */
package com.symetor.account_commodity.signment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
 * 试卷页面
 */
public class AccCommodityProductQuestionnaireActivity extends CcbBaseAct {
	private Button backButton;
	private Button submitButton;
	private LinearLayout questionContainer;
	/**
	 * Filled by the fetch in onStartConn, which appends without clearing first.
	 */
	private List<SignmentInfo> questions = new ArrayList<SignmentInfo>();
	/**
	 * Maps a question index to the indicator of its last chosen option. A new choice uses it to
	 * reset the previous icon, and reopening the options uses it to highlight that icon.
	 */
	private Map<Integer, ImageView> selectedIcons = new HashMap<Integer, ImageView>();
	private String qrsrchId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_commodity_questionnaire);
		setupTitleBar();
		initViews();
	}

	/**
	 * 设置titleBar
	 */
	private void setupTitleBar() {
		super.useDefaultTitle(
				RequestHelper.getString2(R.string.acc_commodity_appropriate_signment), false, true);
	}

	@Override
	public void onStartConn() {
		// Kept in a field because submit forwards the same id to the result page.
		qrsrchId = getIntent().getStringExtra("qrsrch_id");
		new CommodityRequests().queryResourceDetail(mContext,qrsrchId, new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject responseJson) throws JSONException {
				boolean success = responseJson.getBoolean("SUCCESS");
				if (success) {
					// Each array element becomes one SignmentInfo. Its title and option texts A–E
					// are stored in fields named differently from what they hold, as the inline
					// comments note.
					JSONArray jsonArray = responseJson.getJSONArray("Array_MCT039");
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject object = jsonArray.getJSONObject(i);
						SignmentInfo info = new SignmentInfo();
						info.signmentNo = object.getString("SUBJ_TITLE");//试题题目
						info.signmentName = object.getString("SUBJ_MODE");//试题模式
						info.signmentDate = object.getString("OPT_COMMENT1");//试题内容A
						info.signmentStatus = object.getString("OPT_COMMENT2");//试题内容B
						info.signmentType = object.getString("OPT_COMMENT3");//试题内容C
						info.signmentAmount = object.getString("OPT_COMMENT4");//试题内容D
						info.signmentRemark = object.getString("OPT_COMMENT5");//试题内容E
						questions.add(info);
					}
					// Builds the views only after every question is parsed, since the last-row
					// divider check depends on the final size.
					renderQuestions();
				} else {
					handleDefaultErr(responseJson);
				}
				doAfter200(success);
			}
		});
	}

	private void initViews() {
		questionContainer = (LinearLayout) findViewById(R.id.acc_commodity_questionnaire_dynamic_ll);
		backButton = (Button) findViewById(R.id.common_cancel_btn);
		submitButton = (Button) findViewById(R.id.acc_commodity_questionnaire_submit_bt);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(null);
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at the first unanswered question. An empty question list passes this check
				// and submits an empty answer.
				for (SignmentInfo info : questions) {
					if (!info.isSigned()) {
						CommodityFormatter.showErrorDialog("试卷未完成，无法提交！");
						return;
					}
				}
				// Joins the chosen codes in question order with ";", with no trailing separator.
				// For example, three questions answered A, C and B give "A;C;B".
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < questions.size(); i++) {
					builder.append(questions.get(i).getSignmentCode());
					if (i != questions.size() - 1) {
						builder.append(";");
					}
				}
				Intent intent = new Intent(mContext, AccCommodityProductQuestionnaireResultActivity.class);
				intent.putExtra("qrsrch_id", qrsrchId);
				intent.putExtra("answer", builder.toString());
				startActivity(intent);
			}
		});
	}

	private void renderQuestions() {
		for(int i = 0; i < questions.size(); i++){
			final View itemView = View.inflate(mContext, R.layout.acc_commodity_questionnaire_list, null);
			// The id is the question index. Every click handler below reads it back through
			// itemView.getId() to update the right SignmentInfo.
			itemView.setId(i);
			TextView titleText = (TextView) itemView.findViewById(R.id.acc_commodity_questionnaire_list_title_tv);
			titleText.setText((i+1) + ". " + questions.get(i).signmentNo);
			final LinearLayout answerLayout = (LinearLayout) itemView.findViewById(R.id.acc_commodity_questionnaire_list_answer_ll);
			final ImageView indicatorA = (ImageView) itemView.findViewById(R.id.acc_commodity_questionnaire_list_indicator_a_iv);
			final LinearLayout optionLayoutA = (LinearLayout) itemView.findViewById(R.id.acc_commodity_questionnaire_list_answer_a_ll);
			final TextView answerTextA = (TextView) itemView.findViewById(R.id.acc_commodity_questionnaire_list_answer_a_tv);
			final ImageView indicatorB = (ImageView) itemView.findViewById(R.id.acc_commodity_questionnaire_list_indicator_b_iv);
			final LinearLayout optionLayoutB = (LinearLayout) itemView.findViewById(R.id.acc_commodity_questionnaire_list_answer_b_ll);
			final TextView answerTextB = (TextView) itemView.findViewById(R.id.acc_commodity_questionnaire_list_answer_b_tv);
			final ImageView indicatorC = (ImageView) itemView.findViewById(R.id.acc_commodity_questionnaire_list_indicator_c_iv);
			final LinearLayout optionLayoutC = (LinearLayout) itemView.findViewById(R.id.acc_commodity_questionnaire_list_answer_c_ll);
			final TextView answerTextC = (TextView) itemView.findViewById(R.id.acc_commodity_questionnaire_list_answer_c_tv);
			final ImageView indicatorD = (ImageView) itemView.findViewById(R.id.acc_commodity_questionnaire_list_indicator_d_iv);
			final LinearLayout optionLayoutD = (LinearLayout) itemView.findViewById(R.id.acc_commodity_questionnaire_list_answer_d_ll);
			final TextView answerTextD = (TextView) itemView.findViewById(R.id.acc_commodity_questionnaire_list_answer_d_tv);
			final ImageView indicatorE = (ImageView) itemView.findViewById(R.id.acc_commodity_questionnaire_list_indicator_e_iv);
			final LinearLayout optionLayoutE = (LinearLayout) itemView.findViewById(R.id.acc_commodity_questionnaire_list_answer_e_ll);
			final TextView answerTextE = (TextView) itemView.findViewById(R.id.acc_commodity_questionnaire_list_answer_e_tv);
			View divider = itemView.findViewById(R.id.acc_commodity_questionnaire_list_divider);
			// Only the last question hides its divider.
			if(i == questions.size()-1){
				divider.setVisibility(View.GONE);
			}
			final TextView answerResultText = (TextView) itemView.findViewById(R.id.acc_commodity_questionnaire_list_result_tv);
			final LinearLayout answerResultLayout = (LinearLayout) itemView.findViewById(R.id.acc_commodity_questionnaire_list_result_ll);
			
			// 设置问题与答案显示和监听
			final String answerAStr = questions.get(i).signmentDate;
			// An option with empty or null text is hidden and gets no click handler. A question
			// whose options are all empty can then never be answered, and submit stays blocked.
			if(!AppHelper.isNullOrEmpty(answerAStr)){
				answerTextA.setText("A "+answerAStr);
				optionLayoutA.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Choosing an option overwrites any earlier choice for this question and
						// marks it answered.
						questions.get(itemView.getId()).setSignmentCode("A");//所选答案
						questions.get(itemView.getId()).setSigned(true);//完成情况, true-完成
						
						answerResultText.setText("A "+answerAStr);
						answerResultLayout.setVisibility(View.VISIBLE);
						// Collapses the option list into a single result row showing the chosen
						// text.
						answerLayout.setVisibility(View.GONE);
						// Resets the indicator of the earlier choice to the normal image. The new
						// indicator is only recorded here and gets highlighted when the result row
						// is tapped.
						ImageView lastOption = selectedIcons.get(itemView.getId());
						if(lastOption != null){
							lastOption.setImageDrawable(mContext.getResources().getDrawable(R.drawable.question_normal_bg));//恢复上次选中的图标
						}
						selectedIcons.put(itemView.getId(), indicatorA);//记录选中图标
					}
				});
			}else{
				optionLayoutA.setVisibility(View.GONE);
			}
			final String answerBStr = questions.get(i).signmentStatus;
			// Option B follows the same path as A with its own code and indicator.
			if(!AppHelper.isNullOrEmpty(answerBStr)){
				answerTextB.setText("B "+answerBStr);
				optionLayoutB.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						questions.get(itemView.getId()).setSignmentCode("B");
						questions.get(itemView.getId()).setSigned(true);
						
						answerResultText.setText("B "+answerBStr);
						answerResultLayout.setVisibility(View.VISIBLE);
						answerLayout.setVisibility(View.GONE);
						ImageView lastOption = selectedIcons.get(itemView.getId());
						if(lastOption != null){
							lastOption.setImageDrawable(mContext.getResources().getDrawable(R.drawable.question_normal_bg));
						}
						selectedIcons.put(itemView.getId(), indicatorB);
					}
				});
			}else{
				optionLayoutB.setVisibility(View.GONE);
			}
			final String answerCStr = questions.get(i).signmentType;
			// Option C follows the same path as A with its own code and indicator.
			if(!AppHelper.isNullOrEmpty(answerCStr)){
				answerTextC.setText("C "+answerCStr);
				optionLayoutC.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						questions.get(itemView.getId()).setSignmentCode("C");
						questions.get(itemView.getId()).setSigned(true);
						
						answerResultText.setText("C "+answerCStr);
						answerResultLayout.setVisibility(View.VISIBLE);
						answerLayout.setVisibility(View.GONE);
						ImageView lastOption = selectedIcons.get(itemView.getId());
						if(lastOption != null){
							lastOption.setImageDrawable(mContext.getResources().getDrawable(R.drawable.question_normal_bg));
						}
						selectedIcons.put(itemView.getId(), indicatorC);
					}
				});
			}else{
				optionLayoutC.setVisibility(View.GONE);
			}
			final String answerDStr = questions.get(i).signmentAmount;
			// Option D follows the same path as A with its own code and indicator.
			if(!AppHelper.isNullOrEmpty(answerDStr)){
				answerTextD.setText("D "+answerDStr);
				optionLayoutD.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						questions.get(itemView.getId()).setSignmentCode("D");
						questions.get(itemView.getId()).setSigned(true);

						answerResultText.setText("D "+answerDStr);
						answerResultLayout.setVisibility(View.VISIBLE);
						answerLayout.setVisibility(View.GONE);
						ImageView lastOption = selectedIcons.get(itemView.getId());
						if(lastOption != null){
							lastOption.setImageDrawable(mContext.getResources().getDrawable(R.drawable.question_normal_bg));
						}
						selectedIcons.put(itemView.getId(), indicatorD);
					}
				});
			}else{
				optionLayoutD.setVisibility(View.GONE);
			}
			final String answerEStr = questions.get(i).signmentRemark;
			// Option E follows the same path as A with its own code and indicator.
			if(!AppHelper.isNullOrEmpty(answerEStr)){
				answerTextE.setText("E "+answerEStr);
				optionLayoutE.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						questions.get(itemView.getId()).setSignmentCode("E");
						questions.get(itemView.getId()).setSigned(true);

						answerResultText.setText("E "+answerEStr);
						answerResultLayout.setVisibility(View.VISIBLE);
						answerLayout.setVisibility(View.GONE);
						ImageView lastOption = selectedIcons.get(itemView.getId());
						if(lastOption != null){
							lastOption.setImageDrawable(mContext.getResources().getDrawable(R.drawable.question_normal_bg));
						}
						selectedIcons.put(itemView.getId(), indicatorE);
					}
				});
			}else{
				optionLayoutE.setVisibility(View.GONE);
			}
			// Tapping the result row reopens the options without clearing the answer, and shows
			// the last chosen indicator as selected.
			answerResultLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answerResultLayout.setVisibility(View.GONE);
					answerLayout.setVisibility(View.VISIBLE);
					ImageView lastOption = selectedIcons.get(itemView.getId());
					if(lastOption != null){
						lastOption.setImageDrawable(mContext.getResources().getDrawable(R.drawable.question_select_bg));
					}
				}
			});
			
			questionContainer.addView(itemView);// 加载布局的视图
		}
	}
}
