/*
 * Opens its own database file, separate from the one DataBaseHelper uses, and creates two tables
 * on first open: SDB with one text column, and UDV, whose column order UpdateRegularValueMapping
 * relies on when it reads by position.
 */
package com.symetor.dataCollection.entity.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.edog.ELibrary;

/**
 * 数据库基类</br>
 */
public class BaseSQLOpenHelper extends SQLiteOpenHelper {
	static {
		ELibrary.getLibrary().i1("MjY4NDM2OTI0");
	}

	public static final String DB_NAME = "CCB_NDCJ.db";
	public static final int DB_VERSION = 1;

	public BaseSQLOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/** 页面采集暂存表 SDB 与页面号映射表 UDV */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists SDB (_id integer primary key autoincrement, userDate text)");
		db.execSQL("create table if not exists UDV (_id integer primary key autoincrement, AppName text, Platform text,"
				+ " TimeStamp text, ClientPageID text, PageID text, ClientPageIDExt text, Ext text)");
	}



	/**
	 * Empty, so raising DB_VERSION changes no existing table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
