/*
 * Stores local system messages in SQLite and reads them back, keyed by phone number and type code.
 * Rows with an empty phone act as global entries that do not depend on a login. When the current
 * phone is empty, the load and hide methods fall back to the phone saved by LocalSysMsgUserStore,
 * but only while the saved token still matches. The caller builds one instance, calls methods on
 * it, then calls close, which shuts the shared writable database.
 */
package com.symetor.localmsg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.symetor.base.CcbApplication;

import java.util.ArrayList;

public class LocalSysMsgDao {

    
    /**
     * Opened writable in the constructor and released only by close, so every method here needs an
     * open instance.
     */
    private SQLiteDatabase database;
    private Context context;
    /**
     * Values stored in the isAlreadyRead column: 0 unread, 1 read, 2 hidden. The load methods drop
     * hidden rows rather than deleting them.
     */
    private final int FLAG_NOT_READ = 0;
    private final int FLAG_READ = 1;
    private final int FLAG_HIDDEN = 2;

    public LocalSysMsgDao(Context context) {
        this.database = new LocalSysMsgDbHelper(context).getWritableDatabase();
        this.context = context;
    }

    /**
     * Inserts an unread row for the current phone and type only when none exists, so repeated
     * calls leave one row.
     */
    public void insertIfAbsent(String msgType) {
        // The cursor is closed once the count is read.
        Cursor cursor = queryCurrentByType(msgType);
        int count = cursor.getCount();
        cursor.close();
        if (count == 0) {
            String userPhone = CcbApplication.jsonResults().getUserPhoneNum();
            LocalSysMsg msg = new LocalSysMsg(userPhone, msgType,FLAG_NOT_READ);
            insertMsg(msg);
        }
        // Runs whether or not a row was inserted, so the saved token and phone stay current for
        // later logged-out lookups.
        LocalSysMsgUserStore.saveCurrentUser(context);
    }

    /**
     * Looks up and inserts the row with an empty phone, so the check and the insert look at the
     * same rows and repeated calls add no duplicates.
     */
    public void insertGlobalIfAbsent(String msgType) {
        Cursor cursor = queryByUserAndType("", msgType);
        int count = cursor.getCount();
        cursor.close();
        if (count == 0) {
            LocalSysMsg msg = new LocalSysMsg("", msgType,FLAG_NOT_READ);
            insertMsg(msg);
        }
    }

    /**
     * Updates only rows that already exist for the current phone and type; a type that was never
     * inserted stays absent.
     */
    public void markRead(String msgType) {
        setReadFlag(CcbApplication.jsonResults().getUserPhoneNum(), msgType);
    }

    public void markGlobalRead(String msgType) {
        setReadFlag("", msgType);
    }

    /**
     * When no user is logged in, hideEverywhere swaps the empty phone for the saved one before
     * hiding.
     */
    public void hideCurrent(String msgType) {
        hideEverywhere(CcbApplication.jsonResults().getUserPhoneNum(), msgType);
    }

    public void hideGlobal(String msgType) {
        hideEverywhere("", msgType);
    }


    /**
     * Returns the current phone's rows that are not hidden. When the phone is empty, the query
     * matches the global rows, and the previous user's "-3" row is appended. Example: phone "" and
     * saved phone P with row (P, "-3", 0) gives the global rows plus that row.
     */
    public ArrayList<LocalSysMsg> loadAllMsgs() {
        String userPhone = CcbApplication.jsonResults().getUserPhoneNum();
        ArrayList<LocalSysMsg> msgs = new ArrayList<LocalSysMsg>();
        LocalSysMsg msg;
        Cursor cursor = queryByUser(userPhone);
        while (cursor.moveToNext()) {
            msg = new LocalSysMsg();
            msg.setUserPhoneNum(cursor.getString(cursor.getColumnIndex("userPhoneNum")));
            msg.setMsgType(cursor.getString(cursor.getColumnIndex("msgType")));
            msg.setIsAlreadyRead(cursor.getInt(cursor.getColumnIndex("isAlreadyRead")));
            if (FLAG_HIDDEN != msg.getIsAlreadyRead()) {
                msgs.add(msg);
            }
        }
        cursor.close();

        if(TextUtils.isEmpty(userPhone)){
            msgs.addAll(loadGlobalMsgs());
        }
        return msgs;
    }

