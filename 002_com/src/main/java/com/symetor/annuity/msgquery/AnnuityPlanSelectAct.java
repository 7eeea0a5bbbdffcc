/*
 * Lets the customer pick an annuity plan and then an enterprise under it, and passes the combined
 * choice on to AnnuityBaseMsgAct. The SJYL04 request lists the plans. Its handler creates the
 * pickers, the name and item lists and the per-plan cache, so every later step needs that response
 * to arrive first. Choosing a plan either refills the company lists from planGroupCache or sends
 * SJYL05 through loadCompanies, whose handler caches the reply. Choosing a company builds
 * selectedPlanJson from the company entry plus the customer number and plan fields, and the next
 * button will not proceed while that object is null.
 */
package com.symetor.annuity.msgquery;

import android.content.Intent;
import android.os.Bundle;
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
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择年金计划和企业
 */
public class AnnuityPlanSelectAct extends CcbBaseAct implements View.OnClickListener {

	private TextView planNameView = null;// 年金计划
	private TextView companyNameView = null;// 企业名称
	private OptionPopup planPicker = null;
	private OptionPopup companyPicker = null;
	/**
	 * Display names and their JSON entries are kept in parallel lists, so index i of planNames
	 * labels planItems.get(i). The company lists are paired the same way.
	 */
	private List<String> planNames = null;
	private List<Object> planItems = null;
	private List<String> companyNames = null;
	private List<Object> companyItems = null;
	/**
	 * Holds SJYL05 responses keyed by a plan's BsPl_ID, so choosing that plan again reuses its
	 * company list instead of sending another request.
	 */
	private HashMap<String,Object> planGroupCache = null;

	/**
	 * Filled from the application state in initViews and read by both request builders, so it must
	 * be set before any request is sent.
	 */
	private String customerId = null;
	/**
	 * groupId, planId and insurerId hold the BsPl_ID, Anuty_EpA_Pln_Nm and PD_Tp_Nm of the plan
	 * last chosen. They start empty and are copied into selectedPlanJson when a company is picked.
	 */
	private String groupId = "";
	private String planId = "";
	private String insurerId = "";

	/**
	 * Null until a company is chosen or auto-selected, and set back to null whenever a new plan is
	 * picked; the next button checks it.
	 */
	private JSONObject selectedPlanJson = null;

