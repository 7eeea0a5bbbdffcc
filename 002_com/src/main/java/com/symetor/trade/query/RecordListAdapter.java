/*
 * Holds withdrawal records for a list view. addItems turns each JSON element into a QueryItem and
 * appends it. Each QueryItem carries a status label taken from Pcs_Lnk_StCd, a time joined from
 * date and time fields, the amount, the remark and the currency code. getView inflates a row per
 * call and fills it from that list. clear empties the list, and callers notify the view after
 * either change.
 */
package com.symetor.trade.query;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.common.log.Logger;
import com.brinolin.main.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 出金记录列表适配器
 */
public class RecordListAdapter extends BaseAdapter {
	public Context context = null;
	/**
	 * 会员账户信息对象
	 */
	private JSONObject json;
	
	public RecordListAdapter(Context context, JSONObject json) {
		this.context = context;
		this.json = json;
	}
	
	/**
	 * One row's strings, all in display form except the currency code, which getView turns into
	 * text.
	 */
	class QueryItem{
		/** 交易日期 */
		public String time;
		/** 交易状态文字描述 */
		public String title;
		/** 交易金额 */
		public String amount;
		/** 交易备注 */
		public String remark;
		/** 币种代码 */
		public String currencyCode;
		
		public QueryItem(String time, String amount, String title, String remark, String currencyCode) {
			this.time = time;
			this.amount = amount;
			this.title = title;
			this.remark = remark;
			this.currencyCode = currencyCode;
		}
	}

	/**
	 * Display order and item ids both follow this list's positions.
	 */
	public ArrayList<QueryItem> items = new ArrayList<QueryItem>();

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so no text from a previously shown row is
			// carried over.
			convertView = LayoutInflater.from(context).inflate(R.layout.trade_query_list_item, null);
			TextView code = (TextView) convertView.findViewById(R.id.trade_query_item_code);
			TextView title = (TextView) convertView.findViewById(R.id.trade_query_item_title);
			TextView time = (TextView) convertView.findViewById(R.id.trade_query_item_time);
			TextView amount = (TextView) convertView.findViewById(R.id.trade_query_item_amount);
			TextView remark = (TextView) convertView.findViewById(R.id.trade_query_item_remark);
		QueryItem item = items.get(position);
		code.setText(item.time);
		title.setText(item.amount);
		time.setText(item.title);
		amount.setText(item.remark);
		// Currency codes 01 and 156 show 人民币; for any other code the view keeps whatever the
		// layout puts there.
		if("01".equals(item.currencyCode) || "156".equals(item.currencyCode)){
			remark.setText("人民币");
		}
		return convertView;
	}

	/**
	 * Appends to what is there. Each element is parsed in its own try, so a missing key such as
	 * Rmrk drops only that element, with a log line.
	 */
	public void addItems(JSONArray array) {
		int len = array.length();
		String code;
		String time;
		String amount;
		String title;
		String remark;
		String currencyCode;
		for(int i = 0; i < len; i++) {
			try {
				JSONObject json = array.getJSONObject(i);
				String codestr = json.getString("Pcs_Lnk_StCd");
				// 1, 2 and 3 map to fixed labels; any other value, empty included, is shown as
				// 交易不确定.
				if("1".equals(codestr)) {
					code = "成功";
				} else if("2".equals(codestr)) {
					code = "审批不通过";
				} else if("3".equals(codestr)) {
					code = "待审批";
				}else{
					code = "交易不确定";
				}
				// Txn_Dt and TRAD_TIME are joined with a single space between them.
				time = json.getString("Txn_Dt") + " " + json.getString("TRAD_TIME");
				amount = json.getString("EShgMTng_TxnAmt");
				title = code;
				remark = json.getString("Rmrk");
				currencyCode = json.getString("CcyCd");
				items.add(new QueryItem(time, amount, title, remark, currencyCode));
			} catch (Exception e) {
				Logger.error("E商贸通-服务器会员出金申请流水查询有问题！");
			}
		}
	}

	public void clear() {
		// Only empties the list; the view changes once the caller calls notifyDataSetChanged.
		items.clear();
	}
}
