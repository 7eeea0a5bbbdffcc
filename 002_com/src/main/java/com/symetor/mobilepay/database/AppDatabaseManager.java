/*
 * Keeps one shared manager that opens two SQLite files in the app files directory: one holds
 * configure, nickname and branch tables, the other holds the applicationInfo table. On the first
 * openDatabases call it opens or creates each file, looks in sqlite_master for the expected tables
 * and creates any that are missing. When it creates applicationInfo it also seeds two rows. Later
 * calls just reopen the existing files read/write. Callers take the handles from getCcbDb and
 * getCcbAppDb after openDatabases; until then they are null. Failures are logged rather than
 * thrown.
 */
package com.symetor.mobilepay.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.payment.PaymentSettings;

import java.io.File;

public class AppDatabaseManager {

	private static AppDatabaseManager instance = null;
	Context context;
	SQLiteDatabase ccbDb;
	SQLiteDatabase ccbAppDb;
	private static String ccbDbName = "ccb_db.db";
	private static String ccbAppDbName = "ccbapp.db";
	/**
	 * Cleared only after both files open without an exception, so a failed first attempt runs the
	 * table checks again on the next call.
	 */
	private boolean firstRun = true;

	private AppDatabaseManager(Context context) {
		this.context = context;
	}

	public static AppDatabaseManager getInstance() {
		if (instance == null) {
			// The context captured here is never read again; every open path uses
			// PaymentSettings.appContext directly, so that must be set before openDatabases runs.
			instance = new AppDatabaseManager(PaymentSettings.appContext);
		}
		return instance;
	}

	public void openDatabases() {
		try {
			String dbName = ccbDbName;
			Logger.logInfo("数据库连接");
			if (firstRun) {
				this.initConfigDatabase(dbName);
				openAppDatabase(ccbAppDbName);
				firstRun = false;
			} else {
				// Flag 0 is SQLiteDatabase.OPEN_READWRITE, which does not create files. If a file
				// was deleted after the first run, this throws and the catch only logs it.
				ccbDb = SQLiteDatabase.openDatabase(PaymentSettings.appContext
						.getFilesDir() + File.separator + ccbDbName, null, 0);
				ccbAppDb = SQLiteDatabase.openDatabase(
						PaymentSettings.appContext
						.getFilesDir()
						+ File.separator + ccbAppDbName, null, 0);
			}

		} catch (Exception ex) {
			Logger.logInfo("数据库连接失败");
			Logger.logError(ex.toString());
		}
	}

	private void openAppDatabase(String dbName) {
		Logger.logInfo("GlobalInfo.appContext == null"
				+ PaymentSettings.appContext);
		ccbAppDb = SQLiteDatabase
				.openOrCreateDatabase(
						PaymentSettings.appContext.getFilesDir()
								+ File.separator + dbName, null);

		// The table type is bound as a parameter while the name is inlined. An empty cursor means
		// the table is absent.
		Cursor checkCur = ccbAppDb.query("sqlite_master",
				new String[] { "name" }, "type=? and name='applicationInfo'",
				new String[] { "table" }, null, null, null);
		if (checkCur == null || !checkCur.moveToNext()) {
			createApplicationInfoTable(ccbAppDb);
		}
		if (checkCur != null) {
			checkCur.close();
		}
	}

	/**
	 * Declares all 16 columns with type "string", so the seed rows and queryHangYeApps can address
	 * them by position 0 to 15.
	 */
	private void createApplicationInfoTable(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			StringBuilder createTableSQL = new StringBuilder(
					"create table applicationInfo (");
			createTableSQL
					.append("id string primary key,")
					.append("idx1 string,idx2 string,idx3 string,")
					.append("name string,tips string, ")
					.append("areacode string,type string,image1 string,image2 string,image3 string,image4 string,")
					.append("beiShu string, onceLeastLimit string, onceMaxLimit string,totalLimit string");
			createTableSQL.append(")");
			db.execSQL(createTableSQL.toString());
			db.setTransactionSuccessful();
		} catch (Exception ex) {

		} finally {
			db.endTransaction();
			// Runs in finally, outside the transaction, so seeding is tried even if the create
			// failed; that insert failure is then logged by insertTestData. It writes through
			// ccbAppDb rather than db, and the two are the same object only because
			// openAppDatabase passes ccbAppDb in.
			insertTestData();
		}
	}

	/**
	 * Each value array has 16 entries in column order. This runs only right after the table is
	 * created, so the primary keys "2" and "3" cannot already exist.
	 */
	private void insertTestData() {
		try {
			// 粤通卡
			ccbAppDb.execSQL(
					"insert into applicationInfo values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new String[] {
							"2",
							"005A0001000E00A40000023F0002000A00B095000003000E00A4000002100104000A805C00020405000A00B0950000",
							"00A404000BD1564D69666172655F475A", "", "粤通卡",
							"暂无提示", "5800", "100001", "yuetongka1",
							"yuetongka2", "yuetongka3", "", "100", "100",
							"1000", "30000" });
			// 湘通卡
			ccbAppDb.execSQL(
					"insert into applicationInfo values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new String[] {
							"3",
							"00360001000E00A4000002100102000A00B095002B03000A805C000204",
							"", "", "湘通卡", "暂无提示", "5500", "100002",
							"xiangtongka1", "", "", "", "100", "100", "",
							"50000" });

		} catch (Exception ex) {
			Logger.logInfo("插入测试数据异常");
			ex.printStackTrace();
		}
	}

	public void initConfigDatabase(String dbName) {
		ccbDb = SQLiteDatabase
				.openOrCreateDatabase(
						PaymentSettings.appContext.getFilesDir()
								+ File.separator + dbName, null);

		// The configure and branch checks are separate, so a database that already has configure
		// but lacks branch still gets branch through createBranchTable.
		Cursor checkCur = ccbDb.query("sqlite_master",
				new String[] { "name" }, "type=? and name='configure'",
				new String[] { "table" }, null, null, null);
		if (checkCur == null || !checkCur.moveToNext()) {
			this.createConfigureTables(ccbDb);
		}
		if (checkCur != null) {
			checkCur.close();
		}

		Cursor checkCur2 = ccbDb.query("sqlite_master",
				new String[] { "name" }, "type=? and name='branch'",
				new String[] { "table" }, null, null, null);
		if (checkCur2 == null || !checkCur2.moveToNext()) {
			this.createBranchTable(ccbDb);
		}
		if (checkCur2 != null) {
			checkCur2.close();
		}
	}

	/**
	 * All three CREATE statements share one transaction. If any of them throws,
	 * setTransactionSuccessful is skipped and endTransaction rolls back every one.
	 */
	public void createConfigureTables(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			db.execSQL("create table configure (type string primary key,value string)");
			db.execSQL("create table nickname (cardno string primary key,nickname nvarchar)");
			// 机构号表
			db.execSQL("create table branch( cardno string primary key, branchid string)");
			db.setTransactionSuccessful();
		} catch (Exception ex) {

		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Used for files whose configure table exists but whose branch table is missing.
	 */
	public void createBranchTable(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			db.execSQL("create table branch( cardno string primary key, branchid string)");
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Logger.logError(ex.toString());
		} finally {
			db.endTransaction();
		}
	}

	public SQLiteDatabase getCcbDb() {
		return ccbDb;
	}

	public SQLiteDatabase getCcbAppDb() {
		return ccbAppDb;
	}
}
