/*
 * Shows a read-only confirmation built from OrderStore's selected order, its receipt and its
 * attached account. The button then opens ExecutionOrderXieyiShuActivity. onCreate dereferences
 * the receipt and the asset item directly, so both must already be set on the order.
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

public class ExecutionOrderXieyiConfirmActivity extends BuyfundActivity {
    private final String title = "执行订单";
    private AssetDetail detail;
    private ReceiptDetail receipt;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeManager.getInstance().getThemeStyleRes());
		setContentView(ResourceUtil2.getLayoutId("nt_personalassert_executionorderxieyiconfirm"));
		super.onCreate(savedInstanceState);
		detail = OrderStore.getInstance().getSelectedOrder();
		receipt = detail.getReceipt();
		TextView orderidView = (TextView) findViewById(R.id.orderid);
		TextView checkerView = (TextView) findViewById(R.id.checker);
		TextView channelView = (TextView) findViewById(R.id.channelss);
		TextView remarkView = (TextView) findViewById(R.id.remark);
		TextView branchNameView = (TextView) findViewById(R.id.branchName);
		TextView bankNameView = (TextView) findViewById(R.id.bankName);
		TextView bankNumView = (TextView) findViewById(R.id.bankNum);
		TextView accountNumView = (TextView) findViewById(R.id.accountNum);
		orderidView.setText(detail.getUserId());
		checkerView.setText(detail.getOperator());
		// The channel and, below, the branch name are shown through lookup or translation calls
		// rather than raw codes.
		channelView.setText(detail.lookupChannelName(detail.getChannel()));
		remarkView.setText(detail.getRemark());
		branchNameView.setText(receipt.translateCode(receipt.getBranchName()));
		bankNameView.setText(receipt.getBankName());
		// The bank-number view is filled from the receipt's remark field.
		bankNumView.setText(receipt.getRemark());
		// The account view shows the unmasked name of the attached AssetItem, which the account
		// picker set to the raw account number.
		accountNumView.setText(detail.getAssetItem().getName());
		Button xieyishuButton = (Button) findViewById(ResourceUtil2.getId("orderxieyiconfirmbutton"));
		xieyishuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExecutionOrderXieyiConfirmActivity.this, ExecutionOrderXieyiShuActivity.class);
				startActivity(intent);
			}
		});
	}
}
