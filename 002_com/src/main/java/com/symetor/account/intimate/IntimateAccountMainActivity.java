/*
 * Lists the user's main accounts, passed in as JSONObjects under "datas", and opens the
 * sub-account list for the tapped one. The adapter reads the activity's accounts field directly;
 * each row shows accNo and accTypeDesc. A tap starts IntimateAccountListActivity with flag "1" and
 * that account's accNo and accBranchCode, so that screen queries its own data.
 */
package com.symetor.account.intimate;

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

import com.symetor.base.CcbBaseAct;
import com.symetor.common.log.Logger;
import com.brinolin.main.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 亲亲账户（主账户列表）
 */
public class IntimateAccountMainActivity extends CcbBaseAct {
	
	private List<JSONObject>	accounts;
	private ListView			accountList;
	private MainAccountAdapter	adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras this stays null, and getCount would then throw when the list first
			// asks for its size.
			accounts = (List<JSONObject>) bundle.get("datas");
		}

		setContentView(R.layout.account_intimate_main_list);
		mContext = this;
		setupTitleBar();
		accountList = (ListView) findViewById(R.id.account_list);
		adapter = new MainAccountAdapter(this);
		accountList.setAdapter(adapter);

		accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Flag "1" tells the list screen to fetch bindings itself through its query
				// request.
				Intent intent = new Intent(mContext, IntimateAccountListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("flag", "1");
				JSONObject account = accounts.get(position);
				try {
					bundle.putString("accNo", account.getString("accNo"));
					bundle.putString("accBranchCode", account.getString("accBranchCode"));
				} catch (JSONException e) {
					Logger.info(">>>*********选择优惠账户页面*********<<<\n" + e);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/** 设置标题栏 */
	private void setupTitleBar() {
		super.useDefaultTitle("亲亲账户", false, true);
	}
	
	private final class MainAccountAdapter extends BaseAdapter {
		LayoutInflater	inflater;

		public MainAccountAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Rows come straight from the activity's list, with no copy held by the adapter.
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
			
			MainViewHolder holder = null;
			JSONObject account = accounts.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.account_intimate_mainaccount_list_item,
						null);
				holder = new MainViewHolder();
				holder.accNoText = (TextView) convertView.findViewById(R.id.bind_acc_no);
				holder.typeText = (TextView) convertView.findViewById(R.id.bind_acc_type);
				convertView.setTag(holder);
			} else {
				holder = (MainViewHolder) convertView.getTag();
			}
			try {
				holder.accNoText.setText(account.getString("accNo"));
				// The type is prefixed with a full-width comma so it reads as a continuation after
				// the account number.
				holder.typeText.setText("，" + account.getString("accTypeDesc"));
			} catch (JSONException e) {
				Logger.info(">>>*********选择优惠账户页面*********<<<\n" + e);
			}
			
			return convertView;
		}
	}

	private final class MainViewHolder {
		TextView	accNoText;
		TextView	typeText;
	}

}
