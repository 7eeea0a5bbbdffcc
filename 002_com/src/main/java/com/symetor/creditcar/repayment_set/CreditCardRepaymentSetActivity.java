/*
 * Sets up automatic repayment for a credit card. It starts from the intent extras, including an
 * initial account list in achDbNmer. onStartConn sends NP0001 (type "11" for org "169", otherwise
 * "10"), and the reply replaces accountArray and shows its first account. Three selectors, each
 * built on first tap, choose the debit account, the repayment mode (repayTypeCode) and the
 * relation code (achFlagCode). Submit checks the fields, builds the NS0003 parameter map plus
 * display values, and passes both in "intentdata" to CreditCardRepaymentSetConfirmActivity; this
 * screen does not send NS0003 itself.
 */
package com.symetor.creditcar.repayment_set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.biz.transfer.TransferSelector.ItemSelectedListener;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardRepaymentSetActivity extends CcbBaseAct {
	/**
	 * The value "169" hides the relation-code row and changes both the NP0001 type and the NS0003
	 * flag.
	 */
	private String orgCode = "";
	private Intent intent = null;
	// 还款类型
	private String repayTypeCode = "1";
	// 还款标识
	private String achFlagCode = "1";
	// 账户
	private TransferSelector accountSelector;
	/**
	 * Feeds both the alias list and the account selector; it starts from the intent and NP0001
	 * replaces it.
	 */
	private JSONArray accountArray = null;
	private TextView accountView;
	/**
	 * accountNo and accBranchCode always describe the account last shown, and are sent as
	 * achDbNmer and achRtNmer.
	 */
	private String accountNo = "";

	// 账单类型
	private TransferSelector billTypeSelector;
	// 账单外关系码
	private TransferSelector repayTypeSelector;
	// 账单外关系码布局
	private RelativeLayout repayTypeLayout;
	private TextView repayTypeView;// 账单外关系码
	private View divider;
	/**
	 * One map is reused across submits, so a later submit overwrites the same keys.
	 */
	private HashMap<String, Object> intentData;

	private String accBranchCode;

	/**
	 * Null until initViews assigns it in onCreate; onStartConn passes whatever it holds at that
	 * moment.
	 */
	private EbsBaseHandler queryCallback = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creditcard_repayment_set);
		intentData = new HashMap<String, Object>();

		intent = getIntent();
		orgCode = intent.getStringExtra("org");
		try {
			// If this fails to parse, accountArray stays null until NP0001 replaces it. Tapping
			// the account row before that does nothing.
			accountArray = new JSONArray(intent.getStringExtra("achDbNmer"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		initTitle();
		initViews();
		TextAlignHelper.alignTextViews(this);
	}

	private void initTitle() {
		this.useDefaultTitle(RequestHelper.getString2(R.string.credit_repayment_set_title), false, true);
	}

	@Override
	public void onStartConn() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("txCode", "NP0001");
		// Org "169" asks for type "11", and every other org, including a null one, asks for "10".
		if ("169".equals(orgCode)) {
			param.put("type", "11");
		} else {
			param.put("type", "10");
		}

		param.put("id", "id2");
		RequestHelper.sendRequest(CreditCardRepaymentSetActivity.this, queryCallback, param);
	}

	/*
	 * 页面控件初始化
	 */
	private void initViews() {
		queryCallback = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				if (json == null) {
					return;
				}
				// Only the first response entry is read, and status "01" is the sole success
				// value; any other status shows that entry's result as an error.
				JSONArray array = json.getJSONArray("response");
				JSONObject object = array.getJSONObject(0);
				JSONObject resultObject = object.getJSONObject("result");
				String status = object.getString("status");
				if ("01".equals(status)) {
					if (!resultObject.isNull("accList")) {
						accountArray = resultObject.getJSONArray("accList");
						// Dropping the selector makes the next tap rebuild it from the new array.
						accountSelector = null;

						if (accountArray.length() == 0) {
							// The parameter is a JSON object whose noPrepaymentAccount text is
							// shown. If it does not parse, the raw parameter string is shown
							// instead.
							String tips = CommonParam
									.getParamValue("CreditCardEmptyListTips");
							if (!TextUtils.isEmpty(tips)) {
								try {
									JSONObject jsonTips = new JSONObject(tips);
									tips = jsonTips
											.getString("noPrepaymentAccount");
								} catch (JSONException e) {
									Logger.error(e.toString());
								}
							}
							RequestHelper.showMessageDialog(null, tips);
							doAfter200(false);
							return;
						} else {
							// Success is reported before the views are filled with the first
							// account's alias, number and branch code.
							doAfter200(true);
						}
						accountView.setTextSize(0, getResources().getDimension(R.dimen.ccb_txt_size_small));
						accountView.setText(getAccountAliases(accountArray).get(0));
						accountNo = accountArray.getJSONObject(0).getString("accNo");
						accBranchCode = accountArray.getJSONObject(0).getString("accBranchCode");
					} else {
						String tips = CommonParam
								.getParamValue("CreditCardEmptyListTips");
						if (!TextUtils.isEmpty(tips)) {
							try {
								JSONObject jsonTips = new JSONObject(tips);
								tips = jsonTips
										.getString("noPrepaymentAccount");
							} catch (JSONException e) {
								Logger.error(e.toString());
							}
						}
						RequestHelper.showMessageDialog(null, tips);
						doAfter200(false);
					}
				} else {
					RequestHelper.showErrorDialog(resultObject);
					doAfter200(false);
				}
			}

		};
		((TextView) findViewById(R.id.tv_card_owner)).setText(intent
				.getStringExtra("cardHolder"));
		RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.rd_name_layout);
		repayTypeLayout = (RelativeLayout) findViewById(R.id.rd_apply_trans_layout);
		divider = findViewById(R.id.divider_apply_trans);
		layout1.setClickable(true);

		final TextView textView = (TextView) findViewById(R.id.apply_Usercode);
		textView.setText(intent.getStringExtra("org1"));

		// 账户
		accountView = (TextView) findViewById(R.id.Achdbnmer);

		RelativeLayout RDaccoutLayout = (RelativeLayout) findViewById(R.id.rd_accout);
		RDaccoutLayout.setClickable(true);
		RDaccoutLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selector is built on tap from accountArray as it stands then, and built
				// again after a reload of accountArray.
				if (accountArray == null) {
					return;
				}
				// The lists are built in array order, so the alias at index i matches account
				// object i for the selector.
				if (accountSelector == null) {
					accountSelector = new TransferSelector(false);
					List<Object> allAccountList = new ArrayList<Object>();
					for (int i = 0; i < accountArray.length(); i++) {
						JSONObject typeJson = null;
						try {
							typeJson = (JSONObject) accountArray.get(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						allAccountList.add(typeJson);
					}
					accountSelector.setData(getAccountAliases(accountArray), allAccountList);
					accountSelector.setOnItemSelectedListener(new ItemSelectedListener() {
						@Override
						public void onItemSelected(String key, Object value) {
							accountView.setText(key);
							accountView.setTextSize(0, getResources().getDimension(R.dimen.ccb_txt_size_small));
							try {
								// The value is the JSONObject stored above, parsed again from its
								// string form.
								JSONObject accountJSON = new JSONObject(value.toString());
								accountNo = accountJSON.getString("accNo");
								accBranchCode = accountJSON.getString("accBranchCode");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
				accountSelector.show(mContext, accountView);
			}
		});

		// 账单类型
		final TextView billType = (TextView) findViewById(R.id.BillType);
		billType.setTextSize(0, getResources().getDimension(R.dimen.ccb_txt_size_small));
		// Index 0 is 全额还款, matching the default repayTypeCode "1", so an untouched form still
		// sends a consistent code.
		billType.setText(getRepayModes().get(0));

		RelativeLayout RDbillTypeLayout = (RelativeLayout) findViewById(R.id.rd_bill_type);
		RDbillTypeLayout.setClickable(true);
		RDbillTypeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (billTypeSelector == null) {
					billTypeSelector = new TransferSelector(false);
					billTypeSelector.setData(getRepayModes(), null);
					billTypeSelector.setOnItemSelectedListener(new ItemSelectedListener() {
						@Override
						public void onItemSelected(String key, Object value) {
							billType.setText(key);
							billType.setTextSize(0, getResources()
									.getDimension(R.dimen.ccb_txt_size_small));
							// 全额还款 gives code "1" and 最低还款 gives "0"; any other key leaves the
							// code unchanged.
							if ("全额还款".equals(key)) {
								repayTypeCode = "1";
							} else if ("最低还款".equals(key)) {
								repayTypeCode = "0";
							}
						}
					});
				}
				billTypeSelector.show(mContext, billType);
			}
		});
		// 账单外关系码
		repayTypeView = (TextView) findViewById(R.id.ApplyTrans);
		// The submit check below reads this visibility, so the relation code is required only when
		// org is not "169".
		if (!"169".equals(intent.getStringExtra("org"))) {
			repayTypeLayout.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		} else {
			repayTypeLayout.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}

		repayTypeLayout.setClickable(true);
		repayTypeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (repayTypeSelector == null) {
					repayTypeSelector = new TransferSelector(false);
					repayTypeSelector.setData(getRepayTypes(), null);
					repayTypeSelector.setOnItemSelectedListener(new ItemSelectedListener() {
						@Override
						public void onItemSelected(String key, Object value) {
							repayTypeView.setText(key);
							repayTypeView.setTextSize(0, getResources().getDimension(R.dimen.ccb_txt_size_small));
							// 购汇还款 gives achFlag "9", and the other option, billType + "还" +
							// billType, gives "1".
							if ("购汇还款".equals(key)) {
								achFlagCode = "9";
							} else {
								achFlagCode = "1";
							}
						}
					});
				}
				repayTypeSelector.show(mContext, repayTypeView);
			}
		});

		// 申请功能
		Button nextButton = (Button) findViewById(R.id.ccb_bt_submit);
		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String accStr = accountView.getText().toString();
				String bill = billType.getText().toString();
				// Checks run in order: account, then repayment mode, then the relation code; only
				// the first empty one is reported.
				if ("".equals(accStr)) {
					RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.credit_repayment_set_account_empty));
				} else if ("".equals(bill)) {
					RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.credit_repayment_set_bill_empty));
				} else if (repayTypeLayout.getVisibility() == View.VISIBLE
						&& "".equals(repayTypeView.getText().toString())) {
					RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.credit_repayment_set_type_empty));
				} else {
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("txCode", "NS0003");
					// 发卡机构
					param.put("org", intent.getStringExtra("org"));
					// 卡号
					param.put("cardHolder", intent.getStringExtra("accNo"));
					// 扣款账户号
					param.put("achDbNmer", accountNo);
					// Each value is paired with a "…Flag" key set to "Y".
					param.put("achDbNmerFlag", "Y");
					// 还款类型
					param.put("userCode3", repayTypeCode);
					param.put("userCode3Flag", "Y");
					if ("169".equals(intent.getStringExtra("org"))) {
						param.put("flag", "0");
					} else {
						param.put("flag", "1");
					}
					// 还款标识
					param.put("achFlag", achFlagCode);
					param.put("achFlagFlag", "Y");
					// 开户行号
					param.put("achRtNmer", accBranchCode);
					param.put("achRtNmerFlag", "Y");

					intentData.put("cardHolder",
							intent.getStringExtra("cardHolder"));
					// "billtype" gets the org1 label text, while "usercode" below gets the chosen
					// repayment mode.
					intentData.put("billtype", textView.getText().toString());
					intentData.put("repayno", accountNo);
					if (!"".equals(repayTypeView.getText().toString())) {
						intentData
								.put("repaytype", repayTypeView.getText().toString());
					}
					intentData.put("usercode", billType.getText().toString());
					// The complete NS0003 map travels inside intentData to the confirm screen.
					intentData.put("param", param);
					Intent confirmIntent = new Intent(CreditCardRepaymentSetActivity.this,
							CreditCardRepaymentSetConfirmActivity.class);
					confirmIntent.putExtra("intentdata", intentData);
					startActivity(confirmIntent);
				}

			}
		});
	}

	/**
	 * Returns aliases in array order. An entry without accAlias is skipped after logging, so the
	 * list can be shorter than the array.
	 */
	public List<String> getAccountAliases(JSONArray accountArray) {

		List<String> list = new ArrayList<String>();
		for (int i = 0; i < accountArray.length(); i++) {
			try {
				list.add(accountArray.getJSONObject(i).getString("accAlias"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * With billType "美元" the list is 购汇还款 and 美元还美元. A null or empty billType leaves only 购汇还款.
	 */
	public List<String> getRepayTypes() {
		List<String> repayTypes = new ArrayList<String>();
		repayTypes.add("购汇还款");
		String billType = getIntent().getStringExtra("billType");
		if (!AppHelper.isNullOrEmpty(billType)) {
			repayTypes.add(billType + "还" + billType);
		}
		return repayTypes;
	}

	/**
	 * A new list is built on each call. The order matters because index 0 is the value shown by
	 * default.
	 */
	public List<String> getRepayModes() {
		List<String> repayModes = new ArrayList<String>();
		repayModes.add("全额还款");
		repayModes.add("最低还款");
		return repayModes;
	}
}
