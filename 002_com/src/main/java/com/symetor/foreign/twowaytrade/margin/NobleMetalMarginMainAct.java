/*
 * Shows the customer's precious-metal margin accounts after a chain of server checks. On start,
 * login type "1" first runs a sign query, and only its success leads to the branch query; other
 * logins go straight to the branch query. A successful branch query with sign state "00" triggers
 * the margin account query. That query's callback rebuilds the shared marginList and hands it to
 * the list adapter. The branch and sign requests are deferred through a login listener, the margin
 * query is sent directly, and a registered broadcast receiver reruns the margin query whenever the
 * transfer-out success screen signals completion.
 */
package com.symetor.foreign.twowaytrade.margin;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.listener.ConfigStore;
import com.symetor.common.ui.DialogUtil;
import com.symetor.foreign.twowaytrade.SigningWarning;
import com.symetor.foreign.twowaytrade.TradeDictionary;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three handler fields are assigned once in initCallbacks during onCreate and reused by every
 * later request of the same kind, including refreshes triggered by the receiver.
 */
public class NobleMetalMarginMainAct extends CcbBaseAct{
	private ListView listView = null;
	private EbsBaseHandler branchQueryCallback = null;
	private EbsBaseHandler signQueryCallback = null;
	private EbsBaseHandler marginQueryCallback = null;
	/**
	 * Holds at most one MarginAccount: the margin callback clears it and adds the single account
	 * built from each response, and the adapter is given this same list instance.
	 */
	private List<MarginAccount> marginList = null;

