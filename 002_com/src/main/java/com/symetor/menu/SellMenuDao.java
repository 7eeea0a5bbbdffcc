/*
 * Keeps a small SQLite table MBS_SELL of menu ids with a SHOW flag, where 1 marks a visible menu
 * and 0 a hidden one. Every method uses one helper built when the class loads, opens a writable
 * database for its operation and closes it in a finally block, so no connection stays open between
 * calls. insertMenu and queryVisibleMenus create the table on demand, hideMenu clears the flag and
 * dropTable removes the table. Errors are logged and become false, an empty list or no change
 * rather than being thrown.
 */
package com.symetor.menu;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.database.MenuDbHelper;
import com.symetor.common.log.Logger;
import com.symetor.database.TableHelper;
import com.symetor.database.favor.UserFavor;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城菜单 根据表MBS_SELL来判断是否显示
 *
 */
public class SellMenuDao {

	/**
	 * Created once in the static initializer from the context that CcbApplication.jsonResults()
	 * returns.
	 */
	private static MenuDbHelper dbHelper;
	
	static {
		Logger.info("DAOSell initialization::");
		dbHelper = new MenuDbHelper(CcbApplication.jsonResults());
	}
	
	static boolean tableExists() {
		return TableHelper.tableExists(dbHelper, "MBS_SELL");
	}
	
	/**
	 * 创建新表
	 */
	static boolean createTable() {
		// The statement is a plain create, so calling it when the table already exists fails, logs
		// the error and returns false.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		String create = " create table MBS_SELL (ID integer primary key autoincrement,"
				+ " MENUID varchar(20),"
				+ "SHOW integer default '1',"
				+ "DESC varchar(20)) ";

		try {
			database.execSQL(create);
			return true;
		} catch (Exception e) {
			Logger.error("create table err:" + e.toString());
			return false;
		} finally {
			try {
				database.close();
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		}
	}
	
	/**
	 * 是否存在menuId
	 */
	static boolean hasMenuId(String menuId) {
		String sql = "select ID from MBS_SELL where  MENUID=?";
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		try {
			Cursor cursor = database.rawQuery(sql, new String[] { menuId });
			try {
				// Any matching row counts; an SQL error returns false, which makes insertMenu go
				// on to try the insert.
				if (cursor.getCount() >= 1) {
					return true;
				}
				return false;
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			Logger.error(e.toString());
			return false;
		} finally {
			try {
				database.close();
			} catch (Exception e2) {
				Logger.error(e2.toString());
			}
		}
	}
	
	/**
	 * 往表MBS_SELL中插入menuId和show
	 */
	static void insertMenu(String menuId) {
		if(!tableExists()) {
			createTable();
		}
		// The existence check keeps this path from adding a second row for the same menu id; new
		// rows start visible with SHOW set to 1.
		if (!hasMenuId(menuId)) {
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			try {
				database.execSQL(
						"insert into MBS_SELL (MENUID,SHOW) values(?,?)",
						new Object[] { menuId, 1 });
			} catch (Exception e) {
				Logger.error(e.toString());
			} finally {
				try {
					database.close();
				} catch (Exception e2) {
					Logger.error(e2.toString());
				}
			}
		}
	}

	/**
	 * 设置为不可见
	 */
	static void hideMenu(String menuId) {
		String sql = "update MBS_SELL set SHOW=? where MENUID=?";
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		try {
			// An id with no row updates nothing and raises no error, so hiding an unknown menu
			// does nothing.
			database.execSQL(sql, new Object[] { 0, menuId });
		} catch (Exception e) {
			Logger.error(sql + "\n" + e.toString());
		} finally {
			try {
				database.close();
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		}
	}
	
	/**
	 * <pre>
	 * 查询可见的菜单:
	 * select MENUID,SHOW from	MBS_SELL	where	SHOW=1
	 * </pre>
	 */
	static List<UserFavor> queryVisibleMenus() {
		if(!tableExists()) {
			createTable();
			// A freshly created table has no rows, so the query is skipped.
			return new ArrayList<UserFavor>();
		}
		List<UserFavor> menus = new ArrayList<UserFavor>();
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			String sql = "select MENUID,SHOW from MBS_SELL where "
					+ " SHOW=?";
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(1) });
			if (cursor.moveToFirst()) {
				int idindex = cursor.getColumnIndex("MENUID");
				int showindex = cursor.getColumnIndex("SHOW");
				while (!cursor.isAfterLast()) {
					String menuId = cursor.getString(idindex);
					int show = cursor.getInt(showindex);
					// The first UserFavor argument is always 0 here; only the menu id and show
					// flag come from the row.
					UserFavor uf = new UserFavor(0, menuId, show);
					menus.add(uf);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// A failure part way through still returns the rows read before it.
			Logger.error(e.toString());
		} finally {
			if(cursor != null) cursor.close();
			try {
				database.close();
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		}
		return menus;
	}
	
	/**
	 * 删除表
	 */
	public static void dropTable() {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		try {
			// Dropping a table that does not exist fails and is only logged.
			database.execSQL("drop table MBS_SELL");
		} catch (Exception e) {
			Logger.error("drop table failed err:" + e.toString());
		} finally {
			try {
				database.close();
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		}
	}
}
