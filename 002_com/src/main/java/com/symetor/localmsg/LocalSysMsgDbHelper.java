/*
 * Opens localSysMsg.db at schema version 1 and creates the one localSysMsg table that
 * LocalSysMsgDao queries. onCreate runs only when the database file is first made, so the column
 * order here is fixed for the DAO's positional INSERT.
 */
package com.symetor.localmsg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalSysMsgDbHelper extends SQLiteOpenHelper{

    public LocalSysMsgDbHelper(Context context) {
        super(context, "localSysMsg.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS localSysMsg (_id INTEGER PRIMARY KEY AUTOINCREMENT, userPhoneNum VARCHAR, " +
                "msgType VARCHAR, isAlreadyRead INTEGER)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
