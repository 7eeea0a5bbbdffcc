package com.symetor.customization.jrzxl;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基金查询结果列表（FUND_GROUP）：每行基金名称、代码，点击进入该基金的净值提醒设置
 */
public class FundListAdapter extends BaseAdapter {
	private final Context context;
	private final JSONArray funds;

	public FundListAdapter(Context context, JSONArray funds) {
		this.context = context;
		this.funds = funds == null ? new JSONArray() : funds;
	}

	@Override
	public int getCount() {
		return funds.length();
	}

	@Override
	public Object getItem(int position) {
		return funds.optJSONObject(position);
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
			row.setOrientation(LinearLayout.VERTICAL);
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			row.setPadding(padding, padding, padding, padding);
			TextView nameView = new TextView(context);
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			nameView.setTextColor(0xFF333333);
			row.addView(nameView);
			TextView codeView = new TextView(context);
			codeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			codeView.setTextColor(0xFF999999);
			row.addView(codeView);
		}
		final JSONObject fund = funds.optJSONObject(position);
		((TextView) row.getChildAt(0)).setText(fund == null ? "" : fund.optString("FUND_NAME"));
		((TextView) row.getChildAt(1)).setText(fund == null ? "" : "基金代码：" + fund.optString("FUND_CODE"));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fund == null) {
					return;
				}
				Intent intent = new Intent(context, FinanceFundLimitValueAct.class);
				intent.putExtra("FUND_NAME", fund.optString("FUND_NAME"));
				intent.putExtra("prod_code", fund.optString("FUND_CODE"));
				context.startActivity(intent);
			}
		});
		return row;
	}
}
