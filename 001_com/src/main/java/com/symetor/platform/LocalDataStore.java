/*
 * Loads SQL statements and cached text files from the app's assets and passes them to
 * PlatformController.initConfig once per process. init guards the work with a static lock and a
 * static flag, so repeated or concurrent calls on any instance load only the first time. Both
 * loaders read whole asset files and decode them as GBK.
 */
package com.symetor.platform;

import android.content.Context;

import com.symetor.mobile.platform.PlatformController;
import com.symetor.mobilepay.dependent.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class LocalDataStore {
	private static LocalDataStore instance = null;
	private static byte[] LOCK = new byte[0];
	private Context appContext;
	private static boolean initialized = false;
	private List<String> sqlStatements = null;// 数据库语句

	private HashMap<String, String> cacheTexts = null;// 缓存文本

	public LocalDataStore(Context appContext) {
		super();
		this.appContext = appContext;
	}

	/**
	 * 初始化本地数据存储
	 */
	public void init(Context context) {
		// LOCK and initialized are static, so the check-and-load runs one thread at a time across
		// all instances, not just this one.
		synchronized (LOCK) {
			Logger.logWarning("进入lock");
			if (!initialized) {
				// 初始化sql语句
				sqlStatements = loadSqlStatements();
				// 初始化缓存文本
				cacheTexts = loadCacheTexts();

				// The flag is set only after initConfig returns; if initConfig throws, a later
				// call tries again.
				PlatformController.initConfig(appContext, sqlStatements, 2, cacheTexts);
				initialized = true;
			}
		}
	}

	/**
	 * 加载cachetxs目录下的缓存文本，以文件名为键
	 */
	public HashMap<String, String> loadCacheTexts() {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			InputStream file = null;
			// If listing, opening or reading any file throws, the loop stops, the exception is
			// swallowed, and the map holds only the files read so far.
			String fileNames[] = appContext.getResources().getAssets().list("cachetxs");
			for (int i = 0; i < fileNames.length; i++) {
				file = appContext.getResources().getAssets().open("cachetxs/" + fileNames[i]);
				byte[] buffer = new byte[file.available()];
				file.read(buffer);
				// 文件为GBK编码
				String content = new String(EncodingUtils.getString(buffer, "GBK"));
				map.put(fileNames[i], content);
				file.close();
			}
		} catch (IOException e) {

		}
		return map;
	}

	/**
	 * 加载sql数据库语句
	 */
	private List<String> loadSqlStatements() {
		List<String> sqlList = new ArrayList<String>();
		InputStream ins = null;
		try {
			ins = appContext.getResources().getAssets().open("sql/platformsql");
			byte[] buffer = new byte[ins.available()];
			ins.read(buffer);
			// 文件为GBK编码
			String content = EncodingUtils.getString(buffer, "GBK");
			// Each line becomes one statement, kept in file order; an empty file yields a single
			// empty string.
			String[] sqlArr = content.split("\n");
			for (int i = 0; i < sqlArr.length; i++) {
				sqlList.add(sqlArr[i]);
			}
		} catch (IOException e) {
			// Failure happens before any line is added, so the method returns an empty list.
			e.printStackTrace();
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
				}
			}
		}
		return sqlList;
	}
}
