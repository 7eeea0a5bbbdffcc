/*
 * Fills the agreement screen from OrderStore's selected order and the current date. Its next
 * button opens ExecutionOrderConfirmActivity.
 */
package com.symetor.mbs.personalassert.view.buyfund;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.personalassert.data.OrderStore;
import com.symetor.mbs.personalassert.model.AssetDetail;
import com.symetor.mbs.personalassert.model.ReceiptDetail;
import com.symetor.setting.ThemeManager;
import com.solvodor.framework.util.ResourceUtil2;
import com.symetor.android.mif.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExecutionOrderXieyiShuActivity extends BuyfundActivity {
	private AssetDetail detail;
    private ReceiptDetail receipt;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeManager.getInstance().getThemeStyleRes());
		setContentView(ResourceUtil2.getLayoutId("nt_personalassert_xieyishu"));
		super.onCreate(savedInstanceState);
		detail = OrderStore.getInstance().getSelectedOrder();
		receipt = detail.getReceipt();
		TextView cids = (TextView) findViewById(R.id.cids);
		TextView yearText = (TextView) findViewById(R.id.timeyear);
		TextView timeText = (TextView) findViewById(R.id.time);
		TextView tds = (TextView) findViewById(R.id.tds);
		TextView tssms = (TextView) findViewById(R.id.tssms);
		TextView tsms = (TextView) findViewById(R.id.tsms);
		TextView acms = (TextView) findViewById(R.id.acms);
		cids.setText(detail.getOperator());
		// The pattern has no locale or time zone argument, so the device defaults decide which
		// calendar day is printed.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");      
		String curDate =  format.format( new Date() );
		// The eight-digit yyyyMMdd string is split at offsets 4, 6 and 8, giving year, two-digit
		// month and two-digit day, each followed by 年, 月 or 日.
		curDate = curDate.substring(0, 4)+"年"+curDate.substring(4,6)+"月"+curDate.substring(6,8)+"日";
		yearText.setText(curDate);
	    timeText.setText(curDate);
	    // The creation-time value is shown with the 天 unit appended.
	    tds.setText(detail.getCreateTime()+"天");
	    tssms.setText(detail.getProductName());
	    tsms.setText(detail.getUpdateTime());
	    // The status lookup is keyed by the product code.
	    acms.setText(detail.lookupStatusName(detail.getProductCode()));
	    Button Syinfo = (Button) findViewById(ResourceUtil2.getId("xieyishunext"));
	    Syinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExecutionOrderXieyiShuActivity.this, ExecutionOrderConfirmActivity.class);
				startActivity(intent);
			}
		});
	}
}
