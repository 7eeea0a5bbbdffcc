/*
 * Entry menu of the shake activity, showing three fixed rows, each with an icon and a label.
 * initViews builds the rows as maps, binds them through MapListAdapter into a non-scrolling list,
 * and appends the list to the module_act container. Tapping a row picks the target screen by row
 * position: the activity description, the user's prizes, or delivery address management.
 */
package com.symetor.shake_everyday.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.ui.widget.LinearLayoutForListView;
import com.symetor.btwapview.ui.widget.MapListAdapter;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 摇一摇活动入口页面
 *
 */
public class ShakeMyActivityMainAct extends CcbBaseAct {

	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.module_act);
		context = this;
		initViews();
	}

	private void initViews() {
		this.useDefaultTitle(RequestHelper.getString2(R.string.common5), false,
				true);
		LinearLayout parent = (LinearLayout) findViewById(R.id.module_xml);
		// Row order is tied to the click switch: 0 is the description, 1 is the prize query and 2
		// is address management. Adding or reordering rows here means updating the cases below.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		// The icon is stored as a drawable resource id; the adapter binds "image" and "text" to
		// the two view ids given below, in the same order.
		map.put("image", R.drawable.shake_des_of_act);
		map.put("text", context.getResources().getString(R.string.des_of_activ));
		mList.add(map);

		map = new HashMap<String, Object>();
		map.put("image", R.drawable.shake_my_prize);
		map.put("text", context.getResources().getString(R.string.exchange_prize));
		mList.add(map);
		
		map = new HashMap<String, Object>();
		map.put("image", R.drawable.shake_delivery_add);
		map.put("text", context.getResources().getString(R.string.delivery_add_manager));
		mList.add(map);

		LinearLayoutForListView lv = new LinearLayoutForListView(context);
		MapListAdapter adapter = new MapListAdapter(context, mList,
				R.layout.shake_list_menus, new String[] { "image",
						"text" }, new int[] {
						R.id.items_imagetext_arrow_image,
						R.id.items_imagetext_arrow_text });
		lv.setScrollContainer(false);
		lv.setVerticalScrollBarEnabled(false);
		lv.setDivider(R.drawable.bar_dotted_line, 1);
		lv.setAdapterNoBg(adapter);
		LinearLayout.LayoutParams manager = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		parent.addView(lv, manager);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The target class is chosen from the tapped position alone, so it depends on the
				// row order set above.
				switch (position) {
				case 0:// 活动描述
					intent.setClass(ShakeMyActivityMainAct.this, ShakeDescriptionOfActivitiesAct.class);
					break;
				case 1:// 奖品查询
					intent.setClass(ShakeMyActivityMainAct.this, ShakeMyPrizeAct.class);
					break;
				case 2:// 送货地址管理
					intent.setClass(ShakeMyActivityMainAct.this, ShakeDeliveryAddressMainAct.class);
					break;
				default:
					break;
				}
				startActivity(intent);
			}
		});
	}

}
