/*
 * Shows the new card number after a digit increase and lets the user either go back to login or
 * submit an NP1002 request carrying both the old and the new number. onCreate reads both numbers
 * from intent extras, and initViews fills the screen and wires the buttons. submitRequest queues a
 * request whose reply goes to responseHandler. Error replies go to its own handleDefaultErr, which
 * shows an alert; success goes to showSubmittedDialog, whose dialog leads back to login through
 * goToLogin on status 01.
 */
package com.symetor.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.ui.DialogUtil;
import com.symetor.login.verify.IdVerifier;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncreaseDigitSuccessActivity extends CcbCommBaseAct {

	private Button loginButton;
	private TextView cardNoText;
	private Button submitButton;
	private ImageView closeImage;

	private String newCardId;
	private String oldCardId;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_increase_digit_success);
		// getExtras() returns null when the intent has no extras, so the caller must supply a
		// bundle; a missing key only leaves the field null.
		newCardId = getIntent().getExtras().getString("NEW_CARD_ID"); // 新卡号
		oldCardId = getIntent().getExtras().getString("OLD_CARD_ID"); // 卡号
		
		initViews();
	}

	private void initViews() {
		cardNoText = (TextView) findViewById(R.id.text_increase_digit_success_card_no);
		cardNoText.setText(newCardId);
		submitButton = (Button) findViewById(R.id.button_increase_digit_success_submit);
		loginButton = (Button) findViewById(R.id.button_increase_digit_success_back_to_login);
		closeImage = (ImageView) findViewById(R.id.image_increase_digit_success_close);
		// The close image and the back-to-login button share this one listener, so both clear the
		// session and leave.
		OnClickListener itemOnClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToLogin();
			}
		};
		closeImage.setOnClickListener(itemOnClick);
		loginButton.setOnClickListener(itemOnClick);

		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitRequest();
			}
		});

	}

	public void showAlert(Context context, String errorMessage, final boolean finishOnOk) {
		DialogUtil.showDialog(
				context, 
				false,
				null, 
				context.getResources().getDrawable(R.drawable.warning), 
				errorMessage, 
				null, 
				null, 
				"确定", 
				new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
						// Only the alert raised for the special error code in handleDefaultErr
						// passes true; then OK closes this screen and calls IdVerifier's
						// notifyCallback.
						if (finishOnOk) {
							finish(); // 结束当前界面
							IdVerifier.getInstance().notifyCallback();
						}
					}
				});
	}

	void showSubmittedDialog(final JSONObject resStr) throws JSONException {
		String status = resStr.getJSONArray("response").getJSONObject(0).getString("status");
		// Only status 01 in the first response element shows the submitted dialog; any other
		// status leaves the screen as it is.
		if ("01".equals(status)) {
			showFinishDialog(null, "尊敬的客户：\n您的升位申请已提交。", getResources().getDrawable(R.drawable.warning), true);
			return;
		}
	}

	void submitRequest() {
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NP1002");
		body.put("Id_Crdt_No", oldCardId);
		body.put("Crdt_No", newCardId);
		body.put("DataDic", "1");

		String url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2);

		RequestInfo request = new RequestInfo();
		request.url = url;
		request.context = context;
		// showDialog also decides in handleDefaultErr whether an error alert appears at all.
		request.showDialog = true;
		request.handler = responseHandler;
		request.parserClass = CommonOperation.class.getName();
		request.body = body;

		RequestQueue.getInstance().submit((Object) request);
	}

	EbsBaseHandler responseHandler = new EbsBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject resStr) throws JSONException {
			String json = resStr.toString();
			// The check runs on the whole JSON text, so errCode appearing at any depth sends the
			// reply down the error path.
			if (json.contains("errCode")) {

				handleDefaultErr(resStr, currHandleCmd);

			} else {
				// 处理正确响应
				showSubmittedDialog(resStr);
			}
		};

		public void handleDefaultErr(JSONObject jsonObj, RequestInfo currHandleCmd) throws JSONException {
			StringBuilder errorMsg = new StringBuilder();

			boolean finishOnOk = false;

			JSONObject errorJson = null;
			JSONArray array = jsonObj.getJSONArray("response");
			// Takes the first response element whose status is 00; if there is none, an
			// IllegalStateException is thrown instead of an alert.
			for (int i = 0; i < array.length(); i++) {
				JSONObject temp = array.getJSONObject(i);
				if ("00".equals(temp.getString("status"))) {
					errorJson = temp;
					break;
				}
			}

			if (errorJson == null) {
				throw new IllegalStateException("BaseHandler::handleDefaultErr，无error节点");
			}

			JSONObject result = errorJson.getJSONObject("result");
			String errCode = result.getString("errCode");
			String errMessage = result.getString("errMessage");
			if (errCode != null) {
				errorMsg.append(errCode);
				// This one error code also makes the alert's OK button finish the screen.
				if (errCode.equals("YCEP1MBS0829")) {
					finishOnOk = true;
				}
			}

			if (errMessage != null) {
				errorMsg.append("\n" + errMessage);
			}
			if (currHandleCmd.showDialog) {
				showAlert(context, errorMsg.toString(), finishOnOk);
			}
		};

	}; // 请求响应

	private void goToLogin() {
		// The session is cleared before LoginActivity starts and this screen finishes.
		CcbApplication.jsonResults().clearSession();

		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);

		this.finish();
	}

	private void showFinishDialog(String title, String errorMessage, Drawable icon, final boolean finishOnOk) {
		DialogUtil.showDialog(context, false, title, icon, errorMessage, null, null,
				getResources().getString(R.string.ccb_button_ok), new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
						if (finishOnOk) {

							finish(); // 结束当前界面

							// goToLogin clears the session and opens LoginActivity once the screen
							// has been finished.
							goToLogin();
						}
					}
				});
	}
}
