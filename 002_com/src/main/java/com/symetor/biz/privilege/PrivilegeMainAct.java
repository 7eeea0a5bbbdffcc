/*
 * Shows the privilege shop list and lets the user change the city. onCreate sets the layout, wires
 * the title and the city header, then calls loadShops, which takes the list PrivilegeLauncher
 * stored and clears the static field. Choosing a region comes back through onResult, which saves
 * the new location, updates the header and calls PrivilegeLauncher.fetchShops. The reply to that
 * fetch calls loadShops again.
 */
package com.symetor.biz.privilege;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.Province;
import com.symetor.utils.LocationHelper;
import com.brinolin.main.R;
import com.solvodor.framework.view.EbsPListActivity;

import java.util.List;

/**
 * 优惠商城首页
 */
public class PrivilegeMainAct extends CcbBaseAct {

	private TextView cityView;

	private List<PrivilegeItem> items;
	private final int requestCode = 0XFF01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ccb_page_favourable_main);

		initTitleAndCity();
		loadShops();
	}

	void loadShops() {
		// Takes the shared list and nulls it, so a second call without a new fetch finds null.
		items = PrivilegeLauncher.privileges;
		PrivilegeLauncher.privileges = null;
		if (items == null || items.size() == 0) {
			finish(null);
			if (items == null) {
				return;
			}
		}

		Logger.verbose("-------商城数据------");
		for (PrivilegeItem s : items) {
			Logger.verbose(s.toString());
		}
		PrivilegeListView listView = new PrivilegeListView(null, items, this);

		ViewGroup container = (ViewGroup) findViewById(R.id.scrollview_container);
		// Clearing first lets a refresh after a city change replace the old list rather than stack
		// a second one.
		container.removeAllViews();
		container.addView(listView.createView(mContext));
	}

	private void initTitleAndCity() {

		// 设置标题栏
		useDefaultTitle("手机商盟",false,true);

		// 设置城市
		View citySelect = findViewById(R.id.city_select_page_header_layout1);
		cityView = (TextView) citySelect.findViewById(R.id.city_select_cur_city_txtv);
		// The stored city is also the one the list request used when no city was passed to start.
		cityView.setText(LocationHelper.getCity());
		citySelect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(mContext, EbsPListActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResult(Object data) {
		Logger.info(tag + ",onResult");
			try {
				// data must be an Intent carrying a Province under "region" and a City under
				// "city"; a failed cast or a missing extra jumps to the catch before
				// setUserLocation, so the location and the list stay as they were.
				Province currRegion = (Province) ((Intent) data)
						.getSerializableExtra("region");
				City currCity = (City) ((Intent) data)
						.getSerializableExtra("city");

				String province = currRegion.getName();
				String provid = currRegion.getId();
				String city =currCity.getName();
				String cityid = currCity.getId();
				LocationHelper.setUserLocation(province, city, provid, cityid);
				cityView.setText(city);
				
				Logger.info("定位成功" + currRegion.getName() + " - " + city);
				
				// 马上更新列表
				PrivilegeLauncher.fetchShops(this);
				return;
			}catch(Exception e){
				Logger.info("定位失败");
			}
		return;
	}
}
