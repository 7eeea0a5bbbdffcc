/*
 * Shows the details of an existing foreign-exchange sign-up and offers cancelling it or reading
 * the agreement. onStartConn first runs ForeignAccountManager.checkAccountAndProceed. Its
 * onChecked callback shows the formatted sign date and the masked contact phone, then sends notice
 * request "17". The reply reaches parseAccounts, which looks for the margin account among the
 * returned accounts and shows its alias. formatDate is a public static helper that turns
 * dash-separated dates into slash-separated ones with a two-digit month and day.
 */
package com.symetor.accforeign.signmanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.accforeign.ForeignAccountService;
import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AccForeignSignBasicInfoActivity
 * @Description：账户外汇--签约基本信息
 */
public class AccForeignSignBasicInfoActivity extends CcbBaseAct {
	private static AccForeignSignBasicInfoActivity instance;
	private ForeignAccountService request = new ForeignAccountService();
	private Button protocolButton;
	/**
	 * Passes the result of parseAccounts straight to onConnOver, including false after an error.
	 */
	private EbsBaseHandler callback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			boolean flag = AccForeignSignBasicInfoActivity.this.parseAccounts(json);
			AccForeignSignBasicInfoActivity.this.onConnOver(flag);
		}
	};
	//结算账户号
	private String accNo = null;
	private List<String> aliases = null;
	private List<JSONObject> accounts = null;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.acc_foreign_layout_activity_sign_basic_info);
		setupTitle();
		initViews();
	}

	@Override
	public void onStartConn() {
		ForeignAccountManager.checkAccountAndProceed(instance, getIntent(),
				new ForeignAccountManager.SignCheckCallback() {

					@Override
					public void onChecked() {
						((TextView) findViewById(R.id.tv_open_date))
								.setText(AccForeignSignBasicInfoActivity
										.formatDate(ForeignAccountManager.getSignDate()));
						((TextView) findViewById(R.id.tv_phone))
								.setText(AppHelper.maskMiddleDigits(ForeignAccountManager.contactTel));
						// Sent only from inside onChecked, so the account request always follows
						// the account check.
						request.sendNoticeRequest("17", callback);

					}
				});
	}

	private boolean parseAccounts(JSONObject json) throws JSONException {
		//如果此API调用失败，将不能更新UI
		Logger.info("handleNP0001＝＝开始");
		JSONArray response = json.getJSONArray("response");
		String key = "NP0001";
		JSONObject returnResultObj = CommonUtils.findTransactionJson(key, null, response);
		boolean handleResult = false;

		// Same error rule as the other screens: any "errCode" text in the found transaction ends
		// parsing with false. A missing "accList" leaves the account list empty.
		if (returnResultObj.toString().contains("errCode")) {
			callback.handleDefaultErr(json);
			return handleResult;
		}
		JSONObject result = returnResultObj.getJSONObject("result");
		// Starts as an empty array, so a missing "accList" gives zero iterations.
		JSONArray accList = new JSONArray();
		//可签约账户
		if (result.has("accList")) {
			accList = result.getJSONArray("accList");
		}
		aliases = new ArrayList<String>();
		accounts = new ArrayList<>();
		int len = accList.length();
		for (int i = 0; i < len; i++) {
			JSONObject elem = (JSONObject) accList.get(i);
			// This local accNo shadows the field of the same name; the field is not changed here.
			String accNo = elem.getString("accNo");
			aliases.add(elem.getString("accAlias"));
			accounts.add(elem);
		}
		// An account whose non-empty accNo matches the margin account shows its alias, and an
		// account with an empty accNo shows the masked margin account number. Later hits overwrite
		// earlier ones; with no hit the label keeps its layout text.
		for (int i = 0; i < accounts.size(); i++) {
			if (!TextUtils.isEmpty(accounts.get(i).getString("accNo"))) {
				if (accounts.get(i).getString("accNo").equals(ForeignAccountManager.getMarginAccountNo())) {
					((TextView) findViewById(R.id.btn_account)).setText(accounts.get(i).getString("accAlias"));
				}
			} else {
				((TextView) findViewById(R.id.btn_account))
						.setText(AppHelper.maskMiddleDigits(ForeignAccountManager.getMarginAccountNo()));
			}
		}
		handleResult = true;
		return handleResult;
	}

	private void setupTitle() {
		super.useDefaultTitle(
				CcbApplication.jsonResults().getResources()
						.getString(R.string.title_sign_foreign_basic_info),
				false, true);
	}

	private void initViews() {
		TextAlignHelper.apply(instance);
		// This button opens ForeignAccountManager's cancel-contract dialog for this activity.
		confirmButton = (Button) findViewById(R.id.btn_cancel_sign);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ForeignAccountManager.showCancelContractDialog(instance);
			}
		});

		protocolButton = (Button) findViewById(R.id.btn_resign_apply);
		protocolButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AccForeignSignProtocolActivity.class);
				startActivity(intent);
			}
		});
		
	}

	public static String formatDate(String date) {
		String formattedDate = "";
		// Null or empty input gives "" without splitting.
		if (date == null || date.length() < 1) {
			return formattedDate;
		}
		// Needs at least two dashes: fewer parts make temp[1] or temp[2] throw
		// ArrayIndexOutOfBoundsException, and parts after the third are ignored.
		String[] temp = date.split("-");
		String year = temp[0];
		String month = temp[1];
		String day = temp[2];
		formattedDate += year + "/";
		// A single-digit month or day gets a leading zero, so parts "3" and "12" become "/03/12";
		// the year part is copied as is.
		if(month.length() == 1) {
			formattedDate += "0" +  month + "/";
		} else {
			formattedDate += month + "/";
		}
		if(day.length() == 1) {
			formattedDate += "0" + day;
		} else {
			formattedDate += day;
		}
		return formattedDate;
	}
}
