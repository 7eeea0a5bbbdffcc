/*
 * Runs SQL against the SQLite database that MenuDbHelper provides, either as typed statements
 * (create, insert, update, delete, drop) or as queries. Every public method except matchesUrl
 * builds a new helper and writable database and stores them in the shared fields. Each call
 * replaces those fields, so overlapping calls on one instance end up referring to whichever
 * database was opened last. executeTyped, executeSql and query first pass the SQL through the
 * decoder's encryptQuotedParts, whereas runTypedSql, rawQuery and querySkinList run it unchanged.
 * Statement methods close the database in finally. The query methods keep it open when they return
 * a cursor.
 */
package com.symetor.btwapview.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.btwapview.crypto.CryptoHelper;
import com.symetor.btwapview.crypto.Decoder;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.mbs.main.SkinEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: DatabaseManager
 * @Description: 数据库管理类
 */
public class DatabaseManager {

    /**
     * This stays null when the no-argument constructor is used. Methods that call
     * encryptQuotedParts then throw inside their try block, so the error is only logged.
     */
    private Decoder decoder;
    private SQLiteDatabase database;
    private MenuDbHelper dbHelper;

    public DatabaseManager() {
        super();
    }

    public DatabaseManager(Decoder decoder) {

        this.decoder = decoder;
    }

