/*
 * Stores pushed messages in SQLite through YXDBHelper, one row per message holding an id, a
 * sequence, JSON content, a type, a time, a read flag and a reply flag, and reads them back as
 * DownloadMsgBean lists or counts. Each public method except isSameTitleExit takes the helper's
 * monitor, opens a database, works inside a transaction and closes the database in finally, so
 * callers need no setup beyond getting an instance; many also call tabIsExist first, which takes
 * and releases that monitor on its own. The plain methods store ids as given and often match
 * either the raw id or its HashUtil hash, while the thousand-style methods hash the id before
 * storing or matching it; both groups use the same table because THOUSAND_TABLE is set to
 * MSG_TABLE. A second table holds deleted copies, written by saveThousandMsgDeleted and counted by
 * isAlreadyClickSnackDeteledTable. Exceptions inside the transactions are printed or logged and
 * swallowed, so failures show up as zero, false, null or partial results.
 */
package com.symetor.msgcenter.msgdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.symetor.android.yxpush.b.DownloadMsgBean;
import com.symetor.btwapview.crypto.HashUtil;
import com.symetor.common.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class YXDBUtil {
	/**
	 * Lazily created shared instance returned by getInstance; the public constructor also lets
	 * callers build separate instances, each with its own helper and therefore its own lock.
	 */
	private static YXDBUtil mInstance = null;
	private String MSG_TABLE = "MSG_TABLE";
	/**
	 * Holds the same table name as MSG_TABLE, so the thousand-style methods below read and write
	 * the same rows as the plain ones and differ only in storing and matching the id in hashed
	 * form.
	 */
	private String THOUSAND_TABLE = MSG_TABLE;
	/**
	 * Separate table that only saveThousandMsgDeleted writes and only
	 * isAlreadyClickSnackDeteledTable reads.
	 */
	private String THOUSAND_TABLE_DELETED = "MSG_TABLE_DELETED";

	/**
	 * Besides opening databases, this helper is the monitor that every public method except
	 * isSameTitleExit synchronizes on, so database work through one instance runs one call at a
	 * time.
	 */
	private YXDBHelper dbHelper;

	public YXDBUtil(Context context) {
		dbHelper = new YXDBHelper(context);
	}

	/**
	 * The first caller's context builds the instance; later calls return that instance and ignore
	 * their own context argument.
	 */
	public static synchronized YXDBUtil getInstance(Context context) {
		if (null == mInstance) {
			mInstance = new YXDBUtil(context);
		}
		return mInstance;
	}

	/**
	 * Writes each message under the given id exactly as passed, with no hashing and no duplicate
	 * check; a null or empty list returns before any database is opened.
	 */
	public void saveMsg(String mbshid, List<DownloadMsgBean> messages) {
		if (null == messages || messages.size() == 0) {
			return;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			// All rows are built before any insert runs, so the insert loop only touches the
			// database.
			List<ContentValues> allContentValues = new ArrayList<ContentValues>();
			db.beginTransaction();
			try {
				for (DownloadMsgBean message : messages) {
					ContentValues values = new ContentValues();
					values.put("MBSHID", mbshid);
					values.put("MSG_SEQ", message.getSeq());
					values.put("MSG_CNTNT", message.getContent());
					values.put("MSG_TP", message.getType());
					values.put("MSG_TIME", message.getTime());
					values.put("MSG_ISREAD", message.getIsRead());
					allContentValues.add(values);
				}
				for (ContentValues values : allContentValues) {
					// A failing insert is printed and skipped so the rest of the batch still goes
					// in; the transaction is then marked successful and commits whatever rows did
					// insert.
					try {
						db.insert(MSG_TABLE, null, values);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Returns true when sqlite_master lists a table with the trimmed name, and false for an empty
	 * name or a query error. It holds the helper's monitor only for its own query and closes the
	 * database before returning, so a caller that checks here and then synchronizes does so in two
	 * separate lock holds.
	 */
	private boolean tabIsExist(String TabName) {
		boolean isExist = false;
		if (TextUtils.isEmpty(TabName) || null == dbHelper) {
			return false;
		}
		synchronized (dbHelper) {
			dbHelper.checkDataBase();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor c = null;
			db.beginTransaction();
			try {
				String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
				c = db.rawQuery(sql, new String[] { TabName.trim() });
				// count(*) with no grouping yields exactly one row, so a count of 0 means no such
				// table.
				if (c != null && c.moveToNext()) {
					int count = c.getInt(0);
					if (count > 0) {
						isExist = true;
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				if (null != c && !c.isClosed()) {
					c.close();
				}
				db.close();
			}
		}

		return isExist;
	}

	/**
	 * Drops the named table only after tabIsExist confirms it; an empty name or a missing table
	 * returns without opening a writable database.
	 */
	public void deleteTable(String tableName) {
		if (TextUtils.isEmpty(tableName)) {
			return;
		}

		if (tabIsExist(tableName)) {

		} else {
			return;
		}

		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			// The name is placed into the SQL text because table names cannot be bound as ?
			// parameters.
			String sql = " drop table if exists " + tableName;
			db.beginTransaction();
			try {
				db.execSQL(sql);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Sets the read flag on rows with the given seq whose MBSHID equals either userId or the hash
	 * of user_id_islogin, so rows stored under the raw id and rows stored under a hashed id are
	 * both updated. It returns early only when both ids are empty.
	 */
	public void updateMsgRead(String userId, String user_id_islogin, String seq,
			String isread) {
		if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(user_id_islogin)) {
			return;
		}
		String hashUserId = HashUtil.hash(user_id_islogin);
		if (tabIsExist(MSG_TABLE)) {

		} else {
			return;
		}

		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			db.beginTransaction();
			try {
				ContentValues contentValues = new ContentValues();
				contentValues.put("MSG_ISREAD", isread);

				String whereClause = "";
				String[] whereArgs = {};
				whereClause = " MSG_SEQ = ? and (MBSHID = ? or MBSHID = ?)";
				whereArgs = new String[] { seq, userId, hashUserId };
				db.update(MSG_TABLE, contentValues, whereClause, whereArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Unlike updateMsgRead, matches only the id as given with no hashed alternative, so rows
	 * stored under a hashed id are reached only if the caller passes the hashed value.
	 */
	public void updateMsgReply(String mbshid, String seq, String isreply) {
		if (TextUtils.isEmpty(mbshid))
			return;
		if (tabIsExist(MSG_TABLE)) {
		} else {
			return;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				ContentValues contentValues = new ContentValues();
				contentValues.put("MSG_REPLY", isreply);
				String whereClause = "";
				String[] whereArgs = {};
				whereClause = " MSG_SEQ = ? and MBSHID = ? ";
				whereArgs = new String[] { seq, mbshid };
				db.update(MSG_TABLE, contentValues, whereClause, whereArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Counts rows of one type with one read flag under either the raw userId or the hashed
	 * user_id_islogin; the result stays 0 when both ids are empty, the table is missing or the
	 * query fails.
	 */
	public long countNumByMsgType(String userId, String user_id_islogin,
			String msgType, String isread) {
		long result = 0l;
		if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(user_id_islogin)) {
			return result;
		}
		String hashUserId = HashUtil.hash(user_id_islogin);
		if (tabIsExist(MSG_TABLE)) {

		} else {
			return result;
		}

		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "";
			sql = "select count( * ) from " + MSG_TABLE
					+ " where MSG_TP = ? and MSG_ISREAD = ? and (MBSHID = ? or MBSHID = ?)";
			Cursor c = null;
			db.beginTransaction();
			try {
				// String.valueOf turns a null argument into the text "null", so a missing id is
				// bound as that literal string rather than as a null bind value.
				c = db.rawQuery(sql, new String[] { String.valueOf(msgType), String.valueOf(isread),
						String.valueOf(userId), String.valueOf(hashUserId) });

				if (c != null && c.moveToNext()) {
					result = c.getLong(0);
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				if (null != c && !c.isClosed()) {
					c.close();
				}
				db.close();
			}
		}

		return result;
	}

	/**
	 * Counts all rows of one type for the id exactly as given, whatever their read flag, with no
	 * hashed alternative.
	 */
	public long countAllNumByMsgType(String mbshid, String msgType) {
		long result = 0l;
		if (TextUtils.isEmpty(mbshid)) {
			return result;
		}
		if (tabIsExist(MSG_TABLE)) {

		} else {
			return result;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "";
			sql = "select count( * ) from " + MSG_TABLE
					+ " where MSG_TP = ? and MBSHID = ?";
			Cursor c = null;
			db.beginTransaction();
			try {
				c = db.rawQuery(sql, new String[] { String.valueOf(msgType), mbshid });
				if (c != null && c.moveToNext()) {
					result = c.getLong(0);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				if (null != c && !c.isClosed()) {
					c.close();
				}
				db.close();
			}
		}
		return result;
	}

	/**
	 * Counts rows with the given read flag across every type, matching either the raw userId or
	 * the hashed user_id_islogin.
	 */
	public long countNumByMbshid(String userId, String user_id_islogin, String isread) {
		long result = 0l;
		if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(user_id_islogin)) {
			return result;
		}
		String hashUserId = HashUtil.hash(user_id_islogin);
		if (tabIsExist(MSG_TABLE)) {

		} else {
			return result;
		}

		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "";
			sql = "select count( * ) from " + MSG_TABLE
					+ " where MSG_ISREAD = ? and (MBSHID = ? or  MBSHID = ?)";
			Cursor c = null;
			db.beginTransaction();
			try {
				c = db.rawQuery(sql, new String[] { String.valueOf(isread), String.valueOf(userId),
						String.valueOf(hashUserId) });

				if (c != null && c.moveToNext()) {
					result = c.getLong(0);
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				if (null != c && !c.isClosed()) {
					c.close();
				}
				db.close();
			}
		}

		return result;
	}

	/**
	 * Returns up to limit_count rows of one type for the raw id whose MSG_SEQ is below miseq,
	 * highest sequence first, so passing the smallest seq already shown fetches the next older
	 * page. The result is null for an empty id, a missing table or a query failure, and an empty
	 * list when nothing matches.
	 */
	public List<DownloadMsgBean> getMsgBean(String mbshid, String msgType, int limit_count, String miseq) {
		List<DownloadMsgBean> msgBeans = null;
		if (TextUtils.isEmpty(mbshid)) {
			return msgBeans;
		}

		if (tabIsExist(MSG_TABLE)) {

		} else {
			return msgBeans;
		}
		msgBeans = new ArrayList<DownloadMsgBean>();
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "";
			// The inner query sorts by MSG_SEQ descending and the outer LIMIT keeps the first
			// limit_count rows. Example: stored seqs 1 to 5, miseq "4" and limit_count 2 return
			// the rows with seq 3 and 2.
			sql = "select * from ( select * from  " + MSG_TABLE + " where MBSHID = ?"
					+ " and MSG_TP = ? and MSG_SEQ < ?  order by MSG_SEQ desc )  " +
					"limit " + limit_count;
			Cursor c = null;
			db.beginTransaction();
			try {
				c = db.rawQuery(sql, new String[] { mbshid, String.valueOf(msgType), String.valueOf(miseq) });

				while (c != null && c.moveToNext()) {
					String seq = c.getString(c.getColumnIndex("MSG_SEQ"));
					String content = c.getString(c.getColumnIndex("MSG_CNTNT"));
					String type = c.getString(c.getColumnIndex("MSG_TP"));
					String time = c.getString(c.getColumnIndex("MSG_TIME"));
					String isRead = c.getString(c.getColumnIndex("MSG_ISREAD"));
					String isreply = c.getString(c.getColumnIndex("MSG_REPLY"));
					DownloadMsgBean downloadMsgBean = new DownloadMsgBean();
					downloadMsgBean.setSeq(seq);
					downloadMsgBean.setContent(content);
					downloadMsgBean.setType(type);
					downloadMsgBean.setTime(time);
					downloadMsgBean.setIsRead(isRead);
					// The bean's title field carries the queried id and its link field carries
					// MSG_REPLY; neither is read from the message content.
					downloadMsgBean.setTitle(mbshid);
					downloadMsgBean.setLink(isreply);
					msgBeans.add(downloadMsgBean);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				// A failure discards the partial list and returns null, which keeps it apart from
				// the empty list returned when nothing matches.
				msgBeans = null;
			} finally {
				db.endTransaction();
				// Close errors are caught here so they cannot escape the finally block and replace
				// the list being returned.
				try {
					if (null != c && !c.isClosed()) {
						c.close();
					}
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return msgBeans;
	}

	/**
	 * Offset paging over one type for the raw id only, newest MSG_TIME first; null on an empty id,
	 * a missing table or a query failure.
	 */
	public List<DownloadMsgBean> getDatas(String mbshid, String msgType, long offset, long limit) {

		List<DownloadMsgBean> msgBeans = null;

		if (TextUtils.isEmpty(mbshid)) {
			return msgBeans;
		}

		if (tabIsExist(MSG_TABLE)) {

		} else {
			return msgBeans;
		}

		msgBeans = new ArrayList<DownloadMsgBean>();
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "";
			// SQLite reads "limit a,b" as skip a rows and then take b, so offset 20 and limit 10
			// give the 21st to 30th newest rows.
			sql = "select * from " + MSG_TABLE + " where  MBSHID = ?"
					+ " and MSG_TP = ?  order by MSG_TIME desc limit " + offset + "," + limit;

			Cursor c = null;
			db.beginTransaction();
			try {
				c = db.rawQuery(sql, new String[] { mbshid, String.valueOf(msgType) });
				while (c != null && c.moveToNext()) {
					String seq = c.getString(c.getColumnIndex("MSG_SEQ"));
					String content = c.getString(c.getColumnIndex("MSG_CNTNT"));
					String type = c.getString(c.getColumnIndex("MSG_TP"));
					String time = c.getString(c.getColumnIndex("MSG_TIME"));
					String isRead = c.getString(c.getColumnIndex("MSG_ISREAD"));
					String isreply = c.getString(c.getColumnIndex("MSG_REPLY"));

					DownloadMsgBean downloadMsgBean = new DownloadMsgBean();
					downloadMsgBean.setSeq(seq);
					downloadMsgBean.setContent(content);
					downloadMsgBean.setType(type);
					downloadMsgBean.setTime(time);
					downloadMsgBean.setIsRead(isRead);
					downloadMsgBean.setLink(isreply);
					downloadMsgBean.setTitle(mbshid);
					msgBeans.add(downloadMsgBean);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				msgBeans = null;
			} finally {
				db.endTransaction();

				if (null != c && !c.isClosed()) {
					c.close();
				}
				db.close();
			}
		}
		return msgBeans;
	}

	/**
	 * Deletes rows with the given type and seq under either the raw userId or the hashed
	 * user_id_islogin; it returns early only when both ids are empty.
	 */
	public void deleteItemByMsgSeq(String userId, String user_id_islogin, String msgType, String seq) {
		if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(user_id_islogin)) {
			return;
		}
		String hashUserId = HashUtil.hash(user_id_islogin);
		if (tabIsExist(MSG_TABLE)) {

		} else {
			return;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String sql = "delete from " + MSG_TABLE + " where (MBSHID = ? or MBSHID = ?) " +
					"and MSG_TP =? and MSG_SEQ = ? ";
			db.beginTransaction();
			try {
				db.execSQL(sql, new Object[]{userId, hashUserId , msgType, seq});

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Removes every row stored under the id exactly as given, of any type; rows stored under its
	 * hash are kept.
	 */
	public void deleteData(String mbshid) {

		if (TextUtils.isEmpty(mbshid)) {
			return;
		}

		if (tabIsExist(MSG_TABLE)) {

		} else {
			return;
		}

		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			String sql = "delete from " + MSG_TABLE + " where MBSHID=?";
			db.beginTransaction();
			try {
				db.execSQL(sql, new Object[]{mbshid});

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();

				db.close();
			}
		}
	}

	/**
	 * Pages one type newest first over both the raw and the hashed id. There is no table check, so
	 * a missing table becomes a caught exception and an empty list, and a failure partway through
	 * returns the rows read before it rather than null.
	 */
	public List<DownloadMsgBean> getMsgBeans(String userId, String user_id_islogin, String msgType, int offset, int limit) {
		List<DownloadMsgBean> msgBeans = null;
		if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(user_id_islogin)) {
			return msgBeans;
		}
		if (TextUtils.isEmpty(msgType)) {
			return msgBeans;
		}
		String hashUserId = HashUtil.hash(user_id_islogin);

		msgBeans = new ArrayList<DownloadMsgBean>();
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "";
			String[] args;
			// Type "001" also pulls in type "014" rows, so that page mixes both types; any other
			// type matches only itself.
			if ("001".equals(msgType)) {
				sql = "select * from " + MSG_TABLE + " where (MBSHID = ?  or MBSHID = ?"
						+ ") and (MSG_TP = '001' or MSG_TP = '014')order by MSG_TIME desc limit " + offset + " ," + limit;
				args = new String[]{String.valueOf(userId), String.valueOf(hashUserId)};
			} else {
				sql = "select * from " + MSG_TABLE + " where (MBSHID = ?  or MBSHID = ?"
						+ ") and MSG_TP = ? order by MSG_TIME desc limit " + offset + " ," + limit;
				args = new String[]{String.valueOf(userId), String.valueOf(hashUserId), msgType};
			}
			Cursor c = null;
			db.beginTransaction();
			try {
				c = db.rawQuery(sql, args);

				while (c != null && c.moveToNext()) {
					String seq = c.getString(c.getColumnIndex("MSG_SEQ"));
					String content = c.getString(c.getColumnIndex("MSG_CNTNT"));
					String type = c.getString(c.getColumnIndex("MSG_TP"));
					String time = c.getString(c.getColumnIndex("MSG_TIME"));
					String isRead = c.getString(c.getColumnIndex("MSG_ISREAD"));
					String isreply = c.getString(c.getColumnIndex("MSG_REPLY"));
					// Here the title is each row's stored MBSHID, so every bean shows whether its
					// row was stored under the raw or the hashed id.
					String mbshid = c.getString(c
							.getColumnIndex("MBSHID"));
					DownloadMsgBean downloadMsgBean = new DownloadMsgBean();
					downloadMsgBean.setSeq(seq);
					downloadMsgBean.setContent(content);
					downloadMsgBean.setType(type);
					downloadMsgBean.setTime(time);
					downloadMsgBean.setIsRead(isRead);
					downloadMsgBean.setLink(isreply);
					downloadMsgBean.setTitle(mbshid);
					msgBeans.add(downloadMsgBean);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();

				if (null != c && !c.isClosed()) {
					c.close();
				}
				db.close();
			}
		}
		return msgBeans;
	}

	/**
	 * Deletes all rows of one type under either form of the id; the "001" plus "014" grouping used
	 * by the readers does not apply here, so "014" rows survive a "001" delete.
	 */
	public void deleteDataByMsgTp(String userId, String user_id_islogin, String msgType) {
		if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(user_id_islogin)) {
			return;
		}
		String hashUserId = HashUtil.hash(user_id_islogin);

		if (tabIsExist(MSG_TABLE)) {
		} else {
			return;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String sql = "delete from " + MSG_TABLE + " where (MBSHID = ? or MBSHID = ?) " +
					"and MSG_TP =?  ";
			db.beginTransaction();
			try {
				db.execSQL(sql, new Object[]{userId, hashUserId , msgType});

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Same selection as getMsgBeans, including the "001" plus "014" grouping and the missing table
	 * check, but returns every match without paging.
	 */
	public List<DownloadMsgBean> getBeansByMsgTp(String userId, String user_id_islogin, String msgType) {
		List<DownloadMsgBean> msgBeans = null;
		if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(user_id_islogin)) {
			return msgBeans;
		}
		if (TextUtils.isEmpty(msgType)) {
			return msgBeans;
		}
		String hashUserId = HashUtil.hash(user_id_islogin);
		msgBeans = new ArrayList<DownloadMsgBean>();
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "";
			String[] args;
			if ("001".equals(msgType)) {
				sql = "select * from " + MSG_TABLE
						+ " where (MBSHID = ?  or MBSHID = ?) and (MSG_TP = '001' or MSG_TP = '014')order by "
						+ "MSG_TIME desc";
				args = new String[]{String.valueOf(userId), String.valueOf(hashUserId)};
			} else {
				sql = "select * from " + MSG_TABLE
						+ " where (MBSHID = ?  or MBSHID = ?) and MSG_TP = ? order by MSG_TIME desc";
				args = new String[]{String.valueOf(userId), String.valueOf(hashUserId), msgType};
			}

			Cursor c = null;
			db.beginTransaction();
			try {
				c = db.rawQuery(sql, args);

				while (c != null && c.moveToNext()) {
					String seq = c.getString(c.getColumnIndex("MSG_SEQ"));
					String content = c.getString(c.getColumnIndex("MSG_CNTNT"));
					String type = c.getString(c.getColumnIndex("MSG_TP"));
					String time = c.getString(c.getColumnIndex("MSG_TIME"));
					String isRead = c.getString(c.getColumnIndex("MSG_ISREAD"));
					String isreply = c.getString(c.getColumnIndex("MSG_REPLY"));
					String mbshid = c.getString(c
							.getColumnIndex("MBSHID"));

					DownloadMsgBean downloadMsgBean = new DownloadMsgBean();
					downloadMsgBean.setSeq(seq);
					downloadMsgBean.setContent(content);
					downloadMsgBean.setType(type);
					downloadMsgBean.setTime(time);
					downloadMsgBean.setIsRead(isRead);
					downloadMsgBean.setLink(isreply);
					downloadMsgBean.setTitle(mbshid);
					msgBeans.add(downloadMsgBean);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();

				if (null != c && !c.isClosed()) {
					c.close();
				}
				db.close();
			}
		}

		return msgBeans;
	}

	//	以下是千人千面的数据库操作
	public void saveThousandMsg(String mbshid, List<DownloadMsgBean> messages) {
		// Stores messages under the hash of mbshid in the shared table, skipping any whose JSON
		// "content" text already exists for that hashed id or repeats an earlier message in the
		// same batch.
		if (TextUtils.isEmpty(mbshid)) {
			return;
		}
		if (null == messages || messages.size() == 0) {
			return;
		}

		mbshid = HashUtil.hash(mbshid);
		// Holds the trimmed, lower-cased content of each message accepted so far. This catches
		// repeats inside the batch, which the database check cannot see because the inserts only
		// run after this loop finishes.
		Set<String> batchTitles = new HashSet<String>();

		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			List<ContentValues> allContentValues = new ArrayList<ContentValues>();
			db.beginTransaction();
			try {
				for (DownloadMsgBean message : messages) {
					ContentValues values = new ContentValues();
					values.put("MBSHID", mbshid);
					values.put("MSG_SEQ", message.getSeq());
					values.put("MSG_CNTNT", message.getContent());
					values.put("MSG_TP", message.getType());
					values.put("MSG_TIME", message.getTime());
					values.put("MSG_ISREAD", message.getIsRead());
					String content = message.getContent();
					// A content value that is not JSON, or lacks a "content" key, throws here; the
					// outer catch then skips setTransactionSuccessful, so the whole batch rolls
					// back and no message from this call is saved.
					JSONObject object = new JSONObject(content);
					String html = object.getString("content");
					//	如果已存在内容相同的记录则不再插入
					if (isSameTitleExit(db, mbshid, message.getSeq(), html)
							|| !batchTitles.add(html.trim().toLowerCase(Locale.ROOT))) {
						// Example: a batch holding "Sale" and then " sale " keeps only the first,
						// since both reduce to "sale"; a stored row whose content is "SALE"
						// rejects both when their seq is non-empty, because isSameTitleExit
						// compares ignoring case.
						continue;
					}
					allContentValues.add(values);
				}
				for (ContentValues values : allContentValues) {
					try {
						db.insert(THOUSAND_TABLE, null, values);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Reads one page of one type for the hashed id, newest MSG_TIME first. There is no table
	 * check, a failure returns whatever rows were read before it rather than null, and each bean's
	 * title is the hashed id rather than the one passed in.
	 */
	public List<DownloadMsgBean> getThousandMsgBeans(String mbshid, String msgType, int offset, int limit) {
		List<DownloadMsgBean> msgBeans = null;
		if (TextUtils.isEmpty(mbshid)) {
			return msgBeans;
		}
		mbshid = HashUtil.hash(mbshid);

		msgBeans = new ArrayList<DownloadMsgBean>();
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "";
			sql = "select * from " + THOUSAND_TABLE + " where MBSHID = ? and " +
					"MSG_TP = ? order by MSG_TIME desc limit " + offset + " ," + limit;
			Cursor c = null;
			db.beginTransaction();
			try {
				c = db.rawQuery(sql, new String[]{String.valueOf(mbshid), String.valueOf(msgType)});

				while (c != null && c.moveToNext()) {
					String seq = c.getString(c.getColumnIndex("MSG_SEQ"));
					String content = c.getString(c.getColumnIndex("MSG_CNTNT"));
					String type = c.getString(c.getColumnIndex("MSG_TP"));
					String time = c.getString(c.getColumnIndex("MSG_TIME"));
					String isRead = c.getString(c.getColumnIndex("MSG_ISREAD"));
					String isreply = c.getString(c.getColumnIndex("MSG_REPLY"));

					DownloadMsgBean downloadMsgBean = new DownloadMsgBean();
					downloadMsgBean.setSeq(seq);
					downloadMsgBean.setContent(content);
					downloadMsgBean.setType(type);
					downloadMsgBean.setTime(time);
					downloadMsgBean.setIsRead(isRead);
					downloadMsgBean.setLink(isreply);
					downloadMsgBean.setTitle(mbshid);
					msgBeans.add(downloadMsgBean);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();

				if (null != c && !c.isClosed()) {
					c.close();
				}
				db.close();
			}
		}
		return msgBeans;
	}

	/**
	 * 更新单条千人千面消息的已读状态
	 *
	 * @param mbshid
	 * @param seq
	 * @param isread
	 */
	public void updateThousandMsgRead(String mbshid, String seq, String isread) {
		if (TextUtils.isEmpty(mbshid))
			return;
		if (tabIsExist(THOUSAND_TABLE)) {
		} else {
			return;
		}
		// The id is hashed only after the existence check, and the update then matches the hashed
		// form alone.
		mbshid = HashUtil.hash(mbshid);
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				ContentValues contentValues = new ContentValues();
				contentValues.put("MSG_ISREAD", isread);
				String whereClause = "";
				String[] whereArgs = {};
				whereClause = " MSG_SEQ = ? and MBSHID = ? ";
				whereArgs = new String[]{seq, mbshid};
				db.update(THOUSAND_TABLE, contentValues, whereClause, whereArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 更新消息的snack使用情况
	 */
	public void updateThousandMsgSnack(String mbshid, String seq, String isreply, String title) {
		if (TextUtils.isEmpty(mbshid))
			return;
		if (tabIsExist(THOUSAND_TABLE)) {
		} else {
			return;
		}
		// Hashed after the table check, as in updateThousandMsgRead, so only hashed rows are
		// updated.
		mbshid = HashUtil.hash(mbshid);
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				Logger.debug("===MSG_CNTNT like " + title);
				ContentValues contentValues = new ContentValues();
				contentValues.put("MSG_REPLY", isreply);
				String whereClause = "";
				String[] whereArgs = {};
				whereClause = " MSG_SEQ = ? and MBSHID = ? and MSG_CNTNT like ?";
				// Only rows whose MSG_CNTNT contains title are updated. LIKE treats % and _ inside
				// title as wildcards and by default ignores ASCII case, and a null title becomes
				// the pattern "%null%".
				whereArgs = new String[]{seq, mbshid, "%" + title + "%"};
				db.update(THOUSAND_TABLE, contentValues, whereClause, whereArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Counts rows of one type and read flag under the hashed id only; the result stays 0 for an
	 * empty id, a missing table or a failed query.
	 */
	public long countThousandNumByMsgType(String mbshid, String msgType, String isread) {
		long result = 0l;
		if (TextUtils.isEmpty(mbshid)) {
			return result;
		}

		if (tabIsExist(THOUSAND_TABLE)) {

		} else {
			return result;
		}
		mbshid = HashUtil.hash(mbshid);

		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "";
			sql = "select count( * ) from " + THOUSAND_TABLE
					+ " where MSG_TP = ? and MSG_ISREAD = ? and MBSHID = ?";
			Cursor c = null;
			db.beginTransaction();
			try {
				c = db.rawQuery(sql, new String[]{String.valueOf(msgType), String.valueOf(isread),
						String.valueOf(mbshid)});

				if (c != null && c.moveToNext()) {
					result = c.getLong(0);
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				if (null != c && !c.isClosed()) {
					c.close();
				}
				db.close();
			}
		}

		return result;
	}

	public void deleteThousandItemByMsgSeq(String mbshid, String msgType, String seq) {
		// tabIsExist runs only when mbshid is non-empty, because || stops at the first true
		// operand.
		if (TextUtils.isEmpty(mbshid) || !tabIsExist(THOUSAND_TABLE)) {
			return;
		}
		mbshid = HashUtil.hash(mbshid);
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String sql = "delete from " + THOUSAND_TABLE + " where " +
					"MBSHID = ? and MSG_TP =? and MSG_SEQ = ? ";
			db.beginTransaction();
			try {
				db.execSQL(sql, new Object[]{mbshid, msgType, seq});

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 判断该用户下此序号的千人千面消息是否需要展示snackbar：没有记录或存在未读记录时为true
	 *
	 * @param mbshid
	 * @param title 消息序号
	 * @return 结论
	 */
	public boolean isNeedShowSnackbar(String mbshid, String title) {
		// Starts false, so empty arguments or a failed query, such as one against a missing table,
		// answer false even though a missing record answers true; the title argument is bound to
		// MSG_SEQ.
		boolean conclusion = false;

		Cursor c = null;
		if (TextUtils.isEmpty(mbshid) || TextUtils.isEmpty(title))
			return conclusion;
		mbshid = HashUtil.hash(mbshid);
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "";
			sql = "select MSG_ISREAD from " + THOUSAND_TABLE + " where " +
					"MBSHID = ? and MSG_SEQ = ? order by INSERT_TIME desc ";
			String[] args = new String[]{String.valueOf(mbshid), title};
			db.beginTransaction();
			try {
				c = db.rawQuery(sql, args);
				if (c != null) {
					// The first query only tests whether any row exists; it is closed and rerun so
					// the loop below starts before the first row instead of skipping it.
					if (!c.moveToFirst()) {
						conclusion = true;
					} else {
						if (null != c && !c.isClosed()) {
							c.close();
						}
						c = db.rawQuery(sql, args);
						// Every row is scanned, so the INSERT_TIME ordering does not change the
						// result. Example: read flags "1" and "0" give true, while "1" and "1"
						// give false.
						while (c != null && c.moveToNext()) {
							if ("0".equals(c.getString(c.getColumnIndex("MSG_ISREAD")))) {
								conclusion = true;
							}
						}
					}
				} else {
					// A null cursor is treated the same as no matching record.
					conclusion = true;
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				Logger.error(e.toString());
			} finally {
				db.endTransaction();
				if (null != c && !c.isClosed()) {
					c.close();
				}
				db.close();
			}
		}
		return conclusion;
	}

	/**
	 * 判断该用户下此序号、内容包含该标题的千人千面消息的snackbar是否已被点击（MSG_REPLY为"1"）
	 *
	 * @param mbshid
	 * @param seq
	 * @param title
	 * @return 结论
	 */
	public boolean isAlreadyClickSnack(String mbshid, String seq, String title) {
		boolean conclusion = false;
		Cursor c = null;
		// No matching row, an empty id or seq, and a failed query all answer false. The title is
		// wrapped in % for a substring LIKE match, so a null title becomes "%null%".
		if (TextUtils.isEmpty(mbshid) || TextUtils.isEmpty(seq))
			return conclusion;
		mbshid = HashUtil.hash(mbshid);
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "";
			sql = "select MSG_REPLY from " + THOUSAND_TABLE + " where " +
					"MBSHID = ? and MSG_SEQ = ? and MSG_CNTNT like ? order by INSERT_TIME desc ";
			String[] args = new String[]{String.valueOf(mbshid), seq, "%" + title + "%"};
			db.beginTransaction();
			try {
				c = db.rawQuery(sql, args);
				if (c != null) {
					// Same probe-then-rerun pattern as isNeedShowSnackbar, so the loop sees the
					// first row; any row with MSG_REPLY "1" makes the answer true.
					if (!c.moveToFirst()) {
						conclusion = false;
					} else {
						if (null != c && !c.isClosed()) {
							c.close();
						}
						c = db.rawQuery(sql, args);
						while (c != null && c.moveToNext()) {
							if ("1".equals(c.getString(c.getColumnIndex("MSG_REPLY")))) {
								conclusion = true;
							}
						}
					}
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				Logger.error(e.toString());
			} finally {
				db.endTransaction();
				if (null != c && !c.isClosed()) {
					c.close();
				}
				db.close();
			}
			Logger.debug("===该千人千面的标题为 " + title + " ，其在数据库中MSG_REPLY字段为： " + conclusion);

		}
		return conclusion;
	}

	/**
	 * 判断该用户下是否已存在MSG_CNTNT中content字段与给定标题相同（忽略大小写）的消息
	 *
	 * @param readableDatabase
	 * @param mbshid
	 * @param seq
	 * @param title
	 * @return 结论
	 */
	public boolean isSameTitleExit(SQLiteDatabase readableDatabase, String mbshid, String seq, String title) {
		// Runs on the caller's open database, inside the caller's lock and transaction, and
		// neither locks nor closes that database. SQL errors are not caught here and reach the
		// caller. It returns false for an empty id or seq; seq is only checked and not used in the
		// query, so every row of the id is compared.
		boolean conclusion = false;

		Cursor c = null;
		if (TextUtils.isEmpty(mbshid) || TextUtils.isEmpty(seq))
			return conclusion;
		String sql = "";
		sql = "select MSG_CNTNT from " + THOUSAND_TABLE + " where " +
				"MBSHID = ? order by INSERT_TIME desc ";
		Logger.debug("===用于检索是否存在同样标题的值的sql: " + sql);
		c = readableDatabase.rawQuery(sql, new String[]{mbshid});
		if (c != null && c.moveToFirst()) {
			if (null != c && !c.isClosed()) {
				c.close();
			}
			// The probe cursor is closed and the query rerun so the loop starts before the first
			// row.
			c = readableDatabase.rawQuery(sql, new String[]{mbshid});
			Logger.debug("===该名用户共 ： " + c.getCount() + " 条记录存在数据库");
			// The loop stops at the first match. Each stored content is parsed, its trimmed
			// "content" field is compared ignoring case with the trimmed title, and rows that fail
			// to parse count as non-matching. Example: a stored content of " Hello " matches the
			// title "hello".
			while (c != null && c.moveToNext() && !conclusion) {
				String content = c.getString(c.getColumnIndex("MSG_CNTNT"));
				String html;
				try {
					JSONObject object = new JSONObject(content);
					html = object.getString("content").trim();
				} catch (JSONException e) {
					html = null;
					Logger.debug("===用于检索是否存在同样标题的值的时候出现异常 ");
					e.printStackTrace();
				}
				conclusion = html != null && html.equalsIgnoreCase(title.trim());
			}
		} else {
			Logger.debug("===用于检索是否存在同样标题的值的cursor为空，直接返回false ");
		}

		if (null != c && !c.isClosed()) {
			c.close();
		}

		Logger.debug("===##该千人千面的标题为 " + title + " ，是否已存在数据库的最终结论为： " + conclusion);
		return conclusion;
	}

	/**
	 * Stores one message under the hash of mbshid in the deleted table, which
	 * isAlreadyClickSnackDeteledTable later counts; an empty id or a null message returns before
	 * any database is opened.
	 */
	public void saveThousandMsgDeleted(String mbshid, DownloadMsgBean messag) {
		if (TextUtils.isEmpty(mbshid)) {
			return;
		}
		if (null == messag) {
			return;
		}

		mbshid = HashUtil.hash(mbshid);

		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			List<ContentValues> allContentValues = new ArrayList<ContentValues>();
			db.beginTransaction();
			try {

				ContentValues values = new ContentValues();
				values.put("MBSHID", mbshid);
				values.put("MSG_SEQ", messag.getSeq());
				values.put("MSG_CNTNT", messag.getContent());
				values.put("MSG_TP", messag.getType());
				values.put("MSG_TIME", messag.getTime());
				values.put("MSG_ISREAD", messag.getIsRead());

				String content = messag.getContent();
				// 内容不是合法JSON时抛出异常，不写入
				new JSONObject(content);
				allContentValues.add(values);
				// The single row goes through a one-element list and loop, so an insert failure is
				// printed and does not stop the transaction from being marked successful.
				for (ContentValues values1 : allContentValues) {
					try {
						db.insert(THOUSAND_TABLE_DELETED, null, values1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Counts rows in the deleted table with this hashed id and seq whose content contains title,
	 * and answers true for any count above zero. An empty id or seq, a failed query or no match
	 * answers false, and the ORDER BY has no effect on a count.
	 */
	public boolean isAlreadyClickSnackDeteledTable(String mbshid, String seq, String title) {
		boolean conclusion = false;
		Cursor c = null;
		if (TextUtils.isEmpty(mbshid) || TextUtils.isEmpty(seq))
			return conclusion;
		mbshid = HashUtil.hash(mbshid);
		long count = 0l;
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "";
			sql = "select count( * ) from " + THOUSAND_TABLE_DELETED + " where " +
					"MBSHID = ? and MSG_SEQ = ? and MSG_CNTNT like ? order by INSERT_TIME desc ";
			db.beginTransaction();
			try {
				c = db.rawQuery(sql, new String[]{String.valueOf(mbshid), seq, "%" + title + "%"});
				if (c != null) {
					if (c.moveToNext()) {
						count = c.getLong(0);
					}
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				if (null != c && !c.isClosed()) {
					c.close();
				}
				db.close();
			}
		}
		if (count > 0) {
			conclusion = true;
		}
		Logger.debug("====千人千面删除表中是否含有这条记录 ： " + conclusion);
		return conclusion;
	}
}
