/*
 * Turns JSON records of withdrawal-application flows into list rows and opens a detail screen for
 * a tapped row. addItems parses each array element into a FlowItem and appends it to items. Each
 * FlowItem holds display strings plus the element's JSON. getCount, getItem and getView all read
 * that list by position. Each row's detail button carries its item's JSON as the view tag, and one
 * shared listener sends that JSON as a string extra to QueryFlowDetailAct. Callers fill the list
 * with addItems or empty it with clear, then refresh the list view themselves.
 */
package com.symetor.trade.query;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.common.log.Logger;
import com.symetor.trade.DateFormatUtil;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会员出金申请流水列表适配器
 */
public class PaymentFlowAdapter extends BaseAdapter {
	public Context context = null;
	/**
	 * 出金账户保存对象信息
	 */
	private JSONObject summaryJson = null;
	
	public PaymentFlowAdapter(Context context, JSONObject json) {
		this.context = context;
		this.summaryJson = json;
	}
	
	/**
	 * One display row: the strings already formatted for the screen, plus the source JSON that the
	 * detail button passes on.
	 */
	private class FlowItem {
		//现货交易合同号
		public String spotTxnId;
		//现货交易日期
		public String orderTime;
		//买方席位号
        public String buyerSeatNo;
        //卖方席位号
        public String sellerSeatNo;
        //现货交易金额
        public String amount;
        //申请状态
        public String status;
        //保存json
        public JSONObject json;
		
		public FlowItem(String spotTxnId, String orderTime, String buyerSeatNo, String sellerSeatNo, String amount, String status, JSONObject jsonString) {
			this.spotTxnId = spotTxnId;
			this.orderTime = orderTime;
			this.buyerSeatNo = buyerSeatNo;
			this.sellerSeatNo = sellerSeatNo;
			this.amount = amount;
			this.status = status;
			this.json = jsonString;
		}
	}

	/**
	 * Backing list for every adapter method; a row's position is also its id, so order here is
	 * display order.
	 */
	public ArrayList<FlowItem> items = new ArrayList<FlowItem>();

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
			// Each call inflates a fresh row and looks up its views, so nothing from an earlier
			// row carries over; every row's button gets the same shared listener.
			convertView = LayoutInflater.from(context).inflate(R.layout.trade_query_income_record_list_item, null);
			TextView spotTxnId = (TextView) convertView.findViewById(R.id.trade_query_item_spotnum_value);
			TextView orderTime = (TextView) convertView.findViewById(R.id.trade_query_item_ordertime_value);
			TextView buyerSeatNo = (TextView) convertView.findViewById(R.id.trade_query_item_buyerseatno_value);
			TextView sellerSeatNo = (TextView) convertView.findViewById(R.id.trade_query_item_sellerseatno_value);
			TextView amount = (TextView) convertView.findViewById(R.id.trade_query_item_amount_value);
			TextView status = (TextView) convertView.findViewById(R.id.trade_query_item_status_value);
			Button detail = (Button) convertView.findViewById(R.id.trade_query_out_item_detail);
			detail.setOnClickListener(detailClickListener);
		FlowItem item = items.get(position);
		spotTxnId.setText(item.spotTxnId);
		// The raw order time is shown through DateFormatUtil.formatDate rather than as received.
		orderTime.setText(DateFormatUtil.formatDate(item.orderTime));
		buyerSeatNo.setText(item.buyerSeatNo);
		sellerSeatNo.setText(item.sellerSeatNo);
		amount.setText(item.amount);
		status.setText(item.status);
		// The tag ties the button to this row's JSON, which is how the shared listener tells rows
		// apart.
		detail.setTag(item.json);
		return convertView;
	}
	
	private View.OnClickListener detailClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, QueryFlowDetailAct.class);
			// getTag returns the JSONObject set in getView, and toString serialises it so it fits
			// in the string extra named jsonObj.
			intent.putExtra("jsonObj", v.getTag().toString());
			context.startActivity(intent);
		}
	};

	/**
	 * Appends and never replaces. Each element is handled in its own try, so one bad element is
	 * logged and skipped while the rest are still added.
	 */
	public void addItems(JSONArray array) {
		int len = array.length();
		String amount;
		String status;
		for(int i = 0; i < len; i++) {
			try {
				JSONObject json = array.getJSONObject(i);
				String statusStr = json.getString("EShgMTng_Pym_StCd");
				// Status codes 0 to 4 map to fixed labels, e.g. "1" becomes 已付款; any other code,
				// an empty one included, gives an empty label.
				if("0".equals(statusStr)) {
					status = "待确认付款";
				} else if("1".equals(statusStr)) {
					status = "已付款";
				} else if("2".equals(statusStr)) {
					status = "终止交易";
				} else if("3".equals(statusStr)) {
					status = "通知强制付款";
				} else if("4".equals(statusStr)) {
					status = "已强制付款";
				} else {
					status = "";
				}
				amount = AppHelper.getJsonString(json, "EShgMTng_TxnAmt");
				// An empty or missing amount stays as returned; otherwise it goes through
				// AppHelper.formatMoney and gets the 元 suffix.
				if(!AppHelper.isNullOrEmpty(amount)){
					amount = AppHelper.formatMoney(amount) + "元";
				}
				// getString throws when any of these four keys is absent, which sends the whole
				// element to the catch below.
				items.add(new FlowItem(json.getString("SpotGds_Txn_Ctr_ID"), json.getString("Ordr_Txn_Tm"),
						json.getString("Buyr_Sts_No"), json.getString("Sellr_Sts_No"),
						amount, status, json));
			} catch (Exception e) {
				Logger.error("E商贸通-服务器会员出金申请流水查询有问题！");
			}
		}
	}

	/**
	 * 清空列表信息
	 */
	public void clear() {
		// Only empties the backing list; the caller must call notifyDataSetChanged for the view to
		// follow.
		items.clear();
	}
}
