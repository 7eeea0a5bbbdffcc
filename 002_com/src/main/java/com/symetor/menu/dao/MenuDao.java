/*
 * Stores menu entries in a local SQLite database and reads them back, with one current table whose
 * text columns are encrypted and one older table read as plain text. Each public static method
 * opens a writable database from the shared helper, does its work, and closes the database in a
 * finally block, so calls do not share an open connection. Writes go through insertMenus (directly
 * or via saveMenus), which creates the current table on demand. Reads build MenuItem objects
 * column by column and decrypt every text field except the image blob. Errors are logged rather
 * than thrown, so callers see failure only as false, null, or an empty or partial list.
 */
package com.symetor.menu.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.crypto.CryptoHelper;
import com.symetor.btwapview.database.MenuDbHelper;
import com.symetor.common.log.Logger;
import com.symetor.database.TableHelper;

import java.util.ArrayList;
import java.util.List;

public class MenuDao {

    /**
     * Older table; only listYueMenus reads it, and its values are not decrypted.
     */
    private static final String TABLE_MENU_YUE = "MBS_MENU_YUE";
    /**
     * Current table; all writes go here, and every text column holds ciphertext.
     */
    private static final String TABLE_MENU_YUE2 = "MBS_MENU_YUE2";
    private static final String MENU_ID = "ID";
    private static final String MENU_CODE = "CODE";
    private static final String MENU_NAME = "MENU_NAME";
    private static final String IMG_BIG = "IMG_BIG";
    private static final String PROVINCE_ID = "PROVINCE_ID";
    private static final String CITY_ID = "CITY_ID";
    private static final String PROVINCE_NAME = "PROVINCE_NAME";
    private static final String CITY_NAME = "CITY_NAME";
    private static final String FORMAT_STRING = "FORMAT_STRING";

    /**
     * Created once when the class loads and shared by every method; each method still opens and
     * closes its own database handle.
     */
    private static MenuDbHelper dbHelper;
    /**
     * Used both to encode values before they are written and to encode lookup keys. An id lookup
     * only finds a row if encrypting the same id gives the same stored text again.
     */
    private static CryptoHelper cipher;

    static {
        // Runs on first use of the class, so the application context must already be available by
        // then.
        Logger.info("DAOYue initialization::");
        dbHelper = new MenuDbHelper(CcbApplication.getContext());
        cipher = new CryptoHelper();
    }

    /**
     * Returns true when the current table exists; findMenuById uses this to skip querying a
     * database that has no menus yet.
     */
    public static boolean hasYue2Table() {
        return TableHelper.tableExists(dbHelper, TABLE_MENU_YUE2);
    }

    public static boolean hasYueTable() {
        return TableHelper.tableExists(dbHelper, TABLE_MENU_YUE);
    }

    /**
     * Builds the DDL with a trailing comma after every column and then drops the last one, so a
     * column can be added or removed without special handling for the final entry. Returns true
     * only if execSQL succeeds, so a table that already exists makes this return false. The
     * database is closed whatever the outcome.
     */
    public static boolean createYue2Table() {
        StringBuilder builder = new StringBuilder(512);
        builder.append(" create table ").append(TABLE_MENU_YUE2).append("( ");
        builder.append(" ").append(MENU_ID).append(" \t\t\t\t\t\tvarchar(20),");
        builder.append(" ").append(MENU_CODE).append("\t\t\t\t\tvarchar(20),");
        builder.append(" ").append(MENU_NAME).append("\t\tvarchar(100),");
        builder.append(" ").append(IMG_BIG).append("\t\t\t\tBLOB,");
        builder.append(" ").append(PROVINCE_ID).append("\t\tvarchar(20),");
        builder.append(" ").append(CITY_ID).append("\t\t\t\tvarchar(20),");
        builder.append(" ").append(PROVINCE_NAME).append("\tvarchar(20),");
        builder.append(" ").append(CITY_NAME).append("\t\t\tvarchar(20),");
        builder.append(" ").append(FORMAT_STRING).append("\tvarchar(500),");
        // Removes the comma after FORMAT_STRING. Without it the statement ends in ",)" and SQLite
        // rejects it.
        builder.deleteCharAt(builder.length() - 1);
        builder.append(")");
        String sql = builder.toString();
        boolean b = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.execSQL(sql);
            Logger.info("建表成功:" + TABLE_MENU_YUE2);
            b = true;
        } catch (Exception e) {
            Logger.error("create table err:" + e.toString());
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
        // A failure is logged twice, once with the exception and once here, and the caller only
        // sees false.
        if (!b) {
            Logger.error("建表失败");
        }
        return b;

    }

