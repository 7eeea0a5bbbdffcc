/*
 * Keeps the app's menu state in one process-wide instance and serves it to screens: second-level
 * menus grouped by root, the items that can be added to favorites, the home favorite menus, the
 * full Yue menu list and three fixed single items. Each list is read from the menu DAOs on first
 * use and kept until clearCaches or clearCurrentAccount drops it; the next call then reads the
 * database again. init must run first, because it loads the menu data and sets rootOrder and the
 * fixed items that the lookups use. Favorite calls combine default favorites, stored per menu
 * version, with the user's own favorites.
 */
package com.symetor.menu;

import android.annotation.SuppressLint;

import com.symetor.base.CcbApplication;
import com.symetor.comm.ui.drawer.DrawerManager;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.database.favor.UserFavor;
import com.symetor.database.favor.UserFavorDao;
import com.symetor.utils.ConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class AccountManager {

	/**
	 * Built when the class loads, and the private constructor keeps it the only instance, so every
	 * cache below is shared by all callers.
	 */
	private static AccountManager instance = new AccountManager();

	/** 初始化标志 */
	private boolean initialized = false;

	private MenuItem sellZoneItem;
	private MenuItem shopMapItem;
	private MenuItem shopItem;
	/**
	 * Root names in display order, taken from ThemeIconMapping during init; every per-root cache
	 * is filled by walking this list, so it must be set before those caches are built.
	 */
	private ArrayList<String> rootOrder;
	/**
	 * Second-level menus per root at the current menu version, all loaded on the first
	 * getCachedMenus call and set back to null by clearCaches.
	 */
	private HashMap<String, List<MenuItem2>> menuItemsByRoot;
	/**
	 * Per root, the menus that may be added to favorites, filled by ensureRootItems.
	 */
	private HashMap<String, List<MenuItem>> menusByRoot;
	/**
	 * Roots that have a key in menusByRoot, in rootOrder's order, built by ensureRootNames.
	 */
	private ArrayList<String> rootNames;

	/** 标记首页菜单 */
	private ArrayList<MenuItem> homeMenus;
	/** 标记悦动中国菜单 */
	private List<MenuItem> allMenus;

	/**
	 * Created on the first loadYueMenus call.
	 */
	private MenuLoader menuLoader;

	private AccountManager() {
	}

	/**
	 * Synchronized and guarded by initialized, so the loading runs once even when several threads
	 * call it, and later calls do nothing. MenuSync.loadMenus runs before anything is read.
	 * rootOrder is set before getCachedMenus("") fills menuItemsByRoot, because that loop iterates
	 * over rootOrder. The empty root only primes the cache, and its result is discarded.
	 */
	public synchronized void init() {
		if (!initialized) {
		    MenuSync menuSync = new MenuSync();
		    menuSync.loadMenus();
			initialized = true;
			rootOrder = ThemeIconMapping.getRootOrder();
			sellZoneItem = SellZoneMenuItem.getInstance();
			shopMapItem = ShopMapMenuItem.getInstance();
			shopItem = ShopMenuItem.getInstance();
			getCachedMenus("");
			// A lazy getter may already have filled homeMenus or allMenus before init, so each is
			// loaded only while still null.
			if (homeMenus == null) {
				homeMenus = MenuDao.queryFavesMenus(null);
			}
			if (allMenus == null) {
				allMenus = com.symetor.menu.dao.MenuDao.listAllMenus();
			}
		}
	}

	public static AccountManager getInstance() {
		return instance;
	}

	/* 以下为加载菜单信息相关方法 */

	public MenuItem getSellZoneItem() {
		return sellZoneItem;
	}

	public MenuItem getShopMapItem() {
		return shopMapItem;
	}

	public MenuItem getShopItem() {
		return shopItem;
	}

	public List<MenuItem2> getMenus(String root) {
		return getCachedMenus(root);
	}

	/**
	 * Returns the cached list itself when it is null or empty. Otherwise it builds a new list in
	 * cache order that keeps only the items passing the checks below.
	 */
	public List<MenuItem2> getCachedMenus(String root) {
		// The first call loads every root in rootOrder at the current menu version, and later
		// calls reuse the map; a root that is not in rootOrder gets null.
		if (menuItemsByRoot == null) {
			menuItemsByRoot = new HashMap<String, List<MenuItem2>>();
			for (String rootName : rootOrder) {
				ArrayList<MenuItem2> result = MenuDao.queryMenusByRoot(MenuSync.getMenuVersion(),rootName);
				menuItemsByRoot.put(rootName, result);
			}
		}

		List<MenuItem2> re = menuItemsByRoot.get(root);

		if (re == null || re.size() == 0) {
			return re;
		}

		List<MenuItem2> resultList = new ArrayList<MenuItem2>();

		for (MenuItem2 menuItem2 : re) {

			// This item is kept only when config whitelist_custommessage reads 1. If the read
			// throws, the error is logged and the item goes on to the flag check.
			if ("消息服务定制".equals(menuItem2.getName())&&"20609".equals(menuItem2.getId())) {
				try {
					int value = ConfigManager.getInstance().readConf("whitelist_custommessage");
					Logger.debug("==MenuManager==" + value);
					if (1 != value ) {
						continue;
					}
				} catch (Exception e) {
					Logger.error("===e===" + e.toString());
				}
			}
			if ("20510".equals(menuItem2.getId())) {
				// Kept only when the login module is on and the login result has platformFlag "0",
				// platformFlag2 "1" and bindFlag "1"; any other combination skips it.
				if(!(CcbApplication.loginModule() && "0".equals(CcbApplication.jsonResults().getValue("platformFlag"))
						&& "1".equals(CcbApplication.jsonResults().getValue("platformFlag2")) && "1".equals(CcbApplication.jsonResults().getValue("bindFlag")))){
					continue;
				}
			}
			// Items 20315, 20316 and 20317 are each governed by a key (cashInstallment,
			// installmentQuery, eDragonCard) in the OldCreditMenuRemove JSON parameter, and "1"
			// hides the item. A blank parameter keeps the item. So do a missing key and bad JSON,
			// because the thrown exception is only logged.
			if("20315".equals(menuItem2.getId())){
				try {
					String param = CommonParam.getParamValue("OldCreditMenuRemove");
					if(null!=param && !"".equals(param)){
						JSONObject jsonObject =  new JSONObject(param);
						if("1".equals(jsonObject.getString("cashInstallment"))){//1标识隐藏
							continue;
						}
					}
				} catch (Exception e) {
					Logger.error("===e===" + e.toString());
				}
			}
			if("20316".equals(menuItem2.getId())){
				try {
					String param = CommonParam.getParamValue("OldCreditMenuRemove");
					if (null != param && !"".equals(param)) {
						JSONObject jsonObject = new JSONObject(param);
						if ("1".equals(jsonObject.getString("installmentQuery"))) {// 1标识隐藏
							continue;
						}
					}
				} catch (Exception e) {
					Logger.error("===e===" + e.toString());
				}
			}
			if ("20317".equals(menuItem2.getId())) {
				try {
					String param = CommonParam.getParamValue("OldCreditMenuRemove");
					if (null != param && !"".equals(param)) {
						JSONObject jsonObject = new JSONObject(param);
						if ("1".equals(jsonObject.getString("eDragonCard"))) {// 1标识隐藏
							continue;
						}
					}
				} catch (Exception e) {
					Logger.error("===e===" + e.toString());
				}
			}
			// After the checks, flag 1 means the item is always listed. Any other flag lists it
			// only when its id equals DrawerManager.getRandomTransId2(): flag 0 with id 20101 is
			// shown only if that call also returns 20101.
			if(menuItem2.getFlag() == 1){
				resultList.add(menuItem2);
			}else{
				if(menuItem2.getIdValue().equals(DrawerManager.getRandomTransId2())){
					resultList.add(menuItem2);
				}
			}
			
		}
		
		return resultList;
	}

	/**
	 * Built once and reused until clearCaches.
	 */
	public ArrayList<String> getRootNames() {
		if (rootNames == null) {
			ensureRootNames();
		}
		return rootNames;
	}

	/**
	 * Returns null for a root that is not in rootOrder.
	 */
	public List<MenuItem> getRootItems(String root) {
		ensureRootItems();
		return menusByRoot.get(root);
	}

	/**
	 * Runs one DAO query per root, and a null result is still stored under its key.
	 */
	private void ensureRootItems() {
		if (menusByRoot == null) {
			menusByRoot = new HashMap<String, List<MenuItem>>();
			for (String rootName : rootOrder) {
				List<MenuItem> resultList = MenuDao.queryAddFavesMenus(rootName);
				menusByRoot.put(rootName, resultList);
			}
		}
	}

	/**
	 * ensureRootItems stores a key for every rootOrder entry, even when the query returns null, so
	 * the containsKey check keeps them all and the result mirrors rootOrder.
	 */
	private void ensureRootNames() {
		if (rootNames == null) {
			rootNames = new ArrayList<String>();
			ensureRootItems();
			for (String root : rootOrder) {
				if (menusByRoot.containsKey(root)) {
					rootNames.add(root);
				}
			}
		}
	}

	/**
	 * 默认收藏直接映射为统一类型
	 */
	public List<MenuItem> getFavorItems() {
		// Reads the default favorites for the current menu version and turns each into a menu item
		// through resolveFavor; favors that resolve to nothing are skipped, not deleted.
		List<UserFavor> favors = FavorDefaultDao.getFavors(MenuSync.getMenuVersion());
		List<MenuItem> re = new ArrayList<MenuItem>();
		for (UserFavor favor : favors) {
			MenuItem item = resolveFavor(favor);
			if (item != null) {
				re.add(item);
			}
		}
		return re;
	}

	/**
	 * 用户收藏对应的菜单项，无对应菜单的收藏会被移除.
	 *
	 * @return the favor menu items
	 */
	public List<MenuItem> getFavorMenuItems() {
		List<UserFavor> favors = UserFavorDao.queryFavors(null);
		List<MenuItem> re = new ArrayList<MenuItem>();
		if (favors == null || favors.size() == 0) {
			return re;
		}
		// Both lists are loaded on demand and then kept, so lookups here search memory only, with
		// no database fallback as in resolveFavor.
		if (homeMenus == null) {
			homeMenus = MenuDao.queryFavesMenus(null);
		}
		List<MenuItem> homeMenuItems = homeMenus;
		if (allMenus == null) {
			allMenus = com.symetor.menu.dao.MenuDao.listAllMenus();
		}
		List<MenuItem> allMenuItems = allMenus;
		for (UserFavor favor : favors) {
			MenuItem item = null;
			MenuSource from = favor.getSource();
			// A favor left without an item is deleted from the user favorites table below.
			// Mbank_lvl1 and Local_function set no item, so such favors are always deleted here.
			switch (from) {
			case Mbank_lvl1:

				break;
			case Mbank_lvl2:
				item = findFavorItem(homeMenuItems, favor);
				break;
			case Local_function:

				break;
			case Sell_zone:
				item = AccountManager.getInstance().getSellZoneItem();
				break;
			case Map_query:
				// Map favors share one source: menu id CCBSHOP2 selects the shop item, and any
				// other id selects the shop map item.
				if ("CCBSHOP2".equals(favor.getMenuId())) {
					item = AccountManager.getInstance().getShopItem();
				} else {
					item = AccountManager.getInstance().getShopMapItem();
				}
				break;
			case Yue_menu:
				item = findFavorItem(allMenuItems, favor);
				break;
			default:
				break;
			}

			if (item != null) {
				re.add(item);
			} else {
				Logger.info("移除favor:该favor仅有用户数据,无数据库对应");
				UserFavorDao.removeFavor(favor);
			}
		}
		return re;
	}

	/**
	 * A linear scan that returns the first item whose id equals the favor's menu id, or null; an
	 * empty list returns null at once.
	 */
	private MenuItem findFavorItem(List<MenuItem> al, UserFavor favor) {
		if (al.size() == 0) {
			return null;
		}
		String menuId = favor.getMenuId();
		for (MenuItem item : al) {
			if (item.getId().equals(menuId)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Uses the same source switch as getFavorMenuItems, but a cache miss falls back to a database
	 * query by menu id, and nothing is removed.
	 */
	private MenuItem resolveFavor(UserFavor favor) {
		MenuItem re = null;
		MenuSource from = favor.getSource();
		String menuId = favor.getMenuId();
		switch (from) {
		case Mbank_lvl1:
			Logger.error("未找到指定菜单:MenuFrom=" + from.toString() + ",menuId="
					+ menuId);
			break;
		case Mbank_lvl2:
			if (homeMenus == null) {
				re = MenuDao.queryMenuItem(menuId);
			} else {
				re = findFavorItem(homeMenus, favor);
				if (re == null) {
					re = MenuDao.queryMenuItem(menuId);
				}
			}

			break;
		case Local_function:
			Logger.error("未找到指定菜单:MenuFrom=" + from.toString() + ",menuId="
					+ menuId);
			break;
		case Sell_zone:
			re = getSellZoneItem();
			break;
		case Map_query:
			if ("CCBSHOP2".equals(menuId)) {
				re = getShopItem();
			} else {
				re = getShopMapItem();
			}
			break;
		case Yue_menu:
			if (allMenus == null) {
				re = com.symetor.menu.dao.MenuDao.findMenuById(favor.getMenuId());
			} else {
				re = findFavorItem(allMenus, favor);
				if (re == null) {
					re = com.symetor.menu.dao.MenuDao.findMenuById(favor.getMenuId());
				}
			}
			break;
		default:
			Logger.error("未找到指定菜单:MenuFrom=" + from.toString() + ",menuId="
					+ menuId);
			break;
		}
		return re;
	}

	public void loadMenuDetail(final MenuItem2 item) {
		MenuDao.loadMenuDetail(item);
	}

	// ====================================以下方法操作用户收藏夹====================================/
	public void removeFavor(MenuItem item) {
		if (item == null) {
			return;
		}
		UserFavor favor = new UserFavor(item);
		Logger.info("remove favor: " + favor.toString());
		UserFavorDao.removeFavor(favor);
	}

	/**
	 * 记录默认"隐藏"收藏夹信息
	 * 
	 * @param item
	 *            the item
	 */
	public void removeDefaultFavor(MenuItem item) {
		if (item == null) {
			return;
		}
		UserFavor favor = new UserFavor(item);
		Logger.info("remove Default favor: " + favor.toString());
		// Default favors are hidden for the current menu version rather than deleted, so saveFavor
		// can show them again.
		FavorDefaultDao.hideFavor(favor,MenuSync.getMenuVersion());
	}

	public void saveFavor(MenuItem item) {
		if (item == null) {
			return;
		}
		UserFavor favor = new UserFavor(item);
		int initVersion = MenuSync.getMenuVersion();
		// An item that is not a default favor at this version goes to the user table. A default
		// one is only made visible again if it is hidden, and one already visible is left alone,
		// so saving a default favor adds no user row.
		if (!FavorDefaultDao.hasFavor(favor,initVersion)) {
			UserFavorDao.saveFavor(favor);
		} else {
			if (!FavorDefaultDao.hasVisibleFavor(favor,initVersion)) {
				// 表中存在,但不见,显示即可.
				FavorDefaultDao.showFavor(favor,initVersion);
			}
		}
	}

	public void loadYueMenus(String fromYueId, String province, String city,
			boolean isNationwide, MenuLoader.MenuCallback callback) {
		Logger.info("获取yue菜单, id=" + fromYueId + ", 省=" + province + ", 市=" + city
				+ ", 全国=" + isNationwide);
		if (menuLoader == null) {
			menuLoader = MenuLoader.getInstance();
		}
		menuLoader.loadMenus(fromYueId, province, city, isNationwide,
				callback);
	}

	public void saveYueMenus(List<MenuItem> menuItems) {
		// Only items of the dao package's MenuItem type are kept; any other item is skipped
		// without notice before the batch insert.
		List<com.symetor.menu.dao.MenuItem> convertList = new ArrayList<com.symetor.menu.dao.MenuItem>();
		for (MenuItem item : menuItems) {
			if (item instanceof com.symetor.menu.dao.MenuItem) {
				convertList.add((com.symetor.menu.dao.MenuItem) item);
			}
		}
		com.symetor.menu.dao.MenuDao.insertMenus(convertList);
	}

	public List<MenuItem> getAllMenus() {
		// The list from queryHomeMenus is extended in place with the listFavorMenus results, so it
		// must be mutable.
		List<MenuItem> re = MenuDao.queryHomeMenus();
		re.addAll(com.symetor.menu.dao.MenuDao.listFavorMenus());
		return re;
	}

	private void dropTables() {
		// Drops the second-level table before the menu table. The in-memory caches are not touched
		// here, so clearCaches is needed as well before they reflect the drop.
		MenuDao.dropMenu2Table();
		MenuDao.dropMenuTable();
	}

	public void resetTables() {
		dropTables();
	}

	// /////////////销售流程相关表操作方法////////////////
	/** 获得购买菜单记录 */
	public List<UserFavor> getVisibleSellMenus() {
		return SellMenuDao.queryVisibleMenus();
	}

	public void insertSellMenu(String menuId) {
		SellMenuDao.insertMenu(menuId);
	}

	public void hideSellMenu(MenuItem item) {
		SellMenuDao.hideMenu(item.getId());
	}

	/** 清理之前账号的菜单缓存 */
	public void clearAccountCache() {
		clearCaches();
	}

	/** 清理当前账户的收藏菜单，下次使用时重新读取 */
	public void clearCurrentAccount() {
		// Only homeMenus is dropped; the per-root and Yue caches stay.
		homeMenus = null;
	}

	// ///////////////收藏相关更新////////////
	public void clearCaches() {
		menuItemsByRoot = null;
		menusByRoot = null;
		homeMenus = null;
		rootNames = null;
		allMenus = null;
	}

	/** 合并悦动中国数据库数据和服务器返回数据 */
	public void mergeYueMenus(List<MenuItem> up) {
		// A null list is ignored.
		if (up == null)
			return;

		// Only the in-memory list changes; nothing is written to the database.
		if (allMenus == null) {
			allMenus = com.symetor.menu.dao.MenuDao.listAllMenus();
		}

		// allMenuSize is taken before the loop, so only entries present at the start are searched,
		// and items appended during this call are not matched by later ones.
		int ups = up.size();
		int allMenuSize = allMenus.size();

		for (int i = 0; i < ups; i++) {
			boolean isFind = false;
			for (int j = 0; j < allMenuSize; j++) {
				if (up.get(i).getId().equals(allMenus.get(j).getId())) {
					// Adding at j and then removing j + 1 replaces the match while keeping its
					// position. Example: allMenus [A, B, C] and up [B2, D], with B2 sharing B's
					// id, give [A, B2, C, D].
					allMenus.add(j, up.get(i));
					allMenus.remove(j + 1);
					isFind = true;
					break;
				}
			}
			if (isFind == false) {
				allMenus.add(up.get(i));// add到后面
			}
		}
	}


	// 调用方使用的其他名称

	public List<MenuItem2> getMenuList(String root) {
		return getMenus(root);
	}

	/** 可加入收藏的二级菜单 */
	public List<MenuItem> getSubMenus(String root) {
		return getRootItems(root);
	}

	public List<MenuItem> getFavorMenus() {
		return getFavorItems();
	}

	/** 默认收藏菜单，及用户添加的收藏 */
	public List<MenuItem> getDefaultMenus() {
		// Defaults come first and user favorites second, so an item in both appears twice. The
		// second call also deletes user favors that resolve to nothing.
		List<MenuItem> re = getFavorItems();
		re.addAll(getFavorMenuItems());
		return re;
	}

	public List<MenuItem> getRecommendedMenus() {
		return getAllMenus();
	}

	public List<UserFavor> getUserFavors() {
		return UserFavorDao.queryFavors(null);
	}

	public void addFavor(MenuItem item) {
		saveFavor(item);
	}

	/** 按菜单号加入收藏 */
	public void addFavor(String menuId) {
		// Looks up the second-level menu by id and saves it as a favor; an unknown id does
		// nothing.
		MenuItem2 item = MenuDao.queryMenuItem(menuId);
		if (item != null) {
			saveFavor(item);
		}
	}

	public void removeFavorite(MenuItem item) {
		removeFavor(item);
	}

	/** 从缓存的收藏菜单中移除 */
	public void removeFromCache(MenuItem item) {
		if (homeMenus != null) {
			// List.remove(Object) drops the first element that equals item under its equals
			// method.
			homeMenus.remove(item);
		}
	}

	public void persistRemoval(MenuItem item) {
		removeDefaultFavor(item);
	}

	public void loadRegionMenus(String fromYueId, String province, String city, boolean isNationwide,
			MenuLoader.MenuCallback callback) {
		loadYueMenus(fromYueId, province, city, isNationwide, callback);
	}

	public MenuItem getBranchQueryMenu() {
		return getShopMapItem();
	}

	public MenuItem getMallMenu() {
		return getShopItem();
	}

	public MenuItem getDefaultMenu() {
		return getSellZoneItem();
	}

	public void saveFavorRegion(List<MenuItem> menuItems) {
		saveYueMenus(menuItems);
	}

	public void updateFavors(List<MenuItem> menuItems) {
		mergeYueMenus(menuItems);
	}

	public ArrayList<String> getRootCodes() {
		return getRootNames();
	}
}
