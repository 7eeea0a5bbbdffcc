/*
 * Saves, checks, removes and lists user favorites in the MBS_USER_FAVOR2 table (ID autoincrement,
 * MENUID, SOURCE), and can also read and drop the older MBS_USER_FAVOR table. All methods are
 * static and share one MenuDbHelper. Each opens the writable database, runs its statement and
 * closes the database in finally. Errors are logged and swallowed, so a failure shows up as false,
 * an empty list or no change. MBS_USER_FAVOR2 must be created with createFavor2Table before
 * favorites can be saved.
 */
package com.symetor.database.favor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.database.MenuDbHelper;
import com.symetor.common.log.Logger;
import com.symetor.database.TableHelper;
import com.symetor.menu.MenuSource;

import java.util.ArrayList;

public class UserFavorDao {
	/**
	 * Built once when the class loads and shared by every method.
	 */
	private static MenuDbHelper helper = new MenuDbHelper(
			CcbApplication.jsonResults());

	/**
	 * TableHelper closes the database after the check, like the other methods here.
	 */
	public static boolean favor2TableExists() {
		return TableHelper.tableExists(helper, "MBS_USER_FAVOR2");
	}

	public static boolean favorTableExists() {
		return TableHelper.tableExists(helper, "MBS_USER_FAVOR");
	}

