/*
 * Collects the receiving plan, enterprise, trustee, account name, amount, bank and bank area for a
 * transfer-out, and forwards them to the confirm screen. initViews reads the ParceableMap that the
 * main screen passed under "intentdata". onClick copies the seven fields into strings and checks
 * them in a fixed order. Once all seven are filled, it writes them into that same map and starts
 * AnnuityAccTurnOutComfirmActivity with it.
 */
package com.symetor.annuity.acc.trunout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.ViewUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

public class AnnuityAccTurnOutInputActivity extends CcbBaseAct implements View.OnClickListener{

	private EditText planNameEdit = null;
	private EditText enterpriseNameEdit = null;
	private EditText planByNameEdit = null;
	private EditText accountNameEdit = null;
	private EditText amountEdit = null;
	private EditText bankNameEdit = null;
	private EditText areaNameEdit = null;
	/**
	 * Starts as an empty string and, like the string fields below, is overwritten from its
	 * EditText on each click.
	 */
	private String areaName = "";
	private ParceableMap transferData = null;

	private String planName = null;
	private String enterpriseName = null;
	private String planByName = null;
	private String accountName = null;
	private String amount = null;
	private String bankName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.annuity_acc_trunout_input_layout);
		setupTitle();
		initViews();
	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.annuity_acc_trunout_main_title), false, true);
	}

	private void initViews() {
		
		planNameEdit = (EditText)findViewById(R.id.annuity_acc_trunout_input_planName);
		enterpriseNameEdit = (EditText)findViewById(R.id.annuity_acc_trunout_input_enterpriseName);
		planByNameEdit = (EditText)findViewById(R.id.annuity_acc_trunout_input_planbyname);
		accountNameEdit = (EditText)findViewById(R.id.annuity_acc_trunout_input_accName);
		amountEdit = (EditText)findViewById(R.id.annuity_acc_trunout_input_transOutAmount);
		bankNameEdit = (EditText)findViewById(R.id.annuity_acc_trunout_input_bankName);
		areaNameEdit = (EditText)findViewById(R.id.annuity_acc_trunout_input_areaName);
		// The amount field uses SecureKeyboard with an InputControl on the CharLayer.DIG layer.
		SecureKeyboard.attach(this.amountEdit, null, new InputControl(30, false, false, false, true, false, CharLayer.DIG), "");
		
		// Holds BsPl_ID, Anuty_EpA_Pln_Nm, Entp_ECD and Unit_Cst_Nm from the main screen; the
		// entered values are added to this map.
		this.transferData = ((ParceableMap)getIntent().getParcelableExtra("intentdata"));
		if (this.transferData == null) {
			new NullPointerException("The intent data is null");
		}
		TextAlignHelper.applyAlignment(this);
		ViewUtil.linkViews(findViewById(R.id.annuity_acc_trunout_main_comfirm_enterpriseName), 
				findViewById(R.id.annuity_acc_trunout_main_comfirm_planbyname));
		
	}

	@Override
	public void onClick(View v) {
		// Every click reads all seven fields, whichever view was clicked, because the view id is
		// not checked.
		planName= planNameEdit.getText().toString();
		enterpriseName= enterpriseNameEdit.getText().toString();
		planByName= planByNameEdit.getText().toString();
		accountName= accountNameEdit.getText().toString();
		amount= amountEdit.getText().toString();
		bankName= bankNameEdit.getText().toString();
		areaName= areaNameEdit.getText().toString();
		
		// Only the first empty field is reported. With plan name and amount both empty, only the
		// plan-name prompt appears and nothing is forwarded.
		if (AppHelper.isNullOrEmpty(planName)) {
			DialogUtil.showMessage(CcbApplication.jsonResults().context, "请输入转入计划名称");
		}
		else if (AppHelper.isNullOrEmpty(enterpriseName)) {
			DialogUtil.showMessage(CcbApplication.jsonResults().context, "请输入转入企业名称");
		}
		else if (AppHelper.isNullOrEmpty(planByName)) {
			DialogUtil.showMessage(CcbApplication.jsonResults().context, "请输入转入计划受托人");
		}
		else if (AppHelper.isNullOrEmpty(accountName)) {
			DialogUtil.showMessage(CcbApplication.jsonResults().context, "请输入转入账户户名");
		}
		else if (AppHelper.isNullOrEmpty(amount)) {
			DialogUtil.showMessage(CcbApplication.jsonResults().context, "请输入转出金额");
		}
		else if (AppHelper.isNullOrEmpty(bankName)) {
			DialogUtil.showMessage(CcbApplication.jsonResults().context, "请输入转入账户开户行");
		}
		else if (AppHelper.isNullOrEmpty(areaName)) {
			DialogUtil.showMessage(CcbApplication.jsonResults().context, "请输入转入账户开户行所在省市");
		} else {
			Intent intent = new Intent(this,AnnuityAccTurnOutComfirmActivity.class);
			// These are the keys the confirm screen reads for its labels and for its SJYL16
			// request.
			transferData.putValue("in_planname", planName);
			transferData.putValue("in_enterprisename", enterpriseName);
			transferData.putValue("in_planbyname", planByName);
			transferData.putValue("in_accname", accountName);
			transferData.putValue("TxnAmt", amount);
			transferData.putValue("bankName", bankName);
			transferData.putValue("areaName", areaName);
			// The map received from the main screen is extended in place and passed on, so the
			// confirm screen gets both the selected plan data and the entered values.
			intent.putExtra("intentdata", transferData);
			startActivity(intent);
		}
	}
}
