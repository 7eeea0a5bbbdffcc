/*
 * Loads the user's accounts, lets them pick one, and opens the next transfer screen for the chosen
 * sub-account. onStartConn submits an account-list request, and accountListCallback keeps only
 * usable accounts, fills accountPicker and selects the first entry through fillAccountInfo.
 * fillAccountInfo stores the account's fields in instance fields, which proceed,
 * requestSubAccountDetail and goToNextPage read later. A left or right button press records
 * transferSide, then proceed either opens an activation screen or requests sub-account detail.
 * detailCallback then either shows subAccountPicker or calls goToNextPage directly.
 */
package com.symetor.transfer.hzd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.biz.transfer.hzh.TransferHzhFirstActive;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferHzdInputAmountActivity extends CcbBaseAct implements View.OnClickListener {

	/**
	 * Holds this activity. It is set in onCreate and used to build intents and to show the
	 * pickers.
	 */
	private Context context;

	private TextView aliasText;
	private Button leftButton;
	private Button rightButton;

	private TransferSelector accountPicker;
	/**
	 * Stays null until a successful account-list response is parsed, which lets onClick tell "not
	 * loaded" apart from "loaded but empty".
	 */
	private List<Object> accounts;
	/**
	 * The fields from here to accountName describe the currently selected account and are written
	 * only by fillAccountInfo, except signStatus, which the list callback overwrites for each
	 * entry.
	 */
	private String accountNumber;
	private String accountType;
	private String branchCode;
	private String subBranchCode;
	private String signStatus;
	private String cpwFlag;
	private String accountName;
	/**
	 * Set by onClick to "left" or "right" before proceed runs; goToNextPage uses it to choose the
	 * target screen.
	 */
	private String transferSide;
	/**
	 * Overwritten by each sub-account detail response before goToNextPage can be reached from that
	 * response.
	 */
	private String currencyType = "";
	private TransferSelector subAccountPicker;

	/**
	 * Each request object is reused across submissions; its handler and body are reassigned on
	 * every send.
	 */
	private RequestInfo accountListRequest = new RequestInfo();
	private RequestInfo detailRequest = new RequestInfo();

	private EbsBaseHandler accountListCallback = new EbsBaseHandler(accountListRequest) {
		protected void handleRightJson(JSONObject responseJsonObject) throws JSONException {
			String responseStr = responseJsonObject.toString();
			// A response counts as an error when its serialized text contains "errCode" anywhere.
			boolean isErr = responseStr.contains("errCode");
			if (isErr) {
				handleDefaultErr(responseJsonObject);
			} else {
				List<String> aliss = new ArrayList<String>();
				// Replaced on every successful response, so a later response discards the earlier
				// list.
				accounts = new ArrayList<Object>();
				JSONObject formatedResponse = ((JSONObject) responseJsonObject.getJSONArray("response").get(0))
						.getJSONObject("result");
				// Without accList a dialog is shown and the method returns before doAfter200 runs.
				if (!formatedResponse.has("accList")) {
					RequestHelper.showMessageDialog("",getResources().getString(R.string.client_nouserdata));
					return;
				}
				JSONArray acctList = formatedResponse.getJSONArray("accList");
				for (int i = 0; i < acctList.length(); i++) {
					JSONObject map = (JSONObject) acctList.get(i);
					signStatus = map.getString("accSignStatus");
					boolean can = false;
					// Only entries whose accSignStatus is exactly "C" are kept. accounts and aliss
					// are appended together, so each alias label stays at the same index as its
					// JSON entry.
					if (null != signStatus || !"".equals("")) {
						if ("C".equals(signStatus)) {
							can = true;
						}
					}
					if (can) {
						accounts.add(map);
						aliss.add(map.getString("accAlias"));
					}
				}
				// When at least one account qualifies, the first becomes the current selection.
				// Otherwise accounts is an empty list and tapping the chooser does nothing.
				if (accounts.size() > 0) {
					accountPicker.setData(aliss, accounts);
					JSONObject firstAccount = (JSONObject) accounts.get(0);
					fillAccountInfo(firstAccount);
				}
			}
			// doAfter200 gets true only when the response had no "errCode".
			doAfter200(!isErr);
		}
	};

	/**
	 * Handles the sub-account detail response by turning each sub-account into a picker label and
	 * then moving on to the next page.
	 */
	private EbsBaseHandler detailCallback = new EbsBaseHandler(detailRequest) {
		protected void handleRightJson(JSONObject jsonObject) throws JSONException {
			String responseStr = jsonObject.toString();
			boolean isErr = responseStr.contains("errCode");
			if (isErr) {
				handleDefaultErr(jsonObject);
			} else {
				JSONObject formatedResponse = ((JSONObject) jsonObject.getJSONArray("response").get(0))
						.getJSONObject("result");
				currencyType = formatedResponse.getString("accCurryType");
				List subMaps = new ArrayList<Object>();
				List<String> subNums = new ArrayList<String>();
				JSONArray subAccList = formatedResponse.getJSONArray("subAccList");
				for (int i = 0; i < subAccList.length(); i++) {
					JSONObject map = (JSONObject) subAccList.get(i);
					subMaps.add(map);
					String accInfo = "";
					String curDesc = map.getString("curDesc");
					map.getString("curFlag");
					String subSavingDesc = map.getString("subSavingDesc");
					String deposit = "";
					String s = map.getString("subAccCash");
					// subAccCash "0" gives 现钞, and any other non-empty value gives 现汇. The label
					// uses this only for currencies other than 人民币.
					if (s != null && !"".equals(s)) {
						if ("0".equals(s)) {
							deposit = "现钞";
						} else {
							deposit = "现汇";
						}
					}
					StringBuilder sb = new StringBuilder();
					// The label is currency, saving type and formatted usable balance, joined by
					// full-width commas. For example, a non-人民币 entry with subAccCash "1" ends in
					// "，现汇".
					if (curDesc!=null&&"人民币".equals(curDesc)) {
						String subUsableBalance = map.getString("subUsableBalance");
						accInfo = sb.append(curDesc).append("，").append(subSavingDesc).append("，").append(AppHelper.formatMoney(subUsableBalance)).toString();
					} else {
						String subUsableBalance = map.getString("subUsableBalance");
						accInfo = sb.append(curDesc).append("，").append(subSavingDesc).append("，").append(AppHelper.formatMoney(subUsableBalance)).toString();
						if (!"".equals(deposit)) {
							accInfo = accInfo + "，" + deposit;
						}
					}
					subNums.add(accInfo);
				}
				// Exactly one sub-account skips the picker and navigates at once. Several are
				// offered in a picker anchored at leftButton. Zero does nothing.
				if (subMaps.size() > 0) {
					if (subMaps.size() > 1) {
						subAccountPicker.setData(subNums, subMaps);
						subAccountPicker.show(context, leftButton);
					} else {
						JSONObject firstAccount = (JSONObject) subMaps.get(0);
						goToNextPage(firstAccount);
					}
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the activity under the "choose account" title string, then inflates the layout
		// and sets up the pickers and click handlers.
		CcbApplication.getInstance().registerActivity(getResources().getString(R.string.choose_account), this);
		setContentView(R.layout.transfer_input_amount);
		context = this;
		super.useDefaultTitle(getResources().getString(R.string.choose_account), false, true);
		TextAlignHelper.apply(this);
		accountPicker = new TransferSelector(false);
		subAccountPicker = new TransferSelector(false);
		aliasText = (TextView) super.findViewById(R.id.account);

		leftButton = (Button) super.findViewById(R.id.left);
		// The left button starts clickable. fillAccountInfo restyles it once an account is
		// selected.
		leftButton.setBackgroundResource(R.drawable.btn_bg);
		leftButton.setClickable(true);
		leftButton.setOnClickListener(this);
		rightButton = (Button) super.findViewById(R.id.right);
		rightButton.setOnClickListener(this);

		super.findViewById(R.id.layout_account_choose).setOnClickListener(this);
		// Choosing a different account only updates the stored fields and alias text; no request
		// is sent until a button is pressed.
		accountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			public void onItemSelected(String key, Object value) {
				JSONObject map = (JSONObject) value;
				fillAccountInfo(map);
			}
		});
		// Choosing a sub-account navigates straight to the next screen.
		subAccountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			public void onItemSelected(String key, Object value) {
				JSONObject map = (JSONObject) value;
				goToNextPage(map);
			}
		});
	}

	/**
	 * "left" opens TransferHzdCardActivity with fixFlag "1", and "right" opens GetMoneyAcount with
	 * fixFlag "0". Both bundles carry the same account and sub-account fields. transferSide can
	 * only hold these two values, because onClick is its only writer.
	 */
	private void goToNextPage(JSONObject firstAccount) {
		try {
			String curFlag = firstAccount.getString("curFlag");
			String subAccCash = firstAccount.getString("subAccCash");
			String subAccCode = firstAccount.getString("subAccCode");
			String subAccFlag = firstAccount.getString("subAccFlag");
			String curDesc = firstAccount.getString("curDesc");
			Intent intent = null;
			Bundle bundle = new Bundle();
			if (transferSide != null) {
				if ("left".equals(transferSide)) {
					intent = new Intent(context, TransferHzdCardActivity.class);
					bundle.putString("curDesc", curDesc);
					bundle.putString("curFlag", curFlag);
					bundle.putString("fixFlag", "1");
					bundle.putString("accType", accountType);
					bundle.putString("accNo", accountNumber);
					bundle.putString("accBBranchCode", subBranchCode);
					bundle.putString("accName", accountName);
					bundle.putString("accCurryType", currencyType);
					bundle.putString("subAccCash", subAccCash);
					bundle.putString("subAccCode", subAccCode);
					bundle.putString("subAccFlag", subAccFlag);
					bundle.putString("accBranchCode", branchCode);
				} else if ("right".equals(transferSide)) {
					intent = new Intent(context, GetMoneyAcount.class);
					bundle.putString("curDesc", curDesc);
					bundle.putString("curFlag", curFlag);
					bundle.putString("accNo", accountNumber);
					bundle.putString("fixFlag", "0");
					bundle.putString("accType", accountType);
					bundle.putString("accBBranchCode", subBranchCode);
					bundle.putString("accName", accountName);
					bundle.putString("accCurryType", currencyType);
					bundle.putString("subAccCash", subAccCash);
					bundle.putString("subAccCode", subAccCode);
					bundle.putString("subAccFlag", subAccFlag);
					bundle.putString("accBranchCode", branchCode);
				}
			}
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the account-list request (txCode NP0001, type "2"), whose response goes to
	 * accountListCallback.
	 */
	public void onStartConn() {
		accountListRequest.parserClass = CommonOperation.class.getName();
		accountListRequest.handler = accountListCallback;
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("txCode", "NP0001");
		body.put("type", "2");
		body.put("id", "id1");
		accountListRequest.body = body;
		RequestQueue.getInstance().submit((Object) accountListRequest);
	}

	public void finish(Object value) {
		super.finish(value);
	}

	/**
	 * Copies the selected account's fields in order. If a getString throws partway through, fields
	 * already assigned keep their new values and later ones keep their old values.
	 */
	private void fillAccountInfo(JSONObject map) {
		try {
			aliasText.setText(map.getString("accAlias").toString());
			accountNumber = map.getString("accNo");
			accountType = map.getString("accType");
			if (accountType != null) {
				// Account types "12" and "16" enable the left button. Any other type, for example
				// "20", greys it out and makes it unclickable, leaving only the right path.
				if ("12".equals(accountType) || "16".equals(accountType)) {
					leftButton.setBackgroundResource(com.brinolin.main.R.drawable.small_blue_button_style);
					leftButton.setClickable(true);
				} else {
					leftButton.setBackgroundResource(com.brinolin.main.R.drawable.big_gray_btn);
					leftButton.setClickable(false);
				}
			}
			branchCode = map.getString("accBranchCode");
			subBranchCode = map.getString("accBBranchCode");
			cpwFlag = map.getString("accCpwFlag");
			accountName = map.getString("accName");
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
	}

	private void proceed() {
		// A null accountType means no account has been selected yet, for example because the list
		// has not loaded or had no usable entries.
		if (accountType == null) {
			RequestHelper.showMessageDialog("",getResources().getString(R.string.transfer_input_account_empty));
			return;
		}
		if (cpwFlag != null) {
			// cpwFlag "1" sends the user to the activation flow and passes this class name as the
			// screen to return to on success. Any other non-null value requests sub-account
			// detail. A null value does nothing.
			if ("1".equals(cpwFlag)) {
					Bundle bundle = new Bundle();
					ParceableMap pm = new ParceableMap();
					bundle.putParcelable("data_to_send", pm);
					Intent intent = new Intent(context, TransferHzhFirstActive.class);
					pm.putValue("act_after_active_succ", TransferHzdInputAmountActivity.class.getName());
					pm.putValue("modelId", "addAccountDeposit");
					pm.putValue("accName", accountName);
					pm.putValue("accNo", accountNumber);
					pm.putValue("accBranchCode",branchCode);
					intent.putExtra("extra", bundle);
					startActivity(intent);
			} else {
				requestSubAccountDetail();
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_account_choose:
			// The picker opens only after the list has loaded with at least one account.
			if (accounts == null) {
				RequestHelper.showMessageDialog("",getResources().getString(R.string.deposit_hint_null_account));
			} else {
				if (accounts.size() > 0) {
					accountPicker.show(context, aliasText);
				}
			}
			break;
		case R.id.left:
			transferSide = "left";
			proceed();
			break;
		case R.id.right:
			transferSide = "right";
			proceed();
			break;
		}
	}

	/**
	 * Sends the current account's fields with txCode NHZD00. The reply is handled by
	 * detailCallback, so fillAccountInfo must have run first.
	 */
	private void requestSubAccountDetail() {
		detailRequest.parserClass = CommonOperation.class.getName();
		detailRequest.handler = detailCallback;
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("txCode", "NHZD00");
		body.put("accBBranchCode", subBranchCode);
		body.put("accBranchCode", branchCode);
		body.put("accCpwFlag", cpwFlag);
		body.put("accNo", accountNumber);
		body.put("accType", accountType);
		detailRequest.body = body;
		RequestQueue.getInstance().submit((Object) detailRequest);
	}
}
