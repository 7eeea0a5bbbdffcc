/*
 * Entry screen for the query of completed orders. The user picks a start date, an end date and an
 * order type, and pressing the search button calls queryOrders. queryOrders sends the compacted
 * dates and the type code for page 1, with 10 rows, to PersonalAssertService. queryCallback
 * handles the reply. When rows come back, it stores both the criteria and the PagedResult in
 * OrderPopupHelper and opens SearchOrderListActivity, which reads them to show and page the list.
 * If queryCallback has to redo the request in doLogin, it reuses transactionType, the value that
 * queryOrders last derived.
 */
package com.symetor.mbs.personalassert.view.searchorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.personalassert.DictionaryMaps;
import com.symetor.mbs.personalassert.data.OrderPopupHelper;
import com.symetor.mbs.personalassert.service.PersonalAssertService;
import com.symetor.mbs.personalassert.util.AssetUtils;
import com.symetor.mbs.personalassert.util.ChoiceCallback;
import com.symetor.mbs.personalassert.util.ChoiceItem;
import com.symetor.setting.ThemeManager;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.service.LoginListener;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import com.brinolin.main.R;

public class SearchOrderIndexActivity extends SearchOrderActivity{
	
	private Button endDateButton;
	private TextView endDateView;
	private TextView startDateView;
	private Button startDateButton;
	private TextView orderTypeView;
	/**
	 * Holds the value of the last item chosen in the type picker and is passed back to it as the
	 * current choice. It starts as "0".
	 */
	private String orderTypeCode="0";
	/**
	 * This is set only by queryOrders, and doLogin reads it later.
	 */
	private String transactionType="";

	/**
	 * Turns the shown type label back into its code by comparing it with the dictionary names. Any
	 * other label, such as "全部", gives "", so no type filter is sent.
	 */
	public void queryOrders() throws UnsupportedEncodingException{
		if(orderTypeView.getText().equals(DictionaryMaps.buyTypeNames.get("03"))){
			transactionType = "03";
		}else if(orderTypeView.getText().equals(DictionaryMaps.buyTypeNames.get("01"))){
			transactionType = "01";
		}else if(orderTypeView.getText().equals(DictionaryMaps.buyTypeNames.get("02"))){
			transactionType = "02";
		}else{
			transactionType = "";
		}
		
		ToastUtil.showProgress("正在通讯...");
		Map<String, String> nameMap = new HashMap<String, String>();
		nameMap.put("startDate", toCompactDate(this.startDateView.getText().toString()));
		nameMap.put("endDate", toCompactDate(this.endDateView.getText().toString()));
		nameMap.put("transactionType", transactionType);
		OrderPopupHelper.getInstance().setNameMap(nameMap);
		// This always asks for page 1 with 10 rows per page. The list screen works out its later
		// page numbers from this same page size.
		PersonalAssertService.getInstance().queryDetails(nameMap, 1, 10, this.queryCallback);
	}
	
