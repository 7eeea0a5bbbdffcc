package com.symetor.mobilepay.ui.common.city;

import android.content.Context;

import com.symetor.common.ui.region.PinyinUtils;
import com.symetor.mobilepay.database.RegionDictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * 从行政区划字典读取地区列表
 */
public class CityLoader {

	/**
	 * 字典读取失败时返回空列表
	 */
	public static List<CityItem> load(Context context) {
		List<CityItem> items = new ArrayList<CityItem>();
		List<String> names = new RegionDictionary().getRegionNames(context);
		if (names != null) {
			for (String name : names) {
				items.add(new CityItem(name, PinyinUtils.toPinyinInitials(name)));
			}
		}
		return items;
	}
}
