package com.symetor.dataCollection.entity.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.edog.ELibrary;

import java.util.List;

/**
 * 数据库基类</br>
 */
public class BaseEASQLiteOpenHelper extends SQLiteOpenHelper {
	static {
		ELibrary.getLibrary().i1("MjY4NDM2OTIz");
	}

	/**
	 * Name, factory and version go straight to SQLiteOpenHelper, which opens the file lazily on
	 * first database access.
	 */
	public BaseEASQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor query(String table, String[] columns, String selection,
						String[] selectionArgs, String groupBy, String having,
						String orderBy) {
		return null;
	}

	public int update(String table, ContentValues values, String whereClause,
					  String[] whereArgs) {
		return 0;
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return 0;
	}

	/**
	 * Opens a writable database on each call; SQLiteDatabase.insert returns the new row id, or -1
	 * on failure.
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		return getWritableDatabase().insert(table, nullColumnHack, values);
	}

	/**
	 * 执行查询数据sql
	 *
	 * @param sql
	 * @param selectionArgs
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return null;
	}

	public void exuteSql(String sql) {
	}

	/**
	 * 查询得到model集合
	 * @param clazz
	 * @param orderBy
	 * @param limit
	 * @return
	 */
	public <T> List<T> getMoldel(Class<T> clazz,String orderBy,String[] limit){
		return null;
	}

}
