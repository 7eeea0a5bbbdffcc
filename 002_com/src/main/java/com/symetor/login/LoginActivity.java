package com.symetor.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.http.HttpResult;
import com.symetor.common.log.Logger;
import com.symetor.ibank.YinPinInfoUtil.YinPinInfo;
import com.symetor.login.verify.IdVerifier;
import com.symetor.openservice.OpenInputInfoActivity;
import com.symetor.smb.requestAndHandler.newRequesetFrom3_45.handler.SecureControlFlow;
import com.symetor.utils.ConfigManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import CCB.NETBANK.SAFE.SafeManager;

/**
 * 登录(本机已登录过: 记住的用户名, 只输入登录密码)。成功后登录信息写入CcbApplication,
 * 以RESULT_OK返回, 由页面组重发登录前挂起的请求(pendingRequest)。
 */
public class LoginActivity extends CcbCommBaseAct {

	/** 登录交易码 */
	static final String TXCODE = "NP1000";

	/** 本机登录信息(与UserToken同存于keychain) */
	static final String KEYCHAIN = "keychain";

	static final String KEY_LOGIN_NAME = "LoginName";

	protected Context context;

	protected EditText nameEdit;

	protected EditText passwordEdit;

	private String loginName;

	/** 上送的登录密码(安全控件加密后), 绑定校验时随登录交易再次上送 */
	private String passwordCipher;