	/**
	 * The statement has no "if not exists", so it throws and this returns false when the table is
	 * already there.
	 */
	public static boolean createFavor2Table() {
		boolean ToReturn = false;
		final String sql = " create table MBS_USER_FAVOR2 (ID integer primary key autoincrement, "
				+ "MENUID varchar(20), SOURCE integer) ";
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.execSQL(sql);
			ToReturn = true;
		} catch (Exception e) {
			Logger.error("create table err:" + e.toString());
		} finally {
			try {
				db.close();
			} catch (Exception err) {
				Logger.error(err.toString());
			}
		}
		return ToReturn;
	}

	/**
	 * 判断收藏是否存在
	 * 
	 * @param favor
	 */
	public static boolean isFavored(UserFavor favor) {
		// The source code is concatenated as an integer while MENUID is bound. An unknown source
		// gives -1 and matches only rows stored with -1.
		final String sql = "select ID from MBS_USER_FAVOR2 where SOURCE=" + favor.getSourceCode()
				+ " and MENUID=?";
		SQLiteDatabase db = helper.getWritableDatabase();
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { favor.getMenuId() });
			// Stays 0 when the query fails, for example when the table is missing, so the result
			// is then false.
			count = cursor.getCount();
		} catch (Exception err) {
			Logger.error(err.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			try {
				db.close();
			} catch (Exception err) {
				Logger.error(err.toString());
			}
		}
		return count >= 1;
	}

	/**
	 * 保存收藏信息
	 * 
	 * @param favor
	 */
	public static void saveFavor(UserFavor favor) {

		// 如果当前对象已经存在则将已存在的记录删除
		if (isFavored(favor)) {
			// Deleting first keeps one row per (MENUID, SOURCE) pair and gives the re-saved favor
			// a new, higher ID. Example: A has ID 1 and B has ID 2; saving A again deletes ID 1
			// and inserts ID 3, so queries then list B before A.
			removeFavor(favor);
		}

		String id = favor.getMenuId();
		int src = favor.getSourceCode();

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.execSQL("insert into MBS_USER_FAVOR2 (MENUID,SOURCE) values(?,?)",
					new Object[] { id, src });
		} catch (Exception ex) {
			Logger.error(ex.toString());
		} finally {
			try {
				db.close();
			} catch (Exception err) {
				Logger.error(err.toString());
			}
		}
		// Runs a full query of all favorites after every save, only for logging.
		logFavors();
	}

	/**
	 * 移除收藏
	 * 
	 * @param favor
	 */
	public static void removeFavor(UserFavor favor) {

		// Deletes every row matching the pair; if none match, nothing changes.
		String deleteSql = "delete from MBS_USER_FAVOR2 where MENUID=? and SOURCE=" + favor.getSourceCode();
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.execSQL(deleteSql, new Object[] { favor.getMenuId() });
		} catch (Exception ex) {
			Logger.error(deleteSql + "\n" + ex.toString());
		} finally {
			try {
				db.close();
			} catch (Exception err) {
				Logger.error(err.toString());
			}
		}
	}

	/**
	 * 获取收藏菜单, source 为 null 时获取所有
	 * 
	 * @param source
	 */
	public static ArrayList<UserFavor> queryFavors(MenuSource source) {
		ArrayList<UserFavor> favors = new ArrayList<UserFavor>();
		// A null source selects every row. Ordering by ID returns favorites in the order they were
		// last saved.
		String sql = (source != null ? "select MENUID,SOURCE from MBS_USER_FAVOR2 where SOURCE= "
				+ source.getCode()
				: "select MENUID,SOURCE from MBS_USER_FAVOR2")
				+ " order by ID asc ";
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			// moveToFirst is false on an empty result, so the list stays empty.
			if (cursor.moveToFirst()) {
				int idIdx = cursor.getColumnIndex("MENUID");
				int srcIdx = cursor.getColumnIndex("SOURCE");
				while (!cursor.isAfterLast()) {
					String id = cursor.getString(idIdx);
					int src = cursor.getInt(srcIdx);
					// The row ID is not selected, so each returned favor has id 0.
					UserFavor favor = new UserFavor(src, id);
					favors.add(favor);
					cursor.moveToNext();
				}
			}
		} catch (Exception err) {
			Logger.error(err.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			try {
				db.close();
			} catch (Exception err) {
				Logger.error(err.toString());
			}
		}
		return favors;
	}

	/**
	 * 打印收藏记录
	 */
	public static void logFavors() {
		ArrayList<UserFavor> all = queryFavors(null);
		Logger.info("---用户最爱数据---");
		for (UserFavor g : all) {
			Logger.info("    fom=" + g.getSource().toString() + ",id=" + g.getMenuId());
		}
	}

	/**
	 * Same as queryFavors, but reads the older MBS_USER_FAVOR table. If that table is absent, the
	 * exception is logged and an empty list is returned.
	 */
	public static ArrayList<UserFavor> queryLegacyFavors(MenuSource source) {
		ArrayList<UserFavor> favors = new ArrayList<UserFavor>();
		String sql = (source != null ? "select MENUID,SOURCE from MBS_USER_FAVOR where SOURCE= "
				+ source.getCode()
				: "select MENUID,SOURCE from MBS_USER_FAVOR")
				+ " order by ID asc ";
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				int idIdx = cursor.getColumnIndex("MENUID");
				int srcIdx = cursor.getColumnIndex("SOURCE");
				while (!cursor.isAfterLast()) {
					String id = cursor.getString(idIdx);
					int src = cursor.getInt(srcIdx);
					UserFavor favor = new UserFavor(src, id);
					favors.add(favor);
					cursor.moveToNext();
				}
			}
		} catch (Exception err) {
			Logger.error(err.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			try {
				db.close();
			} catch (Exception err) {
				Logger.error(err.toString());
			}
		}
		return favors;
	}

	public static void dropFavorTable() {
		// With no "if exists", dropping a missing table throws, and the error is only logged.
		String sql = "drop table MBS_USER_FAVOR";
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.execSQL(sql);
		} catch (Exception ex) {
			Logger.error("drop table failed err:" + ex.toString());
		} finally {
			try {
				db.close();
			} catch (Exception err) {
				Logger.error(err.toString());
			}
		}
	}

	public static void dropFavor2Table() {
		String sql = "drop table MBS_USER_FAVOR2";
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.execSQL(sql);
		} catch (Exception ex) {
			Logger.error("drop table failed err:" + ex.toString());
		} finally {
			try {
				db.close();
			} catch (Exception err) {
				Logger.error(err.toString());
			}
		}
	}
}
