/*
 * Shows OrderStore's selected order and starts its execution. Product code "02" fetches the
 * default asset item through submitCallback, and code "03" opens
 * ExecutionOrderSelectAccountActivity so the user can pick an account. submitCallback tags the
 * default item with the product code and attaches it to the order. Orders with customer name "02"
 * then go straight to ExecutionOrderDetailActivity. Any other order first saves the item through
 * detailCallback, which attaches the item the service returns before opening the same detail
 * screen.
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
import com.symetor.mbs.personalassert.model.AssetItem;
import com.symetor.mbs.personalassert.service.PersonalAssertService;
import com.symetor.mbs.personalassert.util.AssetUtils;
import com.symetor.setting.ThemeManager;
import com.solvodor.framework.service.LoginListener;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.symetor.android.mif.R;

public class ExecutionOrderWindowActivity extends BuyfundActivity {
	/**
	 * Read once in onCreate; the callbacks below use this field, while detailCallback's doLogin
	 * reads OrderStore directly.
	 */
	private AssetDetail order;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeManager.getInstance().getThemeStyleRes());
		setContentView(R.layout.nt_personalassert_executionorderwindow);
		setTag(ExecutionOrderWindowActivity.class.getName());
		super.onCreate(savedInstanceState);
		TextView ordernumText = (TextView) findViewById(ResourceUtil2.getId("ordernum"));
		TextView productNameText = (TextView) findViewById(ResourceUtil2.getId("productName"));
		TextView orderTypeText = (TextView) findViewById(ResourceUtil2.getId("orderType"));
		TextView orderTimeText = (TextView) findViewById(ResourceUtil2.getId("ordertime"));
		TextView orderStatusText = (TextView) findViewById(ResourceUtil2.getId("orderstatus"));
		TextView numsubTypeText = (TextView) findViewById(ResourceUtil2.getId("ordercounttype"));
		TextView numcountText = (TextView) findViewById(ResourceUtil2.getId("ordercountvalue"));
		order = OrderStore.getInstance().getSelectedOrder();
		// The order-number view is filled from getUserId, and the time view from getTerm written
		// as a decimal integer.
		ordernumText.setText(order.getUserId());
		productNameText.setText(order.getProductName());
		orderTypeText.setText(order.lookupProductName(order.getCustomerName()));
		orderTimeText.setText(Integer.toString(order.getTerm()));
		orderStatusText.setText(order.lookupBranchName(order.getBranchId()));
		// This test and the submit callback both use equals("02"), as the later screens do, so
		// only type "02" is shown and handled as a share order.
		if(order.getCustomerName().equals("02")){
			numsubTypeText.setText("订单数量 : ");
			numcountText.setText(AssetUtils.formatAmount(Double.valueOf(order.getRate()))+"份");
		} else {
			numsubTypeText.setText("订单金额 : ");
			numcountText.setText(AssetUtils.formatAmount(Double.valueOf(order.getAmount()))+"元");
		}
		Button orderButton = (Button) findViewById(ResourceUtil2.getId("order"));
		orderButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Product codes other than "02" and "03" make the button do nothing.
				if(order.getProductCode().equals("02")){
					ToastUtil.showProgress("正在通讯");
					PersonalAssertService.getInstance().getDefaultAssetItem(submitCallback);
				} else if (order.getProductCode().equals("03")){
					Intent intent = new Intent(ExecutionOrderWindowActivity.this, ExecutionOrderSelectAccountActivity.class);
					startActivity(intent);
				}
			}

	    });
	}
	/**
	 * doLogin repeats the default-item request. onLoginSucceeded decides whether a save round trip
	 * is needed before the detail screen.
	 */
	protected LoginListener submitCallback = new LoginListener() {
		@Override
		protected void doLogin() {
			ToastUtil.showProgress("正在通讯");
			PersonalAssertService.getInstance().getDefaultAssetItem(submitCallback);
		}
		@Override
		protected void onLoginSucceeded(Object object) {
			AssetItem defaultItem = ((AssetItem) object);
			// The title is set before attaching, so the item passed to saveAssetItem carries the
			// product code.
			defaultItem.setTitle(order.getProductCode());
			OrderStore.getInstance().getSelectedOrder().setAssetItem(defaultItem);
			if(order.getCustomerName().equals("02")){
				Intent intent = new Intent(ExecutionOrderWindowActivity.this, ExecutionOrderDetailActivity.class);
				startActivity(intent);
			}
			else{
				ToastUtil.showProgress("正在通讯");
				PersonalAssertService.getInstance().saveAssetItem(defaultItem, detailCallback);
			}
		}
	};
	/**
	 * doLogin re-saves the asset item attached to the selected order. On success, the returned
	 * item replaces it, and then the detail screen opens.
	 */
	protected LoginListener detailCallback = new LoginListener() {
		@Override
		protected void doLogin() {
			ToastUtil.showProgress("正在通讯");
			PersonalAssertService.getInstance().saveAssetItem(OrderStore.getInstance().getSelectedOrder().getAssetItem(), detailCallback);
		}
		@Override
		protected void onLoginSucceeded(Object object) {
			AssetItem defaultItem = ((AssetItem) object);
			OrderStore.getInstance().getSelectedOrder().setAssetItem(defaultItem);
			Intent intent = new Intent(ExecutionOrderWindowActivity.this, ExecutionOrderDetailActivity.class);
			startActivity(intent);
		}
	};
}
