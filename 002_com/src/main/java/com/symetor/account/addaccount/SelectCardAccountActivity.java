/*
 * Shows the accounts returned for the accType passed in the intent and returns the chosen one's
 * JSON to the caller. onStartConn submits the NA0012 request with callback. The callback turns
 * each subAccList entry into an AccountInfo in accounts and refreshes AccountAdapter, and a tap
 * puts that entry's JSON in the result intent.
 */
package com.symetor.account.addaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.entity.AccountInfo;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择卡账号界面
 *
 */
public class SelectCardAccountActivity extends CcbBaseAct{
	private ListView listView;
	private AccountAdapter adapter;
	/**
	 * Only ever appended to, so each response adds its entries to those already present.
	 */
	private List<AccountInfo> accounts = new ArrayList<AccountInfo>();
	private RequestInfo request = new RequestInfo();
	private String accType;
	/**
	 * These fields hold the values of the entry parsed last, and each is copied into that entry's
	 * AccountInfo.
	 */
	private String accNo;
	private String accNoFormat;
	private String accBranchCode;
	private String accBBranchCode;
	private String prctCodeDesc;
	
	private EbsBaseHandler callback = new EbsBaseHandler (request) {
		
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Any occurrence of the text errCode anywhere in the reply, as key or value, sends it
			// to the default error handling.
			boolean noErr = !json.toString().contains("errCode");
			if (!noErr) {
				handleDefaultErr(json);
			}else{
				JSONArray responseArray = json.getJSONArray("response");
				JSONObject jsonObject = (JSONObject) responseArray.get(0);
				JSONObject result = jsonObject.getJSONObject("result");//查询银行卡列表后返回的信息
				boolean containsKey = result.has("subAccList");
				// With no subAccList, the activity ends at once with an empty json extra and
				// returns before doAfter200 is called.
				if(!containsKey){
					//如果没有subAccList，弹出提示信息
					RequestHelper.showMessageDialog("", "您目前无可选账号，请通过输入账号方式增加账号！");
					Intent intent = new Intent();
					intent.putExtra("json", "");
					finish(intent);
					return;
				}
				JSONArray subAccList = result.getJSONArray("subAccList");//查询银行卡列表后返回的信息
				boolean noSubAccList = false;
				if(subAccList.length() == 0){
					noSubAccList = true;
				} 
				if(!noSubAccList){
					final int length = subAccList.length();
					// getString throws JSONException when an entry lacks any of the five keys, and
					// the entries before it stay in accounts.
					for (int i = 0; i < length; i++) {
						JSONObject subAccObj = (JSONObject) subAccList.get(i);//查询银行卡列表后返回的信息
						AccountInfo account = new AccountInfo();
						// 将查询回的每一个账户以json格式保存在accountInfo实体中
						account.setJson(subAccObj.toString());
						accNo = subAccObj.getString("accNo");
						accNoFormat = subAccObj.getString("accNoFormat");
						prctCodeDesc = subAccObj.getString("prctCodeDesc");
						accBranchCode = subAccObj.getString("accBranchCode");
						accBBranchCode = subAccObj.getString("accBBranchCode");
						
						account.setAccNo(accNo);
						account.setAccNoFormat(accNoFormat);
						account.setPrctCodeDesc(prctCodeDesc);
						account.setAccBranchCode(accBranchCode);
						account.setAccBBranchCode(accBBranchCode);
						accounts.add(account);
					}
					adapter.notifyDataSetChanged();
				}
			}
			//解析完毕
			doAfter200(noErr);
			
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accType = getIntent().getStringExtra("accType");
		setContentView(R.layout.act_select_card_account);
		mContext = this;
		initViews();
	}
	
	@Override
	protected void onResume() {
		//请求输入焦点
		((EditText)findViewById(R.id.et_service)).requestFocus();
		super.onResume();
	}
	private void initViews() {
		super.useDefaultTitle("选择账号", false, false);
		listView = (ListView) findViewById(R.id.lv_bank_accs);
		adapter = new AccountAdapter(mContext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.notifyDataSetInvalidated();
				// The caller receives the account's raw JSON string exactly as it came in
				// subAccList, not the separately parsed fields.
				Intent intent = new Intent();
				intent.putExtra("json", accounts.get(position).getJson());//根据获取的position取得对应的列表项中的信息，时返回信息的json串
				finish(intent);
			}
		});
	}
	
	@Override
	public void onStartConn() {
		// Builds a new RequestInfo on every call, wires it to callback, and names CommonOperation
		// as the parser class.
		request = new RequestInfo();
		request.handler = callback;
		request.parserClass = CommonOperation.class.getName();
		// 组装请求时需要的请求体
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NA0012");
		body.put("accType", accType);
		request.body = body;
		RequestQueue.getInstance().submit((Object) request);
	}

	/**
	 * 可选账户list的适配器
	 * 
	 */
	private final class AccountAdapter extends BaseAdapter {
		LayoutInflater inflater;
		
		public AccountAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AccountInfo account = accounts.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_select_bank_acc, null);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_item1);
				holder.subtitleView = (TextView) convertView.findViewById(R.id.tv_item);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// The subtitle is shown with a full-width comma appended.
			holder.subtitleView.setText(account.getSubtitle() + "，");
			holder.titleView.setText(account.getTitle());
			return convertView;
		}
	}

	private final class ViewHolder {
		TextView titleView;
		TextView subtitleView;
	}
}
