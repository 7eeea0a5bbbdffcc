/*
 * Collects a security question and its answer, each capped at 15 characters and passed through
 * CharsetInputFilter, and submits them to the server with txCode NG0102. The click handler rejects
 * an empty question or answer with a toast before calling submitQuestion, which builds a fresh
 * response handler and request body from the question and answer fields. A reply with status 01
 * and RESULT 1 opens the success screen marked as a first-time set; other outcomes show dialogs.
 * The same values are resubmitted when the request-code 100 activity returns OK.
 */
package com.symetor.login.setquestion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.crypto.CipherUtil;
import com.symetor.comm.ui.CommToast;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.DialogUtil;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindSetQuestionAct extends CcbBaseAct {
	private EditText questionInput;
    private EditText answerInput;
    private Button submitButton;
    
    private EbsBaseHandler responseHandler = null;
    /**
     * These hold the values read at the last submit click, so a resubmit from onActivityResult
     * sends the same question and answer without reading the inputs again.
     */
    private String question = null;
    private String answer = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a02a_set_question_act);
		CcbApplication.jsonResults().setPageName("设置问题", this);
		super.useDefaultTitle("设置问题", false, false);
		
		TextAlignHelper.apply(this);
		RequestHelper.getString2(getId());
		questionInput = (EditText) findViewById(R.id.question_input);
		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(15);
		questionInput.setFilters(new InputFilter[] { lengthFilter ,new CharsetInputFilter(CcbApplication.jsonResults().currentActivity)});
		answerInput = (EditText) findViewById(R.id.answer_input);
		InputFilter.LengthFilter lengthFilter2 = new InputFilter.LengthFilter(15);
		answerInput.setFilters(new InputFilter[] { lengthFilter2 ,new CharsetInputFilter(CcbApplication.jsonResults().currentActivity)});
		submitButton = (Button) findViewById(R.id.submit_question_btn);
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				question = questionInput.getText().toString();
				answer = answerInput.getText().toString();
				if(AppHelper.isNullOrEmpty(question)) {
					CommToast.show(CcbApplication.jsonResults().currentActivity, BindSetQuestionAct.this.getResources().getString(R.string.no_empty_question));
					return;
				}
				if(AppHelper.isNullOrEmpty(answer)) {
					CommToast.show(CcbApplication.jsonResults().currentActivity, BindSetQuestionAct.this.getResources().getString(R.string.no_empty_answer));
					return;
				}
				submitQuestion();
			}
		});
	}
	
	private void submitQuestion() {
		// A new handler is created on every submit and replaces the previous one in this field.
		responseHandler = new EbsBaseHandler() {
			
			@Override
			protected void handleRightJson(JSONObject responseJson) throws JSONException {
				if (responseJson == null)
					return;
				JSONArray response = responseJson.getJSONArray("response");
				JSONObject result = response.getJSONObject(0);
				// response[0] must carry both a nested result object and a status, or
				// JSONException is thrown; res is fetched before status is checked, so even an
				// error reply needs it.
				JSONObject res = result.getJSONObject("result");
				String status = result.getString("status");
				if ("01".equals(status)) {
		            String temp = res.getString("RESULT");
		            if ("1".equals(temp)) {
		            	Intent intent = new Intent(BindSetQuestionAct.this, BindSetSuccessAct.class);
		            	// "0" tells BindSetSuccessAct to show the set-question success text rather
		            	// than the change text.
		            	intent.putExtra("set_question", "0");
		            	startActivity(intent);
		            } else if("-1".equals(temp)) {    	
		            	DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, 
			                     getResources().getDrawable(R.drawable.warning), 
			                     BindSetQuestionAct.this.getResources().getString(R.string.answer_input_wrong), 
			                     null, null, 
			                     BindSetQuestionAct.this.getResources().getString(R.string.cancel),
			                     new DialogUtil.DialogButtonListener() {
			     					@Override
			     					public void onDialogButtonClicked(Dialog dialog) {
			     						dialog.dismiss();
			     						RequestHelper.flushPendingTags();
			     					}
			     				});
		            } else {
		            	// Any RESULT other than "1" and "-1" ends here with a generic failure
		            	// message.
		            	RequestHelper.showMessageDialog("", "提交问题答案失败");
		            }
				} else {
					// A status other than "01" hands the nested result object to the shared error
					// dialog.
					RequestHelper.showErrorDialog(res);
				}
				
			}
		};
		HashMap<String, String> body = new HashMap<String, String>();
        body.put("txCode","NG0102");
        body.put("USERID",CcbApplication.jsonResults().getLoginUserId());
        // The old question and answer are sent as empty strings; only the answer is encrypted with
        // CipherUtil, while the question is sent as typed.
        body.put("QUESTION_INFO_OLD","");
        body.put("ANSWER_INFO_OLD","");
        body.put("QUESTION_INFO_NEW",question);
        body.put("ANSWER_INFO_NEW",CipherUtil.encrypt(answer));
        body.put("QUESTION_FLAG","1");
        
        RequestHelper.sendRequest(this, responseHandler, body, 100);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Resubmit when the activity started with request code 100 returns OK
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == 100) {
				submitQuestion();
			}
		}
	}
	
}
