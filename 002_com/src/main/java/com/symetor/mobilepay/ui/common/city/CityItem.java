package com.symetor.mobilepay.ui.common.city;

import com.symetor.common.ui.region.City;

/**
 * 城市选择列表中的一项
 */
public class CityItem extends City {
	private static final long serialVersionUID = 1L;

	public CityItem(String name, String pinyin) {
		setName(name);
		setPinyin(pinyin);
	}

	public String getCityName() {
		return getName();
	}
}
