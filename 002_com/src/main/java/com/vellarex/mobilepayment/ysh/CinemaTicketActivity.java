/*
 * Lists one level of a tree of service items and lets the user walk down it. The item and city
 * arrive as the "billtype" and "city" extras, and the city falls back to the saved region when
 * absent. A tap on an item that has children opens this activity again for that item. A tap on a
 * leaf opens the item's URL. onCreate runs loadArguments before initViews because the views need
 * billType and billList. An exception in either step is printed and leaves the screen partly
 * built.
 */
package com.vellarex.mobilepayment.ysh;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.region.City;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.vellarex.mobilepayment.ysh.adapter.CinemaTicketAdapter;
import com.vellarex.mobilepayment.ysh.util.ListViewUtil;
import com.vellarex.mobilepayment.ysh.util.RegionStore;

import java.util.List;
import com.brinolin.main.R;

public class CinemaTicketActivity extends BaseActivity {

	private ListView billListView;
	private CinemaTicketAdapter adapter;

	private List<ServiceItem> billList;
	private ServiceItem billType;
	private City city;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_select);

		try {
			loadArguments();
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取传入的账单类型和城市
	 */
	private void loadArguments() {
		// The key is lower-case "billtype", the same key click uses for the next level. A missing
		// extra makes getSortedChildren throw, and onCreate catches that.
		billType = (ServiceItem) this.getIntent().getSerializableExtra("billtype");
		city = (City) this.getIntent().getSerializableExtra("city");

		// A city passed by the previous level is kept as it is. The saved region is read only when
		// none was passed.
		if (city == null) {
			city = RegionStore.getSavedRegion(this);
		}

		// 账单类型.
		billList = billType.getSortedChildren();
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews() {
		billListView = (ListView) this.findViewById(R.id.bill_select_listview);
		
		this.initTitleBar(billType.getName(), null);
		
		adapter = new CinemaTicketAdapter(this, billList);
		billListView.setAdapter(adapter);
		ListViewUtil.setHeightWithMargins(billListView);
		
		setItemClickListener(billListView);
	}
	
	/**
	 * 设置列表项点击事件
	 * @param listView
	 */
	private void setItemClickListener(ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes billList, the list the adapter was built from, so the tapped
				// row and the item match.
				ServiceItem type = billList.get(position);
				click(type);
			}
		});
	}
	
	/**
	 * 点击后才能做的
	 * @param type
	 */
	private void click(ServiceItem type) {
		// Child items take precedence over codes and URLs. A null or empty child list falls
		// through to the leaf cases below.
		if (type == null) return;
		
		List<ServiceItem> billList2 = type.getSortedChildren();
		//点击账单类型时，若该类型下有更详细分类时，
		//应跳转至下一级（分类）页面
		if(billList2 != null && billList2.isEmpty() == false){
			Intent intent = new Intent(this, CinemaTicketActivity.class);
			intent.putExtra("billtype", type);
			intent.putExtra("city", city);
			startActivity(intent);
		}
		else if("02002001".equals(type.getCode())){
			JumpUtils.openUrl(CinemaTicketActivity.this, type.getName(), type.getUrl());
		} 
		else if ("02002002".equals(type.getCode())) {
			JumpUtils.openUrl(CinemaTicketActivity.this, type.getName(), type.getUrl());
		}
		else if (!TextUtils.isEmpty(type.getUrl())) {
			JumpUtils.openUrl(CinemaTicketActivity.this, type.getName(), type.getUrl());
		}
	}
}