	/**
	 * 将日期格式转化为查询交易对应的格式
	 */
	private String toCompactDate(String date){
		// Keeps characters 0-3, 5-6 and 8-9, so a value in the form yyyy/MM/dd becomes yyyyMMdd. A
		// string shorter than 10 characters throws StringIndexOutOfBoundsException.
		return new StringBuilder()
		.append(date.substring(0, 4))
		.append(date.substring(5, 7))
		.append(date.substring(8, 10))
		.toString();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme and the layout go first so that the base onCreate can find the title-bar
		// views.
		setTheme(ThemeManager.getInstance().getThemeStyleRes());
		setContentView(R.layout.nt_personalassert_searchorder);
		super.onCreate(savedInstanceState);
		
		this.endDateView = (TextView)findViewById(ResourceUtil2.getId("endDate"));
		this.endDateButton = (Button)findViewById(ResourceUtil2.getId("endDateBtn"));
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd");
		Date currentDate = new Date();
		 
		// The end date defaults to today. The start date below defaults to the first day of the
		// current month, so the default range is the month so far.
		this.endDateView.setText(format1.format(currentDate));
		this.endDateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderPopupHelper.getInstance().showPopup(SearchOrderIndexActivity.this, endDateListener,"终止日期");
			}
		});
		
		this.startDateButton = (Button)findViewById(ResourceUtil2.getId("startDateBtn"));
		this.startDateView = (TextView)findViewById(ResourceUtil2.getId("startDate"));
		format1 = new SimpleDateFormat("yyyy/MM");
		this.startDateView.setText(format1.format(currentDate)+"/01");
		this.startDateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderPopupHelper.getInstance().showPopup(SearchOrderIndexActivity.this, startDateListener,"起始日期");
			}
		});
		
		orderTypeView = (TextView)findViewById(ResourceUtil2.getId("orderType"));
		// The first choice means all types, and the three names follow in the order 03, 02, 01.
		// This array is passed as both list arguments to showChooseWindow.
		final JSONArray orderTypes = new JSONArray();
		orderTypes.put("全部");
		orderTypes.put(DictionaryMaps.buyTypeNames.get("03"));
		orderTypes.put(DictionaryMaps.buyTypeNames.get("02"));
		orderTypes.put(DictionaryMaps.buyTypeNames.get("01"));
		orderTypeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChoiceCallback listener = null;
				try{
					listener = new ChoiceCallback(){
						@Override
						public void onChoose(ChoiceItem item){
							// A null choice leaves both the shown label and orderTypeCode
							// unchanged.
							if (item!=null){
								SearchOrderIndexActivity.this.orderTypeView.setText(item.getLabel().toString());
								SearchOrderIndexActivity.this.orderTypeCode = item.getValue().toString();
							}
						}
					};				
					AssetUtils.showChooseWindow("0", orderTypeCode, null, orderTypes, orderTypes, SearchOrderIndexActivity.this, listener);
				} catch (JSONException e){
					e.printStackTrace();
				}
			}
		});
		
		Button paginationButton = (Button)findViewById(ResourceUtil2.getId("nextStep"));
		paginationButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				   try {
					queryOrders();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			   }
			});
	}
	
	/**
	 * The popup result is cast to String and shown unchanged. fe is not checked, and queryOrders
	 * later expects this text in the slash form.
	 */
	protected FrameworkCallbacks.FieldListener startDateListener = new FrameworkCallbacks.FieldListener(){
		public void onResult(Object result, FrameworkException fe) {
			SearchOrderIndexActivity.this.startDateView.setText((String)result);
		}
	};

	protected FrameworkCallbacks.FieldListener endDateListener = new FrameworkCallbacks.FieldListener(){
		public void onResult(Object result, FrameworkException fe) {
			SearchOrderIndexActivity.this.endDateView.setText((String)result);
		}
	};
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * doLogin repeats queryOrders' request and, like it, stores nameMap in OrderPopupHelper, so
	 * the list screen can page with the same criteria.
	 */
	protected LoginListener queryCallback = new LoginListener(){
		
		@Override
		protected void doLogin(){
			ToastUtil.showProgress("正在通讯...");
			Map<String, String> nameMap = new HashMap<String, String>();
			nameMap.put("startDate", toCompactDate(SearchOrderIndexActivity.this.startDateView.getText().toString()));
			nameMap.put("endDate", toCompactDate(SearchOrderIndexActivity.this.endDateView.getText().toString()));
			nameMap.put("transactionType", SearchOrderIndexActivity.this.transactionType);
			OrderPopupHelper.getInstance().setNameMap(nameMap);
			PersonalAssertService.getInstance().queryDetails(nameMap, 1, 10, this);
		}
		
		@Override
		protected void onLoginSucceeded(Object result){
			PagedResult orders = (PagedResult) result;
			// A result with no rows only shows a toast. The earlier criteria stay stored in
			// OrderPopupHelper, and no list screen opens.
			int size = orders.getItems().size();
			if(size > 0) {
				OrderPopupHelper.getInstance().setOrderList(orders);
				Intent intent = new Intent(SearchOrderIndexActivity.this, SearchOrderListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.nt_personalassert_left_in, R.anim.nt_personalassert_noanim);
			}else{
				ToastUtil.showToast("没有查询到相关记录。");
			}
		}
	};

}
