/*
 * Home screen of the trade module, which lists the user's seats using two chained requests.
 * onStartConn sends an NP0001 query. Its handler keeps accounts whose accSignStatus is "C" in
 * signedAccNos and accNames and, if any exist, registers a pending annuity transfer whose
 * doTransfer sends SJ0101. The SJ0101 handler keeps only the ARRAY_3FA002 entries whose
 * Mbsh_AptAcc is in signedAccNos, stores them in filteredAccounts and shows them in the list. The
 * button handlers then pass filteredAccounts and accNames on to the entry, query and verification
 * screens.
 */
package com.symetor.trade;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.setting.RequestHelper;
import com.symetor.trade.activate.VerificationAct;
import com.symetor.trade.entry.EntryAct;
import com.symetor.trade.query.QueryAct;
import com.symetor.utils.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易模块首页
 *
 */
public class TradeHomeAct extends CcbBaseAct {
	
	private ListView accountList = null;
	/**
	 * Stays null until the SJ0101 reply succeeds; doEntry and doExchange read it.
	 */
	private JSONArray filteredAccounts = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_home);
		super.useDefaultTitle("我的席位", false, true);
		// The activity is registered with jsonResults under the same text as its title.
		CcbApplication.jsonResults().addActivity("我的席位", this);
		initListView();
	}

	private void initListView() {
		accountList = (ListView) this.findViewById(R.id.accountList);
	}

	@Override
	public void onStartConn() {
		queryAccountList();
	}
	
	/**
	 * Sends nothing itself: it hands the listener to AnnuitySmsHelper, and the SJ0101 request goes
	 * out only when that listener's doTransfer is called.
	 */
	private void queryAnnuityAccounts() {
		AnnuityLoginListener loginListener = new AnnuityLoginListener(this) {
			
			@Override
			protected void doTransfer() {
				Map<String, String> body = new HashMap<String, String>();
				body.put("TXCODE", "SJ0101");
				body.put("Chnl_Cust_No", CcbApplication.jsonResults().getValue("USERID"));
				body.put("Mbsh_TpCd", "1");
				body.put("EShgMTng_Mrch_ID", "");
				body.put("TXN_ITT_CHNL_ID", "0003");
				body.put("TXN_ITT_CHNL_CGY", "10010003");
				body.put("TXN_STFF_ID", "000000");

				// The reply goes to accountListCallback, which must already be set; as a field
				// initialiser, it is assigned when the activity is constructed.
				AnnuitySmsHelper.sendRequest(TradeHomeAct.this, accountListCallback, body, true, AnnuityUrls.url);
			
			}
		};
		
		AnnuitySmsHelper.setPendingTransfer(loginListener);
	}
	
	private EbsBaseHandler accountListCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject httpResJson) throws JSONException {
			// A missing SUCCESS key throws JSONException rather than being treated as false.
			boolean success = httpResJson.getBoolean("SUCCESS");
			if (!success) {
				String errcode = httpResJson.getString("ERRORCODE");
				// For this code the user is offered activation: the left button only closes the
				// dialog, and the right one opens VerificationAct with isClose false.
				if ("0250B2407056".equals(errcode)) {
					DialogUtil.DialogButtonListener listener1 = new DialogUtil.DialogButtonListener() {
						
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
						}
					};
					DialogUtil.DialogButtonListener listener2 = new DialogUtil.DialogButtonListener() {
						
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
							Intent intent = new Intent(TradeHomeAct.this,VerificationAct.class);
							intent.putExtra("isClose", false);
							startActivity(intent);
						}
					};
					DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, true,null,TradeHomeAct.this.mContext.getResources().getDrawable(R.drawable.warning), "您尚未激活手机银行E商贸通服务，是否立即激活？",RequestHelper.getString2(R.string.trade_home_activate), listener1, RequestHelper.getString2(R.string.dialog_ok), listener2);
				}else if ("0250B2407052".equals(errcode)) {
					DialogUtil.DialogButtonListener listener1 = new DialogUtil.DialogButtonListener() {
						
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
						}
					};
					DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false,null,TradeHomeAct.this.mContext.getResources().getDrawable(R.drawable.warning), "您尚未签约E商贸通，可前往柜台、个人网银进行签约。",null,null, RequestHelper.getString2(R.string.dialog_ok), listener1);
				}else {
					handleDefaultErr(httpResJson);
				}
			}else{
			
			JSONArray Array_3FA002 = httpResJson.getJSONArray("ARRAY_3FA002");
			filteredAccounts = new JSONArray();
			int nSize = Array_3FA002.length();
			for (int i = 0; i < nSize; i++) {
				JSONObject account = Array_3FA002.getJSONObject(i);
				String acc = AppHelper.getJsonString(account, "Mbsh_AptAcc");
				// Example: with signed accounts ["A","B"], entries for A and C leave only A in
				// filteredAccounts.
				if (isSignedAccount(acc))
					filteredAccounts.put(account);
			}
			
			if (filteredAccounts.length() > 0) {
				MerchantAccountAdapter adapter = new MerchantAccountAdapter(TradeHomeAct.this, filteredAccounts);
				accountList.setAdapter(adapter);
			} else {
				RequestHelper.showMessageDialog("",RequestHelper.getString2(R.string.trade_home_no_seat));
				// On an empty result doAfter200(false) runs here and the handler returns, so it
				// is called once.
				doAfter200(false);
				return;
			}
		}
			// Reached after the error dialogs and after a non-empty list, passing the SUCCESS
			// value.
			doAfter200(success);
		}
	};

	private EbsBaseHandler accountQueryCallback = null;
	
	private void queryAccountList() {
		// A new handler replaces the previous one on each query.
		accountQueryCallback = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject httpResJson) throws JSONException {
				// A null reply is treated like an empty seat list.
				if (httpResJson == null) {
					RequestHelper.showMessageDialog("",RequestHelper.getString2(R.string.trade_home_no_seat));
					doAfter200(false);
				}else{
				JSONObject response = httpResJson.getJSONArray("response").getJSONObject(0);
				JSONObject result = response.getJSONObject("result");
				
				String status = response.getString("status");
				// Any status other than "01" shows the result object as an error.
				if ("01".equals(status)) {
					if (result.length() == 0) {
						RequestHelper.showMessageDialog("",RequestHelper.getString2(R.string.trade_home_no_seat));
						doAfter200(false);
					} else {
						JSONArray accList = result.getJSONArray("accList");
						// Fresh collections are built on each reply, so seats from an earlier
						// query are dropped.
						signedAccNos = new ArrayList<String>();
						accNames = new HashMap<String, String>();
						int size = accList.length();
						for (int i=0; i<size; i++) {
							JSONObject account = (JSONObject) accList.get(i);
							if ("C".equals(account.getString("accSignStatus"))) {//已签约的账户
								String accno = account.getString("accNo");
								signedAccNos.add(accno);
								String accName = account.getString("accName");
								// A repeated accNo is added to the list again, and its name is
								// overwritten by the later entry.
								accNames.put(accno, accName);
							}
						}
						
						// On this path, doAfter200 is left to accountListCallback.
						if (signedAccNos.size() > 0)
							queryAnnuityAccounts();
						else {
							RequestHelper.showMessageDialog("",RequestHelper.getString2(R.string.trade_home_no_seat));
							doAfter200(false);
						}
					}
				} else {
					RequestHelper.showErrorDialog(result);
					doAfter200(false);
				}
			}
			}
		};
		
		Map<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NP0001");
		body.put("type", "0");
		RequestHelper.sendRequest(this, accountQueryCallback, body);
	}
	
	private ArrayList<String> signedAccNos = null;
	private Map<String, String> accNames = null;
	
	/**
	 * Linear scan; a null list, as before the first NP0001 reply, or an empty account returns
	 * false.
	 */
	private boolean isSignedAccount(String acc) {
		if (signedAccNos == null || AppHelper.isNullOrEmpty(acc))
			return false;
		
		for (int i=0; i<signedAccNos.size(); i++) {
			if (acc.equals(signedAccNos.get(i)))
				return true;
		}
		return false;
	}
	
	public void doClose(View v){
		// Passes isClose true, whereas the activation dialog passes false.
		Intent intent = new Intent(TradeHomeAct.this,VerificationAct.class);
		intent.putExtra("isClose", true);
		startActivity(intent);
	}

	public void doEntry(View v){
		try{
			Intent intent = new Intent(this, EntryAct.class);
			// A null filteredAccounts throws here and is caught below, so the screen is not opened
			// and an error is logged.
			intent.putExtra("ARRAY_3FA002", this.filteredAccounts.toString());
			
			Bundle b = new Bundle();
			// accNames is a HashMap when set, so the cast holds; before the first reply it is
			// null.
			b.putSerializable("accMap", (Serializable) accNames);
			intent.putExtras(b);
			
			startActivity(intent);
		}catch(Exception e){
			Logger.error("E商贸通-服务器返回席位数据有问题！");
		}
	}
	
	public void doExchange(View v){
		// Unlike doEntry there is no catch here, so a null filteredAccounts is checked first.
		if (this.filteredAccounts == null)
			return;
		Intent intent = new Intent(this,QueryAct.class);
		intent.putExtra("ARRAY_3FA002", this.filteredAccounts.toString());
		startActivity(intent);
	}
	
	@Override
	public void onResult(Object result) {
		// Any other result is ignored.
		if ("close".equals(result)) {
			finish();
		}
	}

}
