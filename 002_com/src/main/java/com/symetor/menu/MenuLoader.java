/*
 * Loads the payment menu items for one category: loadMenus resolves the region through
 * RegionLoader, parseZoneInfo turns the chosen zone string into province and city ids, and
 * loadMenusAsync fetches and filters items on a new thread before notifyMenus wraps them as
 * PaymentMenuItem objects for the MenuCallback. The single shared instance keeps the repository,
 * ids, zone string and city name in fields, so each loadMenus call overwrites what the previous
 * one set, and notifyMenus reads those fields when it builds items. A null list given to the
 * callback signals that the bill types could not be loaded.
 */
package com.symetor.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.symetor.base.CcbApplication;
import com.symetor.common.billicon.PaymentItemRepository;
import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.log.Logger;
import com.symetor.menu.dao.PaymentMenuDao;
import com.symetor.menu.dao.PaymentMenuItem;
import com.solvodor.framework.view.RegionLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费菜单加载器
 * 
 *
 */
public class MenuLoader {

	/**
	 * Recreated on every loadMenus call and read later by the worker thread.
	 */
	private PaymentItemRepository dataManager;
	private String provinceId;
	private String cityId;
	private String zoneInfo;
	private String cityName;
	
	// ---------------------------
	// Singleton
	private MenuLoader(){}
	private static MenuLoader instance;
	/**
	 * Lazily creates the one shared loader on first call; later calls get the same object, still
	 * holding fields from earlier loads.
	 */
	static MenuLoader getInstance() {
		if (instance == null)
			instance = new MenuLoader();
		return instance;
	}
	// ---------------------------
	
	private void parseZoneInfo(String zoneInfo) {
		// Both ids are cleared first so an empty or short zone string leaves them null instead of
		// keeping values from an earlier load.
		this.provinceId = null;
		this.cityId = null;
		
		if (null == zoneInfo || "".equals(zoneInfo))
			return;
		
		// zoneInfo: "1110000|110000|北京市|110100|市辖区"
		// -------- xxxx|省ID|xxxx|城市ID|xxxx
		String[] array = zoneInfo.split("\\|");
		// String.split drops trailing empty pieces, so "a|110000" gives provinceId "110000" and
		// cityId null, and "a|p|x||" splits into three pieces and also leaves cityId null.
		this.provinceId = array.length > 1 ? array[1] : null;
		this.cityId = array.length > 3 ? array[3] : null;
		Logger.info("解析城市:zoneInfo=" + zoneInfo + ", provinceid=" + provinceId + ", cityid=" + cityId);
	}
	
	/**
	 * 加载某一类别下的缴费项目
	 */
	void loadMenus(final String category, String zoneInfo, String cityName, boolean async, final MenuCallback callback) {
		Context context = CcbApplication.jsonResults();
		this.dataManager = new PaymentItemRepository(context, PaymentMenuDao.TAG);
		
		// query region
		final boolean asyn = async;
		RegionLoader loader = new RegionLoader();
		// The caller's zoneInfo is stored for the menu items; the zone string RegionLoader passes
		// to onSelected is only parsed into the ids and is not stored.
		this.zoneInfo = zoneInfo;
		this.cityName = cityName;
		// Menu loading starts only once the region callback fires; if onSelected is never called,
		// the MenuCallback is never called either.
		loader.queryRegion(context, zoneInfo, cityName, new RegionLoader.RegionCallback() {
			@Override
			public void onSelected(String zoneInfo) {
				MenuLoader.this.parseZoneInfo(zoneInfo);
				MenuLoader.this.loadMenusAsync(category, asyn, callback);
			}
		});
	}

	private void loadMenusAsync(final String category, boolean async, final MenuCallback callback) {
		
		// 开启子线程
		Thread thread = new Thread() {
			public void run() {
				ServiceItem favorItem = null;
				// 初始化业务支持的缴费项目
				if (!dataManager.loadBillTypes(provinceId, cityId)) {
					// On this failure path notifyMenus runs on the worker thread itself, unlike
					// the success path, which posts to the main thread.
					Logger.error("数据初始失败");
					// 调用回调
					notifyMenus(callback, null);
				} else {
					List<ServiceItem> results = new ArrayList<ServiceItem>();
					// 获取所有缴费项目
					Logger.info("------------获取某类别下的所有缴费项目--------------");
					results.addAll(dataManager.getItemChildren(category));

					// 城市不是210100时移除U0001项目
					for (ServiceItem item : results) {
						Logger.debug("Yue_Menu：" + item.toJsonString());
						if ("U0001".equals(item.getCode()) && (!"210100".equals(cityId))) {
							favorItem = item;
						}
					}
					if (favorItem != null)
						results.remove(favorItem);
					
					Looper.getMainLooper();
					// This gives the worker its own looper; the Handler is bound to the main
					// looper, so the callback runs on the main thread.
					Looper.prepare();
					// notifyMenus reads the shared region fields when the posted task runs, so a
					// loadMenus call that changed them in between affects these items.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// 调用回调
							notifyMenus(callback, results);
						}
					});
					
					Looper.getMainLooper();
					// The worker looper is quit first, so loop() returns at once and the thread
					// ends.
					Looper.myLooper().quit();
					Looper.loop();
				}
			}
		};
		thread.start();
	}
	
	/**
	 * 调用回调, 返回相关的句柄
	 */
	private void notifyMenus(MenuCallback callback, List<ServiceItem> items) {
		// A null callback makes the call a no-op; an empty item list yields an empty, non-null
		// menu list.
		if (callback != null) {
			if (items == null)
				callback.onMenusLoaded(null);
			else {
				List<MenuItem> menuItems = new ArrayList<MenuItem>();
				for (ServiceItem item : items) {
					menuItems.add(new PaymentMenuItem(item, provinceId, cityId, zoneInfo, cityName));
				}
				callback.onMenusLoaded(menuItems);
			}
		}
	}

	/**
	 * Receives the built menus, or null when the bill types failed to load.
	 */
	public interface MenuCallback {
		void onMenusLoaded(List<MenuItem> menus);
	}
}
