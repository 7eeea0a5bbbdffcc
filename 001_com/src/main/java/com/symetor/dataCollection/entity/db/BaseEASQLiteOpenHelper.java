/*
 * Wraps SQLiteOpenHelper so callers can query, insert, update and delete without holding the
 * database object: each call opens the readable or writable database on demand and forwards its
 * arguments unchanged. Its onCreate and onUpgrade do nothing, so the schema comes from subclasses
 * such as DataBaseHelper. getMoldel joins rawQuery to reflection, turning each result row into a
 * new object of a given class.
 */
package com.symetor.dataCollection.entity.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.edog.ELibrary;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库基类</br>
 */
public class BaseEASQLiteOpenHelper extends SQLiteOpenHelper {
	static {
		ELibrary.getLibrary().i1("MjY4NDM2OTIz");
	}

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

	/**
	 * Returns an open cursor, which the caller must close.
	 */
	public Cursor query(String table, String[] columns, String selection,
						String[] selectionArgs, String groupBy, String having,
						String orderBy) {
		return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public int update(String table, ContentValues values, String whereClause,
					  String[] whereArgs) {
		return getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}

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
		return getReadableDatabase().rawQuery(sql, selectionArgs);
	}

	public void exuteSql(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	/**
	 * 查询得到model集合：按 EADBField 列名把每行填入一个新实例
	 * @param clazz
	 * @param orderBy 查询语句
	 * @param limit 查询参数
	 * @return
	 */
	public <T> List<T> getMoldel(Class<T> clazz,String orderBy,String[] limit){
		List<T> result = new ArrayList<T>();
		Field[] fields = EATool.getField(clazz, EADBField.class);
		// Here orderBy carries the whole select statement and limit its bound arguments, as
		// getLocalData in BaseSQLiteModel passes them.
		Cursor cursor = rawQuery(orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				// Needs a no-argument constructor that reflection can reach; otherwise the
				// exception is rethrown below as IllegalStateException.
				T model = clazz.newInstance();
				for (Field field : fields) {
					EADBField column = field.getAnnotation(EADBField.class);
					int index = cursor.getColumnIndex("".equals(column.fieldName()) ? field.getName() : column.fieldName());
					// A column absent from the result, for example one left out of a narrowed
					// select, or a NULL value leaves the field at its constructor default.
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					Class<?> type = field.getType();
					if (type == long.class || type == Long.class) {
						field.set(model, cursor.getLong(index));
					} else if (type == int.class || type == Integer.class) {
						field.set(model, cursor.getInt(index));
					} else {
						// Every other field type gets the text value, so a field that cannot hold
						// a String, such as a double, makes set throw and aborts the whole read.
						field.set(model, cursor.getString(index));
					}
				}
				result.add(model);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return result;
	}

}
