/*
 * Keeps the default favorite menu entries in the SQLite table MBS_FAVOR_DEFAULT2, keyed by menu
 * id, source code and menu version, with a SHOW flag that marks an entry visible (1) or hidden
 * (0). Every method takes a fresh writable database from the one shared static helper and closes
 * it before returning. Failures are logged and swallowed instead of thrown. The list readers
 * create the table on first use, fill it from a bundled JSON asset under version 0 and return that
 * seed list; later calls read rows back in insertion order. For the older MBS_FAVOR_DEFAULT table,
 * the code only tests for it and drops it.
 */
package com.symetor.menu;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonUtils;
import com.symetor.btwapview.database.MenuDbHelper;
import com.symetor.common.log.Logger;
import com.symetor.database.TableHelper;
import com.symetor.database.favor.UserFavor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavorDefaultDao {
    /**
     * Shared by every method and built once when the class is first loaded, so all calls go
     * through the same helper.
     */
    private static MenuDbHelper dbHelper;
    static {
        Logger.info("DAOFavorDefault initialization::");
        dbHelper = new MenuDbHelper(CcbApplication.jsonResults());
    }

    static boolean hasTableV2() {
        return TableHelper.tableExists(dbHelper, "MBS_FAVOR_DEFAULT2");
    }
    static boolean hasTableV1() {
        return TableHelper.tableExists(dbHelper, "MBS_FAVOR_DEFAULT");
    }

    static boolean createTableV2() {
        // SHOW defaults to 1, so a row inserted without SHOW is visible; the autoincrement ID
        // gives the insertion order that the list readers sort by.
        String createTableSQL = " create table MBS_FAVOR_DEFAULT2 (ID integer primary key autoincrement, MENUID varchar(20), SOURCE integer,VERSION integer,SHOW integer default '1') ";
        boolean result = true;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.execSQL(createTableSQL);
        } catch (Exception e) {
            // Returns false when the statement fails, for instance when the table already exists;
            // getFavors and getVisibleFavors ignore this result.
            result = false;
            Logger.error("create table err:" + e.toString());
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
        return result;
    }

    /**
     * 判断本地是否有某特定的收藏
     */
    static boolean hasFavor(UserFavor userFavor, int version) {
        // 拼接sql语句
        final String sql = "select ID " +
                "from MBS_FAVOR_DEFAULT2 " +
                "where " +
                "SOURCE=" + "" + userFavor.getSourceCode() + " " + "and " +
                "MENUID=? " + "and " +
                "VERSION=" + version;
        // 获取数据库连接
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // 查询所需要的数据
        try {
            // The cursor is closed here, before the database is closed in finally.
            Cursor cursor = db.rawQuery(sql, new String[]{userFavor.getMenuId()});
            try {
                // Any matching row counts, hidden or visible, because SHOW is not part of the
                // filter.
                if(cursor.getCount() >= 1) return true;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            // A query failure is logged and the method falls through to false, so an error looks
            // the same as not found.
            Logger.error(e.toString());
        } finally {
            // 关闭数据库连接
            try {
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
        // 返回数据
        return false;
    }

    /**
     * 判断本地是否有某特定的收藏
     * 如果有，判断其SHOW字段的值
     */
    static boolean hasVisibleFavor(UserFavor userFavor, int version){
        // Same lookup as hasFavor with SHOW added, so a row hidden by hideFavor is not found here.
        String sql="select ID "+
                "from MBS_FAVOR_DEFAULT2 "+
                "where "+
                "SOURCE=" + userFavor.getSourceCode() + " and " +
                "MENUID=? and " +
                "VERSION=" + version + " and " +
                "SHOW=?";
        // 获取数据库连接
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // 查询所需要的数据
        try {
            // Only the menu id and the SHOW value are bound as parameters; source and version are
            // integers written straight into the SQL text.
            Cursor cursor = db.rawQuery(sql, new String[]{userFavor.getMenuId(), String.valueOf(1)});
            try {
                if(cursor.getCount() >= 1) return true;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        } finally {
            // 关闭数据库连接
            try {
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
        // 返回数据
        return false;
    }

    /**
     * 插入收藏到MBS_FAVOR_DEFAULT2表
     */
    static void insertFavors(List<UserFavor> aFavors, int version) {
        // Null or empty input does nothing, not even the log dump at the end.
        if(aFavors == null || aFavors.size() == 0) {
            return;
        }
        // 获取连接链接
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            String sql;
            for(UserFavor f : aFavors){
                String menuId  = f.getMenuId();
                int fom        = f.getSourceCode();
                // The SHOW column receives the getId() value of each favor.
                int show       = f.getId();
                sql = "insert into MBS_FAVOR_DEFAULT2 " +
                        " (MENUID,SOURCE,VERSION,SHOW)" +
                        " values(?,?,?,?)" ;
                // Each row is its own statement with no enclosing transaction, so an exception
                // stops the loop while the rows inserted before it stay in the table.
                db.execSQL(sql,new Object[]{menuId,fom,version,show});
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        } finally {
            // 关闭连接
            try {
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }

        // Runs after the database is closed, because printFavors opens its own connection through
        // getFavors.
        printFavors(version);
    }

    /**
     *  隐藏收藏（SHOW=0）
     * */
    static void hideFavor(UserFavor userFavor, int version){
        // Updates every row with this source, menu id and version, so several rows with the same
        // key are all hidden together.
        String sql="update "+
                "MBS_FAVOR_DEFAULT2 set "+
                "SHOW=? "+
                "where "+
                "MENUID=? and " +
                "SOURCE=" + userFavor.getSourceCode() + " and " +
                "VERSION=" + version;
        // 获得连接
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Bind order follows the placeholders: 0 for SHOW, then the menu id.
            db.execSQL(sql, new Object[]{0, userFavor.getMenuId()});
        } catch (Exception e) {
            Logger.error(sql+"\n" + e.toString());
        } finally {
            // 关闭连接
            try {
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }

    /**
     *  显示收藏（SHOW=1）
     * */
    static void showFavor(UserFavor userFavor, int version){
        String sql="update "+
                "MBS_FAVOR_DEFAULT2 set "+
                "SHOW=? "+
                "where "+
                "MENUID=? and " +
                "SOURCE=" + userFavor.getSourceCode() + " and " +
                "VERSION=" + version;
        // 获得连接
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Same as hideFavor but sets SHOW to 1; updating a row that does not exist changes
            // nothing and raises no error.
            db.execSQL(sql, new Object[]{1, userFavor.getMenuId()});
        } catch (Exception e) {
            Logger.error(sql+"\n" + e.toString());
        } finally {
            // 关闭连接
            try {
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }

    /**
     *  从最爱列表删除一个指定的menu
     * */
    static void deleteFavor(UserFavor userFavor, int version) {
        // 拼接删除表中某条数据的语句
        final String sql = "delete from MBS_FAVOR_DEFAULT2 where "
                + "MENUID=? and "
                + "SOURCE=" + userFavor.getSourceCode() + " and "
                + "VERSION=" + version;
        // 获得链接
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // 删除一条数据
        try {
            // Removes the row outright rather than hiding it, so hasFavor returns false for it
            // afterwards.
            db.execSQL(sql, new Object[]{userFavor.getMenuId()});
        } catch (Exception e) {
            Logger.error(sql+"\n" + e.toString());
        } finally {
            // 关闭连接
            try {
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }

    /**
     * 获得当前所有最爱menu列表
     * */
    static List<UserFavor> getFavors(int version){
        // On first use this creates the table, seeds it from the asset under version 0 and returns
        // the seed list without reading it back. The version argument plays no part on this path,
        // and the result is null if the asset could not be loaded.
        if(!hasTableV2()){
            createTableV2();
            List<UserFavor> defaultFavors = loadDefaultFavors();
            insertFavors(defaultFavors, 0);
            return defaultFavors;
        }
        // Starts empty, so a read failure or a version with no rows yields an empty list, not
        // null.
        List<UserFavor> result = new ArrayList<UserFavor>();
        // 查询最爱menu的记录的sql
        final String sql = "select MENUID,SOURCE,SHOW from MBS_FAVOR_DEFAULT2 "
                + "where VERSION=" + version + " order by ID asc ";
        // 获得链接
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // 查询最爱menu列表
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);

            // moveToFirst returns false for an empty result, which skips the column lookups and
            // the loop.
            if(cursor.moveToFirst()) {
                int menuIdIndex 	= cursor.getColumnIndex("MENUID");
                int sourceIndex 	= cursor.getColumnIndex("SOURCE");
                int showIndex       = cursor.getColumnIndex("SHOW");
                while(!cursor.isAfterLast()){
                    String menuId 		= cursor.getString(menuIdIndex);
                    int source  		= cursor.getInt(sourceIndex);
                    int show            = cursor.getInt(showIndex);
                    // SHOW is copied into each favor, so this list holds hidden and visible
                    // entries alike.
                    result.add(new UserFavor(source, menuId,show));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        } finally {
            // 关闭链接
            if(cursor != null) cursor.close();
            try {
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
        // 返回最爱列表
        return result;
    }

    //查询show=1的收藏
    //状态值：默认show=1
    static List<UserFavor> getAllFavors(int version) {
        // Delegates to getFavors, which does not filter on SHOW.
        return getFavors(version);
    }

    static List<UserFavor> getVisibleFavors(int version) {
        // Same first-use seeding as getFavors; the returned seed list is not filtered on SHOW.
        if(!hasTableV2()){
            createTableV2();
            List<UserFavor> defaultFavors = loadDefaultFavors();
            insertFavors(defaultFavors, 0);
            return defaultFavors;
        }
        List<UserFavor> result = new ArrayList<UserFavor>();
        // 查询最爱menu的记录的sql
        final String sql = "select MENUID,SOURCE,SHOW from MBS_FAVOR_DEFAULT2 "
                + "where VERSION=" + version + " and SHOW=? order by ID asc ";
        // 获得链接
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // 查询最爱menu列表
        Cursor cursor = null;
        try {
            // Binds 1 for SHOW, so only visible rows of the version come back, still ordered by
            // ID.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(1)});

            if(cursor.moveToFirst()) {
                int menuIdIndex 	= cursor.getColumnIndex("MENUID");
                int sourceIndex 	= cursor.getColumnIndex("SOURCE");
                int showIndex       = cursor.getColumnIndex("SHOW");
                while(!cursor.isAfterLast()){
                    String menuId 		= cursor.getString(menuIdIndex);
                    int source  		= cursor.getInt(sourceIndex);
                    int show            = cursor.getInt(showIndex);
                    result.add(new UserFavor(source, menuId,show));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        } finally {
            // 关闭链接
            if(cursor != null) cursor.close();
            try {
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
        // 返回最爱列表
        return result;
    }

    /**
     * Logs each stored favor of the given version. It goes through getFavors, so calling it while
     * the table is missing creates and seeds the table.
     */
    public static void printFavors(int version){
        List<UserFavor> favors = getFavors(version);
        Logger.info("---默认最爱数据---");
        for(UserFavor f : favors) {
            Logger.info("    fom="+f.getSource().toString()+","+"id="+f.getMenuId());
        }
    }

    /**
     * Reads the asset's favor_default_list array. For each entry, menu_from is turned into a
     * MenuSource and menuseq is used as the menu id, and each favor is built with 1 as its third
     * value.
     */
    private static List<UserFavor> loadDefaultFavors() {
        List<UserFavor> defaultFavors = null;
        //用模拟菜单数据，加载默认最爱菜单
        InputStream menuInputStream = CommonUtils.openAsset("menu/favor_default_menu.txt");
        // A missing asset leaves the result null.
        if(menuInputStream == null) {
            Logger.error("模拟数据 menu/favor_default_menu.txt 不存在");
        } else {
            try {
                String menuString = CommonUtils.readStream(menuInputStream, null);
                JSONObject menuObj = new JSONObject(menuString);
                JSONArray  menuArr = menuObj.getJSONArray("favor_default_list");
                List<UserFavor> favors = new ArrayList<UserFavor>();
                int length = menuArr.length();
                for(int i = 0; i < length; i ++) {
                    JSONObject obj = menuArr.getJSONObject(i);
                    String fom = obj.getString("menu_from");
                    MenuSource source = MenuSource.fromDescription(fom);
                    String menuseq = obj.getString("menuseq");

                    favors.add(new UserFavor(source, menuseq,1));
                }
                // Assigned only after the whole array parses, so one bad entry makes the method
                // return null rather than a partial list.
                defaultFavors = favors;
            } catch (IOException e) {
                Logger.error("模拟数据 menu/favor_default_menu.txt 转换成String时出错\n" + e.toString());
            } catch (JSONException e) {
                Logger.error("模拟数据 menu/favor_default_menu.txt 转换成JSON时出错\n" + e.toString());
            }
        }
        return defaultFavors;
    }

    public static void dropTableV2() {
        // 获得链接
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // 删除数据表
        try {
            // Fails, and is only logged, when the table does not exist.
            db.execSQL("drop table MBS_FAVOR_DEFAULT2");
        } catch (Exception e) {
            Logger.error("drop table failed err:" + e.toString());
        } finally {
            // 关闭连接
            try {
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }

    public static void dropTableV1() {
        // 获得链接
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // 删除数据表
        try {
            // Drops the older table the same way; this method does not copy its rows anywhere.
            db.execSQL("drop table MBS_FAVOR_DEFAULT");
        } catch (Exception e) {
            Logger.error("drop table failed err:" + e.toString());
        } finally {
            // 关闭连接
            try {
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }
}
