/*
 * Collects the registration book number, the settlement account and the transaction password,
 * checks that each is filled in, and sends them as transaction NG0005. The reply handler reads the
 * first response element. A status other than "01" shows the server's error; "01" opens the next
 * screen, chosen by the result's txTmpName, and passes the user's details and the typed values as
 * intent extras. Parse failures are logged and shown as a generic system error.
 */
package com.symetor.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登记通结册注销activity
 * 
 */
public class LoginOutActivity extends CcbBaseAct {
	/**
	 * 登记通结册号码
	 */
	private EditText outDnEdit = null;
	/**
	 * 结算户账号
	 */
	private EditText accountEdit = null;
	/**
	 * 交易密码
	 */
	private CcbSafePasswordEditText passwordEdit = null;
	/**
	 * 下一步按钮
	 */
	private Button submitButton = null;

	/**
	 * EBS网络交互回调
	 */
	private EbsBaseHandler callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity registers with the application's jsonResults under the logout title string
		// before its layout is set.
		CcbApplication.jsonResults().addActivity(
				RequestHelper.getString2(R.string.logout), this);
		setContentView(R.layout.login_out_1);
		setupTitle();
		initViews();
	}

	/** 头部设置，使用默认的头部 */
	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.logout), false, false);
	}

	/** 视图初始化 */
	private void initViews() {
		// 登记通结册号码
		outDnEdit = (EditText) findViewById(R.id.login_1_out_dn_edit);
		SecureKeyboard.attach(outDnEdit, null, null);
		// 结算户编号
		accountEdit = (EditText) findViewById(R.id.login_1_account_edit);
		SecureKeyboard.attach(accountEdit, null, null);
		// 交易密码
		passwordEdit = (CcbSafePasswordEditText) findViewById(R.id.login_1_password_edit);
		SecureKeyboard.attach(passwordEdit, null, null);

		// 下一步
		submitButton = (Button) findViewById(R.id.titlebar_next_btn);
		// 回调实现
		this.callback = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject data) throws JSONException {
				try {
					// Only the first response element is read. Any missing key throws, is caught
					// below, logged and reported to the user in a message dialog.
					JSONObject obj = data.getJSONArray("response").getJSONObject(0);
					JSONObject result_obj = obj.getJSONObject("result");
					// 获取状态码以此判断事务是否成功
					String status = obj
							.getString("status");

					// 非01时向用户展示错误信息
					if (!"01".equals(status)) {
						// showErrorDialog receives the whole result object, not just a message.
						RequestHelper.showErrorDialog(result_obj);
					}
					// 01表示业务成功
					else {
						Intent intent = new Intent();

						// These four keys are read before the template check, so if one is missing
						// the screen does not change and the generic error is shown.
						String userName = result_obj.getString("userName");
						String idType = result_obj.getString("idType");
						String idNumber = result_obj.getString("idNumber");
						String branchIdCredit = result_obj.getString("branchIdCredit");

						// 判断交易模板
						if ("FSL3301".equals(result_obj.get("txTmpName"))) {
							intent.putExtra("accountList", result_obj.getJSONArray("accountList").toString());
							intent.setClass(LoginOutActivity.this.mContext, LoginOutConfirmActivity.class);

						} else if ("FSL3301_1".equals(result_obj.get("txTmpName"))) {
							intent.setClass(LoginOutActivity.this.mContext, LoginOutOtherActivity.class);
							intent.putExtra("accPwd", passwordEdit.getVisibilitext().toString());
							intent.putExtra("branchIdCredit", branchIdCredit);
						}

						// userId is also required, so a reply without it ends in the generic
						// error.
						intent.putExtra("userId", result_obj.getString("userId"));
						intent.putExtra("accNo", accountEdit.getText().toString());
						intent.putExtra("outDn", outDnEdit.getText().toString());
						intent.putExtra("userName", userName);
						intent.putExtra("idType", idType);
						intent.putExtra("idNumber", idNumber);
						LoginOutActivity.this.startActivity(intent);
					}
				} catch (Exception e) {
					Logger.error(e.toString());
					RequestHelper.showMessageDialog(null, "系统异常，请稍后再试");
				}
			}
		};

		// 下一步点击事件
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Fields are checked in screen order, and the first empty one stops the submit
				// with its own hint. The check is an exact empty-string match, so a field holding
				// only spaces passes.
				if ("".equals(outDnEdit.getText().toString())) {
					RequestHelper.showMessageDialog(null,
							RequestHelper.getString2(R.string.out_dn_edit_hint));
					return;
				}

				if ("".equals(accountEdit.getText().toString())) {
					RequestHelper.showMessageDialog(null,
							RequestHelper.getString2(R.string.account_edit_hint));
					return;
				}

				// Emptiness is checked with getText, while the value sent comes from
				// getVisibilitext.
				if ("".equals(passwordEdit.getText().toString())) {
					RequestHelper.showMessageDialog(null,
							RequestHelper.getString2(R.string.password_edit_hint));
					return;
				}

				// Values are read from the fields at click time, so edits made after a failed
				// reply are sent on the next tap; flag is always "0".
				HashMap<String, String> params = new HashMap<String, String>();
				// 交易码
				params.put("txCode", "NG0005");

				// 结算户账号
				params.put("accNo", accountEdit.getText().toString());
				// 登记通结册号码
				params.put("outDn", outDnEdit.getText().toString());
				// 交易密码
				params.put("accPwd", passwordEdit.getVisibilitext().toString());
				// 测试中文
				params.put("testChs", "你好");
				params.put("flag", "0");

				RequestHelper.sendRequest(LoginOutActivity.this, callback, params);
			}
		});

		// 登记通结册号码提示
		((TextView) findViewById(R.id.login_2_out_dn_tip_text))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping a field's tip label moves focus to that field through
						// AppHelper.enableFocus; the other two labels do the same for their own
						// fields.
						AppHelper.enableFocus((View) outDnEdit);
					}
				});

		// 结算户编号提示
		((TextView) findViewById(R.id.login_2_account_tip_text))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AppHelper.enableFocus((View) accountEdit);
					}
				});

		// 交易密码提示
		((TextView) findViewById(R.id.login_2_password_tip_text))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AppHelper.enableFocus((View) passwordEdit);
					}
				});
	}
}
