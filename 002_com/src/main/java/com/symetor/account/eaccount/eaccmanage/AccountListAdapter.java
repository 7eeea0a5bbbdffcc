/*
 * Shows a JSONArray of account objects as list rows, each row displaying the object's accAlias and
 * opening BindAccConfirmAct when tapped. The tapped account object is passed as a JSON string
 * under bindAccMsg, together with the extraValue given at construction under CRD_NO. Rows are
 * recycled through a ViewHolder stored in the view's tag.
 */
package com.symetor.account.eaccount.eaccmanage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.common.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountListAdapter extends BaseAdapter {
	private Context context = null;// 上下文
	private JSONArray accounts = null;// 账号列表

	/**
	 * Passed unchanged as the CRD_NO extra of every confirm intent started from a row.
	 */
	private String extraValue = null;


	public AccountListAdapter(Context context, JSONArray accounts,
			String extraValue) {
		this.context = context;
		this.accounts = accounts;
		this.extraValue = extraValue;
	}

	@Override
	public int getCount() {
		return accounts.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when the entry at position is not a JSON object.
		JSONObject jsonObj = null;
		try {
			jsonObj = accounts.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered; otherwise the holder saved in
		// its tag gives the same two child views without another lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.acc_eacc_bind_bind_account_item, null);
			holder.aliasView = (TextView) convertView
					.findViewById(R.id.bind_account_item_text);
			holder.dividerView = convertView
					.findViewById(R.id.bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			holder.aliasView.setText(accounts.getJSONObject(position).getString(
					"accAlias"));

		} catch (JSONException e) {
				Logger.error(e.toString());
		}

		// The divider is hidden on the last row only; with three accounts, position 2 hides it.
		if (position == accounts.length() - 1) {
			holder.dividerView.setVisibility(View.GONE);
		}
		
		// The listener is attached again on each bind, so the captured position matches the row
		// now shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BindAccConfirmAct.class);
				try {
					intent.putExtra("bindAccMsg", accounts.getJSONObject(position).toString());
					intent.putExtra("CRD_NO",extraValue);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Holds the child views of one row so getView can skip findViewById on recycled rows.
	 */
	class ViewHolder {
		private TextView aliasView;// 别名标题
		private View dividerView;// 分割线
	}
}
