package com.vellarex.mobilepayment.ysh.customfee;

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
import com.vellarex.mobilepayment.ysh.ServerTimeSync;
import com.vellarex.mobilepayment.ysh.billing.FeeService;
import com.vellarex.mobilepayment.ysh.model.ProductInfo;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 从我的缴费中选择本缴费项目的自定义缴费，选中项交回上一页
 */
public class CustomFeeChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ServiceItem billType;
	private ListView listView;
	private TextView emptyView;
	private final List<ProductInfo> fees = new ArrayList<ProductInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ysh_customfee_choose);
		billType = (ServiceItem) getIntent().getSerializableExtra("fee_ebsbilltype");
		initTitleBar("选择我的缴费", null);
		listView = (ListView) findViewById(R.id.ysh_customfee_list);
		emptyView = (TextView) findViewById(R.id.ysh_customfee_empty);
		listView.setOnItemClickListener(this);
		new LoadTask().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		finish(fees.get(position));
	}

	/**
	 * 查询我的缴费，只保留本缴费项目的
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
				showMessageDialog(pickMessage(result, "查询失败，请重试"), true);
				return;
			}
			fees.clear();
			if (result.getPayload() instanceof List) {
				for (ProductInfo fee : (List<ProductInfo>) result.getPayload()) {
					if (billType == null || billType.getCode() == null || billType.getCode().equals(fee.getBillItem())) {
						fees.add(fee);
					}
				}
			}
			List<String> rows = new ArrayList<String>();
			for (ProductInfo fee : fees) {
				rows.add(fee.getItemDesc() + "  " + fee.getContractNo());
			}
			listView.setAdapter(new ArrayAdapter<String>(CustomFeeChooseActivity.this, android.R.layout.simple_list_item_1, rows));
			emptyView.setVisibility(fees.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
