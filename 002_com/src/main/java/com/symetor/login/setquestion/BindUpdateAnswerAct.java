/*
 * Shows the current security question with an answer field or, when the toggle is checked,
 * sections for a new question and an answer entered twice, and submits with txCode NG0102. The
 * current question arrives in the question_info extra and is shown in both the old and new
 * question views. The submit click copies the inputs into fields, checks three of them for
 * emptiness with a toast per case, and calls submitUpdate, which builds a fresh handler and body
 * from those fields. A success reply opens BindSetSuccessAct marked as a change, and an OK result
 * for request code 100 resubmits the same values.
 */
package com.symetor.login.setquestion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.crypto.CipherUtil;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.CommToast;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.DialogUtil;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindUpdateAnswerAct extends CcbBaseAct {
	private String oldQuestion = null;
	
	private ToggleButton toggleButton = null;
	
	private Button submitButton = null;
	
	private RelativeLayout questionLayout = null;
	
	private LinearLayout oldQuestionLayout = null;
	private TextView oldQuestionText = null;
	private EditText oldAnswerInput = null;
	
	private LinearLayout newQuestionLayout = null;
	private TextView newQuestionText = null;
	private EditText newQuestionInput = null;
	
	private LinearLayout newAnswerLayout = null;
	private EditText newAnswerInput = null;
	private EditText confirmAnswerInput = null;
	
	private EbsBaseHandler responseHandler = null;
	
	/**
	 * Values captured at the last submit click; submitUpdate reads these fields, so a resubmit
	 * from onActivityResult reuses them without reading the inputs again.
	 */
	private String oldAnswer = null;
	private String newQuestion = null;
	private String newAnswer = null;
	private String confirmAnswer = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a02c_update_answer_act);
		CcbApplication.jsonResults().setPageName("修改答案", this);
		mContext = this;
		super.useDefaultTitle("修改问题和答案", false, false);
		RequestHelper.getString2(getId());
		
		questionLayout = (RelativeLayout) findViewById(R.id.update_question_layout);
		questionLayout.setVisibility(View.GONE);
		// When the extra is absent this is null; both question views then show empty text and the
		// null is put into the body as QUESTION_INFO_OLD.
		oldQuestion = BtwapUtils.getStringExtra(this, "question_info");
		
		oldQuestionLayout = (LinearLayout) findViewById(R.id.old_question_layout);
		oldQuestionText = (TextView) findViewById(R.id.old_question_text);
		oldQuestionText.setText(oldQuestion);
		oldAnswerInput = (EditText) findViewById(R.id.answer_input);
		// Every input on this screen gets the same pair of filters: a 15-character cap and a
		// CharsetInputFilter bound to the current activity.
		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(15);
		oldAnswerInput.setFilters(new InputFilter[] { lengthFilter ,new CharsetInputFilter(CcbApplication.jsonResults().currentActivity)});
		
		newQuestionLayout = (LinearLayout) findViewById(R.id.new_question_layout);
		newQuestionText = (TextView) findViewById(R.id.new_question_text);
		newQuestionText.setText(oldQuestion);
		newQuestionInput = (EditText) findViewById(R.id.question_edit);
		InputFilter.LengthFilter lengthFilter1 = new InputFilter.LengthFilter(15);
		newQuestionInput.setFilters(new InputFilter[] { lengthFilter1 ,new CharsetInputFilter(CcbApplication.jsonResults().currentActivity)});
		
		newAnswerLayout = (LinearLayout) findViewById(R.id.new_answer_layout);
		newAnswerInput = (EditText) findViewById(R.id.new_answer_one);
		InputFilter.LengthFilter lengthFilter2 = new InputFilter.LengthFilter(15);
		newAnswerInput.setFilters(new InputFilter[] { lengthFilter2 ,new CharsetInputFilter(CcbApplication.jsonResults().currentActivity)});
		
		confirmAnswerInput = (EditText) findViewById(R.id.new_answer_two);
		InputFilter.LengthFilter lengthFilter3 = new InputFilter.LengthFilter(15);
		confirmAnswerInput.setFilters(new InputFilter[] { lengthFilter3 ,new CharsetInputFilter(CcbApplication.jsonResults().currentActivity)});
		
		toggleButton = (ToggleButton) findViewById(R.id.update_btn);
		submitButton = (Button) findViewById(R.id.update_btn_submit);
		
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The listener fires only on a change of state, so which sections are visible
				// before the first toggle comes from the layout.
				if (isChecked) {
					newQuestionLayout.setVisibility(View.VISIBLE);
					newAnswerLayout.setVisibility(View.VISIBLE);
					oldQuestionLayout.setVisibility(View.GONE);
				} else {
					newQuestionLayout.setVisibility(View.GONE);
					newAnswerLayout.setVisibility(View.GONE);
					oldQuestionLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All four inputs are read on every click, whichever sections the toggle shows,
				// and only the three checks below decide whether submitUpdate runs; the value in
				// oldAnswer is not checked here.
				oldAnswer = oldAnswerInput.getText().toString();
				newAnswer = newQuestionInput.getText().toString();
				newQuestion = newAnswerInput.getText().toString();
				confirmAnswer = confirmAnswerInput.getText().toString();
				if(AppHelper.isNullOrEmpty(newAnswer)) {
					CommToast.show(CcbApplication.jsonResults().currentActivity, BindUpdateAnswerAct.this.getResources().getString(R.string.default_answer));
					return;
				}
				if (AppHelper.isNullOrEmpty(newQuestion)) {
					CommToast.show(CcbApplication.jsonResults().currentActivity, BindUpdateAnswerAct.this.getResources().getString(R.string.new_question));
					return;
				}
				if (AppHelper.isNullOrEmpty(confirmAnswer)) {
					CommToast.show(CcbApplication.jsonResults().currentActivity, BindUpdateAnswerAct.this.getResources().getString(R.string.new_answer));
					return;
				}
				submitUpdate();
			}
		});
		
		TextAlignHelper.apply(this);
	}
	
	private void submitUpdate() {
		// As in the set flow, a fresh handler replaces the previous one on each submit, and res is
		// fetched before status, so a reply without response[0].result throws JSONException.
		responseHandler = new EbsBaseHandler() {
			
			@Override
			protected void handleRightJson(JSONObject responseJson) throws JSONException {
				if (responseJson == null)
					return;
				JSONArray response = responseJson.getJSONArray("response");
				JSONObject result = response.getJSONObject(0);
				JSONObject res = result.getJSONObject("result");
				String status = result.getString("status");
				if ("01".equals(status)) {
		            String temp = res.getString("RESULT");
		            if ("1".equals(temp)) {
		            	Intent intent = new Intent(BindUpdateAnswerAct.this, BindSetSuccessAct.class);
		            	// "1" makes BindSetSuccessAct show the change-question success text.
		            	intent.putExtra("set_question", "1");
		            	startActivity(intent);
		            } else if("-1".equals(temp)) {    	
		            	DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, 
			                     getResources().getDrawable(R.drawable.warning), 
			                     BindUpdateAnswerAct.this.getResources().getString(R.string.answer_input_wrong), 
			                     null, null, 
			                     BindUpdateAnswerAct.this.getResources().getString(R.string.cancel),
			                     new DialogUtil.DialogButtonListener() {
			     					@Override
			     					public void onDialogButtonClicked(Dialog dialog) {
			     						dialog.dismiss();
			     						RequestHelper.flushPendingTags();
			     					}
			     				});
		            } else {
		            	RequestHelper.showMessageDialog("", "修改问题答案失败");
		            }
				} else {
					// A status other than "01" passes the nested result to the shared error
					// dialog.
					RequestHelper.showErrorDialog(res);
				}
			}
		};
		
		HashMap<String, String> body = new HashMap<String, String>();
        body.put("txCode","NG0102");
        body.put("USERID",CcbApplication.jsonResults().getLoginUserId());
        body.put("QUESTION_INFO_OLD",oldQuestion);
        // The values in newAnswer and confirmAnswer are encrypted with CipherUtil before going
        // into the body, while oldQuestion and newQuestion are sent as they are.
        String mNewAnswer = CipherUtil.encrypt(newAnswer);
        String mConfirmAnswer = CipherUtil.encrypt(confirmAnswer);
        body.put("ANSWER_INFO_OLD",mNewAnswer);
        body.put("QUESTION_INFO_NEW",newQuestion);
        body.put("ANSWER_INFO_NEW",mConfirmAnswer);
        body.put("QUESTION_FLAG","1");
        
        RequestHelper.sendRequest(this, responseHandler, body, 100);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Resubmit when the activity started with request code 100 returns OK
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == 100) {
				submitUpdate();
			}
		}
	}
	
}