    /**
     * Upserts each item by deleting any row with the same encrypted id and then inserting a fresh
     * row. A null or empty list is a no-op. If the table is missing and cannot be created, nothing
     * is written. There is no surrounding transaction, so rows written before a failing item stay
     * in place and later items are skipped.
     */
    public static void insertMenus(List<MenuItem> menus) {

        if (menus == null || menus.size() == 0) {
            return;
        }

        // Creating the table here lets callers save without checking for or creating the table
        // first.
        boolean tableExist = TableHelper.tableExists(dbHelper, TABLE_MENU_YUE2);
        if (!tableExist) {
            tableExist = createYue2Table();
        }
        if (!tableExist) {
            return;
        }
        StringBuilder builder = new StringBuilder(512);
        builder.append("insert into ").append(TABLE_MENU_YUE2).append(" (");
        builder.append(MENU_ID).append(",");
        builder.append(MENU_CODE).append(",");
        builder.append(MENU_NAME).append(",");
        builder.append(IMG_BIG).append(",");
        builder.append(PROVINCE_ID).append(",");
        builder.append(CITY_ID).append(",");
        builder.append(PROVINCE_NAME).append(",");
        builder.append(CITY_NAME).append(",");
        builder.append(FORMAT_STRING).append(",");
        // Same trailing-comma trim as in createYue2Table. Here it leaves a column list of nine
        // names, which must stay in the same order as the nine placeholders and the args array
        // below.
        builder.deleteCharAt(builder.length() - 1);
        builder.append(")");
        builder.append("values(");
        builder.append("?,?,?,?,?,");
        builder.append("?,?,?,?,");
        // Removes the last comma of the nine "?," placeholders, so five plus four gives exactly
        // nine values.
        builder.deleteCharAt(builder.length() - 1);
        builder.append(")");
        String sql = builder.toString();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            for (MenuItem menu : menus) {
                //先删除旧数据，后插入
                String id = menu.getMenuId();
                // The id is encrypted before the comparison because the stored ID column holds
                // ciphertext. Comparing against the plain id would match nothing and leave
                // duplicates behind.
                db.execSQL("delete from " + TABLE_MENU_YUE2
                        + " where " + MENU_ID + "=?", new Object[]{cipher.encrypt(id)});
                // Argument order matches the column list exactly. Position 3 must stay the image,
                // because the loop below skips encryption only at that index.
                Object[] args = new Object[]{
                        menu.getId(), menu.getCode(), menu.getMenuName(),
                        menu.getImgBig(), menu.getProvinceId(), menu.getCityId(),
                        menu.getProvinceName(), menu.getCityName(), menu.getFormatString()
                };
                for (int i = 0; i < args.length; i++) {
                    Object arg = args[i];
                    // Null and empty values are stored as an empty string without encryption. For
                    // example, a null city name is written as "". This also means a null image is
                    // stored as "" rather than as a blob.
                    if (arg == null || "".equals(arg.toString())) {
                        args[i] = "";
                        continue;
                    }
                    // index 3 is the image blob, stored unencrypted
                    if (i != 3) {
                        // Text fields are encrypted through their toString form. The image at
                        // index 3 keeps its original value, which findMenuById reads back with
                        // getBlob.
                        args[i] = cipher.encrypt(arg.toString());
                    }
                }
                db.execSQL(sql, args);
            }
        } catch (SQLiteException e) {
            Logger.error("insert Menu Data failed \n" + e.toString());
        } catch (Exception ee) {
            Logger.error("encrypt Menu Data failed \n" + ee.toString());
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }

