package com.symetor.netbankphonepay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.MbsAnnuitySmsCodeLayout;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.netbankphonepay.util.CardTypes;
import com.brinolin.main.R;

import org.json.JSONObject;

/**
 * 支付确认：显示订单金额与付款账户，输入短信验证码（手机银行支付另需登录密码）后交 TradeSuccAct 提交支付。
 */
public class PaymentDialogAct extends CcbBaseAct {

	private Intent tradeIntent;
	private ParceableMap params;
	private boolean isAccountPay;
	private String payAcc;
	private String accType;
	private EditText loginPswEdit;
	private MbsAnnuitySmsCodeLayout smsCodeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mif_netbankphonepay_payment_dialog);
		tradeIntent = getIntent();
		params = (ParceableMap) tradeIntent.getParcelableExtra("params");
		isAccountPay = tradeIntent.getBooleanExtra("isAccountPay", false);
		String signData = "";
		try {
			JSONObject acc = new JSONObject(tradeIntent.getStringExtra(isAccountPay ? "accountPayAccMsg" : "phonePayAccMsg"));
			payAcc = acc.getString("ACCT_NO");
			accType = acc.optString("ACCT_TYPE");
			if (isAccountPay) {
				signData = payAcc + "," + acc.optString("NSKEY") + "," + acc.optString("MOBILE");
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		((TextView) findViewById(R.id.mif_netbankphonepay_payment_merchant)).setText(params.getValue("MERCHANTNAME"));
		((TextView) findViewById(R.id.mif_netbankphonepay_payment_amount)).setText("￥" + params.getValue("PAYMENT"));
		((TextView) findViewById(R.id.mif_netbankphonepay_payment_account)).setText(CardTypes.describeCard(accType, payAcc));

		loginPswEdit = (EditText) findViewById(R.id.mif_netbankphonepay_payment_login_psw);
		if (isAccountPay) {
			findViewById(R.id.mif_netbankphonepay_payment_login_psw_row).setVisibility(View.GONE);
		} else {
			SecureKeyboard.attach(loginPswEdit, null, null);
		}
		smsCodeLayout = (MbsAnnuitySmsCodeLayout) findViewById(com.symetor.common.R.id.ly_sms);
		AnnuitySmsHelper.bindSmsCodeLayoutForRetrieve(isAccountPay ? "SJ6024" : "SJ6020", smsCodeLayout, this, signData);

		Button confirm = (Button) findViewById(R.id.mif_netbankphonepay_payment_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		findViewById(R.id.mif_netbankphonepay_payment_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void submit() {
		String smsCode = smsCodeLayout.getCheckCodeText();
		if (TextUtils.isEmpty(smsCode) || smsCode.length() < 6) {
			DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "请输入6位短信验证码");
			return;
		}
		String loginPsw = loginPswEdit.getText().toString().trim();
		if (!isAccountPay && TextUtils.isEmpty(loginPsw)) {
			DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "请输入登录密码");
			return;
		}
		Intent intent = new Intent(tradeIntent);
		intent.setClass(this, TradeSuccAct.class);
		intent.putExtra("payAcc", payAcc);
		intent.putExtra("smsCode", smsCode);
		intent.putExtra("loginPsw", loginPsw);
		startActivity(intent);
	}
}
