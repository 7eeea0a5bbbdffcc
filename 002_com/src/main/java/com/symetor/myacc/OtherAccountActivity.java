package com.symetor.myacc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.creditcar.cash_installments.CashInstallmentApi;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他行账户：先查询渠道客户号（PGJ002），再查询签约的他行账户（SJTH01），点击账户查看明细
 */
public class OtherAccountActivity extends CcbBaseAct {

	private CashInstallmentApi api = new CashInstallmentApi();
	private String custNo;
	private List<JSONObject> accounts = new ArrayList<JSONObject>();
	private ListView accountList;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myacc_other_account);
		mContext = this;
		useDefaultTitle("他行账户", false, true);

		accountList = (ListView) findViewById(R.id.other_account_list);
		emptyText = (TextView) findViewById(R.id.other_account_empty);
		accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject account = accounts.get(position);
				Intent intent = new Intent(mContext, OtherAccountDetailView.class);
				intent.putExtra("custNo", custNo);
				intent.putExtra("accNo", account.optString("acct_no"));
				intent.putExtra("accName", account.optString("acct_name"));
				intent.putExtra("bankName", account.optString("open_bran_name"));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onStartConn() {
		EbsBaseHandler channelCallback = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				JSONObject pgj = CommonUtils.findTransactionJson("PGJ002", null, json.getJSONArray("response"));
				if (pgj == null || pgj.toString().contains("errCode")) {
					handleDefaultErr(json);
					doAfter200(false);
					return;
				}
				JSONArray channels = pgj.getJSONObject("result").optJSONArray("Chanl_Group");
				if (channels != null) {
					for (int i = 0; i < channels.length(); i++) {
						JSONObject channel = channels.getJSONObject(i);
						if ("01".equals(channel.optString("chanl_no"))) {
							custNo = channel.optString("chanl_cust_no");
						}
					}
				}
				if (custNo == null) {
					showAccounts();
					doAfter200(true);
				} else {
					api.queryCustomerStatus(OtherAccountActivity.this, custNo, accountCallback);
				}
			}
		};
		api.queryPayeeInfo(this, CcbApplication.jsonResults().getSessionString("platformCust_No"), channelCallback);
	}

	private EbsBaseHandler accountCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			boolean success = json.optBoolean("SUCCESS");
			if (!success) {
				handleDefaultErr(json);
			} else {
				accounts.clear();
				JSONArray group = json.optJSONArray("SJTH01_GRP");
				if (group != null) {
					for (int i = 0; i < group.length(); i++) {
						accounts.add(group.getJSONObject(i));
					}
				}
				showAccounts();
			}
			doAfter200(success);
		}
	};

	private void showAccounts() {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (JSONObject account : accounts) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("bank", account.optString("open_bran_name"));
			row.put("accNo", AppHelper.maskMiddleDigits(account.optString("acct_no")));
			rows.add(row);
		}
		accountList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "bank", "accNo" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		emptyText.setVisibility(accounts.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
