/*
 * First step of adding to an existing order. It shows the stock name and the direction opposite to
 * the passed order's open/close flag, and lets the user pick a pending-order kind. initView reads
 * the "orderMsg" JSON and loads the selector with three kinds. onClick either opens the selector
 * or forwards the same intent to AddOrderInfoAct, with the chosen kind, the direction label and
 * the flag added as extras.
 */
package com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.addorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.log.Logger;
import com.symetor.foreign.twowaytrade.mixquery.MetalLabels;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOrderAct extends CcbBaseAct {

	private TextView stockNameView = null;
	private TextView directionText = null;
	// 获利类型/挂单类型
	private TextView profitTypeText = null;
	// 获利类型/挂单类型选择器
	private TransferSelector typeSelector = null;

	// 挂单类型
	private String pendingOrderType = null;

	private String directionAdd;
	// 开平仓标志
	private String ocFlag = "";

	private Intent intent = null;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_order);
		super.useDefaultTitle(
				getResources().getString(R.string.add_ordering), 
				false, true);
		
		CcbApplication.jsonResults().setFlowTitle(
				getResources().getString(R.string.add_ordering), 
				AddOrderAct.this, true);

		initView();
	}

	private void initView() {
		intent = getIntent();
		stockNameView = (TextView) findViewById(R.id.stock_name_value);
		directionText = (TextView) findViewById(R.id.direction_value);
		
		try {
			JSONObject requestJson = new JSONObject(intent.getStringExtra("orderMsg"));
			stockNameView.setText(requestJson.getString("STOCK_FNAME"));
			String ocFlag2 = requestJson.getString("OC_FLAG");
			if("O".equals(ocFlag2)){
				directionAdd = MetalLabels.getDirectionLabel("C");
				directionText.setText(directionAdd);
				this.ocFlag = "C";
			}else if("C".equals(ocFlag2)){
				directionAdd = MetalLabels.getDirectionLabel("O");
				directionText.setText(directionAdd);
				this.ocFlag = "O";
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
		}

		

		profitTypeText = (TextView) findViewById(R.id.profit_type_value);
		// The selector offers 获利, 止损 and 双向. AddOrderConfAct later uses these exact strings to
		// decide which price rows to show.
		typeSelector = new TransferSelector(false);

		List<String> typeList = new ArrayList<String>();
		typeList.add("获利");
		typeList.add("止损");
		typeList.add("双向");

		typeSelector.setData(typeList, null);

		profitTypeText.setText("获利");
		// Defaulting to the first choice keeps the shown text and the forwarded value in step
		// before the user picks anything.
		pendingOrderType = "获利";
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profit_type_layout:// 获利类型/挂单类型
			// The listener is set after show() and replaced on each tap. A pick updates both the
			// shown text and the value passed forward.
			typeSelector.show(this, profitTypeText);
			typeSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

				@Override
				public void onItemSelected(String value, Object obj) {
					profitTypeText.setText(value);
					pendingOrderType = value;
				}
			});
			break;
		case R.id.next_step_btn:// 下一步
			if (null == pendingOrderType) {
				AppHelper.showWarningDialog(CcbApplication.jsonResults().context, "请选择挂单类型");
			} else {
				// Reusing the launching intent keeps "orderMsg" for the later screens, which parse
				// it again.
				intent = intent.setClass(AddOrderAct.this,
						AddOrderInfoAct.class);
				intent.putExtra("pendingOrderTypeAdd", pendingOrderType);
				intent.putExtra("tradeDirectionAdd", directionAdd);
				intent.putExtra("ocFlag2", ocFlag);
				startActivity(intent);
			}

			break;
		default:
			break;
		}
	}

}