    /**
     * Returns the first row whose decrypted fields rebuild a MenuItem, or null if the table is
     * missing, no row matches, or any step throws. A null result is also logged with the plain id.
     */
    public static MenuItem findMenuById(String id) {

        if (!hasYue2Table()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("select * from ").append(TABLE_MENU_YUE2).append(" where ");
        builder.append(MENU_ID).append("=?");
        String sql = builder.toString();

        MenuItem menu = null;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // The key is encrypted the same way insertMenus stores it, so equality in SQL compares
            // ciphertext with ciphertext.
            cursor = db.rawQuery(sql, new String[]{cipher.encrypt(id)});
            // Only the first matching row is used. Any further rows with the same id are ignored.
            if (cursor.moveToFirst()) {
                int id_index = cursor.getColumnIndex(MENU_ID);
                int code_index = cursor.getColumnIndex(MENU_CODE);
                int name_index = cursor.getColumnIndex(MENU_NAME);
                int img_index = cursor.getColumnIndex(IMG_BIG);
                int province_id_index = cursor.getColumnIndex(PROVINCE_ID);
                int city_id_index = cursor.getColumnIndex(CITY_ID);
                int province_index = cursor.getColumnIndex(PROVINCE_NAME);
                int city_index = cursor.getColumnIndex(CITY_NAME);
                int format_index = cursor.getColumnIndex(FORMAT_STRING);
                String menuId = cipher.decrypt(cursor.getString(id_index));
                String menuCode = cipher.decrypt(cursor.getString(code_index));
                String menuName = cipher.decrypt(cursor.getString(name_index));
                // The image column was never encrypted, so it is read as raw bytes without going
                // through the cipher.
                byte[] menuImg = cursor.getBlob(img_index);
                String provinceId = cipher.decrypt(cursor.getString(province_id_index));
                String cityId = cipher.decrypt(cursor.getString(city_id_index));
                String provinceName = cipher.decrypt(cursor.getString(province_index));
                String cityName = cipher.decrypt(cursor.getString(city_index));
                String formatString = cipher.decrypt(cursor.getString(format_index));
                menu = new MenuItem(menuId, menuCode, menuName, menuImg,
                        provinceId, cityId, provinceName, cityName, formatString);
            }
        } catch (SQLiteException e) {
            Logger.error("select failed sql=" + sql + "\n" + e.toString());
        } catch (Exception ee) {
            Logger.error("select failed sql=" + sql + "\n" + ee.toString());
        } finally {
            try {
                // The cursor is closed before the database. The null check covers the case where
                // rawQuery or encrypt threw before a cursor existed.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                db.close();
            } catch (SQLiteException ee3) {
                Logger.error("db.close ex:" + ee3.toString());
            }
        }
        if (menu == null) {
            Logger.error("未找到 悦生活菜单 id=" + id);
        }
        return menu;
    }

