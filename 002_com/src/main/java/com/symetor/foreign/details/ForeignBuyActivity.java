/*
 * Account selection step of the buy flow, which passes the chosen account to
 * ForeignBuyInputActivity. loadAccounts wires the 汇户/钞户 radio group and the account label.
 * onStartConn builds fresh lists and a new picker on each call before sending NX0004; the handler
 * fills the name, number and AccountItem lists in matching order with firstAccNo first, and makes
 * it the default selection. ClickNext then uses selectedAccNo and accountList to add the account
 * type and branch codes to the intent.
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
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public class ForeignBuyActivity extends CcbBaseAct {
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
	private TextView accountView;
	/**
	 * Account number sent on to the next screen; it stays null until a response with accounts
	 * arrives.
	 */
	private String selectedAccNo;

	List<AccountItem> accountList = null;
	/**
	 * 维护账户别名，对应账号--账户别名
	 */
	private HashMap<String, String> aliasMap = null;

	private String imageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CcbApplication.jsonResults().registerActivity("外汇买卖", ForeignBuyActivity.this);
		setContentView(R.layout.activity_account_foreign);
		mContext = this;
		super.useDefaultTitle("外汇买卖", false, true);
		loadAccounts();

	}

	/**
	 * 初始化界面控件
	 */
	void loadAccounts() {
		// The image type is forwarded as "ForeginType" without being used here.
		imageName = this.getIntent().getStringExtra("imagename");
		RadioGroup rchoose = (RadioGroup) findViewById(R.id.foreign_choose_account);
		rchoose.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				int id = group.getCheckedRadioButtonId();
				RadioButton mRadioButton = (RadioButton) findViewById(id);
				// Only the label text is kept; ClickNext later maps a label containing "汇户" to
				// "1".
				accountType = mRadioButton.getText().toString();
				System.out.println("账户类型:"+mRadioButton.getText().toString());
			}
		});
		accountView = (TextView) findViewById(R.id.show_account_value);
		TextAlignHelper.alignLabels(this);
	}

	@Override
	public void onStartConn() {
		// Fresh lists and a new picker are made on every request, so repeated calls never mix old
		// and new accounts.
		accountNames = null;
		accountNos = null;
		accountList = null;
		transferPicker = new TransferSelector(false);
		accountNames = new ArrayList<String>();
		accountNos = new ArrayList<Object>();
		accountList = new ArrayList<AccountItem>();
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		mHashMap.put("txCode", "NX0004");
		RequestHelper.sendRequest(this, new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject responseJson)
					throws JSONException {
				// A response whose text contains "errCode" anywhere is treated as an error.
				Boolean errChek = responseJson.toString().contains("errCode");
				if (errChek) {
					handleDefaultErr(responseJson);
				} else {
					JSONArray responseArray = responseJson.getJSONArray("response");
					JSONObject result = (JSONObject) responseArray.get(0);
					JSONObject response_result = result.getJSONObject("result");
					String firstAccNo=response_result.getString("firstAccNo");
					JSONArray accList=response_result.getJSONArray("accList");
					/**
					 * 数组排序，第一个账号放到第一位
					 */
					aliasMap = null;
					// Keys are masked account numbers and values are non-empty aliases.
					aliasMap = new HashMap<String, String>();
					for (int i = 0; i < accList.length(); i++) {
						JSONObject responseObj = accList.getJSONObject(i);
						// This local accountType hides the field that holds the radio selection.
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
			            // The firstAccNo account goes to index 0 of accountList, accountNames and
			            // accountNos.
			            if(firstAccNo.equals(accNo)){
			            	// The firstAccNo entry is inserted at index 0 of all three lists
			            	// together, keeping their positions aligned.
			            	accountList.add(0, item);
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
							// Every other account is appended, so the response order is kept after
							// the first account.
							accountNos.add(accNo);
			            }
					}
					
					
					/**
					 * 账户别名的显示
					 */
					if (!accountNames.isEmpty()) {
					// The first name is an alias or a masked number, and either way that text is
					// what gets displayed.
					String firstmaskAccNo = accountNames.get(0);
					if (aliasMap.get(firstmaskAccNo) == null) {
					accountView.setText(accountNames.get(0));
						} else {
							accountView.setText(aliasMap.get(firstmaskAccNo));
				}
				//默认第一个选中
				selectedAccNo=(String) accountNos.get(0);
				transferPicker.setPosition(0);
					}
				}

				// This check also runs on the error path; with zero accounts the arrow stays
				// visible and setData receives empty lists.
				if (accountNames.size() == 1) {
					findViewById(R.id.account_Arrow).setVisibility(View.GONE);
				} else {
					findViewById(R.id.account_Arrow).setVisibility(View.VISIBLE);
					transferPicker.setData(accountNames, accountNos);
				}

				// Reports success when no "errCode" was found.
				doAfter200(!errChek);
			}
		}, mHashMap);

	}

	public void ClickNext(View appView) {
		Intent intent = null;
		switch (appView.getId()) {
			// 选择账号
			case R.id.select_other_cards:
				// The listener is set each time the chooser is opened, just before show.
				transferPicker
						.setOnItemSelectedListener(new ItemSelectedListener() {

							@Override
							public void onItemSelected(String item, Object obj) {
								String firstName = accountNames.get(0);
								String maskAccNo = item;
								String alias = aliasMap.get(maskAccNo);
								if (alias == null) {
									accountView.setText(maskAccNo);
								} else {
									accountView.setText(alias);
								}
								// Relies on accountNos being index-aligned with the names the
								// picker shows.
								selectedAccNo = (String) accountNos
										.get(transferPicker.getPosition());

							}
						});
				transferPicker.show(mContext, accountView);
				break;
		case R.id.foreginNext1:
			intent = new Intent(this, ForeignBuyInputActivity.class);
			intent.putExtra("extraCard", selectedAccNo);
			/***********************************************
			 * 汇户转为"1"，钞户转为"0"
			 ***********************************************/

			if(accountType.contains("汇户")){
				// Example: the default "汇户" sends "1"; choosing "钞户" sends "0".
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
