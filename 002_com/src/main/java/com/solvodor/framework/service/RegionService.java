package com.solvodor.framework.service;

import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.LoadResult;
import com.symetor.common.ui.region.Province;
import com.symetor.common.ui.region.RegionLoader;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.map.RegionInfo;
import com.solvodor.framework.util.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 省、市列表查询，结果为 RegionInfo 列表，在后台线程取得后交给监听器。
 */
public class RegionService extends FrameworkCallbacks {

	private static RegionService instance = null;

	private RegionService() {
	}

	public static synchronized RegionService getInstance() {
		if (instance == null) {
			instance = new RegionService();
		}
		return instance;
	}

	/**
	 * 查询全部省份。
	 */
	public void queryProvinces(FieldListener listener) {
		execute(new ResultTask(listener) {
			@Override
			protected Object execute() throws FrameworkException {
				List<Province> provinces = loadProvinces();
				List<RegionInfo> regions = new ArrayList<RegionInfo>();
				for (int i = 0; i < provinces.size(); i++) {
					Province province = provinces.get(i);
					RegionInfo region = new RegionInfo(i);
					region.setLevel(1);
					region.setId(toId(province.getId(), i));
					region.setName(province.getName());
					regions.add(region);
				}
				return regions;
			}
		});
	}

	/**
	 * 查询某省的城市，城市列表设为该省的下级，结果为只含该省的列表。
	 */
	public void queryCities(final RegionInfo parent, FieldListener listener) {
		execute(new ResultTask(listener) {
			@Override
			protected Object execute() throws FrameworkException {
				List<Province> provinces = loadProvinces();
				List<RegionInfo> cities = new ArrayList<RegionInfo>();
				for (int i = 0; i < provinces.size(); i++) {
					Province province = provinces.get(i);
					if (toId(province.getId(), i) != parent.getId() || province.getCities() == null) {
						continue;
					}
					for (int j = 0; j < province.getCities().size(); j++) {
						City city = province.getCities().get(j);
						RegionInfo region = new RegionInfo(j);
						region.setLevel(2);
						region.setId(toId(city.getId(), j));
						region.setName(city.getName());
						cities.add(region);
					}
				}
				parent.setChildren(cities);
				return Collections.singletonList(parent);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static List<Province> loadProvinces() throws FrameworkException {
		LoadResult result = RegionLoader.getInstance(AppContext.getContext()).loadRegions();
		if (result == null || !result.isSuccess() || !(result.getData() instanceof List)) {
			throw new FrameworkException("获取地区数据失败，请重试！");
		}
		return (List<Province>) result.getData();
	}

	/**
	 * 地区代码转为编号，不是数字时用序号。
	 */
	private static int toId(String code, int position) {
		try {
			return Integer.parseInt(code);
		} catch (NumberFormatException e) {
			return position;
		}
	}
}
