/*
 * Copies prepackaged SQLite files from the APK assets into a "database" folder under the app data
 * directory, then opens them and caches one handle per file name. init must run before getInstance
 * returns non-null, and later init calls keep the first context. A SharedPreferences flag per file
 * name records a finished copy. The copy is repeated when that flag is unset or the file has gone.
 * openDatabase returns null when there is no context, the folder cannot be made, or the copy
 * fails.
 */
package com.symetor.mobilepay.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class AssetDatabaseHelper {
	private static AssetDatabaseHelper instance = null;
	private Map<String, SQLiteDatabase> openDatabases = new HashMap<String, SQLiteDatabase>();
	private Context context = null;

	private static String DB_DIR_FORMAT = "%s/database";
	private static String ASSETS_FOLDER_NAME = "AssetsDatabase";

	private AssetDatabaseHelper(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new AssetDatabaseHelper(context);
		}
	}

	public static AssetDatabaseHelper getInstance() {
		return instance;
	}

	public SQLiteDatabase openDatabase(String filename) {
		SQLiteDatabase db = null;

		// A cached handle is returned as is, with no check that it is still open.
		if (openDatabases.get(filename) != null) {
			db = openDatabases.get(filename);
		} else if (context != null) {
			String databasePath = getDatabaseDir();
			String keyFile = getDatabasePath(filename);
			File tst = new File(keyFile);
			SharedPreferences prefs = context.getSharedPreferences(
					AssetDatabaseHelper.class.toString(),
					Context.MODE_PRIVATE);
			boolean fileCreated = prefs.getBoolean(filename, false);
			// copy the database out of the assets when it was never copied or the file is gone
			if (!fileCreated || !tst.exists()) {
				File dirFile = new File(databasePath);
				if (dirFile.exists() || dirFile.mkdirs()) {
					if (copyAsset(filename, keyFile)) {
						// The flag is set only after copyAsset reports success. A half-written
						// file therefore triggers a fresh copy next time, and FileOutputStream
						// truncates it first.
						prefs.edit().putBoolean(filename, true).commit();
					} else {
						return db;
					}
				} else {
					return db;
				}
			}
			// NO_LOCALIZED_COLLATORS opens the file read/write without setting up locale
			// collation. A null result is not cached, so the next call tries again.
			db = SQLiteDatabase.openDatabase(keyFile, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			if (db != null) {
				openDatabases.put(filename, db);
			}
		}
		return db;
	}

	private String getDatabaseDir() {
		// For example, a dataDir of /data/x gives /data/x/database, and
		// getDatabasePath("CCBDatabase") then gives /data/x/database/CCBDatabase.
		return String.format(DB_DIR_FORMAT,
				context.getApplicationInfo().dataDir);
	}

	private String getDatabasePath(String filename) {
		return getDatabaseDir() + "/" + filename;
	}

	private boolean copyAsset(String assetName, String outPath) {
		InputStream in = null;
		OutputStream out = null;
		boolean ret = false;
		try {
			in = context.getAssets().open(assetName);
			out = new FileOutputStream(outPath);
			byte[] buffer = new byte[1024];
			int read = 0;
			// Copies in 1 KB chunks until read returns -1 at end of stream.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.close();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		return ret;
	}

}
