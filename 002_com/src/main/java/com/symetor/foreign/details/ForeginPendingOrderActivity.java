/*
 * Screen where the user picks a card account and an account kind before entering a
 * foreign-exchange pending order. onCreate sets up the layout and a radio group that records the
 * chosen kind. onStartConn requests the account list, fills three parallel lists and an alias map,
 * and shows the preferred account first. ClickNext either opens the account picker, which updates
 * the shown name and selectedCardNo, or starts the order-input screen with the selected account's
 * number, kind and branch data.
 */
package com.symetor.foreign.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForeginPendingOrderActivity extends CcbBaseAct {

	private TransferSelector accountPicker = null;
	/**
	 * accountNames, accountNumbers and accountItems are filled together in one loop, so the same
	 * index describes the same account in all three.
	 */
	private List<String> accountNames = null;
	private List<Object> accountNumbers = null;
	private TextView accountView;
	private String selectedCardNo;
	/**
	 * Starts as '汇户', so without a radio change the order screen gets accountsType '1'.
	 */
	String accountType = "汇户";
	String orderType;
	List<AccountItem> accountItems = null;
	/**
	 * Keyed by the formatted account number; holds only non-empty aliases.
	 */
	private HashMap<String, String> aliasMap = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CcbApplication.jsonResults().registerActivity("外汇买卖", this);
		setContentView(R.layout.activity_fx_pendingorders_card);
		mContext = this;
		super.useDefaultTitle("外汇买卖", false, true);
		initAccountViews();
	}

	void initAccountViews() {
		Intent intent=getIntent();
		orderType=intent.getStringExtra("imagename");
		RadioGroup radioGroupType = (RadioGroup) findViewById(R.id.currency_type);
		// radioGroup的OnCheckedChangeListener
		radioGroupType
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonId = group.getCheckedRadioButtonId();
						RadioButton rb = (RadioButton) findViewById(radioButtonId);
						// Stores the button's label, which ClickNext later checks for '汇户'.
						accountType = rb.getText().toString();
					}
				});

		accountView = (TextView) findViewById(R.id.card_no);
		TextAlignHelper.apply(this);
	}

	@Override
	public void onStartConn() {
		// All lists are recreated on each request, so a repeated connection never appends to old
		// data.
		accountNames = null;
		accountNumbers = null;
		accountItems = null;

		accountPicker = new TransferSelector(false);
		accountNames = new ArrayList<String>();
		accountNumbers = new ArrayList<Object>();
		accountItems = new ArrayList<AccountItem>();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("txCode", "NX0004");
		RequestHelper.sendRequest(this, new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject responseObj)
					throws JSONException {
				Boolean flag = false;
				// Error detection is a substring test on the whole reply text; if 'errCode'
				// appears anywhere, the default error handling runs and no list is filled.
				flag = responseObj.toString().contains("errCode");
				 if (flag) {
					  handleDefaultErr(responseObj);
				  } else {
				// 登记默认的账户
				JSONObject json = (JSONObject) responseObj
						.getJSONArray("response").get(0);
				JSONObject result = json.getJSONObject("result");

				String firstAccNo = result.getString("firstAccNo");
				JSONArray jsonArray = result.getJSONArray("accList");

				int lenth = jsonArray.length();
				aliasMap = null;
				aliasMap = new HashMap<String, String>();

				for (int i = 0; i < lenth; i++) {
					JSONObject accList = jsonArray.getJSONObject(i);

					String accType = accList.getString("accType");
					String accBranchCode = accList.getString("accBranchCode");
					String accNo = accList.getString("accNo");
					String accBBranchCode = accList.getString("accBBranchCode");
					String accAlias = accList.getString("accAlias");
					AccountItem accountItem = new AccountItem();
					accountItem.setAccountNo(accNo);
					accountItem.setAccountType(accType);
					accountItem.setBranchCode(accBranchCode);
					accountItem.setBBranchCode(accBBranchCode);
					String formAccNo = AppHelper.formatAccountNo(accNo);

					//将首选账户排在第一
					if(firstAccNo.equals(accNo)) {
						accountItems.add(0,accountItem);
						if(!"".equals(accAlias)) {
							aliasMap.put(formAccNo,accAlias);
							accountNames.add(0, accAlias);
							accountNumbers.add(0, accNo);
						} else {
							accountNames.add(0, formAccNo);
							accountNumbers.add(0, accNo);
						}
					} else {
						accountItems.add(accountItem);
						if(!"".equals(accAlias)) {
							aliasMap.put(formAccNo,accAlias);
							accountNames.add(accAlias);
							accountNumbers.add(accNo);
						} else {
							accountNames.add(formAccNo);
							accountNumbers.add(accNo);
						}
					}
				}
				// The first account is shown only when accList is non-empty.
				if (!accountNames.isEmpty()) {
				String temp = accountNames.get(0);
				// temp is the alias if there is one, else the formatted number; in both cases the
				// field ends up showing the alias if present, otherwise the formatted number.
				String alias = aliasMap.get(temp);
				if(alias == null) {
					accountView.setText(accountNames.get(0));
				} else {
					accountView.setText(aliasMap.get(temp));
				}
				selectedCardNo=(String)accountNumbers.get(0);
				}
				}
				// Runs after both branches. Exactly one account hides the change-account row; any
				// other count, including zero after an error reply, hands the lists to the picker
				// and shows the row.
				if (accountNames.size() == 1) {
					findViewById(R.id.line_change_account).setVisibility(
							View.GONE);
				} else {
					accountPicker.setData(accountNames, accountNumbers);
					findViewById(R.id.line_change_account).setVisibility(
							View.VISIBLE);
				}
			       // Receives true only when the reply contained no 'errCode'.
			       doAfter200(!flag);
			}
		}, paramsMap);
	}

	public void ClickNext(View v) {
		switch (v.getId()) {
		case R.id.btn_change_account:
			accountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
				@Override
				public void onItemSelected(String value, Object data) {
					// value is the picker's display name; because names and numbers share indexes,
					// the picker's position selects the matching account number.
					String alias = aliasMap.get(value);
					if(alias == null) {
						accountView.setText(value);
					} else {
						accountView.setText(alias);
					}
					selectedCardNo = (String) accountNumbers.get(accountPicker
							.getPosition());
				}
			});
			accountPicker.show(mContext, accountView);
			break;
		case R.id.to_pending_entering:
			// An empty account field stops the order screen from opening and shows a prompt
			// instead.
			if ("".equals(accountView.getText().toString())) {
				RequestHelper.showMessageDialog(null, "请输入卡号!!!");
			} else {
				Intent intent = new Intent(this,
						ForeginPendingOrderInputActivity.class);
				intent.putExtra("extraCard", selectedCardNo);
				if (accountType.contains("汇户")) {
					intent.putExtra("accountsType", "1");
				} else {
					intent.putExtra("accountsType", "0");
				}
				// The scan does not stop at a match, so if two items had the same number, the
				// later item's branch data would be used.
				for (int i = 0; i < accountItems.size(); i++) {
					AccountItem accountItem = accountItems.get(i);
					String account = accountItem.getAccountNo();
					if (selectedCardNo.equals(account)) {
						intent.putExtra("accB",accountItem.getBranchCode());
						intent.putExtra("acctype",accountItem.getAccountType());
						intent.putExtra("accBB",accountItem.getBBranchCode());
					}
				}
				intent.putExtra("ForeginType", orderType);
				startActivity(intent);
			}

			break;

		default:
			break;
		}
	}
}
