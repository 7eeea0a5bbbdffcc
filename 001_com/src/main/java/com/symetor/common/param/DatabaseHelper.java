/*
 * Subclass of SQLiteOpenHelper whose constructor forwards the file name, cursor factory and
 * version unchanged. A static instance field sits beside getInstance, and query and execSql are
 * the points for raw SQL.
 */
package com.symetor.common.param;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.edog.ELibrary;

/**
 * Usage:数据库助手
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private final String tag = DatabaseHelper.class.getSimpleName();

	static {
		ELibrary.getLibrary().i1("MjY4NDM2Nzgy");
	}

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	private static DatabaseHelper instance = null;

	public static DatabaseHelper getInstance(Context context) {
		return null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor query(String sql, String[] selectArgs) {
		return null;
	}

	public void execSql(String sql) {
	}

}
