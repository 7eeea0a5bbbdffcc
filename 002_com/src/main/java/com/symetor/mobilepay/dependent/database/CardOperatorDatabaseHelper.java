/*
 * Opens the SQLite file cardoperator_db.db at schema version 2 through SQLiteOpenHelper, which
 * calls onCreate for a new file and onUpgrade when an existing file has a lower version.
 */
package com.symetor.mobilepay.dependent.database;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CardOperatorDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "cardoperator_db.db";//数据库的名字

    public CardOperatorDatabaseHelper(Context context) {//构造方法
        // Raising this version number is what makes onUpgrade run on devices that already hold the
        // file; null selects the default cursor factory.
        super(context, DB_NAME, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {//创建数据库
        db.execSQL(
        		"create table " + "abtornalFile" +"("
                      + "seqNo" + " integer primary key autoincrement," 
                      + "primaryAccount" + " varchar(30)" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {//更新数据库
        // Runs for any older version; the table is altered only where it exists.
        if (DatabaseUtils.longForQuery(db,
                "select count(*) from sqlite_master where type='table' and name='person'", null) > 0) {
            db.execSQL("alter table person add phone varchar(20) null");
        }
    }

}
