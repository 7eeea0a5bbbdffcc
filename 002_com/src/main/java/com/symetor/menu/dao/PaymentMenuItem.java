package com.symetor.menu.dao;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.symetor.common.billicon.ServiceItem;
import com.symetor.menu.ItemLocation;
import com.symetor.menu.MenuAction;
import com.symetor.menu.MenuItem;
import com.symetor.menu.MenuSource;
import com.brinolin.main.R;

/**
 * 悦生活中某地区的一个缴费项目
 */
public class PaymentMenuItem extends MenuItem {
	private final ServiceItem item;
	private final String provinceId;
	private final String cityId;
	private final String zoneInfo;
	private final String cityName;

	public PaymentMenuItem(ServiceItem item, String provinceId, String cityId, String zoneInfo, String cityName) {
		this.item = item;
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.zoneInfo = zoneInfo;
		this.cityName = cityName;
	}

	public ServiceItem getServiceItem() {
		return item;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public String getName() {
		return item.getName();
	}

	@Override
	public String getId() {
		return item.getCode();
	}

	@Override
	public String getLink() {
		return item.getCode();
	}

	@Override
	public MenuSource getSource() {
		return MenuSource.Yue_menu;
	}

	@Override
	public View createView(Context context, ItemLocation location) {
		View view = LayoutInflater.from(context).inflate(R.layout.favor_fun_item_small, null);
		((TextView) view.findViewById(R.id.favor_small_item_title)).setText(item.getName());
		view.findViewById(R.id.iv_local_small).setVisibility(View.INVISIBLE);
		return view;
	}

	/** 打开该地区此项目的缴费 */
	@Override
	public View.OnClickListener getOnClickListener(ItemLocation location) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuAction.openRegionBillQuery((Activity) v.getContext(), null, item.getCode(), item.getName(), cityId,
						cityName, provinceId, zoneInfo, item.getType());
			}
		};
	}
}
