/*
 * Lists the e-account opening agreements and opens the one the user taps. loadServiceItems builds
 * seven maps from string resources, each with "index", "content" and "contentDetail" keys, and
 * OpenServiceAdapter draws them in the list. A tap copies the tapped map into a ResultMap and
 * sends it as the "agreementMap" extra to EAccountOpenContentAct, with a slide-left transition.
 */
package com.symetor.account.eaccount.open;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.brinolin.main.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.openservice.OpenServiceAdapter;
import com.symetor.openservice.ResultMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//e账户开户-开通协议
public class EAccountOpenServiceAct extends CcbBaseAct {

	private Context context;// 上下文
	private ListView serviceList;
	/**
	 * One map per agreement, in display order. It is filled once in loadServiceItems and shared
	 * with the adapter.
	 */
	private List<HashMap<String, Object>> serviceItems;
	private OpenServiceAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eaccount_open_service);
		context = this;
		initTitle();
		initViews();
	}

	//设置标题
	private void initTitle() {
		super.useDefaultTitle("e账户开户",false,true);
	}

	// 协议列表
	private void initViews() {
		// Must run before the adapter is built, since the adapter is constructed with
		// serviceItems.
		loadServiceItems();
		serviceList = (ListView) findViewById(R.id.eaccount_service_list);
		adapter = new OpenServiceAdapter(EAccountOpenServiceAct.this,serviceItems);
		serviceList.setAdapter(adapter);
		serviceList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				// The item at the tapped position is one of the maps from loadServiceItems. It is
				// read back through the adapter, so this relies on the adapter returning those
				// maps unchanged.
				HashMap<String, Object> map = (HashMap<String, Object>) serviceList.getAdapter().getItem(position);
				Intent intent = new Intent();
				intent.setClass(EAccountOpenServiceAct.this, EAccountOpenContentAct.class);
				// The map is copied into a ResultMap and sent through putSerializable under
				// "agreementMap", so the content screen receives every key of the tapped entry.
				ResultMap linkageMap = new ResultMap();
				linkageMap.setValues(map);
				Bundle bundle = new Bundle();
				bundle.putSerializable("agreementMap", linkageMap);
				intent.putExtras(bundle);
				EAccountOpenServiceAct.this.startActivity(intent);
				// Slides the new screen in from the side as it opens.
				EAccountOpenServiceAct.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
	}

	/**
	 * Builds seven entries, each reading the index, content and contentDetail strings whose
	 * resource names end in the same two-digit number, 01 to 07. They are added in that numeric
	 * order, which sets their order in the list.
	 */
	private void loadServiceItems() {
		serviceItems = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> service1 = new HashMap<String, Object>();
		service1.put("index",getResources().getString(R.string.eaccount_service_index_01));
		service1.put("content",getResources().getString(R.string.eaccount_service_content_01));
		service1.put("contentDetail",getResources().getString(R.string.eaccount_service_content_detail_01));
		
		HashMap<String, Object> service2 = new HashMap<String, Object>();
		service2.put("index",getResources().getString(R.string.eaccount_service_index_02));
		service2.put("content",getResources().getString(R.string.eaccount_service_content_02));
		service2.put("contentDetail",getResources().getString(R.string.eaccount_service_content_detail_02));

		HashMap<String, Object> service3 = new HashMap<String, Object>();
		service3.put("index", getResources().getString(R.string.eaccount_service_index_03));
		service3.put("content", getResources().getString(R.string.eaccount_service_content_03));
		service3.put("contentDetail", getResources().getString(R.string.eaccount_service_content_detail_03));
		
		HashMap<String, Object> service4 = new HashMap<String, Object>();
		service4.put("index", getResources().getString(R.string.eaccount_service_index_04));
		service4.put("content", getResources().getString(R.string.eaccount_service_content_04));
		service4.put("contentDetail", getResources().getString(R.string.eaccount_service_content_detail_04));

		HashMap<String, Object> service5 = new HashMap<String, Object>();
		service5.put("index", getResources().getString(R.string.eaccount_service_index_05));
		service5.put("content", getResources().getString(R.string.eaccount_service_content_05));
		service5.put("contentDetail", getResources().getString(R.string.eaccount_service_content_detail_05));
		
		HashMap<String, Object> service6 = new HashMap<String, Object>();
		service6.put("index", getResources().getString(R.string.eaccount_service_index_06));
		service6.put("content", getResources().getString(R.string.eaccount_service_content_06));
		service6.put("contentDetail", getResources().getString(R.string.eaccount_service_content_detail_06));

		HashMap<String, Object> service7 = new HashMap<String, Object>();
		service7.put("index", getResources().getString(R.string.eaccount_service_index_07));
		service7.put("content", getResources().getString(R.string.eaccount_service_content_07));
		service7.put("contentDetail", getResources().getString(R.string.eaccount_service_content_detail_07));
		
		serviceItems.add(service1);
		serviceItems.add(service2);
		serviceItems.add(service3);
		serviceItems.add(service4);
		serviceItems.add(service5);
		serviceItems.add(service6);
		serviceItems.add(service7);
	}
}