    /**
     * 查询前一次登录用户未隐藏的 "-3" 类型消息
     */
    public ArrayList<LocalSysMsg> loadGlobalMsgs() {
        // Empty unless the current token equals the saved one, so a changed token yields an empty
        // list.
        String phone = LocalSysMsgUserStore.getPhoneForToken(context);
        if(TextUtils.isEmpty(phone)){
            return new ArrayList<>();
        }
        ArrayList<LocalSysMsg> msgs = new ArrayList<>();
        LocalSysMsg msg;
        Cursor cursor = queryByUser(phone);
        while (cursor.moveToNext()) {
            msg = new LocalSysMsg();
            msg.setUserPhoneNum(cursor.getString(cursor.getColumnIndex("userPhoneNum")));
            msg.setMsgType(cursor.getString(cursor.getColumnIndex("msgType")));
            msg.setIsAlreadyRead(cursor.getInt(cursor.getColumnIndex("isAlreadyRead")));
            if ("-3".equals(msg.getMsgType()) && FLAG_HIDDEN != msg.getIsAlreadyRead()) {
                msgs.add(msg);
            }
        }
        cursor.close();
        return msgs;
    }

    /**
     * Returns non-hidden rows stored with an empty phone, which are the ones insertGlobalIfAbsent
     * creates.
     */
    public ArrayList<LocalSysMsg> loadUnassignedMsgs() {
        ArrayList<LocalSysMsg> msgs = new ArrayList<>();
        LocalSysMsg msg;
        Cursor cursor = queryByUser("");
        while (cursor.moveToNext()) {
            msg = new LocalSysMsg();
            msg.setUserPhoneNum(cursor.getString(cursor.getColumnIndex("userPhoneNum")));
            msg.setMsgType(cursor.getString(cursor.getColumnIndex("msgType")));
            msg.setIsAlreadyRead(cursor.getInt(cursor.getColumnIndex("isAlreadyRead")));
            if (FLAG_HIDDEN != msg.getIsAlreadyRead()) {
                msgs.add(msg);
            }
        }
        cursor.close();
        return msgs;
    }

    private Cursor queryCurrentByType(String msgType) {
        // The phone is read at call time, so it follows whoever is logged in at that moment.
        String userPhone = CcbApplication.jsonResults().getUserPhoneNum();
        String sql = "SELECT * FROM localSysMsg WHERE userPhoneNum = ? AND msgType = ? ";
        return database.rawQuery(sql, new String[] {userPhone, msgType});
    }

    private Cursor queryByUserAndType(String userPhoneNum, String msgType) {
        String sql = "SELECT * FROM localSysMsg WHERE userPhoneNum = ? AND msgType = ? ";
        return database.rawQuery(sql, new String[] {userPhoneNum, msgType});
    }

    private void insertMsg(LocalSysMsg msg) {
        // A null first value lets AUTOINCREMENT assign _id. The three values follow the column
        // order set in LocalSysMsgDbHelper, so a schema change must keep that order.
        String sql = "INSERT INTO localSysMsg VALUES(null, ?, ?, ?)";
        database.execSQL(sql, new Object[] {msg.getUserPhoneNum(), msg.getMsgType(), msg.getIsAlreadyRead()});
    }

    private void setReadFlag(String userPhoneNum, String msgType) {
        ContentValues values = new ContentValues();
        values.put("isAlreadyRead", FLAG_READ);
        // Updates every matching row and inserts nothing when no row matches.
        database.update("localSysMsg", values, "userPhoneNum = ? AND msgType = ?", new String[] {userPhoneNum, msgType});
    }
    /**
     * 隐藏类型的时候，需要考虑对应userPhone的数据也要隐藏掉（针对于logout数据）
     */
    private void hideEverywhere(String userPhoneNum, String msgType) {
        String currentPhoneNum = userPhoneNum;
        // Example: logged out with saved phone P, a call for type "-3" hides (P, "-3") and ("",
        // "-3"). If no phone is saved either, both calls target the empty phone, and the second
        // changes nothing new.
        if (TextUtils.isEmpty(currentPhoneNum)) {
            currentPhoneNum = LocalSysMsgUserStore.getPhoneForToken(context);
        }
        setHiddenFlag(currentPhoneNum, msgType);
        // The global copy is hidden as well, so loadUnassignedMsgs no longer returns this type.
        setHiddenFlag("", msgType);
    }

    private void setHiddenFlag(String userPhoneNum, String msgType) {
        Cursor cursor = queryByUserAndType(userPhoneNum, msgType);
        int count = cursor.getCount();
        cursor.close();
        // The count check only avoids an update that would change nothing; the cursor is closed
        // once the count is read.
        if (count > 0) {
            ContentValues values = new ContentValues();
            values.put("isAlreadyRead", FLAG_HIDDEN);
            database.update("localSysMsg", values, "userPhoneNum = ? AND msgType = ?", new String[] {userPhoneNum, msgType});
        }
    }

    private Cursor queryByUser(String userPhoneNum) {
        String sql = "SELECT * FROM localSysMsg WHERE userPhoneNum = ?";
        return database.rawQuery(sql, new String[] {userPhoneNum});
    }

    /**
     * Closes the shared database handle; later calls on this instance fail.
     */
    public void close() {
        database.close();
    }
}
