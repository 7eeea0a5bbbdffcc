/*
 * Collects a new mobile number and sends a bind request that changes the mobile instead of the
 * account. The input is trimmed and must be non-empty, start with 1 and be exactly 11 characters
 * long before a listener is handed to AnnuitySmsHelper; its doTransfer sends an SJE012 body with
 * CHG_MOBILE 1 and BIND_MOBILE. The activity registers itself with the application under a
 * string-resource key. On a SUCCESS true reply it opens BindChangeSuccAct with fromNoPage true and
 * the ECRD_NO read in onCreate.
 */
package com.symetor.account.eaccount.eaccmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子账户绑定账号-手机号未输入页面
 * 
 */
public class BindNoInputAct extends CcbBaseAct {
	private EditText phoneInput = null;// 输入的手机号
	/**
	 * Kept in a field so that doTransfer reads the number checked at the last click.
	 */
	private String phoneNumber = null;// 输入的手机号码
	private String ecrdNo= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_eacc_bind_new_phone_no);
		super.useDefaultTitle(
				getResources().getString(R.string.acc_eacc_change_phone_no),
				false, true);
		CcbApplication.getInstance().addActivity(
				getResources().getString(R.string.acc_eacc_phone_remember),
				this);
		initViews();
		// Read after initViews; bindCallback needs it only when a reply arrives.
		ecrdNo=getIntent().getStringExtra("ECRD_NO");
	}

	public void onClick(View v) {
		phoneNumber = phoneInput.getText().toString().trim();
		if (AppHelper.isNullOrEmpty(phoneNumber)) {
			DialogUtil.showMessage(CcbApplication.getInstance().parentGroup, "请输入手机号码");
		} else if (phoneNumber.startsWith("1")
				&& phoneNumber.length() == 11) {
			AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
				@Override
				protected void doTransfer() {
					Map<String, String> body = new HashMap<String, String>();
					body.put("TXCODE", "SJE012");
					// CRD_NO is read from this activity's own intent when doTransfer runs.
					body.put("CRD_NO", BindNoInputAct.this.getIntent().getStringExtra("CRD_NO"));
					body.put("CHG_MOBILE", "1");
					body.put("CHG_ACCT", "0");
					body.put("BIND_MOBILE", phoneNumber);
					String url = UrlConfig.getIbsUrl() + StringTable.decode(StringTable.encodedTable1);
					AnnuitySmsHelper.sendRequest(BindNoInputAct.this, bindCallback, body,
							true, url);
				}
			});
		} else {
			DialogUtil.showMessage(CcbApplication.getInstance().parentGroup, "手机号需为以1开头的11位数字。");
		}
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		// 获取控件
		phoneInput = (EditText) findViewById(R.id.acc_eacc_bind_new_phone_no_input);
		SecureKeyboard.attach(phoneInput, null, null, "");
	}

	/**
	 * 绑定请求回调
	 */
	private EbsBaseHandler bindCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject jsonObj) throws JSONException {
			boolean success = jsonObj.getBoolean("SUCCESS");
			if (success) {
				Intent intent = new Intent(BindNoInputAct.this,
						BindChangeSuccAct.class);
				intent.putExtra("fromNoPage", true);
				// ECRD_NO is forwarded so the success page can show its last four characters.
				intent.putExtra("ECRD_NO", ecrdNo);
				BindNoInputAct.this.startActivity(intent);
			} else {
				handleDefaultErr(jsonObj);
			}
		}

	};
}
