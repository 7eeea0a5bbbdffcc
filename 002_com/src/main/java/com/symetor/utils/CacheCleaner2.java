/*
 * Resets local app data in three steps. It passes the app's files directory to a recursive delete,
 * blanks two preference entries, and empties three tables through MenuDbHelper. Failures inside
 * the delete are logged and swallowed, so the preference and table steps still run afterwards.
 */
package com.symetor.utils;

import android.content.Context;

import com.symetor.btwapview.database.MenuDbHelper;
import com.symetor.common.log.Logger;
import com.symetor.database.TableHelper;
import com.symetor.prefs.PrefsStore;

import java.io.File;

public class CacheCleaner2 {

	public static void clearCache(Context context) {
		// 删除应用文件目录
		deleteRecursively(context.getFilesDir().getPath());

		new PrefsStore(context, "", Context.MODE_PRIVATE).edit().putString("", "").commit();

		new PrefsStore(context, "", Context.MODE_PRIVATE).edit().putString("open", "").commit();

		// 清除数据库
		MenuDbHelper dbHelper = new MenuDbHelper(context);
		TableHelper.clearTable(dbHelper, "MBC_ACCOUNT");
		TableHelper.clearTable(dbHelper, "NATION_BILL_SERVICE");
		TableHelper.clearTable(dbHelper, "CHARGEINFO");

	}

	/**
	 * Works depth first, deleting children before their directory, because File.delete only
	 * removes a directory that is already empty. A null list from an I/O error skips the children
	 * but still tries the directory itself.
	 */
	private static void deleteRecursively(final String pPath) {
		try {
			File dir = new File(pPath);
			if (dir.isDirectory()) {
				String[] children = dir.list();
				if (children != null) {
					for (int i = 0; i < children.length; i++) {
						deleteRecursively(pPath + "" + children[i]);
					}
				}

				dir.delete();
			} else if (dir.isFile()) {
				dir.delete();
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
}
