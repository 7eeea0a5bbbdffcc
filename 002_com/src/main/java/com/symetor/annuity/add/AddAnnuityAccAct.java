package com.symetor.annuity.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本行建立养老金账户：以客户身份信息和结算账户开立，成功后继续进入原来要办理的业务
 */
public class AddAnnuityAccAct extends CcbBaseAct implements View.OnClickListener {

	private EditText settleAccEdit;
	/** 开户后继续打开的页面 */
	private Intent jumpIntent;
	private EbsBaseHandler openCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.annuity_add_acc);
		super.useDefaultTitle(getString(R.string.annuity_add_acc_title), false, true);
		jumpIntent = (Intent) getIntent().getParcelableExtra("jumpIntent");
		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.annuity_add_acc_name)).setText(
				CcbApplication.jsonResults().getStoredValue("USERNAME"));
		((TextView) findViewById(R.id.annuity_add_acc_crdt_no)).setText(
				AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getStoredValue("CARD_ID")));
		settleAccEdit = (EditText) findViewById(R.id.annuity_add_acc_settle_acc);
		findViewById(R.id.annuity_add_acc_submit).setOnClickListener(this);

		openCallback = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean success = json.getBoolean("SUCCESS");
				if (success) {
					CcbApplication.jsonResults().saveAccCstNo(json.getString("Acc_Cst_No"));
					if (jumpIntent != null) {
						startActivity(jumpIntent);
					}
					finish();
				} else {
					handleDefaultErr(json);
				}
				doAfter200(success);
			}
		};
	}

	@Override
	public void onClick(View v) {
		final String settleAcc = settleAccEdit.getText().toString().trim();
		if (AppHelper.isNullOrEmpty(settleAcc)) {
			RequestHelper.showMessageDialog(null, getString(R.string.annuity_add_acc_settle_acc_empty));
			return;
		}
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				HashMap<String, String> biz = new HashMap<String, String>();
				biz.put("TXCODE", "SJYL01");
				biz.put("Chnl_TpCd", "0006");
				biz.put("Idv_Lgl_Nm", CcbApplication.jsonResults().getStoredValue("USERNAME"));
				biz.put("Crdt_No", CcbApplication.jsonResults().getStoredValue("CARD_ID"));
				biz.put("Crdt_TpCd", CcbApplication.jsonResults().getStoredValue("CARD_TYPE"));
				biz.put("Stlm_AccNo", settleAcc);
				AnnuitySmsHelper.sendRequest(AddAnnuityAccAct.this, openCallback, biz, true, AnnuityUrls.url);
			}
		});
	}
}
