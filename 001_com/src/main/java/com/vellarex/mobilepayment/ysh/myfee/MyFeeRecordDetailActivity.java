package com.vellarex.mobilepayment.ysh.myfee;

import android.os.Bundle;
import android.widget.TextView;

import com.brinolin.main.R;
import com.vellarex.mobilepayment.ysh.BaseActivity;
import com.vellarex.mobilepayment.ysh.model.AccountInfo;

/**
 * 缴费记录详情
 */
public class MyFeeRecordDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ysh_myfee_record_detail);
		initTitleBar("缴费详情", null);
		AccountInfo record = (AccountInfo) getIntent().getSerializableExtra("my_fee_record");
		if (record == null) {
			showMessageDialog("没有找到缴费记录", true);
			return;
		}
		((TextView) findViewById(R.id.ysh_record_title)).setText(record.getBankName());
		((TextView) findViewById(R.id.ysh_record_desc)).setText(record.getBankBranch());
		((TextView) findViewById(R.id.ysh_record_amount)).setText(record.getBalance());
		((TextView) findViewById(R.id.ysh_record_date)).setText(record.getAccountNo());
		((TextView) findViewById(R.id.ysh_record_status)).setText(record.getCreditLimit());
	}
}
