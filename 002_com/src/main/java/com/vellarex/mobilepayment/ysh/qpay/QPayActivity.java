package com.vellarex.mobilepayment.ysh.qpay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.common.billicon.ServiceItem;
import com.vellarex.mobilepayment.ysh.BaseOtherPayActivity;
import com.vellarex.mobilepayment.ysh.model.BillInfo;
import com.vellarex.mobilepayment.ysh.util.RegionStore;

/**
 * Q币充值：输入QQ号码和充值数量后进入缴费确认
 */
public class QPayActivity extends BaseOtherPayActivity {

	/** 确认页按Q币充值方式处理 */
	public static final int BILL_FLAG_QPAY = 1048561;

	/** Q币充值的缴费单位 */
	private static final String QPAY_MERCHANT = "300006";
	private static final String QPAY_NAME = "Q币充值";

	private EditText accountInput;
	private EditText amountInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ysh_qpay_main);
		ServiceItem item = (ServiceItem) getIntent().getSerializableExtra("billtype");
		if (item != null) {
			billType = item;
		}
		city = RegionStore.getSavedRegion(this);
		initTitleBar(QPAY_NAME, null);
		accountInput = (EditText) findViewById(R.id.ysh_qpay_account);
		amountInput = (EditText) findViewById(R.id.ysh_qpay_amount);
		findViewById(R.id.ysh_qpay_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() != R.id.ysh_qpay_next) {
			super.onClick(view);
			return;
		}
		String account = accountInput.getText().toString().trim();
		String amount = amountInput.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			showMessageDialog("请输入QQ号码", false);
			return;
		}
		if (TextUtils.isEmpty(amount) || !TextUtils.isDigitsOnly(amount) || Integer.parseInt(amount) <= 0) {
			showMessageDialog("请输入充值数量", false);
			return;
		}
		billDetail.setRequestId(QPAY_NAME);
		billDetail.setOrderNo(account);
		billDetail.setAmount(amount);
		billDetail.getExtras().put("bill_name", account);
		billDetail.getExtras().put("amount", amount);
		billMerchant.setOrderId(billType.getCode());
		billMerchant.setAmount(QPAY_MERCHANT);
		billMerchant.setDisplayName(QPAY_NAME);
		billMerchant.setPayType("QQ号码");
		billMerchant.setStatus("3");
		billMerchant.setTitle(billType.getCode());
		BillInfo billInfo = new BillInfo();
		billInfo.setAmount(amount);
		startConfirmActivity(BILL_FLAG_QPAY, billInfo);
	}
}
