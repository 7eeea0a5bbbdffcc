/*
 * Shows the details of an annuity payment, received from the previous screen as a ParceableMap
 * under intentdata, and submits it once the user enters an SMS code. initViews fills the read-only
 * fields from that map and binds the SMS code layout to transaction SJYL13. It also keeps the
 * confirm button unclickable until the code field has text. Tapping confirm runs submitPayment,
 * which wraps the SJYL13 request in an AnnuityLoginListener. On a successful reply, confirmHandler
 * stores the returned TxnSrlNo in the same map and forwards it to AnnuityPaymentSuccessActivity.
 */
package com.symetor.annuity.payment;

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
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费确认
 */
public class AnnuityPaymentComfirmActivity extends CcbBaseAct implements View.OnClickListener {

	private TextView cardView = null;
	private TextView payerView = null;
	private TextView orderView = null;
	private TextView dateView = null;
	private TextView feeView = null;
	private TextView bankView = null;
	private TextView amountView = null;
	private TextView totalView = null;

	/**
	 * Payment data from the previous screen. Every display field and the request read from it, and
	 * TxnSrlNo is added to it before it goes to the success screen.
	 */
	private ParceableMap transferData = null;

	private MbsAnnuitySmsCodeLayout smsCodeLayout = null;
	private Button confirmButton;
	private EditText codeInput;
	
	/**
	 * Error replies go to handleDefaultErr and the user stays on this screen; only a SUCCESS reply
	 * moves on.
	 */
	private EbsBaseHandler confirmHandler = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject returnJson) throws JSONException {
			boolean success = returnJson.getBoolean("SUCCESS");
			if (!success) {
				handleDefaultErr(returnJson);
			} else {
				String orderId = returnJson.getString("TxnSrlNo");
				// The TxnSrlNo from the reply replaces any value the map already held, so the
				// success screen gets the serial number of this submission.
				transferData.putValue("TxnSrlNo", orderId);
				
				Intent intent = new Intent(AnnuityPaymentComfirmActivity.this,
						AnnuityPaymentSuccessActivity.class);
				intent.putExtra("intentdata", transferData);
				startActivity(intent);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annuity_payment_comfirm);
		setupTitle();
		initViews();
	}

	private void setupTitle() {
		String title = RequestHelper.getString2(R.string.annuity_payment_confirm_title);
		super.useDefaultTitle(title, false, true);
	}

	private void initViews() {
		RequestHelper.getString2(getId());
		cardView = (TextView) findViewById(R.id.annuity_payment_comfirm_card_value);
		payerView = (TextView) findViewById(R.id.annuity_payment_comfirm_payer_value);
		orderView = (TextView) findViewById(R.id.annuity_payment_comfirm_order_value);
		dateView = (TextView) findViewById(R.id.annuity_payment_comfirm_paydate_value);
		feeView = (TextView) findViewById(R.id.annuity_payment_comfirm_fee_value);
		bankView = (TextView) findViewById(R.id.annuity_payment_comfirm_bank_value);
		amountView = (TextView) findViewById(R.id.annuity_payment_comfirm_amount_title_value);
		totalView = (TextView) findViewById(R.id.annuity_payment_comfirm_payer_amount_value);

		smsCodeLayout = (MbsAnnuitySmsCodeLayout) findViewById(R.id.annuity_transferout_input_lay);
		// The layout is bound with the same transaction code, SJYL13, that the submit request
		// uses.
		AnnuitySmsHelper.bindSmsCodeLayout("SJYL13", smsCodeLayout, this);

		Intent intent = getIntent();
		transferData = (ParceableMap) intent.getParcelableExtra("intentdata");
		if (transferData == null) {
			new NullPointerException("The intent data is null");
		}

		// The card number is shown through maskMiddleDigits, while the full number stays in
		// transferData and is sent as CardNo.
		cardView.setText(AppHelper.maskMiddleDigits(AnnuitySmsHelper.getMapValue(transferData,
				"payment_acc")));
		payerView.setText(AnnuitySmsHelper.getMapValue(transferData, "RcvPymt_AccNm")); 
		orderView.setText(AnnuitySmsHelper.getMapValue(transferData,
				"TxnSrlNo"));
		dateView.setText(AnnuitySmsHelper.getMapValue(transferData,
				"TXN_DT"));
		feeView.setText(AnnuitySmsHelper.getMapValue(transferData,
				"HdCg"));
		bankView.setText(AnnuitySmsHelper.getMapValue(transferData,
				"RcvPrt_DpBkNm"));
		// Amount and total both show payment_monney, formatted and followed by the yuan string;
		// the fee is not added to the total.
		amountView.setText(AppHelper.formatMoney(AnnuitySmsHelper.getMapValue(
				transferData, "payment_monney"))
				+ getResources().getString(R.string.annuity_yuan));
		totalView
				.setText(AppHelper.formatMoney(AnnuitySmsHelper.getMapValue(transferData, "payment_monney"))
						+ getResources().getString(R.string.annuity_yuan));
		
		TextAlignHelper.apply(this);

		confirmButton = (Button) findViewById(R.id.ib_bottom_btn);
		// Starts unclickable; the watcher below is the only code that makes it clickable.
		confirmButton.setClickable(false);
		
		codeInput = (EditText) findViewById(R.id.et_checkcode);
		// 输入验证码后才能点击确认
		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any input of length one or more switches to the normal background and enables
				// the button. Clearing the field restores the grey background and disables it
				// again. Length is the only check.
				if(s.length() > 0) {
					confirmButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
					confirmButton.setClickable(true);
				} else {
					confirmButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
					confirmButton.setClickable(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the bottom confirm button is handled here.
		case R.id.ib_bottom_btn:
			submitPayment();
			break;
		}
	}

	private void submitPayment() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
				// The plan identifiers, enterprise code, card, amount, date and fee come from
				// transferData. The customer number comes from the application state, and the SMS
				// code is read from smsCodeLayout at the moment doTransfer runs.
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("TXCODE", "SJYL13");
				m.put("Chnl_TpCd", "0006");
				m.put("Acc_Cst_No", CcbApplication.jsonResults().getAccCstNo());
				m.put("BsPl_ID", AnnuitySmsHelper.getMapValue(transferData, "BsPl_ID"));
				m.put("Anuty_EpA_Pln_Nm", AnnuitySmsHelper.getMapValue(transferData, "Anuty_EpA_Pln_Nm"));
				m.put("Entp_ECD", AnnuitySmsHelper.getMapValue(transferData, "Entp_ECD"));
				m.put("CardNo", AnnuitySmsHelper.getMapValue(transferData, "payment_acc"));//卡号
				m.put("TxnAmt", AnnuitySmsHelper.getMapValue(transferData, "payment_monney"));//缴费金额
				m.put("TXN_DT", AnnuitySmsHelper.getMapValue(transferData, "TXN_DT"));
				m.put("HdCg", AnnuitySmsHelper.getMapValue(transferData, "HdCg"));
				m.put("SMSCODE", smsCodeLayout.getCheckCodeText());
				AnnuitySmsHelper.sendRequest(AnnuityPaymentComfirmActivity.this,
						confirmHandler, m, true,
						AnnuityUrls.url);
			}
		});
	}

}