    /**
     * getWritableDatabase runs before the try, so a failure to open the database reaches the
     * caller. Any type other than the five listed is silently ignored.
     */
    public void executeTyped(String type, String sql, Context context) {
        dbHelper = new MenuDbHelper(context);
        database = dbHelper.getWritableDatabase();
        try {
            sql = decoder.encryptQuotedParts(sql);
            if (sql != null && !"".equals(sql)) {
                if ("create".equals(type)) {
                    // The table name is taken from the encrypted SQL. For example, "CREATE TABLE
                    // menu(id TEXT)" splits into CREATE, TABLE, menu(id and so on, and
                    // extractTableName cuts "menu(id" down to "menu".
                    String tableName = extractTableName(sql);
                    // The old table is dropped first because the create statement is then
                    // rewritten with IF NOT EXISTS. Without the drop, an existing table would keep
                    // its old schema and the new definition would be skipped.
                    String delTableSql = "DROP TABLE IF EXISTS " + tableName;
                    database.execSQL(delTableSql);
                    sql = withIfNotExists(sql);
                    database.execSQL(sql);
                } else if ("insert".equals(type) || "update".equals(type) || "delete".equals(type)
                        || "drop".equals(type)) {
                    database.execSQL(sql);
                }
            }
        } catch (Exception e) {
            Logger.error(e.getLocalizedMessage());
        } finally {
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            }
        }
    }


    public void executeSql(final String sql, final Context context) {
        dbHelper = new MenuDbHelper(context);
        database = dbHelper.getWritableDatabase();
        try {
            String sql_tmp = decoder.encryptQuotedParts(sql);
            if (sql_tmp != null && !"".equals(sql_tmp)) {
                database.execSQL(sql_tmp);
            }
        } catch (Exception e) {
            Logger.error(e.getLocalizedMessage());
        } finally {
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            }
        }
    }

    /**
     * This inserts "IF NOT EXISTS " after the second space-separated token. For example, "CREATE
     * TABLE t (a)" becomes "CREATE TABLE IF NOT EXISTS t (a) ", with a trailing space. Repeated
     * spaces produce empty tokens, and those still count toward the token index.
     */
    private String withIfNotExists(String sql) {
        StringBuffer newSql = new StringBuffer();
        String[] sqlSeg = sql.split(" ");
        for (int i = 0; i < sqlSeg.length; i++) {
            newSql.append(sqlSeg[i]).append(" ");
            if (i == 1) {
                newSql.append("IF NOT EXISTS ");
            }
        }
        return newSql.toString();
    }

    private String extractTableName(String sql) {
        // The third space-separated token is taken as the table name. With fewer than three tokens
        // this throws ArrayIndexOutOfBoundsException, which executeTyped catches and logs.
        String tb = sql.split(" ")[2];
        for (int i = 0; i < tb.length(); i++) {
            // After a cut the string is shorter, so the loop condition ends the scan at the first
            // '('.
            if (tb.charAt(i) == '(') {
                tb = tb.substring(0, i);
            }
        }
        return tb;
    }

    /**
     * @Description: 单条查询数据库
     */
    public Cursor query(String sql, Context context) {
        // Null or empty SQL returns null without opening any database.
        if (sql == null || "".equals(sql)) {
            return null;
        }

        Cursor cursor = null;
        try {
            String sql_tmp = decoder.encryptQuotedParts(sql);
            dbHelper = new MenuDbHelper(context);
            database = dbHelper.getWritableDatabase();
            // The SQL is trimmed and one trailing semicolon is removed. For example, "SELECT *
            // FROM t; " becomes "SELECT * FROM t".
            if (sql_tmp.trim().endsWith(";")) {
                sql_tmp = sql_tmp.trim().substring(0, sql_tmp.trim().length() - 1);
            }
            cursor = database.rawQuery(sql_tmp, null);
            Logger.info(sql + "qry result" + cursor.getCount());
            // The returned cursor is already on its first row, so callers can read it without
            // moving it first.
            cursor.moveToFirst();
        } catch (Exception e) {
            Logger.error(e.getLocalizedMessage());
            cursor = null;
        } finally {
            // The database is closed only when no cursor is returned. On success it stays open to
            // back the cursor, and closing it is left to whoever holds that cursor.
            if (database != null && cursor == null) {
                try {
                    database.close();
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            }
        }

        return cursor;
    }

    /**
     * Unlike executeTyped, this skips the decoder and does not drop the table first. A create
     * therefore leaves an existing table and its data untouched.
     */
    public void runTypedSql(String type, String sql, Context context) {

        dbHelper = new MenuDbHelper(context);
        database = dbHelper.getWritableDatabase();
        try {
            if (sql != null && !"".equals(sql)) {
                if ("create".equals(type)) {
                    sql = withIfNotExists(sql);
                    database.execSQL(sql);
                } else if ("insert".equals(type) || "update".equals(type) || "delete".equals(type)
                        || "drop".equals(type)) {
                    database.execSQL(sql);
                }
            }
        } catch (Exception e) {
            Logger.error(e.getLocalizedMessage());
        } finally {
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            }
        }
    }

    /**
     * @Description: 单条查询数据库
     */
    public Cursor rawQuery(String sql, Context context) {
        // This behaves like query, except that the SQL is used as given without passing through
        // encryptQuotedParts.
        if (sql == null || "".equals(sql)) {
            return null;
        }

        Cursor cursor = null;
        try {
            dbHelper = new MenuDbHelper(context);
            database = dbHelper.getWritableDatabase();
            if (sql.trim().endsWith(";")) {
                sql = sql.trim().substring(0, sql.trim().length() - 1);
            }
            cursor = database.rawQuery(sql, null);
            Logger.info(sql + "qry result" + cursor.getCount());
            cursor.moveToFirst();
        } catch (Exception e) {
            Logger.error(e.getLocalizedMessage());
            cursor = null;
        } finally {
            if (database != null && cursor == null) {
                try {
                    database.close();
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            }
        }

        return cursor;
    }

    /**
     * @Description: 单条查询数据库(皮肤更新)
     */
    public List<SkinEntry> querySkinList(String sql, Context context) {
        // The result is an empty list when the SQL is empty, when there are no rows, or when the
        // first row fails. If a later row throws, the list keeps the entries read before the
        // failure.
        List<SkinEntry> skinList = new ArrayList<>();
        if (sql == null || "".equals(sql)) {
            return skinList;
        }
        Cursor cursor = null;

        try {
            dbHelper = new MenuDbHelper(context);
            database = dbHelper.getWritableDatabase();
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                Logger.info(sql + "qry result" + cursor.getCount());
                cursor.moveToFirst();
                String skinId = "";
                String showTime = "";
                do {
                    // getColumnIndex returns -1 when the SKINID or SHOWTIME column is missing, and
                    // getString then throws, which ends the loop through the catch block.
                    skinId = cursor.getString(cursor.getColumnIndex("SKINID"));
                    showTime = cursor.getString(cursor.getColumnIndex("SHOWTIME"));

                    SkinEntry skinEntry = new SkinEntry();
                    skinEntry.setSkinId(skinId);
                    skinEntry.setShowTime(showTime);
                    skinList.add(skinEntry);

                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        } finally {
            // Unlike query, this always closes both the database and the cursor, because the data
            // has already been copied into SkinEntry objects.
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            }
        }

        return skinList;
    }


    /**
     * 功能描述：根据url和查询出来的结果匹配
     *
     * @param cursor
     * @param url
     * @return true ：当前url正确  false：当前的url没有权限进行访问
     */
    public boolean matchesUrl(Cursor cursor, String url) {
        // A blank URL is rejected before the cursor is touched.
        if (BtwapUtils.isEmpty(url))
            return false;
        if (cursor != null && cursor.getCount() > 0) {
            // This rewinds to the first row no matter where the caller left the cursor.
            cursor.moveToFirst();
            CryptoHelper cryptoHelper = new CryptoHelper();
            do {
                String temp = cursor.getString(cursor.getColumnIndex("URL"));
                if (!BtwapUtils.isEmpty(temp)) {
                    try {
                        // Stored URLs are encrypted, so each row is decrypted before comparing.
                        // Matching is a trimmed prefix test: a stored "/menu/list" matches
                        // "/menu/list?id=3".
                        temp = cryptoHelper.decrypt(temp);
                        if (url.trim().startsWith(temp.trim())) {
                            // On a match the method returns at once and leaves the cursor open.
                            // The cursor is closed only after a full scan that finds no match.
                            return true;
                        }
                    } catch (Exception e) {
                        // If a row fails to decrypt, the error is logged and the scan moves on to
                        // the next row.
                        Logger.error(e.toString());
                    }
                }
            } while (cursor.moveToNext());
            cursor.close();
        }
        return false;
    }

}
