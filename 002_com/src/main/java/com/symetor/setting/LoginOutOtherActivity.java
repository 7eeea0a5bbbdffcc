/*
 * Sends a request to log out another session for a credit-card account and, on success, passes the
 * returned account list to a confirmation screen. onCreate copies the account and identity values
 * from the launching intent into fields. It then attaches secure keyboards to the card security
 * code and validity date inputs. Tapping submit merges those fields with the typed values into one
 * parameter map and passes it, with the response handler, to RequestHelper.sendRequest. The
 * handler then either starts LoginOutConfirmActivity or shows an error dialog.
 */
package com.symetor.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.input.SecureKeyboard;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登出他人
 */
public class LoginOutOtherActivity extends CcbBaseAct {
	private EditText cvv2Input = null, vDateInput = null;
	private Button submitButton = null;
	private EbsBaseHandler callback;
	private Intent intent = null;
	/**
	 * These start as empty strings, but getStringExtra returns null for any extra the caller did
	 * not supply, so after initViews each may be null and is sent or forwarded as null.
	 */
	private String accountNo = "", accountPassword = "", branchId = "", outDn = "", userName = "", idType = "", idNumber = "", userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.activity_login_out_other);
		intent = getIntent();
		initTitle();
		initViews();
	}

	private void initViews() {
		if (intent != null) {
			accountNo = intent.getStringExtra("accNo");
			accountPassword = intent.getStringExtra("accPwd");
			branchId = intent.getStringExtra("branchIdCredit");
			outDn = intent.getStringExtra("outDn");
			userName = intent.getStringExtra("userName");
			idType = intent.getStringExtra("idType");
			idNumber = intent.getStringExtra("idNumber");
			userId = intent.getStringExtra("userId");
		}

		cvv2Input = (EditText) findViewById(R.id.cvv2Input);
		SecureKeyboard.attach(cvv2Input, null, null);

		vDateInput = (EditText) findViewById(R.id.vDateInput);
		SecureKeyboard.attach(vDateInput, null, null);

		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback field is read here when the button is tapped, after initViews has
				// assigned it further down, so the listener can be registered before the handler
				// exists.
				Map<String, String> paraMap = new HashMap<String, String>();
				paraMap.put("txCode", "NG0005");
				paraMap.put("accNo", accountNo);
				paraMap.put("outDn", outDn);
				// accPwd and branchId go only into this request and are not passed on to the
				// confirmation screen, while userId is passed on but never sent.
				paraMap.put("accPwd", accountPassword);
				paraMap.put("userName", userName);
				paraMap.put("idType", idType);
				paraMap.put("idNumber", idNumber);
				paraMap.put("branchId", branchId);
				paraMap.put("cvv2", cvv2Input.getText().toString());
				paraMap.put("vDate", vDateInput.getText().toString());
				paraMap.put("creditCardFlag", "1");
				paraMap.put("testChs", "你好");
				paraMap.put("flag", "0");
				RequestHelper.sendRequest(LoginOutOtherActivity.this, callback, paraMap);
			}
		});

		// 登出的返回数据处理
		callback = new EbsBaseHandler() {
			// Only the first element of the response array is examined. Status "01" opens the
			// confirmation screen with the accountList array serialised to a string. Any other
			// status shows an error dialog built from the same result object.
			@Override
			protected void handleRightJson(JSONObject jResp) throws JSONException {
				try {
					// A missing key, an empty array or a missing "result" throws here. The catch
					// below logs it and reports it to the user in a message dialog.
					JSONArray jArray = jResp.getJSONArray("response");
					JSONObject item = jArray.getJSONObject(0);
					JSONObject dataResult = item.getJSONObject("result");
					String status = item.getString("status");

					if ("01".equals(status)) {
						Intent intent = new Intent();
						intent.setClass(mContext, LoginOutConfirmActivity.class);
						intent.putExtra("accountList", dataResult.getJSONArray("accountList").toString());
						intent.putExtra("accNo", accountNo);
						intent.putExtra("outDn", outDn);
						intent.putExtra("userName", userName);
						intent.putExtra("idType", idType);
						intent.putExtra("idNumber", idNumber);
						intent.putExtra("userId", userId);
						startActivity(intent);
					} else {
						RequestHelper.showErrorDialog(dataResult);
					}
				} catch (Exception e) {
					Logger.error(e.toString());
					RequestHelper.showMessageDialog(null, "系统异常，请稍后再试");
				}
			}
		};

		TextAlignHelper.apply(this);
	}

	private void initTitle() {
		String title = RequestHelper.getString2(R.string.login_logout);
		super.useDefaultTitle(title, false, false);
	}
}
