/*
 * A single shared helper for the CCB_DCJ.db file: getInstance builds it once from the application
 * context, and BaseSQLiteModel reaches every table through it. On first creation it runs the
 * create-table SQL that BaseEntity produces for the STU, LGI and ERR classes. Its CRUD overrides
 * forward to the base class and add no behaviour of their own.
 */
package com.symetor.dataCollection.entity.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.edog.ELibrary;
import com.symetor.dataCollection.entity.BaseEntity;
import com.symetor.dataCollection.entity.ERR;
import com.symetor.dataCollection.entity.LGI;
import com.symetor.dataCollection.entity.STU;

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
	 * Synchronized so that concurrent first calls create only one helper; keeping the application
	 * context means no activity is held past its lifetime.
	 */
	public static synchronized DataBaseHelper getInstance(Context c) {
		if (mdbHelper == null) {
			mdbHelper = new DataBaseHelper(c.getApplicationContext());
		}
		return mdbHelper;
	}

	private DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	private DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
						   int version) {
		super(context, name, factory, version);
	}

	/** 启动、登录、错误三张采集表 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not yet exist, so a table added here later is not
		// created on devices that already have the file, because onUpgrade is empty.
		db.execSQL(BaseEntity.createTableSql(STU.class));
		db.execSQL(BaseEntity.createTableSql(LGI.class));
		db.execSQL(BaseEntity.createTableSql(ERR.class));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public Cursor query(String table, String[] columns, String selection,
						String[] selectionArgs, String groupBy, String having,
						String orderBy) {
		return super.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	@Override
	public int update(String table, ContentValues values, String whereClause,
					  String[] whereArgs) {
		return super.update(table, values, whereClause, whereArgs);
	}

	@Override
	public int delete(String table, String whereClause, String[] whereArgs) {
		return super.delete(table, whereClause, whereArgs);
	}

	@Override
	public long insert(String table, String nullColumnHack,
					   ContentValues values) {
		// Opens the writable database directly, with the same result as the base insert.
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
		return super.rawQuery(sql, selectionArgs);
	}

	@Override
	public void exuteSql(String sql) {
		super.exuteSql(sql);
	}
}
