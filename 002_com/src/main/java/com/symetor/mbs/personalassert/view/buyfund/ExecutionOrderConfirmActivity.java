/*
 * Shows a read-only summary of the selected order held in OrderStore and submits it. onCreate
 * fills the labels from the AssetDetail and switches between share-count and money wording by its
 * customer-name code. The confirm button sends the order through PersonalAssertService.saveDetail.
 * The requestCallback listener repeats that call from doLogin and opens
 * ExecutionOrderSuccessActivity when the call succeeds.
 */
package com.symetor.mbs.personalassert.view.buyfund;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.mbs.personalassert.data.OrderStore;
import com.symetor.mbs.personalassert.model.AssetDetail;
import com.symetor.mbs.personalassert.service.PersonalAssertService;
import com.symetor.mbs.personalassert.util.AssetUtils;
import com.symetor.setting.ThemeManager;
import com.solvodor.framework.service.LoginListener;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.util.ResourceUtil2;

public class ExecutionOrderConfirmActivity extends BuyfundActivity {

	private AssetDetail order;

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Theme and layout are set before super.onCreate because the base onCreate looks up the
		// title-bar views in this layout.
		setTheme(ThemeManager.getInstance().getThemeStyleRes());
		setContentView(ResourceUtil2.getLayout("nt_personalassert_executionorderconfirm"));
		super.onCreate(savedInstanceState);
		// The order is read once here and then shared with the click handler and requestCallback;
		// a null selected order would fail on the next line.
		order = OrderStore.getInstance().getSelectedOrder();
		TextView ordernum = (TextView) findViewById(R.id.ordernumconfirm);
		ordernum.setText(order.getUserId());
		TextView product = (TextView) findViewById(R.id.productconfirm);
		product.setText(order.getProductName());
		TextView ordertype = (TextView) findViewById(R.id.ordertypeconfirm);
		ordertype.setText(order.lookupProductName(order.getCustomerName()));
		TextView timetype = (TextView) findViewById(R.id.timeconfirm);
		timetype.setText(String.valueOf(order.getTerm()));
	
		TextView ordermoney = (TextView) findViewById(R.id.ordermoneyconfirm);
		TextView executemoney = (TextView) findViewById(R.id.executemoneyconfirm);
		TextView executeLabel = (TextView) findViewById(R.id.execute_label);
		TextView executeValue = (TextView) findViewById(R.id.execute_value);
		LinearLayout executemoneylinearlayout  = (LinearLayout) findViewById(R.id.executemoneylinearlayout);
		TextView yueer = (TextView) findViewById(R.id.yueerconfirm);
		ImageView yueerimage = (ImageView) findViewById(R.id.yueverimage);
		// Code "02" switches the screen to share units: the money row and its image are hidden,
		// and both amounts carry the 份 suffix.
		if (order.getCustomerName().equals("02")) {
			executemoneylinearlayout.setVisibility(View.GONE);
			yueerimage.setVisibility(View.GONE);
			ordermoney.setText("订单数量 : ");
			executeLabel.setText("执行份额 : ");
			executeValue.setText(AssetUtils.formatAmount(order.getTotalAmount())
					+ "份");

			executemoney.setText(AssetUtils.formatAmount(order.getRate())
					+ "份");
			// setTextColor takes a colour value, so the resource id is resolved to its colour
			// first.
			executemoney.setTextColor(getResources().getColor(R.color.color_text_default));
			executeValue.setTextColor(getResources().getColor(R.color.color_text_default));
		} else {
			// For any other code the amounts are money in 元: the balance shows the asset item's
			// total, the executed amount comes from getFee and the order amount from getAmount.
			executemoneylinearlayout.setVisibility(View.VISIBLE);
			ordermoney.setText("订单金额 : ");
			executeLabel.setText("执行金额 : ");
			yueer.setText(AssetUtils.formatAmount(order.getAssetItem().getTotal())
					+ "元");
			
			executeValue.setText(AssetUtils.formatAmount(order.getFee()) + "元");
			executemoney.setText(AssetUtils.formatAmount(order.getAmount()) + "元");
		}
		
		TextView accountType = (TextView) findViewById(R.id.execution_order_confirm_account_type);
		TextView accountConfirm = (TextView) findViewById(R.id.accountconfirm);
		accountConfirm.setText(AssetUtils.maskAccount(order.getAssetItem()
				.getCode()));
		// Only product codes "02" and "03" change the account label; any other code keeps the text
		// the layout gives it.
		if (order.getProductCode().equals("02")) {
			accountType.setText("证劵账户 : ");
		} else if (order.getProductCode().equals("03")) {
			accountType.setText("交易账户 : ");
		}
		Button button = (Button) findViewById(ResourceUtil2.getId("orderconfirmbutton"));
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtil.show("正在通讯...");
				// The listener is passed with the request so that its doLogin path can resend this
				// exact request.
				PersonalAssertService.getInstance().saveDetail(order,
						requestCallback);
			}
		});
	}

	/**
	 * A field initialiser runs when the object is built, so this listener is set before any click.
	 * doLogin repeats saveDetail with the current order, and onLoginSucceeded ignores the result
	 * and moves to the success screen.
	 */
	protected LoginListener requestCallback = new LoginListener() {

		@Override
		protected void doLogin() {
			ToastUtil.show("正在通讯...");
			PersonalAssertService.getInstance().saveDetail(order, requestCallback);
		}

		@Override
		protected void onLoginSucceeded(Object result) {
			Intent intent = new Intent(ExecutionOrderConfirmActivity.this,
					ExecutionOrderSuccessActivity.class);
			startActivity(intent);
		}
	};

}
