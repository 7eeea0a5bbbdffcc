/*
 * Shows the customer's risk-test outcome for two subjects and lets them submit the ten stored
 * answers. onCreate pushes a page onto the shared WapViewController. Its params (answer1 to
 * answer10 and the identity fields) feed both requests. onStartConn queues an SJLC01 query behind
 * the annuity login, and its handler fills firstAnswer, secondAnswer and the result labels. The
 * advance button compares the two subjects' results and either submits directly or asks for
 * confirmation first. submitAnswers sends NQUE02 and, on status "01", opens QuestionnaireResultAct
 * with the score, date and result.
 */
package com.symetor.invest.finance.questionnaire;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.domain.PageState;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风险匹配结果确认页面
 */
public class QuestionnaireConfirmAct extends CcbBaseAct implements View.OnClickListener{
	private TextView initTitle = null;//首次测试结果
	private TextView hintTitle_new = null;//提示
	private LinearLayout linear_1 = null;
	/**
	 * Holds the subject "2" result text; it is shown only together with linear_1 and
	 * hintTitle_new.
	 */
	private TextView result_new = null;
	/**
	 * Built in initViews, which onCreate runs before onStartConn sends the query that uses it.
	 */
	private EbsBaseHandler queryCallback = null;
	private WapViewController dateStore = null;
	/**
	 * Filled by the query handler; while it is empty the advance button does nothing.
	 */
	private List<QuestionnaireAnswer> questionnaireAnswers = null;
	private EbsBaseHandler submitCallback = null;
	/**
	 * Set from the record whose code is "1"; it stays null if no such record arrives, and a later
	 * record with the same code replaces it.
	 */
	private QuestionnaireAnswer firstAnswer = null;//科目一
	private QuestionnaireAnswer secondAnswer = null;//科目二
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_questionnaire_confirm);
		setupTitle();
		// Reuses the app-wide controller so that params stored by earlier pages can be read here;
		// only when none is shared does it fall back to a controller created for this activity.
		dateStore = CcbApplication.jsonResults().getWapViewController();
		if (dateStore == null) {
			dateStore = new WapViewController(this);
		}
		PageState p = new PageState(this, CcbApplication.jsonResults()
				.getQueryResult(), null, null, null, null);
		// The page tagged "set" is pushed onto the controller's stack before any view is bound.
		p.setPageTag("set");
		dateStore.addPage(p);
		initViews();
	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.invest_risk_test),
				false, true);
	}

	private void initViews() {
		initTitle = (TextView)findViewById(R.id.initTitle);
		hintTitle_new = (TextView)findViewById(R.id.hintTitle_new);
		linear_1 = (LinearLayout)findViewById(R.id.linear_1);
		result_new = (TextView)findViewById(R.id.result_new);
		questionnaireAnswers = new ArrayList<QuestionnaireAnswer>();
		queryCallback = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject obj)
					throws JSONException {
				// getBoolean throws JSONException when SUCCESS is missing, so the handler stops
				// before doAfter200 is reached.
				boolean SUCCESS = obj.getBoolean("SUCCESS");
				if (!SUCCESS) {
					handleDefaultErr(obj);
				} else {
					// Each element is one subject record; getString throws if a required key such
					// as CsRs_Scor or Rsk_Evlt_Dt is absent.
					JSONArray array = obj.getJSONArray("Array_PMT");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj1 = array.getJSONObject(i);
						String Chnl_LrgClss_Cd = obj1.getString("Chnl_LrgClss_Cd");// "1":科目一;"2":科目二
						String CsRs_Scor = obj1.getString("CsRs_Scor");// 得分"";
						String Rsk_Evlt_Rslt_Dsc = obj1.getString("Rsk_Evlt_Rslt_Dsc");// 风险承受能力
						String Cst_Rsk_Tlrnc_Cpy_Cd = AppHelper.getJsonString(obj1, "Cst_Rsk_Tlrnc_Cpy_Cd");// 风险等级编码
						String CstPD_Cnfry_Cd = AppHelper.getJsonString(obj1, "CstPD_Cnfry_Cd");
						String Rsk_Evlt_Dt = obj1.getString("Rsk_Evlt_Dt");// 评估日期
						String EmpeFmlPrblm_Aswr_Dsc = AppHelper.getJsonString(obj1, "EmpeFmlPrblm_Aswr_Dsc");// 回答问题的答案
						QuestionnaireAnswer qa = new QuestionnaireAnswer(
								Chnl_LrgClss_Cd, CsRs_Scor, Rsk_Evlt_Rslt_Dsc,
								Cst_Rsk_Tlrnc_Cpy_Cd, CstPD_Cnfry_Cd,
								EmpeFmlPrblm_Aswr_Dsc,Rsk_Evlt_Dt);
						questionnaireAnswers.add(qa);
						// Example: records with codes "1" and "2" put subject one's description in
						// initTitle and reveal the subject-two section with its description. A
						// record with any other code is kept in the list but never displayed.
						if ("1".equals(Chnl_LrgClss_Cd)) {
							firstAnswer = qa;
							initTitle.setText(Rsk_Evlt_Rslt_Dsc);
						} else if ("2".equals(Chnl_LrgClss_Cd)) {
							secondAnswer = qa;
							hintTitle_new.setVisibility(View.VISIBLE);
							linear_1.setVisibility(View.VISIBLE);
							result_new.setText(Rsk_Evlt_Rslt_Dsc);
						}
					}

				}
				// Called with the flag on both the success and the failure path.
				doAfter200(SUCCESS);
			}
		};
	}
	
	@Override
	public void onStartConn() {
		//查询第一次风险测评
		sendQueryRequest();
	}
	
	/**
	 * 标准风险测评查询请求
	 */
	private void sendQueryRequest(){
		// The request is deferred through the annuity login listener; doTransfer builds and sends
		// it once that listener runs.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				// 织入TXCODE
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("TXCODE", "SJLC01");
				params.put("QrSrch_ID", dateStore.getParam("questionId"));
				params.put("Id_Crdt_TpCd", dateStore.getParam("custCertType"));
				params.put("Id_Crdt_No", dateStore.getParam("custCertNum"));
				params.put("Id_Idv_Lgl_Nm", dateStore.getParam("userName"));
				// The ten answers are joined in order with ";", for example "A;B;...;J". A missing
				// param becomes the text "null" through string concatenation.
				params.put("EmpeFmlPrblm_Aswr",dateStore.getParam("answer1")
						+";"+dateStore.getParam("answer2")
						+";"+dateStore.getParam("answer3")
						+";"+dateStore.getParam("answer4")
						+";"+dateStore.getParam("answer5")
						+";"+dateStore.getParam("answer6")
						+";"+dateStore.getParam("answer7")
						+";"+dateStore.getParam("answer8")
						+";"+dateStore.getParam("answer9")
						+";"+dateStore.getParam("answer10"));
				params.put("TXN_ITT_CHNL_ID", "0006");// 渠道ID
				params.put("TXN_ITT_CHNL_CGY", "10030006");// 交易发起渠道
				params.put("TXN_STFF_ID", "000000");// 操作员号

				AnnuitySmsHelper.sendRequest(QuestionnaireConfirmAct.this, queryCallback, params, true, AnnuityUrls.url);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.record_assess_do_advance:
			// The records are matched by their code rather than by list position, so their order
			// in the response does not matter.
			if (questionnaireAnswers != null && questionnaireAnswers.size() > 0) {
				// linear_1 is visible only when a subject "2" record arrived. The records are
				// taken by their code; a missing subject "1" record is treated as a mismatch.
				if (linear_1.getVisibility() == View.VISIBLE) {
					// Example: both results "B" submit at once; "B" against "C", or a missing
					// subject-one result, opens the confirmation dialog instead.
					QuestionnaireAnswer qa1 = firstAnswer;
					QuestionnaireAnswer qa2 = secondAnswer;
					//科目一
					String result1 = qa1 == null ? null : qa1.getResult();
					//科目二
					String result2 = qa2 == null ? null : qa2.getResult();
					//判断风险是否匹配
					if (result1 != null && result1.equals(result2)) {
						submitAnswers();
					}else{
						// Mismatch warning: Cancel only closes the dialog, while OK closes it and
						// submits anyway.
						DialogUtil.showTwoButtonDialog(
								CcbApplication.jsonResults()
										.currentActivity, false, null,
										mContext.getResources().getDrawable(R.drawable.warning),
								mContext.getResources().getString(R.string.dialog_title_transfer_confirm2),
								RequestHelper.getString2(R.string.cancel),
								new DialogButtonListener() {
									@Override
									public void onDialogButtonClicked(
											Dialog dialog) {
										dialog.dismiss();
									}
								}, RequestHelper.getString2(R.string.ok),
								new DialogButtonListener() {
									@Override
									public void onDialogButtonClicked(
											Dialog dialog) {
										dialog.dismiss();
										submitAnswers();
									}
								});
					}
				}else {//未提交风险测评
					// Reached when no subject-two record was returned; the warning text differs,
					// but the buttons behave as in the mismatch dialog.
					DialogUtil.showTwoButtonDialog(
							CcbApplication.jsonResults()
									.currentActivity, false, null,
									mContext.getResources().getDrawable(R.drawable.warning),
							mContext.getResources().getString(R.string.dialog_title_transfer_confirm2_1),
							RequestHelper.getString2(R.string.cancel),
							new DialogButtonListener() {
								@Override
								public void onDialogButtonClicked(
										Dialog dialog) {
									dialog.dismiss();
								}
							}, RequestHelper.getString2(R.string.ok),
							new DialogButtonListener() {
								@Override
								public void onDialogButtonClicked(
										Dialog dialog) {
									dialog.dismiss();
									submitAnswers();
								}
							});
				}
			}
			break;
		}
	}
	
	/**
	 * 提交风险测评
	 */
	private void submitAnswers(){
		// A fresh handler is created on every submit, replacing the previous one.
		submitCallback = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject obj1) throws JSONException {
				if (obj1!= null) {
					// Only the first element of "response" is read; its status "01" is the success
					// case and carries score, levDate and levResult.
					JSONArray array = obj1.getJSONArray("response");
					JSONObject obj = array.getJSONObject(0);
					JSONObject result = obj.getJSONObject("result");
					String status = obj.getString("status");
					if ("01".equals(status)) {
						String score = result.getString("score");
						String levDate = result.getString("levDate");
						String levResult = result.getString("levResult");
						Intent intent = new Intent(QuestionnaireConfirmAct.this,QuestionnaireResultAct.class);
						intent.putExtra("score", score);
						intent.putExtra("date", levDate);
						intent.putExtra("result", levResult);
						QuestionnaireConfirmAct.this.startActivity(intent);
					}else {
						// Any other status shows an error dialog built from the same result
						// object.
						RequestHelper.showErrorDialog(result);
					}
					
				}
			}
		};
		// Unlike the query, the answers go as ten separate params, newAnswer1 to newAnswer10, read
		// from the same controller.
		HashMap<String, String> params1 = new HashMap<String, String>();
		params1.put("txCode", "NQUE02");
		params1.put("newAnswer1", dateStore.getParam("answer1"));
		params1.put("newAnswer2", dateStore.getParam("answer2"));
		params1.put("newAnswer3", dateStore.getParam("answer3"));
		params1.put("newAnswer4", dateStore.getParam("answer4"));
		params1.put("newAnswer5", dateStore.getParam("answer5"));
		params1.put("newAnswer6", dateStore.getParam("answer6"));
		params1.put("newAnswer7", dateStore.getParam("answer7"));
		params1.put("newAnswer8", dateStore.getParam("answer8"));
		params1.put("newAnswer9", dateStore.getParam("answer9"));
		params1.put("newAnswer10", dateStore.getParam("answer10"));
		// Sent through RequestHelper directly, without the login listener used by the query.
		RequestHelper.sendRequest(QuestionnaireConfirmAct.this, submitCallback, params1, 100);
	}
}
