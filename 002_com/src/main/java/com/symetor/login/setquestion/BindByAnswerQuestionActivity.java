package com.symetor.login.setquestion;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.crypto.CipherUtil;
import com.symetor.common.ui.DialogUtil;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定变更方式三：回答原设备上预设的问题（extra question_info）确认变更。
 * NG0102 以 QUESTION_FLAG "2" 只校验原问题答案：RESULT "1" 通过，"-1" 答案错误。
 */
public class BindByAnswerQuestionActivity extends CcbBaseAct {
	private String question;
	private EditText answerInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_answer_question_act);
		useDefaultTitle("预设问题确认变更", false, false);
		question = getIntent().getStringExtra("question_info");
		((TextView) findViewById(R.id.tv_question)).setText(question);
		answerInput = (EditText) findViewById(R.id.et_answer);
		answerInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15), new CharsetInputFilter(this) });
		findViewById(R.id.btn_answer_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitAnswer();
			}
		});
	}

	private void submitAnswer() {
		String answer = answerInput.getText().toString().trim();
		if (TextUtils.isEmpty(answer)) {
			Toast.makeText(this, R.string.bind_answer_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NG0102");
		body.put("USERID", CcbApplication.jsonResults().getLoginUserId());
		body.put("QUESTION_INFO_OLD", question);
		body.put("ANSWER_INFO_OLD", CipherUtil.encrypt(answer));
		body.put("QUESTION_INFO_NEW", "");
		body.put("ANSWER_INFO_NEW", "");
		body.put("QUESTION_FLAG", "2");
		RequestHelper.sendRequest(this, answerHandler, body);
	}

	private final EbsBaseHandler answerHandler = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			JSONObject item = json.getJSONArray("response").getJSONObject(0);
			if (!"01".equals(item.getString("status"))) {
				handleDefaultErr(json);
				return;
			}
			String result = item.getJSONObject("result").getString("RESULT");
			if ("1".equals(result)) {
				DialogUtil.showDialog(BindByAnswerQuestionActivity.this, false, null, null,
						getString(R.string.bind_answer_success), null, null, getString(R.string.bind_tip_ok),
						new DialogUtil.DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
								CcbApplication.jsonResults().finishActivities(false);
								finish(null);
							}
						});
			} else if ("-1".equals(result)) {
				answerInput.setText("");
				RequestHelper.showMessageDialog(BindByAnswerQuestionActivity.this, "", getString(R.string.answer_input_wrong));
			} else {
				RequestHelper.showMessageDialog(BindByAnswerQuestionActivity.this, "", "提交问题答案失败");
			}
		}
	};
}
