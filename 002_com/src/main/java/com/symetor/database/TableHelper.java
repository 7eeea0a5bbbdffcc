package com.symetor.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.symetor.btwapview.database.MenuDbHelper;
import com.symetor.common.log.Logger;

public class TableHelper {

	
	/**
	 * 判断表是否存在.
	 * 
	 * @param dbHelper
	 *            the SQLiteOpenHelper for database
	 * @param table
	 *            the table to search
	 * @return true on found, false otherwise
	 */
	public static boolean tableExists(SQLiteOpenHelper dbHelper, final String table) {
		// Always closes the database after the lookup, so a caller must not keep using a handle
		// from this helper across the call.
		return tableExists(dbHelper.getWritableDatabase(), table, true);
	}
	
	/**
	 * Check if a table exists in database.
	 * 
	 * @param db
	 *            the database instance
	 * @param table
	 *            the table needs search
	 * @param closeDb
	 *            close the db after search
	 * @return true on found, false otherwise
	 */
	public static boolean tableExists(SQLiteDatabase db, final String table, boolean closeDb) {
		boolean tExist = false;
		Cursor cursor = null;
		// Matches on tbl_name only, so an index or trigger on a table of the given name also
		// counts; DISTINCT makes the count 0 or 1 per name.
		final String queryStr = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";

		try {
			cursor = db.rawQuery(queryStr, new String[] { table });
			if (cursor != null) {
				tExist = (cursor.getCount() > 0);
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		} finally {
			try {
				if ((cursor != null) && !cursor.isClosed()) {
					cursor.close();
				}
				// Runs even after a failed query; a query error is logged and reported as false,
				// not thrown.
				if (closeDb) {
					db.close();
				}
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		}
		return tExist;
	}
	
	/**
	 * 清空表中的数据（表存在时）。
	 *
	 * @param dbHelper
	 *            the MenuDbHelper for database
	 * @param table
	 *            the table to clear
	 */
	public static void clearTable(MenuDbHelper dbHelper, final String table) {
		if (!tableExists(dbHelper, table)) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.delete(table, null, null);
		} catch (Exception e) {
			Logger.error(e.toString());
		} finally {
			try {
				db.close();
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		}
	}

	/**
	 * 删除表.
	 * 
	 * @param dbHelper
	 *            the MenuDbHelper for database
	 * @param table
	 *            the table to drop
	 */
	public static void dropTable(MenuDbHelper dbHelper, final String table) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		// The name is concatenated, not bound, because SQLite cannot bind identifiers; "if exists"
		// makes dropping a missing table a no-op.
		final String sql = "drop table if exists " + table;

		try {
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.error(e.toString());
		} finally {
			try {
				db.close();
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		}
	}
}