	private EbsBaseHandler planListHandler = null;
	private EbsBaseHandler companyListHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annuityic_main);
		setupTitle();
		initViews();
	}

	private void setupTitle() {
		String title = RequestHelper.getString2(R.string.annuity_plan_select_title);
		super.useDefaultTitle(title, false, true);
	}

	@Override
	public void onStartConn() {
		// The plan request is wrapped in an AnnuityLoginListener handed to setPendingTransfer. Its
		// doTransfer sends SJYL04 with channel code 0006 and the customer number, and the reply
		// goes to planListHandler.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
				HashMap<String, Object> m = new HashMap<String, Object>();
				m.put("TXCODE", "SJYL04");
				m.put("Chnl_TpCd", "0006");
				m.put("Acc_Cst_No", customerId);
				AnnuitySmsHelper.sendRequest(AnnuityPlanSelectAct.this,
						planListHandler, m, true,
						AnnuityUrls.url);
			}
		});
	}

	private void initViews() {
		customerId = CcbApplication.jsonResults().getAccCstNo();

		planNameView = (TextView) findViewById(R.id.z140_plan_select_spinner1);
		companyNameView = (TextView) findViewById(R.id.z140_plan_select_spinner2);

		// Each successful plan response replaces the pickers, lists and cache with new instances,
		// which discards any company data held from before.
		planListHandler = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject returnJson) throws JSONException {
				boolean success = returnJson.getBoolean("SUCCESS");
				
				if (!success) {
					handleDefaultErr(returnJson);
				} else {
					planPicker = new OptionPopup(false);
					companyPicker = new OptionPopup(false);
					planNames = new ArrayList<String>();
					planItems = new ArrayList<Object>();
					companyNames = new ArrayList<String>();
					companyItems = new ArrayList<Object>();
					planGroupCache = new HashMap<String,Object>();
					
					// Each PLAN_GROUP entry adds its Anuty_EpA_Pln_Nm as the label and the whole
					// object as the picker item.
					JSONArray planGroupArray = returnJson.getJSONArray("PLAN_GROUP");
					int length = planGroupArray.length();
					for (int i = 0; i < length; i++) { 

						JSONObject planGroupItem = planGroupArray.getJSONObject(i);
						String planName = planGroupItem.getString("Anuty_EpA_Pln_Nm"); 
						planNames.add(planName);
						planItems.add(planGroupItem);
							
						// 只有一个计划时直接选中并加载企业
						if (0 == i && 1 == length) {
							planNameView.setText(planName);
							
							// With exactly one plan, the fields are filled as if the user had
							// picked it and SJYL05 is sent at once. With two or more plans,
							// nothing is chosen until the user opens the picker.
							groupId = planGroupItem.getString("BsPl_ID");
							planId = planGroupItem.getString("Anuty_EpA_Pln_Nm");
							insurerId = planGroupItem.getString("PD_Tp_Nm"); 
							loadCompanies(groupId, planId);
						}

					}
				}
				// doAfter200 receives the success flag on both branches, after error handling or
				// after the lists are built.
				doAfter200(success);
			}
		};

		// Relies on planListHandler having created the company lists and the cache first; until
		// then those fields are null.
		companyListHandler = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject returnJson) throws JSONException {
				boolean success = returnJson.getBoolean("SUCCESS");

				if (!success) {
					handleDefaultErr(returnJson);
				} else {
					
					companyItems.clear();
					companyNames.clear();
					
					// The whole reply is cached under the groupId field as it stands when the
					// reply arrives, which is the plan last chosen.
					planGroupCache.put(groupId, returnJson);
					JSONArray planGroupArray = returnJson
							.getJSONArray("PLAN_GROUP");
					int length = planGroupArray.length();
					for (int i = 0; i < length; i++) {

						JSONObject planGroupItem = planGroupArray
								.getJSONObject(i);
						String planName = planGroupItem.getString("Unit_Cst_Nm");
						companyNames.add(planName);
						companyItems.add(planGroupItem);

						// With a single company, that company is selected directly.
						// selectedPlanJson is then the same object held in companyItems and in the
						// cached response, so the put calls below also add the four keys to that
						// cached entry.
						if (0 == i && 1 == length) {
							companyNameView.setText(planName);
							try {
								selectedPlanJson = planGroupItem;
								selectedPlanJson.put("Acc_Cst_No", customerId);
								selectedPlanJson.put("BsPl_ID", groupId);
								selectedPlanJson.put("Anuty_EpA_Pln_Nm", planId);
								selectedPlanJson.put("PD_Tp_Nm", insurerId);
								
							} catch (JSONException e) {
								Logger.error(e.toString());
							}

						}

					}
				}
			}
		};

	}

	/**
	 * 
	 * @param groupId
	 *            所选计划的组合ID
	 * @param planId
	 *            所选计划的ID
	 */
	private void loadCompanies(final String groupId, final String planId) {
		// The parameters shadow the fields of the same names. doTransfer uses the values captured
		// at call time to send SJYL05 with the plan group, plan field and customer number, and the
		// reply goes to companyListHandler.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {


				@Override
				protected void doTransfer() {
					String url = AnnuityUrls.url;
					HashMap<String, Object> m = new HashMap<String, Object>();
					m.put("TXCODE", "SJYL05");
					m.put("Chnl_TpCd", "0006");
					m.put("BsPl_ID", groupId);
					m.put("Anuty_EpA_Pln_Nm", planId);
					m.put("Acc_Cst_No", customerId);
					AnnuitySmsHelper.sendRequest(AnnuityPlanSelectAct.this,
							companyListHandler, m, true, url);
				}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The selection is passed on as a JSON string under intentdata. If no company has been
		// chosen, a warning dialog is shown on the current activity instead.
		case R.id.annuity_plan_select_btn_next:
			if(null == selectedPlanJson){
				AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "请选择计划和企业");
				return;
			}
			startActivity(new Intent(this, AnnuityBaseMsgAct.class).putExtra("intentdata", selectedPlanJson.toString()));
			break;
		case R.id.z140_plan_select_spinner1:
			// The pickers stay null until a plan response succeeds, so a tap before then does
			// nothing.
			if(null == planPicker){
				break;
			}
			// The items are reset from the lists each time the popup opens, so it shows whatever
			// the latest response or cache left in them.
			planPicker.setItems(planNames,planItems);
			planPicker.showPopup(this, planNameView);
			planPicker.setCallback(new OptionPopup.OnItemSelectedListener() {

				@Override
				public void onItemSelected(String name, Object item) {
					planNameView.setText(name);
					// A new plan cancels the earlier company choice, so the label and
					// selectedPlanJson are cleared before the company list is refilled.
					companyNameView.setText("");
					selectedPlanJson = null;
					JSONObject plan;
					try {
						// The item is parsed again from its string form, which gives a copy rather
						// than the stored object.
						plan = new JSONObject(item.toString());

						groupId = plan.getString("BsPl_ID");
						planId = plan.getString("Anuty_EpA_Pln_Nm");
						insurerId = plan.getString("PD_Tp_Nm");
						
						// 已缓存该计划的企业列表时不再请求
						if(null != planGroupCache.get(groupId)){
							// The cached path rebuilds the company lists from the stored
							// PLAN_GROUP array without sending a request.
							companyItems.clear();
							companyNames.clear();
							
							JSONArray companyArray = ((JSONObject)planGroupCache.get(groupId)).getJSONArray("PLAN_GROUP");
							for (int i = 0; i < companyArray.length(); i++) {
								JSONObject company = companyArray.getJSONObject(i);
								String companyName = company.getString("Unit_Cst_Nm");
								
								companyNames.add(companyName);
								companyItems.add(company);
							}
							
						}else{
							loadCompanies(groupId, planId);
						}

					} catch (JSONException e) {
						Logger.error(e.toString());
					}
				}
			});
			break;
		case R.id.z140_plan_select_spinner2:
			// Opens only once the plan response has created the picker; its lists may still be
			// empty if no plan has been chosen yet.
			if(null == companyPicker){
				break;
			}
			companyPicker.setItems(companyNames,companyItems);
			companyPicker.showPopup(this, companyNameView);
			companyPicker.setCallback(new OptionPopup.OnItemSelectedListener() {

				@Override
				public void onItemSelected(String name, Object item) {
					companyNameView.setText(name);
					try {
						// Picking a company yields a copy of its entry with Acc_Cst_No, BsPl_ID,
						// Anuty_EpA_Pln_Nm and PD_Tp_Nm added, replacing any keys of the same
						// name. That object is what the next button sends on.
						selectedPlanJson = new JSONObject(item.toString());
						selectedPlanJson.put("Acc_Cst_No", customerId);
						selectedPlanJson.put("BsPl_ID", groupId);
						selectedPlanJson.put("Anuty_EpA_Pln_Nm", planId);
						selectedPlanJson.put("PD_Tp_Nm", insurerId);
					} catch (JSONException e) {
						Logger.error(e.toString());
					}
				}
			});
			break;
		}
	}
}
