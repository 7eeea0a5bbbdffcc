/*
 * Stores second-level menu rows in an SQLite table and reads them back for the menu, favourites
 * and home screens, with every stored value passed through CryptoHelper on the way in and out. All
 * methods share one static MenuDbHelper and one codec, made when the class loads; each call opens
 * the writable database itself and closes it in finally, so callers never hold a connection.
 * Writes go through insertMenuItem, which encrypts each bound value, and lookups encrypt their
 * parameters before matching, so WHERE clauses compare ciphertext with ciphertext. The table must
 * exist (tableExists / createMenu2Table) before the insert, update or query methods can succeed;
 * otherwise the SQL error is only logged.
 */
package com.symetor.menu;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.crypto.CryptoHelper;
import com.symetor.btwapview.database.MenuDbHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.database.TableHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 二级菜单数据访问对象
 */
class MenuDao {
    private static final String TAG = MenuDao.class.getSimpleName();

    /**
     * Shared by every method; each one takes a fresh writable database from it and closes that
     * database before returning.
     */
    private static MenuDbHelper dbHelper;
    /**
     * Encrypts values before they are bound to SQL and decrypts what cursors return; equality
     * lookups only match when encrypting the same text again yields the stored value.
     */
    private static CryptoHelper codec;

    static {
        // Runs once, on first use of the class, so the helper and codec exist before any static
        // method runs.
        Logger.info("DAOCcbMenu initialization::");
        dbHelper = new MenuDbHelper(CcbApplication.jsonResults());
        codec = new CryptoHelper();
    }

    /**
     * 判断是否有二级菜单表
     */
    static boolean tableExists() {
        // Only reports whether the newer table name is present; it says nothing about the columns
        // in it.
        return TableHelper.tableExists(dbHelper, "MBS_LVL2_MENU2");
    }

