package com.symetor.common.billicon;

import android.content.Context;

import com.symetor.common.http.HttpResult;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.LoadResult;
import com.symetor.common.ui.region.Province;
import com.symetor.common.ui.region.RegionLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 缴费项目数据：从服务器取缴费项目分组，按分组取其下的项目。
 */
public class PaymentItemRepository {

	private final Context context;
	private final String baseUrl;
	/** 缴费项目分组（第一层），其子项为缴费项目 */
	private List<ServiceItem> items = new ArrayList<ServiceItem>();
	private String provinceId;
	private String cityId;

	public PaymentItemRepository(Context context, String baseUrl) {
		this.context = context;
		this.baseUrl = baseUrl;
	}

	/**
	 * 取某省、市的缴费项目，成功时返回 true
	 */
	public boolean loadBillTypes(String provinceId, String cityId) {
		this.provinceId = provinceId;
		this.cityId = cityId;
		BillTypeService service = BillTypeService.getInstance(context);
		HttpResult result = service.loadBillItems(baseUrl);
		if (result == null || result.getException() != null || result.getBody() == null) {
			Logger.error("loadBillTypes failed: " + (result == null ? "no result" : result.getException()));
			return false;
		}
		try {
			items = BillTypeParser.parseBillTypeGroups(result.getBody());
		} catch (Exception e) {
			Logger.error("loadBillTypes parse failed: " + e.getMessage());
			return false;
		}
		return !items.isEmpty();
	}

	public List<ServiceItem> getItems() {
		return items;
	}

	/**
	 * 某分组下的全部缴费项目
	 */
	public List<ServiceItem> getItemChildren(String category) {
		List<ServiceItem> children = new ArrayList<ServiceItem>();
		for (ServiceItem group : items) {
			if (group.getCode() != null && group.getCode().equals(category)) {
				children.addAll(group.getSortedChildren());
			}
		}
		return children;
	}

	/**
	 * 某分组下在所选城市可办理的缴费项目
	 */
	public List<ServiceItem> getAvailableChildren(String category) {
		List<ServiceItem> result = new ArrayList<ServiceItem>();
		for (ServiceItem item : getItemChildren(category)) {
			if (isAvailable(item)) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * 某分组下在所选城市不可办理的缴费项目
	 */
	public List<ServiceItem> getUnavailableChildren(String category) {
		List<ServiceItem> result = new ArrayList<ServiceItem>();
		for (ServiceItem item : getItemChildren(category)) {
			if (!isAvailable(item)) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * 项目未限定地区，或限定的地区包含所选省、市，且未被排除
	 */
	private boolean isAvailable(ServiceItem item) {
		Set<String> include = item.getIncludeTags();
		Set<String> exclude = item.getExcludeTags();
		if (exclude != null && (exclude.contains(cityId) || exclude.contains(provinceId))) {
			return false;
		}
		return include == null || include.isEmpty() || include.contains(cityId) || include.contains(provinceId);
	}

	/**
	 * 与所给城市同省、且开通了该缴费项目的城市
	 */
	@SuppressWarnings("unchecked")
	public static List<City> getRegionsForItem(Context context, ServiceItem item, String cityAbbreviation) {
		List<City> cities = new ArrayList<City>();
		LoadResult regions = RegionLoader.getInstance(context).loadRegions();
		if (regions == null || !regions.isSuccess() || !(regions.getData() instanceof List)) {
			return cities;
		}
		Set<String> include = item.getIncludeTags();
		for (Province province : (List<Province>) regions.getData()) {
			List<City> provinceCities = province.getCities();
			if (provinceCities == null || !containsAbbreviation(provinceCities, cityAbbreviation)) {
				continue;
			}
			for (City city : provinceCities) {
				if (include != null && include.contains(city.getId())) {
					cities.add(city);
				}
			}
		}
		return cities;
	}

	private static boolean containsAbbreviation(List<City> cities, String abbreviation) {
		for (City city : cities) {
			if (abbreviation != null && abbreviation.equals(city.getAbbreviation())) {
				return true;
			}
		}
		return false;
	}
}
