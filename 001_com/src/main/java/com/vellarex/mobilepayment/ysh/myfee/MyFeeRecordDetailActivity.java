package com.vellarex.mobilepayment.ysh.myfee;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.common.ui.DialogUtil;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.vellarex.mobilepayment.ysh.BaseActivity;
import com.vellarex.mobilepayment.ysh.MyFavorPaymentActivity;
import com.vellarex.mobilepayment.ysh.ServerTimeSync;
import com.vellarex.mobilepayment.ysh.billing.BillHistoryService;
import com.vellarex.mobilepayment.ysh.model.AccountInfo;
import com.vellarex.mobilepayment.ysh.model.QueryDetail;
import com.vellarex.mobilepayment.ysh.model.QueryInfo;
import com.vellarex.mobilepayment.ysh.model.ReceiptDetail;
import com.vellarex.mobilepayment.ysh.model.ReceiptInfo;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;

/**
 * 缴费记录详情：列表中的记录先显示，再按记录查询详细信息（未按月查询的记录走本月明细，按月查询的走历史明细）
 */
public class MyFeeRecordDetailActivity extends BaseActivity {

	private AccountInfo record;
	private String month;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ysh_myfee_record_detail);
		initTitleBar("缴费详情", null);
		record = (AccountInfo) getIntent().getSerializableExtra(MyFavorPaymentActivity.recordExtraKey);
		month = getIntent().getStringExtra(MyFavorPaymentActivity.monthExtraKey);
		if (record == null) {
			showMessageDialog("没有找到缴费记录", true);
			return;
		}
		showRecord(record);
		new DetailTask().execute();
	}

	private void showRecord(AccountInfo info) {
		((TextView) findViewById(R.id.ysh_record_title)).setText(info.getBankName());
		((TextView) findViewById(R.id.ysh_record_desc)).setText(info.getBankBranch());
		((TextView) findViewById(R.id.ysh_record_amount)).setText(info.getBalance());
		((TextView) findViewById(R.id.ysh_record_date)).setText(info.getAccountNo());
		((TextView) findViewById(R.id.ysh_record_status)).setText(info.getCreditLimit());
	}

	private void showDetail(AccountInfo detail) {
		((TextView) findViewById(R.id.ysh_record_title)).setText(detail.getBankName());
		((TextView) findViewById(R.id.ysh_record_desc)).setText(detail.getBankBranch());
		((TextView) findViewById(R.id.ysh_record_amount)).setText(detail.getBalance());
		((TextView) findViewById(R.id.ysh_record_date)).setText(detail.getAccountNo());
		if (detail instanceof QueryDetail) {
			QueryDetail d = (QueryDetail) detail;
			((TextView) findViewById(R.id.ysh_record_status)).setText(d.getStatus());
			((TextView) findViewById(R.id.ysh_record_flow)).setText(d.getDueDate());
			((TextView) findViewById(R.id.ysh_record_account)).setText(d.getRemark());
		} else if (detail instanceof ReceiptDetail) {
			ReceiptDetail d = (ReceiptDetail) detail;
			((TextView) findViewById(R.id.ysh_record_status)).setText(d.getStatus());
			((TextView) findViewById(R.id.ysh_record_flow)).setText(d.getDueDate());
			((TextView) findViewById(R.id.ysh_record_account)).setText(d.getFeeDetail());
		}
	}

	/**
	 * 查询记录明细
	 */
	class DetailTask extends AsyncTask<String, Integer, ResponseResult> {

		@Override
		protected void onPreExecute() {
			loadingDialog = DialogUtil.showLoadingDialog(CcbApplication.jsonResults().currentActivity);
		}

		@Override
		protected ResponseResult doInBackground(String... params) {
			BillHistoryService service = BillHistoryService.getInstance(MyFeeRecordDetailActivity.this);
			String reqTime = ServerTimeSync.getServerTime();
			if (TextUtils.isEmpty(month) && record instanceof QueryInfo) {
				return service.queryTodayDetail(JumpUtils.getUserId(), ((QueryInfo) record).getStatementNo(), reqTime);
			} else if (record instanceof ReceiptInfo) {
				ReceiptInfo receipt = (ReceiptInfo) record;
				return service.queryHistoryDetail(month, receipt.getDueDate(), JumpUtils.getUserId(),
						receipt.getOrderStatus(), reqTime);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResponseResult result) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result != null && result.isSuccess() && result.getPayload() != null) {
				showDetail((AccountInfo) result.getPayload());
			} else {
				showMessageDialog(pickMessage(result, "缴费详情查询失败，请稍后再试"), false);
			}
		}
	}
}
