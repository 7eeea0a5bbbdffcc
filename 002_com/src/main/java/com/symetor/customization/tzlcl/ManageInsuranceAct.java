/*
 * Lets the user choose which of four insurance notice items to subscribe to, and submits the
 * choice as an SJMS11 request. The earlier choice comes from the static SJMS10 response on
 * CustomizationHomeAct as a digit string with one character per item, and it seeds four item
 * checkboxes. A fifth checkbox, which the user cannot click, is recomputed by every item listener
 * and tracks whether any item is on. doConfirm requires that summary box to be checked before
 * submitSettings rebuilds the digit string from the checkboxes and sends it. The response handler
 * opens the shared success screen, info icons show tip dialogs, and leaving the screen broadcasts
 * type 44.
 */
package com.symetor.customization.tzlcl;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.ui.DialogUtil;
import com.symetor.customization.CustomizationHomeAct;
import com.symetor.customization.sxzhl.AccountChangeSuccessAct;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理保险通知定制
 */

public class ManageInsuranceAct extends CcbBaseAct implements View.OnClickListener{
	/**
	 * True when at least one of the four items is checked, not only when all of them are; it
	 * drives the summary checkbox.
	 */
	private boolean allSelected;
	/**
	 * These mirror the item checkboxes so that each listener can OR all four states without
	 * looking the views up again.
	 */
	private boolean item1Checked, item2Checked, item3Checked, item4Checked;
	private ImageView icon1, icon2, icon3, icon4;
	/**
	 * Digit string in item order: a '1' at index i means item i+1 is subscribed, so "0110" means
	 * items 2 and 3.
	 */
	private String signItem;
	private TextView tipText;
	private LinearLayout tipLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzlcl_act_manage_insurance);
		super.useDefaultTitle("代理保险通知",false,true);
		initViews();
	}
	
	
	private void initViews(){
		tipText = (TextView) findViewById(R.id.tv_tip_insurance);
		tipLayout = (LinearLayout) findViewById(R.id.ll_tip_insurance);
		// The tip is hidden only when MOB_SGN_STATUS is "0"; if the key is missing, the exception
		// is caught, the status stays "" and the tip stays visible.
		if (CustomizationHomeAct.sjms01Response != null) {
			String mobSgnStatus = "";
			try {
				mobSgnStatus = CustomizationHomeAct.sjms01Response
						.getString("MOB_SGN_STATUS");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("0".equals(mobSgnStatus)) {
				tipText.setVisibility(View.GONE);
				tipLayout.setVisibility(View.GONE);
			} 
		}
		JSONObject sjms10Response = CustomizationHomeAct.sjms10Response;
		if (sjms10Response != null) {
			try {
				signItem = sjms10Response.getString("SIGN_ITEM");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// When SIGN_ITEM is missing or empty, the checkboxes are neither seeded nor given
		// listeners, and the info icons get no click handler.
		if(!TextUtils.isEmpty(signItem)){
			// Any '1' counts, so "0010" checks the summary box.
			if(signItem.contains("1")){
				allSelected = true;
			}else{
				allSelected = false;
			}
			final CheckBox allCheckBox = (CheckBox) findViewById(R.id.checkBox1);
			allCheckBox.setChecked(allSelected);
			// The summary box is driven only by the item listeners below; the user cannot toggle
			// it directly.
			allCheckBox.setClickable(false);
			CheckBox item1CheckBox = (CheckBox) findViewById(R.id.cb_item1);
			// The seeding below reads indexes 0 to 3, so signItem needs at least four characters
			// or substring throws.
			if("1".equals(signItem.substring(0,1))){
				item1CheckBox.setChecked(true);
				item1Checked = true;
			}else{
				item1CheckBox.setChecked(false);
				item1Checked = false;
			}
			// The listener is attached after setChecked, so the seeding above does not fire it.
			// Example: with only item 1 on, unchecking it makes the OR false and clears the
			// summary box.
			item1CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(
						CompoundButton buttonView,
						boolean isChecked) {
					item1Checked = isChecked;
					allSelected = (item1Checked || item2Checked 
							|| item3Checked || item4Checked);
					allCheckBox.setChecked(allSelected);
				}
			});
			CheckBox item2CheckBox = (CheckBox) findViewById(R.id.cb_item2);
			if("1".equals(signItem.substring(1,2))){
				item2CheckBox.setChecked(true);
				item2Checked = true;
			}else{
				item2CheckBox.setChecked(false);
				item2Checked = false;
			}
			item2CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(
						CompoundButton buttonView,
						boolean isChecked) {
					item2Checked = isChecked;
					allSelected = (item1Checked || item2Checked 
							|| item3Checked || item4Checked);
					allCheckBox.setChecked(allSelected);
				}
			});
			CheckBox item3CheckBox = (CheckBox) findViewById(R.id.cb_item3);
			if("1".equals(signItem.substring(2,3))){
				item3CheckBox.setChecked(true);
				item3Checked = true;
			}else{
				item3CheckBox.setChecked(false);
				item3Checked = false;
			}
			item3CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(
						CompoundButton buttonView,
						boolean isChecked) {
					item3Checked = isChecked;
					allSelected = (item1Checked || item2Checked 
							|| item3Checked || item4Checked);
					allCheckBox.setChecked(allSelected);
				}
			});
			CheckBox item4CheckBox = (CheckBox) findViewById(R.id.cb_item4);
			if("1".equals(signItem.substring(3,4))){
				item4CheckBox.setChecked(true);
				item4Checked = true;
			}else{
				item4CheckBox.setChecked(false);
				item4Checked = false;
			}
			item4CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(
						CompoundButton buttonView,
						boolean isChecked) {
					item4Checked = isChecked;
					allSelected = (item1Checked || item2Checked 
							|| item3Checked || item4Checked);
					allCheckBox.setChecked(allSelected);
				}
			});
			// All four icons share this activity's onClick, which picks the tip text from the icon
			// id.
			icon1 = (ImageView) findViewById(R.id.icon1);
			icon1.setOnClickListener(this);
			icon2 = (ImageView) findViewById(R.id.icon2);
			icon2.setOnClickListener(this);
			icon3 = (ImageView) findViewById(R.id.icon3);
			icon3.setOnClickListener(this);
			icon4 = (ImageView) findViewById(R.id.icon4);
			icon4.setOnClickListener(this);
		}
	}
	
	/**
	 * Sends the SJMS11 request with session identity values and the item string rebuilt in
	 * checkbox order. For example, items 1 and 3 checked give "1010".
	 */
	private void submitSettings(){
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("TXCODE", "SJMS11");
		paramMap.put("CHANL_CUST_NO", CcbApplication.jsonResults()
				.getSessionValue("USERID"));
		paramMap.put("CERT_ID", CcbApplication.jsonResults().getSessionValue(
				"CARD_ID"));
		paramMap.put("CERT_TYPE", CcbApplication.jsonResults()
				.getSessionValue("CARD_TYPE"));
		paramMap.put("CUST_NAME", CcbApplication.jsonResults()
				.getSessionValue("USERNAME"));
		paramMap.put("CHANL_NO", "02");//渠道
        paramMap.put("OPER_TYPE", "0");// 操作类型
		StringBuilder signItems = new StringBuilder();
		CheckBox item1CheckBox = (CheckBox) findViewById(R.id.cb_item1);
		if(item1CheckBox.isChecked())
			signItems.append("1");
		else
			signItems.append("0");
		CheckBox item2CheckBox = (CheckBox) findViewById(R.id.cb_item2);
		if(item2CheckBox.isChecked())
			signItems.append("1");
		else
			signItems.append("0");
		CheckBox item3CheckBox = (CheckBox) findViewById(R.id.cb_item3);
		if(item3CheckBox.isChecked())
			signItems.append("1");
		else
			signItems.append("0");
		CheckBox item4CheckBox = (CheckBox) findViewById(R.id.cb_item4);
		if(item4CheckBox.isChecked())
			signItems.append("1");
		else
			signItems.append("0");
		// allSelected is resynced from the summary box here, although the request uses only the
		// item string.
		CheckBox allCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		if(allCheckBox.isChecked())
			allSelected = true;
		else
			allSelected = false;
		// The new string is kept in signItem as the current selection for this screen.
		this.signItem = signItems.toString();
		paramMap.put("SIGN_ITEM", signItems.toString());
		AnnuitySmsHelper.sendRequest(this, responseHandler, paramMap, true,
				AnnuityUrls.url);
	}
	
	/**
	 * When SUCCESS is false, the default error handling runs; otherwise the success screen opens
	 * with type 4. doAfter200 then gets the same flag in both cases.
	 */
	private EbsBaseHandler responseHandler = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			boolean success = json.getBoolean("SUCCESS");
			if(!success){
				handleDefaultErr(json);
			} else {
				Intent intent = new Intent(ManageInsuranceAct.this,
						AccountChangeSuccessAct.class);
				intent.putExtra("type", 4);
				intent.putExtra("title", "代理保险通知");
				intent.putExtra("content", "代理保险通知定制成功");
				ManageInsuranceAct.this.startActivity(intent);
			}
			doAfter200(success);
		}
	};

	/**
	 * An unchecked summary box means no item is selected, so a warning is shown and no request is
	 * sent.
	 */
	public void doConfirm(View view){
		CheckBox allCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		if(!allCheckBox.isChecked()){
			AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "请设置通知内容");
		}else{
			submitSettings();
		}
	}
	
	/**
	 * Confirm dialog with a single button that only dismisses it.
	 */
	private void showTipDialog(String message){
		DialogUtil.showConfirmDialog(CcbApplication.jsonResults().currentActivity,
				true, "温馨提示", null, message, null, null, "确定", new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.icon1) {
			showTipDialog(getResources().getString(
					R.string.tzlcl_managerinsurance_tip1));
		}else if (id == R.id.icon2) {
			showTipDialog(getResources().getString(
					R.string.tzlcl_managerinsurance_tip2));
		}else if (id == R.id.icon3) {
			showTipDialog(getResources().getString(
					R.string.tzlcl_managerinsurance_tip3));
		}else if (id == R.id.icon4) {
			showTipDialog(getResources().getString(
					R.string.tzlcl_managerinsurance_tip4));
		}
	}

	/**
	 * Broadcasts type 44 on the customization action before the default back handling runs.
	 */
	@Override
	public boolean handleBack(String actname, int keyCode, KeyEvent event) {
		Intent intent = new Intent(
				"com.symetor.customization.action");
		intent.putExtra("type", 44);
		sendBroadcast(intent);
		return super.handleBack(actname, keyCode, event);
	}
}
