/*
 * Shows the full fields of one order, the one the list screen stored in OrderPopupHelper just
 * before it started this screen. Two label and value pairs switch between share counts and money
 * amounts, depending on the order's type code. The execution date comes in as compact digits and
 * is shown with slashes. Nothing is fetched here; every value comes from that single stored
 * AssetDetail.
 */
package com.symetor.mbs.personalassert.view.searchorder;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.personalassert.data.OrderPopupHelper;
import com.symetor.mbs.personalassert.model.AssetDetail;
import com.symetor.mbs.personalassert.util.AssetUtils;
import com.symetor.setting.ThemeManager;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.brinolin.main.R;

public class SearchOrderDetailActivity extends SearchOrderActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme and the layout must be set before super.onCreate, since the base class looks
		// up the title-bar views in this layout.
		setTheme(ThemeManager.getInstance().getThemeStyleRes());
		setContentView(R.layout.nt_personalassert_searchorderdetail);
		super.onCreate(savedInstanceState);
		
		// This is set by the list row's click handler. If this screen is opened without a stored
		// order, the calls on order below fail.
		AssetDetail order = OrderPopupHelper.getInstance().getSelectedOrder();
		TextView orderNumberView = (TextView)findViewById(ResourceUtil2.getId("orderNum"));
		orderNumberView.setText(order.getUserId());
		
		TextView prooductName = (TextView)findViewById(ResourceUtil2.getId("productName"));
		prooductName.setText(order.getProductName());
		
		TextView orderTypeView = (TextView)findViewById(ResourceUtil2.getId("orderType"));
		orderTypeView.setText(order.lookupProductName(order.getCustomerName()));
		
		TextView orderCountLabelView = (TextView)findViewById(ResourceUtil2.getId("orderCountLabel"));
		TextView orderCountView = (TextView)findViewById(ResourceUtil2.getId("orderCount"));
		TextView executionCountLabelView = (TextView)findViewById(ResourceUtil2.getId("executionCountLabel"));
		TextView executionCountView = (TextView)findViewById(ResourceUtil2.getId("executionCount"));
		// Type codes ending in "02" show shares: the order count comes from getRate and the
		// executed count from getTotalAmount. Codes ending in "01" or "03" show money from
		// getAmount and getFee. Any other code leaves the four views as the layout defines them.
		if(order.getCustomerName().endsWith("02")){
			orderCountLabelView.setText("订单数量 : ");
			orderCountView.setText(AssetUtils.formatAmount(order.getRate())+"份");
			executionCountLabelView.setText("执行份额：");
			executionCountView.setText(order.getTotalAmount()+"份");
		}else if(order.getCustomerName().endsWith("03") 
				|| order.getCustomerName().endsWith("01")){
			orderCountLabelView.setText("订单金额 : ");
			orderCountView.setText(AssetUtils.formatAmount(order.getAmount())+"元");
			executionCountLabelView.setText("执行金额：");
			executionCountView.setText(order.getFee()+"元");
		}
		
		TextView orderTimeView = (TextView)findViewById(ResourceUtil2.getId("orderTime"));
		orderTimeView.setText(String.valueOf(order.getTerm()));
		
		TextView orderStatusView = (TextView)findViewById(ResourceUtil2.getId("orderStatus"));
		orderStatusView.setText(order.lookupBranchName(order.getBranchId()));
		
		TextView executionDateView = (TextView)findViewById(ResourceUtil2.getId("executionDate"));
		// An eight-digit yyyyMMdd value is shown as yyyy/MM/dd. A null or shorter string throws
		// here, and the error is logged. The date view then keeps its layout text.
		String dateString = order.getEndDate();
		try{
			executionDateView.setText(dateString.substring(0,4)+"/"
					+dateString.substring(4,6)+"/"
					+dateString.substring(6,8));
		}catch(Exception e){
			Logger.error("SearchOrderDetailActivity", "", e);
		}
		
		// This in-page back button finishes the activity directly. The title-bar back button
		// inherited from the base class goes through onBackPressed instead.
		Button backButton =(Button)findViewById(ResourceUtil2.getId("back"));
		backButton.setOnClickListener(new OnClickListener(){
			   
			   public void onClick(View v){
			    SearchOrderDetailActivity.this.finish();
			   }
			});
	}
}
