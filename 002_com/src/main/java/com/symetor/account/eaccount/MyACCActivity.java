/*
 * Shows the signed accounts passed in by the launcher as rows in an AccountListAdapter, and fills
 * each row's balance and account details on demand. queryAccount sends a batched account-info and
 * balance request for one row position. responseHandler writes each reply into the
 * position-indexed balanceList and accountInfoList, then asks the adapter to redraw that row. A
 * bottom bar switches the adapter in and out of edit mode and opens other screens. A broadcast
 * receiver registered in initViews reacts to changes made elsewhere, including reloading the whole
 * list.
 */
package com.symetor.account.eaccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symetor.account.addaccount.AddAccountMainActivity;
import com.symetor.account.intimate.BoundAccount;
import com.symetor.account.intimate.IntimateAccountListActivity;
import com.symetor.account.intimate.IntimateAccountMainActivity;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.Lvl2MenuListActivity;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.http.HttpResult;
import com.symetor.setting.AlertHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyACCActivity extends CcbBaseAct {
	// accounts是调接口返回数据存放的地方，是ArrayList<JSONObject>
	private List<JSONObject> accounts = new ArrayList<JSONObject>();
	/**
	 * Both lists run parallel to accounts. initViews and the "newly" broadcast pad them with one
	 * null per account, so List.set by row position works before any reply arrives.
	 */
	private List<JSONObject> balanceList = null;
	private List<JSONObject> accountInfoList = null;
	private LinearLayout listContainer;
	private ScrollView scrollView;
	private TextView deleteText;
	private TextView completeText;
	private TextView selectText;
	private AccountListAdapter adapter;

	private BackDataReceiver backDataReceiver = null;

	/**
	 * EMPTY_BANK_NAME takes the value nullText has when the class is initialised, so later
	 * assignments to nullText do not change it.
	 */
	public static String nullText = "NULL";
	/** 开户行名称为空时的占位值，与 nullText 相同 */
	public static String EMPTY_BANK_NAME = nullText;

	private LinearLayout hiddenLayout;

	private LinearLayout transferLayout, addAccountLayout, selectLayout, moreServicesLayout;

	private RequestInfo request;

	/**
	 * The flag is inverted against its name: true means the adapter is out of edit mode and the
	 * select button offers to enter it, while false means edit mode is on.
	 */
	private boolean editing;

	private String titleLeftPart;
	/**
	 * Holds the "delete_pressed" extra; when it equals "true", every balance reply forces the
	 * screen into edit mode.
	 */
	private String deletePressed;
	/**
	 * 单账户查询返回
	 */
	private EbsBaseHandler responseHandler = new EbsBaseHandler() {

		// Reply entries carry the ids queryAccount sent: the plain row position for the balance
		// request and "i" plus the position for the account-info request, so "i3" goes to slot 3
		// of accountInfoList.
		@Override
		protected void handleRightJson(JSONObject root) throws JSONException {
			JSONArray re = root.getJSONArray("response");
			// Only the last parsed id is redrawn. If the array is empty, or holds only NA0001
			// entries without an "i", row 0 is refreshed.
			int id = 0;
			for (int i = 0; i < re.length(); i++) {
				JSONObject data = (JSONObject) re.get(i);
				String reId = data.getString("id");
				String reTxCode = data.getString("txCode");
				String reStatus = data.getString("status");
				if ("NA0024".equals(reTxCode)) {// 余额查询
					id = Integer.valueOf(reId);
					
					// Status "01" is handled as success. Any other status stores an empty object
					// so the slot is no longer null, then shows the reply's error entry through
					// handleDefaultErr.
					if ("01".equals(reStatus)) {
						JSONObject result = data.getJSONObject("result");
						
						String currTypeDesc = result.getString("curDesc");
						String subAccBalance = result.getString("subAccBalance");
						
						// NA0024 results are reshaped into the currTypeDesc and usableBalance
						// keys. NP0013 results are stored exactly as received.
						JSONObject js = new JSONObject();
						js.put("currTypeDesc", currTypeDesc);
						js.put("usableBalance", subAccBalance);
						
						// The id must be below the padded list size, or set throws
						// IndexOutOfBoundsException.
						balanceList.set(id, js);
					} else {
						JSONObject js = new JSONObject();
						balanceList.set(id, js);
						handleDefaultErr(root);
					}

				} else if ("NP0013".equals(reTxCode)) { // 余额查询
					id = Integer.valueOf(reId);
					
					if ("01".equals(reStatus)) {
						JSONObject result = data.getJSONObject("result");
						balanceList.set(id, result);
					} else {
						JSONObject js = new JSONObject();
						balanceList.set(id, js);
						handleDefaultErr(root);
					}
				} else if ("NA0001".equals(reTxCode)) { // 账户信息查询
					if ("01".equals(reStatus)) {
						if (reId.contains("i")) {
							id = Integer.valueOf(reId.replace("i", ""));
							JSONObject result = data.getJSONObject("result");
							accountInfoList.set(id, result);
						}

					} else {
						if (reId.contains("i")) {
							id = Integer.valueOf(reId.replace("i", ""));
							JSONObject js = new JSONObject();
							accountInfoList.set(id, js);
						}
					}
				}

			}

			adapter.refreshItem(balanceList, accountInfoList, id);

			// delete_pressed 为 true 时直接切换到编辑状态的界面
			if ("true".equals(deletePressed)) {
				selectLayout.setBackgroundResource(R.drawable.bg_nn);
				selectText.setBackgroundResource(R.drawable.complete);
				deleteText.setVisibility(View.GONE);
				completeText.setVisibility(View.VISIBLE);
				adapter.setEditMode(true);
				// Leaving editing false makes the next select tap switch edit mode off again, the
				// same as a manual switch.
				editing = false;
			}

		}

		@Override
		public void handleDefaultErr(JSONObject respJson) throws JSONException {
			StringBuilder sb = new StringBuilder();
			JSONObject error = null;
			JSONArray response = respJson.getJSONArray("response");
			int length = response.length();
			for (int i = 0; i < length; i++) {
				JSONObject res = response.getJSONObject(i); // 找到status为00的那条json
				if ("00".equals(res.getString("status"))) {
					error = res;
					break;
				}
			}
			if (error == null) {
				throw new IllegalStateException("BaseHandler::" + "handleDefaultErr，无error节点");
			}
			JSONObject errObj = error.getJSONObject("result");
			String code = errObj.getString("errCode");
			String message = errObj.getString("errMessage");
			if (code != null) {
				sb.append(code);
			}
			if (message != null) {
				sb.append("\n" + message);
			}
			AppHelper.showWarningDialog(currHandleCmd.context, sb.toString());
		}

		@Override
		protected void handleConnException(HttpResult httpResult) {
			Resources res = currHandleCmd.context.getResources();
			String errorMessage = res.getString(R.string.net_unknow_err);
			Exception errorException = httpResult.getException();
			if (errorException instanceof SSLHandshakeException) {
				String exMessage = errorException.toString();
				String temp = res.getString(R.string.ssl_handshake_server_fail);
				if (exMessage.contains(temp)) {
					errorMessage = currHandleCmd.context.getResources().getString(R.string.ssl_handshake_fail);
				}
			} else if (errorException instanceof SSLPeerUnverifiedException) {
				errorMessage = currHandleCmd.context.getResources().getString(R.string.ssl_handshake_fail);
			}

			AppHelper.showWarningDialog(currHandleCmd.context, errorMessage);
			destroyPendingAct();
			adapter.refreshItem(balanceList, accountInfoList, currCmdId);
		}

		@Override
		protected void handle701() {
			// The base 701 handling runs first; afterwards the pending row is redrawn with
			// whatever its slots hold.
			super.handle701();
			adapter.refreshItem(balanceList, accountInfoList, currCmdId);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before setupTitle because it uses titleLeftPart. initViews must run
		// after both lists exist, because it pads them.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.myacc_main);
		mContext = this;
		editing = true;

		titleLeftPart = BtwapUtils.getStringExtra(MyACCActivity.this, "title_left_part");
		deletePressed = BtwapUtils.getStringExtra(MyACCActivity.this, "delete_pressed");
		setupTitle();
		// 获得account信息
		ArrayList<JSONObject> tem = new ArrayList<JSONObject>();
		try {
			JSONArray objList = new JSONArray(getIntent().getStringExtra("objList"));
			for (int i = 0; i < objList.length(); i++) {
				tem.add(objList.getJSONObject(i));
			}
		} catch (JSONException e) {
			// A parse failure only logs, so the screen keeps any accounts read before the bad
			// element.
			Logger.error(e.toString());
		}
		accounts = tem;
		balanceList = new ArrayList<JSONObject>();
		accountInfoList = new ArrayList<JSONObject>();

		initViews();

	}

	@Override
	protected void startGuide() {
		
	}

	/**
	 * 单账户查询
	 */
	public void queryAccount(int id) {

		// An empty account list makes this a no-op. Otherwise the id is a row position and must be
		// a valid index into accounts.
		if (!accounts.isEmpty()) {
			request = new RequestInfo();
			request.msgWhat = id;
			request.showDialog = false;
			request.handler = responseHandler;
			request.parserClass = CommonOperation.class.getName();

			// Both requests go in one RequestInfo, so one reply reaches responseHandler carrying
			// both results.
			ArrayList<Object> requests = new ArrayList<Object>();
			try {

				// A missing key throws JSONException. That is caught and leaves requests empty,
				// which leads to the immediate refresh below.
				JSONObject account = accounts.get(id);
				String accountNumber = account.getString("accNo");
				String accBBranchCode = account.getString("accBBranchCode");
				String accBrachCode = account.getString("accBranchCode");
				String accType = account.getString("accType");
				String accTypeDesc = account.getString("accTypeDesc");

				// 账户类型为30、31、32时不去查询余额
				if (!"30".equals(accType) && !"31".equals(accType) && !"32".equals(accType)) {

					// 账户信息查询
					HashMap<String, String> pda = new HashMap<String, String>();
					pda.put("txCode", "NA0001");
					pda.put("accNo", accountNumber);
					pda.put("accType", accType);
					pda.put("id", "i" + id);

					// 查询余额
					HashMap<String, String> hm = new HashMap<String, String>();
					hm.put("txCode", "NP0013");
					hm.put("accNo", accountNumber);
					hm.put("accBranchCode", accBrachCode);
					hm.put("accBBranchCode", accBBranchCode);
					hm.put("accType", accType);
					hm.put("accTypeDesc", accTypeDesc);
					hm.put("id", "" + id);
					hm.put("isRepalceNewUrl", "isRepalceNewUrl");
					// 将余额查询,所有信息查询的请求添加到requests中
					requests.add(pda);
					requests.add(hm);
				}

			} catch (JSONException je) {
				Logger.error(je.toString());
			}
			// When nothing was queued (account type 30, 31 or 32, or a JSON failure), the row is
			// redrawn at once with its null slots instead of waiting for a reply.
			if (requests.size() > 0) {
				request.body = requests;
				// 放入请求队列
				RequestQueue.getInstance().submit((Object) request);
			} else {
				adapter.refreshItem(balanceList, accountInfoList, id);
			}

		}
	}

	/**
	 * 单账户余额查询，同 queryAccount
	 */
	public void queryBalance(int id) {
		// Both query entry points send the same batched request.
		queryAccount(id);
	}

	/**
	 * 白名单客户只查余额（NP0013），返回后由 responseHandler 刷新第 id 行
	 */
	public void queryAnnuityBalance(JSONObject account, int id, boolean showDialog) {
		// The body is a single map rather than a list. optString puts an empty string for a
		// missing accNo or accType, and showDialog is passed through from the caller.
		request = new RequestInfo();
		request.msgWhat = id;
		request.showDialog = showDialog;
		request.handler = responseHandler;
		request.parserClass = CommonOperation.class.getName();
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("txCode", "NP0013");
		hm.put("accNo", account.optString("accNo"));
		hm.put("accType", account.optString("accType"));
		hm.put("id", "" + id);
		hm.put("isRepalceNewUrl", "isRepalceNewUrl");
		request.body = hm;
		RequestQueue.getInstance().submit((Object) request);
	}

	private void setupTitle() {
		// 我的账户 passes its own title; the e-account query keeps "e账户查询"
		String title = BtwapUtils.getStringExtra(MyACCActivity.this, "title");
		// An empty "title" extra falls back to the fixed e-account title.
		if (BtwapUtils.isEmpty(title)) {
			title = "e账户查询";
		}
		if (BtwapUtils.isEmpty(titleLeftPart)) {
			super.useDefaultTitle(title, true, true);
		} else {
			super.useDefaultTitle(title, false, true);
			// With a left-part extra, the title's left button is rewired to finish this screen
			// through finish(null).
			View title_back = findViewById(com.symetor.common.R.id.ccb_title_left_btn);
			title_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MyACCActivity.this.finish(null);
				}
			});

		}
	}

	private void initViews() {
		// The padding must happen before the adapter is built and before any query, because
		// responseHandler only calls set on existing slots.
		for (int i = 0; i < accounts.size(); i++) {
			balanceList.add(null);
			accountInfoList.add(null);
		}

		scrollView = (ScrollView) findViewById(R.id.myaccount_scrollview);
		listContainer = (LinearLayout) findViewById(R.id.myaccount_list);
		adapter = new AccountListAdapter(MyACCActivity.this, accounts, listContainer, scrollView);
		adapter.populateList();

		hiddenLayout = (LinearLayout) findViewById(R.id.myaccount_indicator_options);
		hiddenLayout.setVisibility(View.GONE);

		transferLayout = (LinearLayout) findViewById(R.id.myaccount_indicator_option_transfer);
		addAccountLayout = (LinearLayout) findViewById(R.id.myaccount_indicator_option_add);
		selectLayout = (LinearLayout) findViewById(R.id.myaccount_indicator_option_select);
		moreServicesLayout = (LinearLayout) findViewById(R.id.myaccount_indicator_option_more);

		deleteText = (TextView) findViewById(R.id.myaccount_indicator_option_delete);
		completeText = (TextView) findViewById(R.id.myaccount_indicator_option_complete);
		selectText = (TextView) findViewById(R.id.myaccount_indicator_option_selectimg);

		transferLayout.setOnClickListener(clickListener);
		addAccountLayout.setOnClickListener(clickListener);
		selectLayout.setOnClickListener(clickListener);
		moreServicesLayout.setOnClickListener(clickListener);

		backDataReceiver = new BackDataReceiver();
		IntentFilter backDataIntentFilter = new IntentFilter("com.symetor.backData");
		// Registered here and unregistered in onDestroy. The receiver only acts on the
		// "com.symetor.backData" action.
		this.registerReceiver(backDataReceiver, backDataIntentFilter);

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each navigation option first leaves edit mode through cancelEditing. The select
			// option toggles edit mode and swaps the bar's images and its delete and complete
			// labels.
			switch (v.getId()) {
			case R.id.myaccount_indicator_option_transfer:
				cancelEditing();
				Intent transfer = new Intent(MyACCActivity.this, Lvl2MenuListActivity.class);
				transfer.putExtra("title", "转账汇款");
				transfer.putExtra("show_back", true);
				MyACCActivity.this.startActivity(transfer);
				break;

			case R.id.myaccount_indicator_option_add:
				cancelEditing();
				Intent i = new Intent(mContext, AddAccountMainActivity.class);
				mContext.startActivity(i);
				break;

			case R.id.myaccount_indicator_option_select:
				if (editing) {
					selectLayout.setBackgroundResource(R.drawable.bg_nn);
					selectText.setBackgroundResource(R.drawable.complete);
					deleteText.setVisibility(View.GONE);
					completeText.setVisibility(View.VISIBLE);
					adapter.setEditMode(true);
					editing = false;

				} else {
					selectLayout.setBackgroundResource(R.drawable.myacc_select);
					selectText.setBackgroundResource(R.drawable.myacc_slect_del);
					deleteText.setVisibility(View.VISIBLE);
					completeText.setVisibility(View.GONE);
					adapter.setEditMode(false);
					editing = true;
				}
				break;
			case R.id.myaccount_indicator_option_more:
				cancelEditing();
				Intent more = new Intent(MyACCActivity.this, Lvl2MenuListActivity.class);
				more.putExtra("title", "更多服务");
				more.putExtra("show_back", true);
				more.putExtra("doNotGetData",true);
				MyACCActivity.this.startActivity(more);
				break;
			default:

				break;
			}
		}
	};

	RequestInfo requestInfo = new RequestInfo();

	/**
	 * 优惠账户查询返回
	 */
	private EbsBaseHandler intimateAccountHandler = new EbsBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject root) throws JSONException {
			// Any "errCode" text anywhere in the reply takes the error path. Otherwise the first
			// response's result flag decides: "1" opens IntimateAccountMainActivity with accList,
			// or alerts when accList is absent, and "2" opens IntimateAccountListActivity. Other
			// flags do nothing.
			if (root.toString().contains("errCode")) {
				handleDefaultErr(root);
			} else {
				JSONObject result = ((JSONObject) root.getJSONArray("response").get(0)).getJSONObject("result");
				String flag = result.getString("flag");
				if (flag.equals("1")) {
					if (!result.has("accList")) {
						AlertHelper.showAlert("", "您还没有优惠账户，请先通过柜台或E动终端签约，绑定优惠账户。");
					} else {
						List<JSONObject> datas = new ArrayList<JSONObject>();
						JSONArray accList = result.getJSONArray("accList");
						for (int i = 0; i < accList.length(); i++) {
							datas.add((JSONObject) accList.get(i));
						}
						Intent intent = new Intent(MyACCActivity.this.mContext, IntimateAccountMainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("datas", (Serializable) datas);
						intent.putExtras(bundle);
						MyACCActivity.this.startActivity(intent);
					}
				} else if (flag.equals("2")) {
					String accNo = result.getString("accNo");
					String maxPayMonth = result.getString("maxPayMonth");
					String maxPayYear = result.getString("maxPayYear");
					String graduateDate = result.getString("graduateDate");
					String accBranchCode = result.getString("accBranchCode");
					Intent intent = new Intent(MyACCActivity.this.mContext, IntimateAccountListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("flag", "2");
					String isHaveQQAcc = result.getString("isHaveQQAcc");
					List<BoundAccount> datas = new ArrayList<BoundAccount>();
					// isHaveQQAcc picks the bound accounts: "0" gives none, "1" the first set of
					// bind keys, "2" the set suffixed with 2, and "3" both in that order. Any
					// other value leaves the list empty.
					if (isHaveQQAcc.equals("0")) {
						datas.clear();
					} else if (isHaveQQAcc.equals("1")) {
						datas.clear();
						BoundAccount first = new BoundAccount();
						first.setAccName(result.getString("bindAccName"));
						first.setAccTypeDesc(result.getString("bAccTypeDesc"));
						first.setAccNo(result.getString("bindAccNo"));
						first.setBindFlag(result.getString("bindFlag"));
						datas.add(first);
					} else if (isHaveQQAcc.equals("2")) {
						datas.clear();
						BoundAccount second = new BoundAccount();
						second.setAccName(result.getString("bindAccName2"));
						second.setAccTypeDesc(result.getString("bAccTypeDesc2"));
						second.setAccNo(result.getString("bindAccNo2"));
						second.setBindFlag(result.getString("bindFlag2"));
						datas.add(second);
					} else if (isHaveQQAcc.equals("3")) {
						datas.clear();
						BoundAccount first = new BoundAccount();
						first.setAccName(result.getString("bindAccName"));
						first.setAccTypeDesc(result.getString("bAccTypeDesc"));
						first.setAccNo(result.getString("bindAccNo"));
						first.setBindFlag(result.getString("bindFlag"));
						datas.add(first);
						BoundAccount second = new BoundAccount();
						second.setAccName(result.getString("bindAccName2"));
						second.setAccTypeDesc(result.getString("bAccTypeDesc2"));
						second.setAccNo(result.getString("bindAccNo2"));
						second.setBindFlag(result.getString("bindFlag2"));
						datas.add(second);
					}
					bundle.putSerializable("datas", (Serializable) datas);
					bundle.putString("accNo", accNo);
					bundle.putString("maxPayMonth", maxPayMonth);
					bundle.putString("maxPayYear", maxPayYear);
					bundle.putString("graduateDate", graduateDate);
					bundle.putString("accBranchCode", accBranchCode);
					intent.putExtras(bundle);
					MyACCActivity.this.startActivity(intent);
				}
			}
		}
	};

	/**
	 * 将选择恢复成原来的样子
	 */
	public void cancelEditing() {
		// This is a no-op outside edit mode. Otherwise it restores the same bar state as the
		// select toggle's off branch.
		if (!editing) {
			selectLayout.setBackgroundResource(R.drawable.myacc_select);
			selectText.setBackgroundResource(R.drawable.myacc_slect_del);
			deleteText.setVisibility(View.VISIBLE);
			completeText.setVisibility(View.GONE);
			adapter.setEditMode(false);
			editing = true;
		}

	}

	private class BackDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "1" extras are checked independently, so one broadcast can trigger several of
			// these actions.
			if (intent.getAction().equals("com.symetor.backData")) {

				if ("1".equals(intent.getStringExtra("loss"))) {
					adapter.refreshPendingItem();
				}
				if ("1".equals(intent.getStringExtra("activate"))) {
					adapter.refreshClearedItem();
				}
				if ("1".equals(intent.getStringExtra("change"))) {
					cancelEditing();
				}
				if ("1".equals(intent.getStringExtra("newly"))) {
					// All three lists are cleared before the refill so the padded slots line up
					// again with the reloaded accounts.
					balanceList.clear();
					accountInfoList.clear();
					accounts.clear();
					CcbApplication app = (CcbApplication) getApplicationContext();

					accounts.addAll(app.getAccountList());

					for (int i = 0; i < accounts.size(); i++) {
						balanceList.add(null);
						accountInfoList.add(null);
					}

					// A new adapter is built over the same accounts list, and the container's old
					// rows are removed before populateList adds new ones.
					adapter = new AccountListAdapter(MyACCActivity.this, accounts, listContainer, scrollView);
					listContainer.removeAllViews();
					adapter.populateList();
					scrollView.scrollTo(0, 0);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before initViews has registered the
		// receiver.
		if (backDataReceiver != null) {
			unregisterReceiver(backDataReceiver);
		}
	}
	
	
	 /**
	  * Returning true marks the back key as handled after finishing with the back_out animation.
	  */
	 @Override
	    public boolean handleBack(String from, int keyCode, KeyEvent event) {
	    	//启动动画,返回
	    	finish(null, R.anim.back_out);
	    	return true;
	    }
}
