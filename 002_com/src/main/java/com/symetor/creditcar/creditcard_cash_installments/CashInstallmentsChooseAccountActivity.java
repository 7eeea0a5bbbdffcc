/*
 * Lets the user pick one transfer-in account from a list the server returns for the account number
 * passed in the launching intent. onCreate reads the "accNo" extra and builds the list view, and
 * onStartConn calls loadAccounts, which submits the query through CashInstallmentsApi. Its handler
 * keeps only entries with a non-empty "inAccNo" in the shared accounts list. AccountAdapter draws
 * rows from that list, and the click listener reads it by the same position. A tapped entry is
 * passed as its JSONObject to finish(acc).
 */
package com.symetor.creditcar.creditcard_cash_installments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashInstallmentsChooseAccountActivity extends CcbBaseAct {
	
	private ListView listView;
	private String accNo;
	/**
	 * Holds JSONObject entries. Rows and clicks index into it by list position, so both depend on
	 * it staying in the order the server returned. Entries are appended without clearing, so each
	 * load adds to what is already there.
	 */
	private List<Object> accounts = new ArrayList<Object>(); //账号信息列表
	CashInstallmentsApi api = new CashInstallmentsApi();
	private AccountAdapter accountAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The layout and list are set up only when an intent is present; otherwise listView stays
		// null.
		if (intent != null) {
			accNo = intent.getStringExtra("accNo");
			setContentView(R.layout.creditcard_cash_installments_transfer_choose_account);
			setupTitle();
			initListView();
		} 
	}
	
	@Override
	public void onStartConn() {
		loadAccounts();
	}
	
	/** 配置title头标题 */
	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.ccb_cash_title2),
				false, true);
	}
	
	private void initListView() {
		listView = (ListView) findViewById(R.id.creditcard_cash_installments_transfer_account_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast holds because loadAccounts only adds JSONObject entries.
				JSONObject acc = (JSONObject) accounts.get(position);
				finish(acc);
			}

		});
	}
	
	/** 查询账号信息 */
	private void loadAccounts() {
		EbsBaseHandler handler = new EbsBaseHandler(){
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				// Only the first element of the "response" array is read; getJSONArray and
				// getJSONObject throw JSONException if a key is missing.
				JSONObject rspBody = json.getJSONArray("response").getJSONObject(0);
				JSONObject result =rspBody.getJSONObject("result");
				// Any status other than "01" goes to the error dialog built from result.
				if("01".equals(rspBody.getString("status"))){
					if(!result.isNull("inAccList")){
						JSONArray inAccList = result.getJSONArray("inAccList");  
						  // 过滤掉账号为空的账户
		                for (int i = 0; i < inAccList.length(); i++) {
		                    JSONObject inAccinfo = (JSONObject)inAccList.get(i);
		                    // optString returns an empty string when the key is absent, so entries
		                    // without the key are dropped as well.
		                    if (!AppHelper.isNullOrEmpty(inAccinfo.optString("inAccNo"))) {
		                        accounts.add(inAccinfo);
		                    } 
		                }
		                // The adapter is created and attached only when at least one account
		                // survived filtering. An empty or missing list shows the same message
		                // dialog in both else branches.
		                if(accounts.size()>0){
		                	listView.setVisibility(View.VISIBLE);
							accountAdapter = new AccountAdapter(CashInstallmentsChooseAccountActivity.this.mContext);
							listView.setAdapter(accountAdapter);
							doAfter200(true);
		                }else{
		                	RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.ccb_cash_zh));
		                	doAfter200(false);
		                }
					}else{
						RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.ccb_cash_zh));
						doAfter200(false);
					}
				}else{
					RequestHelper.showErrorDialog(result);
					doAfter200(false);
				}
			}
		};
		// accNo is the value read from the intent extra in onCreate.
		api.submitNpTransfer(this, "1", "0", accNo, handler);
	}

	public class AccountAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		public AccountAdapter(Context context) {
			this.context = context;
			this.inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			// Reads the outer activity's accounts list directly, so the row count follows whatever
			// loadAccounts has added.
			return accounts.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("CutPasteId")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the two TextViews only for new rows; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.creditcard_cash_installments_account_item, null);
				holder = new ViewHolder();
				holder.accNoText = (TextView) convertView
						.findViewById(R.id.creditcard_cash_installments_transfer_account_accno);

				holder.nameText = (TextView) convertView
						.findViewById(R.id.creditcard_cash_installments_transfer_account_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			try{
				JSONObject oneAcc = (JSONObject) accounts.get(position);
				holder.accNoText.setText(oneAcc.optString("inAccNo434"));
				holder.nameText.setText(oneAcc.optString("inAccName"));
				
			}catch (Exception e){}
			return convertView;
		}
		
		public class ViewHolder {
			TextView accNoText;
			TextView nameText;
		}
	}
}
