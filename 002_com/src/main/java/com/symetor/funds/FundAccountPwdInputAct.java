/*
 * Password step of a fund account query. It reads the card, ID number, ID type and fund branch id
 * from the intent, shows the masked card number, and picks one of two label sets by BONDFLAG. The
 * next button requires a non-empty password and then calls submitQuery. submitQuery sends NZJZH2
 * with the card, ID and password, putting the fund branch id in the header parameters. The first
 * element of the response array decides the result: status "01" opens FundSuccessAct with netcode,
 * and any other status shows an error dialog.
 */
package com.symetor.funds;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FundAccountPwdInputAct extends CcbBaseAct implements View.OnClickListener{

	/** 页面标签 */
	private TextView labelOne = null;
	private TextView labelTwo = null;
	private TextView cardIdView = null;
	private TextView labelThree = null;
	/** 账户密码密文输入框 */
	private CcbSafePasswordEditText passwordInput = null;
	/** 查询交易结果回调 */
	private EbsBaseHandler queryCallback = null;
	private String cardId = null;
	private String idNo = null;
	private String idType = null;
	private String fundBranchId = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_account_pwd_input_act);
		// Registers this page with the application under the fund account title.
		CcbApplication.jsonResults().addActivity(RequestHelper.getString2(R.string.fund_title_account), FundAccountPwdInputAct.this);
		initTitle();
		initViews();
	}

	private void initTitle(){
		// 标题
		String title = BtwapUtils.getStringExtra(this, "title");
		if (!AppHelper.isNullOrEmpty(title)) {
			super.useDefaultTitle(title, false, true);
		} else {
			super.useDefaultTitle(RequestHelper.getString2(R.string.fund_title_account), false, true);
		}
	}
	
	private void initViews() {
		RequestHelper.getString2(getId());
		
		labelOne = (TextView) findViewById(R.id.fund_key_value_tv_key);
		labelTwo = (TextView) findViewById(R.id.fund_key_value_tv_key_1);
		cardIdView = (TextView) findViewById(R.id.fund_key_value_tv_value_1);
		labelThree = (TextView) findViewById(R.id.fund_key_value_tv_key_2);
		// 账户密码密文输入框
		passwordInput = (CcbSafePasswordEditText) findViewById(R.id.fund_password_sepw);
		// 为密码框绑定键盘
		InputControl inputControl = new InputControl(6, true, false, false, true,
				false, CharLayer.DIG);
		SecureKeyboard.attach(passwordInput, null, inputControl);
		// The string is compared with "0", so a missing BONDFLAG extra selects the else branch.
		if("0".equals(BtwapUtils.getStringExtra(this, "BONDFLAG"))){
			labelOne.setText(R.string.settle_fund_info);
			labelTwo.setText(R.string.fund_bond_kind_message);
			labelThree.setText(R.string.settle_fund_account_info);
		}
		else{
			labelOne.setText(R.string.fund_account_info);
			labelTwo.setText(R.string.fund_card_account_info);
			labelThree.setText(R.string.fund_id_info);
		}
		cardId = BtwapUtils.getStringExtra(this, "CARDID");
		idNo = BtwapUtils.getStringExtra(this, "IDNO");
		idType = BtwapUtils.getStringExtra(this, "IDTYPE");
		fundBranchId = BtwapUtils.getStringExtra(this, "FUNDBRANCHID");
		// Only the masked form is shown; the raw cardId stays in the field for the request.
		cardIdView.setText(AppHelper.maskMiddleDigits(cardId));
		TextAlignHelper.alignLabels(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_btn_next:
			// An empty password shows a dialog and returns without a request; the dialog button
			// only dismisses the dialog.
			if(AppHelper.isNullOrEmpty(passwordInput.getText().toString())) {
				DialogUtil.showDialog(CcbApplication.jsonResults().context, false, null,
						mContext.getResources().getDrawable(R.drawable.warning), "请输入密码", null, null, RequestHelper.getString2(R.string.btn_confirm), new DialogUtil.DialogButtonListener() {
							
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();	
							}
						});
				return;
			}
			submitQuery();

			break;

		default:
			break;
		}
	}

	/**
	 * 提交查询交易
	 */
	private void submitQuery() {
		// A new handler is created on every submit and replaces the previous one in the field.
		queryCallback = new EbsBaseHandler() {
			
			@Override
			protected void handleRightJson(JSONObject result) throws JSONException {
				JSONObject result2 = null;
				String status = "";
				// A null result does nothing, so neither a new screen nor an error dialog appears.
				if (result != null) {
					// 基金账户查询
					result2 = result.getJSONArray("response").getJSONObject(0);
					// result now points to the inner "result" object, so the netcode and the error
					// dialog below both use the inner object.
					result = result2.getJSONObject("result");
					status = result2.getString("status");
					if ("01".equals(status)) {
						String netCode = result.getString("netcode");
						Intent intent = new Intent(FundAccountPwdInputAct.this, FundSuccessAct.class);
						intent.putExtra("netcode", netCode);
						startActivity(intent);
					} else {
						RequestHelper.showErrorDialog(result);
					}
				} 
				
			}
		};
		/**************************************** 拼接报文 ****************************************/
		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("txCode", "NZJZH2");
		urlParams.put("CARDID", cardId);
		urlParams.put("IDNO", idNo);
		urlParams.put("IDTYPE", idType);
		// The password value is taken with getVisibilitext, while the empty check in onClick uses
		// getText.
		urlParams.put("PWD", passwordInput.getVisibilitext().toString());
		
		HashMap<String, String> headParams = new HashMap<String, String>();
		// The branch id goes in the header parameters, apart from the URL parameters.
		headParams.put("BRANCHID", fundBranchId);
		/*************************************** 发送请求 ***************************************/
		RequestHelper.sendRequest(this, queryCallback, urlParams, true, headParams);
	}
	
}