	private MyBroadReceiver broadcastReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noblemetal_margin_main);
		setupTitle();
		initCallbacks();
		this.broadcastReceiver = new MyBroadReceiver();
        // The action string must match the one NobleMetalMarginOutSuccessAct broadcasts, or the
        // list will not refresh after a withdrawal; the receiver stays registered until onDestroy.
        this.registerReceiver(this.broadcastReceiver, new IntentFilter("margin_in_out_broadcast"));
	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.noblemetal_margin), false, true);
	}

	@Override
	public void onStartConn() {
		// For login type "1", the branch query is reached only through signQueryCallback, and only
		// when the response carries a non-empty stock card code.
		if ("1".equals(CcbApplication.getInstance().getLoginType())) {
			AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

				@Override
				protected void doTransfer() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("TXCODE", "SJ7048");
					params.put("SEND_ID_TYPE", TradeDictionary.shortCodeMap.get(ConfigStore.getValueWithFlag("CARD_TYPE", true)));
					params.put("SEND_ID_NUM", ConfigStore.getValueWithFlag("CARD_ID", true));
					AnnuitySmsHelper.sendRequest(NobleMetalMarginMainAct.this, signQueryCallback, params, true, AnnuityUrls.url);
				}
			});
		}else {
			queryBranchInfo();
		}

	}

	private void queryBranchInfo() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this){
			protected void doTransfer() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("TXCODE", "SJ7003");
				// Uses the current branch id when it is non-empty and otherwise the default one;
				// queryMarginAccount and the transfer-out request apply the same rule.
				if (!AppHelper.isNullOrEmpty(CcbApplication.getInstance().getBranchId())) {
					map.put("BRANCHID", CcbApplication.getInstance().getBranchId());
				}else {
					map.put("BRANCHID", CcbApplication.getInstance().getDefaultBranchId());
				}
				AnnuitySmsHelper.sendRequest(NobleMetalMarginMainAct.this, branchQueryCallback, map, true, AnnuityUrls.url);
			};
		});
	}

	private void queryMarginAccount() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("TXCODE", "SJ7008");
		params.put("VARIETY_CODE", "9");
		// The response is expected to carry an Array_PMT list of margin sub-accounts, which
		// marginQueryCallback parses.
		params.put("IS_SHOW", "");
		if (!AppHelper.isNullOrEmpty(CcbApplication.getInstance().getBranchId())) {
			params.put("BRANCHID", CcbApplication.getInstance().getBranchId());
		}else {
			params.put("BRANCHID", CcbApplication.getInstance().getDefaultBranchId());
		}
		AnnuitySmsHelper.sendRequest(this, marginQueryCallback, params, true, AnnuityUrls.url);
	}

	private void initCallbacks() {
		signQueryCallback = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject rightJson) throws JSONException {
				// On success the returned branch code is stored before deciding whether to
				// continue; an empty stock card code leaves the chain here with no further
				// request.
				boolean success = rightJson.getBoolean("SUCCESS");
				if (success) {
					String stockCardCode = rightJson.getString("stock_card_code");
					String branchCode = rightJson.getString("branchCode");
					CcbApplication.getInstance().setBranchCode(branchCode);
					if (!AppHelper.isNullOrEmpty(stockCardCode)) {
						queryBranchInfo();
					}
				}else {
					handleDefaultErr(rightJson);
					doAfter200(success);
				}
			}
		};

		branchQueryCallback = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject rightJson) throws JSONException {
				boolean success = rightJson.getBoolean("SUCCESS");
				if (success) {
					String signStat = rightJson.getString("SIGN_STAT");
					String acctNo = rightJson.getString("ACCT_NO");
					String mobile = rightJson.getString("MOBILE");
					// Sign state "00" is the only value that leads on to loading margin accounts;
					// any other state shows the signing prompt with the account and mobile from
					// the response.
					if ("00".equals(signStat)) {
						queryMarginAccount();
					}else {
						SigningWarning.showSigningWarning(NobleMetalMarginMainAct.this.mContext, acctNo, mobile);
					}
				}else {
					// ERRORCODE may be absent from a failed response, so it defaults to empty,
					// matches none of the codes below and falls through to the default error
					// handling.
					String errorCode = "";
					if (rightJson.has("ERRORCODE")) {
						errorCode = rightJson.getString("ERRORCODE");
					}
					// This code also shows the signing prompt, but with the locally stored account
					// number and mobile, since the failed response carries no ACCT_NO or MOBILE to
					// read.
					if("0450EPM00007".equals(errorCode)){
						SigningWarning.showSigningWarning(NobleMetalMarginMainAct.this.mContext, CcbApplication.getInstance().getAccountNo(), ConfigStore.getValueWithFlag("MOBILENO", true));
					}else if ("0130Z110C041".equals(errorCode)) {
						DialogUtil.showDialog(CcbApplication.getInstance().currentActivity, false, null, NobleMetalMarginMainAct.this.mContext.getResources().getDrawable(R.drawable.warning),
								"您尚未开通或登记我行证券投资账户，请于示例机构网点或网上银行开通并登记证券投资账户后，再开通账户贵金属双向交易功能。", null, null,
								RequestHelper.getString2(R.string.confirm), new DialogUtil.DialogButtonListener() {
									public void onDialogButtonClicked(Dialog dialog) {
										dialog.dismiss();
									}
								});
						doAfter200(success);
					}else if ("0130Z1109213".equals(errorCode)) {
						DialogUtil.showDialog(CcbApplication.getInstance().currentActivity, false, null, NobleMetalMarginMainAct.this.mContext.getResources().getDrawable(R.drawable.warning),
								"您是我行证券卡客户，账户贵金属双向交易产品不支持证券卡账户操作，请持本人有效身份证件、证券卡、任一张龙卡通或理财卡前往我行柜台办理证券账户变更手续。如有疑问，请致电00000咨询。", null, null,
								RequestHelper.getString2(R.string.confirm), new DialogUtil.DialogButtonListener() {
									public void onDialogButtonClicked(Dialog dialog) {
										dialog.dismiss();
									}
								});
						doAfter200(success);
					}
					else {
						handleDefaultErr(rightJson);
						doAfter200(success);
					}
				}
			}
		};

		// The list view and list are created before the margin callback that captures them, so
		// each refresh reuses the same view and list.
		listView = (ListView) findViewById(R.id.noblemetal_margin_main_listview);
		marginList = new ArrayList<MarginAccount>();
		marginQueryCallback = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject rightJson) throws JSONException {
				boolean success = rightJson.getBoolean("SUCCESS");
				if (success) {
					// Clearing first makes a refresh replace the previous account instead of
					// appending a second copy.
					marginList.clear();
					String flagMarginBal = rightJson.getString("FLAG_MARGIN_BAL");
					String acctNo = rightJson.getString("ACCT_NO");
					String totalNum = rightJson.getString("TOTAL_NUM");
					String successFlag = rightJson.getString("SUCCESS_FLAG");
					List<MarginInputParams> acctList = new ArrayList<MarginInputParams>();
					JSONArray acctArray = rightJson.getJSONArray("Array_PMT");
					// Each Array_PMT entry becomes one MarginInputParams; org.json getString
					// throws JSONException when a key is missing, so every entry must carry all
					// eight fields.
					for (int i = 0; i < acctArray.length(); i++) {
						JSONObject acctObject = acctArray.getJSONObject(i);
						String accountCode = acctObject.getString("MARGIN_ACCT_CODE");
						String totalBalance = acctObject.getString("MARGIN_TOTAL_BAL");//总保证金余额
						String availableBalance = acctObject.getString("MARGIN_BAL");
						String availableWithdrawBalance = acctObject.getString("ENTR_MARGIN_FROZ_BAL");
						String waitTransBal = acctObject.getString("WAIT_TRANS_BAL");
						String posiMarginFrozBal = acctObject.getString("POSI_MARGIN_FROZ_BAL");
						String marginRate = acctObject.getString("MARGIN_RATE");//保证金比例
						String plBal = acctObject.getString("PL_BAL");
						acctList.add(new MarginInputParams(accountCode, totalBalance, availableBalance, availableWithdrawBalance, waitTransBal, posiMarginFrozBal, marginRate,plBal));
					}
					// Pads the list so the three standard accounts always appear. For example, a
					// response holding only S_USD/T gains empty S_CNY/C and S_USD/C entries,
					// appended after it in that order.
					fillDefaultAccounts(acctList);
					MarginAccount marginAccount = new MarginAccount(flagMarginBal, acctNo, totalNum, successFlag, acctList);
					marginList.add(marginAccount);
					// Later responses pass the same list to the existing adapter so it can
					// refresh; only the first response creates the adapter.
					if (listView.getAdapter() != null) {
						((MarginAccountAdapter)listView.getAdapter()).setAccounts(marginList);
					}else {
						MarginAccountAdapter adapter = new MarginAccountAdapter(NobleMetalMarginMainAct.this, marginList);
						listView.setAdapter(adapter);
					}
				}else {
					handleDefaultErr(rightJson);
				}
				doAfter200(success);
			}
		};
	}

	// Adds an empty entry for each standard margin account the server did not return.
	private void fillDefaultAccounts(List<MarginInputParams> acctList) {
		if (acctList == null) {
			acctList = new ArrayList<MarginInputParams>();
		}

		// Placeholders carry only the account code, with empty strings for every balance; the
		// transfer-out input screen shows " - - " for such an empty available balance.
		if (!containsAccount(acctList, "S_CNY/C")) {
			acctList.add(new MarginInputParams("S_CNY/C", "", "", "", "", "", "",""));
		}
		if (!containsAccount(acctList, "S_USD/C")) {
			acctList.add(new MarginInputParams("S_USD/C", "", "", "", "", "", "",""));
		}
		if (!containsAccount(acctList, "S_USD/T")) {
			acctList.add(new MarginInputParams("S_USD/T", "", "", "", "", "", "",""));
		}

	}

	/**
	 * Linear search by exact, case-sensitive match; a null or empty list gives false, and
	 * accountCode must be non-null because equals is called on it.
	 */
	private boolean containsAccount(List<MarginInputParams> accountList, String accountCode) {
		boolean result = false;
		if (accountList != null && accountList.size() > 0) {
			for (int i = 0; i < accountList.size(); i++) {
				if (accountCode.equals(accountList.get(i).getAccountCode())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// Clearing the field after unregistering prevents a second unregister call, which Android
		// rejects with IllegalArgumentException.
		if (this.broadcastReceiver != null) {
			this.unregisterReceiver(this.broadcastReceiver);
			this.broadcastReceiver = null;
        }
		super.onDestroy();
	}

	// Reloads the margin accounts after a transfer in or out.
	public class MyBroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        	// The intent's contents are ignored; any broadcast with the matching action reruns the
        	// margin query, and its callback replaces the list.
        	queryMarginAccount();
        }
    }
}
