package com.symetor.newfalsh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.symetor.newfalsh.counter.NewsflashCounter;

/**
 * 快讯阅读状态库：每条快讯（txId）一行，status 0 未读、1 已读、-1 已删除。
 * 列顺序：0 _id，1 status，2 txId。
 */
public class FlashDatabase extends SQLiteOpenHelper {
	private static final String TABLE = "flash";

	public FlashDatabase(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + TABLE
				+ " (_id integer primary key autoincrement, status text, txId integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	public String getTableName() {
		return TABLE;
	}

	public String tableName() {
		return TABLE;
	}

	public void execSql(String sql) {
		getWritableDatabase().execSQL(sql);
		NewsflashCounter.notifyChanged();
	}

	public Cursor queryAll() {
		return getReadableDatabase().rawQuery("select _id, status, txId from " + TABLE, null);
	}

	public Cursor queryByTxId(int txId) {
		return getReadableDatabase().rawQuery("select _id, status, txId from " + TABLE + " where txId = ?",
				new String[] { String.valueOf(txId) });
	}

	public Cursor queryByStatus(String status) {
		return getReadableDatabase().rawQuery("select _id, status, txId from " + TABLE + " where status = ?",
				new String[] { status });
	}

	/** txId 最小的一条 */
	public Cursor queryFirst() {
		return getReadableDatabase().rawQuery("select _id, status, txId from " + TABLE + " order by txId asc limit 1", null);
	}

	public Cursor queryEarliest() {
		return queryFirst();
	}

	/** txId 最大的一条 */
	public Cursor queryLast() {
		return getReadableDatabase().rawQuery("select _id, status, txId from " + TABLE + " order by txId desc limit 1", null);
	}

	public Cursor queryLatest() {
		return queryLast();
	}

	public long insert(String status, int txId) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("txId", txId);
		long id = getWritableDatabase().insert(TABLE, null, values);
		NewsflashCounter.notifyChanged();
		return id;
	}

	public long insertTx(String status, int txId) {
		return insert(status, txId);
	}

	public long insertRecord(String status, int txId) {
		return insert(status, txId);
	}

	/** 改写主键为 id 的一行 */
	public int update(int id, String status, int txId) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("txId", txId);
		int rows = getWritableDatabase().update(TABLE, values, "_id = ?", new String[] { String.valueOf(id) });
		NewsflashCounter.notifyChanged();
		return rows;
	}

	public int updateRecord(int id, String status, int txId) {
		return update(id, status, txId);
	}

	public int updateStatus(int id, String status, int txId) {
		return update(id, status, txId);
	}

	public void closeDb() {
		close();
	}
}
