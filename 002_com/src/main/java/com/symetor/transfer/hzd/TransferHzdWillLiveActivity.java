/*
 * Screen for entering an amount for a "定活两便" transfer: onCreate copies account details from the
 * intent extras into fields, then builds the form. The confirm click packs those fields and the
 * trimmed amount into a Bundle and starts TransferHzdConfirmActivity. The rate icon opens a rate
 * page in a web view. rightJsonHandler shows a rate dialog from the first "result" of a server
 * response, or passes error responses to the default error handling.
 */
package com.symetor.transfer.hzd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.btwapview.config.StringDecoder;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.mobile_ccbwebview.WebViewLauncher;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferHzdWillLiveActivity extends CcbBaseAct {
	private String hintMsg = "";
	private EditText amountInput;
	private ImageView rateIcon;
	private Button confirmButton;
	private String curDesc;
	private String accBranchCode;
	private String savingCode;
	private String curFlag;
	private String subAccName;
	private String accBBranchCode;
	private String zbSecondSource;
	private String zbFirstSource;
	private String openAccFlag;
	private String chuzhong;
	private String accCurryType;
	private String subAccCash;
	private String subAccCode;
	private String subAccFlag;
	private String tagZb;
	private String zbAccBranch;
	private String zbFirst;
	private String zbSecond;
	private String zbThird;
	private RequestInfo netHelper = new RequestInfo();
	/** 返回回来的rightJson信息 */
	private EbsBaseHandler rightJsonHandler = new EbsBaseHandler(netHelper) {
		@Override
		protected void handleRightJson(JSONObject rightJson)
				throws JSONException {
			// The substring test covers the whole serialized JSON, so an "errCode" key at any
			// nesting level routes to error handling.
			if (rightJson.toString().contains("errCode")) {
				handleDefaultErr(rightJson);
			} else {
				JSONArray jsArray = rightJson
						.getJSONArray("response");
				// Only the first entry of the "response" array is read.
				JSONObject js = (JSONObject) jsArray.get(0);
				JSONObject result = js.getJSONObject("result");
				if (result != null) {
					AppHelper.createRateDialog("", result);
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			curDesc = bundle.getString("curDesc");
			accBranchCode = bundle.getString("accBranchCode");
			hintMsg = bundle.getString("hintMsg");
			savingCode = bundle.getString("savingCode");
			curFlag = bundle.getString("curFlag");
			subAccName = bundle.getString("accType");
			accBBranchCode = bundle.getString("accBBranchCode");
			// Several extras land in fields with different names: "accName" goes to
			// zbSecondSource, "accNo" to zbFirstSource, "accType" to subAccName, and
			// "kaihuBiaoShi" to openAccFlag.
			zbSecondSource = bundle.getString("accName");
			zbFirstSource = bundle.getString("accNo");
			subAccName = bundle.getString("accType");
			openAccFlag = bundle.getString("kaihuBiaoShi");
			chuzhong = bundle.getString("chuzhong");
			accCurryType = bundle.getString("accCurryType");
			subAccCash = bundle.getString("subAccCash");
			subAccCode = bundle.getString("subAccCode");
			subAccFlag = bundle.getString("subAccFlag");
			tagZb = bundle.getString("tagZb");
			// "1" copies the payer's own branch, number, name and type into the zb fields. "0"
			// takes them from the inAcc* extras. Any other value, or no tag, leaves them null.
			if (tagZb != null) {
				if ("1".equals(tagZb)) {
					zbAccBranch = accBBranchCode;
					zbFirst = zbFirstSource;
					zbSecond = zbSecondSource;
					zbThird = subAccName;
				}

				else if ("0".equals(tagZb)) {
					zbFirst = bundle.getString("inAccNo");
					zbSecond = bundle.getString("inAccName");
					zbThird = bundle.getString("inAccType");
				}
			}

		}
		setContentView(R.layout.transfer_huanzhi_activity);
		mContext = this;
		super.useDefaultTitle("定活两便", false, true);
		TextAlignHelper.align(this);
		TextView transfer_huanzhi_activity_main_title = (TextView)findViewById(R.id.transfer_huanzhi_activity_main_title);
		// The hint title stays hidden unless the extras supplied a non-empty hintMsg.
		transfer_huanzhi_activity_main_title.setVisibility(View.GONE);
		if(!hintMsg.equals("")){
			transfer_huanzhi_activity_main_title.setVisibility(View.VISIBLE);
			transfer_huanzhi_activity_main_title.setText(hintMsg);}
		
		amountInput = (EditText) findViewById(R.id.transfer_huanzhi_activity_amount);
		// Amount entry goes through the secure keyboard attached to this field.
		SecureKeyboard.attach(amountInput, null, null,
				"");
		rateIcon = (ImageView) findViewById(R.id.transfer_huanzhi_activity_rate_icon_iv);
		rateIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebViewLauncher launcher = new WebViewLauncher(TransferHzdWillLiveActivity.this);
				launcher.setTitle("人民币存款利率");
				launcher.setShowTitle(true);
				launcher.openUrl(
						StringDecoder
								.decode(StringDecoder.encodedStrings5),
						true, true);
			}
		});
		confirmButton = (Button) findViewById(R.id.transfer_huanzhi_activity_btn_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The amount is passed on as trimmed text, with no parsing or range check here.
				String amount = amountInput.getText().toString().trim();
				Intent i = new Intent(mContext, TransferHzdConfirmActivity.class);
				Bundle b = new Bundle();
				// These two entries tell the confirm screen which screen started it and which
				// transfer type applies.
				b.putString("activity", "TransferHzdWillLiveActivity");
				b.putString("type", "2");
				b.putString("accBranchCode", accBranchCode);
				if (tagZb != null) {
					b.putString("tagZb", tagZb);
					// The receiving account extras are forwarded only for tag "0". For tag "1",
					// only the tag itself goes forward.
					if ("0".equals(tagZb)) {
						b.putString("inAccName", zbSecond);
						b.putString("inAccNo", zbFirst);
						b.putString("inAccType", zbThird);
					}
				}
				b.putString("savingCode", savingCode);
				b.putString("curFlag", curFlag);
				b.putString("curDesc", curDesc);
				b.putString("accType", subAccName);
				b.putString("accBBranchCode", accBBranchCode);
				b.putString("accName", zbSecondSource);
				b.putString("amount", amount);
				// Read from the "kaihuBiaoShi" extra but forwarded under the key "openAccFlag".
				b.putString("openAccFlag", openAccFlag);
				b.putString("chuzhong", chuzhong);
				b.putString("accCurryType", accCurryType);
				b.putString("subAccCash", subAccCash);
				b.putString("subAccCode", subAccCode);
				b.putString("subAccFlag", subAccFlag);
				b.putString("accNo", zbFirstSource);
				i.putExtras(b);
				startActivity(i);
			}
		});

		ButtonValidationBinder binder = new ButtonValidationBinder();
		// The button starts disabled, and the binder then ties its enabled state to the amount
		// field.
		binder.setButtonEnabled(confirmButton, false);
		binder.bindEditText(amountInput, confirmButton);
	}
}
