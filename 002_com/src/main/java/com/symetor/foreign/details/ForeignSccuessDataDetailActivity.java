/*
 * Shows one deal record from the query list. loadDealDetail takes the ForeignDetailItem passed as
 * "FDDBean" by ForeignSccuessDataActivity and copies its fields into the detail labels. The getter
 * used for each label follows the setter mapping in ForeignSccuessDataActivity, so that mapping,
 * not the view id, decides what each label shows. Back sets the application's return-home flag.
 */
package com.symetor.foreign.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;

/**
 * 成交查询详情界面
 */
public class ForeignSccuessDataDetailActivity extends CcbBaseAct {
	
	private String statusFlag = "1";
	
	private String remark = "";
	private String memo = "";
	private String chooseFlag = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_deal_confirm);
		mContext = this;
		super.useDefaultTitle("成交查询 ", false, true);
		loadDealDetail();
	}
	
	public void loadDealDetail(){
		TextAlignHelper.applyAlignment(this, true);
		
		Intent intent = this.getIntent();
		// The item must be present, because every setText below dereferences it.
		ForeignDetailItem item = (ForeignDetailItem) intent.getSerializableExtra("FDDBean");
		TextView transType = (TextView) findViewById(R.id.transType);
		TextView expenseAcountNo = (TextView) findViewById(R.id.expenseAcountNo);
		TextView expenseAcountName = (TextView) findViewById(R.id.expenseAcountName);
		TextView payeeBank = (TextView) findViewById(R.id.payeeBank);
		TextView labelAndRemark = (TextView) findViewById(R.id.labelAndRemark);
		TextView actualAndPayAmount = (TextView) findViewById(R.id.actualAndPayAmount);
		TextView payableSum = (TextView) findViewById(R.id.payableSum);
		TextView toPointSum = (TextView) findViewById(R.id.toPointSum);
		TextView createTime = (TextView) findViewById(R.id.createTime);
		TextView transFee = (TextView) findViewById(R.id.transFee);
		
		// The transaction type label shows getChannel, which the list screen filled from
		// transTypeDesc.
		transType.setText(item.getChannel());
		expenseAcountNo.setText(item.getPayeeAccount());//现钞汇类型
		expenseAcountName.setText(item.getPayeeBank());//买入币种
		payeeBank.setText(item.getCurrency());//买入金额
		labelAndRemark.setText(item.getTradeDate());//卖出币种
		actualAndPayAmount.setText(item.getAmount());//卖出金额
		payableSum.setText(item.getSerialNo());//合同号
		toPointSum.setText(item.getFee());//交易点位
		createTime.setText(item.getSummary());//交易日期
		transFee.setText(item.getCounterpartyName());//交易时间
		
	}

	@Override
	public boolean handleBack(String name, int code, KeyEvent event) {
		CcbApplication.getInstance().setReturnHome(true);
		return false;
		
	}
}
