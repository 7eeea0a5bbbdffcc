/*
 * Lists the user's e-pay card accounts, split into cards that appear in the signed-account list
 * and cards that do not. onStartConn queues an NP0001 request of type "9". Its handler fills
 * boundAccNoMap and accAliasMap from accList and then calls submitEPayRequest, which sends SJEF00
 * through the login wrapper. The card-list handler checks each returned card number against those
 * maps, so the account request must finish first. A REFRESH_EPAYCARD_DATA broadcast restarts the
 * whole chain; the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.symetor.creditcar.epaycard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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

public class EPayCardMainActivity extends CcbBaseAct {

	private EbsBaseHandler cardListCallback = null; // 获取信用卡列表回调
	private EbsBaseHandler accountListCallback = null; // 获取E商绑定列表回调

	private ScrollView scrollView;
	private LinearLayout contentLayout;
	private com.symetor.creditcar.epaycard.CreditCardListAdapter adapter;
	/**
	 * The unbound lists are appended to the bound lists after sorting, so boundCardNos,
	 * boundAliases and boundFlags end up holding every card, with bound cards first.
	 */
	private List<String> boundCardNos;
	private List<String> boundAliases;
	private List<String> unboundAliases;
	private List<String> unboundCardNos;
	private List<Boolean> boundFlags;
	private List<Boolean> unboundFlags;
	private BroadcastReceiver refreshReceiver; // 接收刷新信用卡列表的广播

	/**
	 * Keyed by accNo with the same accNo as value; only key membership is ever checked.
	 */
	private Map<String, String> boundAccNoMap; // 绑定的e商账号列表
	private Map<String, String> accAliasMap; // e商账号对应的别名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_epaycard_main);

		setupTitle();
		registerRefreshReceiver();

		initViews();
		
	}

	// 标题栏
	private void setupTitle() {
		super.useDefaultTitle("龙卡e付卡", false, true);
	}

	private void initViews() {
		scrollView = (ScrollView)findViewById(R.id.epaycard_main_scrollview);
		contentLayout = (LinearLayout) findViewById(R.id.epaycard_main_layout);
		
		accountListCallback = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				// A response with an errCode key at any depth is treated as an error; the text
				// errCode inside values, where quotes are escaped, is not.
				if (json.toString().contains("\"errCode\":")) {
					handleDefaultErr(json);
				} else {
					// Both maps are replaced on every response, so a refresh keeps no accounts
					// from an earlier call.
					boundAccNoMap = new HashMap<String, String>();
					accAliasMap = new HashMap<String, String>();
					JSONObject result = ((JSONObject) json.getJSONArray("response").get(0)).getJSONObject("result");
					// An empty result leaves both maps empty, which makes every card unbound. A
					// non-empty result must contain accList, or getJSONArray throws.
					if (result.length() != 0) {
						JSONArray accs = result.getJSONArray("accList");
						for (int i = 0, len = accs.length(); i < len; i++) {
							JSONObject item = accs.getJSONObject(i);
							String accNo = item.getString("accNo");
							String accAlias = item.getString("accAlias");
							boundAccNoMap.put(accNo, accNo); // 添加该账号
							accAliasMap.put(accNo, accAlias); // 该账号对应的别名
						}
					}
					// The card request is sent only after the maps exist; the card handler calls
					// containsKey on them and would hit null maps if it ran first.
					submitEPayRequest();
				}
			}
		};

		// Declared as an EbsBaseHandler but built as a CcbBaseHandler. It reads the upper-case
		// SUCCESS and RECORD keys of the SJEF00 reply.
		cardListCallback = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				Logger.info("json的结果是：" + json);
				boolean success = json.getBoolean("SUCCESS");

				if (success == false) {
					handleDefaultErr(json);
				} else {
					boundCardNos = new ArrayList<String>();
					boundAliases = new ArrayList<String>();
					unboundCardNos = new ArrayList<String>();
					unboundAliases = new ArrayList<String>();
					boundFlags = new ArrayList<Boolean>();
					unboundFlags = new ArrayList<Boolean>();

					JSONArray jsonArray = json.getJSONArray("RECORD");
					int len = jsonArray.length();

					// Zero records, or a single record with an empty CC, show the no-account
					// message and set success to false for doAfter200. In the single-record case
					// the loop still runs and the adapter is still built.
					if (len == 0) {
						RequestHelper.showMessageDialog("", "您没有E付卡账户。");
						success = false;
					} else {
						if (len == 1) {
							String cardNo = jsonArray.getJSONObject(0).getString("CC"); // e付卡账号
							if (cardNo == null || "".equals(cardNo)) {
								RequestHelper.showMessageDialog("", "您没有E付卡账户。");
								success = false;
							}
						}
		
						// JSON-null entries are skipped. A card counts as bound when its CC is a
						// key of boundAccNoMap; for example, records A, B, C with only B bound end
						// up ordered B, A, C with flags true, false, false.
						for (int i = 0; i < len; i++) {
								if (!jsonArray.isNull(i)) {
								JSONObject cardObject = jsonArray.getJSONObject(i);
								String cardNo = cardObject.getString("CC"); // e付卡账号
								if (boundAccNoMap.containsKey(cardNo)) { // 绑定了该账户
									boundCardNos.add(cardNo);
									boundFlags.add(true);
								} else {
									unboundCardNos.add(cardNo);
									unboundFlags.add(false);
								}
								if (accAliasMap.containsKey(cardNo)) { // 绑定了该账户
									// Both maps receive the same keys, so this check agrees with
									// the one above and each alias lands in the same group as its
									// card number.
									boundAliases.add(accAliasMap.get(cardNo));
								} else {
									unboundAliases.add("");
								}
							}
						}
						boundCardNos.addAll(unboundCardNos);
						boundAliases.addAll(unboundAliases);
						boundFlags.addAll(unboundFlags);

						// The merged lists, the content layout and the scroll view go to
						// CreditCardListAdapter, and rebuildList draws the list at once.
						adapter = new com.symetor.creditcar.epaycard.CreditCardListAdapter(EPayCardMainActivity.this, boundCardNos, boundAliases, boundFlags, contentLayout, scrollView);
						adapter.rebuildList();
					}
				}
				// Receives false when SUCCESS is false or no usable card exists, and true
				// otherwise.
				doAfter200(success);
			}
		};
	}
	
	@Override
	public void onStartConn() {
		// This request is submitted directly to RequestQueue rather than through AnnuitySmsHelper,
		// so it is not wrapped in the login listener.
		RequestInfo info = new RequestInfo();
		info.handler = accountListCallback;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("txCode", "NP0001");
		params.put("type", "9");
		info.body = params;
		RequestQueue.getInstance().submit((Object) info);
	}

	private void submitEPayRequest() {
		AnnuitySmsHelper.executeWithLogin(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("TXCODE", "SJEF00");
				// ORG, REQUEST-TYPE and FUNCTION-TYPE are fixed values. CUSTOMER is read from the
				// login info under CARD_ID at the moment doTransfer runs.
				params.put("ORG", "169");
				params.put("CUSTOMER", CcbApplication.jsonResults().getLoginInfo("CARD_ID")); // 当前登录用户的客户号
				params.put("REQUEST-TYPE", "NEW");
				params.put("FUNCTION-TYPE", "06");

				AnnuitySmsHelper.sendRequest(EPayCardMainActivity.this, cardListCallback, params, true, AnnuityUrls.url);
			}
		});
	}
	
	/**
	 * 注册广播接收者， 用于接收刷新信用卡列表的界面
	 */
	private void registerRefreshReceiver() {
		refreshReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The filter already limits delivery to this action; the check repeats it before
				// the whole request chain is restarted through onStartConn.
				if (intent.getAction().equals("REFRESH_EPAYCARD_DATA")) {
					Logger.debug("---------EPayCardMain setBroadRecevier-------");
					onStartConn();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("REFRESH_EPAYCARD_DATA");
		registerReceiver(refreshReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播接收者
		if (refreshReceiver != null) {
			Logger.debug("EPayCardMain onDestroy------->unregisterReceiver");
			// Pairs with registerReceiver in onCreate; without it the receiver would stay
			// registered after the activity is gone.
			unregisterReceiver(refreshReceiver);
		}
	}

}
