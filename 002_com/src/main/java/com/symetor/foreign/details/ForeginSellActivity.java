/*
 * Lets the user pick one of their accounts and a 汇户/钞户 type, then opens ForeignSellInputActivity
 * with that choice. onCreate wires the views through loadAccounts, which also creates the empty
 * lists. onStartConn sends the NX0004 request, and its handler fills three lists kept in the same
 * order (display names, account numbers, AccountItem records) plus an alias map, moving firstAccNo
 * to the front and selecting it by default. ClickNext reads what the handler stored: the picker
 * updates selectedAccNo from its position, and the next button looks up branch codes in
 * accountList by that number.
 */
package com.symetor.foreign.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.biz.transfer.TransferSelector.ItemSelectedListener;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public class ForeginSellActivity extends CcbBaseAct {
	/**
	 * 账号选择实例
	 */
	private TransferSelector transferPicker = null;
	/**
	 * 账号名称列表
	 */
	private List<String> accountNames = null;
	/**
	 * 账号列表
	 */
	private List<Object> accountNos = null;
	/**
	 * 选择的账户类型(汇户还是钞户)
	 */
	String accountType = "汇户";
	/**
	 * Shows the chosen account's alias, or its masked number when it has no alias.
	 */
	private TextView accountView;
	/**
	 * AccountItem records in the same order as accountNames and accountNos; ClickNext searches
	 * them by account number to get the branch codes.
	 */
	private List<AccountItem> accountList = null;
	/**
	 * 维护账户别名，对应账号--账户别名
	 */
	private HashMap<String, String> aliasMap = null;
	/**
	 * 选择的卡号
	 */
	private String selectedAccNo;
	/**
	 * 外汇图片的类型
	 */
	private String imageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CcbApplication.jsonResults().registerActivity("外汇买卖", this);
		setContentView(R.layout.activity_account_foreign);
		mContext = this;
		super.useDefaultTitle("外汇买卖", false, true);
		// The lists are created here, and the NX0004 handler only clears and refills them, so they
		// have to exist before that handler runs.
		loadAccounts();
	}

	void loadAccounts() {
		transferPicker = new TransferSelector(false);
		accountNames = new ArrayList<String>();
		accountNos = new ArrayList<Object>();
		accountList = new ArrayList<AccountItem>();
		// The image type is not used on this screen; it is passed on unchanged as "ForeginType",
		// and is null if the extra was not supplied.
		imageName = this.getIntent().getStringExtra("imagename");
		RadioGroup rchoose = (RadioGroup) findViewById(R.id.foreign_choose_account);
		rchoose.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				// The checked id is read back from the group, and the button's label text becomes
				// accountType, which ClickNext turns into "1" or "0".
				int id = group.getCheckedRadioButtonId();
				RadioButton mRadioButton = (RadioButton) findViewById(id);
				accountType = mRadioButton.getText().toString();
			}
		});
		accountView = (TextView) findViewById(R.id.show_account_value);
		TextAlignHelper.alignLabels(this);
	}

	@Override
	public void onStartConn() {
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		mHashMap.put("txCode", "NX0004");
		RequestHelper.sendRequest(this, new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject responseJson)
					throws JSONException {
				// The whole serialized response is searched, so "errCode" appearing anywhere, even
				// inside a value, sends it to handleDefaultErr.
				Boolean errChek = responseJson.toString().contains("errCode");
				if (errChek) {
					handleDefaultErr(responseJson);
				} else {
					Logger.info("NX0004账号:" + responseJson.toString());
					JSONArray responseArray = responseJson.getJSONArray("response");
					// Only the first element of the "response" array is read.
					JSONObject result = (JSONObject) responseArray.get(0);
					JSONObject response_result = result.getJSONObject("result");
					String firstAccNo=response_result.getString("firstAccNo");
					JSONArray accList=response_result.getJSONArray("accList");
					// The map is replaced and the lists are cleared, so a repeated request does
					// not add to earlier results.
					aliasMap = null;
					aliasMap = new HashMap<String, String>();
					accountNames.clear();
					accountNos.clear();
					accountList.clear();
					for (int i = 0; i < accList.length(); i++) {
						JSONObject responseObj = accList.getJSONObject(i);
						// This local accountType hides the field, so the radio-button selection is
						// left unchanged.
						String accountType=responseObj.getString("accType");
			 			String accBranchCode=responseObj.getString("accBranchCode");
			 			String accNo=responseObj.getString("accNo");
			 			String accBBranchCode=responseObj.getString("accBBranchCode");
			 			String alias=responseObj.getString("accAlias");
			 			AccountItem item=new AccountItem();
			 			item.setAccountNo(accNo);
			 			item.setAccountType(accountType);
			 			item.setBranchCode(accBranchCode);
			 			item.setBBranchCode(accBBranchCode);
			 			/**
							 * 显示账号掩码
							 */
						String maskAccNo =AppHelper.maskMiddleDigits(accNo);
			            // Example: accList A, B, C with firstAccNo B gives A appended, B inserted
			            // at 0, C appended, so the order is B, A, C.
			            if(firstAccNo.equals(accNo)){
			            	accountList.add(0, item);
			            	// The first account is inserted at index 0 of accountNames and
			            	// accountNos as well, so those two lists match accountList in order.
			            	if(!"".equals(alias)){
								aliasMap.put(maskAccNo, alias);
								accountNames.add(0, alias);
								accountNos.add(0, accNo);
							}else{
								accountNames.add(0, maskAccNo);
								accountNos.add(0, accNo);
			            	}
			            }else{
			            	accountList.add(item);
			            	if(!"".equals(alias)){
								aliasMap.put(maskAccNo, alias);
								accountNames.add(alias);
							}else{
								accountNames.add(maskAccNo);
							}
							accountNos.add(accNo);
			            }
					}
					
					// The default selection is only set when accList was not empty.
					if (!accountNames.isEmpty()) {
					String firstmaskAccNo = accountNames.get(0);
					// accountNames.get(0) already holds the alias when there is one and the masked
					// number otherwise, so a failed lookup still shows the right text.
					if (aliasMap.get(firstmaskAccNo) == null) {
						accountView.setText(accountNames.get(0));
					} else {
						accountView.setText(aliasMap.get(firstmaskAccNo));
					}
					// The default is the firstAccNo account if it appeared in accList, otherwise
					// the first account in response order.
					selectedAccNo=(String) accountNos.get(0);
					transferPicker.setPosition(0);
					}
				}

				// This also runs after an error. The picker only gets data when the count is not
				// one, which includes zero; with a single account the arrow is hidden.
				if (accountNames.size() == 1) {
					findViewById(R.id.account_Arrow).setVisibility(View.GONE);
				} else {
					findViewById(R.id.account_Arrow).setVisibility(View.VISIBLE);
					transferPicker.setData(accountNames, accountNos);
				}

				// Passes true only when the response contained no "errCode".
				doAfter200(!errChek);
			}
		}, mHashMap);

	}

	/**
	 * Click handler for both buttons, chosen by view id.
	 */
	public void ClickNext(View appView) {
		Intent intent = null;
		switch (appView.getId()) {
		case R.id.select_other_cards:
			transferPicker
					.setOnItemSelectedListener(new ItemSelectedListener() {

						@Override
						public void onItemSelected(String item, Object obj) {
							String maskAccNo = item;
							String alias = aliasMap.get(maskAccNo);
							if (alias == null) {
								accountView.setText(maskAccNo);
							} else {
								accountView.setText(alias);
							}
							// The account number is taken by position, which relies on accountNos
							// being in the same order as accountNames.
							selectedAccNo = (String) accountNos
									.get(transferPicker.getPosition());

						}
					});
			transferPicker.show(mContext, accountView);
			break;
		case R.id.foreginNext1:
			intent = new Intent(this, ForeignSellInputActivity.class);
			intent.putExtra("extraCard", selectedAccNo);
			/*************************************************
			 * 汇户转为"1"，钞户转为"0"
			 ************************************************/
			if(accountType.contains("汇户")){
				intent.putExtra("accountsType", "1");
			}else{
				intent.putExtra("accountsType", "0");
			}
			//支持外汇买卖交易多账户
			for (int i = 0; i < accountList.size(); i++) {
				AccountItem item = accountList.get(i);
				String accNo = item.getAccountNo();
				if (selectedAccNo.equals(accNo)) {
						intent.putExtra("accB", item.getBranchCode());
						intent.putExtra("acctype", item.getAccountType());
						intent.putExtra("accBB", item.getBBranchCode());
				}
			}
			/*
			 * 传递外汇图片的类型
			 */
			intent.putExtra("ForeginType", imageName);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
