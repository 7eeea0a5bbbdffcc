package com.symetor.customization.jrzxl;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户持有的基金（NJJCC0的foundCCList）当前页：每行基金名称、代码
 */
public class FundBalanceAdapter extends BaseAdapter {
	private final Context context;
	private JSONArray items;

	public FundBalanceAdapter(Context context, JSONArray items) {
		this.context = context;
		this.items = items == null ? new JSONArray() : items;
	}

	public void setItems(JSONArray items) {
		this.items = items == null ? new JSONArray() : items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.length();
	}

	@Override
	public Object getItem(int position) {
		return items.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			row.setPadding(padding, padding, padding, padding);
			TextView nameView = new TextView(context);
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			nameView.setTextColor(0xFF333333);
			row.addView(nameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			TextView codeView = new TextView(context);
			codeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			codeView.setTextColor(0xFF999999);
			row.addView(codeView);
		}
		JSONObject fund = items.optJSONObject(position);
		((TextView) row.getChildAt(0)).setText(fund == null ? "" : fund.optString("fund_name"));
		((TextView) row.getChildAt(1)).setText(fund == null ? "" : fund.optString("fund_code"));
		return row;
	}
}
