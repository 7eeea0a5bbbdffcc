/*
 * Shows the masked outDn number and the accounts passed in by LoginOutActivity. On confirmation it
 * sends transaction NG0006 with the account number, an optional userId, and the user's name and ID
 * details taken from the launching intent. A reply with status "01" opens LoginOutSucessActivity
 * with the returned clearFlag. Any other status shows the server error, and parse failures show a
 * generic error.
 */
package com.symetor.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登记通结册注销确认activity
 * 
 */
public class LoginOutConfirmActivity extends CcbBaseAct {
	/**
	 * 用户名
	 */
	private String userName = "";
	/**
	 * 证件类型
	 */
	private String idType = "";
	/**
	 * 证件编号
	 */
	private String idNumber = "";

	private Intent intent = null;

	/** 登记通结册号码 */
	private TextView outDnText = null;
	/**
	 * 结算户账号
	 */
	private LinearLayout accountListLayout = null;

	/**
	 * EBS网络交互回调
	 */
	private EbsBaseHandler callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_out_confirm_1);
		// The launching intent is stored first because initViews and the click handler both read
		// its extras.
		intent = getIntent();
		setupTitle();
		initViews();
	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.logout), false, false);
	}

	/** 视图初始化 */
	private void initViews() {
		if (intent != null) {
			userName = intent.getStringExtra("userName");
			idType = intent.getStringExtra("idType");
			idNumber = intent.getStringExtra("idNumber");
		}

		outDnText = (TextView) findViewById(R.id.login_out_confirm_out_dn_text);
		accountListLayout = (LinearLayout) findViewById(R.id.login_out_confirm_acount_list_layout);

		// 解析返回账户信息并显示
		JSONArray array;
		try {
			// accountList is the JSON string that LoginOutActivity adds for the FSL3301 template.
			// A parse error is only logged, so rows added before it stay and later ones are
			// skipped.
			array = new JSONArray(getIntent().getStringExtra("accountList"));

			for (int i = 0; i < array.length(); i++) {
				// One TextView per account: each gets top padding, and the last one also gets
				// bottom padding so the list does not touch what follows.
				TextView foodCatNameTextView = new TextView(this);
				foodCatNameTextView.setTextColor(getResources().getColor(R.color.base_txt_black));
				foodCatNameTextView.setGravity(Gravity.CENTER_VERTICAL);
				foodCatNameTextView.setPadding(0,
						getResources().getDimensionPixelSize(R.dimen.ccb_padding_small), 0, 0);

				if (i == array.length() - 1) {
					foodCatNameTextView.setPadding(0,
							getResources().getDimensionPixelSize(R.dimen.ccb_padding_small), 0,
							getResources().getDimensionPixelSize(R.dimen.ccb_padding_small));
				}

				foodCatNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimension(R.dimen.ccb_txt_size_small));
				// 账号掩码处理
				String ctContent = AppHelper.maskMiddleDigits(array.getJSONObject(i).getString("acc"));
				foodCatNameTextView.setText(ctContent);
				accountListLayout.addView(foodCatNameTextView);
			}
		} catch (JSONException e) {
			Logger.debug(e.toString());
		}

		this.callback = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject data) throws JSONException {
				try {
					JSONObject obj = data.getJSONArray("response").getJSONObject(0);
					JSONObject result_obj = obj.getJSONObject("result");
					// 获取状态码以此判断事务是否成功
					String status = obj
							.getString("status");

					// 非01时向用户展示错误信息
					if (!"01".equals(status)) {
						RequestHelper.showErrorDialog(result_obj);
					}
					// 01表示业务成功
					else {
						// This local intent shadows the field, which still holds the launching
						// intent read by the click handler.
						Intent intent = new Intent(((CcbApplication) getApplication()).context, LoginOutSucessActivity.class)
								.putExtra("clearFlag", result_obj.getString("clearFlag"));
						startActivity(intent);
					}
				} catch (Exception e) {
					Logger.error(e.toString());
					RequestHelper.showMessageDialog(null, "系统异常，请稍后再试");
				}
			}
		};

		// The outDn row is filled only when the extra is non-empty; otherwise it keeps its layout
		// text.
		if (intent.getStringExtra("outDn") != null && !"".equals(intent.getStringExtra("outDn"))) {
			// 登记通结册号码掩码处理
			String outDnContent = AppHelper.maskMiddleDigits(intent.getStringExtra("outDn"));
			outDnText.setText(outDnContent);
		}

		((Button) findViewById(R.id.login_2_next_btn)).setText("确定");

		findViewById(R.id.login_2_next_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();

				map.put("txCode", "NG0006");
				map.put("accNo", intent.getStringExtra("accNo"));

				// userId is sent only when it is non-empty, while the name and ID fields are
				// always put into the map.
				if (intent.getStringExtra("userId") != null
						&& !"".equals(intent.getStringExtra("userId"))) {
					// 登记通客户标识，调用FSL3301返回
					map.put("userId", intent.getStringExtra("userId"));
				}

				map.put("userName", userName);

				map.put("idType", idType);

				map.put("idNumber", idNumber);

				RequestHelper.sendRequest(LoginOutConfirmActivity.this, callback, map);
			}
		});
	}
}
