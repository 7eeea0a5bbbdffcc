/*
 * Lists province-level region names from the bundled CCBDatabase asset file, which
 * AssetDatabaseHelper opens on first use. Seven fixed names are appended after the query rows. The
 * handle is kept per instance. Any exception, including a null handle after a failed copy, returns
 * null instead of a partial list.
 */
package com.symetor.mobilepay.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class RegionDictionary {
	private SQLiteDatabase database = null;

	/**
	 * 获取国内行政区域名称列表，出错时返回 null
	 */
	public List<String> getRegionNames(Context context) {
		List<String> regionList = null;
		try {
			ensureOpen(context);
			regionList = new ArrayList<String>();
			// 获取国内省或直辖市
			String sql = "select * from TBL_DIC_PARAM where PARENT_CODE like '%0000' and PARAM_NAME not in ('县','市辖区','省直辖县级行政区划')";
			Cursor cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				regionList.add(cursor.getString(1));
				cursor.moveToNext();
			}
			cursor.close();
			// 手动添加直辖市及港澳台
			regionList.add("北京市");
			regionList.add("重庆市");
			regionList.add("天津市");
			regionList.add("上海市");
			regionList.add("台湾省");
			regionList.add("香港特别行政区");
			regionList.add("澳门特别行政区");
		} catch (Exception e) {
			e.printStackTrace();
			regionList = null;
		}

		return regionList;
	}

	private void ensureOpen(Context context) {
		if (database == null) {
			// database stays null after a failed open, so the next call retries. init keeps
			// whichever context it received first.
			AssetDatabaseHelper.init(context);
			database = AssetDatabaseHelper.getInstance().openDatabase(
					"CCBDatabase");
		}
	}
}
