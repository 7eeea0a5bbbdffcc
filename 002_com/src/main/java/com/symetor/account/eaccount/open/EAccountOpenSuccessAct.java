/*
 * Final step of the e-account opening flow. onCreate collects the customer details and the SMS
 * code and flow id forwarded from the verify page, plus four optional values read through
 * BtwapUtils.getDrawableId. onStartConn packs them into a JFA009 request sent through TranSender.
 * On success, resultCallback shows the returned account number and moves straight on to
 * EAccountUpLoadIDCardAct with the open flag and the phone. The finish button exits the flow, and
 * the upload button opens the same upload page without the phone.
 */
package com.symetor.account.eaccount.open;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.account.eaccount.uploadidcard.EAccountUpLoadIDCardAct;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.tran.TranSender;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EAccountOpenSuccessAct extends CcbBaseAct {

	private TextView tvAccountNo;
	private TextView tvUserName;
	private String userName;
	private String idNumber;
	private String bindAccount;
	private String phone;
	private String city;
	private String cardValidDate;
	private String occupation;
	private String detailAddress;
	private String startValidDate;
	private String cityCode;
	private String checkCode;
	private String flowId;

	/*
	 * 进入页面初始化界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the extras name, ID_number, account, phone, city, cityCode, checkcode and
		// SMSFlowId. The verify page adds the last two and forwards its own incoming extras for
		// the rest, so cityCode must already be among those.
		Intent intent = this.getIntent();
		userName = intent.getStringExtra("name");
		idNumber = intent.getStringExtra("ID_number");
		bindAccount = intent.getStringExtra("account");
		phone = intent.getStringExtra("phone");
		city = intent.getStringExtra("city");
		cityCode = intent.getStringExtra("cityCode");
		checkCode = intent.getStringExtra("checkcode");
		flowId = intent.getStringExtra("SMSFlowId");

		// These four values may be empty. onStartConn adds each as a request field only when
		// TextUtils.isEmpty is false.
		cardValidDate = BtwapUtils.getDrawableId(this, "cardidValiday");
		occupation = BtwapUtils.getDrawableId(this, "professional");
		detailAddress = BtwapUtils.getDrawableId(this, "detailaddress");
		startValidDate = BtwapUtils.getDrawableId(this, "startValiday");

		setContentView(R.layout.eaccount_open_success);
		mContext = this;
		setupTitle();
		initView();

	}

	@Override
	public void onStartConn() {
		// Every other field is put unconditionally, including the blank contact, work and address
		// fields. Any value whose extra was missing goes in as null, since getStringExtra returns
		// null for an absent key.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("TXCODE", "JFA009");
		params.put("REGION_CODE", cityCode);
		params.put("FLOWID", flowId);
		params.put("SMSCODE", checkCode);

		params.put("CERT_ID", idNumber);
		params.put("CUST_NAME", userName);
		params.put("ECTIP_BIND_ACCT", bindAccount);
		params.put("BIND_MOBILE", phone);
		params.put("CUST_MGR", "999999999999");
		// 身份证号第17位为奇数时为男性
		if (Integer.valueOf(idNumber.substring(16, 17)) % 2 == 1) {
			// The check above reads the single character at index 16. idNumber therefore needs at
			// least 17 characters and a digit there, or substring or Integer.valueOf throws. For
			// example, 7 at that position gives 7 % 2 == 1 and SEX M, while 4 gives 0 and SEX F.
			params.put("SEX", "M");
		} else {
			params.put("SEX", "F");
		}
		params.put("ADDRESS", "");
		params.put("HOME_EMAIL", "");
		params.put("HOME_PSTCD", "");
		// 联系人
		params.put("LINKER_NAME", "");
		params.put("LINKER_RELATION", "");
		params.put("LINKER_MOBILE", "");
		params.put("LINKER_TEL", "");
		// 工作单位
		params.put("UNIT_NAME", "");
		params.put("UNIT_ADDR", "");
		params.put("UNIT_PSTCD", "");
		params.put("UNIT_TEL", "");

		if (!TextUtils.isEmpty(occupation)) {
			params.put("OCCUP", occupation);
		}

		if (!TextUtils.isEmpty(detailAddress)) {
			params.put("HOME_ADDRESS", detailAddress);
		}
		if (!TextUtils.isEmpty(startValidDate)) {
			params.put("Crdt_EfDt", startValidDate);
		}
		if (!TextUtils.isEmpty(cardValidDate)) {
			params.put("Crdt_ExDat", cardValidDate);
		}
		// resultCallback receives the reply, and only its success path is overridden here.
		TranSender.sendRequestDefaultUrl(this, resultCallback, params, true);
	}

	private void setupTitle() {
		super.useDefaultTitle("e账户开户", false, true);
	}

	private void initView() {
		tvAccountNo = (TextView) findViewById(R.id.tv_account_no);
		tvUserName = (TextView) findViewById(R.id.tv_success_user_name);
		TextAlignHelper.init(this);
		((Button) findViewById(R.id.btn_finish))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Exits through CcbApplication.jsonResults().finishAll(true), the same
						// exit EAccountOpenSuccessAct2 uses, rather than calling finish().
						CcbApplication.jsonResults().finishAll(true);
					}
				});
		((Button) findViewById(R.id.btn_upload))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								EAccountUpLoadIDCardAct.class);
						// Unlike the launch in resultCallback, this one sends no phone extra.
						intent.putExtra("open", true);
						startActivity(intent);
					}
				});
	}

	private CommonHandler resultCallback = new CommonHandler() {
		@Override
		protected void handleRightJson(JSONObject data) throws JSONException {

			// getString throws JSONException if acct_no is absent, so the navigation below is
			// skipped.
			tvAccountNo.setText(data.getString("acct_no"));
			Intent intent = new Intent(mContext, EAccountUpLoadIDCardAct.class);
			intent.putExtra("open", true);
			intent.putExtra("phone", getIntent().getStringExtra("phone"));
			startActivity(intent);
			// Passes false even on this success path, whereas the verify page passes true and
			// EAccountOpenSuccessAct2 passes its success flag.
			doAfter200(false);
		}
	};
}
