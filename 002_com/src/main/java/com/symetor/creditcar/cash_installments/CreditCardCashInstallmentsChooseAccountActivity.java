/*
 * Lets the user pick an incoming account for a cash installment, using the account number passed
 * in the launching intent. When onStartConn runs, requestAccounts sends a query through
 * CashInstallmentApi. Its handler reads the first response element and appends each entry with a
 * nonempty inAccNo to the shared accounts list. The adapter renders that list by position, and
 * tapping a row passes the JSON object at the same index to finish. doAfter200 is told whether the
 * load produced any rows.
 */
package com.symetor.creditcar.cash_installments;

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

public class CreditCardCashInstallmentsChooseAccountActivity extends CcbBaseAct {
	
	/**
	 * Holds the JSONObject entries kept from the reply. The adapter and the click listener both
	 * index into it, so row positions and list indexes must stay aligned.
	 */
	private List<Object> accounts = new ArrayList<Object>();
	private ListView listView;
    private AccountAdapter adapter;
    private String accNo;
    
    CashInstallmentApi api = new CashInstallmentApi();
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // accNo is read here, before onStartConn issues the request, because requestAccounts sends
        // it. The layout and list are set up only when an intent is present.
        if(intent != null){
        	accNo = intent.getStringExtra("accNo");
        	setContentView(R.layout.creditcar_cash_installments_choose_account_activity);
            setupTitle();
            initListView();
        }
    }
    @Override
    public void onStartConn() {
    	requestAccounts();
    }
	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.creditcar_cash_installments_s03), false, true);
	}
	
	private void initListView() {
		listView = (ListView)findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position maps straight to the accounts index, because getView fills row N
                // from accounts.get(N).
                JSONObject item = (JSONObject)accounts.get(position);
                finish(item);
            }
        });
	}

	private void requestAccounts() {
		EbsBaseHandler handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject result) throws JSONException {
            	
            	// Only the first element of the response array is read, and both the status and
            	// the result object come from it.
            	JSONObject response = result.getJSONArray("response").getJSONObject(0);
            	JSONObject jsonResult = response.getJSONObject("result");
        		String retStatus = response.getString("status");
				// Any status other than "01" sends the result object to the error dialog instead
				// of reading a list.
				if ("01".equals(retStatus)) {
					if(!jsonResult.isNull("inAccList")){
	                    JSONArray list = jsonResult.getJSONArray("inAccList");
	                    for(int i = 0; i < list.length(); i++){
	                        JSONObject obj = (JSONObject)list.get(i);
	                        String inAccNo = obj.optString("inAccNo");
	                        // Entries without an account number are dropped. For example, a reply
	                        // of three entries where one lacks inAccNo gives two rows.
	                        if (!AppHelper.isNullOrEmpty(inAccNo))
	                            accounts.add(obj);
	                    }
	                    // An empty list after filtering shows the same message as a missing
	                    // inAccList.
	                    if(accounts.size() > 0){
	                    	listView.setVisibility(View.VISIBLE);
		                    adapter = new AccountAdapter(CreditCardCashInstallmentsChooseAccountActivity.this.mContext);
		                    listView.setAdapter(adapter);
		                    doAfter200(true);
	                    }else{
	                    	RequestHelper.showMessageDialog(null,RequestHelper.getString2(R.string.creditcar_mygoods_f06));
	                        doAfter200(false);
	                    }
	                } else {
	                	RequestHelper.showMessageDialog(null,RequestHelper.getString2(R.string.creditcar_mygoods_f06));
	                    doAfter200(false);
	                }
				} else {
					RequestHelper.showErrorDialog(jsonResult);
					doAfter200(false);
				}
            	
            }
        };
        api.submitTransferNp(CreditCardCashInstallmentsChooseAccountActivity.this, "1", "0", accNo, handler);
	}
	
	/**
	 * Reads the outer accounts list directly, so getCount tracks its size with no copy.
	 */
	public class AccountAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        public AccountAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater)(this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        }
        @Override
        public int getCount() {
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
            // A recycled row reuses the holder stored in its tag, so the lookup for its two text
            // views happens once per inflated view.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.creditcar_cash_installments_choose_account_item, null);
                holder = new ViewHolder();
                holder.accNoView = (TextView)convertView.findViewById(R.id.accNoView);
                holder.nameView  = (TextView)convertView.findViewById(R.id.nameView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Any exception while filling a row is swallowed, so a recycled view keeps the text it
            // already had.
            try {
                JSONObject obj = (JSONObject)accounts.get(position);
                // optString returns an empty string when a key is absent, so a missing field
                // leaves the row blank rather than failing.
                holder.accNoView.setText(obj.optString("inAccNo434"));
                holder.nameView.setText(obj.optString("inAccName"));
            } catch (Exception ex) {}
            return convertView;
        }
        public class ViewHolder {
            TextView accNoView;
            TextView nameView;
        }
    }
}