	private HttpResult loginReply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.login_page);

		TextView title = (TextView) findViewById(R.id.ccb_title_text);
		title.setText(isFirstLogin() ? R.string.login_first_title : R.string.login_title);
		findViewById(R.id.login_page_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelLogin();
			}
		});

		nameEdit = (EditText) findViewById(R.id.login_page_name);
		passwordEdit = (EditText) findViewById(R.id.login_page_password);
		TextView switchUser = (TextView) findViewById(R.id.login_page_switch);
		if (isFirstLogin()) {
			switchUser.setVisibility(View.GONE);
		} else {
			// 记住的用户名只显示, 换用户时走首次登录
			String saved = getSharedPreferences(KEYCHAIN, MODE_PRIVATE).getString(KEY_LOGIN_NAME, "");
			nameEdit.setText(maskName(saved));
			nameEdit.setEnabled(false);
			loginName = saved;
			switchUser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getIntent());
					intent.setClass(context, FirstLoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					startActivity(intent);
					finish();
				}
			});
		}

		Button submit = (Button) findViewById(R.id.login_page_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitLogin();
			}
		});

		findViewById(R.id.login_page_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, OpenInputInfoActivity.class));
			}
		});
	}

	/**
	 * 首次登录(本机无有效登录信息)时需输入用户名
	 */
	protected boolean isFirstLogin() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelLogin();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void cancelLogin() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	/**
	 * 检查输入后发送登录交易; 密码经安全控件加密后上送
	 */
	protected void submitLogin() {
		String name = isFirstLogin() ? nameEdit.getText().toString().trim() : loginName;
		String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(context, R.string.login_empty_name, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(context, R.string.login_empty_password, Toast.LENGTH_SHORT).show();
			return;
		}
		loginName = name;
		passwordCipher = SafeManager.toSafeString(password.getBytes());

		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", TXCODE);
		body.put("id", "id1");
		body.put("loginName", name);
		body.put("password", passwordCipher);

		RequestInfo request = new RequestInfo();
		request.context = context;
		request.body = body;
		request.showDialog = true;
		request.handler = loginHandler;
		RequestQueue.getInstance().submit(request);
	}

	private final EbsBaseHandler loginHandler = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			JSONObject item = CommonUtils.findTransactionJson(TXCODE, "id1", json.getJSONArray("response"));
			if (item == null || !"01".equals(item.getString("status"))) {
				passwordEdit.setText("");
				handleDefaultErr(json);
				return;
			}
			loginReply = (HttpResult) currHandleCmd.result;
			onLoginSucceed(item.getJSONObject("result"));
		}
	};

	/**
	 * 应答带安全控制(SECCONTROL)时先走安全控制流程(指纹/声纹或客户端绑定校验), 无需验证时照常完成登录
	 */
	private void onLoginSucceed(final JSONObject result) throws JSONException {
		String secControl = result.optString("SECCONTROL");
		if (TextUtils.isEmpty(secControl)) {
			completeLogin(result);
			return;
		}
		SecureControlFlow.startSecureControl(context, loginReply, secControl, result.optString("MOBILENO"),
				new SecureControlFlow.FlowListener() {
					@Override
					public void onSwitchOff() {
						try {
							completeLogin(result);
						} catch (JSONException e) {
							Logger.error(e.toString());
						}
					}

					@Override
					public void onCancel() {
						cancelLogin();
					}
				}, result.optString("ACCARRAY"), getIntent().getBooleanExtra("startActivityForResult", false),
				passwordCipher, result.optString("SECCODE"), result.optString("SECMSG"));
	}

	/**
	 * 保存登录信息, 返回登录前的页面
	 */
	private void completeLogin(JSONObject result) throws JSONException {
		CcbApplication app = CcbApplication.jsonResults();
		Iterator<String> keys = result.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			app.putValue(key, result.getString(key));
		}
		app.setLoggedIn(true);
		// 银行下发的本地账户表语句(建表、清表、逐户插入), 如摇一摇查余额所读的 MBC_ACCOUNT
		JSONArray sql = result.optJSONArray("sql");
		for (int i = 0; sql != null && i < sql.length(); i++) {
			BtwapUtils.openUrl(sql.getString(i), context);
		}

		SharedPreferences.Editor editor = getSharedPreferences(KEYCHAIN, MODE_PRIVATE).edit();
		editor.putString("UserToken", result.optString("UserToken"));
		editor.putString(KEY_LOGIN_NAME, loginName);
		// 网银盾信息(YinPinInfoUtil 从 keychain 读取)
		for (String key : new String[] { YinPinInfo.UKEYNO, YinPinInfo.UKEYSTATUS, YinPinInfo.VERIFYTYPE }) {
			editor.putString(key, result.optString(key));
		}
		editor.commit();
		Logger.info("登录成功:" + result.optString("USERID"));

		Toast.makeText(context, R.string.login_page_success, Toast.LENGTH_SHORT).show();
		String passUpFlag = result.optString("passUpFlag");
		if ("0".equals(passUpFlag) || "1".equals(passUpFlag)) {
			// 登录密码须修改: 修改密码页的结果交回登录的发起方
			Intent intent = new Intent(context, UpdatePasswordActivity.class);
			for (String name : new String[] { "passUpFlag", "passUpMessage", "msgIndex", "timeStr", "num", "tip", "needFlag", "smsFlowNo" }) {
				intent.putExtra(name, result.optString(name));
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(intent);
		} else if (ConfigManager.getInstance().getInt("whitelist_15to18") == 1 && "1".equals(result.optString("IDCARD15TO18"))
				&& "01".equals(result.optString("CARD_TYPE")) && result.optString("CARD_ID").length() == 15) {
			// 15位身份证: 查询18位号码后进入升位页, 升位页关闭时登录完成
			cardId = result.optString("CARD_ID");
			IdVerifier.getInstance().requestVerification(cardId, idHandler, context, new IdVerifier.ResultCallback() {
				@Override
				public void onResult() {
					setResult(Activity.RESULT_OK);
					finish();
				}
			});
			return;
		}
		setResult(Activity.RESULT_OK);
		finish();
	}

	private String cardId;

	private final EbsBaseHandler idHandler = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			JSONObject item = json.getJSONArray("response").getJSONObject(0);
			if (!"01".equals(item.getString("status"))) {
				handleDefaultErr(json);
				IdVerifier.getInstance().notifyCallback();
				return;
			}
			Intent intent = new Intent(context, IncreaseDigitActivity.class);
			intent.putExtra("CARD_ID", cardId);
			intent.putExtra("NEW_CARD_ID", item.getJSONObject("result").optString("Crdt_No", "null"));
			startActivity(intent);
		}
	};

	/**
	 * 用户名只显示首尾, 如 138****8000、z****n
	 */
	static String maskName(String name) {
		if (name == null || name.length() < 3) {
			return name;
		}
		int keep = name.length() >= 11 ? 3 : 1;
		int tail = name.length() >= 11 ? 4 : 1;
		StringBuilder sb = new StringBuilder(name.substring(0, keep));
		sb.append("****");
		sb.append(name.substring(name.length() - tail));
		return sb.toString();
	}
}
