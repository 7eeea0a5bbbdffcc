package com.symetor.annuity.apply.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.ui.MbsAnnuitySmsCodeLayout;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 养老金支取申请-确认：展示试算结果（支取金额、代扣税费），凭短信验证码提交申请
 */
public class PensionPayApplyConfirmActivity extends CcbBaseAct implements View.OnClickListener {

	private HashMap<String, Object> cusData;
	private MbsAnnuitySmsCodeLayout smsCodeLayout;
	private EbsBaseHandler submitCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_payapply_confirm);
		super.useDefaultTitle(getResources().getString(R.string.a_payapply_query), false, true);
		cusData = (HashMap<String, Object>) getIntent().getSerializableExtra("cusData");
		initViews();
	}

	private String value(String key) {
		Object v = cusData.get(key);
		return v == null ? "" : v.toString();
	}

	private String optionCode(String key) {
		Object v = cusData.get(key);
		return v instanceof PayOption ? ((PayOption) v).getCode() : "";
	}

	private void initViews() {
		((TextView) findViewById(R.id.payapply_confirm_planname)).setText(value("mAnuty_EpA_Pln_Nm"));
		((TextView) findViewById(R.id.payapply_confirm_entpname)).setText(value("mEntp_ECD_NAME"));
		((TextView) findViewById(R.id.payapply_confirm_name)).setText(value("cust_name"));
		((TextView) findViewById(R.id.payapply_confirm_idtype)).setText(value("card_type"));
		((TextView) findViewById(R.id.payapply_confirm_idcard)).setText(AppHelper.maskMiddleDigits(value("card_id")));
		((TextView) findViewById(R.id.payapply_confirm_reason)).setText(value("reasoncode"));
		((TextView) findViewById(R.id.payapply_confirm_type)).setText(value("typecode"));
		((TextView) findViewById(R.id.payapply_confirm_rate)).setText(value("ratecode"));
		Object acc = cusData.get("acccode");
		((TextView) findViewById(R.id.payapply_confirm_account)).setText(
				acc instanceof PayOption ? AppHelper.maskMiddleDigits(((PayOption) acc).getCode()) : "");
		((TextView) findViewById(R.id.payapply_confirm_date)).setText(value("FTm_Eps_PymDt"));
		((TextView) findViewById(R.id.payapply_confirm_amount)).setText(value("Py_Amt"));
		((TextView) findViewById(R.id.payapply_confirm_taxfee)).setText(value("TaxFee_Amt"));

		smsCodeLayout = (MbsAnnuitySmsCodeLayout) findViewById(R.id.sms_code_layout);
		AnnuitySmsHelper.bindSmsCodeLayout("SJYL15", smsCodeLayout, this);
		findViewById(R.id.payapply_confirm_submit).setOnClickListener(this);

		submitCallback = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean success = json.getBoolean("SUCCESS");
				if (success) {
					Intent intent = new Intent(PensionPayApplyConfirmActivity.this, PensionPayApplySuccessActivity.class);
					intent.putExtra("cusData", cusData);
					startActivity(intent);
				} else {
					handleDefaultErr(json);
				}
				doAfter200(success);
			}
		};
	}

	@Override
	public void onClick(View v) {
		if (AppHelper.isNullOrEmpty(smsCodeLayout.getCheckCodeText())) {
			RequestHelper.showMessageDialog(null, getString(R.string.a_payapply_confirm_sms_empty));
			return;
		}
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				String payDate = value("FTm_Eps_PymDt").replace("/", "");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("TXCODE", "SJYL15");
				params.put("BsPl_ID", value("mBsPl_ID"));
				params.put("Anuty_EpA_Pln_Nm", value("mAnuty_EpA_Pln_Nm"));
				params.put("Entp_ECD", value("mEntp_ECD"));
				params.put("Acc_Cst_No", CcbApplication.jsonResults().getAccCstNo());
				params.put("Aply_Dt", payDate);
				params.put("Py_RsCd", optionCode("reasoncode"));
				params.put("EpA_PyMd_Cd", optionCode("typecode"));
				params.put("Py_Amt", value("actual_Amt"));
				params.put("Py_Frq_Cd", optionCode("ratecode"));
				params.put("FTm_Eps_PymDt", payDate);
				params.put("Benf_AccNo", optionCode("acccode"));
				params.put("SMSCODE", smsCodeLayout.getCheckCodeText());
				AnnuitySmsHelper.sendRequest(PensionPayApplyConfirmActivity.this, submitCallback, params, true,
						AnnuityUrls.url);
			}
		});
	}
}
