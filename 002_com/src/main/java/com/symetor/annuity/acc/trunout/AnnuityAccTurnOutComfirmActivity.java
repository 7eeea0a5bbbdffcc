/*
 * Shows the transfer-out details gathered on the earlier screens, takes an SMS check code and
 * submits the transfer. initViews reads the ParceableMap passed under "intentdata" and fills each
 * label from it. onClick builds an SJYL16 request from the same map inside an
 * AnnuityLoginListener. The response handler then adds the serial number to the map and hands it
 * on to AnnuityAccTurnOutSuccessActivity. The map therefore carries data from the main and input
 * screens through to the success screen.
 */
package com.symetor.annuity.acc.trunout;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.MbsAnnuitySmsCodeLayout;
import com.symetor.common.ui.ViewUtil;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnuityAccTurnOutComfirmActivity extends CcbBaseAct implements View.OnClickListener{

	private TextView cardNoView = null;
	private TextView planNameView = null;
	private TextView enterpriseNameView = null;
	private TextView planByNameView = null;
	private TextView accountNameView = null;
	private TextView amountView = null;
	private TextView areaNameView = null;
	private TextView bankNameView = null;
	/**
	 * Carries the values keyed by the earlier screens, such as BsPl_ID, Entp_ECD, in_planname and
	 * TxnAmt; the labels, the request and the success handler all read this one map.
	 */
	private ParceableMap transferData = null;
	/**
	 * Kept in a field so doTransfer sends the same area name that is shown on screen.
	 */
	String areaName = null;

	/**
	 * Response handler for the SJYL16 submission; it is created in initViews and passed to
	 * sendRequest in onClick.
	 */
	private EbsBaseHandler transferCallback = null;

	private MbsAnnuitySmsCodeLayout smsCodeLayout = null;
	private Button confirmButton;
	private EditText checkCodeEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.annuity_acc_trunout_comfirm_layout);
		setupTitle();
		
		initViews();
	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.annuity_acc_trunout_main_title), false, true);
	}

	private void initViews() {
		RequestHelper.getString2(getId());
		cardNoView = (TextView)findViewById(R.id.annuity_acc_trunout_main_comfirm_source_account);
		planNameView = (TextView)findViewById(R.id.annuity_acc_trunout_main_comfirm_planName);
		enterpriseNameView = (TextView)findViewById(R.id.annuity_acc_trunout_main_comfirm_enterpriseName);
		planByNameView = (TextView)findViewById(R.id.annuity_acc_trunout_main_comfirm_planbyname);
		accountNameView = (TextView)findViewById(R.id.annuity_acc_trunout_main_comfirm_accName);
		amountView = (TextView)findViewById(R.id.annuity_acc_trunout_main_comfirm_transOutAmount);
		areaNameView = (TextView)findViewById(R.id.annuity_acc_trunout_main_comfirm_areaName);
		bankNameView = (TextView)findViewById(R.id.annuity_acc_trunout_main_comfirm_bankName);
		smsCodeLayout = (MbsAnnuitySmsCodeLayout) findViewById(R.id.sms_code_layout);
		// Binds the SMS code layout to SJYL16, the same transaction code the confirm request
		// sends.
		AnnuitySmsHelper.bindSmsCodeLayout("SJYL16", smsCodeLayout, this);
		this.transferData = ((ParceableMap)getIntent().getParcelableExtra("intentdata"));

		if (this.transferData == null) {
			new NullPointerException("The intent data is null");
		}
		// The source-account label shows the plan id BsPl_ID that the main screen stored.
		cardNoView.setText(AnnuitySmsHelper.getMapValue(transferData, "BsPl_ID"));
		planNameView.setText(AnnuitySmsHelper.getMapValue(transferData, "in_planname"));
		enterpriseNameView.setText(AnnuitySmsHelper.getMapValue(transferData, "in_enterprisename"));
		planByNameView.setText(AnnuitySmsHelper.getMapValue(transferData, "in_planbyname"));
		accountNameView.setText(AnnuitySmsHelper.getMapValue(transferData, "in_accname"));
		// Only the displayed amount goes through AppHelper.maskMiddleDigits; the request in
		// onClick sends the unmasked TxnAmt from the map.
		amountView.setText(AppHelper.maskMiddleDigits(AnnuitySmsHelper.getMapValue(transferData, "TxnAmt")));
		areaName=AnnuitySmsHelper.getMapValue(transferData, "areaName");
		areaNameView.setText(areaName);
		bankNameView.setText(AnnuitySmsHelper.getMapValue(transferData, "bankName"));
		
		TextAlignHelper.applyAlignment(this);
		ViewUtil.linkViews(findViewById(R.id.annuity_acc_trunout_main_comfirm_enterpriseName), 
				findViewById(R.id.annuity_acc_trunout_main_comfirm_planbyname));
		this.transferCallback = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject jsonObject) throws JSONException {
				// getBoolean throws JSONException when SUCCESS is missing or not a boolean, so in
				// that case neither branch below runs.
				boolean isSuccess = jsonObject.getBoolean("SUCCESS");
				if (!isSuccess)
					handleDefaultErr(jsonObject);
				else {
					// The serial number is stored in the shared map so the success screen receives
					// it together with all the earlier details.
					String flowNumber = jsonObject.getString("TxnSrlNo");
					AnnuityAccTurnOutComfirmActivity.this.transferData.putValue("TxnSrlNo", flowNumber);
					Intent intent = new Intent(AnnuityAccTurnOutComfirmActivity.this, AnnuityAccTurnOutSuccessActivity.class);
					intent.putExtra("intentdata", AnnuityAccTurnOutComfirmActivity.this.transferData);
					AnnuityAccTurnOutComfirmActivity.this.startActivity(intent);
				}
			}
		};
		/*edit listener*/
		confirmButton=(Button) findViewById(R.id.ci_confirm);
		// The button starts unclickable and becomes clickable only once the check-code field holds
		// at least one character.
		confirmButton.setClickable(false);
		checkCodeEdit = (EditText) findViewById(R.id.et_checkcode);
		checkCodeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: typing one digit gives length 1, which sets the btn_bg background and
				// enables the button; deleting it back to length 0 restores the gray background
				// and disables the button.
				if(s.length() > 0 ){
					confirmButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
					confirmButton.setClickable(true);
				}else {
					confirmButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
					confirmButton.setClickable(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ci_confirm:
			// AnnuityLoginListener.checkEbsKey invokes doTransfer, directly when SessionManager
			// reports a session and otherwise after a new session starts successfully.
			AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
				@Override
				protected void doTransfer() {
					HashMap params = new HashMap();
					params.put("TXCODE", "SJYL16");
					
					// Here the map keys from the earlier screens are renamed to the server's field
					// names, e.g. in_planname goes out as In_Pln_Nm and bankName as In_DpBkNm.
					params.put("Acc_Cst_No", CcbApplication.jsonResults().getAccCstNo());
					params.put("BsPl_ID", AnnuitySmsHelper.getMapValue(AnnuityAccTurnOutComfirmActivity.this.transferData, "BsPl_ID"));
					params.put("Anuty_EpA_Pln_Nm", AnnuitySmsHelper.getMapValue(AnnuityAccTurnOutComfirmActivity.this.transferData, "Anuty_EpA_Pln_Nm"));
					params.put("Entp_ECD", AnnuitySmsHelper.getMapValue(AnnuityAccTurnOutComfirmActivity.this.transferData, "Entp_ECD"));
					params.put("In_Pln_Nm", AnnuitySmsHelper.getMapValue(AnnuityAccTurnOutComfirmActivity.this.transferData, "in_planname"));
					params.put("In_Entp_Nm", AnnuitySmsHelper.getMapValue(AnnuityAccTurnOutComfirmActivity.this.transferData, "in_enterprisename"));
					params.put("In_Trst_Nm", AnnuitySmsHelper.getMapValue(AnnuityAccTurnOutComfirmActivity.this.transferData, "in_planbyname"));
					params.put("In_AccNm", AnnuitySmsHelper.getMapValue(AnnuityAccTurnOutComfirmActivity.this.transferData, "in_accname"));
					params.put("TxnAmt", AnnuitySmsHelper.getMapValue(AnnuityAccTurnOutComfirmActivity.this.transferData, "TxnAmt"));
					params.put("In_DpBkNm", AnnuitySmsHelper.getMapValue(AnnuityAccTurnOutComfirmActivity.this.transferData, "bankName"));
					params.put("In_Area_Nm", areaName);
					// The SMS code is read from smsCodeLayout at the moment doTransfer runs.
					params.put("SMSCODE", smsCodeLayout.getCheckCodeText());
					AnnuitySmsHelper.sendRequest(AnnuityAccTurnOutComfirmActivity.this, AnnuityAccTurnOutComfirmActivity.this.transferCallback, params, true, AnnuityUrls.url);
				}
			});
			break;
		}
	}
}
