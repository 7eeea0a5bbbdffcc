/*
 * Confirms binding the account chosen in the list: it parses the bindAccMsg JSON string from the
 * launching intent, shows its name, number and alias, and keeps the parsed object for the request.
 * On click it hands AnnuitySmsHelper a listener whose doTransfer builds an SJE012 body from the
 * CRD_NO extra and the account's accNo and sends it with bindCallback. A reply with SUCCESS true
 * opens BindChangeSuccAct with fromNoPage false; any other reply goes to the default error
 * handling.
 */
package com.symetor.account.eaccount.eaccmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.config.StringTable;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.config.UrlConfig;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子账户申请-绑定账号确认页面
 * 
 */
public class BindAccConfirmAct extends CcbBaseAct {
	private TextView bindAccNameView = null;// 绑定账号户名
	private TextView cardNumberView = null;// 绑定账号账号
	private TextView bindAccTypeView = null;// 绑定账号别名
	/**
	 * Set in initViews and read later by doTransfer, so the request needs the bindAccMsg extra to
	 * have parsed.
	 */
	private JSONObject bindAccJson = null;// 绑定账号信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_eacc_bind_acc_confirm);
		super.useDefaultTitle(
				getResources().getString(R.string.acc_eacc_bind_title), false,
				true);
		initViews();
	}

	public void onClick(View v) {
		// The request is not sent here; the listener is only passed to setPendingTransfer.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				try {
					Map<String, String> body = new HashMap<String, String>();
					body.put("TXCODE", "SJE012");
					// CHG_ACCT is 1 and CHG_MOBILE is 0, the reverse of the pair BindNoInputAct
					// sends with its BIND_MOBILE.
					body.put("CRD_NO", BindAccConfirmAct.this.getIntent().getStringExtra("CRD_NO"));
					body.put("CHG_MOBILE", "0");
					body.put("CHG_ACCT", "1");
					// Throws JSONException, caught below, if accNo is missing, and then no request
					// is sent.
					body.put("BIND_ACCT_NO", bindAccJson.getString("accNo"));
					body.put("BIND_ACCT_TYPE", "0");
					body.put("UBANK_CODE", "");
					// Same endpoint as BindNoInputAct: the IBS base URL plus a path taken from
					// StringTable.
					String url = UrlConfig.getIbsUrl() + StringTable.decode(StringTable.encodedTable1);
					AnnuitySmsHelper.sendRequest(BindAccConfirmAct.this, bindCallback, body,
							true, url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		// 获取控件
		bindAccNameView = (TextView) findViewById(R.id.bind_acc_confirm_bind_acc_name_text);
		cardNumberView = (TextView) findViewById(R.id.bind_acc_confirm_card_number_text);
		bindAccTypeView = (TextView) findViewById(R.id.bind_acc_confirm_bind_acc_type_text);
		// 文字左对齐
		TextAlignHelper.alignText(this);
		try {
			// All three reads share one try block, so a missing field stops the rest; without
			// accName, the number and alias stay empty.
			bindAccJson = new JSONObject(getIntent().getStringExtra(
					"bindAccMsg"));
			// 绑定账号户名
			bindAccNameView.setText(bindAccJson.getString("accName"));
			// 绑定账号账号
			cardNumberView.setText(AppHelper.formatWithSeparator(
					bindAccJson.getString("accNo"), ' ', 4));
			// 绑定账号别名
			bindAccTypeView.setText(bindAccJson.getString("accAlias"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绑定请求回调
	 */
	private EbsBaseHandler bindCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject jsonObj) throws JSONException {
			// getBoolean throws if SUCCESS is absent, and that exception leaves handleRightJson.
			boolean success = jsonObj.getBoolean("SUCCESS");
			if (success) {
				Intent intent = new Intent(BindAccConfirmAct.this,
						BindChangeSuccAct.class);
				// With fromNoPage false the success page keeps the bind title and skips the
				// card-number message.
				intent.putExtra("fromNoPage", false);

				BindAccConfirmAct.this.startActivity(intent);
			} else {
				handleDefaultErr(jsonObj);
			}
		}

	};
}
