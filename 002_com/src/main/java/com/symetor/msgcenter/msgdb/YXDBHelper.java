/*
 * Opens the local SQLite store for pushed messages through SQLiteOpenHelper. onCreate builds three
 * tables with one shared schema, each unique on member id plus message sequence, so a second
 * insert of the same pair is rejected. onUpgrade adds the tables when coming from version 1.
 * checkDataBase is a separate probe that opens the file by path and, if that throws, creates it
 * through the Context with only the main message table.
 */
package com.symetor.msgcenter.msgdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class YXDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "dbYXPush.db";//消息数据库名称
	private Context mContext;

	private final String MSG_TABLE = "CREATE TABLE IF NOT EXISTS MSG_TABLE ( ID INTEGER primary key AUTOINCREMENT,[MBSHID] varchar(30), [MSG_SEQ] varchar(64), [MSG_CNTNT] varchar(10000), [MSG_TP] varchar(5), [MSG_TIME] varchar(40), [MSG_ISREAD] varchar(1), [MSG_REPLY] varchar(3),[INSERT_TIME] DATETIME DEFAULT CURRENT_TIMESTAMP,UNIQUE([MBSHID], [MSG_SEQ])); ";
	private final String THOUSAND_TABLE ="CREATE TABLE IF NOT EXISTS THOUSAND_TABLE ( ID INTEGER primary key AUTOINCREMENT,[MBSHID] varchar(30), [MSG_SEQ] varchar(64), [MSG_CNTNT] varchar(10000), [MSG_TP] varchar(5), [MSG_TIME] varchar(40), [MSG_ISREAD] varchar(1), [MSG_REPLY] varchar(3),[INSERT_TIME] DATETIME DEFAULT CURRENT_TIMESTAMP,UNIQUE([MBSHID], [MSG_SEQ])); ";
	/**
	 * Despite the field name, this statement creates MSG_TABLE_DELETED.
	 */
	private final String THOUSAND_TABLE_DELETED ="CREATE TABLE IF NOT EXISTS MSG_TABLE_DELETED ( ID INTEGER primary key AUTOINCREMENT,[MBSHID] varchar(30), [MSG_SEQ] varchar(64), [MSG_CNTNT] varchar(10000), [MSG_TP] varchar(5), [MSG_TIME] varchar(40), [MSG_ISREAD] varchar(1), [MSG_REPLY] varchar(3),[INSERT_TIME] DATETIME DEFAULT CURRENT_TIMESTAMP,UNIQUE([MBSHID], [MSG_SEQ])); ";
	/**
	 * Raising this makes the platform call onUpgrade with the old number on the next open.
	 */
	private static int VERSION = 2;
	private static String DB_PATH;

	public YXDBHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
		mContext = context;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(MSG_TABLE);
		db.execSQL(THOUSAND_TABLE);
		db.execSQL(THOUSAND_TABLE_DELETED);
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		// Every CREATE uses IF NOT EXISTS, so from version 1 existing tables and rows survive and
		// only missing tables are added; any other old version changes nothing.
		switch (arg1) {
		case 1:
			arg0.execSQL(MSG_TABLE);
			arg0.execSQL(THOUSAND_TABLE);
			arg0.execSQL(THOUSAND_TABLE_DELETED);
		default:
			break;
		}
	}

	public void checkDataBase() {
		// API 17 and up take the data directory from ApplicationInfo; older releases build the
		// path from the package name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DB_PATH = mContext.getApplicationInfo().dataDir + "/databases/";
		} else {
			DB_PATH = "/data/data/" + mContext.getPackageName() + "/databases/";
		}
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openOrCreateDatabase(DB_PATH + DATABASE_NAME, null);
		} catch (SQLiteException e) {
		}

		if (checkDB == null) {
			checkDB = mContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			checkDB.execSQL(MSG_TABLE);
		}
		if (null != checkDB) {
			checkDB.close();
		}
	}

}
