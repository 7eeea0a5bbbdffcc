/*
 * Lists the seats passed in the ARRAY_3FA002 extra, lets the user pick one in a TransferSelector,
 * and opens QueryOutListAct with the chosen seat's JSON. The selector's position, kept in
 * selectedIndex, indexes seatArray directly, because labels are built in array order.
 */
package com.symetor.trade.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 出金查询交易开始页。选择查询所用的席位。
 */
public class QueryOutSeatAct extends CcbBaseAct {
	private TextView seatText = null;
	private TransferSelector seatSelector = null;
	private int selectedIndex = 0;
	private String seatJson = null;
	private JSONArray seatArray = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.trade_query_outseat);
		super.useDefaultTitle("出金查询", false, true);
		initSeats();
	}
	
	/**
	 * 初始化所有席位
	 */
	private void initSeats() {
		seatText = (TextView) findViewById(R.id.trade_query_outseat_seat_text);
		seatSelector = new TransferSelector(false);
		seatJson = BtwapUtils.getStringExtra(this, "ARRAY_3FA002");
		ArrayList<String> seats = new ArrayList<String>();
		try {
			seatArray = new JSONArray(seatJson);
			int len = seatArray.length();
			for(int i = 0; i < len; i++){
				JSONObject json = seatArray.getJSONObject(i);
				StringBuffer sb = new StringBuffer();
				sb.append(AppHelper.getJsonString(json, "Mrch_AR_Nm") + " ");
				sb.append(AppHelper.getJsonString(json, "Sts_No") + " ");
				// Labels read name, seat number and mode; a Sts_TpCd of "1" ends in 实时, and any
				// other value ends in 日终.
				if("1".equals(AppHelper.getJsonString(json, "Sts_TpCd"))){
					sb.append("实时");
				} else {
					sb.append("日终");
				}
				seats.add(sb.toString());
				// The first seat is shown and selected by default, so doNext works without opening
				// the selector.
				if(i == 0){
					seatText.setText(sb.toString());
					selectedIndex = 0;
				}
			}
			
		} catch (Exception e) {
			Logger.error("E商贸通-服务器返回席位数据有问题！");
		}
		
		// Labels serve as both descriptions and values; only the position is used to find the
		// seat.
		seatSelector.setData(seats, seats);
		seatSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			@Override
			public void onItemSelected(String desc, Object value) {
				seatText.setText(desc);
				selectedIndex = seatSelector.getPosition();
			}
		});
	}
	
	public void doSelectSeat(View v) {
		// Opens the selector with seatText; the choice comes back through the listener set in
		// initSeats.
		seatSelector.show(this, seatText);
	}
	
	/**
	 * 选择完席位后点击下一步，到主界面。
	 */
	public void doNext(View v) {
		try {
			Intent intent = new Intent(QueryOutSeatAct.this, QueryOutListAct.class);
			// This relies on selectedIndex matching the seatArray position. If the list is empty
			// or failed to parse, the exception is logged, a message shown and no screen opens.
			intent.putExtra("jsonObj", seatArray.getJSONObject(selectedIndex).toString());
			startActivity(intent);
		} catch (Exception e) {
			Logger.error("E商贸通-服务器返回席位数据有问题！");
			Toast.makeText(this, "E商贸通-服务器返回席位数据有问题！", Toast.LENGTH_SHORT).show();
		}
	}
}
