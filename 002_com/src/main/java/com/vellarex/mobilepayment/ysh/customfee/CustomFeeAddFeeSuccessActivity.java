package com.vellarex.mobilepayment.ysh.customfee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinolin.main.R;
import com.vellarex.mobilepayment.ysh.BaseActivity;

/**
 * 自定义缴费项目保存成功
 */
public class CustomFeeAddFeeSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ysh_customfee_success);
		initTitleBar("我的缴费", null);
		// 缴费成功后加入我的缴费时传入 addFee=1
		boolean fromPayment = "1".equals(getIntent().getStringExtra("addFee"));
		((TextView) findViewById(R.id.ysh_customfee_success_text)).setText(fromPayment ? "已加入我的缴费" : "保存成功");
		findViewById(R.id.ysh_customfee_done).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ysh_customfee_done) {
			CustomFeeActivity.resultCode = 1;
			Intent intent = new Intent(this, CustomFeeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			super.onClick(view);
		}
	}
}
