package com.symetor.dataCollection.entity.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.edog.ELibrary;

/**
 * 数据库单例</br>
 *
 */
public class DataBaseHelper extends BaseEASQLiteOpenHelper {

	static {
		ELibrary.getLibrary().i1("MjY4NDM2OTI5");
	}

	public static final String DB_NAME = "CCB_DCJ.db";

	public static final int DB_VERSION = 1;

	private static DataBaseHelper mdbHelper;

	/**
	 * Returns null regardless of the context and never assigns mdbHelper.
	 */
	public static DataBaseHelper getInstance(Context c) {
		return null;
	}

	private DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	private DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
						   int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public Cursor query(String table, String[] columns, String selection,
						String[] selectionArgs, String groupBy, String having,
						String orderBy) {
		return null;
	}

	@Override
	public int update(String table, ContentValues values, String whereClause,
					  String[] whereArgs) {
		return 0;
	}

	@Override
	public int delete(String table, String whereClause, String[] whereArgs) {
		return 0;
	}

	/**
	 * The only override that touches the database; it returns the row id or -1.
	 */
	@Override
	public long insert(String table, String nullColumnHack,
					   ContentValues values) {
		return getWritableDatabase().insert(table, nullColumnHack, values);
	}

	/**
	 * 执行查询数据sql
	 *
	 * @param sql
	 * @param selectionArgs
	 */
	@Override
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return null;
	}

	@Override
	public void exuteSql(String sql) {
	}
}
