package com.vellarex.mobilepayment.ysh.insurance;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.common.billicon.ServiceItem;
import com.vellarex.mobilepayment.ysh.BaseOtherPayActivity;
import com.vellarex.mobilepayment.ysh.billing.BillQueryService;
import com.vellarex.mobilepayment.ysh.model.BillInfo;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;
import com.vellarex.mobilepayment.ysh.util.RegionStore;

import java.util.List;

/**
 * 保险缴费：输入保单号，查询应缴保费后进入缴费确认
 */
public class InsurancePayActivity extends BaseOtherPayActivity {

	private EditText policyInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ysh_insurance_main);
		ServiceItem item = (ServiceItem) getIntent().getSerializableExtra("billtype");
		if (item != null) {
			billType = item;
		}
		city = RegionStore.getSavedRegion(this);
		initTitleBar(billType.getName() == null ? "保险缴费" : billType.getName(), null);
		policyInput = (EditText) findViewById(R.id.ysh_insurance_policy);
		findViewById(R.id.ysh_insurance_query).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() != R.id.ysh_insurance_query) {
			super.onClick(view);
			return;
		}
		String policyNo = policyInput.getText().toString().trim();
		if (TextUtils.isEmpty(policyNo)) {
			showMessageDialog("请输入保单号", false);
			return;
		}
		new QueryTask(policyNo).execute();
	}

	/**
	 * 先取所在城市的保险缴费单位，再按保单号查询账单
	 */
	private class QueryTask extends AsyncTask<Void, Void, ResponseResult> {

		private final String policyNo;

		QueryTask(String policyNo) {
			this.policyNo = policyNo;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected ResponseResult doInBackground(Void... params) {
			ResponseResult merchants = BillQueryService.getInstance(InsurancePayActivity.this).queryOpunBills("", city.getId(), billType.getCode());
			if (merchants == null || !merchants.isSuccess() || !(merchants.getData() instanceof List)
					|| ((List<OrderInfo>) merchants.getData()).isEmpty()) {
				ResponseResult result = new ResponseResult();
				result.setSuccess(false);
				result.setMessage("当前城市暂未开通保险缴费");
				return result;
			}
			billMerchant = ((List<OrderInfo>) merchants.getData()).get(0);
			return queryPayResult(billType, city, billMerchant, policyNo, "", "");
		}

		@Override
		protected void onPostExecute(ResponseResult result) {
			if (result == null || !result.isSuccess() || !(result.getData() instanceof BillInfo)) {
				showMessageDialog(pickMessage(result, "查询失败，请重试"), false);
				return;
			}
			BillInfo billInfo = (BillInfo) result.getData();
			billDetail.setRequestId(billType.getName());
			billDetail.setOrderNo(policyNo);
			billDetail.setAmount(billInfo.getAmount());
			billDetail.getExtras().put("bill_name", policyNo);
			startConfirmActivity(0, billInfo);
		}
	}
}
