/*
 * Shows a JSONArray of sub-accounts as label and value rows: each row's Sub_Acc_Nm followed by a
 * colon, and its Bal trimmed and formatted through AppHelper.formatMoney.
 */
package com.symetor.annuity.msgquery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class PlanDetailAdapter extends BaseAdapter {
	private Context context = null;
	private JSONArray items = null;
	
	public PlanDetailAdapter(Context ctx, JSONArray dataList) {
		context = ctx;
		items = dataList;
	}

	@Override
	public int getCount() {
		// The row count follows the array given to the constructor, which the adapter holds by
		// reference.
		return items.length();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row from the item layout.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.annuity_balance_query_item, null);
		TextView left = (TextView) convertView
				.findViewById(R.id.z142_account_list_item_left_label);
		TextView right = (TextView) convertView
				.findViewById(R.id.z142_account_list_item_left_value);
		// If either key is missing, the JSONException is logged and the row is returned with the
		// layout's default text.
		try {
			String label = items.getJSONObject(position).getString("Sub_Acc_Nm");
			String value = items.getJSONObject(position).getString("Bal");
			left.setText(label + " : ");
			right.setText(AppHelper.formatMoney(value.trim()));
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		return convertView;
	}

}
