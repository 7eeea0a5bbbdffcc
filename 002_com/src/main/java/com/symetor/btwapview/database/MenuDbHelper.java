package com.symetor.btwapview.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 客户端本地库（菜单、收藏、皮肤、网页缓存等表）。各表由使用它的 DAO 按需建立。
 */
public class MenuDbHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "ccb_client.db";
	private static final int DB_VERSION = 1;

	public MenuDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
