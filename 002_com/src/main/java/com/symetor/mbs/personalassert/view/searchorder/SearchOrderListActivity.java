/*
 * Shows the completed orders found by the index screen and loads more pages on demand. The adapter
 * starts on the item list of the PagedResult stored in OrderPopupHelper. listCallback asks for the
 * next page with the stored criteria and appends the returned rows to that same list. Tapping a
 * row stores that order as the selected one and opens SearchOrderDetailActivity. A separate button
 * opens the order-status description page.
 */
package com.symetor.mbs.personalassert.view.searchorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.mbs.personalassert.data.OrderPopupHelper;
import com.symetor.mbs.personalassert.model.AssetDetail;
import com.symetor.mbs.personalassert.service.PersonalAssertService;
import com.symetor.mbs.personalassert.util.PersonalAssetListView;
import com.symetor.setting.ThemeManager;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.service.CcbClientProxy;
import com.solvodor.framework.service.LoginListener;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

import java.util.List;
import java.util.Map;
import com.brinolin.main.R;

public class SearchOrderListActivity extends SearchOrderActivity{

	private LoginListener listCallback;
	private Button orderStatusDescButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeManager.getInstance().getThemeStyleRes());
		setContentView(R.layout.nt_personalassert_searchorderlist);
		super.onCreate(savedInstanceState);
		
		final PersonalAssetListView myListView = (PersonalAssetListView)findViewById(ResourceUtil2.getId("searchOrderList"));
		myListView.setQueryType(2);
		
		OrderListAdapter ordersAdapter = new OrderListAdapter(SearchOrderListActivity.this);
		// The adapter holds the stored result's own item list, so rows appended later also show up
		// in OrderPopupHelper's PagedResult.
		ordersAdapter.orders = OrderPopupHelper.getInstance().getOrderList().getItems();
		myListView.setAdapter(ordersAdapter);
		final OrderListAdapter adapter = ordersAdapter;
		this.listCallback = new LoginListener(){
			@Override
			protected void doLogin(){
				ToastUtil.showProgress("正在通讯...");
				// Reuses the criteria saved by the index screen's doLogin, asking for the page
				// after the rows already loaded, 10 rows per page.
				Map<String, String> nameMap = OrderPopupHelper.getInstance().getNameMap();
				// The page number comes from the rows loaded so far at 10 per page. With 20 rows,
				// 20 / 10 + 1 = 3. With no list, page 1 is requested.
				int loaded = adapter.orders != null ? adapter.orders.size() : 0;
				PersonalAssertService.getInstance().queryDetails(nameMap, loaded / 10 + 1, 10, this);
			}
			
			@Override
			protected void onLoginSucceeded(Object result){
				myListView.setVisibility(View.VISIBLE);
				PagedResult orders = (PagedResult) result;
				// The stored result keeps the first page, whose item list the adapter shares and
				// extends with every page appended so far.
				// When the list is null it is assigned without notifyDataSetChanged. Otherwise new
				// rows are appended and the view is refreshed.
				if(adapter.orders==null){
					OrderPopupHelper.getInstance().setOrderList(orders);
					adapter.orders = orders.getItems();
				}else{
					// Each returned item is cast to AssetDetail as it is appended.
					for(AssetDetail d : (List<AssetDetail>) orders.getItems()){
						adapter.orders.add(d);
					}
					adapter.notifyDataSetChanged();
				}
			}
		};
		myListView.setListListener(this.listCallback);
		
		orderStatusDescButton = (Button)findViewById(ResourceUtil2.getId("orderstatedesc"));
		orderStatusDescButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				CcbClientProxy.launch(SearchOrderListActivity.this, "/cmccb/client/NEWUI/invest/investorder/FPP1009_2.wml", null, null);
			}
		});
	}

	
	/**
	 * The activity sets orders directly after it builds the adapter. Every method here treats a
	 * null list as empty.
	 */
	private class OrderListAdapter extends BaseAdapter{
		private Context context;
		private List<AssetDetail> orders;
		public OrderListAdapter(Context context){
			this.context = context;
		}
		
		@Override
		public int getCount(){
			return orders!=null?orders.size():0;
		}
		
		@Override
		public Object getItem(int arg0){
			return orders!=null?orders.get(arg0):0;
		}
		
		@Override
		public long getItemId(int position){
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			// A new row is inflated on every call and convertView is never reused, so each row is
			// built fresh along with its click listener.
			convertView = LayoutInflater.from(context).inflate(ResourceUtil2.getLayout("nt_personalassert_searchorderlistitem"), null);
			if(orders!=null){
				final AssetDetail order = orders.get(position);
				// The divider line is hidden only on the last row. Because every row is rebuilt,
				// appending rows brings the divider back on the row that used to be last.
				if(position == orders.size() - 1) {
					ImageView lineView = (ImageView)convertView.findViewById(R.id.search_order_list_line_view);
					lineView.setVisibility(View.GONE);
				}
				
				// 产品名称
				TextView prooductName = (TextView)convertView.findViewById(ResourceUtil2.getId("productName"));
				prooductName.setText(order.getProductName());
				// 订单种类和订单金额
				TextView businessTypeText = (TextView)convertView.findViewById(ResourceUtil2.getId("businessType"));
				TextView orderMoneyLabelText = (TextView)convertView.findViewById(ResourceUtil2.getId("orderMoneyLabel"));
				String businessType = order.getCustomerName();
				businessTypeText.setText(order.lookupProductName(businessType));
				TextView orderMoneyText = (TextView)convertView.findViewById(ResourceUtil2.getId("orderMoney"));
				double money = order.getAmount();
				double amount = order.getRate();
				
				// The type code must equal "02" exactly for the row to show the quantity from
				// getRate. Every other code shows the amount from getAmount, with no AssetUtils
				// formatting.
				if(businessType.equals("02")){
					orderMoneyLabelText.setText("订单数量   :  ");
					orderMoneyText.setText(amount+"份");
				}else{
					orderMoneyLabelText.setText("订单金额   :  ");
					orderMoneyText.setText(money+"元");
				}
				
				//订单状态
				TextView orderStatusText = (TextView)convertView.findViewById(ResourceUtil2.getId("orderStatus"));
				orderStatusText.setText(order.lookupBranchName(order.getBranchId()));
				// 执行日期
				TextView executionTimeText = (TextView)convertView.findViewById(ResourceUtil2.getId("executionDate"));
				String endDate = order.getEndDate();
				// A missing or short end date clears the date text instead of showing a partial
				// value.
				try{
					executionTimeText.setText(endDate.substring(0,4)+"/"
							+endDate.substring(4,6)+"/"
							+endDate.substring(6,8));
				}catch(Exception e){
					executionTimeText.setText("");
				}
				convertView.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						// The order is stored before the detail screen starts, because
						// SearchOrderDetailActivity reads it in its onCreate.
						OrderPopupHelper.getInstance().setSelectedOrder(order);
						Intent intent = new Intent(SearchOrderListActivity.this, SearchOrderDetailActivity.class);
						SearchOrderListActivity.this.startActivity(intent);
						overridePendingTransition(R.anim.nt_personalassert_left_in, R.anim.nt_personalassert_noanim);
					}
					
				});
				
			}
			return convertView;
		}
	}
}
