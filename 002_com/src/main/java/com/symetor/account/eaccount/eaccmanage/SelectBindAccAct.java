/*
 * Lists the accounts that can still be bound to the card in the CRD_NO extra. onStartConn submits
 * one request holding two transactions: NP0001 with type 13 for candidate accounts, and NA0035 for
 * the card's current bindings. The handler finds each reply by transaction code and keeps only the
 * candidates whose trimmed accNo matches no trimmed bindAcct. The remaining candidates are shown
 * through AccountListAdapter, with a notice text when none remain. extraValue is read from the
 * intent in initViews and used both in the request and by the adapter.
 */
package com.symetor.account.eaccount.eaccmanage;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子账户申请-选择绑定账号页面
 * 
 */
public class SelectBindAccAct extends CcbBaseAct {
	private ListView accountListView = null;// 绑定账号列表
	private TextView emptyView = null;// 账户列表为空时显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_eacc_bind_select_bind_acc);
		super.useDefaultTitle(
				getResources().getString(R.string.acc_eacc_bind_title), false,
				true);
		CcbApplication
				.getInstance()
				.addActivity(getResources().getString(R.string.acc_eacc_bind_title), this);
		initViews();
	}

	/**
	 * 初始化页面
	 */
	private void initViews() {
		// 获取控件
		accountListView = (ListView) findViewById(R.id.accountsListView);
		emptyView = (TextView) findViewById(R.id.accounts_list_empty_text);
		// extraValue is declared further down; it is filled here so that onStartConn and the
		// adapter can pass it on.
		extraValue = getIntent().getStringExtra("CRD_NO");
	}

	@Override
	public void onStartConn() {
		RequestInfo requestInfo = new RequestInfo();
		List<Map<String, String>> bodyList = new ArrayList<Map<String, String>>();
		requestInfo.handler = responseCallback;

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("txCode", "NP0001");
		// Both maps carry an empty id, matching the empty id given to findTransactionJson when the
		// replies are looked up.
		map1.put("id", "");
		map1.put("type", "13");
		bodyList.add(map1);

		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("txCode", "NA0035");
		map2.put("flag", "0");
		map2.put("crdNo", extraValue);
		map2.put("id", "");
		bodyList.add(map2);

		requestInfo.body = bodyList;
		RequestQueue.getInstance().submit((Object) requestInfo);
	}

	private String extraValue = null;

	private EbsBaseHandler responseCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject jsonObj) throws JSONException {
			boolean isError = jsonObj.toString().contains("errCode");
			if (isError) {
				handleDefaultErr(jsonObj);
			} else {
				String status = jsonObj.getJSONObject("header")
						.getString("status");
				// Only a header status of 01 builds the list; other statuses skip it and still
				// reach doAfter200 with true.
				if (status != null && "01".equals(status)) {
					JSONArray responseArray = jsonObj.getJSONArray("response");
					JSONObject accResultJson = CommonUtils.findTransactionJson(
							"NP0001", "", responseArray);
					JSONArray accListArray = null;
					if (accResultJson != null) {
						JSONObject jsonResult = accResultJson
								.getJSONObject("result");
						// An empty NP0001 result leaves accListArray null, so no candidates are
						// offered.
						if (jsonResult.length() > 0) {
							accListArray = jsonResult.getJSONArray("accList");
						}
					}
					JSONObject subAccResultJson = CommonUtils.findTransactionJson(
							"NA0035", "", responseArray);
					JSONArray ccfSubAccListArray = null;
					if (subAccResultJson != null) {
						JSONObject jsonResult = subAccResultJson
								.getJSONObject("result");
						// 无绑定账号时返回空结果
						ccfSubAccListArray = new JSONArray();
						if (jsonResult.length() > 0) {
							ccfSubAccListArray = jsonResult.getJSONArray("subAccList");
						}
					}
					// 待选账号
					JSONArray selectableAccList = new JSONArray();
					if (ccfSubAccListArray != null && accListArray != null) {
						// Each candidate is compared with every binding; candidates A, B and C
						// with binding B yield A and C.
						for (int i = 0; i < accListArray.length(); i++) {
							JSONObject accountJson = accListArray
									.getJSONObject(i);
							String account = accountJson.getString("accNo");
							boolean isFound = false;
							for (int j = 0; j < ccfSubAccListArray.length(); j++) {
								// Both sides are trimmed, so "123 " matches "123".
								if (account.trim().equals(ccfSubAccListArray
												.getJSONObject(j).getString(
														"bindAcct").trim())) {
									isFound = true;
									break;
								}
							}
							if (!isFound) {
								selectableAccList.put(accountJson);
							}
						}
					}
					AccountListAdapter adapter = new AccountListAdapter(
							SelectBindAccAct.this, selectableAccList,
							extraValue);
					accountListView.setAdapter(adapter);

					// The empty adapter is still attached; the message is written only when no
					// candidate remains.
					if (adapter.getCount() == 0) {
						emptyView.setText("你没有可选的绑定账号");
					}
				}
			}
			doAfter200(!isError);
		}

	};

}
