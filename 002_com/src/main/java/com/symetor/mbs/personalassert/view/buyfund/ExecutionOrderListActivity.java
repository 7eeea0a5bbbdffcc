/*
 * Lists orders ten per page, fetched through PersonalAssertService.queryDetailPage, and caches the
 * first page in OrderStore so the rows survive leaving and returning to this screen. onResume
 * sends the page-1 query only when OrderStore holds no list. listCallback's success handler either
 * adopts the page as the adapter's list or appends it; an empty page shows a message dialog and
 * finishes the activity. Tapping a row makes it OrderStore's selected order and, for product codes
 * "02" and "03", loads its detail through detailCallback. That callback copies the detail fields
 * onto the selected order and then opens ExecutionOrderWindowActivity.
 */
package com.symetor.mbs.personalassert.view.buyfund;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.common.ui.DialogUtil;
import com.symetor.mbs.personalassert.DictionaryMaps;
import com.symetor.mbs.personalassert.data.OrderStore;
import com.symetor.mbs.personalassert.model.AssetDetail;
import com.symetor.mbs.personalassert.service.PersonalAssertService;
import com.symetor.mbs.personalassert.util.PersonalAssetListView;
import com.symetor.mbs.personalassert.util.AssetUtils;
import com.symetor.setting.ThemeManager;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.service.LoginListener;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.symetor.android.mif.R;

import java.util.List;

