/*
 * Shows one payment-flow record that arrives as JSON text under "jsonObj". onCreate parses it and
 * bindViews copies its fields into the layout's text views. Money fields pass through
 * AppHelper.formatMoney and the trade time through DateFormatUtil.formatDate, while the
 * payment-state code becomes a label. The three detail sections are then aligned. If parsing
 * fails, the error is logged, flowJson stays null and bindViews still runs.
 */
package com.symetor.trade.query;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.trade.DateFormatUtil;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * E商贸的流水详情
 */
public class QueryFlowDetailAct extends CcbBaseAct {
	private JSONObject flowJson = null; //流水详情
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_query_flow_detail);
		super.useDefaultTitle("流水查询",false, true);
		try {
			// On a JSONException flowJson keeps its null value; bindViews is called either way.
			flowJson = new JSONObject(BtwapUtils.getStringExtra(this, "jsonObj")) ;
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		// Must follow setContentView, since every findViewById in bindViews looks up views of the
		// acc_query_flow_detail layout.
		bindViews();
	}
	
	/**绑定控件*/
	private void bindViews(){
		TextView seat = (TextView) findViewById(R.id.seat_id);
		seat.setText(AppHelper.getJsonString(flowJson, "SpotGds_Txn_Ctr_ID"));
		TextView tradeTime = (TextView) findViewById(R.id.trade_time);
		// The raw Ordr_Txn_Tm string is shown only after DateFormatUtil.formatDate has converted
		// it.
		tradeTime.setText(DateFormatUtil.formatDate(AppHelper.getJsonString(flowJson, "Ordr_Txn_Tm")));
		TextView transNo = (TextView) findViewById(R.id.trans_no);
		transNo.setText(AppHelper.getJsonString(flowJson, "EShgMTng_Pym_Prd"));
		//转让账户名称
		TextView orderNo = (TextView)findViewById(R.id.ar_name);
		orderNo.setText(AppHelper.getJsonString(flowJson, "Mrch_AR_Nm"));
		
		//交易金额
		TextView tranAmount = (TextView)findViewById(R.id.trade_amount);
		tranAmount.setText(AppHelper.formatMoney(AppHelper.getJsonString(flowJson, "EShgMTng_TxnAmt")));
		//交易状态
		TextView tradeSts = (TextView)findViewById(R.id.op_paystate);
		String tradeState = AppHelper.getJsonString(flowJson, "EShgMTng_Pym_StCd");
		// Codes "0" to "4" are the same record states QueryFlowSeatAct offers as filters; any
		// other code, or a missing field, leaves the state text empty. For example, "3" shows
		// 通知强制付款.
		String tradeStateStr = "";
		if("0".equals(tradeState)) {
			tradeStateStr = "待确认付款";
		} else if("1".equals(tradeState)) {
			tradeStateStr = "已付款";
		} else if("2".equals(tradeState))  {
			tradeStateStr = "终止交易";
		} else if("3".equals(tradeState)) {
			tradeStateStr = "通知强制付款";
		} else if("4".equals(tradeState)) {
			tradeStateStr = "已强制付款";
		} 
		tradeSts.setText(tradeStateStr);
		TextView remark = (TextView)findViewById(R.id.trade_remark);
		remark.setText(AppHelper.getJsonString(flowJson, "Txn_Rmrk"));
		//币种
		TextView unit = (TextView)findViewById(R.id.unit);
		// The currency is fixed text, not read from the record.
		unit.setText("人民币");
		
		//买入
		//买方席位号
		TextView byrId = (TextView)findViewById(R.id.op_seat);
		byrId.setText(AppHelper.getJsonString(flowJson, "Buyr_Sts_No"));
		//买家交易账户	
		TextView byrName = (TextView)findViewById(R.id.byr_name);
		byrName.setText(AppHelper.getJsonString(flowJson, "EShgMTng_Buyr_Mbsh_Nm"));
		//买入证券交易费用(元)
		TextView byrFee = (TextView)findViewById(R.id.byr_fee);
		byrFee.setText(AppHelper.formatMoney(AppHelper.getJsonString(flowJson, "Buyr_HdCg_EpnsAmt")));
		//买入证券交易费用冻结金额(元)
		TextView byrFee_f = (TextView)findViewById(R.id.byr_fee_f);
		byrFee_f.setText(AppHelper.formatMoney(AppHelper.getJsonString(flowJson, "Buyr_HdCg_Unfrz_Amt")));
		//买入资金(元)
		TextView byr_amount = (TextView)findViewById(R.id.byr_amount);
		byr_amount.setText(AppHelper.formatMoney(AppHelper.getJsonString(flowJson, "Buyr_Pym_Unfrz_Amt")));
		//买入证券券款对付冻结数量
		TextView byr_qty = (TextView)findViewById(R.id.byr_qty);
		// The frozen quantity is always shown as "--"; no record field feeds it, and the seller
		// side does the same.
		byr_qty.setText("--");
		
		//卖出
		//卖方席位号
		TextView sby_id = (TextView)findViewById(R.id.sby_id);
		sby_id.setText(AppHelper.getJsonString(flowJson, "Sellr_Sts_No"));
		//卖方交易账户	
		TextView sby_name = (TextView)findViewById(R.id.sby_name);
		sby_name.setText(AppHelper.getJsonString(flowJson, "EShgMTngSellr_Mbsh_Nm"));
		//卖出证券交易费用(元)
		TextView sby_fee = (TextView)findViewById(R.id.sby_fee);
		sby_fee.setText(AppHelper.formatMoney(AppHelper.getJsonString(flowJson, "Sellr_HdCg_EpnsAmt")));
		//卖出证券交易费用冻结金额(元)
		TextView sby_fee_f = (TextView)findViewById(R.id.sby_fee_f);
		sby_fee_f.setText(AppHelper.formatMoney(AppHelper.getJsonString(flowJson, "Sellr_HdCg_Unfrz_Amt")));
		//卖出资金(元)
		TextView sby_amount = (TextView)findViewById(R.id.sby_amount);
		sby_amount.setText(AppHelper.formatMoney(AppHelper.getJsonString(flowJson, "Sellr_Pym_Unfrz_Amt")));
		//卖出证券券款对付冻结数量
		TextView sby_qty = (TextView)findViewById(R.id.sby_qty);
		sby_qty.setText("--");
		//交易详情对齐
		TextAlignHelper.align((LinearLayout)findViewById(R.id.layout_trans_detail));
		//买方详情对齐
		TextAlignHelper.align((LinearLayout)findViewById(R.id.layout_buy_detail));
		//卖方详情对齐
		TextAlignHelper.align((LinearLayout)findViewById(R.id.layout_sell_detail));
	}
	
	/**
	 * 返回按钮事件
	 */
	public void doBack(View v) {
		finish(null);
	}
}