    //创建菜单表
    static boolean createMenu2Table() {
        // Builds the CREATE statement for 24 columns and returns true only when execSQL succeeds;
        // a failure while closing the database is logged but does not change the result. A second
        // call on an existing table makes execSQL throw, which is caught, so it returns false.
        String sql;
        boolean result = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        StringBuilder sqliteCreateTable = new StringBuilder(512);
        sqliteCreateTable.append("create table MBS_LVL2_MENU2 (");
        // The tab runs are only whitespace to SQLite; the name before them is the column name.
        sqliteCreateTable.append("MENU_ROOT\t\t\t\tvarchar(20),");
        sqliteCreateTable.append("MENU_SEQ\t\t\t\tvarchar(20),");
        sqliteCreateTable.append("MENU_INDEX\t\t\tinteger,");
        sqliteCreateTable.append("MENU_NAME\t\t\t\tvarchar(100),");
        sqliteCreateTable.append("MENU_TYPE\t\t\t\tinteger,");
        sqliteCreateTable.append("LINK_URL\t\t\t\t\tvarchar(2000),");

        sqliteCreateTable.append("TITLE\t\t\t\t\t\tvarchar(40),");
        sqliteCreateTable.append("PACKAGE\t\t\t\t\tvarchar(50),");
        sqliteCreateTable.append("TREATY\t\t\t\t\tvarchar(500),");
        sqliteCreateTable.append("STATUS\t\t\t\t\tinteger,");

        sqliteCreateTable.append("SETVAR_PARA \t\t\tvarchar(4000),");
        sqliteCreateTable.append("SETVAR_VALUE \t\tvarchar(4000),");
        sqliteCreateTable.append("POST_PARA\t\t\t\tvarchar(4000),");
        sqliteCreateTable.append("POST_VALUE\t\t\tvarchar(4000),");
        sqliteCreateTable.append("PIC_NAME\t\t\t\t\tvarchar(400),");
        sqliteCreateTable.append("PIC_URL\t\t\t\t\tvarchar(3000),");
        sqliteCreateTable.append("ADDFAVESFLAG\t\tinteger,");
        sqliteCreateTable.append("MENUFLAG\t\t\t\tinteger,");
        sqliteCreateTable.append("FAVESFLAG\t\t\t\tinteger,");
        sqliteCreateTable.append("BRANCH_SWICTH\t\tvarchar(4000),");
        sqliteCreateTable.append("DN_WHITE_LIST\t\tvarchar(4000),");
        sqliteCreateTable.append("FAVES_PIC\t\t\t\tvarchar(400),");
        sqliteCreateTable.append("WEB_TITLE\t\t\t\tvarchar(40),");
        sqliteCreateTable.append("DEFAULT_DISPLAY\tinteger,");
        // Every append ends with a comma, so the last one is dropped before the closing
        // parenthesis is added.
        sqliteCreateTable.deleteCharAt(sqliteCreateTable.length() - 1); //Delete "," 最后一个逗号
        sql = sqliteCreateTable.append(")").toString();
        try {
            db.execSQL(sql);
            Logger.info("建表成功:MBS_LVL2_MENU2");
            result = true;
        } catch (Exception e) {
            Logger.error("create table err:" + e.toString());
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
        if (!result) {
            Logger.error("建表失败");
        }
        return result;
    }

    /**
     * Inserts one row whose 24 column names match, in order, the 24 placeholders and the 24 bind
     * values below; adding a column means changing all three in step. Errors are thrown to the
     * caller, which owns the database and closes it.
     */
    private static void insertMenuItem(MenuItem2 item, SQLiteDatabase db) throws Exception {
        String sql;
        StringBuilder sqliteInsert = new StringBuilder(512);
        sqliteInsert.append("insert into MBS_LVL2_MENU2 (");
        sqliteInsert.append("MENU_ROOT,");
        sqliteInsert.append("MENU_SEQ,");
        sqliteInsert.append("MENU_INDEX,");
        sqliteInsert.append("MENU_NAME,");
        sqliteInsert.append("MENU_TYPE,");
        sqliteInsert.append("LINK_URL,");

        sqliteInsert.append("TITLE,");
        sqliteInsert.append("PACKAGE,");
        sqliteInsert.append("TREATY,");
        sqliteInsert.append("STATUS,");

        sqliteInsert.append("SETVAR_PARA,");
        sqliteInsert.append("SETVAR_VALUE,");
        sqliteInsert.append("POST_PARA,");
        sqliteInsert.append("POST_VALUE,");
        sqliteInsert.append("PIC_NAME,");

        sqliteInsert.append("PIC_URL,");
        sqliteInsert.append("ADDFAVESFLAG,");
        sqliteInsert.append("MENUFLAG,");
        sqliteInsert.append("FAVESFLAG,");
        sqliteInsert.append("BRANCH_SWICTH,");

        sqliteInsert.append("DN_WHITE_LIST,");
        sqliteInsert.append("FAVES_PIC,");
        sqliteInsert.append("WEB_TITLE,");
        sqliteInsert.append("DEFAULT_DISPLAY,");

        sqliteInsert.deleteCharAt(sqliteInsert.length() - 1); //Delete "," 最后一个逗号
        sqliteInsert.append(")");

        sqliteInsert.append("values(");
        // Five groups give 5+5+5+5+4 = 24 question marks; the final deleteCharAt strips the comma
        // after the last one.
        sqliteInsert.append("?,?,?,?,?,");
        sqliteInsert.append("?,?,?,?,?,");
        sqliteInsert.append("?,?,?,?,?,");
        sqliteInsert.append("?,?,?,?,?,");
        sqliteInsert.append("?,?,?,?,");
        sqliteInsert.deleteCharAt(sqliteInsert.length() - 1);
        sqliteInsert.append(")");

        sql = sqliteInsert.toString();

        // Integer fields are boxed here and then turned into strings, so integer columns end up
        // holding ciphertext text rather than numbers.
        Object[] bindArgs = {item.getRoot(), item.getSeq(), item.getIndex(), item.getName(),
                item.getType(), item.getLinkUrl(), item.getTitle(), item.getPackageName(),
                item.getTreaty(), item.getStatus(), item.getSetVarPara(), item.getSetVarValue(),
                item.getPostPara(), item.getPostValue(), item.getPicName(), item.getPicUrl(),
                item.getAddFavesFlag(), item.getMenuFlag(), item.getFavesFlag(), item.getBranchSwitch(),
                item.getDnWhiteList(), item.getFavesPic(), item.getWebTitle(), item.getDefaultDisplay()};
        // Each non-empty value is stored encrypted, while null or empty values are stored as an
        // empty string without encryption; for example an item with a null link URL gets "" in
        // LINK_URL.
        for (int i = 0; i < bindArgs.length; i++) {
            if (bindArgs[i] != null && !"".equals(bindArgs[i].toString())) {
                bindArgs[i] = codec.encrypt(bindArgs[i].toString());
            } else {
                bindArgs[i] = "";
            }
        }
        db.execSQL(sql, bindArgs);
    }

    /**
     * Encrypts the seq before matching, because MENU_SEQ holds ciphertext; every row with that seq
     * is removed, not just one.
     */
    private static void deleteMenuItem(MenuItem2 menuItem2, SQLiteDatabase db) throws Exception {
        String sql = "";
        sql = "delete from MBS_LVL2_MENU2 where MENU_SEQ=?";
        db.execSQL(sql, new Object[]{codec.encrypt(menuItem2.getSeq())});
    }

    //插入所有菜单
    static void insertMenus(List<MenuItem2> menuList) {
        // A null or empty list is logged and ignored without opening the database.
        if (menuList == null || menuList.size() == 0) {
            Logger.error(TAG + ",插入时 空list");
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The loop sits inside one try, so the first failing item stops the loop; items inserted
        // before it stay in the table because no transaction wraps them.
        try {
            for (MenuItem2 mi : menuList) {
                insertMenuItem(mi, db);
            }
        } catch (Exception e) {
            Logger.error("insertMenuData failed \n" + e.toString());
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }

    //根据MENU_SEQ查询菜单信息
    static MenuItem2 queryMenuItem(String menuSeq) {
        // Returns the name, title and favourites picture for the first active row with the given
        // seq, or null when there is no such row or any error occurs.
        String sql;
        MenuItem2 mi = null;

        // STATUS !=? with the encrypted "0" is the filter every query here uses to skip rows whose
        // status is 0.
        sql = " select MENU_SEQ, MENU_NAME, TITLE, FAVES_PIC "
                + " from MBS_LVL2_MENU2"
                + " where MENU_SEQ=? and STATUS !=?";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{codec.encrypt(menuSeq),
                    codec.encrypt("0")});
            if (cursor.moveToFirst()) {
                int index1 = cursor.getColumnIndex("MENU_SEQ");
                int index2 = cursor.getColumnIndex("MENU_NAME");
                int index3 = cursor.getColumnIndex("TITLE");
                int index4 = cursor.getColumnIndex("FAVES_PIC");
                mi = new MenuItem2();
                mi.setSeq(codec.decrypt(cursor.getString(index1)));
                mi.setName(codec.decrypt(cursor.getString(index2)));
                mi.setTitle(codec.decrypt(cursor.getString(index3)));
                mi.setFavesPic(codec.decrypt(cursor.getString(index4)));
            }
        } catch (SQLiteException e) {
            // Resetting to null keeps a partly filled item from being returned when decryption
            // fails midway.
            mi = null;
            Logger.error("sql 执行错误 " + sql + "\n" + e.toString());
        } catch (Exception ex) {
            mi = null;
            Logger.error(ex.toString());
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                // Runs whether the query succeeded or not, so the connection opened above is
                // always released.
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }

        return mi;
    }

    // 查询菜单
    static ArrayList<MenuItem2> queryMenusByRoot(int type, String root) {
        // Collects active rows under a root whose MENUFLAG is "1", decrypting each field, then
        // sorts them by their decrypted index. Errors are logged and yield whatever rows were read
        // before the failure.
        String sql;
        ArrayList<MenuItem2> mis = new ArrayList<MenuItem2>();

        // Read once per call, before the query, so every row in this call is filtered against the
        // same switch value.
        String goldMenu = readGoldMenuSwitch();

        // Because MENU_INDEX is stored encrypted, the ORDER BY here orders ciphertext text, not
        // numbers; the sort after the loop is what gives the real order.
        sql = " select MENU_SEQ, MENU_ROOT, MENU_NAME, TITLE, PIC_NAME, DEFAULT_DISPLAY,MENU_INDEX "
                + " from MBS_LVL2_MENU2"
                + " where MENU_ROOT=? and MENUFLAG=? and STATUS !=?"
                + " order by MENU_INDEX asc";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{codec.encrypt(root),
                    codec.encrypt("1"),
                    codec.encrypt("0")});
            if (cursor.moveToFirst()) {
                int index1 = cursor.getColumnIndex("MENU_SEQ");
                int index2 = cursor.getColumnIndex("MENU_ROOT");
                int index3 = cursor.getColumnIndex("MENU_NAME");
                int index4 = cursor.getColumnIndex("TITLE");
                int index5 = cursor.getColumnIndex("PIC_NAME");
                int index6 = cursor.getColumnIndex("DEFAULT_DISPLAY");
                int menuindex = cursor.getColumnIndex("MENU_INDEX");
                while (!cursor.isAfterLast()) {
                    MenuItem2 mi = new MenuItem2();
                    mi.setSeq(codec.decrypt(cursor.getString(index1)));
                    mi.setRoot(codec.decrypt(cursor.getString(index2)));
                    mi.setName(codec.decrypt(cursor.getString(index3)));
                    mi.setTitle(codec.decrypt(cursor.getString(index4)));
                    mi.setPicName(codec.decrypt(cursor.getString(index5)));
                    // Both numeric fields are parsed from decrypted text; a value that is not an
                    // integer throws NumberFormatException, which ends the loop and leaves only
                    // the rows added so far.
                    mi.setDefaultDisplay(Integer.parseInt(codec.decrypt("" + cursor.getString(index6))));
                    mi.setIndex(Integer.parseInt(codec.decrypt("" + cursor.getString(menuindex))));
                    //根据参数判断，是否将易存金的指标 显示或移除
                    if ("20442".equals(codec.decrypt(cursor.getString(index1)))) {
                        if (!"0".equals(goldMenu)) {
                            mis.add(mi);
                        }
                    } else {
                        mis.add(mi);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.error("sql 执行错误 " + sql + "\n" + e.toString());
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
        // 排序相关
        Collections.sort(mis, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareMenuItems((MenuItem2) lhs, (MenuItem2) rhs);
            }

            public int compareMenuItems(MenuItem2 mi1, MenuItem2 mi2) {
                int index1 = mi1.getIndex();
                int index2 = mi2.getIndex();

                return index1 - index2;
            }

        });

        return mis;
    }

    /**
     * Fills the detail fields of the given item in place from its active row; with no matching row
     * the item is left unchanged, and a null item returns at once.
     */
    static void loadMenuDetail(MenuItem2 menuItem) {
        if (menuItem == null)
            return;
        String sql;
        // The seq must already be set on the item, since it is the only key used to find the row.
        String seq = menuItem.getSeq();
        sql = " select MENU_TYPE, LINK_URL, PACKAGE, SETVAR_PARA, SETVAR_VALUE, POST_PARA, POST_VALUE, WEB_TITLE "
                + " from MBS_LVL2_MENU2"
                + " where MENU_SEQ=? and STATUS !=?";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{codec.encrypt(seq),
                    codec.encrypt("0")});
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("MENU_TYPE");
                int index01 = cursor.getColumnIndex("LINK_URL");
                int index02 = cursor.getColumnIndex("PACKAGE");
                int index03 = cursor.getColumnIndex("SETVAR_PARA");

                int index04 = cursor.getColumnIndex("SETVAR_VALUE");
                int index05 = cursor.getColumnIndex("POST_PARA");
                int index06 = cursor.getColumnIndex("POST_VALUE");
                int index07 = cursor.getColumnIndex("WEB_TITLE");

                // MENU_TYPE is parsed first, so if it is not a number the exception skips every
                // setter after it and the item keeps its old detail values.
                menuItem.setType(Integer.parseInt(codec.decrypt(cursor.getString(index))));
                menuItem.setLinkUrl(codec.decrypt(cursor.getString(index01)));
                menuItem.setPackageName(codec.decrypt(cursor.getString(index02)));
                menuItem.setSetVarPara(codec.decrypt(cursor.getString(index03)));

                menuItem.setSetVarValue(codec.decrypt(cursor.getString(index04)));
                menuItem.setPostPara(codec.decrypt(cursor.getString(index05)));
                menuItem.setPostValue(codec.decrypt(cursor.getString(index06)));
                menuItem.setWebTitle(codec.decrypt(cursor.getString(index07)));
            }

        } catch (Exception e) {
            Logger.error(e.toString());
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }

    /**
     * Same root and status filters as queryMenusByRoot, but keyed on ADDFAVESFLAG instead of
     * MENUFLAG, and only seq, name, picture and index are filled. The list is typed as MenuItem
     * yet holds only MenuItem2 objects, which the comparator relies on when it casts.
     */
    static List<MenuItem> queryAddFavesMenus(String root) {
        String sql;
        List<MenuItem> mis = new ArrayList<MenuItem>();

        // Applies the same seq "20442" switch as queryMenusByRoot, read fresh for this call.
        String goldMenu = readGoldMenuSwitch();

        sql = " select MENU_SEQ, MENU_NAME,  PIC_NAME,MENU_INDEX "
                + " from MBS_LVL2_MENU2"
                + " where MENU_ROOT=? and ADDFAVESFLAG =? and STATUS !=?"
                + " order by MENU_INDEX asc";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        int index1, index2, index3, menuindex;
        MenuItem2 mi;
        try {
            cursor = db.rawQuery(sql, new String[]{codec.encrypt(root),
                    codec.encrypt("1"),
                    codec.encrypt("0")});
            if (cursor.moveToFirst()) {
                index1 = cursor.getColumnIndex("MENU_SEQ");
                index2 = cursor.getColumnIndex("MENU_NAME");
                index3 = cursor.getColumnIndex("PIC_NAME");
                menuindex = cursor.getColumnIndex("MENU_INDEX");
                while (!cursor.isAfterLast()) {
                    mi = new MenuItem2();
                    mi.setSeq(codec.decrypt(cursor.getString(index1)));
                    mi.setName(codec.decrypt(cursor.getString(index2)));
                    mi.setPicName(codec.decrypt(cursor.getString(index3)));
                    mi.setIndex(Integer.parseInt(codec.decrypt("" + cursor.getString(menuindex))));

                    //根据参数判断，是否将易存金的指标 显示或移除
                    if ("20442".equals(codec.decrypt(cursor.getString(index1)))) {
                        if (!"0".equals(goldMenu)) {
                            mis.add(mi);
                        }
                    } else {
                        mis.add(mi);
                    }

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.error("select failed sql=" + sql + "\n"
                    + e.toString());
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }

        // 排序相关
        Collections.sort(mis, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareMenuItems((MenuItem) lhs, (MenuItem) rhs);
            }

            public int compareMenuItems(MenuItem mi1, MenuItem mi2) {
                int index1 = ((MenuItem2) mi1).getIndex();
                int index2 = ((MenuItem2) mi2).getIndex();
                return index1 - index2;
            }
        });
        return mis;
    }

    // 收藏夹菜单
    static ArrayList<MenuItem> queryFavesMenus(String root) {
        // Returns active rows whose ADDFAVESFLAG is "1", with their favourites picture and flag,
        // sorted by decrypted index; a null root drops the root filter and searches all roots.
        // Unlike the other list queries, no seq is filtered by the switch here.
        ArrayList<MenuItem> mis = new ArrayList<MenuItem>();
        String sql;
        sql = " select MENU_SEQ, MENU_NAME, FAVES_PIC, FAVESFLAG,MENU_INDEX";
        sql += " from MBS_LVL2_MENU2";
        sql += " where ";
        // The SQL text and the argument array must change together: with a root there are three
        // placeholders, without it two, and a mismatch makes rawQuery throw.
        if (root != null) {
            sql += " MENU_ROOT=? and ";
        }
        sql += " ADDFAVESFLAG =? and STATUS !=?";
        sql += " order by MENU_INDEX asc";

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            if (root != null) {
                cursor = db.rawQuery(sql, new String[]{codec.encrypt(root),
                        codec.encrypt("1"),
                        codec.encrypt("0")});
            } else {
                cursor = db.rawQuery(sql, new String[]{codec.encrypt("1"),
                        codec.encrypt("0")});
            }
            if (cursor.moveToFirst()) {
                int index1 = cursor.getColumnIndex("MENU_SEQ");
                int index2 = cursor.getColumnIndex("MENU_NAME");
                int index3 = cursor.getColumnIndex("FAVES_PIC");
                int index4 = cursor.getColumnIndex("FAVESFLAG");
                int index5 = cursor.getColumnIndex("MENU_INDEX");
                while (!cursor.isAfterLast()) {
                    MenuItem2 mi = new MenuItem2();
                    mi.setSeq(codec.decrypt(cursor.getString(index1)));
                    mi.setName(codec.decrypt(cursor.getString(index2)));
                    mi.setFavesPic(codec.decrypt(cursor.getString(index3)));
                    // FAVESFLAG is read back as an integer after decryption, the same way the
                    // index is.
                    mi.setFavesFlag(Integer.parseInt(codec.decrypt("" + cursor.getString(index4))));
                    mi.setIndex(Integer.parseInt(codec.decrypt("" + cursor.getString(index5))));
                    mis.add(mi);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.error("sql 执行错误 " + sql + "\n" + e.toString());
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
        // 排序相关
        Collections.sort(mis, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareMenuItems((MenuItem) lhs, (MenuItem) rhs);
            }

            public int compareMenuItems(MenuItem mi1, MenuItem mi2) {
                int index1 = ((MenuItem2) mi1).getIndex();
                int index2 = ((MenuItem2) mi2).getIndex();
                return index1 - index2;
            }

        });
        return mis;
    }

    /**
     * Replaces each item's row by seq: it looks the seq up, deletes any existing rows for it, then
     * inserts the item. Each item opens and closes its own database, so a failure on one item is
     * logged and the loop goes on to the next.
     */
    static void updateMenus(List<MenuItem2> menuLst) {
        String seq;
        if (menuLst == null || menuLst.size() == 0)
            return;
        SQLiteDatabase db;
        for (MenuItem2 mi : menuLst) {
            seq = mi.getSeq();
            db = dbHelper.getWritableDatabase();
            boolean exist = false;
            try {
                Cursor cursor = db
                        .rawQuery(
                                "select MENU_SEQ from MBS_LVL2_MENU2 where MENU_SEQ=?",
                                new String[]{codec.encrypt(seq)});
                // If the seq lookup throws, exist stays false and the insert still runs, which
                // can leave duplicate seq rows.
                if (cursor.getCount() > 0)
                    exist = true;
                cursor.close();
            } catch (SQLiteException e) {
                Logger.error(e.toString());
            } catch (Exception e) {
                Logger.error("加密出错：" + e.toString());
            }
            // 如果存在原配置，则先删除原配置。
            if (exist) {
                try {
                    deleteMenuItem(mi, db);
                } catch (Exception ex) {
                    Logger
                            .error(ex.toString());
                }
            }
            try {
                insertMenuItem(mi, db);
            } catch (Exception e) {
                Logger.error("更新菜单出错,err=" + e.toString());
            } finally {
                try {
                    // Closed once per item, after the insert, so the next pass opens a new
                    // connection.
                    db.close();
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            }

        }
    }

    // 查询默认收藏的菜单
    static List<MenuItem> queryHomeMenus() {
        // Builds the home menu list from the default favourites table: it reads menu ids from
        // MBS_FAVOR_DEFAULT2, then walks every active row in the menu table and keeps those whose
        // getMenuId() is among those ids. No sort is applied, so the result follows the order rows
        // come back from the second query.
        List<String> am = new ArrayList<String>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ArrayList<MenuItem> homeMenus = new ArrayList<MenuItem>();
        String sql;
        // MENUID values are read as plain text without decryption, so they are compared with
        // getMenuId() exactly as stored.
        sql = "select MENUID from MBS_FAVOR_DEFAULT2";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            // This early return still goes through finally, which closes the cursor and the
            // database.
            if (!cursor.moveToFirst()) {
                // An empty default table gives an empty list without running the second query.
                return homeMenus;
            }
            int index = cursor.getColumnIndex("MENUID");
            while (!cursor.isAfterLast()) {
                am.add(cursor.getString(index));
                cursor.moveToNext();
            }
            sql = "select MENU_SEQ, MENU_NAME, PIC_NAME ,MENU_INDEX from MBS_LVL2_MENU2  where STATUS !=?";
            // The first cursor is closed before the variable is reassigned; finally closes the
            // second.
            cursor.close();
            cursor = db.rawQuery(sql, new String[]{codec
                    .encrypt("0")});
            if (cursor.moveToFirst()) {
                int index1 = cursor.getColumnIndex("MENU_SEQ");
                int index2 = cursor.getColumnIndex("MENU_NAME");
                int index3 = cursor.getColumnIndex("PIC_NAME");
                while (!cursor.isAfterLast()) {
                    MenuItem2 mi = new MenuItem2();
                    mi.setSeq(codec.decrypt(cursor.getString(index1)));
                    mi.setName(codec.decrypt(cursor.getString(index2)));
                    mi.setPicName(codec.decrypt(cursor.getString(index3)));
                    // The ids "MAP_QUERY" and "MOBILE_SHOP" put a shared instance from
                    // ShopMapMenuItem or SellZoneMenuItem into the list in place of the row's own
                    // item, still only when that id is in the defaults.
                    if ("MAP_QUERY".equals(mi.getMenuId())) {
                        MenuItem shopMapMenuItem = ShopMapMenuItem
                                .getInstance();
                        if (am.contains("MAP_QUERY")) {
                            homeMenus.add(shopMapMenuItem);
                        }
                    } else if ("MOBILE_SHOP".equals(mi.getMenuId())) {
                        MenuItem sellZoneMenuItem = SellZoneMenuItem
                                .getInstance();
                        if (am.contains("MOBILE_SHOP")) {
                            homeMenus.add(sellZoneMenuItem);
                        }
                    } else {
                        // A duplicate id in the defaults table does not add an item twice, because
                        // contains only asks whether the id is present.
                        if (am.contains(mi.getMenuId())) {
                            homeMenus.add(mi);
                        }
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger
                    .error("select failed sql=select MENU_SEQ, MENU_NAME, PIC_NAME ,MENU_INDEX from MBS_LVL2_MENU2  where STATUS !=?\n"
                            + e.toString());
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                db.close();
            } catch (Exception e) {
                Logger.error("db.close ex:"
                        + e.toString());
            }
        }
        return homeMenus;
    }

    /**
     * Drops the MBS_LVL2_MENU2 table that createMenu2Table builds; if the table is missing, the
     * SQL error is logged and nothing else happens.
     */
    public static void dropMenu2Table() {
        String sql;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        sql = "drop table MBS_LVL2_MENU2";
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            Logger.error("drop table failed err:" + e.toString());
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }

    /**
     * 删除二级菜单表 MBS_LVL2_MENU
     */
    public static void dropMenuTable() {
        // Targets MBS_LVL2_MENU, a different table name from the one the rest of this class reads
        // and writes; errors are logged, not thrown.
        String sql;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        sql = "drop table MBS_LVL2_MENU";
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            Logger.error("drop table failed err:" + e.toString());
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }

    /**
     * 获取存易金通用技术参数,以控制存易金菜单的 展示状态
     */
    private static String readGoldMenuSwitch() {
        // Any failure, such as a missing parameter, text that is not JSON, or no CcbGold_OnOff
        // key, leaves the default "1". Callers only test for "0", so every other returned value
        // keeps the switched menu visible.
        String showHideMenu = "1"; //默认展示
        try {
            // 读取通用技术参数
            String jsonString = CommonParam.getParamValue("ccbGoldMenu_OnOff");
            Logger
                    .info("易存金的通用技术参数=" + jsonString);
            // If getParamValue returns null, building the JSONObject throws, and the catch below
            // keeps the default.
            JSONObject jsonObject = new JSONObject(jsonString);
            Logger
                    .info("易存金通用技术参数为1则显示 0关闭移除 CcbGold_OnOff= " + jsonObject.getString("CcbGold_OnOff"));
            // Reads the key a second time after logging it; the value returned is whatever string
            // the JSON holds, not a checked "0" or "1".
            showHideMenu = jsonObject.getString("CcbGold_OnOff");
        } catch (Exception e) {
            Logger
                    .info("易存金二级菜单控制Exception");
        }
        return showHideMenu;
    }

}
