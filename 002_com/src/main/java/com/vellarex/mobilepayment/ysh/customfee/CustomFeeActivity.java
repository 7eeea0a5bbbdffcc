package com.vellarex.mobilepayment.ysh.customfee;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.common.billicon.ServiceItem;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.vellarex.mobilepayment.ysh.BaseActivity;
import com.vellarex.mobilepayment.ysh.CommonPaymentActivity;
import com.vellarex.mobilepayment.ysh.PhoneRechargeActivity;
import com.vellarex.mobilepayment.ysh.ServerTimeSync;
import com.vellarex.mobilepayment.ysh.billing.FeeService;
import com.vellarex.mobilepayment.ysh.model.ProductInfo;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的缴费：自定义缴费项目列表。点击缴费，长按修改，底部按钮新增
 */
public class CustomFeeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/** 新增或修改成功后置为1，回到本页时重新加载 */
	public static int resultCode = 0;

	/** 手机充值的缴费项目编码 */
	private static final String PHONE_RECHARGE_CODE = "01010";

	private ListView listView;
	private TextView emptyView;
	private List<ProductInfo> fees = new ArrayList<ProductInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ysh_customfee_main);
		initTitleBar("我的缴费", null);
		listView = (ListView) findViewById(R.id.ysh_customfee_list);
		emptyView = (TextView) findViewById(R.id.ysh_customfee_empty);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		findViewById(R.id.ysh_customfee_add).setOnClickListener(this);
		// 自定义缴费项目按登录客户保存，未登录时先登录
		if (JumpUtils.isSessionValid()) {
			new LoadTask().execute();
		} else {
			checkSessionThenRun();
		}
	}

	@Override
	protected void onSessionValid() {
		if (JumpUtils.isSessionValid()) {
			new LoadTask().execute();
		}
	}

	@Override
	protected void onSessionInvalid() {
		onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (resultCode == 1) {
			resultCode = 0;
			new LoadTask().execute();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ysh_customfee_add) {
			startActivity(new Intent(this, CustomFeeAddFeeActivity.class));
		} else {
			super.onClick(view);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProductInfo fee = fees.get(position);
		ServiceItem billType = new ServiceItem();
		billType.setCode(fee.getBillItem());
		billType.setName(fee.getItemDesc());
		Intent intent = new Intent(this, PHONE_RECHARGE_CODE.equals(fee.getBillItem())
				? PhoneRechargeActivity.class : CommonPaymentActivity.class);
		intent.putExtra("billtype", billType);
		intent.putExtra("custom_fee", fee);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CustomFeeAddFeeActivity.class);
		intent.putExtra(CustomFeeModifyParentActivity.EXTRA_MODIFY_INFO, fees.get(position));
		startActivity(intent);
		return true;
	}

	private void showFees() {
		List<String> rows = new ArrayList<String>();
		for (ProductInfo fee : fees) {
			rows.add(fee.getItemDesc() + "  " + fee.getContractNo());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		emptyView.setVisibility(fees.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 查询当前客户的自定义缴费项目
	 */
	private class LoadTask extends AsyncTask<Void, Void, ResponseResult> {

		@Override
		protected ResponseResult doInBackground(Void... params) {
			return FeeService.getInstance(getApplicationContext()).queryFeeList(ServerTimeSync.getServerTime(), JumpUtils.getUserId());
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(ResponseResult result) {
			if (result == null || !result.isSuccess()) {
				showMessageDialog(pickMessage(result, "查询失败，请重试"), false);
				return;
			}
			fees = result.getPayload() instanceof List ? (List<ProductInfo>) result.getPayload() : new ArrayList<ProductInfo>();
			showFees();
		}
	}
}
