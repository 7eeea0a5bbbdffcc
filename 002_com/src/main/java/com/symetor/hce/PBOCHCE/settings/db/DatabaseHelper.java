/*
 * Creates and migrates an SQLCipher database named hbjh.db from SQL scripts kept in the app's
 * assets, and seeds a NetWork key row when the database is first created.
 */
package com.symetor.hce.PBOCHCE.settings.db;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private Context context;
	private static final String DB_NAME = "hbjh.db";
	private static final int newVersion = 2;
	/**
	 * Reads the whole asset, joins lines with no separator and runs each piece between semicolons.
	 * A statement split across lines therefore needs whitespace at line ends, and a semicolon
	 * inside a string literal splits the statement. A read failure is only printed.
	 */
	public static final void executeSqlScript(Context context, SQLiteDatabase db, String sqlFile) {
		BufferedReader in = null;
		try {
			InputStream open = context.getAssets().open(sqlFile);
			in = new BufferedReader(new InputStreamReader(open));
			StringBuilder sql = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				sql.append(line);
			}
			String[] sqlStrs = sql.toString().split(";");
			
			for (String sqlStr : sqlStrs) {
				db.execSQL(sqlStr);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, newVersion);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// A new database runs the base script and then every step script up to newVersion, so it
		// reaches the same schema as an upgraded one; with newVersion 2 that is init.sql, then
		// init1_2.sql.
		executeSqlScript(context, db, "init.sql");
		for(int i=1;i<newVersion;i++){
			String sqlFile = String.format("init%d_%d.sql", i,i+1);
			executeSqlScript(context, db, sqlFile);
		}
		
		//插入网络密钥数据
		
		String pmkey = "PLACEHOLDER_3DES_KEY_24B";
		String vector = "12341234";
		// Both strings are bound as byte arrays encoded in the platform default charset.
		db.execSQL("insert into NetWork (KEY_NAME,NetWrokDESKEY,VECTOR) values ('3DES',?,?)", new Object[] { pmkey.getBytes(), vector.getBytes()});
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Applies each step script from oldVersion upward; for example 1 to 2 runs only
		// init1_2.sql.
		for(int i = oldVersion;i<newVersion;i++){
			String sqlFile = String.format("init%d_%d.sql", i,i+1);
			executeSqlScript(context, db, sqlFile);
		}
	}
}
