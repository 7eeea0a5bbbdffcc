/*
 * Lists the saved payees for an outgoing account and returns the chosen one to the caller.
 * onCreate reads title, tranType, flag and outAcc from the intent and attaches PayeeAdapter to the
 * list. onStartConn sends an NP0003 request with those values, and callback parses the response's
 * inAccList into TransferRecord objects in payeeList, which the adapter renders. Tapping a row
 * hands that payee's raw JSON back in a result intent. payeeList is shared by the handler, the
 * adapter and the click listener.
 */
package com.symetor.biz.transfer.fast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.log.Logger;
import com.symetor.transfer.hzd.TransferRecord;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayeeListActV2 extends CcbBaseAct {
	private ListView listView;
	private PayeeAdapter adapter;
	/**
	 * Filled only by callback and never cleared here. Each TransferRecord holds the payee's full
	 * JSON text in its amount field, and its other fields are reused as display slots (see
	 * callback).
	 */
	private List<TransferRecord> payeeList = new ArrayList<TransferRecord>();
	private String outAcc;
	private String title = null;
	private RequestInfo request = new RequestInfo();
	private String flag;
	private String tranType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payee_list_v2);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		// A missing title extra falls back to the default payee-roster caption.
		if (title == null) {
			title = "收款人名册";
		}

		super.useDefaultTitle(title, false, false);
		tranType = intent.getStringExtra("tranType");
		flag = intent.getStringExtra("flag");
		outAcc = intent.getStringExtra("outAcc");

		listView = (ListView) findViewById(R.id.lv);
		adapter = new PayeeAdapter(this);
		listView.setAdapter(adapter);

		listView.setPadding(0, 0, 0, 0);
		listView.setSelector(android.R.color.transparent);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				adapter.notifyDataSetInvalidated();

				Intent intent = new Intent();
				// arg2 is the row position, which is also the payeeList index because getItem and
				// getView index the list the same way. The extra carries the payee's whole JSON
				// object as text, not an amount.
				intent.putExtra("json", payeeList.get(arg2).getAmount());
				finish(intent);
			}
		});
	}

	@Override
	public void onStartConn() {
		Logger.info(tag + " ::onStartConn");
		request.handler = callback;
		request.parserClass = CommonOperation.class.getName();
		Map<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NP0003");

		// tranType, flag and outAcc are sent exactly as read in onCreate.
		body.put("tranType", tranType);
		body.put("flag", flag);
		body.put("outAcc", outAcc);
		request.body = body;
		RequestQueue.getInstance().submit(request);
	}

	// 响应的handler
	private EbsBaseHandler callback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// isTrue ends up true when no payees are available. That happens with an empty
			// inAccList, or with a result that has no inAccList at all, which also shows a
			// no-records warning.
			boolean error = json.toString().contains("errCode");
			boolean isTrue = false;
			if (error) {
				handleDefaultErr(json);
				isTrue=false;
			}else { // 正确情况下
					JSONArray jsons = json.getJSONArray("response");
					// Only the first element of the response array is read. Its result object must
					// exist, or getJSONObject throws JSONException out of this method.
					JSONObject json2 = jsons.getJSONObject(0);
					JSONObject json3 = null;
					JSONArray jsons2;
					json3 = json2.getJSONObject("result");	
					if (json3.has("inAccList") && !error) {
						jsons2 = json3.getJSONArray("inAccList");
						isTrue = jsons2.length() == 0;
						if(!isTrue)
						{	
							int len = jsons2.length();

							for (int i = 0; i < len; i++) {

								JSONObject json4 = (JSONObject) jsons2.get(i);

								TransferRecord tmpTR = new TransferRecord();
								// TransferRecord fields are reused as slots: amount holds the raw
								// JSON, bankName the payee name, date the netName, cardNo
								// inAccNo434, accountNo the bank name and remark the alias.
								// getView and the click listener rely on this mapping. A missing
								// key makes getString throw.
								tmpTR.setAmount(json4.toString());
								tmpTR.setBankName(json4.getString("inAccName"));
								tmpTR.setDate(json4.getString("netName"));
								tmpTR.setCardNo(json4.getString("inAccNo434"));
								 Logger.info("434=" + json4.getString("inAccNo434"));
								tmpTR.setAccountNo(json4.getString("bankName"));
								tmpTR.setRemark(json4.getString("inAccAlias"));
								payeeList.add(tmpTR);
							}
							// Refresh once after all rows are added, so the list redraws a single
							// time.
							adapter.notifyDataSetChanged();
						}
						
					} else {
						isTrue = true;
						AppHelper.showWarningDialog(request.context, "收款人名册无记录");
					}
				}			
			
			// doAfter200 receives true only when there is no error and at least one payee was
			// loaded. For example, an empty inAccList gives false without any dialog.
			doAfter200(!error && !isTrue);
		};
	};

	/**
	 * Renders payeeList directly, so getCount reflects whatever callback has appended.
	 */
	private class PayeeAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public PayeeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return payeeList.size();
		}

		@Override
		public Object getItem(int position) {
			return payeeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TransferRecord obj = payeeList.get(position);

			ViewHolder holder = null;

			if (null == convertView) {
				convertView = inflater.inflate(R.layout.payee_item_row, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tvAccountItemP0);
				holder.secondView = (TextView) convertView
						.findViewById(R.id.tvAccountInfoP0);
				holder.thirdView = (TextView) convertView
						.findViewById(R.id.tvDateP);
				holder.rowBackground = convertView
						.findViewById(R.id.viewItem);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.ivAccI0);
				int len = getCount();

				// The row background depends on the row's place in the list. With 3 rows, position
				// 0 gets the top shape, 1 the middle and 2 the bottom; a list of exactly one row
				// gets the single shape. The shape is chosen only when a row view is inflated.
				if (0 == position) {
					// 单个
					if (position == (len - 1)) {
						holder.rowBackground
								.setBackgroundResource(R.drawable.select_item_single);
					} else {
						holder.rowBackground
								.setBackgroundResource(R.drawable.select_item_top);
					}

				} else {// 非首个
					if (position == (len - 1)) {
						holder.rowBackground
								.setBackgroundResource(R.drawable.select_item_bottom);
					} else {
						holder.rowBackground
								.setBackgroundResource(R.drawable.select_item_middle);
					}
					holder.rowBackground.setFocusable(false);
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameView.setText(obj.getBankName());
			holder.secondView.setText(obj.getCardNo());
			holder.thirdView.setText(obj.getRemark());
			// The third line defaults to the alias. tranType "2" replaces it with netName (stored
			// as date), and "7" replaces it with the bank name (stored as accountNo).
			if ("2".equals(tranType))
			{
				holder.thirdView.setText(obj.getDate());
			}
			if("7".equals(tranType))
			{
				holder.thirdView.setText(obj.getAccountNo());
			}
			return convertView;
		}	
	}

	// 列表行视图缓存
	private static class ViewHolder {
		TextView nameView;
		TextView secondView;
		TextView thirdView;
		ImageView iconView;
		View rowBackground;
	}
}
