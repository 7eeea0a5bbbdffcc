/*
 * Lets the user choose a realtime-clearing seat and a payment-state filter before listing flows.
 * initViews parses the seat array passed as "ARRAY_3FA002" and keeps only records whose Sts_TpCd
 * is "1". Each kept record gets a label of account name, seat number and 实时, and the first one is
 * the default. The payment-state picker pairs six labels with the codes "5" and "0" to "4". doNext
 * sends the selected seat record and the chosen code to QueryFlowListAct.
 */
package com.symetor.trade.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.android.mif.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * E商贸流水席位详情,
 * 流水查询目前只支持实时清算席位
 *
 */
public class QueryFlowSeatAct extends CcbBaseAct  {
	/**
	 * Index into realtimeSeats; it matches the picker position because labels are added in the
	 * same order as the records.
	 */
	private int selectedIndex = 0;
	private String payStateCode = null; //付款状态CODE
	  
	private TextView seatText = null;
	private TransferSelector seatPicker = null;
	private TextView payStateText = null;
	private TransferSelector payStatePicker = null;
	private String seatJson = null;
	private JSONArray seatArray = null;
	/**实时清算席位信息*/
	private ArrayList<JSONObject> realtimeSeats = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_query_flow_seat);
		super.useDefaultTitle("流水查询", false, true);
		initViews();
	}
	
	/**
	 * 控件采集初始化
	 * 
	 */
	private void initViews() {
		
		seatText = (TextView) findViewById(R.id.op_seat);
		seatPicker = new TransferSelector(false);
		seatJson = BtwapUtils.getStringExtra(this, "ARRAY_3FA002");
		ArrayList<String> arrayList = new ArrayList<String>();
		realtimeSeats = new ArrayList<JSONObject>();
		try {
			seatArray = new JSONArray(seatJson);
			int length = seatArray.length();
			
			for(int i=0; i<length; i++) {
				JSONObject o = seatArray.getJSONObject(i);
				// Seats of other types are skipped, so they appear neither in the picker nor in
				// realtimeSeats.
				if("1".equals(AppHelper.getJsonString(o, "Sts_TpCd"))) {
					realtimeSeats.add(o);
					StringBuffer sb = new StringBuffer();
					sb.append(AppHelper.getJsonString(o, "Mrch_AR_Nm") + " ");
					sb.append(AppHelper.getJsonString(o, "Sts_No") + " ");
					sb.append("实时");
					arrayList.add(sb.toString());
					// The first realtime seat found becomes both the shown text and the selection.
					if(realtimeSeats.size()==1) {
						//设置默认值
						seatText.setText(sb.toString());
						selectedIndex = 0;
					}
				}
			}
		} catch(Exception e) {
			// A failure partway through keeps the seats collected so far, and the picker is filled
			// with those.
			Logger.error("E商贸通-服务器返回席位数据有问题！");
		}
		// The same list serves as labels and values; the selection is read by position, not by
		// value.
		seatPicker.setData(arrayList, arrayList);
		seatPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			@Override
			public void onItemSelected(String showText, Object realValue) {
				seatText.setText(showText);
				selectedIndex = seatPicker.getPosition();
			}
		});
		
		payStateText = (TextView) findViewById(R.id.op_paystate);
		payStateText.setText("全部");
		// "5" matches the 全部 label and the first picker entry, so the default filter asks for all
		// states.
		payStateCode = "5";
		payStatePicker = new TransferSelector(false);
		ArrayList<String> arrayList1 = new ArrayList<String>();
		arrayList1.add("全部");
		arrayList1.add("待确认付款");
		arrayList1.add("已付款");
		arrayList1.add("终止交易");
		arrayList1.add("通知强制付款");
		arrayList1.add("已强制付款");
		ArrayList<String> arrayList2 = new ArrayList<String>();
		arrayList2.add("5");   //查询全部
		arrayList2.add("0"); //待确认付款
		arrayList2.add("1"); //已付款
		arrayList2.add("2"); //终止交易
		arrayList2.add("3"); //通知强制付款
		arrayList2.add("4"); //已强制付款
		// Labels and codes pair by position; for example, index 2 pairs 已付款 with "1".
		payStatePicker.setData(arrayList1, arrayList2);
		payStatePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			@Override
			public void onItemSelected(String showText, Object realValue) {
				payStateText.setText(showText);
				payStateCode = realValue.toString();
			}
		});
		
		TextAlignHelper.align(this);
	}
	
	/** 选择席位 */
	public void doSelectSeat(View v) {
		seatPicker.show(this,seatText);
	}

	/** 选择付款状态 */
	public void doSelectPayState(View v) {
		payStatePicker.show(this,payStateText);
	}
	/**
	 * 下一步到流水详情
	 */
	public void doNext(View v) {
		try {
			Intent intent = new Intent(QueryFlowSeatAct.this, QueryFlowListAct.class);
			// With no realtime seats, get(0) throws; the failure is logged and a message shown,
			// and the screen stays in place.
			intent.putExtra("jsonObj", realtimeSeats.get(selectedIndex).toString());
			intent.putExtra("_pym_stcd", payStateCode);
			startActivity(intent);
		} catch(Exception E) {
			Logger.error("E商贸通-服务器返回席位数据有问题！");
			Toast.makeText(this, "E商贸通-服务器返回席位数据有问题！", Toast.LENGTH_SHORT).show();
		}
	}
}
