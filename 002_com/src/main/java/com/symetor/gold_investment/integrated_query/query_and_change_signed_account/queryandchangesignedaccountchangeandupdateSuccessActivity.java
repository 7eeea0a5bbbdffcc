/*
 * Submits a signed-account change or update, then shows its result. initViews reads the flag, both
 * account numbers and the alias from the intent before initTitle, so the title follows the
 * intent's flag. onStartConn calls submitChange, which queues a login-guarded SJ1230 request whose
 * fields depend on the flag. Back and the confirm button both call exitToHome(false) and then open
 * QueryAndChangeSignedAccountMain.
 */
package com.symetor.gold_investment.integrated_query.query_and_change_signed_account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 签约账户变更成功页面 **/
public class queryandchangesignedaccountchangeandupdateSuccessActivity extends
		CcbBaseAct {

	private String acctNo;
	private String oldAcctNo;

	private String accAlias;

	/**
	 * The "1" default is replaced in initViews; a missing extra leaves null, and every check then
	 * takes the update path.
	 */
	private String flag = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gold_queryandchangesignedaccountchangeupdatesuccess);

		TextAlignHelper.setAlignment(this);
		// initViews must run before initTitle, or the title would use the default flag instead of
		// the intent's.
		initViews();
		initTitle();
	}

	private void initTitle() {
		if ("1".equals(flag)) {

			super.useDefaultTitle(
					"签约账户变更",
					false, true);
		} else {

			super.useDefaultTitle(
					"签约账户更新",
					false, true);

		}

	}

	private void initViews() {
		TextView type = (TextView) findViewById(R.id.result_text);
		TextView acc99 = (TextView) findViewById(R.id.acctNo99);

		flag = getIntent().getStringExtra("flag");
		acctNo = getIntent().getStringExtra("ACCT_NO");
		oldAcctNo = getIntent().getStringExtra("oldmACCT_NO");
		accAlias = getIntent().getStringExtra("accAlias");
		if ("1".equals(flag)) {
			type.setText(getResources().getString(
					R.string.gold_account_change_success));
		} else {
			type.setText(getResources().getString(
					R.string.gold_account_update_success));
		}
		// The alias is the account text shown on the selection screen, which may be a masked
		// number.
		acc99.setText(accAlias);
	}

	@Override
	public void onStartConn() {
		submitChange();
	}

	/** ^ 提交签约账户变更~ **/
	public void submitChange() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				Map<String, String> data = new HashMap<String, String>();
				data.put("TXCODE", "SJ1230");
				// A change sends the old account as ACCT_NO and the chosen one as NEW_ACCT_NO with
				// FUND_COD 3. An update sends the chosen account as ACCT_NO, an empty NEW_ACCT_NO
				// and FUND_COD 2.
				if ("1".equals(flag)) {
					data.put("FUND_COD", "3");
					data.put("ACCT_NO", oldAcctNo);
					data.put("NEW_ACCT_NO", acctNo);
				} else {
					data.put("FUND_COD", "2");
					data.put("NEW_ACCT_NO", "");
					data.put("ACCT_NO", acctNo);
				}
				// The book, password, security and card fields are always sent empty.
				data.put("BNK_BOK_NO", "");
				data.put("DRW_PSWD", "");
				data.put("SEC_MT_CON", "");

				data.put("NEW_BNK_BOK_NO", "");
				data.put("NEW_DRW_PSWD", "");
				data.put("NEW_SEC_MT_CON", "");
				data.put("CRD_SEQ_NO", "");
				CcbBaseHandler jsonHandler = new CcbBaseHandler() {
					@Override
					protected void handleRightJson(JSONObject responseJson)
							throws JSONException {

						// Any reply whose text lacks ERRORMSG passes this check; a change is then
						// treated as successful without further fields.
						if (!responseJson.toString().contains("ERRORMSG")) {
							// 变更直接提示成功
							if ("1".equals(flag)) {
								doAfter200(true);
							} else {
								String typeFlag = responseJson
										.getString("STV_ACCT_STS");// 用于验证更新是否成功
								// An update succeeds only when STV_ACCT_STS is "0"; any other
								// value shows a retry message, and a missing key throws
								// JSONException.
								if ("0".equals(typeFlag)) {
									doAfter200(true);
								} else {
									RequestHelper.showMessageDialog(null,
											"更新失败，请稍后再试");
									doAfter200(false);
								}
							}
						} else {
							handleDefaultErr(responseJson);
							doAfter200(false);
						}

					}
				};
				AnnuitySmsHelper.sendRequest(
						queryandchangesignedaccountchangeandupdateSuccessActivity.this,
						jsonHandler, data, true, AnnuityUrls.url);
			}
		});
	}

	@Override
	public boolean handleBack(String go, int fenceid, KeyEvent event) {
		// Returning false after exitToHome(false) and opening the main screen means back lands on
		// a freshly opened signed-account screen.
		CcbApplication.jsonResults().exitToHome(false);
		startActivity(new Intent(this, QueryAndChangeSignedAccountMain.class));
		return false;
	}

	/*
	 * ^ androidxml布局文件中的事件点击处理方法~
	 */
	public void click(View view) {
		switch (view.getId()) {
		// Matches the back-key behaviour, so both ways out of this screen end at the same place.
		case R.id.sign_cancel_success_confirm_btn:
			CcbApplication.jsonResults().exitToHome(false);
			startActivity(new Intent(this, QueryAndChangeSignedAccountMain.class));
			break;
		default:
			break;
		}
	}

}
