package com.symetor.android.yxpush.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.edog.ELibrary;

public class DatabaseHelper
        extends SQLiteOpenHelper {
    static {
        ELibrary.getLibrary().i1("MjY4NDM2NzUw");
    }

    private static String databaseName;

    private Context context;

    public DatabaseHelper(Context context) {
        // Version 2: raising this number makes SQLiteOpenHelper call onUpgrade on existing
        // installs, which must migrate the three yx_ tables.
        super(context, "YXPush_Plateform.db", null, 2);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createUserTableSql);
        db.execSQL(createUdpTableSql);
        db.execSQL(createSwitchTableSql);
    }

    private final String userTable = "yx_user";

    private final String udpTable = "yx_udp";

    private final String switchTable = "yx_switch";

    /**
     * username is the primary key, so a second insert with the same name conflicts instead of
     * adding a row.
     */
    private final String createUserTableSql = "create table if not exists yx_user ( username varchar(30) not null primary key ,  logintime varchar(40))";

    /**
     * Every column is varchar, including ports, times and coordinates, so callers must convert
     * values themselves. The words "if not exists" make a repeated create harmless.
     */
    private final String createUdpTableSql = "create table if not exists yx_udp (mbshid varchar(30) primary key , encrypt varchar(512)," +
            "udpip varchar(64),udpport varchar(10),acktime varchar(64),hasdown varchar(10),longitude varchar(30),latitude varchar(30),city varchar(20),lastloctime varchar(20)," +
            "autostart varchar(10),exit varchar(10),bindind varchar(5))";

    /**
     * mbshid has no declared type, while yx_udp keys on the same name as varchar(30).
     */
    private final String createSwitchTableSql = "create table if not exists yx_switch ( mbshid not null primary key ,  flag varchar(1))";

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * 确保三张表存在(建表语句均为if not exists)
     */
    public void clearTables() {
        SQLiteDatabase db = getWritableDatabase();
        try {
            onCreate(db);
        } finally {
            db.close();
        }
    }
}
