/*
 * Shows the investment services agreement from a bundled HTML asset and unlocks Next only when the
 * input exactly equals the tip_for_sign string. The clear button writes that string into the
 * field, which also enables Next through the watcher. Next sends a risk evaluation query for the
 * user's card id and name, and routes by EVLT_FLAG to account selection, risk evaluation or the
 * questionnaire.
 */
package com.symetor.account_commodity.signment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.symetor.account_commodity.CommodityRequests;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.comm.ui.edittxt.CcbEditText;
import com.symetor.common.log.Logger;
import com.brinolin.main.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AccCommoditySignSecondAgreeActivity extends CcbBaseAct {
    private WebView webView;
    private CcbEditText inputEdit;
    private Button nextButton;
    private Button clearButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_acc_commodity_sign_second_agree);
    	setupTitle();
		initViews();
    }
    
    private void setupTitle(){
	 	super.useDefaultTitle(com.symetor.setting.RequestHelper.getString2(R.string.investment_services_agreement), false, true);
	}
    private void initViews() {
    	inputEdit = (CcbEditText) findViewById(R.id.editText1);
    	clearButton = (Button) findViewById(R.id.button);
    	nextButton =  (Button) findViewById(R.id.button1);
    	webView = (WebView) findViewById(R.id.webView);
 		webView.loadUrl("file:///android_asset/acc_commodity_sign_tip2.html");
  		// The check runs on every change and needs an exact match of the whole text; a single
  		// extra character, such as a trailing space, disables the button and greys it again.
  		inputEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String inputTip = mContext.getString(R.string.tip_for_sign);
				if (s.toString().equals(inputTip)) {
					nextButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
					nextButton.setEnabled(true);	
				}
				else {
					nextButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
					nextButton.setEnabled(false);	
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
 			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
  		clearButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (inputEdit.getText()!=null) {
					// setText fires onTextChanged, so this click leaves Next enabled.
					inputEdit.setText(mContext.getString(R.string.tip_for_sign));
				}
 			}
  		});
  		nextButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (nextButton.isEnabled()) {
					CommodityRequests request = new CommodityRequests();
					// The query always sends type "00", the stored card id and user name, and two
					// empty strings.
					request.queryRiskEvaluation(mContext,"00",CcbApplication.jsonResults().getUserInfo("CARD_ID"),CcbApplication.jsonResults().getUserInfo("USERNAME"),"","",new CcbBaseHandler() {
						
						@Override
						protected void handleRightJson(JSONObject jsonObject) throws JSONException {
							if (!jsonObject.getBoolean("SUCCESS")) {
								handleDefaultErr(jsonObject);
							} else {
								String evlt_flag = jsonObject.getString("EVLT_FLAG");
								String qrsrch_id = jsonObject.getString("QRSRCH_ID");
								Logger.debug("01风险测评标志："+evlt_flag);
								// Flag "00" goes straight to account selection. "01" opens risk
								// evaluation without a questionnaire and with an empty id. "02"
								// opens the questionnaire with the returned id. "03" opens risk
								// evaluation with the questionnaire and its id. Any other flag
								// starts nothing.
								if ("00".equals(evlt_flag)) {//风险测评有效 00
									Intent intent = new Intent(mContext,AccCommoditySignSelectActivity.class);
									mContext.startActivity(intent);
								} else if ("01".equals(evlt_flag)) {//需要风险测评 01
									Intent intent = new Intent(mContext,AccCommodityRiskEvaluationActivity.class);
									intent.putExtra("isNeedQuestionnaire", false);//无需调查问卷
									intent.putExtra("qrsrch_id", "");//调查问卷编号
									mContext.startActivity(intent);
								} else if ("02".equals(evlt_flag)) {//需要更新问卷 02
									Intent intent = new Intent(mContext,AccCommodityProductQuestionnaireActivity.class);
									intent.putExtra("qrsrch_id", qrsrch_id);//调查问卷编号
 									mContext.startActivity(intent);
								}  else if ("03".equals(evlt_flag)) {
									Intent intent = new Intent(mContext,AccCommodityRiskEvaluationActivity.class);
									intent.putExtra("isNeedQuestionnaire", true);//有调查问卷
									intent.putExtra("qrsrch_id", qrsrch_id);//调查问卷编号
									mContext.startActivity(intent);
                                }

                                // Whatever the flag, once a success reply is routed, a host
                                // CategoryActivity whose logBackStack returns true gets an
                                // "open_slider_menu" broadcast.
                                if (parent != null && parent instanceof CategoryActivity && ((CategoryActivity) parent).logBackStack()) {
                                    Intent menu = new Intent("open_slider_menu");
                                    mContext.sendBroadcast(menu);
                                }
 							}
						}
					});				
				}
			}
  		});
 	}
    
    
}
