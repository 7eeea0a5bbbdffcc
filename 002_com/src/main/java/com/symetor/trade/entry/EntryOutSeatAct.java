/*
 * Builds one display label per seat from the seat array and lets the user pick one through a
 * TransferSelector. The chosen seat's JSON and the account-name map are then passed to
 * EntryOutMoneyAct. initSeats fills seatArray and the selector's list in the same order, so in
 * doNext the selector's position indexes directly into seatArray.
 */
package com.symetor.trade.entry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.android.mif.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 出金-选择席位
 */

public class EntryOutSeatAct extends CcbBaseAct {

	private TextView seatView = null;
	private TransferSelector seatSelector = null;
	/**
	 * Index into seatArray of the seat to pass on. It starts at 0 (the first seat) and is updated
	 * from the selector on each pick.
	 */
	private int selectedPos = 0;
	private String seatJson = null;
	private JSONArray seatArray = null;
	/**
	 * Received from the caller and only passed on to EntryOutMoneyAct.
	 */
	private Map<String, String> accMap = null;
	/*********声明变量结束**************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_out_seat);
		super.useDefaultTitle("出金", false, true);
		accMap = (Map<String, String>) this.getIntent().getSerializableExtra("accMap");

		initSeats();
	}


	private void initSeats() {
		seatView = (TextView) findViewById(R.id.tv_seat);
		seatSelector = new TransferSelector(false);
		seatJson = BtwapUtils.getDrawableId(this, "ARRAY_3FA002");
	
		ArrayList<String> acclist = new ArrayList<String>();
		try {
			seatArray = new JSONArray(seatJson);
			int size = seatArray.length();
			for(int i=0;i<size;i++){
				JSONObject obj = seatArray.getJSONObject(i);
				// Each label has the form "<name> <seat number> <mode>". The mode word is
				// real-time only when Sts_TpCd is "1".
				StringBuffer sb = new StringBuffer();
				sb.append(obj.getString("Mrch_AR_Nm")+" ");
				sb.append(obj.getString("Sts_No")+" ");
				if("1".equals(obj.getString("Sts_TpCd"))){
					sb.append("实时");
				}else{
					sb.append("日终");
				}

				acclist.add(sb.toString());
				// The first seat is preselected, so doNext works without the user ever opening the
				// selector.
				if (i == 0) {
					seatView.setText(sb.toString());
					selectedPos = 0;
				}
			}
		} catch (Exception e) {
			// If a later record lacks a key, the labels built so far are kept, and the selector
			// shows that shorter list.
			Logger.error("E商贸通-服务器返回席位数据有问题！");
		}
		seatSelector.setData(acclist, acclist);

		seatSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

			@Override
			public void onItemSelected(String strItem, Object item) {
				seatView.setText(strItem);
				// The selector position equals the seatArray index because acclist was built in
				// seatArray order.
				selectedPos = seatSelector.getPosition();
			}

		});

	}

	/**
	 * 选择席位
	 */
	public void doSelectSeat(View v) {
		seatSelector.show(this, seatView);
	}

	/**
	 * 下一步查询账户余额
	 */
	public void doNext(View view) {
		try {
			Intent intent = new Intent(this,EntryOutMoneyAct.class);
			// Throws when seatArray is null or empty. It is caught, logged and a message shown,
			// and no navigation takes place.
			intent.putExtra("jsonObj",seatArray.getJSONObject(selectedPos).toString());
			Bundle bundle = new Bundle();
			// The cast is needed because the Map interface is not declared Serializable, while
			// putSerializable takes a Serializable.
			bundle.putSerializable("accMap", (Serializable)accMap);
			intent.putExtras(bundle);
			this.startActivity(intent);
		} catch (Exception e) {
			Logger.error("E商贸通-服务器返回席位数据有问题！");
			Toast.makeText(this, "E商贸通-服务器返回席位数据有问题！", Toast.LENGTH_SHORT).show();
		}
	}


}
