package com.symetor.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.log.Logger;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.HashMap;

import CCB.NETBANK.SAFE.SafeManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端绑定的账户校验：随机码通过后，用本人账户及取款密码随登录交易（SECCONTROL）再次验证，
 * 通过后进入 BindCheckAccountSuccessActivity。extras：ACCARRAY（可选账户列表）、PASSWORD、DN、
 * SECCODE、SECCONTROL、SECMSG。
 */
public class BindCheckAccountActivity extends CcbBaseAct {
	private static final String TXCODE = "NP1000";

	private Spinner accountSpinner;
	private EditText accountInput;
	private EditText passwordInput;
	private final List<String> accounts = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_check_account_act);
		useDefaultTitle("客户端绑定", false, false);
		((TextView) findViewById(R.id.tv_check_message)).setText(getIntent().getStringExtra("SECMSG"));
		accountSpinner = (Spinner) findViewById(R.id.sp_check_account);
		accountInput = (EditText) findViewById(R.id.et_check_account);
		passwordInput = (EditText) findViewById(R.id.et_check_password);
		parseAccounts(getIntent().getStringExtra("ACCARRAY"));
		if (accounts.isEmpty()) {
			accountSpinner.setVisibility(View.GONE);
			accountInput.setVisibility(View.VISIBLE);
		} else {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, accounts);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			accountSpinner.setAdapter(adapter);
		}
		findViewById(R.id.btn_check_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * 账户列表为 JSON 数组，元素为账号字符串或带 accNo / ACC_NO 的对象
	 */
	private void parseAccounts(String accArray) {
		if (TextUtils.isEmpty(accArray)) {
			return;
		}
		try {
			JSONArray array = new JSONArray(accArray);
			for (int i = 0; i < array.length(); i++) {
				Object item = array.get(i);
				String accNo = item instanceof JSONObject
						? ((JSONObject) item).optString("accNo", ((JSONObject) item).optString("ACC_NO"))
						: String.valueOf(item);
				if (!TextUtils.isEmpty(accNo)) {
					accounts.add(accNo);
				}
			}
		} catch (JSONException e) {
			Logger.error("ACCARRAY: " + e);
		}
	}

	private void submit() {
		String accNo = accounts.isEmpty() ? accountInput.getText().toString().trim()
				: (String) accountSpinner.getSelectedItem();
		String password = passwordInput.getText().toString();
		if (TextUtils.isEmpty(accNo)) {
			Toast.makeText(this, R.string.bind_check_empty_account, Toast.LENGTH_SHORT).show();
			return;
		}
		if (password.length() != 6) {
			Toast.makeText(this, R.string.bind_check_empty_password, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = getIntent();
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", TXCODE);
		body.put("id", "id1");
		body.put("loginName", intent.getStringExtra("DN"));
		body.put("password", intent.getStringExtra("PASSWORD"));
		body.put("SECCODE", intent.getStringExtra("SECCODE"));
		body.put("SECCONTROL", intent.getStringExtra("SECCONTROL"));
		body.put("accNo", accNo);
		body.put("accPassword", SafeManager.toSafeString(password.getBytes()));

		RequestInfo request = new RequestInfo();
		request.context = this;
		request.body = body;
		request.handler = checkHandler;
		RequestQueue.getInstance().submit(request);
	}

	private final EbsBaseHandler checkHandler = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			JSONObject item = json.getJSONArray("response").getJSONObject(0);
			if (!"01".equals(item.getString("status"))) {
				passwordInput.setText("");
				handleDefaultErr(json);
				return;
			}
			JSONObject result = item.getJSONObject("result");
			CcbApplication app = CcbApplication.jsonResults();
			Iterator<String> keys = result.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				app.putValue(key, result.getString(key));
			}
			app.setLoggedIn(true);

			Intent next = new Intent(BindCheckAccountActivity.this, BindCheckAccountSuccessActivity.class);
			next.putExtra("SECMSG", getIntent().getStringExtra("SECMSG"));
			String[] names = { "passUpFlag", "passUpMessage", "msgIndex", "timeStr", "num", "tip", "needFlag", "smsFlowNo" };
			for (String name : names) {
				next.putExtra(name, result.optString(name));
			}
			next.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(next);
			finish();
		}
	};
}
