/*
 * Seeds and migrates the local menu tables from a bundled JSON asset, with the last menu version
 * kept in private preferences as the state that links one run to the next. loadMenus is the entry
 * point. When the old menu table exists it only drops that table and three related ones. Otherwise
 * it reads the asset through loadDefaultMenuJson, turns it into a MenuData with parseMenuData, and
 * writes in a fixed order: menus, Yue migration, favorite migration, default favorite tables,
 * syncMenuItems, deleteMatchingMenus, then saveMenuVersion. The version is saved last because
 * earlier steps look up stored defaults by the previous version.
 */
package com.symetor.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.database.favor.UserFavor;
import com.symetor.database.favor.UserFavorDao;
import com.symetor.utils.AppHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuSync {

    private static final String MENU_VERSION_FILE = "menu_version_file_v2";
    private static final String MENU_VERSION = "mVersion";

    /**
     * Returns -1 when no version has been saved. loadMenus reads this value as oldVersion before
     * the new version is saved, and parseMenuData reads it when the asset has no favorsMenu.
     */
    public static int getMenuVersion() {
        PrefsReader reader = new PrefsReader(CcbApplication.jsonResults(), MENU_VERSION_FILE, Context.MODE_PRIVATE);
        return reader.getInt(MENU_VERSION, -1);
    }

    public static void saveMenuVersion(int version) {
        PrefsReader reader = new PrefsReader(CcbApplication.jsonResults(), MENU_VERSION_FILE, Context.MODE_PRIVATE);
        reader.openEditor().putInt(MENU_VERSION, version).commit();
    }

    /**
     * 初始化本地菜单；菜单表已存在时删除旧表
     */
    void loadMenus() {

        // This branch only drops the menu, Yue, user favorite and V1 default favorite tables; it
        // reads nothing from the asset and saves no version.
        if (MenuDao.tableExists()) {
            Logger.info("数据库 菜单表已经存在");
            MenuDao.dropMenuTable();

            //悦生活表的更改
            com.symetor.menu.dao.MenuDao.dropYueTable();

            // 更改 用户收藏表
            UserFavorDao.dropFavorTable();

            // 更改 本地默认收藏菜单表
            FavorDefaultDao.dropTableV1();

        } else {
            // Seeding branch: if parseMenuData throws JSONException, menuData stays null, so
            // nothing below is written and the stored version is left as it was.
            Logger.info("数据库不存在，加载默认数据");

            //1.获取本地数据
            JSONObject json = loadDefaultMenuJson();

            //2.解析数据
            MenuData menuData = null;
            try {
                menuData = parseMenuData(json);
            } catch (JSONException e) {
                Logger.error("解析本地 菜单 数据出错");
            }

            //3.保存解析到的数据
            if (menuData != null) {

                // The menus are inserted only when the table is created; a failure is logged, and
                // the Yue, favorite and version steps still run.
                if (!MenuDao.createMenu2Table()) {
                    Logger.error("建表失败:二级菜单默认数据表");
                } else {
                    MenuDao.insertMenus(menuData.getMenuItems());
                }

                // Captured before the version is overwritten at the end, so syncMenuItems can find
                // the defaults stored on the previous run; on a first run it is -1.
                int oldVersion = getMenuVersion();

                /** 版本变更后本地数据的更改 */

                //1. 创建悦生活数据表，并初始化化数据
                if (!com.symetor.menu.dao.MenuDao.hasYue2Table()) {
                    // When Yue2 is missing it is created, the asset's Yue items are merged with
                    // those returned by listYueMenus and inserted, and only then is the Yue table
                    // dropped.
                    com.symetor.menu.dao.MenuDao.createYue2Table();

                    List<com.symetor.menu.dao.MenuItem> originYue = com.symetor.menu.dao.MenuDao.listYueMenus();
                    List<com.symetor.menu.dao.MenuItem> newYue = menuData.getYueMenus();

                    // The HashSet keeps one copy of items that are equal by MenuItem's equals and
                    // hashCode, and the insert order is the set's iteration order, not the asset's
                    // order.
                    Set<com.symetor.menu.dao.MenuItem> mergedYue = new HashSet<com.symetor.menu.dao.MenuItem>();
                    mergedYue.addAll(newYue);
                    if (originYue != null) {
                        mergedYue.addAll(originYue);
                    }

                    com.symetor.menu.dao.MenuDao.insertMenus(new ArrayList<com.symetor.menu.dao.MenuItem>(mergedYue));
                    com.symetor.menu.dao.MenuDao.dropYueTable();

                } else if (com.symetor.menu.dao.MenuDao.hasYueTable()) {
                    com.symetor.menu.dao.MenuDao.dropYue2Table();
                    com.symetor.menu.dao.MenuDao.createYue2Table();

                    List<com.symetor.menu.dao.MenuItem> originYue = com.symetor.menu.dao.MenuDao.listYueMenus();
                    List<com.symetor.menu.dao.MenuItem> newYue = menuData.getYueMenus();

                    Set<com.symetor.menu.dao.MenuItem> mergedYue = new HashSet<com.symetor.menu.dao.MenuItem>();
                    mergedYue.addAll(newYue);
                    if (originYue != null) {
                        mergedYue.addAll(originYue);
                    }

                    com.symetor.menu.dao.MenuDao.insertMenus(new ArrayList<com.symetor.menu.dao.MenuItem>(mergedYue));
                    com.symetor.menu.dao.MenuDao.dropYueTable();

                }

                //2. 收藏菜单的更改
                //将原来的表复制到新的表中，包括收藏菜单
                if (!UserFavorDao.favor2TableExists()) {

                    // Same pattern as the Yue step: each row returned by queryLegacyFavors is
                    // copied through saveFavor one at a time, and a null result copies nothing
                    // before the old table is dropped.
                    UserFavorDao.createFavor2Table();
                    List<UserFavor> originFavors = UserFavorDao.queryLegacyFavors(null);

                    int size = originFavors == null ? 0 : originFavors.size();
                    for (int i = 0; i < size; i++) {
                        UserFavorDao.saveFavor(originFavors.get(i));
                    }
                    //删除过时的表
                    UserFavorDao.dropFavorTable();
                } else if (UserFavorDao.favorTableExists()) {
                    // Favor2 is recreated before the copy, so its earlier rows are replaced by a
                    // fresh copy of the old table.
                    UserFavorDao.dropFavor2Table();
                    UserFavorDao.createFavor2Table();

                    List<UserFavor> originFavors = UserFavorDao.queryLegacyFavors(null);
                    int size = originFavors == null ? 0 : originFavors.size();
                    for (int i = 0; i < size; i++) {
                        UserFavorDao.saveFavor(originFavors.get(i));
                    }

                    //删除过时的表
                    UserFavorDao.dropFavorTable();
                }

                //3. 本地默认收藏菜单的更改
                if (!FavorDefaultDao.hasTableV2()) { //如果数据库中没有FavorDefaultV2表，就创建
                    // This creates V2 empty; syncMenuItems drops and recreates it again whenever
                    // the asset supplies default favorites.
                    FavorDefaultDao.createTableV2();
                } else if (FavorDefaultDao.hasTableV1()) { //如果数据库中有V1表，并重新初始化V2表，并删除V1表
                    // When V1 also exists, both tables are dropped, V2 is recreated and
                    // SellMenuDao's table is dropped as well; when only V2 exists, nothing changes
                    // here.
                    FavorDefaultDao.dropTableV2();
                    FavorDefaultDao.dropTableV1();
                    FavorDefaultDao.createTableV2();
                    SellMenuDao.dropTable();
                }

                //4.保存默认收藏菜单
                syncMenuItems(menuData.getFavors(), menuData.getVersion(), oldVersion);
                
                //5.删除与默认收藏菜单相同的用户收藏
                deleteMatchingMenus(menuData.getFavors());
                
                //6.记录版本
                saveMenuVersion(menuData.getVersion());
            }
        }
    }

    /** 加载默认的本地菜单缓存数据，用于数据库不存在的情况 */
    private static JSONObject loadDefaultMenuJson() {
        // Returns null, after logging, when the asset is absent, cannot be read as a string or is
        // not valid JSON.
        InputStream is = CommonUtils.openAsset("menu/default_menu.txt");
        JSONObject json = null;

        if (is != null) {

            try {
                String jsonString = CommonUtils.readStream(is, null);
                json = new JSONObject(jsonString);
            } catch (IOException e) {
                Logger.error("模拟数据 " + "menu/default_menu.txt" + " 转换成String时出错");
            } catch (JSONException e) {
                Logger.error("模拟数据 menu/default_menu.txt 转换成 JSON 时出错\n" + e.toString());
            }

        } else {
            Logger.error("模拟数据 " + "menu/default_menu.txt" + " 不存在");
        }

        return json;
    }

    /**
     * Expects {"response":[{"result":{...}}]} and reads only the first element of response; a
     * missing response, result or mVersion key throws JSONException. Without favorsMenu, the
     * favorites come from FavorDefaultDao for the currently stored version.
     */
    static MenuData parseMenuData(JSONObject json) throws JSONException {

        JSONArray responseArray = json.getJSONArray("response");
        JSONObject response = responseArray.getJSONObject(0);
        JSONObject result = response.getJSONObject("result");

        MenuData menuData = new MenuData();
        menuData.setVersion(result.getInt("mVersion"));

        if (result.has("favorsMenu")) {
            menuData.setFavors(parseFavorsMenu(result.getJSONArray("favorsMenu")));
        } else {
            menuData.setFavors(FavorDefaultDao.getFavors(getMenuVersion()));//本地数据中的收藏菜单
        }
        if (result.has("menuList")) {
            parseMenuList(result.getJSONArray("menuList"), menuData);
        }

        return menuData;
    }

    /** 解析收藏菜单 */
    private static List<UserFavor> parseFavorsMenu(JSONArray favorArray) throws JSONException {

        List<UserFavor> favors = new ArrayList<UserFavor>();
        List<MenuOrder> menusOrder = new ArrayList<MenuSync.MenuOrder>();
        int count = favorArray.length();

        for (int i = 0; i < count; i++) {
            JSONObject menuJson = favorArray.getJSONObject(i);
            MenuOrder curMennu = parseMenuOrder(menuJson);
            if (curMennu != null) {
                menusOrder.add(curMennu);
            }
        }

        if (menusOrder.size() != 0) {
            Collections.sort(menusOrder);

            for (MenuOrder menu : menusOrder) {
                favors.add(new UserFavor(menu.type, menu.seq, 1));
            }
        }

        return favors;
    }

    /** 解析菜单列表 */
    private static void parseMenuList(JSONArray menuArray, MenuData menuData) throws JSONException {

        // Routes each entry by parseMenuType. Entries of unknown type are logged and skipped,
        // while a null returned by parseYueMenu is still added. Both lists are set even when they
        // are empty.
        List<MenuItem2> menus = new ArrayList<MenuItem2>();//二级菜单
        List<com.symetor.menu.dao.MenuItem> yueMenus = new ArrayList<com.symetor.menu.dao.MenuItem>();//悦生活菜单
        int count = menuArray.length();
        for (int i = 0; i < count; i++) {//每次取出一个菜单

            JSONObject itemObj = menuArray.getJSONObject(i);

            MenuSource itemType = parseMenuType(itemObj);
            if (itemType == MenuSource.Mbank_lvl2) {
                menus.add(parseMbankMenu(itemObj));
            } else if (itemType == MenuSource.Yue_menu) {
                yueMenus.add(parseYueMenu(itemObj));
            } else {
                Logger.error("未定义的菜单类型，不进行处理");
            }
        }

        menuData.setMenuItems(menus);
        menuData.setYueMenus(yueMenus);
    }

    /** 三个字段都为空时返回 null */
    private static MenuOrder parseMenuOrder(JSONObject menuJson) throws JSONException {

        // getString throws JSONException for a missing key, so all three keys are required in
        // every entry, and one bad entry fails the whole parse.
        String fmType = menuJson.getString("fmType");
        String fmSeq = menuJson.getString("fmSeq");
        String fmIndex = menuJson.getString("fmIndex");

        // An entry with an empty fmIndex is skipped; any other entry is kept. A non-empty fmIndex
        // must still parse as an int, or the MenuOrder constructor throws NumberFormatException,
        // which is not a JSONException.
        if (AppHelper.isNullOrEmpty(fmIndex)) {
            Logger.warn("收藏菜单 fmIndex 为空，跳过: fmType=" + fmType + ", fmSeq=" + fmSeq);
            return null;
        }
        if (!AppHelper.isNullOrEmpty(fmIndex)
                || !AppHelper.isNullOrEmpty(fmSeq)
                || !AppHelper.isNullOrEmpty(fmType)) {
            return new MenuOrder(fmType, fmSeq, fmIndex);
        }

        return null;
    }

    /**
     * Implements raw Comparable, so compareTo casts its argument and throws ClassCastException for
     * any other type.
     */
    static final class MenuOrder implements Comparable {
        final MenuSource type;
        final String seq;
        final int index;

        @Override
        public int compareTo(Object o) {
            return compareByIndex((MenuOrder) o);
        }

        public MenuOrder(String type, String seq, String index) {
            this.type = parseType(type);
            this.seq = seq;
            this.index = Integer.parseInt(index);
        }

        /**
         * The result is negative when this index is smaller: index 2 against 5 gives -3, so
         * sorting puts the lower fmIndex first.
         */
        public int compareByIndex(MenuOrder o) {
            return index - o.index;
        }

        /**
         * These favorite type codes differ from the menuType codes in parseMenuType. Here "2"
         * means Yue_menu and "3" means Map_query, and any other value, including null, means
         * Mbank_lvl2.
         */
        private static MenuSource parseType(String type) {
            if ("2".equals(type)) {
                return MenuSource.Yue_menu;
            } else if ("3".equals(type)) {
                return MenuSource.Map_query;
            } else {
                return MenuSource.Mbank_lvl2;
            }
        }

    }

    /** 返回菜单的类别，用于区分菜单来源 */
    private static final MenuSource parseMenuType(JSONObject menuObj) throws JSONException {
        // "5" selects Yue_menu and "1" to "4" select Mbank_lvl2; any other value returns null
        // after logging. A missing menuType key throws JSONException and aborts the whole parse.
        String menuType = menuObj.getString("menuType");
        MenuSource itemType = null;

        // 适配不同菜单
        if ("5".equals(menuType)) {
            itemType = MenuSource.Yue_menu;
        } else if ("1".equals(menuType) || "2".equals(menuType) || "3".equals(menuType)
                || "4".equals(menuType)) {
            itemType = MenuSource.Mbank_lvl2;
        } else {
            Logger.error("未定义的菜单类型: menuTYpe=" + menuType);
        }
        return itemType;
    }

    /** 解析悦生活的菜单 */
    private static com.symetor.menu.dao.MenuItem parseYueMenu(JSONObject menuObj)
            throws JSONException {
        // The remark holds key=value pairs separated by '|', and they supply every constructor
        // argument except the drawable, which comes from favesPic. Keys absent from the remark are
        // passed as null.
        com.symetor.menu.dao.MenuItem menuItem = null;
        Map<String, String> itemMap = null;

        String ramark = menuObj.getString("remark");

        if (ramark != null) {
            // 将remark字段的数据 "typeName=皮具箱包|typeCode=01
            // 00000125|provinceId=00000000|provinceName=全国|cityName=全国|cityId=00000000|type=base_sell|formatString=ShopMsg|cityType=-1
            // splitResult[0] = typeName=皮具箱包
            String[] splitResult = ramark.split("\\|");
            String[] mapItem;

            if (splitResult != null && splitResult.length != 0) {
                itemMap = new HashMap<String, String>();
                for (String item : splitResult) {
                    // Only the first two pieces of each split are used. "a=b=c" stores b under a,
                    // while "key=" and "key" both store an empty value, and a repeated key keeps
                    // its last value.
                    mapItem = item.split("=");
                    String key = null, value = "";
                    if (mapItem.length > 0) {
                        key = mapItem[0];
                    }

                    if (mapItem.length > 1) {
                        value = mapItem[1];
                    }

                    if (key != null) {
                        itemMap.put(key, value);
                    }

                }

            } else {
                Logger.error("remark字段不符合规范,remark=" + ramark);
            }

        } else {
            Logger.error("悦生活菜单 ramark ==null");
        }

        if (itemMap != null) {
            String typeName = itemMap.get("typeName");
            String typeCode = itemMap.get("typeCode");
            String provinceId = itemMap.get("provinceId");
            String provinceName = itemMap.get("provinceName");
            String cityName = itemMap.get("cityName");
            String cityId = itemMap.get("cityId");
            String formatSring = itemMap.get("formatString");
            // A missing favesPic throws JSONException. Otherwise ThemeIconMapping turns the name
            // into a drawable resource id, which is loaded through the resources of
            // CcbApplication.jsonResults().
            String favesPic = menuObj.getString("favesPic");
            int id = ThemeIconMapping.getImgResIdByName(favesPic);
            Drawable drawable = CcbApplication.jsonResults().getResources().getDrawable(id);
            menuItem = new com.symetor.menu.dao.MenuItem(
                    typeCode, typeName, drawable, provinceId, cityId, provinceName, cityName, formatSring);
        }

        return menuItem;
    }

    /** 解析二级菜单 */
    public static MenuItem2 parseMbankMenu(JSONObject menuObj) throws JSONException {

        // Every field is optional: a missing string gives null, and a missing or non-numeric int
        // gives -1, except defaultDisplay, which falls back to 1. Each absent field is logged.
        MenuItem2 menuItem = new MenuItem2();
        Logger.info("----开始读取:" + getJsonString(menuObj, "menuName") + " 的数据--------");

        /** 根菜单 */
        menuItem.setRoot(getJsonString(menuObj, "menuRoot"));

        /** 菜单编号 */
        menuItem.setSeq(getJsonString(menuObj, "menuSeq"));

        /** 所在级别中的排序 */
        menuItem.setIndex(getJsonInt(menuObj, "menuIndex"));

        /** 菜单名称 */
        menuItem.setName(getJsonString(menuObj, "menuName"));

        /** 菜单类型 */
        menuItem.setType(getJsonInt(menuObj, "menuType"));

        /** 菜单点击后触发的动作 */
        menuItem.setLinkUrl(getJsonString(menuObj, "linkUrl"));

        /** 菜单标题 */
        menuItem.setTitle(getJsonString(menuObj, "title"));

        /** 连接包名 */
        menuItem.setPackageName(getJsonString(menuObj, "package"));

        /** 链接协议 */
        menuItem.setTreaty(getJsonString(menuObj, "treaty"));

        /** 状态 */
        menuItem.setStatus(getJsonInt(menuObj, "status"));

        /** 设置变量名 */
        menuItem.setSetvarPara(getJsonString(menuObj, "setvarPara"));

        /** 设置变量值 */
        menuItem.setSetvarValue(getJsonString(menuObj, "setvarValue"));

        /** 提交参数名 */
        menuItem.setPostPara(getJsonString(menuObj, "postPara"));

        /** 提交参数值 */
        menuItem.setPostValue(getJsonString(menuObj, "postValue"));

        /** 图标名称 */
        menuItem.setPicName(getJsonString(menuObj, "picName"));

        /** 图标地址 */
        menuItem.setPicUrl(getJsonString(menuObj, "picUrl"));

        /** 是否支持加入收藏 */
        menuItem.setAddFavesFlag(getJsonInt(menuObj, "addFavesFlag"));

        /** 标记是否在菜单列表中显示 */
        menuItem.setMenuFlag(getJsonInt(menuObj, "menuFlag"));

        /** 收藏标记 */
        menuItem.setFavesFlag(getJsonInt(menuObj, "favesFlag"));

        /** 白名单 */
        menuItem.setDnWhiteList(getJsonString(menuObj, "dnWhiteList"));

        /** 分行开关 */
        menuItem.setBranchSwitch(getJsonString(menuObj, "branchSwitch"));

        menuItem.setFavesPic(getJsonString(menuObj, "favesPic"));

        /** 网页跳转时的标题 */
        menuItem.setWebTitle(getJsonString(menuObj, "webTitle"));

        /** 默认显示状态，缺省为 1 */
        menuItem.setDefaultDisplay(getJsonIntOrDefault(menuObj, "defaultDisplay", 1));

        return menuItem;
    }

    private static String getJsonString(JSONObject menuObj, String field)
            throws JSONException {
        String value = null;

        if (menuObj.has(field)) {
            value = menuObj.getString(field);
        } else {
            Logger.warn("Json中找不到 " + field + " 字段");
        }

        return value;
    }

    /**
     * Parses the string form with Integer.parseInt, so "12" gives 12, while "abc" or an absent
     * field gives -1; a stored -1 cannot be told apart from a failed read.
     */
    private static int getJsonInt(JSONObject menuObj, String field) {
        int value = -1;

        if (menuObj.has(field)) {
            String strValue = null;
            try {
                strValue = menuObj.getString(field);
                value = Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
                Logger.warn(field + "=" + strValue + " 字段不能转换成 int");
            } catch (JSONException e) {
                Logger.error(e.toString());
            }
        } else {
            Logger.error("Json中找不到 " + field + " 字段");
        }

        return value;
    }

    /** 获得一个整数字段，如果不存在或不能转换，返回默认值 */
    private static int getJsonIntOrDefault(JSONObject menuObj, String field, int defaultValue) {
        // Parses like getJsonInt but with the caller's fallback: for defaultDisplay, "0" gives 0,
        // while an absent field or "x" gives 1.
        int value = defaultValue;

        if (menuObj.has(field)) {
            String strValue = null;
            try {
                strValue = menuObj.getString(field);
                value = Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
                Logger.warn(field + "=" + strValue + " 字段不能转换成 int");
            } catch (JSONException e) {
                Logger.error(e.toString());
            }
        } else {
            Logger.error("Json中找不到 " + field + " 字段");
        }

        return value;
    }

    /**
     * Removes each stored user favorite whose menuId and sourceCode equal those of some entry in
     * newFavors; TextUtils.equals treats two null ids as equal. loadMenus passes the list that
     * syncMenuItems has already extended, so carried-over defaults are matched too.
     */
    public static void deleteMatchingMenus(List<UserFavor> newFavors) {
        if (newFavors == null || newFavors.size() == 0) {
            return;
        }

        UserFavor newFavor;

        // This snapshot is read once, so removals inside the loop do not shift the entries still
        // to be checked.
        List<UserFavor> favors = UserFavorDao.queryFavors(null);// 本地的收藏数据

        if (favors == null || favors.size() == 0) {
            return;
        }

        for (int i = 0; i < newFavors.size(); i++) {
            newFavor = newFavors.get(i);

            for (int j = 0; j < favors.size(); j++) {
                UserFavor favor = favors.get(j);

                if (TextUtils.equals(newFavor.getMenuId(), favor.getMenuId())) {
                    if (newFavor.getSourceCode() == favor.getSourceCode()) {
                        UserFavorDao.removeFavor(favor);
                    }
                }
            }
        }

    }

    /**
     * Merges the asset's defaults with those stored for oldVersion and rewrites the table under
     * newVersion, and a null or empty list leaves the table unchanged. Example: stored A (source
     * 1, id 7), B (id 8) and an empty-id row, new A (source 1) and C. A takes id 7, the empty-id
     * row is deleted, B is appended as missing, and A, C, B are inserted.
     */
    private static void syncMenuItems(List<UserFavor> newFavors, int newVersion, int oldVersion) {
        if (newFavors == null || newFavors.size() == 0) {
            return;
        }

        UserFavor newFavor;

        List<UserFavor> oldFavors = FavorDefaultDao.getFavors(oldVersion);// 本地数据收藏菜单

        // 除去id为空的菜单
        for (UserFavor oldFavor : oldFavors) {
            // These rows are deleted from the table. They stay in the in-memory list but are not
            // appended as missing below.
            if ("".equals(oldFavor.getMenuId())) {
                FavorDefaultDao.deleteFavor(oldFavor, oldVersion);
            }
        }

        for (int i = 0; i < newFavors.size(); i++) {
            newFavor = newFavors.get(i);
            String id = newFavor.getMenuId();
            int source = newFavor.getSourceCode();

            for (int j = 0; j < oldFavors.size(); j++) {
                UserFavor oldFav = oldFavors.get(j);
                String oid = oldFav.getMenuId();
                int osource = oldFav.getSourceCode();

                // The id is copied only when both menuId and sourceCode match, and the first
                // matching stored favorite wins.
                if (id != null && id.equals(oid)) {
                    if (source == osource) {
                        newFavor.setId(oldFav.getId());
                        break;
                    }
                }
            }
        }

        List<UserFavor> missingFavors = new ArrayList<UserFavor>();
        for (int i = 0; i < oldFavors.size(); i++) {
            UserFavor oldFavor = oldFavors.get(i);
            String oid = oldFavor.getMenuId();

            // Empty-id rows start as not missing and are never carried over. The search matches on
            // menuId alone, so a stored id that reappears with another sourceCode is not carried
            // over either.
            boolean missing = !"".equals(oid);
            for (int k = 0; k < newFavors.size(); k++) {
                UserFavor fav = newFavors.get(k);
                String id = fav.getMenuId();
                if (id != null && id.equals(oid)) {
                    missing = false;
                    break;
                }
            }

            if (missing) {
                missingFavors.add(oldFavor);
            }
        }

        // Appends to the caller's list itself, so menuData's favorites now include the
        // carried-over entries.
        newFavors.addAll(missingFavors);

        // 插入数据表
        FavorDefaultDao.dropTableV2();
        // Dropping both tables before the insert leaves only the merged list, stored under
        // newVersion.
        FavorDefaultDao.dropTableV1();
        FavorDefaultDao.createTableV2();

        FavorDefaultDao.insertFavors(newFavors, newVersion);
        FavorDefaultDao.printFavors(newVersion);
    }

}
