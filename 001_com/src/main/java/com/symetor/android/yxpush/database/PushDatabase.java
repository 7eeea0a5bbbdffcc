/*
 * Stores push-related state in a local SQLite database through DatabaseHelper, using three tables:
 * users with login times, UDP records keyed by mbshid with many text columns, and per-mbshid
 * switch flags. Most methods first call tableExists, then lock on dbHelper, open a database, run a
 * single statement inside a transaction, and close the cursor and database in finally. Exceptions
 * are logged rather than thrown, so callers see a default value ("" , false, or true for
 * isSwitchOn) or an unchanged table instead of an error. Insert and update are split, so a row
 * must be added before its fields can be updated.
 */
package com.symetor.android.yxpush.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.symetor.android.yxpush.config.Logger;

/**
 * 名      称：PushDatabase
 *
 * 功      能：本地数据库操作
 */
public class PushDatabase {

    /**
     * Shared instance created lazily by getInstance; the Context from the first call is the one
     * its helper keeps.
     */
    private static PushDatabase instance = null;
    /**
     * Also used as the lock object, so every statement in this class runs while holding it.
     */
    private DatabaseHelper dbHelper;
    private String userTable = "yx_user";
    private String udpTable = "yx_udp";
    private String switchTable = "yx_switch";

    public PushDatabase(Context context) {
        dbHelper = new DatabaseHelper(context);
    }
    public static synchronized PushDatabase getInstance(Context context) {
        if(null == instance) {
            instance = new PushDatabase(context);
        }
        return instance;
    }

    /**
     * 增加一个用户至用户表
     */
    public void addUser(String username,String loginTime) {
        // A name already present is skipped, so a repeat call such as addUser("a","t1") then
        // addUser("a","t2") leaves t1; updateLoginTime changes the time instead. Each call does up
        // to three sqlite_master lookups (here, inside userExists) before inserting.
        if(TextUtils.isEmpty(username) || !tableExists(userTable) || userExists(username)) {
            return;
        }
        synchronized (dbHelper){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "insert into " + userTable + " (username,logintime) values(?,?) ";
            db.beginTransaction();
            try {
                db.execSQL(sql, new Object[]{username, loginTime});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.error(e.toString());
            }finally {
                db.endTransaction();
                db.close();
            }
        }

    }

