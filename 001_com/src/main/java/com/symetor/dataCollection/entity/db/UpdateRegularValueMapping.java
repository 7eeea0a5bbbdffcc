package com.symetor.dataCollection.entity.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.dataCollection.model.RegularValueRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rows of the UDV table through a SQLiteDatabase held in a static field, so
 * getInstance must run first; until then every query or write finds db null. The select methods
 * read columns by position, following the UDV layout that BaseSQLOpenHelper creates: _id 0,
 * AppName 1, Platform 2, TimeStamp 3, ClientPageID 4, PageID 5. selectRegularValues inserts one
 * row per PageID and ClientPageID pair or moves its timestamp forward, and moni fills the shared
 * list with made-up records.
 */
public class UpdateRegularValueMapping {
    private static BaseSQLOpenHelper dataBase;
    static SQLiteDatabase db = null;

    private static List<RegularValueRecord> list = null;


    private static List<RegularValueRecord> listVg = null;


    /**
     * Returns nothing; it stores the helper and the database and resets both shared lists.
     */
    public static void getInstance(BaseSQLOpenHelper dataBase, SQLiteDatabase db) {
        UpdateRegularValueMapping.dataBase = dataBase;
        UpdateRegularValueMapping.db = db;
        listVg = new ArrayList<RegularValueRecord>();
        list = new ArrayList<RegularValueRecord>();
    }

    /**
     * 通过页面ID查询正常态值对象(只有一个正常值)
     *
     * @param clientpageid
     */
    public static synchronized List<RegularValueRecord> selectValues(String clientpageid) {
        try {
            // A fresh list is built on each call, so a list returned earlier is not changed by
            // later calls; a failure, including db still being null, is printed and the rows added
            // so far are returned.
            list = new ArrayList<RegularValueRecord>();
            Cursor cursor = db.rawQuery("select * from UDV where ClientPageID =?", new String[]{clientpageid});
            while (cursor.moveToNext()) {
                //初始化一个对象，将得到的正常态值对象存入集合中
                RegularValueRecord regularValueRecord = new RegularValueRecord();
                // Index 3 is TimeStamp, 0 is _id, 4 is ClientPageID and 5 is PageID; AppName,
                // Platform and the ext columns are not copied.
                String timestamp = cursor.getString(3);
                regularValueRecord.setTimeStamp(timestamp);
                regularValueRecord.setId(cursor.getInt(0));
                regularValueRecord.setClientPageId(cursor.getString(4));
                regularValueRecord.setPageId(cursor.getString(5));
                list.add(regularValueRecord);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 通过页面ID查询正常态值对象(有多个正常值)
     *
     * @param clientpageid
     */
    public static synchronized List<RegularValueRecord> selectValuesNotOnlyOne(String clientpageid, String clientpageidext) {
        try {
            list = new ArrayList<RegularValueRecord>();
            // Matches only rows whose ClientPageID and ClientPageIDExt both equal the arguments.
            Cursor cursor = db.rawQuery("select * from UDV where ClientPageID =? and ClientPageIDExt=?", new String[]{clientpageid, clientpageidext});
            while (cursor.moveToNext()) {
                RegularValueRecord regularValueRecord = new RegularValueRecord();
                String timestamp = cursor.getString(3);
                regularValueRecord.setTimeStamp(timestamp);

                regularValueRecord.setId(cursor.getInt(0));
                regularValueRecord.setClientPageId(cursor.getString(4));
                regularValueRecord.setPageId(cursor.getString(5));
                System.out.println(cursor.getString(4));
                list.add(regularValueRecord);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * Sets one named column of the UDV row whose _id equals primarykey, inside a transaction that
     * is committed only if update returns without throwing; nothing happens while db is null.
     */
    public void updateValues(String key, String updateValue,
                             String primarykey) {
        if (db != null) {
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put(key, updateValue);
                String[] args = {primarykey};
                db.update("UDV", cv, "_id=?", args);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 通过时间戳、appname、platform、PageID、ClientPageIDExt增加或替换新的正常态值对象
     *
     * @param timestamp
     * @param pageId
     * @param clientPageId
     * @param ext
     */
    public static synchronized void selectRegularValues(String timestamp, String pageId, String clientPageId, String ext) {
        if (db != null) {
            db.beginTransaction();
            try {
                listVg = null;
                listVg = new ArrayList<RegularValueRecord>();

                String selectsql = "select * from UDV where PageID=?  and ClientPageID=?";
                Cursor regularvalue = db.rawQuery(selectsql, new String[]{pageId, clientPageId});
                // Only the first matching row is looked at; the pair stays unique because this
                // method inserts only when no row exists for it.
                if (regularvalue.moveToNext()) {
                    // Timestamps are compared as numbers: a stored 201508250800 against an
                    // incoming 201508240800 keeps the stored value and returns, while an equal or
                    // later incoming value overwrites it.
                    double timestamp2 = Double.valueOf(regularvalue.getString(3));
                    double timestampread = Double.valueOf(timestamp);
                    // 已存的时间戳更新时不覆盖
                    if (timestamp2 > timestampread) {
                        regularvalue.close();
                        // Returning here skips setTransactionSuccessful, so endTransaction in
                        // finally ends the transaction without committing; nothing was written on
                        // this path.
                        return;
                    } else {
                        ContentValues cv = new ContentValues();
                        cv.put("TimeStamp", timestamp);
                        String[] args = {pageId, clientPageId};
                        db.update("UDV", cv, "PageID=? and ClientPageID=?", args);
                    }
                } else {
                    ContentValues cv = new ContentValues();
                    // New rows get fixed AppName and Platform values and an empty Ext; only the
                    // timestamp, both page ids and the ext come from the caller.
                    cv.put("AppName", "000");
                    cv.put("Platform", "android");
                    cv.put("TimeStamp", timestamp);
                    cv.put("ClientPageID", clientPageId);
                    cv.put("PageID", pageId);
                    cv.put("ClientPageIDExt", ext);
                    cv.put("Ext", "");
                    db.insert("UDV", null, cv);
                }
                regularvalue.close();
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 模拟数据
     */
    public static void moni() {
        list = new ArrayList<RegularValueRecord>();
        // Builds 100 records; the 34 with i divisible by 3 (i = 0, 3, ... 99) get the later
        // timestamp.
        for (int i = 0; i < 100; i++) {
            RegularValueRecord regularValueRecord = new RegularValueRecord();
            regularValueRecord.setAppName("00");
            regularValueRecord.setClientPageId("LoginActivity" + i);
            regularValueRecord.setPageId("ccbclient:application:denglu:denglumokuai:LoginActivity:denglumokuai-dengluyemian" + i);
            regularValueRecord.setPlatform("android");
            if (i % 3 == 0) {
                regularValueRecord.setTimeStamp("201508250800");
            } else {
                regularValueRecord.setTimeStamp("201508240800");
            }

            list.add(regularValueRecord);
        }
    }


}
