/*
 * Shows the signed-in customer's e-pay cards, with cards already bound to an account listed first.
 * onStartConn sends an account query whose handler fills two maps keyed by card number and then
 * calls queryCardList. That request's handler uses the maps to split the returned cards into bound
 * and unbound lists, merges them and hands them to an adapter that builds the rows. A broadcast
 * with the refresh action reruns the whole chain, and the receiver is unregistered in onDestroy.
 */
package com.symetor.creditcar.epaycard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.brinolin.main.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewEPayCardMainActivity extends CcbBaseAct {
	private EbsBaseHandler cardListCallback = null;
	private EbsBaseHandler accountCallback = null;
	
	private CreditCardListAdapter2 adapter;
	/**
	 * cardNos, aliases and selectedFlags end up as parallel lists: bound entries first, then the
	 * unbound ones appended from their matching lists.
	 */
	private List<String> cardNos;
	private List<String> aliases;
	private List<String> blankAliases;
	private List<String> unboundCardNos;
	private List<Boolean> selectedFlags;
	private List<Boolean> unselectedFlags;
	/**
	 * Both maps are keyed by card number from the account query, and accountNoMap is used only to
	 * test membership.
	 */
	private Map<String, String> accountNoMap;
	private Map<String, String> accountAliasMap;
	private ScrollView scrollView;
	private LinearLayout container;
	private BroadcastReceiver refreshReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_main);
		initTitle();
		registerRefreshReceiver(); //注册一个接收刷新E付卡请求的广播接收器
		initViews();
	}

	private void initTitle() {
		super.useDefaultTitle("龙卡e付卡", false, true);
	}

	private void initViews() {
		//这套布局 只有一个布局
		scrollView = (ScrollView) findViewById(R.id.svList);
		container = (LinearLayout) findViewById(R.id.linearLayout);

		accountCallback = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				// This matches an errCode key at any depth of the response, but not the text
				// errCode inside values, where quotes are escaped.
				if (json.toString().contains("\"errCode\":")) {
					super.handleDefaultErr(json);
				} else {
					// New maps are built for each response, so cards from an earlier query do not
					// remain after a refresh.
					accountNoMap = new HashMap<String, String>();
					accountAliasMap = new HashMap<String, String>();
					JSONArray responseArray = json.getJSONArray("response");
					JSONObject response = (JSONObject) responseArray.get(0);
					JSONObject resultJO = response.getJSONObject("result");
					// An empty result object leaves both maps empty, so every card listed later
					// counts as unbound.
					if (resultJO.length() != 0) {
						JSONArray array = resultJO.getJSONArray("accList");
						int jsonSize = array.length();
						for (int i = 0; i < jsonSize; i++) {
							JSONObject accountInfo = array.getJSONObject(i);
							String cardNo = accountInfo.getString("accNo");
							String alias = accountInfo.getString("accAlias");
							accountNoMap.put(cardNo, cardNo);
							accountAliasMap.put(cardNo, alias);
						}
					}
					// The card query starts only after the maps are filled, because its handler
					// reads them.
					queryCardList();
				}
			}
		};

		cardListCallback = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				Logger.info("json的结果是：" + json);
				boolean success = json.getBoolean("SUCCESS");
				if (success) {
					cardNos = new ArrayList<String>();
					aliases = new ArrayList<String>();
					unboundCardNos = new ArrayList<String>();
					blankAliases = new ArrayList<String>();
					selectedFlags = new ArrayList<Boolean>();
					unselectedFlags = new ArrayList<Boolean>();
					JSONArray list = json.optJSONArray("LIST1");
					if (list == null||list.length() == 0) {
						RequestHelper.showMessageDialog("", "您没有E付卡账户。");
						success = false;
					} else if (list != null && list.length() == 1) {
						String cardNoStr = list.getJSONObject(0).optString("CrCrd_CardNo");
						if (null == cardNoStr || "".equals(cardNoStr)) {
							RequestHelper.showMessageDialog("", "您没有E付卡账户。");
							success = false;
						}
					}

					if (list != null && list.length() != 0) {
						for (int i = 0; i < list.length(); i++) {
							// Null entries and entries with an empty card number are skipped, so
							// input positions do not match output positions.
							if (!list.isNull(i) && !"".equals(list.optJSONObject(i).optString("CrCrd_CardNo"))) {
								String cardNo = list.getJSONObject(i).getString("CrCrd_CardNo");
								if (accountNoMap.containsKey(cardNo)) {
									cardNos.add(cardNo);
									selectedFlags.add(true);
								} else {
									unboundCardNos.add(cardNo);
									unselectedFlags.add(false);
								}
								// Both maps receive the same keys together, so this check agrees
								// with the one above and aliases stay aligned with cardNos. For
								// example, bound card A with alias X and unbound card B give
								// cardNos [A, B] and aliases [X, ""].
								if (accountAliasMap.containsKey(cardNo)) {
									aliases.add(accountAliasMap.get(cardNo));
								} else {
									blankAliases.add("");
								}
							}
						}

						// 已绑定的卡排在前面，未绑定的卡排在后面
						cardNos.addAll(unboundCardNos);
						aliases.addAll(blankAliases);
						selectedFlags.addAll(unselectedFlags);
						adapter = new CreditCardListAdapter2(NewEPayCardMainActivity.this, cardNos, aliases, selectedFlags, container, scrollView);
						adapter.refreshViews();//是这个android生成的那些布局
					}
				} else {
					handleDefaultErr(json);
				}
				// Runs whether or not cards were found, and gets false for a failed response or
				// when no usable card was returned.
				doAfter200(success);
			}
		};
	}

	//界面加载的时候访问手机注册否个信息
	@Override
	public void onStartConn() {
		// Starts the chain: the account query's handler triggers queryCardList, and the broadcast
		// receiver calls this again to refresh the list.
		RequestInfo info = new RequestInfo();
		info.handler = accountCallback;
		Map<String, String> params = new HashMap<String, String>();
		params.put("txCode", "NP0001");
		params.put("type", "9");
		info.body = params;
		RequestQueue.getInstance().submit(info);
	} 

	//等于sd卡账户信息查询 SJXE88  这个是根据登录的 证件号 userId
	private void queryCardList() {
		// The card request is built and sent inside doTransfer of a listener handed to
		// AnnuitySmsHelper.setPendingTransfer.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				Map<String, String> transMap = new HashMap<String, String>();
				transMap.put("TXCODE", "SJXE88");
				String ecifNo = CcbApplication.jsonResults().getLoginValue("ECIFCust_No");//从登录返回的信息总封装好的
				// Falls back to the customer ID when the login value ECIFCust_No is empty, so
				// Cst_ID is always set.
				if (TextUtils.isEmpty(ecifNo)) {
					transMap.put("Cst_ID", CcbApplication.jsonResults().getCustomerId());
				} else {
					transMap.put("Cst_ID", ecifNo);
				} 
				transMap.put("Enqr_Sbdvsn_TpCd", "0006"); //使用的证件号去吧账户信息查询出来

				AnnuitySmsHelper.sendRequest(NewEPayCardMainActivity.this, cardListCallback, transMap, true, AnnuityUrls.url);
			}
		});
	}

	/**
	 * 注册一个接收刷新E付卡请求的广播接收器
	 */
	private void registerRefreshReceiver() {
		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// 假如接收到一个刷新E付卡的请求，则刷新列表
				if (action.equals("REFRESH_EPAYCARD_DATA")) {
					Logger.debug("---------EPayCardMain setBroadRecevier-------");
					onStartConn();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("REFRESH_EPAYCARD_DATA");
		registerReceiver(refreshReceiver, filter); // 注册广播接收器
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is registered in onCreate, so it is unregistered here to match that
		// registration.
		if (refreshReceiver != null) {
			Logger.debug("EPayCardMain onDestroy------->unregisterReceiver");
			unregisterReceiver(refreshReceiver); // 记得要注销广播，防止资源浪费
		}
	}

}
