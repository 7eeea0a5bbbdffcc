/*
 * Lists the user's cash installment accounts and opens the detail page for the one tapped.
 * onCreate registers the page, sets the layout and title, and attaches the item click listener.
 * When the base class calls onStartConn, loadAccounts sends the query, and its handler parses the
 * reply into the shared accounts list. The adapter and the click listener both read that list by
 * position, so the adapter is only built after the list is filled.
 */
package com.symetor.creditcar.cash_installments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ** Function: 现金分期账户列表页面
 */
public class CreditCardCashInstallmentsMainActivity extends CcbBaseAct {

	private ListView listView;
	private AccountListAdapter adapter;
	/**
	 * Filled by the response handler and read by the adapter and the click listener, which cast
	 * each entry to JSONObject.
	 */
	private List<Object> accounts = new ArrayList<Object>();
	
	com.symetor.creditcar.cash_installments.CashInstallmentApi service = new com.symetor.creditcar.cash_installments.CashInstallmentApi();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this page on the application object under the cash installment title; the
		// success page later calls finishActivities on that same object.
		CcbApplication.jsonResults().addActivity(RequestHelper.getString2(R.string.cash_installment), this);
		setContentView(R.layout.aty_creditcard_cashinstallment);
		setupTitle();
		setupListView();
	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.cash_installment),
				false, true);
	}

	@Override
	public void onStartConn() {
		// The account request is issued from this base-class callback, not from onCreate.
		loadAccounts();
	}
	
	private void setupListView() {
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
			    Intent intent = new Intent(CreditCardCashInstallmentsMainActivity.this.mContext, CreditCardCashInstallmentsDetailActivity.class);
			    // The tapped position indexes accounts directly, which holds because the adapter's
			    // count is accounts.size(). The detail page receives only the accNo string.
			    intent.putExtra("accNo", ((JSONObject) accounts.get(position)).optString("accNo"));
			    CreditCardCashInstallmentsMainActivity.this.mContext.startActivity(intent);
			}
    	});
	}
	
	private void loadAccounts() {
		EbsBaseHandler accListHandler = new EbsBaseHandler() {
			@Override
		    protected void handleRightJson(JSONObject result) throws JSONException {	
		    	// Only the first element of the response array is read: its status picks the
		    	// branch, and its result object holds either accList or the error data.
		    	JSONObject headerResJt = result.getJSONArray("response").getJSONObject(0);
		    	JSONObject headResult = headerResJt.getJSONObject("result");
		    	if ("01".equals(headerResJt.getString("status"))) {
		    		// A null or absent accList under status 01 shows the empty-list tip and
		    		// returns before the list view is touched.
		    		if(headResult.isNull("accList")) {
		    			String paramString = CommonParam.getParamValue("CreditCardEmptyListTips");
		    			if(!TextUtils.isEmpty(paramString)) {
		    				try {
		    					// The CreditCardEmptyListTips parameter is JSON; if parsing fails,
		    					// the raw parameter text is shown as the message instead.
		    					paramString = new JSONObject(paramString).getString("noSignedCreditAccount");
							} catch (JSONException e) {
								Logger.error(e.toString());
							}
		    			}

		    			RequestHelper.showMessageDialog(null, paramString);
		    			doAfter200(false);
			   	        return;
		    		}
		    		JSONArray accJt = headResult.getJSONArray("accList");
		    		for(int i = 0; i < accJt.length(); i++) {
		    			JSONObject tmp = (JSONObject) accJt.get(i);
		    			String accAlias = tmp.getString("accNo");
		    			// Entries with an empty accNo are dropped, so every stored account has an
		    			// accNo to pass to the detail page. A missing accNo key makes getString
		    			// throw.
		    			if(!AppHelper.isNullOrEmpty(accAlias)) {
		    				accounts.add(tmp);
		    			}
		    		}
		    	} else {
		    		// Any status other than 01 shows an error dialog built from the result object.
		    		RequestHelper.showErrorDialog(headResult);
		    		doAfter200(false);
		    		return;
		    	}

	   	        // If every entry was dropped for an empty accNo, the else branch shows the same
	   	        // tip as a null accList. doAfter200 gets true only when at least one account was
	   	        // kept.
	   	        if (accounts.size() > 0) {
	   	        	listView.setVisibility(View.VISIBLE);
	   	        	
	   	        	adapter = new AccountListAdapter(CreditCardCashInstallmentsMainActivity.this.mContext);
	   	        	listView.setAdapter(adapter);
	   	        	
	   	        	doAfter200(true);
	   	        }else {
	   	        	
	   	        	doAfter200(false);
	   	        	
	   	        	String paramString = CommonParam.getParamValue("CreditCardEmptyListTips");
	   	        	if(!TextUtils.isEmpty(paramString)) {
	   	        		try {
	   	        			paramString = new JSONObject(paramString).getString("noSignedCreditAccount");
						} catch (JSONException e) {
							Logger.error(e.toString());
						}
	   	        	}
	   	        	RequestHelper.showMessageDialog(null, paramString);
 	   	        }
		    }
		};
		// The reply arrives in handleRightJson above.
		service.queryTransactionType(this, "9", accListHandler);
	}
	
	/**
	 * Turns each entry in accounts into one row that shows its accAlias, while the click listener
	 * uses accNo.
	 */
	public class AccountListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public AccountListAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) this.context.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return accounts.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("CutPasteId")
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemHolder startHolder;
			// A row is inflated only when no recycled view is passed in; the holder stored as the
			// tag avoids repeated findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_creditcard_cash_installment_main, null);
				startHolder = new ItemHolder();
				startHolder.aliasView = (TextView) convertView.findViewById(R.id.cashinstallment_alis); 
				convertView.setTag(startHolder);
			} else {
				startHolder = (ItemHolder) convertView.getTag();
			}
			
			try {
			    JSONObject accJt = (JSONObject) accounts.get(position);
				// optString yields an empty string when accAlias is missing, so such a row shows
				// blank text.
				String aliasDisp = accJt.optString("accAlias");
				startHolder.aliasView.setText(aliasDisp);
			} catch (Exception e) {
			}

			return convertView;
		}
		
		public class ItemHolder {
			TextView aliasView;
		}
	}


}