    /**
     * 判断当前用户在用户表中是否已经存在
     */
    private boolean userExists(String username) {
        boolean flag = false;
        if(tableExists(userTable)) {
            synchronized (dbHelper){
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String sql = " select count(*) from " + userTable + " where username = ?";
                Cursor sc = null;
                db.beginTransaction();
                try {
                    sc = db.rawQuery(sql, new String[]{username});
                    // count(*) always yields one row, so the flag rests on the count: 0 gives
                    // false, 1 or more gives true; an exception also leaves false.
                    if (null != sc && sc.moveToNext() && sc.getLong(0) != 0) {
                        flag = true;
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.error(e.toString());
                }finally {
                    db.endTransaction();
                    if (null != sc) sc.close();
                    db.close();
                }
            }
        }
        return flag;
    }

    /**
     * 更新当前用户最近一次登陆时间
     */
    public void updateLoginTime(String username,String loginTime) {
        // Only rows added earlier by addUser are updated; an unknown username is not inserted.
        if (!tableExists(userTable) || !userExists(username)) {
            return;
        }
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("logintime", loginTime);
                db.update(userTable, values, " username = ? ", new String[]{username});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.error(e.toString());
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 获取当前最新登录用户名
     */
    public String getLatestUser() {
        String username = "";
        if(tableExists(userTable)) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // Ordering follows SQLite's comparison of the stored logintime values, so callers
                // must write times in a form whose sort order matches time order. With limit 1 the
                // loop reads at most one row, and an empty table leaves "".
                String sql = "select * from " + userTable + " order by logintime desc limit 1";
                Cursor sc = null;
                db.beginTransaction();
                try {
                    sc = db.rawQuery(sql, null);
                    while (null != sc && sc.moveToNext()) {
                        username = sc.getString(sc.getColumnIndex("username"));
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.error(e.toString());
                }finally {
                    db.endTransaction();
                    if(null != sc && !sc.isClosed()) sc.close();
                    db.close();
                }
            }
        }
        return username;
    }

    /**
     * 增加一个UDP记录至记录表
     */
    public void addUdpRecord(String mbshid) {
        // No table check happens here directly; udpRecordExists returns false when the table is
        // missing, so the insert is still tried and any failure is only logged.
        if (TextUtils.isEmpty(mbshid) || udpRecordExists(mbshid)) {
            return;
        }
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "insert into " + udpTable + " (mbshid,encrypt,udpip,udpport,acktime,hasdown,longitude,latitude,city,lastloctime,autostart,exit,bindind) values(?,?,?,?,?,?,?,?,?,?,?,?,?) ";
            db.beginTransaction();
            try {
                // The mbshid comes first, then twelve empty strings, one for each remaining
                // column, so every field reads back as "" until updateUdpField sets it.
                db.execSQL(sql, new Object[]{mbshid, "", "", "", "", "", "","","","","","",""});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.error(e.toString());
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 根据mbshid获取指定UDP记录表字段值
     */
    public String getUdpField(String mbshid,String field) {
        String value = "";
        // Returns "" for a missing table or empty id; after that, "" also comes back when no row
        // matches or the query throws.
        if (!tableExists(udpTable) || TextUtils.isEmpty(mbshid)) {
            return value;
        }
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql = "select * from " + udpTable + " where mbshid = ?";
            Cursor sc = null;
            db.beginTransaction();
            try {
                sc = db.rawQuery(sql, new String[]{mbshid});
                // 只取第一条记录
                if (null != sc && sc.moveToNext()) {
                    // field is a caller-supplied column name looked up in the result; a column
                    // holding SQL NULL makes getString return null rather than "".
                    value = sc.getString(sc.getColumnIndex(field));
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.error(e.toString());
            }finally {
                db.endTransaction();
                if(null != sc && !sc.isClosed()) sc.close();
                db.close();
            }
        }
        return value;
    }

    /**
     * 更新udp表中的各个字段
     */
    public void updateUdpField(String mbshid, String field, String fieldValue) {
        // field becomes a column name in ContentValues. When no row has this mbshid, the update
        // matches nothing and no row is created, so addUdpRecord must run first.
        if (!tableExists(udpTable) || TextUtils.isEmpty(mbshid)) {
            return;
        }
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put(field, fieldValue);
                db.update(udpTable, values, " mbshid = ? ", new String[]{mbshid});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.error(e.toString());
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 判断当前UDP记录在记录表中是否已经存在
     */
    public boolean udpRecordExists(String mbshid) {
        boolean flag = false;
        if (tableExists(udpTable) && !TextUtils.isEmpty(mbshid)) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Same count-based check as userExists, but it also returns false for an empty
                // mbshid without touching the database.
                String sql = " select count(*) from " + udpTable + " where mbshid = ?";
                Cursor sc = null;
                db.beginTransaction();
                try {
                    sc = db.rawQuery(sql, new String[]{mbshid});
                    if (null != sc && sc.moveToNext() && sc.getLong(0) != 0) {
                        flag = true;
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.error(e.toString());
                } finally {
                    db.endTransaction();
                    if (null != sc && !sc.isClosed()) sc.close();
                    db.close();
                }
            }
        }
        return flag;
    }

    /**
     * 清空udp记录表中的所有记录
     */
    public void clearUdpRecords() {
        if (!tableExists(udpTable)) {
            return;
        }
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                // Removes every row regardless of mbshid; the table itself stays, so later
                // tableExists checks still pass. Failures here are logged as warnings, not errors.
                String sql = "delete from " + udpTable;
                db.execSQL(sql, new Object[]{});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.warn(e.toString());
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 清空user表
     */
    public void clearUsers() {
        // This guard checks userTable, the table the delete below runs on. If yx_user is
        // missing, the method returns without doing anything.
        if (!tableExists(userTable)) {
            return;
        }
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                String sql = "delete from " + userTable;
                db.execSQL(sql, new Object[]{});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.error(e.toString());
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 是否存在指定的表
     */
    private boolean tableExists(String table) {
        boolean flag = false;
        // Without a name or helper the answer is false, which makes the calling method return
        // early or use its default.
        if (TextUtils.isEmpty(table) || null == dbHelper) {
            return flag;
        }
        synchronized (dbHelper) {
            try {
                // Runs on every existence check, before the lookup and while holding the lock; a
                // failure here is logged and the lookup still goes ahead.
                dbHelper.clearTables();
            } catch (Exception e) {
                Logger.warn(e.toString());
            }
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            Cursor sc = null;
            try {
                // Counts sqlite_master entries of type table with the trimmed name, so " yx_udp "
                // matches yx_udp; a count above zero means the table exists.
                String sql = "select count(*) as c from sqlite_master where type ='table' and name ='" + table.trim() + "' ";
                sc = db.rawQuery(sql, null);
                if (sc.moveToNext() && sc.getInt(0) > 0) {
                    flag = true;
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.error(e.toString());
            } finally {
                db.endTransaction();
                if (null != sc && !sc.isClosed()){
                    sc.close();
                }
                db.close();
            }
        }
        return flag;
    }

    /**
     * 添加开关
     */
    public void addSwitch(String mbshid,String flag) {
        // Inserts with no duplicate check; whether a second row for the same mbshid is rejected
        // depends on the table definition in DatabaseHelper.
        if (!tableExists(switchTable) || TextUtils.isEmpty(mbshid)) {
            return;
        }
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "insert into " + switchTable + " (mbshid,flag) values(?,?) ";
            db.beginTransaction();
            try {
                db.execSQL(sql, new Object[]{mbshid, flag});
                db.setTransactionSuccessful();
            }catch (Exception e) {
                Logger.error(e.toString());
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 设置开关状态，无记录时先添加(已有记录时添加失败只记日志)
     */
    public void setSwitchStatus(String mbshid, String flag) {
        // The add runs first so the update has a row to change. For a new mbshid the insert stores
        // the flag and the update rewrites the same value; for an existing one the insert's
        // outcome is only logged and the update sets the flag.
        addSwitch(mbshid, flag);
        updateSwitchFlag(mbshid, flag);
    }

    /**
     * 设置开关状态
     */
    public void updateSwitchFlag(String mbshid, String flag) {
        // Like the other updates, this changes nothing when no row has this mbshid.
        if(TextUtils.isEmpty(mbshid) || !tableExists(switchTable)) {
            return;
        }
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("flag", flag);
                db.update(switchTable, values, " mbshid = ? ", new String[]{mbshid});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.error(e.toString());
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 当前开关状态是否开启：无记录时视为开启，有记录时仅当flag为"0"时开启
     */
    public boolean isSwitchOn(String mbshid) {
        // Defaults to on, which is also the result for an empty mbshid, a missing table, no row,
        // or a failed count query.
        boolean isOn = true;
        if (!TextUtils.isEmpty(mbshid) && tableExists(switchTable)) {
            long count = 0L;
            // The count and the flag read are two separate locked sections, so the lock is
            // released between them.
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                String sql = "select count( mbshid ) from " + switchTable + " where mbshid = ?";
                Cursor sc = null;
                db.beginTransaction();
                try {
                    sc = db.rawQuery(sql, new String[]{mbshid});
                    if (null != sc && sc.moveToNext()) {
                        count = sc.getLong(0);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.error(e.toString());
                } finally {
                    db.endTransaction();
                    if (null != sc && !sc.isClosed()) sc.close();
                    db.close();
                }
            }
            if (0L != count) {
                String flag = "";
                synchronized (dbHelper) {
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    String sql = "select flag from " + switchTable + " where mbshid = ?";
                    Cursor sc = null;
                    db.beginTransaction();
                    try {
                        sc = db.rawQuery(sql, new String[]{mbshid});
                        // If several rows share the mbshid, the loop keeps the last one's flag.
                        while (null != sc && sc.moveToNext()) {
                            flag = sc.getString(sc.getColumnIndex("flag"));
                        }
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        Logger.error(e.toString());
                    } finally {
                        db.endTransaction();
                        if (null != sc && !sc.isClosed()) sc.close();
                        db.close();
                    }
                }
                // Only the exact string "0" counts as on. For example, flag "0" gives true, while
                // "1", "" or null gives false. "" is also kept when the flag query throws after a
                // non-zero count, so that case reads as off.
                if (!"0".equals(flag)) {
                    isOn = false;
                }
            }
        }
        return isOn;
    }
}