    /**
     * Returns null when the table does not exist, which callers can tell apart from an empty list
     * for an existing but empty table. If decrypting a row throws, the list is still returned
     * holding the rows read before it.
     */
    public static List<com.symetor.menu.MenuItem> listAllMenus() {
        List<com.symetor.menu.MenuItem> menus = null;
        boolean tableExist = TableHelper.tableExists(dbHelper, TABLE_MENU_YUE2);
        if (!tableExist) {
            return null;
        }
        menus = new ArrayList<>();
        String sql = " select * from " + TABLE_MENU_YUE2;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                int id_index = cursor.getColumnIndex(MENU_ID);
                int code_index = cursor.getColumnIndex(MENU_CODE);
                int name_index = cursor.getColumnIndex(MENU_NAME);
                int img_index = cursor.getColumnIndex(IMG_BIG);
                int province_id_index = cursor.getColumnIndex(PROVINCE_ID);
                int city_id_index = cursor.getColumnIndex(CITY_ID);
                int province_index = cursor.getColumnIndex(PROVINCE_NAME);
                int city_index = cursor.getColumnIndex(CITY_NAME);
                int format_index = cursor.getColumnIndex(FORMAT_STRING);

                // The column indexes are looked up once, before the loop, because every row has
                // the same column layout.
                while (!cursor.isAfterLast()) {
                    String menuId = cipher.decrypt(cursor.getString(id_index));
                    String menuCode = cipher.decrypt(cursor.getString(code_index));
                    String menuName = cipher.decrypt(cursor.getString(name_index));
                    byte[] menuImg = cursor.getBlob(img_index);
                    String provinceId = cipher.decrypt(cursor.getString(province_id_index));
                    String cityId = cipher.decrypt(cursor.getString(city_id_index));
                    String provinceName = cipher.decrypt(cursor.getString(province_index));
                    String cityName = cipher.decrypt(cursor.getString(city_index));
                    String formatString = cipher.decrypt(cursor.getString(format_index));
                    MenuItem menu = new MenuItem(menuId, menuCode, menuName, menuImg,
                            provinceId, cityId, provinceName, cityName, formatString);
                    menus.add(menu);

                    cursor.moveToNext();
                }
            }
        } catch (Exception ee2) {
            Logger.error("sql 执行错误 " + sql + "\n" + ee2.toString());
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                db.close();
            } catch (Exception e33) {
                Logger.error(e33.toString());
            }
        }
        return menus;
    }

    /**
     * Adds only a null or empty guard, which insertMenus repeats, so both entry points behave the
     * same.
     */
    public static void saveMenus(List<MenuItem> shops) {
        if (shops == null || shops.size() == 0) {
            return;
        }

        insertMenus(shops);
    }

    /**
     * Returns the menus whose decrypted id appears among the favorite ids. The favorites table is
     * read first, then the whole current table is scanned and filtered in memory. Results follow
     * the current table's scan order, not the order of the favorites. It returns null only when
     * the current table is missing, and an empty list when there are no favorites or the favorites
     * query fails.
     */
    public static List<com.symetor.menu.MenuItem> listFavorMenus() {

        List<com.symetor.menu.MenuItem> menus = null;
        boolean tableExist = TableHelper.tableExists(dbHelper, TABLE_MENU_YUE2);
        if (!tableExist) {
            return null;
        }
        menus = new ArrayList<>();
        List<String> menuIdList = new ArrayList<>();
        String sql = "select MENUID from MBS_FAVOR_DEFAULT2";

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (!cursor.moveToFirst()) {
                // Returning early inside try still runs the finally block, so both the cursor and
                // the database are closed.
                return menus;
            }
            while (!cursor.isAfterLast()) {

                //收藏的菜单id不进行解密
                menuIdList.add(cursor.getString(0));

                cursor.moveToNext();
            }

            //查找出菜单
            sql = " select * from " + TABLE_MENU_YUE2;
            // The first cursor must be closed before the variable is reassigned, because the
            // finally block only closes whichever cursor the variable holds last.
            cursor.close();
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                int id_index = cursor.getColumnIndex(MENU_ID);
                int code_index = cursor.getColumnIndex(MENU_CODE);
                int name_index = cursor.getColumnIndex(MENU_NAME);
                int img_index = cursor.getColumnIndex(IMG_BIG);
                int province_id_index = cursor.getColumnIndex(PROVINCE_ID);
                int city_id_index = cursor.getColumnIndex(CITY_ID);
                int province_index = cursor.getColumnIndex(PROVINCE_NAME);
                int city_index = cursor.getColumnIndex(CITY_NAME);
                int format_index = cursor.getColumnIndex(FORMAT_STRING);

                while (!cursor.isAfterLast()) {
                    String menuId = cipher.decrypt(cursor.getString(id_index));
                    String menuCode = cipher.decrypt(cursor.getString(code_index));
                    String menuName = cipher.decrypt(cursor.getString(name_index));
                    byte[] menuImg = cursor.getBlob(img_index);
                    String provinceId = cipher.decrypt(cursor.getString(province_id_index));
                    String cityId = cipher.decrypt(cursor.getString(city_id_index));
                    String provinceName = cipher.decrypt(cursor.getString(province_index));
                    String cityName = cipher.decrypt(cursor.getString(city_index));
                    String formatString = cipher.decrypt(cursor.getString(format_index));
                    MenuItem menu = new MenuItem(menuId, menuCode, menuName, menuImg,
                            provinceId, cityId, provinceName, cityName, formatString);
                    // contains does a linear scan for each row, so the cost grows with favorites
                    // times menus. A favorite id listed twice still adds the menu only once, while
                    // two menu rows with the same id are both added.
                    if (menuIdList.contains(menuId)) {
                        menus.add(menu);
                    }

                    cursor.moveToNext();
                }
            }
        } catch (Exception ee2) {
            Logger.error("sql 执行错误  select * from " + TABLE_MENU_YUE2 + "\n" + ee2.toString());
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                db.close();
            } catch (Exception e33) {
                Logger.error(e33.toString());
            }
        }
        return menus;
    }

    /**
     * Drops the current table. If the table is missing, the error is only logged, and a later
     * insertMenus recreates the table.
     */
    public static void dropYue2Table() {

        String ddl1 = "drop table MBS_MENU_YUE2";
        SQLiteDatabase db1 = dbHelper.getWritableDatabase();
        try {
            db1.execSQL(ddl1);
        } catch (Exception e) {
            Logger.error("drop table failed err:" + e.toString());
        } finally {
            try {
                db1.close();
            } catch (Exception e2) {
                Logger.error(e2.toString());
            }
        }
    }

    /**
     * Drops the older table with the same log-only error handling as dropYue2Table.
     */
    public static void dropYueTable() {

        String ddl1 = "drop table MBS_MENU_YUE";
        SQLiteDatabase db1 = dbHelper.getWritableDatabase();
        try {
            db1.execSQL(ddl1);
        } catch (Exception e) {
            Logger.error("drop table failed err:" + e.toString());
        } finally {
            try {
                db1.close();
            } catch (Exception e2) {
                Logger.error(e2.toString());
            }
        }

    }

    /**
     * Reads the older table with the same column layout as the current one, returning null when
     * the table is missing. Because nothing is decrypted, these items can be passed to insertMenus
     * to be re-stored in encrypted form.
     */
    public static List<MenuItem> listYueMenus() {
        List<MenuItem> menus = null;
        boolean tableExist = TableHelper.tableExists(dbHelper, TABLE_MENU_YUE);
        if (!tableExist) {
            return null;
        }
        menus = new ArrayList<>();
        String sql = " select * from " + TABLE_MENU_YUE;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                int id_index = cursor.getColumnIndex(MENU_ID);
                int code_index = cursor.getColumnIndex(MENU_CODE);
                int name_index = cursor.getColumnIndex(MENU_NAME);
                int img_index = cursor.getColumnIndex(IMG_BIG);
                int province_id_index = cursor.getColumnIndex(PROVINCE_ID);
                int city_id_index = cursor.getColumnIndex(CITY_ID);
                int province_index = cursor.getColumnIndex(PROVINCE_NAME);
                int city_index = cursor.getColumnIndex(CITY_NAME);
                int format_index = cursor.getColumnIndex(FORMAT_STRING);

                while (!cursor.isAfterLast()) {
                    // the old table stores plain, unencrypted values
                    String menuId = cursor.getString(id_index);
                    String menuCode = cursor.getString(code_index);
                    String menuName = cursor.getString(name_index);
                    byte[] menuImg = cursor.getBlob(img_index);
                    String provinceId = cursor.getString(province_id_index);
                    String cityId = cursor.getString(city_id_index);
                    String provinceName = cursor.getString(province_index);
                    String cityName = cursor.getString(city_index);
                    String formatString = cursor.getString(format_index);
                    MenuItem menu = new MenuItem(menuId, menuCode, menuName, menuImg,
                            provinceId, cityId, provinceName, cityName, formatString);
                    menus.add(menu);

                    cursor.moveToNext();
                }
            }
        } catch (Exception ee2) {
            Logger.error("sql 执行错误 " + sql + "\n" + ee2.toString());
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                db.close();
            } catch (Exception e33) {
                Logger.error(e33.toString());
            }
        }
        return menus;

    }

}
