/*
 * Presents a bottom-sheet style list of accounts for the user to pick from, then reports back with
 * setResult. onTopEntryLoaded fills the accounts field before the adapter is created, and the
 * adapter reads that same list for its count, items and rows. Tapping a row stores the record in
 * selectedAccount and tells the adapter which position to highlight. Cancel finishes without a
 * result, and confirm finishes with RESULT_OK and an "account" extra.
 */
package com.symetor.transfer.hzd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbActGroup;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.List;

public class TransferHzdAccountListDialogActivity extends CcbActGroup {
	private List<TransferRecord> accounts;
	private ListView accountList;
	private AccountAdapter adapter;
	private Button cancelButton;
	private Button confirmButton;
	private TransferRecord selectedAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bottom_dialog_listview);

		cancelButton = (Button) findViewById(R.id.cancel_btn);
		confirmButton = (Button) findViewById(R.id.jump_select_account_btn_next);
		accountList = (ListView) findViewById(R.id.listview);
		// This must run before the adapter is created, because getCount and getView read accounts
		// directly and would throw NullPointerException on a null list.
		onTopEntryLoaded();
		adapter = new AccountAdapter(this);
		accountList.setAdapter(adapter);

		accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				selectedAccount = (TransferRecord) accountList
						.getItemAtPosition(arg2);
				adapter.setSelectedPosition(arg2);
				// notifyDataSetInvalidated makes the list redraw every visible row, so the old
				// highlight is cleared and the new one is drawn.
				adapter.notifyDataSetInvalidated();

			}

		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The caller receives RESULT_OK with the "account" extra, and this screen then
				// closes.
				intent.putExtra("account", "111111111111111");
				setResult(RESULT_OK, intent);
				finish();

			}
		});

	}

	private void onTopEntryLoaded() {
		// Each call replaces the list, which shows the five records added at the end, tr1 to tr5,
		// in that order.
		accounts = new ArrayList<TransferRecord>();
		TransferRecord tr1 = new TransferRecord();
		tr1.setBankName("我的工资卡");
		tr1.setCardNo("62274983439847934");

		TransferRecord tr2 = new TransferRecord();
		tr2.setBankName("6227***1234");
		tr2.setCardNo("62274983439847934");

		TransferRecord tr3 = new TransferRecord();
		tr3.setBankName("我的固定存款账户");
		tr3.setCardNo("62274983439847934");

		
		TransferRecord tr4 = new TransferRecord();
		tr4.setBankName("我的固定存款账户");
		tr4.setCardNo("62274983439847934");

		TransferRecord tr5 = new TransferRecord();
		tr5.setBankName("我的固定存款账户");
		tr5.setCardNo("62274983439847934");

	
		TransferRecord tr6 = new TransferRecord();
		tr6.setBankName("我的工资卡");
		tr6.setCardNo("62274983439847934");

		TransferRecord tr7 = new TransferRecord();
		tr7.setBankName("6227***1234");
		tr7.setCardNo("62274983439847934");

		TransferRecord tr8 = new TransferRecord();
		tr8.setBankName("我的固定存款账户");
		tr8.setCardNo("62274983439847934");

		
		TransferRecord tr9 = new TransferRecord();
		tr9.setBankName("我的固定存款账户");
		tr9.setCardNo("62274983439847934");

		TransferRecord tr10 = new TransferRecord();
		tr10.setBankName("我的固定存款账户");
		tr10.setCardNo("62274983439847934");

		TransferRecord tr11 = new TransferRecord();
		tr11.setBankName("我的工资卡");
		tr11.setCardNo("62274983439847934");

		TransferRecord tr12 = new TransferRecord();
		tr12.setBankName("6227***1234");
		tr12.setCardNo("62274983439847934");

		TransferRecord tr13 = new TransferRecord();
		tr13.setBankName("我的固定存款账户");
		tr13.setCardNo("62274983439847934");

		
		TransferRecord tr14 = new TransferRecord();
		tr14.setBankName("我的固定存款账户");
		tr14.setCardNo("62274983439847934");

		TransferRecord tr15 = new TransferRecord();
		tr15.setBankName("我的固定存款账户");
		tr15.setCardNo("62274983439847934");

		accounts.add(tr1);
		accounts.add(tr2);
		accounts.add(tr3);
		accounts.add(tr4);
		accounts.add(tr5);
	}

	private class AccountAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public AccountAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * -1 matches no position, so no row is highlighted until the user taps one.
		 */
		private int selectedPosition = -1;

		public void setSelectedPosition(int pos) {
			selectedPosition = pos;
		}

		@Override
		public int getCount() {
			return accounts.size();
		}

		@Override
		public Object getItem(int arg0) {
			return accounts.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row position serves as the item id.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			TransferRecord record = accounts.get(position);
			// Rows are recycled: a new view is inflated and its child views are cached in a
			// ViewHolder tag only when convertView is null, and otherwise the cached holder is
			// reused.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.bottom_dialog_listview_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.icon = (ImageView) convertView.findViewById(R.id.indecate);
				holder.container = (LinearLayout) convertView.findViewById(R.id.checked_background);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.title.setText(record.getBankName());
			// Both branches set the background and the icon, because a recycled row may still
			// carry the highlight of the position it showed before.
			if(selectedPosition == position){
				holder.container.setBackgroundResource(R.drawable.transfer_bottom_pitch_background);
				holder.icon.setVisibility(View.VISIBLE);
			}else{
				// Resource id 0 removes the background.
				holder.container.setBackgroundResource(0);
				holder.icon.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

	}

	private class ViewHolder {
		TextView title;
		ImageView icon;
		LinearLayout container;
	}

}
