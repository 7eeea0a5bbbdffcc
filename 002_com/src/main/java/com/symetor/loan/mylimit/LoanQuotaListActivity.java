/*
 * Shows the user's loan quotas for one branch. Branch lookup runs first, then the quota query,
 * then the list is drawn. onStartConn sends the branch request; its callback caches the branch
 * node list in LoanDisplayHelper and starts the quota query, and the quota callback builds the
 * list rows. Picking a row or a settle button, or receiving the settle broadcast, opens the next
 * screen with sharedParams. sharedParams collects the branch code from the query and the chosen
 * product from a click.
 */
package com.symetor.loan.mylimit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.Province;
import com.symetor.loan.quick.apply.LoanQuickApplyMainAct;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.solvodor.framework.view.BranchListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassFunction:我的额度列表
 */
public class LoanQuotaListActivity extends CcbBaseAct {
	private ListView quotaListView;
	private Button branchButton;
	/**
	 * Sent unchanged both as "flag" in the branch request and as SEACH_FLAG in every quota
	 * request.
	 */
	private String queryFlag = "0";
	/**
	 * Stays null until a branch is picked in onResult; while null, queryQuotas falls back to the
	 * intent's preBranchCode or the application's branch code.
	 */
	private Province selectedRegion;
	private City cityRegion;
	/**
	 * Set in onCreate and used by initViews and showQuotaList as the context; cleared in onDestroy
	 * so the static field does not keep a destroyed instance alive.
	 */
	private static LoanQuotaListActivity currentInstance;
	private RelativeLayout emptyLayout;
	private Button backButton;
	/**
	 * Every PRODINFO entry from the last successful quota reply, refilled on each reply.
	 */
	private List<JSONObject> allLoanItems = new ArrayList<JSONObject>();
	/**
	 * Only the entries whose LOAN_TYPE is a key of LoanDisplayHelper.getLoanTypeMap(), in the same
	 * order as the list rows, so a row position indexes straight into this list.
	 */
	private List<JSONObject> filteredLoanItems = new ArrayList<JSONObject>();
	/**
	 * One parcel reused across screens: queryQuotas writes "branchCode" and each row or settle
	 * click overwrites "PRODINFO" before it is sent on.
	 */
	private ParceableMap sharedParams = new ParceableMap();
	private LoanSettleReceiver settleReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.loanquota_list);
		// Must be set before initViews, which looks up views through currentInstance.
		currentInstance = this;
		setupTitle();
		initViews();
		if (parent != null && parent instanceof CategoryActivity) {
			if (((CategoryActivity) parent).logBackStack()) {
				// 将左侧导航显示，点击按钮显示不出来的时候，加此句
				Intent intent = new Intent("open_slider_menu");
				mContext.sendBroadcast(intent);
			}
		}
	}

	@Override
	public void onStartConn() {
		// Only the branch request starts here; the quota query is chained from branchCallback once
		// branches are known.
		requestBranchInfo();
	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.menu_apply),
				false, true);
	}

	private void initViews() {
		quotaListView = (ListView) currentInstance.findViewById(R.id.listview_loanquota);
		branchButton = (Button) currentInstance.findViewById(R.id.btn_other_branch);
		branchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openBranchList();
			}
		});
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_loan_onloan);
		backButton = (Button) findViewById(R.id.ccb_title_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoanQuickApplyMainAct.pendingSetupClick = true;
				finish(null);
			}
		});

		// Registered here and unregistered in onDestroy, so it receives "com.symetor.loantosettle"
		// only while this activity exists.
		settleReceiver = new LoanSettleReceiver();
		// 动态注册一个广播接收者
		IntentFilter filter = new IntentFilter("com.symetor.loantosettle");
		// 接收
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(settleReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(settleReceiver, filter);
		}
	}

	/**
	 * Handles the SJD990 reply. On failure it shows an empty list; on success it fills
	 * allLoanItems and filteredLoanItems and builds one row map per accepted product.
	 */
	private EbsBaseHandler quotaCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			if (json != null) {
				boolean status = json.getBoolean("SUCCESS");
				if (!status) {
					String error = "";
					if (json.has("ERRORCODE")) {
						error = json.getString("ERRORCODE");
					}

					// Either of these two error codes shows the empty-state layout instead of an
					// error dialog; any other code goes to the default error handling.
					if ("0380ZXXA2095".equals(error) || "0380ZXXA9236".equals(error)) {
						emptyLayout.setVisibility(View.VISIBLE);
						quotaListView.setVisibility(View.GONE);
					} else {
						handleDefaultErr(json);
					}

					// An empty adapter replaces any rows left over from an earlier branch.
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					showQuotaList(list);
				} else {
					emptyLayout.setVisibility(View.GONE);
					quotaListView.setVisibility(View.VISIBLE);
					JSONArray arr = json.getJSONArray("PRODINFO");
					// 添加JSONObject
					allLoanItems.clear();
					for (int i = 0; i < arr.length(); i++) {
						allLoanItems.add(arr.getJSONObject(i));
					}
					filteredLoanItems.clear();// 可用的JSONObject集合
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					// 遍历所有借款记录
					for (int i = 0; i < allLoanItems.size(); i++) {
						JSONObject obj = allLoanItems.get(i);
						// 可用贷款
						if (LoanDisplayHelper.getLoanTypeMap().containsKey(obj.getString("LOAN_TYPE"))) {
							Map<String, Object> row = new HashMap<String, Object>();
							row.put("quota", obj.getString("USE_FAC")); // 可用额度
							row.put("validDate", LoanDisplayHelper.formatDate(obj.getString("END_DATE"))); // 有效日期
							row.put("validDateOpen", LoanDisplayHelper.formatDate(obj.getString("BEGIN_DATE")));// 有效日期
							row.put("totalAmount", obj.getString("FACILITY"));// 总额度
							list.add(row);
							filteredLoanItems.add(obj);
						}
					}
					showQuotaList(list);
				}
				doAfter200(status);
			}
		}
	};

	/**
	 * Handles the NP0009 reply: reads response[0], and only when its status is "01" and its result
	 * is not empty does it go on to the quota query.
	 */
	private EbsBaseHandler branchCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			try {
				if (json != null) {
					JSONObject ebs = json.getJSONArray("response").getJSONObject(0);
					JSONObject node = ebs.getJSONObject("result");
					if ("01".equals(ebs.getString("status"))) {
						if (node.length() == 0) {
							RequestHelper.showMessageDialog("", "无分行列表信息");
							return;
						}

						// 加载默认分行名称
						if (LoanDisplayHelper.getDetailArray() == null) {
							LoanDisplayHelper.setDetailArray(node.getJSONArray("nodeList"));
						}
						queryQuotas(queryFlag);
						doAfter200(true);
						return;
					}
					doAfter200(false);
					RequestHelper.showErrorDialog(node);
				}
			} catch (Exception e) {
				doAfter200(false);
				Logger.error(e.toString());
			}
		}
	};

	private void setBranchText(String name) {
		branchButton.setText(name);
	}

	// 打开分行列表
	private void openBranchList() {
		// Passes the current city and province names when they are known, so the branch picker can
		// start from them.
		Intent i = new Intent(this, BranchListActivity.class);
		if (cityRegion != null) {
			i.putExtra("cityname", cityRegion.getName());
		}
		if (selectedRegion != null) {
			i.putExtra("province", selectedRegion.getName());
		}
		i.putExtra("skinid", R.drawable.ebs_region_bg1_fyqq);
		mContext.startActivity(i);
	}

	@Override
	public void onResult(Object o) {
		if (o != null) {
			selectedRegion = (Province) ((Intent) o).getSerializableExtra("region");
			branchButton.setText(selectedRegion.getName());
			Logger.debug("当前选择" + selectedRegion.getName() + "分行");

			// Re-querying needs the cached node list to map the chosen name to a code, so without
			// it only the button text changes.
			if (LoanDisplayHelper.getDetailArray() != null) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				showQuotaList(list);
				emptyLayout.setVisibility(View.GONE);
				quotaListView.setVisibility(View.VISIBLE);
				queryQuotas(queryFlag);
			}
		}
	}

	// 甄别年金登陆 查询额度
	private void queryQuotas(final String flag) {
		// The query runs inside doTransfer, which AnnuitySmsHelper.runWithLogin calls through the
		// login listener.
		AnnuitySmsHelper.runWithLogin(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				JSONObject node;
				// One SJD990 request is sent for each cached node that matches, so each match
				// triggers its own quotaCallback.
				for (int i = 0; i < LoanDisplayHelper.getDetailArray().length(); i++) {

					try {
						node = LoanDisplayHelper.getDetailArray().getJSONObject(i);
						// A picked branch is matched by node name; otherwise the match is by node
						// code against preBranchCode.
						if (selectedRegion != null) {
							if (node.getString("nodeName")
									.equals(selectedRegion.getName())) {
								Map<String, String> data = new HashMap<String, String>();
								data.put("TXCODE", "SJD990");
								data.put("CUSTNAME", CcbApplication.jsonResults().getUserInfo("USERNAME"));
								data.put("ID_NUM", CcbApplication.jsonResults().getUserInfo("CARD_ID"));
								data.put("CUST_NUM", CcbApplication.jsonResults().getUserInfo("USERID"));
								data.put("BRANCH_CODE", node.getString("nodeCode"));
								sharedParams.putValue("branchCode", node.getString("nodeCode"));
								data.put("SEACH_FLAG", flag);
								data.put("ID_TYPE_VALUE", "YYYYYY");
								// ID_TYPE_FLAG is added only when the user's CARD_TYPE is "01";
								// otherwise the request omits the key.
								if (CcbApplication.jsonResults().getUserInfo("CARD_TYPE").equals("01")) {// 证件类型==01 身份证
									data.put("ID_TYPE_FLAG", "Y");
								}
								data.put("BRANCHID", sharedParams.getValue("branchCode"));

								AnnuitySmsHelper.sendAsyncRequest(LoanQuotaListActivity.this, quotaCallback, data, true, AnnuityUrls.url);

							}

						} else {
							String preBranchCode = "";
							// An empty or missing "preBranchCode" extra falls back to the
							// application's branch code.
							if (!TextUtils.isEmpty(getIntent().getStringExtra("preBranchCode"))) {
								preBranchCode = getIntent().getStringExtra("preBranchCode");
							} else {
								preBranchCode = CcbApplication.jsonResults().getBranchCode();
							}
							if (node.getString("nodeCode")
									.equals(preBranchCode)) {
								// Shows the matched default branch's name on the button, since no
								// branch has been picked yet.
								setBranchText(node.getString("nodeName"));
								Map<String, String> data = new HashMap<String, String>();
								data.put("TXCODE", "SJD990");
								data.put("CUSTNAME", CcbApplication.jsonResults().getUserInfo("USERNAME"));
								data.put("ID_NUM", CcbApplication.jsonResults().getUserInfo("CARD_ID"));
								data.put("CUST_NUM", CcbApplication.jsonResults().getUserInfo("USERID"));
								data.put("BRANCH_CODE", node.getString("nodeCode"));
								sharedParams.putValue("branchCode", node.getString("nodeCode"));
								data.put("SEACH_FLAG", flag);
								data.put("ID_TYPE_VALUE", "YYYYYY");
								if (CcbApplication.jsonResults().getUserInfo("CARD_TYPE").equals("01")) {// 证件类型==01 身份证
									data.put("ID_TYPE_FLAG", "Y");
								}
								data.put("BRANCHID", sharedParams.getValue("branchCode"));
								AnnuitySmsHelper.sendAsyncRequest(LoanQuotaListActivity.this, quotaCallback, data, true, AnnuityUrls.url);

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	// 请求分行信息
	private void requestBranchInfo() {
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("txCode", "NP0009");
		requestData.put("flag", queryFlag);
		RequestHelper.sendRequest(this, branchCallback, requestData);
	}

	// 显示额度列表
	private void showQuotaList(List<Map<String, Object>> list) {
		try {
			// Binds the row keys quota, validDate, validDateOpen and totalAmount to the four item
			// TextViews in that order.
			SimpleAdapter adapter = new SimpleAdapter(currentInstance, list,
					R.layout.loanquota_list_item, new String[] {
					"quota", "validDate", "validDateOpen",
					"totalAmount" }, new int[] { R.id.list_item_userfac,
					R.id.list_item_validdate, R.id.list_item_validopendate,
					R.id.list_item_totalfacility }) {
				@Override
				public View getView(final int position, View convertView,
						ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					TextView facilityText = (TextView) v.findViewById(R.id.list_item_totalfacility);
					TextView useText = (TextView) v.findViewById(R.id.list_item_userfac);
					Button btnloanSettle = (Button) v.findViewById(R.id.btn_loan_to_settle);
					btnloanSettle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 跳转到贷转存页面
							Bundle extra = new Bundle();
							// Uses the row position, which is valid because filteredLoanItems and
							// the row list are built in the same order.
							sharedParams.putValue("PRODINFO", filteredLoanItems.get(position).toString());
							extra.putParcelable("data_to_send", sharedParams);
							Intent intent = new Intent(mContext, LoanSettleAmountConfirmActivity.class);
							intent.putExtra("extra", extra);
							Logger.info("传递数据:\n" + sharedParams.toString());
							startActivity(intent);
						}
					});
					// Hidden by default on each bind because views are recycled, so a button shown
					// for one row does not stay visible on another.
					btnloanSettle.setVisibility(View.INVISIBLE);
					String totalFacility = facilityText.getText().toString();
					String userFac = useText.getText().toString();
					// The raw strings are compared before formatting: "5000" and "5000.00" both
					// parse to 5000.0, so the settle button shows. Nothing is shown if either
					// value is empty, which avoids parsing "".
					if (!totalFacility.equals("") && !userFac.equals("") && Double.parseDouble(totalFacility) == Double.parseDouble(userFac)) {
						btnloanSettle.setVisibility(View.VISIBLE);
					}
					// 以¥形式显示
					facilityText.setText(AppHelper.formatMoney(facilityText.getText().toString()));
					useText.setText(AppHelper.formatMoney(useText.getText().toString()));
					return v;
				}
			};
			quotaListView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Tapping a row opens LoanListActivity with that product in sharedParams and "from" set to
		// "loan".
		quotaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Logger.debug("贷款序号：" + position);
				Bundle extra = new Bundle();
				sharedParams.putValue("PRODINFO", filteredLoanItems.get(position).toString());
				extra.putParcelable("data_to_send", sharedParams);
				Intent intent = new Intent(mContext, LoanListActivity.class);
				intent.putExtra("extra", extra);
				intent.putExtra("from", "loan");
				Logger.info("传递数据:\n" + sharedParams.toString());
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug("LoanQuotaList Onresume");
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in initViews.
		unregisterReceiver(settleReceiver);
		if (currentInstance == this) {
			currentInstance = null;
		}
		super.onDestroy();
	}
	
	private class LoanSettleReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Forwards sharedParams as it stands, so the screen opened here gets the branch code
			// and whichever PRODINFO was last stored by a click.
			Bundle extra = new Bundle();
			extra.putParcelable("data_to_send", sharedParams);
			Intent intentto = new Intent(mContext, LoanSettleAmountConfirmActivity.class);
			intentto.putExtra("extra", extra);
			Logger.info("传递数据:\n" + sharedParams.toString());
			startActivity(intentto);
		}
		
	}
}
