/*
 * Lets the user choose a pension plan and an enterprise unit before the amount screen. onStartConn
 * requests the plan list. planCallback fills the plan lists and, when exactly one plan returns,
 * selects it and calls loadUnits. The unit reply is cached per plan id and fills the unit lists,
 * selecting a lone unit automatically. One OptionPopup serves both pickers, with its items and
 * callback replaced on each tap. Next needs both choices and a Rule_Chk_Ind_2 of "1" before
 * paymentData goes to AnnuityPaymentInputActivity.
 */
package com.symetor.annuity.payment;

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
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人缴费页面
 *
 */
public class AnnuityPaymentMainActivity extends CcbBaseAct implements View.OnClickListener{
	
	private TextView planView = null;
	private TextView unitView = null;
	private OptionPopup planPicker = null;
	private List<String> planNames = null;
	private List<Object> planList = null;
	private List<String> unitNames = null;
	private List<Object> unitList = null;
	/**
	 * Unit-query replies keyed by plan id, so picking a plan again rebuilds its unit list without
	 * a new request.
	 */
	private HashMap<String, Object> planDetailCache = null;
	private String planId = "";
	private String planName = "";
	private String entpEcd = "";
	/**
	 * Null until a unit is chosen, and reset to null on a plan change; next proceeds only when it
	 * equals "1".
	 */
	private String ruleCheckInd = null;
	private EbsBaseHandler planCallback = null;
	private EbsBaseHandler unitCallback = null;
	private ParceableMap paymentData = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.annuity_payment_main);
		CcbApplication.jsonResults().addActivity("养老金-个人缴费", this);
		initTitle();
		initViews();
	}
	
	private void initTitle(){
		super.useDefaultTitle(RequestHelper.getString2(R.string.annuity_payment), false, true);
	}
	
	@Override
	public void onStartConn() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			
			@Override
			protected void doTransfer() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("TXCODE", "SJYL04");
				
				map.put("Chnl_TpCd", "0006");
				
				map.put("Acc_Cst_No", CcbApplication.jsonResults().getAccCstNo());
				
				AnnuitySmsHelper.sendRequest(AnnuityPaymentMainActivity.this, planCallback, map, true, AnnuityUrls.url);
			}
		});

	}
	
	private void initViews(){
		planView = (TextView)findViewById(R.id.plan_text);
		unitView = (TextView)findViewById(R.id.unit_text);	
		
		// Each successful plan reply recreates paymentData, the popup, all lists and the cache, so
		// an earlier unit selection's data is dropped. Until the first success the popup stays
		// null and both picker taps do nothing.
		planCallback = new CcbBaseHandler() {
			
			@Override
			protected void handleRightJson(JSONObject jo) throws JSONException {
				boolean success = jo.getBoolean("SUCCESS");
				
				if(!success){
					handleDefaultErr(jo);
				}else{
					paymentData = new ParceableMap();
					planPicker = new OptionPopup(false);
					planNames = new ArrayList<String>();
					planList = new ArrayList<Object>();
					unitNames = new ArrayList<String>();
					unitList = new ArrayList<Object>();
					planDetailCache = new HashMap<String, Object>();
					
					JSONArray array = jo.getJSONArray("PLAN_GROUP");
					int len = array.length();
					for(int i = 0; i < len; i++){
						JSONObject js = array.getJSONObject(i);
						String name = js.getString("Anuty_EpA_Pln_Nm");
						planNames.add(name);
						planList.add(js);
						// Auto-selection happens only when exactly one plan returns. Example: with
						// two plans nothing is shown and the user must pick one.
						if(i == 0 && len == 1){
							planView.setText(name);
							planId = js.getString("BsPl_ID");
							planName = js.getString("Anuty_EpA_Pln_Nm");
							loadUnits(planId,planName);
						}
					}
				}
				
				// Runs on both branches, passing the SUCCESS flag through.
				doAfter200(success);
			}
		};
		
		unitCallback = new CcbBaseHandler() {
			
			@Override
			protected void handleRightJson(JSONObject jo) throws JSONException {
				boolean success = jo.getBoolean("SUCCESS");
				if(!success){
					handleDefaultErr(jo);
				}else{
					unitList.clear();
					unitNames.clear();
					
					// Stores the whole reply under the current planId, which the plan picker reads
					// back on a later selection.
					planDetailCache.put(planId,jo);
					
					JSONArray array = jo.getJSONArray("PLAN_GROUP");
					int len = array.length();
					for(int i = 0; i < len; i++){
						JSONObject js = array.getJSONObject(i);
						String unit = js.getString("Unit_Cst_Nm");
						unitNames.add(unit);
						unitList.add(js);
						// A lone unit is selected automatically, and its payee fields are copied
						// into paymentData for display on the amount screen.
						if(i == 0 && len == 1){
							unitView.setText(unit);
							try {
								entpEcd = js.getString("Entp_ECD");
								ruleCheckInd = js.getString("Rule_Chk_Ind_2");
								paymentData.putValue("RcvPymt_AccNm", js.getString("RcvPymt_AccNm"));
								paymentData.putValue("Rcpt_Acc_No", js.getString("Rcpt_Acc_No"));
								paymentData.putValue("RcvPrt_DpBkNm", js.getString("RcvPrt_DpBkNm"));
								paymentData.putValue("IttParty_WbtPrCtNm", js.getString("IttParty_WbtPrCtNm"));
							} catch (JSONException e) {
								Logger.error(e.toString());
							}
						}
					}
				}
			}
		};
	}
	
	private void loadUnits(final String bsPlanId,final String planNameValue){
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			
			@Override
			protected void doTransfer() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("TXCODE", "SJYL05");
				
				map.put("Chnl_TpCd", "0006");
				
				map.put("BsPl_ID", bsPlanId);
				map.put("Anuty_EpA_Pln_Nm", planNameValue);
				map.put("Acc_Cst_No", CcbApplication.jsonResults().getAccCstNo());
				
				AnnuitySmsHelper.sendRequest(AnnuityPaymentMainActivity.this, unitCallback, map, true, AnnuityUrls.url);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_button:
				// Both texts must be non-empty; a plan change clears the unit text, so a unit must
				// be picked again for the new plan.
				if(AppHelper.isNullOrEmpty(planView.getText().toString()) || AppHelper.isNullOrEmpty(unitView.getText().toString())){
					DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "请选择计划和企业");
				} else {
					// Only a unit whose Rule_Chk_Ind_2 is "1" may proceed; any other value, or
					// null, shows the not-authorised message.
					if("1".equals(ruleCheckInd)){
						paymentData.putValue("BsPl_ID", planId);
						paymentData.putValue("Anuty_EpA_Pln_Nm",planName);
						paymentData.putValue("Entp_ECD",entpEcd);
						paymentData.putValue("Unit_Cst_Nm",unitView.getText().toString());
						startActivity(new Intent(this,AnnuityPaymentInputActivity.class).putExtra("intentdata", paymentData));
					}
					else{
						DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "您的企业尚未向你授权个人缴费权限，暂时无法进行该业务申请。");
					}
				}
			break;
		case R.id.plan_picker:
			
			// Null until planCallback has succeeded once.
			if(planPicker == null){
				break;
			}
			planPicker.setItems(planNames, planList);
			planPicker.showPopup(this, planView);
			planPicker.setCallback(new OptionPopup.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(String item, Object value) {
					planView.setText(item);
					// Clears the unit choice, enterprise code and check flag, so a unit from the
					// previous plan cannot be submitted with the new one.
					unitView.setText("");
					entpEcd = "";
					ruleCheckInd = null;
					try {
						JSONObject planJson = new JSONObject(value.toString());
						planId = planJson.getString("BsPl_ID");
						planName = planJson.getString("Anuty_EpA_Pln_Nm");
						
						// Switching plans refreshes the unit lists from the cache. The previous
						// unit selection was cleared above, so the user picks a unit for the
						// new plan.
						if(planDetailCache.get(planId) != null){
							unitList.clear();
							unitNames.clear();
							
							JSONObject jsonCache = (JSONObject) planDetailCache.get(planId);
							JSONArray array = jsonCache.getJSONArray("PLAN_GROUP");
							for(int i = 0; i < array.length(); i++){
								JSONObject js = array.getJSONObject(i);
								String unit = js.getString("Unit_Cst_Nm");
								unitNames.add(unit);
								unitList.add(js);
							}
						}else{
							loadUnits(planId,planName);
						}
					} catch (JSONException e) {
						Logger.error(e.toString());
					}
				}
			});
			break;
		case R.id.unit_picker:
			if(planPicker == null){
				break;
			}
			// Reuses the same popup with the unit lists, and replaces the plan callback with this
			// unit callback.
			planPicker.setItems(unitNames, unitList);
			planPicker.showPopup(this, unitView);
			planPicker.setCallback(new OptionPopup.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(String item, Object value) {
					unitView.setText(item);
					try {
						JSONObject unitJson = new JSONObject(value.toString());
						// Fields are read in order; a missing key stops the copying at that point
						// and is only logged, leaving the remaining fields unchanged.
						entpEcd = unitJson.getString("Entp_ECD");
						ruleCheckInd = unitJson.getString("Rule_Chk_Ind_2");
						paymentData.putValue("RcvPymt_AccNm", unitJson.getString("RcvPymt_AccNm"));
						paymentData.putValue("Rcpt_Acc_No", unitJson.getString("Rcpt_Acc_No"));
						paymentData.putValue("RcvPrt_DpBkNm", unitJson.getString("RcvPrt_DpBkNm"));
						paymentData.putValue("IttParty_WbtPrCtNm", unitJson.getString("IttParty_WbtPrCtNm"));
					} catch (JSONException e) {
						Logger.error(e.toString());
					}
				}
			});
			break;
		}
	}

}
