/*
 * Lets the user choose a pension plan and then an enterprise within it before starting a
 * transfer-out. onStartConn requests the plan list (SJYL04). Its handler fills the plan lists and
 * creates the popup; when exactly one plan comes back, it selects that plan and requests its
 * enterprises (SJYL05). The enterprise handler caches each response by plan id, so reselecting a
 * plan reuses it. The Next button checks the chosen enterprise's Rule_Chk_Ind_1 flag and, when it
 * is "1", passes the plan and enterprise ids and names to AnnuityAccTurnOutInputActivity.
 */
package com.symetor.annuity.acc.trunout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.OptionPopup;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnuityAccTurnOutMainActivity extends CcbBaseAct implements View.OnClickListener{

	private TextView planSpinnerView = null;
	private TextView companySpinnerView = null;
	/**
	 * Stays null until the plan list loads successfully; onClick ignores both selectors while it
	 * is null.
	 */
	private OptionPopup selectorDialog = null;
	
	/**
	 * Parallel lists: index i of planNames is the Anuty_EpA_Pln_Nm of the object at index i of
	 * planObjects, and the company pair works the same way with Unit_Cst_Nm.
	 */
	private List<String> planNames = null;
	private List<Object> planObjects = null;
	
	private List<String> companyNames = null;
	private List<Object> companyObjects = null;
	
	/**
	 * Maps a plan's BsPl_ID to the whole SJYL05 response, so each plan's enterprise list is
	 * fetched at most once per loaded plan list.
	 */
	private HashMap<String,Object> planGroupCache = null;

	
	private String selectedPlanId = "";
	private String selectedPlanName = "";
	private String selectedCompanyId = "";
	private String selectedCompanyName = "";
	/**
	 * Null or empty means no enterprise is chosen, and Next refuses to continue in that state;
	 * choosing a new plan resets it to null.
	 */
	private String selectedCompanyFlag = null;

	private EbsBaseHandler planGroupCallback = null;
	private EbsBaseHandler companyCallback = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.annuity_acc_trunout_main_layout);

		CcbApplication.jsonResults().trackPage("养老金-账户转出", this);

		setupTitle();
		initViews();
	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.annuity_acc_trunout_main_title), false, true);
	}

	@Override
	public void onStartConn() {
		// Wrapping the request in AnnuityLoginListener means it is sent from doTransfer once
		// checkEbsKey finds or starts a session.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				HashMap params = new HashMap<String,Object>();
				params.put("TXCODE", "SJYL04");
				params.put("Chnl_TpCd", "0006");
				params.put("Acc_Cst_No", CcbApplication.jsonResults().getAccCstNo());
				AnnuitySmsHelper.sendRequest(AnnuityAccTurnOutMainActivity.this, planGroupCallback, params, true, AnnuityUrls.url);
			}
		});
	}

	private void initViews() {
		this.planSpinnerView = ((TextView)findViewById(R.id.annuity_acc_trunout_main_planname));
		this.companySpinnerView = ((TextView)findViewById(R.id.annuity_acc_trunout_main_companyname));
		
		this.planGroupCallback = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject jsonObject) throws JSONException {
				boolean isSuccess = jsonObject.getBoolean("SUCCESS");
				if (!isSuccess)
					handleDefaultErr(jsonObject);
				else {
					// Each successful plan response creates a new popup, new lists and a new
					// cache, discarding any earlier enterprise cache.
					AnnuityAccTurnOutMainActivity.this.selectorDialog =  new OptionPopup(false);
					AnnuityAccTurnOutMainActivity.this.planNames = new ArrayList();
					AnnuityAccTurnOutMainActivity.this.planObjects = new ArrayList();
					AnnuityAccTurnOutMainActivity.this.companyNames = new ArrayList();
					AnnuityAccTurnOutMainActivity.this.companyObjects = new ArrayList();

					AnnuityAccTurnOutMainActivity.this.planGroupCache = new HashMap();
					JSONArray jsonArray = jsonObject.getJSONArray("PLAN_GROUP");
					int planGroupCount = jsonArray.length();


					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject planJsonObject = jsonArray.getJSONObject(i);
						String planName = planJsonObject.getString("Anuty_EpA_Pln_Nm");
						AnnuityAccTurnOutMainActivity.this.planNames.add(planName);
						AnnuityAccTurnOutMainActivity.this.planObjects.add(planJsonObject);
						// A plan is auto-selected only when the array holds exactly one: then i is
						// 0 and the count is 1, so the label is set and that plan's enterprises
						// are requested. With two or more plans, the user must pick from the
						// popup.
						if ((0 == i) && (1 == planGroupCount)) {
							AnnuityAccTurnOutMainActivity.this.planSpinnerView.setText(planName);
							AnnuityAccTurnOutMainActivity.this.selectedPlanId = planJsonObject.getString("BsPl_ID");
							AnnuityAccTurnOutMainActivity.this.selectedPlanName = planJsonObject.getString("Anuty_EpA_Pln_Nm");
							loadPlanGroups(selectedPlanId, selectedPlanName);
						}
					}
					
				}
				// Called whether or not the response succeeded, after any error handling.
				doAfter200(isSuccess);
			}
		};
		
		this.companyCallback = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject jsonObject) throws JSONException {
				boolean resultSuccess = jsonObject.getBoolean("SUCCESS");
				if (!resultSuccess)
					handleDefaultErr(jsonObject);
				else {
					// companyObjects and companyNames are created only in the plan handler. This
					// handler therefore relies on the plan list having loaded first, which holds
					// because loadPlanGroups is reached only from the plan handler or from a plan
					// selection.
					AnnuityAccTurnOutMainActivity.this.companyObjects.clear();
					AnnuityAccTurnOutMainActivity.this.companyNames.clear();
					// The response is cached under selectedPlanId as it stands when the response
					// arrives, not under the planId the request was sent with.
					AnnuityAccTurnOutMainActivity.this.planGroupCache.put(selectedPlanId, jsonObject);
					JSONArray jsonArray = jsonObject.getJSONArray("PLAN_GROUP");
					int size = jsonArray.length();

					for (int i = 0; i < size; i++) {
						JSONObject planJsonObject = jsonArray.getJSONObject(i);
						String companyName = planJsonObject.getString("Unit_Cst_Nm");
						AnnuityAccTurnOutMainActivity.this.companyNames.add(companyName);
						AnnuityAccTurnOutMainActivity.this.companyObjects.add(planJsonObject);
						// As with plans, a single enterprise is selected automatically, setting
						// its id, its name and the Rule_Chk_Ind_1 flag that Next checks.
						if ((0 == i) && (1 == size)) {
							AnnuityAccTurnOutMainActivity.this.companySpinnerView.setText(companyName);
							// A missing Entp_ECD or Rule_Chk_Ind_1 is only logged; any field set
							// before the failing getString keeps its new value.
							try {
								AnnuityAccTurnOutMainActivity.this.selectedCompanyId = planJsonObject.getString("Entp_ECD");
								AnnuityAccTurnOutMainActivity.this.selectedCompanyFlag = planJsonObject.getString("Rule_Chk_Ind_1");
								AnnuityAccTurnOutMainActivity.this.selectedCompanyName = companyName;
							} catch (JSONException e) {
								Logger.error(e.toString());
							}
						}
					}
				}
			}
		};
	}

	private void loadPlanGroups(final String planId, final String planName)
	{
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				HashMap params = new HashMap<String,Object>();
				params.put("TXCODE", "SJYL05");
				params.put("Chnl_TpCd", "0006");
				params.put("BsPl_ID", planId);
				params.put("Anuty_EpA_Pln_Nm", planName);
				params.put("Acc_Cst_No", CcbApplication.jsonResults().getAccCstNo());
				AnnuitySmsHelper.sendRequest(AnnuityAccTurnOutMainActivity.this, companyCallback, params, true, AnnuityUrls.url);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.annuity_acc_trunout_main_planname:
			if (selectorDialog == null) {
				break;
			}
			// The popup is refilled before each showing because the same OptionPopup serves both
			// selectors.
			selectorDialog.setItems(planNames,planObjects);
			selectorDialog.showPopup(AnnuityAccTurnOutMainActivity.this, planSpinnerView);
			
			// The callback is replaced after showPopup, on every click.
			selectorDialog.setCallback(new OptionPopup.OnItemSelectedListener() {
				@Override
				public void onItemSelected(String optionName, Object optionObject) {
					AnnuityAccTurnOutMainActivity.this.planSpinnerView.setText(optionName);
					// Changing the plan clears the enterprise label and flag, so Next stays
					// blocked until an enterprise of the new plan is chosen.
					AnnuityAccTurnOutMainActivity.this.companySpinnerView.setText("");
					AnnuityAccTurnOutMainActivity.this.selectedCompanyFlag = null;
					try {
						// optionObject is one of the stored JSONObjects; its toString text is
						// parsed back into an object to read the ids.
						JSONObject planJsonObject = new JSONObject(optionObject.toString());
						AnnuityAccTurnOutMainActivity.this.selectedPlanId = planJsonObject.getString("BsPl_ID");
						AnnuityAccTurnOutMainActivity.this.selectedPlanName = planJsonObject.getString("Anuty_EpA_Pln_Nm");
						
						// On a cache hit the enterprise lists are refilled without a request, and
						// no enterprise is preselected even when the list has only one entry.
						if (planGroupCache.get(selectedPlanId)!=null) {
							companyObjects.clear();
							companyNames.clear();
							
							JSONObject planGroupJsonObject = (JSONObject)planGroupCache.get(selectedPlanId);
							JSONArray jsonArray = planGroupJsonObject.getJSONArray("PLAN_GROUP");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								String companyName = json.getString("Unit_Cst_Nm");
								AnnuityAccTurnOutMainActivity.this.companyNames.add(companyName);
								AnnuityAccTurnOutMainActivity.this.companyObjects.add(json);
							}
						} else {
							// A cache miss sends SJYL05; companyCallback then fills the lists and
							// caches the response.
							loadPlanGroups(selectedPlanId, selectedPlanName);
						}
					} catch (JSONException e) {
						Logger.error(e.toString());
					}
				};
				});
			break;
		case R.id.annuity_acc_trunout_main_companyname:
			if (selectorDialog == null) {
				break;
			}
			selectorDialog.setItems(companyNames, companyObjects);
			selectorDialog.showPopup(AnnuityAccTurnOutMainActivity.this, companySpinnerView);
			selectorDialog.setCallback(new OptionPopup.OnItemSelectedListener() {
				@Override
				public void onItemSelected(String optionName, Object optionObject) {
					AnnuityAccTurnOutMainActivity.this.companySpinnerView.setText(optionName);
					try {
						JSONObject planJsonObject = new JSONObject(optionObject.toString());
						AnnuityAccTurnOutMainActivity.this.selectedCompanyId = planJsonObject.getString("Entp_ECD");
						AnnuityAccTurnOutMainActivity.this.selectedCompanyFlag = planJsonObject.getString("Rule_Chk_Ind_1");
						AnnuityAccTurnOutMainActivity.this.selectedCompanyName = optionName;
					} catch (JSONException e) {
						Logger.error(e.toString());
					}
				}
			});
			break;
		case R.id.annuity_acc_trunout_main_next:
			// TextUtils.isEmpty is true for both null and "", so it covers the initial state and
			// the state after a plan change.
			if (TextUtils.isEmpty(this.selectedCompanyFlag)) {
				DialogUtil.showMessage(CcbApplication.jsonResults().context, "请选择计划和企业");
				return;
			}
			// only a flag of "1" permits the transfer-out application
			if ("1".equals(selectedCompanyFlag)) {
				ParceableMap parcelableMap = new ParceableMap();
				parcelableMap.putValue("BsPl_ID", selectedPlanId);
				parcelableMap.putValue("Anuty_EpA_Pln_Nm", selectedPlanName);
				parcelableMap.putValue("Entp_ECD", selectedCompanyId);
				parcelableMap.putValue("Unit_Cst_Nm", selectedCompanyName);
				// Passes the selected ids and names under "intentdata", the key the input screen
				// reads.
				startActivity(new Intent(this, AnnuityAccTurnOutInputActivity.class).putExtra("intentdata", parcelableMap));
				return;
			} else {
				DialogUtil.showMessage(CcbApplication.jsonResults().context, "您的企业尚未向你授权账户转出权限，暂时无法进行该业务申请。");
				return;
			}
		}
	}

}