public class ExecutionOrderListActivity extends BuyfundActivity {
	private OrderAdapter adapter;
	private PersonalAssetListView listView;
	private LoginListener listCallback;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before setContentView so the inflated layout picks up its styles.
		setTheme(ThemeManager.getInstance().getThemeStyleRes());
		setContentView(R.layout.nt_personalassert_executionorderlist);
		setTag(ExecutionOrderListActivity.class.getName());
		super.onCreate(savedInstanceState);
		listView = (PersonalAssetListView) findViewById(R.id.listview);
		listView.setQueryType(1);
		adapter = new OrderAdapter(ExecutionOrderListActivity.this);
		listView.setAdapter(adapter);
		// doLogin re-issues the query for the page after the rows shown (size 10);
		// onLoginSucceeded receives the PagedResult.
		listCallback = new LoginListener() {
		    @Override
		    protected void doLogin() {
		    	
		    	ToastUtil.showProgress("正在通讯");
				// Integer division picks the next page: with 20 rows loaded, 20 / 10 + 1 asks for
				// page 3.
				PersonalAssertService.getInstance().queryDetailPage(null, adapter.getCount() / 10 + 1, 10, listCallback);
		   };

	      @Override
	      protected void onLoginSucceeded(Object result) {
	    	  PagedResult orderList = (PagedResult) result;
	    	  // A page with no items falls through to the "no data" dialog, which closes this
	    	  // screen.
	    	  if(orderList.getItems().size()>0){

	    	  // The cache holds the first page, whose items list the adapter shares and extends
	    	  // with every page appended so far.
	    	  // A null items list means a fresh load, so the page becomes the list; otherwise the
	    	  // new page's rows are appended in order.
	    	  if(adapter.items == null) {
	    		  OrderStore.getInstance().setOrderList(orderList);
	    		  adapter.items = orderList.getItems();
	    	  }else {
	    		  for(AssetDetail detail : (List<AssetDetail>) orderList.getItems()) {
	    			  adapter.items.add(detail);
	    		  }
	    	  }
	    	  adapter.notifyDataSetChanged();
	    	  }
	    	  else{
	    		     // The dialog is shown on whichever activity CcbApplication reports as
	    		     // current, not necessarily this one.
	    		     Activity topActivity = CcbApplication.getInstance().currentActivity;
	    		     DialogUtil.showMessageDialog(topActivity,false,null,null,
	    									"没有找到数据","确定",new DialogUtil.DialogButtonListener(){
	    										@Override
	    										public void onDialogButtonClicked(Dialog dialog) {
	    										//关闭窗口,并回到之前的位置
	    											ExecutionOrderListActivity.this.dialog = dialog;
	    											// dismissDialogTask reads the dialog field, so the
	    											// assignment above must come before this post to the
	    											// UI thread.
	    											ExecutionOrderListActivity.this.runOnUiThread(dismissDialogTask);
	    										    finish();
	    										}
	    									},null,null);
	    	  }
	   }
	};
        // The list view is given the same listener that serves the page queries.
        listView.setListListener(listCallback);
		// A cached list is reused so that returning to the screen shows the earlier rows; onResume
		// then skips the query because the cache is not null.
		if (OrderStore.getInstance().getOrderList() != null) {
		    adapter.items = OrderStore.getInstance().getOrderList().getItems();}
	}

	
	/**
	 * Binds AssetDetail rows; a null items list means nothing is loaded, and getCount then reports
	 * 0.
	 */
	private class OrderAdapter extends BaseAdapter {
		private Context context;
		private List<AssetDetail> items;
		public OrderAdapter(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			// Without a list this returns the Integer 0 rather than null.
			return items != null ? items.get(position) : 0;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is never reused.
			View view = LayoutInflater.from(context).inflate(ResourceUtil2.getLayoutId("nt_personalassert_executionorderlistitem"), null);
			TextView text3 = (TextView)view.findViewById(R.id.text3);
			if (items != null) {
				final AssetDetail detail = items.get(position);
				// Only the last row hides its arrow image.
				if(position==items.size()-1){
					ImageView arrow = (ImageView)view.findViewById(R.id.arrow2);
					arrow.setVisibility(View.GONE);
				}
				TextView productNameText = (TextView) view.findViewById(ResourceUtil2.getId("productName"));
				productNameText.setText(detail.getProductName());
				TextView orderTypeText = (TextView) view.findViewById(ResourceUtil2.getId("businessType"));
				String orderType = detail.lookupProductName(detail.getCustomerName());
				orderTypeText.setText(orderType);
				TextView orderStatusText = (TextView) view.findViewById(ResourceUtil2.getId("orderStatus"));
				orderStatusText.setText(detail.lookupBranchName(detail.getBranchId()));
				TextView numText = (TextView) view.findViewById(ResourceUtil2.getId("orderMoney"));
				double amount = detail.getAmount();
				double share = detail.getRate();
				try {
					// The row is treated as a share order when the looked-up type name equals the
					// "02" entry of buyTypeNames; it then shows the rate with the 份 unit, and
					// otherwise the amount with the 元 unit.
					if (orderType != null && orderType.equals(DictionaryMaps.buyTypeNames.get("02"))) {
						text3.setText("订单数量   :  ");
						numText.setText(AssetUtils.formatAmount(Double.valueOf(share))+"份");
					} else {
						text3.setText("订单金额   :  ");
						numText.setText(AssetUtils.formatAmount(Double.valueOf(amount))+"元");
					}
					// The click listener is attached inside the try, so an exception thrown while
					// formatting leaves the row without a click handler and is only logged.
					view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								OrderStore.getInstance().setSelectedOrder(detail);
								// Only product codes "02" and "03" trigger the detail load; any
								// other code shows a toast instead.
								if(detail.getProductCode().equals("02")|| detail.getProductCode().equals("03")){
									ToastUtil.showProgress("正在通讯...");
									PersonalAssertService.getInstance().loadDetail(detail.getUserId(), detailCallback);
								}
								else{
									ToastUtil.showToast("该产品不属于理财或者基金类型！");
								}
							}
					});
			    } catch (Exception e) {
					Log.e("ExecutionOrderList", "Failed to bind order row", e);
				}
			}
			return view;
		}
	}
	/**
	 * doLogin repeats the detail load for OrderStore's selected order. On success, eight fields of
	 * the result are copied onto that selected-order object rather than replacing it.
	 */
	protected LoginListener detailCallback = new LoginListener() {
		@Override
		protected void doLogin() {
			ToastUtil.showProgress("正在通讯...");
			PersonalAssertService.getInstance().loadDetail(OrderStore.getInstance().getSelectedOrder().getUserId(), detailCallback);
		}
		@Override
		protected void onLoginSucceeded(Object result) {
			AssetDetail cachePositionDetail = OrderStore.getInstance().getSelectedOrder();
			cachePositionDetail.setStartDate(((AssetDetail) result).getStartDate());
			cachePositionDetail.setStatus(((AssetDetail) result).getStatus());
			cachePositionDetail.setOperator(((AssetDetail) result).getOperator());
			cachePositionDetail.setOrderNo(((AssetDetail) result).getOrderNo());
			cachePositionDetail.setChannel(((AssetDetail) result).getChannel());
			cachePositionDetail.setRemark(((AssetDetail) result).getRemark());
			cachePositionDetail.setCreateTime(((AssetDetail) result).getCreateTime());
			cachePositionDetail.setUpdateTime(((AssetDetail) result).getUpdateTime());
			Intent intent = new Intent(ExecutionOrderListActivity.this, ExecutionOrderWindowActivity.class);
			startActivity(intent);
		}
	};
	/**
	 * Runs on the UI thread and dismisses whatever dialog the field holds, so the field must be
	 * set before this is posted.
	 */
	Runnable dismissDialogTask = new Runnable() {
		
		@Override
		public void run() {
			dialog.dismiss();
			
		}
	}; 
	private Dialog dialog = null;
	@Override
	protected void onResume() {
		super.onResume();
		if (OrderStore.getInstance().getOrderList() == null) {
			// Clearing the items makes the success handler treat page 1 as a fresh load: it caches
			// the page and adopts its list instead of appending.
			adapter.items = null;
			ToastUtil.showProgress("正在通讯");
			PersonalAssertService.getInstance().queryDetailPage(null, 1, 10, listCallback);
		}
	}
	}
