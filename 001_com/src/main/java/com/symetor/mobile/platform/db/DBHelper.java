package com.symetor.mobile.platform.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * PlatForm 配置库：系统参数表、交易属性表、交易报文表
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "platform.db";

	public DBHelper(Context context, int version) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS SYS_PARAS (PARACODE TEXT PRIMARY KEY, PARAVALUE TEXT, PARADESC TEXT, CHANNELTYPE TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS SYS_TXATTR (TXCODE TEXT PRIMARY KEY, TXNAME TEXT, CHANNELTYPE TEXT, SUBMITTYPE TEXT, CHARACTERENCODING TEXT, PAKAGETYPE TEXT, URL TEXT, SNPAKID TEXT, REVPAKID TEXT, ACTIONBEFORE TEXT, ACTIONAFTER TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS SYS_PACKAGE (PAKID TEXT, TAGID TEXT, TAGDES TEXT, MUSTIN TEXT, REPLIST TEXT, TAGLENGTH TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS SYS_PARAS");
		db.execSQL("DROP TABLE IF EXISTS SYS_TXATTR");
		db.execSQL("DROP TABLE IF EXISTS SYS_PACKAGE");
		onCreate(db);
	}
}
