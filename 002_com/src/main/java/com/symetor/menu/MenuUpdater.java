/*
 * Brings the locally stored menus up to a newer server version. checkMenuVersion compares versions
 * and, only when the server is ahead, queues an NPMENU request carrying the local version. The
 * shared handler then stores the second-level menus, the Yue menus and the default favorites, and
 * only after that records the new version and clears AccountManager's caches. Because the version
 * is saved last, MenuSync.getMenuVersion still returns the old value while the data is written.
 */
package com.symetor.menu;

import android.os.Handler;

import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.log.Logger;
import com.symetor.database.favor.UserFavor;
import com.symetor.database.favor.UserFavorDao;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuUpdater {

	private static final String TAG = MenuUpdater.class.getSimpleName();

	/**
	 * One static handler serves every request.
	 */
	private static Handler handler = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject result) throws JSONException {

			MenuData data = MenuSync.parseMenuData(result);
			// prevVersion holds the version from the response and is passed as serverVersion.
			// MenuSync.getMenuVersion still gives the old local version here, because
			// saveMenuVersion runs afterward.
			int prevVersion = data.getVersion();
			MenuUpdater.updateMenuItems(data.getMenuItems());
			MenuUpdater.updateYueMenus(data.getYueMenus());
			MenuUpdater.syncFavors(data.getFavors(),prevVersion,MenuSync.getMenuVersion());

			/* 菜单数据获取与保存完毕,更新整体菜单版本号 */
			MenuSync.saveMenuVersion(data.getVersion());
			// Cleared last so the next AccountManager reads rebuild from the new tables and
			// version.
			AccountManager.getInstance().clearCaches();
		}

	};

	/**
	 * 服务器菜单版本高于本地时请求更新
	 * 
	 * @param latestVersion
	 */
	public static void checkMenuVersion( final int latestVersion) {
		final int currVersion = MenuSync.getMenuVersion();//获取当前拥有版本
		Logger.info(TAG + ",updateMenu,latestVer=" + latestVersion
				+ ",currInUseVer=" + currVersion);
		// Latest 5 with current 5 does nothing, latest 6 requests an update, and a lower server
		// version is ignored.
		if(latestVersion <= currVersion){
			Logger.info(TAG + ",无需更新本地菜单");
		}else{
			Logger.info(TAG + ",需要更新菜单数据");
			requestMenuUpdate();
		}
	}

	/**
	 * 请求菜单
	 */
	@SuppressWarnings("rawtypes")
	private static void requestMenuUpdate() {
		int localVersion = MenuSync.getMenuVersion();
		RequestInfo vo = new RequestInfo();
		HashMap map = new HashMap();
		map.put("txCode", "NPMENU");
		// The local version is sent as a string, with no progress dialog.
		map.put("menuVersion", localVersion + "");
		vo.showDialog = false;
		vo.body = map;
		vo.handler = handler;
		RequestQueue.getInstance().submit((Object) vo);
	}

	/**
	 * 保存服务器返回的二级菜单
	 * 
	 * @param menuItems
	 */
	private static void updateMenuItems(List<MenuItem2> menuItems) {
		MenuDao.updateMenus(menuItems);
	}

	/**
	 * 保存服务器返回的悦动中国菜单
	 * @param yueItems
	 */
	private static void updateYueMenus(List<com.symetor.menu.dao.MenuItem> yueItems) {
		// An empty or null Yue list leaves the stored Yue menus untouched.
		if(yueItems == null || yueItems.size() == 0) return ;

		 com.symetor.menu.dao.MenuDao.saveMenus(yueItems);
	}

	/**
	 * 同步服务器返回的默认收藏
	 *
	 */
	private static void syncFavors(List<UserFavor> sFavos,int serverVersion,
									int localVersion) {
		// An empty server list keeps the local default favorites as they are.
		if(sFavos == null || sFavos.size() == 0) return ;

		List<UserFavor> lFavos = FavorDefaultDao.getAllFavors(localVersion);
		//删除没有menuId的无效数据
		for(UserFavor favor:lFavos){
			if("".equals(favor.getMenuId())){
				FavorDefaultDao.deleteFavor(favor,localVersion);
			}
		}
		//过滤重复ID
		for(int i=0; i < sFavos.size(); i++){
			UserFavor sFavo = sFavos.get(i);
			String menuId = sFavo.getMenuId();
			int source = sFavo.getSourceCode();
			for(int j=0;j<lFavos.size();j++){
				UserFavor lFavo = lFavos.get(j);
				String lMenuId = lFavo.getMenuId();
				int lSource = lFavo.getSourceCode();
				// A server favor that matches a local one by menu id and source takes over the
				// local row id, so the id carries over through the table rebuild below.
				if(menuId!=null && menuId.equals(lMenuId) && source == lSource){
					sFavo.setId(lFavo.getId());
					break;
				}
			}
		}
		// The default favorites table is dropped and recreated, then filled under the server
		// version.
		FavorDefaultDao.dropTableV2();
		FavorDefaultDao.createTableV2();
		// 客户端默认收藏保存
		FavorDefaultDao.insertFavors(sFavos,serverVersion);

		//清除重复意外产生的重复收藏数据
		removeDuplicateFavors(sFavos);

        FavorDefaultDao.printFavors(serverVersion);
	}

    /**
     * 清除同名菜单重复收藏
     * @param dFavors
     */
	public static void removeDuplicateFavors(List<UserFavor> dFavors){
		if (dFavors != null && dFavors.size() != 0) {
			List favors = UserFavorDao.queryFavors(null);//从用户收藏读取数据
			if (favors != null && favors.size() != 0) {
				for (int i = 0; i < dFavors.size(); i++) {
					UserFavor dFavor = dFavors.get(i);//默认收藏夹里的数据
					for (int k = 0; k < favors.size(); k++) {
						UserFavor favor = (UserFavor) favors.get(k);//用户收藏夹里的数据
						String dMenuId = dFavor.getMenuId();
						// Menu ids match when both are null or equal. With an equal source code as
						// well, the user's copy is deleted and the default favor stays.
						boolean sameMenuId = dMenuId == null ? favor.getMenuId() == null : dMenuId.equals(favor.getMenuId());
						if (sameMenuId && dFavor.getSourceCode() == favor.getSourceCode()) {//如果服务器返回的初始收藏夹里和用户收藏夹里的数据重复,则需要删除用户收藏夹里的数据
							UserFavorDao.removeFavor(favor);
						}
					}
				}
			}
		}
	}

}
