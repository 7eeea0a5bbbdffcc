package com.symetor.aapay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinolin.main.R;
import com.symetor.base.CcbBaseAct;

import java.util.ArrayList;

/**
 * AA收款：选择收款账号，选中的行由 AaNameListAdapter 打勾，选择结果带回发起页面
 */
public class AACollectionEnterActivity extends CcbBaseAct {

	/** 当前选中的账号位置 */
	public static int selectedPosition = 0;

	private ArrayList<String> accounts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aapay_collection_enter);
		mContext = this;
		useDefaultTitle("选择收款账号", false, true);

		accounts = getIntent().getStringArrayListExtra("accounts");
		if (accounts == null) {
			accounts = new ArrayList<String>();
		}
		selectedPosition = getIntent().getIntExtra("selectedPosition", 0);
		final AaNameListAdapter adapter = new AaNameListAdapter(this, accounts);
		ListView listView = (ListView) findViewById(R.id.aapay_collection_account_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
				adapter.notifyDataSetChanged();
				Intent data = new Intent();
				data.putExtra("accNo", accounts.get(position));
				setResult(RESULT_OK, data);
				finish(null);
			}
		});
	}
}
