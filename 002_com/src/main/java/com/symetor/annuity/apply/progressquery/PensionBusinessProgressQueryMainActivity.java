/*
 * Lets the user pick an annuity plan and then a client company from lists sent by the server, and
 * opens the progress result screen with the chosen codes. onStartConn requests the plan list, and
 * planCallback stores it under "plan" in optionsByType. When only one plan comes back,
 * planCallback also selects it and shows or loads its companies. Each company response is cached
 * by plan id in companyOptionsByPlan and is shown only if that plan is still selected. One shared
 * picker serves both lists, and currentType tells its listener which list a pick belongs to.
 */
package com.symetor.annuity.apply.progressquery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.annuity.apply.pay.OptionList;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PensionBusinessProgressQueryMainActivity extends CcbBaseAct implements View.OnClickListener{

	/**
	 * Keys used are "plan" and "company"; the "company" entry is swapped to match whichever plan
	 * is currently selected.
	 */
	private Map<String, OptionList> optionsByType = new HashMap<String, OptionList>();
	/**
	 * Filled only by company responses, so a plan picked again later reuses its list without a new
	 * request.
	 */
	private Map<String, OptionList> companyOptionsByPlan = new HashMap<String, OptionList>();

	private TextView planText;
	private TextView companyText;
	private Button queryButton;
	

	
	/**
	 * These three start empty and are cleared or reset when the plan changes; the query button
	 * refuses to proceed while planId or entpCode is empty.
	 */
	private String planId = "";
	private String planName = "";
	private String entpCode ="";
	
	private EbsBaseHandler planCallback; // 企业年金计划查询

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.annuity_pension_business_query_main);
		super.useDefaultTitle(getResources().getString(R.string.annuity_progress_title_string), false, true);
		initViews();
		
		initCallbacks();
	}

	@SuppressWarnings("unchecked")
	private void initCallbacks() {
		// Reads "SUCCESS"; on failure it hands the JSON to handleDefaultErr and builds no plan
		// list.
		planCallback = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean isQueryedSuccess = json.getBoolean("SUCCESS"); // 获取到查询
				
				if (!isQueryedSuccess) {
					handleDefaultErr(json);
				}
				else{
				JSONArray plans = json.getJSONArray("PLAN_GROUP"); // 获取到查询到的计划
				OptionList planOptionList = new OptionList();
				
				for (int i = 0; i < plans.length(); i++) {
					JSONObject plan = plans.getJSONObject(i);
					String name = plan.getString("Anuty_EpA_Pln_Nm");
					planOptionList.getNames().add(name);
					// Each item is the whole plan JSON, so a pick later yields "BsPl_ID" and
					// "Anuty_EpA_Pln_Nm" from the same object.
					planOptionList.getItems().add(plan);
				}
				optionsByType.put("plan", planOptionList);
				// With exactly one plan, the user is not asked to choose. It is selected at once,
				// and the old company choice is cleared.
				if(plans.length()==1){
					planText.setText(planOptionList.getNames().get(0));
					AppHelper.applySmallTextStyle(planText);
					companyText.setText("");
					entpCode="";
					JSONObject plan;
					try {
						plan = (JSONObject)plans.get(0);
					
						planId = plan.getString("BsPl_ID");
						planName = plan.getString("Anuty_EpA_Pln_Nm");
						// Cached companies are reused. If there is one company it is filled in
						// directly; otherwise the click opens the company picker.
						if (companyOptionsByPlan.get(planId) != null) {
							OptionList companyOptionList = companyOptionsByPlan.get(planId);
							optionsByType.put("company", companyOptionList);
							
							if (companyOptionList.getNames() != null && companyOptionList.getNames().size() == 1) {
								companyText.setText(companyOptionList.getNames().get(0));
								AppHelper.applySmallTextStyle(companyText);
								try {
									JSONObject company = (JSONObject)companyOptionList.getItems().get(0);
									entpCode = company.getString("Entp_ECD");
								} catch (Exception e) {
									Logger.error(e.toString());
								}	
							} else {
								// performClick goes through onClick's company branch, which finds
								// the list just stored under "company" and shows the picker.
								companyText.performClick();
							}
						} else {
							loadCompanies();
						}
					} catch (JSONException e1) {
						Logger.error(e1.toString());
					}
				}
				}
				// Called on both success and failure, after any error handling.
				doAfter200(isQueryedSuccess);
			}
		};
	}

	@SuppressWarnings("unchecked")
	private EbsBaseHandler createCompanyCallback(final String requestPlanId) {
		return new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean isQueryedSuccess = json.getBoolean("SUCCESS"); // 获取到查询
				
				if (!isQueryedSuccess) {
					handleDefaultErr(json);
				}else{
					
				JSONArray companyJsons = json.getJSONArray("PLAN_GROUP"); // 获取到查询到的企业
				OptionList companyOptionList = new OptionList();
				companyOptionList.setValue(json);
				for (int i = 0; i < companyJsons.length(); i++) {
					JSONObject company = companyJsons.getJSONObject(i);
					String name = company.getString("Unit_Cst_Nm");
					companyOptionList.getNames().add(name);
					companyOptionList.getItems().add(company);
				}
				
				// The result is cached under the planId the request was sent for, and is shown
				// only if that plan is still selected.
				companyOptionsByPlan.put(requestPlanId, companyOptionList);
				if (!TextUtils.equals(requestPlanId, planId)) {
					return;
				}
				// Setting currentType routes the next picker selection to the company branch of
				// the listener.
				currentType = "company";
				optionsByType.put("company", companyOptionList);
				picker.setData(companyOptionList.getNames(), companyOptionList.getItems());
				int position = companyOptionList.getNames().indexOf(companyText.getText());
				// If the current company text is not found in the names, the picker starts at the
				// first entry.
				picker.setPosition(position > -1 ? position : 0);
				// A single company is filled in without showing the picker; with several
				// companies, the picker opens anchored on companyText.
				if(companyJsons.length()==1){
					JSONObject JObj = companyJsons.getJSONObject(0);
					companyText.setText(JObj.getString("Unit_Cst_Nm"));
					AppHelper.applySmallTextStyle(companyText);
					try {
						entpCode = companyJsons.getJSONObject(0).getString("Entp_ECD");
					} catch (Exception e) {
						Logger.error(e.toString());
					}
				}else{
				picker.show(mContext, companyText);
				}
				}
			}
		};
	}
	
	
	/**
	 * One selector is reused for plans and companies; setData replaces its contents before each
	 * show.
	 */
	private TransferSelector picker;
	private String currentType;

	private void initViews() {
		planText = (TextView) findViewById(R.id.planTextView);
		companyText = (TextView) findViewById(R.id.companyTextView);
		
		TextView planTipsTextView = (TextView) findViewById(R.id.plan_choice_tip);
		TextView companyTipsTextView = (TextView) findViewById(R.id.company_choice_tip);
		queryButton = (Button) findViewById(R.id.queryButton);
		queryButton.setOnClickListener(this);
		companyText.setOnClickListener(this);
		planTipsTextView.setOnClickListener(this);
		planText.setOnClickListener(this);
		companyTipsTextView.setOnClickListener(this);
		TextAlignHelper.init(this);
		picker = new TransferSelector(false);
		picker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			
			@Override
			public void onItemSelected(String name, Object value) {
				// Selections with a null name or value are ignored.
				if (name != null && value != null) {
					if ("company".equals(currentType)) {
						companyText.setText(name);
						AppHelper.applySmallTextStyle(companyText);
						try {
							JSONObject company = (JSONObject)value;
							entpCode = company.getString("Entp_ECD");
						} catch (Exception e) {
							Logger.error(e.toString());
						}
					} else if ("plan".equals(currentType)) {
						// Picking the plan already shown returns early, so the chosen company and
						// entpCode are kept.
						if (TextUtils.equals(name, planText.getText())) {
							return;
						}
						planText.setText(name);
						AppHelper.applySmallTextStyle(planText);
						
						// A new plan clears the company and entpCode, so a query cannot go out
						// with a company from the previous plan.
						companyText.setText("");
						entpCode = "";
						JSONObject company;
						try {
							company = (JSONObject)value;
							planId = company.getString("BsPl_ID");
							planName = company.getString("Anuty_EpA_Pln_Nm");
							// Unlike planCallback, a cached list here is only stored for the next
							// company click and no picker opens automatically.
							if (companyOptionsByPlan.get(planId) != null) {
								OptionList companyOptions = companyOptionsByPlan.get(planId);
								optionsByType.put("company", companyOptions);
							} else {
								loadCompanies();
							}
						} catch (JSONException e) {
							Logger.error(e.toString());
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.planTextView:
		case R.id.plan_choice_tip:
			currentType = "plan";
			OptionList planOptionList = optionsByType.get(currentType);
			if (planOptionList != null) {
				picker.setData(planOptionList.getNames(), planOptionList.getItems());
				int position = planOptionList.getNames().indexOf(planText.getText());
				picker.setPosition(position > -1 ? position : 0);
				picker.show(mContext, planText);
			}
			break;
		case R.id.company_choice_tip:
		case R.id.companyTextView:
			currentType = "company";
			OptionList companyOptionList = optionsByType.get(currentType);
			if (companyOptionList != null) {
				picker.setData(companyOptionList.getNames(), companyOptionList.getItems());
				int position = companyOptionList.getNames().indexOf(companyText.getText());
				picker.setPosition(position > -1 ? position : 0);
				picker.show(mContext, companyText);
			}
			break;
		case R.id.queryButton:
			// Both the plan id and the company code must be non-empty before the result screen can
			// open.
			if (TextUtils.isEmpty(planId) || TextUtils.isEmpty(entpCode)) {
				// 请选择企业年金计划和客户单位
				RequestHelper.showMessageDialog(null, getResources().getString(R.string.annuity_choose_query_conditions));
			} else {
				  Intent i =new Intent(this, PensionBusinessProgressQueryResultActivity.class);
					i.putExtra("mEntp_ECD", entpCode);
					i.putExtra("mBsPl_ID", planId);
					i.putExtra("mAnuty_EpA_Pln_Nm", planName);
					// The company name is read from the label, which holds the last company set by
					// a pick or an auto-selection.
					i.putExtra("mEntp_ECD_NAME", companyText.getText().toString());
					startActivity(i);
			}
			break;
		}
	}

	@Override
	public void onStartConn() {
		// The plan request is wrapped in an AnnuityLoginListener passed to setPendingTransfer, and
		// doTransfer builds and sends the "SJYL04" request with the account's customer number.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
				// 加载计划信息
				Map<String, String> sendJsonMap = new HashMap<String, String>();
				sendJsonMap.put("TXCODE", "SJYL04");
				sendJsonMap.put("Chnl_TpCd", "0006");
				sendJsonMap.put("Acc_Cst_No", CcbApplication.jsonResults().getAccCstNo());
				AnnuitySmsHelper.sendRequest(PensionBusinessProgressQueryMainActivity.this, planCallback, sendJsonMap, true, AnnuityUrls.url);
			}
		});
	}

	/**
	 * Requests the companies for the currently selected plan with "SJYL05", sending the plan id
	 * and name with the customer number.
	 */
	private void loadCompanies() {
		// 加载客户单位信息
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
				// The plan id is copied when the request is built, and the same copy keys the
				// callback, so a response arriving after the user switches plans is cached but not
				// shown.
				final String requestPlanId = planId;
				Map<String, String> sendMap = new HashMap<String, String>();
				sendMap.put("TXCODE", "SJYL05");
				sendMap.put("BsPl_ID", requestPlanId);
				sendMap.put("Anuty_EpA_Pln_Nm", planName);
				sendMap.put("Acc_Cst_No", CcbApplication.jsonResults().getAccCstNo());
				AnnuitySmsHelper.sendRequest(PensionBusinessProgressQueryMainActivity.this, createCompanyCallback(requestPlanId), sendMap, true, AnnuityUrls.url);
			}
		});
	}
}
